/*
 * Builds the entry row for a new other charge: the parent's editors for name, price, account and
 * tax, an Add button in the Total column and an empty filler. The row has no total figure. A click
 * on the button goes to the single mouse listener set through addButtonMouseListener.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.InlineButton;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * The empty line under the items where a new other charge is typed (name, price, account, tax) and
 * added with its button.
 */
public class QENewOtherChargeLine extends AbstractOtherChargeLine {

	public static final String ADD_BUTTON_TEXT = "Add";

	private InlineButton addButton;
	private JLabel filler;
	private MouseListener buttonMouseListener;

	public QENewOtherChargeLine() {
		init();
	}

	@Override
	protected void init() {
		super.init();
		// Bold 11-point text and a hand cursor; the button is not focusable, so only the mouse
		// reaches it.
		addButton = new InlineButton();
		addButton.setText(ADD_BUTTON_TEXT);
		addButton.setName(BUTTON_KEY);
		addButton.setFont(addButton.getFont().deriveFont(Font.BOLD, 11f));
		addButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		addButton.setFocusable(false);
		filler = new JLabel();
	}

	/**
	 * Only one listener is kept; a new one replaces the old.
	 */
	public void addButtonMouseListener(MouseListener listener) {
		// The old listener is removed first, so a second call does not leave both reacting to
		// clicks.
		if (buttonMouseListener != null) {
			addButton.removeMouseListener(buttonMouseListener);
		}
		buttonMouseListener = listener;
		addButton.addMouseListener(listener);
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<>(6);
		components.add(new QEComponentContainer(getName(), "al left"));
		components.add(new QEComponentContainer(getPriceAmount(), "al right, gapright 15"));
		components.add(new QEComponentContainer(getComboBoxAccount(), "al right"));
		components.add(new QEComponentContainer(getComboBoxTax(), "al right, gapright 5"));
		components.add(new QEComponentContainer(addButton, "al right, wmin 40"));
		// The filler takes the sixth cell, where an existing charge has its delete button, and
		// ends the row with wrap.
		components.add(new QEComponentContainer(filler, "wrap"));
		return components;
	}
}
