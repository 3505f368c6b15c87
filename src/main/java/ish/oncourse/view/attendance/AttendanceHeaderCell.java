/*
 * Builds the header cell above one session column for students: a single label showing the session
 * start date formatted for attendance, with a down-arrow icon. A click on the label is tied to the
 * action key "mark_all_students_action".
 */
package ish.oncourse.view.attendance;

import ish.oncourse.IconStore;
import ish.oncourse.controller.EditController;
import ish.view.components.LabelComponent;
import ish.view.components.ViewLine;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttendanceHeaderCell extends ViewLine {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	public AttendanceHeaderCell(EditController<?> controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines);
		this.setOpaque(false);
		initComponents();
	}

	private void initComponents() {
		LabelComponent date = new LabelComponent();
		date.setPropertyKey("startdatetime_forAttendance");
		date.setClickActionKey("mark_all_students_action");
		date.setCustomIcon(IconStore.ICON_ARROW_DOWN, 11, 15);
		// "h 26::" uses MigLayout's min:pref:max form, asking for a minimum height of 26 and
		// leaving the preferred and maximum heights open.
		this.add(date, "h 26::");
	}
}
