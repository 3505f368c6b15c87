package ish.payment;

import java.io.Serializable;

/**
 * The outcome of processing a payment: whether it went through, and whether the server could pass
 * it on to the web side, where places in classes are checked.
 */
public class PaymentProcessResult implements Serializable {

	private boolean successful;
	private boolean sent2Willow;

	public PaymentProcessResult(boolean successful, boolean sent2Willow) {
		this.successful = successful;
		this.sent2Willow = sent2Willow;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public boolean isSent2Willow() {
		return sent2Willow;
	}
}
