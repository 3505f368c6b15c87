package ish.view.components;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JFormattedTextField;

/**
 * The text field of a {@link TextFieldWithLabel}; it can carry an {@link AdditionalControl}, which
 * is drawn over the field while visible and gets the field's mouse events first.
 */
public class TextFieldWithIcon extends JFormattedTextField {
	private static final long serialVersionUID = 1L;

	private AdditionalControl additionalControl;

	public void setAdditionalControl(AdditionalControl additionalControl) {
		this.additionalControl = additionalControl;
		repaint();
	}

	public AdditionalControl getAdditionalControl() {
		return additionalControl;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (additionalControl != null && additionalControl.isVisible()) {
			additionalControl.paint(g);
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (additionalControl != null && additionalControl.isVisible()) {
			additionalControl.processEvent(e);
			if (e.isConsumed()) {
				return;
			}
		}
		super.processMouseEvent(e);
	}
}
