/*
 * Attachment link row whose attached record is a student, exposed to generic attachment code as
 * Attachable.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._StudentAttachmentRelation;
import java.util.Set;

public class StudentAttachmentRelation extends _StudentAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedStudent();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// A non-Student argument throws ClassCastException.
		setAttachedStudent((Student) relation);
	}

	@Override
	public String getEntityIdentifier() {
		// The identifier is the simple class name, "Student".
		return Student.class.getSimpleName();
	}
}
