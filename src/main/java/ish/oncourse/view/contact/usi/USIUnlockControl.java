/*
 * Draws a closed padlock at the right end of a disabled field for a student whose USI is verified,
 * and turns a single click on it into an action for the supplied listener. isVisible decides when
 * the padlock applies and getIconRectangle places it. paint and processEvent both use that
 * rectangle, so the drawn icon and the clickable area always match. Built through valueOf with the
 * field, the contact and the listener.
 */
package ish.oncourse.view.contact.usi;

import ish.common.types.UsiStatus;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.Contact;
import ish.view.components.AdditionalControl;
import ish.view.components.TextFieldWithLabel;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

/**
 *the unlock indicator which invokes USIEditView to verify contact usi.
 *
 */
public class USIUnlockControl implements AdditionalControl {

	private ActionListener actionListener;
	
	private Contact contact;

	private TextFieldWithLabel textFieldWithLabel;	

	private final static ImageIcon LOCK_ICON = IconStore.PADLOCK_CLOSED;

	@Override
	public boolean isVisible() {
		// Because of the && order, getStudent is only read for contacts that are students.
		return !textFieldWithLabel.isEnabled() && contact.getIsStudent() && contact.getStudent().getUsiStatus() == UsiStatus.VERIFIED;
	}
		
	public Rectangle getIconRectangle() {
		int fieldWidth = textFieldWithLabel.getComponent().getWidth();
		int fieldHeight = textFieldWithLabel.getComponent().getHeight();
		int iconWidth = LOCK_ICON.getIconWidth();
		int iconHeight = LOCK_ICON.getIconHeight();
		// The icon is right-aligned with a 5 px margin and centred vertically. For example, a
		// 200×24 field and a 16×16 icon give x 179 and y 4.
		return new Rectangle(fieldWidth - iconWidth - 5, (fieldHeight - iconHeight) / 2, iconWidth, iconHeight);
	}

	@Override
	public void paint(Graphics g) {
		Rectangle iconRectangle = getIconRectangle();
		g.drawImage(LOCK_ICON.getImage(), iconRectangle.x, iconRectangle.y, iconRectangle.width, iconRectangle.height, null);
	}

	@Override
	public void processEvent(AWTEvent e) {
		if (e instanceof MouseEvent) {
			MouseEvent me = ((MouseEvent)e);
			if (me.getID() == MouseEvent.MOUSE_CLICKED) {
				// Only a single click inside the icon fires the action, whose source is the field
				// and whose command is "usiEditOpen". The event is consumed so that the field does
				// not also handle it.
				if (me.getClickCount() == 1 && getIconRectangle().contains(((MouseEvent) e).getPoint())) {
					actionListener.actionPerformed(new ActionEvent(textFieldWithLabel, ActionEvent.ACTION_PERFORMED, "usiEditOpen"));
					me.consume();
				}
			}
		}
	}

	public static USIUnlockControl valueOf(TextFieldWithLabel textFieldWithLabel, Contact contact, ActionListener actionListener) {
		USIUnlockControl usiUnlockControl = new USIUnlockControl();
		usiUnlockControl.textFieldWithLabel = textFieldWithLabel;
		usiUnlockControl.actionListener = actionListener;
		usiUnlockControl.contact = contact;
		return usiUnlockControl;
	}
}
