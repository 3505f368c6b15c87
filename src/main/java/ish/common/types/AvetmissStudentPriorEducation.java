/*
 * Pairs each prior education level with an int code and a label; toString returns the label.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The student's highest prior educational achievement, with the AVETMISS codes as values.
 */
public enum AvetmissStudentPriorEducation implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes are sparse (0, 1, 8, 410, 420, 511, 514, 521, 524, 990) but rise in declaration order.
	 * Ordinal and code differ: CERTIFICATE_IV has ordinal 5 but code 511, so lookups must go by
	 * getDatabaseValue.
	 */
	NOT_STATED(0, "Not stated"),
	NONE(1, "None"),
	BACHELOR(8, "Bachelor degree or higher degree level"),
	ADVANCED_DIPLOMA(410, "Advanced diploma or associate degree level"),
	DIPLOMA(420, "Diploma level"),
	CERTIFICATE_IV(511, "Certificate IV"),
	CERTIFICATE_III(514, "Certificate III"),
	CERTIFICATE_II(521, "Certificate II"),
	CERTIFICATE_I(524, "Certificate I"),
	MISC(990, "Certificate other than the above");

	private final int value;
	private final String displayName;

	AvetmissStudentPriorEducation(int value, String displayName) {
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
