/*
 * Form for a payment out. It has a payee lookup, the payment method, status, amount, account,
 * payment and banking dates, an amount-left label, card refund details, private notes and a credit
 * note list. The list is built one of two ways depending on controller.isNewRecord(). A new
 * payment lists Invoice rows from the controller's INVOICES key, with a selection column and a
 * paying column. An existing payment lists its PaymentOutLine records with date, number and
 * amount. hidemode 3 makes hidden components take no space.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.entity.PaymentOutEditController;
import ish.oncourse.view.financial.RefundCreditCardDetails;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.PaymentTypeComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.Dimension;

import net.miginfocom.swing.MigLayout;

/**
 * A payment out (a refund to a contact): payee, method, amount, the card payment refunded, and
 * the credit notes it pays; for a new payment the credit notes are picked in the list.
 */
public class PaymentOutView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The suppressions cover the raw SubrecordList and PersistentObjectTableModel, whose row type
	 * is either Invoice or PaymentOutLine depending on the branch below.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public PaymentOutView(EditController<?> controller) {
		super(controller);

		ClairvoyanceField<Contact> payee = new ClairvoyanceField<Contact>(Contact.class);
		payee.setLabelText("Payment to");
		payee.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		payee.setPropertyKey(PaymentOut.PAYEE.getName());

		PaymentTypeComponent method = new PaymentTypeComponent();

		TextFieldWithLabel status = new TextFieldWithLabel("Status", PaymentOut.STATUS.getName());
		status.setEnabled(false);
		status.setUseChoicesKeyForDisplay(true);

		TextFieldWithLabel amount = new TextFieldWithLabel("Amount", PaymentOut.AMOUNT.getName());
		amount.setAlignsTextRight(true);

		ComboBox account = new ComboBox();
		account.setLabelText("Account");
		account.setPropertyKey(PaymentOut.ACCOUNT_OUT.getName());

		// Total owing is read through the payee with the plain string key total_owing, not a
		// generated property constant.
		TextFieldWithLabel totalOwing = new TextFieldWithLabel("Total owing", PaymentOut.PAYEE.dot("total_owing").getName());
		totalOwing.setEnabled(false);

		TextFieldWithLabel datePaid = new TextFieldWithLabel("Date paid", PaymentOut.DATE_PAID.getName());
		TextFieldWithLabel dateBanked = new TextFieldWithLabel("Date banked", PaymentOut.BANKING.dot(Banking.SETTLEMENT_DATE).getName());
		dateBanked.setEnabled(false);

		LabelComponent amountLeft = new LabelComponent();
		amountLeft.setPropertyKey(PaymentOutEditController.AMOUNT_LEFT_PROPERTY);

		RefundCreditCardDetails cardDetails = new RefundCreditCardDetails(controller);

		TextAreaWithLabel notes = new TextAreaWithLabel();
		notes.setLabelText("Private notes");
		notes.setPropertyKey(PaymentOut.PRIVATE_NOTES.getName());

		SubrecordList lines = new SubrecordList(KeyCode.PAYMENT_OUT);
		if (controller.isNewRecord()) {
			PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(Invoice.class);
			// The selection column (key is_selected, empty header) and the Paying column use plain
			// string keys rather than Invoice property constants.
			model.addColumn(new PersistentObjectTableColumn("is_selected", ""));
			model.addColumn(new PersistentObjectTableColumn(Invoice.INVOICE_DATE.getName(), "Date"));
			model.addColumn(new PersistentObjectTableColumn(Invoice.INVOICE_NUMBER.getName(), "Credit note #"));
			model.addColumn(new PersistentObjectTableColumn(Invoice.AMOUNT_OWING.getName(), "Owing"));
			model.addColumn(new PersistentObjectTableColumn("invoice_to_be_paid_property", "Paying"));
			lines.setObjectClass(Invoice.class);
			// New payments read rows from the controller's INVOICES key. The existing-record
			// branch reads the payment's PAYMENT_OUT_LINES instead.
			lines.setPropertyKey(PaymentOutEditController.INVOICES);
			lines.setTableModel(new PersistentObjectTableModel(model));
			// Only the new-record branch sets a select-record action, the literal string
			// SELECT_RECORD_ACTION.
			lines.setSelectRecordAction("SELECT_RECORD_ACTION");
		} else {
			PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(PaymentOutLine.class);
			model.addColumn(new PersistentObjectTableColumn(PaymentOutLine.INVOICE.dot(Invoice.INVOICE_DATE).getName(), "Date"));
			model.addColumn(new PersistentObjectTableColumn(PaymentOutLine.INVOICE.dot(Invoice.INVOICE_NUMBER).getName(), "Credit note #"));
			model.addColumn(new PersistentObjectTableColumn(PaymentOutLine.AMOUNT.getName(), "Amount"));
			lines.setObjectClass(PaymentOutLine.class);
			lines.setPropertyKey(PaymentOut.PAYMENT_OUT_LINES.getName());
			lines.setTableModel(new PersistentObjectTableModel(model));
		}
		lines.setLabelText("Credit notes");
		// Both branches get empty strings for the add and remove actions.
		lines.setAddButtonAction("");
		lines.setRemoveButtonAction("");

		setMinimumSize(new Dimension(550, 500));
		// Three equal growing columns and seven rows. Row one is payee and total owing, row two is
		// method and status, and row three is amount, account and date paid. Row four is date
		// banked and amount left. Card details, notes and the credit note list each take a full
		// row, and the last row takes any extra height.
		setLayout(new MigLayout("wrap 3, hidemode 3", "[grow, fill][grow, fill][grow, fill]", "[][][][][][][grow, fill]"));
		add(payee, "span 2");
		add(totalOwing);
		add(method, "span 2, grow");
		add(status);
		add(amount);
		add(account);
		add(datePaid);
		add(dateBanked);
		add(amountLeft, "span 2");
		add(cardDetails, "span 3, growx");
		add(notes, "span 3");
		add(lines, "span 3");
	}
}
