/*
 * Abstract base for a two-view controller whose child controllers list payslip lines. It
 * implements the same line-listing interface as those children and derives each figure by summing
 * or concatenating over the children that implement it. The figures are actual rate, budget rate,
 * actual units, rostered units, total and dates. getValueForKey and getFormatterForKey map key
 * strings to these figures and to money or plain formatters, and fall back to the superclass for
 * other keys. refreshCustomComponents fires change events for the five numeric keys, then
 * refreshes each child. A record that is a finalised Payslip gets quantity and value editing
 * locked when the controller is built.
 */
package ish.oncourse.controller.payslip;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.TwoViewController;
import ish.oncourse.controller.ViewController;
import ish.util.MoneyFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class PayslipsGroupingController<T extends PersistentObject> extends TwoViewController<T> implements PayslipViewLineListing {

	private static final Logger logger = LogManager.getLogger();

	public PayslipsGroupingController(ViewController parent, CayenneContext context, T record, boolean isModal) throws IllegalStateException,
		NullPointerException {

		// The superclass must be built first; the access-rights events are fired only after that,
		// and only for a Payslip record.
		super(parent, context, record, isModal);

		// determine what access rights apply to this record. PaySlip specific.
		if ((record instanceof Payslip) && ((Payslip) record).getIsFinalised()) {
			// disable quantity and value editing on a locked pay run
			fireEvent(new AccessRightsChangeEvent(this, "quantity", 1));
			fireEvent(new AccessRightsChangeEvent(this, "value", 1));
		}
	}

	@Override
	public boolean cancelEditRecord(boolean showDialog) {
		// Each child edit controller cancels with no dialog before this controller's own cancel,
		// so only this controller can show a dialog.
		for (ViewController vc : getChildControllers()) {
			if (vc instanceof EditController) {
				((EditController) vc).cancelEditRecord(false);
			}
		}
		return super.cancelEditRecord(showDialog);
	}

	/**
	 * Zero or a negative count appends nothing. A count of 3 gives "&nbsp;&nbsp;&nbsp;".
	 */
	protected void addNonBreakingSpaces(final StringBuilder buff, final int howMany) {
		for (int i = 0; i < howMany; i++) {
			buff.append("&nbsp;");
		}
	}
	public Money getActualRate() {

		// Null child values are skipped rather than added, and no children give Money.ZERO. For
		// example, child rates 10.00, null and 5.50 sum to 15.50.
		Money result = Money.ZERO;
		for (PayslipViewLineListing childController : getChildPayslipViewLines()) {

			Money childResult = childController.getActualRate();
			if (childResult != null) {
				result = result.add(childResult);
			}
		}
		return result;
	}

	public BigDecimal getActualUnits() {

		// Sums the same way as getActualRate, but with BigDecimal.ZERO as the start value.
		BigDecimal result = BigDecimal.ZERO;
		for (PayslipViewLineListing childController : getChildPayslipViewLines()) {

			BigDecimal childResult = childController.getActualUnits();
			if (childResult != null) {
				result = result.add(childResult);
			}
		}
		return result;
	}

	public Money getBudgetRate() {

		Money result = Money.ZERO;
		for (PayslipViewLineListing childController : getChildPayslipViewLines()) {

			Money childResult = childController.getBudgetRate();
			if (childResult != null) {
				result = result.add(childResult);
			}
		}
		return result;
	}

	protected final List<PayslipViewLineListing> getChildPayslipViewLines() {

		// Child controllers not implementing the interface are left out of every total; each call
		// builds a fresh unmodifiable list.
		List<PayslipViewLineListing> results = new ArrayList<PayslipViewLineListing>();
		for (ViewController childController : getChildControllers()) {
			if (childController instanceof PayslipViewLineListing) {
				results.add((PayslipViewLineListing) childController);
			}
		}
		return Collections.unmodifiableList(results);
	}
	
	public Collection<Date> getDatesFor() {

		List<Date> results = new ArrayList<Date>();
		for (PayslipViewLineListing child : getChildPayslipViewLines()) {
			// Dates are appended in child order, and duplicates are kept.
			results.addAll(child.getDatesFor());
		}
		return results;
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {

		// A null key throws NullPointerException from the string switch. Rate and total keys get
		// MoneyFormatter, unit keys get a plain DefaultFormatter, and other keys, including
		// "datesFor", go to the superclass.
		switch (key) {
		    case "actualRate":
			    return MoneyFormatter.getInstance();

		    case "actualUnits":
			    return new DefaultFormatter();

		    case "budgetRate":
			    return MoneyFormatter.getInstance();

		    case "rosteredUnits":
			    return new DefaultFormatter();

		    case "total":
			    return MoneyFormatter.getInstance();
	    }
		return super.getFormatterForKey(key);
	}

	public BigDecimal getRosteredUnits() {

		BigDecimal result = BigDecimal.ZERO;
		for (PayslipViewLineListing childController : getChildPayslipViewLines()) {

			BigDecimal childResult = childController.getRosteredUnits();
			if (childResult != null) {
				result = result.add(childResult);
			}
		}
		return result;
	}

	public Money getTotal() {

		Money result = Money.ZERO;
		for (PayslipViewLineListing child : getChildPayslipViewLines()) {

			Money lineTotal = child.getTotal();
			if (lineTotal != null) {
				result = result.add(lineTotal);
			}
		}
		return result;
	}

	@Override
	public Object getValueForKey(String key) {

		// Each listed key recomputes its value from the children on every call; nothing is cached.
		switch(key) {
			case "actualRate":
				return getActualRate();
			case "actualUnits":
				return getActualUnits();
			case "budgetRate":
				return getBudgetRate();
			case "datesFor":
				return getDatesFor();
			case "rosteredUnits":
				return getRosteredUnits();
			case "total":
				return getTotal();
		}
		return super.getValueForKey(key);
	}

	/**
	 * A method for refreshing the line total values, as well as totals in associated tab panels
	 */
	protected void refreshListing() {
		// Events cover the five numeric keys; "datesFor" gets no change event here.
		fireEvent(new CustomValueChangeEvent(this, "actualRate"));
		fireEvent(new CustomValueChangeEvent(this, "actualUnits"));
		fireEvent(new CustomValueChangeEvent(this, "budgetRate"));
		fireEvent(new CustomValueChangeEvent(this, "rosteredUnits"));
		fireEvent(new CustomValueChangeEvent(this, "total"));
	}


	@Override
	public void refreshCustomComponents() {
		// This controller's totals are signalled first, then each child refreshes, and the
		// superclass refresh runs last.
		refreshListing();
		for (ViewController childController : getChildControllers()) {
			childController.refreshCustomComponents();
		}
		super.refreshCustomComponents();
	}
}
