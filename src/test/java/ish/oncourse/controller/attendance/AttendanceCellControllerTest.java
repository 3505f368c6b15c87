/*
 * Builds a committed class with one past session and one successful enrolment, opens the class's
 * edit controller on the event thread, and walks its child controllers down to the one student
 * attendance cell. A mouse click on that cell's change icon is posted rather than awaited, because
 * it brings up a message dialog; the test then polls for the dialog, reads and closes it, and
 * checks the cell's attendance is still unmarked. classWithOneStudent is public, so other tests
 * can build the same data.
 */
package ish.oncourse.controller.attendance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.AttendanceType;
import ish.common.types.EnrolmentStatus;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.view.components.LabelComponent;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A click on a student's attendance cell marks the attendance only under the attendance licence;
 * without it the user is told so and the attendance stays unmarked.
 */
public class AttendanceCellControllerTest {

	/** A saved class with one session yesterday and one student enrolled. */
	public static CourseClass classWithOneStudent() throws Exception {
		// The shared client must be logged in before data can be written through its server.
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName("Ada");
		contact.setLastName("Present");
		// The enrolment below uses this student.
		contact.setStudent(context.newObject(Student.class));
		Course course = context.newObject(Course.class);
		course.setName("Attendance course");
		// A suffix from the clock, 0 to 99999, keeps the course codes of repeated runs apart.
		course.setCode("ATT" + System.nanoTime() % 100000);
		CourseClass courseClass = context.newObject(CourseClass.class);
		courseClass.setCourse(course);
		courseClass.setCode("1");
		courseClass.setMaximumPlaces(10);
		Session session = context.newObject(Session.class);
		session.setCourseClass(courseClass);
		// The session started a day ago and lasted an hour, so it has already taken place.
		session.setStartDatetime(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		session.setEndDatetime(new Date(session.getStartDatetime().getTime() + 3600 * 1000L));
		Enrolment enrolment = context.newObject(Enrolment.class);
		enrolment.setStudent(contact.getStudent());
		enrolment.setCourseClass(courseClass);
		enrolment.setStatus(EnrolmentStatus.SUCCESS);
		context.commitChanges();
		return courseClass;
	}

	@Test
	public void markingAttendanceWithoutTheLicenceChangesNothing() throws Exception {
		CourseClass courseClass = classWithOneStudent();

		List<AttendanceStudentCellController> cells = new ArrayList<>();
		StandInSession.onEdt(() -> {
			EditController<?> classEditor = ControllerFactory.createEditController(courseClass, null, false);
			AttendanceController grid = children(classEditor, AttendanceController.class).get(0);
			// update() fills the grid, so its student lines and cells exist before they are
			// gathered.
			grid.update();
			for (AttendanceStudentLineController line : children(grid, AttendanceStudentLineController.class)) {
				cells.addAll(children(line, AttendanceStudentCellController.class));
			}
		});
		// One enrolment and one session give exactly one cell.
		assertEquals(1, cells.size());
		AttendanceStudentCellController cell = cells.get(0);
		// The change icon is the label whose click action key is CHANGE_ACTION.
		LabelComponent icon = StandInSession.find(cell.getEditView(), LabelComponent.class,
				l -> AttendanceCellController.CHANGE_ACTION.equals(l.getClickActionKey())).get(0);
		JLabel text = StandInSession.find(icon, JLabel.class, l -> true).get(0);
		// invokeLater, not onEdt: the click opens a modal message, and a task that waited for it
		// would not finish until that message was closed.
		SwingUtilities.invokeLater(() -> text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1,
				false, MouseEvent.BUTTON1)));

		// Polls for the message dialog that the posted click brings up.
		StandInSession.waitFor(() -> licenceMessage() != null);
		JDialog dialog = licenceMessage();
		String message = String.valueOf(StandInSession.find(dialog, JOptionPane.class, p -> true).get(0).getMessage());
		// The dialog is closed before the assertions, so a failure does not leave a modal window
		// open for later tests.
		StandInSession.onEdt(() -> StandInSession.button(dialog, "OK").doClick());
		assertTrue(message.contains("appropriate license"), message);
		// The record of the cell is still unmarked after the refused click.
		assertEquals(AttendanceType.UNMARKED, cell.getRecord().getAttendanceType());
	}

	/**
	 * Returns the first showing dialog that holds an option pane, or null while none is up.
	 */
	private static JDialog licenceMessage() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !StandInSession.find((JDialog) w, JOptionPane.class, p -> true).isEmpty()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * Only direct children are checked, in the order getChildControllers gives them.
	 */
	private static <T> List<T> children(ViewController parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (ViewController c : parent.getChildControllers()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
		}
		return found;
	}
}
