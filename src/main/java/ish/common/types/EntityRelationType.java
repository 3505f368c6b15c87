/*
 * Pairs each kind of related record with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The kind of record on one side of an entity relation.
 */
public enum EntityRelationType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes start at 1, so each is the ordinal plus one.
	 */
	COURSE(1, "Course"),
	PRODUCT(2, "Product");

	private final int value;
	private final String displayName;

	EntityRelationType(int value, String displayName) {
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
