/*
 * Controls one tutor's attendance cell in the tutor rows of the attendance grid. Setting a type
 * writes it to the record and redraws only this cell, without firing events to the row. The note
 * action opens a modal tutor note editor in a child context of the cell's context.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.TutorAttendance;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceTutorCell;

public class AttendanceTutorCellController extends AttendanceCellController<TutorAttendance> 
{
    public AttendanceTutorCellController(ViewController parent, CayenneContext context, TutorAttendance record) throws IllegalStateException, NullPointerException {
        super(parent, context, record);
    }

    @Override
    protected void init() {

        // The view lines come from the grid reached through the tutor row, so the parent must be
        // an AttendanceTutorLineController.
        setViewPanel(new AttendanceTutorCell(this, getLineController().getParentController().getAllViewLines()));

        super.init();
    }

    @Override
    public void setAttendanceType(AttendanceType type) {
        getRecord().setAttendanceType(type);
		updateView();
    }

    @Override
    protected AttendanceType getAttendanceType() {
        return getRecord().getAttendanceType();
    }

    @Override
    protected void createAttendanceNoteController() {
        new AttendanceTutorNoteController(thisController(), getContext().createChildContext(), getRecord(), true);
    }

    
    public AttendanceTutorLineController getLineController() {
        return (AttendanceTutorLineController) getParentController();
    }
}
