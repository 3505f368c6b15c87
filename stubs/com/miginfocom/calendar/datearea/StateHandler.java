/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.datearea;

import com.miginfocom.calendar.activity.Activity;

/**
 * Sets states (e.g. 2, selected) on the activities of a date area. A state set on one activity is
 * cleared on the area's other activities, so one activity at a time has it.
 */
public class StateHandler {

	private final DefaultDateArea area;

	StateHandler(DefaultDateArea area) {
		this.area = area;
	}

	/**
	 * @param activity the activity, or null to only clear the state on all of them
	 * @param context unused, for callers that pass one
	 */
	public void setState(int state, boolean set, Activity activity, Object context) {
		if (set && area.getActivityDepository() != null) {
			for (Activity other : area.getActivityDepository().getBrokedActivities()) {
				if (other != activity && other.getStates().isStateSet(state)) {
					other.getStates().setStates(state, false);
				}
			}
		}
		if (activity != null) {
			activity.getStates().setStates(state, set);
		}
		area.repaint();
	}
}
