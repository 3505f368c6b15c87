/*
 * Training package entity that validation keeps read-only. Unless the result reports it as already
 * validated, a save always adds a failure after the inherited checks. A delete always fails and
 * logs an error with the calling stack.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._TrainingPackage;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("all")
public class TrainingPackage extends _TrainingPackage {
	
	private static final Logger logger = LogManager.getLogger();
	
	private static final long serialVersionUID = 1L;
	/**
	 * Unmodifiable view of the generated property keys; this class adds no virtual keys.
	 */
	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_TrainingPackage._PropertyKeys);

	@Override
	public void validateForSave(ValidationResult result) {
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, TrainingPackage.class)) {
			return;
		}

		super.validateForSave(result);
		// Added with no condition, so every insert or update that reaches this point fails
		// validation.
		result.addFailure(ValidationFailure.validationFailure(this, "any property","Training packages may not be modified."));
	}

	@Override
	public void validateForDelete(ValidationResult result) {

		super.validateForDelete(result);

		result.addFailure(ValidationFailure.validationFailure(this, "title", "Training packages may not be deleted."));
	// The Exception is created only so the log records the stack of the caller that tried to
	// delete; it is never thrown.
	logger.error("Attempt to delete un-deletable record.", new Exception());
	}
}
