/*
 * Shows Account records in a list, with find properties, table columns, quick search and a menu of
 * related records. Both constructors pass the same three true flags to ListController, and the
 * first also restores a saved find within a given context. The static findProperties backs
 * getFindProperties. Quick search filters on the start of the account code. The related-items menu
 * leads from the highlighted accounts to their transactions or invoices.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.AccountRelationFactoryBuilder;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.preference.TransactionListController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;

/**
 * Displays a list of Accounts to the user.
 */
public class AccountListController extends ListController<Account>
{
    /**
     * Constructor for loading an existing findView record.
	 * @param cayenneContext
	 * @param sf
	 */
    public AccountListController(CayenneContext cayenneContext, SavedFind sf)
    {
    	super(Account.class, cayenneContext, true, true, true, sf);
    }

    /**
     * Creates default <code>AccountListController</code>
     */
    public AccountListController()
    {
    	super(Account.class, true,true,true);
    }

    /**
     * @return FindProperties
     */
    public static FindProperties findProperties()
	{
		// If anything in the try block throws, the stack trace is printed and p is returned as it
		// stood: null if the constructor failed, otherwise only partly filled.
		FindProperties p = null;
		try
		{
			p = new FindProperties<Account>(Account.class);
			p.add("accountCode");
			p.add("createdOn");
			p.add("isEnabled","Enabled");
			p.add("modifiedOn");
			p.add("type");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return p;
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel()
	{
    	// Columns appear in the order they are added here: code, enabled flag, type, then
    	// description.
    	PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

    	model.addColumn(new PersistentObjectTableColumn("accountCode","Code"));
    	model.addColumn(new PersistentObjectTableColumn("isEnabled","Enabled"));
    	model.addColumn(new PersistentObjectTableColumn("type","Type"));
    	model.addColumn(new PersistentObjectTableColumn("description","Description"));

		return model;
	}
    
    @Override
    public FindProperties getFindProperties()
    {
    	return findProperties();
    }

	@Override
	public List<String> getReportableEntities() {
		// Reports cover both accounts and their transactions. Both names come from the context's
		// entity resolver, so they match the mapped entity names.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		String transaction = getContext().getEntityResolver().lookupObjEntity(AccountTransaction.class).getName();
		return Arrays.asList(entityName, transaction);
	}

	@Override
	protected void initActions()
	{
		super.initActions(KeyCode.ACCOUNT);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Matches any account whose code starts with the text, ignoring case. For example, "ab"
		// matches a code of "AB100".
		setFindFilter(Account.ACCOUNT_CODE.startsWithIgnoreCase(searchString));
	}

	@Override
	public JMenu getRelatedItemsMenu() {
		final FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<AccountRelationFactoryBuilder.RelatedRecordsType> factory = new AccountRelationFactoryBuilder().build(this);


		JMenu menu = new JMenu(getFindRelatedLabel());
		// The menu is built disabled when no records are highlighted, so its items are only
		// reachable with at least one account selected.
		menu.setEnabled(highlightedRecordsCount() > 0);

		// Each item pairs a target list controller with the expression the factory builds for one
		// relation type. Its text comes from that same enum constant's title.
		CogItem cogItem = relatedRecordsHandler.createCogItem(TransactionListController.class,
				factory.get(AccountRelationFactoryBuilder.RelatedRecordsType.TRANSACTIONS));
		cogItem.setText(AccountRelationFactoryBuilder.RelatedRecordsType.TRANSACTIONS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class,
				factory.get(AccountRelationFactoryBuilder.RelatedRecordsType.INVOICES));
		cogItem.setText(AccountRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
		menu.add(cogItem);

		return menu;
	}
}
