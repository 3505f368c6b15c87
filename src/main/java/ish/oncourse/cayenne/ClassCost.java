package ish.oncourse.cayenne;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.math.Money;
import ish.oncourse.cayenne.glue._ClassCost;
import ish.oncourse.entity.services.ClassCostService;
import ish.oncourse.entity.services.ClassCostService.Estimate;
import ish.payroll.IPayrollCosting;
import ish.payroll.IPayrollLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * This is subclass of the _ClassCost generated class {@link _ClassCost}.
 */
public class ClassCost extends _ClassCost implements IPayrollCosting {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	public static final String TYPE_SUMMARY = "type_summary";
	public static final String MAXIMUM_DISPLAY_STRING = "maximum_displayString";
	public static final String BUDGETED_DISPLAY_STRING = "budgeted_displayString";
	public static final String ACTUAL_DISPLAY_STRING = "actual_displayString";

	@Inject
	private transient ClassCostService classCostService;

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getIsSunk() == null) {
			setIsSunk(Boolean.FALSE);
		}
		if (getUnitCount() == null) {
			setUnitCount(BigDecimal.ONE);
		}
		if (getInvoiceToStudent() == null) {
			setInvoiceToStudent(Boolean.FALSE);
		}
		if (getPayableOnEnrolment() == null) {
			setPayableOnEnrolment(Boolean.FALSE);
		}
	}

	/**
	 * @return the wages among the costs: what a payroll run pays for the class or contact owning them
	 */
	public static Collection<IPayrollCosting> wages(Collection<ClassCost> costs) {
		List<IPayrollCosting> result = new ArrayList<>();
		for (ClassCost cost : costs) {
			if (ClassCostFlowType.WAGES.equals(cost.getFlowType())) {
				result.add(cost);
			}
		}
		return result;
	}

	private ClassCostService getClassCostService() {
		return classCostService != null ? classCostService : new ClassCostService();
	}

	public Contact getContact_2() {
		return getContact();
	}

	public Tax getTax_2() {
		return getTax();
	}

	private BigDecimal taxRate() {
		return getTax() == null || getTax().getRate() == null ? BigDecimal.ZERO : getTax().getRate();
	}

	/**
	 * @return the amount of one unit with its tax
	 */
	public Money getPerUnitAmountIncTax() {
		Money exTax = getPerUnitAmountExTax() == null ? Money.ZERO : getPerUnitAmountExTax();
		return exTax.add(new Money(exTax.toBigDecimal().multiply(taxRate())));
	}

	/**
	 * Sets the amount of one unit from an amount with tax, taking the tax out at the cost's rate.
	 */
	public void setPerUnitAmountIncTax(Money incTax) {
		setPerUnitAmountExTax(incTax == null ? null
				: new Money(incTax.toBigDecimal().divide(BigDecimal.ONE.add(taxRate()), 10, RoundingMode.HALF_UP)));
	}

	public PayRate getRelevantPayRate() {
		return getClassCostService().getRelevantPayRate(this);
	}

	public Money getMaximumTotal() {
		return getClassCostService().getTotal(this, Estimate.MAXIMUM);
	}

	public Money getBudgetedTotal() {
		return getClassCostService().getTotal(this, Estimate.BUDGETED);
	}

	public Money getActualTotal() {
		return getClassCostService().getTotal(this, Estimate.ACTUAL);
	}

	/**
	 * @return the amount of one unit and how it repeats, e.g. "$50.00 per enrolment"
	 */
	public String getTypeSummary() {
		if (ClassCostRepetitionType.FIXED.equals(getRepetitionType()) || getRepetitionType() == null) {
			return getClassCostService().getPerUnitAmountExTax(this).toString();
		}
		return getClassCostService().getPerUnitAmountExTax(this) + " " + getRepetitionType().getDisplayName().toLowerCase();
	}

	@Override
	public Object getValueForKey(String key) {
		if (TYPE_SUMMARY.equals(key)) {
			return getTypeSummary();
		} else if (MAXIMUM_DISPLAY_STRING.equals(key)) {
			return getMaximumTotal();
		} else if (BUDGETED_DISPLAY_STRING.equals(key)) {
			return getBudgetedTotal();
		} else if (ACTUAL_DISPLAY_STRING.equals(key)) {
			return getActualTotal();
		}
		return super.getValueForKey(key);
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (TYPE_SUMMARY.equals(key)) {
			return String.class;
		} else if (MAXIMUM_DISPLAY_STRING.equals(key) || BUDGETED_DISPLAY_STRING.equals(key) || ACTUAL_DISPLAY_STRING.equals(key)) {
			return Money.class;
		}
		return _ClassCost.getDataTypeForKey(key);
	}

	/**
	 * Makes the pay lines of a wage due until the given day: one for each session that started by
	 * then for costs paid per session or per hour, otherwise one line for the whole cost once the
	 * class has started. Lines already made are not made again.
	 */
	@Override
	public void updatePayslipLines(Date until, boolean includeUnapprovedAttendance, boolean includeUnmarkedAttendance) {
		if (!ClassCostFlowType.WAGES.equals(getFlowType()) || getContact() == null || getCourseClass() == null) {
			return;
		}
		Money rate = getClassCostService().getPerUnitAmountExTax(this);
		boolean perSession = ClassCostRepetitionType.PER_SESSION.equals(getRepetitionType());
		boolean perHour = ClassCostRepetitionType.PER_TIMETABLED_HOUR.equals(getRepetitionType());
		if (perSession || perHour) {
			for (Session session : getCourseClass().getSessions()) {
				if (session.getStartDatetime() == null || session.getStartDatetime().after(until) || hasPayLineFor(session)) {
					continue;
				}
				BigDecimal quantity = perSession ? BigDecimal.ONE : session.getPayableDurationInHours();
				PayLine line = newPayLine(session.getStartDatetime(), quantity, rate);
				line.setSession(session);
			}
		} else if (getPaylines().isEmpty()) {
			Date start = getCourseClass().getStartDateTime();
			if (start == null || !start.after(until)) {
				newPayLine(start == null ? until : start, getClassCostService().getUnits(this, Estimate.ACTUAL), rate);
			}
		}
	}

	private boolean hasPayLineFor(Session session) {
		for (PayLine line : getPaylines()) {
			if (session.equals(line.getSession())) {
				return true;
			}
		}
		return false;
	}

	private PayLine newPayLine(Date dateFor, BigDecimal quantity, Money rate) {
		PayLine line = getObjectContext().newObject(PayLine.class);
		line.setClassCost(this);
		line.setDateFor(dateFor);
		line.setDescription(getDescription());
		line.setQuantity(quantity);
		line.setBudgetedQuantity(quantity);
		line.setValue(rate);
		line.setBudgetedValue(rate);
		line.setTaxValue(Money.ZERO);
		line.setBudgetedTaxValue(Money.ZERO);
		return line;
	}

	/**
	 * @return the pay lines due by the given day that are on no payslip yet
	 */
	@Override
	public List<IPayrollLine> unpaidPayslipLines(Date until) {
		List<IPayrollLine> result = new ArrayList<>();
		for (PayLine line : getPaylines()) {
			if (line.getPayslip() == null && (line.getDateFor() == null || !line.getDateFor().after(until))) {
				result.add(line);
			}
		}
		return result;
	}
}
