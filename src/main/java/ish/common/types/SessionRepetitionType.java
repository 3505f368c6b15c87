/*
 * Lists how sessions or unavailable times repeat; each repeating choice stores the
 * java.util.Calendar field constant it steps.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

import java.util.Calendar;

/**
 * How often sessions or unavailable times repeat. The repeating choices hold the java.util.Calendar field they step.
 */
public enum SessionRepetitionType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * The two choices that do not repeat at a fixed step use -1 and -2, negative numbers that
	 * cannot clash with any Calendar field constant.
	 */
	NONE_CHOICE(-1, "None"),
	/**
	 * Calendar.DAY_OF_MONTH is 5, so DAILY_CHOICE stores 5, and its value can be passed straight
	 * to Calendar.add as the field.
	 */
	DAILY_CHOICE(Calendar.DAY_OF_MONTH, "Day"),
	WEEKLY_CHOICE(Calendar.WEEK_OF_YEAR, "Week"),
	MONTHLY_CHOICE(Calendar.MONTH, "Month"),
	YEARLY_CHOICE(Calendar.YEAR, "Year"),
	CUSTOM_CHOICE(-2, "Custom");

	private final int value;
	private final String displayName;

	SessionRepetitionType(int value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	@Override
	public Integer getDatabaseValue() {
		return value;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
