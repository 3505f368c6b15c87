/*
 * Saves an application through the client's list and edit windows, then checks in the database
 * that it was stored. Its contact and course are committed first in a context of their own, and
 * the editor receives its own copies of them through localObject before they are set on the new
 * record.
 */
package ish.oncourse.controller.application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ish.common.types.ApplicationStatus;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.entity.RecordWindowsTest;

import java.util.List;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.Test;

class ApplicationEditControllerTest {

	@Test
	void applicationOfAStudentForACourseSavedThroughItsWindowIsFoundByItsList() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName("Abe");
		contact.setLastName("Applicant");
		contact.setIsStudent(true);
		Course course = context.newObject(Course.class);
		course.setCode("APP1");
		course.setName("Applied course");
		// Committed before the windows open, so the editor's context can find them.
		context.commitChanges();

		ApplicationListController list = RecordWindowsTest.openList(ApplicationListController.class);
		EditController<?> editor = RecordWindowsTest.newRecord(list);
		Application application = (Application) editor.getRecord();
		StandInSession.onEdt(() -> {
			// Runs on the event thread because the values go into the open edit window; the
			// student is set on the record directly, the course and status through setValueForKey.
			application.setStudent(editor.localObject(contact.getStudent()));
			editor.setValueForKey(Application.COURSE.getName(), editor.localObject(course));
			editor.setValueForKey(Application.STATUS.getName(), ApplicationStatus.NEW);
		});
		RecordWindowsTest.save(editor);
		// Waits until the list holds a selected record after the save, then closes it.
		StandInSession.waitFor(() -> !list.selectedRecords().isEmpty());
		RecordWindowsTest.close(list);

		// A new context reads the stored state, apart from the editor's objects; the last name
		// picks out this run's application.
		List<Application> saved = ObjectSelect.query(Application.class)
				.where(Application.STUDENT.dot(Student.CONTACT).dot(Contact.LAST_NAME).eq("Applicant")).select(ContextManager.getNewDedicatedContext());
		assertEquals(1, saved.size());
		assertEquals("APP1", saved.get(0).getCourse().getCode());
	}
}
