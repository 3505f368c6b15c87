/*
 * Maps a tag-relation record for Cayenne: two Date timestamps, three Long values, an Integer
 * entity identifier and a to-one link to a Tag. Every typed getter asks the attached ObjectContext
 * to prepare the property before reading it, so a hollow object is faulted in first. Every setter
 * reports the old and new value to the context before storing, so the change is tracked for
 * commit. The string-keyed KeyCoding methods route through those same getters and setters, so
 * generic key-driven code gets the same faulting and tracking. With no context attached, fields
 * are read and written directly.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Tag;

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
 * The key-based overrides below dispatch on the property-name strings declared here and hand any
 * other key to PersistentObject.
 */
public abstract class _TagRelation extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
    public static final String ENTITY_ANGEL_ID_PROPERTY = "entityAngelId";

	@Deprecated
    public static final String ENTITY_IDENTIFIER_PROPERTY = "entityIdentifier";

	@Deprecated
    public static final String ID_PROPERTY = "id";

	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

	@Deprecated
    public static final String TAG_PROPERTY = "tag";

	@Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // A LinkedHashSet keeps the keys in declaration order, createdOn first and tag last; the
        // unmodifiable wrapper stops callers of getEntityPropertyKeys from adding or removing keys
        // in this shared static set.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(_TagRelation.CREATED_ON_PROPERTY);
        propertyKeys.add(_TagRelation.ENTITY_ANGEL_ID_PROPERTY);
        propertyKeys.add(_TagRelation.ENTITY_IDENTIFIER_PROPERTY);
        propertyKeys.add(_TagRelation.ID_PROPERTY);
        propertyKeys.add(_TagRelation.MODIFIED_ON_PROPERTY);
        propertyKeys.add(_TagRelation.WILLOW_ID_PROPERTY);
        propertyKeys.add(_TagRelation.TAG_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed counterparts of the string constants, for building Cayenne expressions; each carries
     * the same name as its string constant above.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");

    public static final Property<Long> ENTITY_ANGEL_ID = new Property<Long>("entityAngelId");

    public static final Property<Integer> ENTITY_IDENTIFIER = new Property<Integer>("entityIdentifier");

    public static final Property<Long> ID = new Property<Long>("id");

    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");

    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");

    public static final Property<Tag> TAG = new Property<Tag>("tag");

    protected Date createdOn;

    protected Long entityAngelId;

    protected Integer entityIdentifier;

    protected Long id;

    protected Date modifiedOn;

    protected Long willowId;

    /**
     * Held as a ValueHolder rather than a Tag so the relationship can stay an unresolved fault
     * until getTag reads it.
     */
    protected ValueHolder tag;

    public Date getCreatedOn() {
        // The false flag marks a plain attribute; the context faults in a hollow object before the
        // field is returned.
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.CREATED_ON_PROPERTY, false);
        }
        // The old value is captured and passed to propertyChanged before the field is overwritten;
        // swapping these steps would hand the context the new value as both old and new.
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRelation.CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }
    public Long getEntityAngelId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.ENTITY_ANGEL_ID_PROPERTY, false);
        }
        return entityAngelId;
    }

    public void setEntityAngelId(Long entityAngelId) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.ENTITY_ANGEL_ID_PROPERTY, false);
        }
        Object oldValue = this.entityAngelId;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRelation.ENTITY_ANGEL_ID_PROPERTY, oldValue, entityAngelId);
        }
        this.entityAngelId = entityAngelId;
    }
    public Integer getEntityIdentifier() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.ENTITY_IDENTIFIER_PROPERTY, false);
        }
        return entityIdentifier;
    }

    public void setEntityIdentifier(Integer entityIdentifier) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.ENTITY_IDENTIFIER_PROPERTY, false);
        }
        Object oldValue = this.entityIdentifier;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRelation.ENTITY_IDENTIFIER_PROPERTY, oldValue, entityIdentifier);
        }
        this.entityIdentifier = entityIdentifier;
    }
    public Long getId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.ID_PROPERTY, false);
        }
        return id;
    }

    public void setId(Long id) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRelation.ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }
    public Date getModifiedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRelation.MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }
    public Long getWillowId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.WILLOW_ID_PROPERTY, false);
        }
        return willowId;
    }

    public void setWillowId(Long willowId) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRelation.WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRelation.WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }
    public Tag getTag() {
        if(objectContext != null) {
            // The true flag requests lazy faulting, because tag is a relationship rather than an
            // attribute.
            objectContext.prepareForAccess(this, _TagRelation.TAG_PROPERTY, true);
        } else if (tag == null) {
            // Without a context no fault is installed, so a holder is created on first access to
            // give getValue an object to call.
            tag = new PersistentObjectHolder(this, _TagRelation.TAG_PROPERTY);
        }
        return (Tag)tag.getValue();
    }

    public void setTag(Tag tag) {
        if(objectContext != null) {
			// A null tag skips these checks and clears the link. A deleted tag is refused, and so
			// is a NEW tag registered in another context, since an uncommitted object has no copy
			// to find there. Otherwise the tag is replaced by its instance in this object's
			// context, so the relationship never spans two contexts. The parameter shadows the
			// field: tag here is the Tag, this.tag is the holder.
			if(null != tag) {
				
				if(tag.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + tag);
				}
				if(!getObjectContext().equals(tag.getObjectContext()) && tag.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " 
							+ this + " and " + tag);
				}
				tag = (Tag)getObjectContext().localObject(tag);
				
			}

            objectContext.prepareForAccess(this, _TagRelation.TAG_PROPERTY, true);
        } else if (this.tag == null) {
            this.tag = new PersistentObjectHolder(this, _TagRelation.TAG_PROPERTY);
        }
        // getValueDirectly reads the holder without resolving a fault, so recording the old value
        // does not trigger a database fetch.
        Object oldValue = this.tag.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRelation.TAG_PROPERTY, oldValue, tag);
        }
        // The holder receives the new Tag only after the change has been reported to the context.
        this.tag.setValue(tag);
    }

    public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
    }

    /**
     * Returns the Java type mapped for a declared key; keys not declared here are answered by
     * PersistentObject.getDataTypeForKey.
     */
    public static Class<?> getDataTypeForKey(String key) {
		if(_TagRelation.CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if(_TagRelation.ENTITY_ANGEL_ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if(_TagRelation.ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			return Integer.class;
		}
		if(_TagRelation.ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if(_TagRelation.MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if(_TagRelation.WILLOW_ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if(_TagRelation.TAG_PROPERTY.equals(key)) {
			return Tag.class;
		}
        return PersistentObject.getDataTypeForKey(key);
    }

    @Override
	public void setValueForKey(String key, Object value) {
		// A null key is ignored silently rather than passed on.
		if(null == key) {
			return;
		}

		// Skips the setter when the new value equals the current one, so no change is reported.
		// For example, setting entityIdentifier to Integer 5 when it already holds 5 makes
		// compareTo return 0, and the method returns. BigDecimal uses compareTo, so 1.0 and 1.00
		// count as equal, and Dates compare by millisecond instant. Long and Tag values match no
		// branch here and always reach their setter.
		if(null != value && null != getValueForKey(key)) {
			if (value instanceof BigDecimal) {
				if (((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) ==0) {
					return;
				}
			} else if (value instanceof Integer) {
				if (((Integer)value).compareTo((Integer)getValueForKey(key)) ==0) {
					return;
				}
			} else if (value instanceof String) {
				if ((value).equals(getValueForKey(key))) {
					return;
				}
			} else if (value instanceof Date) {
				if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if (null == value && null == getValueForKey(key)) {
			// Both values null is also treated as no change.
			return;
		}
		// Each known key dispatches to its typed setter, so the value's class must match the type
		// from getDataTypeForKey; a value of another class throws ClassCastException at the cast.
		if(_TagRelation.CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date)value);
			return;
		}
		if(_TagRelation.ENTITY_ANGEL_ID_PROPERTY.equals(key)) {
			setEntityAngelId((Long)value);
			return;
		}
		if(_TagRelation.ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			setEntityIdentifier((Integer)value);
			return;
		}
		if(_TagRelation.ID_PROPERTY.equals(key)) {
			setId((Long)value);
			return;
		}
		if(_TagRelation.MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date)value);
			return;
		}
		if(_TagRelation.WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long)value);
			return;
		}
		if(_TagRelation.TAG_PROPERTY.equals(key)) {
			setTag((Tag)value);
			return;
		}
        // Keys not declared on this entity fall through to PersistentObject.
        super.setValueForKey(key, value);
    }

    @Override
	public Object getValueForKey(String key) {
		// Reads go through the typed getters, so key-based reads fault the object in just like
		// direct calls; for tag the resolved Tag is returned, not its holder.
		if(_TagRelation.CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if(_TagRelation.ENTITY_ANGEL_ID_PROPERTY.equals(key)) {
			return getEntityAngelId();
		}
		if(_TagRelation.ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			return getEntityIdentifier();
		}
		if(_TagRelation.ID_PROPERTY.equals(key)) {
			return getId();
		}
		if(_TagRelation.MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if(_TagRelation.WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if(_TagRelation.TAG_PROPERTY.equals(key)) {
			return getTag();
		}
        return super.getValueForKey(key);
    }

    @Override
	public void addValueForKey(String aKey, Object aValue) {

		if(null == aKey) {
			return;
		}
		// Adds only when no element of the current list equals aValue, so repeated calls with an
		// equal value leave a single copy.
		List<Object> list = (List<Object>)this.getValueForKey(aKey);
		if(list != null) {
			for(int i=0; i < list.size(); i++) {
				if(list.get(i).equals(aValue)) {
					return;
				}
			}
		}
        super.addValueForKey(aKey, aValue);
    }
    
    
    @Override
	public void removeValueForKey(String aKey, Object aValue) {
		// A null key is ignored; any other removal goes straight to PersistentObject.
		if(null == aKey) {
			return;
		}
        super.removeValueForKey(aKey, aValue);
    }
    


	@Override
	public void validateForSave(ValidationResult result) {

		// Adds no rules of its own; result holds only what PersistentObject.validateForSave
		// records.
		super.validateForSave(result);
	}

}
