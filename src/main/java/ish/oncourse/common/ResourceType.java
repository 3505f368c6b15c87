/*
 * Lists the resource kinds, each with an integer code stored in the database and a display name
 * that toString returns.
 */
package ish.oncourse.common;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Kinds of server-side resource whose properties the client can ask for.
 */
public enum ResourceType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * This is the only kind, and it is stored as 1.
	 */
	SCRIPT(1, "Script");

	private final int value;
	private final String displayName;

	ResourceType(int value, String displayName) {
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
