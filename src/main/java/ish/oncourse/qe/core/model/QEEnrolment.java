/*
 * Pairs a course class with, once made, the enrolment, for one contact, along with fee, tax and
 * discount figures. The class factory starts unselected, with no study reason stated and zero fee
 * and discount, but takes price and tax from the class. The enrolment factory rebuilds a selected
 * item from the enrolment and its invoice line. The applicable discount list is filled only
 * through its setter.
 */
package ish.oncourse.qe.core.model;

import ish.common.types.StudyReason;
import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.core.QEValidationFailure;

import java.util.ArrayList;
import java.util.List;

public class QEEnrolment  extends QEAbstractItem<Enrolment, CourseClass>{
	
	private StudyReason studyReason;
	private Money totalFee;
	private Money discountAmount;
	private Discount appliedDiscount;
	private Money priceExTax;
	private Money tax;
	/**
	 * Starts empty and is not filled by either factory. The getter returns this same list, so
	 * changes made by callers land here.
	 */
	private List<Discount> applicableDiscounts = new ArrayList<Discount>();
	
	public static QEEnrolment valueOf(CourseClass courseClass, Contact contact, QEValidationFailure validationFailure)
	{
		QEEnrolment value = new QEEnrolment();
		value.setCourseClass(courseClass);
		value.setContact(contact);
		value.setSelected(false);
		value.setStudyReason(StudyReason.STUDY_REASON_NOT_STATED);
		value.setTotalFee(Money.ZERO);
		value.setDiscountAmount(Money.ZERO);
		value.setValidationFailure(validationFailure);
		// Ex-tax price and tax come from the class even though the total fee stays zero.
		value.setPriceExTax(courseClass.getFeeExGst());
		value.setTax(courseClass.getTaxAdjustment());
		return value;
	}

	public static QEEnrolment valueOf(Enrolment enrolment, QEValidationFailure validationFailure)
	{
		QEEnrolment value = new QEEnrolment();
		value.setCourseClass(enrolment.getCourseClass());
		value.setContact(enrolment.getStudent().getContact_2());
		value.setSelected(true);
		value.setStudyReason(enrolment.getStudyReason());
		// The total is the final amount to pay including tax, but the ex-tax price below is read
		// from the class, not the invoice line.
		value.setTotalFee(enrolment.getInvoiceLine().getFinalPriceToPayIncTax());
		value.setPriceExTax(enrolment.getCourseClass().getFeeExGst());
		value.setTax(enrolment.getInvoiceLine().getTotalTax());
		value.setDiscountAmount(enrolment.getDiscountExTax());	
	
		// Only the first discount on the line is kept. An empty list leaves appliedDiscount null.
		List<Discount> discounts = enrolment.getInvoiceLine().getDiscounts();
		if (!discounts.isEmpty())
			value.setAppliedDiscount(discounts.get(0));
		
		value.setEnrolment(enrolment);
		value.setValidationFailure(validationFailure);
		return value;
	}

	public CourseClass getCourseClass() {
		return getPrimaryEntity();
	}

	public void setCourseClass(CourseClass courseClass) {
		setPrimaryEntity(courseClass);
	}

	public StudyReason getStudyReason() {
		return studyReason;
	}

	public void setStudyReason(StudyReason studyReason) {
		this.studyReason = studyReason;
	}

	public Money getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Money totalFee) {
		this.totalFee = totalFee;
	}

	public Money getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(Money discountAmount) {
		this.discountAmount = discountAmount;
	}

	public Discount getAppliedDiscount() {
		return appliedDiscount;
	}

	public void setAppliedDiscount(Discount appliedDiscount) {
		this.appliedDiscount = appliedDiscount;
	}

	public Enrolment getEnrolment() {
		return getPurchasedEntity();
	}

	public void setEnrolment(Enrolment enrolment) {
		setPurchasedEntity(enrolment);
	}
	
	public Money getPriceExTax() {
		return priceExTax;
	}

	public void setPriceExTax(Money priceExTax) {
		this.priceExTax = priceExTax;
	}

	public Money getTax() {
		return tax;
	}

	public void setTax(Money tax) {
		this.tax = tax;
	}

	public List<Discount> getApplicableDiscounts() {
		return applicableDiscounts;
	}

	public void setApplicableDiscounts(List<Discount> applicableDiscounts) {
		this.applicableDiscounts = applicableDiscounts;
	}
}
