/*
 * Joins an attachment to an Enrolment. The generic attached-relation accessors read and write the
 * attached enrolment, and Enrolment's simple class name identifies the owning entity type.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._EnrolmentAttachmentRelation;
import java.util.Set;

public class EnrolmentAttachmentRelation extends _EnrolmentAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedEnrolment();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// Any Attachable that is not an Enrolment fails this cast.
		setAttachedEnrolment((Enrolment) relation);
	}

	@Override
	public String getEntityIdentifier() {
		return Enrolment.class.getSimpleName();
	}
}
