/*
 * Holds the registry's verdict on a USI together with a match status for first name, last name and
 * date of birth.
 */
package ish.common.types;

import java.io.Serializable;

/**
 * The registry's answer: the status of the USI and whether each personal detail matches.
 */
public class USIVerificationResult implements Serializable {

	/**
	 * There are no setters, so the four statuses keep the values given to the constructor, which
	 * accepts nulls without checking.
	 */
	private USIVerificationStatus usiStatus;
	private USIFieldStatus firstNameStatus;
	private USIFieldStatus lastNameStatus;
	private USIFieldStatus dateOfBirthStatus;

	public USIVerificationResult(USIVerificationStatus usiStatus, USIFieldStatus firstNameStatus,
			USIFieldStatus lastNameStatus, USIFieldStatus dateOfBirthStatus) {
		this.usiStatus = usiStatus;
		this.firstNameStatus = firstNameStatus;
		this.lastNameStatus = lastNameStatus;
		this.dateOfBirthStatus = dateOfBirthStatus;
	}

	public USIVerificationStatus getUsiStatus() {
		return usiStatus;
	}

	public USIFieldStatus getFirstNameStatus() {
		return firstNameStatus;
	}

	public USIFieldStatus getLastNameStatus() {
		return lastNameStatus;
	}

	public USIFieldStatus getDateOfBirthStatus() {
		return dateOfBirthStatus;
	}
}
