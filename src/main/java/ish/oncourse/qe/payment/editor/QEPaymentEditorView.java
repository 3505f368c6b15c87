/*
 * Builds the payment editor panel: a title, a payment-method combo, a right-aligned money field
 * with a padlock edit button, a cheque panel that starts hidden, a payer combo and a message
 * label, all in a four-column MigLayout. The panel only creates and exposes these components; the
 * mediator attaches the listeners and decides what is visible.
 */
package ish.oncourse.qe.payment.editor;

import ish.oncourse.IconStore;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.common.components.PropertyListCellRenderer;
import ish.oncourse.qe.core.AbstractRightView;
import ish.util.MoneyFormatterWithThousandsDelimeter;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class QEPaymentEditorView extends AbstractRightView {
	
	/**
	 * The mediator puts this text into the message label when card processing is not licensed.
	 */
	public static final String CC_NO_LICENSE_MESSAGE = "Real time credit card processing would be available here with a support contract from ish";
	
	private JLabel labelTitle = new JLabel("PAYMENT");
	private LabelledComboBox comboBoxTypes = new LabelledComboBox();
	private LabelledTextField fieldAmount = new LabelledTextField();
	private JButton editButton = new JButton();
	/**
	 * The default message, shown by the mediator only for credit-card methods.
	 */
	private JLabel labelMessage = new JLabel("Credit card details will be collected after you click Save.");
	private ChequePanel chequePanel;
	private LabelledComboBox payerComboBox = new LabelledComboBox();

	public QEPaymentEditorView() {
		super();
		init();
	}

	private void init() {

		chequePanel = new ChequePanel();
		getChequePanel().setVisible(false);

		getComboBoxTypes().setLabelText("Method");

		// Formats and parses the amount as money with thousands delimiters.
		fieldAmount.setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance(false, false));
		fieldAmount.setLabelText("Amount");
		fieldAmount.setHorizontalAlignment(SwingConstants.RIGHT);
		fieldAmount.getLabelContainer().getLabel().setHorizontalAlignment(SwingConstants.RIGHT);
		
		// The button is drawn as a bare icon with a hand cursor and never takes focus; the
		// mediator swaps the closed and open padlock icons as edit permission changes.
		editButton.setBorderPainted(false);
		editButton.setFocusable(false);
		editButton.setContentAreaFilled(false);
		editButton.setIcon(IconStore.PADLOCK_CLOSED);
		editButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		

		// The four columns hold the method combo, a 120-wide right-aligned amount, a 20-wide
		// button column and a growing cheque panel; "wrap 4" starts a new row after every fourth
		// component.
		setLayout(new MigLayout("wrap 4", "20[fill]10[120, fill, right]0[20][grow,fill]20", "0[top]0"));
		
		getPayerComboBox().setLabelText("Payer");
		getPayerComboBox().setRenderer(PropertyListCellRenderer.valueOf("name"));
		
		StylingUtils.stylingTitleLabel(getLabelTitle());
		add(getLabelTitle(), "gaptop 20, gapbottom 10, span 4");
		add(getComboBoxTypes().getComponent());
		add(fieldAmount.getComponent());
		add(editButton);
		// The cheque panel takes the fourth column and ends the row; the payer then spans the
		// first two columns of the next row.
		add(chequePanel, "wrap");
		add(payerComboBox.getComponent(), "span 2, wrap");
		add(getLabelMessage(), "gaptop 20, gapbottom 20, span 3");
	}

	public JLabel getLabelTitle() {
		return labelTitle;
	}

	public LabelledComboBox getComboBoxTypes() {
		return comboBoxTypes;
	}

	public LabelledTextField getFieldAmount() {
		return fieldAmount;
	}

	public JButton getEditButton() {
		return editButton;
	}

	public JLabel getLabelMessage() {
		return labelMessage;
	}

	public ChequePanel getChequePanel() {
		return chequePanel;
	}

	public LabelledComboBox getPayerComboBox() {
		return payerComboBox;
	}

	public static class PaymentTypeListCellRenderer extends PropertyListCellRenderer {

		public static final String NO_PAYMENT = "No payment";

		@Override
		protected Object getCellTitle(Object value) {
			if (value == null)
				return NO_PAYMENT;
			return super.getCellTitle(value);
		}

		/**
		 * The factory sets the property path that the parent renderer reads; the mediator passes
		 * "name".
		 */
		public static PaymentTypeListCellRenderer valueOf(String propertyPath) {
			PaymentTypeListCellRenderer result = new PaymentTypeListCellRenderer();
			result.setPropertyPath(propertyPath);
			return result;
		}

	}

}
