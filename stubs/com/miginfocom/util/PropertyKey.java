/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A named key for a property, interned: the same name always gives the same instance, so keys can
 * be compared by identity. A key may restrict the type of its values.
 */
public final class PropertyKey {

	private static final Map<String, PropertyKey> KEYS = new HashMap<>();

	private final String name;
	private final Class<?> type;

	private PropertyKey(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * @return the key of this name, made with no type restriction if it is new
	 */
	public static PropertyKey getKey(String name) {
		return getKey(name, null);
	}

	/**
	 * @return the key of this name, made with the given value type if it is new
	 */
	public static synchronized PropertyKey getKey(String name, Class<?> type) {
		PropertyKey key = KEYS.get(name);
		if (key == null) {
			key = new PropertyKey(name, type);
			KEYS.put(name, key);
		}
		return key;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the type values must have, or null for any
	 */
	public Class<?> getType() {
		return type;
	}

	/**
	 * @throws IllegalArgumentException when the value is not null and not of the key's type
	 */
	public void checkTypeOfValue(Object value) {
		if (value != null && type != null && !type.isInstance(value)) {
			throw new IllegalArgumentException("Value of " + name + " must be a " + type.getName() + ", not a "
					+ value.getClass().getName());
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
