package ish.payroll;

import ish.oncourse.cayenne.ContactInterface;

import java.util.Date;
import java.util.List;

/**
 * A cost that is paid to a contact through payslips, such as a tutor's wages for a class.
 */
public interface IPayrollCosting {

	ContactInterface getContact();

	/**
	 * Brings the lines of this costing up to date for everything due until the given date.
	 */
	void updatePayslipLines(Date until, boolean includeUnapprovedAttendance, boolean includeUnmarkedAttendance);

	/**
	 * @return the lines due until the given date that are on no payslip yet
	 */
	List<IPayrollLine> unpaidPayslipLines(Date until);
}
