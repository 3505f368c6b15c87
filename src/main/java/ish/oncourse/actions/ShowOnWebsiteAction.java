/*
 * Sets a batch of courses to be shown on the website. It edits local copies of the courses in a
 * fresh dedicated context and commits them all together once the loop ends.
 */
package ish.oncourse.actions;

import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;

import java.util.List;

public class ShowOnWebsiteAction extends MassEditAction<Course> {

	public ShowOnWebsiteAction(String name, KeyCode key, List<Course> recordsList) {
		super(name, key, recordsList, Course.IS_SHOWN_ON_WEB.getName(), Boolean.valueOf(true), true);
	}

	@Override
	public boolean performMassEdit() {
		CayenneContext cc = ContextManager.getNewDedicatedContext();
		for (PersistentObjectI po : recordsList) {
			PersistentObject local = (PersistentObject) cc.localObject(po);
			local.setValueForKey(Course.IS_SHOWN_ON_WEB.getName(), true);
			// Each course is also flagged as currently offered, so this action always turns that
			// flag on together with web visibility.
			local.setValueForKey(Course.CURRENTLY_OFFERED.getName(), true);
		}
		cc.commitChanges();

		return true;
	}
}
