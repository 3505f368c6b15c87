package ish.oncourse.qe.payments.details.actions;

import ish.oncourse.cayenne.Invoice;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

/**
 * Action for changing selecting through checkbox invoice.
 *
 */
public class ActionChangeInvoiceSelection extends AbstractAction {

    private Invoice invoice;
    private boolean selected;

    /**
     * @return invoice because on it performing this action
     */
    public Invoice getInvoice() {
        return invoice;
    }

    /**
     * @param invoice because on transmission of which performing this action
     */
    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    /**
     * @return whether the invoice gets selected by this action
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * @param selected action must set in true or false
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected void performAction() {
        if (selected) {
            // Selecting an invoice selects all of its due dates at once.
            getModel().addSelectedInvoice(invoice, invoice.getInvoiceDueDates());
        } else {
            getModel().removeSelectedInvoice(invoice);
        }
        setActionResult(new ActionResult());
    }

    @Override
    protected boolean validate() {
        // Selecting an already selected invoice throws; deselecting an invoice that is not
        // selected passes this check.
        if (selected && getModel().getSelectedInvoices().keySet().contains(invoice)) {
            throw new IllegalStateException("Attempt to select already selected invoice.");
        }

        return true;
    }
}
