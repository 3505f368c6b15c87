/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util;

import com.miginfocom.calendar.activity.Activity;

import java.beans.PropertyVetoException;
import java.util.Map;

/**
 * Checks, and may replace, property values before an activity takes them.
 */
public interface PropertyValidator {

	/**
	 * @return the value to set
	 * @throws PropertyVetoException to refuse the value
	 */
	Object validateSet(Activity activity, PropertyKey key, Object value) throws PropertyVetoException;

	/**
	 * @return the properties to set
	 * @throws PropertyVetoException to refuse them
	 */
	Map validateSet(Activity activity, Map properties) throws PropertyVetoException;

	/**
	 * @throws PropertyVetoException to refuse the removal
	 */
	void validateRemove(Activity activity, PropertyKey key) throws PropertyVetoException;
}
