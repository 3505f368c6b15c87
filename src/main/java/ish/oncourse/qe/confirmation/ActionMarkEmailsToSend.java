/*
 * Marks chosen invoices and enrolments as having a confirmation still to send, by setting their
 * confirmation status to NOT_SENT. Both lists are optional and are set before the action runs.
 * Each object is re-read from the database before it is changed. Then the model's context commits
 * all changes in one call. An enrolment whose re-read status is not SUCCESS throws and stops the
 * run before that commit.
 */
package ish.oncourse.qe.confirmation;

import ish.common.types.ConfirmationStatus;
import ish.common.types.EnrolmentStatus;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.util.List;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.ObjectIdQuery;

public class ActionMarkEmailsToSend extends AbstractAction {

    private List<Invoice> invoicesToSend;
    private List<Enrolment> enrolmentsToSend;

    public void setInvoicesToSend(List<Invoice> invoices) {
        this.invoicesToSend = invoices;
    }

    public void setEnrolmentsToSend(List<Enrolment> enrolments) {
        this.enrolmentsToSend = enrolments;
    }

    @Override
    protected void performAction() {
        if (invoicesToSend != null) {
            for (Invoice invoice : invoicesToSend) {
                // CACHE_REFRESH makes Cayenne fetch current database values instead of cached
                // ones, so the update works on fresh state; false asks for a registered object,
                // not a raw data row.
                ObjectIdQuery q = new ObjectIdQuery(invoice.getObjectId(), false,ObjectIdQuery.CACHE_REFRESH);
                Invoice freshInvoice = (Invoice) Cayenne.objectForQuery(invoice.getObjectContext(), q);
                freshInvoice.setConfirmationStatus(ConfirmationStatus.NOT_SENT);
            }
        }

        if (enrolmentsToSend != null) {
            for (Enrolment enrolment : enrolmentsToSend) {
                ObjectIdQuery q = new ObjectIdQuery(enrolment.getObjectId(), false,ObjectIdQuery.CACHE_REFRESH);
                Enrolment freshEnrolment = (Enrolment) Cayenne.objectForQuery(enrolment.getObjectContext(), q);

                // The check uses the freshly fetched status; if it throws, the commit at the end
                // is never reached, so no status change from this run is saved.
                if (!EnrolmentStatus.SUCCESS.equals(freshEnrolment.getStatus())) {
                    throw new IllegalStateException("Can't send out a confirmation for not successful enrolment.");
                }
                freshEnrolment.setConfirmationStatus(ConfirmationStatus.NOT_SENT);
            }
        }

        // A single commit at the end saves every status change made above together.
        getModel().getContext().commitChanges();

    }

    @Override
    protected boolean validate() {
        // no validation for this action, performAction fails instead
        return true;
    }
}
