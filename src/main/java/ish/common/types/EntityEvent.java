/*
 * Pairs each record change with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The record change that triggers an entity-event script.
 */
public enum EntityEvent implements DisplayableExtendedEnumeration<Integer> {
	CREATE(1, "Create"),
	UPDATE(2, "Update"),
	/**
	 * CREATE_OR_UPDATE is its own constant with code 3, listed between UPDATE (2) and REMOVE (4).
	 */
	CREATE_OR_UPDATE(3, "Create or update"),
	REMOVE(4, "Remove");

	private final int value;
	private final String displayName;

	EntityEvent(int value, String displayName) {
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
