/*
 * Supplies the purchase list with data from the main controller's model and turns checkbox changes
 * into create and remove actions. Each enable or disable method builds one action, fills in the
 * contact and target, and passes it to performAction. It returns that result so the caller can
 * show a validation failure. The getXBy methods ask the QE service for one entry per product or
 * class in the model, so every option can be shown whether or not the contact owns it. With no
 * contacts, a refresh hands the right-hand area back to the main controller instead of drawing an
 * empty list.
 */
package ish.oncourse.qe.contact.purchaselist;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.model.QEArticle;
import ish.oncourse.qe.core.model.QEEnrolment;
import ish.oncourse.qe.core.model.QEMembership;
import ish.oncourse.qe.core.model.QEVoucher;
import ish.oncourse.qe.main.actions.ActionCreateArticle;
import ish.oncourse.qe.main.actions.ActionCreateEnrolment;
import ish.oncourse.qe.main.actions.ActionCreateMembership;
import ish.oncourse.qe.main.actions.ActionRemoveArticles;
import ish.oncourse.qe.main.actions.ActionRemoveEnrolment;
import ish.oncourse.qe.main.actions.ActionRemoveMembership;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ContactPurchaseListController extends AbstractActionController<ContactPurchaseListMediator> {

	@Override
	public void refreshView() {
		// The normal refresh runs only when the model holds at least one contact; otherwise
		// resetRightController is called in its place.
		if (!getContacts().isEmpty()) {
			super.refreshView();
		} else {
			getMainController().resetRightController();
		}
	}
	
	/**
	 * Articles are removed by product rather than by a single article, so the action receives the
	 * ArticleProduct.
	 */
	public ActionResult disableArticles(Contact contact, ArticleProduct articleProduct) {
		ActionRemoveArticles action = new ActionRemoveArticles();
		action.setContact(contact);
		action.setProduct(articleProduct);
		
		return performAction(action);
	}

	public ActionResult enableArticle(Contact contact, ArticleProduct articleProduct) {
		ActionCreateArticle action = new ActionCreateArticle();
		
		action.setContact(contact);
		action.setProduct(articleProduct);
		
		return performAction(action);
	}
	
	/**
	 * Removal targets the existing Membership, whereas enableMembership works from the product and
	 * a start date.
	 */
	public ActionResult disableMembership(Contact contact, Membership membership) {
		ActionRemoveMembership action = new ActionRemoveMembership();
		
		action.setContact(contact);
		action.setMembership(membership);

		return performAction(action);
	}
	
	public ActionResult enableMembership(Contact contact, MembershipProduct membershipProduct, Date startDate) {
		ActionCreateMembership action = new ActionCreateMembership();
		
		action.setContact(contact);
		action.setMembershipProduct(membershipProduct);
		action.setStartDate(startDate);
		
		return performAction(action);
	}

	public ActionResult enableEnrolment(Contact contact, CourseClass courseClass) {
		ActionCreateEnrolment action = new ActionCreateEnrolment();
		
		action.setContact(contact);
		action.setCourseClass(courseClass);
		
		return performAction(action);
	}

	/**
	 * Removal is identified by the existing Enrolment, unlike enableEnrolment, which takes the
	 * course class.
	 */
	public ActionResult disableEnrolment(Contact contact, Enrolment enrolment) {
		ActionRemoveEnrolment action = new ActionRemoveEnrolment();
		
		action.setEnrolment(enrolment);
		action.setContact(contact);
		
		return performAction(action);
	}
	
	/**
	 * The add goes through an action built by the main controller. The view is refreshed only on
	 * success, so a failed add leaves the current rows and the returned result carries the
	 * failures.
	 */
	public ActionResult addRelatedContact(Contact contact) {
		ActionResult actionResult = performAction(getMainController().createActionAddContact(contact));
		
		if (actionResult.isSuccessful()) {
			refreshView();
		}
		
		return actionResult;
	}

	/**
	 * Only selects the contact in the contact list; it returns a new ActionResult with nothing set
	 * on it.
	 */
	public ActionResult showContactDetails(Contact contact) {
		getMainController().getContactListController().selectContact(contact);
		
		return new ActionResult();
	}

	/**
	 * Companies get an empty list, so no enrolment rows appear for them. Otherwise there is one
	 * entry per course class, in model order: 3 classes give 3 entries, enrolled or not.
	 */
	public List<QEEnrolment> getEnrolmentsBy(Contact contact) {
		if (contact.getIsCompany()) {
			return Collections.emptyList();
		}
		
		List<QEEnrolment> result = new ArrayList<QEEnrolment>();

		for (CourseClass courseClass : getMainController().getModel().getCourseClasses()) {
			result.add(getEnrolmentBy(contact, courseClass));
		}
		
		return result;
	}
	
	public QEEnrolment getEnrolmentBy(Contact contact, CourseClass courseClass) {
		return getQEService().getEnrolmentBy(contact, courseClass);
	}

	public List<Contact> getContacts() {
		return getMainController().getModel().getContacts();
	}
	
	/**
	 * Same shape as getEnrolmentsBy: empty for companies, otherwise one entry per membership
	 * product in the model.
	 */
	public List<QEMembership> getMembershipsBy(Contact contact) {
		if (contact.getIsCompany()) {
			return Collections.emptyList();
		}
		
		List<QEMembership> result = new ArrayList<QEMembership>();
		
		for (MembershipProduct membershipProduct : getMainController().getModel().getMembershipProducts()) {
			result.add(getMembershipBy(contact, membershipProduct));
		}
		
		return result;
	}
	
	/**
	 * There is no company check here. Each voucher product may yield zero or more entries, hence
	 * addAll: products holding 2 and 0 vouchers give 2 entries in total.
	 */
	public List<QEVoucher> getVouchersBy(Contact contact) {
		List<QEVoucher> result = new ArrayList<QEVoucher>();

		for (VoucherProduct voucherProduct : getMainController().getModel().getVoucherProducts()) {
			result.addAll(getVoucherBy(contact, voucherProduct));
		}
		
		return result;
	}

	/**
	 * There is no company check; there is exactly one entry per article product, whether or not
	 * the contact owns one.
	 */
	public List<QEArticle> getArticlesBy(Contact contact) {
		List<QEArticle> result = new ArrayList<QEArticle>();

		for (ArticleProduct articleProduct : getMainController().getModel().getArticleProducts()) {
			result.add(getArticleBy(contact, articleProduct));
		}
		
		return result;
	}

	public List<QEVoucher> getVoucherBy(Contact contact, VoucherProduct voucherProduct) {
		return getQEService().getVoucherBy(contact, voucherProduct);
	}
	
	public QEMembership getMembershipBy(Contact contact, MembershipProduct membershipProduct) {
		return getQEService().getMembershipBy(contact, membershipProduct);
	}

	public QEArticle getArticleBy(Contact contact, ArticleProduct articleProduct) {
		return getQEService().getArticleBy(contact, articleProduct);
	}
	
}
