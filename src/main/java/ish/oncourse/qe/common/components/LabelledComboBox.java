/*
 * A combo box that wraps itself in a LabelContainer, so the panel returned by getComponent, not
 * the combo box, is what goes into a layout. Caption text, the validation icon and tooltip, the
 * validation key and alignment are all delegated to that container.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.core.QEValidationFailure;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class LabelledComboBox extends JComboBox implements Validatable, Labelled, CustomComponent {

    private LabelContainer labelContainer;

    public LabelledComboBox() {
        this(LabelContainer.Alignment.bottom);
    }

    public LabelledComboBox(LabelContainer.Alignment alignment) {
        this(alignment, null);
    }

    public LabelledComboBox(LabelContainer.Alignment alignment, String rowConstraints) {
        // Creating the container puts this combo box inside the container's panel, followed by the
        // caption label for the default bottom alignment.
        labelContainer = new LabelContainer(this, alignment, rowConstraints);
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
     * Rebuilds the container's panel and label, so getComponent returns a new panel afterwards, a
     * parent holding the earlier panel keeps it empty, and the new label starts with no caption.
     */
    public void setAlignment(LabelContainer.Alignment alignment) {
        labelContainer.setAlignment(alignment);
    }
}
