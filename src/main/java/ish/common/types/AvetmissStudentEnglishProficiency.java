/*
 * Pairs each English proficiency level with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How well the student speaks English, with the AVETMISS codes as values.
 */
public enum AvetmissStudentEnglishProficiency implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes run 0 to 4 from NOT_STATED to NOT_AT_ALL in declaration order, so each code equals the
	 * ordinal.
	 */
	NOT_STATED(0, "Not stated"),
	VERY_WELL(1, "Very well"),
	WELL(2, "Well"),
	NOT_WELL(3, "Not well"),
	NOT_AT_ALL(4, "Not at all");

	private final int value;
	private final String displayName;

	AvetmissStudentEnglishProficiency(int value, String displayName) {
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
