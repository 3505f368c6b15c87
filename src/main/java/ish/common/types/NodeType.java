/*
 * Tells tag nodes from web page nodes, mapping each to the integer Cayenne stores and the label
 * users see.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Whether a node is a tag or a web page.
 */
public enum NodeType implements DisplayableExtendedEnumeration<Integer> {
	TAG(1, "Tag"),
	WEBPAGE(2, "Web page");

	private final int value;
	private final String displayName;

	NodeType(int value, String displayName) {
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
