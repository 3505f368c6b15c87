package ish.payroll;

import java.util.Collection;
import java.util.Date;

/**
 * A record (a class or a contact) whose costings produce payslips.
 */
public interface IPayrollGenerating {

	Collection<IPayrollCosting> payslipCostings(Date until);
}
