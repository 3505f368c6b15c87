package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The kind of line an account transaction was made from, stored as the name of its table, or a
 * GL journal entry.
 */
public enum AccountTransactionType implements DisplayableExtendedEnumeration<String> {
	INVOICE_LINE("InvoiceLine", "Invoice line"),
	PAYMENT_IN_LINE("PaymentInLine", "Payment in line"),
	PAYMENT_OUT_LINE("PaymentOutLine", "Payment out line"),
	JOURNAL("Journal", "Journal");

	private final String value;
	private final String displayName;

	AccountTransactionType(String value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	@Override
	public String getDatabaseValue() {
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
