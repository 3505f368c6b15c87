package ish.oncourse.common;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Names of the properties kept for a server-side resource; the display name is the property key.
 */
public enum ResourceProperty implements DisplayableExtendedEnumeration<Integer> {
	SCRIPT(1, "script"),
	PROPERTY_FILE_NAME(2, "propertyFileName"),
	MIN_VERSION(3, "minVersion");

	private final int value;
	private final String displayName;

	ResourceProperty(int value, String displayName) {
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
