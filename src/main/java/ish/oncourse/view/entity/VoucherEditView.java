/*
 * Builds the Swing form for one voucher: a product lookup above two tabs, one showing purchase
 * details and one listing the payments the voucher was redeemed against. Every field is given a
 * property key, either taken from the entity's property constants or given as a plain string, and
 * dotted keys walk from the voucher through its relationships. All components are created and laid
 * out once, from the constructor, after the controller has been handed to the superclass.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.cayenne.glue._PaymentIn;
import ish.oncourse.controller.entity.VoucherEditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.HelpIcon;
import ish.view.components.SubrecordList;
import ish.view.components.TabbedPanel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VoucherEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the payment list as its load-record action name, so any code that tells this
	 * action apart must use this same string.
	 */
	public static final String LOAD_INVOICE_ACTION = "load_invoice";

	public VoucherEditView(VoucherEditController controller) {
		super(controller);
		// Runs only after the superclass constructor has taken the controller, so the components
		// are built for a panel that already has its controller.
		initComponents();
	}

	private void initComponents() {
		ClairvoyanceField<VoucherProduct> productLink = new ClairvoyanceField<VoucherProduct>(VoucherProduct.class);
		productLink.setLabelText("Voucher name");
		productLink.setDisplayFieldPropertyKey(VoucherProduct.NAME.getName());
		productLink.setPropertyKey(Voucher.PRODUCT.getName());

		// One column; the first row keeps the product lookup at its natural height and the second
		// row grows and fills, so extra height goes to the tabs.
		setLayout(new MigLayout("wrap 1","[grow, fill]", "[][grow, fill]"));
		add(productLink);

		TabbedPanel tabs = new TabbedPanel();
		add(tabs);
		tabs.addTab("General", createGeneralPanel(), new HelpIcon("vouchers.html#vouchers-General"));
		tabs.addTab("Redemption", createRedemptionPanel(), new HelpIcon("vouchers.html#vouchers-Redemption"));
	}

	private JPanel createGeneralPanel() {
		JPanel general= new JPanel();
		general.setOpaque(false);

		ClairvoyanceField<Contact> purchasedBy = new ClairvoyanceField<Contact>(Contact.class);
		purchasedBy.setLabelText("Purchased by");
		purchasedBy.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		// Joined with dots, this key walks from the voucher through its invoice line and that
		// line's invoice to the invoice's contact.
		purchasedBy.setPropertyKey(Voucher.INVOICE_LINE.getName() + "." + InvoiceLine.INVOICE.getName() + "." + Invoice.CONTACT.getName());

		ClairvoyanceField<Contact> redeemableBy = new ClairvoyanceField<Contact>(Contact.class);
		redeemableBy.setLabelText("Send invoice on redemption to");
		redeemableBy.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		redeemableBy.setPropertyKey(Voucher.CONTACT.getName());

		TextFieldWithLabel purchasedOn = new TextFieldWithLabel();
		purchasedOn.setLabelText("Purchased on");
		purchasedOn.setPropertyKey(Voucher.CREATED_ON.getName());
		
		TextFieldWithLabel expiresOn = new TextFieldWithLabel();
		expiresOn.setLabelText("Expires on");
		expiresOn.setPropertyKey(Voucher.EXPIRY_DATE.getName());

		TextFieldWithLabel purchasePrice =new TextFieldWithLabel();
		purchasePrice.setLabelText("Purchase price");
		// The price shown is the invoice line's per-unit price excluding tax, reached through the
		// voucher's invoice line.
		purchasePrice.setPropertyKey(Voucher.INVOICE_LINE.getName() + "." + InvoiceLine.PRICE_EACH_EX_TAX.getName());

		TextFieldWithLabel valueRemaining = new TextFieldWithLabel();
		valueRemaining.setLabelText("Value remaining");
		// A plain string key rather than one built from the entity's constants, so whatever
		// resolves property keys for this view must recognise this exact spelling.
		valueRemaining.setPropertyKey("value_remaining_string");

		TextFieldWithLabel status = new TextFieldWithLabel();
		status.setLabelText("Status");
		status.setPropertyKey(Voucher.STATUS.getName());

		TextFieldWithLabel code = new TextFieldWithLabel();
		code.setLabelText("Voucher Code");
		code.setPropertyKey(Voucher.CODE.getName());

		// With two columns, the components fill the four rows in pairs in the order they are
		// added: purchased by and purchased on, redeemable by and expires on, price and status,
		// value remaining and code, so reordering the add calls changes which fields share a row.
		general.setLayout(new MigLayout("wrap 2","[grow, fill][grow, fill]", "[][][][]"));
		general.add(purchasedBy);
		general.add(purchasedOn);
		general.add(redeemableBy);
		general.add(expiresOn);
		general.add(purchasePrice);
		general.add(status );
		general.add(valueRemaining);
		general.add(code);
		return general;
	}

	private JPanel createRedemptionPanel() {
		JPanel redemptionPanel = new JPanel();
		redemptionPanel.setOpaque(false);

		// Both buttons are disabled and their actions cleared, so the list only displays payment
		// lines; the load-record action is what it offers.
		SubrecordList<PaymentInLine> paymentList = new SubrecordList<PaymentInLine>();
		paymentList.setAddButtonEnabled(false);
		paymentList.setRemoveButtonEnabled(false);
		paymentList.setPropertyKey("voucher_payment_lines_prop");
		// The table model is built from the column model, so the columns defined below decide what
		// each payment row shows.
		paymentList.setTableModel(new PersistentObjectTableModel<PaymentInLine>(createColumnModelForVoucherPayments()));
		paymentList.setObjectClass(PaymentInLine.class);
		paymentList.setAddButtonAction(null);
		paymentList.setRemoveButtonAction(null);
		paymentList.setLoadRecordAction(LOAD_INVOICE_ACTION);
		
		redemptionPanel.setLayout(new MigLayout("wrap 1","[grow,fill]", "[grow,fill]"));
		redemptionPanel.add(paymentList);

		return redemptionPanel;
	}

	private PersistentObjectTableColumnModel createColumnModelForVoucherPayments() {
		PersistentObjectTableColumnModel voucherPaymentListModel = new PersistentObjectTableColumnModel(PaymentInLine.class);
		// The first two columns go through the line's payment to read its creation time and
		// source; the third goes through the line's invoice to its number.
		voucherPaymentListModel.addColumn(new PersistentObjectTableColumn(PaymentInLine.PAYMENT_IN.getName() + "." + _PaymentIn.CREATED_ON
				.getName(), "Date & time"));
		voucherPaymentListModel.addColumn(new PersistentObjectTableColumn(PaymentInLine.PAYMENT_IN.getName() + "." + _PaymentIn.SOURCE.getName(),
				"Source"));
		voucherPaymentListModel.addColumn(new PersistentObjectTableColumn(PaymentInLine.INVOICE.getName() + "."
				+ Invoice.INVOICE_NUMBER.getName(), "Invoice no"));
		// A plain attribute name on the payment line, not a constant, so a renamed attribute would
		// leave this column without a matching property.
		voucherPaymentListModel.addColumn(new PersistentObjectTableColumn("amount", "Redeemed for"));

		return voucherPaymentListModel;
	}

}
