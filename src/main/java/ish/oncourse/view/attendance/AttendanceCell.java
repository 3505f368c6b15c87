/*
 * Builds one session cell of a student's attendance row: two transparent labels, one showing the
 * attendance_icon property and one showing has_note. A click on the icon is tied to the action key
 * "change_action", and a click on the note label to "open_sheet_action".
 */
package ish.oncourse.view.attendance;

import ish.oncourse.controller.EditController;
import ish.view.components.LabelComponent;
import ish.view.components.ViewLine;

import java.awt.GridLayout;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttendanceCell extends ViewLine {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	public AttendanceCell(EditController<?> controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines);
		this.setOpaque(false);
		initComponents();
	}

	private void initComponents() {
		// GridLayout(1, 0) fixes a single row and lets the column count follow the number of
		// components, so the icon and note labels get equal widths side by side.
		this.setLayout(new GridLayout(1, 0));
		
		LabelComponent icon = new LabelComponent();
		icon.setPropertyKey("attendance_icon");
		icon.setClickActionKey("change_action");
		icon.setOpaque(false);
		this.add(icon);
		
		LabelComponent note = new LabelComponent();
		note.setPropertyKey("has_note");
		note.setClickActionKey("open_sheet_action");
		note.setOpaque(false);
		this.add(note);
	}
}
