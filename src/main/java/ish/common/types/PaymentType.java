/*
 * Names the kinds of payment method, each with the integer stored for it and the label users see.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The kind of a payment method.
 */
public enum PaymentType implements DisplayableExtendedEnumeration<Integer> {
	CASH(0, "Cash"),
	CHEQUE(1, "Cheque"),
	CREDIT_CARD(2, "Credit card"),
	EFT(3, "EFT"),
	EFTPOS(4, "EFTPOS"),
	INTERNAL(5, "Internal"),
	OTHER(6, "Other"),
	VOUCHER(7, "Voucher"),
	CONTRA(8, "Contra"),
	REVERSE(9, "Reverse");

	private final int value;
	private final String displayName;

	PaymentType(int value, String displayName) {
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
