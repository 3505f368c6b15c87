/*
 * Builds the form for paying owing invoices from a contact: a contact picker labelled Payment
 * from, a status panel with a credit message and a disabled Amount left to allocate field, and a
 * list of invoices with a selection column and a To be paid column. initComponents creates and
 * lays out the components. The constructor then adds a PaymentTypeComponent to the general payment
 * panel and builds the invoice table's column model.
 */
package ish.oncourse.view.financial;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.controller.financial.ContraInvoiceViewController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.CustomComponent;
import ish.view.components.LabelComponent;
import ish.view.components.PaymentTypeComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContraInvoiceView extends ViewPanel {

	private SubrecordList<Invoice> invoiceList;
	private ClairvoyanceField<Contact> lastNameField;
	private JPanel paymentGeneralPanel;
	private CustomComponent tablePanel;
	private TextFieldWithLabel totalAmountField;
	private LabelComponent label;
	private PaymentTypeComponent mainView;

	private static Logger logger = LogManager.getLogger();

	public ContraInvoiceView(ContraInvoiceViewController controller) {
		super(controller);
		// initComponents must run first because it creates invoiceList and paymentGeneralPanel,
		// which the rest of the constructor uses; calling it later would cause a
		// NullPointerException.
		initComponents();
		logger.debug("registering as listener");
		mainView = new PaymentTypeComponent();
		// paymentGeneralPanel uses BorderLayout, so a component added without a constraint goes to
		// the center.
		paymentGeneralPanel.add(mainView);
		
		PersistentObjectTableColumnModel model = null;
		
		model = new PersistentObjectTableColumnModel(Invoice.class);
		invoiceList.setLabelText("Items to pay");
		invoiceList.setObjectClass(Invoice.class);
		invoiceList.setPropertyKey("owing_invoices"); 
			
		// The first column has a blank header and holds the selection flag; the last shows the
		// amount to be paid against each invoice.
		model.addColumn(new PersistentObjectTableColumn("is_selected", ""));
		model.addColumn(new PersistentObjectTableColumn("dateDue", "Due date"));
		model.addColumn(new PersistentObjectTableColumn("invoiceNumber", "Invoice #"));
		model.addColumn(new PersistentObjectTableColumn("amountOwing", "Owing"));
		model.addColumn(new PersistentObjectTableColumn("invoice_to_be_paid_property", "To be paid"));
		
		invoiceList.setTableModel(new PersistentObjectTableModel<Invoice>(model));
		setMinimumSize(new Dimension(450, 400));
	}


	private void initComponents() {
		lastNameField = new ClairvoyanceField<Contact>(Contact.class);
		paymentGeneralPanel = new JPanel();
		tablePanel = new CustomComponent<JPanel>();
		invoiceList = new SubrecordList<Invoice>();
		label = new LabelComponent();

		lastNameField.setLabelText("Payment from");
		lastNameField.setDisplayFieldPropertyKey("lastName");
		lastNameField.setPropertyKey("contact");
		// The empty border indents the picker 10 pixels from the left.
		lastNameField.setBorder(new EmptyBorder(0, 10, 0, 0));
		
		paymentGeneralPanel.setLayout(new BorderLayout());

		invoiceList.setAddButtonAction("");
		invoiceList.setLoadRecordAction("ROW_SELECTED_ACTION");
		invoiceList.setRemoveButtonAction("");
		
		label.setPropertyKey("credit_amount_message");
		
		totalAmountField = new TextFieldWithLabel();
		totalAmountField.setLabelText("Amount left to allocate");
		totalAmountField.setPropertyKey("amount_left");
		// Disabled, so the remaining amount is shown but cannot be typed into.
		totalAmountField.setEnabled(false);
		
		tablePanel.setContainsOtherCustomComponents(true);

		// The single column spec grows, and the third row is grow, fill, so the invoice list added
		// on the third line takes the extra height. hidemode 2 gives hidden components zero size
		// and drops their gaps.
		MigLayout layout = new MigLayout("wrap 2, hidemode 2", "grow", "[][][grow, fill]");
		setLayout(layout);

		add(lastNameField, "span, growx");

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new MigLayout("top", "grow", "[][]"));
		statusPanel.add(label, "newline, growx");
		statusPanel.add(totalAmountField, "skip 2, grow");
		add(statusPanel, "grow, span");
		
		add(invoiceList, "newline, span, grow");

	}
	

}
