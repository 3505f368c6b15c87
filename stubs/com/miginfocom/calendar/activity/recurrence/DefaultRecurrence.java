/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.activity.recurrence;

import com.miginfocom.util.dates.DateRangeI;
import com.miginfocom.util.dates.ImmutableDateRange;
import com.miginfocom.util.dates.MutableDateRange;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Repeats every so many of a {@link Calendar} field (days, weeks, months, years), until a date or for
 * a number of occurrences, or without end.
 */
public class DefaultRecurrence implements Recurrence {

	/**
	 * Stops listing an endless recurrence after this many occurrences.
	 */
	private static final int MAX_OCCURRENCES = 10000;

	private final int field;
	private final int interval;
	private final Long untilMillis;
	private final Integer count;

	/**
	 * @param field e.g. {@link Calendar#WEEK_OF_YEAR}
	 * @param interval how many of the field between occurrences, at least 1
	 * @param untilMillis no occurrence starts after this, or null
	 * @param count the number of occurrences, or null
	 */
	public DefaultRecurrence(int field, int interval, Long untilMillis, Integer count) {
		this.field = field;
		this.interval = Math.max(1, interval);
		this.untilMillis = untilMillis;
		this.count = count;
	}

	@Override
	public ArrayList<MutableDateRange> getDateRanges(ImmutableDateRange baseRange, DateRangeI withinRange, boolean overlapping) {
		ArrayList<MutableDateRange> result = new ArrayList<>();
		MutableDateRange occurrence = baseRange.getDateRangeClone();
		int limit = count != null ? count : MAX_OCCURRENCES;
		for (int i = 0; i < limit; i++) {
			if (untilMillis != null && occurrence.getStartMillis() > untilMillis) {
				break;
			}
			if (withinRange != null && occurrence.getStartMillis() > withinRange.getEndMillis()) {
				break;
			}
			boolean take = withinRange == null || (overlapping ? occurrence.isOverlapping(withinRange)
					: occurrence.getStartMillis() >= withinRange.getStartMillis() && occurrence.getEndMillis() <= withinRange.getEndMillis());
			if (take) {
				result.add(occurrence.getDateRangeClone());
			}
			occurrence.addToBoth(field, interval);
		}
		return result;
	}
}
