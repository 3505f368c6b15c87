/*
 * Adapts the class editor for a private booking. Saving and cancelling skip the usual commit and
 * dialog handling: each calls its matching callback with a new ActionResult, then disposes the
 * editor and returns dispose's result. Editing an existing class also fires an access-rights event
 * for the cancel control.
 */
package ish.oncourse.qe.item.enrolment;

import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.controller.entity.ClassEditController;
import ish.oncourse.qe.core.ActionCallback;
import ish.oncourse.qe.core.ActionResult;
import ish.view.components.ProgressComponent;

public class QEPrivateBookingEditController extends ClassEditController {
	
	private ActionCallback saveAction;
	private ActionCallback cancelAction;
	
	public QEPrivateBookingEditController(CayenneContext context, CourseClass record, boolean isEdit, ActionCallback saveAction, ActionCallback cancelAction) {
		super(null, context, record, false);
		this.saveAction = saveAction;
		this.cancelAction = cancelAction;
		
		if (isEdit) {
			// change the access of the cancel control when editing an existing class
			fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_CANCEL_PROPERTY", 0));
		}
	}
	
	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit,
			ProgressComponent progress) {
		// The callback runs before dispose, so it sees the editor still open.
		saveAction.actionPerformed(new ActionResult());
		return dispose();
	}

	@Override
	public boolean cancelEditRecord(boolean showDialog) {
		cancelAction.actionPerformed(new ActionResult());
		return dispose();
	}
	
	
}
