/*
 * Pairs each disability choice with its int code and label; getDatabaseValue returns the stored
 * code and toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The student's disability, with the AVETMISS disability codes as values.
 */
public enum AvetmissStudentDisabilityType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes are not contiguous: 0 and 1 come first, then 11 to 19. From HEARING on, ordinal and
	 * code differ; for example, HEARING has ordinal 2 but code 11.
	 */
	NOT_STATED(0, "Not stated"),
	NONE(1, "None"),
	HEARING(11, "Hearing/deaf"),
	PHYSICAL(12, "Physical"),
	INTELLECTUAL(13, "Intellectual"),
	LEARNING(14, "Learning"),
	MENTAL_ILLNESS(15, "Mental illness"),
	ACQUIRED_BRAIN_IMPAIRMENT(16, "Acquired brain impairment"),
	VISION(17, "Vision"),
	MEDICAL_CONDITION(18, "Medical condition"),
	OTHER(19, "Other");

	private final int value;
	private final String displayName;

	AvetmissStudentDisabilityType(int value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	/**
	 * Returns the code given in the constant's declaration, not its ordinal.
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
