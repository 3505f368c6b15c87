/*
 * Lists payment methods in a table, with quick search by name, an advanced find over their fields,
 * deletion limited by type, and a menu that opens related payments. The find fields live in one
 * static FindProperties shared by all instances and filled once when the class loads. For the
 * related menu, PaymentMethodRelationFactoryBuilder supplies expressions keyed by
 * RelatedRecordsType. FindRelatedRecordsHandler turns each expression into a menu item that opens
 * the matching list controller.
 */
package ish.oncourse.controller.paymentMetod;

import ish.common.types.KeyCode;
import ish.common.types.PaymentType;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.entity.CogItem;
import ish.oncourse.controller.entity.PaymentInListController;
import ish.oncourse.controller.entity.PaymentOutListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.PaymentMethodRelationFactoryBuilder;
import ish.oncourse.controller.find.PaymentMethodRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.util.PaymentMethodUtil;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import javax.swing.JMenu;

public class PaymentMethodListController extends ListController<PaymentMethod> {
    /**
     * Shared by every instance; the two account paths built with dot() let find search on the
     * linked account's code and type.
     */
    private static final FindProperties findProperties = new FindProperties<>(PaymentMethod.class);
    static {
        findProperties.add(PaymentMethod.NAME.getName(), "Name");
        findProperties.add(PaymentMethod.ACTIVE.getName(), "Active");
        findProperties.add(PaymentMethod.BANKED_AUTOMATICALLY.getName(), "Banked automatically");
        findProperties.add(PaymentMethod.TYPE.getName(), "Type");
        findProperties.add(PaymentMethod.RECONCILABLE.getName(), "Reconcilable");
        findProperties.add(PaymentMethod.ACCOUNT.dot(Account.ACCOUNT_CODE).getName(), "Account code");
        findProperties.add(PaymentMethod.ACCOUNT.dot(Account.TYPE).getName(), "Account type");
    }

    public PaymentMethodListController() {
        super(PaymentMethod.class, true, true, true);
    }

    @Override
    protected PersistentObjectTableColumnModel createTableColumnModel() {
        // The table shows five columns; the account fields can be searched but are not shown.
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
        model.addColumn(new PersistentObjectTableColumn(PaymentMethod.NAME.getName(), "Name"));
        model.addColumn(new PersistentObjectTableColumn(PaymentMethod.ACTIVE.getName(), "Active"));
        model.addColumn(new PersistentObjectTableColumn(PaymentMethod.BANKED_AUTOMATICALLY.getName(), "Banked automatically"));
        model.addColumn(new PersistentObjectTableColumn(PaymentMethod.TYPE.getName(), "Type"));
        model.addColumn(new PersistentObjectTableColumn(PaymentMethod.RECONCILABLE.getName(), "Reconcilable"));
        return model;
    }

    @Override
    public void setQuickSearchText(String searchString) {
        // Matches names that start with the typed text regardless of case; for example, "ch"
        // matches "Cheque" but not "Bank cheque".
        setFindFilter(PaymentMethod.NAME.startsWithIgnoreCase(searchString));
    }

    @Override
    public FindProperties getFindProperties() {
        return findProperties;
    }

    /**
     * Every record list can have own set of the management controls
     */
    @Override
    protected void initActions() {
        // Passes the payment method key code so the base sets up the actions for this record type.
        super.initActions(KeyCode.PAYMENT_METHOD);
    }

    /**
     * Payment methods of a system type or of the credit card type cannot be deleted.
     */
    @Override
    public boolean canDeleteHighlightedRecords() {
        // Only the first highlighted record's type is checked; the base check runs first, so
        // get(0) is reached only when it returns true. A credit card method is refused even when
        // its type is not a system one.
        return super.canDeleteHighlightedRecords() && !PaymentMethodUtil.SYSTEM_TYPES.contains(highlightedRecords().get(0).getType())
                && !PaymentType.CREDIT_CARD.equals(highlightedRecords().get(0).getType());
    }

    @Override
    public JMenu getRelatedItemsMenu() {
        FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
        // The factory keeps a reference to this controller, so its expressions use whatever is
        // highlighted when they are built.
        RelatedRecordsExpressionFactory<RelatedRecordsType> factory = new PaymentMethodRelationFactoryBuilder().build(this);
        JMenu menu = new JMenu(getFindRelatedLabel());
        // With nothing highlighted, the menu is disabled, but its items are still added.
        menu.setEnabled(highlightedRecordsCount() > 0);

        // Each item pairs the list to open with the expression for its related records:
        // PAYMENT_INS opens payments in and PAYMENT_OUTS opens payments out.
        CogItem cogItem = relatedRecordsHandler.createCogItem(PaymentInListController.class, factory.get(RelatedRecordsType.PAYMENT_INS));
        cogItem.setText(RelatedRecordsType.PAYMENT_INS.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(PaymentOutListController.class, factory.get(RelatedRecordsType.PAYMENT_OUTS));
        cogItem.setText(RelatedRecordsType.PAYMENT_OUTS.getTitle());
        menu.add(cogItem);

        return menu;
    }
}
