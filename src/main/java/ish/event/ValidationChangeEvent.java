package ish.event;

import ish.validation.ValidationResult;

/**
 * Carries a new ValidationResult as its value, so components can show the failures for their key.
 */
public class ValidationChangeEvent extends CustomEvent {
	private static final long serialVersionUID = 1L;

	public ValidationChangeEvent(Object source, ValidationResult result) {
		super(source, null, result);
	}
}
