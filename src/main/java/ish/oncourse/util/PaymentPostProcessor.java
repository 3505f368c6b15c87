/*
 * Reports the outcome of a saved payment in or payment out and settles its follow-up state. A
 * processor comes from one of the valueOf factories, and then process is called. It re-reads the
 * payment, branches on its status, shows one dialog and returns whether the payment succeeded. A
 * successful payment in activates the related items of the invoices it pays and commits. A payment
 * reported as not sent, or left with no handled status, is set to FAILED and committed.
 */
package ish.oncourse.util;

import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.controller.ViewController;
import ish.oncourse.qe.AbstractPaymentPostProcessor;
import ish.payment.PaymentProcessResult;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.ObjectIdQuery;

/**
 * Tells the user the outcome of a payment in or a refund (payment out) saved from its editor, once
 * the payment has been processed, and settles what follows from it: the items of invoices paid
 * become active; a payment that could not be processed is marked failed.
 */
public class PaymentPostProcessor extends AbstractPaymentPostProcessor {

	private ViewController controller;
	private PaymentInterface payment;
	/**
	 * This stays null for a payment out, since that factory sets no result, and the not-sent check
	 * in process is then skipped.
	 */
	private PaymentProcessResult paymentProcessResult;

	private PaymentPostProcessor() {
	}

	public static PaymentPostProcessor valueOf(ViewController controller, PaymentIn payment, PaymentProcessResult paymentProcessResult) {
		PaymentPostProcessor processor = new PaymentPostProcessor();
		processor.controller = controller;
		processor.payment = payment;
		processor.paymentProcessResult = paymentProcessResult;
		return processor;
	}

	public static PaymentPostProcessor valueOf(ViewController controller, PaymentOut payment) {
		PaymentPostProcessor processor = new PaymentPostProcessor();
		processor.controller = controller;
		processor.payment = payment;
		return processor;
	}

	/**
	 * @return true when the payment went through
	 */
	public boolean process() {
		// the status as the server left it
		ObjectIdQuery query = new ObjectIdQuery(((org.apache.cayenne.Persistent) payment).getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
		// CACHE_REFRESH reloads the payment from the database, so the status checks below see the
		// stored state rather than what the editor held.
		Object refetched = Cayenne.objectForQuery(((org.apache.cayenne.Persistent) payment).getObjectContext(), query);
		if (refetched instanceof PaymentInterface) {
			payment = (PaymentInterface) refetched;
		}
		// A payment without a method counts as not a card.
		boolean isCard = payment.getPaymentMethod() != null && PaymentType.CREDIT_CARD.equals(payment.getPaymentMethod().getType());

		// A result saying the payment was not sent leads straight to failure, before any status is
		// read.
		if (paymentProcessResult != null && !paymentProcessResult.isSent2Willow()) {
			fail();
			showDialog(isCard ? ccMessagePaymentIn : noCCMessagePaymentIn);
			return false;
		}

		PaymentStatus status = getPaymentStatus(payment);
		if (PaymentStatus.SUCCESS.equals(status)) {
			if (payment instanceof PaymentIn) {
				for (Invoice invoice : paidInvoices((PaymentIn) payment)) {
					setRelatedItemsActiveStatus(invoice);
				}
				// Commits the related items' status changes; a successful payment out changes
				// nothing here and is not committed.
				commit();
			}
			showDialog(TRANSACTION_SUCCESSFUL_MESSAGE);
			return true;
		} else if (PaymentStatus.FAILED_CARD_DECLINED.equals(status)) {
			// A declined card whose notes mark it as expired shows the expiry message instead; the
			// payment itself is left unchanged.
			showDialog(PaymentStatus.isExpired(status, notes()) ? PAYMENT_EXPIRED_MESSAGE
					: "The credit card payment was declined. The invoice is retained for future payment.");
			return false;
		} else if (PaymentStatus.FAILED.equals(status) || PaymentStatus.FAILED_NO_PLACES.equals(status)) {
			if (PaymentStatus.isExpired(status, notes())) {
				showDialog(PAYMENT_EXPIRED_MESSAGE);
			} else {
				// When private notes are present, they are shown as the failure text.
				showDialog(notes() != null ? notes() : "The payment failed.");
			}
			return false;
		} else if (PaymentStatus.IN_TRANSACTION.equals(status)) {
			showDialog(CC_PROCESSING_ERROR_MESSAGE);
			return false;
		}
		// not processed at all: nothing was taken or paid back
		fail();
		// Any other status, including none, ends here.
		showDialog(isCard ? "The credit card transaction could not be processed and is marked as failed." : noCCMessagePaymentIn);
		return false;
	}

	private static Set<Invoice> paidInvoices(PaymentIn payment) {
		// A LinkedHashSet yields each invoice once, in line order, even when several lines point
		// to it.
		Set<Invoice> invoices = new LinkedHashSet<>();
		for (PaymentInLine line : payment.getPaymentInLines()) {
			if (line.getInvoice() != null) {
				invoices.add(line.getInvoice());
			}
		}
		return invoices;
	}

	private String notes() {
		// Anything that is not a PaymentIn is cast to PaymentOut.
		return payment instanceof PaymentIn ? ((PaymentIn) payment).getPrivateNotes() : ((PaymentOut) payment).getPrivateNotes();
	}

	private void fail() {
		payment.setStatus(PaymentStatus.FAILED);
		commit();
	}

	private void commit() {
		((org.apache.cayenne.Persistent) payment).getObjectContext().commitChanges();
	}

	@Override
	protected void showDialog(String message) {
		// The dialog goes to the controller's own frame first, otherwise to its parent's frame;
		// with neither, nothing is shown.
		if (controller.getFrame() != null) {
			controller.getFrame().createModalDialog(message);
		} else if (controller.getParentController() != null && controller.getParentController().getFrame() != null) {
			controller.getParentController().getFrame().createModalDialog(message);
		}
	}
}
