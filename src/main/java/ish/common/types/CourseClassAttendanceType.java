/*
 * Pairs each way of counting class attendance with an int code and a label; toString returns the
 * label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How attendance in a class is counted for reporting.
 */
public enum CourseClassAttendanceType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * NO_INFORMATION takes code 0, and the two attendance modes take 1 and 2 in declaration order.
	 */
	NO_INFORMATION(0, "No information"),
	FULL_TIME(1, "Full-time attendance"),
	PART_TIME(2, "Part-time attendance");

	private final int value;
	private final String displayName;

	CourseClassAttendanceType(int value, String displayName) {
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
