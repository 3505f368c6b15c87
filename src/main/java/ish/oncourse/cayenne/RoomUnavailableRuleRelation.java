/*
 * Links an unavailability rule to a room, mapping the generic calendar-entity accessors onto the
 * room relationship and naming Room as the entity.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._RoomUnavailableRuleRelation;

import java.util.Set;

public class RoomUnavailableRuleRelation extends _RoomUnavailableRuleRelation {

	private static final long serialVersionUID = 1L;
	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Room.class.getSimpleName();
	}

	@Override
	public CalendarEnabled getEntity() {
		return getRoom();
	}

	@Override
	public void setEntity(CalendarEnabled relation) {
		// A relation that is not a Room makes this cast throw ClassCastException.
		setRoom((Room) relation);

	}

}
