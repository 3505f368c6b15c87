/*
 * Controls one tutor's row in the attendance grid. init builds the row view from the parent's list
 * of view lines and a detail panel, then runs base initialisation. Marking all sessions passes the
 * chosen type down to each child AttendanceCellController, and each cell applies it to its own
 * record. Unlike the header row, it sets no records directly and refreshes no other rows.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceDetail;
import ish.oncourse.view.attendance.AttendanceLine;

/**
 * Controller for a single tutor's attendance line across all sessions.
 */
public class AttendanceTutorLineController extends AttendanceLineController<CourseClassTutor> {

	private static final String MENU_ITEM_CAPTION_TEXT = "mark all sessions for this tutor as...";

	public AttendanceTutorLineController(ViewController parent, CayenneContext context, CourseClassTutor record) throws IllegalStateException, NullPointerException {
		super(parent, context, record);
	}

	@Override
	protected void init() {
		setLineView(new AttendanceLine(true, false, this, getParentController().getAllViewLines()));
		setViewPanel(new AttendanceDetail(this, false), "CONTROL_PANEL_NONE");
		super.init();
	}

	@Override
	protected String getMenuItemCaptionText() {
		return MENU_ITEM_CAPTION_TEXT;
	}

	@Override
	public AttendanceLine getLineView() {
		return (AttendanceLine) super.getLineView();
	}


	@Override
	protected void updateAttendanceType(AttendanceType type) {
		// Children of other types are skipped; with no cell children the call changes nothing.
		for (ViewController viewController : this.getChildControllers()) {
			if (viewController instanceof AttendanceCellController) {
				((AttendanceCellController)viewController).setAttendanceType(type);
			}
		}
	}

	/**
	 * @return parent controller as AttendanceController
	 */
	@Override
	public	AttendanceController getParentController() {
		// The cast requires the parent to be an AttendanceController; init relies on it for
		// getAllViewLines.
		return (AttendanceController) super.getParentController();
	}
}
