/*
 * Pairs each per-recipient message state with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Where a message to one recipient stands.
 */
public enum MessageStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes start at 1 with QUEUED and run to FAILED at 3, so no constant has code 0.
	 */
	QUEUED(1, "Queued"),
	SENT(2, "Sent"),
	FAILED(3, "Failed");

	private final int value;
	private final String displayName;

	MessageStatus(int value, String displayName) {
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
