/*
 * Attaches a note to a course, naming the entity by Course's simple name and routing the generic
 * notable getter and setter to the course link.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseNoteRelation;
import java.util.Set;

public class CourseNoteRelation extends _CourseNoteRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Course.class.getSimpleName();
	}

	@Override
	public void setNotableEntity(Notable entity) {
		// A Notable that is not a Course fails the cast.
		setNotedCourse((Course) entity);
	}

	@Override
	public Notable getNotableEntity() {
		return getNotedCourse();
	}
}
