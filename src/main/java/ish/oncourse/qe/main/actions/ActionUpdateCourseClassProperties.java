/*
 * Refreshes an enrolment's invoice line from the chosen course class. It sets quantity to one, the
 * class tax and ex-tax fee, the enrolment sort order, the income account and the default prepaid
 * fees account, then writes a description naming the student and class. Both setters must be
 * called first, and an empty ActionResult is returned on completion.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.core.ActionResult;
import ish.util.AccountUtil;

import java.math.BigDecimal;

public class ActionUpdateCourseClassProperties extends AbstractAction
{
	/**
	 * Gives 'student name (class code course name)'; a class coded ABC-1 of course Intro yields
	 * 'Name (ABC-1 Intro)'.
	 */
	protected static final String INVOICE_LINE_DESCRIPTION_FORMAT = "%s (%s %s)";
	private CourseClass courseClass;
	private Enrolment enrolment;

	public CourseClass getCourseClass()
	{
		return courseClass;
	}

	public void setCourseClass(CourseClass courseClass)
	{
		this.courseClass = courseClass;
	}

	public Enrolment getEnrolment()
	{
		return enrolment;
	}

	public void setEnrolment(Enrolment enrolment)
	{
		this.enrolment = enrolment;
	}

	@Override
	protected void performAction()
	{
		InvoiceLine invoiceLine = getEnrolment().getInvoiceLine();
		invoiceLine.setQuantity(BigDecimal.ONE);
		invoiceLine.setTax(getCourseClass().getTax_2());
		invoiceLine.setPriceEachExTax(getCourseClass().getFeeExGst());
		invoiceLine.setSortOrder(InvoiceLine.SORT_ORDER_ENROLMENT);
		invoiceLine.setAccount(getCourseClass().getIncomeAccount());

		invoiceLine.setPrepaidFeesAccount(AccountUtil.getDefaultPrepaidFeesAccount(getContext(), Account.class));

		// Runs before the description is written, so the formatted text below is the last
		// description this action leaves on the line.
		getEnrolment().updateInvoiceLineDescriptionData();

		invoiceLine.setDescription(String.format(INVOICE_LINE_DESCRIPTION_FORMAT, getEnrolment().getStudent().getContact_2().getName(true),
			getCourseClass().getUniqueCode(), getCourseClass().getCourse().getName()));
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate()
	{
		return true;
	}
}
