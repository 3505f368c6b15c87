package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How a discount takes money off: a percentage, an amount, or a fee that replaces the price.
 */
public enum DiscountType implements DisplayableExtendedEnumeration<Integer> {
	PERCENT(1, "Discount by percent"),
	DOLLAR(2, "Discount by amount"),
	FEE_OVERRIDE(3, "Fee override");

	private final int value;
	private final String displayName;

	DiscountType(int value, String displayName) {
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
