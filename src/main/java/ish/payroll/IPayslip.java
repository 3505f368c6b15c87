package ish.payroll;

import ish.oncourse.cayenne.ContactInterface;

import java.util.List;

/**
 * A payslip collecting the payroll lines of one contact.
 */
public interface IPayslip {

	void setContact(ContactInterface contact);

	void addPayline(IPayrollLine line);

	List<? extends IPayrollLine> getPayslipPaymentLines();
}
