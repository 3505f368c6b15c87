/*
 * A label that can take part in selection: its selected flag decides its background, and each
 * change fires a "selected" property change carrying the old and new values. Mouse events on the
 * wrapped component are passed to the selection listener.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.SelectionListener;

import javax.swing.JComponent;

public class SelectableLabel extends Label implements Selectable {

    private boolean selected = false;

    @Override
    public void setSelectableListener(SelectionListener selectableListener) {
        getComponent().addMouseListener(selectableListener);
    }

    @Override
    public void setSelected(boolean selected) {
        boolean old = this.selected;
        this.selected = selected;
        // The background is set before the event fires, so listeners already see the new color.
        updateBackground();
        firePropertyChange(PROPERTY_selected, old, selected);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void updateBackground() {
        // The selection color overrides the superclass background; when unselected, the superclass
        // chooses the background.
        if (selected) {
            setBackground(StylingUtils.SELECTED_BACKGROUND_COLOR);
        } else {
            super.updateBackground();
        }
    }

    @Override
    public JComponent getSelectableComponent() {
        return getComponent();
    }

}
