/*
 * Abstract persistent base for an attachment relation tied to a Room, adding a String attribute,
 * entityIdentifier, and a to-one relationship, attachedRoom, to AttachmentRelation. Both
 * properties are read and written through their accessors, which call into the object's context
 * when one is set. setValueForKey and getValueForKey dispatch these two keys to the accessors and
 * pass any other key to the parent. Before saving, validateForSave limits entityIdentifier to 128
 * characters and then runs the parent's checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Room;
import ish.validation.ValidationFailure;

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
 *  class contains persistent implementation of all database operations for any RoomAttachmentRelation object
 *
 */
public abstract class _RoomAttachmentRelation extends AttachmentRelation implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	@Deprecated
	public static final String ENTITY_IDENTIFIER_PROPERTY = "entityIdentifier";
	@Deprecated
	public static final String ATTACHED_ROOM_PROPERTY = "attachedRoom";
	
	@Deprecated
	public static final Set<String> _PropertyKeys;
	
	static
	{
		Set<String> propertyKeys = new LinkedHashSet<String>();
		// The parent's keys come first, followed by entityIdentifier and then attachedRoom; the
		// LinkedHashSet keeps that order, and a duplicate key would be stored once.
		propertyKeys.addAll(AttachmentRelation._PropertyKeys);
		propertyKeys.add(ENTITY_IDENTIFIER_PROPERTY);
		propertyKeys.add(ATTACHED_ROOM_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	
	public static final Property<String> ENTITY_IDENTIFIER = new Property<String>(ENTITY_IDENTIFIER_PROPERTY);
	public static final Property<Room> ATTACHED_ROOM = new Property<Room>(ATTACHED_ROOM_PROPERTY);
	
	/**
	 * Plain attribute field; unlike attachedRoom it needs no holder, so it is read and written
	 * directly once the context has prepared it.
	 */
	protected String entityIdentifier;
	protected ValueHolder attachedRoom;

	@Override
	public String getEntityIdentifier() {
		if (objectContext != null) {
			// The false argument marks an attribute rather than a relationship, so only the object
			// itself, not a related record, needs to be ready.
			objectContext.prepareForAccess(this, ENTITY_IDENTIFIER_PROPERTY, false);
		}
		
		return entityIdentifier;
	}

	@Override
	public void setEntityIdentifier( String entityIdentifier) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_IDENTIFIER_PROPERTY, false);
		}
		
		// The old value is captured and reported to the context before the field changes, so the
		// context sees the value being replaced.
		Object oldValue = this.entityIdentifier;
		if (objectContext != null)
		{objectContext.propertyChanged(this, ENTITY_IDENTIFIER_PROPERTY, oldValue, entityIdentifier);}		
		
		
		this.entityIdentifier = entityIdentifier;
	}


	public ish.oncourse.cayenne.Room getAttachedRoom() { 
		
		// Without a context, the holder is created on first use so the cast and getValue below
		// always have an object to work on.
		if (objectContext != null) {objectContext.prepareForAccess(this, ATTACHED_ROOM_PROPERTY, true);}
		else {
			if (attachedRoom == null) {
				attachedRoom = new PersistentObjectHolder(this, ATTACHED_ROOM_PROPERTY);
			}
		}
		return (Room)attachedRoom.getValue();
	}

	public void setAttachedRoom(ish.oncourse.cayenne.Room attachedRoom) { 
		if (objectContext != null) {
			if (attachedRoom != null) {
				// Refuses a deleted Room, and a NEW Room from another context. An accepted Room is
				// swapped for its copy in this object's context before the holder is touched.
				if ((attachedRoom.getPersistenceState() == PersistenceState.DELETED)) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachedRoom);
				} else if (!getObjectContext().equals(attachedRoom.getObjectContext()) && (attachedRoom.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachedRoom);
				}
				attachedRoom = (Room)getObjectContext().localObject(attachedRoom);
			}
			objectContext.prepareForAccess(this, ATTACHED_ROOM_PROPERTY, true);
		} else {
			if (this.attachedRoom == null) {
				this.attachedRoom = new PersistentObjectHolder(this, ATTACHED_ROOM_PROPERTY);
			}
		}

		
		// Reads the holder without resolving a fault, then notifies the context and only then
		// stores the new Room.
		Object oldValue = this.attachedRoom.getValueDirectly();
		if (objectContext != null)
		{objectContext.propertyChanged(this, ATTACHED_ROOM_PROPERTY, oldValue, attachedRoom);}		
		this.attachedRoom.setValue(attachedRoom);

	} 

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String aKey) {
		if (ENTITY_IDENTIFIER_PROPERTY.equals(aKey)) {
			return String.class;
		}
		if (ATTACHED_ROOM_PROPERTY.equals(aKey)) {
			return ish.oncourse.cayenne.Room.class;
		}
		return AttachmentRelation.getDataTypeForKey(aKey);
	}



	/**
	 *  @inheritDoc
	 */
	public void setValueForKey(String aKey, Object aValue) {
		if (null == aKey) {
			return;
		} else if (null != aValue && null != this.getValueForKey(aKey)) {
			// When both values are non-null and equal by type, the write is dropped. For example,
			// two Dates with the same time give compareTo of 0 and return here, so no change event
			// fires.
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
		if (ENTITY_IDENTIFIER_PROPERTY.equals(aKey)) {
			this.setEntityIdentifier((String)aValue);
			return;
		}
		// Reached only when the value differs or one side is null. Clearing the room with null
		// goes through setAttachedRoom, which then skips the target checks.
		if (ATTACHED_ROOM_PROPERTY.equals(aKey)) {
			this.setAttachedRoom((ish.oncourse.cayenne.Room)aValue);
			return;
		}
		super.setValueForKey(aKey, aValue);
	}

	/**
	 *  @inheritDoc
	 */
	public Object getValueForKey(String aKey) {
		if (ENTITY_IDENTIFIER_PROPERTY.equals(aKey)) {
			return this.getEntityIdentifier();
		}
		if (ATTACHED_ROOM_PROPERTY.equals(aKey)) {
			return this.getAttachedRoom();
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
		
		// Requires the key's current value to be a List; the loop returns early if an equal
		// element is already there, so the parent never gets a duplicate.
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
		// A null identifier passes. A 129-character one adds a failure under entityIdentifier,
		// while 128 characters is accepted. The parent's checks run in both cases.
		if(null != getEntityIdentifier() && getEntityIdentifier().length() > 128) {
			result.addFailure(ValidationFailure.validationFailure(this, ENTITY_IDENTIFIER_PROPERTY, "The maximum width for this field is 128."));
		}
		super.validateForSave(result);
	}
	
	
}
