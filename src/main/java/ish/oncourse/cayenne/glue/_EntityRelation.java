/*
 * Holds eight plain attributes of a record that joins two entities, with each side described by an
 * EntityRelationType and Long ids. Every getter and setter checks whether the object is registered
 * in a Cayenne ObjectContext. If it is, the accessor calls prepareForAccess with lazy faulting off
 * before touching the field. Each setter also reports the old and new values with propertyChanged
 * before assigning. The string-key methods map each key name to these accessors and send unknown
 * keys on to PersistentObject. getDataTypeForKey gives each key's Java type, and the static key
 * set lists the keys in declaration order.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.EntityRelationType;
import ish.foundation.KeyCoding;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Property;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _EntityRelation extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String FROM_ENTITY_ANGEL_ID_PROPERTY = "fromEntityAngelId";
    @Deprecated
    public static final String FROM_ENTITY_IDENTIFIER_PROPERTY = "fromEntityIdentifier";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String TO_ENTITY_ANGEL_ID_PROPERTY = "toEntityAngelId";
    @Deprecated
    public static final String TO_ENTITY_IDENTIFIER_PROPERTY = "toEntityIdentifier";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
	
    /**
     * Ordered, read-only list of the attribute names declared here; inherited keys are not added
     * to it.
     */
    @Deprecated
	public static final Set<String> _PropertyKeys; 

    /**
     * Typed Property constants named after the attributes, for use where Cayenne expressions over
     * these columns are built.
     */
    public static final Property<Date> CREATED_ON = new Property("createdOn");
    public static final Property<Long> FROM_ENTITY_ANGEL_ID = new Property("fromEntityAngelId");
    public static final Property<EntityRelationType> FROM_ENTITY_IDENTIFIER = new Property("fromEntityIdentifier");
    public static final Property<Long> ID = new Property("id");
    public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");
    public static final Property<Long> TO_ENTITY_ANGEL_ID = new Property("toEntityAngelId");
    public static final Property<EntityRelationType> TO_ENTITY_IDENTIFIER = new Property("toEntityIdentifier");
    public static final Property<Long> WILLOW_ID = new Property("willowId");

    /**
     * Plain field values, not holders, because these are attributes rather than relationships; the
     * accessors read and write them directly after preparing the object.
     */
    protected Date createdOn;
    protected Long fromEntityAngelId;
    protected EntityRelationType fromEntityIdentifier;
    protected Long id;
    protected Date modifiedOn;
    protected Long toEntityAngelId;
    protected EntityRelationType toEntityIdentifier;
    protected Long willowId;

    static {
        // Insertion order here is the order callers see when they iterate getEntityPropertyKeys.
        Set<String> propertyKeys = new	LinkedHashSet<String>();
        propertyKeys.add("createdOn");
        propertyKeys.add("fromEntityAngelId");
        propertyKeys.add("fromEntityIdentifier");
        propertyKeys.add("id");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("toEntityAngelId");
        propertyKeys.add("toEntityIdentifier");
        propertyKeys.add("willowId");
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public Date getCreatedOn() {
        if (this.objectContext != null) {
            // Passing false turns off relationship faulting. For an attribute, this only makes the
            // context load a hollow object's fields before the field is returned.
            this.objectContext.prepareForAccess(this, "createdOn", false);
        }

        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if (this.objectContext != null) {
            // Setters prepare the object as well, so a hollow object's stored value is loaded
            // before it is captured as the old value; otherwise the change record would start from
            // an unloaded field.
            this.objectContext.prepareForAccess(this, "createdOn", false);
        }
        // Capture, report and then assign, in that order: propertyChanged needs the value from
        // before the field is overwritten.
        Object oldValue = this.createdOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "createdOn", oldValue,
                createdOn);
        }

        this.createdOn = createdOn;
    }

    public Long getFromEntityAngelId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "fromEntityAngelId",
                false);
        }

        return this.fromEntityAngelId;
    }

    public void setFromEntityAngelId(Long fromEntityAngelId) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "fromEntityAngelId",
                false);
        }
        Object oldValue = this.fromEntityAngelId;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "fromEntityAngelId",
                oldValue, fromEntityAngelId);
        }

        this.fromEntityAngelId = fromEntityAngelId;
    }

    public EntityRelationType getFromEntityIdentifier() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "fromEntityIdentifier",
                false);
        }

        return this.fromEntityIdentifier;
    }

    public void setFromEntityIdentifier(
        EntityRelationType fromEntityIdentifier) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "fromEntityIdentifier",
                false);
        }
        Object oldValue = this.fromEntityIdentifier;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "fromEntityIdentifier",
                oldValue, fromEntityIdentifier);
        }

        this.fromEntityIdentifier = fromEntityIdentifier;
    }

    public Long getId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "id", false);
        }

        return this.id;
    }

    /**
     * The id goes through the same tracked path as every other attribute, with no extra checks on
     * the new value.
     */
    public void setId(Long id) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "id", oldValue, id);
        }

        this.id = id;
    }

    public Date getModifiedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "modifiedOn", false);
        }

        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "modifiedOn", oldValue,
                modifiedOn);
        }

        this.modifiedOn = modifiedOn;
    }

    public Long getToEntityAngelId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "toEntityAngelId", false);
        }

        return this.toEntityAngelId;
    }

    public void setToEntityAngelId(Long toEntityAngelId) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "toEntityAngelId", false);
        }
        Object oldValue = this.toEntityAngelId;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "toEntityAngelId",
                oldValue, toEntityAngelId);
        }

        this.toEntityAngelId = toEntityAngelId;
    }

    public EntityRelationType getToEntityIdentifier() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "toEntityIdentifier",
                false);
        }

        return this.toEntityIdentifier;
    }

    public void setToEntityIdentifier(EntityRelationType toEntityIdentifier) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "toEntityIdentifier",
                false);
        }
        Object oldValue = this.toEntityIdentifier;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "toEntityIdentifier",
                oldValue, toEntityIdentifier);
        }

        this.toEntityIdentifier = toEntityIdentifier;
    }

    public Long getWillowId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "willowId", false);
        }

        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "willowId", oldValue,
                willowId);
        }

        this.willowId = willowId;
    }


    public static Set<String> getEntityPropertyKeys() {
       return _PropertyKeys; 
    }

    /**
     * Keys are matched by exact, case-sensitive name. Any key not listed here, including null,
     * falls through to PersistentObject's lookup.
     */
    public static Class<?> getDataTypeForKey(String key) {
         if ("createdOn".equals(key)) {
       		return Date.class; 
    	}
         if ("fromEntityAngelId".equals(key)) {
       		return Long.class; 
    	}
         if ("fromEntityIdentifier".equals(key)) {
       		return EntityRelationType.class; 
    	}
         if ("id".equals(key)) {
       		return Long.class; 
    	}
         if ("modifiedOn".equals(key)) {
       		return Date.class; 
    	}
         if ("toEntityAngelId".equals(key)) {
       		return Long.class; 
    	}
         if ("toEntityIdentifier".equals(key)) {
       		return EntityRelationType.class; 
    	}
         if ("willowId".equals(key)) {
       		return Long.class; 
    	}
        // Sends unknown keys on to the parent's lookup.
        return PersistentObject.getDataTypeForKey(key);
    }

    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }

        // Skips the setter when the value is unchanged, so no change is recorded. For example, a
        // Date holding the same millisecond as createdOn returns here. Only BigDecimal, Integer,
        // String and Date are compared. A Long or EntityRelationType value equal to the current
        // one still reaches its setter and is reported to the context.
        if ((value != null) && (getValueForKey(key) != null)) {
            if (value instanceof BigDecimal) {
                if (((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                    return; 
                }
            } else if (value instanceof Integer) {
                if (((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
                    return; 
                }
            } else if (value instanceof String) {
                if (((String)value).equals(getValueForKey(key))) {
                    return; 
                }
            } else if (value instanceof Date) {
                if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
                    return; 
                }
            }
        } else if ((value == null) && (getValueForKey(key) == null)) {
            return; 
        }

        // The value must already have the key's type, because each branch casts it, and a wrong
        // type throws ClassCastException. A null value passes every cast and clears the attribute.
        if ("createdOn".equals(key)) {
            this.setCreatedOn((Date) value);
        }
        else if ("fromEntityAngelId".equals(key)) {
            this.setFromEntityAngelId((Long) value);
        }
        else if ("fromEntityIdentifier".equals(key)) {
            this.setFromEntityIdentifier((EntityRelationType) value);
        }
        else if ("id".equals(key)) {
            this.setId((Long) value);
        }
        else if ("modifiedOn".equals(key)) {
            this.setModifiedOn((Date) value);
        }
        else if ("toEntityAngelId".equals(key)) {
            this.setToEntityAngelId((Long) value);
        }
        else if ("toEntityIdentifier".equals(key)) {
            this.setToEntityIdentifier((EntityRelationType) value);
        }
        else if ("willowId".equals(key)) {
            this.setWillowId((Long) value);
        }
        else {
            super.setValueForKey(key, value);
        }
    }

    /**
     * Each key reads through its getter, so the context gets its prepareForAccess call even for
     * key-based reads. Unknown keys go to the parent class.
     */
    public Object getValueForKey(String key) {
        if ("createdOn".equals(key)) {
       		return this.getCreatedOn(); 
    	}
        if ("fromEntityAngelId".equals(key)) {
       		return this.getFromEntityAngelId(); 
    	}
        if ("fromEntityIdentifier".equals(key)) {
       		return this.getFromEntityIdentifier(); 
    	}
        if ("id".equals(key)) {
       		return this.getId(); 
    	}
        if ("modifiedOn".equals(key)) {
       		return this.getModifiedOn(); 
    	}
        if ("toEntityAngelId".equals(key)) {
       		return this.getToEntityAngelId(); 
    	}
        if ("toEntityIdentifier".equals(key)) {
       		return this.getToEntityIdentifier(); 
    	}
        if ("willowId".equals(key)) {
       		return this.getWillowId(); 
    	}
        return super.getValueForKey(key);
    }

    /**
     * Avoids duplicates: if the key's current value is a list that already holds an element equal
     * to aValue, the call returns before the parent adds it.
     */
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

        List list = (List)getValueForKey(aKey); 
    	if (list != null) {
            for (int i = 0; i < list.size(); i++) {
        		if (list.get(i).equals(aValue)) {
    	    		// The object already exists in the relationship. Do return without re-setting. 
    				return; 
    			}
            }
    	}

        super.addValueForKey(aKey, aValue);
    }

    /**
     * A null key is dropped silently; any other key is passed to the parent class unchanged.
     */
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

        super.removeValueForKey(aKey, aValue);
    }
    
    

    /**
     * Adds no checks of its own here; the result holds whatever the parent class's validation
     * records.
     */
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }


}
