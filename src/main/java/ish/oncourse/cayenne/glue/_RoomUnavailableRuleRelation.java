/*
 * Adds a to-one link to a Room on top of the inherited unavailable-rule relation, reachable both
 * through typed accessors and through string keys. getRoom and setRoom go through the Cayenne
 * object context when the object is registered in one, and otherwise keep the related Room in a
 * local holder. setValueForKey and getValueForKey send the "room" key to those accessors and pass
 * any other key to the superclass, while the static key set and type lookup extend the parent's
 * with "room".
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.UnavailableRuleRelation;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectHolder;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _RoomUnavailableRuleRelation extends UnavailableRuleRelation implements KeyCoding  {
	private static final long serialVersionUID = 1L;


	@Deprecated
    public static final String ROOM_PROPERTY = "room";
	@Deprecated
    public static final Set<String> _PropertyKeys;

    static {
		// A LinkedHashSet keeps the parent's keys first, in their own order, followed by "room";
		// wrapping it unmodifiable stops callers from changing the shared static set.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		
		propertyKeys.addAll(UnavailableRuleRelation._PropertyKeys);
		propertyKeys.add("room");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);

	}

    /**
	 * This property helps build expressions using the {@link Expression}.
	 */
	public static final Property<ish.oncourse.cayenne.Room> ROOM = new Property<ish.oncourse.cayenne.Room>("room");


    /**
     * Holder for the related Room; it stays null until first accessed while the object has no
     * context, at which point getRoom or setRoom creates it.
     */
    protected ValueHolder room;

	
	
    public ish.oncourse.cayenne.Room getRoom() {
		// With a context, prepareForAccess (lazy-faulting flag true, as for a relationship) lets
		// the context inflate a hollow object and set up the holder; without one, a holder is
		// created here so getValue has something to read.
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ROOM_PROPERTY, true);
		}
		else if(room == null) {
			room = new PersistentObjectHolder(this, ROOM_PROPERTY);
		}

		return (ish.oncourse.cayenne.Room) room.getValue();
	}

	public void setRoom(ish.oncourse.cayenne.Room room) {
		if(this.objectContext != null) {
			
			// sanity check before making an attempt to modify relationship
			if (room != null) {
				// A deleted target, or a new target that lives in another context, is refused
				// before any state changes, so the relationship never points at a record that
				// cannot be saved alongside this one.
				if (room.getPersistenceState() == org.apache.cayenne.PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this + " to a deleted record: " + room);
				} else if (!this.getObjectContext().equals(room.getObjectContext())
						&& room.getPersistenceState() == org.apache.cayenne.PersistenceState.NEW) {
					throw new IllegalArgumentException(
						"Cannot setup a relationship between two new objects in different contexts: " + this + " and " + room);
				}
				// localObject swaps the argument for this context's copy of the same record, so
				// the stored link always belongs to this object's context.
				room = (ish.oncourse.cayenne.Room) this.getObjectContext().localObject(room);
			}

			// modify relationship
		objectContext.prepareForAccess(this, ROOM_PROPERTY, true);
		}
		else if(this.room == null) {
			this.room = new PersistentObjectHolder(this, ROOM_PROPERTY);
		}

		// getValueDirectly reads the current target without faulting it in, and the context hears
		// of the change before the holder is updated so it can record both old and new values.
		Object oldValue = this.room.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, ROOM_PROPERTY, oldValue, room);
		}
      
		this.room.setValue(room);
    }

	
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {
	    if("room".equals(key)) return ish.oncourse.cayenne.Room.class;
		// Keys other than "room" fall through to the parent's static lookup.
		return UnavailableRuleRelation.getDataTypeForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if(key == null) {
			return;
		}

		// skip the update when the new value equals the current one
		if(value != null && getValueForKey(key) != null) {
			// Only BigDecimal, Integer, String and Date values get an equality check; BigDecimal
			// uses compareTo, so 1.0 and 1.00 count as equal and the write is skipped, while a
			// non-null Room never matches these branches and always reaches setRoom.
			if(value instanceof BigDecimal) {
				if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof Integer) {
				if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof String) {
				if(((String)value).equals(getValueForKey(key))) {
					return;
				}
			} else if(value instanceof java.util.Date) {
				if(((java.util.Date)value).compareTo((java.util.Date)getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if(value == null && getValueForKey(key) == null) {
			// Clearing a value that is already null is a no-op.
			return;
		}
		if("room".equals(key)) {
			this.setRoom((ish.oncourse.cayenne.Room)value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if("room".equals(key)) {
			return this.getRoom();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String key, Object value) {
		if(key == null) {
			return;
		}

		// skip values already present in the list
		if(getValueForKey(key) != null) {
			// The current value is read as a List and the new value is added only if no element
			// equals it, so repeated adds of the same value leave one copy.
			List v = (List)getValueForKey(key);
			for(int i = 0; i < v.size(); ++i) {
				if(v.get(i).equals(value)) {
					return;
				}
			}
		}
		super.addValueForKey(key, value);
	}

	@Override
	public void removeValueForKey(String key, Object value) {
		if(key == null) {
			return;
		}

		super.removeValueForKey(key, value);
	}
    
	/**
	* Extension point for validation of this object; subclasses overriding it should call super.validateForSave(result).
	*/ 
	@Override
	public void validateForSave(ValidationResult result) {

			super.validateForSave(result);
	}

}
