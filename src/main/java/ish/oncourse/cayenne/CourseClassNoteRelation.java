/*
 * Links a note to a CourseClass. The Notable accessors cast to and from CourseClass, and the
 * entity identifier is CourseClass's simple name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CourseClassNoteRelation;

import java.util.Set;

public class CourseClassNoteRelation extends _CourseClassNoteRelation
{

    private static final long serialVersionUID = 1L;

	public final static Set<String> allPropertyKeys = _PropertyKeys;

	public String getEntityIdentifier() { return CourseClass.class.getSimpleName(); }
	
	public void setNotableEntity(Notable notable) { setNotedCourseClass((CourseClass) notable); }
	public Notable getNotableEntity() { return getNotedCourseClass(); }
}
