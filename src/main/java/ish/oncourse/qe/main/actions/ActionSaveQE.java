package ish.oncourse.qe.main.actions;

import ish.common.types.PaymentType;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentLineInterface;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.controller.PaymentProcessorWatcher;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.PaymentInRequestBuilder;
import ish.payment.PaymentProcessResult;
import ish.util.AccountUtil;
import ish.util.BrowserLaunch;
import ish.util.InvoiceUtil;
import ish.util.PaymentMethodUtil;
import ish.voucher.VoucherData;
import ish.voucher.VoucherValidationRequest;
import ish.voucher.VoucherValidationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.ObjectIdQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Saves the quick enrol. It allocates the payment across the selected invoices, commits, lets the
 * server process the payment, and for a payment with a session id it opens the payment page and
 * waits for the result.
 */
public class ActionSaveQE extends AbstractAction {

	protected static final Logger logger = LogManager.getLogger();

	private static final String VOUCHER_INCONSISTENT_MESSAGE = "Voucher is inconsistent with willow.";

	private static final String VOUCHER_BUSY_MESSAGE = "Voucher is currently in use by willow.";
	
	private static final String VOUCHER_FAILED_MESSAGE  = "Selected vouchers cannot be validated, possibly because of a problem with your internet connection.<BR> Please try again later.";
	
	private PaymentProcessResult paymentProcessResult;
	
	@Override
	protected void performAction() {

		// Money is allocated before the commit so the new payment lines are saved with everything
		// else.
		allocateMoney();
		// set the display sort order before saving floating invoice lines
		orderInvoiceLines();
		
		// bill to the address of the invoice contact
		getModel().getInvoice().setBillToAddress(getModel().getInvoice().getContact_2().getAddress());

		// delete the Invoice if not needed (unless it is a payment plan Invoice)
		if (getModel().getInvoice().getInvoiceLines().isEmpty()) {
			// An invoice with no lines is allowed only when payment-plan invoices exist. In that
			// case it is deleted along with the payment lines that allocateMoney created for it,
			// and the model's invoice is set to null.
			if (getModel().getPaymentPlanInvoices().isEmpty()) {
				throw new IllegalArgumentException("QE model mast contains at least one purchase item");
			}
			getModel().getContext().deleteObjects(getModel().getInvoice().getPaymentInLines());
			getModel().getContext().deleteObjects(getModel().getInvoice());
			getModel().setInvoice(null);
		}

		// commit all changes to persistent objects
		if (savePayment() && paymentPostSaveAction())
			setActionResult(new ActionResult());
		else {
			// A failure in the commit, in payment processing or while waiting gives an ERROR
			// result.
			ActionResult result = new ActionResult();
			result.setResult(ActionResult.Result.ERROR);
			setActionResult(result);
		}
	

	}

	private boolean paymentPostSaveAction() {

		// Without a session id nothing more is needed, and the save counts as done.
		boolean saved = true;
		
		PaymentIn payment = getModel().getPaymentIn();
		// Force reload of all objects because the payment has been saved in the server context
		ObjectIdQuery objectIdQuery = new ObjectIdQuery(payment.getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
		// CACHE_REFRESH fetches the payment again so the session id set on the server is visible.
		payment = (PaymentIn) Cayenne.objectForQuery(payment.getObjectContext(), objectIdQuery);	
		String sessionId = payment.getSessionId();
		if (sessionId != null) {
			BrowserLaunch.openURL(String.format("https://secure-payment.example/services/payment/%s", sessionId));
			// Changing modifiedOn gives the context something to commit before waiting on the
			// payment.
			payment.setModifiedOn(new Date());
			saved = commitChanges();
			if (saved) {
				saved = new PaymentProcessorWatcher(getMainController().getServerSecureProxy(), sessionId).waitPaymnetProcessing();
			}
			if (saved) {
				// After the successful update we need to force reload the payment objects to capture the changes
				Cayenne.objectForQuery(payment.getObjectContext(),objectIdQuery);
			}
		}	
		return saved;	
	}

	private boolean commitChanges() {
		// Exceptions are logged and turned into false, so callers report an error instead of
		// propagating it.
		boolean saved = false;
		try {
			// Flush
			getModel().getContext().commitChanges();
			saved = true;
		} catch (Exception e) {
			logger.error("There was a problem when saving the enrolment.", e);
		}
		return saved;
	}

	private void allocateMoney() {
		
		PaymentIn payment = getModel().getPaymentIn();
		Invoice invoice = getModel().getInvoice();
		// A zero payment moves no real money, so it gets an internal payment method and the
		// default bank account.
		if (Money.ZERO.equals(payment.getAmount())) {
			SetPaymentMethod.valueOf(PaymentMethodUtil.getINTERNALPaymentMethods(payment.getContext(), PaymentMethod.class), payment).set();
			payment.setAccount(AccountUtil.getDefaultBankAccount(payment.getContext(), Account.class));
		}
		List<PaymentLineInterface> paymentInLines = new ArrayList<PaymentLineInterface>();

		List<Invoice> invoicesToBeProcessed = new ArrayList<Invoice>();

		invoicesToBeProcessed.addAll(getModel().getSelectedInvoices().keySet());

		// move any already created payment plans to the start of the invoices list for processing
		for (Invoice ppInvoice : getModel().getPaymentPlanInvoices()) {
			// Each payment-plan invoice is moved to the front, so later plans end up ahead of
			// earlier ones. Example: selected [A, P1, P2] with plans [P1, P2] gives [P2, P1, A],
			// and then the purchase invoice is put before all of them.
			if (invoicesToBeProcessed.contains(ppInvoice)) {
				invoicesToBeProcessed.remove(ppInvoice);
				invoicesToBeProcessed.add(0, ppInvoice);
			}
		}

		// and the purchase invoice comes first
		if (invoicesToBeProcessed.contains(invoice)) {
			invoicesToBeProcessed.remove(invoice);
			invoicesToBeProcessed.add(0, invoice);
		}

		List<Invoice> processedInvoices = allocateMoneyToInvoices(payment.getAmount(), invoicesToBeProcessed, payment, paymentInLines);

		// After having allocated the cash account, we need to make current payment the payment for all pre-selected invoices 
		// (even if this doesn't results in an allocation of money)

		if (!invoicesToBeProcessed.contains(invoice)) {
			// The purchase invoice gets a payment line even when it was not selected.
			InvoiceUtil.paymentLineForInvoiceAndPayment(getModel().getPaymentIn(), invoice);
		}

		// Now create blank payment lines for any  payment plans not yet processed
		for (Invoice ppInvoice : getModel().getPaymentPlanInvoices()) {
			if (!invoicesToBeProcessed.contains(ppInvoice)) {
				InvoiceUtil.paymentLineForInvoiceAndPayment(getModel().getPaymentIn(), ppInvoice);
			}
		}
		// just to make sure everything gets a new payment line we iterate again and any that have not had a payment line but should 
		// have one as they were selected we will add it again.
		for (Invoice i : invoicesToBeProcessed) {
			if (!processedInvoices.contains(i)) {
				InvoiceUtil.paymentLineForInvoiceAndPayment(getModel().getPaymentIn(), i);
			}
		}

		// If the purchase invoice still has no line and no money went anywhere, the payment is set
		// up like a zero payment.
		if (invoice.getPaymentInLines().isEmpty()) {
			if (paymentInLines.isEmpty()) {
				// setup payment infomation for ZERO cash account
				SetPaymentMethod.valueOf(PaymentMethodUtil.getINTERNALPaymentMethods(payment.getContext(), PaymentMethod.class), payment).set();
				payment.setAccount(AccountUtil.getDefaultBankAccount(payment.getContext(), Account.class));
			}
			InvoiceUtil.paymentLineForInvoiceAndPayment(getModel().getPaymentIn(), invoice);
		}
	}

	
	/**
	 * Save the payment details 
	 * @return true if the changes were committed
	 */
	private boolean savePayment() {
		// Async replication stays blocked through the commit and the payment call. The finally
		// block releases it even if either one throws.
		getMainController().getServerSecureProxy().blockAsyncReplication();
		try {
			// processPaymentIn is only called after a successful commit.
			boolean result = commitChanges();
			if (result) {
				// Allow the server to process the payment, as this service perform an actual payment we only need to call it once!
				paymentProcessResult = getMainController().getServerSecureProxy().processPaymentIn(PaymentInRequestBuilder.valueOf(getModel()).build());
				// force reload all objects after the payment was processed
				getModel().reloadObjects();
			}
			return result;

		} finally {
			getMainController().getServerSecureProxy().releaseAsyncReplication();
		}
	}

	/**
	 * Allocates the payment to all the invoices that need paying. Invoices with amounts owing < 0 are
	 * allocated first, then the invoices with amounts owing > 0 up to their amount owing.
	 * @param spendingMoney
	 * @param invoices
	 * @param payment
	 * @param paymentLines
	 * @return the list of invoices processed in this method.
	 */
	private List<Invoice> allocateMoneyToInvoices(Money spendingMoney, List<Invoice> invoices, PaymentIn payment, List<PaymentLineInterface> paymentLines) {
		
		// Example: with 50 to spend and invoices owing 80 and -30, the 80 owed gives 50 - 80 =
		// -30. That allocates -30 to the refund invoice, which raises spending to 80 if the full
		// amount is taken, and then 80 goes to the other invoice.
		List<Invoice> processedInvoices = new ArrayList<Invoice>();
		
		// sum up all the overdues in the selected invoices
		Money moneyRequiredForPayingAllInvoices = Money.ZERO;
		for (Invoice invoice : invoices) {
			Money amountOwing = getAmountOwingForInvoice(invoice);
			if (amountOwing.isGreaterThan(Money.ZERO)) {
				moneyRequiredForPayingAllInvoices = moneyRequiredForPayingAllInvoices.add(amountOwing);
			}
		}
		
		if (!invoices.isEmpty()) {
			// first allocate to the invoices with negative amount owing
			for (Invoice invoice : invoices) {
				// This is recomputed for each invoice because spendingMoney shrinks or grows after
				// each refund allocation.
				Money amountRequiredToAllocate = spendingMoney.subtract(moneyRequiredForPayingAllInvoices);
				// handle refunds
				if (getAmountOwingForInvoice(invoice).isLessThan(Money.ZERO) && amountRequiredToAllocate.isLessThan(Money.ZERO)) {
					Money allocatedAmount = InvoiceUtil.invoiceAllocate(invoice, amountRequiredToAllocate, payment, paymentLines);
					spendingMoney = spendingMoney.subtract(allocatedAmount);
					processedInvoices.add(invoice);
				} 				
			}
			
			// process all invoices with amount owing
			for (Invoice invoice : invoices) {
				Money amountOwing = getAmountOwingForInvoice(invoice);
				if (amountOwing.isGreaterThan(Money.ZERO)) {
					Money allocatedAmount = null;
					// When owing equals spendingMoney, the else branch passes the same amount.
					if (getAmountOwingForInvoice(invoice).isLessThan(spendingMoney)) {
						allocatedAmount = InvoiceUtil.invoiceAllocate(invoice, amountOwing, payment, paymentLines);
					} else {
						allocatedAmount = InvoiceUtil.invoiceAllocate(invoice, spendingMoney, payment, paymentLines);
					}
					spendingMoney = spendingMoney.subtract(allocatedAmount);
					processedInvoices.add(invoice);
				}
			}	
		}
		return processedInvoices;
	}

	/**
	 * For invoices with due dates, amountPaid covers the selected due dates in list order.
	 * Example: paid 150 and due dates of 100, 100 and 100 gives 0 + 50 + 100 = 150 owing.
	 */
	private Money getAmountOwingForInvoice(Invoice invoice) {
		Money amountOwing = invoice.getAmountOwing();
		if (!invoice.getInvoiceDueDates().isEmpty()) {
			Money amountPaid = invoice.getAmountPaid();
			amountOwing = Money.ZERO;
			for (InvoiceDueDate dueDate : (List<InvoiceDueDate>) (List) getModel().getSelectedInvoices().get(invoice)) {
				if (amountPaid.compareTo(dueDate.getAmount()) >= 0) {
					amountPaid = amountPaid.subtract(dueDate.getAmount());
				} else {
					if (amountPaid.isGreaterThan(Money.ZERO)) {
						// the due date is partly paid: owe the remainder and use up the paid amount
						amountOwing = amountOwing.add(dueDate.getAmount().subtract(amountPaid));
						amountPaid = Money.ZERO;
					} else {
						amountOwing = amountOwing.add(dueDate.getAmount());
					}
				}
			} 	
		}
		
		// eliminate the amount on any voucher payment already added to the invoice.
		for (PaymentInLine paymentLine : invoice.getPaymentInLines()) {
			PaymentIn payment = paymentLine.getPaymentIn();
			// Voucher payments not yet processed (status null) already count against the amount
			// owing.
			if (payment.getStatus() == null && PaymentType.VOUCHER.equals(payment.getPaymentMethod().getType())) {
				amountOwing = amountOwing.subtract(paymentLine.getAmount());
			}
		}
		return amountOwing;
	}
	
	private void orderInvoiceLines() {
		List<InvoiceLine> invoiceLines = getModel().getInvoice().getInvoiceLines();

		for (int i = 0; i < invoiceLines.size(); i++) {
			// The sort order follows the line's position in the invoice's list.
			invoiceLines.get(i).setSortOrder(i);
		}
	}

	@Override
	protected boolean validate() {
		
		try {
			validateVouchers(getModel().getVouchers());
		} catch (Exception e) {
			logger.error(VOUCHER_FAILED_MESSAGE, e);
			getActionResult().setResult(ActionResult.Result.COMMUNICATION_FAILURE);
			getActionResult().setErrorMessage(VOUCHER_FAILED_MESSAGE);
			return false;
		}			
		
		// Inconsistent or busy vouchers are recorded as validation failures, which turns the
		// result into FAILURE.
		if (!getActionResult().getValidationFailures().isEmpty()) {
			getActionResult().setResult(ActionResult.Result.FAILURE);
		}
		return getActionResult().isSuccessful();
	}

	protected void validateVouchers(Collection<Voucher> vouchers) {
		if (vouchers.isEmpty()) {
			return;
		}

		List<Long> voucherIds = new ArrayList<Long>();

		for (Voucher voucher : vouchers) {
			voucherIds.add(voucher.getId());
		}
		
		VoucherValidationRequest request = new VoucherValidationRequest();
		request.setVoucherIds(voucherIds);
		
		VoucherValidationResult result = getMainController().getServerSecureProxy().validateVouchers(request);
		
		for (Voucher voucher : vouchers) {
			VoucherData voucherData = result.getVoucherData(voucher.getId());
			if (voucherData != null) {
				// Money vouchers are compared on redemption value, and other vouchers on the
				// number of enrolments used.
				if (voucher.isMoneyVoucher()) {
					if (!(getModel().getOriginalValue(voucher).equals(voucherData.getRedemptionValue()))) {
						getActionResult().addValidationFailure(QEValidationFailure.valueOf(voucher, VOUCHER_INCONSISTENT_MESSAGE, true));
					}
				} else {
					if (!getModel().getOriginalRedemptionsCount(voucher).equals(voucherData.getEnrolmentsUsed())) {
						getActionResult().addValidationFailure(QEValidationFailure.valueOf(voucher, VOUCHER_INCONSISTENT_MESSAGE, true));
					}
				}
			} else {
				// A voucher the server did not return is busy only if it has a willow id.
				// Otherwise it gives no failure.
				if (voucher.getWillowId() != null) {
					getActionResult().addValidationFailure(QEValidationFailure.valueOf(voucher, VOUCHER_BUSY_MESSAGE, true));
				}				
			}
		}
	}

	public PaymentProcessResult getPaymentProcessResult() {
		return paymentProcessResult;
	}


}
