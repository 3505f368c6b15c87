/*
 * Edits an income class cost. A new record opened modally from a class editor is linked to that
 * editor's class, the view is installed, and the next and previous buttons are disabled. Commits
 * go through the three-argument commit with true. After setValueForKey, change events keep the
 * inc-tax and ex-tax amount fields in step.
 */
package ish.oncourse.controller.classcost;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.ClassEditController;
import ish.oncourse.view.classcost.ClassCostIncomeEditView;
import ish.view.components.ProgressComponent;

/**
 * Implementation of controller for 'Income' class costs edit entity
 */
public class IncomeClassCostEditController extends ClassCostEditController {
    

    public IncomeClassCostEditController(ViewController parent, CayenneContext context, ClassCost record, Boolean isModal)
            throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
    }

    /**
     * @see ish.oncourse.controller.CayenneDataObjectEditController#init()
     */
    @Override
    public void init() {
        keyCode = KeyCode.BUDGET;

        // Only new records opened modally from a class editor are attached to its class. Other
        // records keep their existing course class.
        if (isNewRecord() && isModal() && getParentController() != null && getParentController() instanceof ClassEditController) {
            getClassCost().setCourseClass(((ClassEditController) getParentController()).getRecord());
        }

        // The view is installed before super.init runs, and the button events are fired after it.
        setViewPanel(new ClassCostIncomeEditView(this), "CONTROL_PANEL_EDIT");

        super.init();
        
        //disable 'next' button
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
        //disable 'previous' button
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));

    }

	/* (non-Javadoc)
	 * @see ish.oncourse.controller.classcost.ClassCostEditController#commitChanges(boolean, ish.view.components.ProgressComponent)
	 */
    @Override
    public boolean commitChanges(boolean closeFrame, ProgressComponent progress) {
        // Unlike the fee-income editor, this commit copies nothing to the parent and triggers no
        // budget refresh.
        return commitChanges(closeFrame, progress, true);
    }

	/* (non-Javadoc)
	 * @see ish.oncourse.controller.ViewController#setValueForKey(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setValueForKey(String key, Object value) {
        // The base stores the value first. An inc-tax edit then refreshes the ex-tax display, and
        // a tax or ex-tax edit refreshes the inc-tax display.
        super.setValueForKey(key, value);
        if ("per_unit_amount_inc".equals(key)) {
        	
            fireEvent(new CustomValueChangeEvent(this, "perUnitAmountExTax"));
            
        } else if ("tax".equals(key) || "perUnitAmountExTax".equals(key)) {
        	
            fireEvent(new CustomValueChangeEvent(this, "per_unit_amount_inc"));
        }
    }

    /* (non-Javadoc)
     * @see ish.oncourse.controller.CayenneDataObjectEditController#getMainLabel()
     */
    @Override
    public String getMainLabel() {
        return "Income";
    }
}
