package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The ledger class of an account. Assets and expenses are debit accounts, the others credit accounts.
 */
public enum AccountType implements DisplayableExtendedEnumeration<Integer> {
	ASSET(1, "asset"),
	LIABILITY(2, "liability"),
	EQUITY(3, "equity"),
	INCOME(4, "income"),
	EXPENSE(5, "expense"),
	COS(6, "COS");

	private final int value;
	private final String displayName;

	AccountType(int value, String displayName) {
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
