/*
 * Lists the rule sets an export can follow, each with an integer code stored in the database and a
 * label that toString also returns.
 */
package ish.oncourse.common;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * State or programme rules an AVETMISS export follows.
 */
public enum ExportJurisdiction implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * The stored codes run from 0 to 9 in declaration order, with PLAIN at 0.
	 */
	PLAIN(0, "No State Specific Requirements"),
	NSW(1, "NSW Department of Education"),
	QLD(2, "QLD DET"),
	SA(3, "SA DFEEST"),
	TAS(4, "TAS Skills Tasmania"),
	VIC(5, "VIC Department of Education"),
	WA(6, "WA Department of Training"),
	RAPT(7, "WA RAPT"),
	NT(8, "NT Department of Education"),
	AQTF(9, "AQTF Competency Completion");

	private final int value;
	private final String displayName;

	ExportJurisdiction(int value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	/**
	 * Returns the stored code; for example, VIC gives 5.
	 */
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
