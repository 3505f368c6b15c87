/*
 * Lists the colours a tag can be shown in, stored as integers 0 to 7.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The colour a tag is shown in.
 */
public enum TagColor implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * NONE stores 0, so an uncoloured tag still has a constant; a null stored value maps to null
	 * through TypesUtil.getEnumForDatabaseValue, not to NONE.
	 */
	NONE(0, "None"),
	RED(1, "Red"),
	ORANGE(2, "Orange"),
	YELLOW(3, "Yellow"),
	GREEN(4, "Green"),
	BLUE(5, "Blue"),
	PURPLE(6, "Purple"),
	GREY(7, "Grey");

	private final int value;
	private final String displayName;

	TagColor(int value, String displayName) {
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
