/*
 * Controls the grouping row for pay lines that have no class cost, using the payslip itself as its
 * record. The edit controller creates it lazily and places each custom pay line controller beneath
 * it, while this controller answers fixed heading and subheading text by key and registers its
 * line view in the edit controller's shared view-line list.
 */
package ish.oncourse.controller.payslip;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.payslip.PayslipCustomPaylines;

import java.math.BigDecimal;

public class PayslipCustomPaylinesController extends PayslipsGroupingController<Payslip> {

	// keys

	public static final String HEADING_DESCRIPTION_KEY = "headingDescription";
	public static final String SUBHEADINGS_DESCRIPTION_KEY = "subheadingsDescription";


	// constructor

	public PayslipCustomPaylinesController(ViewController parent, CayenneContext context, Payslip record) throws IllegalStateException, NullPointerException {
		super(parent, context, record, false);
	}

	// custom

	@Override
	protected boolean allowsLoadingModifiedRecords() {
		return true;
	}
	
	// ViewController's abstract methods

	@Override
	public String getEntityName() {
		return "Custom paylines";
	}

	// EditController's abstract methods

	@Override
	public PayslipCustomPaylines getLineView() {
		return (PayslipCustomPaylines)super.getLineView();
	}

	@Override
	public String getRecordDescription() {
		return null;
	}

	public String getSubheadingsDescription() {
		return "Total" ;
	}

	public String getHeadingDescription() {
		return "Custom paylines";
	}

	// ViewController's methods

	@Override
	public Object getValueForKey(String key) {
		// A null key throws NullPointerException from the string switch. The actualRate key always
		// answers a fixed BigDecimal of 10000, whatever the payslip holds.
		switch (key) {
			case "actualRate":
				return BigDecimal.valueOf(10000);
			case HEADING_DESCRIPTION_KEY:
				return getHeadingDescription();
			case SUBHEADINGS_DESCRIPTION_KEY:
				return getSubheadingsDescription();
			default:
				return super.getValueForKey(key);
		}
	}

	@Override
	protected void init() {
		// The parent must be a PayslipEditController for this cast to succeed.
		this.setLineView(new PayslipCustomPaylines(this, ((PayslipEditController)getParentController()).getAllViewLines()));
		super.init();
	}

	@Override
	public void select() {
		// do nothing
	}

	// custom methods

	@Override
	public PayslipEditController getParentController() {
		return (PayslipEditController)super.getParentController();
	}
}
