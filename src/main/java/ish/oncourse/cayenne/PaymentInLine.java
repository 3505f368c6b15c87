/*
 * Adapts the generated payment-in line to the generic payment line interface: the payment is the
 * payment in, and setAccount sets the outgoing account.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._PaymentInLine;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _PaymentInLine generated class {@link _PaymentInLine}.
 */
public class PaymentInLine extends _PaymentInLine {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public PaymentIn getPayment() {
		return getPaymentIn();
	}

	@Override
	public void setInvoice(InvoiceInterface invoice) {
		// Any InvoiceInterface that is not an Invoice fails the cast with ClassCastException.
		setInvoice((Invoice) invoice);
	}

	public void setAccount(Account account) {
		setAccountOut(account);
	}
}
