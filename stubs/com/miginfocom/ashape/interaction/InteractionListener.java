/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.ashape.interaction;

import com.miginfocom.calendar.activity.view.ActivityView;

import java.awt.event.MouseEvent;

/**
 * Told when the user acts on a painted activity.
 */
public interface InteractionListener {

	/**
	 * @param view the activity's view
	 * @param event the mouse event on it (click, press)
	 */
	void interactionOccured(ActivityView view, MouseEvent event);
}
