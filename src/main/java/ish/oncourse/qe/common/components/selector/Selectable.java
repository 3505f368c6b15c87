package ish.oncourse.qe.common.components.selector;

import javax.swing.JComponent;

public interface Selectable {
    /**
     * Property name implementations fire when their selection changes; it is the same string as
     * Selector.PROPERTY_selected.
     */
    public static final String PROPERTY_selected = "selected";

    void setSelectableListener(SelectionListener selectableListener);

    void setSelected(boolean selected);

    boolean isSelected();

    /**
     * @return A swing component which will participate in selection. Can
     * be different from object implementing this interface, like
     * component containing a few selectable components. 
     */
    JComponent getSelectableComponent();
}
