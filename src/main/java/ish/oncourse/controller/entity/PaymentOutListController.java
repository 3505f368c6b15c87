/*
 * Shows outgoing payments in a table, with search properties, quick search by payee name, and a
 * related-records menu leading to contacts, invoices and transactions. Unlike the incoming list,
 * its cog menu offers only the email template menu, and it has no reversal or refund actions. Each
 * row's payee is prefetched with the payments, and it serves both the payee name column and the
 * message recipient.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.PaymentOutRelationFactoryBuilder;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.preference.TransactionListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaymentOutListController extends ListController<PaymentOut> {

	private static final Logger logger = LogManager.getLogger();

	public PaymentOutListController(CayenneContext context, SavedFind sf) {
		super(PaymentOut.class, context);
	}

	public PaymentOutListController() {
		super(PaymentOut.class);
	}

	@Override
	protected String[] getPrefetches() {
		// The payee relationship is prefetched because the payee name column and
		// getMessageRecipient read it for each row.
		return new String[] { "payee" };
	}

	/**
	 * @see ListController#createTableColumnModel()
	 */
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		
		model.addColumn(new PersistentObjectTableColumn("paymentMethod", "Type"));
		model.addColumn(new PersistentObjectTableColumn("payee.full_name", "Payee name"));
		model.addColumn(new PersistentObjectTableColumn("amount", "Amount"));
		model.addColumn(new PersistentObjectTableColumn("createdOn", "Created"));
		// "Banked" resolves through the BANKING relationship to the linked banking record's
		// settlement date.
		model.addColumn(new PersistentObjectTableColumn(PaymentOut.BANKING.dot(Banking.SETTLEMENT_DATE).getName(), "Banked"));
		// This column reads the status property directly.
		model.addColumn(new PersistentObjectTableColumn("status", "Status"));
				
		return model;
	}

	/**
	 * @return the properties of the PaymentOut entity to search for.
	 */
	public static FindProperties findProperties() {
		FindProperties p = null;

		p = new FindProperties<PaymentOut>(PaymentOut.class);

		// Payee first and last names are searchable here, and quick search also filters on the
		// payee.
		p.add("accountOut.accountCode", "Account code");
		p.add("amount");
		p.add("chequeBank");
		p.add("chequeBranch");
		p.add("chequeDrawer");
		p.add("createdOn");
		p.add("creditCardType");
		p.add("dateBanked");
		p.add("datePaid");
		p.add("modifiedOn");
		p.add("privateNotes");
		p.add("payee.firstName");
		p.add("payee.lastName");
		p.add("reconciled");
		p.add("status");
		p.add("paymentMethod");
		return p;
	}

	/**
	 * @return the properties of the PaymentOut entity to search for.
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
		return "Payments Out ";
	}

	/**
	 * Initialises the actions with {@link KeyCode#PAYMENT_OUT}.
	 */
	@Override
	protected void initActions() {
		super.initActions(KeyCode.PAYMENT_OUT);
	}

	/**
	 * @see ListController#setQuickSearchText(String)
	 */
	@Override
	public void setQuickSearchText(String searchString) {
		// The typed text becomes a contact-name expression over the payee relationship, which
		// replaces the current find filter.
		Expression nameExp = Contact.createNameExpressionToSearchContacts(searchString, "payee");
		setFindFilter(nameExp);
	}

	/**
	 * @see ListController#getReportableEntities()
	 */
	@Override
	public List<String> getReportableEntities() {
		// Only the resolved entity name and "PaymentInterface" are returned; the incoming list
		// also adds "Payments".
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		return Arrays.asList(entityName, "PaymentInterface");
	}

	@Override
	public List<JMenuItem> getCogMenuItems() {

		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();

		// The email template menu is the only cog item for outgoing payments.
		cogItems.add(getSendEmailFromTemplateMenu());

		return cogItems;
	}

	@Override
	public JMenu getRelatedItemsMenu() {		
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		
		RelatedRecordsExpressionFactory<PaymentOutRelationFactoryBuilder.RelatedRecordsType> factory = new PaymentOutRelationFactoryBuilder().build(this);
		
		JMenu menu = new JMenu(getFindRelatedLabel());		
		// The menu is disabled when nothing is highlighted, and each item opens a list filtered by
		// the expression the factory builds for its relation.
		menu.setEnabled(highlightedRecordsCount() > 0);
		
		CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(PaymentOutRelationFactoryBuilder.RelatedRecordsType.CONTACTS));  
		cogItem.setText(PaymentOutRelationFactoryBuilder.RelatedRecordsType.CONTACTS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class, factory.get(PaymentOutRelationFactoryBuilder.RelatedRecordsType.INVOICES));  
		cogItem.setText(PaymentOutRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
		menu.add(cogItem);
		
		cogItem = relatedRecordsHandler.createCogItem(TransactionListController.class, factory.get(PaymentOutRelationFactoryBuilder.RelatedRecordsType.TRANSACTIONS));  
		cogItem.setText(PaymentOutRelationFactoryBuilder.RelatedRecordsType.TRANSACTIONS.getTitle());
		menu.add(cogItem);

		return menu;
	}
	
	@Override
	public Contact getMessageRecipient(PaymentOut record) {
		// Messages sent from this list go to each payment's payee.
		return record.getPayee();
	}
}
