package ish.oncourse.controller;

import ish.oncourse.AngelServerSecureProxy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Waits for the server to finish processing a payment taken on the payment page, polling its
 * status for a limited time.
 */
public class PaymentProcessorWatcher {
	private static final Logger logger = LogManager.getLogger();

	private static final long POLL_INTERVAL = 5000L;
	private static final long TIMEOUT = 20 * 60 * 1000L;

	private final AngelServerSecureProxy proxy;
	private final String sessionId;

	public PaymentProcessorWatcher(AngelServerSecureProxy proxy, String sessionId) {
		this.proxy = proxy;
		this.sessionId = sessionId;
	}

	/**
	 * @return true once the server reports the payment processed, false on timeout, interrupt or
	 *         error
	 */
	public boolean waitPaymnetProcessing() {
		long deadline = System.currentTimeMillis() + TIMEOUT;
		try {
			while (System.currentTimeMillis() < deadline) {
				if (proxy.isPaymentProcessingFinished(sessionId)) {
					return true;
				}
				Thread.sleep(POLL_INTERVAL);
			}
			logger.warn("Payment processing for session {} did not finish in time.", sessionId);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			logger.error("Could not check payment processing for session {}.", sessionId, e);
		}
		return false;
	}
}
