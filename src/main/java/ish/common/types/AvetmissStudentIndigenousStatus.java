/*
 * Pairs each indigenous status with an int code and a label; getDatabaseValue returns the code and
 * toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The student's indigenous status, with the AVETMISS codes as values.
 */
public enum AvetmissStudentIndigenousStatus implements DisplayableExtendedEnumeration<Integer> {
	NOT_STATED(0, "Not stated"),
	ABORIGINAL(1, "Aboriginal"),
	TORRES(2, "Torres Strait Islander"),
	/**
	 * Being both is one constant with its own code, 3, rather than two constants held together.
	 */
	ABORIGINAL_AND_TORRES(3, "Aboriginal and Torres Strait Islander"),
	NEITHER(4, "Neither");

	private final int value;
	private final String displayName;

	AvetmissStudentIndigenousStatus(int value, String displayName) {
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
