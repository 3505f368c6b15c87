/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.activity;

import com.miginfocom.ashape.interaction.OverrideFilter;
import com.miginfocom.util.PropertyKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the override filters that decide, per named shape and attribute, how activities are painted.
 * The shapes painted are "defaultBackground", "defaultOutline", "defaultTitleText" and
 * "defaultMainText", with a prefix when the date area has one.
 */
public final class ActivityInteractor {

	/**
	 * In a text, replaced by the start time of the activity.
	 */
	public static final String TEMPL_START_TIME = "$startTime$";

	/**
	 * In a text, replaced by the end time of the activity, the end millisecond excluded.
	 */
	public static final String TEMPL_END_TIME_EXCL = "$endTimeExcl$";

	private static final Map<String, Map<PropertyKey, OverrideFilter>> OVERRIDES = new HashMap<>();

	private ActivityInteractor() {
	}

	/**
	 * Sets the filter for the attribute of the named shape, replacing any earlier one.
	 *
	 * @return the filter now used
	 */
	public static synchronized OverrideFilter setStaticOverride(String shapeName, PropertyKey key, OverrideFilter filter) {
		OVERRIDES.computeIfAbsent(shapeName, k -> new HashMap<>()).put(key, filter);
		return filter;
	}

	/**
	 * @return the filter's value for the subject, or the default when there is no filter
	 */
	public static Object getOverride(String shapeName, PropertyKey key, Object subject, Object defaultObject) {
		OverrideFilter filter;
		synchronized (ActivityInteractor.class) {
			Map<PropertyKey, OverrideFilter> filters = OVERRIDES.get(shapeName);
			filter = filters != null ? filters.get(key) : null;
		}
		return filter != null ? filter.getOverride(subject, defaultObject) : defaultObject;
	}
}
