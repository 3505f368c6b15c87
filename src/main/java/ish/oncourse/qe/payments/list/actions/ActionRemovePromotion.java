/*
 * Removes a discount from the payment model with no checks: validate always passes, and
 * performAction sets a default result. The discount to remove is given through setDiscount.
 */
package ish.oncourse.qe.payments.list.actions;

import ish.oncourse.cayenne.Discount;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

public class ActionRemovePromotion extends AbstractAction {
    private Discount discount;

    @Override
    protected void performAction() {
        getModel().removeDiscount(discount);

        setActionResult(new ActionResult());

    }

    @Override
    protected boolean validate() {
        return true;
    }


    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }
}
