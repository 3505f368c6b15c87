package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseCourseRelation;

import java.util.Set;

public class CourseCourseRelation extends _CourseCourseRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * The course whose related courses are being listed, and whether this relation is one of its toCourses; set by
	 * {@link Course} when it lists them.
	 */
	transient Course orginatingCourse;
	transient boolean orginatingCourseTo;
}
