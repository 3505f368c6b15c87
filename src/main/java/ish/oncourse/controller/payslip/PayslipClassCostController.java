/*
 * Controls one class-cost row on the tutor pay screen, nested under a course class row and holding
 * pay line controllers as children. It answers one extra display key with an HTML label built from
 * its record, registers its line view in the list owned by the top edit controller, and cancels
 * its children's edits silently before its own.
 */
package ish.oncourse.controller.payslip;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.payslip.PayslipClassCostLine;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides editing of class cost within Tutor pay screen.
 */
public class PayslipClassCostController extends PayslipsGroupingController<ClassCost> {

	private static final Logger logger = LogManager.getLogger();

	// keys

	public static final String CLASS_COST_TYPE_DESCRIPTION_KEY = "classCostTypeDescription";

	// constructor

	public PayslipClassCostController(ViewController parent, CayenneContext context, ClassCost record) throws IllegalStateException, NullPointerException {
		super(parent, context, record, false);
	}

	// custom

	@Override
	public boolean cancelEditRecord(boolean showDialog) {
		// Each child edit controller is cancelled with false so no dialog appears per pay line;
		// only this row's own cancel, done last, honours showDialog and gives the result.
		for (ViewController vc : getChildControllers()) {
			if (vc instanceof EditController) {
				((EditController) vc).cancelEditRecord(false);
			}
		}
		return super.cancelEditRecord(showDialog);
	}

	private String getClassCostTypeDescription() {
		StringBuilder buff = new StringBuilder();
		if ( getRecord() != null &&  getRecord().getRepetitionType() != null ) {
			buff.append("<b>");
			buff.append( getRecord().getDescription());
			buff.append("</b>");
			// With no record or no repetition type the label is empty; otherwise description X and
			// display name Y give "<b>X</b>—[Y]".
			buff.append("—");
			buff.append('[');
			buff.append( getRecord().getRepetitionType().getDisplayName());
			buff.append(']');
		}
		return buff.toString();
	}

	// ViewController's abstract methods

	@Override
	public String getEntityName() {
		return "Class cost";
	}

	// EditController's abstract methods

	@Override
	public PayslipClassCostLine getLineView() {
		return (PayslipClassCostLine)super.getLineView();
	}

	@Override
	public String getRecordDescription() {
		return null;
	}

	// ViewController's methods

	@Override
	public Object getValueForKey(String key) {
		if (CLASS_COST_TYPE_DESCRIPTION_KEY.equals(key)) {
			return getClassCostTypeDescription();
		}
		return super.getValueForKey(key);
	}

	@Override
	protected void init() {
		// Walks two levels up, so this controller must sit under a PayslipCourseClassController
		// whose own parent is a PayslipEditController; any other chain fails with
		// ClassCastException.
		this.setLineView(new PayslipClassCostLine(this, ((PayslipEditController)getParentController().getParentController()).getAllViewLines()));
		super.init();
	}

	@Override
	public void select() {
		// do nothing
	}

	// custom methods

	@Override
	public PayslipCourseClassController getParentController() {
		return (PayslipCourseClassController)super.getParentController();
	}
}
