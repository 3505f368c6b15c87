/*
 * Links a tag to a message: it reports the message taggable class and reads and writes the tagged
 * record through the message relationship.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._MessageTagRelation;
import java.util.Set;

public class MessageTagRelation extends _MessageTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.MESSAGE;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedMessage();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// Any taggable that is not a Message fails the cast with ClassCastException; null passes
		// through.
		setTaggedMessage((Message) object);
	}
}
