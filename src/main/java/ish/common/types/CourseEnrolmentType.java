/*
 * Pairs each way into a course with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How students get into a course.
 */
public enum CourseEnrolmentType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes start at 1, so no constant has code 0 and each code is the ordinal plus one.
	 */
	OPEN_FOR_ENROLMENT(1, "Open enrolment"),
	ENROLMENT_BY_APPLICATION(2, "Enrolment by application");

	private final int value;
	private final String displayName;

	CourseEnrolmentType(int value, String displayName) {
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
