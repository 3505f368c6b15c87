package ish.oncourse.entity.services;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.math.Money;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.cayenne.Session;
import ish.util.DiscountUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;

/**
 * Works out the amounts of class costs (the class budget): the units a cost is paid for by its
 * repetition type, and the maximum, budgeted and actual totals.
 */
public class ClassCostService {

	/**
	 * @return the amount of one unit: the cost's own amount, or for wages without one the rate of
	 *         the tutor role when the class runs; zero when there is neither
	 */
	public Money getPerUnitAmountExTax(ClassCost cost) {
		if (cost.getPerUnitAmountExTax() != null) {
			return cost.getPerUnitAmountExTax();
		}
		PayRate rate = getRelevantPayRate(cost);
		return rate != null && rate.getRate() != null ? rate.getRate() : Money.ZERO;
	}

	/**
	 * @return the rate of the cost's tutor role in force when the class starts, or null
	 */
	public PayRate getRelevantPayRate(ClassCost cost) {
		if (cost.getDefinedTutorRole() == null) {
			return null;
		}
		return cost.getDefinedTutorRole().getPayRateForCourseClass(cost.getCourseClass());
	}

	/**
	 * @return the oncost rate: the cost's own, else the tutor role rate's, else zero
	 */
	public BigDecimal getOncostRate(ClassCost cost) {
		if (cost.getOnCostRate() != null) {
			return cost.getOnCostRate();
		}
		PayRate rate = getRelevantPayRate(cost);
		return rate != null && rate.getOncostRate() != null ? rate.getOncostRate() : BigDecimal.ZERO;
	}

	/**
	 * @return the hours of all the sessions of the class
	 */
	public BigDecimal getTimetabledHours(CourseClass courseClass) {
		BigDecimal hours = BigDecimal.ZERO;
		for (Session session : courseClass.getSessions()) {
			if (session.getStartDatetime() != null && session.getEndDatetime() != null) {
				long millis = session.getEndDatetime().getTime() - session.getStartDatetime().getTime();
				hours = hours.add(BigDecimal.valueOf(millis).divide(BigDecimal.valueOf(3600000L), 4, RoundingMode.HALF_UP));
			}
		}
		return hours;
	}

	/**
	 * The units the cost is paid for: one for a fixed cost, the unit count per unit, the sessions
	 * per session, the timetabled hours per hour and the enrolments per enrolment (the maximum
	 * places, the budgeted places or the enrolments taken).
	 */
	public BigDecimal getUnits(ClassCost cost, Estimate estimate) {
		ClassCostRepetitionType type = cost.getRepetitionType();
		CourseClass courseClass = cost.getCourseClass();
		if (type == null || ClassCostRepetitionType.FIXED.equals(type)) {
			return BigDecimal.ONE;
		}
		if (ClassCostRepetitionType.PER_UNIT.equals(type)) {
			return cost.getUnitCount() == null ? BigDecimal.ZERO : cost.getUnitCount();
		}
		if (courseClass == null) {
			return BigDecimal.ZERO;
		}
		if (ClassCostRepetitionType.PER_SESSION.equals(type)) {
			return BigDecimal.valueOf(courseClass.getSessions().size());
		}
		if (ClassCostRepetitionType.PER_TIMETABLED_HOUR.equals(type)) {
			return getTimetabledHours(courseClass);
		}
		// per enrolment and discounts count enrolments
		return BigDecimal.valueOf(enrolments(courseClass, estimate));
	}

	private static int enrolments(CourseClass courseClass, Estimate estimate) {
		Integer places;
		switch (estimate) {
		case MAXIMUM:
			places = courseClass.getMaximumPlaces();
			break;
		case BUDGETED:
			places = courseClass.getBudgetedPlaces();
			break;
		default:
			places = courseClass.getValidEnrolmentCount();
		}
		return places == null ? 0 : places;
	}

	/**
	 * The total of the cost ex tax: the amount of one unit times the units, plus oncosts on wages,
	 * kept within the minimum and maximum cost. A discount cost is the discount of each enrolment:
	 * estimated from the class fee and the share of students predicted to take it, or actually
	 * given on the invoice lines of the class.
	 */
	public Money getTotal(ClassCost cost, Estimate estimate) {
		Money total;
		if (ClassCostFlowType.DISCOUNT.equals(cost.getFlowType()) || ClassCostRepetitionType.DISCOUNT.equals(cost.getRepetitionType())) {
			total = getDiscountTotal(cost, estimate);
		} else {
			total = new Money(getPerUnitAmountExTax(cost).toBigDecimal().multiply(getUnits(cost, estimate)));
			if (ClassCostFlowType.WAGES.equals(cost.getFlowType())) {
				total = total.add(new Money(total.toBigDecimal().multiply(getOncostRate(cost))));
			}
		}
		if (cost.getMinimumCost() != null && total.isLessThan(cost.getMinimumCost())) {
			total = cost.getMinimumCost();
		}
		if (cost.getMaximumCost() != null && !cost.getMaximumCost().isZero() && total.isGreaterThan(cost.getMaximumCost())) {
			total = cost.getMaximumCost();
		}
		return total;
	}

	private Money getDiscountTotal(ClassCost cost, Estimate estimate) {
		CourseClass courseClass = cost.getCourseClass();
		if (courseClass == null || cost.getDiscountCourseClass() == null || cost.getDiscountCourseClass().getDiscount() == null) {
			return cost.getPerUnitAmountExTax() == null ? Money.ZERO
					: new Money(cost.getPerUnitAmountExTax().toBigDecimal().multiply(getUnits(cost, estimate)));
		}
		Discount discount = cost.getDiscountCourseClass().getDiscount();
		if (estimate == Estimate.ACTUAL) {
			Money total = Money.ZERO;
			for (InvoiceLine line : courseClass.getInvoiceLines()) {
				if (line.getDiscounts().contains(discount) && line.getDiscountEachExTax() != null && line.getQuantity() != null) {
					total = total.add(new Money(line.getDiscountEachExTax().toBigDecimal().multiply(line.getQuantity())));
				}
			}
			return total;
		}
		Money fee = courseClass.getFeeExGst() == null ? Money.ZERO : courseClass.getFeeExGst();
		Money each = cost.getPerUnitAmountExTax() != null ? cost.getPerUnitAmountExTax() : DiscountUtils.discountValue(Collections.singletonList(discount), fee, BigDecimal.ZERO);
		BigDecimal share = cost.getDiscountCourseClass().getPredictedStudentsPercentage() == null ? BigDecimal.ONE
				: cost.getDiscountCourseClass().getPredictedStudentsPercentage();
		return new Money(each.toBigDecimal().multiply(BigDecimal.valueOf(enrolments(courseClass, estimate))).multiply(share));
	}

	/**
	 * Which figure of a class budget is wanted.
	 */
	public enum Estimate {
		MAXIMUM, BUDGETED, ACTUAL
	}
}
