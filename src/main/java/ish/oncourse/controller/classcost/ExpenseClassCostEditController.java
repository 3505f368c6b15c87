/*
 * Expense editor that sets the budget key code and its expense view, then hides the next and
 * previous controls after the base init.
 */
package ish.oncourse.controller.classcost;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.ClassEditController;
import ish.oncourse.view.classcost.ClassCostExpenseEditView;

/**
 * Editor of an expense of a class budget.
 */
public class ExpenseClassCostEditController extends ClassCostEditController {

	public ExpenseClassCostEditController(ViewController parent, CayenneContext context, ClassCost record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		keyCode = KeyCode.BUDGET;
		// A new cost opened modally from a class editor is attached to that class before the view
		// and the base init run, so the computed amounts and income account can read the class.
		if (isNewRecord() && isModal() && getParentController() instanceof ClassEditController) {
			getClassCost().setCourseClass(((ClassEditController) getParentController()).getRecord());
		}
		setViewPanel(new ClassCostExpenseEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
	}

	@Override
	public String getMainLabel() {
		return "Expense";
	}
}
