/*
 * Ties a note to a room, mapping the generic notable-entity accessors onto the noted room and
 * naming Room as the entity.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._RoomNoteRelation;

import java.util.Set;

public class RoomNoteRelation extends _RoomNoteRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
	
	@Override
	public String getEntityIdentifier() {
		return Room.class.getSimpleName();
	}

	@Override
	public void setNotableEntity(Notable entity) {
		// An entity that is not a Room makes this cast throw ClassCastException.
		setNotedRoom((Room)entity);
	}

	@Override
	public Notable getNotableEntity() {
		return getNotedRoom();
	}

}
