/*
 * Adds a voucher to the payment model and attaches invoice lines to it. For a voucher that is not
 * a money voucher, the invoice lines of the enrolments it covers go onto its redemption list.
 * validate runs its checks in a fixed order and reports only the first that fails: already added,
 * wrong payer, then locked by a payment still in transaction. Failures are added to the existing
 * action result, which is then marked FAILURE. performAction replaces that result with a fresh
 * one.
 */
package ish.oncourse.qe.payments.list.actions;

import ish.common.types.ConfirmationStatus;
import ish.common.types.PaymentStatus;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.payments.list.QEPaymentListController;

public class ActionAddVoucher extends AbstractAction {
    private static final String MESSAGE_ALREADY_ADDED = "Voucher with this code was already added.";
    private static final String MESSAGE_WRONG_PAYER = "This voucher can only be redeemed by %s";
    private static final String MESSAGE_ALREADY_BEING_USED = "Selected voucher cannot be added right now since it is currently being used in another payment process. Please try again later.";

    private Voucher voucher;

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    @Override
    protected void performAction() {
        getModel().addVoucher(voucher);
        // Marks the voucher's confirmation as NOT_SENT when it is added to this payment.
        voucher.setConfirmationStatus(ConfirmationStatus.NOT_SENT);

        // Money vouchers skip the enrolment loop, so only other vouchers get invoice lines
        // attached here.
        if (!voucher.isMoneyVoucher()) {
            for (Enrolment enrolment : getModel().getEnrolments()) {

                // An enrolment is taken only if the voucher applies to it and the model has no
                // course voucher for it yet. An enrolment already matched to a course voucher is
                // skipped.
                if (voucher.isApplicableTo(enrolment)
                        && getModel().getCourseVoucherForEnrolment(enrolment) == null) {

                    getModel().getVoucherRedemptionList(voucher).addInvoiceLine(enrolment.getInvoiceLine());
                }
            }
        }

        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
            // The checks are chained with else-if, so a voucher that is already added is never
            // checked for payer or lock.
            if (getModel().getVouchers().contains(voucher)) {
                QEValidationFailure validationFailure = QEValidationFailure
                        .valueOf(QEPaymentListController.Field.search.name(), MESSAGE_ALREADY_ADDED, true);

                getActionResult().addValidationFailure(validationFailure);
            }
            else if ( voucher.getRedeemableBy() != null && !voucher.getRedeemableBy().equalsIgnoreContext(getModel().getPayer())) {
                QEValidationFailure validationFailure = QEValidationFailure
                        .valueOf(QEPaymentListController.Field.search.name(), String.format(MESSAGE_WRONG_PAYER, voucher.getRedeemableBy()
                                .getFullName()), true);

                getActionResult().addValidationFailure(validationFailure);
            }
            else {
                // a voucher is locked while another payment using it is still in transaction
                for (PaymentIn payment : voucher.getRedemptionPayments()) {
                    // One in-transaction redemption payment is enough to reject the voucher; the
                    // loop breaks so only one message is added.
                    if (PaymentStatus.IN_TRANSACTION.equals(payment.getStatus())) {
                        QEValidationFailure validationFailure = QEValidationFailure
                                .valueOf(QEPaymentListController.Field.search.name(), MESSAGE_ALREADY_BEING_USED, true);

                        getActionResult().addValidationFailure(validationFailure);
                        break;
                    }
                }
            }

            // Any failure collected above turns the result into FAILURE, and validate returns
            // false.
            if (!getActionResult().getValidationFailures().isEmpty()) {
                getActionResult().setResult(ActionResult.Result.FAILURE);
                return false;
            }

            return true;
    }

}
