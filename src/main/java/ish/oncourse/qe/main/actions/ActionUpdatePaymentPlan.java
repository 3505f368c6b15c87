package ish.oncourse.qe.main.actions;

import ish.math.Money;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassPaymentPlanLine;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.qe.core.ActionResult;
import ish.util.ProductUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Rebuilds the due dates of the payment plan invoice of an enrolment from the class's payment plan:
 * the line without a day offset (the enrolment fee) is due today, every other line the given
 * number of days after the class starts (after today for a class without a start). The amounts are
 * the plan's, with the difference between the plan total and what the enrolment costs (after
 * discount) taken from, or added to, the last instalments, so the due dates add up to the invoice.
 * The due dates due today are selected for payment in this sale.
 */
public class ActionUpdatePaymentPlan extends AbstractAction {

	private Enrolment enrolment;

	public Enrolment getEnrolment() {
		return enrolment;
	}

	public void setEnrolment(Enrolment enrolment) {
		this.enrolment = enrolment;
	}

	@Override
	protected void performAction() {
		CourseClass courseClass = enrolment.getCourseClass();
		Invoice invoice = enrolment.getInvoiceLine().getInvoice_2();

		// the old due dates go first
		for (InvoiceDueDate dueDate : new ArrayList<>(invoice.getInvoiceDueDates())) {
			dueDate.setInvoice(null);
			getContext().deleteObjects(dueDate);
		}

		List<CourseClassPaymentPlanLine> planLines = new ArrayList<>(courseClass.getPaymentPlanLines());
		// The enrolment fee (no offset) comes first, then the instalments by offset.
		planLines.sort(Comparator.comparing(CourseClassPaymentPlanLine::getDayOffset, Comparator.nullsFirst(Comparator.naturalOrder())));

		Date today = ProductUtil.getToday();
		Date start = courseClass.getStartDateTime() != null ? DateUtils.truncate(courseClass.getStartDateTime(), Calendar.DATE) : today;

		List<Money> amounts = new ArrayList<>();
		Money planTotal = Money.ZERO;
		for (CourseClassPaymentPlanLine line : planLines) {
			Money amount = line.getAmount() != null ? line.getAmount() : Money.ZERO;
			amounts.add(amount);
			planTotal = planTotal.add(amount);
		}

		// Positive difference: the enrolment costs more than the plan, so the last instalment grows.
		// Negative: the discount is taken from the last instalments first.
		Money toPay = invoice.getTotalIncTax();
		Money difference = toPay.subtract(planTotal);
		for (int i = amounts.size() - 1; i >= 0 && !difference.isZero(); i--) {
			Money adjusted = amounts.get(i).add(difference);
			if (adjusted.isLessThan(Money.ZERO) && i > 0) {
				difference = adjusted;
				adjusted = Money.ZERO;
			} else {
				difference = Money.ZERO;
			}
			amounts.set(i, adjusted);
		}

		Date firstDueDate = null;
		List<InvoiceDueDate> dueNow = new ArrayList<>();
		for (int i = 0; i < planLines.size(); i++) {
			CourseClassPaymentPlanLine line = planLines.get(i);
			Date dueDate = line.getDayOffset() == null ? today : DateUtils.addDays(start, line.getDayOffset());
			if (dueDate.before(today)) {
				dueDate = today;
			}
			InvoiceDueDate invoiceDueDate = getContext().newObject(InvoiceDueDate.class);
			invoiceDueDate.setInvoice(invoice);
			invoiceDueDate.setDueDate(dueDate);
			invoiceDueDate.setAmount(amounts.get(i));
			if (!dueDate.after(today)) {
				dueNow.add(invoiceDueDate);
			}
			if (firstDueDate == null || dueDate.before(firstDueDate)) {
				firstDueDate = dueDate;
			}
		}
		invoice.setDateDue(firstDueDate != null ? firstDueDate : today);
		invoice.updateAmountOwing();

		// What is due today is paid in this sale; the later instalments stay owing.
		if (getModel().getPaymentPlanInvoices().contains(invoice)) {
			getModel().addSelectedInvoice(invoice, dueNow);
		}

		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		return enrolment != null && enrolment.getInvoiceLine() != null && enrolment.getInvoiceLine().getInvoice_2() != null;
	}
}
