/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.dates;

/**
 * A date range that can be changed.
 */
public interface MutableDateRange extends DateRangeI {

	/**
	 * Sets a {@link java.util.Calendar} field of the start, in the range's time zone.
	 */
	void setStartField(int field, int value);

	void setEndField(int field, int value);

	void setRange(long startMillis, long endMillis);

	/**
	 * Takes the start and end of the other range.
	 */
	void setToRange(DateRangeI range);

	/**
	 * Moves start and end by an amount of a {@link java.util.Calendar} field, in the range's time zone.
	 */
	void addToBoth(int field, int amount);

	/**
	 * Makes the range span the milliseconds.
	 *
	 * @param keepStart whether the start stays (and the end moves), else the end stays
	 * @param onlyValidDurations whether a negative span is refused
	 */
	void setMillisSpanned(long millis, boolean keepStart, boolean onlyValidDurations);
}
