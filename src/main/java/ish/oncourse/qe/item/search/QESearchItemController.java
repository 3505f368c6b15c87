/*
 * Drives the search-item workspace. It fills a QESearchItemModel with all courses and all
 * membership, voucher and article products from the QE service. It turns a picked item into an add
 * action built by the main controller and run through performAction. When an add succeeds, the
 * main item list drops its search and selects the new item, and a private-booking class also opens
 * its edit window at once. Next, previous and choose requests from the item list go straight to
 * the mediator, and recently sold items are read from the newest invoice lines.
 */
package ish.oncourse.qe.item.search;

import ish.math.Money;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.item.list.QEItemListController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * Action controller for search item workspace
 */
public class QESearchItemController extends AbstractActionController<QESearchItemMediator> implements QEItemListController.SelectionDelegate {
	
	/**
	 * Upper bound on the distinct items returned by getRecentlySoldItems, and also the page size
	 * of its query.
	 */
	private static final int MAX_RECENT_SOLD_ITEMS = 5; 
	
	private QESearchItemModel model;
	
	/**
	 * @return search item model
	 */
	public QESearchItemModel getModel() {
		return model;
	}
	
	/**
	 * Sets search item model
	 * @param value
	 */
	public void setModel(QESearchItemModel value) {
		model = value;
	}

	/**
	 * Loads list of all courses to the model
	 */
	public void loadAllCourses() {
		// setModel must have been called before any load method, otherwise getModel returns null
		// and this line throws NullPointerException.
		getModel().setCourses(getQEService().loadAllCourses());
	}
	
	/**
	 * Loads list of all membership products to the model
	 */
	public void loadAllMemberships() {
		getModel().setMemberships(getQEService().loadAllProducts(MembershipProduct.class));
	}

	/**
	 * Loads list of all vouchers products to the model
	 */
	public void loadAllVouchers() {
		getModel().setVouchers(getQEService().loadAllProducts(VoucherProduct.class));
	}

	/**
	 * Loads list of all articles products to the model
	 */
	public void loadAllArticles() {
		getModel().setArticles(getQEService().loadAllProducts(ArticleProduct.class));
	}

	/**
	 * Selected course action
	 * @param course
	 * @return action result
	 */
	public ActionResult selectCourse(Course course) {		
		// The result is returned whether or not the action succeeded, so the caller can see a
		// failure.
		ActionResult result = performAction(getMainController().createActionAddCourse(course));
		if (result.isSuccessful()) {
			showItem(result.getResultValue());
			
			//if class is private open edit window immediately 
			CourseClass addedClass = (CourseClass)result.getResultValue();
			if (addedClass.getIsPrivateBooking()) {
				getMainController().openClassEditWindow(getMainController().getEnrolmentDetailsController(), addedClass, true);
			}
		}
		return result;
	}
	
	/**
	 * Selected membership action
	 * @param membershipProduct
	 * @return action result
	 */
	public ActionResult selectMembershipProduct(MembershipProduct membershipProduct) {				
		// Membership, voucher and article selections all go through the same
		// createActionAddProduct call and the same showItem step.
		ActionResult result = performAction(getMainController().createActionAddProduct(membershipProduct));
		if (result.isSuccessful()) {
			showItem(result.getResultValue());
		}
		return result;
	}

	/**
	 * Selected voucher action
	 * @param voucherProduct
	 * @return action result
	 */
	public ActionResult selectVoucherProduct(VoucherProduct voucherProduct) {				
		ActionResult result = performAction(getMainController().createActionAddProduct(voucherProduct));
		if (result.isSuccessful()) {
			showItem(result.getResultValue());
		}
		return result;
	}

	/**
	 * Selected article action
	 * @param product
	 * @return action result
	 */
	public ActionResult selectArticleProduct(ArticleProduct product) {				
		ActionResult result = performAction(getMainController().createActionAddProduct(product));
		if (result.isSuccessful()) {
			showItem(result.getResultValue());
		}
		return result;
	}
	
	private <I> void showItem(I item) {
		// Clears the current search first and then selects the added item in the main item list.
		getMainController().getItemListController().clearSearch();
		getMainController().getItemListController().selectItem(item);
	}
	
	// Selection Delegate methods

	public void nextItem() {
		// The selection delegate calls are forwarded unchanged to the mediator.
		getMediator().nextItem();
	}	

	public void previousItem() {
		getMediator().previousItem();
	}

	public Object chooseItem() {
		return getMediator().chooseItem();
	}
	
	public List<Item> getRecentlySoldItems() {
		
		// Select last 5 sold items
		Expression expression = InvoiceLine.PRICE_EACH_EX_TAX.gte(Money.ZERO);
		SelectQuery<InvoiceLine> selectQuery = new SelectQuery<InvoiceLine>(InvoiceLine.class, expression);
		// With a page size set, the result list is fetched in pages of five, so the loop below may
		// read into a second page when it skips duplicates.
		selectQuery.setPageSize(MAX_RECENT_SOLD_ITEMS);
		// The disjoint prefetches load enrolment, class, course, product items and product
		// together with the lines, so the loop does not fetch each relation one row at a time.
		selectQuery.addPrefetch(InvoiceLine.ENROLMENT.disjoint());
		selectQuery.addPrefetch(InvoiceLine.ENROLMENT.dot(Enrolment.COURSE_CLASS).disjoint());
		selectQuery.addPrefetch(InvoiceLine.ENROLMENT.dot(Enrolment.COURSE_CLASS).dot(CourseClass.COURSE).disjoint());
		selectQuery.addPrefetch(InvoiceLine.PRODUCT_ITEMS.disjoint());
		selectQuery.addPrefetch(InvoiceLine.PRODUCT_ITEMS.dot(ProductItem.PRODUCT).disjoint());
		selectQuery.addOrdering(InvoiceLine.CREATED_ON.desc());
		List<InvoiceLine> recentlySoldInvoiceLines = (List<InvoiceLine>)getContext().select(selectQuery);
		List<Item> recentlySoldItems = new ArrayList<Item>();
		
		// For each sold item from the last select query
		for (int i = 0; i < recentlySoldInvoiceLines.size() && recentlySoldItems.size() < MAX_RECENT_SOLD_ITEMS; i++) {
			InvoiceLine invoiceLine = recentlySoldInvoiceLines.get(i);
			Item item = null;
			
			// An enrolment line maps to its course. Otherwise only the first product item's
			// product is used, typed by its runtime class. Lines with neither are skipped.
			if (invoiceLine.getEnrolment() != null) {
				String name = invoiceLine.getEnrolment().getCourseClass().getCourse().getName();
				item = new Item(Course.class);
				item.setItem(invoiceLine.getEnrolment().getCourseClass().getCourse());
				item.setTitle(name);
				
			// Invoice contains Product Items
			} else if (invoiceLine.getProductItems() != null && !invoiceLine.getProductItems().isEmpty()) {
				Product product = invoiceLine.getProductItems().get(0).getProduct();
				String name = product.getName();
				item = new Item(product.getClass());
				item.setItem(product);
				item.setTitle(name);
			}
			
			if (item != null && !containsItem(recentlySoldItems, item)) {
				recentlySoldItems.add(item);
			}
		}
		
		return recentlySoldItems;
	}
	
	/**
	 * Linear scan comparing the wrapped objects with equals, which stays cheap because the list
	 * never exceeds five entries.
	 */
	private boolean containsItem(Collection<Item> items, Item item) {
		for(Item i : items) {
			if (i.getItem(i.getType()).equals(item.getItem(item.getType()))) {
				return true;
			}
		}
		return false;
	}	
}
