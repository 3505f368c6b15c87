package ish.oncourse.qe.item.list;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.list.actions.ActionSearchItem;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller of the item list on the left: the classes and products bought, the search for more,
 * removing items and showing the details of the selected one.
 */
public class QEItemListController extends AbstractActionController<QEItemListMediator> {

	/**
	 * Receives the up, down and enter keys typed in the item search field.
	 */
	public interface SelectionDelegate {
		void nextItem();

		void previousItem();

		Object chooseItem();
	}

	/**
	 * Used while no search results are shown: the keys do nothing.
	 */
	private static final SelectionDelegate NO_SELECTION = new SelectionDelegate() {
		@Override
		public void nextItem() {
		}

		@Override
		public void previousItem() {
		}

		@Override
		public Object chooseItem() {
			return null;
		}
	};

	private QEItemListModel model;
	private SelectionDelegate selectionDelegate = NO_SELECTION;
	private final Map<MembershipProduct, Boolean> membershipEditModes = new HashMap<>();

	public QEItemListModel getModel() {
		if (model == null) {
			generateModel();
		}
		return model;
	}

	/**
	 * Groups the items of the sale again, from the main model.
	 */
	public void generateModel() {
		model = QEItemListModel.valueOf(getMainController().getModel());
	}

	@Override
	public void refreshView() {
		generateModel();
		super.refreshView();
	}

	public SelectionDelegate getSelectionDelegate() {
		return selectionDelegate;
	}

	public void setSelectionDelegate(SelectionDelegate selectionDelegate) {
		this.selectionDelegate = selectionDelegate == null ? NO_SELECTION : selectionDelegate;
	}

	public Invoice getInvoice() {
		return getMainController().getModel().getInvoice();
	}

	/**
	 * Searches classes and products by the text typed; the results show on the right.
	 */
	public void searchItem(String searchString) {
		ActionSearchItem action = new ActionSearchItem();
		action.setSearchString(searchString);
		action.setRefreshBalance(false);
		ActionResult result = performAction(action);
		if (result.isSuccessful()) {
			getMainController().refreshSearchItemView(action.getSearchItemModel());
		}
	}

	public void showInvoiceDetails() {
		setSelectionDelegate(null);
		getMainController().showInvoiceDeatils();
	}

	public ActionResult addRelatedCourse(Course course) {
		ActionResult result = performAction(getMainController().createActionAddCourse(course));
		if (result.isSuccessful()) {
			// This list started the action, so the main controller did not refresh it.
			refreshView();
			showItem(result.getResultValue());
		}
		return result;
	}

	public ActionResult addRelatedProduct(Product product) {
		ActionResult result = performAction(getMainController().createActionAddProduct(product));
		if (result.isSuccessful()) {
			// This list started the action, so the main controller did not refresh it.
			refreshView();
			showItem(result.getResultValue());
		}
		return result;
	}

	/**
	 * Removes an item of the list: a class with its enrolments, a membership or article product
	 * with what was bought of it, a voucher or an other charge.
	 */
	public ActionResult removeItem(Object value) {
		AbstractAction action;
		if (value instanceof CourseClass) {
			action = getMainController().createRemoveEnrolmentsForClass((CourseClass) value);
		} else if (value instanceof MembershipProduct) {
			action = getMainController().createActionRemoveMembershipsForProduct((MembershipProduct) value);
		} else if (value instanceof Voucher) {
			action = getMainController().createActionRemoveVouchersForProduct((Voucher) value);
		} else if (value instanceof ArticleProduct) {
			action = getMainController().createActionRemoveArticlesForProduct((ArticleProduct) value);
		} else if (value instanceof InvoiceLine) {
			action = getMainController().createActionRemoveOtherCharge((InvoiceLine) value);
		} else {
			throw new IllegalArgumentException("Unknown item " + value);
		}
		ActionResult result = performAction(action);
		// The details of a removed item can no longer be shown.
		if (result.isSuccessful()) {
			getMainController().resetRightController();
		}
		return result;
	}

	/**
	 * Shows the details of an item on the right and selects its line.
	 */
	public void showItem(Object value) {
		setSelectionDelegate(null);
		if (value instanceof CourseClass) {
			CourseClass courseClass = (CourseClass) value;
			getMainController().refreshEnrolmentDetails(
					getMainController().buildEnrolmentDetailsModel(courseClass.getCourse(), courseClass, false));
		} else if (value instanceof MembershipProduct) {
			getMainController().refreshMembershipDetails((MembershipProduct) value);
		} else if (value instanceof Voucher) {
			getMainController().refreshVoucherDetails(getMainController().buildVoucherDetailsModel((Voucher) value));
		} else if (value instanceof ArticleProduct) {
			getMainController().refreshArticleDetails((ArticleProduct) value);
		} else if (value instanceof InvoiceLine) {
			getMainController().showInvoiceDeatils();
		} else {
			return;
		}
		selectItem(value);
	}

	public void selectItem(Object value) {
		getMediator().selectItem(value);
	}

	public void clearSearch() {
		getMediator().clearSearch();
	}

	public void displayValidation(List<QEValidationFailure> failures) {
		getMediator().clearValidationFailures();
		getMediator().displayValidationFailures(failures);
	}

	/**
	 * Whether the memberships of the product may have their dates edited.
	 */
	public boolean getEditModeFor(MembershipProduct product) {
		Boolean mode = membershipEditModes.get(product);
		return mode != null && mode;
	}

	public void setMembershipEditMode(MembershipProduct product, boolean editMode) {
		membershipEditModes.put(product, editMode);
	}

	public void removeEditModeFor(MembershipProduct product) {
		membershipEditModes.remove(product);
	}

	public void shutdown() {
		getMediator().shutdown();
	}
}
