/*
 * Maps a note to one record of another entity, named by an entity identifier string and a record
 * id, and keeps creation and modification dates. Every typed accessor goes through the attached
 * object context when there is one: it prepares the property for access before reading and reports
 * the old and new values before writing. The note relationship sits in a value holder rather than
 * a plain field. The string-keyed methods dispatch to those typed accessors and hand unknown keys
 * to PersistentObject, and save validation adds a length check before the inherited checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Note;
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

public abstract class _NoteRelation extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * @deprecated Use {@link #CREATED_ON} instead.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    /**
     * @deprecated Use {@link #ENTITY_IDENTIFIER} instead.
     */
    @Deprecated
    public static final String ENTITY_IDENTIFIER_PROPERTY = "entityIdentifier";

    /**
     * @deprecated Use {@link #ENTITY_RECORD_ID} instead.
     */
    @Deprecated
    public static final String ENTITY_RECORD_ID_PROPERTY = "entityRecordId";

    /**
     * @deprecated Use {@link #ID} instead.
     */
    @Deprecated
    public static final String ID_PROPERTY = "id";

    /**
     * @deprecated Use {@link #MODIFIED_ON} instead.
     */
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    /**
     * @deprecated Use {@link #NOTE} instead.
     */
    @Deprecated
    public static final String NOTE_PROPERTY = "note";

    /**
     * @deprecated Use {@link #getEntityPropertyKeys} instead.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    static {
        // Insertion order is kept, so getEntityPropertyKeys iterates the keys in exactly this
        // order, and the unmodifiable wrapper stops callers from adding or removing keys.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add("createdOn");
        propertyKeys.add("entityIdentifier");
        propertyKeys.add("entityRecordId");
        propertyKeys.add("id");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("note");
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    /**
     * These typed properties carry the same name strings the accessors pass to the context, so
     * renaming one without the other breaks queries or change tracking.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    
    public static final Property<String> ENTITY_IDENTIFIER = new Property<String>("entityIdentifier");
    
    public static final Property<Long> ENTITY_RECORD_ID = new Property<Long>("entityRecordId");
    
    public static final Property<Long> ID = new Property<Long>("id");
    
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    
    public static final Property<Note> NOTE = new Property<Note>("note");
    

    protected Date createdOn;
    protected String entityIdentifier;
    protected Long entityRecordId;
    protected Long id;
    protected Date modifiedOn;
    /**
     * Holds the related Note; it stays null on a detached object until getNote or setNote first
     * creates a holder.
     */
    protected ValueHolder note;


    public Date getCreatedOn() {
		// The false flag marks a plain attribute; the call lets the context resolve a hollow
		// object before the field is read.
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "createdOn", false);
		}
		return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "createdOn", false);
		}
		// The old value is captured and reported before assignment so the context can record the
		// change; with no context the field is simply overwritten untracked.
		Object oldValue = this.createdOn;
		if(objectContext != null) { 
			objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
		}
		this.createdOn = createdOn;
    }


    public String getEntityIdentifier() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "entityIdentifier", false);
		}
		return entityIdentifier;
    }

    public void setEntityIdentifier(String entityIdentifier) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "entityIdentifier", false);
		}
		Object oldValue = this.entityIdentifier;
		if(objectContext != null) { 
			objectContext.propertyChanged(this, "entityIdentifier", oldValue, entityIdentifier);
		}
		this.entityIdentifier = entityIdentifier;
    }


    public Long getEntityRecordId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "entityRecordId", false);
		}
		return entityRecordId;
    }

    public void setEntityRecordId(Long entityRecordId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "entityRecordId", false);
		}
		Object oldValue = this.entityRecordId;
		if(objectContext != null) { 
			objectContext.propertyChanged(this, "entityRecordId", oldValue, entityRecordId);
		}
		this.entityRecordId = entityRecordId;
    }


    public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "id", false);
		}
		return id;
    }

    public void setId(Long id) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "id", false);
		}
		Object oldValue = this.id;
		if(objectContext != null) { 
			objectContext.propertyChanged(this, "id", oldValue, id);
		}
		this.id = id;
    }


    public Date getModifiedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "modifiedOn", false);
		}
		return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, "modifiedOn", false);
		}
		Object oldValue = this.modifiedOn;
		if(objectContext != null) { 
			objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
    }


    public Note getNote() {
		if(objectContext != null) {
			// True marks a relationship access, which lets the context install and resolve the
			// holder before getValue is called.
			objectContext.prepareForAccess(this, "note", true);
		} else if(note == null) {
			// A detached object builds its own holder on first read, so the cast below never
			// dereferences a null holder.
			note = new PersistentObjectHolder(this, "note");
		}
		return (Note)note.getValue();
    }

    public void setNote(Note note) {
		if(objectContext != null) {
			// The parameter shadows the field here; this.note is the holder, note is the incoming
			// value.
			if(note != null) {
				if(note.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + note);
				} else if(!this.getObjectContext().equals(note.getObjectContext()) && note.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + note);
				}
				note = (Note)this.getObjectContext().localObject(note);
			}
			objectContext.prepareForAccess(this, "note", true);
		} else if(this.note == null) {
			this.note = new PersistentObjectHolder(this, "note");
		}
		// Reading the holder directly gets the current value without forcing it to load, so the
		// change report costs no extra fetch.
		Object oldValue = this.note.getValueDirectly();
		if(objectContext != null) { 
			objectContext.propertyChanged(this, "note", oldValue, note);
		}
		this.note.setValue(note);
    }


	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(final String key) {
		if( "createdOn".equals(key) ) { return Date.class; }
		if( "entityIdentifier".equals(key) ) { return String.class; }
		if( "entityRecordId".equals(key) ) { return Long.class; }
		if( "id".equals(key) ) { return Long.class; }
		if( "modifiedOn".equals(key) ) { return Date.class; }
		if( "note".equals(key) ) { return Note.class; }

		// Keys not declared here fall back to the inherited lookup, which covers the base class's
		// own keys.
		return PersistentObject.getDataTypeForKey(key);
	}

    /**
     * Returns early when the value would not change, so no change is reported to the context.
     * Equality is checked only for BigDecimal (compareTo, so 1.0 matches 1.00), Integer, String
     * and Date (same millisecond); other values always reach the setter.
     */
    public void setValueForKey(String key, Object value) {
		// Value of key not being changed.
		if(key == null) {
			return;
		} else if					(value != null && getValueForKey(key) != null) {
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
		} else				if(value == null && getValueForKey(key) == null) {
			return;
		}
		// Each known key is cast to its declared type and routed to its typed setter; anything
		// else goes to the superclass.
		if("createdOn".equals(key)) {
			setCreatedOn((Date)value);
			return;
		}
		if("entityIdentifier".equals(key)) {
			setEntityIdentifier((String)value);
			return;
		}
		if("entityRecordId".equals(key)) {
			setEntityRecordId((Long)value);
			return;
		}
		if("id".equals(key)) {
			setId((Long)value);
			return;
		}
		if("modifiedOn".equals(key)) {
			setModifiedOn((Date)value);
			return;
		}
		if("note".equals(key)) {
			setNote((Note)value);
			return;
		}
		super.setValueForKey(key, value);
	}

    /**
     * Reads go through the getters rather than the fields so the context's access preparation
     * still runs.
     */
    public Object getValueForKey(String key) {
		if("createdOn".equals(key)) {
			return getCreatedOn();
		}
		if("entityIdentifier".equals(key)) {
			return getEntityIdentifier();
		}
		if("entityRecordId".equals(key)) {
			return getEntityRecordId();
		}
		if("id".equals(key)) {
			return getId();
		}
		if("modifiedOn".equals(key)) {
			return getModifiedOn();
		}
		if("note".equals(key)) {
			return getNote();
		}
		return super.getValueForKey(key);
	}

    public void addValueForKey(String aKey, Object aValue) {
        // Value of key not being changed.
        if(aKey == null) {
            return;
        }
        // The current value is treated as a list; an element that equals aValue is not added
        // again, and a null list goes straight to the superclass.
        List<Object> list = (List<Object>)getValueForKey(aKey);
        if (list != null){
        	for (int i=0; i<list.size(); i++){
	        	if(list.get(i).equals(aValue)) {
		        	return;
    		    }
	        }
        }
        super.addValueForKey(aKey, aValue);
    }

    /**
     * A null key is silently ignored instead of being passed on.
     */
    public void removeValueForKey(String aKey, Object aValue) {
        if(aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }




    public void validateForSave(ValidationResult result) {
            // Null identifiers pass; one of 129 characters adds a failure, and validation still
            // continues into the superclass so its failures are collected too.
            if(getEntityIdentifier() != null && getEntityIdentifier().length() > 128) {
               result.addFailure(ValidationFailure.validationFailure(this, "entityIdentifier", "The maximum width for this field is 128."));
            }
        super.validateForSave(result);
    }

}
