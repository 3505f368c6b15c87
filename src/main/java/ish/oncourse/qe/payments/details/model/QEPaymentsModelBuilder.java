/*
 * Builds the payment details view model from the shared quick-entry model, and `setModel` must be
 * called before `build`. It takes the payment type and amount from the payment, then totals
 * voucher payments per voucher. The money to place is the payment amount plus the credit from
 * selected previous invoices in credit. That money goes first to the current invoice, if it is
 * selected, and then in list order to each selected previous unbalanced invoice until it runs out.
 * Rows are listed as previous invoices, then the current invoice, then payment plan invoices.
 */
package ish.oncourse.qe.payments.details.model;

import ish.math.Money;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.qe.main.QEModel;
import ish.oncourse.qe.payments.details.model.QEPaymentsModel.InvoiceValueHolder;
import ish.oncourse.qe.payments.details.model.QEPaymentsModel.VoucherValueHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * This builder prepares valid model for view.
 */
public class QEPaymentsModelBuilder {
	private QEModel model;

	public void setModel(QEModel model) {
		this.model = model;
	}

	/**
	 * Sums the credit (negative owing amounts) of the selected previous unbalanced invoices.
	 */
	private Money getPreviousCredit() {
		// An invoice with owing -20 adds 20, because subtracting a negative amount increases the
		// total; invoices owing zero or more add nothing.
		Money previousCredit = Money.ZERO;
		List<Invoice> previousUnbalancedInvoices = model.getPreviousUnbalancedInvoices();
		for (Invoice invoice : previousUnbalancedInvoices) {
			if (model.getSelectedInvoices().keySet().contains(invoice)) {
				Money invoiceOwing = invoice.getAmountOwing();
				if (Money.ZERO.isGreaterThan(invoiceOwing)) {
					previousCredit = previousCredit.subtract(invoiceOwing);
				}
			}
		}
		return previousCredit;
	}

	/**
	 * Linear search using `equals`, returning null when the voucher has no row yet.
	 */
	private QEPaymentsModel.VoucherValueHolder getValueHolder(List<QEPaymentsModel.VoucherValueHolder> vouchers,
			Voucher voucher) {
		for (QEPaymentsModel.VoucherValueHolder valueHolder : vouchers) {
			if (valueHolder.getVoucher().equals(voucher)) {
				return valueHolder;
			}
		}
		return null;
	}

	/**
	 * Set voucher data: the amount of the voucher payments collected per voucher.
	 */
	private void setVoucherData(QEPaymentsModel paymentsModel) {
		List<PaymentIn> voucherPayments = model.getVoucherPayments();
		List<VoucherValueHolder> vouchers = new ArrayList<VoucherValueHolder>();
		// Each voucher link in a payment adds that payment's full amount to the row for its
		// voucher.
		for (PaymentIn paymentIn : voucherPayments) {
			for (VoucherPaymentIn voucherPaymentIn : paymentIn.getVoucherPayments()) {
				Voucher voucher = voucherPaymentIn.getVoucher();
				VoucherValueHolder valueHolder = getValueHolder(vouchers, voucher);
				if (valueHolder == null) {
					// voucher wasn't added to list yet
					valueHolder = new VoucherValueHolder(voucher, paymentIn.getAmount());
					vouchers.add(valueHolder);
				} else {
					// voucher was added to value holders
					valueHolder.setAllocatedInThisPayment(valueHolder.getAllocatedInThisPayment().add(paymentIn.getAmount()));
				}
			}
		}
		paymentsModel.setVouchers(vouchers);
	}

	/**
	 * Build payment details model. The payment amount plus previous credit is applied to this invoice (if selected)
	 * and then to the selected previously unpaid invoices; payment plan invoices show their owing amount.
	 */
	public QEPaymentsModel build() {
		QEPaymentsModel paymentsModel = new QEPaymentsModel();
		PaymentMethod paymentMethod = model.getPaymentIn().getPaymentMethod();
		// A payment with no method is shown as "No payment" instead of failing on a null method.
		paymentsModel.setPaymentType(paymentMethod != null ? paymentMethod.getName() : "No payment");
		paymentsModel.setPaymentAmount(model.getPaymentIn().getAmount());

		setVoucherData(paymentsModel);

		List<InvoiceValueHolder> invoices = new ArrayList<InvoiceValueHolder>();
		// Example: a payment of 100 plus a selected previous invoice owing -20 gives 120 to place.
		Money moneyToAllocate = getPreviousCredit().add(paymentsModel.getPaymentAmount());
		Money thisInvoiceOwing = model.getInvoice().getAmountOwing();
		Money thisInvoicePaymentAmount = Money.ZERO;
		// If the current invoice is not selected, it gets zero and all of the money goes to
		// previous invoices.
		if (model.getSelectedInvoices().keySet().contains(model.getInvoice())) {
			// With 120 to place and 50 owing, 50 goes here and 70 is left. When the two are equal,
			// the else branch gives the same result and leaves zero.
			if (moneyToAllocate.isGreaterThan(thisInvoiceOwing)) {
				thisInvoicePaymentAmount = thisInvoiceOwing;
				moneyToAllocate = moneyToAllocate.subtract(thisInvoiceOwing);
			} else {
				thisInvoicePaymentAmount = moneyToAllocate;
				moneyToAllocate = Money.ZERO;
			}
		}

		List<Invoice> unbalancedInvoices = model.getPreviousUnbalancedInvoices();
		for (Invoice unbalancedInvoice : unbalancedInvoices) {
			Money unbalancedInvoiceAmountOwing = unbalancedInvoice.getAmountOwing();
			boolean selected = model.getSelectedInvoices().keySet().contains(unbalancedInvoice);
			Money allocatedInThisPayment = Money.ZERO;
			if (selected) {
				// A credit invoice shows its own negative owing as its allocation and does not use
				// up any money, because its credit was already added in `getPreviousCredit`.
				if (Money.ZERO.isGreaterThan(unbalancedInvoiceAmountOwing)) {
					allocatedInThisPayment = unbalancedInvoiceAmountOwing;
				} else if (moneyToAllocate.isGreaterThan(unbalancedInvoiceAmountOwing)) {
					allocatedInThisPayment = unbalancedInvoiceAmountOwing;
					moneyToAllocate = moneyToAllocate.subtract(unbalancedInvoiceAmountOwing);
				} else {
					allocatedInThisPayment = moneyToAllocate;
					moneyToAllocate = Money.ZERO;
				}
			}

			// The due dates come from the selection map, and that entry is null for invoices that
			// are not selected.
			invoices.add(new InvoiceValueHolder(unbalancedInvoice, selected, allocatedInThisPayment, model.getSelectedInvoices().get(
					unbalancedInvoice)));
		}

		// add this invoice to model
		invoices.add(new InvoiceValueHolder(model.getInvoice(), model.getSelectedInvoices().keySet().contains(model.getInvoice()),
				thisInvoicePaymentAmount));

		// add payment plan invoices
		for (Invoice paymentPlanInvoice : model.getPaymentPlanInvoices()) {
			// Payment plan rows always show the full amount owing, whether they are selected or
			// not, and they never draw on the money being placed.
			invoices.add(new InvoiceValueHolder(paymentPlanInvoice, model.getSelectedInvoices().keySet().contains(paymentPlanInvoice),
					paymentPlanInvoice.getAmountOwing(), model.getSelectedInvoices().get(paymentPlanInvoice)));
		}
		paymentsModel.setInvoices(invoices);

		return paymentsModel;
	}

}
