/*
 * Tracks the payment for a voucher redemption, stored as 0 to 2.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Where the payment of a voucher redemption stands.
 */
public enum VoucherPaymentStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Numbering differs from PaymentStatus, where SUCCESS is 3 and FAILED is 4; here they are 1
	 * and 2, so stored values are not interchangeable.
	 */
	NEW(0, "New"),
	SUCCESS(1, "Success"),
	FAILED(2, "Failed");

	private final int value;
	private final String displayName;

	VoucherPaymentStatus(int value, String displayName) {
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
