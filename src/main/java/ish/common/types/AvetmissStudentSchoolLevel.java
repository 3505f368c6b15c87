/*
 * Pairs each highest school level with an int code and a label; getDatabaseValue returns the code
 * and toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The highest school level the student completed, with the AVETMISS codes as values.
 */
public enum AvetmissStudentSchoolLevel implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes 0, 2 and 8 to 12 leave gaps but rise in declaration order; COMPLETED_YEAR_10 has
	 * ordinal 4 and code 10.
	 */
	NOT_STATED(0, "Not stated"),
	DID_NOT_GO_TO_SCHOOL(2, "Did not go to school"),
	COMPLETED_YEAR_8_OR_BELOW(8, "Year 8 or below"),
	COMPLETED_YEAR_9(9, "Year 9"),
	COMPLETED_YEAR_10(10, "Year 10"),
	COMPLETED_YEAR_11(11, "Year 11"),
	COMPLETED_YEAR_12(12, "Year 12");

	private final int value;
	private final String displayName;

	AvetmissStudentSchoolLevel(int value, String displayName) {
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
