package ish.payroll;

/**
 * Creates the payslips a payroll run fills.
 */
public interface IPayrollFactory {

	IPayslip newInstance();
}
