/*
 * Builds the form for one tutor's attendance in one session. It shows the tutor name, the session
 * date and the session's payable and full durations, all read-only. It offers the attendance type
 * with its icon, both tied to CHANGE_TUTOR_ATTENDANCE_ACTION, plus an attended-minutes field, a
 * note and a payroll-approval checkbox next to the approving user's name. All components are
 * created first and placed afterwards, so the order of the add calls alone fixes the grid.
 */
package ish.oncourse.view.attendance;

import ish.oncourse.IconStore;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.attendance.AttendanceTutorNoteController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A form for entering a tutor attendance note and an associated attendance
 * @see ish.oncourse.controller.attendance.AttendanceTutorNoteController
 */
public class AttendanceTutorNote extends ViewPanel {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * Kept as a field so setDurationEditable can enable the attended-minutes field after the form
	 * is built.
	 */
	private TextFieldWithLabel duration;
	
	/**
	 * The basic constructor takes a controller
	 * @param controller
	 * @see ish.oncourse.controller.attendance.AttendanceTutorNoteController
	 */
	public AttendanceTutorNote(EditController<?> controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		TextFieldWithLabel tutorName = new TextFieldWithLabel();
		tutorName.setPropertyKey("tutor_name");
		tutorName.setLabelText("Tutor");
		tutorName.setEnabled(false);

		TextFieldWithLabel sessionDate = new TextFieldWithLabel();
		sessionDate.setPropertyKey("session_startdatetime");
		sessionDate.setLabelText("Session");
		sessionDate.setEnabled(false);

		Label attendanceLabel = new Label();
		attendanceLabel.setText("Attendance:");
		attendanceLabel.setFont(StyleManager.EntryFieldFont);
		
		LabelComponent icon = new LabelComponent();
		icon.setPropertyKey("attendance_icon");
		icon.setOpaque(false);
		icon.setClickActionKey(AttendanceTutorNoteController.CHANGE_TUTOR_ATTENDANCE_ACTION);
		// Null text leaves only the attendance icon, so the icon fits the fixed 20-wide slot
		// beside the type text.
		icon.setLabelText(null);

		LabelComponent attend = new LabelComponent();
		attend.setPropertyKey("attendanceType");
		attend.setOpaque(false);
		attend.setClickActionKey(AttendanceTutorNoteController.CHANGE_TUTOR_ATTENDANCE_ACTION);
		attend.setIcon(IconStore.ICON_ARROW_DOWN);
		attend.setFont(StyleManager.EntryFieldFont);
		attend.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		duration = new TextFieldWithLabel();
		duration.setPropertyKey("durationMinutes");
		duration.setLabelText("Attended for (minutes)");
		duration.setEnabled(false);
		
		TextFieldWithLabel sDurPayable = new TextFieldWithLabel();
		sDurPayable.setPropertyKey("session.payable_time");
		sDurPayable.setLabelText("Session payable duration");
		sDurPayable.setEnabled(false);

		TextFieldWithLabel sDur = new TextFieldWithLabel();
		sDur.setPropertyKey("session.durationProperty");
		sDur.setLabelText("Session duration (minutes)");
		sDur.setEnabled(false);
		
		TextAreaWithLabel note = new TextAreaWithLabel();
		note.setPropertyKey("note");
		note.setLabelText("Note");
		
		CheckBox approved = new CheckBox();
		approved.setLabelText("Approved for payroll by");
		approved.setPropertyKey("approved");
		approved.setFont(StyleManager.EntryFieldFont);
		
		TextFieldWithLabel approvedBy = new TextFieldWithLabel();
		approvedBy.setPropertyKey("approvedByUser.fullName");
		// No label of its own, so the checkbox text "Approved for payroll by" reads as this
		// field's caption in the cell to its left.
		approvedBy.setLabelText(null);
		approvedBy.setFont(StyleManager.SmallLabelFont);
		approvedBy.setEnabled(false);
		
		// With "wrap 2" and the add order below, the rows come out as: tutor (span 2); session
		// (span 2); payable duration | session duration; attendance sub-panel | attended minutes;
		// note (span 2, at least 150 high); approval checkbox | approver. "hidemode 3" means
		// hidden components take up no space.
		this.setLayout(new MigLayout("wrap 2, align left top, hidemode 3", "[fill, grow][fill, grow]"));

		this.add(tutorName, "span 2");
		this.add(sessionDate, "span 2");
		
		this.add(sDurPayable);
		this.add(sDur);
		
		JPanel sub = new JPanel();
		sub.setOpaque(false);
		sub.setLayout(new MigLayout("wrap 3", "[100][20][100]"));
		// "split 3" places this label and the next two components in one cell, each held to the
		// fixed width in its own constraint: 100, 20 and 100.
		sub.add(attendanceLabel, "split 3, grow, w 100!");
		sub.add(icon, "w 20!");
		sub.add(attend, "w 100!");

		this.add(sub);
		
		this.add(duration);
		this.add(note, "span 2, h 150::");
		this.add(approved);
		this.add(approvedBy);
	}

	/**
	 * Turns only the attended-minutes field on or off; the session durations and tutor details
	 * stay disabled.
	 */
	public void setDurationEditable(boolean set) {
		this.duration.setEnabled(set);
	}
}
