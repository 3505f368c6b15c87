/*
 * Names what starts a script, stored as integers 1 to 4.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * What starts a script.
 */
public enum TriggerType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Labels differ from constant names: CRON shows "Schedule" and ONCOURSE_EVENT shows "System
	 * event", and toString returns the label.
	 */
	CRON(1, "Schedule"),
	ENTITY_EVENT(2, "Entity event"),
	ONCOURSE_EVENT(3, "System event"),
	ON_DEMAND(4, "On demand");

	private final int value;
	private final String displayName;

	TriggerType(int value, String displayName) {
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
