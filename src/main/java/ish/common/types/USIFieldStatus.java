/*
 * Tells, for one detail sent for USI verification, whether it matched, stored as integers 1 to 3.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Whether one field sent for USI verification matched the register.
 */
public enum USIFieldStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * USIVerificationResult holds one of these for each of first name, last name and date of
	 * birth.
	 */
	MATCH(1, "Match"),
	NO_MATCH(2, "No match"),
	NOT_SUPPLIED(3, "Not supplied");

	private final int value;
	private final String displayName;

	USIFieldStatus(int value, String displayName) {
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
