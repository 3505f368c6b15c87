package ish.oncourse.util;

import ish.common.types.ConfirmationStatus;
import ish.common.types.PaymentStatus;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.util.InvoiceUtil;
import ish.util.PaymentMethodUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.cayenne.ObjectContext;

/**
 * Reverses a payment in: a new successful payment of the negated amount, by the reversal payment
 * method, with a line against each invoice of the original taking back what it allocated. The
 * two payments are linked, so that neither is reversed again. Nothing is committed.
 */
public class ReversePaymentHelper {

	/**
	 * @return the reversing payment, in the context of the one given
	 */
	public PaymentIn reversePayment(PaymentIn payment) {
		ObjectContext context = payment.getObjectContext();
		PaymentIn reversal = context.newObject(PaymentIn.class);
		reversal.setPayer(payment.getPayer());
		reversal.setSource(payment.getSource());
		reversal.setAccountIn(payment.getAccountIn());
		reversal.setAdministrationCentre(payment.getAdministrationCentre());
		SetPaymentMethod.valueOf(PaymentMethodUtil.getREVERSPaymentMethods(context, PaymentMethod.class), reversal).set();
		reversal.setAmount(payment.getAmount().negate());
		reversal.setStatus(PaymentStatus.SUCCESS);
		reversal.setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);
		reversal.setPrivateNotes("Reversal of the payment of " + payment.getAmount() + " made on "
				+ ish.util.DateFormatter.formatDate(payment.getCreatedOn() != null ? payment.getCreatedOn() : new Date()));
		reversal.setReversalOf(payment);
		payment.setReversedBy(reversal);

		Set<Invoice> invoices = new LinkedHashSet<>();
		for (PaymentInLine line : new ArrayList<>(payment.getPaymentInLines())) {
			PaymentInLine reversed = context.newObject(PaymentInLine.class);
			reversed.setPaymentIn(reversal);
			reversed.setInvoice(line.getInvoice());
			reversed.setAccountOut(line.getAccountOut());
			reversed.setAmount(line.getAmount().negate());
			if (line.getInvoice() != null) {
				invoices.add(line.getInvoice());
			}
		}
		for (Invoice invoice : invoices) {
			InvoiceUtil.updateAmountOwing(invoice);
		}
		return reversal;
	}
}
