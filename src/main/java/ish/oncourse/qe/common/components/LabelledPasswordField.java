/*
 * A password field that wraps itself in a LabelContainer, so the panel returned by getComponent,
 * not the field, is what goes into a layout. The caption, validation icon and tooltip, validation
 * key and alignment all live in that container and are reached through it.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.core.QEValidationFailure;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

public class LabelledPasswordField extends JPasswordField implements Validatable, Labelled, CustomComponent {

    private LabelContainer labelContainer;

    public LabelledPasswordField() {
        this(LabelContainer.Alignment.bottom);
    }

    public LabelledPasswordField(LabelContainer.Alignment alignment) {
        this(alignment, null);
    }

    public LabelledPasswordField(LabelContainer.Alignment alignment, String rowConstraints) {
        // Creating the container places this field in the container's panel, with the caption
        // label after it when the alignment is bottom.
        labelContainer = new LabelContainer(this, alignment, rowConstraints);
    }

    @Override
    public JComponent getComponent() {
        return labelContainer.getComponent();
    }

    @Override
    public void setLabelText(String text) {
        labelContainer.setLabelText(text);
    }

    @Override
    public String getLabelText() {
        return labelContainer.getLabelText();
    }

    /**
     * Reports the container's alignment; this field keeps none of its own.
     */
    public LabelContainer.Alignment getAlignment() {
        return labelContainer.getAlignment();
    }

    /**
     * Rebuilds the container's panel and label, so getComponent returns a new panel afterwards, a
     * parent holding the earlier panel keeps it empty, and the new label starts with no caption.
     */
    public void setAlignment(LabelContainer.Alignment alignment) {
        labelContainer.setAlignment(alignment);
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
    public void setValidationKey(Object key) {
        labelContainer.setValidationKey(key);
    }

    @Override
    public Object getValidationKey() {
        return labelContainer.getValidationKey();
    }
}
