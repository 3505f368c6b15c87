/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.activity;

import com.miginfocom.ashape.interaction.InteractionListener;
import com.miginfocom.calendar.activity.recurrence.Recurrence;
import com.miginfocom.calendar.activity.view.ActivityView;
import com.miginfocom.util.PropertyKey;
import com.miginfocom.util.dates.DateRangeI;
import com.miginfocom.util.dates.ImmutableDateRange;
import com.miginfocom.util.dates.MutableDateRange;
import com.miginfocom.util.states.StatesI;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Something that takes up time on the calendar. Activities sort by layer (highest first), then start,
 * then end.
 */
public interface Activity extends Comparable {

	/**
	 * @return an id unique among the activities shown
	 */
	Object getID();

	ImmutableDateRange getBaseDateRange();

	/**
	 * Moves the activity; this is how a drag on a date area ends.
	 */
	void setBaseDateRange(ImmutableDateRange range);

	DateRangeI getDateRangeForReading();

	MutableDateRange getDateRangeClone();

	String getSummary();

	String getDescription();

	String getLocation();

	Object[] getCategoryIDs();

	boolean isCategory(Object categoryID);

	boolean isEnabled();

	/**
	 * @return the layer; higher layers paint over lower ones
	 */
	int getLayerIndex();

	/**
	 * @return how the activity repeats, or null
	 */
	Recurrence getRecurrence();

	boolean isRecurrent();

	StatesI getStates();

	Object getProperty(PropertyKey key);

	/**
	 * Sets a property, ignoring a veto.
	 *
	 * @param fireChangeEvent true or false to force, null to fire when the value changed
	 * @return the old value
	 */
	Object setPropertySilent(PropertyKey key, Object value, Boolean fireChangeEvent);

	void addPropertyListener(PropertyChangeListener listener);

	void removePropertyListener(PropertyChangeListener listener);

	/**
	 * @return the views of this activity in the container (one per occurrence) that overlap the range
	 */
	ActivityView[] getViews(JComponent container, InteractionListener listener, DateRangeI withinRange);

	/**
	 * Forgets the views made for the container, or for all containers when it is null.
	 */
	void clearCachedViews(JComponent container);

	void repaintViews();

	void invalidateViews();
}
