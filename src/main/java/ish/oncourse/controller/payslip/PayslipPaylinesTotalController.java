/*
 * Supplies the total row below the other rows of a PayslipEditController. getTotal sums the totals
 * of the parent's other children that are PayslipViewLineListing. getValueForKey serves this row's
 * heading, subheading and total, and the total is formatted as money. The line view is given the
 * parent's view lines before super.init() runs.
 */
package ish.oncourse.controller.payslip;

import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.controller.TwoViewController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.payslip.PayslipCustomPaylines;
import ish.util.MoneyFormatter;

import javax.swing.text.DefaultFormatter;

/**
 * The bottom row of the tutor pay screen: the total of all its pay lines (disabled lines count
 * nothing).
 */
public class PayslipPaylinesTotalController extends TwoViewController<Payslip> {

	public PayslipPaylinesTotalController(PayslipEditController parent, CayenneContext context, Payslip record) throws IllegalStateException,
			NullPointerException {
		super(parent, context, record, false);
	}

	@Override
	protected void init() {
		setLineView(new PayslipCustomPaylines(this, getParentController().getAllViewLines()));
		super.init();
	}

	/**
	 * @return the sum of the totals of the other rows of the screen
	 */
	public Money getTotal() {
		Money total = Money.ZERO;
		for (ViewController child : getParentController().getChildControllers()) {
			// Only direct children of the parent are summed. This row and null totals are skipped.
			// For child totals of 100, null and 50, the result is 150.
			if (child != this && child instanceof PayslipViewLineListing && ((PayslipViewLineListing) child).getTotal() != null) {
				total = total.add(((PayslipViewLineListing) child).getTotal());
			}
		}
		return total;
	}

	@Override
	public Object getValueForKey(String key) {
		// Fixed labels for this row. Other keys fall through to the superclass.
		if (PayslipCustomPaylinesController.HEADING_DESCRIPTION_KEY.equals(key)) {
			return "Total tutor pay";
		} else if (PayslipCustomPaylinesController.SUBHEADINGS_DESCRIPTION_KEY.equals(key)) {
			return "Total";
		} else if ("total".equals(key)) {
			return getTotal();
		}
		return super.getValueForKey(key);
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		if ("total".equals(key)) {
			return MoneyFormatter.getInstance();
		}
		return super.getFormatterForKey(key);
	}

	@Override
	public String getEntityName() {
		return "Tutor pay total";
	}

	@Override
	public String getRecordDescription() {
		// This row stands for no single record, so there is no description.
		return null;
	}

	@Override
	public void select() {
		// nothing to select
	}

	@Override
	public PayslipEditController getParentController() {
		// The constructor only accepts a PayslipEditController parent, which this narrowing cast
		// relies on.
		return (PayslipEditController) super.getParentController();
	}
}
