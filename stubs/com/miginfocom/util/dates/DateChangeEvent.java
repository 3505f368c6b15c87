/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.dates;

import java.util.EventObject;

/**
 * A change of a date range, while it is being adjusted or once chosen.
 */
public class DateChangeEvent extends EventObject {

	/**
	 * The range is changing (e.g. the user browses).
	 */
	public static final int ADJUSTING = 1;

	/**
	 * The user has chosen the range.
	 */
	public static final int SELECTED = 2;

	private final int type;
	private final DateRangeI newRange;

	public DateChangeEvent(Object source, int type, DateRangeI newRange) {
		super(source);
		this.type = type;
		this.newRange = newRange;
	}

	/**
	 * @return {@link #ADJUSTING} or {@link #SELECTED}
	 */
	public int getType() {
		return type;
	}

	public DateRangeI getNewRange() {
		return newRange;
	}
}
