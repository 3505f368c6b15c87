/*
 * A prompt text field that shows its validation state. setFailure marks the field invalid, shows
 * the failure description as its tooltip and repaints, so paintComponent draws the wrong-input
 * icon in the right inset. clearValidation reverses this by restoring validity, emptying the
 * tooltip and repainting.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.core.QEValidationFailure;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * Text field which implements {@link Validatable}.
 */
public class ValidatablePromptTextField extends PromptTextField {

    private boolean valid = true;

    public ValidatablePromptTextField() {
        super();
        // The UI is set before the border is wrapped, so getBorder returns the border that comes
        // with this UI.
        setUI(new BasicTextFieldUI());
        // reserve room on the right for the invalid-input icon
        setBorder(BorderFactory.createCompoundBorder(
                getBorder(),
                BorderFactory.createEmptyBorder(0, 0, 0, Constants.WRONG_INPUT_ICON.getIconWidth())));
    }

    @Override
    public Insets getMargin() {
        return super.getMargin();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!valid) {
            int rightInset = getInsets().right;
            int topInset = getInsets().top;
            Image image = Constants.WRONG_INPUT_ICON.getImage();
            // The icon's x is the width minus the whole right inset, which includes the icon-wide
            // padding: a width of 200 with a right inset of 20 puts it at x 180.
            g.drawImage(image, getWidth() - rightInset, topInset, this);
        }
    }

    @Override
    public void clearValidation() {
        this.valid = true;
        setToolTipText("");
        repaint();
    }

    @Override
    public void setFailure(QEValidationFailure failure) {
        this.valid = false;
        // The failure must be non-null, because its description is read here.
        setToolTipText(failure.getDescription());
        repaint();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
