/*
 * Gives payment post-processors a shared set of user-facing messages and button captions, plus two
 * helpers used once a payment result is known. Subclasses supply showDialog to present a message.
 * setRelatedItemsActiveStatus changes the status of the enrolments and product items on an
 * invoice's lines. getPaymentStatus only reads a payment and returns the status to act on,
 * treating a declined card as success when another approved payment exists.
 */
package ish.oncourse.qe;

import ish.common.types.EnrolmentStatus;
import ish.common.types.PaymentStatus;
import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.ProductItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base class for all payment processors to support common error handler.
 * 
 */
public abstract class AbstractPaymentPostProcessor {

	private static final Logger logger = LogManager.getLogger();

    /**
     * The QE and PaymentIn messages break lines with <BR>, which acts as a line break only where
     * the text is rendered as HTML. The cc variants mention the failed card payment and the noCC
     * variants do not.
     */
    protected static final String ccMessageQE = "There was an error processing this enrolment, possibly because of a problem with your internet connection."
			+ "<BR> This means that the number of remaining places in the classes could not be checked against recent web enrolments. "
			+ "<BR>Your credit card payment could not be processed and is marked as failed."
			+ "<BR> You can:"
			+ "<BR> - save the enrolments. This could result in a class which is enrolled past the maximum places. The invoice will remain with an amount owing and you will need to create a new Payment In to take payment in the future."
			+ "<BR> - discard the enrolments and reverse the invoice by applying a credit note.";

	protected static final String noCCMessageQE = "There was an error processing this enrolment, possibly because of a problem with your internet connection. "
			+ "<BR>This means that the number of remaining places in the classes could not be checked against recent web enrolments. "
			+ "<BR>You can:"
			+ "<BR> - save the enrolments. This could result in a class which is enrolled past the maximum places, or "
			+ "<BR> - discard the enrolments, cancel the payment and reverse the invoice by applying a credit note.";

	protected static final String ccMessagePaymentIn = "The credit card payment attempt was unsuccessful, possibly because of a problem with your internet connection. "
			+ "<BR>Your credit card payment could not be processed and is marked as failed. "
			+ "<BR>Please try again later.";

	protected static final String noCCMessagePaymentIn = "The payment attempt was unsuccessful, possibly because of a problem with your internet connection. "
			+ "<BR>Your payment could not be processed and is marked as failed. "
			+ "<BR>Please try again later.";

	/**
	 * Unlike the messages above, this one breaks lines with \n\n rather than <BR>.
	 */
	public static final String FAILED_TO_REFUND_ENROLMENTS_MESSAGE = "Failed to refund the enrolments, " +
			"please check the relevant enrolments information manually."
			+ " \n\n After pressing OK an error report dialog will show up.";
	public static final String CC_PROCESSING_ERROR_MESSAGE = 
			"An error occurred while processing the credit card, mostly likely because of an internet outage or network interruption." +
					" <BR> An automated assistant has been dispatched to clean up any half completed payment. " +
					"Please wait 30 minutes for the assistant to do its work and check to see that your internet connection has been restored." +
					" <BR> You can then check the payment status and process the payment again if necessary.";

	public static final String UNEXPECTED_ERROR_MESSAGE = "There was an unexpected problem when saving the enrolment, "
			+ "the status of the enrolment and payment cannot be verified, please do it manually.";
	public static final String TRANSACTION_SUCCESSFUL_MESSAGE = "Transaction was successful.";
	public static final String PAYMENT_EXPIRED_MESSAGE = "Payment was expired by timeout. The invoice is retained for future payment.";
	public static final String CC_DECLINED_MESSAGE = "The credit card payment was declined. A credit note is created if you abandon the payment and reverse the invoice. The invoice is retained for future payment if you keep the invoice.";
	public static final String NO_PLACES_AVAILABLE_MESSAGE = "There are not enough places for one or more of the enrolments. Payment was not processed. A credit note has been created.";
	public static final String PAYMENT_CANCELLED_MESSAGE = "Payment was cancelled. A credit note has been created.";

	/**
	 * The save and discard captions echo the two choices named in ccMessageQE and noCCMessageQE,
	 * so keep the texts in step when changing either.
	 */
	public static final String SAVE_ENROLMENTS_BUTTON = "Save the enrolments";
	public static final String DISCARD_ENROLMENTS_BUTTON = "Discard the enrolments";
	public static final String OK_BUTTON = "OK";

    /**
     * Subclasses decide how and where the message text is presented.
     */
    protected abstract void showDialog(String message);

    /**
	 * Sets the status of all enrolment and product item structures that are
	 * linked to this invoice to active. I.e., when the invoice is paid or
	 * allowed to accumulate.
	 * 
	 * @param invoice the invoice that was just paid/accepted.
	 */
	protected final void setRelatedItemsActiveStatus(Invoice invoice) {
		// Walks every line of the invoice. A line may carry an enrolment, product items, both or
		// neither, and each is handled independently.
		for (InvoiceLine il : invoice.getInvoiceLines()) {
			Enrolment enrol = il.getEnrolment();
			if (enrol != null) {
				// Enrolments already in a final status are left as they are; any other status
				// becomes SUCCESS.
				if (!enrol.isInFinalStatus()) {
					enrol.setStatus(EnrolmentStatus.SUCCESS);
				}
			}

			for (ProductItem productItem : il.getProductItems()) {
				// Only NEW product items become ACTIVE and items in any other status are
				// untouched, so a second call changes nothing more.
				if (ProductStatus.NEW.equals(productItem.getStatus())) {
					productItem.setStatus(ProductStatus.ACTIVE);
				}
			}
		}
	}


	/**
	 * Does not modify the payment; it only chooses which status the caller should act on.
	 */
	protected PaymentStatus getPaymentStatus(PaymentInterface payment) {
		PaymentStatus paymentStatus = payment.getStatus();
		// Trace: a PaymentIn with status FAILED_CARD_DECLINED whose hasOtherApprovedPayment() is
		// true yields SUCCESS. The same status on any other PaymentInterface type, or with no
		// other approved payment, is returned unchanged, as is every other status.
		if (paymentStatus == PaymentStatus.FAILED_CARD_DECLINED && payment instanceof PaymentIn) {
			PaymentIn paymentIn = (PaymentIn) payment;
			if (paymentIn.hasOtherApprovedPayment()) {
				paymentStatus = PaymentStatus.SUCCESS;
			}
		}
		return paymentStatus;
	}
}
