/*
 * Checks a USIValue locally before a verification request and returns failures keyed by USIValue
 * property names. The checks stop at the first problem, so the result holds at most one failure.
 * The controller runs it after every field edit and again before sending.
 */
package ish.oncourse.view.contact.usi;

import ish.util.UsiUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import org.apache.commons.lang3.StringUtils;

/**
 * Helper class to validate {@link USIValue} class for correct data before send it to the USI servers.
 *
 */
public class USIValueValidator {
	
	private Object source;
	
	private USIValue value;
	
	private ValidationResult result;
	
	{
		result = new ValidationResult();
	}

	public ValidationResult validate() {
		// Checks run in order: first name, last name, birth date, USI code format, then
		// organisation code. Names and organisation code count as missing when blank after
		// trimming, so "  " fails.
		if (StringUtils.trimToNull(value.getStudentFirstName()) == null) {
			addFailure(USIValue.PROPERTY_studentFirstName, "Please provide first name to continue verify USI.");
		} else if (StringUtils.trimToNull(value.getStudentLastName()) == null) {
			addFailure(USIValue.PROPERTY_studentLastName, "Please provide last name to continue verify USI.");
		} else if (value.getStudentBirthDate() == null) {
			addFailure(USIValue.PROPERTY_studentBirthDate, "Please provide date of birth to continue verify USI.");
		} else if (!UsiUtil.validateKey(value.getUsiCode())) {
			addFailure(USIValue.PROPERTY_usiCode, "Please provide valid USI code to continue.");
		} else if (StringUtils.trimToNull(value.getOrgCode()) == null) {
			// A missing organisation code is reported against the USI code field, since the view
			// has no field for it.
			addFailure(USIValue.PROPERTY_usiCode, "Please provide AVETMISS identifier to continue verify USI.");
		}		
		return result;
	}

	private void addFailure(String propertyName, String message) {
		result.addFailure(ValidationFailure.validationFailure(source, propertyName, message));
	}

	public static USIValueValidator valueOf(USIValue value, Object source) {
		USIValueValidator validator = new USIValueValidator();
		validator.value = value;
		validator.source = source;
		return validator;
	}
}
