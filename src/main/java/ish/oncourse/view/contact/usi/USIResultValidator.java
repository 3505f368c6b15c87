/*
 * Turns a server USIVerificationResult into a ValidationResult keyed by USIValue property names,
 * so each problem can be shown on its field. The USI status is checked first. Then first name,
 * last name and birth date each add their own failure when reported as NO_MATCH. Unlike
 * USIValueValidator, several failures can be collected in one pass.
 */
package ish.oncourse.view.contact.usi;

import ish.common.types.USIFieldStatus;
import ish.common.types.USIVerificationResult;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

/**
 * Helper class to validate results returned from USI servers.
 *
 */
public class USIResultValidator {

	private Object source;
	
	private USIVerificationResult usiVerificationResult;
	
	private ValidationResult validationResult;
	
	{
		// Each validator starts with its own empty result, so failures do not carry over between
		// verifications.
		validationResult = new ValidationResult();
	}		

	public ValidationResult validate() {
		validateUsiStatus();
		if (USIFieldStatus.NO_MATCH.equals(usiVerificationResult.getFirstNameStatus())) {
			addFailure(USIValue.PROPERTY_studentFirstName, "First name does not match for the usi code.");
		}
		if (USIFieldStatus.NO_MATCH.equals(usiVerificationResult.getLastNameStatus())) {
			addFailure(USIValue.PROPERTY_studentLastName, "Last name does not match for the usi code.");
		}
		if (USIFieldStatus.NO_MATCH.equals(usiVerificationResult.getDateOfBirthStatus())) {
			addFailure(USIValue.PROPERTY_studentBirthDate, "Date of birth does not match for the usi code.");
		}
		return validationResult;
	}

	private void validateUsiStatus() {		
		// VALID adds nothing, and INVALID and DEACTIVATED add a failure on the USI code field. Any
		// other status raises IllegalArgumentException, and a null status makes the enum switch
		// throw NullPointerException.
		switch (usiVerificationResult.getUsiStatus()) {
		case VALID:
			break;
		case INVALID:
			addFailure(USIValue.PROPERTY_usiCode, "The USI code is not valid.");	
			break;
		case DEACTIVATED:
			addFailure(USIValue.PROPERTY_usiCode, "The USI code is deactivated");
			break;
		default:
			throw new IllegalArgumentException();
		}
	}
	
	private void addFailure(String propertyName, String message) {		
		// source is the object the failures are reported against; the controller passes itself.
		validationResult.addFailure(ValidationFailure.validationFailure(source, propertyName, message));		
	}
	
	public static USIResultValidator valueOf(USIVerificationResult usiVerificationResult, Object source) {
		USIResultValidator validator = new USIResultValidator();
		validator.usiVerificationResult = usiVerificationResult;
		validator.source = source;
		return validator;
	}
}
