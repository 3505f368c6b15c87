/*
 * Works out the payment for a quick-enrolment checkout and keeps the shared QEModel in step with
 * it. initModel creates a new PaymentIn and Invoice, builds the voucher redemption helper and then
 * calls refreshBalance. refreshBalance runs three steps in order: it redistributes voucher
 * payments across the selected invoices, derives the payment amount unless the user edits it, and
 * recomputes the outstanding balance. Every figure is read from and written back to the model
 * owned by the main controller.
 */
package ish.oncourse.qe.main.financial;

import ish.common.types.ConfirmationStatus;
import ish.common.types.PaymentSource;
import ish.math.Money;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.main.QEModel;
import ish.oncourse.util.VoucherRedemptionHelper;
import ish.persistence.CommonPreferenceController;
import ish.util.InvoiceUtil;
import ish.util.PaymentMethodUtil;

import java.util.ArrayList;
import java.util.List;

public class QEFinancialController extends AbstractActionController {
	 
	/**
	 * Created in initModel, so refreshBalance and refreshVoucherPayments must not run before
	 * initModel has been called.
	 */
	private VoucherRedemptionHelper voucherHelper;
	/**
	 * Injected by QEFinancialControllerBuilder and read by initModel and createPaymentIn.
	 */
	private CommonPreferenceController preferenceController;
	
	/**
	 * Updates paymentIn amount.
	 */
	public void calculatePaymentAmount() {
		getModel().getPaymentIn().setAmount(getPaymentAmount());
	}

	/**
	 * Rebuilds the helper's whole input from the model on each call, runs the redemption, and
	 * writes the resulting voucher payments back to the model.
	 */
	private void refreshVoucherPayments() {
		// Clearing first keeps vouchers and lines from an earlier refresh out of this run.
		voucherHelper.clear();
		voucherHelper.setSelectedInvoices(getModel().getSelectedInvoices());
		
		for (Voucher voucher : getModel().getVouchers()) {
			voucherHelper.addVoucher(voucher, getModel().getAmountToBeRedeemed(voucher));
		}
		
		// The new invoice's lines reach the helper only when the user has selected that invoice.
		if (getModel().getSelectedInvoices().keySet().contains(getModel().getInvoice())) {
			voucherHelper.addInvoiceLines(getModel().getInvoice().getInvoiceLines());
		}
		
		for (Invoice invoice : getModel().getPaymentPlanInvoices()) {
			if (getModel().getSelectedInvoices().containsKey(invoice)) {
				voucherHelper.addInvoiceLines(invoice.getInvoiceLines());
			}
		}
		
		for (Voucher voucher: getModel().getVouchers()) {
			voucherHelper.setCourseVoucherRedemptionList(voucher, getModel().getVoucherRedemptionList(voucher).getInvoiceLines());
		}
		
		// Previous owing invoices are the selected ones minus the new invoice and the payment-plan
		// invoices, because both of those were already given to the helper as lines.
		List<Invoice> selectedPreviousInvoices = new ArrayList<>(getModel().getSelectedInvoices().keySet());		
		selectedPreviousInvoices.remove(getModel().getInvoice());
		
		for (Invoice paymentPlanInvoice: getModel().getPaymentPlanInvoices()) {
			selectedPreviousInvoices.remove(paymentPlanInvoice);
		}
		
		voucherHelper.addPreviousOwingInvoices(selectedPreviousInvoices);
		voucherHelper.processAgainstInvoices();
		
		// The course-voucher line lists are cleared and refilled from this run's result, so a line
		// no longer covered by a voucher drops out.
		getModel().clearInvoiceLinesPaidWithCourseVoucher();
		
		for (VoucherPaymentIn vp : voucherHelper.getVoucherPayments()) {
			if (!vp.getVoucher().isMoneyVoucher()) {
				getModel().getVoucherRedemptionList(vp.getVoucher()).addInvoiceLine(vp.getInvoiceLine());
				// An invoice with due dates that a course voucher pays is marked as selected with
				// all of its due dates.
				if (!vp.getInvoiceLine().getInvoice().getInvoiceDueDates().isEmpty()) {
					getModel().addSelectedInvoice(vp.getInvoiceLine().getInvoice(), vp.getInvoiceLine().getInvoice().getInvoiceDueDates());
				}
			}
		}
		
		// getVoucherPaymentsAmount later sums the payments stored here.
		getModel().setVoucherPayments(voucherHelper.getPayments());
		getModel().setVoucherPaymentIns(new ArrayList<>(voucherHelper.getVoucherPayments()));
	}
	
	/**
	 * Calculate the total amount of selected invoices.
	 * 
	 * The invoice generated to be paid counts with the sum of its lines.
	 * Invoices without due dates count with their amount owing.
	 * For invoices with due dates, the amount already paid is applied to the
	 * selected due dates in order and the unpaid remainder is added.
	 */
	private Money getTotalInvoicesAmount()
	{
		Money selectedOwing = Money.ZERO;
		
		for (Invoice invoice : getModel().getSelectedInvoices().keySet())
		{
			if (getModel().getInvoice() != null && getModel().getInvoice().equals(invoice))
			{
				//Invoice that was generated to be paid
				selectedOwing = selectedOwing.add(InvoiceUtil.sumInvoiceLines(invoice.getInvoiceLines()));
			}
			else if (invoice.getInvoiceDueDates().isEmpty())
			{
				// no invoice due dates: simply add amount owing
				selectedOwing = selectedOwing.add(invoice.getAmountOwing());
			}
			else
			{
				// Example: 150 already paid and three selected due dates of 100 each. The first is
				// covered, leaving 50. The second adds 100 - 50 = 50 and uses up the paid amount.
				// The third adds 100, for a total of 150.
				Money paidForInvoice = invoice.getAmountPaid();
				for (InvoiceDueDate dueDate : getModel().getSelectedInvoices().get(invoice))
				{
					if (paidForInvoice.compareTo(dueDate.getAmount()) >= 0)
					{
						paidForInvoice = paidForInvoice.subtract(dueDate.getAmount());
					}
					else
					{
						if (paidForInvoice.isGreaterThan(Money.ZERO))
						{
							selectedOwing = selectedOwing.add(dueDate.getAmount().subtract(paidForInvoice));
							paidForInvoice = Money.ZERO;
						}
						else
						{
							selectedOwing = selectedOwing.add(dueDate.getAmount());
						}
					}
				}
			}
		}
		
		return selectedOwing;
	}
	
	/**
	 * Example: invoices total 300 and vouchers pay 120, so the result is 180. If vouchers paid
	 * 350, the difference of -50 gives zero.
	 */
	public Money getPaymentAmount() {
		Money paidFromVouchers = getVoucherPaymentsAmount();
		Money paymentAmount = getTotalInvoicesAmount().subtract(paidFromVouchers); 
		// Zero is returned when the payment has no method or when the difference is zero or
		// negative, so the amount is never negative.
		return (getModel().getPaymentIn().getPaymentMethod() == null || !Money.ZERO.isLessThan(paymentAmount)) ? Money.ZERO : paymentAmount;
	}
	
    /**
     * Balance = previous owing + new invoice lines + payment-plan invoice lines - payment amount -
     * voucher payments. Example: 50 + 200 + 100 - 180 - 120 = 50.
     */
    public void refreshBalanceOutstanding() {
        Money previousOwing = getModel().getPreviousOwingAmount();
        Money currentInvoice = getModel().getInvoice() != null ? InvoiceUtil.sumInvoiceLines(getModel().getInvoice().getInvoiceLines()) : Money.ZERO;
        Money paidWithVouchers = getVoucherPaymentsAmount();
        Money amountToBePaid = getModel().getPaymentIn().getAmount();
        Money paymentPlanInvoices = Money.ZERO;
        for (Invoice invoice : getModel().getPaymentPlanInvoices()) {
            paymentPlanInvoices = paymentPlanInvoices.add(InvoiceUtil.sumInvoiceLines(invoice.getInvoiceLines()));
        }
        
        getModel().setBalanceOutstandingAmount(previousOwing
        		.add(currentInvoice)
        		.add(paymentPlanInvoices)
        		.subtract(amountToBePaid)
        		.subtract(paidWithVouchers));
    }

	private Money getVoucherPaymentsAmount() {
		Money paidFromVouchers = Money.ZERO;
		for (PaymentIn voucherPayment: getModel().getVoucherPayments()) {
			paidFromVouchers = paidFromVouchers.add(voucherPayment.getAmount());
		}
		return paidFromVouchers;
	}
	
	/**
	 * Voucher payments are refreshed first because the payment amount and the balance are both
	 * computed from them.
	 */
	public void refreshBalance() {
		
		// the order matters: the payment amount depends on the refreshed voucher payments
		refreshVoucherPayments();
		// When payment editing is enabled, the amount the user entered is kept and only the
		// balance is recomputed.
		if (!getModel().isPaymentEditEnabled()) {
			calculatePaymentAmount();
		}
		
		refreshBalanceOutstanding();
	}
	
	public QEModel getModel() {
		return getMainController().getModel();
	}

	/**
	 * The preference that turns on payment editing also leaves the new payment without a method
	 * (see createPaymentIn), so by default getPaymentAmount returns zero.
	 */
	public void initModel() {
		getModel().setPaymentIn(createPaymentIn());
		getModel().setInvoice(createInvoice());
		getModel().setPaymentEditEnabled(preferenceController.getQEDefaultsToZeroPayment());
		
		// The helper is created here, before refreshBalance, which uses it.
		voucherHelper = new VoucherRedemptionHelper(getContext());
		voucherHelper.setInvoice(getModel().getInvoice());
		refreshBalance();
	}
	
	protected CommonPreferenceController getPreferenceController() {
		return preferenceController;
	}

	protected void setPreferenceController(CommonPreferenceController preferenceController) {
		this.preferenceController = preferenceController;
	}
	
    public void updatePreviousOwingAmount() {
        // The owing on payment-plan invoices is removed here, while refreshBalanceOutstanding adds
        // those invoices back by their line totals.
        getModel().setPreviousOwingAmount(getModel().getInvoice().amountOwingForPayerWithoutThisInvoice().subtract(getCurrentPaymentPlansOwingAmount()));
    }
    
    public Money getCurrentPaymentPlansOwingAmount() {
        Money owingForPaymentPlans = Money.ZERO;
        for (Invoice invoice : getModel().getPaymentPlanInvoices()) {
            owingForPaymentPlans = owingForPaymentPlans.add(invoice.getAmountOwing());
        }

        return owingForPaymentPlans;
    }
    
    /**
     * Creates the payment in the model's object context with a zero amount.
     */
    private PaymentIn createPaymentIn() {
		PaymentIn paymentIn = getModel().getContext().newObject(PaymentIn.class);
		paymentIn.setAmount(Money.ZERO);
		paymentIn.setSource(PaymentSource.SOURCE_ONCOURSE);
		// The method is null when the zero-payment preference is on. Otherwise it is the real-time
		// credit card method.
		PaymentMethod method = (getPreferenceController().getQEDefaultsToZeroPayment() ? null : 
				PaymentMethodUtil.getRealTimeCreditCardPaymentMethod(getModel().getContext(), PaymentMethod.class));
		SetPaymentMethod.valueOf(method, paymentIn).set();
		paymentIn.setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);
		return paymentIn;
	}

	/**
	 * Creates the invoice to be paid, in the same context as the payment, with zero owing.
	 */
	private Invoice createInvoice() {
		Invoice invoice = getModel().getContext().newObject(Invoice.class);
		invoice.setAmountOwing(Money.ZERO);
		invoice.setSource(PaymentSource.SOURCE_ONCOURSE);
		invoice.setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);
		return invoice;
	}
	
}
