/*
 * Lists the special roles a tag group can take, each with the integer Cayenne stores and the label
 * users see.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * A special role a tag group plays.
 */
public enum NodeSpecialType implements DisplayableExtendedEnumeration<Integer> {
	SUBJECTS(1, "Subjects"),
	MAILING_LISTS(2, "Mailing lists"),
	PAYROLL_WAGE_INTERVALS(3, "Payroll wage intervals");

	private final int value;
	private final String displayName;

	NodeSpecialType(int value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	@Override
	public Integer getDatabaseValue() {
		// Stored rows hold these numbers (1 to 3), so renumbering a constant changes which
		// constant they load as.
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
