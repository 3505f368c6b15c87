/*
 * Renders the payments model into the invoices panel: one line per unbalanced invoice followed by
 * lines for its due dates, then the payment line and one line per voucher. Each refresh discards
 * the invoice, due-date and voucher lines and rebuilds them from the controller's model, which the
 * controller recreates from the main controller's model in its own refreshView. A checkbox change
 * goes back to the controller, which performs a selection action and refreshes, so the panel is
 * rebuilt after every click.
 */
package ish.oncourse.qe.payments.details;

import ish.math.Money;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.qe.BidiMap;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.payments.details.model.QEPaymentsModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

/**
 * Mediator class for display details of all invoices and payment lines.
 *
 */
public class QEPaymentsDetailsMediator extends AbstractMediator<QEPaymentsDetailsView, QEPaymentsDetailsController> {

    /**
     * Invoice and due-date lines currently shown, kept so the next refresh can detach their
     * listeners and remove them from the panel.
     */
    private BidiMap<Invoice, QEInvoiceLine> invoiceLines = new BidiMap<Invoice, QEInvoiceLine>();
    private BidiMap<InvoiceDueDate, QEInvoiceLine> invoiceDueDateLines = new BidiMap<InvoiceDueDate, QEInvoiceLine>();

    @Override
    protected void refreshView0() {
        // Every refresh re-adds all lines, so old ones must go first or they would appear twice.
        removeAllInvoiceLines();
        removeVoucherLines();

        for (QEPaymentsModel.InvoiceValueHolder unbalancedInvoice : getModel().getInvoices()) {
            getView().getInvoicesPanel().addLine(createInvoiceLine(unbalancedInvoice.getInvoice(),
                    unbalancedInvoice.isSelected(), unbalancedInvoice.getAllocatedInThisPayment()));

            // Money already paid on the invoice is used up against its due dates in the order the
            // invoice returns them.
            Money alreadyPaidForInvoice = unbalancedInvoice.getInvoice().getAmountPaid();
            Money allocatedForInvoice = unbalancedInvoice.getAllocatedInThisPayment();

            for (InvoiceDueDate invoiceDueDate : unbalancedInvoice.getInvoice().getInvoiceDueDates()) {
                // A due date fully covered by earlier payments is shown ticked and disabled, with
                // zero allocated and zero owing. Example: 150 paid against due dates of 100, 100,
                // 100 covers the first and leaves 50.
                if (alreadyPaidForInvoice.compareTo(invoiceDueDate.getAmount()) >= 0) {
                    alreadyPaidForInvoice = alreadyPaidForInvoice.subtract(invoiceDueDate.getAmount());
                    getView().getInvoicesPanel().addLine(createInvoiceDueDateLine(invoiceDueDate,
                            Money.ZERO, Money.ZERO, false, true));
                    continue;
                }

                boolean selected = unbalancedInvoice.getSelectedDueDates().contains(invoiceDueDate);
                Money allocatedForDueDate = Money.ZERO;
                Money dueDateOwing = invoiceDueDate.getAmount();

                // A leftover partial payment reduces only the first due date not fully paid; in
                // the example the second owes 100 - 50 = 50 and the paid amount drops to zero.
                if (alreadyPaidForInvoice.isGreaterThan(Money.ZERO)) {
                    dueDateOwing = dueDateOwing.subtract(alreadyPaidForInvoice);
                    alreadyPaidForInvoice = Money.ZERO;
                }
                // A selected due date takes the smaller of what it owes and what is left of this
                // payment's allocation to the invoice; with 120 allocated and all selected, the
                // second gets 50 and the third the remaining 70.
                if (selected) {
                    allocatedForDueDate = allocatedForInvoice.isGreaterThan(dueDateOwing) ? dueDateOwing : allocatedForInvoice;
                }

                // Unselected due dates subtract zero, so the allocation passes on to later due
                // dates.
                allocatedForInvoice = allocatedForInvoice.subtract(allocatedForDueDate);

                getView().getInvoicesPanel().addLine(createInvoiceDueDateLine(invoiceDueDate,
                        allocatedForDueDate, dueDateOwing, unbalancedInvoice.isSelected(), selected));
            }
        }

        getView().getPaymentLine().getPaymentLabel().setValue(getModel().getPaymentType());
        getView().getPaymentLine().getThisPayment().setValue(getModel().getPaymentAmount());

        // A fresh line is created for every voucher, since the previous ones were removed above.
        for (QEPaymentsModel.VoucherValueHolder voucherValueHolder : getModel().getVouchers()) {
            QEPaymentLine voucherLine = getView().createAndAddVoucherLine();
            voucherLine.getPaymentLabel().setValue(voucherValueHolder.getVoucher().getProduct().getName());
            voucherLine.getThisPayment().setValue(voucherValueHolder.getAllocatedInThisPayment());
        }
    }

    /**
     * Removes each voucher line from the panel, then empties the view's list, which is the same
     * list createAndAddVoucherLine appends to.
     */
    private void removeVoucherLines() {
        for (QEPaymentLine voucherLine : getView().getVoucherLines()) {
            getView().getInvoicesPanel().removeVoucherLine(voucherLine);
        }

        getView().getVoucherLines().clear();
    }

    private void removeAllInvoiceLines() {
        for (Map.Entry<Invoice, QEInvoiceLine> line : invoiceLines.entrySet()) {
            QEInvoiceLine qeInvoiceLine = line.getValue();
            qeInvoiceLine.removeSelectionListener();
            qeInvoiceLine.removeShowInvoiceListener();
            getView().getInvoicesPanel().removeLine(qeInvoiceLine);
        }

        invoiceLines.clear();

        for (Map.Entry<InvoiceDueDate, QEInvoiceLine> line : invoiceDueDateLines.entrySet()) {
            QEInvoiceLine qeInvoiceLine = line.getValue();
            qeInvoiceLine.removeSelectionListener();
            qeInvoiceLine.removeShowInvoiceListener();
            getView().getInvoicesPanel().removeLine(qeInvoiceLine);
        }

        invoiceDueDateLines.clear();
    }

    /**
     * Creates the line for the invoice itself and records it so the next refresh can remove it.
     */
    private QEInvoiceLine createInvoiceLine(Invoice invoice, boolean selected, Money allocatedAmount) {
        final QEInvoiceLine line = new QEInvoiceLine();
        line.setInvoice(invoice);
        line.setSelected(selected);
        line.setAllocatedAmount(allocatedAmount);
        updateInvoiceLine(line);

        invoiceLines.put(invoice, line);
        return line;
    }

    /**
     * The enabled flag is given the parent invoice's selection, or false for a fully paid due
     * date.
     */
    private QEInvoiceLine createInvoiceDueDateLine(InvoiceDueDate invoiceDueDate, Money allocatedAmount,
                                                   Money dueDateOwing, boolean enabled, boolean selected) {
        final QEInvoiceLine line = new QEInvoiceLine();
        line.setInvoiceDueDate(invoiceDueDate);
        line.setSelected(selected);
        line.setAllocatedAmount(allocatedAmount);
        line.setDueDateOwing(dueDateOwing);
        line.setEnabled(enabled);
        updateInvoiceLine(line);

        invoiceDueDateLines.put(invoiceDueDate, line);
        return line;
    }

    private void updateInvoiceLine(final QEInvoiceLine line) {
        // Listeners are detached while the line updates, so any item event raised during update
        // reaches no selection listener and cannot trigger another action and refresh; fresh ones
        // are attached afterwards.
        line.removeSelectionListener();
        line.removeShowInvoiceListener();

        line.update();

        line.addSelectionListener(new InvoiceSelectionChangeListener(line));
        line.addShowInvoiceListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                getController().showRelatedInvoice(line.getInvoice());
            }
        });
    }

    private QEPaymentsModel getModel() {
        return getController().getModel();
    }

    /**
     * Turns a checkbox change into a selection action for the line's invoice or due date.
     */
    private class InvoiceSelectionChangeListener implements ItemListener {

        private QEInvoiceLine line;

        private InvoiceSelectionChangeListener(QEInvoiceLine line) {
            this.line = line;
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            // Due-date lines are given only a due date, so a null invoice routes to the due-date
            // action; a state change of 1 is ItemEvent.SELECTED, so deselecting passes false.
            if (line.getInvoice() != null) {
                getController().changeInvoiceSelection(line.getInvoice(), 1 == event.getStateChange());
            } else {
                getController().changeInvoiceDueDateSelection(line.getInvoiceDueDate(), 1 == event.getStateChange());
            }
        }
    }
}
