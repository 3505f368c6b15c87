/*
 * Builds a distance-learning class of a course tied to a qualification and its default modules,
 * enrols one student, and marks every outcome of the enrolment as a pass in a second context. It
 * then opens the class list, selects the class's row, clicks "Create certificates" in the cog menu
 * and answers the confirm and result dialogs by polling for them. Finally it reads the certificate
 * back by the student's unique last name and checks its qualification and outcomes. The server's
 * data must already hold a qualification.
 */
package ish.oncourse.controller.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.EnrolmentStatus;
import ish.common.types.OutcomeStatus;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Student;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

/**
 * Certificates created from the class list's cog menu for a class of a course with a qualification
 * and modules.
 */
public class CertificateCreationTest {

	@Test
	public void aClassGivesEachEnrolmentACertificateWithItsOutcomes() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// The first qualification the server holds; the test fails if there is none.
		Qualification qualification = ObjectSelect.query(Qualification.class).selectFirst(context);
		Course course = context.newObject(Course.class);
		course.setName("Certificate course");
		course.setCode("CRT" + System.nanoTime() % 100000);
		course.setQualification(qualification);
		course.setIsSufficientForQualification(true);
		// Adds each default module of the qualification; the assertion below expects one outcome
		// per module.
		for (Module module : qualification.getDefaultModules()) {
			course.addToModules(module);
		}
		CourseClass courseClass = context.newObject(CourseClass.class);
		courseClass.setCourse(course);
		courseClass.setCode("1");
		courseClass.setIsDistantLearningCourse(true);
		courseClass.setMaximumPlaces(10);
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName("Cert");
		// The clock in the last name lets the certificate query find only this run's student.
		contact.setLastName("Holder" + System.nanoTime());
		contact.setStudent(context.newObject(Student.class));
		Enrolment enrolment = context.newObject(Enrolment.class);
		enrolment.setStudent(contact.getStudent());
		enrolment.setCourseClass(courseClass);
		enrolment.setStatus(EnrolmentStatus.SUCCESS);
		context.commitChanges();

		// The outcomes are marked in a new context after the enrolment is committed, so they exist
		// by then.
		CayenneContext marking = ContextManager.getNewDedicatedContext();
		List<Outcome> outcomes = marking.localObject(enrolment).getOutcomes();
		assertEquals(qualification.getDefaultModules().size(), outcomes.size());
		for (Outcome outcome : outcomes) {
			outcome.setStatus(OutcomeStatus.STATUS_ASSESSABLE_PASS);
		}
		marking.commitChanges();

		// One-element arrays carry values set inside event-thread lambdas, which may only capture
		// effectively final locals.
		ClassListController[] list = new ClassListController[1];
		StandInSession.onEdt(() -> {
			list[0] = new ClassListController();
			AngelApp.application().controllerManager().addController(list[0]);
		});
		// Polls until the list has loaded this class, so the row scan below finds it.
		StandInSession.waitFor(() -> list[0].selectedRecords().stream().anyMatch(c -> c.getId().equals(courseClass.getId())));
		JMenuItem[] create = new JMenuItem[1];
		StandInSession.onEdt(() -> {
			int row = 0;
			// Scans the rows for the class's id; the wait above ensures it is present, so the loop
			// ends.
			while (!courseClass.getId().equals(list[0].getEditView().getRow(row).getId())) {
				row++;
			}
			list[0].getEditView().getRecordScreenTable().setRowSelectionInterval(row, row);
			for (JMenuItem item : list[0].getCogMenuItems()) {
				if (item != null && "Create certificates".equals(item.getText())) {
					create[0] = item;
				}
			}
		});
		// invokeLater, because the click brings up a modal dialog and a task that waited for it
		// would not finish until it closed.
		SwingUtilities.invokeLater(create[0]::doClick);
		StandInSession.waitFor(() -> dialogWith("Proceed") != null);
		// The button is found on this thread, then clicked later on the event thread, since its
		// click leads to the next modal dialog.
		SwingUtilities.invokeLater(StandInSession.button(dialogWith("Proceed"), "Proceed")::doClick);
		StandInSession.waitFor(() -> dialogWith("OK") != null);
		Window done = dialogWith("OK");
		String text = String.valueOf(StandInSession.find(done, JOptionPane.class, p -> true).get(0).getMessage());
		StandInSession.onEdt(() -> StandInSession.button(done, "OK").doClick());
		// One certificate is reported, for the single enrolment.
		assertTrue(text.contains("1 certificate records have been created"), text);

		Certificate certificate = ObjectSelect.query(Certificate.class)
				.where(Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).eq(contact.getLastName()))
				.selectOne(ContextManager.getNewDedicatedContext());
		assertEquals(qualification.getNationalCode(), certificate.getQualification().getNationalCode());
		assertTrue(certificate.getIsQualification());
		assertEquals(outcomes.size(), certificate.getOutcomes().size());
		// Disposes the list so it does not stay open for later tests.
		StandInSession.onEdt(() -> list[0].dispose());
	}

	/**
	 * Returns the first showing window that has a showing button with this text, or null while
	 * there is none.
	 */
	private static Window dialogWith(String buttonText) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && !StandInSession.find(w, AbstractButton.class, b -> buttonText.equals(b.getText()) && b.isShowing()).isEmpty()) {
				return w;
			}
		}
		return null;
	}
}
