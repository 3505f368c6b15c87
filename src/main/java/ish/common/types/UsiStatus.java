/*
 * Tracks how far a student's USI has been checked, stored as integers 0 to 4.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Whether a student's USI has been checked against the register.
 */
public enum UsiStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Shares the label "Not supplied" with USIFieldStatus.NOT_SUPPLIED, which stores 3, but the
	 * two are separate types and values.
	 */
	DEFAULT_NOT_SUPPLIED(0, "Not supplied"),
	NON_VERIFIED(1, "Not verified"),
	VERIFIED(2, "Verified"),
	EXEMPTION(3, "Exemption"),
	INTERNATIONAL(4, "International");

	private final int value;
	private final String displayName;

	UsiStatus(int value, String displayName) {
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
