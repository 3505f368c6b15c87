/*
 * Flips the model's edit flag for one voucher. If the redemption list then reports its redeemed
 * value as not editable, the amount to redeem is reset to the list's original value. Validation
 * only requires a voucher.
 */
package ish.oncourse.qe.payment.voucher.actions;

import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.main.actions.AbstractAction;

public class ActionChangeVoucherEditMode extends AbstractAction {

    private Voucher voucher;

    @Override
    protected void performAction() {
	getModel().setVoucherEditEnabledFor(voucher, !getModel().isVoucherEditEnabled(voucher));
	if (!getModel().getVoucherRedemptionList(voucher).isRedeemedValueEditEnabled()) {
	    getModel().getVoucherRedemptionList(voucher)
		    .setAmountToBeRedeemed(getModel().getVoucherRedemptionList(voucher).getOriginalValue());
	}
    }

    @Override
    protected boolean validate() {
	return voucher != null;
    }

    public void setVoucher(Voucher voucher) {
	this.voucher = voucher;
    }
}
