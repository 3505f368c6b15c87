/*
 * Lists the states of a sold product item, each stored as an integer from 0 to 5 and shown by its
 * label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Where a sold product item stands.
 */
public enum ProductStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * NEW stores 0, so TypesUtil.getEnumForDatabaseValue(0, ProductStatus.class) returns NEW,
	 * while a null value returns null, not NEW.
	 */
	NEW(0, "New"),
	ACTIVE(1, "Active"),
	CANCELLED(2, "Cancelled"),
	CREDITED(3, "Credited"),
	REDEEMED(4, "Redeemed"),
	EXPIRED(5, "Expired");

	private final int value;
	private final String displayName;

	ProductStatus(int value, String displayName) {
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
