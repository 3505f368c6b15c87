/*
 * Marks whether a fee exemption or concession applies to an enrolment, stored as 0, 1 or 2.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The VET fee exemption or concession that applies to an enrolment.
 */
public enum VETFeeExemptionType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * UNSET (0) is kept apart from NO (1), so an unanswered field and an explicit "no" stay
	 * different.
	 */
	UNSET(0, "Not set"),
	NO(1, "No exemption"),
	YES(2, "Exemption or concession");

	private final int value;
	private final String displayName;

	VETFeeExemptionType(int value, String displayName) {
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
