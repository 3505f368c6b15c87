/*
 * A check box that wraps itself in a LabelContainer, so the panel returned by getComponent, not
 * the check box, is what goes into a layout. Validation state, the validation key and alignment
 * are all forwarded to that container.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.core.QEValidationFailure;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBox extends JCheckBox implements Validatable, CustomComponent {

	private LabelContainer labelContainer;

	public CheckBox() {
		this(LabelContainer.Alignment.bottom);
	}

	public CheckBox(LabelContainer.Alignment alignment) {
		this(alignment, null);
	}

	public CheckBox(LabelContainer.Alignment alignment, String rowConstraints) {
		// Creating the container puts this check box in the container's panel, with the caption
		// label after it when the alignment is bottom.
		labelContainer = new LabelContainer(this, alignment, rowConstraints);
	}

	@Override
	public void clearValidation() {
		labelContainer.clearValidation();
	}

	@Override
	public void setFailure(QEValidationFailure failure) {
		labelContainer.setFailure(failure);
	}

	@Override
	public JComponent getComponent() {
		return labelContainer.getComponent();
	}

	@Override
	public void setValidationKey(Object key) {
		labelContainer.setValidationKey(key);
	}

	@Override
	public Object getValidationKey() {
		return labelContainer.getValidationKey();
	}

	/**
	 * Rebuilds the container's panel, so getComponent returns a new panel afterwards and a parent
	 * holding the earlier one keeps it empty.
	 */
	public void setAlignment(LabelContainer.Alignment alignment) {
		labelContainer.setAlignment(alignment);
	}
}
