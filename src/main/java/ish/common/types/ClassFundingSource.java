/*
 * Pairs each funding source with its int code and a label; getDatabaseValue returns the code and
 * toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Who funds a class, with the AVETMISS national funding source codes as values.
 */
public enum ClassFundingSource implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Declaration order is not code order: DOMESTIC_FULL_FEE (20) is declared before 11, 13 and
	 * 15. It has ordinal 0 but comes fourth when the constants are sorted by code, so sorting by
	 * ordinal and by code give different lists.
	 */
	DOMESTIC_FULL_FEE(20, "Domestic full fee-paying client"),
	COMMONWEALTH_AND_STATE_GENERAL(11, "Commonwealth and state - general recurrent"),
	COMMONWEALTH_SPECIFIC(13, "Commonwealth - specific"),
	STATE_SPECIFIC(15, "State - specific"),
	INTERNATIONAL_ONSHORE(30, "International onshore client"),
	INTERNATIONAL_OFFSHORE(31, "International offshore client"),
	REVENUE_FROM_OTHER_TRAINING_ORGANISATION(80, "Revenue from another training organisation");

	private final int value;
	private final String displayName;

	ClassFundingSource(int value, String displayName) {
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
