/*
 * Sets how much of a voucher is to be redeemed, after checking the amount against zero and against
 * the voucher's value held in the model. The voucher and amount come from the setters. validate
 * adds failures to the existing action result instead of replacing it. performAction only writes
 * the amount into the voucher's redemption list.
 */
package ish.oncourse.qe.payment.voucher.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.payment.voucher.QEVoucherPaymentController;

public class ActionChangeRedeemedAmount extends AbstractAction {
	
	private static final String REDEEMED_AMOUNT_LESS_THAN_ZERO_MESSAGE = "Redeemed amount is less than zero.";
	private static final String REDEEMED_AMOUNT_GREATER_THAN_REMAINING_VALUE_MESSAGE = "Redeemed amount is greater than voucher's remaining value.";

    private Voucher voucher;
    private Money amount;

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    @Override
    protected void performAction() {
    	getModel().getVoucherRedemptionList(voucher).setAmountToBeRedeemed(this.amount);
    }
    
    @Override
    protected boolean validate() {
        // Negative amounts are rejected first. The upper-bound check only runs for zero or more,
        // so this method adds at most one failure.
        if (Money.ZERO.isGreaterThan(this.amount)) {
        	QEValidationFailure validationFailure = QEValidationFailure.valueOf(QEVoucherPaymentController.ValidationKey.redeemedAmount, REDEEMED_AMOUNT_LESS_THAN_ZERO_MESSAGE, true);
        	this.getActionResult().addValidationFailure(validationFailure);
        } else if (getModel().getOriginalValue(this.voucher).isLessThan(this.amount)) {
        	QEValidationFailure validationFailure = QEValidationFailure.valueOf(QEVoucherPaymentController.ValidationKey.redeemedAmount, REDEEMED_AMOUNT_GREATER_THAN_REMAINING_VALUE_MESSAGE, true);
        	this.getActionResult().addValidationFailure(validationFailure);
        }
        
        // The whole failure list is checked, so failures already on the same result before this
        // call also make validation fail.
        if (!this.getActionResult().getValidationFailures().isEmpty()) {
        	this.getActionResult().setResult(ActionResult.Result.FAILURE);
        	return false;
        }
        
        return true;
    }
}
