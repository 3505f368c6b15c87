/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.datearea;

import java.util.EventListener;

/**
 * Told when an activity is dropped at a new time on a date area.
 */
public interface ActivityMoveListener extends EventListener {

	void activityMoved(ActivityMoveEvent e);
}
