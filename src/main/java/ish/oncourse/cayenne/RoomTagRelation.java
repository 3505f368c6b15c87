/*
 * Links a tag to a room, reporting its taggable kind as ROOM and mapping the generic
 * tagged-relation accessors onto the room relationship.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue.TaggablePersistentObject;
import ish.oncourse.cayenne.glue._RoomTagRelation;

import java.util.Set;

public class RoomTagRelation extends _RoomTagRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public TaggableClasses getTaggableClassesIdentifier() {
		return TaggableClasses.ROOM;
	}

	@Override
	public TaggablePersistentObject getTaggedRelation() {
		return getTaggedRoom();
	}

	@Override
	public void setTaggedRelation(Taggable object) {
		// A Taggable that is not a Room makes this cast throw ClassCastException.
		setTaggedRoom((Room) object);
	}

}
