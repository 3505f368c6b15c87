/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.activity.view;

import com.miginfocom.ashape.interaction.InteractionListener;
import com.miginfocom.calendar.activity.Activity;
import com.miginfocom.util.dates.ImmutableDateRange;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * One painted occurrence of an activity in a container.
 */
public interface ActivityView {

	Activity getModel();

	/**
	 * @return the time this view shows
	 */
	ImmutableDateRange getViewDateRange();

	JComponent getContainer();

	InteractionListener getInteractionListener();

	void setInteractionListener(InteractionListener listener);

	/**
	 * Paints the view into the bounds, using the shapes named with the prefix.
	 */
	void paint(Graphics2D g, Rectangle bounds, String shapeNamePrefix);

	void repaint();

	void invalidate();
}
