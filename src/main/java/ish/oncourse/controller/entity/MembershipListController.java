/*
 * Lists membership records in a table with member name, membership name, "start_day" and expiry
 * date columns, read through the ProductItem database entity and narrowed by a base filter on
 * "type". Two core filters split the list by comparing the expiry date with the moment the filters
 * are built. Quick search matches on the contact's last name, and the related-items menu turns the
 * highlighted memberships into finds on contacts, invoices, membership products and enrolments.
 * The find properties come from a static method, so they can be built without a controller
 * instance.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.MemberchipRelationFactoryBuilder;
import ish.oncourse.controller.find.MemberchipRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.Date;

import javax.swing.JMenu;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for listing membership records.
 *
 */
public class MembershipListController extends ListController<Membership> {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Constructor for Membership list controller
	 */
	public MembershipListController(CayenneContext context, SavedFind sf) {
		super(Membership.class, context, false, false, false, sf);
	}
	public MembershipListController() {
		super(Membership.class, false, false, false);
	}
	
	
	/**
	 * Create the table column model used to display the list of membership records.
	 *
	 * @return the table column model used to display the list
	 */
	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		// Columns appear in the order they are added; the member and membership names are dotted
		// paths that go through the contact and product relationships.
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());

		model.addColumn(new PersistentObjectTableColumn(Membership.CONTACT.dot("contactName").getName(), "Member name"));
	    model.addColumn(new PersistentObjectTableColumn(Membership.PRODUCT.dot(Product.NAME).getName(), "Membership name"));
	    model.addColumn(new PersistentObjectTableColumn("start_day", "Valid from"));
	    model.addColumn(new PersistentObjectTableColumn(Membership.EXPIRY_DATE.getName(), "Expires on"));
	    

		return model;
	}

	@Override
	protected void initCoreFilters() {
		// Each filter holds the Date created when this method runs, so the split between current
		// and expired stays fixed at that instant until the filters are built again.
		Expression currentExp = Membership.EXPIRY_DATE.gt(new Date());
		// lte makes a membership whose expiry equals that instant count as expired, while gt keeps
		// only those expiring strictly later as current.
		Expression expiredExp = Membership.EXPIRY_DATE.lte(new Date());

		SearchTreeNode currentNode =new SearchTreeNode("Current members", currentExp);
		// The current node is added with true and the expired node with false; that flag is the
		// only difference between the two calls.
		addCustomSearchNode(currentNode, true);
		
		SearchTreeNode expiredNode =new SearchTreeNode("Expired members", expiredExp);
		addCustomSearchNode(expiredNode,false);
	}
	
	/**
	 * A method for generating the contents of the find properties menu.
	 *
	 * @return a list of string representing paths for find properties
	 */
	public static FindProperties findProperties() {
		FindProperties p = null;
		// Paths added without a label, such as "expiryDate" and "createdOn", rely on whatever
		// default label FindProperties gives them.
		p = new FindProperties<Membership>(Membership.class);
		p.add("expiryDate");
		p.add("createdOn");
		p.add("contact.lastName","Contact last name");
		p.add("contact.firstName", "Contact first name");
		p.add("product.name", "Membership name");
		return p;
	}

	@Override
	public Expression getBaseQueryFilter()
	{
		// Every query on this list is narrowed to rows whose "type" matches 2, on top of any find
		// or core filter.
		return ExpressionFactory.matchExp("type", 2);
	}
	/**
	 * @see ListController#getFindProperties()
	 */
	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	@Override
	protected String getNameOfDbEntity() {
		// Naming ProductItem here, together with the type filter above, is how membership rows are
		// picked out from the ProductItem entity.
		return ProductItem.class.getSimpleName();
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
		// Prefix match with case ignored, so "smi" finds both "Smith" and "SMITHERS"; each call
		// replaces the previous find filter.
		setFindFilter(Membership.CONTACT.dot(Contact.LAST_NAME).startsWithIgnoreCase(searchString));
	}

	
	@Override
	public JMenu getRelatedItemsMenu() {
		
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		// The factory is built from this controller, so each expression it hands out is tied to
		// this list's records.
		RelatedRecordsExpressionFactory<RelatedRecordsType> factory = new MemberchipRelationFactoryBuilder().build(this);

		JMenu menu = new JMenu(getFindRelatedLabel());
		// With nothing highlighted the menu is disabled, so none of its finds can be started on an
		// empty selection.
		menu.setEnabled(highlightedRecordsCount() > 0);

		// Each item pairs a target list controller with the expression for one related type, and
		// takes its label from that type's title.
		CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(RelatedRecordsType.CONTACTS));
		cogItem.setText(RelatedRecordsType.CONTACTS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class, factory.get(RelatedRecordsType.INVOICES));
		cogItem.setText(RelatedRecordsType.INVOICES.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(MembershipProductListController.class, factory.get(RelatedRecordsType.MEMBERSHIPS));
		cogItem.setText(RelatedRecordsType.MEMBERSHIPS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class, factory.get(RelatedRecordsType.ENROLMENTS));
		cogItem.setText(RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);

		return menu;
	}

}
