/*
 * Maps the IntegrationProperty entity onto Cayenne: a keyCode and value string pair with creation
 * and modification dates and an id, plus a to-one link back to its owning Integration. Plain
 * columns follow the attached/detached pattern. Getters ask the ObjectContext to resolve the
 * object first, and setters also report old and new values for change tracking. The to-one link
 * sits in a lazily created ValueHolder, and its setter refuses deleted targets and NEW targets
 * from another context. String-keyed get/set/add/remove methods dispatch to these accessors, and
 * validateForSave limits keyCode to 128 and value to 512 characters.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Integration;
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

@SuppressWarnings("all")
public abstract class _IntegrationProperty extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

	/** @deprecated Use {@link #CREATED_ON} instead. */
	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    /** @deprecated Use {@link #ID} instead. */
	@Deprecated
    public static final String ID_PROPERTY = "id";
    /** @deprecated Use {@link #KEY_CODE} instead. */
	@Deprecated
    public static final String KEY_CODE_PROPERTY = "keyCode";
    /** @deprecated Use {@link #MODIFIED_ON} instead. */
	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** @deprecated Use {@link #VALUE} instead. */
	@Deprecated
    public static final String VALUE_PROPERTY = "value";
    /** @deprecated Use {@link #INTEGRATION} instead. */
	@Deprecated
    public static final String INTEGRATION_PROPERTY = "integration";

	/**
	 * Ordered, read-only key set that includes the integration relationship; getEntityPropertyKeys
	 * returns this same instance.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
	    Set<String> propertyKeys = new LinkedHashSet<>();
	    propertyKeys.add(CREATED_ON_PROPERTY);
	    propertyKeys.add(ID_PROPERTY);
	    propertyKeys.add(KEY_CODE_PROPERTY);
	    propertyKeys.add(MODIFIED_ON_PROPERTY);
	    propertyKeys.add(VALUE_PROPERTY);
	    propertyKeys.add(INTEGRATION_PROPERTY);
	    _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	/**
	 * Typed handles for Cayenne queries; names match the string keys, and INTEGRATION lets
	 * expressions follow the link to the owning Integration.
	 */
	public static final Property<Date> CREATED_ON = new Property<>("createdOn");
	public static final Property<Long> ID = new Property<>("id");
	public static final Property<String> KEY_CODE = new Property<>("keyCode");
	public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
	public static final Property<String> VALUE = new Property<>("value");
	public static final Property<Integration> INTEGRATION = new Property<>("integration");

    protected Date createdOn;
    protected Long id;
    protected String keyCode;
    protected Date modifiedOn;
    protected String value;

    /**
     * Holds the owning Integration inside a ValueHolder rather than as a direct reference, so it
     * can stand for an unresolved relationship until first read.
     */
    protected ValueHolder integration;

    /**
     * Resolves a hollow object before reading, so an unloaded row does not return a null
     * createdOn.
     */
    public Date getCreatedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "createdOn", false);
        }
        Object oldValue = this.createdOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Long getId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
    }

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

    public String getKeyCode() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, KEY_CODE_PROPERTY, false);
        }
        return keyCode;
    }

    /**
     * Resolve, then report the old and new keyCode to the context, then assign; reversing the last
     * two steps would report the new value as the old one.
     */
    public void setKeyCode(String keyCode) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "keyCode", false);
        }
        Object oldValue = this.keyCode;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "keyCode", oldValue, keyCode);
        }
        this.keyCode = keyCode;
    }

    public Date getModifiedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public String getValue() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        return value;
    }

    public void setValue(String value) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "value", false);
        }
        Object oldValue = this.value;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "value", oldValue, value);
        }
        this.value = value;
    }

    /**
     * When detached, the first call creates a PersistentObjectHolder whose value is null until
     * set. When attached, prepareForAccess with true keeps the relationship lazy, and getValue
     * then resolves it to the Integration or null.
     */
    public Integration getIntegration() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, INTEGRATION_PROPERTY, true);
        } else if (this.integration == null) {
            this.integration = new PersistentObjectHolder(this, INTEGRATION_PROPERTY);
        }
        return (Integration)this.integration.getValue();
    }

    public void setIntegration(Integration integration) {
        if (this.objectContext != null) {
            if(integration != null) {
                // A DELETED Integration is refused outright. A NEW one owned by another context is
                // refused because localObject has no stored row to copy. Any other target is
                // replaced by this context's instance, so both ends share one context.
                if (integration.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + integration);
                }
                if(!getObjectContext().equals(integration.getObjectContext()) && integration.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + integration);
                }
                integration = this.getObjectContext().localObject(integration);
            }
            this.objectContext.prepareForAccess(this, INTEGRATION_PROPERTY, true);
	    } else if (this.integration == null) {
	        this.integration = new PersistentObjectHolder(this, INTEGRATION_PROPERTY);
        }
        // getValueDirectly reads the held object without resolving a fault, so recording the old
        // value triggers no fetch. The change is reported before setValue stores the new target.
        Object oldValue = this.integration.getValueDirectly();
	    if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, INTEGRATION_PROPERTY, oldValue, integration);
        }
        this.integration.setValue(integration);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * The relationship key maps to Integration.class; unmatched keys are typed by
     * PersistentObject.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(KEY_CODE_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(VALUE_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(INTEGRATION_PROPERTY.equals(key)) {
            return Integration.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    @Override
	public void setValueForKey(String key, Object val) {
        if (key == null) { return; }
        // Equal values return early without calling the setter, so no change is recorded; for
        // example, setting keyCode "a" over "a" does nothing. Integration and Long values are not
        // compared here and always reach their setters. Null over null also returns.
        if ((val != null) && getValueForKey(key) != null) {
            if (val instanceof BigDecimal) {
                if (((BigDecimal) val).compareTo((BigDecimal) getValueForKey(key)) == 0) { return; }
            } else if (val instanceof Integer) {
                if (((Integer) val).compareTo((Integer) getValueForKey(key)) == 0) { return; }
            } else if (val instanceof String) {
                if (((String) val).equals(getValueForKey(key))) { return; }
            } else if (val instanceof Date) {
				if (((Date) val).compareTo(((Date) getValueForKey(key))) == 0) return;
			}
		} else if (val == null && getValueForKey(key) == null) { return; }

		if(CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((java.util.Date) val);
		}
		else if(ID_PROPERTY.equals(key)) {
			setId((java.lang.Long) val);
		}
		else if(KEY_CODE_PROPERTY.equals(key)) {
			setKeyCode((java.lang.String) val);
		}
		else if(MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((java.util.Date) val);
		}
		else if(VALUE_PROPERTY.equals(key)) {
			setValue((java.lang.String) val);
		}
		else if(INTEGRATION_PROPERTY.equals(key)) {
			// Routes the relationship key through setIntegration, so key-based assignment gets the
			// same context and deletion checks.
			setIntegration((Integration) val);
		}
		else {
			super.setValueForKey(key, val);
		}
	}

	public Object getValueForKey(String key) {
		if(CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		else if(ID_PROPERTY.equals(key)) {
			return getId();
		}
		else if(KEY_CODE_PROPERTY.equals(key)) {
			return getKeyCode();
		}
		else if(MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		else if(VALUE_PROPERTY.equals(key)) {
			return getValue();
		}
		else if(INTEGRATION_PROPERTY.equals(key)) {
			return getIntegration();
		}
		else {
			return super.getValueForKey(key);
		}
	}

	public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) { return; }
        // Duplicate check before delegating. This entity declares no list-valued keys of its own,
        // so every add that passes the check goes to the superclass.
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

	public void removeValueForKey(String aKey, Object aValue) {
        // Ignores a null key. Every other key goes to the superclass, since no to-many
        // relationship is declared here.
        if (aKey == null) { return; }
		super.removeValueForKey(aKey, aValue);
	}

	public void validateForSave(ValidationResult result) {

		// keyCode over 128 and value over 512 characters each add a separate failure. A
		// 600-character value with a 10-character keyCode gives one failure, on "value". Nulls
		// pass, and super.validateForSave still runs.
		if (getKeyCode() != null && getKeyCode().length() > 128) {
			result.addFailure(ValidationFailure.validationFailure(this, "keyCode", "The maximum width for this field is 128."));
		}

		if (getValue() != null && getValue().length() > 512) {
			result.addFailure(ValidationFailure.validationFailure(this, "value", "The maximum width for this field is 512."));
		}


		super.validateForSave(result);
	}
}
