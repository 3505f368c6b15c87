/*
 * Links an attachment to a course: the generic attached-relation accessors read and write the
 * attached course, casting on set so only a Course is accepted, and the entity identifier is
 * "Course".
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseAttachmentRelation;
import java.util.Set;

public class CourseAttachmentRelation extends _CourseAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedCourse();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		setAttachedCourse((Course) relation);
	}

	@Override
	public String getEntityIdentifier() {
		return Course.class.getSimpleName();
	}
}
