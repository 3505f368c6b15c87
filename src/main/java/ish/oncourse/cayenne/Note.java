/*
 * Note entity that fills in its timestamp and author when created and handles blank note text at
 * save time.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Note;
import ish.oncourse.controller.LoginController;

import java.util.Date;
import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

public class Note extends _Note {

	private static final long serialVersionUID = 1L;

	// Merge properties and extra properties
	public static final Set<String> allPropertyKeys = Note._PropertyKeys;
	
	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		// Only values still unset are filled, so a timestamp or user given beforehand is kept.
		if(getTimestamp() == null)
			setTimestamp(new Date());
		if(getSystemUser() == null)
			setSystemUser(LoginController.getCurrentUser());
	}

	/**
	 * Custom validation.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		// Text that is null, empty or only whitespace counts as blank.
		if (StringUtils.trimToNull(getNote()) == null) {
			// A new blank note is deleted from the context instead of failing; an existing note
			// gets a failure, so saved notes cannot be emptied.
			if (isNewRecord()) {
				getContext().deleteObjects(this);
			} else {
				result.addFailure(ish.validation.ValidationFailure.validationFailure(
						this, NOTE.getName(), "Note should not be empty"));
			}
		}
		super.validateForSave(result);
	}

}
