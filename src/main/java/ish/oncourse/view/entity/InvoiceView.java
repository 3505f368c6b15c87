/*
 * Builds the Swing editing form for one invoice, binding each field to an invoice property through
 * its property key and laying the form out on a three-column MigLayout grid. The constructor
 * builds every component first. For a record that is not new it then locks the payer, the invoice
 * date and the invoice lines, which is why those three are fields while every other component
 * stays local to initComponents. Two table models are built here: one for the invoice lines, and
 * one for a combined list of payment plans and payments.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.proxy.PaymentPlanAndPaymentProxy;
import ish.oncourse.controller.EditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.LabelComponent;
import ish.view.components.NotesPanel;
import ish.view.components.RenderComponentUpdater;
import ish.view.components.SubrecordList;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultFormatter;

import net.miginfocom.swing.MigLayout;

/**
 * A class to edit invoices.
 */
public class InvoiceView extends ViewPanel {

	/**
	 * Held as a field, like invoiceDate and invoiceLines, because the constructor changes it after
	 * initComponents returns.
	 */
	private ClairvoyanceField<Contact>	payersLastName;
	private TextFieldWithLabel			invoiceDate;
	private SubrecordList<InvoiceLine>	invoiceLines;

	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            object to set.
	 */
	public InvoiceView(EditController<?> controller) {
		super(controller);

		// initComponents must run first because it assigns payersLastName, invoiceDate and
		// invoiceLines; the locking below would throw a NullPointerException on the still-null
		// fields if it came earlier.
		initComponents();

		// for an existing invoice, the payer, the date and the lines can no longer be changed
		if (!controller.isNewRecord()) {
			payersLastName.setEnabled(false);
			invoiceDate.setEnabled(false);
			// Null action names are passed for add and remove here, in contrast to the named
			// payment plan actions set on the payments list.
			invoiceLines.setAddButtonAction(null);
			invoiceLines.setRemoveButtonAction(null);
		}
	}

	/**
	 * Constructs the GUI.
	 */
	private void initComponents() {
		// Three columns of at least 275, 275 and 140 pixels, all growing, with a 60-pixel gap
		// before the third; "wrap 3" starts a new row after every three cells. The six row
		// constraints match header (top-aligned), addresses and dates, invoice lines, total,
		// owing, and the notes and payments row, which is sized 200.
		this.setLayout(new MigLayout("wrap 3", "[275::,grow][275::,grow]60[140::,grow]", "[top][][][][][200]"));

		// row 1
		payersLastName = new ClairvoyanceField<Contact>(Contact.class);
		payersLastName.setLabelText("Invoice to");
		payersLastName.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		payersLastName.setPropertyKey(Invoice.CONTACT.getName());
		add(payersLastName, "growx");

		TextFieldWithLabel customerReference = new TextFieldWithLabel();
		customerReference.setPropertyKey(Invoice.CUSTOMER_REFERENCE.getName());
		customerReference.setLabelText("Customer reference");
		// "split 2" divides the second cell of the first row so the customer reference and the
		// invoice number share it; invoiceDate then takes the third cell.
		add(customerReference, "growx, split 2");

		TextFieldWithLabel invoiceNumber = new TextFieldWithLabel();
		// Read-only display styling: not editable, subheading font, no border and transparent, so
		// the number reads as text rather than an input. The same steps recur for overdue, total,
		// owing, source and created-by.
		invoiceNumber.getComponent().setEditable(false);
		invoiceNumber.getComponent().setFont(StyleManager.SubHeadFont);
		invoiceNumber.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		invoiceNumber.getComponent().setOpaque(false);
		invoiceNumber.setOpaque(false);
		invoiceNumber.setLabelText("Invoice number");
		invoiceNumber.setPropertyKey(Invoice.INVOICE_NUMBER.getName());
		invoiceNumber.setBorder(new EmptyBorder(0, 8, 0, 0));// Preferred left margin to align with
																// customer reference text
		add(invoiceNumber);

		invoiceDate = new TextFieldWithLabel();
		invoiceDate.setLabelText("Invoice date");
		invoiceDate.setPropertyKey(Invoice.INVOICE_DATE.getName());
		add(invoiceDate, "growx");

		// row 2
		TextAreaWithLabel billingAddress = new TextAreaWithLabel();
		billingAddress.setLabelText("Billing address");
		billingAddress.setMinimumSize(new Dimension(250, 60));
		billingAddress.setPropertyKey(Invoice.BILL_TO_ADDRESS.getName());
		add(billingAddress, "growx");

		TextAreaWithLabel shippingAddress = new TextAreaWithLabel();
		shippingAddress.setLabelText("Shipping address");
		shippingAddress.setMinimumSize(new Dimension(250, 60));
		shippingAddress.setPropertyKey(Invoice.SHIPPING_ADDRESS.getName());
		add(shippingAddress, "growx");

		// The third cell of the second row holds a nested single-column panel so the due date and
		// overdue value stack vertically; "0[]0" removes its edge gaps so it lines up with the
		// neighbouring cells.
		JPanel datesPanel = new JPanel();
		datesPanel.setOpaque(false);
		datesPanel.setLayout(new MigLayout("wrap, fill", "0[]0", "0[]0"));
		add(datesPanel, "growx");

		TextFieldWithLabel dateDue = new TextFieldWithLabel();
		dateDue.setLabelText("Date due");
		dateDue.setPropertyKey(Invoice.DATE_DUE.getName());
		datesPanel.add(dateDue, "growx");

		// setAlignsTextRight(false) runs after the inherited setFormatter, so whatever alignment
		// that call leaves, the overdue value ends up not right-aligned each time a formatter is
		// installed.
		TextFieldWithLabel overdue = new TextFieldWithLabel() {

			@Override
			public void setFormatter(DefaultFormatter formatter) {
				super.setFormatter(formatter);
				setAlignsTextRight(false);

			}

		};
		overdue.getComponent().setEditable(false);
		overdue.getComponent().setFont(StyleManager.SubHeadFont);
		overdue.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		overdue.getComponent().setOpaque(false);
		overdue.setOpaque(false);
		overdue.setLabelText("Overdue");
		overdue.setPropertyKey(Invoice.OVERDUE.getName());
		datesPanel.add(overdue, "growx");

		// row 3 - invoice items
		invoiceLines = new SubrecordList<InvoiceLine>();
		invoiceLines.setLabelText("Invoice Lines");
		invoiceLines.setObjectClass(InvoiceLine.class);
		invoiceLines.setPropertyKey(Invoice.INVOICE_LINES.getName());
		invoiceLines.setTableModel(createInvoiceLinesTableModel());
		// "newline, span" puts the lines table on its own row across all three columns; "h 178::"
		// gives it a minimum height of 178 pixels while letting it grow.
		add(invoiceLines, "newline, span, grow, h 178::");

		// row 4 - invoice totals
		JPanel totalsPanel = new JPanel();
		totalsPanel.setOpaque(false);
		// A label column plus a value column 75 pixels wide, right-aligned and filled, with zero
		// edge gaps; the owing panel uses the same constraints so both amounts sit in matching
		// columns at the right edge.
		totalsPanel.setLayout(new MigLayout("wrap 2, fill", "0[]0[75, right, fill]0", "0[]0"));
		add(totalsPanel, "newline, span, al right");

		LabelComponent totalLabel = new LabelComponent();
		totalLabel.setLabelText("Total");
		totalLabel.setFont(StyleManager.EntryFieldFont);

		// total entry field
		totalsPanel.add(totalLabel);

		TextFieldWithLabel invoiceTotal = new TextFieldWithLabel();
		invoiceTotal.getComponent().setEditable(false);
		invoiceTotal.getComponent().setFont(StyleManager.SubHeadFont);
		invoiceTotal.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		invoiceTotal.getComponent().setOpaque(false);
		invoiceTotal.setOpaque(false);
		invoiceTotal.setLabelText("");
		// Bound by a plain string key rather than an Invoice property constant, as are the
		// "total_price" line column and the payments list key.
		invoiceTotal.setPropertyKey("invoice_total_inc_property");
		totalsPanel.add(invoiceTotal);

		// owing row
		JPanel owingPanel = new JPanel();
		owingPanel.setOpaque(false);
		owingPanel.setLayout(new MigLayout("wrap 2, fill", "0[]0[75, right, fill]0", "0[]0"));
		add(owingPanel, "newline, span, al right");

		LabelComponent owningLabel = new LabelComponent();
		owningLabel.setLabelText("Owing");
		owningLabel.setFont(StyleManager.EntryFieldFont);

		// owing entry panel
		owingPanel.add(owningLabel);

		TextFieldWithLabel amountOwing = new TextFieldWithLabel();
		amountOwing.getComponent().setEditable(false);
		amountOwing.getComponent().setFont(StyleManager.SubHeadFont);
		amountOwing.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		amountOwing.getComponent().setOpaque(false);
		amountOwing.setOpaque(false);
		amountOwing.setLabelText("");
		amountOwing.setPropertyKey(Invoice.AMOUNT_OWING.getName());
		owingPanel.add(amountOwing);

		// row 5 - notes
		JPanel notesPanel = new JPanel();
		notesPanel.setOpaque(false);
		notesPanel.setLayout(new MigLayout("wrap, fill", "0[]0", "0[][]0"));
		// Because the owing panel spans its whole row, the notes panel takes the first column of
		// the last row and the payments panel, with "span 2", the other two.
		add(notesPanel, "grow");

		// public notes panel
		TextAreaWithLabel publicNotes = new TextAreaWithLabel();
		publicNotes.setLabelText("Public notes");
		publicNotes.setMinimumSize(new Dimension(250, 60));
		publicNotes.setPropertyKey(Invoice.PUBLIC_NOTES.getName());

		notesPanel.add(publicNotes, "grow");

		// private notes panel
		NotesPanel privateNotes = new NotesPanel(getViewController());
		privateNotes.setTextToNewNote("Private notes");
		// "hidemode 3" lets invisible note components take no space; only the panel's scroll pane
		// is added to the form, not the NotesPanel itself.
		privateNotes.setLayout(new MigLayout("wrap, fill, hidemode 3", "0[]0", "0[]"));
		privateNotes.setPropertyKey(Invoice.NOTE_RELATIONS.getName());

		notesPanel.add(privateNotes.getScrollPaneWithNotes(), "grow");

		// row 6 - payments
		JPanel paymentsPanel = new JPanel();
		paymentsPanel.setOpaque(false);
		paymentsPanel.setLayout(new MigLayout("wrap 3, fill", "0[][][]0", "0[grow][]0"));
		add(paymentsPanel, "grow, span 2");

		// payments list
		SubrecordList<PaymentPlanAndPaymentProxy> payments = new SubrecordList<PaymentPlanAndPaymentProxy>();
		payments.setObjectClass(PaymentPlanAndPaymentProxy.class);
		payments.setLabelText("payment plans and payments");
		payments.setPropertyKey("payment_table_model_items");
		payments.setTableModel(createPaymentPlanAndPaymentTableModel());
		payments.setAddButtonAction("add_payment_plan");
		payments.setRemoveButtonAction("remove_payment_plan");
		payments.setLoadRecordAction(null);
		// Rows dated after the current time become bold and failed payments turn grey; both can
		// apply, so a failed row dated tomorrow is bold and grey. Values of any other type come
		// back unchanged.
		payments.setRenderComponentUpdater(new RenderComponentUpdater() {

			@Override
			public Component update(Component component, Object value) {
				if (value instanceof PaymentPlanAndPaymentProxy) {
					PaymentPlanAndPaymentProxy row = (PaymentPlanAndPaymentProxy) value;
					Date date = row.getDate();
					if (date != null && date.after(new Date())) {
						component.setFont(component.getFont().deriveFont(Font.BOLD));
					}
					if (row.isFailedPayment()) {
						component.setForeground(Color.gray);
					}
				}
				return component;
			}

		});
		payments.setRowHeight(20);
		paymentsPanel.add(payments, "span, grow");

		TextFieldWithLabel source = new TextFieldWithLabel();
		source.getComponent().setEditable(false);
		source.getComponent().setFont(StyleManager.SubHeadFont);
		source.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		source.getComponent().setOpaque(false);
		source.setOpaque(false);
		source.setLabelText("Source");
		source.setPropertyKey(Invoice.SOURCE.getName());
		source.setUseChoicesKeyForDisplay(true);
		paymentsPanel.add(source);

		TextFieldWithLabel createdBy = new TextFieldWithLabel();
		createdBy.getComponent().setEditable(false);
		createdBy.getComponent().setFont(StyleManager.SubHeadFont);
		createdBy.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		createdBy.getComponent().setOpaque(false);
		createdBy.setOpaque(false);
		createdBy.setLabelText("Created by");
		// dot() builds a path from the invoice through its creating user to that user's login, so
		// the field shows the login name.
		createdBy.setPropertyKey(Invoice.CREATED_BY_USER.dot(SystemUser.LOGIN).getName());
		paymentsPanel.add(createdBy, "growx");

		CheckBox sendEmail = new CheckBox();
		sendEmail.setLabelText("Send email");
		sendEmail.setPropertyKey("suppress_email_sending");
		paymentsPanel.add(sendEmail, "al right");
	}

	/**
	 * Model for the table with the invoice lines.
	 * 
	 * @return model of invoice lines
	 */
	private PersistentObjectTableModel<InvoiceLine> createInvoiceLinesTableModel() {
		// Columns are added in display order, so "Qty" is index 0 and "Total" index 6; "Linked to"
		// follows the path from the line's course class to its "uniqueCode".
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(InvoiceLine.class, getViewController());

		model.addColumn(new PersistentObjectTableColumn(InvoiceLine.QUANTITY.getName(), "Qty"));
		model.addColumn(new PersistentObjectTableColumn(InvoiceLine.TITLE.getName(), "Item"));
		model.addColumn(new PersistentObjectTableColumn(InvoiceLine.PRICE_EACH_EX_TAX.getName(), "Price(ex Tax)"));
		model.addColumn(new PersistentObjectTableColumn(InvoiceLine.DISCOUNT_EACH_EX_TAX.getName(), "Discount(ex Tax)"));
		model.addColumn(new PersistentObjectTableColumn(InvoiceLine.TAX_EACH.getName(), "Tax"));
		model.addColumn(new PersistentObjectTableColumn(InvoiceLine.COURSE_CLASS.dot("uniqueCode").getName(), "Linked to"));
		model.addColumn(new PersistentObjectTableColumn("total_price", "Total"));
		return new PersistentObjectTableModel<InvoiceLine>(model);
	}

	/**
	 * Builds the payments list model with five columns in this order: date (0), type (1), amount
	 * (2), overdue (3) and total owing (4).
	 */
	private PersistentObjectTableModel<PaymentPlanAndPaymentProxy> createPaymentPlanAndPaymentTableModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(
			PaymentPlanAndPaymentProxy.class, getViewController());

		model.addColumn(new PersistentObjectTableColumn("date", "date"));
		model.addColumn(new PersistentObjectTableColumn("type", "type"));
		model.addColumn(new PersistentObjectTableColumn("amount", "amount"));
		model.addColumn(new PersistentObjectTableColumn("overdue", "overdue"));
		model.addColumn(new PersistentObjectTableColumn("totalOwing", "total owing"));

		// only the date and amount of payment plan rows can be edited
		return new PersistentObjectTableModel<PaymentPlanAndPaymentProxy>(model) {
			@Override
			public boolean isCellEditable(int row, int col) {
				boolean result = false;
				if (getRow(row) instanceof PaymentPlanAndPaymentProxy) {
					PaymentPlanAndPaymentProxy proxy = (PaymentPlanAndPaymentProxy) getRow(row);
					if (PaymentPlanAndPaymentProxy.PaymentItemType.PAYMENT_PLAN.equals(proxy.getItemType())
						&& getColumnModel().getTableColumns().get(col) instanceof PersistentObjectTableColumn) {
						PersistentObjectTableColumn tableColumn = (PersistentObjectTableColumn) getColumnModel()
							.getTableColumns().get(col);
						String key = tableColumn.getPropertyKey();
						result = "date".equals(key) || "amount".equals(key);
					}
				}
				return result;
			}
		};
	}
}
