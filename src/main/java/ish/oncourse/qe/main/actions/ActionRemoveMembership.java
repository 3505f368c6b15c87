package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.qe.core.ActionResult;

/**
 * Detaches a membership from its contact in the model and deletes the membership together with the
 * invoice line that billed it.
 */
public class ActionRemoveMembership extends AbstractAction {

	private Contact contact;
	private Membership membership;
	
	/**
	 * @return the contact
	 */
	public Contact getContact() {
		return contact;
	}

	/**
	 * @param contact
	 *            the contact to set
	 */
	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * @return the membership
	 */
	public Membership getMembership() {
		return membership;
	}

	/**
	 * @param membership
	 *            the membership to set
	 */
	public void setMembership(Membership membership) {
		this.membership = membership;
	}

	private void removeMembership() {

		// delete the membership and its invoice line
		InvoiceLine invoiceLine = membership.getInvoiceLine();
		getModel().getContext().deleteObjects(membership);
		getModel().getContext().deleteObjects(invoiceLine);

	}

	@Override
	protected void performAction() {
		
		// The model is updated before the persistent objects are deleted.
		getModel().removeMembership(getContact(), getMembership());
		
		removeMembership();
		
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		return true;
	}

}
