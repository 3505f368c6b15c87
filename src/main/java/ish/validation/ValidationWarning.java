package ish.validation;

/**
 * A problem of one property that is shown to the user but does not stop the record being saved.
 */
public class ValidationWarning extends ValidationFailure {

	private static final long serialVersionUID = 1L;

	protected ValidationWarning(Object source, String property, Object error) {
		super(source, property, error);
	}

	public static ValidationWarning validationWarning(Object source, String property, Object error) {
		return new ValidationWarning(source, property, error);
	}
}
