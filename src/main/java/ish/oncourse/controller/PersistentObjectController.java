package ish.oncourse.controller;

import ish.oncourse.cayenne.PersistentObjectI;

/**
 * A controller that edits one persistent record.
 */
public interface PersistentObjectController {

	PersistentObjectI getRecord();

	void setRecord(PersistentObjectI record);
}
