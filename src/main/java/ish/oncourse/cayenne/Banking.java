/*
 * Banking record that presents its incoming and outgoing payments as one list and as a net total.
 * Both are also readable by key.
 */
package ish.oncourse.cayenne;

import ish.math.Money;
import ish.oncourse.cayenne.glue._Banking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * This is subclass of the _Banking generated class {@link _Banking}.
 */
public class Banking extends _Banking {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	public static final String PAYMENTS = "payments";
	public static final String PAYMENTS_TOTAL = "payments_total";

	/**
	 * @return the payments in and out of this banking
	 */
	public List<PaymentInterface> getPayments() {
		// Payments in come first, then payments out. The list is built fresh on each call, so
		// changing it does not touch the relationships.
		List<PaymentInterface> result = new ArrayList<>();
		result.addAll(getPaymentsIn());
		result.addAll(getPaymentsOut());
		return result;
	}

	/**
	 * @return what was banked: the payments in less the payments out
	 */
	public Money getPaymentsTotal() {
		// Payments with no amount are skipped. For example, payments in of 100 and 50 and a
		// payment out of 30 give a total of 120.
		Money total = Money.ZERO;
		for (PaymentIn payment : getPaymentsIn()) {
			if (payment.getAmount() != null) {
				total = total.add(payment.getAmount());
			}
		}
		for (PaymentOut payment : getPaymentsOut()) {
			if (payment.getAmount() != null) {
				total = total.subtract(payment.getAmount());
			}
		}
		return total;
	}

	@Override
	public Object getValueForKey(String key) {
		if (PAYMENTS.equals(key)) {
			return getPayments();
		} else if (PAYMENTS_TOTAL.equals(key)) {
			return getPaymentsTotal();
		}
		return super.getValueForKey(key);
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (PAYMENTS.equals(key)) {
			// The list key reports its element type, PaymentInterface, rather than List.
			return PaymentInterface.class;
		} else if (PAYMENTS_TOTAL.equals(key)) {
			return Money.class;
		}
		return _Banking.getDataTypeForKey(key);
	}
}
