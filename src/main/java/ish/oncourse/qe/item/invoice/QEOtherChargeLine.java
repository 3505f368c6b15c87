/*
 * Shows one existing other charge as an editable row of the invoice table: the parent's editors
 * for name, price, account and tax, a read-only total inc tax and a delete button with a trash
 * icon. The caller sets the InvoiceLine, and update copies it into the fields. The delete button
 * carries at most one action listener at a time.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.Constants;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.util.MoneyFormatter;
import ish.view.components.Button;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * An other charge of the invoice, editable: name, price (ex tax), account, tax, its total and a
 * delete button.
 */
public class QEOtherChargeLine extends AbstractOtherChargeLine {

	/**
	 * The other charge shown; update reads it, so it must be set before update is called.
	 */
	private InvoiceLine value;
	private LabelledText totalAmount;
	private Button deleteButton;
	private ActionListener buttonActionListener;

	public QEOtherChargeLine() {
		init();
	}

	@Override
	protected void init() {
		super.init();
		// Read-only money figure, right-aligned under the Total column.
		totalAmount = new LabelledText();
		totalAmount.setFocusable(false);
		totalAmount.setTextFormatter(MoneyFormatter.getInstance());
		totalAmount.setHorizontalAlignment(SwingConstants.RIGHT);

		deleteButton = new Button();
		deleteButton.setIcon(Constants.TRASH);
		deleteButton.setRolloverIcon(Constants.TRASH_HOVER);
		deleteButton.setPressedIcon(Constants.TRASH_PRESSED);
		// No text and no painted border or fill, so only the trash icon shows, and it switches
		// icons on hover and press.
		deleteButton.setLabelText(null);
		deleteButton.setPropertyKey(BUTTON_KEY);
		deleteButton.setName(BUTTON_KEY);
		deleteButton.setBorderPainted(false);
		deleteButton.setContentAreaFilled(false);
		deleteButton.setFocusable(false);
	}

	public InvoiceLine getValue() {
		return value;
	}

	public void setValue(InvoiceLine value) {
		this.value = value;
	}

	public LabelledText getTotalAmount() {
		return totalAmount;
	}

	/**
	 * Fills the fields from the other charge. Listeners are expected to be off while this runs.
	 */
	@Override
	public void update() {
		super.update();
		getName().setValue(value.getTitle());
		// The price field shows the price each ex tax, while the total shows the final price to
		// pay inc tax.
		getPriceAmount().setValue(value.getPriceEachExTax());
		getComboBoxAccount().setSelectedItem(value.getAccount());
		getComboBoxTax().setSelectedItem(value.getTax_2());
		totalAmount.setValue(value.getFinalPriceToPayIncTax());
	}

	public void addButtonActionListener(ActionListener listener) {
		// The earlier listener is removed first, so at most one is attached.
		removeButtonActionListener();
		buttonActionListener = listener;
		deleteButton.addActionListener(listener);
	}

	public void removeButtonActionListener() {
		if (buttonActionListener != null) {
			deleteButton.removeActionListener(buttonActionListener);
			// Cleared so that a repeated call does nothing.
			buttonActionListener = null;
		}
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<>(6);
		components.add(new QEComponentContainer(getName(), "al left"));
		components.add(new QEComponentContainer(getPriceAmount(), "al right, gapright 15"));
		components.add(new QEComponentContainer(getComboBoxAccount(), "al right"));
		components.add(new QEComponentContainer(getComboBoxTax(), "al right, gapright 5"));
		components.add(new QEComponentContainer(totalAmount.getComponent(), "al right"));
		// The delete button's width is fixed at 20, and it ends the row.
		components.add(new QEComponentContainer(deleteButton, "wmin 20, wmax 20, al right, wrap"));
		return components;
	}
}
