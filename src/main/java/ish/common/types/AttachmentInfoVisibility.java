/*
 * Pairs each web visibility level with an int code and a label, and toString returns the label so
 * the constant prints as its display name.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Who may see a document on the web.
 */
public enum AttachmentInfoVisibility implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes 0 to 4 follow declaration order and are all distinct, so one code picks out one
	 * constant.
	 */
	PRIVATE(0, "Private"),
	PUBLIC(1, "Public"),
	LINK(2, "Link"),
	STUDENTS(3, "Enrolled students"),
	TUTORS(4, "Tutors only");

	private final int value;
	private final String displayName;

	AttachmentInfoVisibility(int value, String displayName) {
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
