package ish.oncourse.util;

import ish.common.types.PaymentSource;
import ish.common.types.PaymentType;
import ish.common.types.VoucherPaymentStatus;
import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.entity.services.SetPaymentMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.query.ObjectSelect;

/**
 * Works out what the vouchers of a purchase pay for and makes the payments for it, not yet
 * processed (no status): one payment by the voucher payment method a voucher used, with a line
 * for each invoice it pays towards.
 * <p>
 * A course voucher pays the whole price of each enrolment line chosen for it (its redemption
 * list), as far as it has enrolments left and can pay for that course. A money voucher then pays
 * up to the amount to redeem from it, and no more than it holds: first what is left owing on the
 * lines of this purchase, then the previous owing invoices. The vouchers' remaining value or
 * enrolment count is taken down by what they pay; {@link #clear()} undoes all of it.
 */
public class VoucherRedemptionHelper {

	private final ObjectContext context;
	private Invoice invoice;
	private Map<Invoice, List<InvoiceDueDate>> selectedInvoices = new HashMap<>();

	private final Map<Voucher, Money> vouchers = new LinkedHashMap<>();
	private final Map<Voucher, Set<InvoiceLine>> courseRedemptions = new HashMap<>();
	private final Set<InvoiceLine> invoiceLines = new LinkedHashSet<>();
	private final List<Invoice> previousOwingInvoices = new ArrayList<>();

	private final Map<Voucher, Money> originalValues = new HashMap<>();
	private final Map<Voucher, Integer> originalCounts = new HashMap<>();

	private final Map<Voucher, PaymentIn> payments = new LinkedHashMap<>();
	private final List<VoucherPaymentIn> voucherPayments = new ArrayList<>();

	public VoucherRedemptionHelper(ObjectContext context) {
		this.context = context;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	/**
	 * @param selectedInvoices the invoices chosen to pay, with the due dates chosen for those that
	 *            have due dates
	 */
	public void setSelectedInvoices(Map<Invoice, List<InvoiceDueDate>> selectedInvoices) {
		this.selectedInvoices = selectedInvoices == null ? new HashMap<>() : selectedInvoices;
	}

	public void addVoucher(Voucher voucher, Money amountToBeRedeemed) {
		vouchers.put(voucher, amountToBeRedeemed == null ? Money.ZERO : amountToBeRedeemed);
	}

	public void addInvoiceLines(Collection<InvoiceLine> lines) {
		invoiceLines.addAll(lines);
	}

	/**
	 * @param lines the enrolment lines chosen for a course voucher (copied)
	 */
	public void setCourseVoucherRedemptionList(Voucher voucher, Collection<InvoiceLine> lines) {
		courseRedemptions.put(voucher, new LinkedHashSet<>(lines));
	}

	public void addPreviousOwingInvoices(Collection<Invoice> invoices) {
		for (Invoice owing : invoices) {
			if (!previousOwingInvoices.contains(owing)) {
				previousOwingInvoices.add(owing);
			}
		}
	}

	/**
	 * Forgets the vouchers and lines given, deletes the payments made and gives the vouchers back
	 * what they paid.
	 */
	public void clear() {
		for (VoucherPaymentIn voucherPayment : voucherPayments) {
			context.deleteObjects(voucherPayment);
		}
		for (PaymentIn payment : payments.values()) {
			for (PaymentInLine line : new ArrayList<>(payment.getPaymentInLines())) {
				context.deleteObjects(line);
			}
			context.deleteObjects(payment);
		}
		voucherPayments.clear();
		payments.clear();
		restoreVouchers();
		vouchers.clear();
		courseRedemptions.clear();
		invoiceLines.clear();
		previousOwingInvoices.clear();
	}

	private void restoreVouchers() {
		for (Map.Entry<Voucher, Money> entry : originalValues.entrySet()) {
			entry.getKey().setRedemptionValue(entry.getValue());
		}
		for (Map.Entry<Voucher, Integer> entry : originalCounts.entrySet()) {
			entry.getKey().setRedeemedCourseCount(entry.getValue());
		}
		originalValues.clear();
		originalCounts.clear();
	}

	/**
	 * Makes the payments for the vouchers, lines and invoices given since the last {@link #clear()}.
	 */
	public void processAgainstInvoices() {
		// what is left to pay on each line and each previous invoice
		Map<InvoiceLine, Money> lineOwing = new LinkedHashMap<>();
		for (InvoiceLine line : invoiceLines) {
			lineOwing.put(line, line.getFinalPriceToPayIncTax());
		}
		Map<Invoice, Money> invoiceOwing = new LinkedHashMap<>();
		for (Invoice owing : previousOwingInvoices) {
			invoiceOwing.put(owing, selectedOwing(owing));
		}

		Set<InvoiceLine> paidByCourseVoucher = new HashSet<>();
		for (Voucher voucher : vouchers.keySet()) {
			if (voucher.isMoneyVoucher()) {
				continue;
			}
			int left = voucher.getClassesRemaining();
			Set<InvoiceLine> chosen = courseRedemptions.get(voucher);
			if (chosen == null) {
				continue;
			}
			for (InvoiceLine line : chosen) {
				if (left <= 0) {
					break;
				}
				if (!lineOwing.containsKey(line) || paidByCourseVoucher.contains(line) || line.getEnrolment() == null
						|| !voucher.isApplicableTo(line.getEnrolment())) {
					continue;
				}
				Money amount = lineOwing.get(line);
				PaymentIn payment = paymentFor(voucher);
				VoucherPaymentIn voucherPayment = voucherPayment(voucher, payment);
				voucherPayment.setInvoiceLine(line);
				voucherPayment.setEnrolmentsCount(1);
				allocate(payment, line.getInvoice_2(), amount);
				lineOwing.put(line, Money.ZERO);
				paidByCourseVoucher.add(line);
				left--;
				if (!originalCounts.containsKey(voucher)) {
					originalCounts.put(voucher, voucher.getRedeemedCourseCount() == null ? 0 : voucher.getRedeemedCourseCount());
				}
				voucher.setRedeemedCourseCount((voucher.getRedeemedCourseCount() == null ? 0 : voucher.getRedeemedCourseCount()) + 1);
			}
		}

		for (Map.Entry<Voucher, Money> entry : vouchers.entrySet()) {
			Voucher voucher = entry.getKey();
			if (!voucher.isMoneyVoucher()) {
				continue;
			}
			Money available = entry.getValue().isGreaterThan(voucher.getValueRemaining()) ? voucher.getValueRemaining() : entry.getValue();
			Money used = Money.ZERO;
			// the lines of this purchase, by invoice
			Map<Invoice, Money> fromLines = new LinkedHashMap<>();
			for (Map.Entry<InvoiceLine, Money> line : lineOwing.entrySet()) {
				Money pay = smaller(available.subtract(used), line.getValue());
				if (pay.isGreaterThan(Money.ZERO)) {
					line.setValue(line.getValue().subtract(pay));
					fromLines.merge(line.getKey().getInvoice_2(), pay, Money::add);
					used = used.add(pay);
				}
			}
			for (Map.Entry<Invoice, Money> owing : invoiceOwing.entrySet()) {
				Money pay = smaller(available.subtract(used), owing.getValue());
				if (pay.isGreaterThan(Money.ZERO)) {
					owing.setValue(owing.getValue().subtract(pay));
					fromLines.merge(owing.getKey(), pay, Money::add);
					used = used.add(pay);
				}
			}
			if (fromLines.isEmpty()) {
				continue;
			}
			PaymentIn payment = paymentFor(voucher);
			voucherPayment(voucher, payment);
			for (Map.Entry<Invoice, Money> paid : fromLines.entrySet()) {
				allocate(payment, paid.getKey(), paid.getValue());
			}
			if (!originalValues.containsKey(voucher)) {
				originalValues.put(voucher, voucher.getRedemptionValue());
			}
			voucher.setRedemptionValue(voucher.getValueRemaining().subtract(used));
		}
	}

	private static Money smaller(Money a, Money b) {
		return a.isLessThan(b) ? a : b;
	}

	/**
	 * @return what is owing on the invoice: for one with due dates, the unpaid part of the chosen
	 *         due dates (the amount paid covers the earliest first)
	 */
	private Money selectedOwing(Invoice owing) {
		List<InvoiceDueDate> dueDates = selectedInvoices.get(owing);
		if (owing.getInvoiceDueDates().isEmpty() || dueDates == null) {
			return owing.getAmountOwing();
		}
		Money paid = owing.getAmountPaid();
		Money result = Money.ZERO;
		for (InvoiceDueDate dueDate : dueDates) {
			if (paid.compareTo(dueDate.getAmount()) >= 0) {
				paid = paid.subtract(dueDate.getAmount());
			} else {
				result = result.add(dueDate.getAmount().subtract(paid));
				paid = Money.ZERO;
			}
		}
		return result;
	}

	private PaymentIn paymentFor(Voucher voucher) {
		PaymentIn payment = payments.get(voucher);
		if (payment == null) {
			payment = context.newObject(PaymentIn.class);
			Contact payer = invoice != null ? invoice.getContact_2() : null;
			if (payer == null && !previousOwingInvoices.isEmpty()) {
				payer = previousOwingInvoices.get(0).getContact_2();
			}
			payment.setPayer(payer);
			PaymentMethod method = ObjectSelect.query(PaymentMethod.class).where(PaymentMethod.TYPE.eq(PaymentType.VOUCHER))
					.selectFirst(context);
			SetPaymentMethod.valueOf(method, payment).set();
			payment.setSource(PaymentSource.SOURCE_ONCOURSE);
			payment.setAmount(Money.ZERO);
			payments.put(voucher, payment);
		}
		return payment;
	}

	private VoucherPaymentIn voucherPayment(Voucher voucher, PaymentIn payment) {
		VoucherPaymentIn voucherPayment = context.newObject(VoucherPaymentIn.class);
		voucherPayment.setVoucher(voucher);
		voucherPayment.setPaymentIn(payment);
		voucherPayment.setStatus(VoucherPaymentStatus.NEW);
		voucherPayments.add(voucherPayment);
		return voucherPayment;
	}

	private void allocate(PaymentIn payment, Invoice paidInvoice, Money amount) {
		PaymentInLine line = null;
		for (PaymentInLine existing : payment.getPaymentInLines()) {
			if (existing.getInvoice() == paidInvoice) {
				line = existing;
			}
		}
		if (line == null) {
			line = context.newObject(PaymentInLine.class);
			line.setPaymentIn(payment);
			line.setInvoice(paidInvoice);
			line.setAccount(paidInvoice.getDebtorsAccount());
			line.setAmount(Money.ZERO);
		}
		line.setAmount(line.getAmount().add(amount));
		payment.setAmount(payment.getAmount().add(amount));
	}

	/**
	 * @return the payments made, one for each voucher used
	 */
	public List<PaymentIn> getPayments() {
		return new ArrayList<>(payments.values());
	}

	/**
	 * @return the links of the payments to their vouchers (and, for course vouchers, to the
	 *         enrolment line paid)
	 */
	public Collection<VoucherPaymentIn> getVoucherPayments() {
		return voucherPayments;
	}
}
