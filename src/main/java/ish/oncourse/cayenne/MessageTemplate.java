/*
 * Adds save and delete rules to the generated message template entity. A save fails when the name
 * is missing, and every delete attempt records a failure and logs a stack trace, so a template
 * never passes delete validation. Save checks are skipped when the result already records this
 * object as validated.
 */
package ish.oncourse.cayenne;

import ish.messaging.IMessageTemplate;
import ish.oncourse.cayenne.glue._MessageTemplate;

import java.util.Collections;
import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessageTemplate extends _MessageTemplate implements IMessageTemplate {
	
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = LogManager.getLogger();

	// Merge properties and extra properties
	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(MessageTemplate._PropertyKeys);


	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
	}

	@Override
	public void onEntityModification() {
		super.onEntityModification();
	}

	/**
	 * Custom validation.
	 */
	@Override
	public void validateForSave(ValidationResult result) {

		if ((result instanceof ish.validation.ValidationResult) && ((ish.validation.ValidationResult)result).isValidated(this, MessageTemplate.class)) {
			return;
		}
		
		super.validateForSave(result);
		
		if (getName() == null) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(
					this, NAME.getName(), "Message template must have a name."));
		}

	}

	@Override
	public void validateForDelete(ValidationResult result) {
		super.validateForDelete(result);
		// The failure is added after the superclass checks whatever their outcome; the logged
		// Exception only captures the caller's stack.
		result.addFailure(
					ish.validation.ValidationFailure.validationFailure(
							this, NAME.getName(), "Message templates may not be deleted."));
			logger.error("Message templates may not be deleted.", new Exception());
	}		
}
