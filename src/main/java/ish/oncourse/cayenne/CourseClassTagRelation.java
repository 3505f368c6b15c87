/*
 * Tags a course class by reporting the COURSE_CLASS taggable kind and routing the generic
 * tagged-relation getter and setter to the course class link.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._CourseClassTagRelation;
import java.util.Set;

public class CourseClassTagRelation extends _CourseClassTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.COURSE_CLASS;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedCourseClass();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// Passing any Taggable that is not a CourseClass fails with ClassCastException.
		setTaggedCourseClass((CourseClass) object);
	}
}
