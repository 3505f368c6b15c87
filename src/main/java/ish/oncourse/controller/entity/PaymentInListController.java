/*
 * Shows incoming payments in a table and lets the user search them, quick-search by payer name,
 * act on one highlighted payment, and jump to related contacts, invoices and transactions. The cog
 * menu is rebuilt from the current highlighted selection, and each action is enabled only when its
 * checks on that selection pass. Reversal and refund both work in a newly obtained dedicated
 * context, so their edits are committed or dropped apart from this list's own context. After a
 * reversal commits, every open payment-in and invoice list is reloaded so it shows the result.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.PaymentType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.ContextManager;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.PaymentInRelationFactoryBuilder;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.preference.TransactionListController;
import ish.oncourse.util.ReversePaymentHelper;
import ish.util.PaymentMethodUtil;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;
import org.apache.commons.lang3.time.DateFormatUtils;

public class PaymentInListController extends ListController<PaymentIn> {

	/**
	 * Payment types that can be reversed.
	 */
	private static final List<PaymentType> REVERSABLE_PAYMENT_TYPES = Arrays.asList(new PaymentType[] { PaymentType.CASH, PaymentType.CHEQUE,
			PaymentType.EFT, PaymentType.EFTPOS, PaymentType.OTHER });

	public PaymentInListController(CayenneContext context, SavedFind sf) {
		super(PaymentIn.class, context);
	}

	public PaymentInListController() {
		super(PaymentIn.class);
	}

	@Override
	protected String[] getPrefetches() {
		// The payer relationship is prefetched with the payments because the payer name column and
		// getMessageRecipient both read it for each row.
		return new String[] { "payer" };
	}

	/**
	 * @see ListController#createTableColumnModel()
	 */
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		model.addColumn(new PersistentObjectTableColumn("source", "Source"));
		model.addColumn(new PersistentObjectTableColumn("paymentMethod", "Type"));
		model.addColumn(new PersistentObjectTableColumn("status_string", "Status"));
		model.addColumn(new PersistentObjectTableColumn("payer.full_name", "Payer name"));
		model.addColumn(new PersistentObjectTableColumn("amount", "Amount"));
		model.addColumn(new PersistentObjectTableColumn("accountIn.description", "Account"));
		model.addColumn(new PersistentObjectTableColumn("createdOn", "Created"));
		// The column path is built from the BANKING relationship and the Banking settlement date,
		// so "Banked" shows the linked banking record's settlement date rather than a field of the
		// payment itself.
		model.addColumn(new PersistentObjectTableColumn(PaymentIn.BANKING.dot(Banking.SETTLEMENT_DATE).getName(), "Banked"));
		model.addColumn(new PersistentObjectTableColumn("cc_trans", "CC transaction"));
		model.addColumn(new PersistentObjectTableColumn("administrationCentre.name", "Site"));
				
		return model;
	}

	/**
	 * @return the properties of the PaymentIn entity to search for.
	 */
	public static FindProperties findProperties() {
		FindProperties p = null;

		p = new FindProperties<PaymentIn>(PaymentIn.class);

		p.add("accountIn.accountCode", "Account code");
		p.add("amount");

		// Searching on this path matches payments through their payment lines, so a payment that
		// is linked to several invoices is found by any one of their numbers.
		p.add("paymentInLines.invoice.invoiceNumber", "Paid for invoice number");
		p.add("chequeBank", "Cheque bank");
		p.add("chequeBranch", "Cheque branch");
		p.add("chequeDrawer", "Cheque drawer");
		p.add("createdOn");
		p.add("creditCardExpiry");
		p.add("creditCardType");
		p.add("dateBanked");
		p.add("modifiedOn");
		p.add("payer.firstName");
		p.add("payer.lastName");
		p.add("privateNotes");
		p.add("reconciled");
		p.add("source");
		p.add("status");
		p.add("paymentMethod");
		p.add("willowId", "CC transaction");
		return p;
	}

	/**
	 * @return the properties of the PaymentIn entity to search for.
	 */
	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	/**
	 * @see ish.oncourse.controller.ListController#getPluralEntityName()
	 */
	@Override
	public String getPluralEntityName() {
		return "Payments In ";
	}

	/**
	 * Initialises the actions with the PaymentIn key code.
	 */
	@Override
	protected void initActions() {
		super.initActions(KeyCode.PAYMENT_IN);
	}

	/**
	 * @see ListController#getReportableEntities()
	 */
	@Override
	public List<String> getReportableEntities() {
		// The object entity name is resolved through the context's entity resolver, and the two
		// fixed names are added after it, so reports for all three names are offered for this
		// list.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		return Arrays.asList(entityName, "Payments", "PaymentInterface");
	}

	@Override
	public List<JMenuItem> getCogMenuItems() {

		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		CogItem cog = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				refundCreditCardPayment();
			}
		}, null);
		// Refund is enabled only when exactly one record is highlighted and its payment method
		// type is CREDIT_CARD; refundCreditCardPayment still rechecks the gateway reference and
		// the payer's balance before it does anything.
		cog.setEnabled(highlightedRecords().size() == 1 && PaymentType.CREDIT_CARD.equals(highlightedRecords().get(0).getPaymentMethod().getType()));
		cog.setText("Refund credit card payment");
		cogItems.add(cog);

		cog = new CogItem(new IActionStrategy() {
			@Override
			public void execute(EventObject e) {
				// The highlighted record is read again when the action runs, not when the menu was
				// built, so this depends on the single-selection check that enabled the item.
				reversePayment(highlightedRecords().get(0));
			}
		}, null);

		// Reversal is enabled only for exactly one highlighted record that passes canBeReversed.
		boolean canBeReversed = highlightedRecords().size() == 1 && canBeReversed(highlightedRecords().get(0));
		cog.setEnabled(canBeReversed);
		cog.setText("Reverse Payment");
		cogItems.add(cog);

		// A null entry is placed between the two payment actions and the email template menu.
		cogItems.add(null);
		cogItems.add(getSendEmailFromTemplateMenu());
		
		return cogItems;
	}

	/**
	 * A payment qualifies only if it succeeded, is not reconciled, has a payment method type
	 * outside PaymentMethodUtil.SYSTEM_TYPES, and is not already part of a reversal pair in either
	 * direction, as the reversal of another payment or as one that was reversed.
	 */
	private boolean canBeReversed(PaymentIn paymentIn) {
		return paymentIn.isSuccess() && !paymentIn.getReconciled() && 
				!PaymentMethodUtil.SYSTEM_TYPES.contains(paymentIn.getPaymentMethod().getType()) &&
				paymentIn.getReversalOf() == null && paymentIn.getReversedBy() == null;
	}

	private void reversePayment(PaymentIn paymentIn) {
		// show a dialog to make sure the user really wants to reverse the
		// payment
		String message = String.format("The payment for %s on %s will be reversed. This cannot be undone.", paymentIn.getAmount(),
				DateFormatUtils.format(paymentIn.getCreatedOn(), "d/MM/yyyy", TimeZone.getDefault(), Locale.getDefault()));
		
		// The reversal runs only when the dialog returns 1; any other result leaves everything
		// unchanged.
		int choice = getFrame().createModalDialog(message, "Reverse", "Cancel");

		switch (choice) {
		case 1:
			// localObject copies the payment into the new dedicated context, so the reversal is
			// committed or rolled back there without touching this list's context.
			CayenneContext c = ContextManager.getNewDedicatedContext();

			new ReversePaymentHelper().reversePayment(c.localObject(paymentIn));

			logger.info("Payment reversed. Commit changes.");

			// Any failure during commit is logged, the dedicated context is rolled back, the user
			// is told, and the method returns before any list is refreshed.
			try {
				c.commitChanges();
			} catch (Throwable t) {
				logger.catching(t);
				c.rollbackChanges();

				getFrame().createModalDialog("Failed to reverse payment.");
				return;
			}

			// update all payment in and invoice lists
			List<ListController<? extends PersistentObject>> controllers = new ArrayList<ListController<? extends PersistentObject>>();
			// Every open payment-in list, this one included, and every open invoice list is
			// reloaded after the commit.
			controllers.addAll(controllerManager().getListControllersOfType(PaymentInListController.class));
			controllers.addAll(controllerManager().getListControllersOfType(InvoiceListController.class));

			for (@SuppressWarnings("rawtypes") ListController listController : controllers) {
				listController.updateList();
			}
		}
	}

	/**
	 * Refunds the highlighted credit card payment by opening a credit card
	 * payment out for the payer against the payer's unbalanced invoices.
	 */
	private void refundCreditCardPayment() {
		// Nothing happens when no record is highlighted; otherwise only the first highlighted
		// record is used.
		if (highlightedRecords() == null || highlightedRecords().size() == 0)
			return;

		final PaymentIn pIn = highlightedRecords().get(0);

		// Only credit card payments that carry a gateway reference can be refunded; any other
		// payment gets a message and stops here.
		if (!PaymentType.CREDIT_CARD.equals(pIn.getPaymentMethod().getType()) || pIn.getGatewayReference() == null) {
			getFrame().createModalDialog("You can only refund credit card payments which were done against ish web");
			return;
		}
				
		// The payer's total owing must be below zero, meaning money is owed to them. For example,
		// an owing of -50 lets the refund go on, while 0 or 20 stops it with the credit note
		// message.
		if (pIn.getPayer().getTotalOwing().compareTo(Money.ZERO) >= 0) {
			getFrame().createModalDialog("This contact cannot be refunded. Please create a credit note first.");
			return;
		}

		// The refund is prepared as a new PaymentOut in a new dedicated context, so nothing is
		// saved until the user completes that edit.
		PaymentOutEditController newController = (PaymentOutEditController) ControllerFactory.createEditController(PaymentOut.class, null, false,
				ContextManager.getNewDedicatedContext());

		// The payee must be set first, because the next line reads it back from the record to
		// fetch that contact's unbalanced invoices.
		newController.setValueForKey("payee", pIn.getPayer());
		newController.setValueForKey("invoices", newController.getRecord().getPayee().getUnbalancedInvoices());
		// The real-time credit card payment method is looked up in the edit controller's own
		// context, so it belongs to the same context as the new record.
		newController.setValueForKey("paymentMethod", PaymentMethodUtil.getRealTimeCreditCardPaymentMethod(newController.getContext(), PaymentMethod.class));
		// Change events for payee and paymentMethod are fired explicitly once both values are in
		// place, and validation then runs on the filled record.
		newController.fireEvent(new CustomValueChangeEvent(newController, "payee"));
		newController.fireEvent(new CustomValueChangeEvent(newController, "paymentMethod"));
		newController.processValidation();

		controllerManager().addController(newController);
		
		// This event is fired only after the controller has been registered with the controller
		// manager.
		AccessRightsChangeEvent accessRightsChangeEvent = new AccessRightsChangeEvent(this, "RefundableCreditCardPaymentIns", 4);
		newController.fireEvent(accessRightsChangeEvent);
	}

	/**
	 * Filters the list by the payer's name.
	 * 
	 * @param searchString
	 */
	@Override
	public void setQuickSearchText(String searchString) {
		// The typed text becomes a contact-name expression over the payer relationship, which
		// replaces the current find filter.
		Expression nameExp = Contact.createNameExpressionToSearchContacts(searchString, "payer");
		setFindFilter(nameExp);
	}
	
	@Override
	public JMenu getRelatedItemsMenu() {	
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		
		RelatedRecordsExpressionFactory<PaymentInRelationFactoryBuilder.RelatedRecordsType> factory = new PaymentInRelationFactoryBuilder().build(this);
		
		JMenu menu = new JMenu(getFindRelatedLabel());		
		// The menu is disabled when nothing is highlighted; each of its three items opens a
		// contact, invoice or transaction list filtered by the expression the factory builds for
		// that relation.
		menu.setEnabled(highlightedRecordsCount() > 0);
		
		CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(PaymentInRelationFactoryBuilder.RelatedRecordsType.CONTACTS));  
		cogItem.setText(PaymentInRelationFactoryBuilder.RelatedRecordsType.CONTACTS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class, factory.get(PaymentInRelationFactoryBuilder.RelatedRecordsType.INVOICES));  
		cogItem.setText(PaymentInRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
		menu.add(cogItem);
		
		cogItem = relatedRecordsHandler.createCogItem(TransactionListController.class, factory.get(PaymentInRelationFactoryBuilder.RelatedRecordsType.TRANSACTIONS));  
		cogItem.setText(PaymentInRelationFactoryBuilder.RelatedRecordsType.TRANSACTIONS.getTitle());
		menu.add(cogItem);
		
		return menu;
	}
	
	@Override
	public Contact getMessageRecipient(PaymentIn record) {
		// Messages sent from this list go to each payment's payer.
		return record.getPayer();
	}
}
