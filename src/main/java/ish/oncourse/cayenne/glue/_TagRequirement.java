/*
 * Maps a tag-requirement record for Cayenne: two Date timestamps, two Long values, two Boolean
 * flags, a TaggableClasses value for entityIdentifier and a to-one link to a Tag. Typed getters
 * have the attached ObjectContext prepare each property before it is read, which faults in a
 * hollow object. Setters hand the old and new value to the context before assignment, so the edit
 * is tracked. The KeyCoding methods select a getter or setter by property name, so string-keyed
 * access behaves the same as direct calls. When no context is attached, the fields are accessed
 * directly.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TaggableClasses;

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
 * The key-based methods below recognise only the eight names declared here; anything else goes to
 * PersistentObject.
 */
public abstract class _TagRequirement extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
    public static final String ENTITY_IDENTIFIER_PROPERTY = "entityIdentifier";

	@Deprecated
    public static final String ID_PROPERTY = "id";

	@Deprecated
    public static final String IS_REQUIRED_PROPERTY = "isRequired";

	@Deprecated
    public static final String MANY_TERMS_ALLOWED_PROPERTY = "manyTermsAllowed";

	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

	@Deprecated
    public static final String TAG_PROPERTY = "tag";

	@Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // LinkedHashSet keeps insertion order, so iteration yields createdOn first and tag last;
        // the unmodifiable wrapper means the shared static set cannot be altered through
        // getEntityPropertyKeys.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(_TagRequirement.CREATED_ON_PROPERTY);
        propertyKeys.add(_TagRequirement.ENTITY_IDENTIFIER_PROPERTY);
        propertyKeys.add(_TagRequirement.ID_PROPERTY);
        propertyKeys.add(_TagRequirement.IS_REQUIRED_PROPERTY);
        propertyKeys.add(_TagRequirement.MANY_TERMS_ALLOWED_PROPERTY);
        propertyKeys.add(_TagRequirement.MODIFIED_ON_PROPERTY);
        propertyKeys.add(_TagRequirement.WILLOW_ID_PROPERTY);
        propertyKeys.add(_TagRequirement.TAG_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed property names for Cayenne expressions; each carries the same string as its deprecated
     * constant above.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");

    /**
     * Typed as TaggableClasses, matching the field below and the class getDataTypeForKey reports
     * for this key.
     */
    public static final Property<TaggableClasses> ENTITY_IDENTIFIER = new Property<TaggableClasses>("entityIdentifier");

    public static final Property<Long> ID = new Property<Long>("id");

    public static final Property<Boolean> IS_REQUIRED = new Property<Boolean>("isRequired");

    public static final Property<Boolean> MANY_TERMS_ALLOWED = new Property<Boolean>("manyTermsAllowed");

    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");

    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");

    public static final Property<Tag> TAG = new Property<Tag>("tag");

    protected Date createdOn;

    protected TaggableClasses entityIdentifier;

    protected Long id;

    /**
     * Boolean wrappers, so each flag can be null as well as true or false, and getters return null
     * when unset.
     */
    protected Boolean isRequired;

    protected Boolean manyTermsAllowed;

    protected Date modifiedOn;

    protected Long willowId;

    /**
     * A ValueHolder, so the Tag can remain an unresolved fault until it is first read.
     */
    protected ValueHolder tag;

    public Date getCreatedOn() {
        if(objectContext != null) {
            // Passing false marks an attribute; the context resolves a hollow object before the
            // field is returned.
            objectContext.prepareForAccess(this, _TagRequirement.CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.CREATED_ON_PROPERTY, false);
        }
        // The old value is snapshotted before assignment so propertyChanged receives the true
        // before and after values; assigning first would report the new value twice.
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRequirement.CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }
    public TaggableClasses getEntityIdentifier() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.ENTITY_IDENTIFIER_PROPERTY, false);
        }
        return entityIdentifier;
    }

    public void setEntityIdentifier(TaggableClasses entityIdentifier) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.ENTITY_IDENTIFIER_PROPERTY, false);
        }
        Object oldValue = this.entityIdentifier;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRequirement.ENTITY_IDENTIFIER_PROPERTY, oldValue, entityIdentifier);
        }
        this.entityIdentifier = entityIdentifier;
    }
    public Long getId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.ID_PROPERTY, false);
        }
        return id;
    }

    public void setId(Long id) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRequirement.ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }
    public Boolean getIsRequired() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.IS_REQUIRED_PROPERTY, false);
        }
        return isRequired;
    }

    public void setIsRequired(Boolean isRequired) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.IS_REQUIRED_PROPERTY, false);
        }
        Object oldValue = this.isRequired;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRequirement.IS_REQUIRED_PROPERTY, oldValue, isRequired);
        }
        this.isRequired = isRequired;
    }
    public Boolean getManyTermsAllowed() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.MANY_TERMS_ALLOWED_PROPERTY, false);
        }
        return manyTermsAllowed;
    }

    public void setManyTermsAllowed(Boolean manyTermsAllowed) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.MANY_TERMS_ALLOWED_PROPERTY, false);
        }
        Object oldValue = this.manyTermsAllowed;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRequirement.MANY_TERMS_ALLOWED_PROPERTY, oldValue, manyTermsAllowed);
        }
        this.manyTermsAllowed = manyTermsAllowed;
    }
    public Date getModifiedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRequirement.MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }
    public Long getWillowId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.WILLOW_ID_PROPERTY, false);
        }
        return willowId;
    }

    public void setWillowId(Long willowId) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, _TagRequirement.WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRequirement.WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }
    public Tag getTag() {
        if(objectContext != null) {
            // Passing true asks for lazy faulting, because tag is a relationship.
            objectContext.prepareForAccess(this, _TagRequirement.TAG_PROPERTY, true);
        } else if (tag == null) {
            // With no context, a holder is built on first use so that tag.getValue() has an object
            // to call.
            tag = new PersistentObjectHolder(this, _TagRequirement.TAG_PROPERTY);
        }
        return (Tag)tag.getValue();
    }

    public void setTag(Tag tag) {
        if(objectContext != null) {
			// Null clears the relationship and needs no checks. A deleted Tag is rejected, as is a
			// NEW Tag owned by another context, which cannot be found in this one. Otherwise the
			// Tag is swapped for its instance in this context. The parameter tag shadows the
			// field, so this.tag is used below for the holder.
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

            objectContext.prepareForAccess(this, _TagRequirement.TAG_PROPERTY, true);
        } else if (this.tag == null) {
            this.tag = new PersistentObjectHolder(this, _TagRequirement.TAG_PROPERTY);
        }
        // getValueDirectly returns the current value without resolving a fault, avoiding a fetch
        // just to record the old value.
        Object oldValue = this.tag.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, _TagRequirement.TAG_PROPERTY, oldValue, tag);
        }
        // The holder stores the new Tag only after the change has been reported.
        this.tag.setValue(tag);
    }

    public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
    }

    /**
     * Maps each declared key to its Java class; for example, isRequired and manyTermsAllowed map
     * to Boolean and entityIdentifier maps to TaggableClasses. Undeclared keys go to
     * PersistentObject.getDataTypeForKey.
     */
    public static Class<?> getDataTypeForKey(String key) {
		if(_TagRequirement.CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if(_TagRequirement.ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			return TaggableClasses.class;
		}
		if(_TagRequirement.ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if(_TagRequirement.IS_REQUIRED_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		if(_TagRequirement.MANY_TERMS_ALLOWED_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		if(_TagRequirement.MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if(_TagRequirement.WILLOW_ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if(_TagRequirement.TAG_PROPERTY.equals(key)) {
			return Tag.class;
		}
        return PersistentObject.getDataTypeForKey(key);
    }

    @Override
	public void setValueForKey(String key, Object value) {
		// Null keys are ignored.
		if(null == key) {
			return;
		}

		// Returns early when the value equals the current one, so propertyChanged is not called.
		// For example, a Date with the same millisecond instant as createdOn gives compareTo 0,
		// and nothing is set. Only BigDecimal, Integer, String and Date values are compared.
		// Boolean, Long, TaggableClasses and Tag values always reach their setter, so setting
		// isRequired to TRUE twice calls propertyChanged both times. Reading the current value
		// goes through the getter and may fault the object in.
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
			// Clearing a property that is already null is likewise a no-op.
			return;
		}
		// Dispatches by key to the typed setter; the cast follows getDataTypeForKey, so a value of
		// another class throws ClassCastException.
		if(_TagRequirement.CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date)value);
			return;
		}
		if(_TagRequirement.ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			setEntityIdentifier((TaggableClasses)value);
			return;
		}
		if(_TagRequirement.ID_PROPERTY.equals(key)) {
			setId((Long)value);
			return;
		}
		if(_TagRequirement.IS_REQUIRED_PROPERTY.equals(key)) {
			setIsRequired((Boolean)value);
			return;
		}
		if(_TagRequirement.MANY_TERMS_ALLOWED_PROPERTY.equals(key)) {
			setManyTermsAllowed((Boolean)value);
			return;
		}
		if(_TagRequirement.MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date)value);
			return;
		}
		if(_TagRequirement.WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long)value);
			return;
		}
		if(_TagRequirement.TAG_PROPERTY.equals(key)) {
			setTag((Tag)value);
			return;
		}
        // Undeclared keys are handed to PersistentObject.
        super.setValueForKey(key, value);
    }

    @Override
	public Object getValueForKey(String key) {
		// Each read goes through the typed getter, so faulting applies; for tag the resolved Tag
		// is returned rather than the holder.
		if(_TagRequirement.CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if(_TagRequirement.ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			return getEntityIdentifier();
		}
		if(_TagRequirement.ID_PROPERTY.equals(key)) {
			return getId();
		}
		if(_TagRequirement.IS_REQUIRED_PROPERTY.equals(key)) {
			return getIsRequired();
		}
		if(_TagRequirement.MANY_TERMS_ALLOWED_PROPERTY.equals(key)) {
			return getManyTermsAllowed();
		}
		if(_TagRequirement.MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if(_TagRequirement.WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if(_TagRequirement.TAG_PROPERTY.equals(key)) {
			return getTag();
		}
        return super.getValueForKey(key);
    }

    @Override
	public void addValueForKey(String aKey, Object aValue) {

		if(null == aKey) {
			return;
		}
		// Leaves the list unchanged when an element already equals aValue, using each element's
		// equals for the comparison.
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
		// Null keys are ignored; otherwise the removal is left to PersistentObject.
		if(null == aKey) {
			return;
		}
        super.removeValueForKey(aKey, aValue);
    }
    


	@Override
	public void validateForSave(ValidationResult result) {

		// No entity-specific rules are checked; result holds only what
		// PersistentObject.validateForSave adds.
		super.validateForSave(result);
	}

}
