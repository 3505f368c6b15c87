package ish.oncourse.cayenne;

import ish.math.Money;

import java.util.Date;

/**
 * One row of a contact's financial history: an invoice or a payment.
 */
public interface FinancialItem extends PersistentObjectI {

	String getDescription();

	Date getDate();

	String getReference();

	String getStatus();

	Money getOwing();

	Money getAmount();

	Money getTotal();

	void setTotal(Money total);
}
