/*
 * Attaches an attachment to a room, mapping the generic attached-relation accessors onto the room
 * relationship and naming Room as the entity.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._RoomAttachmentRelation;

import java.util.Set;

public class RoomAttachmentRelation extends _RoomAttachmentRelation {

	private static final long serialVersionUID = 1L;
	public static final Set<String> allPropertyKeys = _PropertyKeys;
	
	@Override
	public Attachable getAttachedRelation() {
		return getAttachedRoom();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// A relation that is not a Room makes this cast throw ClassCastException.
		setAttachedRoom((Room) relation);

	}

	@Override
	public String getEntityIdentifier() {
		return Room.class.getSimpleName();
	}

}
