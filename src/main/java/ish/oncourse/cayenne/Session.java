/*
 * Persists a class session and also serves it to the calendar timetable as an activity. Start and
 * end datetimes are stored entity fields, while the other calendar attributes sit in a transient
 * identity map keyed by PropertyKey; setting the base date range through setProperty writes back
 * into the datetimes. Clash checks query the object context for overlapping sessions by tutor or
 * room, merge in uncommitted sessions, and add unavailable rules. The resulting HTML is cached in
 * clashValidationMessage until a setter that can change the answer resets it. Cached views per
 * parent component, listener dispatch and a state bitmask support rendering in the calendar.
 */
package ish.oncourse.cayenne;

import com.google.inject.Inject;
import com.miginfocom.ashape.interaction.InteractionListener;
import com.miginfocom.calendar.activity.AbstractActivity;
import com.miginfocom.calendar.activity.Activity;
import com.miginfocom.calendar.activity.recurrence.Recurrence;
import com.miginfocom.calendar.activity.view.ActivityView;
import com.miginfocom.calendar.activity.view.DefaultActivityView;
import com.miginfocom.util.ListenerSet;
import com.miginfocom.util.MigUtil;
import com.miginfocom.util.PropertyAdjustingSupport;
import com.miginfocom.util.PropertyKey;
import com.miginfocom.util.PropertyValidator;
import com.miginfocom.util.dates.DateRangeI;
import com.miginfocom.util.dates.ImmutableDateRange;
import com.miginfocom.util.dates.MutableDateRange;
import com.miginfocom.util.states.States;
import com.miginfocom.util.states.StatesI;

import ish.common.types.KeyCode;
import ish.messaging.IModule;
import ish.messaging.ISession;
import ish.oncourse.cayenne.glue._Session;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.entity.services.SessionService;
import ish.oncourse.view.cell.TableCellRendererDateTime;
import ish.oncourse.view.cell.TableCellRendererDuration;
import ish.oncourse.view.cell.TableCellRendererIcon;
import ish.persistence.CommonExpressionFactory;
import ish.util.DateFormatter;
import ish.util.DateTimeFormatter;
import ish.util.DurationFormatter;
import ish.util.TimeFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationWarning;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.calendar.ISHActivity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The session is its own StatesI and its own event hub: every property change goes through
 * propertyChange, which notifies the instance listeners and the static listeners and then repaints
 * the cached views.
 */
public class Session extends _Session implements ISession, ISHActivity, StatesI {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Category ID that getCategoryIDs reports first when the linked class is cancelled, ahead of
	 * the primary keys of room, class and tutors.
	 */
	public static final Long DISABLED = 121L;

	/**
	 * Keys for the calendar activity contract. Their values live only in propMap, except
	 * BASE_DATE_RANGE, which setProperty also copies into the start and end datetimes.
	 */
	public static final PropertyKey PROP_CLIENT_CREATED_MILLIS = PropertyKey.getKey("clientCreatedMillis", Long.class);
	public static final PropertyKey PROP_STORAGE_CREATED_MILLIS = PropertyKey.getKey("storageCreatedMillis", Long.class);
	public static final PropertyKey PROP_LAST_MODIFIED_MILLIS = PropertyKey.getKey("lastModifiedMillis", Long.class);
	public static final PropertyKey PROP_DESCRIPTION = PropertyKey.getKey("description", String.class);
	public static final PropertyKey PROP_LOCATION = PropertyKey.getKey("location", String.class);
	public static final PropertyKey PROP_SUMMARY = PropertyKey.getKey("summary", String.class);
	public static final PropertyKey PROP_ID_OBJECT = PropertyKey.getKey("idObject");
	public static final PropertyKey PROP_ENABLED = PropertyKey.getKey("enabled", Boolean.class);
	public static final PropertyKey BASE_DATE_RANGE = PropertyKey.getKey("baseDateRange", ImmutableDateRange.class);
	/**
	 * Recomputed from the base range, without firing an event, whenever the base range or the
	 * recurrence changes; storing it sets layoutNeeded.
	 */
	public static final PropertyKey PROP_AFFECTED_DATE_RANGE = PropertyKey.getKey("affectedDateRange", ImmutableDateRange.class);
	public static final PropertyKey PROP_PAINT_CONTEXT = PropertyKey.getKey("paintContext", String.class);
	public static final PropertyKey PROP_LAYOUT_CONTEXT = PropertyKey.getKey("layoutContext", String.class);
	public static final PropertyKey PROP_LAYER_INDEX = PropertyKey.getKey("layerIndex", Integer.class);
	public static final PropertyKey PROP_RECURRENCE = PropertyKey.getKey("recurrence", Recurrence.class);

	/**
	 * The propMap contains a map of all properties, apart from those that can be mapped to fields in the database.
	 */
	private final transient Map<PropertyKey, Object> propMap = new IdentityHashMap<PropertyKey, Object>(8);
	/**
	 * Shared by all sessions and keyed by getID(), so one support object holds the adjusting state
	 * of every instance.
	 */
	private static final PropertyAdjustingSupport TRANS_PROP_SUPPORT = new PropertyAdjustingSupport();
	/**
	 * Starts true and is set true again each time the affected date range is stored; only
	 * clearLayoutNeededFlag resets it.
	 */
	private transient boolean layoutNeeded = true;

	public static final String SESSION_TUTORS_DB_PROPERTY = "sessionCourseClassTutors";
	public static final String DURATION_PROP = "durationProperty";
    public static final Long DEFAULT_DURATION_MINUTES = 60l;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, the same hour as DEFAULT_DURATION_MINUTES.
     */
    public static final Long DEFAULT_DURATION = 60l * 60l * 1000l;
	public static final String CLASH_VALIDATION_PROP = "clash_validation";
	public static final String PAYABLE_TIME_PROP = "payable_time";
	public static final String TUTOR_NAMES_PROPERTY = "tutorNamesProperty";
	public static final String START_DATETIME_PROPERTY_FORATTENDANCE = "startdatetime_forAttendance";

	// this field saves sessions with clashes to decrease the number of complex queries for validation
	private String clashValidationMessage = null;
	/**
	 * Sentinel that getValidationString strips from the cached message before returning it.
	 */
	private static final String NO_CLASH = "noclash";

	/**
	 * Generated persistent keys plus the computed keys that getValueForKey answers itself; the
	 * LinkedHashSet keeps the generated keys first, and the set is exposed read-only.
	 */
	public static final Set<String> allPropertyKeys;
	static {
        Set<String> allprops = new LinkedHashSet<String>(_PropertyKeys);
        allprops.add(PAYABLE_TIME_PROP);
        allprops.add(DURATION_PROP);
		allprops.add(CLASH_VALIDATION_PROP);
        allprops.add("clash_validation_icon");
        allprops.add(START_DATETIME_PROPERTY_FORATTENDANCE);
        allPropertyKeys =  Collections.unmodifiableSet(allprops);
	}

	/**
	 * Attendances detached through removeFromSessionTutors; addToTutorRoles takes a matching entry
	 * out of this list and reattaches it instead of creating a new attendance.
	 */
	private List<TutorAttendance> removedAttendances = new ArrayList<TutorAttendance>();

	/**
	 * getDurationInHours, getDuration and getTutorAttendanceForRole delegate to this service, so
	 * they need injection to have happened before they are called.
	 */
	@Inject
	private transient SessionService sessionService;

    @Override
	public void onEntityCreation() {
		// A new session starts with a zero pay adjustment, so its payable time equals its full
		// duration.
		if(getPayAdjustment() == null){
			setPayAdjustment(0);
		}
		super.onEntityCreation();
	}

	@Override
	public void validateForSave(ValidationResult result) {
		// Skips the whole check when an ish ValidationResult has already validated this object as
		// a Session, so repeated passes add no duplicate failures.
		if(result instanceof ish.validation.ValidationResult && ((ish.validation.ValidationResult)result).isValidated(this, Session.class)) {
			return;
		}

		super.validateForSave(result);

		// A session being deleted gets only the superclass checks.
		if (getContext().deletedObjects().contains(this)) {
			return;
		}

		// Only the ish ValidationResult subtype can carry warnings; a plain Cayenne result
		// receives failures only.
		boolean canAddWarnings = (result instanceof ish.validation.ValidationResult);

		// The schedule must be linked to an Course Class.
		if (getCourseClass() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, "courseClass", "This session must be linked to a class."));
		}

		if (getStartDatetime() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, "startDatetime", "Please set the start date for this session."));
		} else if (getValueForKey(DURATION_PROP) == null || (getValueForKey(DURATION_PROP) instanceof Long && ((Long) getValueForKey(DURATION_PROP)) == 0)) {
			result.addFailure(ValidationFailure.validationFailure(this, DURATION_PROP, "Please set the duration for this session."));
		}
		if (getEndDatetime() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, "endDatetime", "Please set the end date for this session."));
		}
		
		if (getEndDatetime() != null && getStartDatetime() != null) {
			// Example: start 10:00 and end 09:30 give −1,800,000 ms, which puts a failure on both
			// the endDatetime and the duration fields.
			long duration = getEndDatetime().getTime() - getStartDatetime().getTime();
			// Duration must be positive.
			if (duration <= 0) {
				result.addFailure(ValidationFailure.validationFailure(this, "endDatetime", "Session duration should be positive."));
				result.addFailure(ValidationFailure.validationFailure(this, DURATION_PROP, "Session duration should be positive."));
			}
		}

		// Example: seated capacity 20 against 25 maximum places compares below zero and adds a
		// warning; the warning goes through addFailure but is a ValidationWarning.
		if (canAddWarnings && getRoom() != null && getRoom().getSeatedCapacity() != null && getCourseClass() != null && getCourseClass().getMaximumPlaces() != null) {
			if (getRoom().getSeatedCapacity().compareTo(getCourseClass().getMaximumPlaces()) < 0) {
				result.addFailure(ValidationWarning.validationWarning(this, "room", "The seated capacity for this room (" + getRoom().getSeatedCapacity() + ") may be exceeded if the class is fully enrolled (" + getCourseClass().getMaximumPlaces() + " places)."));
			}
		}
	}

	@Override
	public void validateForDelete(ValidationResult result) {
		super.validateForDelete(result);

		// Deletion is refused while any pay line still points at this session.
		if (getPayLines() != null && getPayLines().size() != 0) {
			result.addFailure(ValidationFailure.validationFailure(this, "payLines", "Unable to remove this session because it linked to paylines."));
		}
	}

    /**
     * True when the clash string has non-blank text; the first call after a cache reset may run
     * the clash queries.
     */
    public boolean getIsClashing() {
        String validationString = getValidationString();
        return validationString != null && validationString.trim().length() > 0;
    }

	/**
	 * Returns a list of other sessions that cause a double booking for the passed
	 * in a room or tutor.
	 * @param o can be either a Room or a Tutor.
	 */
	public static List<Session> getClashingSessions(Object o, Session session, ObjectContext cc) {
		List<Session> result = new ArrayList<Session>();
		// Only sessions of non-cancelled classes that have both datetimes and have not yet ended
		// are checked; anything else yields an empty list.
		if(session.getCourseClass() != null && !session.getCourseClass().getIsCancelled() && session.getStartDatetime() != null && session.getEndDatetime() != null && !session.getEndDatetime().before(new Date())) {
			Expression ex = Session.COURSE_CLASS.dot(CourseClass.IS_CANCELLED).eq(false);
			// When o is neither a Room nor a Tutor, only the cancelled-class filter stays, so
			// every overlapping session of a live class matches.
			if (o instanceof Room) {
				ex = ex.andExp(Session.ROOM.dot(Room.ID).eq(((Room) o).getId()));
			} else if (o instanceof Tutor) {
				ex = ex.andExp(Session.SESSION_TUTORS.dot(TutorAttendance.COURSE_CLASS_TUTOR).dot(CourseClassTutor.TUTOR).dot(Tutor.ID).eq(((Tutor) o).getId()));
			}
			if (ex != null) {
				// Strict overlap test: the other session ends after this one starts and starts
				// before this one ends, so 9:00–10:00 and 10:00–11:00 do not clash.
				Expression timeExp = Session.END_DATETIME.gt(session.getStartDatetime());
				timeExp = timeExp.andExp(Session.START_DATETIME.lt(session.getEndDatetime()));
				ex = ex.andExp(timeExp);
				SelectQuery<Session> sq = SelectQuery.query(Session.class, ex);
				// Prefetches load class, room, site and room rule relations up front, so building
				// the messages later does not fetch per row.
				sq.addPrefetch(COURSE_CLASS.joint());
				sq.addPrefetch(ROOM.joint());
				sq.addPrefetch(ROOM.dot(Room.SITE).joint());
				sq.addPrefetch(ROOM.dot(Room.UNAVAILABLE_RULE_RELATIONS).disjoint());

				result = cc.select(sq);
				// A committed session matches its own overlap condition, so it is removed from its
				// own result.
				result.remove(session);
			}

			return result;
		}

		return result;
	}

	/**
	 * Returns a list of other sessions that cause a double booking for the passed
	 * in a room or tutor taking into consider new and modified objects.
	 * @param o - can be either a Room or a Tutor.
	 * @param session - checked session
	 * @return list of sessions which is clashing with param session
	 */
	public static List<Session> getClashingModifiedSessions(Object o, Session session, ObjectContext cc) {
		// Starts from the database result, then re-evaluates every new or modified session in
		// memory, because the database still holds their committed values.
		List<Session> result = getClashingSessions(o, session, cc);

		if(session.getCourseClass() != null && !session.getCourseClass().getIsCancelled() && session.getStartDatetime() != null && session.getEndDatetime() != null
				&& !session.getEndDatetime().before(new Date())) {

			// Check for live clashes from the list of sessions that hasn't been committed
			// to the database yet.
			ArrayList<Object> nodes = new ArrayList<Object>();
			// A modified session is first dropped from the query result and then added back only
			// if its in-memory values still clash.
			nodes.addAll(cc.modifiedObjects());
			nodes.addAll(cc.newObjects());
			
			for (Object object : nodes) {
				if (object instanceof Session && !object.equals(session)) {
					Session s = (Session) object;

					if (result.contains(s)) {
						result.remove(s);
					}

					if (s.getCourseClass() != null && !s.getCourseClass().getIsCancelled() && s.getStartDatetime() != null && s.getEndDatetime() != null) {
						// Three overlap cases: this session starts inside s, this session ends
						// inside s (ending exactly at s's end counts), or this session strictly
						// contains s. Example: s 10:00–11:00 and this 09:00–12:00 match the third
						// case.
						if ((((session.getStartDatetime().compareTo(s.getEndDatetime()) < 0) && (session.getStartDatetime().compareTo(s.getStartDatetime()) >= 0))
								|| ((session.getEndDatetime().compareTo(s.getEndDatetime()) <= 0 ) && (session.getEndDatetime().compareTo(s.getStartDatetime()) > 0))
								|| ((session.getStartDatetime().compareTo(s.getEndDatetime()) < 0 ) && ((session.getStartDatetime().compareTo(s.getStartDatetime())  < 0))
										&& ((session.getEndDatetime().compareTo(s.getEndDatetime())  > 0))))) {
							
								// A room clashes when it equals s's room. A tutor clashes only
								// when s has an attendance for one of its class's roles held by
								// that tutor.
								if( o instanceof Room ){
									if(o.equals(s.getRoom()))
										result.add(s);
								}else if( o instanceof Tutor ){
									List<CourseClassTutor> roles = s.getPossibleTutorRoles();
									for (CourseClassTutor role : roles) {
										if(s.getTutorAttendanceForRole(role) != null && role.getTutor() != null && role.getTutor().equals(o)) {
											result.add(s);
											break;
										}
									}
								}
						}
					}
				}
			}
		}
		return result;
	}

    @Override
    public void setStartDatetime(Date startDatetime) {
    	// The change applies only with no logged-in user or when the current user passes the
    	// SESSION permission check. Otherwise it is ignored without error.
    	if (LoginController.getCurrentUser() == null || LoginController.getCurrentUser().can(KeyCode.SESSION, 4)) {
            super.setStartDatetime(startDatetime);
            // The class's overall start and end dates are recomputed after every accepted change
            // to a session.
            if(getCourseClass() != null) {
           	 	getCourseClass().updateStartEndDates();
            }
    	}
		// The clash cache is cleared even when the permission check rejected the change.
		clashValidationMessage = null;
    }

    @Override
    public void setEndDatetime(Date endDatetime) {
    	if (LoginController.getCurrentUser() == null || LoginController.getCurrentUser().can(KeyCode.SESSION, 4)) {
            super.setEndDatetime(endDatetime);
            if(getCourseClass() != null) {
           	 	getCourseClass().updateStartEndDates();
            }
    	}
		// Same gate and cache reset as setStartDatetime.
		clashValidationMessage = null;
    }

	@Override
	public ImmutableDateRange getBaseDateRange() {
		if (getStartDatetime() != null && getEndDatetime() != null) {
			return new ImmutableDateRange(getStartDatetime(), getEndDatetime(), false, getTimeZone(), Locale.getDefault());
		} else if (getStartDatetime() != null) {
			return new ImmutableDateRange(getStartDatetime(), getStartDatetime(), false, getTimeZone(), Locale.getDefault());
		}
		return new ImmutableDateRange();
	}

	/**
	 * Strict overlap: base 10:00–11:00 against range 11:00–12:00 gives 11:00 < 12:00 true but
	 * 11:00 > 11:00 false, so it returns false. A null range never intersects.
	 */
	public boolean intersects(ImmutableDateRange range) {
		if(range == null) {
			return false;
		}

		ImmutableDateRange base = getBaseDateRange();
		return base != null && base.getStartMillis() < range.getEndMillis() && base.getEndMillis() > range.getStartMillis();
	}
	
	@Override
	public Object getValueForKey(String key) {
		// The computed keys are derived here; every other key goes to the generated superclass.
		switch (key) {
			case Session.DURATION_PROP:

				// Length of the base range in milliseconds; 10:00–11:30 gives 5,400,000, and a
				// session with only a start gives 0.
				return getBaseDateRange().getEndMillis() - getBaseDateRange().getStartMillis();

			case Session.PAYABLE_TIME_PROP:

				return getPayableDurationInMinutes();

			case "clash_validation_icon":

				if (getIsClashing()) {
					return TimetableViewController.clashValidationIcon;
				} else {
					return null;
				}

			case Session.CLASH_VALIDATION_PROP:

				return getValidationTooltip();

			case Session.START_DATETIME_PROPERTY_FORATTENDANCE:

				// Day and short month name in the default locale, for attendance column headers.
				return new SimpleDateFormat("d MMM").format(getStartDatetime());

			case TUTOR_NAMES_PROPERTY:

				// Tutor names joined with ", ", covering only roles that have both a tutor and an
				// attendance on this session.
				String names = "";
				for (CourseClassTutor role : getPossibleTutorRoles()) {
					if (role.getTutor() != null && getTutorAttendanceForRole(role) != null) {
						if (names.length() > 0)
							names += ", ";
						names = names + role.getTutor().getContact().getName(false);
					}
				}
				return names;

			default:
				return super.getValueForKey(key);
		}
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// Every key write clears the clash cache, because any field could affect room, tutor or
		// time.
		clashValidationMessage = null;
		// Duration is applied through setDuration, which moves the end datetime; non-Long values
		// for this key are silently ignored.
		if (DURATION_PROP.equals(key)) {
			if(value instanceof Long) {
				setDuration( (Long) value);
			}
		} else {
			super.setValueForKey(key, value);
		}
	}

	/**
	 * The adjusting calls delegate to the shared support under getID(); the ID form changes once
	 * the record gets a permanent key, so a start and its end should happen without a commit in
	 * between.
	 */
	public boolean startAdjusting(PropertyKey key) {
		return TRANS_PROP_SUPPORT.startAdjusting(getID(), this, key);
	}

	public boolean isAdjusting(PropertyKey key) {
		return TRANS_PROP_SUPPORT.isAdjusting(getID(), key);
	}

	public Object rollbackAdjusting(PropertyKey key) {
		return TRANS_PROP_SUPPORT.rollbackAdjusting(getID(), this, key);
	}

	public Object endAdjusting(PropertyKey key) {
		Object old = TRANS_PROP_SUPPORT.endAdjusting(getID(), key);
		// Fires a change from the value saved at start to the value now in propMap.
		firePropertyChangeEvent(key.getName(), old, getProperty(key));
		return old;
	}

	/**
	 * The cache is cleared before the checks, so it is reset even when the range is rejected.
	 */
	public void setBaseDateRange(ImmutableDateRange range) {
		clashValidationMessage = null;
		if (!range.isSorted()) {
			return;
		}
		// ranges shorter than 15 minutes are ignored
		if (range.getMillisSpanned(true, true) < 1000 * 60 * 15) {
			return;
		}
		// Goes through setProperty, which writes the start and end datetimes and recomputes the
		// affected range.
		setPropertySilent(BASE_DATE_RANGE, range, null);
	}

	public MutableDateRange getDateRangeClone() {
		return getBaseDateRange().getDateRangeClone();
	}

	public MutableDateRange getWritableDateRange() {
		// Calendar code must change the range through setBaseDateRange instead.
		throw new UnsupportedOperationException("ActivityView's date range not directly writable!");
	}

	@Override
	public DateRangeI getDateRangeForReading() {
		return getBaseDateRange();
	}

	/**
	 * Read from propMap only; the setter below throws, so a value can only arrive through
	 * setProperty or the map-based setters.
	 */
	public Long getCreatedByStorageDate() {
		return (Long) propMap.get(PROP_STORAGE_CREATED_MILLIS);
	}

	public Object[] getCategoryIDs() {
		ArrayList<Object> result = new ArrayList<Object>();
		// Order: DISABLED for a cancelled class, then primary keys of the room, class and tutors.
		// Unsaved records are skipped because they have no primary key yet.
		if (getCourseClass() != null && getCourseClass().getIsCancelled()) {
			result.add(DISABLED);
		}
		if (getRoom() != null && !getRoom().isNewRecord()) {
			result.add(org.apache.cayenne.Cayenne.pkForObject(getRoom()));
		}
		if (getCourseClass() != null && !getCourseClass().isNewRecord()) {
			result.add(org.apache.cayenne.Cayenne.pkForObject(getCourseClass()));
		}
		if (getTutors() != null) {
			for (Tutor t : getTutors()) {
				if (!t.isNewRecord()) {
					result.add(org.apache.cayenne.Cayenne.pkForObject(t));
				}
			}
		}
		// An empty result becomes a zero-length array rather than null.
		if (result.size() == 0) {
			return new Object[0];
		}
		return result.toArray();
	}

	public void setCategoryIDs(Object[] catIDs) {
		throw new IllegalStateException("not allowed");
	}

	/**
	 * Linear equals scan over a freshly built category list; null is never a category.
	 */
	public boolean isCategory(Object objId) {
		if (objId == null) {
			return false;
		}
		Object[] catIDs = getCategoryIDs();
		if (catIDs != null) {
			for (Object catID : catIDs) {
				if (objId.equals(catID)) {
					return true;
				}
			}
		}
		return false;
	}

	public void addCategoryID(Object catID, int index) {
		throw new IllegalStateException("not allowed");
	}

	public void removeCategoryID(Object catID) {
		throw new RuntimeException("not allowed");
	}

	protected void setCreatedByStorageDate(Long millis) {
		throw new RuntimeException("not allowed");
	}

	/**
	 * Creation time taken from the persisted createdOn field.
	 */
	public Long getCreatedDateByClientDate() {
		return getCreatedOn().getTime();
	}

	protected void setCreatedDateByClientDate(Long millis) {
		throw new RuntimeException("not allowed");
	}

	public String getDescription() {
		// Date range text followed by the class code; this needs a linked course class.
		return getDateRangeForReading() + " " + getCourseClass().getCode();
	}
  
	public void setDescription(String descr) {
		throw new RuntimeException("not allowed");
	}

	public String getLocation() {
		return (String) propMap.get(PROP_LOCATION);
	}

	public void setLocation(String location) {
		setPropertySilent(PROP_LOCATION, location, null);
	}

	/**
	 * Returns the primary key only when the record is not new, its ObjectId is not temporary and a
	 * replacement id is attached. In every other case it returns the identity-hash string, so the
	 * same session has different IDs in those two states.
	 */
	public Object getID() {
		if (!isNewRecord() && !getObjectId().isTemporary() && getObjectId().isReplacementIdAttached())
			return Cayenne.pkForObject(this);
		else
			return String.valueOf(this.hashCode());
	}

	public void setID(Object idObject) {
		throw new RuntimeException("not allowed");
	}

	public long getLastModified() {
		return getModifiedOn().getTime();
	}

	public void setLastModified(long millis) {
		// Stored as the persisted modifiedOn timestamp.
		setModifiedOn(new Date(millis));
	}

	public void setSummary(String summary) {
		throw new RuntimeException("not allowed");
	}

	public String getSummary() {
		if (getCourseClass() == null) {
			return "unknown class";
		}
		// Unique class code and course name on two lines.
		return getCourseClass().getUniqueCode() + "\n" + getCourseClass().getCourse().getName();
	}

	@Override
	public String getHTMLInTooltip() {
		
		StringBuilder s = new StringBuilder("<html>");

		// Header bar with the class code and course name, or a placeholder when the class or
		// course is missing.
		if (getCourseClass() == null || getCourseClass().getCourse() == null) {
			s.append("Course is unspecified");
		}

		if (getCourseClass() != null && getCourseClass().getCourse() != null) {
			s.append("<p style=\"background-color:#666666; border:1px solid gray; color:white; padding:2px; padding-left:5px;\" >");
			s.append("<strong>"); 
			s.append(getCourseClass().getUniqueCode()).append("</strong> ").append(getCourseClass().getCourse().getName()).append(" ");
			s.append("</p>");
		}
		
		// Times and date are shown in the session's own time zone, with the readable zone name
		// appended.
		s.append("<p>").append(TimeFormatter.formatTime(getStartDatetime(), getTimeZone())).append(" to ");
		s.append(TimeFormatter.formatTime(getEndDatetime(), getTimeZone())).append(" ");
		s.append(DateFormatter.formatDate(getStartDatetime(), getTimeZone()))
				.append(" <font color=#444444 size=-2>(")
				.append(DateTimeFormatter.getUserReadableTimezoneName(getTimeZone()))
				.append(")</font></body></html>");
		s.append("</p>");
		if (getCourseClass() != null)
			s.append("<p>").append(getCourseClass().getFeeIncGst()).append("</p>");


		// The room line appears only when the room's site has a name, and it reads the site
		// directly.
		if (getRoom() != null && getRoom().getSite().getName() != null) {
			s.append("<p><strong>").append(getRoom().getHelpfulName()).append("</strong>, ").append(getRoom().getSite().getName()).append("</p>");
		}
		
		// Each tutor with an attendance for a role of the class is listed, with the defined role
		// name in parentheses when present.
		for (CourseClassTutor cct : getPossibleTutorRoles()) {
            Tutor tutor = null;
            if (getTutorAttendanceForRole(cct) != null) {
                tutor = cct.getTutor();
            }
            if (tutor != null) {
                s.append(TimetableViewController.TUTOR_P_TAG)
						.append(tutor.getContact().getName(false));
                if (cct.getDefinedTutorRole() != null) {
					s.append(" (").append(cct.getDefinedTutorRole().getName()).append(")");
                }
                s.append("</p>");
            }
        }

		for (Module module : getModules()) {
			s.append("<p>").append(module.getNationalCode()).append(" ").append(module.getTitle()).append("</p>");
		}

        // Clash messages are appended last; building them may run the clash queries.
        String validation = getValidationTooltip();
        return s.toString() + (validation != null ? validation : "") + "</html>";
	}
	
	/**
	 * Disabled when the object is deleted, unlinked from a class, or its class is cancelled.
	 * getSettableStates relies on this.
	 */
	public boolean isEnabled() {

		if (getPersistenceState() == PersistenceState.DELETED) {
			return false;
		}
		
		if( getCourseClass() == null )
			return false;
		if(Boolean.TRUE.equals(this.getCourseClass().getIsCancelled())) {
			return false;
		} else {
			return true;
		}
		
	}

	public boolean setEnabled(boolean b) {
		throw new RuntimeException("not allowed");
	}

	/**
	 * Vetoed changes are swallowed; the caller gets null instead of the old value.
	 */
	public Object setPropertySilent(PropertyKey property, Object value, Boolean fireChangeEvent) {
		try {
			return setProperty(property, value, fireChangeEvent);
		} catch (PropertyVetoException e) {
			return null; // vetoed changes are ignored
		}
	}

	public Object setProperty(PropertyKey property, Object value, Boolean fireChangeEvent) throws PropertyVetoException {
		logger.entry(new Object[] {property, value, fireChangeEvent});
		
		// The type is checked before the validator, so a wrong type fails even when a validator is
		// set.
		property.checkTypeOfValue(value);
		if (validator != null) {
			// The static validator may replace the value or veto it with PropertyVetoException.
			value = validator.validateSet(this, property, value);
		}
		if (property == BASE_DATE_RANGE) {
			// The base range is copied into the persisted datetimes, so the permission gate and
			// clash reset in those setters apply here too.
			setStartDatetime(((ImmutableDateRange) value).getStartTime());
			setEndDatetime(((ImmutableDateRange) value).getEndTime());
		}
		Object old = propMap.put(property, value);
		if (property == PROP_AFFECTED_DATE_RANGE) {
			layoutNeeded = true;
		}
		if (property == BASE_DATE_RANGE || property == PROP_RECURRENCE) {
			// Recursive call with the affected range key, which triggers neither branch again.
			// getBaseDateRange reads the datetimes written just above.
			setProperty(PROP_AFFECTED_DATE_RANGE, getBaseDateRange(), Boolean.FALSE);
		}

		// With a null flag, an event fires only if the value changed; an explicit Boolean forces
		// firing or suppression.
		if (fireChangeEvent == null ? !MigUtil.equals(old, value) : fireChangeEvent.booleanValue()) {
			firePropertyChangeEvent(property.getName(), old, value);
		}
		return old;
	}

	public void setPropertiesSilent(Map properties, Boolean fireChangeEvent) {
		try {
			setProperties(properties, fireChangeEvent);
		} catch (PropertyVetoException e) {
			// vetoed changes are ignored
		}
	}

	public void setProperties(Map properties, Boolean fireChangeEvent) throws PropertyVetoException {
		// All entries are type-checked before anything is stored, so one bad value aborts the
		// replace and leaves propMap untouched.
		for (Map.Entry<PropertyKey, Object> entry : (Set<Map.Entry<PropertyKey, Object>>) properties.entrySet()) {
			entry.getKey().checkTypeOfValue(entry.getValue());
		}

		if (validator != null) {
			properties = validator.validateSet(this, Collections.unmodifiableMap(properties));
		}
		// Replace semantics: propMap ends up holding exactly the given map. Unlike setProperty, a
		// BASE_DATE_RANGE entry is not written to the datetimes; the affected range is rebuilt
		// from the existing datetimes.
		boolean changed = !MigUtil.equals(propMap, properties);
		propMap.clear();
		propMap.putAll(properties);
		setProperty(PROP_AFFECTED_DATE_RANGE, getBaseDateRange(), Boolean.FALSE);
		clashValidationMessage = null;
		
		boolean fireEvent = fireChangeEvent != null ? fireChangeEvent : changed;

		if (fireEvent) {
			// A null property name tells listeners that many properties may have changed at once.
			firePropertyChangeEvent(null, null, null);
		}
	}

	public void addPropertiesSilent(Map properties, Boolean fireChangeEvent) {
		try {
			addProperties(properties, fireChangeEvent);
		} catch (PropertyVetoException e) {
			// vetoed changes are ignored
		}
	}

	public void addProperties(Map properties, Boolean fireChangeEvent) throws PropertyVetoException {
		// An explicit true always fires and an explicit false never does. With null, firing turns
		// on at the first changed entry and stays on; for example, an unchanged first entry and a
		// changed second one fire once.
		boolean fireEvent = fireChangeEvent != null && fireChangeEvent;
		for (Map.Entry<PropertyKey, Object> entry : (Set<Map.Entry<PropertyKey, Object>>) properties.entrySet()) {
			PropertyKey key = entry.getKey();
			Object value = entry.getValue();
			key.checkTypeOfValue(value);

			if (validator != null) {
				value = validator.validateSet(this, key, value);
			}
			// Entries are merged into propMap one by one, so a veto part-way keeps the entries
			// already stored.
			Object old = propMap.put(key, value);
			if (!fireEvent && fireChangeEvent == null) {
				fireEvent = !MigUtil.equals(old, value);
			}
		}

		if (properties.containsKey(BASE_DATE_RANGE) || properties.containsKey(PROP_RECURRENCE)) {
			setProperty(PROP_AFFECTED_DATE_RANGE, getBaseDateRange(), Boolean.FALSE);
		}

		if (fireEvent) {
			firePropertyChangeEvent(null, null, null);
		}
	}

	public Object getProperty(PropertyKey property) {
		logger.entry(new Object[] {property});
		return propMap.get(property);
	}

	public Map<PropertyKey, Object> getProperties() {
		// A copy, so callers cannot change propMap without going through the setters.
		return new IdentityHashMap<PropertyKey, Object>(propMap);
	}

	public void setProperties(Map props) {
		setPropertiesSilent(props, null);
	}

	public Object removeProperty(PropertyKey property) {
		return removePropertySilent(property, null);
	}

	/**
	 * The validator can veto the removal. By default an event fires only if the key was present,
	 * and removing the recurrence rebuilds the affected range.
	 */
	public Object removeProperty(PropertyKey property, Boolean fireChangeEvent) throws PropertyVetoException {
		logger.entry(new Object[] {property});
		if (validator != null) {
			validator.validateRemove(this, property);
		}
		boolean containsKey = propMap.containsKey(property);
		Object old = propMap.remove(property);
		if (property == PROP_RECURRENCE) {
			setProperty(PROP_AFFECTED_DATE_RANGE, getBaseDateRange(), Boolean.FALSE);
		}

		boolean fireEvent = fireChangeEvent != null ? fireChangeEvent.booleanValue() : containsKey;
		if (fireEvent) {
			firePropertyChangeEvent(property.getName(), old, null);
		}
		return old;
	}

	public Object removePropertySilent(PropertyKey property, Boolean fireChangeEvent) {
		try {
			return removeProperty(property, fireChangeEvent);
		} catch (PropertyVetoException e) {
			return null; // vetoed changes are ignored
		}
	}

	public boolean containsProperty(PropertyKey property) {
		return propMap.containsKey(property);
	}

	/**
	 * Compare by layerindex, then by fromDate, then by toDate.
	 * Layerindex is sorted from heigh to low, way painter will paint in bottom up way.
	 */
	public int compareTo(Object o) {
		// Higher layer index sorts first (olIx − lIx: this 2 against other 5 gives 3, so this
		// sorts after). Ties are ordered by earlier start, then earlier end, using sign tests on
		// the long differences.
		Activity oA = (Activity) o;
		int lIx = getLayerIndex();
		int olIx = oA.getLayerIndex();
		if (lIx != olIx) {
			return (olIx - lIx);
		}

		DateRangeI oR = oA.getDateRangeForReading();
		DateRangeI br = getDateRangeForReading();
		long stTime = br.getStartMillis() - oR.getStartMillis();
		if (stTime < 0) {
			return -1;
		} else if (stTime > 0) {
			return 1;
		}

		long endTime = br.getEndMillis() - oR.getEndMillis();
		if (endTime < 0) {
			return -1;
		} else if (endTime > 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * True until the calendar calls clearLayoutNeededFlag after laying the session out.
	 */
	public boolean isLayoutNeeded() {
		return layoutNeeded;
	}

	public void clearLayoutNeededFlag() {
		layoutNeeded = false;
	}

	public void setRecurrence(Recurrence rec) {
		setPropertySilent(PROP_RECURRENCE, rec, null);
	}

	public Recurrence getRecurrence() {
		return (Recurrence) propMap.get(PROP_RECURRENCE);
	}

	/**
	 * A stored recurrence makes getViews regenerate views on every call and suppresses repaint for
	 * base-range events.
	 */
	public boolean isRecurrent() {
		return propMap.get(PROP_RECURRENCE) != null;
	}

	public String getPaintContext() {
		return (String) propMap.get(PROP_PAINT_CONTEXT);
	}

	public void setPaintContext(String context) {
		setPropertySilent(PROP_PAINT_CONTEXT, context, null);
	}

	public String getLayoutContext() {
		return (String) propMap.get(PROP_LAYOUT_CONTEXT);
	}

	public void setLayoutContext(String context) {
		setPropertySilent(PROP_LAYOUT_CONTEXT, context, null);
	}

	@Override
	public int getLayerIndex() {
		Integer i = (Integer) propMap.get(PROP_LAYER_INDEX);
		// Defaults to layer 0 when none is stored.
		return i != null ? i.intValue() : 0;
	}

	public void setLayerIndex(int ix) {
		setPropertySilent(PROP_LAYER_INDEX, new Integer(ix), null);
	}

	public static List<Session> getSessionsForObject(CalendarEnabled source, boolean limitToCurrentClasses) {
		// An unsaved source has no key to query by, so this throws instead of returning an empty
		// list.
		if (source.isNewRecord()) {
			throw new RuntimeException("Cannot fetch sessions for an object which hasn't been saved to the database.");
		}

		Expression expression = source.getSessionsExpression();

		// The current filter keeps classes with no end date or one at or after previousMidnight of
		// now, and then drops cancelled classes.
		if (limitToCurrentClasses) {
			Expression currentExp = Session.COURSE_CLASS.dot(CourseClass.END_DATE_TIME).isNull();
			currentExp = currentExp.orExp(Session.COURSE_CLASS.dot(CourseClass.END_DATE_TIME).gte(CommonExpressionFactory.previousMidnight(new Date())));
			currentExp = currentExp.andExp(Session.COURSE_CLASS.dot(CourseClass.IS_CANCELLED).ne(true));
			expression = expression.andExp(currentExp);
		}
		final SelectQuery<Session> query = SelectQuery.query(Session.class, expression);

		// Prefetches course, site and tutor contacts for the list display, and results are sorted
		// by start.
		query.addPrefetch(COURSE_CLASS.dot(CourseClass.COURSE).disjoint());
		query.addPrefetch(ROOM.dot(Room.SITE).disjoint());
		query.addPrefetch(TUTORS.dot(Tutor.CONTACT).disjoint());
		query.addOrdering(Session.START_DATETIME.asc());

		return source.getContext().select(query);
	}

	public static void addStaticPropertyChangeListener(PropertyChangeListener l, boolean asWeakRef) {
		// The static listeners receive the events of every session instance.
		staticPropListenerList.add(l, asWeakRef);
	}

	public static void removeStaticPropertyChangeListener(PropertyChangeListener l) {
		staticPropListenerList.remove(l);
	}

	public static void fireStaticPropertyChangeEvent(PropertyChangeEvent e) {
		staticPropListenerList.fireEvent(e);
	}

	public static void setPropertyValidator(PropertyValidator validator) {
		// The validator is static, so it applies to property writes on every session.
		MigUtil.checkComponentVersion(600);
		Session.validator = validator;
	}

	public static PropertyValidator getPropertyValidator() {
		return validator;
	}

	private transient final ListenerSet propListenerSet = new ListenerSet(PropertyChangeListener.class);
	private static final ListenerSet staticPropListenerList = new ListenerSet(PropertyChangeListener.class);
	/**
	 * Null means property writes are not validated.
	 */
	private static transient PropertyValidator validator = null;

	public void addPropertyListener(PropertyChangeListener l) {
		addPropertyListener(l, false);
	}

	public void addPropertyListener(PropertyChangeListener l, boolean asWeakRef) {
		propListenerSet.add(l, asWeakRef);
	}

	public void removePropertyListener(PropertyChangeListener l) {
		propListenerSet.remove(l);
	}

	public boolean isIgnorePropertyEvents() {
		return propListenerSet.isIgnoreEvents();
	}

	public boolean setIgnorePropertyEvents(boolean b) {
		return propListenerSet.setIgnoreEvents(b);
	}

	protected void firePropertyChangeEvent(String propName, Object oldValue, Object newValue)
	{
		// Every internal change event funnels through propertyChange.
		propertyChange(new PropertyChangeEvent(this, propName, oldValue, newValue));
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Recurrent sessions skip the repaint for base-range changes; the event is rebuilt with
		// this session as its source before dispatch.
		boolean recurrent = isRecurrent() && AbstractActivity.BASE_DATE_RANGE.getName().equals(e.getPropertyName());
		e = new PropertyChangeEvent(this, e.getPropertyName(), e.getOldValue(), e.getNewValue());
		propListenerSet.fireEvent(e);
		fireStaticPropertyChangeEvent(e);

		if (!recurrent) {
			repaintViews();
		}
	}

	/**
	 * state is created lazily and reset to null when no bit is set; groupStateCtxMap is lazy;
	 * parentViews keeps one view array per parent component, and a slot can be null.
	 */
	private transient States state = null;
	private transient Map<Integer, Object> groupStateCtxMap = null;
	private transient ActivityView[][] parentViews = (ActivityView[][]) null;
	/**
	 * Shared empty arrays returned instead of allocating new ones.
	 */
	private static final int[] NA = new int[0];
	private static final ActivityView[] EM = new ActivityView[0];

	@Override
	public StatesI getStates() {
		// The session implements StatesI itself.
		return this;
	}

	/**
	 * Without a parent, views are built fresh and not cached. Recurrent sessions rebuild their
	 * occurrence views on every call and refresh the cache. Non-recurrent sessions reuse cached
	 * views, filtered to those overlapping the requested window.
	 */
	public ActivityView[] getViews(JComponent parent, InteractionListener iListener, DateRangeI withinRange) {
		ActivityView[] retViews = null;
		if (parent != null) {
			if (isRecurrent()) {
				retViews = createViewList(parent, iListener, withinRange);
				if (retViews.length > 0) {
					retViews = cacheViews(parent, retViews);
				}
			} else {
				retViews = getCachedViews(parent);
				if (retViews == null) {
					retViews = createViewList(parent, iListener, withinRange);
					if (retViews.length > 0) {
						retViews = cacheViews(parent, retViews);
					}
				} else if (retViews.length == 1) {
					// A single cached view that falls outside the window yields an empty array,
					// but it stays cached.
					if (!retViews[0].getViewDateRange().isOverlapping(withinRange)) {
						retViews = EM;
					}
				} else {
					System.out.println("Should not happen 1...");
					for (int i = retViews.length - 1; i >= 0; i--) {
						if (!retViews[i].getViewDateRange().isOverlapping(withinRange)) {
							retViews = (ActivityView[]) MigUtil.removeFromArray(retViews, i);
						}
					}
				}
			}
		} else {
			retViews = createViewList(null, iListener, withinRange);
		}
		// The interaction listener is reapplied to every returned view, because cached views may
		// carry a stale one.
		for (ActivityView retView : retViews) {
			retView.setInteractionListener(iListener);
		}
		return retViews;
	}

	/**
	 * Builds, caches and returns the base view when the parent has none cached. With several
	 * cached views it picks the one whose range equals the base range, which can be null; with one
	 * cached view it returns that view.
	 */
	public ActivityView getBaseView(JComponent parent, InteractionListener iListener) {
		ActivityView retView = null;
		if (parent != null) {
			ActivityView[] cachedViews = getCachedViews(parent);
			if (cachedViews == null) {
				retView = createView(parent, iListener, null);
				cachedViews = cacheViews(parent, new ActivityView[] {retView});
			} else if (cachedViews.length != 1) {
				ImmutableDateRange baseRange = getBaseDateRange();
				for (ActivityView cachedView : cachedViews) {
					if (cachedView.getViewDateRange().equals(baseRange)) {
						retView = cachedView;
						break;
					}
				}
			} else {
				retView = cachedViews[0];
			}
		} else {
			retView = createView(null, iListener, null);
		}
		if (retView != null) {
			retView.setInteractionListener(iListener);
		}
		return retView;
	}

	/**
	 * Parents are matched by identity with the container of a slot's first view, so every stored
	 * array must be non-empty.
	 */
	private ActivityView[] getCachedViews(JComponent parent) {
		if (parentViews != null) {
			for (ActivityView[] view : parentViews) {
				if (view != null && view[0].getContainer() == parent) {
					return view;
				}
			}
		}
		return null;
	}

	/**
	 * A null container clears every slot; otherwise only the first slot matching that container is
	 * cleared.
	 */
	public void clearCachedViews(JComponent container) {
		if (parentViews != null) {
			for (int i = 0; i < parentViews.length; i++) {
				if (container == null || (parentViews[i] != null && parentViews[i][0].getContainer() == container)) {
					parentViews[i] = null;
					if (container != null) {
						break;
					}
				}
			}
		}
	}

	private ActivityView[] cacheViews(JComponent parent, ActivityView[] views) {
		if (views.length == 0) {
			MigUtil.TRACE("Not 0!!");
		}
		// A slot for the same parent keeps its existing array when the lengths and all view ranges
		// match, so existing view objects survive. Different ranges replace the slot. A different
		// length returns the new views without storing them. Otherwise the first free slot is
		// reused, or the array is appended.
		if (parentViews == null) {
			parentViews = new ActivityView[][] {views};
		} else {
			for (int i = 0; i < parentViews.length; i++) {
				ActivityView[] curViews = parentViews[i];
				if (curViews == null) {
					parentViews[i] = views;
					return views;
				} else if (curViews[0].getContainer() == parent) {
					if (views.length == curViews.length) {
						for (int j = 0; j < views.length; j++) {
							if (!views[j].getViewDateRange().equals(parentViews[i][j].getViewDateRange())) {
								parentViews[i] = views;
								return views;
							}
						}
						return parentViews[i];
					}

					return views;
				}
			}
			parentViews = (ActivityView[][]) MigUtil.addToArray(parentViews, views, 99999);
		}

		return views;
	}

	protected ActivityView[] createViewList(JComponent parent, InteractionListener iListener, DateRangeI withinRange) {
		Recurrence rec = getRecurrence();
		ImmutableDateRange dr = getBaseDateRange();

		if (rec != null) {
			// Expands the recurrence into the occurrence ranges inside the window and makes one
			// view for each range.
			ArrayList<MutableDateRange> ranges = rec.getDateRanges(dr, withinRange, true);
			ActivityView[] retArr = new ActivityView[ranges.size()];
			for (int i = 0, iSize = ranges.size(); i < iSize; i++) {
				retArr[i] = createView(parent, iListener, ranges.get(i).getImmutable());
			}

			return retArr;
		} else if (dr.isOverlapping(withinRange)) {
			// A non-recurrent session goes through getBaseView, which can also put the view into
			// the cache.
			return new ActivityView[] {getBaseView(parent, iListener)};
		} else {
			return EM;
		}
	}

	public ActivityView createView(JComponent parent, InteractionListener iListener, ImmutableDateRange viewRange) {
		return new DefaultActivityView(parent, this, iListener, viewRange);
	}

	public void invalidateViews() {
		iterateViews(false);
	}

	public void repaintViews() {
		iterateViews(true);
	}

	/**
	 * Slots whose container is hidden are dropped instead of refreshed; slots with a null
	 * container are skipped.
	 */
	private void iterateViews(boolean isRepaint) {
		if (parentViews != null) {
			for (int i = 0; i < parentViews.length; i++) {
				if (parentViews[i] != null) {
					JComponent comp = parentViews[i][0].getContainer();

					if (comp != null) {
						if (comp.isVisible() == false) {
							System.out.println("unvis!!");
							parentViews[i] = null;
						} else {
							for (int j = 0; j < parentViews[i].length; j++) {
								if (isRepaint) {
									parentViews[i][j].repaint();
								} else {
									parentViews[i][j].invalidate();
								}
							}
						}
					}
				}
			}
		}
	}

	public Object getGroupToggleContext(int aState) {
		// Context stored per state bit; null when nothing was stored for that bit.
		return groupStateCtxMap == null ? null : groupStateCtxMap.get(Integer.valueOf(aState));
	}

	public void setGroupToggleContext(int state, Object context) {
		if (groupStateCtxMap == null) {
			groupStateCtxMap = new HashMap<Integer, Object>(4, 0.5f);
		}
		groupStateCtxMap.put(state, context);
	}

	public int getHandledStates() {
		// Handled-states mask read by isHandlingStates.
		return 31;
	}

	public int getStateType(int aState) {
		// Only the single bits listed get a type; any other value throws, including a combined
		// mask such as 3.
		switch (aState) {
			case 1:
			case 4:
			case 8:
			case 16:
				return 1;
			case 2:
				return 3;
		}
		throw new IllegalArgumentException("Wrong, unsupported or multiple states: " + aState);
	}

	public boolean isMultiState(int aState) {
		return aState != 1;
	}

	public boolean isHandlingStates(int states) {
		// Every requested bit must lie inside the handled mask: 5 & 31 == 5 passes, while 32 & 31
		// == 0 fails.
		return (states & getHandledStates()) == states;
	}

	public int getSettableStates(int states) {
		// A disabled session reports no settable states.
		return isEnabled() ? states : 0;
	}

	public boolean areStatesSet(int states, boolean allStatesSet) {
		return state != null && state.areStatesSet(states, allStatesSet);
	}

	public int[] getStateArray() {
		return state != null ? state.getStateArray() : NA;
	}

	public boolean isAnyStateSet() {
		return state != null && state.isAnyStateSet();
	}

	@Override
	public boolean isStateSet(int s) {
		return state != null && state.isStateSet(s);
	}

	public int getStatesSet() {
		return state != null ? state.getStatesSet() : 0;
	}

	public boolean setStates(int states, boolean b) {
		// The old mask is read first so the event can carry the old and new masks.
		int oldStates = getStatesSet();
		if (state == null) {
			state = new States();
		}

		boolean res = state.setStates(states, b);
		// state is dropped once empty, so null always means no state is set.
		if (!state.isAnyStateSet()) {
			state = null;
		}

		if (res) {
			propertyChange(new PropertyChangeEvent(this, "states", oldStates, getStatesSet()));
		}

		return res;
	}

	public static TableCellRenderer getDefaultRendererForKey(String key) {
		// Renderer chosen per column key; other keys return null, which leaves the table's default
		// renderer in place.
		switch (key) {
			case "startDatetime":
				return new TableCellRendererDateTime();
			case DURATION_PROP:
				return new TableCellRendererDuration("d'd' H'h' m'min'");

			case CLASH_VALIDATION_PROP + "_icon":
				return new TableCellRendererIcon();

			case Session.TUTOR_NAMES_PROPERTY:
				return new DefaultTableCellRenderer();
		}
		return null;
	}

    public static PersistentObjectTableColumnModel createTableColumnModelForSession(boolean room, boolean tutor) {
        return createTableColumnModelForSession(false, room, tutor, false);
    }

    /**
     * Column order: optional 25-pixel clash icon, start date and time, optional course name and
     * code, optional tutors, duration, optional site and room.
     */
    public static PersistentObjectTableColumnModel createTableColumnModelForSession(boolean course, boolean room, boolean tutors, boolean clash) {
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(Session.class);

        if(clash) {
            model.addColumn(new PersistentObjectTableColumn(0, 25, null, null, CLASH_VALIDATION_PROP + "_icon", "", true));
        }
        model.addColumn(new PersistentObjectTableColumn("startDatetime", "Start date and time"));
        if (course) {
            model.addColumn(new PersistentObjectTableColumn("courseClass.course.name", " Class "));
            model.addColumn(new PersistentObjectTableColumn("courseClass.uniqueCode", " Code "));
        }

        if (tutors) {
            model.addColumn(new PersistentObjectTableColumn(TUTOR_NAMES_PROPERTY, " Tutors "));
        }
        model.addColumn(new PersistentObjectTableColumn(DURATION_PROP, " Duration "));

        if (room) {
            model.addColumn(new PersistentObjectTableColumn("room.site.name", " Site "));
            model.addColumn(new PersistentObjectTableColumn("room.name", " Room "));
        }
        return model;
    }

	public BigDecimal getDurationInHours() {
		return sessionService.getDurationInHours(this);
	}

	/**
	 * Example: 10:00–12:00 with a 30-minute adjustment gives 7,200,000 − 1,800,000 = 5,400,000 ms,
	 * which is passed to parseDurationInHours. Missing datetimes give zero.
	 */
	public BigDecimal getPayableDurationInHours() {
		if (getEndDatetime() != null && getStartDatetime() != null) {
			return DurationFormatter.parseDurationInHours(getEndDatetime().getTime() - getStartDatetime().getTime() - /*converting paytime minutes in miliseconds*/(getPayAdjustment() == null ? 0 : getPayAdjustment().intValue() * 60000));
		}
		else {
			return new BigDecimal("0");
		}
	}

	public void setDurationInMinutes(Integer minutes) {
		if (minutes == null)
			return;
		// Widens to long before multiplying so very large minute counts do not overflow int.
		setDuration(((long) minutes) * 60 * 1000);
	}

    public void setDuration(Long miliseconds) {
        // Ignored without a start, because the end is measured from it.
        if (miliseconds == null || getStartDatetime() == null)
            return;

        if (getStartDatetime() != null) {
            // The base range is cloned and its span set from the start; the new end goes through
            // setEndDatetime, so the permission gate applies.
            MutableDateRange d = getBaseDateRange().getDateRangeClone();
            d.setMillisSpanned(miliseconds.longValue(), true, /*onlyValidDurations*/false);
            setEndDatetime(d.getEndTime());
        } else {
            setEndDatetime(getStartDatetime());
        }
		// Keeps the pay adjustment and turns a null one into 0. With adjustment 15 and a new
		// 90-minute duration, payable 75 is stored back as adjustment 90 − 75 = 15; with null,
		// payable equals the duration and the adjustment becomes 0.
		setPayableDurationInMinutes(getPayableDurationInMinutes());
		clashValidationMessage = null;
    }

	public static DefaultFormatter getDefaultFormatterForKey(String key) {
		if (PAYABLE_TIME_PROP.equals(key)) {
			// Payable time is held in minutes, so its formatter gets a 60,000 ms unit; duration
			// values are already in milliseconds.
			return new DurationFormatter("d'd' H'h' m'min'", 60 * 1000L);
		}
		if (DURATION_PROP.equals(key)) {
			return new DurationFormatter("d'd' H'h' m'min'");
		}

		return null;
	}

    public void addToTutors(Tutor t) {
        // A session without a class has no roles to attach a tutor to.
        if (getCourseClass() == null)
            return;

        for (CourseClassTutor cct : getPossibleTutorRoles()) {
            // Reuses an existing role of the class for this tutor, compared in this session's
            // context, before creating a new role.
            if (cct.getTutor() != null && cct.getTutor().equals(getObjectContext().localObject(t))) {
                addToTutorRoles(cct);
                return;
            }
        }

        // A new role is created in this session's context and linked to the class and the tutor.
        CourseClassTutor cct = getObjectContext().newObject(CourseClassTutor.class);
        cct.setCourseClass(getCourseClass());
        cct.setTutor(t);
        addToTutorRoles(cct);
    }

	public TutorAttendance getTutorAttendanceForRole(CourseClassTutor tutorRole) {
		return (TutorAttendance) sessionService.getTutorAttendanceForRole(this, tutorRole);
	}

    @Override
    public void addToTutorRoles(CourseClassTutor object) {
		clashValidationMessage = null;
        TutorAttendance ta = getTutorAttendanceForRole(object);
		//if TutorAttendance was defined previously, not add new one
		if(ta == null) {
			List<TutorAttendance> removed = new ArrayList<TutorAttendance>();
			removed.addAll(removedAttendances);
			for(TutorAttendance r: removed) {
				if(r.getCourseClassTutor().equals(object)) {
					removedAttendances.remove(r);
					r.setSession(this);
					return;
				}
			}
		}
        if(ta == null) {
            ta = getObjectContext().newObject(TutorAttendance.class);
            ta.setIsSelected(true);
            ta.setSession(this);
            ta.setCourseClassTutor(object);
        }
    }

	@Override
	public void removeFromSessionTutors(TutorAttendance object)
	{
		clashValidationMessage = null;
		// Remembered before detaching so that addToTutorRoles can restore it.
		removedAttendances.add(object);
		super.removeFromSessionTutors(object);
	}

	public ArrayList<UnavailableRule> getClashingUnavailableRules() {
		ArrayList<UnavailableRule> list = new ArrayList<UnavailableRule>();
		// Collects college-wide rules, then room and site rules (the site must exist when a room
		// is set), then the contact rules of each attending tutor. A rule appears once for each
		// list that holds it and intersects.
		List<UnavailableRule> rules = UnavailableRule.getCollegeRules(getContext());

		for (UnavailableRule rule : rules) {
			if ( rule.intersects( getBaseDateRange() ) ) {
				list.add(rule);
			}
		}

		if (getRoom() != null) {
			for (UnavailableRule rule : getRoom().getUnavailableRules()) {
				if ( rule.intersects( getBaseDateRange() ) ) {
					list.add(rule);
				}
			}

			for (UnavailableRule rule : getRoom().getSite().getUnavailableRules()) {
				if ( rule.intersects( getBaseDateRange() ) ) {
					list.add(rule);
				}
			}
		}

		for (CourseClassTutor role : getPossibleTutorRoles()) {
			if( getTutorAttendanceForRole(role) != null ) {
				Tutor tutor = role.getTutor();
				if( tutor != null ) {
					// todo: handle datarange intersects for same contact
					for (UnavailableRule rule : tutor.getContact().getUnavailableRules()) {
						if ( rule.intersects( getBaseDateRange() ) ) {
							list.add(rule);
						}
					}
				}
			}
		}

		return list;
	}

	@Override
	public String getValidationTooltip() {
		String validationString = getValidationString();

		if (validationString == null || validationString.trim().length() == 0) {
			return null;
		}
		return "<html>" + validationString + "</html>";
	}

	public String getValidationString() {

		// The cached text is reused until a setter clears it. A session with no end or one already
		// ended returns null without caching, so it is re-checked on each call.
		if (clashValidationMessage == null) {

			if (getEndDatetime() == null || getEndDatetime().before(new Date())) {
				return null;
			}

			StringBuffer msg = new StringBuffer("");

			// Tutor clashes come first, then room clashes, then unavailable rules; each uses the
			// in-memory aware query.
			for (CourseClassTutor role : getPossibleTutorRoles()) {
				if( getTutorAttendanceForRole(role) != null ) {
					Tutor tutor = role.getTutor();
					if( tutor != null ) {
						List<Session> clashes = getClashingModifiedSessions(tutor, this, getObjectContext());
						for (Session clash : clashes) {
							String clashMessage = clash.clashMessageForObject(tutor);
							appendIfNotContain(msg, clashMessage);
						}
					}
				}
			}

			if (getRoom() != null) {
				List<Session> clashes = getClashingModifiedSessions(getRoom(), this, getObjectContext());
				for (Session clash : clashes) {
					String clashMessage = clash.clashMessageForObject(getRoom());
					appendIfNotContain(msg, clashMessage);
				}
			}

			for (UnavailableRule rule : getClashingUnavailableRules()) {
				String clashMessage = rule.clashMessage(null);
				appendIfNotContain(msg, clashMessage);
			}

			clashValidationMessage = msg.toString();

			if( clashValidationMessage == null ) {
				clashValidationMessage = NO_CLASH;
			}
		}
		return clashValidationMessage.replace(NO_CLASH, "");
	}
	
	private void appendIfNotContain(StringBuffer msg, String clashMessage) {
		// A substring test, so an identical message from two clashing sessions appears only once.
		if(msg.indexOf(clashMessage) == -1) {
			msg.append(clashMessage);
		}
	}

	public String clashMessageForObject(Object object) {
		// Builds one HTML paragraph: the room or tutor name in bold, "is already booked for", the
		// course and class codes, and the start time of this session.
		StringBuilder msg = new StringBuilder();
        msg.append(TimetableViewController.CLASH_ERROR_P_TAG);

		msg.append("<strong>");
		if (object instanceof Room) {
			Room room = (Room) object;
			msg.append(room.getHelpfulName());
		} else if (object instanceof Tutor) {
			msg.append(((Tutor) object).getContact().getName(false));
		}
		msg.append("</strong> is already booked for");

		if (getCourseClass() != null && getCourseClass().getCourse() != null) {
			msg.append(" ").append(getCourseClass().getCourse().getCode()).append("-").append(getCourseClass().getCode());
		} else {
			msg.append(" an unspecified course");
		}

		msg.append(" at ").append(TimetableViewController.sessionDateTimeFormat.format(getStartDatetime())).append(".</p>");
		return msg.toString();
	}

	public boolean equalProperties(Activity arg0) {
		// Always false, so activity comparisons never treat two sessions as having equal
		// properties.
		return false;
	}
	public static Expression getExpressionForSessionsInClassesWhichNotEnded(){
		// Class end at or after today's midnight in the JVM default zone, truncated to the day.
		return ExpressionFactory.greaterOrEqualExp("courseClass.endDateTime", DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH));
	}
	public static Expression getExpressionForSessionsInNotCancelledClasses(){
        return ExpressionFactory.noMatchExp("courseClass.isCancelled", Boolean.TRUE);
	}
	public static Expression getExpressionForSessionsInClassesWhichNotEndedOrHaveNoEndDate(){
		// Grouped as (not ended OR no end date) AND not cancelled, because orExp is applied before
		// andExp.
		Expression result =  getExpressionForSessionsInClassesWhichNotEnded();
		result = result.orExp(ExpressionFactory.matchExp("courseClass.endDateTime", null));
		result = result.andExp(getExpressionForSessionsInNotCancelledClasses());
		return result;
	}
	
	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		// The relation must be a SessionAttachmentRelation; other relation types fail the cast.
		addToAttachmentRelations((SessionAttachmentRelation)relation);
	}
  
	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((SessionAttachmentRelation)relation);
	}

	public Long getDuration() {
		return sessionService.getDuration(this);
	}

	public Integer getDurationInMinutes() {
		return DurationFormatter.parseDurationInMinutes(getStartDatetime(),getEndDatetime());
	}

	public Integer getPayableDurationInMinutes() {
		// Duration minus adjustment: 120 minutes with a 30-minute adjustment gives 90; a null
		// adjustment gives the full duration.
		Integer adjustment = getPayAdjustment();
		if(adjustment == null) {
			return getDurationInMinutes();
		} else {
			return getDurationInMinutes() - adjustment;
		}
	}

	public void setPayableDurationInMinutes(Integer value) {
		// Stored as an adjustment: a 120-minute session with payable 90 stores 30; null resets it
		// to 0.
		if (value == null) {
			setPayAdjustment(0);
		} else {
			setPayAdjustment(getDurationInMinutes() - value);
		}
		clashValidationMessage = null;
	}

	public List<CourseClassTutor> getPossibleTutorRoles() {
		// Never returns null; a missing class or role list gives an empty list.
		if(getCourseClass() == null) {
			return new ArrayList<>();
		}
		List<CourseClassTutor> tutorRoles = getCourseClass().getTutorRoles();
		return tutorRoles == null ? new ArrayList<>() : tutorRoles;
	}

	public List<TutorAttendance> getRemovedAttendances() {
		// The live list, so callers' changes affect reattachment in addToTutorRoles.
		return removedAttendances;
	}

	@Override
	public void setRoom(Room room)
	{
		// A room change can create or remove room clashes, so the cache is cleared first.
		clashValidationMessage = null;
		super.setRoom(room);
	}

	/**
	 * Lets other code force a clash recheck after changes this session cannot see, such as edits
	 * to another session.
	 */
	public void needUpdateClashValidationMessageForSession() {
		clashValidationMessage = null;
	}

	public boolean hasModule(IModule module) {
		// Filters the loaded session modules in memory; no query runs.
		Expression exp = ExpressionFactory.matchExp("module", module);
		return !exp.filterObjects(getSessionModules()).isEmpty();
	}

	@Override
	public TimeZone getTimeZone() {
		// Uses the site's local time zone for a physical site that has one set; virtual sites and
		// missing data fall back to the JVM default zone.
		if(getRoom() != null && getRoom().getSite() != null && !getRoom().getSite().getIsVirtual() && getRoom().getSite().getLocalTimezone() != null) {
			return TimeZone.getTimeZone(getRoom().getSite().getLocalTimezone());
		} else {
			return TimeZone.getDefault();
		}
  	}
}
