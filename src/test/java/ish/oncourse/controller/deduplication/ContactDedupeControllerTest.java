/*
 * Merges two saved contacts with the same name through ContactDedupeController, then checks that
 * the older one remains, now holding the newer one's email and student, and that the other is
 * gone. The two are committed one at a time so that the first is stored before the second, and the
 * merge is built and committed on the event thread.
 */
package ish.oncourse.controller.deduplication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Student;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.junit.jupiter.api.Test;

class ContactDedupeControllerTest {

	/**
	 * Makes an uncommitted contact with a fixed name; the test finds both contacts later by that
	 * last name.
	 */
	private static Contact contact(CayenneContext context, String email, boolean student) {
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName("Mary");
		contact.setLastName("Merge");
		contact.setEmail(email);
		if (student) {
			contact.setStudent(context.newObject(Student.class));
		}
		return contact;
	}

	@Test
	void mergeKeepsTheOlderContactWithTheOthersValuesAndStudentAndDeletesTheOther() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact older = contact(context, null, false);
		// Committed on its own, so this contact is stored before the newer one.
		context.commitChanges();
		Contact newer = contact(context, "mary@example.com", true);
		context.commitChanges();

		AtomicReference<ContactDedupeController> merge = new AtomicReference<>();
		StandInSession.onEdt(() -> merge.set(new ContactDedupeController(older, newer)));
		// The merge table must show TRUE at row 0, column 1 before anything is committed.
		assertEquals(Boolean.TRUE, merge.get().getTableModel().getValueAt(0, 1));
		// commitChanges(true) must report success; it runs on the event thread, like the
		// constructor above.
		StandInSession.onEdt(() -> assertTrue(merge.get().commitChanges(true)));

		List<Contact> left = ContextManager.getNewDedicatedContext().select(
				SelectQuery.query(Contact.class, ExpressionFactory.matchExp(Contact.LAST_NAME.getName(), "Merge")));
		// One contact with that last name is left, so the newer one was deleted.
		assertEquals(1, left.size());
		Contact kept = left.get(0);
		// The kept contact is the older one, by its id.
		assertEquals(older.getId(), kept.getId());
		assertEquals("mary@example.com", kept.getEmail());
		assertTrue(kept.getIsStudent());
		assertNotNull(kept.getStudent());
	}
}
