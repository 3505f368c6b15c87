/*
 * Lists the event types, each with an integer code stored in the database and a display name that
 * toString returns.
 */
package ish.oncourse.common;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Events the client posts to the server, which scripts can be triggered by.
 */
public enum SystemEventType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * The stored codes are 1 and 2; toString on ENROLMENT_CANCELLED gives "Enrolment cancelled".
	 */
	ENROLMENT_SUCCESSFUL(1, "Enrolment successful"),
	ENROLMENT_CANCELLED(2, "Enrolment cancelled");

	private final int value;
	private final String displayName;

	SystemEventType(int value, String displayName) {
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
