/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.dates;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What immutable and mutable ranges share.
 */
abstract class AbstractDateRange implements DateRangeI {

	protected long start;
	protected long end;
	protected TimeZone timeZone;
	protected Locale locale;

	AbstractDateRange(long start, long end, TimeZone timeZone, Locale locale) {
		this.start = start;
		this.end = end;
		this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
		this.locale = locale != null ? locale : Locale.getDefault();
	}

	/**
	 * @param excludeEnd whether the end given is the first millisecond after the range
	 */
	AbstractDateRange(Date start, Date end, boolean excludeEnd, TimeZone timeZone, Locale locale) {
		this(start.getTime(), excludeEnd ? end.getTime() - 1 : end.getTime(), timeZone, locale);
	}

	@Override
	public long getStartMillis() {
		return start;
	}

	@Override
	public long getEndMillis() {
		return end;
	}

	@Override
	public Date getStartTime() {
		return new Date(start);
	}

	@Override
	public Date getEndTime() {
		return new Date(end);
	}

	@Override
	public Calendar getStart() {
		return calendarAt(start);
	}

	@Override
	public Calendar getEnd() {
		return calendarAt(end);
	}

	Calendar calendarAt(long millis) {
		Calendar calendar = new GregorianCalendar(timeZone, locale);
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	@Override
	public int getStartField(int field) {
		return getStart().get(field);
	}

	@Override
	public int getEndField(int field) {
		return getEnd().get(field);
	}

	@Override
	public TimeZone getTimeZone() {
		return timeZone;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	@Override
	public boolean isSorted() {
		return start <= end;
	}

	@Override
	public boolean isOverlapping(DateRangeI range) {
		return range != null && start <= range.getEndMillis() && range.getStartMillis() <= end;
	}

	@Override
	public boolean isContaining(long millis, boolean excludeEnd) {
		return millis >= start && (excludeEnd ? millis < end : millis <= end);
	}

	@Override
	public long getMillisSpanned(boolean includeEnd, boolean absolute) {
		long span = end - start + (includeEnd ? 1 : 0);
		return absolute ? Math.abs(span) : span;
	}

	@Override
	public MutableDateRange getDateRangeClone() {
		return new DateRange(start, end, timeZone, locale);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AbstractDateRange)) {
			return false;
		}
		AbstractDateRange other = (AbstractDateRange) o;
		return start == other.start && end == other.end && timeZone.equals(other.timeZone);
	}

	@Override
	public int hashCode() {
		return Long.hashCode(start) * 31 + Long.hashCode(end);
	}

	@Override
	public String toString() {
		SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy HH:mm", locale);
		format.setTimeZone(timeZone);
		return format.format(getStartTime()) + " - " + format.format(getEndTime());
	}
}
