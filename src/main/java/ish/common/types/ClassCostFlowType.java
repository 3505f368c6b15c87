/*
 * Pairs each money direction of a class cost with an int code and a label; toString returns the
 * label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Whether a class cost brings money in or pays it out.
 */
public enum ClassCostFlowType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes run 0 to 3. DISCOUNT here has code 3, while ClassCostRepetitionType.DISCOUNT has code
	 * 5, so the two are not interchangeable.
	 */
	EXPENSE(0, "Expense"),
	INCOME(1, "Income"),
	WAGES(2, "Wages"),
	DISCOUNT(3, "Discount");

	private final int value;
	private final String displayName;

	ClassCostFlowType(int value, String displayName) {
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
