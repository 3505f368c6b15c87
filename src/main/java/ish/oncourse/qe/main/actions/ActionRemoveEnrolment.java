package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.qe.core.ActionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes an enrolment with its invoice line and that line's discounts, and for payment-plan
 * classes also the invoice and its due dates.
 */
public class ActionRemoveEnrolment extends AbstractAction {

	private Enrolment enrolment;
	private Contact contact;
	
	/**
	 * @return the enrolment
	 */
	public Enrolment getEnrolment() {
		return enrolment;
	}

	/**
	 * @param enrolment
	 *            the enrolment to set
	 */
	public void setEnrolment(Enrolment enrolment) {
		this.enrolment = enrolment;
	}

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

	@Override
	protected void performAction() {

		getModel().removeEnrolment(getContact(), getEnrolment());

		// Voucher redemption lists and voucher payments must stop referring to this line before it
		// is deleted.
		InvoiceLine invoiceLine = enrolment.getInvoiceLine();
		
		// unlink any involved vouchers from this Invoice
		for (Voucher voucher : getModel().getVouchers()) {
			getModel().getVoucherRedemptionList(voucher).removeInvoiceLine(invoiceLine);
		}
		
		// This iterates over a copy because setInvoiceLine(null) changes the collection being
		// read.
		List<VoucherPaymentIn> voucherPayments = new ArrayList<VoucherPaymentIn>(invoiceLine.getVoucherPaymentIn());
		for (VoucherPaymentIn voucherPaymentIn : voucherPayments) {
			voucherPaymentIn.setInvoiceLine(null);
		}
		
		// The invoice is read while the line still links to it.
		Invoice invoice = invoiceLine.getInvoice_2();
		// remove the invoice line together with its discounts
		getModel().getContext().deleteObjects(invoiceLine.getInvoiceLineDiscounts());
		getModel().getContext().deleteObjects(invoiceLine);
		
		// The invoice is deleted only for payment-plan classes.
		if (enrolment.getCourseClass().hasPaymentPlan()) {
			// remove the payment plan before removing the invoice
			getModel().removePaymentPlanInvoice(invoice);
			
			getModel().getContext().deleteObjects(invoice.getInvoiceDueDates());			
			getModel().getContext().deleteObjects(invoice);
		}
		getModel().getContext().deleteObjects(enrolment);
		
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		return true;
	}

}
