/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.activity.recurrence;

import com.miginfocom.util.dates.DateRangeI;
import com.miginfocom.util.dates.ImmutableDateRange;
import com.miginfocom.util.dates.MutableDateRange;

import java.util.ArrayList;

/**
 * How an activity repeats.
 */
public interface Recurrence {

	/**
	 * @param baseRange the first occurrence
	 * @param withinRange the range to list occurrences in, or null for all
	 * @param overlapping true to list the occurrences that overlap the range, false for those inside it
	 * @return the occurrences
	 */
	ArrayList<MutableDateRange> getDateRanges(ImmutableDateRange baseRange, DateRangeI withinRange, boolean overlapping);
}
