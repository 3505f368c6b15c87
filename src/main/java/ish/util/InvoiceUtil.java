package ish.util;

import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceInterface;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentLineInterface;
import ish.oncourse.cayenne.PaymentOutLine;

import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.PersistenceState;

/**
 * Allocates payments to invoices. A payment in pays what an invoice owes; a payment out refunds
 * what an invoice is in credit, so for it an invoice "owes" the negative of its amount owing.
 * Allocations are the payment's new (unsaved) lines, one per invoice.
 */
public final class InvoiceUtil {

	private InvoiceUtil() {
	}

	public static void updateAmountOwing(InvoiceInterface invoice) {
		invoice.updateAmountOwing();
	}

	/**
	 * The total inc tax of the lines, after discounts.
	 */
	public static Money sumInvoiceLines(List<InvoiceLine> lines) {
		Money total = Money.ZERO;
		if (lines != null) {
			for (InvoiceLine line : lines) {
				total = total.add(line.getFinalPriceToPayIncTax());
			}
		}
		return total;
	}

	/**
	 * What the contact owes on all invoices (negative when in credit); zero without a contact.
	 */
	public static Money amountOwingForPayer(Contact payer) {
		return payer == null ? Money.ZERO : payer.getTotalOwing();
	}

	/**
	 * What the invoice owes from the point of view of the payment, before this payment.
	 */
	private static Money owingFor(InvoiceInterface invoice, PaymentInterface payment) {
		Money owing = invoice.getAmountOwing() == null ? Money.ZERO : invoice.getAmountOwing();
		return PaymentInterface.TYPE_OUT.equals(payment.getTypeOfPayment()) ? owing.negate() : owing;
	}

	private static List<PaymentLineInterface> newLinesFor(InvoiceInterface invoice, PaymentInterface payment) {
		List<PaymentLineInterface> result = new ArrayList<>();
		for (PaymentLineInterface line : payment.getLines()) {
			if (line.getPersistenceState() == PersistenceState.NEW && invoice.equals(line.getInvoice())) {
				result.add(line);
			}
		}
		return result;
	}

	/**
	 * Allocates up to the amount to the invoice: never more than it owes when the amount and what
	 * it owes have the same sign (so a negative amount takes a credit note down to no less than its
	 * credit). The payment's line for the invoice is created, or its amount replaced.
	 *
	 * @return the amount allocated
	 */
	public static Money invoiceAllocate(InvoiceInterface invoice, Money amount, PaymentInterface payment, List<PaymentLineInterface> paymentLines) {
		Money owing = owingFor(invoice, payment);
		Money allocated = amount;
		if (amount.isGreaterThan(Money.ZERO) && owing.isGreaterThan(Money.ZERO) && amount.isGreaterThan(owing)) {
			allocated = owing;
		} else if (amount.isLessThan(Money.ZERO) && owing.isLessThan(Money.ZERO) && amount.isLessThan(owing)) {
			allocated = owing;
		}
		List<PaymentLineInterface> existing = newLinesFor(invoice, payment);
		if (existing.isEmpty()) {
			PaymentLineInterface line = payment.newPaymentLine(invoice, allocated);
			if (!paymentLines.contains(line)) {
				paymentLines.add(line);
			}
		} else {
			existing.get(0).setAmount(allocated);
			if (!paymentLines.contains(existing.get(0))) {
				paymentLines.add(existing.get(0));
			}
			for (int i = 1; i < existing.size(); i++) {
				removeLine(existing.get(i), paymentLines);
			}
		}
		return allocated;
	}

	/**
	 * Removes the payment's new lines for the invoice.
	 */
	public static void invoiceDeallocate(InvoiceInterface invoice, PaymentInterface payment, List<PaymentLineInterface> paymentLines) {
		if (invoice == null) {
			return;
		}
		for (PaymentLineInterface line : newLinesFor(invoice, payment)) {
			removeLine(line, paymentLines);
		}
	}

	private static void removeLine(PaymentLineInterface line, List<PaymentLineInterface> paymentLines) {
		paymentLines.remove(line);
		if (line instanceof PaymentInLine) {
			((PaymentInLine) line).setPaymentIn(null);
		} else if (line instanceof PaymentOutLine) {
			((PaymentOutLine) line).setPaymentOut(null);
		}
		line.setInvoice(null);
		line.getObjectContext().deleteObjects(line);
	}

	/**
	 * Spends the money on the invoices in their order: first the invoices in credit (to the
	 * payment) give up as much of their credit as the others need beyond the money, then the
	 * invoices that owe are paid while money remains.
	 *
	 * @return the money left over
	 */
	public static Money allocateMoneyToInvoices(Money spendingMoney, List<? extends InvoiceInterface> invoices, PaymentInterface payment,
			List<PaymentLineInterface> paymentLines) {
		Money spending = spendingMoney == null ? Money.ZERO : spendingMoney;
		if (invoices == null || invoices.isEmpty()) {
			return spending;
		}
		Money required = Money.ZERO;
		for (InvoiceInterface invoice : invoices) {
			Money owing = owingFor(invoice, payment);
			if (owing.isGreaterThan(Money.ZERO)) {
				required = required.add(owing);
			}
		}
		for (InvoiceInterface invoice : invoices) {
			Money shortfall = spending.subtract(required);
			if (owingFor(invoice, payment).isLessThan(Money.ZERO) && shortfall.isLessThan(Money.ZERO)) {
				spending = spending.subtract(invoiceAllocate(invoice, shortfall, payment, paymentLines));
			}
		}
		for (InvoiceInterface invoice : invoices) {
			Money owing = owingFor(invoice, payment);
			if (owing.isGreaterThan(Money.ZERO) && spending.isGreaterThan(Money.ZERO)) {
				spending = spending.subtract(invoiceAllocate(invoice, owing.isLessThan(spending) ? owing : spending, payment, paymentLines));
			}
		}
		return spending;
	}

	/**
	 * The payment's line for the invoice, created with no money when there is none, so that the
	 * invoice is recorded as paid by this payment.
	 */
	public static PaymentInLine paymentLineForInvoiceAndPayment(PaymentIn payment, Invoice invoice) {
		for (PaymentInLine line : payment.getPaymentInLines()) {
			if (invoice.equals(line.getInvoice())) {
				return line;
			}
		}
		return payment.newPaymentLine(invoice, Money.ZERO);
	}
}
