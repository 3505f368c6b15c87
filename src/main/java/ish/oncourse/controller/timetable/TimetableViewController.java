package ish.oncourse.controller.timetable;

import com.miginfocom.calendar.activity.Activity;

import ish.common.types.KeyCode;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.cayenne.CalendarEnabled;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactUnavailableRuleRelation;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.CourseUnavailableRuleRelation;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.RoomUnavailableRuleRelation;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SiteUnavailableRuleRelation;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.cayenne.UnavailableRuleRelation;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.UnavailableRuleEditController;
import ish.oncourse.view.timetable.CalendarView;
import ish.oncourse.view.timetable.TimetableEditView;
import ish.util.DateTimeFormatter;
import ish.view.calendar.ISHActivity;
import ish.view.components.CustomComponentInterface;
import ish.view.components.SubrecordList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.query.ObjectSelect;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The timetable of a class, course, room, site or contact (the timetabled record): its sessions
 * and unavailable times on a calendar (a {@link CalendarViewController} child), with an editor for
 * the selected session and one for the selected unavailable time. Sessions of a class can be
 * added and removed; any session shown can be moved by dragging it, after which its clashes with
 * other bookings of its room and tutors, and with unavailable times, are reported. Changes go into
 * the context of the editor the timetable belongs to and are saved with it.
 */
public class TimetableViewController extends ViewController {
	private static final Logger logger = LogManager.getLogger();

	public static final Color ALL_SESSIONS_COLOUR_TRANSPARENT = new Color(110, 150, 215, 170);
	public static final Color SELECTED_SESSION_COLOUR_TRANSPARENT = new Color(60, 100, 200, 210);
	public static final Color NEW_SESSIONS_COLOUR_TRANSPARENT = new Color(110, 190, 110, 160);

	/**
	 * Opens a paragraph of a clash message.
	 */
	public static final String CLASH_ERROR_P_TAG = "<p style=\"color:#b00000\">";

	/**
	 * Opens the paragraph naming a tutor of a session.
	 */
	public static final String TUTOR_P_TAG = "<p>Tutor: ";

	/**
	 * Shown beside a session that clashes.
	 */
	public static final ImageIcon clashValidationIcon = ResourcesUtil.imageIcon("resources/images/qe/validation_error.png");

	/**
	 * The date and time of a session in clash messages.
	 */
	public static final SimpleDateFormat sessionDateTimeFormat = new SimpleDateFormat("EEE d MMM yyyy h:mm a");

	/**
	 * Prefix of the keys of the selected session's fields (e.g. "session.room").
	 */
	public static final String SESSION_KEY_PREFIX = "session.";

	public static final String SESSION_LIST = "timetabled_session_list";
	public static final String SESSIONS_SELECTED = "sessions_selected";
	public static final String TIMETABLED_OBJECT = "timetabledObject";
	public static final String ONLY_CURRENT_CLASSES = "onlyCurrentClasses";
	public static final String SESSIONS_EDITOR_REFRESH = "timetable-sessions-editor";
	public static final String SAVE_UNAVAILABLE_RULE = "SAVE_UNAVAILABLE_RULE";

	private PersistentObject timetabledObject;
	private final List<UnavailableRule> extraUnavailableRules;
	private CalendarViewController calendarController;
	private UnavailableRuleEditController unavailableEditController;
	private Session selectedSession;

	/**
	 * @param timetabledObject the class, course, room, site or contact whose timetable is shown
	 * @param extraUnavailableRules rules to show whatever their dates, or null
	 */
	public TimetableViewController(ViewController parent, boolean isModal, CayenneContext context, PersistentObject timetabledObject,
			List<UnavailableRule> extraUnavailableRules) {
		super(parent, isModal, context);
		this.timetabledObject = timetabledObject;
		this.extraUnavailableRules = extraUnavailableRules;
		super.setValueForKey(ONLY_CURRENT_CLASSES, !(timetabledObject instanceof CourseClass));
		init();
	}

	@Override
	protected void init() {
		calendarController = new CalendarViewController(this, false, getContext(), calendarEntities());
		calendarController.setExtraUnavailableRulesForDisplay(extraUnavailableRules);
		unavailableEditController = new UnavailableRuleEditController(this, getContext(), null, false);
		CalendarView calendarView = (CalendarView) calendarController.getEditView();
		calendarView.setAllowAddSession(timetabledObject instanceof CourseClass && can(KeyCode.SESSION, 2));
		calendarView.setAllowAddRule(!(timetabledObject instanceof CourseClass));
		setViewPanel(new TimetableEditView(this, calendarView));
		// the calendar and the rule editor stay bound to their own controllers: they are out of
		// the view while this controller binds its components
		Runnable reattachCalendar = detach(calendarView);
		Runnable reattachRuleEditor = detach(unavailableEditController.getEditView());
		super.init();
		reattachCalendar.run();
		reattachRuleEditor.run();
	}

	/**
	 * Takes the component out of its container.
	 *
	 * @return puts it back where it was
	 */
	private static Runnable detach(Component component) {
		Container parent = component.getParent();
		if (parent == null) {
			return () -> {
			};
		}
		int index = Arrays.asList(parent.getComponents()).indexOf(component);
		Object constraints = parent.getLayout() instanceof MigLayout ? ((MigLayout) parent.getLayout()).getComponentConstraints(component) : null;
		parent.remove(component);
		return () -> parent.add(component, constraints, index);
	}

	@Override
	public String getPreferenceIdentifier() {
		return "timetable";
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		// shown inside the editor of the timetabled record
	}

	public UnavailableRuleEditController getUnavailableEditController() {
		return unavailableEditController;
	}

	/**
	 * @return the class being timetabled, or else the class of the selected session
	 */
	public CourseClass getTimetabledCourseClass() {
		if (timetabledObject instanceof CourseClass) {
			return (CourseClass) timetabledObject;
		}
		return selectedSession != null ? selectedSession.getCourseClass() : null;
	}

	/**
	 * The record first (the calendar takes its time zone), then the sessions of a class not yet
	 * saved, which a query cannot find.
	 */
	private List<PersistentObject> calendarEntities() {
		List<PersistentObject> entities = new ArrayList<>();
		if (timetabledObject == null) {
			return entities;
		}
		entities.add(timetabledObject);
		if (timetabledObject instanceof CourseClass) {
			for (Session session : ((CourseClass) timetabledObject).getSessions()) {
				if (session.isNewRecord() || timetabledObject.isNewRecord()) {
					entities.add(session);
				}
			}
		}
		return entities;
	}

	/**
	 * @return the sessions of the timetabled record, earliest first
	 */
	public List<Session> getTimetabledSessions() {
		List<Session> sessions = new ArrayList<>();
		if (timetabledObject instanceof CourseClass) {
			sessions.addAll(((CourseClass) timetabledObject).getSessions());
		} else if (timetabledObject instanceof CalendarEnabled && !timetabledObject.isNewRecord()) {
			sessions.addAll(Session.getSessionsForObject((CalendarEnabled) timetabledObject, Boolean.TRUE.equals(getValueForKey(ONLY_CURRENT_CLASSES))));
		}
		sessions.removeAll(getContext().deletedObjects());
		Collections.sort(sessions, Comparator.comparing(Session::getStartDatetime, Comparator.nullsLast(Comparator.naturalOrder())));
		return sessions;
	}

	/**
	 * Shows the day (or its week, month...) on the calendar.
	 */
	public void displayDateOnCalendar(Date date) {
		calendarController.setCurrentDisplayedDate(date);
		calendarController.displayDateOnCalendar(date);
		calendarController.displayDataOnCalendar();
	}

	/**
	 * Reloads the sessions and unavailable times, on the calendar and in the lists.
	 */
	public void updateCalendarContents() {
		calendarController.setCalendarEntities(calendarEntities());
		calendarController.displayDataOnCalendar();
		calendarController.displayDataOnList();
		fireSessionEvents();
	}

	/**
	 * Sessions of this timetable's context can be dragged by a user who may edit sessions, unless
	 * their class is cancelled.
	 */
	public boolean canDrag(Activity activity) {
		if (!(activity instanceof Session)) {
			return false;
		}
		Session session = (Session) activity;
		return session.getObjectContext() == getContext() && LoginController.getCurrentUser() != null
				&& LoginController.getCurrentUser().can(KeyCode.SESSION, 4)
				&& (session.getCourseClass() == null || !Boolean.TRUE.equals(session.getCourseClass().getIsCancelled()));
	}

	private TimetableEditView getTimetableEditView() {
		return (TimetableEditView) getEditView();
	}

	// ------------------------------------------------------------------ values

	@Override
	public Object getValueForKey(String key) {
		if (SESSION_LIST.equals(key)) {
			return getTimetabledSessions();
		} else if (SESSIONS_SELECTED.equals(key)) {
			return selectedSession != null ? Collections.singletonList(selectedSession) : Collections.emptyList();
		} else if (TIMETABLED_OBJECT.equals(key)) {
			return timetabledObject;
		} else if (CalendarViewController.UNAVAILABILITY_FOR_ENTITY.equals(key)) {
			if (timetabledObject instanceof CalendarEnabled) {
				List<UnavailableRule> rules = new ArrayList<>(((CalendarEnabled) timetabledObject).getUnavailableRules());
				rules.removeAll(getContext().deletedObjects());
				return rules;
			}
			return Collections.emptyList();
		} else if (key != null && key.startsWith(SESSION_KEY_PREFIX)) {
			return selectedSession != null ? selectedSession.getValueForKey(key.substring(SESSION_KEY_PREFIX.length())) : null;
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (CalendarViewController.MOVE_ACTIVITY_ACTION.equals(key)) {
			// the activity takes its new time after this call returns
			final Object moved = value;
			SwingUtilities.invokeLater(() -> activityMoved(moved));
		} else if (TIMETABLED_OBJECT.equals(key)) {
			if (value instanceof PersistentObject && value != timetabledObject) {
				timetabledObject = (PersistentObject) value;
				selectSession(null);
				getTimetableEditView().showTimetableEditor(false, TimetableEditView.UNAVAILABLE_EDITOR);
				updateCalendarContents();
			}
		} else if (ONLY_CURRENT_CLASSES.equals(key)) {
			super.setValueForKey(key, value);
			updateCalendarContents();
		} else if (key != null && key.startsWith(SESSION_KEY_PREFIX)) {
			if (selectedSession != null) {
				String property = key.substring(SESSION_KEY_PREFIX.length());
				// a moved start keeps the duration, as a drag does
				Date end = null;
				if (Session.START_DATETIME.getName().equals(property) && value instanceof Date && selectedSession.getStartDatetime() != null
						&& selectedSession.getEndDatetime() != null) {
					end = new Date(((Date) value).getTime() + selectedSession.getEndDatetime().getTime() - selectedSession.getStartDatetime().getTime());
				}
				selectedSession.setValueForKey(property, value);
				if (end != null) {
					selectedSession.setEndDatetime(end);
				}
				sessionChanged(selectedSession, Session.START_DATETIME.getName().equals(property) || Session.DURATION_PROP.equals(property)
						|| Session.ROOM.getName().equals(property));
			}
		} else {
			super.setValueForKey(key, value);
		}
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		if ((SESSION_KEY_PREFIX + Session.START_DATETIME.getName()).equals(key)) {
			return new DateTimeFormatter();
		} else if ((SESSION_KEY_PREFIX + Session.DURATION_PROP).equals(key)) {
			return Session.getDefaultFormatterForKey(Session.DURATION_PROP);
		}
		return super.getFormatterForKey(key);
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if ((SESSION_KEY_PREFIX + Session.ROOM.getName()).equals(key)) {
			Map<String, Room> rooms = new LinkedHashMap<>();
			for (Room room : ObjectSelect.query(Room.class).orderBy(Room.NAME.asc()).select(getContext())) {
				rooms.put(room.getHelpfulName(), room);
			}
			return rooms;
		}
		return super.getChoicesForKey(key);
	}

	// ------------------------------------------------------------------ actions

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if (CalendarViewController.SELECT_SESSION_ACTION.equals(name) && evt.getNewValue() instanceof Session) {
			selectSession((Session) evt.getNewValue());
		} else if (CalendarViewController.ADD_SESSION_ACTION.equals(name)) {
			addSession();
		} else if (CalendarViewController.REMOVE_SESSION_ACTION.equals(name) && evt.getNewValue() instanceof Session) {
			removeSession((Session) evt.getNewValue());
		} else if (CalendarViewController.SELECTED_UNAVAILABILITY_RULE.equals(name) && evt.getNewValue() instanceof UnavailableRule) {
			editRule((UnavailableRule) evt.getNewValue());
		} else if (CalendarViewController.ADD_UNAVAILABLE_RULE_ACTION.equals(name)) {
			addRule();
		} else if (CalendarViewController.REMOVE_UNAVAILABLE_RULE_ACTION.equals(name) && evt.getNewValue() instanceof UnavailableRule) {
			removeRule((UnavailableRule) evt.getNewValue());
		} else if (SESSIONS_EDITOR_REFRESH.equals(name)) {
			if (selectedSession != null) {
				sessionChanged(selectedSession, true);
			} else {
				updateCalendarContents();
			}
		} else {
			super.propertyChange(evt);
		}
	}

	/**
	 * The rule editor hands its actions here: its save closes it, as the rule is saved with the
	 * timetabled record.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String key = e.getSource() instanceof CustomComponentInterface ? ((CustomComponentInterface) e.getSource()).getPropertyKey() : e.getActionCommand();
		if (SAVE_UNAVAILABLE_RULE.equals(key)) {
			getTimetableEditView().showTimetableEditor(false, TimetableEditView.UNAVAILABLE_EDITOR);
			updateCalendarContents();
		} else if (!CONTROL_PANEL_SAVE_PROPERTY.equals(key) && !CONTROL_PANEL_CANCEL_PROPERTY.equals(key)) {
			super.actionPerformed(e);
		}
	}

	private void selectSession(Session session) {
		// the list selects on the press, before the field being edited loses the focus
		commitFocusedEdit();
		selectedSession = session;
		if (session != null) {
			getTimetableEditView().showTimetableEditor(true, TimetableEditView.SESSION_EDITOR);
			calendarController.displayDataOnCalendar();
		} else {
			getTimetableEditView().showTimetableEditor(false, TimetableEditView.SESSION_EDITOR);
		}
		fireSessionEvents();
	}

	/**
	 * Tells the session editor and the lists that the selected session (or the sessions) changed.
	 */
	private void fireSessionEvents() {
		for (String key : new ArrayList<>(getCustomEventDispatcher().getListenerKeys())) {
			if (key != null && key.startsWith(SESSION_KEY_PREFIX)) {
				fireEvent(new CustomValueChangeEvent(this, key));
			}
		}
		calendarController.fireEvent(new CustomValueChangeEvent(calendarController, SESSION_LIST));
	}

	/**
	 * After a change of a session: the calendar is redrawn, the editor of the record shows its
	 * figures again (budget, summary) and, after a change of its time, room or tutors, a clash is
	 * reported.
	 */
	private void sessionChanged(Session session, boolean reportClash) {
		calendarController.setCalendarEntities(calendarEntities());
		calendarController.displayDataOnCalendar();
		fireSessionEvents();
		if (reportClash) {
			reportClash(session);
		}
		if (getParentController() != null) {
			getParentController().refreshCustomComponents();
			getParentController().processValidation();
		}
	}

	private void reportClash(Session session) {
		if (session.getIsClashing() && getParentController() != null && getParentController().getFrame() != null) {
			getParentController().getFrame().createModalDialog("The session at " + sessionDateTimeFormat.format(session.getStartDatetime())
					+ " clashes:" + session.getValidationString());
		}
	}

	private void activityMoved(Object activity) {
		if (activity instanceof Session) {
			Session session = (Session) activity;
			if (session != selectedSession) {
				selectSession(session);
			}
			sessionChanged(session, true);
		} else if (activity instanceof ISHActivity) {
			calendarController.displayDataOnCalendar();
		}
	}

	/**
	 * A new session of the class: a week after its last session (or on the day shown, at nine),
	 * as long as its last one, in the class's room, with the class's tutors. Its row is the one
	 * selected in the list of sessions, so that the list's remove button removes the session the
	 * editor shows.
	 */
	private void addSession() {
		if (!(timetabledObject instanceof CourseClass)) {
			return;
		}
		CourseClass courseClass = (CourseClass) timetabledObject;
		List<Session> sessions = getTimetabledSessions();
		Session last = sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
		GregorianCalendar start = new GregorianCalendar();
		long duration = Session.DEFAULT_DURATION;
		if (last != null && last.getStartDatetime() != null && last.getEndDatetime() != null) {
			start.setTime(last.getStartDatetime());
			start.add(Calendar.DAY_OF_MONTH, 7);
			duration = last.getEndDatetime().getTime() - last.getStartDatetime().getTime();
		} else {
			start.setTime(calendarController.getCurrentDisplayedDate());
			start.set(Calendar.HOUR_OF_DAY, 9);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
		}
		Session session = getContext().newObject(Session.class);
		session.setCourseClass(courseClass);
		session.setStartDatetime(start.getTime());
		session.setEndDatetime(new Date(start.getTimeInMillis() + duration));
		session.setRoom(last != null && last.getRoom() != null ? last.getRoom() : courseClass.getRoom());
		for (CourseClassTutor role : courseClass.getTutorRoles()) {
			session.addToTutorRoles(role);
		}
		logger.debug("added session {} to {}", session, courseClass);
		displayDateOnCalendar(session.getStartDatetime());
		selectSession(session);
		calendarController.fireEvent(new CustomPropertyChangeEvent(calendarController, SESSION_LIST, SubrecordList.VALUE_SELECTED, session));
		sessionChanged(session, true);
	}

	private void removeSession(Session session) {
		if (session == selectedSession) {
			selectSession(null);
		}
		getContext().deleteObjects(session);
		if (timetabledObject instanceof CourseClass) {
			((CourseClass) timetabledObject).updateStartEndDates();
		}
		updateCalendarContents();
		if (getParentController() != null) {
			getParentController().refreshCustomComponents();
			getParentController().processValidation();
		}
	}

	private void editRule(UnavailableRule rule) {
		commitFocusedEdit();
		unavailableEditController.propertyChange(new PropertyChangeEvent(this, CalendarViewController.UNAVAILABLE_RULE_SELECTED, null, rule));
		getTimetableEditView().showTimetableEditor(true, TimetableEditView.UNAVAILABLE_EDITOR);
	}

	/**
	 * A new unavailable time of the room, site, contact or course, today, which the rule editor
	 * then shows.
	 */
	private void addRule() {
		UnavailableRuleRelation relation;
		if (timetabledObject instanceof Room) {
			relation = getContext().newObject(RoomUnavailableRuleRelation.class);
		} else if (timetabledObject instanceof Site) {
			relation = getContext().newObject(SiteUnavailableRuleRelation.class);
		} else if (timetabledObject instanceof Contact) {
			relation = getContext().newObject(ContactUnavailableRuleRelation.class);
		} else if (timetabledObject instanceof Course) {
			relation = getContext().newObject(CourseUnavailableRuleRelation.class);
		} else {
			return;
		}
		GregorianCalendar start = new GregorianCalendar();
		start.setTime(calendarController.getCurrentDisplayedDate());
		start.set(Calendar.HOUR_OF_DAY, 9);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		UnavailableRule rule = getContext().newObject(UnavailableRule.class);
		rule.setExplanation("Unavailable");
		rule.setStartDateTime(start.getTime());
		start.add(Calendar.HOUR_OF_DAY, 8);
		rule.setEndDateTime(start.getTime());
		rule.setAllDay(false);
		rule.setSequence(100);
		relation.setEntity((CalendarEnabled) timetabledObject);
		relation.setRule(rule);
		rule.setRuleRelation(relation);
		updateCalendarContents();
		editRule(rule);
	}

	private void removeRule(UnavailableRule rule) {
		if (unavailableEditController.getRecord() == rule) {
			unavailableEditController.propertyChange(new PropertyChangeEvent(this, CalendarViewController.UNAVAILABLE_RULE_SELECTED, null, null));
			getTimetableEditView().showTimetableEditor(false, TimetableEditView.UNAVAILABLE_EDITOR);
		}
		if (rule.getRuleRelation() != null) {
			getContext().deleteObjects(rule.getRuleRelation());
		}
		getContext().deleteObjects(rule);
		updateCalendarContents();
	}
}
