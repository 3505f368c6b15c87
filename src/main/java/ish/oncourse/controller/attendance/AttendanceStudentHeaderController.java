/*
 * Controls the class-wide header row of the student attendance grid and marks every student in
 * every session of the class at once. For absence with reason or partial attendance, it gathers
 * every session's attendances into a fresh queue and prepares the first one with the chosen type
 * and an empty note. It then opens a modal AttendanceNoteController, which reads the queue and
 * wording from this controller and copies its values to the rest on save. Other types are written
 * to every attendance directly, and the parent grid is redrawn at the end.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Session;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceDetail;
import ish.oncourse.view.attendance.AttendanceLine;

import java.util.ArrayList;
import java.util.List;

public class AttendanceStudentHeaderController extends AttendanceLineController<CourseClass> implements MultiAttendanceController
{
	public static final String MARK_EVERYTHING_ACTION = "mark_everything_action";
	private static final String MENU_ITEM_CAPTION_TEXT = "mark ALL students in ALL sessions as...";
	/**
	 * Queue handed to the note editor; it is rebuilt from scratch each time a type that needs a
	 * note is chosen.
	 */
	private List<Attendance> attendancesToUpdate;

    public AttendanceStudentHeaderController(ViewController parent, CayenneContext context, CourseClass record) throws IllegalStateException, NullPointerException {
        super(parent, context, record);
    }
    
    @Override
    protected void init() {

        setLineView(new AttendanceLine(false, true, this, attendanceController().getAllViewLines()));
        setViewPanel(new AttendanceDetail(this, true), "CONTROL_PANEL_NONE");

        super.init();
    }
    
    @Override
    public AttendanceLine getLineView() {
        return (AttendanceLine) super.getLineView();
    }

	/**
	 * @see ish.oncourse.controller.attendance.AttendanceLineController#getMenuItemCaptionText()
	 */
	@Override
	protected String getMenuItemCaptionText()
	{
		return MENU_ITEM_CAPTION_TEXT;
	}

	/**
	 * @see ish.oncourse.controller.attendance.AttendanceLineController#getMarkAllActionKey()
	 */
	@Override
	protected String getMarkAllActionKey()
	{
		return MARK_EVERYTHING_ACTION;
	}

    @Override
    public void updateAttendanceType(AttendanceType type) {
        // A class with a null session list changes nothing, but the grid is still redrawn
        // afterwards.
        if (getRecord().getSessions() != null) {
            switch (type) {
            case DID_NOT_ATTEND_WITH_REASON:
            case PARTIAL:
                attendancesToUpdate = new ArrayList<Attendance>();
                // Sessions whose attendance list is null are skipped; for example, two sessions
                // with 10 students each give a queue of 20.
                for (Session session : getRecord().getSessions())
                {
                    if (session.getAttendance() != null)
                    {
                        for (Attendance a : session.getAttendance()) {
                            attendancesToUpdate.add(a);
                        }
                    }
                }
                // With no attendances in any session, no editor is opened.
                if (attendancesToUpdate.isEmpty()) {
                    break;
                }
                Attendance attendance = attendancesToUpdate.get(0);
                getContext().createChildContext();
                attendance.setAttendanceType(type);
                attendance.setNote("");
                // The editor receives a new child context created from this controller's context.
                new AttendanceNoteController(thisController(), getContext().createChildContext(), attendance, true);

                break;
                            
            default:
                for (Session session : getRecord().getSessions())
                {
                    if (session.getAttendance() != null)
                    {
                        for (Attendance a : session.getAttendance()) {
                            a.setAttendanceType(type);
                        }
                    }
                }
                break;
            }
        }
		((AttendanceController)getParentController()).updateView();
    }
    
	@Override
	public List<Attendance> getAttendancesToUpdate()
	{
		return attendancesToUpdate;
	}
	
	@Override
	public String multipleUpdateMessage()
	{
		// Banner wording that the note editor puts in front of the record count.
		return "students for all sessions";
	}

	@Override
	public AttendanceController attendanceController()
	{
		// The grid controller is the direct parent here; the note editor calls updateView on it
		// after a bulk save.
		return (AttendanceController) getParentController();
	}
    
}
