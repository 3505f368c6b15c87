package ish.oncourse.cayenne;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The kinds of record a tag group can apply to; the database value is what a tag relation stores as its entity identifier.
 */
public enum TaggableClasses implements DisplayableExtendedEnumeration<Integer> {
	CONTACT(1, "Contact"),
	COURSE(2, "Course"),
	COURSE_CLASS(3, "Class"),
	DOCUMENT(4, "Document"),
	ENROLMENT(5, "Enrolment"),
	REPORT(6, "Report"),
	ROOM(7, "Room"),
	SITE(8, "Site"),
	STUDENT(9, "Student"),
	TUTOR(10, "Tutor"),
	TAG(11, "Tag"),
	MESSAGE(12, "Message"),
	APPLICATION(13, "Application"),
	ATTACHMENT_INFO(14, "Attachment");

	private final int value;
	private final String displayName;

	TaggableClasses(int value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	@Override
	public Integer getDatabaseValue() {
		return value;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
