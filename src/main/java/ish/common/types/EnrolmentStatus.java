package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Where an enrolment stands. SUCCESS (3) is an active enrolment.
 */
public enum EnrolmentStatus implements DisplayableExtendedEnumeration<Integer> {
	NEW(0, "New"),
	QUEUED(1, "Queued"),
	IN_TRANSACTION(2, "In transaction"),
	SUCCESS(3, "Active"),
	FAILED(4, "Failed"),
	FAILED_CARD_DECLINED(5, "Card declined"),
	FAILED_NO_PLACES(6, "No places"),
	CANCELLED(7, "Cancelled"),
	REFUNDED(8, "Refunded");

	/** Statuses of enrolments that hold a place in their class. */
	public static final List<EnrolmentStatus> STATUSES_LEGIT = Collections.unmodifiableList(Arrays.asList(QUEUED, IN_TRANSACTION, SUCCESS));

	/** Statuses of enrolments that failed and hold no place. */
	public static final List<EnrolmentStatus> STATUSES_FAILED = Collections.unmodifiableList(Arrays.asList(FAILED, FAILED_CARD_DECLINED,
			FAILED_NO_PLACES));

	/** Statuses of enrolments that were active and have been withdrawn. */
	public static final List<EnrolmentStatus> STATUSES_CANCELLATIONS = Collections.unmodifiableList(Arrays.asList(CANCELLED, REFUNDED));

	/** Statuses that processing never changes again. */
	public static final List<EnrolmentStatus> STATUSES_FINAL = Collections.unmodifiableList(Arrays.asList(SUCCESS, FAILED,
			FAILED_CARD_DECLINED, FAILED_NO_PLACES, CANCELLED, REFUNDED));

	private final int value;
	private final String displayName;

	EnrolmentStatus(int value, String displayName) {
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
