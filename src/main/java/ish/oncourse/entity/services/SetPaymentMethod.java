package ish.oncourse.entity.services;

import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.PaymentMethodInterface;

/**
 * Sets the payment method of a payment together with what follows from it: the payment goes to
 * the account of the method.
 */
public class SetPaymentMethod {

	private final PaymentMethodInterface method;
	private final PaymentInterface payment;

	private SetPaymentMethod(PaymentMethodInterface method, PaymentInterface payment) {
		this.method = method;
		this.payment = payment;
	}

	public static SetPaymentMethod valueOf(PaymentMethodInterface method, PaymentInterface payment) {
		return new SetPaymentMethod(method, payment);
	}

	/**
	 * A null method clears the payment method and leaves the account as it is.
	 */
	public void set() {
		payment.setPaymentMethod((PaymentMethod) method);
		if (method != null && method.getAccount() != null) {
			payment.setAccount(method.getAccount());
		}
	}
}
