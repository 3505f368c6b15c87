package ish.oncourse.cayenne;

import ish.math.Money;

import java.util.Date;

/**
 * One row of a contact's financial history: an invoice or a payment.
 */
public interface FinancialItem extends PersistentObjectI {

	Date getDate();

	Money getAmount();

	void setTotal(Money total);
}
