/*
 * Defines the persistent fields of a message template (name, subject, message body, type, two
 * timestamps and two numeric identifiers) as an abstract base entity for a Cayenne object context.
 * Each typed getter asks the attached context to prepare the object before reading, and each
 * setter reports the old and new value to the context before assigning. The key-based accessors
 * dispatch string keys to those typed methods, skip writes whose value matches the current one,
 * and pass unknown keys to the superclass. validateForSave enforces maximum text lengths before
 * deferring to the superclass checks.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.MessageTemplateType;
import ish.foundation.KeyCoding;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Property;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Subclasses extend this and inherit both the typed accessors and the string-key access used by
 * KeyCoding callers.
 */
public abstract class _MessageTemplate extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MESSAGE_PROPERTY = "message";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    @Deprecated
    public static final String SUBJECT_PROPERTY = "subject";
    @Deprecated
    public static final String TYPE_PROPERTY = "type";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    /**
     * Holds every key declared in this class, in declaration order because a LinkedHashSet backs
     * it; the set is wrapped unmodifiable, so callers cannot add or remove keys.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed property handles whose names match the string keys below, for building expressions
     * without raw strings.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<String> MESSAGE = new Property<String>("message");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> NAME = new Property<String>("name");
    public static final Property<String> SUBJECT = new Property<String>("subject");
    public static final Property<MessageTemplateType> TYPE = new Property<MessageTemplateType>("type");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");

    /**
     * Backing fields are read and written only through the accessors so the object context sees
     * each access and change.
     */
    protected Date createdOn;
    protected Long id;
    protected String message;
    protected Date modifiedOn;
    protected String name;
    protected String subject;
    protected MessageTemplateType type;
    protected Long willowId;

    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MESSAGE_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(SUBJECT_PROPERTY);
        propertyKeys.add(TYPE_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * With a context, prepareForAccess runs first so the field holds current data before it is
     * returned; a detached object just returns the field as is.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return this.createdOn;
    }

    /**
     * propertyChanged receives the previous value before the field is overwritten, so the context
     * can record both; on a detached object only the assignment happens.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }

        this.createdOn = createdOn;
    }

    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return this.id;
    }

    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "id", oldValue, id);
        }

        this.id = id;
    }

    public String getMessage() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "message", false);
        }
        return this.message;
    }

    public void setMessage(String message) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "message", false);
        }
        Object oldValue = this.message;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "message", oldValue, message);
        }

        this.message = message;
    }

    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }

        this.modifiedOn = modifiedOn;
    }

    public String getName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "name", false);
        }
        return this.name;
    }

    public void setName(String name) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "name", false);
        }
        Object oldValue = this.name;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "name", oldValue, name);
        }

        this.name = name;
    }

    public String getSubject() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "subject", false);
        }
        return this.subject;
    }

    public void setSubject(String subject) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "subject", false);
        }
        Object oldValue = this.subject;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "subject", oldValue, subject);
        }

        this.subject = subject;
    }

    public MessageTemplateType getType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "type", false);
        }
        return this.type;
    }

    public void setType(MessageTemplateType type) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "type", false);
        }
        Object oldValue = this.type;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "type", oldValue, type);
        }

        this.type = type;
    }

    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "willowId", oldValue, willowId);
        }

        this.willowId = willowId;
    }

    /**
     * Returns the shared unmodifiable key set, so every caller sees the same instance.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps each key declared here to its Java type by exact, case-sensitive match; any other key,
     * null included, is resolved by PersistentObject instead.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if ("createdOn".equals(key)) {
            return Date.class;
        }
        if ("id".equals(key)) {
            return Long.class;
        }
        if ("message".equals(key)) {
            return String.class;
        }
        if ("modifiedOn".equals(key)) {
            return Date.class;
        }
        if ("name".equals(key)) {
            return String.class;
        }
        if ("subject".equals(key)) {
            return String.class;
        }
        if ("type".equals(key)) {
            return MessageTemplateType.class;
        }
        if ("willowId".equals(key)) {
            return Long.class;
        }

        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * Sets a property by name, ignoring a null key and ignoring writes that would not change the
     * stored value, so such writes never reach propertyChanged.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }

        // The current value is read through getValueForKey, which for a key declared here goes
        // through its getter. BigDecimal and Date use compareTo, so 1.0 and 1.00, or two Date
        // objects with equal milliseconds, count as unchanged. Strings use equals. Long and
        // MessageTemplateType values match no branch, so a Long id equal to the current one still
        // goes on to its setter.
        if (value != null && getValueForKey(key) != null) {
            if (value instanceof java.math.BigDecimal) {
                if (((java.math.BigDecimal) value).compareTo((java.math.BigDecimal) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof Integer) {
                if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof java.lang.String) {
                if (((java.lang.String) value).equals((java.lang.String) getValueForKey(key))) {
                    return;
                }
            } else if (value instanceof java.util.Date) {
                if (((java.util.Date) value).compareTo((java.util.Date) getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if (value == null && getValueForKey(key) == null) {
            // Writing null over null is treated as no change and returns without calling any
            // setter.
            return;
        }

        // delegate setting the property to super in case the property is unmapped.
        if ("createdOn".equals(key)) {
            setCreatedOn((Date) value);
            return;
        }
        if ("id".equals(key)) {
            setId((Long) value);
            return;
        }
        if ("message".equals(key)) {
            setMessage((String) value);
            return;
        }
        if ("modifiedOn".equals(key)) {
            setModifiedOn((Date) value);
            return;
        }
        if ("name".equals(key)) {
            setName((String) value);
            return;
        }
        if ("subject".equals(key)) {
            setSubject((String) value);
            return;
        }
        if ("type".equals(key)) {
            setType((MessageTemplateType) value);
            return;
        }
        if ("willowId".equals(key)) {
            setWillowId((Long) value);
            return;
        }

        // Keys not declared in this class are handled by the superclass.
        super.setValueForKey(key, value);
    }

    /**
     * Each known key is answered by its typed getter, so reading by key also triggers
     * prepareForAccess; other keys go to the superclass.
     */
    @Override
    public Object getValueForKey(String key) {
        if ("createdOn".equals(key)) {
            return getCreatedOn();
        }
        if ("id".equals(key)) {
            return getId();
        }
        if ("message".equals(key)) {
            return getMessage();
        }
        if ("modifiedOn".equals(key)) {
            return getModifiedOn();
        }
        if ("name".equals(key)) {
            return getName();
        }
        if ("subject".equals(key)) {
            return getSubject();
        }
        if ("type".equals(key)) {
            return getType();
        }
        if ("willowId".equals(key)) {
            return getWillowId();
        }

        return super.getValueForKey(key);
    }

    /**
     * Treats the current value of the key as a list and skips the add when any element equals the
     * new value, so a value already present is not added twice; otherwise the superclass performs
     * the add.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        List<Object> list = (List<Object>) getValueForKey(aKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        super.addValueForKey(aKey, aValue);
    }

    /**
     * Only guards against a null key; all removal work is done by the superclass.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Checks text lengths in characters: message up to 32000, name up to 64, subject up to 512. A
     * null field passes. Every field is checked, so a long name and a long subject yield two
     * failures in the same result, and the superclass checks run afterwards regardless.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        // validate size
        if (getMessage() != null && getMessage().length() > 32000) {
            result.addFailure(ValidationFailure.validationFailure(this, "message", "The maximum width for this field is 32000."));
        }
        if (getName() != null && getName().length() > 64) {
            result.addFailure(ValidationFailure.validationFailure(this, "name", "The maximum width for this field is 64."));
        }
        if (getSubject() != null && getSubject().length() > 512) {
            result.addFailure(ValidationFailure.validationFailure(this, "subject", "The maximum width for this field is 512."));
        }

        super.validateForSave(result);
    }
}
