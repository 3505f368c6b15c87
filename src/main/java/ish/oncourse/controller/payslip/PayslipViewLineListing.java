package ish.oncourse.controller.payslip;

import ish.math.Money;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

/**
 * A row of the tutor pay screen that has figures: a pay line, or a group of rows whose figures are
 * the sums of its rows.
 */
public interface PayslipViewLineListing {

	Money getActualRate();

	BigDecimal getActualUnits();

	Money getBudgetRate();

	BigDecimal getRosteredUnits();

	/**
	 * @return the dates the pay is for
	 */
	Collection<Date> getDatesFor();

	Money getTotal();
}
