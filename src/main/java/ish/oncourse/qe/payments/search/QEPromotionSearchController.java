/*
 * Passes a validation result on to its mediator, which shows it as the panel's message text.
 */
package ish.oncourse.qe.payments.search;

import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;

public class QEPromotionSearchController extends AbstractActionController<QEPromotionSearchMediator> {
    public void showValidation(ActionResult result) {
        getMediator().showValidation(result);
    }
}
