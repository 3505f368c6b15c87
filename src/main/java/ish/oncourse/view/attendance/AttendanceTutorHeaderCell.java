/*
 * Builds the header cell above one session column for tutors. It stacks the session start date,
 * the session duration and an arrow-only label in a single column. All three labels are tied to
 * the same action key, "mark_all_tutors_action", so a click anywhere in the cell starts that one
 * action.
 */
package ish.oncourse.view.attendance;

import ish.oncourse.IconStore;
import ish.oncourse.controller.EditController;
import ish.view.components.LabelComponent;
import ish.view.components.ViewLine;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttendanceTutorHeaderCell extends ViewLine {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	public AttendanceTutorHeaderCell(EditController<?> controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines);
		this.setOpaque(false);
		initComponents();
	}

	private void initComponents() {
		// GridLayout(0, 1) fixes one column and adds rows as components arrive, so the date,
		// duration and arrow stack top to bottom in the order they are added.
		this.setLayout(new GridLayout(0, 1));

		LabelComponent date = new LabelComponent();
		date.setPropertyKey("startdatetime_forAttendance");
		date.setClickActionKey("mark_all_tutors_action");
		this.add(date);
		
		LabelComponent hours = new LabelComponent();
		hours.setPropertyKey("durationProperty");
		hours.setClickActionKey("mark_all_tutors_action");
		
		// Carries no property or text, only the arrow icon, and is centred so the arrow sits in
		// the middle of the bottom row.
		LabelComponent emptyLabel = new LabelComponent();
		emptyLabel.setCustomIcon(IconStore.ICON_ARROW_DOWN, 11, 1);
		emptyLabel.setClickActionKey("mark_all_tutors_action");
		emptyLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		
		this.add(hours, "h 15::");
		this.add(emptyLabel);
	}
}
