/*
 * Backs the discount edit screen: it moves values between a Discount record and its view, and
 * keeps extra screen-only properties (promo-code flag, student restriction ticks, age operator and
 * value, a single discount value) in step with the record. Changes from the view arrive through
 * valueChanged and propertyChange, update the record or its related concession, membership and
 * class lists, and then fire value and access-rights events so the view redraws, unlocks or hides
 * fields. updateStudentChoices rebuilds the restriction ticks from the record whenever a record is
 * loaded, and updateEligibleStudentCount queries matching students on a background worker.
 * performLocalValidation adds the checks these screen-only properties need on top of the inherited
 * ones.
 */
package ish.oncourse.controller.entity;

import foxtrot.AsyncTask;
import foxtrot.AsyncWorker;
import foxtrot.Job;
import foxtrot.Worker;

import ish.common.types.DiscountType;
import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountConcessionType;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ConcessionTypeDialog;
import ish.oncourse.view.entity.DiscountEditView;
import ish.util.IntegerNumberFormatter;
import ish.util.MoneyFormatter;
import ish.util.PercentFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.SubrecordList;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * Access rights levels passed to AccessRightsChangeEvent: 4 shows the field for editing,
 * 1 locks and hides it.
 */
public class DiscountEditController extends EditController<Discount> {

	/**
	 * Shared by the background count task and the subrecord delete handlers.
	 */
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Screen-only key holding the discount amount: a BigDecimal fraction when the type is PERCENT,
	 * otherwise a Money amount, and copied into the matching record field in valueChanged.
	 */
	public static final String DISCOUNT_VALUE = "discount_value";
	
    public static final String ACTION_ADD_CLASS = "add_class";
    /**
     * Kept as a fraction of one and shown through the percent formatter at
     * PREDICTED_PERCENTAGE_SCALE.
     */
    public static final double DEFAULT_PREDICTED_STUDENT_PERCENTAGE = 0.1;

    // properties to use in the GUI
    // TODO: Should some of these be put into the normal record?
    public static final String STUDENTS_ENROLLED_PROP = "student_enrolled_prop";
    /**
     * These keys are screen-only ticks; each one decides whether its matching record field is
     * unlocked (4) or hidden (1).
     */
    public static final String STUDENTS_AGE_PROP = "student_age_prop";
    public static final String STUDENTS_CONCESSION_PROP = "student_concession_prop";
    public static final String STUDENTS_POSTCODE_PROP = "student_postcode_prop";
    public static final String STUDENTS_MEMBERSHIP_PROP = "student_membership_prop";
    /**
     * The age restriction is stored in the record as one string "op value", such as "< 18"; these
     * two keys hold the halves while editing.
     */
    public static final String STUDENTS_AGE_OP_PROP = "student_age_op_prop";
    public static final String STUDENTS_AGE_VAL_PROP = "student_age_val_prop";
    /**
     * LinkedHashMap keeps "under" before "over" in the choice list; the values are the operator
     * symbols written into the student age string.
     */
    public static final LinkedHashMap<String,String> AGE_OP_CHOICES = new LinkedHashMap<>();
    static {
    	AGE_OP_CHOICES.put("under", "<");
    	AGE_OP_CHOICES.put("over", ">");
    }

    /**
     * Property names of actions sent to propertyChange by the view.
     */
    public static final String ADD_CONCESSION_TYPE = "add_concession_type";

    public static final String REMOVE_CONCESSION_TYPE = "remove_concession_type";
    public static final String REMOVE_MEMBERSHIP = "remove_membership";

    /**
     * Popup key whose value is ALL_STUDENTS or SELECTED_STUDENTS; choosing ALL_STUDENTS clears
     * every student restriction on the record.
     */
    public static final String STUDENT_DISCOUNT_LIMIT = "student_discount_limit";
    public static final String ALL_STUDENTS = "all_students";
    public static final String SELECTED_STUDENTS= "selected_students";
    
	/**
	 * Holds the message text from the background count, or null when no restriction applies.
	 */
	public static final String ELIGIBLE_STUDENT_COUNT = "eligible_student_count";
	/**
	 * True when the discount needs a promo code; read by performLocalValidation to require a
	 * unique code.
	 */
	public static final String IS_PROMOCODE = "is_promocode";

	/**
	 * Decimal places passed to PercentFormatter for the discount value and the predicted
	 * percentage.
	 */
	public static final int DISCOUNT_PERCENT_SCALE = 3;
	public static final int PREDICTED_PERCENTAGE_SCALE = 2;

    public DiscountEditController(ViewController parent, CayenneContext context, Discount record, Boolean isModal)
            throws IllegalStateException, NullPointerException
    {
        super(parent, context, record, isModal);
    }


    /*
     * Initialize controller.
     */
    @Override
    public void init()
    {
        // keyCode is set and the count cleared before super.init so the inherited setup sees them.
        keyCode = KeyCode.DISCOUNT;
        setValueForKey(ELIGIBLE_STUDENT_COUNT, null);

        // TODO: move this to getEditViewForKey
        setViewPanel(new DiscountEditView(this), "CONTROL_PANEL_EDIT");
        // The view panel must exist before super.init, because the events fired below go to
        // components built by that panel.
        super.init();

        
        // The promo flag is derived from whether the record already has a code; the code field is
        // hidden when there is none.
        if (((Discount)getRecord()).getCode() == null) {
			setValueForKey(IS_PROMOCODE, false);
			fireEvent(new AccessRightsChangeEvent(this, Discount.CODE.getName(), 1));
		} else {
			setValueForKey(IS_PROMOCODE, true);
			fireEvent(new AccessRightsChangeEvent(this, Discount.CODE.getName(), 4));
		}
        fireEvent(new CustomValueChangeEvent(this, IS_PROMOCODE));
        
        // do this so we initialize ourselves in the proper state.
        updateViewByDiscountLimit(getValueForKey(STUDENT_DISCOUNT_LIMIT));
        enableDiscountMaxMin();
    }

    // TODO: should this be done generically in EditController, maybe with some kind of
    // special vocabulary that says here is the function to capture properties that are not
    // saved.
    public void setRecord(PersistentObjectI record)
    {
        // After the inherited load, the screen-only ticks and the count must be rebuilt from the
        // new record, or they would keep the previous record's state.
        super.setRecord(record);
        updateStudentChoices();
        updateEligibleStudentCount(false);
        
        if (((Discount)getRecord()).getCode() == null) {
			setValueForKey(IS_PROMOCODE, false);
			fireEvent(new AccessRightsChangeEvent(this, Discount.CODE.getName(), 1));
		} else {
			setValueForKey(IS_PROMOCODE, true);
			fireEvent(new AccessRightsChangeEvent(this, Discount.CODE.getName(), 4));
		}
        fireEvent(new CustomValueChangeEvent(this, IS_PROMOCODE));
    }

    /**
     * Derives every student restriction tick and the popup value from the record, then fires
     * events so each field shows and locks to match.
     */
    private void updateStudentChoices()
    {
        // Each student restriction field has a matching _prop property that holds whether the
        // restriction is ticked (and therefore whether the field is visible in the GUI).
        // Set those properties from the record and fire change events for the fields.

        Discount thisDiscount = (Discount)getRecord();

        setValueForKey(STUDENTS_ENROLLED_PROP,thisDiscount.getStudentEnrolledWithinDays() != null);
        fireEvent(new AccessRightsChangeEvent(this, Discount.STUDENT_ENROLLED_WITHIN_DAYS.getName(), thisDiscount.getStudentEnrolledWithinDays() != null?4:1));
        fireEvent(new CustomValueChangeEvent(this, STUDENTS_ENROLLED_PROP));
        
        // A bare "<" or ">" is the marker left when the age tick is cleared, so the age counts as
        // set only when a number follows the operator.
        setValueForKey(STUDENTS_AGE_PROP,thisDiscount.getStudentAge() != null && thisDiscount.getStudentAge().length() > 0 && !getRecord().getStudentAge().trim().equals("<") && !getRecord().getStudentAge().trim().equals(">") );
        fireEvent(new CustomValueChangeEvent(this, STUDENTS_AGE_PROP));
        // Splits at the first space: "< 18" gives op "<" and value "18"; a string with no space,
        // or starting with one, leaves both halves null.
        if (getRecord().getStudentAge() != null && getRecord().getStudentAge().indexOf(" ") > 0) {
			String op = getRecord().getStudentAge().substring(0, getRecord().getStudentAge().indexOf(" "));
			String val = getRecord().getStudentAge().substring(getRecord().getStudentAge().indexOf(" ") + 1);
			setValueForKey(STUDENTS_AGE_OP_PROP, op);
			setValueForKey(STUDENTS_AGE_VAL_PROP, val);
		} else {
			setValueForKey(STUDENTS_AGE_OP_PROP, null);
			setValueForKey(STUDENTS_AGE_VAL_PROP, null);
		 }
        fireEvent(new AccessRightsChangeEvent(this, STUDENTS_AGE_OP_PROP, getValueForKey(STUDENTS_AGE_PROP) != null && ((Boolean)getValueForKey(STUDENTS_AGE_PROP)) ? 4 : 1));
        fireEvent(new CustomValueChangeEvent(this, STUDENTS_AGE_OP_PROP));
        fireEvent(new CustomValueChangeEvent(this, STUDENTS_AGE_VAL_PROP));

		List<DiscountConcessionType> concessionTypes = thisDiscount.getDiscountConcessionTypes();
		setValueForKey(STUDENTS_CONCESSION_PROP, concessionTypes != null);
		fireEvent(new CustomValueChangeEvent(this, STUDENTS_CONCESSION_PROP));
        fireEvent(new CustomValueChangeEvent(this, Discount.DISCOUNT_CONCESSION_TYPES.getName()));
        // getValueForKey answers this key from the size of the concession list, so the lock
        // follows whether any concession types exist.
        fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_CONCESSION_TYPES.getName(), (Boolean)getValueForKey(STUDENTS_CONCESSION_PROP) ? 4 : 1));

		setValueForKey(STUDENTS_MEMBERSHIP_PROP, thisDiscount.getDiscountMemberships() != null);
		fireEvent(new CustomValueChangeEvent(this, STUDENTS_MEMBERSHIP_PROP));
        fireEvent(new CustomValueChangeEvent(this, Discount.DISCOUNT_MEMBERSHIPS.getName()));
        fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_MEMBERSHIPS.getName(), (Boolean)getValueForKey(STUDENTS_MEMBERSHIP_PROP) ? 4 : 1));

        setValueForKey(STUDENTS_POSTCODE_PROP,thisDiscount.getStudentPostcode() != null && thisDiscount.getStudentPostcode().length() > 0);
        fireEvent(new AccessRightsChangeEvent(this, Discount.STUDENT_POSTCODE.getName(), (Boolean)getValueForKey(STUDENTS_POSTCODE_PROP) ? 4 : 1));
        fireEvent(new CustomValueChangeEvent(this, STUDENTS_POSTCODE_PROP));

        // now set the popup button.
        if (thisDiscount.getStudentAge() != null && thisDiscount.getStudentAge().length() > 2) {
			setValueForKey(STUDENT_DISCOUNT_LIMIT, SELECTED_STUDENTS);
		} else if (thisDiscount.getStudentEnrolledWithinDays() != null) {
			setValueForKey(STUDENT_DISCOUNT_LIMIT, SELECTED_STUDENTS);
		} else if (thisDiscount.getStudentPostcode() != null && thisDiscount.getStudentPostcode().length() > 0) {
			setValueForKey(STUDENT_DISCOUNT_LIMIT, SELECTED_STUDENTS);
		} else if (thisDiscount.getDiscountMemberships().size() > 0) {
			setValueForKey(STUDENT_DISCOUNT_LIMIT, SELECTED_STUDENTS);
		} else if (thisDiscount.getDiscountConcessionTypes().size() > 0) {
			setValueForKey(STUDENT_DISCOUNT_LIMIT, SELECTED_STUDENTS);
		} else {
			setValueForKey(STUDENT_DISCOUNT_LIMIT, ALL_STUDENTS);
		}
        fireEvent(new CustomValueChangeEvent(this, STUDENT_DISCOUNT_LIMIT));

    }

    /**
	 * Enable/Disable the student panel based on the value.
	 */
	private void enableStudentChoices(Object value)
	{
		// Choosing all students clears the record restrictions so no hidden restriction survives
		// once the panel is locked.
		if (value.equals(ALL_STUDENTS)) {
			// if we're disabling the panel, then ensure
			// that the values are set to null in the record.
			getRecord().setStudentEnrolledWithinDays(null);
			getRecord().setStudentAge(null);
			getRecord().setStudentPostcode(null);
			// hideOnWeb goes back to false here as well, since its field is locked while all
			// students are chosen.
			getRecord().setHideOnWeb(false);
			
			// Now, set the electives to unchecked.
			setValueForKey(STUDENTS_ENROLLED_PROP, false);
			setValueForKey(STUDENTS_AGE_PROP, false);
			setValueForKey(STUDENTS_POSTCODE_PROP, false);

			// These delete the join records from the context as well as unlinking them from the
			// discount.
			removeAllConcessionTypes();
			removeAllMemberships();
		}
		updateViewByDiscountLimit(value);
	}
    
	/**
	 * Only redraws and locks or unlocks fields; it never changes the record, so it can run on init
	 * with whatever popup value is present.
	 */
	private void updateViewByDiscountLimit(Object value) {
		if (value.equals(ALL_STUDENTS)) {
			// Refresh the student options.
			fireEvent(new CustomValueChangeEvent(this, Discount.STUDENT_AGE.getName()));
			fireEvent(new CustomValueChangeEvent(this, Discount.STUDENT_ENROLLED_WITHIN_DAYS.getName()));
			fireEvent(new CustomValueChangeEvent(this, Discount.STUDENT_POSTCODE.getName()));
			fireEvent(new CustomValueChangeEvent(this, Discount.HIDE_ON_WEB.getName()));

			fireEvent(new CustomValueChangeEvent(this, STUDENTS_AGE_PROP));
			fireEvent(new CustomValueChangeEvent(this, STUDENTS_ENROLLED_PROP));
			fireEvent(new CustomValueChangeEvent(this, STUDENTS_POSTCODE_PROP));

			// Also need the events to let go of the middle lists.
			fireEvent(new CustomValueChangeEvent(this, Discount.DISCOUNT_CONCESSION_TYPES.getName()));
			fireEvent(new CustomValueChangeEvent(this, STUDENTS_CONCESSION_PROP));

			// Lock and hide the check boxes for the top panel.
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_AGE_PROP, 1));
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_POSTCODE_PROP, 1));
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_ENROLLED_PROP, 1));
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_CONCESSION_PROP, 1));
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_MEMBERSHIP_PROP, 1));

			// and every one of the student fields as well.
			fireEvent(new AccessRightsChangeEvent(this, Discount.STUDENT_AGE.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Discount.STUDENT_ENROLLED_WITHIN_DAYS.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Discount.STUDENT_POSTCODE.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_CONCESSION_TYPES.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_MEMBERSHIPS.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Discount.HIDE_ON_WEB.getName(), 1));

		} else {
			// need to enable each of the student options.
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_AGE_PROP, 4));
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_POSTCODE_PROP, 4));
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_ENROLLED_PROP, 4));
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_CONCESSION_PROP, 4));
			fireEvent(new AccessRightsChangeEvent(this, STUDENTS_MEMBERSHIP_PROP, 4));
			fireEvent(new AccessRightsChangeEvent(this, Discount.HIDE_ON_WEB.getName(), 4));
		}
	}


	private void removeAllConcessionTypes()
	{
		// This will delete all concession types
		List<DiscountConcessionType> list = new ArrayList<>(((Discount) getRecord()).getDiscountConcessionTypes());
		for (DiscountConcessionType dct : list) {
			getRecord().removeFromDiscountConcessionTypes(dct);

			// Unlinking alone would leave an orphan join row, so each one is also marked for
			// deletion in the context.
			getContext().deleteObjects(dct);
		}
	}

	private void removeAllMemberships()
	{
		// This will delete all memberships
		List<DiscountMembership> memberships = new ArrayList<>(((Discount) getRecord()).getDiscountMemberships());
		for (DiscountMembership mem : memberships) {
			getRecord().removeFromDiscountMemberships(mem);

			getContext().deleteObjects(mem);
		}
	}


    // convenience function to make life easy
    public void recordChanged()
    {
        // A new record starts at zero and the default predicted percentage; an existing one shows
        // the percent or the dollar field, chosen by its discount type.
        if (getRecord().isNewRecord()) {
            // if it's a new record, initialize the value to zero and the predicted percentage to the default.
            setValueForKey(DISCOUNT_VALUE, new BigDecimal("0"));
            setValueForKey(Discount.PREDICTED_STUDENTS_PERCENTAGE.getName(), DEFAULT_PREDICTED_STUDENT_PERCENTAGE);
        } else {
            if (DiscountType.PERCENT.equals(getRecord().getDiscountType())) {
				setValueForKey(DISCOUNT_VALUE, getRecord().getDiscountPercent());
			} else {
				setValueForKey(DISCOUNT_VALUE, getRecord().getDiscountDollar());
			}
        }
        
        enableDiscountMaxMin();
        updateStudentChoices();
        // The discount type may differ from the previous record, so the text field is told to
        // fetch a new formatter.
        fireEvent(new CustomPropertyChangeEvent(this, DISCOUNT_VALUE, "formatter_changed", "whatever-notImportant"));

        updateEligibleStudentCount(false);

    }

    /**
     * Applies two special cases around the inherited setter: it stretches valid-to dates to the
     * end of their day, and rebuilds the record's age string when either age half changes.
     */
    public void setValueForKey(String aKey, Object aValue)
    {
    	// set it to be the end of valid date.
    	Object value = aValue;
    	if (Discount.VALID_TO.getName().equals(aKey) && value != null) {
            // Moves the date to the last second of its day: 14:30 on a given day becomes midnight,
            // then midnight of the next day, then 23:59:59 on the original day.
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime((Date)value);
            gc.set(Calendar.HOUR_OF_DAY, 0);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.SECOND, 0);
            gc.set(Calendar.MILLISECOND, 0);
            gc.add(Calendar.DATE, 1);
            gc.add(Calendar.SECOND, -1);
            value = gc.getTime();
    	}
        super.setValueForKey(aKey, value);

        // Setting either age half writes the joined string back to the record: op "<" and value
        // "18" give "< 18", and trim removes the trailing space when the value is empty.
        if ((STUDENTS_AGE_OP_PROP.equals(aKey) || STUDENTS_AGE_VAL_PROP.equals(aKey))) {
			// we set one of the age fields.
        	if (getValueForKey(STUDENTS_AGE_VAL_PROP) != null && getValueForKey(STUDENTS_AGE_OP_PROP) != null) {
				if (getValueForKey(STUDENTS_AGE_OP_PROP) == null) {
					setValueForKey(STUDENTS_AGE_OP_PROP, "<");
				}
				if (getValueForKey(STUDENTS_AGE_VAL_PROP) == null) {
					setValueForKey(STUDENTS_AGE_VAL_PROP, "");
				}
				// Calls below re-enter setValueForKey, so this rebuild also runs for each half set
				// from valueChanged.
				getRecord().setStudentAge((getValueForKey(STUDENTS_AGE_OP_PROP) + " " + getValueForKey(STUDENTS_AGE_VAL_PROP)).trim());
			} else if (STUDENTS_AGE_VAL_PROP.equals(aKey) && Boolean.TRUE.equals(getValueForKey(STUDENTS_AGE_PROP))) {
				// A cleared age leaves the ticked restriction without an age, which validation reports.
				getRecord().setStudentAge(null);
			}
		}
    }

    /**
     * The operator choices come from AGE_OP_CHOICES; every other key uses the inherited choices.
     */
    @Override
	public Map<String, ?> getChoicesForKey(String key) {
    	// the age operator is not a record field, so supply its choices here.
    	if (STUDENTS_AGE_OP_PROP.equals(key)) {
			return AGE_OP_CHOICES;
		}
		return super.getChoicesForKey(key);
	}


	/**
	 * The discount value needs a percent or money formatter depending on the current type, which
	 * is why a type change fires formatter_changed.
	 */
	public DefaultFormatter getFormatterForKey(String key)
    {
        if (DISCOUNT_VALUE.equals(key)) {
        	if (DiscountType.PERCENT.equals(getRecord().getDiscountType())) {
				return new PercentFormatter(DISCOUNT_PERCENT_SCALE);
			} else {
				return MoneyFormatter.getInstance();
			}
        } else if (STUDENTS_AGE_VAL_PROP.equals(key)) {
			// The age value is edited as a whole number, matching the Integer.parseInt done by the
			// eligible-count query.
			return new IntegerNumberFormatter();
        } else if (Discount.PREDICTED_STUDENTS_PERCENTAGE.getName().equals(key)) {
			return new PercentFormatter(PREDICTED_PERCENTAGE_SCALE);
		} else return super.getFormatterForKey(key);
    }
    
    /**
     * With a ClassEditController parent the name comes from that class editor; any other non-null
     * parent is cast to DiscountListController; no parent gives an empty string.
     */
    public String getEntityName()
    {
        if (this.getParentController() != null) {
			if (this.getParentController() instanceof ClassEditController) {
				return ((ClassEditController) this.getParentController()).getEntityName();
			} else {
				return ((DiscountListController) this.getParentController()).getEntityName();
			}
		}
        return "";
    }

    public String getRecordDescription()
    {
        return (getRecord()).getName();
    }

    /**
     * Handles each view edit after the inherited handler has applied it, then runs the follow-up
     * work for the key that changed.
     */
    public void valueChanged(CustomComponentInterface source, Object value)
    {
        // if we get a value change from the text field (whether or not the property actually changed). we need
    	// to do further work
		BigDecimal oldPercentDiscount = getRecord().getDiscountPercent();
		BigDecimal oldDolarDiscount = getRecord().getDiscountDollar() == null ? null : getRecord().getDiscountDollar().toBigDecimal();
		DiscountType oldDiscountType = getRecord().getDiscountType();
		
    	super.valueChanged(source, value);
        if (STUDENT_DISCOUNT_LIMIT.equals(source.getPropertyKey())) {
            enableStudentChoices(value);
        } else if (Discount.DISCOUNT_TYPE.getName().equals(source.getPropertyKey())) {
        	BigDecimal newValue = null;
        	// Percent fractions and dollar amounts are converted by a factor of 100: 0.15 (15%)
        	// becomes $15, and $15 becomes 0.15.
        	if (DiscountType.PERCENT.equals(oldDiscountType) && !DiscountType.PERCENT.equals(getRecord().getDiscountType())) {
				// Deal with going from percent to dollar
				if (oldPercentDiscount != null)
				{
					newValue = oldPercentDiscount.multiply(new BigDecimal(100));
					getRecord().setDiscountPercent(null);
					getRecord().setDiscountDollar(new Money(newValue));
				}
			} else if (!DiscountType.PERCENT.equals(oldDiscountType) && DiscountType.PERCENT.equals(getRecord().getDiscountType())) {
				// Deal with going from dollar to percent
				if (oldDolarDiscount != null) {
					// Dividing by 100 always gives a terminating decimal, so BigDecimal.divide
					// without a scale does not throw here.
					newValue = oldDolarDiscount.divide(new BigDecimal(100));
					getRecord().setDiscountDollar(null);
					getRecord().setDiscountPercent(newValue);
				}
			}
        	// When no amount was converted the screen value becomes null, which validation then
        	// reports as "The value must be set."
        	setValueForKey(DISCOUNT_VALUE, newValue);
			fireEvent(new CustomValueChangeEvent(this, DISCOUNT_VALUE));
			enableDiscountMaxMin();

			// Tell the text field that its formatter changed
			fireEvent(new CustomPropertyChangeEvent(this, DISCOUNT_VALUE, "formatter_changed", "whatever"));
        } else if (DISCOUNT_VALUE.equals(source.getPropertyKey())) {
			// Next property to change is the discount value. set either the percentage or the dollar amount.
			if (DiscountType.PERCENT.equals(getRecord().getDiscountType())) {
				// The screen value already has the type its formatter produced, so it is cast to
				// BigDecimal or Money to match the record field.
				getRecord().setDiscountPercent((BigDecimal)getValueForKey(DISCOUNT_VALUE));
			} else {
				getRecord().setDiscountDollar((Money)getValueForKey(DISCOUNT_VALUE));
			}
        } else if (STUDENTS_ENROLLED_PROP.equals(source.getPropertyKey())) {
            // Unlocks the days field while ticked; unticking also clears the days so no hidden
            // restriction stays on the record.
            fireEvent(new AccessRightsChangeEvent(this, Discount.STUDENT_ENROLLED_WITHIN_DAYS.getName(), (Boolean)getValueForKey(STUDENTS_ENROLLED_PROP) ? 4 : 1));
            // If we have unticked the box, then also set the enrolled days to null.
            if (!((Boolean)getValueForKey(STUDENTS_ENROLLED_PROP))) {
				getRecord().setStudentEnrolledWithinDays(null);
			}
            // Validation and the count are refreshed because the tick changes both the required
            // fields and the student query.
            processValidation();
            updateEligibleStudentCount(false);
        }
        else if (STUDENTS_AGE_PROP.equals(source.getPropertyKey())) {
            // Both age halves follow the tick; while unticked the record keeps the bare "<" marker
            // that updateStudentChoices and the count query treat as no age restriction.
            fireEvent(new AccessRightsChangeEvent(this, STUDENTS_AGE_OP_PROP, (Boolean)getValueForKey(STUDENTS_AGE_PROP) ? 4 : 1));
            fireEvent(new AccessRightsChangeEvent(this, STUDENTS_AGE_VAL_PROP, (Boolean)getValueForKey(STUDENTS_AGE_PROP) ? 4 : 1));
            if (!((Boolean)getValueForKey(STUDENTS_AGE_PROP))) {
				getRecord().setStudentAge("<");
			} else {
				// Ticking starts at under 18; setting the value half last makes the setValueForKey
				// override rebuild "< 18" in the record.
				getRecord().setStudentAge("< 18");
				setValueForKey(STUDENTS_AGE_OP_PROP, "<");
				setValueForKey(STUDENTS_AGE_VAL_PROP, "18");
			}
        	fireEvent(new CustomValueChangeEvent(this, STUDENTS_AGE_OP_PROP));
        	fireEvent(new CustomValueChangeEvent(this, STUDENTS_AGE_VAL_PROP));
            processValidation();
            updateEligibleStudentCount(false);
        }
        else if (STUDENTS_CONCESSION_PROP.equals(source.getPropertyKey())) {
            
            fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_CONCESSION_TYPES.getName(), (Boolean)getValueForKey(STUDENTS_CONCESSION_PROP) ? 1 : 4));
			// If we have unticked the box, remove all the concession types as well.
            if (!((Boolean)value)) {
                removeAllConcessionTypes();
                fireEvent(new CustomValueChangeEvent(this, STUDENTS_CONCESSION_PROP));
                updateEligibleStudentCount(false);
                refreshCustomComponents();
            }
        }
        else if (STUDENTS_POSTCODE_PROP.equals(source.getPropertyKey())) {
            fireEvent(new AccessRightsChangeEvent(this, Discount.STUDENT_POSTCODE.getName(), (Boolean)getValueForKey(STUDENTS_POSTCODE_PROP) ? 4 : 1));
            if (!((Boolean)getValueForKey(STUDENTS_POSTCODE_PROP))) {
				getRecord().setStudentPostcode(null);
			}
            processValidation();
            updateEligibleStudentCount(false);
        }
        else if (STUDENTS_MEMBERSHIP_PROP.equals(source.getPropertyKey())) {
            fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_MEMBERSHIPS.getName(), (Boolean)getValueForKey(STUDENTS_MEMBERSHIP_PROP) ? 1 : 4));
	         if (!((Boolean)value)) {
	        	 removeAllMemberships();
	             fireEvent(new CustomValueChangeEvent(this, STUDENTS_MEMBERSHIP_PROP));
	             updateEligibleStudentCount(false);
	             refreshCustomComponents();
	         }
        }else if (IS_PROMOCODE.equals(source.getPropertyKey())) {
        	// Turning the promo flag off clears the code and hides its field, so a stale code is
        	// not saved.
        	if (Boolean.FALSE.equals(value)) {
        		getRecord().setCode(null);
        		fireEvent(new CustomEvent(this, Discount.CODE.getName()));
        		fireEvent(new AccessRightsChangeEvent(this, Discount.CODE.getName(), 1));
        	} else {
        		fireEvent(new AccessRightsChangeEvent(this, Discount.CODE.getName(), 4));
        	}
        }else if (Discount.NAME.getName().equals(source.getPropertyKey())) {
        	// Each linked class cost takes the discount name as its description, so renaming the
        	// discount renames those costs too.
        	for (DiscountCourseClass discountCourseClass : ((Discount) getRecord()).getDiscountCourseClasses()) {
				discountCourseClass.getClassCost().setDescription(getRecord().getName());
			}
        }
    }

    /**
	 * If we have a dollar discount, you don't need the max min features, so turn them off.
	 */
	private void enableDiscountMaxMin() {

		// Minimum and maximum are unlocked only for percent discounts; for any other type they are
		// hidden.
		if (DiscountType.PERCENT.equals(getRecord().getDiscountType())) {
			// then enable these.
			fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_MAX.getName(), 4));
			fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_MIN.getName(), 4));
		} else {
			// turn them off, as they don't make sense
			fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_MAX.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Discount.DISCOUNT_MIN.getName(), 1));
		}
	}

	/*
     * Property change listener for controller. This will let me do special updating
     * that doesn't come through the normal route.
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Each action name from the view is matched here in turn; anything unmatched goes to the
        // inherited handler.
        if (ACTION_ADD_CLASS.equals(evt.getPropertyName())) {
			// The delegate adds a picked class only if no class already linked is equal to it
			// ignoring context, so picking the same class twice links it once.
			new AddClassController(this, getContext(), new AddClassController.AddClassDelegate() {
				public void addClass(CourseClass c) {
					if (!isAdded(c)) {
						getRecord().addToCourseClasses(c);
					}
				}

				public boolean isAdded(CourseClass c) {
					for (CourseClass courseClass : ((Discount) getRecord()).getCourseClasses()) {
						if (courseClass.equalsIgnoreContext(c)) {
							return true;
						}
					}
					return false;
				}
			});
		} else if (ADD_CONCESSION_TYPE.equals(evt.getPropertyName())) {
			// The job runs on Foxtrot's worker thread, so the dialog sheet is created and prepared
			// back on the Swing event thread through invokeLater.
			Worker.post(new Job()
			{
			    public Object run()
			    {
			    	// open the concession type dialog for this discount.
					CustomComponent source = (CustomComponent) evt.getSource();
					String fieldKey = source.getPropertyKey();
					ConcessionTypeDialog modalPanel = new ConcessionTypeDialog((DiscountEditController) thisController());

			    	// Post results
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							getFrame().createSheet(modalPanel);
							modalPanel.prepare();
						}
					});

					return null;
			    }
            });
		} else if (REMOVE_CONCESSION_TYPE.equals(evt.getPropertyName())) {
            // Only lists of DiscountConcessionType are handled; the removed item arrives as the
            // event's new value.
            SubrecordList<?> sourceList = (SubrecordList<?>) evt.getSource();
            if (sourceList.getObjectClass() == DiscountConcessionType.class) {
                logger.debug("Deleting a concessionType from discount");
                DiscountConcessionType recordToBeDeleted = (DiscountConcessionType) evt.getNewValue();
                // now delete from list and mark entity for deletion
                getRecord().removeFromDiscountConcessionTypes(recordToBeDeleted);
                getContext().deleteObjects(recordToBeDeleted);

                fireEvent(new CustomValueChangeEvent(this, Discount.DISCOUNT_CONCESSION_TYPES.getName()));
                fireEvent(new CustomValueChangeEvent(this, STUDENTS_CONCESSION_PROP));
            }

        } else if ("LOAD_RECORD_ACTION".equals(evt.getPropertyName())) {
            // Opens an edit controller for the clicked subrecord in the same context.
            PersistentObject object = (PersistentObject) evt.getNewValue();
            controllerManager().addController(
                    ControllerFactory.createEditController(object, this, true, getContext(), false));
        } else if (REMOVE_MEMBERSHIP.equals(evt.getPropertyName())) {
            SubrecordList<?> sourceList = (SubrecordList<?>) evt.getSource();
            if (sourceList.getObjectClass() == DiscountMembership.class) {
                logger.debug("Deleting a membership from discount");
                DiscountMembership recordToBeDeleted = (DiscountMembership) evt.getNewValue();
                // now delete from list and mark entity for deletion
                getRecord().removeFromDiscountMemberships(recordToBeDeleted);
                getContext().deleteObjects(recordToBeDeleted);

                fireEvent(new CustomValueChangeEvent(this, Discount.DISCOUNT_MEMBERSHIPS.getName()));
            }
        } else if ((evt.getSource() instanceof SubrecordList<?>) && "REMOVE_RECORDS_ACTION".equals(evt.getPropertyName())) {
            SubrecordList<?> sourceList = (SubrecordList<?>) evt.getSource();
            if (sourceList.getObjectClass() == CourseClass.class) {
                logger.debug("Deleting a class from discount");
                CourseClass recordToBeDeleted = (CourseClass) evt.getNewValue();
                // now remove the class from the discount
                getRecord().removeFromCourseClasses(recordToBeDeleted);

                fireEvent(new CustomValueChangeEvent(this, "courseClasses"));
            }
	    } else {
	        super.propertyChange(evt);
	    }
    }

	/**
	 * Both navigation methods refresh components and validation after the inherited move, because
	 * the screen-only ticks depend on the new record.
	 */
	public void nextRecord()
    {
        super.nextRecord();
        refreshCustomComponents();
        processValidation();
    }

    public void previousRecord()
    {
        super.previousRecord();
        refreshCustomComponents();
        processValidation();
    }

    /**
     * Adds promo code, discount value and student restriction checks to the inherited validation
     * result.
     */
    public ValidationResult performLocalValidation()
    {
        ValidationResult vr = super.performLocalValidation();
   		//check if is promocode is required
		if (Boolean.TRUE.equals(getValueForKey(IS_PROMOCODE))) {
			//promocode is required
			if (((Discount) getRecord()).getCode() == null || ((Discount) getRecord()).getCode().length() == 0) {
				vr.addFailure(ValidationFailure.validationFailure(getRecord(), Discount.CODE.getName(), "The code must be set."));			
			}else {
				// A separate dedicated context queries saved discounts, so the lookup does not
				// touch the records being edited.
				CayenneContext context = ContextManager.getNewDedicatedContext();
				Expression expr = Discount.CODE.eq(((Discount) getRecord()).getCode());
				List<Discount> list = context.select(SelectQuery.query(Discount.class, expr));
				if(list.size() > 0){
					// A new record clashes with any match; an existing one clashes unless the
					// first match is its own copy in the lookup context, compared by identity.
					if( isNewRecord() || ! (list.get(0) == context.localObject(getRecord())) ){
						vr.addFailure(ValidationFailure.validationFailure(getRecord(), Discount.CODE.getName(), "The code must be unique."));	
					}
				}
			}
		}

        // if the discount value is null or zero, it's an error
        if (getValueForKey(DISCOUNT_VALUE) == null ||
                (getValueForKey(DISCOUNT_VALUE) instanceof Money && ((Money)getValueForKey(DISCOUNT_VALUE)).doubleValue() == 0) ||
                (getValueForKey(DISCOUNT_VALUE) instanceof BigDecimal && ((BigDecimal)getValueForKey(DISCOUNT_VALUE)).doubleValue() == 0)) {
			vr.addFailure(ValidationFailure.validationFailure(this, DISCOUNT_VALUE, "The value must be set."));
		} else if (getValueForKey(DISCOUNT_VALUE) instanceof BigDecimal && ((BigDecimal)getValueForKey(DISCOUNT_VALUE)).doubleValue() < 0 ||
                getValueForKey(DISCOUNT_VALUE) instanceof Money && ((Money)getValueForKey(DISCOUNT_VALUE)).doubleValue() < 0)   {
			vr.addFailure(ValidationFailure.validationFailure(this, DISCOUNT_VALUE, "The value cannot be negative."));
		}
        //now check whether the age field has a value.
		if ((Boolean) getValueForKey(STUDENTS_AGE_PROP)) {
			if (getRecord().getStudentAge() == null || getRecord().getStudentAge().length() == 0) {
				vr.addFailure(ValidationFailure.validationFailure(this, STUDENTS_AGE_VAL_PROP, "The student age must be set."));
			} else {
				String val = getRecord().getStudentAge().substring(getRecord().getStudentAge().indexOf(" ") + 1);
				if ((val == null || val.length() == 0)) {
					vr.addFailure(ValidationFailure.validationFailure(this, STUDENTS_AGE_VAL_PROP, "The student age must be set."));
				}
			}
		}
		// now check other pickers.
		if ((Boolean) getValueForKey(STUDENTS_ENROLLED_PROP) && (getRecord().getStudentEnrolledWithinDays() == null)) {
			vr.addFailure(ValidationFailure.validationFailure(this, Discount.STUDENT_ENROLLED_WITHIN_DAYS.getName(), "The field must be set."));
		}

		if ((Boolean) getValueForKey(STUDENTS_POSTCODE_PROP) && ((getRecord().getStudentPostcode() == null) || getRecord().getStudentPostcode().length() == 0)) {
			vr.addFailure(ValidationFailure.validationFailure(this, Discount.STUDENT_POSTCODE.getName(), "The field must be set."));
		}
        return vr;
    }

	/**
	 * The concession and membership ticks are never stored; they read as true exactly when the
	 * record has at least one item in that list.
	 */
	public Object getValueForKey(String key) {
		if (STUDENTS_CONCESSION_PROP.equals(key)) {
			return ((Discount) getRecord()).getDiscountConcessionTypes().size() > 0;
		} else if (STUDENTS_MEMBERSHIP_PROP.equals(key)) {
			return ((Discount) getRecord()).getDiscountMemberships().size() > 0;
		} else {
			return super.getValueForKey(key);
		}
	}

	/**
	 * Updates the eligible students count at the bottom of the discount screen by firing off a background thread.
	 *
	 * @param reset if true, the count is reset. To be called when the age date etc. criteria are changed.
	 */
	private void updateEligibleStudentCount(boolean reset) {
		if (reset) {
			setValueForKey(ELIGIBLE_STUDENT_COUNT, null);
			fireEvent(new CustomValueChangeEvent(this, ELIGIBLE_STUDENT_COUNT, getValueForKey(ELIGIBLE_STUDENT_COUNT), true));
		} else {
			// The query runs on an AsyncWorker thread; its result is set on the controller and
			// announced from the task, while success and failure do nothing.
			AsyncWorker.post(new AsyncTask() {
				public Object run() {
					try {
						Expression e = null;
						if (getRecord().getStudentEnrolledWithinDays() != null) {
							// enrolment dates are counted back from now.
							GregorianCalendar c = new GregorianCalendar();
							// Enrolled within N days means an enrolment created after now minus N
							// days; with N = 30, enrolments newer than thirty days ago match.
							c.add(Calendar.DATE, 0 - getRecord().getStudentEnrolledWithinDays());
							e = Student.ENROLMENTS.dot(Enrolment.CREATED_ON).gt(c.getTime());
						}
						// The same bare-operator test as updateStudentChoices decides whether an
						// age restriction is active.
						if ((getRecord().getStudentAge() != null) && getRecord().getStudentAge().length() > 0 && !getRecord().getStudentAge().trim().equals("<") && !getRecord().getStudentAge().trim().equals(">")) {
							GregorianCalendar c = new GregorianCalendar();
							// TODO: check if this should be relative to the now date, or alternatively the start date of the class??
							c.add(Calendar.YEAR, 0 - Integer.parseInt(getRecord().getStudentAge().substring(getRecord().getStudentAge().indexOf(" ") + 1).trim()));
							Expression temp;
							if (getRecord().getStudentAge().trim().startsWith("<")) {
								// get students younger than the given age
								temp = Student.CONTACT.dot(Contact.BIRTH_DATE).gt(c.getTime());
							} else {
								// get students older than the given age
								temp = Student.CONTACT.dot(Contact.BIRTH_DATE).lt(c.getTime());
							}
							// Each active restriction is joined with AND, so a student must match
							// all of them.
							if (e == null) {
								e = temp;
							} else {
								e = e.andExp(temp);
							}
						}
						if (((Discount) getRecord()).getDiscountMemberships() != null) {
						}
						// The postcode field counts as set when non-empty; the query matches
						// contact postcodes in the discount's postcode list.
						if ((getRecord().getStudentPostcode() != null) && getRecord().getStudentPostcode().length() > 0) {
							if (e == null) {
								e = Student.CONTACT.dot(Contact.POSTCODE).in(((Discount) getRecord()).getStudentPostcodes());
							} else {
								e = e.andExp(Student.CONTACT.dot(Contact.POSTCODE).in(((Discount) getRecord()).getStudentPostcodes()));
							}
						}
						// With no active restriction no query runs, and the message is cleared
						// instead of counting every student.
						if (e == null) {
							setValueForKey(ELIGIBLE_STUDENT_COUNT, null);
						} else {
							// now set the message here.
							SelectQuery<Student> q = SelectQuery.query(Student.class, e);
							// With a page size set, Cayenne returns a paginated list whose size is
							// the full number of matches while only one page of rows is fetched.
							q.setPageSize(1);
							List<Student> l = getContext().select(q);
							setValueForKey(ELIGIBLE_STUDENT_COUNT, "There are " + l.size() + " students eligible for the discount.");
						}
						fireEvent(new CustomValueChangeEvent(this, ELIGIBLE_STUDENT_COUNT, getValueForKey(ELIGIBLE_STUDENT_COUNT), true));
					} catch (Exception e) {
						logger.error("data could not be saved", e);
						return null;
					}
					return null;
				}

				public void failure(Throwable error) {
				}

				public void success(Object result) {
				}
			});
		}
	}

	/**
	 * Loads the linked class costs, class courses, membership products and concession types with
	 * the record, which the name sync and the subrecord lists read.
	 */
	@Override
	public String[] getPrefetches()
	{
		return new String[]{
			Discount.DISCOUNT_COURSE_CLASSES.getName(),
			Discount.DISCOUNT_COURSE_CLASSES.dot(DiscountCourseClass.CLASS_COST).getName(),
			Discount.DISCOUNT_COURSE_CLASSES.dot(DiscountCourseClass.COURSE_CLASS).dot(CourseClass.COURSE).getName(),
			Discount.DISCOUNT_MEMBERSHIPS.dot(DiscountMembership.MEMBERSHIP_PRODUCT).getName(),
			Discount.DISCOUNT_CONCESSION_TYPES.getName()
		};
	}
}
