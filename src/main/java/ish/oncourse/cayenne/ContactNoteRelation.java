/*
 * Ties a note to a contact: the generic notable-entity accessors read and write the noted contact,
 * casting on set so only a Contact is accepted, and the identifier is "Contact".
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ContactNoteRelation;
import java.util.Set;

public class ContactNoteRelation extends _ContactNoteRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Contact.class.getSimpleName();
	}

	@Override
	public void setNotableEntity(Notable entity) {
		setNotedContact((Contact) entity);
	}

	@Override
	public Notable getNotableEntity() {
		return getNotedContact();
	}
}
