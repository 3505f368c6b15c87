/*
 * Lists sold product items with the product's SKU and name, the buying contact, the sale date and
 * the status, prefetching product and contact to fill those columns. Status filters split the
 * list, with Active chosen first, and quick search matches product name or contact last name.
 * Opening a record goes to an editor only for item classes registered in ControllerFactory, and a
 * static helper opens voucher cancellation only for active vouchers.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

/**
 * List of all sales: the product items (articles, memberships and vouchers) sold to contacts.
 */
public class ProductItemListController extends ListController<ProductItem> {

	public ProductItemListController() {
		super(ProductItem.class, false, true, false);
	}

	/**
	 * Opens the cancellation dialog for the given voucher.
	 *
	 * @return false if the voucher is not active, so it can't be cancelled
	 */
	public static boolean cancelVoucher(ViewController parent, Voucher voucher) {
		// Vouchers in any other status, such as redeemed or expired, are refused before any dialog
		// is built.
		if (!ProductStatus.ACTIVE.equals(voucher.getStatus())) {
			return false;
		}
		// The cancellation controller is given the parent's context rather than one of its own.
		new VoucherCancellationController(parent, parent.getContext(), voucher);
		return true;
	}

	@Override
	protected String[] getPrefetches() {
		// Fetching product and contact together with the items avoids one query per row when the
		// SKU, product and purchaser columns are filled.
		return new String[] { ProductItem.PRODUCT.getName(), ProductItem.CONTACT.getName() };
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(ProductItem.PRODUCT.dot(Product.SKU).getName(), "SKU"));
		model.addColumn(new PersistentObjectTableColumn(ProductItem.PRODUCT.dot(Product.NAME).getName(), "Product"));
		// The purchaser column reads the contact's full_name path, written as a literal suffix
		// instead of a property constant.
		model.addColumn(new PersistentObjectTableColumn(ProductItem.CONTACT.getName() + ".full_name", "Purchased by"));
		model.addColumn(new PersistentObjectTableColumn(ProductItem.CREATED_ON.getName(), "Sold on"));
		model.addColumn(new PersistentObjectTableColumn(ProductItem.STATUS.getName(), "Status"));
		return model;
	}

	@Override
	protected void initCoreFilters() {
		// Only the Active node starts selected (second argument true); the other status nodes are
		// offered unselected.
		addCustomSearchNode(new SearchTreeNode("Active", ProductItem.STATUS.eq(ProductStatus.ACTIVE)), true);
		addCustomSearchNode(new SearchTreeNode("Expired", ProductItem.STATUS.eq(ProductStatus.EXPIRED)), false);
		addCustomSearchNode(new SearchTreeNode("Redeemed", ProductItem.STATUS.eq(ProductStatus.REDEEMED)), false);
		// Cancelled and credited items share this one filter node.
		addCustomSearchNode(new SearchTreeNode("Cancelled",
				ProductItem.STATUS.eq(ProductStatus.CANCELLED).orExp(ProductItem.STATUS.eq(ProductStatus.CREDITED))), false);
	}

	@Override
	public FindProperties getFindProperties() {
		FindProperties p = new FindProperties(ProductItem.class);
		p.add(ProductItem.CREATED_ON.getName());
		p.add(ProductItem.EXPIRY_DATE.getName());
		p.add(ProductItem.PRODUCT.dot(Product.NAME).getName(), "Product name");
		p.add(ProductItem.PRODUCT.dot(Product.SKU).getName(), "SKU");
		p.add(ProductItem.CONTACT.dot(Contact.FIRST_NAME).getName(), "Contact first name");
		p.add(ProductItem.CONTACT.dot(Contact.LAST_NAME).getName(), "Contact last name");
		return p;
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.SALE);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Typing "smi" keeps items whose product name or buyer's last name starts with smi, in any
		// case.
		setFindFilter(ProductItem.PRODUCT.dot(Product.NAME).startsWithIgnoreCase(searchString)
				.orExp(ProductItem.CONTACT.dot(Contact.LAST_NAME).startsWithIgnoreCase(searchString)));
	}

	/**
	 * Only the kinds of sale that have an editor (memberships, vouchers) open one.
	 */
	@Override
	public void loadRecord(PersistentObjectI record, int index) {
		// Records of any other class are ignored, so asking to open such an item does nothing.
		if (ControllerFactory.EDIT_CONTROLLERS.containsKey(record.getClass())) {
			super.loadRecord(record, index);
		}
	}

	@Override
	public String getEntityName() {
		return "Sale";
	}
}
