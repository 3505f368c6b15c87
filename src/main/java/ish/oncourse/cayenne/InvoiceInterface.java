package ish.oncourse.cayenne;

import ish.math.Money;

/**
 * An invoice (or credit note) that payments are allocated to.
 */
public interface InvoiceInterface extends PersistentObjectI {

	Money getAmountOwing();

	/**
	 * Recalculates and stores the amount owing from the lines and the successful payments.
	 */
	void updateAmountOwing();
}
