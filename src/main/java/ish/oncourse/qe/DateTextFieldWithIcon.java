/*
 * Extends a labelled text field into a date input that draws a calendar icon at its right edge and
 * opens a date picker popup when that icon is clicked. paintComponent draws the icon and records
 * its bounds in linkIconCoords. The mouse listeners then use those bounds to open the picker on a
 * click, and to swap in the hover icon and hand cursor as the pointer moves. The picker is created
 * on first use, and a date chosen in it is written back through setValue. The field also keeps at
 * most one extra document listener and one value-property listener, replacing the old one when a
 * new one is set.
 */
package ish.oncourse.qe;

import com.miginfocom.util.dates.DateChangeEvent;
import com.miginfocom.util.dates.DateChangeListener;

import ish.oncourse.IconStore;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.util.DateFormatter;
import ish.util.DateTimeFormatter;
import ish.util.RuntimeUtil;
import ish.util.SwingUtil;
import ish.view.components.DatePickerFrame;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicFormattedTextFieldUI;

public class DateTextFieldWithIcon extends LabelledTextField {

    /**
     * Bounds of the icon from the most recent paint that drew it. It stays null until then, so
     * clicks and hovers cannot match before the first paint.
     */
    private Rectangle linkIconCoords;
    private DatePickerFrame datePickerFrame;
    /**
     * Icon used by the next paint; onMouseMoved switches it between the normal and hover versions.
     */
    private ImageIcon currentCalendarIcon = IconStore.ICON_CALENDAR;
    private DateFormatter formatter = new DateFormatter();

    //mouse listener to listen click event on field
    private MouseListener mouseListener = new DefaultMouseListener(this);

    //mouse listener to control cursor shape
    private MouseMotionListener mouseMotionListener = new DefaultMouseMotionListener(this);

    //document listener attached to the field's document
    private DocumentListener documentListener = null;

    //property change listener for the "value" property
    private PropertyChangeListener propertyChangeListener = null;

    public DateTextFieldWithIcon() {
        // On Mac only, the field's UI delegate is replaced with the basic formatted-text-field UI.
        if (RuntimeUtil.isRunningOnMac()) {
            setUI(new BasicFormattedTextFieldUI());
        }
        setTextFormatter(formatter);
        // Field initializers, including both mouse listeners, run before this constructor body, so
        // the listeners registered here are already non-null.
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseMotionListener);
    }

    @Override
    protected void setFormatter(JFormattedTextField.AbstractFormatter format) {
        // Ignores null and any formatter that is neither a DateFormatter nor a DateTimeFormatter,
        // so the field keeps its current date formatter instead of switching to another kind.
        if (format != null && (format instanceof DateFormatter || format instanceof DateTimeFormatter)) {
            super.setFormatter(format);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The icon is drawn only while the field is enabled and editable and either holds a Date
        // or uses a date formatter; otherwise linkIconCoords keeps its previous value.
        if (this.isEnabled() && this.isEditable() && (getValue() instanceof Date || getFormatter() instanceof DateFormatter || getFormatter() instanceof DateTimeFormatter)) {

            // Draw an additional icon in the right side of the text field.
            int fieldWidth = this.getWidth();
            int fieldHeight = this.getHeight();

            int iconWidth = currentCalendarIcon.getIconWidth(), iconHeight = currentCalendarIcon.getIconHeight();
            // Places the icon 5 pixels from the right edge and centres it vertically. Trace: a
            // 200x24 field with a 16x16 icon gives x = 200 - 5 - 16 = 179 and y = 12 - 8 = 4.
            g.drawImage(currentCalendarIcon.getImage(), fieldWidth - 5 - iconWidth, (fieldHeight / 2) - (iconHeight / 2), iconWidth, iconHeight, null);

            //remember icon bounds for mouse handling
            linkIconCoords = new Rectangle(fieldWidth - 5 - iconWidth, (fieldHeight / 2) - (iconHeight / 2), iconWidth, iconHeight);
        }
    }

    /**
     * Calls when icon clicked.
     * Shows calendar.
     *
     * @param mouseEvent mouse event
     */
    protected void onMouseClicked(MouseEvent mouseEvent) {
        // Opens the picker only for a click inside the icon bounds while the field is enabled and
        // editable. The picker is preset to the current value and placed by
        // SwingUtil.getPopupLocation from the field's location and the picker's size.
        if (this.isEnabled() && this.isEditable() && linkIconCoords != null && linkIconCoords.contains(mouseEvent.getPoint())) {
            Point windowPosition = SwingUtil.getPopupLocation(new Point(getLocation()), getDatePickerFrame().getSize(), this);
            getDatePickerFrame().setSelectedDate(getValue());
            getDatePickerFrame().setLocation(windowPosition);
            getDatePickerFrame().setVisible(true);
        }
    }

    /**
     * Calls when mous moved.
     * Controls cursor view.
     *
     * @param mouseEvent mouse event
     */
    protected synchronized void onMouseMoved(MouseEvent mouseEvent) {
            // Resetting to the normal icon on every move restores it once the pointer leaves the
            // icon. The hover icon and hand cursor are then applied only while the pointer is
            // inside the recorded bounds.
            currentCalendarIcon = IconStore.ICON_CALENDAR;
        if (this.isEnabled() && this.isEditable()) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            if (linkIconCoords != null && linkIconCoords.contains(mouseEvent.getPoint()) && currentCalendarIcon != IconStore.ICON_CALENDAR_OVER) {
                currentCalendarIcon = IconStore.ICON_CALENDAR_OVER;
                this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            // Repaints so paintComponent draws the icon just chosen; when the field is disabled or
            // not editable, no repaint is requested here.
            this.repaint();
        }
    }

    protected DatePickerFrame getDatePickerFrame() {
        // The picker and its listener are created once and reused for every later click.
        if (datePickerFrame == null) {
            datePickerFrame = new DatePickerFrame();
            datePickerFrame.addDateChangeListener(new DateChangeListener() {
                public void dateRangeChanged(DateChangeEvent dateChangeEvent) {
                    // Only events whose type equals 2 apply the picker's selection and hide the
                    // picker; other event types are ignored.
                    if (dateChangeEvent.getType() == 2) {
                        // A null selection, or one equal to the current value, leaves the field
                        // unchanged, but the picker is still hidden.
                        if (datePickerFrame.getSelection() != null && !datePickerFrame.getSelection().equals(getValue())) {
                            setValue(datePickerFrame.getSelection());
                        }
                        datePickerFrame.setVisible(false);
                    }
                }
            }, false);
        }
        return datePickerFrame;
    }

    @Override
    public Date getValue() {
        // Casts whatever the formatted field holds, so only Date values or null may be stored; any
        // other value makes this throw ClassCastException.
        return (Date) super.getValue();
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
    }

    /**
     * Set and attach property listener.
     *
     * @param listener property change listener.
     */
    public void setPropertyChangeListener(PropertyChangeListener listener) {
        // The previous listener is removed first, so at most one value listener set through this
        // method is attached at a time.
        removePropertyChangeListener();
        propertyChangeListener = listener;
        addPropertyChangeListener("value", propertyChangeListener);
    }

    /**
     * Detach property listener and remove.
     */
    public void removePropertyChangeListener() {
        if (propertyChangeListener != null) {
            removePropertyChangeListener("value", propertyChangeListener);
            propertyChangeListener = null;
        }
    }

    /**
     * Set and attach document listener.
     *
     * @param listener document listener.
     */
    public void addDocumentListener(DocumentListener listener) {
        // Replaces rather than adds: the listener set earlier through this method is detached from
        // the document first.
        removeDocumentListener();
        documentListener = listener;
        getDocument().addDocumentListener(documentListener);
    }

    /**
     * Detach document listener and remove.
     */
    public void removeDocumentListener() {
        if (documentListener != null) {
            getDocument().removeDocumentListener(documentListener);
            documentListener = null;
        }
    }


    /**
     * Forwards clicks to the protected onMouseClicked hook, so a subclass can change click
     * handling by overriding that method.
     */
    protected static class DefaultMouseListener extends MouseAdapter {

        private DateTextFieldWithIcon component;

        public DefaultMouseListener(DateTextFieldWithIcon component) {
            this.component = component;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            component.onMouseClicked(e);
        }
    }

    /**
     * Forwards motion events to onMouseMoved. MouseAdapter also implements MouseMotionListener,
     * which lets this class be registered with addMouseMotionListener.
     */
    protected static class DefaultMouseMotionListener extends MouseAdapter {

        private DateTextFieldWithIcon component;

        public DefaultMouseMotionListener(DateTextFieldWithIcon component) {
            this.component = component;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            component.onMouseMoved(e);
        }
    }
}
