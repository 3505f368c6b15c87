/*
 * Ties a note to an Enrolment. The generic notable-entity accessors read and write the noted
 * enrolment, and the entity identifier is Enrolment's simple class name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._EnrolmentNoteRelation;
import java.util.Set;

public class EnrolmentNoteRelation extends _EnrolmentNoteRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Enrolment.class.getSimpleName();
	}

	@Override
	public void setNotableEntity(Notable entity) {
		setNotedEnrolment((Enrolment) entity);
	}

	@Override
	public Notable getNotableEntity() {
		return getNotedEnrolment();
	}
}
