package ish.oncourse.splitview;

import ish.validation.ValidationResult;

/**
 * Base of the controllers of split view panes. Subclasses create their view in init.
 */
public abstract class AbstractUIController<T extends AbstractUIView> implements UIController {

	protected T view;

	protected abstract void init();

	@Override
	public T getView() {
		return view;
	}

	/**
	 * Hands the view the result of this pane's validation, so its fields show their failures.
	 */
	@Override
	public void refresh() {
		view.setValidationResult(performValidation());
		view.updateValidation();
		view.refresh();
	}

	/**
	 * @return an empty result; subclasses add their failures to it
	 */
	@Override
	public ValidationResult performValidation() {
		return new ValidationResult();
	}

	@Override
	public void dispose() {
	}
}
