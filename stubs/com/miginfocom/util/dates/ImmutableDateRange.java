/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.dates;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date range that can't change.
 */
public class ImmutableDateRange extends AbstractDateRange {

	/**
	 * An empty range at the epoch.
	 */
	public ImmutableDateRange() {
		super(0, 0, null, null);
	}

	/**
	 * @param excludeEnd whether the end given is the first millisecond after the range
	 * @param timeZone the zone, or null for the default
	 * @param locale the locale, or null for the default
	 */
	public ImmutableDateRange(Date start, Date end, boolean excludeEnd, TimeZone timeZone, Locale locale) {
		super(start, end, excludeEnd, timeZone, locale);
	}

	public ImmutableDateRange(long startMillis, long endMillis, TimeZone timeZone, Locale locale) {
		super(startMillis, endMillis, timeZone, locale);
	}

	@Override
	public ImmutableDateRange getImmutable() {
		return this;
	}
}
