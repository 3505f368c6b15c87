/*
 * Ties an unavailability rule to a course; the generic calendar entity accessors read and write
 * the course link, and the entity is named by Course's simple name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseUnavailableRuleRelation;
import java.util.Set;

public class CourseUnavailableRuleRelation extends _CourseUnavailableRuleRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Course.class.getSimpleName();
	}

	@Override
	public CalendarEnabled getEntity() {
		return getCourse();
	}

	@Override
	public void setEntity(CalendarEnabled relation) {
		// Any CalendarEnabled that is not a Course fails the cast.
		setCourse((Course) relation);
	}
}
