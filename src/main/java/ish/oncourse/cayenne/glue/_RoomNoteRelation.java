/*
 * Abstract persistent base for a note relation whose target is a Room, adding one to-one
 * relationship, notedRoom, to NoteRelation. The Room is kept in a ValueHolder and reached only
 * through getNotedRoom and setNotedRoom, which coordinate with the object's context when one is
 * set. The key-coding methods route notedRoom to these accessors and pass any other key to
 * NoteRelation. validateForSave adds no checks of its own.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Room;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectHolder;
import org.apache.cayenne.validation.ValidationResult;

/**
 * 
 *  class contains persistent implementation of all database operations for any RoomNoteRelation object
 *
 */
public abstract class _RoomNoteRelation extends NoteRelation implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	@Deprecated
	public static final String NOTED_ROOM_PROPERTY = "notedRoom";
	
	@Deprecated
	public static final Set<String> _PropertyKeys;
	
	static
	{
		// Copies the parent's keys before adding notedRoom, so the set lists inherited keys first;
		// making it unmodifiable keeps the static set fixed after class loading.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.addAll(NoteRelation._PropertyKeys);
		propertyKeys.add(NOTED_ROOM_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	
	public static final Property<Room> NOTED_ROOM = new Property<Room>(NOTED_ROOM_PROPERTY);
	
	protected ValueHolder notedRoom;

	public ish.oncourse.cayenne.Room getNotedRoom() { 
		
		// prepareForAccess with true treats notedRoom as a relationship, letting the context
		// resolve it before the value is read. The else branch only guarantees a holder exists
		// when there is no context.
		if (objectContext != null) {objectContext.prepareForAccess(this, NOTED_ROOM_PROPERTY, true);}
		else {
			if (notedRoom == null) {
				notedRoom = new PersistentObjectHolder(this, NOTED_ROOM_PROPERTY);
			}
		}
		return (Room)notedRoom.getValue();
	}

	public void setNotedRoom(ish.oncourse.cayenne.Room notedRoom) { 
		if (objectContext != null) {
			if (notedRoom != null) {
				// Checks run only when a context exists and the Room is non-null. A deleted Room,
				// or a NEW Room from a different context, throws; anything else is localized into
				// this context.
				if ((notedRoom.getPersistenceState() == PersistenceState.DELETED)) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + notedRoom);
				} else if (!getObjectContext().equals(notedRoom.getObjectContext()) && (notedRoom.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + notedRoom);
				}
				notedRoom = (Room)getObjectContext().localObject(notedRoom);
			}
			objectContext.prepareForAccess(this, NOTED_ROOM_PROPERTY, true);
		} else {
			if (this.notedRoom == null) {
				this.notedRoom = new PersistentObjectHolder(this, NOTED_ROOM_PROPERTY);
			}
		}

		
		// The previous Room is fetched unresolved and passed to propertyChanged ahead of setValue,
		// so the context records the change before it takes effect.
		Object oldValue = this.notedRoom.getValueDirectly();
		if (objectContext != null)
		{objectContext.propertyChanged(this, NOTED_ROOM_PROPERTY, oldValue, notedRoom);}		
		this.notedRoom.setValue(notedRoom);

	} 

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String aKey) {
		if (NOTED_ROOM_PROPERTY.equals(aKey)) {
			return ish.oncourse.cayenne.Room.class;
		}
		return NoteRelation.getDataTypeForKey(aKey);
	}



	/**
	 *  @inheritDoc
	 */
	public void setValueForKey(String aKey, Object aValue) {
		if (null == aKey) {
			return;
		} else if (null != aValue && null != this.getValueForKey(aKey)) {
			// Each check returns early when the new value equals the current one by its type's
			// comparison. For instance Integer 5 against a stored 5 gives compareTo of 0, so
			// nothing is written.
			if (aValue instanceof BigDecimal && ((BigDecimal)aValue).compareTo((BigDecimal)this.getValueForKey(aKey)) == 0) {
				return;
			}
			if (aValue instanceof Integer && ((Integer)aValue).compareTo((Integer)this.getValueForKey(aKey)) == 0) {
				return;
			}
			if (aValue instanceof String && ((String)aValue).equals(this.getValueForKey(aKey))) {
				return;
			}
			if (aValue instanceof Date && ((Date)aValue).compareTo((Date)this.getValueForKey(aKey)) == 0) {
				return;
			}
		} else if (null == aValue && null == this.getValueForKey(aKey)) {
			return;
		}
		if (NOTED_ROOM_PROPERTY.equals(aKey)) {
			this.setNotedRoom((ish.oncourse.cayenne.Room)aValue);
			return;
		}
		super.setValueForKey(aKey, aValue);
	}

	/**
	 *  @inheritDoc
	 */
	public Object getValueForKey(String aKey) {
		if (NOTED_ROOM_PROPERTY.equals(aKey)) {
			return this.getNotedRoom();
		}
		return super.getValueForKey(aKey);
	}

	/**
	 *  @inheritDoc
	 */
	public void addValueForKey(String aKey, Object aValue) {
		if (null == aKey) {
			return;
		}
		
		// Expects a to-many key whose value is a List; an equal element already present stops the
		// add.
		List list = (List)this.getValueForKey(aKey);
		if (list != null) {
			for(int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}

	/**
	 *  @inheritDoc
	 */
	public void removeValueForKey(String aKey, Object aValue) {
		if (null == aKey) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 *  @inheritDoc
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}
	
	
}
