/*
 * Each test builds its data with savedSession, which commits a course, a class and one session in
 * a dedicated context. It then opens that class's editor on the event thread and reaches the
 * timetable and calendar controllers with child. Changes are made through controller calls such as
 * propertyChange and setValueForKey, or through mouse events and Robot typing. Saved results are
 * checked by committing the editor and reading the record again with ObjectSelect in a new
 * dedicated context, so the values come from the database and not from the editor's objects.
 */
package ish.oncourse.controller.timetable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.math.Money;
import ish.oncourse.PreferenceController;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.RecordWindowsTest;
import ish.oncourse.controller.entity.SessionListController;
import ish.oncourse.ContextManager;
import ish.oncourse.view.timetable.CalendarView;
import ish.view.components.LabelComponent;
import ish.view.components.OverviewComponent;
import ish.view.components.SubrecordList;
import ish.view.components.TabbedPanel;
import ish.view.components.TextAreaWithLabel;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

import com.miginfocom.calendar.datearea.DefaultDateArea;

/**
 * A session dragged to the next day on a class's timetable is saved on that day; a session whose
 * start is typed later keeps its length; the Schedule's calendar shows the sessions found; a
 * session's new length reaches the class's budget and summary; the training plan lists the
 * modules of the sessions; a note typed just before another session is chosen is saved with its
 * session; the week view of a Sunday shows the week that ends on it.
 */
public class CalendarViewControllerTest {

	/**
	 * Two hours in milliseconds, 7,200,000, used for every session length and end time here.
	 */
	private static final long TWO_HOURS = 2 * 3600 * 1000;

	/**
	 * A saved class with one two hour session on Tuesday next week at ten.
	 */
	private static Session savedSession(String courseCode) throws Exception {
		StandInSession.start();
		// A dedicated context keeps these new objects apart from any editor's context until the
		// commit below writes them.
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Course course = context.newObject(Course.class);
		course.setName("Drag course");
		course.setCode(courseCode);
		CourseClass courseClass = context.newObject(CourseClass.class);
		courseClass.setCourse(course);
		courseClass.setCode("1");
		GregorianCalendar start = new GregorianCalendar();
		// Setting Tuesday moves within the current week and adding 7 days moves one week on; the
		// time is then fixed at ten with zero seconds and milliseconds, so later checks can
		// compare whole dates exactly.
		start.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
		start.add(Calendar.DAY_OF_MONTH, 7);
		start.set(Calendar.HOUR_OF_DAY, 10);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Session session = context.newObject(Session.class);
		session.setCourseClass(courseClass);
		session.setStartDatetime(start.getTime());
		session.setEndDatetime(new Date(start.getTimeInMillis() + TWO_HOURS));
		// The class and session must be committed before an editor opens them and before their id
		// is used in a query.
		context.commitChanges();
		return session;
	}

	/**
	 * A second two hour session of the class, starting when the session ends.
	 */
	private static void sessionAfter(Session session) {
		// The second session is created in the same context but is not committed here; each caller
		// commits it.
		Session second = session.getObjectContext().newObject(Session.class);
		second.setCourseClass(session.getCourseClass());
		second.setStartDatetime(session.getEndDatetime());
		second.setEndDatetime(new Date(session.getEndDatetime().getTime() + TWO_HOURS));
	}

	@Test
	public void sessionDraggedToAnotherDayIsSavedThere() throws Exception {
		Session session = savedSession("DRAG");
		CourseClass courseClass = session.getCourseClass();
		GregorianCalendar start = new GregorianCalendar();
		start.setTime(session.getStartDatetime());
		Long sessionId = session.getId();

		// One-element arrays let lambdas run on the event thread hand values back to the test
		// thread.
		EditController<?>[] editor = new EditController<?>[1];
		StandInSession.onEdt(() -> editor[0] = ControllerFactory.createEditController(courseClass, null, false));
		TimetableViewController timetable = child(editor[0], TimetableViewController.class);
		CalendarViewController calendar = child(timetable, CalendarViewController.class);
		CalendarView view = (CalendarView) calendar.getEditView();
		DefaultDateArea area = view.getDayDateArea();
		Point[] from = new Point[1];
		// placed, found and dragged in one go on the event thread, so no layout runs in between
		StandInSession.onEdt(() -> {
			calendar.setCurrentViewType(CalendarViewController.VIEW_WEEK);
			timetable.displayDateOnCalendar(start.getTime());
			// The date area is sized and laid out by hand so that it has a known size to search.
			area.setSize(800, 800);
			area.doLayout();
			// activities are placed where they are painted
			area.paint(new BufferedImage(800, 800, BufferedImage.TYPE_INT_ARGB).getGraphics());
			// The grid search only finds activities after the paint above has placed them.
			from[0] = find(area, s -> s instanceof Session && ((Session) s).getObjectId().equals(session.getObjectId()));
			// When the session is not found nothing is dragged, and the assertion after the block
			// reports that on the test thread.
			if (from[0] == null) {
				return;
			}
			Point to = new Point(from[0]);
			Date fromDay = area.getDateAt(from[0]);
			// Walking right one pixel at a time until the date changes finds the first point of
			// the next day's column, and five more pixels move past the border; for example, with
			// the next column starting at x 400, to ends at x 405.
			while (area.getDateAt(to) != null && sameDay(area.getDateAt(to), fromDay)) {
				to.x++;
			}
			to.x += 5;
			// Press, drag and release on the same area make up one drag gesture from the session
			// to the next day.
			area.dispatchEvent(mouse(area, MouseEvent.MOUSE_PRESSED, from[0]));
			area.dispatchEvent(mouse(area, MouseEvent.MOUSE_DRAGGED, to));
			area.dispatchEvent(mouse(area, MouseEvent.MOUSE_RELEASED, to));
		});
		assertNotNull(from[0], "the session is on the calendar");
		// commitChanges(true) must report success for the moved start to be saved.
		StandInSession.onEdt(() -> assertTrue(editor[0].commitChanges(true)));

		Session saved = ObjectSelect.query(Session.class).where(Session.ID.eq(sessionId)).selectOne(ContextManager.getNewDedicatedContext());
		// The expected start is the original start one day later, at the same time of day.
		GregorianCalendar expected = (GregorianCalendar) start.clone();
		expected.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(expected.getTime(), saved.getStartDatetime());
	}

	@Test
	public void weekViewOnASundayOfTheFirstWeekOfAYearShowsTheWeekEndingThatSunday() throws Exception {
		Session session = savedSession("WEEK");
		EditController<?>[] editor = new EditController<?>[1];
		StandInSession.onEdt(() -> editor[0] = ControllerFactory.createEditController(session.getCourseClass(), null, false));
		TimetableViewController timetable = child(editor[0], TimetableViewController.class);
		CalendarViewController calendar = child(timetable, CalendarViewController.class);
		Date[] shown = new Date[1];
		StandInSession.onEdt(() -> {
			calendar.setCurrentViewType(CalendarViewController.VIEW_WEEK);
			// The date asked for is a Sunday that falls in the first week of a year.
			timetable.displayDateOnCalendar(new GregorianCalendar(2023, Calendar.JANUARY, 1).getTime());
			shown[0] = calendar.currentVisibleDateRange().getStartTime();
		});
		// The visible range must start on the Monday six days earlier, which lies in the previous
		// year.
		assertEquals(new GregorianCalendar(2022, Calendar.DECEMBER, 26).getTime(), shown[0]);
		StandInSession.onEdt(() -> editor[0].dispose());
	}

	@Test
	public void sessionStartTypedLaterKeepsItsDuration() throws Exception {
		Session session = savedSession("MOVE");
		EditController<?>[] editor = new EditController<?>[1];
		StandInSession.onEdt(() -> editor[0] = ControllerFactory.createEditController(session.getCourseClass(), null, false));
		TimetableViewController timetable = child(editor[0], TimetableViewController.class);
		// The session held by the timetable is edited, since changes go through the editor's own
		// objects and not the one committed earlier.
		Session shown = timetable.getTimetabledSessions().get(0);
		// The new start is an hour after the old end, so keeping the old end would leave a
		// negative length.
		Date later = new Date(session.getEndDatetime().getTime() + 3600 * 1000);
		StandInSession.onEdt(() -> {
			// Selecting the session first makes the prefixed key set below apply to that session.
			timetable.propertyChange(new PropertyChangeEvent(this, CalendarViewController.SELECT_SESSION_ACTION, null, shown));
			timetable.setValueForKey(TimetableViewController.SESSION_KEY_PREFIX + Session.START_DATETIME.getName(), later);
		});
		// a negative duration would stop the save with a message
		assertEquals(later.getTime() + TWO_HOURS, shown.getEndDatetime().getTime());
		StandInSession.onEdt(() -> assertTrue(editor[0].commitChanges(true)));

		Session saved = ObjectSelect.query(Session.class).where(Session.ID.eq(session.getId())).selectOne(ContextManager.getNewDedicatedContext());
		assertEquals(later, saved.getStartDatetime());
		// After the save, the end is still two hours past the new start.
		assertEquals(later.getTime() + TWO_HOURS, saved.getEndDatetime().getTime());
	}

	@Test
	public void noteTypedAndLeftForAnotherSessionIsSavedWithItsSession() throws Exception {
		Session session = savedSession("NOTE");
		// A second session gives the timetable another session to switch to while the note is
		// being typed.
		sessionAfter(session);
		session.getObjectContext().commitChanges();
		EditController<?>[] editor = new EditController<?>[1];
		StandInSession.onEdt(() -> editor[0] = ControllerFactory.createEditController(session.getCourseClass(), null, false));
		TimetableViewController timetable = child(editor[0], TimetableViewController.class);
		List<Session> shown = timetable.getTimetabledSessions();
		TextAreaWithLabel notes = StandInSession.find(editor[0].getEditView(), TextAreaWithLabel.class,
				a -> (TimetableViewController.SESSION_KEY_PREFIX + Session.PUBLIC_NOTES.getName()).equals(a.getPropertyKey())).get(0);
		StandInSession.onEdt(() -> {
			// The Timetable tab is brought forward so that the notes field is showing, which
			// typing through a Robot needs.
			TabbedPanel tabs = StandInSession.find(editor[0].getEditView(), TabbedPanel.class, t -> t.indexOfTab("Timetable") >= 0).get(0);
			tabs.setSelectedIndex(tabs.indexOfTab("Timetable"));
			timetable.propertyChange(new PropertyChangeEvent(this, CalendarViewController.SELECT_SESSION_ACTION, null, shown.get(0)));
		});
		StandInSession.waitFor(() -> notes.getComponent().isShowing());
		// typeInto sends real key strokes, so the text reaches the field the way a user's typing
		// would.
		RecordWindowsTest.typeInto(new Robot(), notes.getComponent(), "apron");
		// the session list selects another row on the press, while the note still holds the focus
		StandInSession.onEdt(() -> timetable.propertyChange(new PropertyChangeEvent(this, CalendarViewController.SELECT_SESSION_ACTION, null, shown.get(1))));
		// The commit must succeed with the note stored on the first session, not on the session
		// selected after typing.
		StandInSession.onEdt(() -> assertTrue(editor[0].commitChanges(true)));

		Session saved = ObjectSelect.query(Session.class).where(Session.ID.eq(session.getId())).selectOne(ContextManager.getNewDedicatedContext());
		assertEquals("apron", saved.getPublicNotes());
	}

	@Test
	public void sessionsAtTheSameHoursInOneRoomClash() throws Exception {
		Session session = savedSession("CLASH");
		Room room = session.getObjectContext().newObject(Room.class);
		room.setName("Room 5");
		room.setSite(session.getObjectContext().newObject(Site.class));
		session.setRoom(room);
		Session second = session.getObjectContext().newObject(Session.class);
		second.setCourseClass(session.getCourseClass());
		second.setRoom(room);
		second.setStartDatetime(session.getStartDatetime());
		second.setEndDatetime(session.getEndDatetime());
		// Both sessions share one room and the same hours, so the second's validation text must
		// name the room; that text is also the failure message. Nothing in this test is committed.
		assertTrue(second.getValidationString().contains("Room 5"), second.getValidationString());
	}

	@Test
	public void classEndsWithItsLastSessionLeftAfterARemoval() throws Exception {
		Session session = savedSession("REMOVE");
		sessionAfter(session);
		session.getObjectContext().commitChanges();
		EditController<?>[] editor = new EditController<?>[1];
		StandInSession.onEdt(() -> editor[0] = ControllerFactory.createEditController(session.getCourseClass(), null, false));
		TimetableViewController timetable = child(editor[0], TimetableViewController.class);
		// The later of the two sessions is removed through the timetable's remove action.
		StandInSession.onEdt(() -> timetable.propertyChange(new PropertyChangeEvent(this, CalendarViewController.REMOVE_SESSION_ACTION, null, timetable.getTimetabledSessions().get(1))));
		StandInSession.onEdt(() -> assertTrue(editor[0].commitChanges(true)));
		CourseClass saved = ObjectSelect.query(CourseClass.class).where(CourseClass.ID.eq(session.getCourseClass().getId())).selectOne(ContextManager.getNewDedicatedContext());
		// After the save, the class must end where the remaining first session ends.
		assertEquals(session.getEndDatetime(), saved.getEndDateTime());
	}

	@Test
	public void sessionMadeShorterOnTheTimetableMovesTheClassBudgetAndSummary() throws Exception {
		Session session = savedSession("COST");
		ClassCost hire = session.getObjectContext().newObject(ClassCost.class);
		hire.setCourseClass(session.getCourseClass());
		hire.setDescription("Room hire");
		hire.setFlowType(ClassCostFlowType.EXPENSE);
		hire.setRepetitionType(ClassCostRepetitionType.PER_TIMETABLED_HOUR);
		// A per-hour expense of 50 over the one two-hour session gives a budgeted total of 100.00.
		hire.setPerUnitAmountExTax(new Money("50"));
		session.getObjectContext().commitChanges();
		EditController<?>[] editor = new EditController<?>[1];
		StandInSession.onEdt(() -> editor[0] = ControllerFactory.createEditController(session.getCourseClass(), null, false));
		TimetableViewController timetable = child(editor[0], TimetableViewController.class);
		LabelComponent totalCost = StandInSession.find(editor[0].getEditView(), LabelComponent.class, l -> "classBudget_budgeted_total_cost".equals(l.getPropertyKey())).get(0);
		LabelComponent summary = StandInSession.find(editor[0].getEditView(), LabelComponent.class, l -> CourseClass.TIMETABLE_SUMMARY_PROP.equals(l.getPropertyKey())).get(0);
		assertTrue(totalCost.getText().contains("100.00"), totalCost.getText());
		StandInSession.onEdt(() -> {
			timetable.propertyChange(new PropertyChangeEvent(this, CalendarViewController.SELECT_SESSION_ACTION, null, timetable.getTimetabledSessions().get(0)));
			// A duration of half of TWO_HOURS, one hour, halves the cost to 50.00 and makes the
			// summary read one session of 1.00 hours, all without a commit.
			timetable.setValueForKey(TimetableViewController.SESSION_KEY_PREFIX + Session.DURATION_PROP, TWO_HOURS / 2);
		});
		assertTrue(totalCost.getText().contains("50.00"), totalCost.getText());
		assertTrue(summary.getText().contains("1 session, 1.00 hours"), summary.getText());
		StandInSession.onEdt(() -> editor[0].dispose());
	}

	@Test
	public void trainingPlanListsEachModuleOfTheSessionsOnce() throws Exception {
		Session session = savedSession("PLAN");
		sessionAfter(session);
		// The default modules of the first qualification found are added to the class's course.
		List<Module> modules = ObjectSelect.query(Qualification.class).selectFirst(session.getObjectContext()).getDefaultModules();
		for (Module module : modules) {
			session.getCourseClass().getCourse().addToModules(module);
		}
		session.getObjectContext().commitChanges();
		EditController<?>[] editor = new EditController<?>[1];
		// the Outcomes tab is one of the RTO screens
		PreferenceController.getController().setValueForKey("enableRTOGUI", true);
		try {
			StandInSession.onEdt(() -> editor[0] = ControllerFactory.createEditController(session.getCourseClass(), null, false));
		} finally {
			// The preference is put back in a finally block, so it returns to false even when
			// opening the editor fails.
			PreferenceController.getController().setValueForKey("enableRTOGUI", false);
		}
		// The plan is the subrecord list bound to the class's unique session modules property.
		SubrecordList<?> plan = StandInSession.find(editor[0].getEditView(), SubrecordList.class, l -> CourseClass.UNIQUE_SESSION_MODULES_PROP.equals(l.getPropertyKey())).get(0);
		Set<Object> codes = new HashSet<>();
		for (int row = 0; row < plan.getTableModel().getRowCount(); row++) {
			codes.add(plan.getTableModel().getValueAt(row, 0));
			// Column 0 holds a module's code and column 2 a date; every row's date must equal the
			// first session's start.
			assertEquals(session.getStartDatetime(), plan.getTableModel().getValueAt(row, 2));
		}
		// There must be one row per module, with no repeats from the second session, and the set
		// of codes must equal the modules' national codes.
		assertEquals(modules.size(), plan.getTableModel().getRowCount());
		assertEquals(modules.stream().map(Module::getNationalCode).collect(Collectors.toSet()), codes);
		StandInSession.onEdt(() -> editor[0].dispose());
	}

	@Test
	public void scheduleCalendarShowsTheSessionsFound() throws Exception {
		Session session = savedSession("SHOWN");
		SessionListController list = RecordWindowsTest.openList(SessionListController.class);
		// The list's sessions load after it opens, so the test waits until the saved session is
		// among them.
		StandInSession.waitFor(() -> ((List<?>) list.getValueForKey(SessionListController.SESSIONS_PROP)).stream()
				.anyMatch(s -> ((Session) s).getObjectId().equals(session.getObjectId())));
		OverviewComponent overview = (OverviewComponent) list.getEditView();
		// The overview's second tab holds the calendar.
		StandInSession.onEdt(() -> StandInSession.find(overview, TabbedPanel.class, t -> true).get(0).setSelectedIndex(1));
		CalendarView view = (CalendarView) overview.getCalendarController().getEditView();
		// The session must be among the activities the month area has placed.
		assertTrue(view.getMonthDateArea().getActivityDepository().getBrokedActivities().stream()
				.anyMatch(a -> a instanceof Session && ((Session) a).getObjectId().equals(session.getObjectId())));
	}

	private static boolean sameDay(Date a, Date b) {
		Calendar x = Calendar.getInstance();
		x.setTime(a);
		Calendar y = Calendar.getInstance();
		y.setTime(b);
		// Days are compared by year and day of year, so two times on the same date match whatever
		// the hour.
		return x.get(Calendar.YEAR) == y.get(Calendar.YEAR) && x.get(Calendar.DAY_OF_YEAR) == y.get(Calendar.DAY_OF_YEAR);
	}

	private static Point find(DefaultDateArea area, java.util.function.Predicate<Object> activity) {
		// The area is sampled every third pixel in both directions, row by row from the top, so an
		// activity narrower than three pixels can be missed.
		for (int y = 0; y < area.getHeight(); y += 3) {
			for (int x = 0; x < area.getWidth(); x += 3) {
				if (activity.test(area.getActivityAt(new Point(x, y)))) {
					// The first hit is returned shifted 2 right and 6 down; null comes back when
					// no sampled point holds a matching activity.
					return new Point(x + 2, y + 6);
				}
			}
		}
		return null;
	}

	private static MouseEvent mouse(DefaultDateArea area, int id, Point p) {
		// Press and drag carry the left button's down mask and release carries none; each event is
		// one click of button one at the given point.
		return new MouseEvent(area, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false,
				MouseEvent.BUTTON1);
	}

	/**
	 * Looks only at direct children and returns the first of the given type; when there is none,
	 * the test fails with the parent named.
	 */
	private static <T> T child(ViewController parent, Class<T> type) {
		for (ViewController c : parent.getChildControllers()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " under " + parent);
	}
}
