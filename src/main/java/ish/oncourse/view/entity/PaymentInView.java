/*
 * An edit panel for an incoming payment. It shows the payer lookup, a payment-type component,
 * status and amount, account, source, dates and a credit card transaction field. All fields are
 * bound through property keys to the EditController's record. The constructor picks what the
 * invoice list holds from the controller's isNewRecord. A new payment lists Invoice rows, with a
 * selection column, under the "invoices" key. An existing payment lists its PaymentInLine rows,
 * reaching invoice data through dotted paths. The total owing field is configured but hidden.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.controller.EditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.PaymentTypeComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaymentInView extends ViewPanel {

	private static Logger logger = LogManager.getLogger();

	/**
	 * Lookup over contacts that shows last names and fills the payment's payer.
	 */
	private ClairvoyanceField<Contact> lastNameField = new ClairvoyanceField<>(Contact.class);

	private JPanel paymentGeneralPanel = new JPanel();
	private JPanel statusPanel = new JPanel();

	private ComboBox accountCombo = new ComboBox();
	private TextFieldWithLabel source = new TextFieldWithLabel();
	private TextFieldWithLabel totalOwing = new TextFieldWithLabel();
	private CheckBox email = new CheckBox();
	private TextFieldWithLabel dateCreated = new TextFieldWithLabel();
	private TextFieldWithLabel dateBankedField = new TextFieldWithLabel();
	private TextFieldWithLabel ccTransaction = new TextFieldWithLabel();

	/**
	 * The columns, key and row class of this list are only set in the constructor, after
	 * initComponents, because they depend on whether the record is new.
	 */
	private SubrecordList invoicesList = new SubrecordList<>();

	private TextFieldWithLabel amountField = new TextFieldWithLabel();
	private TextFieldWithLabel statusField = new TextFieldWithLabel();

	private PaymentTypeComponent mainView = new PaymentTypeComponent();

	public PaymentInView(EditController<?> controller) {
		super(controller);

		initComponents();
		logger.debug("registering as listener");

		// The payment-type component is added after initComponents has given this panel a
		// BorderLayout. Adding without a constraint places it in the centre, where it fills the
		// panel.
		paymentGeneralPanel.add(mainView);

		if (controller.isNewRecord()) {
			PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(Invoice.class);
			// The first column of a new payment has an empty heading and is bound to
			// "is_selected", next to the due date, number and amount owing of each invoice.
			model.addColumn(new PersistentObjectTableColumn("is_selected", ""));
			model.addColumn(new PersistentObjectTableColumn(Invoice.DATE_DUE.getName(), "Due date"));
			model.addColumn(new PersistentObjectTableColumn(Invoice.INVOICE_NUMBER.getName(), "Invoice #"));
			model.addColumn(new PersistentObjectTableColumn(Invoice.AMOUNT_OWING.getName(), "Owing"));

			invoicesList.setLabelText("Items to pay");
			invoicesList.setPropertyKey("invoices");
			invoicesList.setObjectClass(Invoice.class);
			invoicesList.setTableModel(new PersistentObjectTableModel<>(model));
		} else {
			PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(PaymentInLine.class);
			// For a saved payment, each row is a payment line. Invoice columns go through the
			// line's invoice relationship; for example, the path for "Due date" is the invoice
			// property followed by its due date. The line's own amount is added as a fourth
			// column.
			model.addColumn(new PersistentObjectTableColumn(PaymentInLine.INVOICE.dot(Invoice.DATE_DUE).getName(), "Due date"));
			model.addColumn(new PersistentObjectTableColumn(PaymentInLine.INVOICE.dot(Invoice.INVOICE_NUMBER).getName(), "Invoice #"));
			model.addColumn(new PersistentObjectTableColumn(PaymentInLine.INVOICE.dot(Invoice.AMOUNT_OWING).getName(), "Owing"));
			model.addColumn(new PersistentObjectTableColumn(PaymentInLine.AMOUNT.getName(), "Amount"));

			invoicesList.setLabelText("Invoices");
			invoicesList.setPropertyKey(PaymentIn.PAYMENT_IN_LINES.getName());
			invoicesList.setObjectClass(PaymentInLine.class);
			invoicesList.setTableModel(new PersistentObjectTableModel<>(model));
		}

		// The layout uses hidemode 3, so this hidden field takes no space and the components after
		// it move up into its cell.
		totalOwing.setVisible(false);
		// Minimum size of 550 by 500, so the invoice list keeps some height.
		setMinimumSize(new Dimension(550, 500));
	}

	private void initComponents() {
		lastNameField.setLabelText("Payment from");
		lastNameField.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		lastNameField.setPropertyKey(PaymentIn.PAYER.getName());
		lastNameField.setBorder(new EmptyBorder(0, 10, 0, 0));

		paymentGeneralPanel.setLayout(new BorderLayout());

		statusField.setEnabled(false);
		statusField.setLabelText("Status");
		statusField.setPropertyKey(PaymentIn.STATUS.getName());
		// Status is display-only and uses setUseChoicesKeyForDisplay, which the source field also
		// uses.
		statusField.setUseChoicesKeyForDisplay(true);
		statusField.setBorder(new EmptyBorder(2, 0, 0, 0));

		amountField.setLabelText("Amount");
		amountField.setPropertyKey(PaymentIn.AMOUNT.getName());

		// The status panel stacks status above amount and fills the column to the right of the
		// payment-type panel.
		statusPanel.setLayout(new MigLayout("top", "grow", "[][]"));
		statusPanel.add(statusField, "growx");
		statusPanel.add(amountField, "newline, growx");

		accountCombo.setLabelText("Account");
		accountCombo.setPropertyKey(PaymentIn.ACCOUNT_IN.getName());

		source.setLabelText("Source");
		source.setPropertyKey(PaymentIn.SOURCE.getName());
		source.setEnabled(false);
		source.setBorder(new EmptyBorder(0, 8, 0, 0));
		source.setUseChoicesKeyForDisplay(true);

		totalOwing.setEnabled(false);
		totalOwing.setLabelHorizontalAlignment(SwingConstants.TRAILING);
		totalOwing.setLabelText("Total Owing");
		// Reads total owing through the payer, using the dotted path to "total_owing".
		totalOwing.setPropertyKey(PaymentIn.PAYER.dot("total_owing").getName());

		email.setLabelText("Email confirmation");
		email.setPropertyKey("email_confirmation");

		dateCreated.setLabelText("Date created");
		dateCreated.setPropertyKey(PaymentIn.CREATED_ON.getName());
		dateCreated.setBorder(new EmptyBorder(0, 8, 0, 0));
		dateCreated.setEnabled(false);

		dateBankedField.setLabelText("Date banked");
		// Date banked is read through the payment's banking to its settlement date.
		dateBankedField.setPropertyKey(PaymentIn.BANKING.dot(Banking.SETTLEMENT_DATE).getName());
		dateBankedField.setBorder(new EmptyBorder(0, 8, 0, 0));

		ccTransaction.setLabelText("CC transaction");
		ccTransaction.setPropertyKey("cc_trans");
		ccTransaction.setEnabled(false);
		ccTransaction.setBorder(new EmptyBorder(0, 8, 0, 0));

		// The list is given an empty string for its add and remove button actions and
		// "ROW_SELECTED_ACTION" for loading a row.
		invoicesList.setAddButtonAction("");
		invoicesList.setLoadRecordAction("ROW_SELECTED_ACTION");
		invoicesList.setRemoveButtonAction("");

		// Three growing columns. The fifth row is set to grow and fill, so the invoice list takes
		// the spare height.
		setLayout(new MigLayout("wrap 3, hidemode 3", "grow", "[][][][][grow, fill]"));

		// The rows are: payer across all columns; the payment panel in two columns beside the
		// status panel; account, source, total owing and transaction (wrapping after three); then
		// email, date created and date banked; then the invoice list across the full width.
		add(lastNameField, "span, growx");
		add(paymentGeneralPanel, "newline, grow, span 2");
		add(statusPanel, "grow, span");
		add(accountCombo, "newline, growx");
		add(source, "growx");
		add(totalOwing, "growx, gapbefore 8");
		add(ccTransaction, "growx");
		add(email, "newline, growx, top");
		add(dateCreated, "growx");
		add(dateBankedField, "growx");
		add(invoicesList, "newline, span, grow");
	}


}
