/*
 * Lists article products: getBaseQueryFilter limits rows to products whose type is the article
 * type, and the table shows name, SKU, tax-inclusive price and number sold. Quick search matches
 * names by case-insensitive prefix, the core filters split rows into Active and Inactive by the
 * on-sale flag, and find offers name, ex-tax price and status. newRecord opens at most one article
 * edit controller and records it as this list's blocker controller. The related-items menu links
 * the highlighted products to their courses, purchasing contacts and invoices.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.ProductType;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.find.ArticleProductRelationFactoryBuilder;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import javax.swing.JMenu;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * Generic articles list controller.
 */
public class ArticleProductListController extends ListController<ArticleProduct> {

	/**
	 * Both constructors fix the listed object class to ArticleProduct.
	 */
	public ArticleProductListController(CayenneContext context, SavedFind sf) {
		super(ArticleProduct.class, context);
	}

	public ArticleProductListController() {
		super(ArticleProduct.class);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(ArticleProduct.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(ArticleProduct.SKU.getName(), "Code"));
		// price_with_tax and number_sold are derived keys rather than entity property constants;
		// price_with_tax is the same key the edit controller refreshes.
		model.addColumn(new PersistentObjectTableColumn("price_with_tax", "Price"));
		model.addColumn(new PersistentObjectTableColumn("number_sold", "Number sold"));
		return model;
	}

	@Override
	public String getNameOfEntity() {
		// Takes the mapped entity name for Product from the context's entity resolver.
		return getContext().getEntityResolver().lookupObjEntity(Product.class).getName();
	}

	@Override
	public Expression getBaseQueryFilter() {
		// Matches the type column to the article database value, the same value the edit
		// controller gives new records.
		return ExpressionFactory.matchExp(ArticleProduct.TYPE.getName(), ProductType.ARTICLE.getDatabaseValue());
	}

	@Override
	public String getEntityName() {
		return Product.class.getSimpleName();
	}

	@Override
	public FindProperties getFindProperties() {
		FindProperties p = new FindProperties<>(ArticleProduct.class);
		p.add(ArticleProduct.NAME.getName());
		p.add(ArticleProduct.PRICE_EX_TAX.getName(), "Price without tax");
		p.add("status_prop", "Status");
		return p;
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.PRODUCT);
	}

	@Override
	public void setQuickSearchText(final String searchString) {
		// Each call replaces the find filter; for example, "ab" matches "Abacus" and "about".
		setFindFilter(ArticleProduct.NAME.startsWithIgnoreCase(searchString));
	}

	@Override
	protected void initCoreFilters() {
		// add the status filter nodes
		Expression activeExp = ExpressionFactory.matchExp(ArticleProduct.IS_ON_SALE.getName(), true);
		// The two nodes use opposite matches on IS_ON_SALE, so a product whose flag is null
		// matches neither.
		Expression inactiveExp = ExpressionFactory.matchExp(ArticleProduct.IS_ON_SALE.getName(), false);

		SearchTreeNode activeNode = new SearchTreeNode("Active", activeExp);
		addCustomSearchNode(activeNode, true);

		SearchTreeNode inactiveNode = new SearchTreeNode("Inactive", inactiveExp);
		addCustomSearchNode(inactiveNode, false);
	}

	@Override
	public ViewController newRecord() {

		// An editor opens only when no blocker is set and no edit controller is open; otherwise
		// the method returns null and nothing opens. The flag and blocker are set before
		// returning, so a repeated call does nothing until they are cleared.
		if (getBlockerController() == null && !isEditControllerOpen()) {
			setIsEditControllerOpen(true);
			ViewController contr = ControllerFactory.createEditController(ArticleProduct.class, this, false);
			controllerManager().addController(contr);
			setBlockerController(contr);
			return contr;
		}
		return null;
	}
	
	@Override
	public JMenu getRelatedItemsMenu() {
		// Create the handler to deal with the cog menu items
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);

		// Create the factory to build the related records find
		RelatedRecordsExpressionFactory<ArticleProductRelationFactoryBuilder.RelatedRecordsType> factory = (new ArticleProductRelationFactoryBuilder()).build(this);

		// Build the menu and set the title
		JMenu menu = new JMenu(getFindRelatedLabel());
		// Enabled only while at least one row is highlighted.
		menu.setEnabled(this.highlightedRecordsCount() > 0);

		// Build the menu of the possible related records
		CogItem cogItem = relatedRecordsHandler.createCogItem(CourseListController.class, factory.get(ArticleProductRelationFactoryBuilder.RelatedRecordsType.COURSES));
		cogItem.setText(ArticleProductRelationFactoryBuilder.RelatedRecordsType.COURSES.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(ContactListController.class,
				factory.get(ArticleProductRelationFactoryBuilder.RelatedRecordsType.CONTACTS_PURCHASED));
		cogItem.setText(ArticleProductRelationFactoryBuilder.RelatedRecordsType.CONTACTS_PURCHASED.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(InvoiceListController.class, factory.get(ArticleProductRelationFactoryBuilder.RelatedRecordsType.INVOICES));
		cogItem.setText(ArticleProductRelationFactoryBuilder.RelatedRecordsType.INVOICES.getTitle());
		menu.add(cogItem);

		return menu;
	}
}
