package ish.payroll;

import ish.math.Money;

import java.math.BigDecimal;

/**
 * One payable line of a payslip: the budgeted amount and units to pay.
 */
public interface IPayrollLine {

	Money getPayslipBudgetAmount();

	BigDecimal getPayslipBudgetUnits();
}
