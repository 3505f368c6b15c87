/*
 * Checks ValidationResult's handling of warnings against failures, its per-class record of
 * validated objects, and ValidationUtil's e-mail check.
 */
package ish.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValidationResultTest {

	@Test
	void warningsAreShownButDoNotFail() {
		ValidationResult result = new ValidationResult();
		Object source = new Object();
		ValidationWarning warning = ValidationWarning.validationWarning(source, "room", "May be too small.");
		result.addFailure(warning);
		// A warning is stored under its key but does not count as a failure.
		assertFalse(result.hasFailures());
		assertSame(warning, result.getIshFailureForKey("room"));

		ValidationFailure failure = ValidationFailure.validationFailure(source, "room", "Required.");
		// A failure added for the same key takes the warning's place and makes hasFailures true.
		result.addFailure(failure);
		assertTrue(result.hasFailures());
		assertSame(failure, result.getIshFailureForKey("room"));
		assertNull(result.getIshFailureForKey("name"));
		assertEquals("Required.", result.getFailures().get(0).getDescription());
	}

	@Test
	void anObjectIsValidatedOncePerLevel() {
		ValidationResult result = new ValidationResult();
		Object record = new Object();
		// isValidated reports and records in one call: false the first time for an object and
		// class, true after. Another class for the same object starts again at false.
		assertFalse(result.isValidated(record, Object.class));
		assertTrue(result.isValidated(record, Object.class));
		assertFalse(result.isValidated(record, String.class));
	}

	@Test
	void emailAddressesNeedLocalPartAndDomain() {
		assertTrue(ValidationUtil.isValidEmailAddress("office@college.edu.au"));
		// A domain without a dot and a space in the local part are both refused, as is null.
		assertFalse(ValidationUtil.isValidEmailAddress("office@college"));
		assertFalse(ValidationUtil.isValidEmailAddress("office college@x.com"));
		assertFalse(ValidationUtil.isValidEmailAddress(null));
	}
}
