/*
 * Maps a custom-field type record onto an Apache Cayenne persistent object: name, default value,
 * mandatory flag, timestamps and a to-many list of CustomField rows. Attribute getters and setters
 * resolve the object through the attached ObjectContext and report each change before storing. The
 * customFields list is created lazily when no context is attached and is changed here through
 * addToCustomFields and removeFromCustomFields. The generic key methods route string keys to these
 * accessors, skip writes that would not change a value and stop duplicate adds to the list.
 * validateForSave caps the name and default value lengths before the parent's checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CustomField;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Abstract, so it is used through a subclass; the KeyCoding methods below give name-based access
 * to every attribute and to the customFields list.
 */
public abstract class _CustomFieldType extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String DEFAULT_VALUE_PROPERTY = "defaultValue";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String IS_MANDATORY_PROPERTY = "isMandatory";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String CUSTOM_FIELDS_PROPERTY = "customFields";

    /**
     * Keys in declaration order, wrapped unmodifiable. "customFields" is the only to-many entry,
     * and it is the one key for which getDataTypeForKey returns an element type rather than the
     * field's own type.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add("createdOn");
        propertyKeys.add("defaultValue");
        propertyKeys.add("id");
        propertyKeys.add("isMandatory");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("name");
        propertyKeys.add("willowId");
        propertyKeys.add("customFields");
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);    
    }

    /**
     * Property objects for query expressions; CUSTOM_FIELDS is typed as the whole list, not as a
     * single CustomField.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<String> DEFAULT_VALUE = new Property<String>("defaultValue");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Boolean> IS_MANDATORY = new Property<Boolean>("isMandatory");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> NAME = new Property<String>("name");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    public static final Property<List<CustomField>> CUSTOM_FIELDS = new Property<List<CustomField>>("customFields");

    /**
     * Raw column values; read them through the getters so an unresolved object is filled first.
     */
    protected Date createdOn;
    protected String defaultValue;
    protected Long id;
    protected Boolean isMandatory;
    protected Date modifiedOn;
    protected String name;
    protected Long willowId;

    /**
     * Stays null until first accessed without a context, when a PersistentObjectList bound to this
     * object is created.
     */
    protected List<CustomField> customFields;

    /**
     * Every attribute getter follows this pattern: prepareForAccess with false resolves a hollow
     * object before the field is returned; with no context the raw field is returned.
     */
    public Date getCreatedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    /**
     * Every attribute setter follows this pattern: resolve, report the old and new values to the
     * context, then assign. Without a context the assignment is not tracked.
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

    public String getDefaultValue() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DEFAULT_VALUE_PROPERTY, false);
        }
        return this.defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DEFAULT_VALUE_PROPERTY, false);
        }
        Object oldValue = this.defaultValue;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, DEFAULT_VALUE_PROPERTY, oldValue, defaultValue);
        }
        this.defaultValue = defaultValue;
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

    /**
     * Returns a Boolean, so null is possible; unboxing a null result throws NullPointerException.
     */
    public Boolean getIsMandatory() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IS_MANDATORY_PROPERTY, false);
        }
        return this.isMandatory;
    }

    public void setIsMandatory(Boolean isMandatory) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IS_MANDATORY_PROPERTY, false);
        }
        Object oldValue = this.isMandatory;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, IS_MANDATORY_PROPERTY, oldValue, isMandatory);
        }
        this.isMandatory = isMandatory;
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

    public String getName() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        return this.name;
    }

    public void setName(String name) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        Object oldValue = this.name;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
        }
        this.name = name;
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
     * With a context, true marks a relationship access before the list is returned. Without one, a
     * PersistentObjectList is created on the first call and the same instance is returned
     * afterwards, so edits to it stay on this object.
     */
    public List<CustomField> getCustomFields() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CUSTOM_FIELDS_PROPERTY, true);
        } else if (this.customFields == null) {
            this.customFields = new PersistentObjectList(this, CUSTOM_FIELDS_PROPERTY);
        }

        return this.customFields;
    }

    /**
     * Order: check and localize the new element, resolve the relationship, then append. A NEW
     * object from another context is refused because localObject cannot copy it in; any other
     * object from elsewhere is replaced by this context's instance. A null object skips the checks
     * and is appended as given.
     */
    public void addToCustomFields(CustomField object) {
        if(this.objectContext != null) {
            if(object != null) {
                // do integrity checks
                if(!this.getObjectContext().equals(object.getObjectContext()) && 
                    object.getPersistenceState() == org.apache.cayenne.PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from "
                    + this + " to a NEW object in different context: " + object);
                }

                object = (CustomField)this.objectContext.localObject(object);
            }

            this.objectContext.prepareForAccess(this, CUSTOM_FIELDS_PROPERTY, true);
        } else if (this.customFields == null) {
            this.customFields = new PersistentObjectList(this, CUSTOM_FIELDS_PROPERTY);
        }

        ((List)this.customFields).add(object);
    }

    /**
     * Resolves the relationship, or creates the list when no context is attached, then removes the
     * object with List.remove; an object not in the list leaves it unchanged. No context checks
     * are made on removal.
     */
    public void removeFromCustomFields(CustomField object) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CUSTOM_FIELDS_PROPERTY, true);
        } else if (this.customFields == null) {
            this.customFields = new PersistentObjectList(this, CUSTOM_FIELDS_PROPERTY);
        }

        ((List)this.customFields).remove(object);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * "customFields" maps to CustomField.class, the element type, while scalar keys map to their
     * own field types; null and unknown names go to the parent.
     */
    public static Class<?> getDataTypeForKey(String propName) {
        if (CREATED_ON_PROPERTY.equals(propName)) {
            return Date.class;
        }
        if (DEFAULT_VALUE_PROPERTY.equals(propName)) {
            return String.class;
        }
        if (ID_PROPERTY.equals(propName)) {
            return Long.class;
        }
        if (IS_MANDATORY_PROPERTY.equals(propName)) {
            return Boolean.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(propName)) {
            return Date.class;
        }
        if (NAME_PROPERTY.equals(propName)) {
            return String.class;
        }
        if (WILLOW_ID_PROPERTY.equals(propName)) {
            return Long.class;
        }
        if (CUSTOM_FIELDS_PROPERTY.equals(propName)) {
            return CustomField.class;
        }

        return PersistentObject.getDataTypeForKey(propName);
    }

    /**
     * A null key is ignored, and a write equal to the current value returns early for BigDecimal,
     * Integer, String and Date values or when both are null. Boolean isMandatory values and Long
     * ids are not compared and always reach the setter. "customFields" has no branch here, so a
     * write to it passes the equality check and goes to the parent.
     */
    @Override
    public void setValueForKey(String key, Object val) {
        if (key == null)
            return;
            
          // Each equality test re-reads the current value through getValueForKey, which resolves
          // the object first.
          if( val != null && getValueForKey(key) != null )
          {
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
                if (((Date) val).compareTo((Date)getValueForKey(key)) == 0) {
                  return; 
                }   
            }   
          } else if (val == null && getValueForKey(key) == null)   
             return; 
           
        // Known attribute keys are cast to the field type and passed to the typed setter, so
        // change tracking runs as for a direct call.
        if (CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date)val);
            return;
        }
        if (DEFAULT_VALUE_PROPERTY.equals(key)) {
            this.setDefaultValue((String)val);
            return;
        }
        if (ID_PROPERTY.equals(key)) {
            this.setId((Long)val);
            return;
        }
        if (IS_MANDATORY_PROPERTY.equals(key)) {
            this.setIsMandatory((Boolean)val);
            return;
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date)val);
            return;
        }
        if (NAME_PROPERTY.equals(key)) {
            this.setName((String)val);
            return;
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long)val);
            return;
        }

        super.setValueForKey(key, val);
    }

    /**
     * customFields is read through getCustomFields, so it returns the same list instance that
     * addToCustomFields and removeFromCustomFields change.
     */
    @Override
    public Object getValueForKey(String key) {
        if (CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        }
        if (DEFAULT_VALUE_PROPERTY.equals(key)) {
            return this.getDefaultValue();
        }
        if (ID_PROPERTY.equals(key)) {
            return this.getId();
        }
        if (IS_MANDATORY_PROPERTY.equals(key)) {
            return this.getIsMandatory();
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        }
        if (NAME_PROPERTY.equals(key)) {
            return this.getName();
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        }
        if (CUSTOM_FIELDS_PROPERTY.equals(key)) {
            return this.getCustomFields();
        }

        return super.getValueForKey(key);
    }
    
      // add method for toMany relationship (direct) to prevent duplicate
      // insertation
      @Override
      public void addValueForKey(String aKey, Object aValue)
      {
    	  // flag is cleared when aValue is already in the list for this key.
    	  boolean flag = true;
          if (aKey == null) return;
              
          // Duplicate check: the key's current value is treated as a List, and if it is null the
          // check is skipped.
          List list = (List) getValueForKey(aKey);
          if (list != null) {
                  // if object found in relationship than get out from this method
        	  for (int i = 0; i < list.size(); i++) {
        		  if (list.get(i).equals(aValue)) {
        			  flag = false;
        			  break;
        		  }
        	  }
        	  if (!flag)
        		  return;
          }
          
          // "customFields" is routed to addToCustomFields so its context checks and localObject
          // step apply. Example: adding the same CustomField twice under "customFields" appends it
          // once, because the second call finds it with equals and returns.
          if (CUSTOM_FIELDS_PROPERTY.equals(aKey)) {
              this.addToCustomFields((CustomField)aValue);
              return;
          }
         
          // Any other key goes to the parent after passing the duplicate check.
          super.addValueForKey(aKey, aValue);
      }
      
      /**
       * A null key is ignored; "customFields" goes to removeFromCustomFields and any other key to
       * the parent. Unlike adding, no presence check is made first.
       */
      @Override
      public void removeValueForKey(String aKey, Object aValue)
      {
        if (aKey == null)
          return;
          
          if (CUSTOM_FIELDS_PROPERTY.equals(aKey)) {
              this.removeFromCustomFields((CustomField)aValue);
              return;
          }
          
        super.removeValueForKey(aKey, aValue);
      }

    @Override
    public void validateForSave(ValidationResult validationResult) {
        // Default values up to 32000 characters pass, and longer ones add a failure on
        // "defaultValue". Null is not checked.
        if ((getDefaultValue() != null) && (getDefaultValue().length() > 32000)) {
            validationResult.addFailure(ValidationFailure
                .validationFailure(this, "defaultValue",
                    "The maximum width for this field is 32000."));
        }

        // Names are capped at 100 characters, so a 101-character name adds a failure on "name".
        // The two checks run independently, so one save can collect two failures.
        if ((getName() != null) && (getName().length() > 100)) {
            validationResult.addFailure(ValidationFailure
                .validationFailure(this, "name", "The maximum width for this field is 100."));
        }


        // The parent's checks run last and receive the same result.
        super.validateForSave(validationResult);
    }

}
