/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.dates;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A mutable date range.
 */
public class DateRange extends AbstractDateRange implements MutableDateRange {

	/**
	 * @param excludeEnd whether the end given is the first millisecond after the range
	 * @param timeZone the zone, or null for the default
	 * @param locale the locale, or null for the default
	 */
	public DateRange(Date start, Date end, boolean excludeEnd, TimeZone timeZone, Locale locale) {
		super(start, end, excludeEnd, timeZone, locale);
	}

	public DateRange(long startMillis, long endMillis, TimeZone timeZone, Locale locale) {
		super(startMillis, endMillis, timeZone, locale);
	}

	@Override
	public void setStartField(int field, int value) {
		Calendar calendar = getStart();
		calendar.set(field, value);
		start = calendar.getTimeInMillis();
	}

	@Override
	public void setEndField(int field, int value) {
		Calendar calendar = getEnd();
		calendar.set(field, value);
		end = calendar.getTimeInMillis();
	}

	@Override
	public void setRange(long startMillis, long endMillis) {
		start = startMillis;
		end = endMillis;
	}

	@Override
	public void setToRange(DateRangeI range) {
		setRange(range.getStartMillis(), range.getEndMillis());
	}

	@Override
	public void addToBoth(int field, int amount) {
		Calendar calendar = getStart();
		calendar.add(field, amount);
		start = calendar.getTimeInMillis();
		calendar = getEnd();
		calendar.add(field, amount);
		end = calendar.getTimeInMillis();
	}

	@Override
	public void setMillisSpanned(long millis, boolean keepStart, boolean onlyValidDurations) {
		if (onlyValidDurations && millis < 0) {
			throw new IllegalArgumentException("Negative duration: " + millis);
		}
		if (keepStart) {
			end = start + millis;
		} else {
			start = end - millis;
		}
	}

	@Override
	public ImmutableDateRange getImmutable() {
		return new ImmutableDateRange(start, end, timeZone, locale);
	}
}
