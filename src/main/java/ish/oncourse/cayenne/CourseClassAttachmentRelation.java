/*
 * Links an attachment to a course class, routing the generic attached-relation getter and setter
 * to the course class link and naming the entity by CourseClass's simple name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseClassAttachmentRelation;
import java.util.Set;

public class CourseClassAttachmentRelation extends _CourseClassAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedCourseClass();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// Any Attachable that is not a CourseClass fails the cast.
		setAttachedCourseClass((CourseClass) relation);
	}

	@Override
	public String getEntityIdentifier() {
		return CourseClass.class.getSimpleName();
	}
}
