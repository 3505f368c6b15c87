/*
 * Lists the reasons a student gives for enrolling, storing each as its reporting code and showing
 * a sentence-style label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Why the student enrols, with the AVETMISS study reason codes as values.
 */
public enum StudyReason implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes are not contiguous: 0 to 8, then 11 to 13, so nothing stores 9 or 10 and
	 * TypesUtil.getEnumForDatabaseValue returns null for either.
	 */
	STUDY_REASON_NOT_STATED(0, "Not stated"),
	STUDY_REASON_JOB(1, "To get a job"),
	STUDY_REASON_DEVELOP_BUSINESS(2, "To develop my existing business"),
	STUDY_REASON_START_BUSINESS(3, "To start my own business"),
	STUDY_REASON_CAREER_CHANGE(4, "To try for a different career"),
	STUDY_REASON_BETTER_JOB(5, "To get a better job or promotion"),
	STUDY_REASON_JOB_REQUIREMENT(6, "It was a requirement of my job"),
	STUDY_REASON_EXTRA_JOB_SKILLS(7, "I wanted extra skills for my job"),
	STUDY_REASON_FOR_ANOTHER_COURSE(8, "To get into another course of study"),
	/**
	 * Declared before codes 12 and 13, so values() and TypesUtil.getValuesAsMap list "Other
	 * reasons" before the last two constants rather than last.
	 */
	STUDY_REASON_OTHER(11, "Other reasons"),
	STUDY_REASON_PERSONAL_INTEREST(12, "For personal interest or self-development"),
	STUDY_REASON_VOLUNTARY_WORK(13, "To get skills for community/voluntary work");

	private final int value;
	private final String displayName;

	StudyReason(int value, String displayName) {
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
