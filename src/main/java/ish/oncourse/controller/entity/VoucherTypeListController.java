/*
 * Lists voucher products under a fixed base filter on type, with SKU and name as find fields, a
 * name-prefix quick search and Active and Inactive filter nodes on isOnSale. Its related-records
 * menu leads to vouchers, courses and purchasing contacts. Creating a record first checks the
 * voucher licence and allows only one open edit controller, which becomes the list's blocker.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.controller.find.VoucherTypeRelationFactoryBuilder;
import ish.oncourse.controller.find.VoucherTypeRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import javax.swing.JMenu;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * List controller for voucher types.
 */
public class VoucherTypeListController extends ListController<VoucherProduct> {
	
	/**
	 * Find fields in the order they are added: SKU first, then name.
	 */
	public static FindProperties findProperties() {
		FindProperties p = null;
		p = new FindProperties<VoucherProduct>(VoucherProduct.class);
		//order
		p.add("sku");
		p.add("name");
		return p;
	}
	
	public VoucherTypeListController(CayenneContext context, SavedFind sf) {
		super(VoucherProduct.class, context, true, true, true, sf);
	}

	public VoucherTypeListController() {
		super(VoucherProduct.class);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn("sku", "SKU"));
		model.addColumn(new PersistentObjectTableColumn("name", "Name"));
		model.addColumn(new PersistentObjectTableColumn("priceExTax", "Price"));
		model.addColumn(new PersistentObjectTableColumn("isWebVisible", "Online purchase"));
		model.addColumn(new PersistentObjectTableColumn("sold_vouchers_count", "Number sold"));
		
		return model;
	}
	

	@Override
	public void setQuickSearchText(String searchString) {
		// Matches names beginning with the typed text regardless of case; e.g. "gift" finds "Gift
		// Card 50".
		Expression exp = VoucherProduct.NAME.startsWithIgnoreCase(searchString);
		setFindFilter(exp);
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
	public Expression getBaseQueryFilter() {
		// Every query of this list is limited to rows whose type column equals 3.
		return ExpressionFactory.matchExp("type", 3);
	}
	
	@Override
	protected String getNameOfDbEntity() {
		return "Product";
	}
	
	@Override
	protected void initCoreFilters() {
		// isOnSale splits the records into Active and Inactive nodes; the flag passed with each
		// node differs, true for Active and false for Inactive.
		Expression activeExp = ExpressionFactory.matchExp("isOnSale", true);
		Expression inactiveExp = ExpressionFactory.matchExp("isOnSale", false);
		
		SearchTreeNode activeNode = new SearchTreeNode("Active", activeExp);
		addCustomSearchNode(activeNode, true);

		
		SearchTreeNode inactiveNode = new SearchTreeNode("Inactive", inactiveExp);
		addCustomSearchNode(inactiveNode, false);
	}
	
	@Override
	public ViewController newRecord() {
		
		// Without the voucher licence a modal dialog is shown and null is returned. With it, a new
		// edit controller is opened only when no blocker is set and no edit controller is open.
		// That controller is then marked open and stored as the blocker, so any further call
		// returns null while that state holds.
		if (PreferenceController.getController().getLicenseVoucher()) {
			if (getBlockerController() == null && !isEditControllerOpen()) {
				setIsEditControllerOpen(true);
				
				ViewController contr = ControllerFactory.createEditController(VoucherProduct.class, this, false);
				controllerManager().addController(contr);
				
				setBlockerController(contr);
				
				return contr;
			}
		} else {
			getFrame().createModalDialog("Your license does not allow you to create vouchers.");
			return null;
		}
		
		return null;
	}
	
	@Override
	public String getEntityName() {
		return "Voucher Type";
	}
	
	@Override
	public JMenu getRelatedItemsMenu() {
	    FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<VoucherTypeRelationFactoryBuilder.RelatedRecordsType> factory = new VoucherTypeRelationFactoryBuilder().build(this);
	    
	    // The title pluralises on the highlighted count, e.g. 1 gives "selected voucher type" and
	    // 3 gives "selected voucher types"; the menu is disabled when nothing is highlighted.
	    JMenu menu = new JMenu("Find related to "+ highlightedRecordsCount() +" selected voucher type" + (highlightedRecordsCount() > 1 ? "s" : ""));
	    menu.setEnabled(highlightedRecordsCount() > 0);

	    // Each item pairs a target list controller with the matching expression from the factory
	    // and takes its label from the relation type.
	    CogItem cogItem = relatedRecordsHandler.createCogItem(VoucherListController.class, factory.get(RelatedRecordsType.VOUCHERS));
	    cogItem.setText(RelatedRecordsType.VOUCHERS.getTitle());
	    menu.add(cogItem);
	    
	    cogItem = relatedRecordsHandler.createCogItem(CourseListController.class, factory.get(RelatedRecordsType.COURSES));
	    cogItem.setText(RelatedRecordsType.COURSES.getTitle());
	    menu.add(cogItem);
	    
	    cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(RelatedRecordsType.CONTACTS_PURCHASED));
	    cogItem.setText(RelatedRecordsType.CONTACTS_PURCHASED.getTitle());
	    menu.add(cogItem);

	    return menu;
	}


	
}
