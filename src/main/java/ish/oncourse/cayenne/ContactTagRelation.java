/*
 * Ties a tag to a contact: the generic tagged-relation accessors read and write the tagged
 * contact, with a cast on set that rejects anything but a Contact, and the taggable class reported
 * is CONTACT.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._ContactTagRelation;
import java.util.Set;

public class ContactTagRelation extends _ContactTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.CONTACT;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedContact();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		setTaggedContact((Contact) object);
	}
}
