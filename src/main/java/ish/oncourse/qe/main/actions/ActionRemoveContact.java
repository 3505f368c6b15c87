/*
 * Removes a contact from the quick-enrolment model by running the sibling remove actions for each
 * of its enrolments, memberships and articles, then settling purchased vouchers, dropping the
 * contact and choosing a new payer. The contact must be set through setContact before the action
 * runs. The steps are ordered so that voucher handling still sees the old payer and the full
 * contact list.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.ActionResult;

import java.util.List;

public class ActionRemoveContact extends AbstractAction {

	private Contact contact;
	
	@Override
	protected void performAction() {
		
		// unlink objects in reverse order of dependence
		removeEnrolments();
		removeMemberships();
		removeArticles();
		// Runs before removeContact, because the contact-count check inside relies on the removed
		// contact still being in the model's list.
		updatePurchasedVouchers();
		getModel().removeContact(contact);
		// Runs after removeContact, so index 0 of the contact list is always a remaining contact;
		// with none left the payer becomes null.
		refreshPayer();
		
		// Only unsaved contacts are deleted from the context; stored contacts are just dropped
		// from the model.
		if (contact.isNewRecord()) {
			getContext().deleteObjects(contact);
		}
		
		setActionResult(new ActionResult());
	}

	private void refreshPayer() {
		if (getModel().getPayer().equals(contact)) {
			Contact payer = null;

			if (getModel().getContacts().size() > 0) {
				payer = (Contact) getModel().getContacts().get(0);
			}

			// make the first remaining contact the payer
			getMainController().createActionSetPayer(payer).perform();
		}
	}

	private void removeArticles() {
		for (ArticleProduct product : getModel().getArticleProducts()) {
			// Skips products for which this contact holds no articles.
			if (!getModel().getArticlesBy(contact, product).isEmpty()) {
				ActionRemoveArticles action = new ActionRemoveArticles();
				action.setMainController(getMainController());
				action.setContact(contact);
				action.setProduct(product);
				action.perform();
			}
		}
	}

	private void removeMemberships() {
		List<Membership> memberships = getModel().getMembershipsBy(contact);
		for (Membership membership : memberships) {
			ActionRemoveMembership action = new ActionRemoveMembership();
			action.setMainController(getMainController());
			action.setContact(contact);
			action.setMembership(membership);
			action.perform();
		}
	}

	private void updatePurchasedVouchers() {
		
		if (getModel().getPayer().equals(contact)) {
			List<Voucher> vouchers = getModel().getPurchasedVouchers();
			
			// A size of one means the payer is the only contact, so its vouchers are removed
			// rather than reassigned.
			if (getModel().getContacts().size() != 1) {
				// The payer is about to be removed so move responsibily for the vouchers to the first remaining payer that isn't the contact.
				Contact newPayer = null;
				for (Contact otherContact : getModel().getContacts()) {
					if (!otherContact.equals(contact)) {
						newPayer = otherContact;
						break;
					}
				}
				// For example, with contacts [A (payer), B], each voucher moves from A to B, and
				// redeemableBy changes only where it was already set.
				for (Voucher voucher : vouchers) {
					if (voucher.getRedeemableBy() != null) {
						voucher.setRedeemableBy(newPayer);
					}
					getModel().addVoucher(newPayer, voucher);
					getModel().removeVoucher(contact, voucher);
				}				
			} else {
				for (Voucher voucher : vouchers) {
					ActionRemoveVoucherProduct action = new ActionRemoveVoucherProduct();
					action.setVoucher(voucher);
					action.setMainController(getMainController());
					action.perform();
				}
			}
		}
	}

	private void removeEnrolments() {
		List<Enrolment> enrolments = getModel().getEnrolmentsBy(contact);
		for (Enrolment enrolment : enrolments) {
			ActionRemoveEnrolment action = new ActionRemoveEnrolment();
			action.setMainController(getMainController());
			action.setContact(contact);
			action.setEnrolment(enrolment);
			action.perform();
		}
	}

	@Override
	protected boolean validate() {
		return true;
	}

	/**
	 * @param contact the contact to set
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
	}

}
