/*
 * Drives the header row of the tutor attendance grid for one course class. init builds the row
 * view and detail panel before handing over to base initialisation. The mark-all action walks
 * every session's tutor attendance records, sets one type on each, then asks the parent
 * AttendanceController to redraw the whole grid. The parent controller must be an
 * AttendanceController, because getAttendanceController casts to it.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.TutorAttendance;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceDetail;
import ish.oncourse.view.attendance.AttendanceLine;

/**
 * Controller for the tutor header line, which manages tutor attendance for a course class,
 * applied across all sessions of that course class.
 */
public class AttendanceTutorHeaderController extends AttendanceLineController<CourseClass> {
	public static final String MARK_EVERYTHING_ACTION = "mark_everything_action";
	private static final String MENU_ITEM_CAPTION_TEXT = "mark ALL tutors in ALL sessions as...";

	public AttendanceTutorHeaderController(ViewController parent, CayenneContext context, CourseClass record) throws IllegalStateException, NullPointerException {
		super(parent, context, record);
	}

	@Override
	protected void init() {
		// The row view and panel are set before super.init() runs; this header differs from a
		// single tutor row only in the second AttendanceLine flag and the AttendanceDetail flag.
		setLineView(new AttendanceLine(true, true, this, getAttendanceController().getAllViewLines()));
		setViewPanel(new AttendanceDetail(this, true), "CONTROL_PANEL_NONE");
		super.init();
	}

	@Override
	public AttendanceLine getLineView() {
		return (AttendanceLine) super.getLineView();
	}

	@Override
	protected String getMenuItemCaptionText() {
		return MENU_ITEM_CAPTION_TEXT;
	}

	@Override
	protected String getMarkAllActionKey() {
		return MARK_EVERYTHING_ACTION;
	}

	/**
	 * Set the specified attendance type for all tutor attendance records (course-level).
	 * 
	 * @param type is the attendance type.
	 */
	@Override
	public void updateAttendanceType(AttendanceType type) {

		// Null session or tutor lists are skipped, so a class with no sessions only triggers the
		// refresh below.
		if (getRecord().getSessions() != null) {
			for (Session session : getRecord().getSessions()) {
				if (session.getSessionTutors() != null) {
					for (TutorAttendance a : session.getSessionTutors()) {
						a.setAttendanceType(type);
					}
				}
			}
		}
		
		// The refresh goes through the parent so every tutor row, not just this header, redraws
		// the changed cells.
		getAttendanceController().updateView();
	}

	public AttendanceController getAttendanceController() {
		return (AttendanceController) getParentController();
	}
	
}
