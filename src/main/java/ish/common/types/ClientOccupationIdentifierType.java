/*
 * Pairs each occupation group with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The student's occupation group.
 */
public enum ClientOccupationIdentifierType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * NOT_SET carries the label "Not stated". Codes run 0 to 9 in declaration order, each equal to
	 * the ordinal, with OTHER last at 9.
	 */
	NOT_SET(0, "Not stated"),
	MANAGER(1, "Managers"),
	PROFESSIONAL(2, "Professionals"),
	TECHNICIAN(3, "Technicians and trades workers"),
	COMMUNITY(4, "Community and personal service workers"),
	CLERICAL(5, "Clerical and administrative workers"),
	SALES(6, "Sales workers"),
	MACHINERY(7, "Machinery operators and drivers"),
	LABOURER(8, "Labourers"),
	OTHER(9, "Other");

	private final int value;
	private final String displayName;

	ClientOccupationIdentifierType(int value, String displayName) {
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
