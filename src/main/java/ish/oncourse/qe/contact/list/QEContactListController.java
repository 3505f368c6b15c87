package ish.oncourse.qe.contact.list;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEModel;
import ish.validation.ValidationResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Controller of the contact list on the left: searching and adding contacts, removing them and
 * showing the details of the selected one. Model changes run as actions of the main controller.
 */
public class QEContactListController extends AbstractActionController<QEContactListMediator> {

	private QEModel getModel() {
		return getMainController().getModel();
	}

	/**
	 * Number of items (enrolments, memberships, articles and vouchers) the contact buys.
	 */
	public Integer getContactItemsCount(Contact contact) {
		QEModel model = getModel();
		int count = model.getEnrolmentsBy(contact).size() + model.getMembershipsBy(contact).size();
		for (ArticleProduct product : model.getArticleProducts()) {
			count += model.getArticlesBy(contact, product).size();
		}
		for (VoucherProduct product : model.getVoucherProducts()) {
			count += model.getPurchasedVoucherBy(contact, product).size();
		}
		return count;
	}

	public ActionResult removeContact(Contact contact) {
		ActionResult result = performAction(getMainController().createActionRemoveContact(contact));
		// The details of a removed contact can no longer be shown.
		if (getMainController().getRightController() == getMainController().getContactDetailsController()) {
			getMainController().resetRightController();
		}
		return result;
	}

	public ActionResult addRelatedContact(Contact contact) {
		ActionResult result = performAction(getMainController().createActionAddContact(contact));
		if (result.isSuccessful()) {
			// This list started the action, so the main controller did not refresh it.
			refreshView();
			selectContact(contact);
		}
		return result;
	}

	/**
	 * Searches contacts by the text typed; the results show on the right.
	 */
	public void searchChanged(String value) {
		getMainController().searchContact(StringUtils.trimToEmpty(value));
	}

	public void nextContact() {
		getMainController().getContactSelectionController().nextContact();
	}

	public void previousContact() {
		getMainController().getContactSelectionController().previousContact();
	}

	public void currentContact() {
		getMainController().getContactSelectionController().selectCurrent();
	}

	public void showContactDetails(Contact contact) {
		getMainController().showContactDetails(contact);
	}

	public void showContactPurchaseList() {
		getMainController().showContactPurchaseList();
	}

	public void selectContact(Contact contact) {
		getMediator().selectContact(contact);
	}

	public void clearSearch() {
		getMediator().clearSearch();
	}

	public void displayValidation(List<QEValidationFailure> failures) {
		// Earlier failures are cleared first, so only the current ones are displayed.
		getMediator().clearValidationFailures();
		getMediator().displayValidationFailures(failures);
	}

	public void displayValidationFailures(Contact contact, ValidationResult validationResult) {
		getMediator().addValidationFailure(contact, validationResult);
	}

	public void shutdown() {
		getMediator().shutdown();
	}
}
