/*
 * Changes the price each ex tax of an existing other charge and, when the line belongs to an
 * invoice, recalculates that invoice's amount owing.
 */
package ish.oncourse.qe.item.invoice.actions;

import ish.math.Money;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.invoice.QEInvoiceDetailsController.OtherChargeField;
import ish.oncourse.qe.main.actions.AbstractAction;

/**
 * Changes the price (ex tax) of an other charge; the price is required.
 */
public class ActionChangeOtherChargePrice extends AbstractAction {

	private InvoiceLine otherCharge;
	private Money price;

	public void setOtherCharge(InvoiceLine otherCharge) {
		this.otherCharge = otherCharge;
	}

	public void setPrice(Money price) {
		this.price = price;
	}

	@Override
	protected void performAction() {
		otherCharge.setPriceEachExTax(price);
		// A line with no invoice gets only its price changed.
		if (otherCharge.getInvoice_2() != null) {
			otherCharge.getInvoice_2().updateAmountOwing();
		}
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		// Only null is rejected; zero and negative prices pass.
		if (price == null) {
			// Reuses the add action's message and the price field key, so the failure shows on the
			// same editor.
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(OtherChargeField.price.name(),
					ActionAddOtherCharge.PRICE_REQUIRED_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
			return false;
		}
		return true;
	}
}
