/*
 * Edits one tutor attendance record in its own window. init defaults a missing type to unmarked,
 * builds the note view, and fires value-change events so the derived tutor name and session time
 * appear. It then sends zero access rights to previous/next navigation and relabels the duration
 * field. A click on the attendance label opens a pop-up whose items call setAttendanceType, which
 * refreshes the type-dependent fields. Saving commits only into the parent context and closes the
 * window, while cancelling rolls back locally. Changing the duration clears the approval flag, and
 * the duration is editable only for partial attendance.
 */
package ish.oncourse.controller.attendance;

import ish.common.types.AttendanceType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.TutorAttendance;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.attendance.AttendanceTutorNote;
import ish.util.DurationFormatter;
import ish.view.components.LabelComponent;
import ish.view.components.PopupMenu;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Edit controller for the attendance note of a single tutor attendance record.
 */
public class AttendanceTutorNoteController extends EditController<TutorAttendance> {
	private static final Logger logger = LogManager.getLogger();

	
	/**
	 * Not final; propertyChange compares it with the clicked label's action key to decide whether
	 * to open the pop-up.
	 */
	public static String CHANGE_TUTOR_ATTENDANCE_ACTION = "tutor_note_change_attendance";
	public static final String START_DATETIME = "session_startdatetime";
	public static final String TUTOR_NAME = "tutor_name";

	
	public AttendanceTutorNoteController(ViewController parent, CayenneContext context, TutorAttendance record, boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	protected void init() {
		// A record with no type is stored as unmarked before the view is built, so the panel and
		// updateView start from a real value.
		if (getRecord().getAttendanceType() == null) {
			getRecord().setAttendanceType(AttendanceType.UNMARKED);
		}
		this.setViewPanel(new AttendanceTutorNote(this), "CONTROL_PANEL_EDIT");
		super.init();
		// These keys have no record property; the events make the view pull their text through
		// getValueForKey.
		this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), START_DATETIME));
		this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), TUTOR_NAME));
		
		// Zero rights are sent for the previous and next property controls, since this window
		// edits a single record.
		this.fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
		this.fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		updateView();
		// Relabels the durationMinutes field after updateView has set whether it is editable.
		this.fireEvent(new CustomPropertyChangeEvent(this, "durationMinutes", "label_changed", "Payable time (minutes)"));
		
	}

	@Override	
	/**
	 * Returns the identifier under which this window's preferences are stored.
	 */
	public String getPreferenceIdentifier() {
		return "attendance_tutor_note_edit";
	}

	@Override	
	/**
	 * @param callingController ignored.
	 * @see ViewController#setFrameTitle(ViewController)
	 */
	public void setFrameTitle(ViewController callingController) {
		this.getFrame().setTitle("Tutor Attendance");
	}
	
	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// Both derived keys already return formatted strings from getValueForKey, so they get a
		// plain formatter.
		if (TUTOR_NAME.equals(key) || START_DATETIME.equals(key)) {
			return new ish.util.DefaultFormatter();
		} else if ("session.durationProperty".equals(key)) {
			// The session duration is shown with a minutes pattern; every other key keeps the base
			// formatter.
			return new DurationFormatter("m'min'");
		} else {
			return super.getFormatterForKey(key);
		}
	}

	@Override
	public String getEntityName() {
		return TutorAttendance.class.getSimpleName();
	}

	@Override
	public String getRecordDescription() {
		return "Tutor Attendance Note";
	}

	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		// push the changes into the parent context only, then close this window.
		this.getContext().commitChangesToParent();

		this.dispose();
	
		// Always reports success; disposeFrameAfterCommit and progress are ignored, and the window
		// is closed in every case.
		return true;		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// After base handling, the grandparent is cast to AttendanceTutorLineController and
		// refreshed so the tutor row reflects the edit; this requires that controller chain.
		super.actionPerformed(e);
		((AttendanceTutorLineController)this.getParentController().getParentController()).updateView();
	}

	/**
	 * With a null record the type is not set, but the refresh events and updateView still run.
	 */
	public void setAttendanceType(AttendanceType type ) {
		if (getRecord() != null) {
			getRecord().setAttendanceType(type);
		}
		// These four fields all depend on the attendance type, so each is told to reread its
		// value.
		this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), "attendance_icon"));
		this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), "attendanceType"));
		this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), "approved"));
		this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), "durationMinutes"));
		// Re-evaluates whether duration is editable under the new type.
		updateView();
	}

	/**
	 * The type is captured by the listener, so each item sets exactly its own type; the item text
	 * is the type's toString.
	 */
	private JMenuItem getMenuItem(final ImageIcon icon, final AttendanceType type) {
		JMenuItem result = new JMenuItem();
		result.setText(type.toString());
		result.setIcon(icon);
		result.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setAttendanceType(type);				
			}
		});
		return result;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getSource() instanceof LabelComponent) {
			LabelComponent source = (LabelComponent) evt.getSource();
			// The pop-up opens only when the event's new value is the string "newValue" and the
			// label's click key matches; any other event goes straight to the base handler.
			if ("newValue".equals(evt.getNewValue()) && CHANGE_TUTOR_ATTENDANCE_ACTION.equals(source.getClickActionKey())) {
				// display a pop-up menu here to trigger changes to the attendance type of this record. 
				PopupMenu popup = new PopupMenu(this.getFrame());
				JMenuItem header = new JMenuItem("mark attendance for this tutor as...");
				// The disabled first item serves as a title and cannot be chosen.
				header.setEnabled(false);
				popup.add(header);
				
				popup.add(getMenuItem(Attendance.ATTENDED, AttendanceType.ATTENDED));
				popup.add(getMenuItem(Attendance.ABSENT_WITH_REASON, AttendanceType.DID_NOT_ATTEND_WITH_REASON));
				popup.add(getMenuItem(Attendance.ABSENT_NO_REASON, AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON));
				popup.add(getMenuItem(Attendance.PARTIAL_ATTENDANCE, AttendanceType.PARTIAL));
				popup.add(getMenuItem(Attendance.NOT_MARKED, AttendanceType.UNMARKED));				

				// push the pop-up to align with the LabelComponent control.
				popup.show(source, 0, source.getHeight());
			}
		}
		// The base handler sees every event, including the one that opened the pop-up.
		super.propertyChange(evt);
	}
	
	@Override
	public void setValueForKey(String key, Object value) {
		if ("durationMinutes".equals(key)) {
			// if the duration has been changed, then we must flag this as being unapproved.
			Integer oldValue = getRecord().getDurationMinutes(); 
			// For example, old 60 and new 45 clears approval, old 60 and new null clears it, and
			// old null and new null leaves it. The old value is read here because the base setter
			// at the end overwrites it.
			if ((value == null && oldValue != null) || (value != null && !value.equals(oldValue))) {
				// whenever the duration changes, set the approved flag to false. 
				this.getRecord().setApproved(false);
				this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), "approved"));
				this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), "approvedByUser.fullName"));
			}

			if (value == null) {
				// force an update of the duration field here, so that the default value is displayed
				// if there is no duration set.
				this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), "durationMinutes"));
			}
		} else if ("approved".equals(key)) {
			// The base setter runs before the approver name refresh so that field reads the new
			// state; the call after the branch then runs again for this key.
			super.setValueForKey(key, value);
			this.thisController().fireEvent(new CustomValueChangeEvent(this.thisController(), "approvedByUser.fullName"));
		}
		// Every key, durationMinutes included, reaches the base setter after the checks above.
		super.setValueForKey(key, value);
	}
	
	public void updateView() {
		// the duration can only be edited for partial attendance
		((AttendanceTutorNote)this.getEditView()).setDurationEditable(AttendanceType.PARTIAL.equals(getRecord().getAttendanceType()));
		// Logs the approver's full name at warn level on each refresh, or "NULL" when no approver
		// is set.
		logger.warn("approved by {}", getRecord().getApprovedByUser() == null ? "NULL" : getRecord().getApprovedByUser().getValueForKey("fullName"));
	}
	
	@Override
	public Object getValueForKey(String key) {
		if (TUTOR_NAME.equals(key)) {
			return getRecord().getTutor().getContact_2().getName(false);
		} else if (START_DATETIME.equals(key)) {
			// Both ends are needed: the text is the start as weekday, day, month, year and time,
			// then "to" and the end time only; otherwise it is "not set".
			if (getRecord().getSession().getStartDatetime() != null && getRecord().getSession().getEndDatetime() != null) {
				return (new SimpleDateFormat("E, dd MMM yyyy HH:mm").format(getRecord().getSession().getStartDatetime())) + 
						" to " +
						(new SimpleDateFormat("HH:mm").format(getRecord().getSession().getEndDatetime())); 
			} else {
				return "not set";
			}
		} else {
			return super.getValueForKey(key);
		}
	}

	@Override
	public boolean cancelEditRecord(boolean showDialog) {
		// never commit to parent. 
		getContext().rollbackChangesLocally();
		// always dispose, if this is a modal window, otherwise we don't bother
		if (isModal()) {
			dispose();
		}
		return true;
	}

}
