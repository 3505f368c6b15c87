/*
 * Attendance record that adds two computed, icon-valued keys to its generated properties: one
 * shows how attendance was marked, the other whether a note exists. Lists read these keys through
 * getValueForKey and get their column type from getDataTypeForKey. The icons are loaded once as
 * static fields and are also exposed by short name through ImageKVC.
 */
package ish.oncourse.cayenne;

import ish.common.types.AttendanceType;
import ish.oncourse.cayenne.glue._Attendance;
import ish.oncourse.common.ResourcesUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A student's attendance at a session.
 */
public class Attendance extends _Attendance {

	private static final long serialVersionUID = 1L;

	public static final String HAS_NOTE = "has_note";
	public static final String ATTENDANCE_ICON = "attendance_icon";

	public static final ImageIcon NOT_MARKED = ResourcesUtil.imageIcon("/resources/images/entity/attendance/notMarked.png");
	public static final ImageIcon ATTENDED = ResourcesUtil.imageIcon("/resources/images/entity/attendance/attended.png");
	public static final ImageIcon ABSENT_WITH_REASON = ResourcesUtil.imageIcon("/resources/images/entity/attendance/absentWithReason.png");
	public static final ImageIcon ABSENT_NO_REASON = ResourcesUtil.imageIcon("/resources/images/entity/attendance/absentNoReason.png");
	public static final ImageIcon PARTIAL_ATTENDANCE = ResourcesUtil.imageIcon("/resources/images/entity/attendance/partial.png");
	public static final ImageIcon NOTE_ATTACHED = ResourcesUtil.imageIcon("/resources/images/entity/attendance/noteAttached.png");
	public static final ImageIcon NO_NOTE = ResourcesUtil.imageIcon("/resources/images/entity/attendance/noNote.png");

	public static final Set<String> allPropertyKeys;

	static {
		// Copies the generated keys in their existing order and then appends the two computed
		// keys, so those two come last.
		Set<String> keys = new LinkedHashSet<>(_PropertyKeys);
		keys.add(ATTENDANCE_ICON);
		keys.add(HAS_NOTE);
		allPropertyKeys = Collections.unmodifiableSet(keys);
	}

	/**
	 * @return the icon showing how the attendance is marked
	 */
	private static ImageIcon iconFor(AttendanceType type) {
		if (AttendanceType.ATTENDED.equals(type)) {
			return ATTENDED;
		} else if (AttendanceType.DID_NOT_ATTEND_WITH_REASON.equals(type)) {
			return ABSENT_WITH_REASON;
		} else if (AttendanceType.DID_NOT_ATTEND_WITHOUT_REASON.equals(type)) {
			return ABSENT_NO_REASON;
		} else if (AttendanceType.PARTIAL.equals(type)) {
			return PARTIAL_ATTENDANCE;
		}
		// Reached for a null type and for any type not matched above.
		return NOT_MARKED;
	}

	@Override
	public Object getValueForKey(String key) {
		if (ATTENDANCE_ICON.equals(key)) {
			return iconFor(getAttendanceType());
		} else if (HAS_NOTE.equals(key)) {
			// A note of length zero counts the same as a null note.
			return getNote() != null && getNote().length() > 0 ? NOTE_ATTACHED : NO_NOTE;
		}
		// All other keys fall through to the generated properties.
		return super.getValueForKey(key);
	}

	public static Class<?> getDataTypeForKey(String key) {
		// Both computed keys report Icon as their type; every other key uses the generated type.
		if (ATTENDANCE_ICON.equals(key) || HAS_NOTE.equals(key)) {
			return Icon.class;
		}
		return _Attendance.getDataTypeForKey(key);
	}

	/**
	 * Answers the attendance icons by name (e.g. "attended"), for summaries that show them.
	 */
	public static class ImageKVC {

		public static final Map<String, ImageIcon> IMAGES_PER_KEY;

		static {
			// LinkedHashMap keeps insertion order, so iteration starts with not_marked and ends
			// with the two note icons.
			Map<String, ImageIcon> images = new LinkedHashMap<>();
			images.put("not_marked", NOT_MARKED);
			images.put("attended", ATTENDED);
			images.put("absent_with_reason", ABSENT_WITH_REASON);
			images.put("absent_no_reason", ABSENT_NO_REASON);
			images.put("partial", PARTIAL_ATTENDANCE);
			images.put("note_attached", NOTE_ATTACHED);
			images.put("no_note", NO_NOTE);
			IMAGES_PER_KEY = Collections.unmodifiableMap(images);
		}

		public Object getValueForKey(String key) {
			// A name that is not in the map returns null.
			return IMAGES_PER_KEY.get(key);
		}
	}
}
