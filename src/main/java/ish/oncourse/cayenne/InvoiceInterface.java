package ish.oncourse.cayenne;

import ish.math.Money;

import java.util.Date;
import java.util.List;

/**
 * An invoice (or credit note) that payments are allocated to.
 */
public interface InvoiceInterface extends PersistentObjectI {

	Long getInvoiceNumber();

	Date getInvoiceDate();

	Date getDateDue();

	ContactInterface getContact();

	List<InvoiceLine> getInvoiceLines();

	/**
	 * @return the lines of every payment (in or out) allocated to this invoice
	 */
	List<PaymentLineInterface> getPaymentLines();

	Money getTotalIncTax();

	Money getAmountOwing();

	void setAmountOwing(Money amountOwing);

	/**
	 * Recalculates and stores the amount owing from the lines and the successful payments.
	 */
	void updateAmountOwing();
}
