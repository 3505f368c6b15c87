package ish.oncourse.qe.payments.details;

import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.payments.details.actions.ActionChangeInvoiceDueDateSelection;
import ish.oncourse.qe.payments.details.actions.ActionChangeInvoiceSelection;
import ish.oncourse.qe.payments.details.model.QEPaymentsModel;
import ish.oncourse.qe.payments.details.model.QEPaymentsModelBuilder;

/**
 * Controller class for display details of all invoices and payment lines.
 *
 */
public class QEPaymentsDetailsController extends AbstractActionController<QEPaymentsDetailsMediator> {

    /**
     * Rebuilt from the main controller's model on every refreshView, so it is null until the first
     * refresh and must not be cached elsewhere.
     */
    private QEPaymentsModel model;

    protected QEPaymentsModel getModel() {
        return model;
    }

    /**
     * Performing change selection action invoice from view. This method will run from view.
     *
     * Calls when user click on checkboxes on payment line.
     *
     * @param invoice on which need change selection
     */
    public void changeInvoiceSelection(Invoice invoice, boolean selected) {
        ActionChangeInvoiceSelection action = new ActionChangeInvoiceSelection();
        action.setInvoice(invoice);
        action.setSelected(selected);
        // The action changes only the main model; the refresh that follows rebuilds this
        // controller's model so the view shows the new selection.
        performAction(action);
        refreshView();
    }

    /**
     * Performing change selection action invoice due date from view. This method will run from view.
     *
     * Calls when user click on checkboxes on payment line.
     *
     * @param invoiceDueDate because on it need change selection
     */
    public void changeInvoiceDueDateSelection(InvoiceDueDate invoiceDueDate, boolean selected) {
        ActionChangeInvoiceDueDateSelection action = new ActionChangeInvoiceDueDateSelection();
        action.setInvoiceDueDate(invoiceDueDate);
        action.setSelected(selected);
        performAction(action);
        refreshView();
    }

    /**
     * Calls when user click to show invoice from invoices table on payment edit form.
     *
     * @param invoice means because on it must show details.
     */
    public void showRelatedInvoice(Invoice invoice) {
        getMainController().showEntityDetails(invoice, null);
    }

    @Override
    public void refreshView() {
        // The model is rebuilt before super.refreshView() so anything the refresh triggers, such
        // as the mediator's refreshView0, reads the new amounts.
        QEPaymentsModelBuilder builder = new QEPaymentsModelBuilder();
        builder.setModel(getMainController().getModel());
        model = builder.build();

        super.refreshView();
    }
}
