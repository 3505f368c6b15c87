/*
 * Takes a price including tax and stores the matching ex-tax price on the membership's invoice
 * line, refusing negative input. The membership and the price must be set before the action runs.
 */
package ish.oncourse.qe.item.membership.actions;

import ish.math.Money;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.membership.QEMembershipDetailsController;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.math.BigDecimal;

public class ActionChangeMembershipPriceIncTax extends AbstractAction {

	public static final String NEGATIVE_MEMBERSHIP_PRICE_INC_TAX_MESSAGE = "Unable to apply negative membership price inc tax.";

	private Membership membership;
	private Money priceIncTax;

	public Membership getMembership() {
		return membership;
	}

	public void setMembership(Membership membership) {
		this.membership = membership;
	}

	public Money getPriceIncTax() {
		return priceIncTax;
	}

	public void setPriceIncTax(Money priceIncTax) {
		this.priceIncTax = priceIncTax;
	}

	@Override
	protected void performAction() {
		InvoiceLine invoiceLine = getMembership().getInvoiceLine();
		// Ex tax is inc tax divided by one plus the rate of the line's tax. For example, 110 with
		// a rate of 0.1 gives 110 / 1.1 = 100, and a zero rate leaves the amount unchanged.
		invoiceLine.setPriceEachExTax(getPriceIncTax().divide(BigDecimal.ONE.add(invoiceLine.getTax_2().getRate())));
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		// Zero passes. A negative amount records a failure keyed to the priceIncTax field, which
		// isValid() then reports.
		if (getPriceIncTax().isLessThan(Money.ZERO)) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(QEMembershipDetailsController.MembershipFields.priceIncTax.name(), NEGATIVE_MEMBERSHIP_PRICE_INC_TAX_MESSAGE,
					true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
		}

		return isValid();
	}
}
