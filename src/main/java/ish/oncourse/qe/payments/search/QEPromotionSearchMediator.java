/*
 * Drives the promotion search panel's message line, showing either a fixed prompt or the first
 * failure from a validation result.
 */
package ish.oncourse.qe.payments.search;

import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;

public class QEPromotionSearchMediator extends AbstractMediator<QEPromotionSearchView, QEPromotionSearchController> {

    private static final String VALID_MESSAGE = "Enter a vaild voucher code or promotional code and press return...";

    @Override
    protected void refreshView0() {
        getView().setMessageText(VALID_MESSAGE);
    }

    public void showValidation(ActionResult result) {
        // A successful result puts the prompt back, clearing any earlier error text.
        if (result.isSuccessful()) {
            getView().setMessageText(VALID_MESSAGE);
        }
        else {
            // Shows the description of the first failure only, cast to QEValidationFailure.
            getView().setMessageText(((QEValidationFailure) result.getValidationFailures().get(0)).getDescription());
        }
    }

    @Override
    public boolean requestFocusOnActivate() {
        return false;
    }
}
