package ish.oncourse.qe.payments.details.actions;

import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

import java.util.List;

/**
 * Action for changing selecting through checkbox invoice due date.
 *
 */
public class ActionChangeInvoiceDueDateSelection extends AbstractAction {

    private InvoiceDueDate invoiceDueDate;
    private boolean selected;

    /**
     * @param invoiceDueDate because on transmission of which performing this action
     */
    public void setInvoiceDueDate(InvoiceDueDate invoiceDueDate) {
        this.invoiceDueDate = invoiceDueDate;
    }

    /**
     * @param selected action must set in true or false
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected void performAction() {
        // The due date's invoice must already be a key in the selected invoices. Removing a due
        // date that is not in the list leaves the list unchanged.
        List<InvoiceDueDate> invoiceDueDates = getModel().getSelectedInvoices().get(invoiceDueDate.getInvoice_2());
        if (selected) {
            invoiceDueDates.add(invoiceDueDate);
        } else {
            invoiceDueDates.remove(invoiceDueDate);
        }
        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        // Selecting a due date twice throws rather than adding a duplicate; deselecting is not
        // checked.
        if (selected && getModel().getSelectedInvoices().get(invoiceDueDate.getInvoice_2()).contains(invoiceDueDate)) {
            throw new IllegalStateException("Attempt to select already selected invoice.");
        }

        return true;
    }
}
