/*
 * Adds a chosen discount to the payment model, then reruns best-discount selection for each
 * enrolment the discount can apply to. validate rejects a discount the model already holds and
 * records a failure against the search field. performAction adds the discount, runs
 * ActionApplyBestDiscountForEnrolment for each eligible enrolment and ends with a default result.
 * Whether the discount applies is asked of the QE service for each enrolment, not of the discount
 * itself.
 */
package ish.oncourse.qe.payments.list.actions;

import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionApplyBestDiscountForEnrolment;
import ish.oncourse.qe.payments.list.QEPaymentListController;

import java.util.List;

public class ActionAddPromotion extends AbstractAction {

    private static final String MESSAGE_ALREADY_ADDED = "Discount with this code was already added.";

    private Discount promotion;

    public void setPromotion(Discount promotion) {
        this.promotion = promotion;
    }

    @Override
    protected void performAction() {
        // Added before the loop, so the discount is already in the model when the per-enrolment
        // actions run.
        getModel().addDiscount(promotion);

        for (Enrolment enrolment : getModel().getEnrolments()) {
            // Only enrolments that the service reports the discount as applicable to are
            // recalculated; this action does not touch the others.
            if (isApplicableDiscount(enrolment)) {
                ActionApplyBestDiscountForEnrolment action = new ActionApplyBestDiscountForEnrolment();

                action.setEnrolment(enrolment);
                action.setMainController(getMainController());
                action.perform();
            }
        }

        setActionResult(new ActionResult());
    }

    /**
     * Fetches the service's applicable discounts for the enrolment's course class and its
     * student's getContact_2, then checks whether this promotion is in that list using the list's
     * equals-based contains.
     */
    private boolean isApplicableDiscount(Enrolment enrolment) {
        List<Discount> applicableDiscounts = getMainController().getQEService()
                .getDiscountsApplicableForClassAndStudent(enrolment.getCourseClass(), enrolment.getStudent().getContact_2());

        return applicableDiscounts.contains(promotion);
    }

    @Override
    protected boolean validate() {
        // Duplicate check: re-adding a discount already in the model fails with the 'already
        // added' message, and validate returns false.
        if (getModel().getDiscounts().contains(promotion)) {
            QEValidationFailure validationFailure = QEValidationFailure
                    .valueOf(QEPaymentListController.Field.search.name(), MESSAGE_ALREADY_ADDED, true);

            ActionResult result = new ActionResult();
            result.addValidationFailure(validationFailure);
            result.setResult(ActionResult.Result.FAILURE);
            setActionResult(result);
            return false;
        }
        return true;
    }
}
