/*
 * Tests the access role editor opened from its list. A new role saved with a name must be found by
 * the list, and ticking a box on one key's line changes the masks of related keys. Key lines are
 * reached as child controllers of the editor and matched by key code. Each tick goes through
 * setValueForKey on the event thread, and the masks are read straight from the line records.
 */
package ish.oncourse.controller.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ish.common.types.KeyCode;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.entity.RecordWindowsTest;

import org.junit.jupiter.api.Test;

class ACLRoleEditControllerTest {

	@Test
	void accessRoleSavedThroughItsWindowIsFoundByItsList() throws Exception {
		// Each test opens its own list and builds an unsaved role through it, so the key lines
		// below belong to a fresh record.
		ACLRoleListController list = RecordWindowsTest.openList(ACLRoleListController.class);
		EditController<?> editor = RecordWindowsTest.newRecord(list);
		RecordWindowsTest.set(editor, ACLRole.NAME.getName(), "Front desk");
		// saveAndFind commits the editor and checks that the list can find the role by the name
		// set above.
		RecordWindowsTest.saveAndFind(editor, list, ACLRole.NAME.getName(), "Front desk");
		RecordWindowsTest.close(list);
	}

	@Test
	void contactLosingEditTakesOnlyEditFromOutcomes() throws Exception {
		ACLRoleListController list = RecordWindowsTest.openList(ACLRoleListController.class);
		EditController<?> editor = RecordWindowsTest.newRecord(list);
		// outcomes' edit gives contact view, create and edit; taking contact's edit away again
		StandInSession.onEdt(() -> keyLine(editor, KeyCode.OUTCOMES).setValueForKey(ACLRoleKeyLineController.CHECKBOX_EDIT, true));
		StandInSession.onEdt(() -> keyLine(editor, KeyCode.CONTACT).setValueForKey(ACLRoleKeyLineController.CHECKBOX_EDIT, false));
		// With contact's edit taken away, outcomes keeps only the view bit, so its mask drops to
		// 1.
		assertEquals(Integer.valueOf(1), keyLine(editor, KeyCode.OUTCOMES).getRecord().getMask());
		// The unsaved role is dropped by disposing the editor instead of saving it.
		StandInSession.onEdt(() -> editor.dispose());
		RecordWindowsTest.close(list);
	}

	@Test
	void viewingEnrolmentsGivesContactEditAndCreate() throws Exception {
		ACLRoleListController list = RecordWindowsTest.openList(ACLRoleListController.class);
		EditController<?> editor = RecordWindowsTest.newRecord(list);
		// Only enrolment's view box is ticked; the assertion checks what that single tick grants
		// on the contact line.
		StandInSession.onEdt(() -> keyLine(editor, KeyCode.ENROLMENT).setValueForKey(ACLRoleKeyLineController.CHECKBOX_VIEW, true));
		// view 1, create 2 and edit 4
		assertEquals(Integer.valueOf(7), keyLine(editor, KeyCode.CONTACT).getRecord().getMask());
		StandInSession.onEdt(() -> editor.dispose());
		RecordWindowsTest.close(list);
	}

	private static ACLRoleKeyLineController keyLine(EditController<?> editor, KeyCode keyCode) {
		// Picks the first key line child whose record carries the given key code; the final get()
		// throws when no such line exists.
		return (ACLRoleKeyLineController) editor.getChildControllers().stream()
				.filter(c -> c instanceof ACLRoleKeyLineController && keyCode.equals(((ACLRoleKeyLineController) c).getRecord().getKeycode()))
				.findFirst().get();
	}
}
