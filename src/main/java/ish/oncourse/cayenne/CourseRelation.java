package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseRelation;

import java.util.Set;

/**
 * A relation from a course to a related course or product.
 */
public abstract class CourseRelation extends _CourseRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
