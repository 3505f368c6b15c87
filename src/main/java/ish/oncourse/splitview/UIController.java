package ish.oncourse.splitview;

import ish.validation.ValidationResult;

/**
 * A controller whose view can be shown in the details side of a split view.
 */
public interface UIController {

	AbstractUIView getView();

	void refresh();

	ValidationResult performValidation();

	void dispose();
}
