/*
 * Changes the discount on an enrolment's invoice line. performAction removes the line's existing
 * discount link, if there is one, and zeroes the discount amount. If a discount is set, it links
 * and applies that discount. It then recalculates the prepaid fees and the invoice's amount owing,
 * and rebuilds the payment plan when the class has one. With a null discount, the action just
 * clears the discount. validate throws if the discount is not among those the service offers for
 * this class and the student's contact.
 */
package ish.oncourse.qe.item.enrolment.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountInterface;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceLineDiscount;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionUpdatePaymentPlan;
import ish.util.DiscountUtils;

import java.util.Arrays;

public class ActionUseDiscountForEnrolment extends AbstractAction {
	private Enrolment enrolment;
	private Discount discount;
	
	public Enrolment getEnrolment() {
		return enrolment;
	}

	public void setEnrolment(Enrolment enrolment) {
		this.enrolment = enrolment;
	}

	public Discount getDiscount() {
		return discount;
	}

	public void setDiscount(Discount discount) {
		this.discount = discount;
	}

	
	/**
	 *
	 * @see ish.oncourse.qe.main.actions.AbstractAction#performAction()
	 */
	@Override
	protected void performAction() {
		InvoiceLine invoiceLine = getEnrolment().getInvoiceLine();
		
		//if we already have invoiceLineDiscount relation we should delete it
		
		if(!invoiceLine.getDiscounts().isEmpty()) {
			// Only the first join record is removed below, so a line with more than one discount
			// is refused rather than partly cleared.
			if(invoiceLine.getDiscounts().size() > 1) {
				throw new IllegalStateException("InvoiceLine created during QE " +
						"cannot have multiple discounts.");
			}
					
			
			// The emptiness check reads getDiscounts, but this removes the InvoiceLineDiscount
			// join record that links the line to that discount.
			InvoiceLineDiscount invoiceLineDiscount = invoiceLine.getInvoiceLineDiscounts().get(0);
			// Detaching first takes the record out of the line's relation before it is deleted
			// from the model's context.
			invoiceLineDiscount.setInvoiceLine(null);
			
			getModel().getContext().deleteObjects(invoiceLineDiscount);
		}

		//clear previous discount amount
		invoiceLine.setDiscountEachIncTax(Money.ZERO);
		
		if(getDiscount() != null) {
			//create new invoiceLineDiscount object
			InvoiceLineDiscount invoiceLineDiscount = (InvoiceLineDiscount) getModel()
					.getContext().newObject(InvoiceLineDiscount.class);
		
			invoiceLineDiscount.setInvoiceLine(invoiceLine);
			invoiceLineDiscount.setDiscount(getDiscount());

			// The discount amount was zeroed above, so this works out a fresh amount from just
			// this one discount, using the line's tax rate and the class's tax adjustment.
			DiscountUtils.applyDiscounts(Arrays.<DiscountInterface>asList(getDiscount()), invoiceLine, invoiceLine.getTax_2().getRate(), enrolment.getCourseClass().getTaxAdjustment());
		}
		// These recalculations must follow the discount change, with or without a new discount,
		// because both read the line's new discounted amount.
		invoiceLine.recalculatePrepaidFeesRemaining();
		invoiceLine.getInvoice_2().updateAmountOwing();
		
		// need to update the enrolment's payment plan if one exists
		if (enrolment.getCourseClass().hasPaymentPlan()) {
			ActionUpdatePaymentPlan updatePaymentPlan = new ActionUpdatePaymentPlan();
			updatePaymentPlan.setEnrolment(enrolment);
			updatePaymentPlan.setMainController(getMainController());
			// Runs after updateAmountOwing so that the plan is rebuilt from the new discounted
			// amounts.
			updatePaymentPlan.perform();
		}

		// A plain result is set on every path that reaches here.
		setActionResult(new ActionResult());
	}

	/** 
	 * @see ish.oncourse.qe.main.actions.AbstractAction#validate()
	 */
	@Override
	protected boolean validate() {
		if (getDiscount() != null) {
			if(!getMainController().getQEService()
					.getDiscountsApplicableForClassAndStudent(
							enrolment.getCourseClass(),
							enrolment.getStudent().getContact_2()).contains(getDiscount())) {
				// An inapplicable discount throws instead of returning false, so isValid is not
				// reached in that case.
				throw new IllegalStateException("Not applicable discount for enrolment.");
			}
		}
		return isValid();
	}

}
