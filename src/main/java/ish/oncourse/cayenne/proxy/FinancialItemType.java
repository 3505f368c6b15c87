package ish.oncourse.cayenne.proxy;

/**
 * The kind of record a FinancialProxy row stands for.
 */
public enum FinancialItemType {
	PAYMENT_IN, PAYMENT_OUT, INVOICE
}
