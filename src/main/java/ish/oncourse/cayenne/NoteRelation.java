/*
 * Abstract base linking a note to another entity; subclasses supply that entity and its
 * identifier.
 */
package ish.oncourse.cayenne;

import ish.messaging.INote;
import ish.oncourse.cayenne.glue._NoteRelation;

import java.util.Set;

public abstract class NoteRelation extends _NoteRelation implements INote {

	private static final long serialVersionUID = 1L;

	// Merge properties and extra properties
	public static final Set<String> allPropertyKeys = NoteRelation._PropertyKeys;

	@Override
	public abstract String getEntityIdentifier();
	public abstract void setNotableEntity(Notable entity);
	public abstract Notable getNotableEntity();
	

	public String getINote() {
		// Reads the text through the linked Note entity.
		return getNote().getNote();
	}

}
