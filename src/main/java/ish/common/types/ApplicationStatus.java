/*
 * Gives each application state a fixed int code and a label; getDatabaseValue boxes the code into
 * an Integer and toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Where an application to enrol stands.
 */
public enum ApplicationStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes run 0 to 4 in declaration order, so here each code equals the ordinal, and each is
	 * distinct.
	 */
	NEW(0, "New"),
	OFFERED(1, "Offered"),
	ACCEPTED(2, "Accepted"),
	REJECTED(3, "Rejected"),
	WITHDRAWN(4, "Withdrawn");

	private final int value;
	private final String displayName;

	ApplicationStatus(int value, String displayName) {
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
