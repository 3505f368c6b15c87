/*
 * Holds the payment details view data: the payment amount, a payment type label, a list of invoice
 * rows and a list of voucher rows. Each row pairs an entity with the money applied to it in this
 * payment. Setters and row constructors are protected, so only code in this package (such as the
 * builder) fills the model, while views read it through the public getters.
 */
package ish.oncourse.qe.payments.details.model;

import ish.math.Money;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.Voucher;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment details view model holder.
 */
public class QEPaymentsModel {

    /**
     * May be negative or zero; the builder copies it straight from the payment without checks.
     */
    private Money paymentAmount;
    private String paymentType;
    private List<InvoiceValueHolder> invoices;
    private List<VoucherValueHolder> vouchers;

    public Money getPaymentAmount() {
        return paymentAmount;
    }

    protected void setPaymentAmount(Money paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public List<InvoiceValueHolder> getInvoices() {
        return invoices;
    }

    protected void setInvoices(List<InvoiceValueHolder> invoices) {
        this.invoices = invoices;
    }

    public String getPaymentType() {
        return paymentType;
    }

    protected void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public List<VoucherValueHolder> getVouchers() {
        return vouchers;
    }

    protected void setVouchers(List<VoucherValueHolder> vouchers) {
        this.vouchers = vouchers;
    }

    /**
     * One row per distinct voucher; the builder adds to its allocated amount each time the same
     * voucher shows up again in the voucher payments.
     */
    public static class VoucherValueHolder {
        private Voucher voucher;
        private Money allocatedInThisPayment;

        protected VoucherValueHolder(Voucher voucher, Money allocatedInThisPayment) {
            this.voucher = voucher;
            this.allocatedInThisPayment = allocatedInThisPayment;
        }

        public Voucher getVoucher() {
            return voucher;
        }

        public Money getAllocatedInThisPayment() {
            return allocatedInThisPayment;
        }

        protected void setAllocatedInThisPayment(Money allocatedInThisPayment) {
            this.allocatedInThisPayment = allocatedInThisPayment;
        }
    }

    /**
     * Row for one invoice; `selected` records whether the user picked it, and the allocated amount
     * may be negative for a selected invoice that is in credit.
     */
    public static class InvoiceValueHolder {
        private Invoice invoice;
        private boolean selected;
        private Money allocatedInThisPayment;
        /**
         * Starts as an empty list, so readers never see null even when no due dates were picked.
         */
        private List<InvoiceDueDate> selectedDueDates = new ArrayList<InvoiceDueDate>();

        protected InvoiceValueHolder(Invoice invoice, boolean selected, Money allocatedInThisPayment) {
            this.invoice = invoice;
            this.selected = selected;
            this.allocatedInThisPayment = allocatedInThisPayment;
        }

        protected InvoiceValueHolder(Invoice invoice, boolean selected, Money allocatedInThisPayment,
                List<InvoiceDueDate> selectedDueDates) {
            this(invoice, selected, allocatedInThisPayment);
            // A null list, which is what `Map.get` returns for an invoice with no entry, keeps the
            // empty default instead.
            if (selectedDueDates != null) {
                this.selectedDueDates = selectedDueDates;
            }
        }

        public Invoice getInvoice() {
            return invoice;
        }

        public boolean isSelected() {
            return selected;
        }

        public Money getAllocatedInThisPayment() {
            return allocatedInThisPayment;
        }

        public List<InvoiceDueDate> getSelectedDueDates() {
            return selectedDueDates;
        }
    }
}
