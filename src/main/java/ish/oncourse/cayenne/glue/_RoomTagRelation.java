/*
 * Abstract persistent base for a tag relation that points at a Room, adding one to-one
 * relationship, taggedRoom, to TagRelation. The Room lives in a ValueHolder read by getTaggedRoom
 * and written by setTaggedRoom, and the setter vets and localizes the Room before recording the
 * change with the context. Key-based access maps taggedRoom onto these accessors and defers other
 * keys to TagRelation. getDataTypeForKey reports Room for taggedRoom and otherwise asks
 * TagRelation.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.TagRelation;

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
 *  class contains persistent implementation of all database operations for any RoomTagRelation object
 *
 */
public abstract class _RoomTagRelation extends TagRelation implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	@Deprecated
	public static final String TAGGED_ROOM_PROPERTY = "taggedRoom";
	
	@Deprecated
	public static final Set<String> _PropertyKeys;
	
	static
	{
		// Parent keys are added first and taggedRoom after them. The set is then wrapped read-only
		// and returned as is by getEntityPropertyKeys.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.addAll(TagRelation._PropertyKeys);
		propertyKeys.add(TAGGED_ROOM_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	
	public static final Property<Room> TAGGED_ROOM = new Property<Room>(TAGGED_ROOM_PROPERTY);
	
	protected ValueHolder taggedRoom;

	public ish.oncourse.cayenne.Room getTaggedRoom() { 
		
		// On an object with a context, prepareForAccess readies the relationship before getValue.
		// A detached object creates its PersistentObjectHolder lazily here instead.
		if (objectContext != null) {objectContext.prepareForAccess(this, TAGGED_ROOM_PROPERTY, true);}
		else {
			if (taggedRoom == null) {
				taggedRoom = new PersistentObjectHolder(this, TAGGED_ROOM_PROPERTY);
			}
		}
		return (Room)taggedRoom.getValue();
	}

	public void setTaggedRoom(ish.oncourse.cayenne.Room taggedRoom) { 
		if (objectContext != null) {
			if (taggedRoom != null) {
				// Rejects a Room already marked DELETED, and a NEW Room belonging to another
				// context. Otherwise localObject gives the instance from this object's context, so
				// the relationship stays within one context.
				if ((taggedRoom.getPersistenceState() == PersistenceState.DELETED)) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedRoom);
				} else if (!getObjectContext().equals(taggedRoom.getObjectContext()) && (taggedRoom.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedRoom);
				}
				taggedRoom = (Room)getObjectContext().localObject(taggedRoom);
			}
			objectContext.prepareForAccess(this, TAGGED_ROOM_PROPERTY, true);
		} else {
			if (this.taggedRoom == null) {
				this.taggedRoom = new PersistentObjectHolder(this, TAGGED_ROOM_PROPERTY);
			}
		}

		
		// The old value is read without resolving it and reported with the new one before the
		// holder is updated; without a context only the holder changes.
		Object oldValue = this.taggedRoom.getValueDirectly();
		if (objectContext != null)
		{objectContext.propertyChanged(this, TAGGED_ROOM_PROPERTY, oldValue, taggedRoom);}		
		this.taggedRoom.setValue(taggedRoom);

	} 

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String aKey) {
		if (TAGGED_ROOM_PROPERTY.equals(aKey)) {
			return ish.oncourse.cayenne.Room.class;
		}
		return TagRelation.getDataTypeForKey(aKey);
	}



	/**
	 *  @inheritDoc
	 */
	public void setValueForKey(String aKey, Object aValue) {
		if (null == aKey) {
			return;
		} else if (null != aValue && null != this.getValueForKey(aKey)) {
			// Type-aware equality: BigDecimal and Date use compareTo, String uses equals. A
			// matching value, such as 3.0 against a stored 3.00, returns without a write.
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
		// A changed taggedRoom value goes through setTaggedRoom so the setter's checks and change
		// notice apply; any other key is left to TagRelation.
		if (TAGGED_ROOM_PROPERTY.equals(aKey)) {
			this.setTaggedRoom((ish.oncourse.cayenne.Room)aValue);
			return;
		}
		super.setValueForKey(aKey, aValue);
	}

	/**
	 *  @inheritDoc
	 */
	public Object getValueForKey(String aKey) {
		if (TAGGED_ROOM_PROPERTY.equals(aKey)) {
			return this.getTaggedRoom();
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
		
		// The current value under the key is treated as a List and scanned with equals; a match
		// ends the call before the parent adds anything.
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
