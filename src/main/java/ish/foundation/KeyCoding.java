package ish.foundation;

/**
 * An object whose properties can be read and written by name.
 */
public interface KeyCoding {

	Object getValueForKey(String key);

	void setValueForKey(String key, Object value);
}
