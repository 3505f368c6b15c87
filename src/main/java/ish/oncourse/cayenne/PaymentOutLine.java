/*
 * Adapts the generated payment-out line to the generic payment line interface, giving its payment
 * out as the payment.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._PaymentOutLine;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _PaymentOutLine generated class {@link _PaymentOutLine}.
 */
public class PaymentOutLine extends _PaymentOutLine {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public PaymentOut getPayment() {
		return getPaymentOut();
	}

	@Override
	public void setInvoice(InvoiceInterface invoice) {
		// Any InvoiceInterface implementation other than Invoice fails this cast with
		// ClassCastException.
		setInvoice((Invoice) invoice);
	}
}
