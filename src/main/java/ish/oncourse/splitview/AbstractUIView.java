/*
 * Base panel for split-view panes that keeps a list of registered Validatable fields and the last
 * ValidationResult handed to it. updateValidation pushes that result onto the fields, so
 * setValidationResult has to come first. Each call either clears each field or gives it a failure,
 * so no earlier failure lingers.
 */
package ish.oncourse.splitview;

import ish.oncourse.qe.common.components.Validatable;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Base of the split view panes. Registered fields show the failures of the last validation result
 * whose property equals their validation key.
 */
public abstract class AbstractUIView extends JPanel {

	protected List<Validatable> validatableFields = new ArrayList<>();
	protected ValidationResult validationResult;

	protected abstract void init();

	public void refresh() {
		revalidate();
		repaint();
	}

	public void registerValidatableField(Validatable field) {
		validatableFields.add(field);
	}

	public void clearValidatableFields() {
		validatableFields.clear();
	}

	public void setValidationResult(ValidationResult validationResult) {
		this.validationResult = validationResult;
	}

	public void updateValidation() {
		for (Validatable field : validatableFields) {
			ValidationFailure failure = null;
			// When no result has been set yet, every field is cleared.
			if (validationResult != null) {
				for (Object f : validationResult.getFailures()) {
					// Only the first failure whose property equals the field's key is shown; later
					// failures for the same key are skipped.
					if (((ValidationFailure) f).getProperty().equals(field.getValidationKey())) {
						failure = (ValidationFailure) f;
						break;
					}
				}
			}
			if (failure == null) {
				field.clearValidation();
			} else {
				// The failure's error is cast to String, so it must hold text.
				field.setFailure(QEValidationFailure.valueOf(failure.getProperty(), (String) failure.getError(), true));
			}
		}
	}
}
