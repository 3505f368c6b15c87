/*
 * Sets the price each ex tax on a membership's invoice line to a given amount, after rejecting
 * negative values. Both the membership and the price must be set before the action runs.
 */
package ish.oncourse.qe.item.membership.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.membership.QEMembershipDetailsController;
import ish.oncourse.qe.main.actions.AbstractAction;

public class ActionChangeMembershipPriceExTax extends AbstractAction {

	public static final String NEGATIVE_MEMBERSHIP_PRICE_EX_TAX_MESSAGE = "Unable to apply negative membership price ex tax.";

	private Membership membership;
	private Money priceExTax;

	public void setMembership(Membership membership) {
		this.membership = membership;
	}

	public void setPriceExTax(Money priceExTax) {
		this.priceExTax = priceExTax;
	}

	@Override
	protected void performAction() {
		// The amount is stored exactly as given, with no tax adjustment.
		membership.getInvoiceLine().setPriceEachExTax(priceExTax);
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		// A negative price records a failure keyed to the priceExTax field and marks the result as
		// FAILURE; zero is allowed.
		if (priceExTax.isLessThan(Money.ZERO)) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(QEMembershipDetailsController.MembershipFields.priceExTax.name(), NEGATIVE_MEMBERSHIP_PRICE_EX_TAX_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
		}
		return getActionResult().isSuccessful();
	}
}
