/*
 * Edits a fee-income class cost and keeps its inc-tax per-unit amount in step with the payment
 * plan lines of the owning course class. A plan line with no day offset counts as the on-enrolment
 * instalment. The enrolment fee key reads and writes that line when hasPaymentPlan reports a plan,
 * and otherwise reads and writes the per-unit amount. After plan, tax or fee edits, refreshFees
 * recomputes either the enrolment line (total locked) or the total (unlocked), then fires change
 * events so the view redraws. On commit, the fee, tax adjustment and tax are copied to a parent
 * class editor, whose budget is then refreshed.
 */
package ish.oncourse.controller.classcost;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassPaymentPlanLine;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.ClassEditController;
import ish.oncourse.view.classcost.ClassCostFeeIncomeEditView;
import ish.util.MoneyFormatter;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.text.DefaultFormatter;

/**
 * Class contain implementation of controller required for 'fee income' classcost edit tab.
 */
public class FeeIncomeClassCostEditController extends ClassCostEditController {

    /**
     * Action command for adding a plan line. It is also the access-rights key that init uses to
     * block that action for users without payment plan rights.
     */
    public static final String ADD_PAYMENT_PLAN_ACTION_PROPERTY = "add_payment_plan_action";

    public static final String LOCK_FEE_ACTION_PROPERTY = "lock_fee_action";

    public static final String ENROLMENT_FEE_PROPERTY = "enrolment_fee";

    /**
     * Key for the lock checkbox state, stored through setValueForKey and read back through
     * getValueForKey. While it is true, refreshFees keeps the total and changes the enrolment
     * instalment instead.
     */
    public static final String LOCK_TOTAL_FEE_PROPERTY = "lock_total_fee";
    
    
    public FeeIncomeClassCostEditController(ViewController parent, CayenneContext context, ClassCost record, Boolean isModal) {
        super(parent, context, record, isModal);
    }

    /**
     * @see ish.oncourse.controller.CayenneDataObjectEditController#init()
     */
    @Override
    public void init() {

        keyCode = KeyCode.BUDGET;

        // Only a new record opened modally from a class editor is attached to that editor's class
        // and given a default description. Other records keep the course class they already have.
        if (isNewRecord() && isModal() && getParentController() != null && getParentController() instanceof ClassEditController) {
            getClassCost().setCourseClass(((ClassEditController) getParentController()).getRecord());
            getRecord().setDescription("Student fee");
        }

        setViewPanel(new ClassCostFeeIncomeEditView(this), "CONTROL_PANEL_EDIT");

        super.init();
        
        //set 'Lock' checkbox being unselected
        fireEvent(new CustomPropertyChangeEvent(this, LOCK_TOTAL_FEE_PROPERTY, LOCK_TOTAL_FEE_PROPERTY, Boolean.valueOf(false)));

        // right buttons
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));

        // Fired at open so the view loads the course class's payment plan lines.
        fireEvent(new CustomValueChangeEvent(this, ClassCost.COURSE_CLASS.dot(CourseClass.PAYMENT_PLAN_LINES).getName()));

        // users without payment plan rights cannot add payment plan lines
        if (!LoginController.getCurrentUser().can(KeyCode.PAYMENT_PLAN, 2)) {
            fireEvent(new AccessRightsChangeEvent(this, ADD_PAYMENT_PLAN_ACTION_PROPERTY, 1));
        }
    }
    
    /**
     * Overvrites base <code>commitChanges</code> to update enrolment fee and deposit infomration in parent views
     * and call <code> {@link ClassEditController#refreshBudget()}</code> to refresh budget
     */
	/* (non-Javadoc)
	 * @see ish.oncourse.controller.classcost.ClassCostEditController#commitChanges(boolean, ish.view.components.ProgressComponent)
	 */
    @Override
    public boolean commitChanges(boolean closeFrame, ProgressComponent progress) {
        // The size() call only reads the parent class's plan lines before the commit. Its result
        // is discarded.
        if (getParentController() instanceof ClassEditController) {
            ((CourseClass) ((ClassEditController) getParentController()).getRecord()).getPaymentPlanLines().size();
        }
        // Delegates to the three-argument commit with true. Its result is returned only after the
        // parent has been updated.
        boolean result = commitChanges(closeFrame, progress, true);
        // Parent syncing is skipped when there is no parent or the connection is lost. The casts
        // below assume the parent is a ClassEditController.
        if (getParentController() != null && !controllerManager().isConnectionLost()) {
            ((ClassEditController) getParentController()).getRecord().setFeeExGst(getRecord().getPerUnitAmountExTax());
            ((ClassEditController) getParentController()).getRecord().setTaxAdjustment(getRecord().getTaxAdjustment());
            ((ClassEditController) getParentController()).getRecord().setTax(
                    (Tax) getParentController().getContext().localObject(getRecord().getTax_2()));
            // These events make the parent redraw deposit, summary fee and plan lines before its
            // budget is refreshed.
            getParentController().fireEvent(new CustomValueChangeEvent(getParentController(), "deposit"));
            getParentController().fireEvent(new CustomValueChangeEvent(getParentController(), "summary_fee"));
            getParentController().fireEvent(
                    new CustomValueChangeEvent(getParentController(), CourseClass.PAYMENT_PLAN_LINES.getName()));
            ((ClassEditController) getParentController()).refreshBudget();
        }

        return result;
    }

    /**
     * Returns main label displayed on the tab
     * 
     * @return String main label value to display
     */
    @Override
    public String getMainLabel() {
        return "Fee income";
    }

    /**
     * Overrides base cayenne details editor cancel edit record method implementation to just notify
     * 'costs' custom property of the parent editor
     */
    @Override
    public boolean cancelEditRecord(boolean showDialog) {
        // The parent's costs property is notified only when the base cancel succeeded and this
        // editor is modal with a parent.
        boolean result = super.cancelEditRecord(showDialog);
        if (result && isModal() && getParentController() != null) {
            getParentController().fireEvent(new CustomValueChangeEvent(getParentController(), "costs"));
        }
        return result;
    }

    // -------------- Events handling

	/* (non-Javadoc)
	 * @see ish.oncourse.controller.ViewController#setValueForKey(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setValueForKey(String key, Object value) {
        // The base stores the value first. Each edit then re-announces its dependent field: an
        // inc-tax amount edit refreshes the ex-tax display, and a tax or ex-tax edit refreshes the
        // inc-tax display.
        super.setValueForKey(key, value);
        if ("per_unit_amount_inc".equals(key)) {
            fireEvent(new CustomValueChangeEvent(this, "perUnitAmountExTax"));
        } else if ("tax".equals(key) || "perUnitAmountExTax".equals(key)) {
            fireEvent(new CustomValueChangeEvent(this, "per_unit_amount_inc"));
        } else if (ENROLMENT_FEE_PROPERTY.equals(key)) {
            // With a plan, the new fee goes to every line that has no day offset. Without a plan,
            // it becomes the per-unit inc-tax amount.
            if (getRecord().getCourseClass().hasPaymentPlan()) {
                CourseClass courseClass = getRecord().getCourseClass();
                for (CourseClassPaymentPlanLine planLine : courseClass.getPaymentPlanLines()) {
                    if (planLine.getDayOffset() == null) {
                        planLine.setAmount((Money) value);
                    }
                }

            } else {
                getRecord().setPerUnitAmountIncTax((Money) value);
            }
            // Example, unlocked: offset lines of 30 and 20 with an enrolment fee set to 100 give a
            // total of 150.
            refreshFees();
        }
    }
    
    /**
     * Returns calculated value of 'Enrolment fee' for displaying on the view when it requested
     * @see CourseClass#hasPaymentPlan()
     */
    @Override
    public Object getValueForKey(String key) {
        if (ENROLMENT_FEE_PROPERTY.equals(key)) {
            if (!getRecord().getCourseClass().hasPaymentPlan()) {
                return getRecord().getPerUnitAmountIncTax();
            } else {
                CourseClass courseClass = getRecord().getCourseClass();
                // Returns the amount of the first line with a null day offset. If the plan has no
                // such line, the loop ends and the key falls through to super.getValueForKey.
                for (CourseClassPaymentPlanLine planLine : courseClass.getPaymentPlanLines()) {
                    if (planLine.getDayOffset() == null) {
                        return planLine.getAmount();
                    }
                }
            }

        }
        return super.getValueForKey(key);
    }

    /**
     * Handles action performed, sent from the components on the view
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (ADD_PAYMENT_PLAN_ACTION_PROPERTY.equals(e.getActionCommand())) {
            // When no plan exists, an on-enrolment line (null offset) is created first, carrying
            // the current total so the fee is preserved. Example: a total of 200 gives an
            // enrolment line of 200 plus the new line at offset 0 with amount 0.
            if (!getRecord().getCourseClass().hasPaymentPlan()) {
                CourseClassPaymentPlanLine onEnrolment = (CourseClassPaymentPlanLine) getContext()
                        .newObject(CourseClassPaymentPlanLine.class);
                onEnrolment.setCourseClass(getRecord().getCourseClass());
                onEnrolment.setAmount(getRecord().getPerUnitAmountIncTax());

            }
            CourseClassPaymentPlanLine line = (CourseClassPaymentPlanLine) getContext().newObject(CourseClassPaymentPlanLine.class);
            line.setCourseClass(getRecord().getCourseClass());
            line.setDayOffset(0);
            line.setAmount(Money.ZERO);
            // Refreshes the plan line list on the view after the new lines are added.
            fireEvent(new CustomValueChangeEvent(this, ClassCost.COURSE_CLASS.dot(CourseClass.PAYMENT_PLAN_LINES).getName()));
            
        } else if (LOCK_FEE_ACTION_PROPERTY.equals(e.getActionCommand())) {
        	
        	// A missing lock value counts as unlocked.
        	boolean locked = getValueForKey(LOCK_TOTAL_FEE_PROPERTY) != null && ((Boolean)getValueForKey(LOCK_TOTAL_FEE_PROPERTY)).booleanValue();

        	// if fee is currently locked, unlock it, otherwise lock it
            if (locked) {
                //hide lock marker on 'enrolment fee' component
            	fireEvent(new AccessRightsChangeEvent(this, ENROLMENT_FEE_PROPERTY, 4));
                //mark lock checkbox as unselected
                fireEvent(new CustomPropertyChangeEvent(this, LOCK_TOTAL_FEE_PROPERTY, LOCK_TOTAL_FEE_PROPERTY, Boolean.valueOf(false)));
                // Stores the flag that refreshFees reads. For this key, the override here fires no
                // further events.
                setValueForKey(FeeIncomeClassCostEditController.LOCK_TOTAL_FEE_PROPERTY, Boolean.valueOf(false));
            } else {
                //showing lock marker on 'enrolment fee' component
            	fireEvent(new AccessRightsChangeEvent(this,ENROLMENT_FEE_PROPERTY, 1));
            	//mark lock checkbox as selected
                fireEvent(new CustomPropertyChangeEvent(this, LOCK_TOTAL_FEE_PROPERTY, LOCK_TOTAL_FEE_PROPERTY, Boolean.valueOf(true)));
                setValueForKey(FeeIncomeClassCostEditController.LOCK_TOTAL_FEE_PROPERTY, Boolean.valueOf(true));
            }
        } else {
            super.actionPerformed(e);
        }
    }

    
	/* (non-Javadoc)
	 * @see ish.oncourse.controller.ViewController#valueChanged(ish.view.components.CustomComponentInterface, java.lang.Object)
	 */
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		// Only changes to the plan lines or tax property trigger refreshFees. All other changes go
		// only to the base handler.
		super.valueChanged(source, value);
		// if payment plan or tax values changed
        if ((ClassCost.COURSE_CLASS.dot(CourseClass.PAYMENT_PLAN_LINES).getName().equals(source.getPropertyKey()) || ClassCost.TAX
                .getName().equals(source.getPropertyKey()))) {
            refreshFees();
        }
    }
    
    /**
     * Returns formatter for passed property key
     */
    @Override
    public DefaultFormatter getFormatterForKey(String key) {
        // The enrolment fee is formatted as money. Every other key defers to the base formatter.
        if (ENROLMENT_FEE_PROPERTY.equals(key)) {
            return MoneyFormatter.getInstance();
        }
        return super.getFormatterForKey(key);
    }
    
    /**
     * Validates record before saving
     */
    @Override
    public ValidationResult performLocalValidation(){
    	ValidationResult result = super.performLocalValidation();
        // Each plan line appends its errors to the same result as the cost's own validation.
        for (CourseClassPaymentPlanLine line : getRecord().getCourseClass().getPaymentPlanLines()) {
            line.validateForSave(result);
        }
        return result;
    }

    // ---------------- Helper methods

    /**
     * Refresh fees values after payment plan values changes
     */
    private void refreshFees() {
        // With no plan, nothing is recomputed and only the change events below fire.
        if (getRecord().getCourseClass().hasPaymentPlan()) {
            Money afterEnrolment = Money.ZERO;
            List<CourseClassPaymentPlanLine> paymentPlanLines = getRecord().getCourseClass().getPaymentPlanLines();
            for (CourseClassPaymentPlanLine line : getRecord().getCourseClass().getPaymentPlanLines()) {
                // Sums the lines that have a day offset, which is the amount due after enrolment.
                if (line.getDayOffset() != null) {
                    afterEnrolment = afterEnrolment.add(line.getAmount());
                }
            }
            // Takes the first line with a null day offset through a Cayenne expression. It is null
            // when there is none.
            CourseClassPaymentPlanLine onEnrolment = (CourseClassPaymentPlanLine) CourseClassPaymentPlanLine.DAY_OFFSET.isNull().first(
                    paymentPlanLines);
            if (getRecord().getCourseClass().getPaymentPlanLines().size() == 1) {
                // A plan left with a single line is deleted entirely. onEnrolment and
                // afterEnrolment were captured beforehand, so the calculation below still uses the
                // deleted lines' values.
                getContext().deleteObjects(getRecord().getCourseClass().getPaymentPlanLines());
            }
            
            boolean feeLocked = (getValueForKey(LOCK_TOTAL_FEE_PROPERTY) != null && ((Boolean)getValueForKey(LOCK_TOTAL_FEE_PROPERTY)).booleanValue()); 
            
            
            // if fee is locked when we change the payment plan we have to decrease enrolment fee
            if (feeLocked) {
                if (onEnrolment != null) {
                    // Locked: enrolment = total − afterEnrolment. For example, a total of 300 with
                    // offset lines of 100 and 50 gives an enrolment line of 150.
                    onEnrolment.setAmount(getRecord().getPerUnitAmountIncTax().subtract(afterEnrolment));
                }
            // otherwise total fee decreases 
            } else {
                // Unlocked: total = afterEnrolment + enrolment amount. For example, 100 + 50 + an
                // enrolment of 150 gives 300. Without an enrolment line, the total equals
                // afterEnrolment.
                getRecord().setPerUnitAmountIncTax(onEnrolment == null ? afterEnrolment : (afterEnrolment.add(onEnrolment.getAmount())));
            }
        }
        // Fired in every case so the view rereads the inc-tax amount and the enrolment fee.
        fireEvent(new CustomValueChangeEvent(this, "per_unit_amount_inc"));
        fireEvent(new CustomValueChangeEvent(this, FeeIncomeClassCostEditController.ENROLMENT_FEE_PROPERTY));
    }

}
