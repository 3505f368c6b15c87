/*
 * A text field that wraps itself in a LabelContainer, so the panel returned by getComponent, not
 * the field, is what goes into a layout. The caption, validation icons and tooltip, validation key
 * and alignment are all delegated to that container, which callers can also reach directly.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.core.QEValidationFailure;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class LabelledTextField extends TextField implements Validatable, Labelled, CustomComponent {

	private LabelContainer labelContainer;

	public LabelledTextField() {
		this(LabelContainer.Alignment.bottom);
	}

	public LabelledTextField(LabelContainer.Alignment alignment) {
		this(alignment, null);
	}

	public LabelledTextField(LabelContainer.Alignment alignment, String rowConstraints) {
		super();
		// Creating the container places this field in the container's panel, with the caption
		// label after it when the alignment is bottom.
		labelContainer = new LabelContainer(this, alignment, rowConstraints);
	}

	/**
	 * The icon is only stored in the container; it shows on the next setFailure that is a warning,
	 * and setErrorIcon likewise for errors.
	 */
	public void setWarningIcon(ImageIcon warningIcon) {
		labelContainer.setWarningIcon(warningIcon);
	}

	public void setErrorIcon(ImageIcon errorIcon) {
		labelContainer.setErrorIcon(errorIcon);
	}

	@Override
	public void setLabelText(String text) {
		labelContainer.setLabelText(text);
	}

	@Override
	public String getLabelText() {
		return labelContainer.getLabelText();
	}

	@Override
	public void clearValidation() {
		labelContainer.clearValidation();
	}

	@Override
	public void setFailure(QEValidationFailure failure) {
		labelContainer.setFailure(failure);
	}

	/**
	 * Gives callers the container itself, for example to reach its caption label or change its row
	 * constraints.
	 */
	public LabelContainer getLabelContainer() {
		return labelContainer;
	}

	@Override
	public JComponent getComponent() {
		return labelContainer.getComponent();
	}

	public LabelContainer.Alignment getAlignment() {
		return labelContainer.getAlignment();
	}

	/**
	 * Rebuilds the container's panel and label, so getComponent returns a new panel afterwards and
	 * a parent holding the earlier panel keeps it empty.
	 */
	public void setAlignment(LabelContainer.Alignment alignment) {
		labelContainer.setAlignment(alignment);
	}

	@Override
	public void setValidationKey(Object key) {
		labelContainer.setValidationKey(key);
	}

	@Override
	public Object getValidationKey() {
		return labelContainer.getValidationKey();
	}

}
