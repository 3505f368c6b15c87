package ish.oncourse.cayenne.glue;

import ish.math.Money;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentLineInterface;

/**
 * Common superclass of the generated payment in and payment out line classes.
 */
public abstract class PaymentLine extends PersistentObject implements PaymentLineInterface {

	private static final long serialVersionUID = 1L;

	public abstract Money getAmount();

	public abstract Invoice getInvoice();
}
