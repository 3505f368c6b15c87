/*
 * Records a tutor's attendance at a session under a CourseClassTutor role. The setters for
 * attendance type, duration and note stamp the logged-in user as the marker, and setApproved sets
 * or clears the approver. setAttendanceType also derives the duration and approval from the type.
 * getDurationMinutes falls back to the session length when no duration is stored. getValueForKey
 * serves two virtual icon columns, which getDataTypeForKey declares as Icon.
 */
package ish.oncourse.cayenne;

import ish.common.types.AttendanceType;
import ish.messaging.ITutorAttendance;
import ish.oncourse.cayenne.glue._TutorAttendance;
import ish.oncourse.controller.LoginController;
import ish.validation.ValidationFailure;

import java.util.Set;

import javax.swing.Icon;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("all")
public class TutorAttendance extends _TutorAttendance implements ITutorAttendance {

	private static final long serialVersionUID = 1L;
	public static final Set<String> allPropertyKeys = _TutorAttendance._PropertyKeys;

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Virtual table keys with no stored column, answered by getValueForKey and typed by
	 * getDataTypeForKey.
	 */
	public static final String HAS_NOTE = "has_note";
	public static final String ATTENDANCE_ICON = "attendance_icon";

	@Override
	public void onEntityCreation() {

		super.onEntityCreation();
		if (getApproved() == null)
			setApproved(true);

		if (getAttendanceType() == null)
			setAttendanceType(AttendanceType.UNMARKED);

	}

	@Override
	public void validateForSave(ValidationResult result) {
		// The relationship checks run only while the object belongs to a context; a detached
		// object adds no failures here.
		super.validateForSave(result);
		if (getObjectContext() != null) {
			if (getSession() == null) {
				result.addFailure(ValidationFailure.validationFailure(this, "session", "A tutor attendance must have session."));
			}
			if (getCourseClassTutor() == null) {
				result.addFailure(ValidationFailure.validationFailure(this, "courseClassTutor",
						"A tutor attendance must have a tutor role (CourseClassTutor)"));
			}
		}
	}

	
	/**
	 * UI selection flag that is never persisted and, being transient, is not serialized.
	 */
	private transient boolean isSelected = false;
	
	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	@Override
	public boolean canBeDeletedFromDatabase() {
		return true;
	}
	
	public static Class<?> getDataTypeForKey(String key) {
		if (ATTENDANCE_ICON.equals(key) || HAS_NOTE.equals(key)) {
			return Icon.class;
		} else {
			return _TutorAttendance.getDataTypeForKey(key);
		}
	}

	/**
	 * An attendance type that matches none of the listed branches falls through to the final
	 * return null. A note made only of spaces still counts as attached, because just null and
	 * empty are treated as no note.
	 */
	public Object getValueForKey(String key) {
		if (ATTENDANCE_ICON.equals(key)) {
			if (getAttendanceType() == null) {
				return Attendance.NOT_MARKED;
			} else if (getAttendanceType().equals(AttendanceType.ATTENDED)) {
				return Attendance.ATTENDED;
			} else if (getAttendanceType().equals(AttendanceType.DID_NOT_ATTEND_WITH_REASON)) {
				return Attendance.ABSENT_WITH_REASON;
			} else if (getAttendanceType().equals(AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON)) {
				return Attendance.ABSENT_NO_REASON;
			} else if (getAttendanceType().equals(AttendanceType.PARTIAL)) {
				return Attendance.PARTIAL_ATTENDANCE;
			} else if (getAttendanceType().equals(AttendanceType.UNMARKED)) {
				return Attendance.NOT_MARKED;
			}
		} else if (HAS_NOTE.equals(key)) {
			if (getNote() != null && getNote().length() > 0) {
				return Attendance.NOTE_ATTACHED;
			} else {
				return Attendance.NO_NOTE;
			}
		} else {
			return super.getValueForKey(key);
		}
		return null;
	}

	/**
	 * Stores the type first, then the marker, then the derived values. Absences force 0 minutes
	 * and approval. ATTENDED always overwrites the duration with the session length, for example
	 * 90. PARTIAL prefills from the session only when no duration is stored, so a reduced value
	 * such as 45 survives a later reset to PARTIAL.
	 */
	public void setAttendanceType(final AttendanceType attendanceType) {
		super.setAttendanceType(attendanceType);

		setMarkedByUser(LoginController.getCurrentUser());

		if (AttendanceType.UNMARKED.equals(attendanceType)) {
			setDurationMinutes(null);
			setApproved(true);
		} else if (AttendanceType.DID_NOT_ATTEND_WITH_REASON.equals(attendanceType)
				|| AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON.equals(attendanceType)) {
			setDurationMinutes(0);
			setApproved(true);
		} else if (AttendanceType.PARTIAL.equals(attendanceType)) {
			// Reads the stored value through super because the overridden getter falls back to the
			// session length, which would make this test fail whenever the session has a duration.
			if (super.getDurationMinutes() == null) /* this is the first time this has occured */{
				if (getSession() != null && getSession().getDurationInMinutes() != null) {
					setDurationMinutes(getSession().getDurationInMinutes());
				}
			}
		} else if (AttendanceType.ATTENDED.equals(attendanceType)) {
			if (getSession() != null && getSession().getDurationInMinutes() != null) {
				setDurationMinutes(getSession().getDurationInMinutes());
			}
		}
	}

	public void setApproved(final Boolean approved) {

		// Only a TRUE value records an approver; false or null clears it.
		setApprovedByUser(Boolean.TRUE.equals(approved) ? LoginController.getCurrentUser() : null);

		super.setApproved(approved);
	}

	public void setDurationMinutes(final Integer durationMinutes) {
		setMarkedByUser(LoginController.getCurrentUser());

		super.setDurationMinutes(durationMinutes);
	}

	public void setNote(final String note) {
		setMarkedByUser(LoginController.getCurrentUser());

		super.setNote(note);
	}

	/**
	 * A stored value, including 0 for absences, takes precedence; the session length is used only
	 * when nothing is stored.
	 */
	public Integer getDurationMinutes() {

		if (super.getDurationMinutes() != null)
			return super.getDurationMinutes();

		if (getSession() != null && getSession().getDurationInMinutes() != null)
			return getSession().getDurationInMinutes();

		return null;
	}

	/**
	 * Returns null when there is no tutor role or no tutor, instead of throwing.
	 */
	public Contact getContact_2() {
		Contact result = null;
		Tutor tutor = getTutor();
		if (tutor != null) {
			result = tutor.getContact_2();
		}
		return result;
	}

	public Tutor getTutor() {
		Tutor result = null;
		if (getCourseClassTutor() != null) {
			result = getCourseClassTutor().getTutor();
		}
		return result;
	}
}
