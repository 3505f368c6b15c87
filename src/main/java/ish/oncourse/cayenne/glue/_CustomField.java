/*
 * Maps a custom-field record holding a text value, timestamps and two to-one links, one to a
 * CustomFieldType and one to a Contact, onto an Apache Cayenne persistent object. Every getter and
 * setter first asks the attached ObjectContext to resolve the object, and every setter reports the
 * old and new values to that context before storing, so the change is tracked for commit. With no
 * context attached, the to-one links fall back to local holders. The generic key methods route
 * string keys to these typed accessors and skip writes that would not change a value, and
 * validateForSave caps the value's length before the parent's checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CustomFieldType;
import ish.validation.ValidationFailure;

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

/**
 * Abstract, so it is used through a subclass; implements KeyCoding through getValueForKey,
 * setValueForKey, addValueForKey and removeValueForKey below.
 */
public abstract class _CustomField extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String VALUE_PROPERTY = "value";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String CUSTOM_FIELD_TYPE_PROPERTY = "customFieldType";
    @Deprecated
    public static final String RELATED_OBJECT_PROPERTY = "relatedObject";

    /**
     * Property names in declaration order. LinkedHashSet keeps that order, and the unmodifiable
     * wrapper stops callers of getEntityPropertyKeys from changing the shared set. The strings
     * must match the *_PROPERTY constants, since both name the same attributes.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add("createdOn");
        propertyKeys.add("id");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("value");
        propertyKeys.add("willowId");
        propertyKeys.add("customFieldType");
        propertyKeys.add("relatedObject");
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);    
    }

    /**
     * Typed Property objects for building Cayenne query expressions; each name string must match
     * its *_PROPERTY constant.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> VALUE = new Property<String>("value");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    public static final Property<CustomFieldType> CUSTOM_FIELD_TYPE = new Property<CustomFieldType>("customFieldType");
    public static final Property<Contact> RELATED_OBJECT = new Property<Contact>("relatedObject");

    /**
     * Raw column values; read them through the getters so an unresolved object is filled from the
     * database first.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String value;
    protected Long willowId;

    /**
     * To-one relationships are kept in ValueHolder wrappers rather than as direct references, so
     * the target can stay unresolved until first read.
     */
    protected ValueHolder customFieldType;
    protected ValueHolder relatedObject;

    /**
     * Every attribute getter follows this pattern: prepareForAccess with false (not a
     * relationship) lets the context resolve a hollow object before the field is returned. With no
     * context the raw field is returned as is.
     */
    public Date getCreatedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    /**
     * Every attribute setter follows this pattern: resolve first, then report the old and new
     * values to the context so the change is recorded, and only then assign the field. Without a
     * context the value is just assigned and nothing is tracked.
     */
    public void setCreatedOn(Date createdOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Long getId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    public void setId(Long id) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }

    public Date getModifiedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public String getValue() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        return this.value;
    }

    public void setValue(String value) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        Object oldValue = this.value;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, VALUE_PROPERTY, oldValue, value);
        }
        this.value = value;
    }

    public Long getWillowId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }


    /**
     * Passing true marks a relationship access. With no context, a holder bound to this object and
     * property name is created on first use so the read below has a target.
     */
    public CustomFieldType getCustomFieldType() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CUSTOM_FIELD_TYPE_PROPERTY, true);
        } else if (this.customFieldType == null) {
            this.customFieldType = new PersistentObjectHolder(this,
                    CUSTOM_FIELD_TYPE_PROPERTY);
        }

        // getValue may resolve the target lazily; the cast relies on the holder only receiving
        // CustomFieldType values, which setCustomFieldType keeps true.
        return (CustomFieldType)this.customFieldType.getValue();
    }

    /**
     * Order matters: validate the new target, swap it for this context's copy, resolve this
     * object, record the change, then store.
     */
    public void setCustomFieldType(CustomFieldType customFieldType) {
        if(this.objectContext != null) {
            // normalize new value's reference
            if(customFieldType != null) {

                // do integrity checks
                if(customFieldType.getPersistenceState() == org.apache.cayenne.PersistenceState.DELETED) {
                    // A target already marked for deletion is refused, so a link to a row being
                    // removed is never recorded.
                    throw new IllegalArgumentException("Cannot setup a relationship from "
                        + this + " to a deleted record: " + customFieldType);
                }

                // A NEW object from another context has no database identity yet, so localObject
                // cannot copy it into this context; that case is refused here instead.
                if(!getObjectContext().equals(customFieldType.getObjectContext()) && 
                    customFieldType.getPersistenceState() == org.apache.cayenne.PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new "
                    + "objects in different contexts: " + this + " and " + customFieldType);
                }

                // Committed targets from another context are replaced by this context's instance,
                // so the stored link always points into the same context as this object.
                customFieldType = (CustomFieldType)this.getObjectContext().localObject(customFieldType);
            }

            this.objectContext.prepareForAccess(this, CUSTOM_FIELD_TYPE_PROPERTY, true);
        } else if (this.customFieldType == null) {
            this.customFieldType = new PersistentObjectHolder(this,
                    CUSTOM_FIELD_TYPE_PROPERTY);
        }

        // getValueDirectly reads the current target without resolving it, so recording the old
        // value does not trigger a fetch.
        Object oldValue = this.customFieldType.getValueDirectly();
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, CUSTOM_FIELD_TYPE_PROPERTY, oldValue, customFieldType);
        }

        // Stored last, after propertyChanged, so the context sees the old and new targets before
        // the holder changes.
        this.customFieldType.setValue(customFieldType);
    }

    public Contact getRelatedObject() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, RELATED_OBJECT_PROPERTY, true);
        } else if (this.relatedObject == null) {
            this.relatedObject = new PersistentObjectHolder(this,
                    RELATED_OBJECT_PROPERTY);
        }

        return (Contact)this.relatedObject.getValue();
    }

    /**
     * Same checks and order as setCustomFieldType, applied to the Contact link; a null Contact
     * skips the checks and clears the link.
     */
    public void setRelatedObject(Contact relatedObject) {
        if(this.objectContext != null) {
            // normalize new value's reference
            if(relatedObject != null) {

                // do integrity checks
                if(relatedObject.getPersistenceState() == org.apache.cayenne.PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from "
                        + this + " to a deleted record: " + relatedObject);
                }

                if(!getObjectContext().equals(relatedObject.getObjectContext()) && 
                    relatedObject.getPersistenceState() == org.apache.cayenne.PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new "
                    + "objects in different contexts: " + this + " and " + relatedObject);
                }

                relatedObject = (Contact)this.getObjectContext().localObject(relatedObject);
            }

            this.objectContext.prepareForAccess(this, RELATED_OBJECT_PROPERTY, true);
        } else if (this.relatedObject == null) {
            this.relatedObject = new PersistentObjectHolder(this,
                    RELATED_OBJECT_PROPERTY);
        }

        Object oldValue = this.relatedObject.getValueDirectly();
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, RELATED_OBJECT_PROPERTY, oldValue, relatedObject);
        }

        this.relatedObject.setValue(relatedObject);
    }

    /**
     * Returns the shared unmodifiable set, so callers cannot add or remove keys.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps each attribute or relationship name to its Java type; unknown names, including null,
     * fall through to the parent's lookup. Example: "value" gives String.class and "relatedObject"
     * gives Contact.class.
     */
    public static Class<?> getDataTypeForKey(String propName) {
        if (CREATED_ON_PROPERTY.equals(propName)) {
            return Date.class;
        }
        if (ID_PROPERTY.equals(propName)) {
            return Long.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(propName)) {
            return Date.class;
        }
        if (VALUE_PROPERTY.equals(propName)) {
            return String.class;
        }
        if (WILLOW_ID_PROPERTY.equals(propName)) {
            return Long.class;
        }
        if (CUSTOM_FIELD_TYPE_PROPERTY.equals(propName)) {
            return CustomFieldType.class;
        }
        if (RELATED_OBJECT_PROPERTY.equals(propName)) {
            return Contact.class;
        }

        return PersistentObject.getDataTypeForKey(propName);
    }

    /**
     * Generic setter by name, and a null key is ignored. Before dispatching, it returns early when
     * the new value equals the current one, so no change event is raised. This short cut covers
     * only BigDecimal, Integer, String and Date values, plus the case where both values are null.
     * Long ids and relationship targets are not compared and always reach their setter.
     */
    @Override
    public void setValueForKey(String key, Object val) {
        if (key == null)
            return;
            
          // Each equality test re-reads the current value through getValueForKey, which resolves
          // the object first.
          if( val != null && getValueForKey(key) != null )
          {
            // BigDecimal uses compareTo, so 1.0 and 1.00 count as equal and the write is skipped
            // even though equals would see different scales.
            if (val instanceof BigDecimal) {
                if (((BigDecimal) val).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                  return;   
                }   
            }
            else if (val instanceof Integer) {
                if (((Integer) val).compareTo((Integer)getValueForKey(key)) == 0) {
                  return;    
                }   
            }
            else if (val instanceof String) {
                if (((String) val).equals(getValueForKey(key))) {
                  return;   
                }  
            } else if (val instanceof Date) {
                // Dates compare by instant, so a different Date object for the same millisecond
                // skips the write.
                if (((Date) val).compareTo((Date)getValueForKey(key)) == 0) {
                  return; 
                }   
            }   
          } else if (val == null && getValueForKey(key) == null)   
             return; 
           
        // Each known key is cast to its field's type and handed to the typed setter, so change
        // tracking and relationship checks run as for a direct call.
        if (CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date)val);
            return;
        }
        if (ID_PROPERTY.equals(key)) {
            this.setId((Long)val);
            return;
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date)val);
            return;
        }
        if (VALUE_PROPERTY.equals(key)) {
            this.setValue((String)val);
            return;
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long)val);
            return;
        }
        if (CUSTOM_FIELD_TYPE_PROPERTY.equals(key)) {
            this.setCustomFieldType((CustomFieldType)val);
            return;
        }
        if (RELATED_OBJECT_PROPERTY.equals(key)) {
            this.setRelatedObject((Contact)val);
            return;
        }

        // Keys not listed above go to the parent's handling.
        super.setValueForKey(key, val);
    }

    /**
     * Generic getter by name. Each known key goes through its typed getter, so the object is
     * resolved exactly as for a direct call; any other key, including null, is passed to the
     * parent.
     */
    @Override
    public Object getValueForKey(String key) {
        if (CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        }
        if (ID_PROPERTY.equals(key)) {
            return this.getId();
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        }
        if (VALUE_PROPERTY.equals(key)) {
            return this.getValue();
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        }
        if (CUSTOM_FIELD_TYPE_PROPERTY.equals(key)) {
            return this.getCustomFieldType();
        }
        if (RELATED_OBJECT_PROPERTY.equals(key)) {
            return this.getRelatedObject();
        }

        return super.getValueForKey(key);
    }
        // add method for toMany relationship (direct) to prevent duplicate
      // insertation
    @Override
    public void addValueForKey(String aKey, Object aValue) 
    {
        // flag becomes false once aValue is found in the current list.
        boolean flag = true;
        if (aKey == null) {
          return;
        }
        // The key's current value is treated as a List; if it is null the duplicate check is
        // skipped and the add goes straight to the parent.
        List list = (List) this.getValueForKey(aKey);
        if (list != null) {
          // if object found in relationship than get out from this method
          for (int i = 0; i < list.size(); i++) {
              // Uses equals, so an object already present for this key is not added a second time.
              if (list.get(i).equals(aValue)) {
                  flag = false;
                  break;
              }
          }
          if (!flag) {
              return;
          }
        }
        super.addValueForKey(aKey, aValue);
    }
      
      @Override
      public void removeValueForKey(String aKey, Object aValue)
      {
        // A null key is ignored rather than passed to the parent.
        if (aKey == null) {
          return;
        }
        super.removeValueForKey(aKey, aValue);
      }
    @Override
    public void validateForSave(ValidationResult validationResult) {
        // Values up to 32000 characters pass, while a 32001-character value adds one failure on
        // "value". A null value is not checked here.
        if ((getValue() != null) && (getValue().length() > 32000)) {
            validationResult.addFailure(ValidationFailure
                .validationFailure(this, "value", "The maximum width for this field is 32000."));
        }


        // The parent's checks run after this one and receive the same result.
        super.validateForSave(validationResult);
    }

}
