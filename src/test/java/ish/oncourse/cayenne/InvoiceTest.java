/*
 * Checks Invoice and InvoiceLine sums: totals with a percentage discount taken off before tax, the
 * tax of a line whose discount is given inc tax, the amounts paid and owing from payments in and
 * refunds out, and the overdue amount from due dates. invoice() builds the shared fixture: two
 * units at 100.00 with 10% off, and one unit at 50.00, all at 10% tax, 253.00 inc tax in all.
 */
package ish.oncourse.cayenne;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ish.common.types.DiscountType;
import ish.common.types.PaymentStatus;
import ish.math.Money;
import ish.util.DiscountUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.Test;

class InvoiceTest {

	private static InvoiceLine line(String price, String quantity, Tax tax) {
		InvoiceLine line = new InvoiceLine();
		line.setTax(tax);
		line.setQuantity(new BigDecimal(quantity));
		line.setPriceEachExTax(new Money(price));
		return line;
	}

	private static Invoice invoice() {
		Tax gst = new Tax();
		gst.setRate(new BigDecimal("0.10"));

		Discount tenPercent = new Discount();
		tenPercent.setDiscountType(DiscountType.PERCENT);
		tenPercent.setDiscountPercent(new BigDecimal("0.10"));

		InvoiceLine discounted = line("100.00", "2", gst);
		// Applies the ten percent discount to this line; the totals test expects 10.00 off each of
		// the two units.
		DiscountUtils.applyDiscounts(Collections.singletonList(tenPercent), discounted, gst.getRate(), null);

		Invoice invoice = new Invoice();
		invoice.addToInvoiceLines(discounted);
		invoice.addToInvoiceLines(line("50.00", "1", gst));
		return invoice;
	}

	@Test
	void totalsTakeDiscountsOffBeforeTax() {
		Invoice invoice = invoice();
		// 2 x (100 - 10) + 50 ex tax, with 10% tax on each
		assertEquals(new Money("230.00"), invoice.getTotal());
		// 10% of the 230.00 ex tax.
		assertEquals(new Money("23.00"), invoice.getTotalTax());
		assertEquals(new Money("253.00"), invoice.getTotalIncTax());
	}

	@Test
	void lineTaxFollowsPriceAndDiscount() {
		Tax gst = new Tax();
		gst.setRate(new BigDecimal("0.10"));
		InvoiceLine line = line("80.00", "3", gst);
		// 22.00 inc tax at 10% is 20.00 ex tax; tax each is (80.00 - 20.00) x 0.10 = 6.00, and 3 x
		// (60.00 + 6.00) = 198.00 to pay.
		line.setDiscountEachIncTax(new Money("22.00"));

		assertEquals(new Money("20.00"), line.getDiscountEachExTax());
		assertEquals(new Money("6.00"), line.getTaxEach());
		assertEquals(new Money("198.00"), line.getFinalPriceToPayIncTax());
	}

	@Test
	void amountOwingCountsOnlySuccessfulPayments() {
		Invoice invoice = invoice();
		invoice.addToPaymentInLines(paymentInLine("100.00", PaymentStatus.SUCCESS));
		invoice.addToPaymentInLines(paymentInLine("53.00", PaymentStatus.FAILED));
		PaymentOut refund = new PaymentOut();
		refund.setStatus(PaymentStatus.SUCCESS);
		PaymentOutLine refundLine = new PaymentOutLine();
		refundLine.setPaymentOut(refund);
		refundLine.setAmount(new Money("20.00"));
		invoice.addToPaymentOutLines(refundLine);

		// Called after every payment and refund line is added and before the amounts are read.
		invoice.updateAmountOwing();

		// Only the successful 100.00 counts, less the successful 20.00 refund: 100.00 - 20.00 =
		// 80.00; the failed 53.00 is left out.
		assertEquals(new Money("80.00"), invoice.getAmountPaid());
		// 253.00 inc tax less 80.00 paid.
		assertEquals(new Money("173.00"), invoice.getAmountOwing());
	}

	@Test
	void overdueIsWhatFellDueAndIsNotPaid() {
		Invoice invoice = invoice();
		invoice.addToPaymentInLines(paymentInLine("100.00", PaymentStatus.SUCCESS));
		// 150.00 fell due ten days ago and 103.00 falls due in twenty days; together they make the
		// 253.00 total.
		invoice.addToInvoiceDueDates(dueDate(-10, "150.00"));
		invoice.addToInvoiceDueDates(dueDate(20, "103.00"));

		// Of the 150.00 already due, 100.00 is paid, so 50.00 is overdue; the later 103.00 is not
		// yet counted.
		assertEquals(new Money("50.00"), invoice.calculateOverdue(new Date()));
	}

	private static PaymentInLine paymentInLine(String amount, PaymentStatus status) {
		PaymentIn payment = new PaymentIn();
		payment.setStatus(status);
		PaymentInLine line = new PaymentInLine();
		line.setPaymentIn(payment);
		line.setAmount(new Money(amount));
		return line;
	}

	private static InvoiceDueDate dueDate(int daysFromToday, String amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, daysFromToday);
		InvoiceDueDate dueDate = new InvoiceDueDate();
		dueDate.setDueDate(calendar.getTime());
		dueDate.setAmount(new Money(amount));
		return dueDate;
	}
}
