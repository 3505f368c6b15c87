/*
 * Records how a student pays for a unit of study, stored as integers 1 to 4.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * How the student pays for a unit of study, as reported for VET FEE-HELP.
 */
public enum StudentStatusForUnitOfStudy implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * No constant stores 0, so TypesUtil.getEnumForDatabaseValue returns null for 0, as for any
	 * value outside 1 to 4.
	 */
	UPFRONT_PAYMENT(1, "Paid the full tuition fee up front"),
	/**
	 * Lookup by name must use the short label, such as "Deferred through VET FEE-HELP - state
	 * subsidised", not the long constant name.
	 */
	DEFERRED_ALL_OR_PART_OF_TUITION_FEE_THROUGH_VET_FEE_HELP_NON_STATE_GOVERNMENT_SUBSIDISED(2, "Deferred through VET FEE-HELP - not state subsidised"),
	DEFERRED_ALL_OR_PART_OF_TUITION_FEE_THROUGH_VET_FEE_HELP_RESTRICTED_ACCESS_ARRANGEMENT(3, "Deferred through VET FEE-HELP - restricted access arrangement"),
	DEFERRED_ALL_OR_PART_OF_TUITION_FEE_THROUGH_VET_FEE_HELP_STATE_GOVERNMENT_SUBSIDISED(4, "Deferred through VET FEE-HELP - state subsidised");

	private final int value;
	private final String displayName;

	StudentStatusForUnitOfStudy(int value, String displayName) {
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
