package ish.oncourse.controller.preference;

import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.entity.RecordWindowsTest;

import org.junit.jupiter.api.Test;

class ACLRoleEditControllerTest {

	@Test
	void accessRoleSavedThroughItsWindowIsFoundByItsList() throws Exception {
		ACLRoleListController list = RecordWindowsTest.openList(ACLRoleListController.class);
		EditController<?> editor = RecordWindowsTest.newRecord(list);
		RecordWindowsTest.set(editor, ACLRole.NAME.getName(), "Front desk");
		RecordWindowsTest.saveAndFind(editor, list, ACLRole.NAME.getName(), "Front desk");
		RecordWindowsTest.close(list);
	}
}
