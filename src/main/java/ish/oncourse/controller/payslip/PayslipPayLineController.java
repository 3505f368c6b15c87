package ish.oncourse.controller.payslip;

import ish.common.types.ClassCostRepetitionType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PayLine;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.payslip.PayslipPayLineEditView;
import ish.oncourse.view.payslip.PayslipPayLineLine;
import ish.util.DateFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.PersistenceState;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The controller for the pay line object.
 * <p>
 * A pay line is a single line on a payslip summarising a number of different types of hours worked or other expenses. 
 * Each pay line corresponds to a class cost item or custom pay item.
 */
public class PayslipPayLineController extends
		PayslipsGroupingController<PayLine> {

	/**
	 * Property key to transfer the disabled property to the view line.
	 */
	public static final String IS_ENABLED_KEY = "isEnabled";

	/**
	 * This class manages the different ways of handling fields based on
	 * class/custom pay line differences.
	 *
	 *
	 */
	private abstract class _FieldHandler {

		/**
		 * This flag gates only sendEvent. Calls that use fireEvent directly are still delivered
		 * while it is set.
		 */
		private volatile boolean disableEvents = false;

		void deleteRecord() {
			getContext().deleteObjects(getRecord());
		}

		/**
		 * Turn off all events from being fired.
		 */
		void disableEvents() {
			disableEvents = true;
		}

		/**
		 * Allow fired events.
		 */
		void enableEvents() {
			disableEvents = false;
		}

		public abstract Date getDate();

		public abstract String getDescription();

		public abstract BigDecimal getQuantity();

		public abstract Money getRate();

		public abstract Payslip getPayslip();

		/**
		 * @return true if this lines has a date
		 */
		boolean hasDate() {
			return getDate() != null;
		}

		boolean hasDescription() {
			return StringUtils.isNotBlank(getDescription());
		}

		/**
		 * @return true if this lines has a quantity
		 */
		boolean hasQuantity() {
			// BigDecimal.equals compares scale as well as value, so a quantity of 0.00 counts as
			// present here. Null and ZERO count as absent.
			return getQuantity() != null && !BigDecimal.ZERO.equals(getQuantity());
		}

		/**
		 * @return true if the line has a rate
		 */
		boolean hasRate() {
			return getRate() != null && !Money.ZERO.equals(getRate());
		}

		boolean hasRecord() {
			return getRecord() != null;
		}

		/**
		 * Perform field appropriate initialisation.
		 */
		public abstract void init();

		public abstract boolean isEnabled();

		/**
		 * Apply location-specific validation rules.
		 * @param validation the validation results up to the point this method is called
		 * @return the validation results including any location-specific rules
		 */
		ValidationResult performLocationValidation(ValidationResult validation) {
			// hook for subclass to do something, but doing nothing by default
			return validation;
		}

		/**
		 * Send the specified event if events are not disabled.
		 *
		 * @param e the event to send.
		 */
		void sendEvent(CustomEvent e) {
			if (!disableEvents) {
				fireEvent(e);
			}
		}

		public abstract void setDate(Date date);

		public abstract void setDescription(String value);

		public abstract void setIsEnabled(boolean value);

		public abstract void setQuantity(BigDecimal quantity);

		public abstract void setRate(Money rate);
	}

	
	/**
	 * Special handling for field values when the record is a class cost pay line.
	 *
	 *
	 */
	private class CostLineFieldHandler extends _FieldHandler {
		private boolean isEnabled;

		@Override
		public Date getDate() {
			return getRecord().getDateFor();
		}

		@Override
		public String getDescription() {
			return getRecord().getDescription();
		}

		@Override
		public BigDecimal getQuantity() {
			return getRecord().getQuantity();
		}

		@Override
		public Money getRate() {
			return getRecord().getValue();
		}

		@Override
		public void init() {
			// This goes through setIsEnabled with its full effect. A line with no record or no
			// date is deleted from the context at once, and a dated one is reverted to its saved
			// state with its non-zero values re-applied.
			setIsEnabled(hasRecord() && hasDate());
		}

		/**
		 * @return true if the line is enabled.
		 */
		public boolean isEnabled() {
			return isEnabled;
		}

		/**
		 * Until a pay line has an associated pay date, it is not ready to be
		 * finalised, so it will stay in limbo when entered in the context, and
		 * be deleted if saved.
		 */
		@Override
		ValidationResult performLocationValidation(ValidationResult validation) {
			ValidationResult result = super.performLocationValidation(validation);

			// Both outcomes are warnings rather than failures. A disabled cost line is deferred,
			// and an enabled one with a zero rate or quantity is flagged for denial.
			if (!isEnabled()) {
				result.addWarning(ValidationWarning.validationWarning(this,
						"total", "Defer payment until next tutor pay."));
			} else if (isEitherZero()) {
				result.addWarning(ValidationWarning.validationWarning(this,
						"total", "Deny payment for this item."));
			}

			return result;
		}

		public void setDate(Date date) {
			getRecord().setDateFor(date);
		}

		public void setDescription(String value) {
			getRecord().setDescription(value);
		}

		/**
		 * Change the enabled state of this line. If retaining the line then revert
		 * to the saved state and re-apply the current non-zero quantity and rate.
		 * If deleting simply apply persistence effects. Rely on the persistence
		 * system (atomic operations) to ensure that everyone is synchronised.
		 * @param value the new enabled state to apply.
		 */
		public void setIsEnabled(boolean value) {
			isEnabled = value;
			disableEvents();

			try {
				if (isEnabled()) {
					// Quantity and rate are read before the record is invalidated, because
					// invalidation discards unsaved edits. Only the captured values survive the
					// revert.
					BigDecimal quantity = getQuantity();
					Money rate = getRate();

					// revert to the saved state, then re-apply only non-zero values
					undoRecordChanges();

					// A zero quantity or rate is not re-applied, so the saved value comes back
					// instead. BigDecimal.equals compares scale, so 0.00 is not equal to ZERO and
					// is re-applied.
					if (!BigDecimal.ZERO.equals(quantity)) {
						setQuantity(quantity);
					}

					if (!Money.ZERO.equals(rate)) {
						setRate(rate);
					}

					// Refresh the fields appropriately now the data has
					// 'changed'.
					refreshAllFields();
				} else {
					deleteRecord();
				}
			} finally {
				// Events are re-enabled in finally, so an exception during delete or invalidation
				// cannot leave the handler muted.
				enableEvents();
			}

			// This runs after the try, so field access and totals reflect the new enabled state
			// with events live again.
			updateFieldsAccess(isEnabled());
			updateTotals();
		}

		public void setQuantity(BigDecimal quantity) {
			getRecord().setQuantity(quantity);
			updateTotals();
		}

		public void setRate(Money rate) {
			getRecord().setValue(rate);
			updateTotals();
		}


		/**
		 * Discard unsaved changes of the record.
		 */
		private void undoRecordChanges() {
			getContext().invalidateObjects(Collections.singletonList(getRecord()));
		}

		@Override
		public Payslip getPayslip() {
			return getRecord().getPayslip();
		}
	}

	/**
	 * Special handling for field values when the record is a custom pay line.
	 *
	 *
	 */
	private class CustomLineFieldHandler extends _FieldHandler {

		boolean isEnabled = true;

		/**
		 * Turn this custom row from disabled to enabled by creating a new
		 * PayLine instance. The new instance inherits the field values from
		 * the disabled record.
		 */
		private void createRecord() {
			// A new PayLine is made only when there is no record or the record has no context.
			// Every field is read from the old record before setRecord replaces it, because the
			// getters read from whatever record is current.
			if (!hasRecord() || getRecord().getContext() == null) {
				Payslip payslip = getPayslip();
				BigDecimal quantity = getQuantity();
				Money rate = getRate();
				String description = getDescription();
				Date date = getDate();


				setRecord(getContext().newObject(PayLine.class));
				getRecord().setPayslip(payslip);
				getRecord().setDateFor(date);
				getRecord().setDescription(description);
				getRecord().setQuantity(quantity);
				getRecord().setValue(rate);
			}
		}

		/**
		 * Opposite of createRecord
		 */
		private void undoRecordChanges() {
			getContext().invalidateObjects(Collections.singletonList(getRecord()));
		}

		@Override
		public Date getDate() {
			return getRecord().getDateFor();
		}

		@Override
		public String getDescription() {
			return getRecord().getDescription();
		}

		@Override
		public BigDecimal getQuantity() {
			return getRecord().getQuantity();
		}

		@Override
		public Money getRate() {
			return getRecord().getPriceEachExTax();
		}

		@Override
		public void init() {
			// The enabled state is applied before the defaults. If the order were swapped, the
			// invalidation in setIsEnabled would drop the default date, quantity and rate.
			setIsEnabled(hasRecord());

			if (!hasDate()) {
				// The default date is today truncated to midnight. For example, 14:35 on any day
				// becomes 00:00 of that day.
				setDate(DateUtils.truncate(new Date(), Calendar.DATE));
			}

			if (!hasQuantity()) {
				setQuantity(BigDecimal.ONE);
			}

			if (!hasRate()) {
				setRate(Money.ZERO);
			}
		}

		public boolean isEnabled() {
			return isEnabled;
		}

		/**
		 * With respect to custom pay lines, a record will only be created when it
		 * is enabled. Therefore if it does exist, it is illegal if certain
		 * attributes have null values.
		 */
		@Override
		ValidationResult performLocationValidation(ValidationResult validation) {
			ValidationResult result = super.performLocationValidation(validation);

			if (!isEnabled()) {
				result.addWarning(ValidationWarning.validationWarning(this,
						"total", "When disabled this item will be marked for deletion."));
			} else {
				// A missing date or a blank description is a failure for an enabled custom line. A
				// zero or missing quantity or rate only produces a warning.
				if( ! hasDate() ) {
					result.addFailure(ValidationFailure.validationFailure(this, PayLine.DATE_FOR.getName(), "A valid date is required"));
				}
				if( ! hasDescription() ) {
					result.addFailure(ValidationFailure.validationFailure(this, PayLine.DESCRIPTION.getName(), "A valid description is required"));
				}
				if (!hasQuantity()) {
					result.addWarning(ValidationWarning.validationWarning(this,
							PayLine.QUANTITY.getName(), "We suggest a value greater than zero."));
				}

				if (!hasRate()) {
					result.addWarning(ValidationWarning.validationWarning(this,
							PayLine.VALUE.getName(), "We suggest a value greater than zero."));
				}
			}

			return result;
		}

		public void setDate(Date date) {
			getRecord().setDateFor(date);
		}

		public void setDescription(String value) {
			getRecord().setDescription(value);
		}

		/**
		 * Change the enabled state of this line. If retaining the line then
		 * discard unsaved changes and recreate the record if needed. If deleting
		 * simply apply persistence effects. Rely on the persistence system
		 * (atomic operations) to ensure that everyone is synchronised.
		 *
		 * @param value the new enabled state to apply.
		 */
		public void setIsEnabled(boolean value) {
			isEnabled = value;
			disableEvents();

			try {
				if (isEnabled()) {
					// The order matters: unsaved changes are dropped first, and only then is a
					// replacement record created if the old one has no context.
					undoRecordChanges();
					createRecord();
					// Refresh the fields appropriately now the data has 'changed'.
					refreshAllFields();
				} else {
					deleteRecord();
				}
			} finally {
				enableEvents();
			}

			updateFieldsAccess(isEnabled());
			updateTotals();
		}

		public void setQuantity(BigDecimal quantity) {
			// A null quantity is stored as zero, so the record never holds null from this setter.
			// Rate follows the same rule below.
			getRecord().setQuantity(quantity == null ? BigDecimal.ZERO : quantity);
			updateTotals();
		}

		public void setRate(Money rate) {
			getRecord().setValue(rate == null ? Money.ZERO : rate);
			updateTotals();
		}

		public Payslip getPayslip() {
			// the persistence of the record is used to determine what context we are
			// in: existing payslip, or new payslip

			if (getRecord().getPersistenceState() == PersistenceState.HOLLOW) {
				PayslipEditController controller = (PayslipEditController) getParentController().getParentController();
				return controller.getRecord();
			} else {
				return getRecord().getPayslip();
			}
		}
	}

	private static final Logger logger = LogManager.getLogger();

	public static final String SUBHEADING_ACTUAL_RATE_DESCRIPTION_KEY = "subheadingActualRateDescription";

	public static final String SUBHEADING_ACTUAL_UNITS_DESCRIPTION_KEY = "subheadingActualUnitsDescription";

	public static final String SUBHEADING_BUDGETED_RATE_DESCRIPTION_KEY = "subheadingBudgetedRateDescription";

	public static final String SUBHEADING_BUDGETED_UNITS_DESCRIPTION_KEY = "subheadingBudgetedUnitsDescription";

	public static final String SUBHEADING_DATE_FOR_DESCRIPTION_KEY = "subheadingDateForDescription";

	public static final String SUBHEADING_ENABLED_DESCRIPTION_KEY = "subheadingEnabledDescription";

	public static final String SUBHEADING_TOTAL_DESCRIPTION_KEY = "subheadingTotalDescription";

	/**
	 * The pair of setters/getters for the field values and associated
	 * operations.
	 */
	private _FieldHandler handler;

	private final boolean includeSubheadings;

	/**
	 * Standard constructor.
	 *
	 * @param parent  - The parent view controller
	 * @param context - The context in which the record will live
	 * @param record  - The pay line represented by this row
	 * @throws IllegalStateException Thrown if there is no parent controller for this view controller
	 * @throws NullPointerException  Thrown if the record is null
	 */
	public PayslipPayLineController(ViewController parent, CayenneContext context, PayLine record) throws IllegalStateException,
			NullPointerException {
		this(parent, context, record, true);
	}

	/**
	 * Constructor which has an additional flag for whether or not to include the
	 * 'Date', 'Actual', 'Budgeted' etc headings.
     */
	public PayslipPayLineController(ViewController parent, CayenneContext context, PayLine record, boolean includeSubheadings) throws IllegalStateException,
			NullPointerException {
		super(parent, context, record, false);
		// This must be assigned before initView, because hideRelevantSubheadings reads it.
		this.includeSubheadings = includeSubheadings;

		initView();

		// These access events fire after initView, so they override whatever access the handler's
		// init set through updateFieldsAccess.
		if (record.getPayslip().getIsFinalised()) {
			fireEvent(new AccessRightsChangeEvent(this, IS_ENABLED_KEY, 0));
			fireEvent(new AccessRightsChangeEvent(this, "quantity", 1));
			fireEvent(new AccessRightsChangeEvent(this, "value", 1));
		}
	}

	/**
	 * Return the actual rate paid for amount worked.
	 *
	 * @return the actual rate paid
	 */
	@Override
	public Money getActualRate() {
		return getRecord().getValue();
	}

	/**
	 * Return the actual units worked within the period.
	 *
	 * @return the actual units worked
	 */
	@Override
	public BigDecimal getActualUnits() {
		return getRecord().getQuantity();
	}

	/**
	 * Return the budgeted rate.
	 *
	 * @return the budgeted rate
	 */
	@Override
	public Money getBudgetRate() {
		return getRecord().getBudgetedValue();
	}

	/**
	 * Return the dates within which the period data was "earned". For instance
	 * this may be the dates that a particular tutor saw students on at a
	 * particular site or at a specific time.
	 *
	 * @return the dates "earned"
	 */
	@Override
	public Collection<Date> getDatesFor() {
		// enclose in a list for convenience
		if (getRecord().getDateFor() != null) {
			// The result always holds zero or one date.
			return Collections.singletonList(getRecord().getDateFor());
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * For underlying record objects, find the shared super class that has no
	 * shareable data items between instances of any other sub/super classes in
	 * common.
	 *
	 * @return the generic class name for all instances of this subclass of
	 * denormalised data objects
	 */
	@Override
	public String getEntityName() {
		// No persistent data is managed by this instance, so not required.
		return null;
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// The DateFormatter is used only for class cost lines. Custom lines fall back to the
		// superclass formatter for the date.
		if (PayLine.DATE_FOR.getName().equals(key) && handler instanceof CostLineFieldHandler) {
			return new DateFormatter(true);
		} else {
			return super.getFormatterForKey(key);
		}
	}

	@Override
	public PayslipPayLineLine getLineView() {
		return (PayslipPayLineLine) super.getLineView();
	}

	/**
	 * Return a localised string that describes the data managed by this instance
	 * and should be invariant between instances. It should define the record of
	 * interest as opposed to a list of records. For example in the payslip
	 * context this could be 'tutorName'.
	 *
	 * @return the record description
	 */
	@Override
	public String getRecordDescription() {
		// not implemented as this record instance is not a denormalised data
		// object
		return null;
	}

	/**
	 * Return the units scheduled to be worked within the period. Used in class
	 * cost view rows.
	 *
	 * @return the rostered units
	 */
	@Override
	public BigDecimal getRosteredUnits() {
		return getRecord().getBudgetedQuantity();
	}

	public String getSubheadingActualRateDescription() {
		if (isFixedCost()) {
			return "Actual amount";
		} else {
			return "Actual rate";
		}
	}

	public String getSubheadingActualUnitsDescription() {
		String result;

		if (isPerEnrolmentCost()) {
			result = "Actual Enrolments";
		} else if (isPerHourCost() || isPerTimetabledHourCost()) {
			result = "Actual hours";
		} else if (isPerSessionCost()) {
			result = "Actual sessions";
		} else if (isFixedCost()) {
			result = "Actual amount";
		} else {
			result = "Actual units";
		}

		return result;
	}

	public String getSubheadingBudgetedRateDescription() {
		if (isFixedCost()) {
			return "Budgeted amount";
		} else {
			return "Budgeted rate";
		}
	}

	public String getSubheadingBudgetedUnitsDescription() {
		String result;

		if (isPerEnrolmentCost()) {
			result = "Budgeted Enrolments";
		} else if (isPerHourCost() || isPerTimetabledHourCost()) {
			result = "Budgeted hours";
		} else if (isPerSessionCost()) {
			result = "Budgeted sessions";
		} else if (isFixedCost()) {
			result = "Budgeted amount";
		} else {
			result = "Budgeted units";
		}

		return result;
	}

	public String getSubheadingDateForDescription() {
		return "Date";
	}

	public String getSubheadingEnabledDescription() {
		return "";
	}

	public String getSubheadingTotalDescription() {
		return "Total";
	}

	/**
	 * @return the value of the total field if line is enabled otherwise zero
	 */
	@Override
	public Money getTotal() {
		// A disabled line contributes zero to totals even when its record still holds values.
		if (handler.isEnabled() && getRecord() != null) {
			return getRecord().getTotal();
		} else {
			return Money.ZERO;
		}
	}

	@Override
	public Object getValueForKey(String key) {
		// A switch on a String throws NullPointerException for a null key, so callers must not
		// pass null.
		switch (key) {
			case SUBHEADING_ACTUAL_RATE_DESCRIPTION_KEY:
				return getSubheadingActualRateDescription();
			case SUBHEADING_ACTUAL_UNITS_DESCRIPTION_KEY:
				return getSubheadingActualUnitsDescription();
			case SUBHEADING_BUDGETED_RATE_DESCRIPTION_KEY:
				return getSubheadingBudgetedRateDescription();
			case SUBHEADING_BUDGETED_UNITS_DESCRIPTION_KEY:
				return getSubheadingBudgetedUnitsDescription();
			case SUBHEADING_DATE_FOR_DESCRIPTION_KEY:
				return getSubheadingDateForDescription();
			case SUBHEADING_ENABLED_DESCRIPTION_KEY:
				return getSubheadingEnabledDescription();
			case SUBHEADING_TOTAL_DESCRIPTION_KEY:
				return getSubheadingTotalDescription();
		}

		// These keys are answered by the handler before the superclass is asked. For custom lines,
		// the rate therefore comes from getPriceEachExTax rather than getValue.
		if (IS_ENABLED_KEY.equals(key)) {
			return handler.isEnabled();
		}

		if (PayLine.DATE_FOR.getName().equals(key)) {
			return handler.getDate();
		} else if (PayLine.QUANTITY.getName().equals(key)) {
			return handler.getQuantity();
		} else if (PayLine.VALUE.getName().equals(key)) {
			return handler.getRate();
		} else if (PayLine.DESCRIPTION.getName().equals(key)) {
			return handler.getDescription();
		}

		return super.getValueForKey(key);
	}

	/**
	 * Hides subheadings by firing access events that the rendered rows listen for:
	 * <ul>
	 * <li>all subheadings are hidden when they are not included
	 * <li>for fixed, per session and per enrolment costs the budgeted units
	 * subheading is hidden, and the actual units subheading too unless the cost
	 * is per enrolment
	 * </ul>
	 */
	private void hideRelevantSubheadings() {
		List<String> allKeys = Arrays.asList(SUBHEADING_ACTUAL_RATE_DESCRIPTION_KEY, SUBHEADING_ACTUAL_UNITS_DESCRIPTION_KEY,
				SUBHEADING_BUDGETED_RATE_DESCRIPTION_KEY, SUBHEADING_BUDGETED_UNITS_DESCRIPTION_KEY, SUBHEADING_DATE_FOR_DESCRIPTION_KEY,
				SUBHEADING_ENABLED_DESCRIPTION_KEY, SUBHEADING_TOTAL_DESCRIPTION_KEY);
		Set<String> keys = new HashSet<>();

		if (!includeSubheadings) {
			keys.addAll(allKeys);
		} else if (isFixedCost() || isPerSessionCost() || isPerEnrolmentCost()) {
			if (!isPerEnrolmentCost()) {
				keys.add(SUBHEADING_ACTUAL_UNITS_DESCRIPTION_KEY);
			}

			keys.add(SUBHEADING_BUDGETED_UNITS_DESCRIPTION_KEY);
		}

		for (String key : keys) {
			fireEvent(new AccessRightsChangeEvent(this, key, 0));
		}
	}

	/**
	 * Initialise this controller instance. Setup the correct handler for
	 * accessing simple field values.
	 */
	protected void init() {
		// The handler kind is fixed here from the presence of a class cost. A record whose class
		// cost changes later keeps its handler.
		handler = isCostLine() ? new CostLineFieldHandler() : new CustomLineFieldHandler();
	}

	/**
	 * Initialise the controller's view counterpart by applying the correct view
	 * builder, then setting up the line view, then initialising that.
	 *
	 * <p>
	 * Also hide the appropriate sub headings.
     */
	private void initView() {
		setViewPanel(new PayslipPayLineEditView(this), "CONTROL_PANEL_NONE");

		// getRootEditController returns null when no ancestor is a PayslipEditController, and this
		// line then throws. Construction therefore needs such an ancestor.
		setLineView(new PayslipPayLineLine(this, getRootEditController().getAllViewLines()));

		super.init();

		// This relies on handler having been assigned by init() before this point, or the call
		// fails with a NullPointerException. The fields are refreshed only after the handler has
		// applied its defaults, so the view shows them.
		handler.init();
		refreshAllFields();
		hideRelevantSubheadings();
		processValidation();
	}

	/**
	 * Return whether or not subheadings (like 'Actual units' etc) should be
	 * shown for this pay line.
	 *
	 * @return true if subheadings should be shown
	 */
	public boolean showSubheadings() {
		return includeSubheadings;
	}

	/**
	 * Returns true if both quantity and rate are zero.
	 *
	 * @return true if both quantity and rate are zero
	 */
	private boolean isBothZero() {
		// This goes through getValueForKey, so it compares the handler's rate and quantity rather
		// than the record's fields directly.
		return Money.ZERO.equals(getValueForKey(PayLine.VALUE.getName())) && BigDecimal.ZERO.equals(getValueForKey(PayLine.QUANTITY.getName()));
	}

	/**
	 * @return true if the record associated with this handler is a class cost record.
	 */
	private boolean isCostLine() {
		return getRecord().getClassCost() != null;
	}

	/**
	 * @return true if either the rate or the quantity is zero
	 */
	private boolean isEitherZero() {
		// A null rate or quantity does not count as zero here.
		return Money.ZERO.equals(handler.getRate()) || BigDecimal.ZERO.equals(handler.getQuantity());
	}

	/**
	 * @return true if the class cost is fixed
	 */
	private boolean isFixedCost() {
		// This method and the other repetition checks return false when there is no record or no
		// class cost, so custom lines match none of them.
		if (getRecord() != null && getRecord().getClassCost() != null
				&& ClassCostRepetitionType.FIXED.equals(getRecord().getClassCost().getRepetitionType())) {
			return true;
		}

		return false;
	}

	/**
	 * @return true if class cost is per enrolment
	 */
	private boolean isPerEnrolmentCost() {
		if (getRecord() != null && getRecord().getClassCost() != null
				&& ClassCostRepetitionType.PER_ENROLMENT.equals(getRecord().getClassCost().getRepetitionType())) {
			return true;
		}

		return false;
	}

	/**
	 * @return true if the class cost is per tutor hour
     */
	private boolean isPerHourCost() {
		if (getRecord() != null && getRecord().getClassCost() != null && ClassCostRepetitionType.PER_UNIT.equals(getRecord().getClassCost().getRepetitionType())) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if the class cost is per session
	 */
	private boolean isPerSessionCost() {
		if (getRecord() != null && getRecord().getClassCost() != null
				&& ClassCostRepetitionType.PER_SESSION.equals(getRecord().getClassCost().getRepetitionType())) {
			return true;
		}

		return false;
	}

	/**
	 * @return true if class cost is per timetabled hour
     */
	private boolean isPerTimetabledHourCost() {
		if (getRecord() != null && getRecord().getClassCost() != null
				&& ClassCostRepetitionType.PER_TIMETABLED_HOUR.equals(getRecord().getClassCost().getRepetitionType())) {
			return true;
		}

		return false;
	}

	/**
	 * Replace possibly null strings with a non null value (appropriate for
	 * writing out an HTML page).
	 *
	 * @param string may be null
	 * @param len    the minimum number of characters to return
	 * @return the string padded with non-breaking spaces up to the given length
	 */
	private String paddedString(String string, int len) {
		StringBuilder buff = new StringBuilder();

		if (string != null) {
			buff.append(string);
		}

		while (buff.length() < len) {
			buff.append("&nbsp;");
		}

		return buff.toString();
	}

	@Override
	public ValidationResult performLocalValidation() {
		return handler.performLocationValidation(super.performLocalValidation());
	}

	void refreshAllFields() {
		List<String> keys = Arrays.asList(PayLine.DATE_FOR.getName(), PayLine.DESCRIPTION.getName(),
				PayLine.QUANTITY.getName(), PayLine.VALUE.getName());
		for (String key : keys) {
			fireEvent(new CustomValueChangeEvent(this, key));
		}
	}

	void refreshQuantity() {
		fireEvent(new CustomValueChangeEvent(this, PayLine.QUANTITY.getName()));
	}

	void refreshRate() {
		fireEvent(new CustomValueChangeEvent(this, PayLine.VALUE.getName()));
	}

	@Override
	public void select() {
		// Do nothing....
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (IS_ENABLED_KEY.equals(key)) {
			// Anything other than Boolean.TRUE disables the line, including null. Disabling
			// deletes the record.
			handler.setIsEnabled(Boolean.TRUE.equals(value));
		} else if (PayLine.DATE_FOR.getName().equals(key)) {
			// Values are cast directly, so a value of the wrong type for its key throws
			// ClassCastException.
			handler.setDate((Date) value);
		} else if (PayLine.DESCRIPTION.getName().equals(key)) {
			handler.setDescription((String) value);
		} else if (PayLine.QUANTITY.getName().equals(key)) {
			handler.setQuantity((BigDecimal) value);
		} else if (PayLine.VALUE.getName().equals(key)) {
			handler.setRate((Money) value);
		} else {
			super.setValueForKey(key, value);
		}
	}

	/**
	 * @param enable true to make the fields editable, false to make them read-only.
	 */
	void updateFieldsAccess(boolean enable) {
		List<String> keys = Arrays.asList(PayLine.DATE_FOR.getName(), PayLine.DESCRIPTION.getName(), PayLine.QUANTITY.getName(),
				PayLine.VALUE.getName());
		Map<String, Integer> keyValues = new HashMap<>();

		for (String key : keys) {
			// Every field first gets the same level. The quantity and budgeted-quantity entries
			// may be overwritten below, and since there is one entry per key, the iteration order
			// of the map does not matter.
			keyValues.put(key, enable ? 4 : 1);
		}

		// Fixed, per-session and per-enrolment costs get a separate level for budgeted quantity.
		// Quantity gets level 1 for per-enrolment costs and level 0 for the other two.
		if (isFixedCost() || isPerSessionCost() || isPerEnrolmentCost()) {
			keyValues.put(PayLine.BUDGETED_QUANTITY.getName(), 0);

			if (!isPerEnrolmentCost()) {
				keyValues.put(PayLine.QUANTITY.getName(), 0);
			} else {
				keyValues.put(PayLine.QUANTITY.getName(), 1);
			}
		}

		for (Map.Entry<String, Integer> entry : keyValues.entrySet()) {
			fireEvent(new AccessRightsChangeEvent(this, entry.getKey(), entry.getValue()));
		}

		// setIsEnabled calls updateTotals again after this method returns, so totals are refreshed
		// twice on each toggle.
		updateIsEnabled();
		updateTotals();
	}

	private void updateIsEnabled() {
		fireEvent(new CustomValueChangeEvent(this, IS_ENABLED_KEY));
	}

	/**
	 * Inform the root controller that a summary field should be updated with a
	 * new value derived from the data managed by this instance hierarchy. This is
	 * used to repaint the 'Total' row for instance.
	 */
	private void updateTotals() {
		getRootController().fireEvent(new CustomValueChangeEvent(this, "total"), true);
		getRootController().fireEvent(new CustomValueChangeEvent(this, "subheadingsDescription"), true);
	}

	/**
	 * Walk up the parent controllers to find the payslip editor root.
	 *
	 * @return the editor root controller, or null if there is none
	 */
	public PayslipEditController getRootEditController() {
		ViewController parentController = getParentController();

		// The walk stops at the nearest PayslipEditController ancestor, or at null when the chain
		// ends without one.
		while (parentController != null && !(parentController instanceof PayslipEditController)) {
			parentController = parentController.getParentController();
		}

		return (PayslipEditController) parentController;
	}

}
