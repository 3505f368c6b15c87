/*
 * Pairs each labour force status with an int code and a label; getDatabaseValue boxes the code
 * into an Integer and toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The student's labour force status, with the AVETMISS codes as values.
 */
public enum AvetmissStudentLabourStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes run 0 to 8 in declaration order, so each equals the ordinal. A new status needs a code
	 * that is not already used, or two constants would share one.
	 */
	NOT_STATED(0, "Not stated"),
	FULL_TIME(1, "Full-time employee"),
	PART_TIME(2, "Part-time employee"),
	SELF_EMPLOYED(3, "Self-employed, not employing others"),
	EMPLOYER(4, "Employer"),
	UNPAID_FAMILY_WORKER(5, "Employed - unpaid worker in a family business"),
	UNEMPLOYED_SEEKING_FULL_TIME(6, "Unemployed - seeking full-time work"),
	UNEMPLOYED_SEEKING_PART_TIME(7, "Unemployed - seeking part-time work"),
	UNEMPLOYED_NOT_SEEKING(8, "Not employed - not seeking employment");

	private final int value;
	private final String displayName;

	AvetmissStudentLabourStatus(int value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	/**
	 * Hands back the int field boxed, so callers get an Integer even though the field is a
	 * primitive.
	 */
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
