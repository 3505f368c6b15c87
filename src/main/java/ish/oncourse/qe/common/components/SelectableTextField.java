/*
 * A validating prompt text field that commits its value on every valid edit and reports selection
 * through a "selected" property change. Unlike the selectable label, its appearance does not
 * change when it is selected.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.SelectionListener;
import ish.util.DefaultFormatter;

import javax.swing.JComponent;

public class SelectableTextField extends ValidatablePromptTextField implements Selectable {

    private boolean selected = false;

    public SelectableTextField() {
        // The searches listen to this field's value, so it is committed with each keystroke.
        DefaultFormatter formatter = new DefaultFormatter();
        formatter.setCommitsOnValidEdit(true);
        setTextFormatter(formatter);
    }

    @Override
    public void setSelectableListener(SelectionListener selectableListener) {
        // Mouse events reach the listener through getComponent and through this field, and focus
        // events through this field, so a click or focus can select it.
        getComponent().addMouseListener(selectableListener);
        addMouseListener(selectableListener);
        addFocusListener(selectableListener);
    }

    @Override
    public void setSelected(boolean selected) {
        boolean old = this.selected;
        this.selected = selected;
        // Nothing is repainted here; selection is reported only through the property change.
        firePropertyChange(PROPERTY_selected, old, selected);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public JComponent getSelectableComponent() {
        return getComponent();
    }
}
