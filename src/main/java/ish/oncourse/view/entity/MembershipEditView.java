/*
 * Builds the editing form for a membership: a product picker above a tabbed panel with a "General"
 * tab of membership fields and a "Redemption" tab listing invoice lines. Each field is bound to a
 * membership property by its property key, in some cases through a dot path into related records.
 * The redemption list has its add and remove buttons disabled, and its load-record action is
 * LOAD_INVOICE_ACTION.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.controller.entity.MembershipEditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.SubrecordList;
import ish.view.components.TabbedPanel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * View of membership editor.
 */
public class MembershipEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the redemption list as its load-record action; being public, it is visible to code
	 * outside this view.
	 */
	public static final String LOAD_INVOICE_ACTION = "load_invoice";

	/**
	 * Creates view for given controller and initialize all necessary ui elements.
	 * 
	 * @param controller
	 *            Controller of view.
	 */
	public MembershipEditView(MembershipEditController controller) {
		super(controller);

		initComponents();
	}

	/**
	 * Initializes all necessary ui elements.
	 */
	private void initComponents() {

		// root controls
		ClairvoyanceField<MembershipProduct> productLink = new ClairvoyanceField<MembershipProduct>(
			MembershipProduct.class);
		productLink.setLabelText("Membership name");
		productLink.setDisplayFieldPropertyKey(MembershipProduct.NAME.getName());
		productLink.setPropertyKey(Membership.PRODUCT.getName());

		// One growing, filling column; the first row, holding the product picker, takes its
		// natural height and the second, holding the tabs, grows to fill the rest of the panel.
		setLayout(new MigLayout("wrap 1", "[grow, fill]", "[][grow, fill]"));
		add(productLink);

		// tabs
		TabbedPanel tabs = new TabbedPanel();
		add(tabs);

		tabs.addTab("General", createGeneralPanel());
		tabs.addTab("Redemption", createRedemptionPanel());

	}

	/**
	 * Method create panel 'General'.
	 * 
	 * @return Panel 'General'
	 */
	private JPanel createGeneralPanel() {
		JPanel general = new JPanel();
		general.setOpaque(false);

		// build general panel controls
		ClairvoyanceField<Contact> purchasedBy = new ClairvoyanceField<Contact>(Contact.class);
		purchasedBy.setLabelText("Purchased by");
		purchasedBy.setDisplayFieldPropertyKey(Contact.LAST_NAME.getName());
		purchasedBy.setPropertyKey(Membership.CONTACT.getName());

		TextFieldWithLabel purchasedOn = new TextFieldWithLabel();
		purchasedOn.setLabelText("Purchased on");
		purchasedOn.setPropertyKey(Membership.CREATED_ON.getName());

		TextFieldWithLabel validFrom = new TextFieldWithLabel();
		validFrom.setLabelText("Valid from");
		// Bound by the plain key "start_day" rather than a Membership property constant.
		validFrom.setPropertyKey("start_day");

		TextFieldWithLabel expiresOn = new TextFieldWithLabel();
		expiresOn.setLabelText("Expires on");
		expiresOn.setPropertyKey(Membership.EXPIRY_DATE.getName());

		TextFieldWithLabel purchasePrice = new TextFieldWithLabel();
		purchasePrice.setLabelText("Purchase price");
		// The dot path reads the price of the membership's invoice line rather than a field of the
		// membership itself.
		purchasePrice.setPropertyKey(Membership.INVOICE_LINE.dot("price").getName());

		TextFieldWithLabel status = new TextFieldWithLabel();
		status.setLabelText("Status");
		status.setPropertyKey(Membership.STATUS.getName());

		// Two columns, so the six fields added below fill three rows in order: purchased by and
		// on, valid from and expiry, price and status.
		general.setLayout(new MigLayout("wrap 2", "[grow, fill][grow, fill]", "[][][][]"));
		general.add(purchasedBy);
		general.add(purchasedOn);
		general.add(validFrom);
		general.add(expiresOn);
		general.add(purchasePrice);
		general.add(status);

		return general;
	}

	/**
	 * Method create panel 'Redemption'.
	 * 
	 * @return panel 'Redemption'
	 */
	private JPanel createRedemptionPanel() {

		JPanel redemptionPanel = new JPanel();
		redemptionPanel.setOpaque(false);

		// payment list
		SubrecordList<InvoiceLine> paymentList = new SubrecordList<InvoiceLine>();
		// Both buttons are disabled and their actions set to null further down; the only action
		// named for this list is LOAD_INVOICE_ACTION.
		paymentList.setAddButtonEnabled(false);
		paymentList.setRemoveButtonEnabled(false);
		paymentList.setPropertyKey("membership_invoices");
		paymentList.setTableModel(new PersistentObjectTableModel<InvoiceLine>(createColumnModelForVoucherPayments()));
		paymentList.setObjectClass(InvoiceLine.class);

		paymentList.setAddButtonAction(null);
		paymentList.setRemoveButtonAction(null);
		paymentList.setLoadRecordAction(LOAD_INVOICE_ACTION);

		redemptionPanel.setLayout(new MigLayout("wrap 1", "[grow,fill]", "[grow,fill]"));
		redemptionPanel.add(paymentList);

		return redemptionPanel;
	}

	/**
	 * Create ColumnModel for voucher payments table.
	 * 
	 * @return ColumnModel for voucher payments table.
	 */
	private PersistentObjectTableColumnModel createColumnModelForVoucherPayments() {

		// Three columns read from each invoice line: its creation time, then, through dot paths
		// into its invoice, the invoice source and the invoice number.
		PersistentObjectTableColumnModel voucherPaymentListModel = new PersistentObjectTableColumnModel(InvoiceLine.class);
		voucherPaymentListModel.addColumn(new PersistentObjectTableColumn(InvoiceLine.CREATED_ON.getName(), "Date & time"));
		voucherPaymentListModel.addColumn(new PersistentObjectTableColumn(InvoiceLine.INVOICE.dot(Invoice.SOURCE).getName(),
			"Source"));
		voucherPaymentListModel.addColumn(new PersistentObjectTableColumn(InvoiceLine.INVOICE
			.dot(Invoice.INVOICE_NUMBER).getName(), "Invoice no"));
		return voucherPaymentListModel;
	}

}
