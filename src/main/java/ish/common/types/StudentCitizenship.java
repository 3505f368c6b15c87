/*
 * Records a student's citizenship category for VET FEE-HELP reporting, each stored as an integer
 * from 0 to 5.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The student's citizenship, as reported for VET FEE-HELP.
 */
public enum StudentCitizenship implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * TypesUtil.getEnumForDisplayName ignores case, so "australian citizen" finds
	 * AUSTRALIAN_CITIZEN; NO_INFORMATION stores 0 and OTHER stores 5.
	 */
	NO_INFORMATION(0, "No information"),
	AUSTRALIAN_CITIZEN(1, "Australian citizen"),
	NEW_ZEALAND_CITIZEN(2, "New Zealand citizen"),
	PERMANENT_VISA(3, "Permanent visa holder"),
	HUMANITARIAN_VISA(4, "Permanent humanitarian visa holder"),
	OTHER(5, "Other student");

	private final int value;
	private final String displayName;

	StudentCitizenship(int value, String displayName) {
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
