/*
 * Lists account transactions in a read-only list view built on ListController. It supplies the
 * table columns, find fields, quick search and sidebar filters that choose which
 * AccountTransaction rows appear, and it prefetches each row's account so the account columns can
 * be read from the fetched relationship. Opening a row only shows a dialog, and creating a record
 * starts a GL journal entry instead. The related-items menu turns the highlighted transactions
 * into queries for invoices, incoming payments, outgoing payments and contacts, and each query
 * opens in its own list controller.
 */
package ish.oncourse.controller.preference;

import ish.common.types.AccountTransactionType;
import ish.common.types.KeyCode;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.CogItem;
import ish.oncourse.controller.entity.ContactListController;
import ish.oncourse.controller.entity.InvoiceListController;
import ish.oncourse.controller.entity.PaymentInListController;
import ish.oncourse.controller.entity.PaymentOutListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.find.TransactionRelationFactoryBuilder;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * Controller for the Transactions section of this application. This might also be
 * called the Account Transactions... a list of all the transactions on an account
 * (e.g. Bank Account, AR Account, AP Account, etc).
 *
 */
public class TransactionListController extends ListController<AccountTransaction> {

    /**
     * Create a TransactionListController which uses the default CayenneContext
     */
    public TransactionListController() {
        // Delegates to the two-argument constructor with the shared context, passing null for the
        // saved find so no preset query is supplied.
        this(ContextManager.getSharedContext(), null);
    }

    /**
     * Create a TransactionListController which uses the provided CayenneContext
     * to manage its objects.
     *
     * @param context to manage the transactions displayed in this ListController
     * @param sf      a SavedFind created using this controller's class and a find
     *                query which is used to preset the contents of this list (if
     *                required).
     */
    public TransactionListController(CayenneContext context, SavedFind sf) {
        super(AccountTransaction.class, context, true, true, false, sf);
    }

    /**
     * @see ish.oncourse.controller.ViewController#getPluralEntityName()
     */
    public String getPluralEntityName() {
        return "Transactions";
    }

    /**
     * This method defines the list of prefetches to do for this controller.
     * The related account of each transaction is prefetched.
     *
     * @see ListController#getPrefetches()
     */
    @Override
    protected String[] getPrefetches() {
        // The account relationship is fetched along with the transactions because three table
        // columns and the quick search read through it.
        return new String[]{"account"};
    }

    /**
     * Transactions cannot be edited, so instead of opening the record a
     * message dialog is shown.
     *
     * @see ish.oncourse.controller.ViewController#loadRecord(ish.oncourse.cayenne.PersistentObjectI, int)
     */
    public void loadRecord(PersistentObjectI record, int recordIndex) {
        // The record and its index are ignored, so every attempt to open a row ends at this
        // dialog.
        getFrame().createModalDialog("Transactions cannot be edited");
    }

    /**
     * @see ish.oncourse.controller.ListController#createTableColumnModel()
     */
    protected PersistentObjectTableColumnModel createTableColumnModel() {
        // Columns appear in the table in the order they are added here, left to right; each path
        // is read from the transaction, so the account.* entries rely on the account prefetch.
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(
                getObjectClass());
        model.addColumn(new PersistentObjectTableColumn(
                "transactionDate", "Date"));

        model.addColumn(new PersistentObjectTableColumn(
                "account.accountCode", "Account Code"));
        model.addColumn(new PersistentObjectTableColumn(
                "account.description", "Account Description"));
        model.addColumn(new PersistentObjectTableColumn(
                "account.type", "Account Type"));

        model.addColumn(new PersistentObjectTableColumn(
                "amount", "Amount"));

        // tableName holds the AccountTransactionType of the source line, which is also the value
        // initCoreFilters matches on.
        model.addColumn(new PersistentObjectTableColumn(
                "tableName", "Source"));


        return model;
    }


    /**
     * @see ish.oncourse.controller.ListController#getFindProperties()
     */
    public FindProperties getFindProperties() {
        // props stays null if the FindProperties constructor throws, and the caller then receives
        // null; if a later add throws, the fields added before it are kept and the rest are
        // skipped.
        FindProperties props = null;
        try {
            props = new FindProperties<>(getObjectClass());
            props.add("account.accountCode", "Account Code");
            props.add("transactionDate", "Date");
            props.add("amount", "Amount");
            props.add("tableName", "Source");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return props;
    }

    /**
     * @see ListController#getReportableEntities()
     */
    public List<String> getReportableEntities() {
        // The entity name comes from the context's entity resolver rather than a literal, so it
        // follows whatever name the mapping gives AccountTransaction.
        String transaction =
                getContext().getEntityResolver().lookupObjEntity(
                        AccountTransaction.class).getName();
        return Collections.singletonList(transaction);
    }

    /**
     * @see ViewController#getReportsQualifier()
     */
    @Override
    public Expression getReportsQualifier() {
        // The parent's qualifier is narrowed with andExp, so it must not be null; records whose
        // keyCode equals the given value are excluded from the reports query.
        Expression exp = super.getReportsQualifier();
        exp = exp.andExp(ExpressionFactory.noMatchExp("keyCode", "ish.onCourse.prifitLossStatement"));
        return exp;
    }


    @Override
    protected void initActions() {
        // Passes the transaction key code to the parent's action setup.
        super.initActions(KeyCode.TRANSACTION);
    }

    @Override
    public void setQuickSearchText(String searchString) {
        // Quick search replaces the find filter with a case-insensitive prefix match on the
        // account code, so typing 11 matches accounts 1100 and 11A but not 2110.
        setFindFilter(AccountTransaction.ACCOUNT.dot(Account.ACCOUNT_CODE).startsWithIgnoreCase(searchString));
    }

    @Override
    protected void initCoreFilters() {

        // The three nodes split transactions by source. Other is the complement of both sets, so a
        // PAYMENT_OUT_LINE row appears only under Payments, and any type not named here falls
        // under Other.
        Expression invoiceLines = ExpressionFactory.matchExp("tableName", AccountTransactionType.INVOICE_LINE);
        Expression paymentLines = ExpressionFactory.matchExp("tableName", AccountTransactionType.PAYMENT_IN_LINE).orExp(
                ExpressionFactory.matchExp("tableName", AccountTransactionType.PAYMENT_OUT_LINE));
        Expression other = invoiceLines.notExp().andExp(paymentLines.notExp());

        addCustomSearchNode(new SearchTreeNode("Invoices", invoiceLines), true);
        addCustomSearchNode(new SearchTreeNode("Payments", paymentLines), true);
        addCustomSearchNode(new SearchTreeNode("Other", other), false);
    }

    @Override
    public ViewController newRecord() {
        // New transactions are made through a GL journal entry opened by the controller manager;
        // null is returned because no transaction controller is created here.
        AngelApp.application().controllerManager().createNewGLJournalEntry();
        return null;
    }

    /**
     * @return menu for finding records related to the selected transactions
     */
    @Override
    public JMenu getRelatedItemsMenu() {
        // The handler and the expression factory are both tied to this controller, and a fresh
        // menu is built on every call.
        FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
        RelatedRecordsExpressionFactory<ish.oncourse.controller.find.TransactionRelationFactoryBuilder.RelatedRecordsType> factory = new TransactionRelationFactoryBuilder().build(this);
        CogItem cogItem;
        JMenu menu = new JMenu(getFindRelatedLabel());
        // The menu is disabled when no rows are highlighted, because each item queries records
        // related to the highlighted transactions.
        menu.setEnabled(highlightedRecordsCount() > 0);

        // Each item pairs the list controller that will show the results with the factory
        // expression for one RelatedRecordsType, and it takes its label from that type's title.
        cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class,
                factory.get(TransactionRelationFactoryBuilder.RelatedRecordsType.INVOICES));
        cogItem.setText(TransactionRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(PaymentInListController.class,
                factory.get(TransactionRelationFactoryBuilder.RelatedRecordsType.PAYMENT_IN));
        cogItem.setText(TransactionRelationFactoryBuilder.RelatedRecordsType.PAYMENT_IN.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(PaymentOutListController.class,
                factory.get(TransactionRelationFactoryBuilder.RelatedRecordsType.PAYMENT_OUT));
        cogItem.setText(TransactionRelationFactoryBuilder.RelatedRecordsType.PAYMENT_OUT.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(ContactListController.class,
                factory.get(TransactionRelationFactoryBuilder.RelatedRecordsType.CONTACTS));
        cogItem.setText(TransactionRelationFactoryBuilder.RelatedRecordsType.CONTACTS.getTitle());
        menu.add(cogItem);

        return menu;
    }
}
