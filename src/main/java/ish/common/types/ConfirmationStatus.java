/*
 * Pairs each confirmation email state with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Whether a confirmation email is still to be sent for a record.
 */
public enum ConfirmationStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * DO_NOT_SEND (0) and NOT_SENT (1) are separate states; only SENT has code 2.
	 */
	DO_NOT_SEND(0, "Do not send"),
	NOT_SENT(1, "Not sent"),
	SENT(2, "Sent");

	private final int value;
	private final String displayName;

	ConfirmationStatus(int value, String displayName) {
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
