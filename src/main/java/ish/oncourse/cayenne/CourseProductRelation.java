package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseProductRelation;

import java.util.Collections;
import java.util.Set;

/**
 * This is subclass of the _CourseProductRelation generated class {@link _CourseProductRelation}.
 */
public class CourseProductRelation extends _CourseProductRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);
}
