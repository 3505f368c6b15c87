/*
 * Drives the list window for Discount records. It sets up table columns and find fields for valid
 * from, valid to, name and promotional code, and a quick search by name prefix. It adds Active and
 * Inactive date filters and a menu that jumps from highlighted discounts to related concessions,
 * memberships, classes and enrolments. Before a discount is deleted, it unlinks and deletes the
 * discount's concession-type records. Each override supplies one piece of behaviour to the
 * ListController base, and the class holds no fields of its own.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountConcessionType;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.DiscountRelationFactoryBuilder;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JMenu;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.exp.Expression;

public class DiscountListController extends ListController<Discount> {

	public DiscountListController(CayenneContext context, SavedFind sf) {
		super(Discount.class, context, true, true, true, sf);
	}

	public DiscountListController(SavedFind sf) {
		super(Discount.class, sf);
	}

	public DiscountListController() {
		super(Discount.class, true, true, true);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(Discount.VALID_FROM.getName(), "Valid from"));
		model.addColumn(new PersistentObjectTableColumn(Discount.VALID_TO.getName(), "Valid to"));
		model.addColumn(new PersistentObjectTableColumn(Discount.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(Discount.CODE.getName(), "Promotional code"));

		return model;
	}

	/**
	 * Lists the same four properties, in the same order, as the table columns. getFindProperties
	 * returns a new instance built here on every call.
	 */
	public FindProperties findProperties() {
		FindProperties p = new FindProperties(Discount.class);
		p.add(Discount.VALID_FROM.getName());
		p.add(Discount.VALID_TO.getName());
		p.add(Discount.NAME.getName());
		p.add(Discount.CODE.getName());
		return p;
	}
	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}
	@Override
	public String getEntityName() {
		return "Discount";
	}
	
	@Override
	protected void initActions() {
		super.initActions(KeyCode.DISCOUNT);
	}
	
	@Override
	public void setQuickSearchText(String searchString) {
		// Replaces the find filter with a case-insensitive prefix match on the name. For example,
		// "sum" matches a discount named "Summer Sale" but not one named "Big Summer".
		this.setFindFilter(Discount.NAME.startsWithIgnoreCase(searchString));
	}

    /**
     * Remove internally dependent records (DiscountConcessionTypes)
     */
    @Override
    protected boolean prepareForDelete(PersistentObject record) {
        List<DiscountConcessionType> list = null;
        if (record instanceof Discount) {
            // The links are copied first because removeFromDiscountConcessionTypes changes the
            // discount's own collection while the loop runs over it.
            list = new ArrayList<>(((Discount) record).getDiscountConcessionTypes());
            for (DiscountConcessionType dct : list) {
                ((Discount)record).removeFromDiscountConcessionTypes(dct);
                record.getObjectContext().deleteObjects(dct);
            }

        }
        // The commit runs for any record passed in, not only a Discount, so the removals are saved
        // before this method returns true. A failed Cayenne commit throws rather than returning.
        ObjectContext cc = record.getObjectContext();
        cc.commitChanges();

        return true;
    }

    /**
	 * Adds the following core filters:
	 * <ul>
	 * <li>Active</li>
	 * <li>Inactive</li>
	 * </ul>
	 * 
	 * @see ish.oncourse.controller.ListController#initCoreFilters()
	 */
	@Override
	protected void initCoreFilters() {
		// now is read once, so both filters test against the same instant.
		Date now = new Date();
		// A discount is active when VALID_TO is on or after now or unset, and VALID_FROM is on or
		// before now or unset. For example, no start date and an end date of tomorrow counts as
		// active.
		Expression activeDiscountsExp = Discount.VALID_TO.gte(now).orExp(Discount.VALID_TO.isNull())
				.andExp(Discount.VALID_FROM.lte(now).orExp(Discount.VALID_FROM.isNull()));
		// Negates the plain date-range test. For example, a discount valid from last month to
		// yesterday fails VALID_TO >= now, so this expression matches it.
		Expression inactiveDiscountsExp = Discount.VALID_TO.gte(now).andExp(Discount.VALID_FROM.lte(now)).notExp();

		SearchTreeNode activeDiscountsNode = new SearchTreeNode("Active", activeDiscountsExp);

		addCustomSearchNode(activeDiscountsNode, true);

		SearchTreeNode inactiveDiscountsNode = new SearchTreeNode("Inactive", inactiveDiscountsExp);

		addCustomSearchNode(inactiveDiscountsNode, false);
	}

	@Override
	public JMenu getRelatedItemsMenu() {
		// The menu is rebuilt on every call and is disabled when no records are highlighted. Each
		// item pairs a target list controller with the factory's expression for one relation type,
		// and takes its label from that type's title.
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);

		DiscountRelationFactoryBuilder expressionBuilder = new DiscountRelationFactoryBuilder();
		RelatedRecordsExpressionFactory<DiscountRelationFactoryBuilder.RelatedRecordsType> factory = expressionBuilder.build(this);
		JMenu menu = new JMenu(getFindRelatedLabel());
		menu.setEnabled(highlightedRecordsCount() > 0);

		CogItem cogItem = relatedRecordsHandler.createCogItem(ConcessionTypeListController.class,
				factory.get(DiscountRelationFactoryBuilder.RelatedRecordsType.CONCESSIONS));
		cogItem.setText(DiscountRelationFactoryBuilder.RelatedRecordsType.CONCESSIONS.getTitle());
		menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(MembershipProductListController.class,
                factory.get(DiscountRelationFactoryBuilder.RelatedRecordsType.MEMBERSHIPS));
        cogItem.setText(DiscountRelationFactoryBuilder.RelatedRecordsType.MEMBERSHIPS.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(ClassListController.class,
                factory.get(DiscountRelationFactoryBuilder.RelatedRecordsType.CLASSES));
        cogItem.setText(DiscountRelationFactoryBuilder.RelatedRecordsType.CLASSES.getTitle());
        menu.add(cogItem);

        cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class,
                factory.get(DiscountRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS));
        cogItem.setText(DiscountRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS.getTitle());
        menu.add(cogItem);

		return menu;
	}


	@Override
	public List<String> getReportableEntities() {
		// Asks the context's entity resolver for the mapped entity name, so the single reportable
		// entity follows the Cayenne mapping rather than a literal string.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		return Arrays.asList(entityName);
	}
}
