package ish.validation;

import org.apache.cayenne.validation.BeanValidationFailure;

/**
 * A failure of one property of an object (a record or a controller). A record with failures cannot be saved.
 */
public class ValidationFailure extends BeanValidationFailure {

	private static final long serialVersionUID = 1L;

	public ValidationFailure(Object source, String property, Object error) {
		super(source, property, error);
	}

	public static ValidationFailure validationFailure(Object source, String property, Object error) {
		return new ValidationFailure(source, property, error);
	}
}
