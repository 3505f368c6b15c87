/*
 * Turns voucher redemption on or off for one enrolment by adding its invoice line to, or removing
 * it from, the model's redemption list for the voucher. The voucher, enrolment and flag must be
 * set through the setters before validate and performAction run, since neither checks them for
 * null. Validation only blocks enabling, and only when the model already ties the enrolment to a
 * course voucher. In that case it stores a failure result keyed to the enrolment field.
 */
package ish.oncourse.qe.payment.voucher.actions;

import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.payment.voucher.QEVoucherPaymentController;

public class ActionChangeEnrolmentRedemptionPolicy extends AbstractAction {

    private static final String PAID_USING_ANOTHER_VOUCHER_MESSAGE = "This enrolment is already selected for another voucher.";

    private Voucher voucher;
    private Enrolment enrolment;
    private boolean enableRedemption;

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    public void setEnrolment(Enrolment enrolment) {
        this.enrolment = enrolment;
    }

    public void setEnableRedemption(boolean enableRedemption) {
        this.enableRedemption = enableRedemption;
    }

    @Override
    protected void performAction() {
        if (enableRedemption) {
            getModel().getVoucherRedemptionList(voucher).addInvoiceLine(enrolment.getInvoiceLine());
        } else {
            getModel().getVoucherRedemptionList(voucher).removeInvoiceLine(enrolment.getInvoiceLine());
        }
        // A new empty result replaces whatever result was set before, so success is reported
        // without any earlier failures.
        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        if (enableRedemption && getModel().getCourseVoucherForEnrolment(enrolment) != null) {
            QEValidationFailure failure = QEValidationFailure.valueOf(QEVoucherPaymentController.ValidationKey.enrolment.name(),
                    PAID_USING_ANOTHER_VOUCHER_MESSAGE, true);
            ActionResult result = new ActionResult();
            result.addValidationFailure(failure);
            result.setResult(ActionResult.Result.FAILURE);
            setActionResult(result);
            return false;
        }
        return true;
    }
}
