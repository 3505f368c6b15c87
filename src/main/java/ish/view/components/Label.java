package ish.view.components;

import ish.validation.ValidationFailure;
import ish.validation.ValidationWarning;
import ish.view.StyleManager;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Caption label of a component. It also shows the component's validation message: a failure in
 * red, a warning in blue, in place of the caption.
 */
public class Label extends JLabel {
	private static final long serialVersionUID = 1L;

	private String caption;
	private ValidationFailure validation;
	private boolean wrap = false;
	/** the colour of the caption while a validation message is shown */
	private Color normalForeground;
	private boolean hiddenBeforeValidation;

	public Label() {
		this(null);
	}

	public Label(String text) {
		super(text);
		caption = text;
		setFont(StyleManager.LabelFont);
		setForeground(Color.DARK_GRAY);
	}

	@Override
	public void setText(String text) {
		caption = text;
		updateText();
	}

	/**
	 * With wrap set, long text breaks into lines.
	 */
	public void setWrap(boolean wrap) {
		this.wrap = wrap;
		updateText();
	}

	/**
	 * No minimum width: text longer than the label's cell is cut short ("...") instead of widening it.
	 */
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(0, super.getMinimumSize().height);
	}

	public String getCaption() {
		return caption;
	}

	public ValidationFailure getValidation() {
		return validation;
	}

	/**
	 * Shows the failure's description (or the caption again for null).
	 */
	public void setValidation(ValidationFailure aValidation) {
		validation = aValidation;
		updateText();
	}

	private void updateText() {
		String description = validation == null ? null : validation.getDescription();
		if (description != null && !description.trim().isEmpty()) {
			if (normalForeground == null) {
				normalForeground = getForeground();
				hiddenBeforeValidation = !isVisible();
			}
			super.setText(description.trim());
			setForeground(((Object) validation instanceof ValidationWarning) ? Color.BLUE.darker() : Color.RED.darker());
			setVisible(true);
		} else {
			super.setText(wrap && caption != null && !caption.regionMatches(true, 0, "<html>", 0, 6) ? "<html>" + caption + "</html>" : caption);
			if (normalForeground != null) {
				setForeground(normalForeground);
				normalForeground = null;
				if (hiddenBeforeValidation) {
					setVisible(false);
				}
			}
		}
	}
}
