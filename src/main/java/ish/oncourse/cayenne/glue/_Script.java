/*
 * Holds the stored columns of a script record (its source text, name, description, cron schedule,
 * trigger and event types, enabled flag, result, ids and timestamps) in fields behind accessors
 * that go through the Cayenne ObjectContext when one is attached. Each getter asks the context to
 * resolve the object before reading. Each setter does the same, then reports the old and new value
 * to the context before assigning the field. The string-keyed methods dispatch on the property
 * name constants to those same accessors and fall back to PersistentObject for unknown keys.
 * validateForSave adds length checks for four text columns and then runs the parent's validation.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.EntityEvent;
import ish.common.types.TriggerType;
import ish.foundation.KeyCoding;
import ish.oncourse.common.SystemEventType;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Property;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Being abstract, it is only created through a subclass; the KeyCoding contract is met by the
 * string-keyed methods further down.
 */
public abstract class _Script extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * These name strings feed the key set, the typed Property constants, the context calls in
     * every accessor and the string dispatch below, so changing one value changes all of those
     * uses at once.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String CRON_SCHEDULE_PROPERTY = "cronSchedule";
    @Deprecated
    public static final String DESCRIPTION_PROPERTY = "description";
    @Deprecated
    public static final String ENABLED_PROPERTY = "enabled";
    @Deprecated
    public static final String ENTITY_CLASS_PROPERTY = "entityClass";
    @Deprecated
    public static final String ENTITY_EVENT_TYPE_PROPERTY = "entityEventType";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    @Deprecated
    public static final String RESULT_PROPERTY = "result";
    @Deprecated
    public static final String SCRIPT_PROPERTY = "script";
    @Deprecated
    public static final String SYSTEM_EVENT_TYPE_PROPERTY = "systemEventType";
    @Deprecated
    public static final String TRIGGER_TYPE_PROPERTY = "triggerType";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // LinkedHashSet keeps insertion order, so callers iterating getEntityPropertyKeys see the
        // names in exactly the order added here; wrapping it unmodifiable stops callers changing
        // the shared static set.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(CRON_SCHEDULE_PROPERTY);
        propertyKeys.add(DESCRIPTION_PROPERTY);
        propertyKeys.add(ENABLED_PROPERTY);
        propertyKeys.add(ENTITY_CLASS_PROPERTY);
        propertyKeys.add(ENTITY_EVENT_TYPE_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(RESULT_PROPERTY);
        propertyKeys.add(SCRIPT_PROPERTY);
        propertyKeys.add(SYSTEM_EVENT_TYPE_PROPERTY);
        propertyKeys.add(TRIGGER_TYPE_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Property handles over the same names, used to build Cayenne expressions and orderings
     * whose values are checked against the column's Java type.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<String> CRON_SCHEDULE = new Property<String>(CRON_SCHEDULE_PROPERTY);
    public static final Property<String> DESCRIPTION = new Property<String>(DESCRIPTION_PROPERTY);
    public static final Property<Boolean> ENABLED = new Property<Boolean>(ENABLED_PROPERTY);
    public static final Property<String> ENTITY_CLASS = new Property<String>(ENTITY_CLASS_PROPERTY);
    public static final Property<EntityEvent> ENTITY_EVENT_TYPE = new Property<EntityEvent>(ENTITY_EVENT_TYPE_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> NAME = new Property<String>(NAME_PROPERTY);
    public static final Property<String> RESULT = new Property<String>(RESULT_PROPERTY);
    public static final Property<String> SCRIPT = new Property<String>(SCRIPT_PROPERTY);
    public static final Property<SystemEventType> SYSTEM_EVENT_TYPE = new Property<SystemEventType>(SYSTEM_EVENT_TYPE_PROPERTY);
    public static final Property<TriggerType> TRIGGER_TYPE = new Property<TriggerType>(TRIGGER_TYPE_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);

    /**
     * With a context attached, reading these fields directly skips the context's fault resolution,
     * and writing them directly skips change tracking; the accessors below do both.
     */
    protected Date createdOn;
    protected String cronSchedule;
    protected String description;
    protected Boolean enabled;
    protected String entityClass;
    protected EntityEvent entityEventType;
    protected Long id;
    protected Date modifiedOn;
    protected String name;
    protected String result;
    protected String script;
    protected SystemEventType systemEventType;
    protected TriggerType triggerType;
    protected Long willowId;


    public Date getCreatedOn() {
        // prepareForAccess lets the context resolve the object if it is still an unloaded fault,
        // so the field holds stored data; the false lazy-faulting flag is used for these plain
        // attributes, while the to-one relationship accessor in the subclass passes true. A
        // detached object just returns the field.
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    
    public void setCreatedOn(Date createdOn) {
        // Resolving the object before oldValue is read means the context is told the real stored
        // value, not an unloaded null.
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        // propertyChanged needs both the old and new values, so it runs before the assignment
        // below; without a context the value is assigned with no tracking at all.
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public String getCronSchedule() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CRON_SCHEDULE_PROPERTY, false);
        }
        return cronSchedule;
    }

    
    public void setCronSchedule(String cronSchedule) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CRON_SCHEDULE_PROPERTY, false);
        }
        Object oldValue = this.cronSchedule;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, CRON_SCHEDULE_PROPERTY, oldValue, cronSchedule);
        }
        this.cronSchedule = cronSchedule;
    }

    public String getDescription() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        return description;
    }

    
    public void setDescription(String description) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        Object oldValue = this.description;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        }
        this.description = description;
    }

    public Boolean getEnabled() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ENABLED_PROPERTY, false);
        }
        return enabled;
    }

    
    public void setEnabled(Boolean enabled) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ENABLED_PROPERTY, false);
        }
        Object oldValue = this.enabled;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, ENABLED_PROPERTY, oldValue, enabled);
        }
        this.enabled = enabled;
    }

    public String getEntityClass() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ENTITY_CLASS_PROPERTY, false);
        }
        return entityClass;
    }

    
    public void setEntityClass(String entityClass) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ENTITY_CLASS_PROPERTY, false);
        }
        Object oldValue = this.entityClass;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, ENTITY_CLASS_PROPERTY, oldValue, entityClass);
        }
        this.entityClass = entityClass;
    }

    public EntityEvent getEntityEventType() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ENTITY_EVENT_TYPE_PROPERTY, false);
        }
        return entityEventType;
    }

    
    public void setEntityEventType(EntityEvent entityEventType) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ENTITY_EVENT_TYPE_PROPERTY, false);
        }
        Object oldValue = this.entityEventType;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, ENTITY_EVENT_TYPE_PROPERTY, oldValue, entityEventType);
        }
        this.entityEventType = entityEventType;
    }

    public Long getId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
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
        return modifiedOn;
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
        return name;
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

    public String getResult() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, RESULT_PROPERTY, false);
        }
        return result;
    }

    
    public void setResult(String result) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, RESULT_PROPERTY, false);
        }
        Object oldValue = this.result;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, RESULT_PROPERTY, oldValue, result);
        }
        this.result = result;
    }

    public String getScript() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SCRIPT_PROPERTY, false);
        }
        return script;
    }

    
    public void setScript(String script) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SCRIPT_PROPERTY, false);
        }
        Object oldValue = this.script;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, SCRIPT_PROPERTY, oldValue, script);
        }
        this.script = script;
    }

    public SystemEventType getSystemEventType() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SYSTEM_EVENT_TYPE_PROPERTY, false);
        }
        return systemEventType;
    }

    
    public void setSystemEventType(SystemEventType systemEventType) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SYSTEM_EVENT_TYPE_PROPERTY, false);
        }
        Object oldValue = this.systemEventType;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, SYSTEM_EVENT_TYPE_PROPERTY, oldValue, systemEventType);
        }
        this.systemEventType = systemEventType;
    }

    public TriggerType getTriggerType() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TRIGGER_TYPE_PROPERTY, false);
        }
        return triggerType;
    }

    
    public void setTriggerType(TriggerType triggerType) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TRIGGER_TYPE_PROPERTY, false);
        }
        Object oldValue = this.triggerType;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, TRIGGER_TYPE_PROPERTY, oldValue, triggerType);
        }
        this.triggerType = triggerType;
    }

    public Long getWillowId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return willowId;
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
     * Returns the shared unmodifiable set itself, not a copy.
     */
    public static Set<String> getEntityPropertyKeys() 
    {
        return _PropertyKeys;
    }

    /**
     * Static, so it hides PersistentObject.getDataTypeForKey rather than overriding it; only calls
     * made through this class see these mappings.
     */
    public static Class<?> getDataTypeForKey(String key) 
    {
        if (CREATED_ON_PROPERTY.equals(key))
        {
            return Date.class;
        }
        if (CRON_SCHEDULE_PROPERTY.equals(key))
        {
            return String.class;
        }
        if (DESCRIPTION_PROPERTY.equals(key))
        {
            return String.class;
        }
        if (ENABLED_PROPERTY.equals(key))
        {
            return Boolean.class;
        }
        if (ENTITY_CLASS_PROPERTY.equals(key))
        {
            return String.class;
        }
        if (ENTITY_EVENT_TYPE_PROPERTY.equals(key))
        {
            return EntityEvent.class;
        }
        if (ID_PROPERTY.equals(key))
        {
            return Long.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(key))
        {
            return Date.class;
        }
        if (NAME_PROPERTY.equals(key))
        {
            return String.class;
        }
        if (RESULT_PROPERTY.equals(key))
        {
            return String.class;
        }
        if (SCRIPT_PROPERTY.equals(key))
        {
            return String.class;
        }
        if (SYSTEM_EVENT_TYPE_PROPERTY.equals(key))
        {
            return SystemEventType.class;
        }
        if (TRIGGER_TYPE_PROPERTY.equals(key))
        {
            return TriggerType.class;
        }
        if (WILLOW_ID_PROPERTY.equals(key))
        {
            return Long.class;
        }
        // Any unmatched key, including null, is answered by PersistentObject; a null key gets here
        // safely because every equals call is made on the constant, never on key.
        return PersistentObject.getDataTypeForKey(key);	
    }

    // setValueForKey
    public void setValueForKey(String key, Object value) 
    {
        // A null key is dropped without reaching any setter or the parent.
        if (key == null)
        {
            return;
        }

        // Skips the setter, and so the propertyChanged notice, when the new value equals the
        // current one, but only for BigDecimal, Integer, String and Date values. Boolean, Long and
        // the enum types fall through to their setter even when unchanged, e.g.
        // setValueForKey("enabled", Boolean.TRUE) while enabled is already TRUE still calls
        // setEnabled. Each getValueForKey call also goes through a getter, so the object is
        // resolved first.
        if (value != null && this.getValueForKey(key) != null)
        {
            if (value instanceof BigDecimal)
            {
                // compareTo ignores scale, so a new 1.00 against a stored 1.0 counts as equal and
                // nothing is written.
                if (((BigDecimal)value).compareTo((BigDecimal)this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
            else if (value instanceof Integer )
            {
                if (((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
            else if (value instanceof String )
            {
                // String uses equals, so "Abc" against "abc" differs and the setter runs.
                if (((String)value).equals(this.getValueForKey(key)))
                {
                    return;
                }
            }
            else if (value instanceof Date )
            {
                if (((Date)value).compareTo((Date)this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
        }
        else if (value == null && this.getValueForKey(key) == null)
        {
            // Both null means there is nothing to change; when only one side is null the setter
            // runs, so clearing a set value or filling a cleared one is always tracked.
            return;
        }

        // Each cast requires value to be the property's own type, e.g. passing a String for "id"
        // throws ClassCastException at the cast to Long.
        if (CREATED_ON_PROPERTY.equals(key))
        {
            this.setCreatedOn((Date)value);
            return;
        }
        if (CRON_SCHEDULE_PROPERTY.equals(key))
        {
            this.setCronSchedule((String)value);
            return;
        }
        if (DESCRIPTION_PROPERTY.equals(key))
        {
            this.setDescription((String)value);
            return;
        }
        if (ENABLED_PROPERTY.equals(key))
        {
            this.setEnabled((Boolean)value);
            return;
        }
        if (ENTITY_CLASS_PROPERTY.equals(key))
        {
            this.setEntityClass((String)value);
            return;
        }
        if (ENTITY_EVENT_TYPE_PROPERTY.equals(key))
        {
            this.setEntityEventType((EntityEvent)value);
            return;
        }
        if (ID_PROPERTY.equals(key))
        {
            this.setId((Long)value);
            return;
        }
        if (MODIFIED_ON_PROPERTY.equals(key))
        {
            this.setModifiedOn((Date)value);
            return;
        }
        if (NAME_PROPERTY.equals(key))
        {
            this.setName((String)value);
            return;
        }
        if (RESULT_PROPERTY.equals(key))
        {
            this.setResult((String)value);
            return;
        }
        if (SCRIPT_PROPERTY.equals(key))
        {
            this.setScript((String)value);
            return;
        }
        if (SYSTEM_EVENT_TYPE_PROPERTY.equals(key))
        {
            this.setSystemEventType((SystemEventType)value);
            return;
        }
        if (TRIGGER_TYPE_PROPERTY.equals(key))
        {
            this.setTriggerType((TriggerType)value);
            return;
        }
        if (WILLOW_ID_PROPERTY.equals(key))
        {
            this.setWillowId((Long)value);
            return;
        }

        // Keys not declared in this class are handled by PersistentObject.
        super.setValueForKey(key, value);
    } 
    // END - setValueForKey

    // getValueForKey
    public Object getValueForKey(String key) 
    {
        // Reads go through the public getters so the context can resolve the object first;
        // unmatched keys, including null, go to the parent.
        if (CREATED_ON_PROPERTY.equals(key))
        {
            return this.getCreatedOn();
        }
        if (CRON_SCHEDULE_PROPERTY.equals(key))
        {
            return this.getCronSchedule();
        }
        if (DESCRIPTION_PROPERTY.equals(key))
        {
            return this.getDescription();
        }
        if (ENABLED_PROPERTY.equals(key))
        {
            return this.getEnabled();
        }
        if (ENTITY_CLASS_PROPERTY.equals(key))
        {
            return this.getEntityClass();
        }
        if (ENTITY_EVENT_TYPE_PROPERTY.equals(key))
        {
            return this.getEntityEventType();
        }
        if (ID_PROPERTY.equals(key))
        {
            return this.getId();
        }
        if (MODIFIED_ON_PROPERTY.equals(key))
        {
            return this.getModifiedOn();
        }
        if (NAME_PROPERTY.equals(key))
        {
            return this.getName();
        }
        if (RESULT_PROPERTY.equals(key))
        {
            return this.getResult();
        }
        if (SCRIPT_PROPERTY.equals(key))
        {
            return this.getScript();
        }
        if (SYSTEM_EVENT_TYPE_PROPERTY.equals(key))
        {
            return this.getSystemEventType();
        }
        if (TRIGGER_TYPE_PROPERTY.equals(key))
        {
            return this.getTriggerType();
        }
        if (WILLOW_ID_PROPERTY.equals(key))
        {
            return this.getWillowId();
        }
        return super.getValueForKey(key);
    }
    // END - getValueForKey

    // addValueForKey
    public void addValueForKey(String aKey, Object aValue) 
    {
        // A null key is ignored rather than passed to the parent.
        if (aKey == null)
        {
            return;
        }

        // The key's current value is treated as a list, and the method returns without adding when
        // an element equal to aValue is already present, so the parent is never asked to add a
        // duplicate; when the current value is null the check is skipped and the parent decides.
        List<Object> list = (List<Object>)this.getValueForKey(aKey);
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).equals(aValue))
                {
                    return;
                }
            }
        }
        super.addValueForKey(aKey, aValue);
    }
    // END - addValueForKey

    // removeValueForKey
    public void removeValueForKey(String aKey, Object aValue) 
    {
        // Only a null key is screened here; the removal itself is left to the parent.
        if (aKey == null)
        {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }
    // END - removeValueForKey

    // validateForSave
    public void validateForSave(ValidationResult result)
    {
        // Each check adds a failure and carries on, so one save can report several fields at once.
        // Lengths are counted in chars, e.g. a 129-character name exceeds 128 and adds a failure
        // on name, while exactly 128 passes; null values are never flagged here.
        if (this.getCronSchedule() != null && this.getCronSchedule().length() > 512)
        {
            result.addFailure(ValidationFailure.validationFailure(this, CRON_SCHEDULE_PROPERTY, "The maximum width for this field is 512."));
        }
        if (this.getDescription() != null && this.getDescription().length() > 32000)
        {
            result.addFailure(ValidationFailure.validationFailure(this, DESCRIPTION_PROPERTY, "The maximum width for this field is 32000."));
        }
        if (this.getEntityClass() != null && this.getEntityClass().length() > 128)
        {
            result.addFailure(ValidationFailure.validationFailure(this, ENTITY_CLASS_PROPERTY, "The maximum width for this field is 128."));
        }
        if (this.getName() != null && this.getName().length() > 128)
        {
            result.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY, "The maximum width for this field is 128."));
        }
        // The parent's checks run after these and add to the same result.
        super.validateForSave(result);
    }
    // END - validateForSave

}
