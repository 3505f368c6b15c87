/*
 * Builds the fixed left-hand part of one attendance row, in one of four forms chosen by two flags:
 * a student row, a tutor row, the student header or the tutor header. Data rows bind a name label
 * to the student's or tutor's contact, and student rows also bind an attendance percentage and its
 * icon. Header rows carry a caption and a "Mark all" label tied to "mark_everything_action". Every
 * form fixes its row height in MigLayout to match the lines built in AttendanceView: 20 for data
 * rows and 40 for headers.
 */
package ish.oncourse.view.attendance;

import ish.oncourse.IconStore;
import ish.oncourse.controller.EditController;
import ish.view.StyleManager;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.ViewLine;

import java.util.List;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AttendanceLine extends ViewLine {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * header is checked first, so (true, true) builds the tutor header, (false, true) the student
	 * header, (true, false) a tutor row and (false, false) a student row.
	 */
	public AttendanceLine(boolean tutor, boolean header, EditController<?> controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines, false);
		// Opaque so a background tint set on the line, as AttendanceView.addLine does, is actually
		// painted.
		this.setOpaque(true);
		if (header) {
			if (tutor) {
				initTutorHeader();
			} else {
				initHeader();
			}
		} else {
			if (tutor) {
				initTutorComponents();
			} else {
				initStudentComponents();
			}
		}
	}
	
	/**
	 * Shorthand for a plain student row, the (tutor = false, header = false) case.
	 */
	public AttendanceLine(EditController<?> controller, List<ViewLine> allViewLines) {
		this(false, false, controller, allViewLines);
	}
	
	private void initStudentComponents() {
		LabelComponent name = new LabelComponent();
		LabelComponent percent = new LabelComponent();
		LabelComponent icon = new LabelComponent();
		
		name.setPropertyKey("student.contact.full_name");
		name.setFont(StyleManager.EntryFieldFont);
		name.setClickActionKey("mark_all_sessions");
		name.setIcon(IconStore.ICON_ARROW_DOWN);
		name.setHorizontalTextPosition(SwingConstants.RIGHT);
		name.setToolTipText("Set attendance for all sessions");
		
		percent.setPropertyKey("attendance_percent");
		percent.setFont(StyleManager.EntryFieldFont);
		
		icon.setPropertyKey("attendance_percent_icon");
		
		// Column widths are fixed with "!": 188 for the name, 18 for the icon, 35 for the
		// percentage, and then a growing fill column. Components fill the columns in the order
		// they are added, so the icon is added before the percentage even though it is created
		// after it.
		this.setLayout(new MigLayout("hidemode 3", "2[188!]1[18!]2[35!]17[grow, fill]0", "0[20!]0"));
		this.add(name, "h 16::");
		this.add(icon, "w 18::");
		this.add(percent, "w 35::");
	}
	
	private void initTutorComponents() {
		LabelComponent name = new LabelComponent();
		
		name.setPropertyKey("tutor.contact.full_name");
		name.setFont(StyleManager.EntryFieldFont);
		name.setClickActionKey("mark_all_sessions");
		name.setIcon(IconStore.ICON_ARROW_DOWN);
		name.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// The tutor row has a single fixed 230-wide name column followed by a gap of 31 and a
		// growing fill column, in the same 20-high row as student rows.
		this.setLayout(new MigLayout("hidemode 3", "2[230!]31[grow, fill]0", "0[20!]0"));
		this.add(name, "h 16::");
	}
	
	private void initTutorHeader() {
		Label name = new Label();
		name.setText("Tutor");
		name.setFont(StyleManager.SubHeadFont);
		
		LabelComponent mark = new LabelComponent();
		mark.setLabelText("Mark all tutors...  ");
		mark.setClickActionKey("mark_everything_action");
		mark.setHorizontalTextPosition(SwingConstants.RIGHT);
		mark.setIcon(IconStore.ICON_ARROW_DOWN);
		// Registers the line's view controller as a listener on the "Mark all" label, in addition
		// to its click action key.
		mark.setCustomComponentListener(this.getViewController());
		
		this.setLayout(new MigLayout("insets 0, hidemode 3, gapy 0!", "0[100!]20[60!]76[grow, fill]0", "0[40!]0"));
		
		this.add(name);
		this.add(mark);
	}
	
	private void initHeader() {
		Label name = new Label();
		name.setText("Student");
		name.setFont(StyleManager.SubHeadFont);
		
		LabelComponent mark = new LabelComponent();
		mark.setLabelText("Mark all students...");
		mark.setClickActionKey("mark_everything_action");
		mark.setHorizontalTextPosition(SwingConstants.RIGHT);
		mark.setIcon(IconStore.ICON_ARROW_DOWN);
		mark.setCustomComponentListener(this.getViewController());
		
		// Same grid as the tutor header: caption in a 100-wide column and the "Mark all" label in
		// a 60-wide column, in a 40-high row with no insets.
		this.setLayout(new MigLayout("insets 0, hidemode 3, gapy 0!", "0[100!]20[60!]76[grow, fill]0", "0[40!]0"));
		
		this.add(name);
		this.add(mark);
	}
}
