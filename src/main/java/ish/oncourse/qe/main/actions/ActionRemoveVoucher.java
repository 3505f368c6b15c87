package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.ActionResult;

/**
 * Detaches a voucher from a contact in the model and deletes the voucher together with the invoice
 * line that sold it.
 */
public class ActionRemoveVoucher extends AbstractAction {

	private Contact contact;
	private Voucher voucher;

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
	 * @return the voucher
	 */
	public Voucher getVoucher() {
		return voucher;
	}

	/**
	 * @param voucher
	 *            the voucher to set
	 */
	public void setVoucher(Voucher voucher) {
		this.voucher = voucher;
	}

	private void removeVoucher() {

		// delete the voucher and its invoice line
		InvoiceLine invoiceLine = voucher.getInvoiceLine();
		getModel().getContext().deleteObjects(voucher);
		getModel().getContext().deleteObjects(invoiceLine);
	}

	@Override
	protected void performAction() {

		// The contact must be the one the model records this voucher under, or the model entry
		// stays.
		getModel().removeVoucher(getContact(), getVoucher());

		removeVoucher();
		
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		return true;
	}

}
