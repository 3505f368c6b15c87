/*
 * Pairs each industry of employment with an int code and a label. getDatabaseValue boxes the code
 * into an Integer, and toString returns the label so a constant prints as its readable industry
 * name.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The industry the student works in.
 */
public enum ClientIndustryEmploymentType implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * The constant is named NOT_SET but labelled "Not stated". Codes then run 0 to 19 without gaps
	 * in declaration order, so each code equals the ordinal, ending with OTHER at 19.
	 */
	NOT_SET(0, "Not stated"),
	AGRICULTURE(1, "Agriculture, forestry and fishing"),
	MINING(2, "Mining"),
	MANUFACTURING(3, "Manufacturing"),
	UTILITIES(4, "Electricity, gas, water and waste services"),
	CONSTRUCTION(5, "Construction"),
	WHOLESALE(6, "Wholesale trade"),
	RETAIL(7, "Retail trade"),
	HOSPITALITY(8, "Accommodation and food services"),
	TRANSPORT(9, "Transport, postal and warehousing"),
	MEDIA(10, "Information media and telecommunications"),
	FINANCE(11, "Financial and insurance services"),
	REAL_ESTATE(12, "Rental, hiring and real estate services"),
	PROFESSIONAL(13, "Professional, scientific and technical services"),
	ADMINISTRATION(14, "Administrative and support services"),
	PUBLIC_ADMINISTRATION(15, "Public administration and safety"),
	EDUCATION(16, "Education and training"),
	HEALTH(17, "Health care and social assistance"),
	ARTS(18, "Arts and recreation services"),
	OTHER(19, "Other services");

	private final int value;
	private final String displayName;

	ClientIndustryEmploymentType(int value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	/**
	 * Returns the code from the declaration; it only matches ordinal() because the codes here
	 * happen to be contiguous from 0.
	 */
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
