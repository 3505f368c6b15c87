/*
 * Builds one session cell of a tutor's attendance row: two transparent labels side by side showing
 * the attendance_icon and has_note properties. Both labels are tied to the same action key,
 * "change_action".
 */
package ish.oncourse.view.attendance;

import ish.oncourse.controller.EditController;
import ish.view.components.LabelComponent;
import ish.view.components.ViewLine;

import java.awt.GridLayout;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttendanceTutorCell extends ViewLine {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	public AttendanceTutorCell(EditController<?> controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines);
		this.setOpaque(false);
		initComponents();
	}

	private void initComponents() {
		// One row with as many equal-width columns as components, so the two labels split the cell
		// evenly.
		this.setLayout(new GridLayout(1, 0));
		
		LabelComponent icon = new LabelComponent();
		icon.setPropertyKey("attendance_icon");
		icon.setClickActionKey("change_action");
		icon.setOpaque(false);
		this.add(icon);
		
		LabelComponent note = new LabelComponent();
		note.setPropertyKey("has_note");
		note.setClickActionKey("change_action");
		note.setOpaque(false);
		this.add(note);
	}
}
