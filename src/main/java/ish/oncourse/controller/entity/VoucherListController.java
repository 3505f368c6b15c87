/*
 * List screen for vouchers, queried from the product item entity. It defines the find properties,
 * the table columns and the status filter nodes, and sends new-record requests to the quick-entry
 * controller. Its cog menu enables resending voucher emails only when every highlighted voucher is
 * active, and enables cancelling only for exactly one active voucher. Resending runs as a foxtrot
 * job: it checks the email preferences, sends the "Voucher Email" template for the highlighted
 * vouchers, and reports the outcome in modal dialogs. The related-items menu finds enrolments and
 * invoices linked to the highlighted vouchers.
 */
package ish.oncourse.controller.entity;

import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.KeyCode;
import ish.common.types.ProductStatus;
import ish.oncourse.PreferenceController;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.find.VoucherRelationFactoryBuilder;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

public class VoucherListController extends ListController<Voucher> {
	private static final String VOUCHER_EMAIL_TEMPLATE_NAME = "Voucher Email";

	/**
	 * Returns a set of named find properties for vouchers.
	 */

	public static FindProperties findProperties() {
		// Properties passed with a second argument get that text as their label; the contact paths
		// separate the redeemable contact from the purchaser reached through invoice line and
		// invoice.
		@SuppressWarnings("unchecked")
		FindProperties p = new FindProperties(Voucher.class);
		p.add(Voucher.EXPIRY_DATE.getName());
		p.add(Voucher.CREATED_ON.getName());
		p.add(Voucher.CONTACT.dot(Contact.FIRST_NAME).getName(), "Redeemable by First Name");
		p.add(Voucher.CONTACT.dot(Contact.LAST_NAME).getName(), "Redeemable by Last Name");
		p.add(Voucher.PRODUCT.dot(Product.NAME).getName(), "Voucher name");
		p.add(Voucher.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.FIRST_NAME).getName(), "Purchased by First Name");
		p.add(Voucher.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.CONTACT).dot(Contact.LAST_NAME).getName(), "Purchased by Last Name");
		p.add(Voucher.CODE.getName(), "Voucher code");
		return p;
	}

	/**
	 * Creates an empty list controller.
	 */

	public VoucherListController(final CayenneContext context, final SavedFind sf) {
		super(Voucher.class, context, true, false, false, sf);
	}

	/**
	 * Creates an empty list controller.
	 */
	public VoucherListController() {
		super(Voucher.class, true, false, false);
	}

	@Override
	public ViewController newRecord() {
		// Vouchers are created through the quick-entry controller, so no view controller is
		// returned and callers receive null.
		controllerManager().createQEController();
		return null;
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		model.addColumn(new PersistentObjectTableColumn(Voucher.SOURCE.getName(), "Source"));
		model.addColumn(new PersistentObjectTableColumn(Voucher.PRODUCT.getName() + "."+ Product.SKU.getName(), "SKU"));
		model.addColumn(new PersistentObjectTableColumn(Voucher.PRODUCT.getName() + "."+ Product.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(Voucher.EXPIRY_DATE.getName(), "Expires"));
		model.addColumn(new PersistentObjectTableColumn(Voucher.STATUS.getName(), "Status"));
		// The purchaser column walks invoice line, invoice and contact, ending at a "full_name"
		// segment.
		model.addColumn(new PersistentObjectTableColumn(Voucher.INVOICE_LINE.getName() + "."
				+ InvoiceLine.INVOICE.getName() + "." + Invoice.CONTACT.getName() + "." + "full_name", "Purchased by"));
		model.addColumn(new PersistentObjectTableColumn(Voucher.CONTACT.getName() + "." + "full_name", "Invoice to"));
		// This column key is the same remaining-value key the edit controller formats as plain
		// text.
		model.addColumn(new PersistentObjectTableColumn("value_remaining_string", "Value remaining"));

		return model;
	}

	@Override
	public void setQuickSearchText(final String searchString) {
		// Quick search is a case-insensitive prefix match on the redeemable contact's last name,
		// so "sm" matches "Smith".
		setFindFilter(Voucher.CONTACT.dot(Contact.LAST_NAME).startsWithIgnoreCase(searchString));
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.VOUCHER);
	}

	@Override
	protected void initCoreFilters() {
		Expression activeExp = Voucher.STATUS.eq(ProductStatus.ACTIVE);
		Expression expiredExp = Voucher.STATUS.eq(ProductStatus.EXPIRED);
		Expression redeemedExp = Voucher.STATUS.eq(ProductStatus.REDEEMED);
		
		// Credited vouchers are grouped under the Cancelled node together with cancelled ones.
		Expression cancelledExpression = Voucher.STATUS.eq(ProductStatus.CANCELLED).orExp(Voucher.STATUS.eq(ProductStatus.CREDITED));

		SearchTreeNode activeNode = new SearchTreeNode("Active", activeExp);
		this.addCustomSearchNode(activeNode, true);

		SearchTreeNode expiredNode = new SearchTreeNode("Expired", expiredExp);
		this.addCustomSearchNode(expiredNode, false);

		SearchTreeNode redeemedNode = new SearchTreeNode("Redeemed", redeemedExp);
		this.addCustomSearchNode(redeemedNode, false);

		SearchTreeNode cancelledNode = new SearchTreeNode("Cancelled", cancelledExpression);
		this.addCustomSearchNode(cancelledNode, false);
	}

	@Override
	public org.apache.cayenne.exp.Expression getBaseQueryFilter() {
		// product items of the voucher type
		return ExpressionFactory.matchExp(Product.TYPE.getName(), 3);
	}

	@Override
	protected String getNameOfDbEntity() {
		// Queries go to the product item entity, which is why the base filter narrows rows by
		// product type.
		return ProductItem.class.getSimpleName();
	}

	@Override
	public List<JMenuItem> getCogMenuItems() {
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		final int count = highlightedRecordsCount();
		CogItem cog1 = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				resendVoucherPurchaseConfirmations();
			}
		}, null);
		
		// The loop stops at the first non-active voucher. With nothing highlighted the flag stays
		// true, but the count check below still disables the item.
		boolean isAllActive = true;
		
		for (Voucher voucher : this.highlightedRecords()) {
			if (!voucher.isActiveStatus()) {
				isAllActive = false;
				break;
			}
		}
		
		cog1.setEnabled(count > 0 && isAllActive);
		// The label is pluralised from the count: 0 or 1 gives "code", 3 gives "codes".
		cog1.setText("Resend voucher code" + (count <= 1 ? "" : "s") + " by email");
		cogItems.add(cog1);

		CogItem cancelCog = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				cancelVoucher();
			}
		}, null);
		// Cancelling needs exactly one highlighted voucher, and that voucher must be active.
		cancelCog.setEnabled(count == 1 && isAllActive);
		cancelCog.setText("Cancel voucher");
		cogItems.add(cancelCog);

		cogItems.add(getSendEmailFromTemplateMenu());
		return cogItems;
	}

	@Override
	public Contact getMessageRecipient(final Voucher record) {
		// When no redeemable contact is set, the message goes to the contact on the purchase
		// invoice.
		return record.getRedeemableBy() != null ? record.getRedeemableBy() : record.getInvoiceLine().getInvoice().getContact();
	}

	/**
	 * Action to resend the purchase confirmation emails for the selected vouchers.
	 */
	public void resendVoucherPurchaseConfirmations() {

		final ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getFrame(), false);

		// foxtrot's `Worker.post` runs the job on a worker thread and returns when it finishes,
		// while the Swing event queue keeps being served.
		Worker.post(new Job() {
			@Override
			public Object run() {
				if (!PreferenceController.getController().hasEmailBeenConfigured()) {
					getFrame().createModalDialog(
							"Error sending enrolment confirmations: email preferences have not been specified.");
					return null;
				}

				progressBar.setProgress(0, "Creating confirmations");
				try {
					// The call returns the contacts that could not be emailed; even one such
					// contact turns the final dialog into the failure message.
					List<Contact> notEmailed = sendMessageFromTemplate(VOUCHER_EMAIL_TEMPLATE_NAME,
							VoucherListController.this.highlightedRecords());

					progressBar.setText(" Refreshing lists ...");
					progressBar.setText("Saving changes ...");
					if (notEmailed.isEmpty()) {
						getFrame().createModalDialog("Enrolment confirmations sent.");
					} else {
						getFrame().createModalDialog("Email sending failed.");
					}
				} catch (IllegalStateException e) {
					getFrame().createModalDialog("Error during the sending enrolment confirmations: " + e.getMessage());
				} finally {
					progressBar.dispose();
				}
				return null;
			}
		});

	}

	private void cancelVoucher() {
		// This repeats the single-selection rule of the menu item, so the action does nothing for
		// zero or several vouchers.
		if (highlightedRecordsCount() == 1) {
			Voucher voucherToCancel = (Voucher) highlightedRecords().get(0);

			// A false result is reported as the voucher not being active.
			boolean cancelled = ProductItemListController.cancelVoucher(thisController(), voucherToCancel);

			if (!cancelled) {
				getFrame().createModalDialog("Selected voucher is not active.");
			}
		}
	}

	@Override
	public JMenu getRelatedItemsMenu() {
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<VoucherRelationFactoryBuilder.RelatedRecordsType> factory = new VoucherRelationFactoryBuilder().build(this);

		JMenu menu = new JMenu(getFindRelatedLabel());
		// The whole menu is disabled when nothing is highlighted.
		menu.setEnabled(highlightedRecordsCount() > 0);

		// Each item opens the named list controller filtered by the expression the factory builds
		// for that relation type.
		CogItem cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class, factory.get(VoucherRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS));
		cogItem.setText(VoucherRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class, factory.get(VoucherRelationFactoryBuilder.RelatedRecordsType.INVOICES));
		cogItem.setText(VoucherRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
		menu.add(cogItem);

		return menu;
	}
}
