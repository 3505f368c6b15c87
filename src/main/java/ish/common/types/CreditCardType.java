/*
 * Pairs each card scheme with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The scheme of a credit card.
 */
public enum CreditCardType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes run 1 to 5 with no 0, so each code is the ordinal plus one.
	 */
	VISA(1, "Visa"),
	MASTERCARD(2, "MasterCard"),
	AMEX(3, "American Express"),
	DINERS(4, "Diners Club"),
	BANKCARD(5, "Bankcard");

	private final int value;
	private final String displayName;

	CreditCardType(int value, String displayName) {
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
