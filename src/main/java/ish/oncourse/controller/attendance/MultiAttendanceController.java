package ish.oncourse.controller.attendance;

import ish.oncourse.cayenne.Attendance;

import java.util.List;

/**
 * A row or column of the attendance grid that marks several attendances at once. When the chosen
 * type needs a note, the note editor edits the first attendance and copies it onto the others.
 */
public interface MultiAttendanceController {

	/**
	 * @return the attendances the note editor copies its values onto, or null when none wait
	 */
	List<Attendance> getAttendancesToUpdate();

	/**
	 * @return which attendances are marked together, for the note editor's message
	 */
	String multipleUpdateMessage();

	/**
	 * @return the controller of the whole grid
	 */
	AttendanceController attendanceController();
}
