/*
 * Pairs each way of ending a product's life with an int code and a label; toString returns the
 * label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How the end of a product's life is set.
 */
public enum ExpiryType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * DAYS takes code 0, and the codes run to 3 in declaration order, each equal to the ordinal.
	 */
	DAYS(0, "Days"),
	LIFETIME(1, "Lifetime"),
	FIRST_JANUARY(2, "1st January"),
	FIRST_JULY(3, "1st July");

	private final int value;
	private final String displayName;

	ExpiryType(int value, String displayName) {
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
