/*
 * Base event that the value-change and validation events extend, so listeners read a key, a source
 * and a value the same way; ValidationChangeEvent passes a null key.
 */
package ish.event;

import java.util.EventObject;

/**
 * An event about one property key of the source, optionally carrying a value.
 */
public class CustomEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private String propertyKey;
	private Object value;

	public CustomEvent(Object source, String propertyKey) {
		// The two-argument form leaves the value null, so getValue returns null.
		this(source, propertyKey, null);
	}

	public CustomEvent(Object source, String propertyKey, Object value) {
		super(source);
		this.propertyKey = propertyKey;
		this.value = value;
	}

	public String getPropertyKey() {
		return propertyKey;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [property key = " + propertyKey + " source = " + getSource() + " value = " + value + "]";
	}
}
