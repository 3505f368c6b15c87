/*
 * Records where a payment, invoice or enrolment was made, stored as a one-letter string, hence the
 * String type parameter.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Where a payment, invoice or enrolment was made.
 */
public enum PaymentSource implements DisplayableExtendedEnumeration<String> {
	SOURCE_ONCOURSE("O", "Office"),
	SOURCE_WEB("W", "Web");

	private final String value;
	private final String displayName;

	PaymentSource(String value, String displayName) {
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
