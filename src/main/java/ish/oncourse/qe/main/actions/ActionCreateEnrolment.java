/*
 * Enrols a contact in a course class inside the quick-enrol model. It picks or creates the invoice
 * and makes the contact a student if needed. It then builds the enrolment and its invoice line,
 * copies in the class-derived properties and registers the enrolment with the model. Finally it
 * applies the best discount and, for classes with a payment plan, updates the plan.
 */
package ish.oncourse.qe.main.actions;

import ish.common.types.ConfirmationStatus;
import ish.common.types.EnrolmentStatus;
import ish.common.types.PaymentSource;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.list.validator.EnrolmentItemValidator;

import java.util.List;

public class ActionCreateEnrolment extends AbstractAction {
    private CourseClass courseClass;
    private Contact contact;


    @Override
    protected void performAction() {
        Invoice invoice;
        // A payment-plan class gets its own invoice for the payer, with zero owing, sourced from
        // onCourse and marked do-not-send. Other classes share the model's main invoice.
        if (courseClass.hasPaymentPlan()) {
            invoice = (Invoice) getModel().getContext().newObject(Invoice.class);
            invoice.setContact(getModel().getPayer());
            invoice.setAmountOwing(Money.ZERO);
            invoice.setSource(PaymentSource.SOURCE_ONCOURSE);
            invoice.setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);

            // The plan invoice is recorded separately in the model, which is why general
            // validation also accepts payment-plan invoices as items.
            getModel().addPaymentPlanInvoice(invoice);
        } else {
            invoice = getModel().getInvoice();
        }

        // The student flag must be set before contact.getStudent() is read below, so the enrolment
        // gets a student record.
        if (!contact.getIsStudent()) {
            // updated contact is not a student yet
            contact.setIsStudent(true);
            // The change event tells the contact details view that the student flag changed from
            // outside it.
            getMainController().getContactDetailsController().getMediator().fireEvent(
                    new CustomValueChangeEvent(this, Contact.IS_STUDENT.getName()));
        }

        Enrolment enrolment = (Enrolment) getModel().getContext().newObject(Enrolment.class);
        InvoiceLine invoiceLine = (InvoiceLine) getModel().getContext().newObject(InvoiceLine.class);
        invoiceLine.setEnrolment(enrolment);
        invoiceLine.setInvoice(invoice);
        enrolment.setStatus(EnrolmentStatus.NEW);
        enrolment.setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);

        enrolment.setStudent(contact.getStudent());

        // The enrolment joins the class before the properties update, so that step sees a linked
        // class and enrolment.
        courseClass.addToEnrolments(enrolment);
        ActionUpdateCourseClassProperties updatePropertiesAction = new ActionUpdateCourseClassProperties();
        updatePropertiesAction.setEnrolment(enrolment);
        updatePropertiesAction.setCourseClass(courseClass);
        updatePropertiesAction.setMainController(getMainController());
        updatePropertiesAction.perform();

        getModel().addEnrolment(contact, enrolment);

        // The discount is chosen after the enrolment is registered and has its invoice line,
        // because the discount code reads that line's tax rate.
        ActionApplyBestDiscountForEnrolment action = new ActionApplyBestDiscountForEnrolment();
        action.setEnrolment(enrolment);
        action.setMainController(getMainController());
        action.perform();

        // The payment plan is updated last, after the discount step has run on the enrolment.
        if (courseClass.hasPaymentPlan()) {
            ActionUpdatePaymentPlan updatePaymentPlan = new ActionUpdatePaymentPlan();
            updatePaymentPlan.setEnrolment(enrolment);
            updatePaymentPlan.setMainController(getMainController());
            updatePaymentPlan.perform();
        }

        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        EnrolmentItemValidator validator = new EnrolmentItemValidator();
        validator.setContact(contact);
        validator.setCourseClass(courseClass);
        // A null enrolment tells the validator this is a new enrolment, not an edit of an existing
        // one.
        validator.setEnrolment(null);
        List<QEValidationFailure> validationResult = validator.validate();
        getActionResult().addValidationFailures(validationResult);
        if (!validationResult.isEmpty()) {
            getActionResult().setResult(ActionResult.Result.FAILURE);
        }
        return validationResult.isEmpty();
    }

    public CourseClass getCourseClass() {
        return courseClass;
    }

    public void setCourseClass(CourseClass courseClass) {
        this.courseClass = courseClass;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
