package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.SessionRepetitionType;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.view.entity.UnavailableRuleEditView;
import ish.util.IntegerNumberFormatter;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.Map;

import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements a model controller that can create and edit a
 * unavailable rule objects
 */
public class UnavailableRuleEditController extends
		EditController<UnavailableRule> {

	public static final String REPEAT_EVERY_LABEL = "REPEAT_EVERY_LABEL";
	public static final String TIMES_LABEL = "TIMES_LABEL";
	public static final String END_OPTION = "END_OPTION";
	public static final String END_LABEL = "END_LABEL";

	private static Logger logger = LogManager.getLogger();

	public UnavailableRuleEditController(ViewController parent,
			CayenneContext context, UnavailableRule record, Boolean isModal)
			throws IllegalStateException, NullPointerException {

		super(parent, context, record, isModal);
	}

	/**
	 * Sets up the view panels for this model controller.
	 */
	@Override
	public void init() {
		super.keyCode = KeyCode.CLASS;

		// set default dataTime, since the default dates are set on the firts
		// event, they
		// need to be initialise to something.
		if (getRecord() != null && getRecord().isNewRecord()) {
			getRecord().setStartDateTime(new Date());
			getRecord().setEndDateTime(new Date());
			getRecord().setSequence(100);
		}

		setViewPanel(new UnavailableRuleEditView(this),
				"CONTROL_PANEL_NONE");

		super.init();
		// Refreshing after super.init makes field access match the record just set up.
		refreshCustomComponents();
	}

	@Override
	public String getEntityName() {
		return "UnavailableRule";
	}

	/**
	 * @see ish.oncourse.controller.EditController#getRecordDescription()
	 */
	@Override
	public String getRecordDescription() {
		return "Unavailable Rule";
	}

	/**
	 * Since a rule may be selected for editing, we need to reset each
	 * time a rule is selected.
	 * 
	 * Also refresh custom panel for graphical code.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		logger.debug("property change event for {}", new Object[] { evt
				.getPropertyName() });

		if ("cal_unavailable_rule_selected".equals(evt.getPropertyName())) {
			logger.debug("selecting rule for edit)");
			// The selected rule replaces the record and may be null, which allowNullRecord
			// permits.
			setRecord((UnavailableRule) evt.getNewValue());
			refreshCustomComponents();
		}

		// Bubble these events up the chain.
		super.propertyChange(evt);
	}

	/**
	 * Figure out what formatter to use for the field.
	 */
	@Override
	public DefaultFormatter getFormatterForKey(String aKey) {

		// if it is an integer field
		if (("recurrenceInterval".equals(aKey)) || ("repetitionCount".equals(aKey))) {
			return new IntegerNumberFormatter();
		} else {
			return super.getFormatterForKey(aKey);
		}

	}

	/**
	 * Returns the choices for the key.
	 * 
	 * @see EditController#getChoicesForKey(String)
	 * 
	 * @param key
	 * @return the map of values for the key
	 */
	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		logger.debug("getting options for {}", new Object[] {key});
		if (END_OPTION.equals(key)) {
			return UnavailableRule.StandardRepetitionEndings;
		} else {
			return super.getChoicesForKey(key);
		}
	}

	/**
	 * Returns a key value for a particular key
	 * 
	 * @see EditController#getValueForKey(String)
	 * @param key
	 * @return the value for the key, derived from the record for the end option
	 */
	@Override
	public Object getValueForKey(String key) {
		// The end option is derived only when none has been stored yet. A set until date wins over
		// a count, and a count of zero or less reads as "Never".
		if (END_OPTION.equals(key)
				&& super.getValueForKey(END_OPTION) == null
				&& getRecord() != null) {

			if (getRecord().getUntilDateTime() != null) {
				return "On date";
			} else if (getRecord().getRepetitionCount() != null
					&& getRecord().getRepetitionCount().intValue() > 0) {
				return "After";
			} else {
				return "Never";
			}

		} else {
			return super.getValueForKey(key);
		}
	}

	/**
	 * Set value for key overides default implementation. The all day flag and
	 * the end option are applied to the record directly; other values are also
	 * passed to the parent controller.
	 * 
	 * @see EditController#setValueForKey(String, Object)
	 */
	@Override
	public void setValueForKey(String key, Object val) {

		if ("allDay".equals(key)) {

			//only update the allDay property for unavailable rule edit views.
			if (getEditView() instanceof UnavailableRuleEditView) {
				getRecord().setAllDay((Boolean) val);
				// Turning all day on or off copies the start into the end, so the end always
				// equals the start afterwards.
				setValueForKey("endDateTime", getValueForKey("startDateTime"));
			}

			refreshCustomComponents();
			return;
		} else if (END_OPTION.equals(key)) {
			// Only one ending may be active, so each choice clears the other field. The kept field
			// gets a default only if empty: now for "On date", 1 for "After". Any other value
			// leaves the record untouched but is still stored.
			if ("Never".equals(val)) {
				getRecord().setRepetitionCount(null);
				getRecord().setUntilDateTime(null);
			} else if ("On date".equals(val)) {
				getRecord().setRepetitionCount(null);
				if (getRecord().getUntilDateTime() == null) {
					getRecord().setUntilDateTime(new Date());
				}
			} else if ("After".equals(val)) {
				getRecord().setUntilDateTime(null);
				if (getRecord().getRepetitionCount() == null) {
					getRecord().setRepetitionCount(1);
				}
			}
			// set the variable, but don;t tell the parent. It's not relevant.
			super.setValueForKey(key, val);

			refreshCustomComponents();

			return;
		} else {
			// The parent receives every other key before this controller stores it, so the parent
			// sees the change first.
			getParentController().setValueForKey(key, val);
			super.setValueForKey(key, val);

			// enable or disable the save button
			if (getRecord().getRuleRelation() == null) {
				fireEvent(new AccessRightsChangeEvent(this,
						"SAVE_UNAVAILABLE_RULE", (performLocalValidation()
								.hasFailures()) ? 1
								: 4));
			}

			// Frequency decides which interval and end controls are enabled, so they must be
			// refreshed when it changes.
			if ("recurrenceFrequency".equals(key)) {
				refreshCustomComponents();
			}

		}
	}

	@Override
	public void refreshCustomComponents() {
		super.refreshCustomComponents();

		// Without a record, the date and all day fields get 1; with one they get 4.
		int readWrite = (getRecord() == null) ? 1
				: 4;

		fireEvent(new AccessRightsChangeEvent(this, "allDay",
				readWrite));

		if (getRecord() != null && getEditView() instanceof UnavailableRuleEditView) {
			((UnavailableRuleEditView) getEditView()).setAllDay(getRecord().getAllDay());
		}

		SessionRepetitionType choice = (SessionRepetitionType) getValueForKey("recurrenceFrequency");
		// Interval and its label are enabled only for the custom frequency. Every end control is
		// disabled for the none frequency.
		int customReadWrite = (SessionRepetitionType.CUSTOM_CHOICE.equals(choice)) ? 4
				: 0;

		int endReadWrite = (SessionRepetitionType.NONE_CHOICE.equals(choice)) ? 0
				: 4;

		fireEvent(new AccessRightsChangeEvent(this, "startDateTime",
				readWrite));

		fireEvent(new AccessRightsChangeEvent(this, "endDateTime",
				readWrite));

		fireEvent(new AccessRightsChangeEvent(this, "recurrenceInterval",
				customReadWrite));

		fireEvent(new AccessRightsChangeEvent(this, REPEAT_EVERY_LABEL,
				customReadWrite));

		// Count and its label follow "After", and the until date follows "On date". Otherwise they
		// get 0 even when end controls are enabled.
		fireEvent(new AccessRightsChangeEvent(this, "repetitionCount",
				("After".equals(getValueForKey("END_OPTION"))) ? endReadWrite
						: 0));

		fireEvent(new AccessRightsChangeEvent(this, "untilDateTime",
				("On date".equals(getValueForKey("END_OPTION"))) ? endReadWrite
						: 0));

		fireEvent(new AccessRightsChangeEvent(this, TIMES_LABEL,
				("After".equals(getValueForKey("END_OPTION"))) ? endReadWrite
						: 0));

		fireEvent(new AccessRightsChangeEvent(this, END_LABEL, endReadWrite));

		fireEvent(new AccessRightsChangeEvent(this, END_OPTION,
				endReadWrite));

		// The calendar is only reloaded when the parent is a timetable controller; any other
		// parent is skipped silently.
		if (getParentController() != null) {
			// Update the calendar.
			if (getParentController() instanceof TimetableViewController) {
				logger.debug("reloading calendar contents");
				((TimetableViewController)getParentController()).updateCalendarContents();
			}

		} else {
			logger.warn("Wot! No parent controller?");
		}

	}

	/**
	 * @see EditController#allowNullRecord()
	 */
	@Override
	public boolean allowNullRecord() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Every action is handed to the parent, none is handled here.
		getParentController().actionPerformed(event);
	}

	@Override
	protected boolean allowsLoadingModifiedRecords() {
		return true;
	}

	@Override
	protected void deleteOldRecord(PersistentObjectI originalObject) {
	}
}
