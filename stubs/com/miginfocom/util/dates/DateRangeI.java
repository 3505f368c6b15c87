/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.dates;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A range of time from a start to an end millisecond, both included, in a time zone.
 */
public interface DateRangeI {

	long getStartMillis();

	long getEndMillis();

	Date getStartTime();

	Date getEndTime();

	/**
	 * @return a new calendar (a GregorianCalendar) in the range's time zone, set to the start
	 */
	Calendar getStart();

	/**
	 * @return a new calendar (a GregorianCalendar) in the range's time zone, set to the end
	 */
	Calendar getEnd();

	/**
	 * @param field a {@link Calendar} field
	 */
	int getStartField(int field);

	int getEndField(int field);

	TimeZone getTimeZone();

	Locale getLocale();

	/**
	 * @return true when the start is not after the end
	 */
	boolean isSorted();

	/**
	 * @return true when the ranges share at least one millisecond
	 */
	boolean isOverlapping(DateRangeI range);

	/**
	 * @param excludeEnd whether the end millisecond counts as outside
	 */
	boolean isContaining(long millis, boolean excludeEnd);

	/**
	 * @param includeEnd whether the end millisecond is counted
	 * @param absolute whether an unsorted range gives a positive span
	 */
	long getMillisSpanned(boolean includeEnd, boolean absolute);

	MutableDateRange getDateRangeClone();

	ImmutableDateRange getImmutable();
}
