/*
 * Validates and then applies a new ex tax price to a voucher bought in the sale. setVoucher and
 * setPriceExTax must both be called before the action runs. A null or negative price fails
 * validation with a failure keyed to the priceExTax field. Otherwise the invoice line takes the
 * new price and its invoice recomputes what is owed.
 */
package ish.oncourse.qe.item.voucher.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.voucher.QEVoucherDetailsController;
import ish.oncourse.qe.main.actions.AbstractAction;

/**
 * Changes the price (ex tax) of a voucher bought in the sale. Unless the product gives the voucher
 * a value of its own, the voucher is worth what is paid for it, so its value follows the price.
 */
public class ActionChangeVoucherPriceExTax extends AbstractAction {

	public static final String NEGATIVE_VOUCHER_PRICE_EX_TAX_MESSAGE = "Unable to apply negative voucher price ex tax.";
	public static final String NO_VOUCHER_PRICE_EX_TAX_MESSAGE = "Please enter the voucher price ex tax.";

	private Voucher voucher;
	private Money priceExTax;

	public void setVoucher(Voucher voucher) {
		this.voucher = voucher;
	}

	public void setPriceExTax(Money priceExTax) {
		this.priceExTax = priceExTax;
	}

	@Override
	protected void performAction() {
		VoucherProduct product = voucher.getVoucherProduct();
		// The product fixes the value only when it has a value and no redemption courses. For
		// example, a product valued at 50 with no courses keeps the voucher at 50 whatever is
		// paid. A product with redemption courses, or one with no value, makes a price of 40 set
		// both the redemption value and the value on purchase to 40.
		boolean productValue = product != null && product.getValue() != null && product.getRedemptionCourses().isEmpty();
		if (!productValue) {
			voucher.setRedemptionValue(priceExTax);
			voucher.setValueOnPurchase(priceExTax);
		}
		// The invoice line price is always updated, even when the voucher's value is left alone.
		voucher.getInvoiceLine().setPriceEachExTax(priceExTax);
		// The amount owing is refreshed only when the line belongs to an invoice.
		if (voucher.getInvoiceLine().getInvoice_2() != null) {
			voucher.getInvoiceLine().getInvoice_2().updateAmountOwing();
		}
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		String message = null;
		// A zero price passes both checks and is accepted; only a missing or negative price is
		// refused.
		if (priceExTax == null) {
			message = NO_VOUCHER_PRICE_EX_TAX_MESSAGE;
		} else if (priceExTax.isLessThan(Money.ZERO)) {
			message = NEGATIVE_VOUCHER_PRICE_EX_TAX_MESSAGE;
		}
		if (message != null) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(QEVoucherDetailsController.VoucherFields.priceExTax.name(), message, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
			return false;
		}
		return true;
	}
}
