/*
 * Turns the outcome of a payment attempt into user dialogs and database changes, reading the
 * payment, invoices and enrolments from the main controller's model. The static factory valueOf
 * binds the controller and the payment process result. processPaymentResult then branches first on
 * whether the result was sent and then on the payment's final status. When the user discards, the
 * payment is failed and committed, and cancelInvoices then builds a refund invoice and a
 * zero-amount reversing payment for each invoice. It also reverts the voucher payments on those
 * invoices and commits the model context once at the end.
 */
package ish.oncourse.qe;

import ish.common.types.ConfirmationStatus;
import ish.common.types.EnrolmentStatus;
import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.common.types.ProductStatus;
import ish.math.Money;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceNoteRelation;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.controller.LoginController;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.QEModel;
import ish.oncourse.util.NoteUtil;
import ish.payment.PaymentProcessResult;
import ish.util.PaymentMethodUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class QEPaymentPostProcessor extends AbstractPaymentPostProcessor {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Set only in valueOf; the private constructor leaves it null, so valueOf is the only way to
	 * get an instance whose dialogs and model lookups work.
	 */
	private QEMainController mainController;

	/**
	 * Only its isSent2Willow flag is read; it decides between the save-or-discard dialog and the
	 * status branches below.
	 */
	private PaymentProcessResult paymentProcessResult;

	// hide default constructor;
	private QEPaymentPostProcessor() {
	}

	public QEMainController getMainController() {
		return mainController;
	}

	/**
	 * Reads the model from the controller on every call rather than caching it.
	 */
	private QEModel getModel() {
		return mainController.getModel();
	}

	/**
	 * Returns true if the payment succeeded or the enrolments were saved, false otherwise.
	 */
	public boolean processPaymentResult() {

		PaymentIn payment = getModel().getPaymentIn();
		// The status comes from the inherited getPaymentStatus and may differ from
		// payment.getStatus(), which the check below reads directly.
		PaymentStatus finalStatus = getPaymentStatus(payment);

		// a declined payment is treated as successful when another approved
		// payment exists
		if (PaymentStatus.FAILED_CARD_DECLINED.equals(payment.getStatus())
				&& payment.hasOtherApprovedPayment()) {
			// For example, a payment whose own status is FAILED_CARD_DECLINED, with an approved
			// payment beside it, takes the SUCCESS branch and shows "Transaction was successful."
			// This applies only when the result was sent.
			finalStatus = PaymentStatus.SUCCESS;
		}
		// When the result was not sent, no status branch runs; the user chooses what happens to
		// the payment and enrolments.
		if (!paymentProcessResult.isSent2Willow()) {

			// Picks both the message text and whether the dialog offers two buttons or one.
			boolean hasEnrolments = !getModel().getEnrolments().isEmpty();

			// Four messages, one for each combination of having enrolments and the payment method
			// being a credit card.
			String message = hasEnrolments ? !PaymentType.CREDIT_CARD.equals(payment.getPaymentMethod().getType()) ?
					"There was an error processing this enrolment, possibly because of a problem with your internet connection. "
					+ "<BR>This means that the number of remaining places in the classes could not be checked against recent web enrolments. "
					+ "<BR>You can:<BR> - save the enrolments. This could result in a class which is enrolled past the maximum places, or "
					+ "<BR> - discard the enrolments, cancel the payment and reverse the invoice by applying a credit note."
					: "There was an error processing this enrolment, possibly because of a problem with your internet connection."
					+ "<BR> This means that the number of remaining places in the classes could not be checked "
					+ "against recent web enrolments. "
					+ "<BR>Your credit card payment could not be processed and is marked as failed."
					+ "<BR> You can:"
					+ "<BR> - save the enrolments. This could result in a class which is enrolled past the maximum places. The invoice will remain with an amount owing and you will need to create a new Payment In to take payment in the future."
					+ "<BR> - discard the enrolments and reverse the invoice by applying a credit note."

					: !PaymentType.CREDIT_CARD.equals(payment.getPaymentMethod().getType()) ?
					"The payment attempt was unsuccessful, possibly because of a problem with your internet connection. "
					+ "<BR>Your payment could not be processed and is marked as failed. "
					+ "<BR>Please try again later."
					: "The credit card payment attempt was unsuccessful, possibly because of a problem with your internet connection. "
					+ "<BR>Your credit card payment could not be processed and is marked as failed. <BR>Please try again later.";

			// The returned index is matched by the switch: 0 fails the payment and keeps nothing,
			// 1 keeps the enrolments, 2 discards them, and any other value throws.
			int result = hasEnrolments ? showDialog(message, "Save the enrolments", "Discard the enrolments") : showDialog(message, "OK");

			switch (result) {
				case 0:
					payment.setStatus(PaymentStatus.FAILED);
					// Commits at once, so the failed status is stored even though nothing else
					// changes.
					payment.getObjectContext().commitChanges();
					return false;

				case 1:
					// A credit card payment that was not processed is marked failed, while other
					// methods are marked as succeeded; in both cases the enrolments are kept.
					if (PaymentType.CREDIT_CARD.equals(payment.getPaymentMethod().getType())) {
						payment.setStatus(PaymentStatus.FAILED);
					}
					else {
						payment.succeed();
					}
					// The inherited setRelatedItemsActiveStatus runs on the main invoice, if there
					// is one, and on each payment plan invoice. All of these changes go into the
					// single commit below.
					if (getModel().getInvoice() != null) {
						setRelatedItemsActiveStatus(getModel().getInvoice());
					}
					for (Invoice invoice : getModel().getPaymentPlanInvoices()) {
						setRelatedItemsActiveStatus(invoice);
					}
					payment.getObjectContext().commitChanges();
					return true;

				case 2:
					discardPayment(payment);
					return false;

				default:
					// Reached only if the controller returns an index other than 0, 1 or 2.
					throw new IllegalStateException();
			}
		}
		else if (PaymentStatus.IN_TRANSACTION.equals(finalStatus)) {
			// Returns false without changing the payment, leaving it in transaction for later
			// cleanup.
			showDialog("An error occurred while processing the credit card, mostly likely because of an "
					+ "internet outage or network interruption. "
					+ "<BR> An automated assistant has been dispatched to clean up any half completed payment. "
					+ "Please wait 30 minutes for the assistant to do its work and check to see that your internet connection has been restored. "
					+ "<BR> You can then check the payment status and process the payment again if necessary.");
			return false;
		}
		else if (PaymentStatus.SUCCESS.equals(finalStatus)) {
			showDialog("Transaction was successful.");
			return true;
		}
		else if (PaymentStatus.FAILED_CARD_DECLINED.equals(finalStatus)) {
			// isExpired looks at the status and the private notes together to tell a timeout apart
			// from a real decline.
			if (PaymentStatus.isExpired(finalStatus, payment.getPrivateNotes())) {
				showDialog("Payment was expired by timeout. The invoice is retained for future payment.");
			}
			else {
				showDialog("The credit card payment was declined. "
						+ "A credit note is created if you abandon the payment and reverse the invoice. "
						+ "The invoice is retained for future payment if you keep the invoice.");
			}
			return false;
		}
		else if (PaymentStatus.FAILED_NO_PLACES.equals(finalStatus)) {
			showDialog("There are not enough places for one or more of the enrolments. "
					+ "Payment was not processed. A credit note has been created.");
			return false;
		}
		else if (PaymentStatus.FAILED.equals(finalStatus)) {
			if (PaymentStatus.isExpired(finalStatus, payment.getPrivateNotes())) {
				showDialog("Payment was expired by timeout. The invoice is retained for future payment.");
			}
			else if (payment.getPrivateNotes() != null) {
				// When there are private notes and the payment did not expire, the notes
				// themselves are shown as the message.
				showDialog(payment.getPrivateNotes());
			}
			else {
				showDialog("Payment was cancelled. A credit note has been created.");
			}
			return false;
		}
		else {
			// Any other final status throws, so callers must be ready for IllegalStateException.
			throw new IllegalStateException();
		}
	}

	/**
	 * Shows a one-button dialog and ignores the returned index.
	 */
	public void processFailure() {
		getMainController().showDialog(
				"There was an unexpected problem when saving the enrolment, the status of the enrolment and payment cannot be verified, please do it manually.",
				"OK");
	}

	/**
	 * Overrides the superclass hook by showing an info message, which has no buttons and returns
	 * nothing.
	 */
	@Override
	protected void showDialog(String message) {
		getMainController().showInfoMessage(message);
	}

	/**
	 * Returns the index of the pressed button, as reported by the controller.
	 */
	private int showDialog(String message, String button) {
		return getMainController().showDialog(message, button);
	}

	private int showDialog(String message, String button1, String button2) {
		return getMainController().showDialog(message, button1, button2);
	}

	/**
	 * Cancels the related invoices and all related items like enrollments or memberships.
	 */
	protected void discardPayment(PaymentIn payment) {
		// first fail the payment, then cancel the invoice
		payment.setStatus(PaymentStatus.FAILED);
		// Committed before cancelInvoices because that method returns without committing when a
		// refund fails validation; this keeps the failed status stored in every case.
		payment.getObjectContext().commitChanges();
		cancelInvoices();
	}

	/**
	 * Reverses the invoices of the current payment, including payment plan invoices,
	 * and the related voucher payments.
	 */
	protected final void cancelInvoices() {

		// collect the invoices for the current payment
		// including those in payment plans
		List<Invoice> invoicesToRefund = new ArrayList<Invoice>();
		if (getModel().getInvoice() != null) {
			invoicesToRefund.add(getModel().getInvoice());
		}
		// Order matters for early exit: the main invoice comes first, then the payment plan
		// invoices.
		invoicesToRefund.addAll(getModel().getPaymentPlanInvoices());

		// find the payment records to reverse
		PaymentIn paymentInToRefund = getModel().getPaymentIn();

		for (Invoice invoiceToRefund : invoicesToRefund) {
			// Stops at the first invoice whose items fail validation and skips the voucher
			// reversal and the commit. Refund objects already made for earlier invoices stay in
			// the context uncommitted.
			if (!cancelInvoice(paymentInToRefund, invoiceToRefund)) {
				return;
			}
		}
		reverseVoucherPayment();

		// One commit covers the refund invoices, lines, payments and voucher changes together.
		getModel().getContext().commitChanges();
	}

	/**
	 * @param paymentInToRefund payment being refunded
	 * @param invoiceToRefund invoice being refunded
	 * @return false if the related items could not be cancelled
	 */
	private boolean cancelInvoice(PaymentIn paymentInToRefund, Invoice invoiceToRefund) {

		// make the refund invoice
		Invoice refundInvoice = getModel().getContext().newObject(Invoice.class);
		// The refund invoice takes its addresses, notes, contact and debtors account from the
		// original; its invoice and due dates are now, and its creator is the current user.
		refundInvoice.setBillToAddress(invoiceToRefund.getBillToAddress());
		refundInvoice.setDescription("Refund for enrolments");
		NoteUtil.copyNotes(invoiceToRefund, refundInvoice, InvoiceNoteRelation.class);
		refundInvoice.setPublicNotes(invoiceToRefund.getPublicNotes());
		refundInvoice.setShippingAddress(invoiceToRefund.getShippingAddress());
		refundInvoice.setInvoiceDate(new Date());
		refundInvoice.setCreatedByUser(LoginController.getCurrentUser());
		refundInvoice.setDateDue(new Date());
		refundInvoice.setDebtorsAccount(invoiceToRefund.getDebtorsAccount());
		refundInvoice.setContact(invoiceToRefund.getContact());

		// collect validation failures of all refunded items before committing
		ValidationResult vr = new ValidationResult();
		for (InvoiceLine il : invoiceToRefund.getInvoiceLines()) {

			// A line may carry an enrolment, product items, both or neither; each one adds a
			// negated line to the refund invoice.
			if (il.getEnrolment() != null) {
				Enrolment enrolment = il.getEnrolment();
				processEnrollmentRefund(enrolment, vr, refundInvoice);
			}
			for (ProductItem productItem : il.getProductItems()) {
				processProductItemRefund(productItem, vr, refundInvoice);
			}
		}

		// On any failure, this returns before the refund payment exists, although the refund
		// invoice and its lines are already in the context.
		if (vr.hasFailures()) {
			showDialog("Failed to refund the enrolments, please check the relevant enrolments information manually. \n\n "
					+ "After pressing OK an error report dialog will show up.");

			String validation = "";
			// Builds one text line per failure, in the form " property description error".
			for (int i = 0; i < vr.getFailures().size(); i++) {
				ValidationFailure vf = (ValidationFailure) vr.getFailures().get(i);
				validation += " "
						+ vf.getProperty() + " "
						+ vf.getDescription() + " "
						+ vf.getError() + " \n";
			}
			logger.error("The enrolments and memberships cannot be cancelled \n {}", validation);
			return false;
		}

		// make the refund payment
		PaymentIn refundPayment = getModel().getContext().newObject(PaymentIn.class);
		refundPayment.setPayer(invoiceToRefund.getContact());
		refundPayment.setSource(paymentInToRefund.getSource());
		refundPayment.setAccount(invoiceToRefund.getDebtorsAccount());
		// The refund payment moves no money, because its two lines below cancel out to zero.
		refundPayment.setAmount(Money.ZERO);
		// Uses the reverse payment method found in the model's context, and the refund payment is
		// created with SUCCESS status and DO_NOT_SEND confirmation.
		SetPaymentMethod.valueOf(
				PaymentMethodUtil.getREVERSPaymentMethods(getModel().getContext(), PaymentMethod.class),
				refundPayment).set();

		refundPayment.setStatus(PaymentStatus.SUCCESS);
		refundPayment.setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);

		// make the refund payment line
		PaymentInLine refundPL = getModel().getContext().newObject(PaymentInLine.class);
		// For example, an amount owing of 100 gives -100 on the refund invoice here and +100 on
		// the original invoice below, which sums to the payment's zero amount.
		refundPL.setAmount(Money.ZERO.subtract(invoiceToRefund.getAmountOwing()));
		refundPL.setInvoice(refundInvoice);
		refundPL.setPaymentIn(refundPayment);
		refundPL.setAccount(refundInvoice.getDebtorsAccount());

		// make the reversing payment line
		PaymentInLine paymentInLineToRefund = getModel().getContext().newObject(PaymentInLine.class);
		// Allocates the amount owing to the original invoice through the same refund payment.
		paymentInLineToRefund.setAmount(invoiceToRefund.getAmountOwing());
		paymentInLineToRefund.setInvoice(invoiceToRefund);
		paymentInLineToRefund.setPaymentIn(refundPayment);
		paymentInLineToRefund.setAccount(invoiceToRefund.getDebtorsAccount());
		return true;
	}

	private void reverseVoucherPayment() {

		// A HashSet, so a voucher payment reached through several invoices is reverted only once.
		Set<PaymentIn> voucherPayments = new HashSet<>();

		for (PaymentInLine moneyPaymentLine : getModel().getPaymentIn().getPaymentInLines()) {

			// For each invoice paid by the current payment, looks at the other payment lines on
			// that invoice and keeps those whose payment method is a voucher.
			for (PaymentInLine paymentLine : moneyPaymentLine.getInvoice().getPaymentInLines()) {
				if (moneyPaymentLine != paymentLine) {
					PaymentIn payment = paymentLine.getPaymentIn();
					if (PaymentType.VOUCHER.equals(payment.getPaymentMethod().getType()))
						voucherPayments.add(payment);
				}
			}
		}
		for (PaymentIn voucherPayment : voucherPayments) {
			// Payments whose status is already final are left untouched.
			if (!PaymentStatus.STATUSES_FINAL.contains(voucherPayment.getStatus())) {
				// Only the voucher of the first voucher link is restored.
				Voucher voucher = voucherPayment.getVoucherPayments().get(0).getVoucher();
				if (voucher.isMoneyVoucher()) {
					// A money voucher gets the payment amount back; for example, 20 remaining plus
					// a 30 payment sets the redemption value to 50.
					voucher.setRedemptionValue(voucher.getValueRemaining().add(voucherPayment.getAmount()));
				}
				else {
					// A course voucher loses one redeemed course for each voucher link; for
					// example, 3 redeemed with 1 link becomes 2.
					voucher.setRedeemedCourseCount(voucher.getRedeemedCourseCount() - voucherPayment.getVoucherPayments().size());
				}
				voucher.setStatus(ProductStatus.ACTIVE);
				// Both changes are saved by the commit in cancelInvoices.
				voucherPayment.setStatus(PaymentStatus.FAILED);
			}
		}

	}


	/**
	 *
	 * @param enrolment which should be failed
	 * @param result collects the validation failures
	 * @param refundInvoice invoice receiving the refund line
	 */
	private void processEnrollmentRefund(Enrolment enrolment, org.apache.cayenne.validation.ValidationResult result, Invoice refundInvoice) {
		// The status is set before validation so that validateForSave checks the failed enrolment;
		// the student's contact is validated into the same result.
		enrolment.setStatus(EnrolmentStatus.FAILED);
		processRefund(enrolment.getInvoiceLine(), result, refundInvoice);
		enrolment.validateForSave(result);
		enrolment.getStudent().getContact().validateForSave(result);
	}

	/**
	 *
	 * @param productItem which should be failed
	 * @param result collects the validation failures
	 * @param refundInvoice invoice receiving the refund line
	 */
	private void processProductItemRefund(ProductItem productItem, org.apache.cayenne.validation.ValidationResult result, Invoice refundInvoice) {
		// Cancelled before validation, in the same way as enrolments.
		productItem.setStatus(ProductStatus.CANCELLED);
		processRefund(productItem.getInvoiceLine(), result, refundInvoice);
		productItem.validateForSave(result);
	}

	/**
	 * Adds a negated copy of the given invoice line to the refund invoice.
	 *
	 * @param invoiceLineToRefund line being refunded
	 * @param result collects the validation failures
	 * @param refundInvoice invoice receiving the refund line
	 */
	private void processRefund(InvoiceLine invoiceLineToRefund, org.apache.cayenne.validation.ValidationResult result, Invoice refundInvoice) {
		// Created in the refund invoice's context, so it is saved by the same commit.
		InvoiceLine refundInvoiceLine = refundInvoice.getObjectContext().newObject(InvoiceLine.class);

		refundInvoiceLine.setAccount(invoiceLineToRefund.getAccount());
		refundInvoiceLine.setPrepaidFeesAccount(invoiceLineToRefund.getPrepaidFeesAccount());
		refundInvoiceLine.setDescription("Refund for item : " + invoiceLineToRefund.getDescription());
		refundInvoiceLine.setInvoice(refundInvoice);
		refundInvoiceLine.setSortOrder(invoiceLineToRefund.getSortOrder());
		refundInvoiceLine.setTitle(invoiceLineToRefund.getTitle());
		refundInvoiceLine.setUnit(invoiceLineToRefund.getUnit());
		// Quantity is always 1 and the per-unit amounts are negated; for example, price 50,
		// discount 5 and tax 4.5 become -50, -5 and -4.5.
		refundInvoiceLine.setQuantity(BigDecimal.ONE);
		refundInvoiceLine.setTax(invoiceLineToRefund.getTax());
		refundInvoiceLine.setPriceEachExTax(invoiceLineToRefund.getPriceEachExTax().negate());
		refundInvoiceLine.setDiscountEachExTax(invoiceLineToRefund.getDiscountEachExTax().negate());
		refundInvoiceLine.setTaxEach(invoiceLineToRefund.getTaxEach().negate());
		refundInvoiceLine.setSortOrder(invoiceLineToRefund.getSortOrder());

		// The whole refund invoice is validated again each time a line is added.
		refundInvoice.validateForSave(result);
		refundInvoiceLine.validateForSave(result);

	}

	/**
	 * The only way to create an instance, because it fills both fields that the private
	 * constructor leaves null.
	 */
	public static QEPaymentPostProcessor valueOf(QEMainController controller,
			PaymentProcessResult paymentProcessResult) {
		QEPaymentPostProcessor result = new QEPaymentPostProcessor();
		result.mainController = controller;
		result.paymentProcessResult = paymentProcessResult;
		return result;
	}
}
