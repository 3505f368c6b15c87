/*
 * Extends the generated payslip for the payroll code. New payslips default to completed, and
 * finalised and approved are both read from the single status field. Costings come from the wages
 * in the contact's class costs. Lines are added and listed through the paylines relationship, and
 * a generic contact is cast to Contact before it is stored.
 */
package ish.oncourse.cayenne;

import ish.common.types.PayslipStatus;
import ish.oncourse.cayenne.glue._Payslip;
import ish.payroll.IPayrollCosting;
import ish.payroll.IPayrollGenerating;
import ish.payroll.IPayrollLine;
import ish.payroll.IPayslip;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This is subclass of the _Payslip generated class {@link _Payslip}.
 */
public class Payslip extends _Payslip implements IPayslip, IPayrollGenerating {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		// Only an unset status is filled, so a status given before creation is kept.
		if (getStatus() == null) {
			setStatus(PayslipStatus.COMPLETED);
		}
	}

	public Contact getContact_2() {
		return getTypedContact();
	}

	@Override
	public void setContact(ContactInterface contact) {
		setContact((Contact) contact);
	}

	public boolean getIsFinalised() {
		return PayslipStatus.FINALISED.equals(getStatus());
	}

	/**
	 * Finalising cannot be taken back: false leaves the status alone.
	 */
	public void setIsFinalised(boolean finalised) {
		if (finalised) {
			setStatus(PayslipStatus.FINALISED);
		}
	}

	public boolean getIsApproved() {
		return PayslipStatus.APPROVED.equals(getStatus());
	}

	/**
	 * @return the wages of the payslip's contact
	 */
	@Override
	public Collection<IPayrollCosting> payslipCostings(Date until) {
		// With no contact the result is an empty list; the until argument plays no part in the
		// result.
		return getContact_2() == null ? Collections.<IPayrollCosting>emptyList() : ClassCost.wages(getContact_2().getClassCosts());
	}

	@Override
	public void addPayline(IPayrollLine line) {
		// A line that is not a PayLine fails the cast with ClassCastException.
		addToPaylines((PayLine) line);
	}

	@Override
	public List<PayLine> getPayslipPaymentLines() {
		return getPaylines();
	}
}
