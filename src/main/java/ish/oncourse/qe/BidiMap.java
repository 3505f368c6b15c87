package ish.oncourse.qe;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion-ordered map that can also be looked up by value: it maps a model object to the line
 * that displays it, and {@link #getKey(Object)} finds the model object of a line.
 */
public class BidiMap<K, V> extends LinkedHashMap<K, V> {

	/**
	 * Returns the first key mapped to the given value (compared with equals), or null when none is.
	 */
	public K getKey(Object value) {
		for (Map.Entry<K, V> entry : entrySet()) {
			if (entry.getValue() == null ? value == null : entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}
}
