/*
 * Controls one student's row in the attendance grid and marks all of that enrolment's attendances
 * at once. Absence with reason or partial attendance queues the enrolment's attendances and opens
 * a modal AttendanceNoteController on the first one, prepared with the chosen type and an empty
 * note. The editor reads the queue and wording through the MultiAttendanceController methods and
 * copies its values to the rest on save. Other types are set on each attendance directly, and the
 * grid is redrawn afterwards either way.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceDetail;
import ish.oncourse.view.attendance.AttendanceLine;

import java.util.List;

public class AttendanceStudentLineController extends AttendanceLineController<Enrolment> implements MultiAttendanceController {

    private static final String MENU_ITEM_CAPTION_TEXT = "mark all sessions for this student as...";

    /**
     * Queue exposed to the note editor; null until a type that needs a note or duration is chosen.
     */
    private List<Attendance> attendancesToUpdate;
    
    public AttendanceStudentLineController(ViewController parent, CayenneContext context, Enrolment record) throws IllegalStateException, NullPointerException {
        super(parent, context, record);
    }

    @Override
    protected void init() {

        setLineView(new AttendanceLine(this, attendanceController().getAllViewLines()));
        setViewPanel(new AttendanceDetail(this, false), "CONTROL_PANEL_NONE");

        super.init();
    }
    
	@Override
	protected String getMenuItemCaptionText()
	{
		return MENU_ITEM_CAPTION_TEXT;
	}

    @Override
    public AttendanceLine getLineView() {
        return (AttendanceLine) super.getLineView();
    }

    @Override
    protected void updateAttendanceType(AttendanceType type) {

        switch (type) {
            case DID_NOT_ATTEND_WITH_REASON:
            case PARTIAL:
                attendancesToUpdate = getRecord().getAttendances();
                // An enrolment without attendances opens no editor, though the grid is still
                // redrawn below.
                if (attendancesToUpdate.isEmpty()) {
                    break;
                }
                Attendance attendance = attendancesToUpdate.get(0);
                // The editor works in a new child context of this row's context.
                CayenneContext context = getContext().createChildContext();
                attendance.setAttendanceType(type);
                attendance.setNote("");
                new AttendanceNoteController(thisController(), context, attendance, true);
                break;

            default:
                // Every type other than the two handled above is applied to each attendance of the
                // enrolment without any editor.
                for (Attendance a : getRecord().getAttendances()) {
                    a.setAttendanceType(type);
                }
                break;
        }
        attendanceController().updateView();
    }

	
	@Override
	public List<Attendance> getAttendancesToUpdate()
	{
		return attendancesToUpdate;
	}
	
	@Override
	public String multipleUpdateMessage()
	{
		// Banner wording that the note editor inserts before the record count.
		return "students for all sessions";
	}

	@Override
	public AttendanceController attendanceController()
	{
		// The grid controller is the direct parent of each student row.
		return (AttendanceController) super.getParentController();
	}
}
