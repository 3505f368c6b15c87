/*
 * Holds the persistent state of a report overlay entity for Apache Cayenne: five attributes, among
 * them the byte array overlay, with no relationships. When an ObjectContext is attached, each
 * getter and setter first calls its prepareForAccess, and setters report old and new values before
 * storing. String-keyed access maps the five keys onto those accessors and passes every other key
 * to the parent class. validateForSave caps the name length before the parent's checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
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
 * Extends PersistentObject directly, so, unlike _Report, no tagging list or relationship methods
 * exist here.
 */
public abstract class _ReportOverlay extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
	public static final String ID_PROPERTY = "id";
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
	public static final String NAME_PROPERTY = "name";
	@Deprecated
	public static final String OVERLAY_PROPERTY = "overlay";

    /**
     * The fixed, shared set of the five property key strings.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    static {
        // Kept in the order the keys are added; the unmodifiable wrapper means
        // getEntityPropertyKeys hands out a set callers cannot change.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(OVERLAY_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed query properties over the same five key strings.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> NAME = new Property<String>(NAME_PROPERTY);
    public static final Property<byte[]> OVERLAY = new Property<byte[]>(OVERLAY_PROPERTY);

    /**
     * Backing fields; read them through the getters so an attached context can fault them in
     * first.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String name;
    protected byte[] overlay;



    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    /**
     * The context is prepared before the old value is read and told of the change before the field
     * is written; with no context the field is just assigned.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }



    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
    }

    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }



    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }



    public String getName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        return name;
    }

    public void setName(String name) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        Object oldValue = this.name;
        if (objectContext != null) {
            objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
        }
        this.name = name;
    }



    /**
     * Returns the stored array itself, so editing it in place is not reported to the context.
     */
    public byte[] getOverlay() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, OVERLAY_PROPERTY, false);
        }
        return overlay;
    }

    /**
     * Keeps the caller's array reference without copying it.
     */
    public void setOverlay(byte[] overlay) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, OVERLAY_PROPERTY, false);
        }
        Object oldValue = this.overlay;
        if (objectContext != null) {
            objectContext.propertyChanged(this, OVERLAY_PROPERTY, oldValue, overlay);
        }
        this.overlay = overlay;
    }



    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys outside these five, including null, get their type from PersistentObject's static
     * lookup.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (NAME_PROPERTY.equals(key)) {
            return String.class;
        }
        if (OVERLAY_PROPERTY.equals(key)) {
            return byte[].class;
        }

        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * Skips the setter when the new value equals the current one: BigDecimal, Integer and Date by
     * compareTo, String by equals, and both null; for instance, setting a name to the name it
     * already has records no change. Long and byte[] values, such as id and overlay, always reach
     * their setter.
     */
    @Override
	public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }
        // no action if the value is unchanged
        if ( (value != null) && (null!=getValueForKey(key))) {
            if (value instanceof BigDecimal) {
                if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof Integer) {
                if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof String) {
                if (((String) value).equals(getValueForKey(key))) {
                    return;
                }
            } else if (value instanceof Date) {
                if (((Date) value).compareTo((Date) getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if ( (value == null) && (null==getValueForKey(key)) ){
            return;
        }

        // The cast must match the setter's type, or ClassCastException is thrown.
        if (CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date) value);
            return;
        }
        else if (ID_PROPERTY.equals(key)) {
            setId((Long) value);
            return;
        }
        else if (MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date) value);
            return;
        }
        else if (NAME_PROPERTY.equals(key)) {
            setName((String) value);
            return;
        }
        else if (OVERLAY_PROPERTY.equals(key)) {
            setOverlay((byte[]) value);
            return;
        }
        super.setValueForKey(key, value);
    }

    /**
     * Reads go through the getters, so they are prepared like direct calls; other keys go to the
     * parent.
     */
    @Override
	public Object getValueForKey(String key) {

        if (CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if (ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if (NAME_PROPERTY.equals(key)) {
            return getName();
        }
        else if (OVERLAY_PROPERTY.equals(key)) {
            return getOverlay();
        }

        return super.getValueForKey(key);
    }

    /**
     * No to-many key is declared here, so after the duplicate scan every key goes to the parent;
     * the key's current value must be a List or null for the cast to succeed.
     */
    @Override
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
        // no action if the value is already in the list
        if (aKey == null) {
            return;
        }
        List list = (List) getValueForKey(aKey);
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
     * Only a null key is handled locally; every other key is passed to the parent.
     */
    @Override
	public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Only name is capped: a 101-character name adds one failure, and null passes; the parent's
     * checks then add to the same result.
     */
    @Override
	public void validateForSave(ValidationResult result) {
        if ((getName() != null) && (getName().length() > 100)) {
            result.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY,
                "The maximum width for this field is 100."));
        }
        super.validateForSave(result);
    }
}
