/*
 * Lists outcome results with their reporting codes as stored integers, and builds fixed lists and
 * name-keyed choice maps from them. STATUSES_VALID_FOR_CERTIFICATE picks five statuses, and the
 * three choice maps come from choices, which keys each status by display name in the order given.
 * In an enum the constants are created before the other static fields, so values() and every
 * constant exist when the lists and maps are built.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The result of an outcome, with the AVETMISS outcome codes as values.
 */
public enum OutcomeStatus implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * STATUS_NOT_SET holds 0; each other constant holds the code shown in brackets in its label,
	 * for example 51 in "RPL granted (51)".
	 */
	STATUS_NOT_SET(0, "Not set"),
	STATUS_ASSESSABLE_PASS(20, "Competency achieved/pass (20)"),
	STATUS_ASSESSABLE_FAIL(30, "Competency not achieved/fail (30)"),
	STATUS_ASSESSABLE_WITHDRAWN(40, "Withdrawn/discontinued (40)"),
	STATUS_ASSESSABLE_RPL_GRANTED(51, "RPL granted (51)"),
	STATUS_ASSESSABLE_RPL_NOT_GRANTED(52, "RPL not granted (52)"),
	STATUS_ASSESSABLE_RCC_GRANTED(53, "RCC granted (53)"),
	STATUS_ASSESSABLE_RCC_NOT_GRANTED(54, "RCC not granted (54)"),
	STATUS_ASSESSABLE_CREDIT_TRANSFER(60, "Credit transfer (60)"),
	STATUS_ASSESSABLE_CONTINUING_ENROLMENT(70, "Continuing enrolment (70)"),
	STATUS_NON_ASSESSABLE_COMPLETED(81, "Non-assessable satisfactory (81)"),
	STATUS_NON_ASSESSABLE_NOT_COMPLETED(82, "Non-assessable not satisfactory (82)"),
	/**
	 * STATUS_NO_RESULT_QLD appears in STATUS_CHOICES_VET and STATUS_CHOICES_ALL, but not in
	 * STATUS_CHOICES_NON_VET or the certificate list.
	 */
	STATUS_NO_RESULT_QLD(90, "Not yet available (90)");

	/** Statuses of outcomes that count towards a certificate. */
	public static final List<OutcomeStatus> STATUSES_VALID_FOR_CERTIFICATE = Collections.unmodifiableList(Arrays.asList(STATUS_ASSESSABLE_PASS,
			STATUS_ASSESSABLE_RPL_GRANTED, STATUS_ASSESSABLE_RCC_GRANTED, STATUS_ASSESSABLE_CREDIT_TRANSFER, STATUS_NON_ASSESSABLE_COMPLETED));

	/** Choices, by display name, for an outcome without a module. */
	public static final Map<String, OutcomeStatus> STATUS_CHOICES_NON_VET = choices(STATUS_NOT_SET, STATUS_NON_ASSESSABLE_COMPLETED,
			STATUS_NON_ASSESSABLE_NOT_COMPLETED);

	/** Choices, by display name, for an outcome of a module. */
	public static final Map<String, OutcomeStatus> STATUS_CHOICES_VET = choices(STATUS_NOT_SET, STATUS_ASSESSABLE_PASS, STATUS_ASSESSABLE_FAIL,
			STATUS_ASSESSABLE_WITHDRAWN, STATUS_ASSESSABLE_RPL_GRANTED, STATUS_ASSESSABLE_RPL_NOT_GRANTED, STATUS_ASSESSABLE_RCC_GRANTED,
			STATUS_ASSESSABLE_RCC_NOT_GRANTED, STATUS_ASSESSABLE_CREDIT_TRANSFER, STATUS_ASSESSABLE_CONTINUING_ENROLMENT, STATUS_NO_RESULT_QLD);

	/** Every status, by display name. */
	public static final Map<String, OutcomeStatus> STATUS_CHOICES_ALL = choices(values());

	/**
	 * Keys each status by its display name in a LinkedHashMap, so iteration follows argument
	 * order; a repeated display name would replace the earlier status but keep the earlier
	 * position. The wrapper makes put or remove throw UnsupportedOperationException.
	 */
	private static Map<String, OutcomeStatus> choices(OutcomeStatus... statuses) {
		// For STATUS_CHOICES_NON_VET this gives, in order, "Not set", "Non-assessable satisfactory
		// (81)" and "Non-assessable not satisfactory (82)".
		Map<String, OutcomeStatus> result = new LinkedHashMap<>();
		for (OutcomeStatus status : statuses) {
			result.put(status.getDisplayName(), status);
		}
		return Collections.unmodifiableMap(result);
	}

	private final int value;
	private final String displayName;

	OutcomeStatus(int value, String displayName) {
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
