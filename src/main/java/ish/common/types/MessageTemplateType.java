/*
 * Pairs each channel a message template can target with an int code and a label; toString returns
 * the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The channel a message template is written for.
 */
public enum MessageTemplateType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes run 1 to 3 in declaration order, each being the ordinal plus one.
	 */
	EMAIL(1, "Email"),
	SMS(2, "SMS"),
	POST(3, "Post");

	private final int value;
	private final String displayName;

	MessageTemplateType(int value, String displayName) {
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
