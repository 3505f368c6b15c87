/*
 * Runs the final check on the whole quick-enrol model and gathers every problem, rather than
 * stopping at the first. It checks that contacts exist and each saves cleanly, that course classes
 * save cleanly, and that there is at least one invoice item. It also runs ModelValidator on the
 * items, validates each purchased voucher and checks the payment against the financial
 * controller's amount. performAction only clears the result, so validate does all the work.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.list.validator.ModelValidator;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.payment.editor.validator.PaymentInValidator;
import ish.validation.ValidationResult;

import org.apache.cayenne.validation.ValidationFailure;

public class ActionPerformGeneralValidation extends AbstractAction {
    private static final String NO_CONTACTS_ADDED_MESSAGE = "Please add at least one contact.";
    private static final String NO_ITEMS_SELECTED_MESSAGE = "Please add at least one item to be purchased.";
    private static final String SOME_CONTACTS_ARE_NOT_VALID_MESSAGE = "Some of the added contacts have errors.";


    @Override
    protected void performAction() {
        // A fresh result replaces the one built in validate once validation has passed.
        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        ActionResult result = new ActionResult();
        if (getModel().getContacts().isEmpty()) {
            result.addValidationFailure(QEValidationFailure.valueOf(
                    QEMainController.ValidationKey.contactList.name(),
                    NO_CONTACTS_ADDED_MESSAGE,
                    true));
        } else {
            // All contacts share one ValidationResult. hasFailures(contact) checks just that
            // contact, so each contact reports only its own first failure.
            ValidationResult validationResult = new ValidationResult();
            for (Contact contact : getModel().getContacts()) {
                contact.validateForSave(validationResult);
                if (validationResult.hasFailures(contact)) {
                    result.addValidationFailure(QEValidationFailure.valueOf(
                            contact,
                            ((ValidationFailure) validationResult.getFailures(contact).get(0)).getDescription(),
                            true));
                }
            }
            // When any contact failed, one extra summary failure is added against the general
            // contact key.
            if (validationResult.hasFailures()) {
                result.addValidationFailure(QEValidationFailure.valueOf(
                        QEMainController.ValidationKey.contact.name(),
                        SOME_CONTACTS_ARE_NOT_VALID_MESSAGE,
                        true));
            }
        }

        // Course classes share one ValidationResult in the same way and report only their first
        // failure each, with no summary entry.
        if (!getModel().getCourseClasses().isEmpty()) {
            ValidationResult validationResult = new ValidationResult();
            for (CourseClass courseClass : getModel().getCourseClasses()) {
                courseClass.validateForSave(validationResult);
                if (validationResult.hasFailures(courseClass)) {
                    result.addValidationFailure(QEValidationFailure.valueOf(
                            courseClass,
                            ((ValidationFailure) validationResult.getFailures(courseClass).get(0)).getDescription(),
                            true));
                }
            }
        }

        // An order counts as having items if the main invoice has lines or at least one
        // payment-plan invoice exists. Otherwise the item-list failure is raised and
        // ModelValidator is skipped.
        if ((getModel().getInvoice() == null || getModel().getInvoice().getInvoiceLines().isEmpty()) && getModel().getPaymentPlanInvoices().isEmpty()) {
            result.addValidationFailure(QEValidationFailure.valueOf(
                    QEMainController.ValidationKey.itemList.name(),
                    NO_ITEMS_SELECTED_MESSAGE,
                    true));
        } else {
            ModelValidator invoiceLineValidator = new ModelValidator();
            invoiceLineValidator.setMainController(getMainController());
            result.addValidationFailures(invoiceLineValidator.validate());
        }

        for (Voucher voucher : getModel().getPurchasedVouchers()) {
            // Each voucher gets its own ValidationResult, so the first failure read belongs to
            // that voucher.
            ValidationResult validationResult = new ValidationResult();
            voucher.validateForSave(validationResult);
            if (validationResult.hasFailures()) {
                result.addValidationFailure(QEValidationFailure.valueOf(
                        voucher,
                        ((ValidationFailure) validationResult.getFailures().get(0)).getDescription(),
                        true));
            }
        }

        PaymentInValidator paymentInValidator = new PaymentInValidator();
        paymentInValidator.setPaymentAmount(getModel().getPaymentIn().getAmount());
        paymentInValidator.setPaymentIn(getModel().getPaymentIn());
        // The payment's maximum comes from the financial controller, while the amount and the
        // payment itself come from the model's PaymentIn.
        paymentInValidator.setMaxPaymentAmount(getMainController().getFinancialController().getPaymentAmount());

        result.addValidationFailures(paymentInValidator.validate(true));

        // Success depends only on whether any failure was collected from any of the checks above.
        if (result.getValidationFailures().isEmpty()) {
            result.setResult(ActionResult.Result.SUCCESS);
        } else {
            result.setResult(ActionResult.Result.FAILURE);
        }

        setActionResult(result);
        return result.isSuccessful();
    }
}
