/*
 * Controls one student's attendance cell in the attendance grid, under a student line controller.
 * Setting a type writes it to the record and fires attendance-type change events on both the cell
 * and its row so each redraws. Opening the sheet shows a modal note editor on the same record.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceCell;

public class AttendanceStudentCellController extends AttendanceCellController<Attendance> {

    public AttendanceStudentCellController(ViewController parent, CayenneContext context, Attendance record) throws IllegalStateException, NullPointerException {
        super(parent, context, record);

    }

    @Override
    protected void init() {

        // The view lines come from the grid controller reached through the row, so the parent must
        // be an AttendanceStudentLineController.
        setViewPanel(new AttendanceCell(this, getLineController().attendanceController().getAllViewLines()));

        super.init();
    }

    @Override
    public void setAttendanceType(AttendanceType type) {
        getRecord().setAttendanceType(type);
        thisController().fireEvent(new CustomValueChangeEvent(thisController(), Attendance.ATTENDANCE_TYPE.getName()));
        // The row is notified as well as the cell, so that row-level displays can pick up the new
        // type before this cell redraws.
        getParentController().fireEvent(new CustomValueChangeEvent(thisController(), Attendance.ATTENDANCE_TYPE.getName()));        updateView();
    }

    @Override
    protected AttendanceType getAttendanceType() {
        return getRecord().getAttendanceType();
    }

    @Override
    protected void createAttendanceNoteController() {
        // The note editor works in this cell's own context, not in a new child context as the
        // tutor cell's editor does.
        new AttendanceNoteController(thisController(), getContext(), getRecord(), true);
    }
    
    @Override
    protected void openSheetController() 
    {
        createAttendanceNoteController();
    }

    public AttendanceStudentLineController getLineController() {
        return (AttendanceStudentLineController) getParentController();
    }
}
