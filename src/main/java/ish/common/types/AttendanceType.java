/*
 * Gives each attendance outcome an int code and a label; getDatabaseValue boxes the int into an
 * Integer and toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How a student or tutor attended a session.
 */
public enum AttendanceType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes start at 0 with UNMARKED and rise by one to PARTIAL at 4, each distinct.
	 */
	UNMARKED(0, "Unmarked"),
	ATTENDED(1, "Attended"),
	DID_NOT_ATTEND_WITH_REASON(2, "Absent with reason"),
	DID_NOT_ATTEND_WITHOUT_REASON(3, "Absent without reason"),
	PARTIAL(4, "Partial attendance");

	private final int value;
	private final String displayName;

	AttendanceType(int value, String displayName) {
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
