package ish.oncourse.common;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How a banking deposit came about: entered by hand or settled by the payment gateway.
 */
public enum BankingType implements DisplayableExtendedEnumeration<Integer> {
	MANUAL(1, "Manual"),
	GATEWAY(2, "Gateway");

	private final int value;
	private final String displayName;

	BankingType(int value, String displayName) {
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
