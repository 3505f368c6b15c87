/*
 * Links an attachment to a contact: the generic attached-relation accessors read and write the
 * attached contact, casting on set so only a Contact is accepted, and the entity identifier is
 * "Contact".
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ContactAttachmentRelation;
import java.util.Set;

public class ContactAttachmentRelation extends _ContactAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedContact();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		setAttachedContact((Contact) relation);
	}

	@Override
	public String getEntityIdentifier() {
		return Contact.class.getSimpleName();
	}
}
