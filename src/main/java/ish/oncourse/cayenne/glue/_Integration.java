/*
 * Maps the Integration entity's stored columns (creation and modification dates, id, name, type)
 * and its to-many list of IntegrationProperty rows onto a Cayenne persistent object. Each getter
 * asks the attached ObjectContext to resolve the object before reading a field. Each setter also
 * reports the old and new value to the context so the change is tracked for commit. Detached
 * objects skip both calls and use the fields directly. The string-keyed methods send generic
 * key/value access to the typed accessors and pass unknown keys to the superclass, and
 * validateForSave enforces the name length limit before the superclass checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.integrations.IntegrationType;
import ish.oncourse.cayenne.IntegrationProperty;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

@SuppressWarnings("all")
public abstract class _Integration extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

	/** @deprecated Use {@link #CREATED_ON} instead. */
	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    /** @deprecated Use {@link #ID} instead. */
	@Deprecated
    public static final String ID_PROPERTY = "id";
    /** @deprecated Use {@link #MODIFIED_ON} instead. */
	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** @deprecated Use {@link #NAME} instead. */
	@Deprecated
    public static final String NAME_PROPERTY = "name";
    /** @deprecated Use {@link #TYPE} instead. */
	@Deprecated
    public static final String TYPE_PROPERTY = "type";
    /** @deprecated Use {@link #INTEGRATION_PROPERTIES} instead. */
	@Deprecated
    public static final String INTEGRATION_PROPERTIES_PROPERTY = "integrationProperties";

	/**
	 * Keys are kept in declaration order by the LinkedHashSet and wrapped read-only, so code
	 * iterating entity keys sees createdOn first and integrationProperties last;
	 * getEntityPropertyKeys returns this same set.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
	    Set<String> propertyKeys = new LinkedHashSet<>();
	    propertyKeys.add(CREATED_ON_PROPERTY);
	    propertyKeys.add(ID_PROPERTY);
	    propertyKeys.add(MODIFIED_ON_PROPERTY);
	    propertyKeys.add(NAME_PROPERTY);
	    propertyKeys.add(TYPE_PROPERTY);
	    propertyKeys.add(INTEGRATION_PROPERTIES_PROPERTY);
	    _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	/**
	 * Typed property handles for building Cayenne query expressions and orderings; each name must
	 * match its string key above.
	 */
	public static final Property<Date> CREATED_ON = new Property<>("createdOn");
	public static final Property<Long> ID = new Property<>("id");
	public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
	public static final Property<String> NAME = new Property<>("name");
	public static final Property<IntegrationType> TYPE = new Property<>("type");
	public static final Property<List<IntegrationProperty>> INTEGRATION_PROPERTIES = new Property<>("integrationProperties");

    /**
     * Raw column values. When the object is attached, read them through the getters, because the
     * fields of a hollow object are not loaded until prepareForAccess runs.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String name;
    protected IntegrationType type;

    /**
     * Relationship list. When detached, it stays null until first access. When attached, the
     * accessors rely on the context, not this field's null check, to supply it.
     */
    protected List<IntegrationProperty> integrationProperties;

    /**
     * prepareForAccess with lazyFaulting false loads a hollow object from the database first, so
     * the returned field is the stored value rather than an unloaded null.
     */
    public Date getCreatedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    /**
     * Order matters. Resolve the object first so oldValue is the real stored value, then report
     * the change while the field still holds the old value, then assign. A detached object only
     * assigns.
     */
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

    public String getName() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        return name;
    }

    public void setName(String name) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "name", false);
        }
        Object oldValue = this.name;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "name", oldValue, name);
        }
        this.name = name;
    }

    public IntegrationType getType() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        return type;
    }

    public void setType(IntegrationType type) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "type", false);
        }
        Object oldValue = this.type;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "type", oldValue, type);
        }
        this.type = type;
    }

    /**
     * When detached, the first call creates an empty PersistentObjectList, so callers get a list
     * rather than null. When attached, prepareForAccess with lazyFaulting true lets the list load
     * its rows on demand.
     */
    public List<IntegrationProperty> getIntegrationProperties() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, INTEGRATION_PROPERTIES_PROPERTY, true);
        } else if (this.integrationProperties == null) {
            this.integrationProperties = new PersistentObjectList(this, INTEGRATION_PROPERTIES_PROPERTY);
        }
        return this.integrationProperties;
    }

    public void addToIntegrationProperties(IntegrationProperty obj) {
        if (this.objectContext != null) {
            if(obj != null) {
                // A NEW object from another context has no stored row that localObject could bring
                // into this context, so it is rejected. Other objects are replaced by their
                // instance in this context on the next line.
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                obj = this.objectContext.localObject(obj);
            }
            this.objectContext.prepareForAccess(this, INTEGRATION_PROPERTIES_PROPERTY, true);
        } else if (this.integrationProperties == null) {
            this.integrationProperties = new PersistentObjectList(this, INTEGRATION_PROPERTIES_PROPERTY);
        }
        this.integrationProperties.add(obj);
    }

    /**
     * Sets up the list the same way as the getter, so on a detached object with no list yet, an
     * empty list is created first and the remove finds nothing.
     */
    public void removeFromIntegrationProperties(IntegrationProperty obj) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, INTEGRATION_PROPERTIES_PROPERTY, true);
        } else if (this.integrationProperties == null) {
            this.integrationProperties = new PersistentObjectList(this, INTEGRATION_PROPERTIES_PROPERTY);
        }
        this.integrationProperties.remove(obj);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Returns the element type IntegrationProperty for the to-many key, not List; unmatched keys
     * are typed by PersistentObject.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(NAME_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return IntegrationType.class;
        }
        else if(INTEGRATION_PROPERTIES_PROPERTY.equals(key)) {
            return IntegrationProperty.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    @Override
	public void setValueForKey(String key, Object val) {
        if (key == null) { return; }
        // Returns without calling the setter when the value is unchanged, so no propertyChanged
        // event marks the object modified. BigDecimal and Date compare by value through compareTo,
        // so 1.00 over 1.0 is a no-op. A Long id or an IntegrationType is not compared here and
        // always reaches its setter. Null over null also returns.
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
		else if(MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((java.util.Date) val);
		}
		else if(NAME_PROPERTY.equals(key)) {
			setName((java.lang.String) val);
		}
		else if(TYPE_PROPERTY.equals(key)) {
			setType((IntegrationType) val);
		}
		else {
			// integrationProperties and any unknown key go to the superclass; list membership is
			// changed through addValueForKey and removeValueForKey.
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
		else if(MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		else if(NAME_PROPERTY.equals(key)) {
			return getName();
		}
		else if(TYPE_PROPERTY.equals(key)) {
			return getType();
		}
		else if(INTEGRATION_PROPERTIES_PROPERTY.equals(key)) {
			return getIntegrationProperties();
		}
		else {
			return super.getValueForKey(key);
		}
	}

	public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) { return; }
        // Duplicate guard: reads the current list and returns if an equal element is already
        // present, so adding the same IntegrationProperty twice leaves one entry.
        List<Object> list = (List<Object>) getValueForKey(aKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
		// Only integrationProperties is routed to the typed adder, which performs the context
		// checks and localObject conversion.
		if(INTEGRATION_PROPERTIES_PROPERTY.equals(aKey)) {
			addToIntegrationProperties((IntegrationProperty) aValue);
		}
		else {
			super.addValueForKey(aKey, aValue);
		}
	}

	public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) { return; }
		if(INTEGRATION_PROPERTIES_PROPERTY.equals(aKey)) {
			removeFromIntegrationProperties((IntegrationProperty) aValue);
		}
		else {
			super.removeValueForKey(aKey, aValue);
		}
	}

	public void validateForSave(ValidationResult result) {

		// Length counts chars: a 129-character name adds one failure on "name", 128 passes, and
		// null skips the check. The superclass call always runs, so all failures collect in one
		// result.
		if (getName() != null && getName().length() > 128) {
			result.addFailure(ValidationFailure.validationFailure(this, "name", "The maximum width for this field is 128."));
		}


		super.validateForSave(result);
	}
}
