/*
 * Pairs each delivery mode with an int code and a label; getDatabaseValue returns the code and
 * toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How the training of a class is delivered.
 */
public enum DeliveryMode implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes run 1 to 5 with no 0. CLASSROOM_AND_ONLINE is its own constant, code 4, and is not
	 * built from CLASSROOM and ONLINE.
	 */
	CLASSROOM(1, "Classroom-based"),
	ONLINE(2, "Electronic-based"),
	WORKPLACE(3, "Employment-based"),
	CLASSROOM_AND_ONLINE(4, "Classroom and electronic-based"),
	OTHER(5, "Other delivery");

	private final int value;
	private final String displayName;

	DeliveryMode(int value, String displayName) {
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
