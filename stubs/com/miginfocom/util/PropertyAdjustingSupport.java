/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util;

import com.miginfocom.calendar.activity.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers property values while they are being adjusted (e.g. during a drag), so the adjustment can
 * be rolled back. Entries are kept by object id and key.
 */
public class PropertyAdjustingSupport {

	private final Map<Object, Map<PropertyKey, Object>> startValues = new HashMap<>();

	/**
	 * Records the current value of the property.
	 *
	 * @return false when the property was already being adjusted
	 */
	public synchronized boolean startAdjusting(Object id, Activity activity, PropertyKey key) {
		Map<PropertyKey, Object> values = startValues.computeIfAbsent(id, k -> new HashMap<>());
		if (values.containsKey(key)) {
			return false;
		}
		values.put(key, activity.getProperty(key));
		return true;
	}

	public synchronized boolean isAdjusting(Object id, PropertyKey key) {
		Map<PropertyKey, Object> values = startValues.get(id);
		return values != null && values.containsKey(key);
	}

	/**
	 * Puts the recorded value back and ends the adjustment.
	 *
	 * @return the value put back
	 */
	public Object rollbackAdjusting(Object id, Activity activity, PropertyKey key) {
		Object start;
		synchronized (this) {
			if (!isAdjusting(id, key)) {
				return null;
			}
			start = take(id, key);
		}
		activity.setPropertySilent(key, start, null);
		return start;
	}

	/**
	 * Ends the adjustment, keeping the current value.
	 *
	 * @return the value recorded at the start
	 */
	public synchronized Object endAdjusting(Object id, PropertyKey key) {
		return isAdjusting(id, key) ? take(id, key) : null;
	}

	private Object take(Object id, PropertyKey key) {
		Map<PropertyKey, Object> values = startValues.get(id);
		Object value = values.remove(key);
		if (values.isEmpty()) {
			startValues.remove(id);
		}
		return value;
	}
}
