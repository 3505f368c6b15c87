/*
 * Orders the stages of a payslip from new through completed and approved to paid or exported,
 * stored as 0 to 3.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Where a payslip stands in the payroll run.
 */
public enum PayslipStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Constant names differ from labels: HOLLOW shows "New" and FINALISED shows "Paid/Exported".
	 */
	HOLLOW(0, "New"),
	COMPLETED(1, "Completed"),
	APPROVED(2, "Approved"),
	FINALISED(3, "Paid/Exported");

	private final int value;
	private final String displayName;

	PayslipStatus(int value, String displayName) {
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
