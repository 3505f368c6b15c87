/*
 * Two tests of tutor pay, run after StandInSession.start and driven through controllers on the
 * Swing event thread. Each test first builds and commits its records in a dedicated Cayenne
 * context: a tutor contact and a course class, plus either a future session with a per-session
 * wage or a tutor role. It then acts through list or edit controllers and checks the outcome by
 * querying a new dedicated context. The helpers add System.nanoTime suffixes to last names and
 * course codes, so that lookups by last name match only the records this run made.
 */
package ish.oncourse.controller.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.math.Money;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;

import java.awt.Window;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

/**
 * Tutor pay: generating it from the class list needs the payroll licence, without which nothing is
 * generated; a payslip made by hand is edited and saved; a tutor added to a class's payroll gets a
 * wage.
 */
public class TutorPayTest {

	@Test
	public void generationNeedsThePayrollLicenceAndAPayslipIsEdited() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = tutor(context, "Tess", "Paid");
		CourseClass courseClass = courseClass(context, "Pay course", "PAY");
		Session session = context.newObject(Session.class);
		session.setCourseClass(courseClass);
		// The session starts 86,400,000 ms (24 hours) from now and ends 7,200,000 ms later; the L
		// literal makes each product a long.
		session.setStartDatetime(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		session.setEndDatetime(new Date(session.getStartDatetime().getTime() + 2 * 3600 * 1000L));
		// A WAGES cost of 50 per session for this tutor, not invoiced to the student: the cost
		// that generating tutor pay would work from.
		ClassCost wage = context.newObject(ClassCost.class);
		wage.setCourseClass(courseClass);
		wage.setContact(contact);
		wage.setDescription("Tutor wage");
		wage.setFlowType(ClassCostFlowType.WAGES);
		wage.setInvoiceToStudent(false);
		wage.setRepetitionType(ClassCostRepetitionType.PER_SESSION);
		wage.setPerUnitAmountExTax(new Money("50"));
		context.commitChanges();

		// One-element arrays carry values out of the event-thread lambdas, because a captured
		// local must be effectively final.
		ClassListController[] list = new ClassListController[1];
		StandInSession.onEdt(() -> {
			list[0] = new ClassListController();
			AngelApp.application().controllerManager().addController(list[0]);
		});
		// Waits until the list has rows, so that selectAll has something to select before the menu
		// action runs.
		StandInSession.waitFor(() -> list[0].getEditView().getRecordScreenTable().getRowCount() > 0);
		JMenuItem[] generate = new JMenuItem[1];
		StandInSession.onEdt(() -> {
			list[0].getEditView().getRecordScreenTable().selectAll();
			for (JMenuItem item : list[0].getCogMenuItems()) {
				// The item is matched by its text prefix; if several match, the last one wins.
				if (item != null && item.getText() != null && item.getText().startsWith("Generate tutor pay")) {
					generate[0] = item;
				}
			}
		});
		// The click is queued with invokeLater, which leaves this thread free to poll for the
		// message dialog that the click brings up.
		SwingUtilities.invokeLater(generate[0]::doClick);
		StandInSession.waitFor(() -> message() != null);
		JDialog dialog = message();
		// The message is read before OK closes the dialog.
		String text = String.valueOf(StandInSession.find(dialog, JOptionPane.class, p -> true).get(0).getMessage());
		StandInSession.onEdt(() -> StandInSession.button(dialog, "OK").doClick());
		assertTrue(text.contains("not available with your current license"), text);
		// With no payslip for this contact, nothing was generated.
		assertEquals(0, payslipsOf(contact).size());

		StandInSession.onEdt(() -> {
			EditController<?> editor = ControllerFactory.createEditController(Payslip.class, null, false);
			// localObject brings the contact into the editor's own context, since Cayenne
			// relationships must join objects of one context.
			editor.setValueForKey(Payslip.CONTACT.getName(), editor.getContext().localObject(contact));
			editor.setValueForKey(Payslip.NOTES.getName(), "Checked");
			assertTrue(editor.commitChanges(true));
		});
		// The query runs in a fresh context, so it sees what the commit stored.
		List<Payslip> payslips = payslipsOf(contact);
		assertEquals(1, payslips.size());
		assertEquals("Checked", payslips.get(0).getNotes());
	}

	@Test
	public void aTutorAddedToPayrollForARoleWithoutARateGetsAWageOfTheAmountEntered() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = tutor(context, "Rita", "Rateless");
		CourseClass courseClass = courseClass(context, "Role course", "ROL");
		DefinedTutorRole role = context.newObject(DefinedTutorRole.class);
		// The name ends in nanoTime % 100000, a number from 0 to 99999.
		role.setName("Assessor" + System.nanoTime() % 100000);
		context.commitChanges();

		StandInSession.onEdt(() -> {
			EditController<?> editor = ControllerFactory.createEditController(CourseClassTutor.class, null, false);
			editor.setValueForKey(CourseClassTutor.COURSE_CLASS.getName(), editor.getContext().localObject(courseClass));
			editor.setValueForKey("tutor", editor.getContext().localObject(contact));
			editor.setValueForKey("definedTutorRole", editor.getContext().localObject(role));
			editor.setValueForKey(TutorRoleEditController.ADD_TUTOR_TO_PAYROLL, true);
			editor.setValueForKey(TutorRoleEditController.AMOUNT, new Money("40"));
			assertTrue(editor.commitChanges(true));
		});
		// selectOne expects exactly one wage for the contact's unique last name, and it must have
		// the 40 entered in the editor.
		ClassCost wage = ObjectSelect.query(ClassCost.class).where(ClassCost.CONTACT.dot(Contact.LAST_NAME).eq(contact.getLastName()))
				.selectOne(ContextManager.getNewDedicatedContext());
		assertEquals(new Money("40"), wage.getPerUnitAmountExTax());
	}

	/** A new tutor whose last name is made unique. */
	private static Contact tutor(CayenneContext context, String firstName, String lastName) {
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName(firstName);
		// The nanoTime suffix makes the last name unique, which is how payslipsOf and the wage
		// query find this contact alone.
		contact.setLastName(lastName + System.nanoTime());
		// Attaching a Tutor record is what makes the contact a tutor.
		contact.setTutor(context.newObject(Tutor.class));
		return contact;
	}

	/** Class "1" of a new course whose code is made unique. */
	private static CourseClass courseClass(CayenneContext context, String courseName, String courseCode) {
		Course course = context.newObject(Course.class);
		course.setName(courseName);
		course.setCode(courseCode + System.nanoTime() % 100000);
		CourseClass courseClass = context.newObject(CourseClass.class);
		courseClass.setCourse(course);
		courseClass.setCode("1");
		return courseClass;
	}

	/**
	 * Reads in a new context, so only committed payslips count.
	 */
	private static List<Payslip> payslipsOf(Contact contact) {
		return ObjectSelect.query(Payslip.class).where(Payslip.CONTACT.dot(Contact.LAST_NAME).eq(contact.getLastName()))
				.select(ContextManager.getNewDedicatedContext());
	}

	/**
	 * Returns the first showing JDialog that holds a JOptionPane, or null when there is none, so
	 * callers can poll on it.
	 */
	private static JDialog message() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !StandInSession.find((JDialog) w, JOptionPane.class, p -> true).isEmpty()) {
				return (JDialog) w;
			}
		}
		return null;
	}
}
