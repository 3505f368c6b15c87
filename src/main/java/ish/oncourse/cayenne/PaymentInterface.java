package ish.oncourse.cayenne;

import ish.common.types.PaymentSource;
import ish.common.types.PaymentStatus;
import ish.math.Money;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A payment in or out, as the banking, reconciliation and allocation code sees it.
 */
public interface PaymentInterface extends PersistentObjectI {

	/**
	 * The payment sources keyed by their display name, for choices and renderers of "source".
	 */
	Map<String, PaymentSource> SOURCES = Collections.unmodifiableMap(new LinkedHashMap<String, PaymentSource>() {
		private static final long serialVersionUID = 1L;
		{
			for (PaymentSource source : PaymentSource.values()) {
				put(source.getDisplayName(), source);
			}
		}
	});

	String TYPE_IN = "payment in";

	String TYPE_OUT = "payment out";

	/**
	 * @return "payment in" or "payment out"
	 */
	String getTypeOfPayment();

	Money getAmount();

	Date getCreatedOn();

	PaymentStatus getStatus();

	void setStatus(PaymentStatus status);

	PaymentMethod getPaymentMethod();

	void setPaymentMethod(PaymentMethod paymentMethod);

	Boolean getReconciled();

	void setReconciled(Boolean reconciled);

	void setBanking(Banking banking);

	void setAccount(Account account);

	ContactInterface getContact();

	List<? extends PaymentLineInterface> getLines();

	/**
	 * Creates a new line of this payment, in its context, for the given invoice and amount.
	 */
	PaymentLineInterface newPaymentLine(InvoiceInterface invoice, Money amount);
}
