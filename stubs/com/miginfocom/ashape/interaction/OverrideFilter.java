/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.ashape.interaction;

/**
 * Gives the value of a shape attribute for one painted activity, in place of the default.
 */
public interface OverrideFilter {

	/**
	 * @param subject the activity view being painted
	 * @param defaultObject the value that would be used
	 * @return the value to use
	 */
	Object getOverride(Object subject, Object defaultObject);
}
