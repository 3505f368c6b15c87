/*
 * Attaches an attachment to a session, mapping the generic attached-relation accessors onto the
 * session relationship and naming Session as the entity.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._SessionAttachmentRelation;

import java.util.Set;

public class SessionAttachmentRelation extends _SessionAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedSession();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// A relation that is not a Session makes this cast throw ClassCastException.
		setAttachedSession((Session) relation);

	}

	@Override
	public String getEntityIdentifier() {
		return Session.class.getSimpleName();
	}


}
