/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util;

import java.lang.reflect.Array;
import java.util.Objects;

/**
 * Small helpers used by activities.
 */
public final class MigUtil {

	/**
	 * Version of this stand-in, in the numbering the callers check against.
	 */
	public static final int COMPONENT_VERSION = 600;

	private MigUtil() {
	}

	/**
	 * Null-safe equality.
	 */
	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/**
	 * @throws IllegalStateException when this component is older than the version asked for
	 */
	public static void checkComponentVersion(int version) {
		if (version > COMPONENT_VERSION) {
			throw new IllegalStateException("Calendar component version " + version + " needed, this is "
					+ COMPONENT_VERSION);
		}
	}

	/**
	 * @return a copy of the array, of the same component type, without the element at the index
	 */
	public static Object[] removeFromArray(Object[] array, int index) {
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length - 1);
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + 1, result, index, array.length - index - 1);
		return result;
	}

	/**
	 * @return a copy of the array, of the same component type, with the element inserted at the index
	 *         (at the end when the index is past it)
	 */
	public static Object[] addToArray(Object[] array, Object element, int index) {
		int at = Math.max(0, Math.min(index, array.length));
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		System.arraycopy(array, 0, result, 0, at);
		result[at] = element;
		System.arraycopy(array, at, result, at + 1, array.length - at);
		return result;
	}

	/**
	 * Reports something that should not happen.
	 */
	public static void TRACE(String message) {
		System.err.println("calendar: " + message);
	}
}
