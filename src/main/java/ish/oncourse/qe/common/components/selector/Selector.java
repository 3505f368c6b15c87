package ish.oncourse.qe.common.components.selector;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;

/**
 * 
 * Selection tool which manages {@link Selectable} items and mark them as
 * "selected" fired with {@link java.beans.PropertyChangeEvent}.
 * 
 */
public class Selector {
    /**
     * Events carry the previously and newly selected Selectable as old and new values.
     */
    public static final String PROPERTY_selected = "selected";

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    private Selectable selected = null;

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Bind this component to be selected when it is clicked or focused.
     * 
     * @param line
     */
    public void register(Selectable line) {
        // Each listener is bound to its own item, so a click or focus gain selects exactly that
        // item.
        line.setSelectableListener(new SelectionLineListener(line));
    }

    /**
     * Getter of currently selected item.
     */
    public Selectable getSelected() {
        return selected;
    }

    /**
     * Setter of currently selected item.
     * 
     * @param line
     */
    public void setSelected(Selectable line) {
        Selectable old = selected;
        // Items are updated before the event fires, so listeners see the old item already
        // deselected and the new one selected.
        selected = line;
        changeSelection(old, line);

        // Reselecting the same item fires nothing, because equal non-null values are skipped.
        // Setting null while already null still fires.
        propertyChangeSupport.firePropertyChange(PROPERTY_selected, old, selected);

    }

    private void changeSelection(Selectable oldLine, Selectable newLine) {
        // Reselecting the same item makes no setSelected calls, so it does not refire its own
        // property change.
        if (oldLine != newLine) {
            if (oldLine != null) {
                // The old item is deselected before the new one is selected.
                oldLine.setSelected(false);
            }
            if (newLine != null) {
                newLine.setSelected(true);
            }
        }

    }

    /**
     * 
     * Listener which manages selection for specific {@link Selectable}
     * component if it's connected to enclosing {@link Selector}.
     * 
     */
    class SelectionLineListener extends MouseAdapter implements SelectionListener {
        private Selectable line;

        SelectionLineListener(Selectable line) {
            this.line = line;
        }

        private void select(ComponentEvent e) {
            Component component = e.getComponent();
            // Disabled components cannot be selected by click or focus.
            if (component.isEnabled()) {
                setSelected(line);
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            select(e);
        }

        // selects only when the opposite component is absent or belongs to a window
        @Override
        public void focusGained(FocusEvent e) {
            Component oppositeComponent = e.getOppositeComponent();
            if (oppositeComponent == null || SwingUtilities.windowForComponent(oppositeComponent) != null) {
                select(e);
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Losing focus keeps the selection; only selecting another item replaces it.
            return;
        }

    }
}
