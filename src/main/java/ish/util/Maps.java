package ish.util;

import java.util.LinkedHashMap;

/**
 * Builds ordered maps in one expression.
 */
public final class Maps {

	private Maps() {
	}

	public static <K, V> LinkedHashMap<K, V> asLinkedMap(K key, V value) {
		LinkedHashMap<K, V> map = new LinkedHashMap<>();
		map.put(key, value);
		return map;
	}

	/**
	 * Pairs the keys with the values at the same index, in order.
	 */
	public static <K, V> LinkedHashMap<K, V> asLinkedMap(K[] keys, V[] values) {
		if (keys.length != values.length) {
			throw new IllegalArgumentException("There must be as many values as keys.");
		}
		LinkedHashMap<K, V> map = new LinkedHashMap<>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
}
