package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The kind of a product or product item, stored as its type column.
 */
public enum ProductType implements DisplayableExtendedEnumeration<Integer> {
	ARTICLE(1, "Article"),
	MEMBERSHIP(2, "Membership"),
	VOUCHER(3, "Voucher");

	private final int value;
	private final String displayName;

	ProductType(int value, String displayName) {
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
