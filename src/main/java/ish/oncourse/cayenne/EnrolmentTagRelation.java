/*
 * Links a tag to an Enrolment. It reports the ENROLMENT taggable kind and maps the generic
 * tagged-relation accessors onto the tagged enrolment.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._EnrolmentTagRelation;
import java.util.Set;

public class EnrolmentTagRelation extends _EnrolmentTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.ENROLMENT;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedEnrolment();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// Only an Enrolment passes this cast; any other Taggable throws ClassCastException.
		setTaggedEnrolment((Enrolment) object);
	}
}
