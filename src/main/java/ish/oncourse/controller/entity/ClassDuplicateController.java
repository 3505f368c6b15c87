/*
 * Drives the dialog that duplicates the highlighted classes. At construction it counts the parent
 * list's highlighted classes and finds their earliest start date. init then sets the copy options
 * and builds the view, which is told when no class has a start date. The new-start-date and
 * advance-days fields are kept in step relative to that earliest date, and negative offsets raise
 * validation warnings. Pressing the save button closes the dialog and passes every option to the
 * parent ClassListController's duplicateHighlightedClasses.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ClassDuplicateDialog;
import ish.util.DateFormatter;
import ish.util.DateTimeUtil;
import ish.util.IntegerNumberFormatter;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A controller class for the "duplicate selected class(es)" dialog.
 *
 */
public class ClassDuplicateController extends ViewController {

	private static Logger logger = LogManager.getLogger();
	
	public static final String NEW_START_DATE = "new_start_date";
	public static final String ADVANCE_DAYS = "advance_days";
	public static final String MESSAGE = "message";
	public static final String COPY_TUTORS = "copy_tutors";
	public static final String COPY_TRAINING_PLANS = "copy_training_plans";
	public static final String COPY_COSTS = "copy_costs";
	public static final String COPY_SITES_AND_ROOMS = "copy_sites_and_rooms";
	public static final String APPLY_DISCOUNTS = "apply_discounts";
	public static final String COPY_PAYABLE_TIME_FOR_SESSIONS = "copy_payable_time_for_sessions";
	public static final String REMOVE_NOTES = "remove_notes";
    
	/**
	 * The earliest non-null start date among the highlighted classes, or null when none has one;
	 * both date and day conversions are measured from it.
	 */
	private Date earliestDate;
	private int classesCount;
    
    /**
     * Create and initialise an instance of the controller.
     * 
     * @param parent the controller that creates this controller.
     */
    public ClassDuplicateController(ViewController parent) {
        
        super(parent, true, parent.getContext());

        initialiseWithData();
        init();
    }

    private void initialiseWithData() {
        List<CourseClass> classes = ((ListController)getParentController()).highlightedRecords();
        classesCount = classes.size();
        earliestDate = classesEarliestStartDate(classes);
    }
    
    /**
     * Builds the minimum directly in the earliestDate field and returns it, skipping classes
     * without a start. Example: starts on the 10th and the 3rd leave the 3rd.
     */
    private Date classesEarliestStartDate(List<CourseClass> classes) {
		for(CourseClass cc : classes) {
			if(cc.getStartDateTime()!=null)
				if(earliestDate == null || earliestDate.after(cc.getStartDateTime()))
					earliestDate = cc.getStartDateTime();
		}
		return earliestDate;
    }
    
    protected void init()
    {
    	// set default values.
        setValueForKey(APPLY_DISCOUNTS, true);
        setValueForKey(COPY_TUTORS, true);
        setValueForKey(COPY_TRAINING_PLANS, true);
        setValueForKey(COPY_COSTS, true);
        setValueForKey(COPY_SITES_AND_ROOMS, true);
        setValueForKey(COPY_PAYABLE_TIME_FOR_SESSIONS, true);
        setValueForKey(REMOVE_NOTES, false);
        setValueForKey(ADVANCE_DAYS, 0);
        // The new start defaults to the earliest date with an advance of zero days, so the two
        // fields begin consistent.
        setValueForKey(NEW_START_DATE, earliestDate);
        setValueForKey(MESSAGE, getValueForKey(MESSAGE));
        // The second argument is true when no highlighted class has a start date.
        setViewPanel(new ClassDuplicateDialog(this, earliestDate == null), "CONTROL_PANEL_EDIT");        
        
        super.init();
        
        // disable no longer relevant button
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
        fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Duplicate"));	
    }
    
    
    public void setFrameTitle(ViewController controller)   {
    }
    
	public String getPreferenceIdentifier() {
		return "duplicateClass";
	}

	public Object getValueForKey(String key) {
        if (MESSAGE.equals(key)) {
        	if(classesCount == 1)
        		return "You are about to duplicate one class.";
        	else
        		return "You are about to duplicate " + classesCount + " classes.";
        }
        
        return super.getValueForKey(key);
	}
	public void valueChanged(CustomComponentInterface source, Object value) {
    	// Each field's change rewrites the other before the base class handles the source value;
    	// clearing the date leaves the day count unchanged.
    	if (NEW_START_DATE.equals(source.getPropertyKey())) {
    		Date dateSelected = (Date)value;
    		if (dateSelected != null) {
    			int difference = DateTimeUtil.getDaysLeapYearDaylightSafe(earliestDate, dateSelected);
    			setValueForKey(ADVANCE_DAYS, difference);
    			fireEvent(new CustomValueChangeEvent(this, ADVANCE_DAYS));
    		}
    	} else if (ADVANCE_DAYS.equals(source.getPropertyKey())) {
    		int days = (Integer)value;
    		GregorianCalendar gc = new GregorianCalendar();
    		gc.setTime(earliestDate);
    		// Example: an earliest date of the 1st with an advance of 7 days gives the 8th.
    		gc.add(Calendar.DAY_OF_MONTH, days);
    		setValueForKey(NEW_START_DATE, gc.getTime());
    		fireEvent(new CustomValueChangeEvent(this, NEW_START_DATE));
    	}
    	super.valueChanged(source, value);
    }
    
	protected ish.validation.ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();
		// A negative offset adds the same warning to both fields, so both components show it.
		if (getValueForKey(ADVANCE_DAYS) != null) {
			int days = (Integer)getValueForKey(ADVANCE_DAYS);
			if (days < 0) {
				vr.addFailure(ValidationWarning.validationWarning(this, NEW_START_DATE, "The duplicated classes are going to start in the past."));		
				vr.addFailure(ValidationWarning.validationWarning(this, ADVANCE_DAYS, "The duplicated classes are going to start in the past."));
			}
		}
		return vr;
	}
	
	public DefaultFormatter getFormatterForKey(String key) {
		switch(key) {
		case NEW_START_DATE:
			return new DateFormatter();
		case ADVANCE_DAYS:
			return new IntegerNumberFormatter();
		}
		return super.getFormatterForKey(key);
	}
	
    public void actionPerformed(ActionEvent e) {
		
		if (e.getSource() instanceof CustomComponent) {
			
			CustomComponent c = (CustomComponent) e.getSource();
			
			if (c.getPropertyKey().equals("CONTROL_PANEL_SAVE_PROPERTY") && getParentController() instanceof ClassListController) {
				dispose();

				// With no start date anywhere, the advance is 0 and the field is not read.
				int advanceDays = earliestDate == null ? 0 : (Integer) getValueForKey(ADVANCE_DAYS);
				boolean copyTutors = (Boolean) getValueForKey(COPY_TUTORS);
				boolean copyTrainingPlans = (Boolean) getValueForKey(COPY_TRAINING_PLANS);
				boolean applyDiscounts = (Boolean) getValueForKey(APPLY_DISCOUNTS);
				boolean copyCosts = (Boolean) getValueForKey(COPY_COSTS);
				boolean copySitesAndRooms = (Boolean) getValueForKey(COPY_SITES_AND_ROOMS);
				boolean copyPayableTime = (Boolean) getValueForKey(COPY_PAYABLE_TIME_FOR_SESSIONS);
				boolean removeNotes = (Boolean) getValueForKey(REMOVE_NOTES);
				
				((ClassListController) getParentController()).duplicateHighlightedClasses(
						advanceDays, copyTutors, copyTrainingPlans, applyDiscounts, copyCosts, copySitesAndRooms, copyPayableTime, removeNotes);
				
				return;
			}
		}
		
		super.actionPerformed(e);
	}
}
