/*
 * Commits a payment's pending changes and then has the server proxy process the payment, with
 * async replication blocked for the whole call. Instances come from valueOf, and commit is then
 * called. After that, getPaymentProcessResult returns the processing result, or null if the commit
 * failed.
 */
package ish.oncourse.controller.entity;

import ish.oncourse.AngelServerSecureProxy;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.controller.ViewController;
import ish.oncourse.qe.main.PaymentInRequestBuilder;
import ish.payment.PaymentProcessResult;
import ish.view.components.ProgressComponent;

public class CommitPaymentIn {
	private PaymentIn paymentIn;
	private ViewController viewController;
	private ProgressComponent progressComponent;
	private AngelServerSecureProxy serverSecureProxy;
	private PaymentProcessResult paymentProcessResult;

	public boolean commit() {
		// Released in the finally block, so a failed commit or processing call does not leave
		// replication blocked.
		serverSecureProxy.blockAsyncReplication();
		try {
			boolean success = viewController.commitChanges(false, progressComponent, false);
			// Processing runs only if the commit succeeded. The result stays null until this call
			// completes.
			if (success) {
				// Processing uses the proxy from ContextManager, not the one passed to valueOf.
				paymentProcessResult = ContextManager.getServerSecureProxy()
						.processPaymentIn(PaymentInRequestBuilder.valueOf(paymentIn).build());
			}
			return success;
		} finally {
			serverSecureProxy.releaseAsyncReplication();
		}

	}

	public PaymentProcessResult getPaymentProcessResult() {
		return paymentProcessResult;
	}

	public static CommitPaymentIn valueOf(PaymentIn paymentIn, PaymentInEditController viewController,
			ProgressComponent progressComponent, AngelServerSecureProxy serverSecureProxy) {
		CommitPaymentIn result = new CommitPaymentIn();
		result.paymentIn = paymentIn;
		result.viewController = viewController;
		result.progressComponent = progressComponent;
		result.serverSecureProxy = serverSecureProxy;
		return result;

	}
}
