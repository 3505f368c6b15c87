/*
 * Removes a voucher from the payment model. validate accepts every call and performAction sets a
 * default result; unlike adding, there is no duplicate, payer or lock check.
 */
package ish.oncourse.qe.payments.list.actions;

import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

public class ActionRemoveVoucher extends AbstractAction {
    private Voucher voucher;

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    @Override
    protected void performAction() {
        getModel().removeVoucher(voucher);

        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        return true;
    }
}
