/*
 * Controls a session's header cell in the student attendance grid and marks every student's
 * attendance for that session in one step. Absence with reason and partial attendance need more
 * detail, so they queue the session's attendances and open a modal AttendanceNoteController on the
 * first one. Being a MultiAttendanceController, this class then supplies that editor's queue and
 * wording, and the editor copies its values to the rest on save. Other types are written to every
 * attendance at once, after which the grid is redrawn.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Session;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceDetail;
import ish.oncourse.view.attendance.AttendanceHeaderCell;

import java.util.List;

public class AttendanceStudentHeaderCellController extends AttendanceLineController<Session> implements MultiAttendanceController
{
	public static final String	MARK_ALL_STUDENTS_ACTION	= "mark_all_students_action";
	
	private static final String MENU_ITEM_CAPTION_TEXT = "mark all students for this session as...";
	/**
	 * Queue read by the note editor; it is set only when a type that needs a note or duration is
	 * chosen, and is null before that.
	 */
	private List<Attendance> attendancesToUpdate;
	
    public AttendanceStudentHeaderCellController(ViewController parent, CayenneContext context, Session record) throws IllegalStateException, NullPointerException {
        super(parent, context, record);
    }

    @Override
    protected void init() {

        setLineView(new AttendanceHeaderCell(this, attendanceController().getAllViewLines()));
        setViewPanel(new AttendanceDetail(this, true), "CONTROL_PANEL_NONE");

        super.init();
    }
    
    @Override
    public AttendanceHeaderCell getLineView() 
    {
        return (AttendanceHeaderCell) super.getLineView();
    }
    
    @Override
    public void updateAttendanceType(AttendanceType type) {
    	List<Attendance> attendances = getRecord().getAttendance();
    	// A session without attendances changes nothing and refreshes nothing.
    	if (attendances == null || attendances.isEmpty()) return;
    	switch (type) {
    	case DID_NOT_ATTEND_WITH_REASON:
    	case PARTIAL:
    		attendancesToUpdate = attendances;
    		// The first attendance gets the chosen type and an empty note and becomes the record
    		// the editor edits; the editor skips it when copying to the queue.
    		Attendance attendance = attendances.get(0);
    		CayenneContext context = getContext().createChildContext();
    		attendance.setAttendanceType(type);
        	attendance.setNote("");
        	new AttendanceNoteController(thisController(), context, attendance, true);

    		break;
    	default:
            if (getRecord().getAttendance() != null) 
            {

                for (Attendance attendance1 : attendances) 
                {
                    attendance1.setAttendanceType(type);
                }
            }
	        ((AttendanceController)thisController().getParentController().getParentController()).updateView();
            // After the direct update, the parent is told to redraw its attendance percentage
            // icon.
            thisController().getParentController().fireEvent(new CustomValueChangeEvent(thisController().getParentController(), "attendance_percent_icon"));    		
    		break;
    	}
    }

    
	@Override
	protected String getMenuItemCaptionText()
	{
		return MENU_ITEM_CAPTION_TEXT;
	}

	@Override
	protected String getMarkAllActionKey()
	{
		return MARK_ALL_STUDENTS_ACTION;
	}

	@Override
	public List<Attendance> getAttendancesToUpdate()
	{
		return attendancesToUpdate;
	}
	
	@Override
	public String multipleUpdateMessage()
	{
		return "students for this session";
	}

	@Override
	public AttendanceController attendanceController() 
	{
		// The grid controller is two levels up; the note editor calls updateView on it after a
		// bulk save.
		return (AttendanceController) getParentController().getParentController();
	}
}
