package ish.oncourse.cayenne;

import ish.math.Money;

/**
 * The part of a payment allocated to one invoice.
 */
public interface PaymentLineInterface extends PersistentObjectI {

	Money getAmount();

	void setAmount(Money amount);

	PaymentInterface getPayment();

	InvoiceInterface getInvoice();

	void setInvoice(InvoiceInterface invoice);
}
