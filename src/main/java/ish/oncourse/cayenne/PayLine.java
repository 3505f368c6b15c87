package ish.oncourse.cayenne;

import ish.math.Money;
import ish.oncourse.cayenne.glue._PayLine;
import ish.payroll.IPayrollLine;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _PayLine generated class {@link _PayLine}.
 */
public class PayLine extends _PayLine implements IPayrollLine {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	/**
	 * @return the rate paid for one unit
	 */
	public Money getPriceEachExTax() {
		return getValue();
	}

	/**
	 * @return the rate times the quantity
	 */
	public Money getTotal() {
		if (getValue() == null || getQuantity() == null) {
			return Money.ZERO;
		}
		return new Money(getValue().toBigDecimal().multiply(getQuantity()));
	}

	/**
	 * @return the budgeted rate times the budgeted quantity
	 */
	public Money getBudgetedTotal() {
		if (getBudgetedValue() == null || getBudgetedQuantity() == null) {
			return Money.ZERO;
		}
		return new Money(getBudgetedValue().toBigDecimal().multiply(getBudgetedQuantity()));
	}

	@Override
	public Money getPayslipBudgetAmount() {
		return getBudgetedValue();
	}

	@Override
	public BigDecimal getPayslipBudgetUnits() {
		return getBudgetedQuantity();
	}
}
