/*
 * Tags a course by reporting the COURSE taggable kind and routing the generic tagged-relation
 * getter and setter to the course link.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._CourseTagRelation;
import java.util.Set;

public class CourseTagRelation extends _CourseTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.COURSE;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedCourse();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// Passing any Taggable that is not a Course fails with ClassCastException.
		setTaggedCourse((Course) object);
	}
}
