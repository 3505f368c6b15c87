package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Where a payment stands.
 */
public enum PaymentStatus implements DisplayableExtendedEnumeration<Integer> {
	NEW(0, "New"),
	IN_TRANSACTION(2, "In transaction"),
	SUCCESS(3, "Success"),
	FAILED(4, "Failed"),
	FAILED_CARD_DECLINED(5, "Card declined"),
	FAILED_NO_PLACES(6, "No places");

	/** Put in the private notes of a payment that failed because it was not completed in time. */
	public static final String EXPIRED_BY_TIMEOUT_NOTE = "Payment expired by timeout.";

	/** Statuses of payments that did not go through. */
	public static final List<PaymentStatus> STATUSES_FAILED = Collections.unmodifiableList(Arrays.asList(FAILED, FAILED_CARD_DECLINED,
			FAILED_NO_PLACES));

	/** Statuses that processing never changes again. */
	public static final List<PaymentStatus> STATUSES_FINAL = Collections.unmodifiableList(Arrays.asList(SUCCESS, FAILED,
			FAILED_CARD_DECLINED, FAILED_NO_PLACES));

	/**
	 * @return true if a payment with this status and these private notes failed because it expired
	 */
	public static boolean isExpired(PaymentStatus status, String privateNotes) {
		return STATUSES_FAILED.contains(status) && privateNotes != null && privateNotes.contains(EXPIRED_BY_TIMEOUT_NOTE);
	}

	private final int value;
	private final String displayName;

	PaymentStatus(int value, String displayName) {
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
