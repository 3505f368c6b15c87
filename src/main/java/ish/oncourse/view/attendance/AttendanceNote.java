/*
 * Builds the form for one student's attendance in one session. Its optional message is shown at
 * the top in an HTML label. A status panel holds the attendance icon and the attendance type, and
 * a click on either one fires the controller's CHANGE_ATTENDANCE_ACTION. Below it are two
 * read-only durations and an editable note. The attended duration stays disabled until the
 * controller calls setDurationEditable(true).
 */
package ish.oncourse.view.attendance;

import ish.oncourse.IconStore;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.attendance.AttendanceNoteController;
import ish.view.StyleManager;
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
 * A form for entering an attendance note and an associated attendance
 * @see ish.oncourse.controller.attendance.AttendanceNoteController
 */
public class AttendanceNote extends ViewPanel {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	private TextFieldWithLabel duration;
	/**
	 * Optional heading text. It is null when the one-argument constructor is used, and in that
	 * case no heading label is built.
	 */
	private String message;
	
	/**
	 * The basic constructor takes a controller
	 * @param controller
	 * @see ish.oncourse.controller.attendance.AttendanceNoteController
	 */
	public AttendanceNote(EditController<?> controller) {
		super(controller);
		this.initComponents();
	}

	public AttendanceNote(EditController<?> controller, String message) {
		super(controller);
		// Must be assigned before initComponents runs, because initComponents decides from it
		// whether to add the heading label.
		this.message = message;
		this.initComponents();
	}

	private void initComponents() {
		// "wrap 2" starts a new row after every second component. Items spanning 2 take a full
		// row, so the status panel and the note each fill a row, and the two duration fields share
		// one row.
		this.setLayout(new MigLayout("wrap 2", "[fill, grow][fill, grow]"));

		JPanel status = new JPanel();
		status.setLayout(new MigLayout("wrap 2, align left top,", "[fill, grow][fill, grow]"));
		
		if (message != null) {
			LabelComponent msg = new LabelComponent();
			// The trailing line break and non-breaking space add a blank line below the message,
			// separating it from the attendance icon.
			msg.setLabelText("<html>" + message + "<br/>&nbsp;</html>");
			msg.setFont(StyleManager.SubHeadFont);
			status.add(msg, "span 2, w 216::");
		}
		
		LabelComponent icon = new LabelComponent();
		icon.setPropertyKey("attendance_icon");
		icon.setOpaque(false);
		icon.setClickActionKey(AttendanceNoteController.CHANGE_ATTENDANCE_ACTION);
		status.add(icon, "w 16::");
		
		LabelComponent attend = new LabelComponent();
		attend.setPropertyKey("attendanceType");
		attend.setOpaque(false);
		attend.setClickActionKey(AttendanceNoteController.CHANGE_ATTENDANCE_ACTION);
		attend.setIcon(IconStore.ICON_ARROW_DOWN);
		attend.setHorizontalTextPosition(SwingConstants.RIGHT);
		status.add(attend, "w 200::");
		
		// The status panel is held to exactly 200 wide through its min:pref:max width, even though
		// its own contents ask for 16 plus 200.
		this.add(status, "span 2, grow, w 200:200:200");
		
		this.duration = new TextFieldWithLabel();
		duration.setPropertyKey("durationMinutes");
		duration.setLabelText("Duration (minutes)");
		// Disabled at first, so the attended duration is shown read-only until setDurationEditable
		// enables it.
		duration.setEnabled(false);
		this.add(duration, "grow, w 120::");

		TextFieldWithLabel sDur = new TextFieldWithLabel();
		sDur.setPropertyKey("session.durationProperty");
		sDur.setLabelText("Session duration");
		sDur.setEnabled(false);
		this.add(sDur, "grow, w 120::");
		
		TextAreaWithLabel note = new TextAreaWithLabel();
		note.setPropertyKey("note");
		note.setLabelText("Note");
		this.add(note, "span 2, grow, h 250::");
	}

	/**
	 * Only the attended duration field changes; the session duration and note keep their state.
	 * The field exists only after initComponents has run, which both constructors ensure.
	 */
	public void setDurationEditable(boolean set) {
		this.duration.setEnabled(set);
	}
}
