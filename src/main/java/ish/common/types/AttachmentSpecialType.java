/*
 * Holds the single special attachment role with its int code and label; toString returns the
 * label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * A special role an attachment plays for its owner.
 */
public enum AttachmentSpecialType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * The code is 1 while the ordinal is 0, so code and ordinal cannot stand in for each other.
	 */
	PROFILE_PICTURE(1, "Profile picture");

	private final int value;
	private final String displayName;

	AttachmentSpecialType(int value, String displayName) {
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
