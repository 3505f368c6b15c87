/*
 * Gives the registry's verdict on a USI, stored as integers 1 to 3.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The register's answer about a USI.
 */
public enum USIVerificationStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * USIVerificationResult.getUsiStatus returns one of these constants.
	 */
	VALID(1, "Valid"),
	INVALID(2, "Invalid"),
	DEACTIVATED(3, "Deactivated");

	private final int value;
	private final String displayName;

	USIVerificationStatus(int value, String displayName) {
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
