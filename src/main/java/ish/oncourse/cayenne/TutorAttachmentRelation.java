/*
 * Links an attachment to a tutor by mapping the generic attachable accessors onto the tutor
 * relationship, and reports "Tutor" as the entity identifier.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._TutorAttachmentRelation;

import java.util.Set;

@SuppressWarnings("all")
public class TutorAttachmentRelation extends _TutorAttachmentRelation {

	private static final long serialVersionUID = 1L;
	public static final Set<String> allPropertyKeys = _TutorAttachmentRelation._PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return this.getAttachedTutor();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// A non-Tutor argument throws ClassCastException; null passes the cast and clears the
		// link.
		this.setAttachedTutor((Tutor) relation);
	}

	@Override
	public String getEntityIdentifier() {
		return Tutor.class.getSimpleName();
	}
}
