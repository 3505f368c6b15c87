/*
 * Pairs each way of counting a class cost with an int code and a label.
 * ClassCostUtil.resetUnitCount tests for PER_UNIT and sets the unit count to one for every other
 * type here.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How a class cost is counted: once, or per enrolment, session, hour or unit.
 */
public enum ClassCostRepetitionType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes start at 1, not 0. DISCOUNT is 5, and PER_TIMETABLED_HOUR, declared last, is 6.
	 */
	FIXED(1, "Fixed"),
	PER_SESSION(2, "Per session"),
	PER_ENROLMENT(3, "Per enrolment"),
	PER_UNIT(4, "Per unit"),
	DISCOUNT(5, "Discount"),
	PER_TIMETABLED_HOUR(6, "Per timetabled hour");

	private final int value;
	private final String displayName;

	ClassCostRepetitionType(int value, String displayName) {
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
