/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.datearea;

import com.miginfocom.calendar.activity.Activity;
import com.miginfocom.util.dates.MutableDateRange;

import java.awt.AWTEvent;
import java.util.EventObject;

/**
 * An activity dropped at a new time. The event comes while the activity still has its old range;
 * listeners may change the new range (e.g. set it back to the old one to refuse the move). When all
 * listeners have returned, the date area gives the activity the new range.
 */
public class ActivityMoveEvent extends EventObject {

	private final Activity activity;
	private final MutableDateRange newRange;
	private final AWTEvent event;

	/**
	 * @param source the date area
	 * @param event the mouse event that dropped the activity
	 */
	public ActivityMoveEvent(Object source, Activity activity, MutableDateRange newRange, AWTEvent event) {
		super(source);
		this.activity = activity;
		this.newRange = newRange;
		this.event = event;
	}

	public Activity getActivity() {
		return activity;
	}

	public MutableDateRange getNewRange() {
		return newRange;
	}

	/**
	 * @return the mouse event that dropped the activity, in the date area's coordinates
	 */
	public AWTEvent getEvent() {
		return event;
	}
}
