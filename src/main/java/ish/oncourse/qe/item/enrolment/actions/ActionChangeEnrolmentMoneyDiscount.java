package ish.oncourse.qe.item.enrolment.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceLineDiscount;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.enrolment.QEEnrolmentDetailsController;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionUpdatePaymentPlan;

import java.util.ArrayList;

/**
 * Overrides the discount of an enrolment with an amount (ex tax) typed by the user: the discount
 * chosen before is taken off and the amount becomes the discount of the enrolment's invoice line.
 */
public class ActionChangeEnrolmentMoneyDiscount extends AbstractAction {

	public static final String NEGATIVE_DISCOUNT_MESSAGE = "The discount cannot be less than zero.";
	public static final String DISCOUNT_GREATER_THAN_FEE_MESSAGE = "The discount cannot be greater than the fee.";

	private Enrolment enrolment;
	private Money discountAmount;

	public void setEnrolment(Enrolment enrolment) {
		this.enrolment = enrolment;
	}

	public void setDiscountAmount(Money discountAmount) {
		this.discountAmount = discountAmount;
	}

	protected Enrolment getEnrolment() {
		return enrolment;
	}

	/**
	 * The discount of one unit, ex tax.
	 */
	protected Money getDiscountAmount() {
		return discountAmount == null ? Money.ZERO : discountAmount;
	}

	@Override
	protected void performAction() {
		applyDiscount(enrolment, getDiscountAmount());
		setActionResult(new ActionResult());
	}

	/**
	 * Replaces whatever discount the enrolment's invoice line had by the amount given.
	 */
	protected void applyDiscount(Enrolment enrolment, Money discountEachExTax) {
		InvoiceLine invoiceLine = enrolment.getInvoiceLine();
		for (InvoiceLineDiscount lineDiscount : new ArrayList<>(invoiceLine.getInvoiceLineDiscounts())) {
			lineDiscount.setInvoiceLine(null);
			getContext().deleteObjects(lineDiscount);
		}
		invoiceLine.setDiscountEachExTax(discountEachExTax);
		invoiceLine.recalculatePrepaidFeesRemaining();
		invoiceLine.getInvoice_2().updateAmountOwing();

		if (enrolment.getCourseClass().hasPaymentPlan()) {
			ActionUpdatePaymentPlan updatePaymentPlan = new ActionUpdatePaymentPlan();
			updatePaymentPlan.setEnrolment(enrolment);
			updatePaymentPlan.setMainController(getMainController());
			updatePaymentPlan.perform();
		}
	}

	@Override
	protected boolean validate() {
		return validateAmount(getDiscountAmount());
	}

	/**
	 * The discount must be between zero and the fee (ex tax) of the enrolment.
	 */
	protected boolean validateAmount(Money amount) {
		String message = null;
		Money price = enrolment.getInvoiceLine().getPriceEachExTax() == null ? Money.ZERO : enrolment.getInvoiceLine().getPriceEachExTax();
		if (amount.isLessThan(Money.ZERO)) {
			message = NEGATIVE_DISCOUNT_MESSAGE;
		} else if (amount.isGreaterThan(price)) {
			message = DISCOUNT_GREATER_THAN_FEE_MESSAGE;
		}
		if (message != null) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(QEEnrolmentDetailsController.EnrolmentFields.overrideDiscount.name(),
					message, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
			return false;
		}
		return true;
	}
}
