/*
 * Lists products whose type matches the membership product type, showing name, price with tax and
 * SKU, with Active and Inactive core filters based on "isOnSale". Queries use the Product entity
 * name looked up from the context's entity resolver. New records can be created only when the
 * membership licence preference is set and no blocker or edit controller is already open; the new
 * edit controller becomes the blocker. The related-items menu finds current and expired members,
 * discounts and classes for the highlighted membership products.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.ProductType;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.MembershipPorductRelationFactoryBuilder;
import ish.oncourse.controller.find.MembershipPorductRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.Date;

import javax.swing.JMenu;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * Controller for listing MembershipProduct records.
 * 
 *
 */
public class MembershipProductListController extends ListController<MembershipProduct> {

	/**
	 * Constructor for the MembershipProduct list controller.
	 */
	public MembershipProductListController(CayenneContext context, SavedFind sf) {
		// Only the class and context are passed to the parent.
		super(MembershipProduct.class, context);
	}
	public MembershipProductListController() {
		super(MembershipProduct.class);
	}
	/**
	 * Create the table column model used to display the list of membership
	 * product records.
	 * 
	 * @return the table column model used to display the list
	 */
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn("name", "Name"));
		model.addColumn(new PersistentObjectTableColumn("price_with_tax", "Price"));
		model.addColumn(new PersistentObjectTableColumn("sku", "SKU"));
	
		return model;
	}
	@Override
	public String getNameOfEntity() {
		// The name is looked up for the Product class through the context's entity resolver, so
		// queries are built against the Product entity.
		return this.getContext().getEntityResolver().lookupObjEntity(Product.class).getName();
	}
	/**
	 * Override - only products of the membership type are shown
	 */
	@Override
	public Expression getBaseQueryFilter() {
		// The same type value that MembershipProductEditController sets on new records, so
		// products created there show up in this list.
		return ExpressionFactory.matchExp(Product.TYPE.getName(),ProductType.MEMBERSHIP.getDatabaseValue());
	}

	/**
	 * A factory method for generating the contents of the find properties menu.
	 * 
	 * @return a list of string representing paths for find properties
	 */
	@SuppressWarnings("unchecked")
	public FindProperties getFindProperties() {
		// A new FindProperties is built on each call.
		FindProperties p = new FindProperties<MembershipProduct>(MembershipProduct.class);		
		p.add("name");		
		p.add("priceExTax","Price without tax");	
		p.add("expiryDays","Expiry duration");	
		p.add("expiryType","Expires");	
		p.add("status_prop","Status");	
		return p;
	}

	/**
	 * @see ListController#initActions()
	 */
	@Override
	protected void initActions() {
		super.initActions(KeyCode.MEMBERSHIP);
	}

	/**
	 * @see ListController#setQuickSearchText(String)
	 */
	public void setQuickSearchText(String searchString) {
		setFindFilter(MembershipProduct.NAME.startsWithIgnoreCase(searchString));
	}

	/**
	 * @see ListController#newRecord()
	 */
	@Override
	public ViewController newRecord() {
		// A false licence preference shows a modal message and returns null without opening
		// anything.
		if(PreferenceController.getController().getLicenseMembership()) {
			// Guards against a second editor: while a blocker exists or the open flag is set, a
			// repeated "new" returns null instead of a second controller.
			if (getBlockerController() == null && !isEditControllerOpen()) {
				// The flag is set before the controller is created and registered, and the
				// controller then becomes the blocker, so both guards hold until they are cleared.
				setIsEditControllerOpen(true);
				ViewController contr = ControllerFactory.createEditController(MembershipProduct.class, this, false);
				controllerManager().addController(contr);
				setBlockerController(contr);
				return contr;
			}
		} else {
			getFrame().createModalDialog("You do not have the appropriate license for this feature, please contact Brightfield Systems.");
		}
		return null;
	}

	@Override
	protected void initCoreFilters() {
		
		// Rows with isOnSale true go under Active and rows with false under Inactive.
		Expression activeExp = ExpressionFactory.matchExp("isOnSale", true);
		Expression inactiveExp =  ExpressionFactory.matchExp("isOnSale", false);
		
		SearchTreeNode activeNode =new SearchTreeNode("Active", activeExp);
		addCustomSearchNode(activeNode, true);
		
		SearchTreeNode inactiveNode =new SearchTreeNode("Inactive", inactiveExp);
		addCustomSearchNode(inactiveNode,false);
	}
	@Override
	public JMenu getRelatedItemsMenu() {
		
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<RelatedRecordsType> factory = new MembershipPorductRelationFactoryBuilder().build(this);

		// The label follows the highlighted count: 1 gives "Find related to 1 selected
		// membership", 3 gives "... 3 selected memberships", and 0 leaves the menu disabled.
		JMenu menu = new JMenu("Find related to " + highlightedRecordsCount() + " selected membership" + (highlightedRecordsCount() > 1 ? "s" : ""));
		menu.setEnabled(highlightedRecordsCount() > 0);

		// getAnd joins the members expression with an expiry test on the contact's product items
		// against the current time; gt here and lte below split the members into current and
		// expired.
		CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.getAnd(RelatedRecordsType.MEMBERS,Contact.PRODUCT_ITEMS.dot(ProductItem.EXPIRY_DATE).gt(new Date())));
		cogItem.setText("Current members");
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.getAnd(RelatedRecordsType.MEMBERS,Contact.PRODUCT_ITEMS.dot(ProductItem.EXPIRY_DATE).lte(new Date())));
		cogItem.setText("Expired members");
		menu.add(cogItem);
		
	
		// Discounts and classes use the plain expression for their type, labelled with that type's
		// title.
		cogItem = relatedRecordsHandler.createCogItem(DiscountListController.class, factory.get(RelatedRecordsType.DISCOUNTS));
		cogItem.setText(RelatedRecordsType.DISCOUNTS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(ClassListController.class, factory.get(RelatedRecordsType.CLASSES));
		cogItem.setText(RelatedRecordsType.CLASSES.getTitle());
		menu.add(cogItem);

		return menu;
	}
}
