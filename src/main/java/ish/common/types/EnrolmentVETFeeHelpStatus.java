/*
 * Pairs each VET FEE-HELP state with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Whether VET FEE-HELP was asked for an enrolment.
 */
public enum EnrolmentVETFeeHelpStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * NOT_ELIGIBLE is 0, and the two request states follow as 1 and 2, so each code equals the
	 * ordinal.
	 */
	NOT_ELIGIBLE(0, "Not eligible"),
	HELP_REQUESTED(1, "Help requested"),
	HELP_NOT_REQUESTED(2, "Help not requested");

	private final int value;
	private final String displayName;

	EnrolmentVETFeeHelpStatus(int value, String displayName) {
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
