/*
 * Classifies qualification records into five kinds, stored as integers 0 to 4.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The kind of a qualification record.
 */
public enum QualificationType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * QUALIFICATION_TYPE stores 0, so getEnumForDatabaseValue maps a zero to it rather than to
	 * null; labels such as "Accredited course" differ from the constant names.
	 */
	QUALIFICATION_TYPE(0, "Qualification"),
	COURSE_TYPE(1, "Accredited course"),
	SKILLSET_TYPE(2, "Skill set"),
	SKILLSET_LOCAL_TYPE(3, "Local skill set"),
	HIGHER_TYPE(4, "Higher education");

	private final int value;
	private final String displayName;

	QualificationType(int value, String displayName) {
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
