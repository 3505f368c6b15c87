/*
 * Holds seven persistent fields (creation and modification dates, entity, key code, name, script
 * and version number) behind getters and setters that report each read and write to the attached
 * object context. A string-keyed layer, getValueForKey and setValueForKey, routes each known key
 * to the matching accessor and hands any other key to PersistentObject. setValueForKey first drops
 * writes that would not change the stored value. getDataTypeForKey maps the same keys to Java
 * types, and validateForSave checks text widths before running the parent's checks.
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
 * Abstract base for the entity: it holds the fields, accessors and key dispatch, while
 * objectContext, used by every accessor, is inherited.
 */
public abstract class _ExportTemplate extends PersistentObject implements KeyCoding {
    
	private static final long serialVersionUID = 1L;

    /**
     * String names of the properties, used as keys throughout the dispatch methods below; each
     * matches the name given to the typed Property constant of the same field.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ENTITY_PROPERTY = "entity";
    @Deprecated
    public static final String KEY_CODE_PROPERTY = "keyCode";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    @Deprecated
    public static final String SCRIPT_PROPERTY = "script";
    @Deprecated
    public static final String VERSION_NUMBER_PROPERTY = "versionNumber";

    /**
     * Read-only set of all seven keys; LinkedHashSet keeps declaration order, so iteration starts
     * with createdOn and ends with versionNumber.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ENTITY_PROPERTY);
        propertyKeys.add(KEY_CODE_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(SCRIPT_PROPERTY);
        propertyKeys.add(VERSION_NUMBER_PROPERTY);

        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed property handles with the same names as the string constants, for building Cayenne
     * expressions where the value type is checked at compile time.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<String> ENTITY = new Property<String>("entity");
    public static final Property<String> KEY_CODE = new Property<String>("keyCode");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> NAME = new Property<String>("name");
    public static final Property<String> SCRIPT = new Property<String>("script");
    public static final Property<Integer> VERSION_NUMBER = new Property<Integer>("versionNumber");

    /**
     * Backing fields; code that writes them directly bypasses the context notifications the
     * setters send.
     */
    protected Date createdOn;
    protected String entity;
    protected String keyCode;
    protected Date modifiedOn;
    protected String name;
    protected String script;
    protected Integer versionNumber;

    /**
     * With a context attached, prepareForAccess runs first so the context can resolve the object
     * before the field is read; with no context the field is returned as it stands.
     */
    public Date getCreatedOn() {
        if(objectContext!=null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    /**
     * Order matters: the old value is captured before assignment and passed with the new one to
     * propertyChanged so the context can record the change; assigning first would report the new
     * value as both old and new.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
        Object oldValue = this.createdOn;
        if (objectContext != null) {
			 objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue,
					 createdOn);
        }
        this.createdOn = createdOn;
    }

    public String getEntity() {
        if(objectContext!=null) {
            objectContext.prepareForAccess(this, ENTITY_PROPERTY, false);
        }
        return entity;
    }

    /**
     * Same sequence as setCreatedOn; the setter does not compare values, so the context is
     * notified even when the value is unchanged, and only setValueForKey filters such writes out.
     */
    public void setEntity(String entity) {
        if (objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_PROPERTY, false);
		}
        Object oldValue = this.entity;
        if (objectContext != null) {
			 objectContext.propertyChanged(this, ENTITY_PROPERTY, oldValue,
					 entity);
        }
        this.entity = entity;
    }

    public String getKeyCode() {
        if(objectContext!=null) {
            objectContext.prepareForAccess(this, KEY_CODE_PROPERTY, false);
        }
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        if (objectContext != null) {
			objectContext.prepareForAccess(this, KEY_CODE_PROPERTY, false);
		}
        Object oldValue = this.keyCode;
        if (objectContext != null) {
			 objectContext.propertyChanged(this, KEY_CODE_PROPERTY, oldValue,
					 keyCode);
        }
        this.keyCode = keyCode;
    }

    public Date getModifiedOn() {
        if(objectContext!=null) {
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
			 objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY,
					 oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public String getName() {
        if(objectContext!=null) {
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

    public String getScript() {
        if(objectContext!=null) {
            objectContext.prepareForAccess(this, SCRIPT_PROPERTY, false);
        }
        return script;
    }

    public void setScript(String script) {
        if (objectContext != null) {
			objectContext.prepareForAccess(this, SCRIPT_PROPERTY, false);
		}
        Object oldValue = this.script;
        if (objectContext != null) {
			 objectContext.propertyChanged(this, SCRIPT_PROPERTY, oldValue,
					 script);
        }
        this.script = script;
    }

    public Integer getVersionNumber() {
        if(objectContext!=null) {
            objectContext.prepareForAccess(this, VERSION_NUMBER_PROPERTY,
					false);
        }
        return versionNumber;
    }

    public void setVersionNumber(Integer versionNumber) {
        if (objectContext != null) {
			objectContext.prepareForAccess(this, VERSION_NUMBER_PROPERTY,
					false);
		}
        Object oldValue = this.versionNumber;
        if (objectContext != null) {
			 objectContext.propertyChanged(this, VERSION_NUMBER_PROPERTY,
					 oldValue, versionNumber);
        }
        this.versionNumber = versionNumber;
    }

	// Static entity methods

	public static Set<String> getEntityPropertyKeys() {
		// Returns the shared unmodifiable set, so callers cannot add or remove keys through it.
		return _PropertyKeys;
	}

	// Static type attributes

	public static Class<?> getDataTypeForKey(String key) {

		// Each known key maps to its field's type, e.g. "versionNumber" gives Integer.class and
		// "modifiedOn" gives Date.class.
		if (CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		} else if (ENTITY_PROPERTY.equals(key)) {
			return String.class;
		} else if (KEY_CODE_PROPERTY.equals(key)) {
			return String.class;
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		} else if (NAME_PROPERTY.equals(key)) {
			return String.class;
		} else if (SCRIPT_PROPERTY.equals(key)) {
			return String.class;
		} else if (VERSION_NUMBER_PROPERTY.equals(key)) {
			return Integer.class;
		}

		// Keys not declared here, including null, which matches none of the equals checks, are
		// resolved by the parent.
		return PersistentObject.getDataTypeForKey(key);
	}

    // KeyCoding methods

    @Override
	public void setValueForKey(String key, Object value) {
        // A null key is ignored rather than passed to the parent.
        if (key == null)
            return;

        // Skips the write when the new value equals the current one, read through getValueForKey
        // and so also through prepareForAccess. BigDecimal uses compareTo, so 2.50 and 2.5 count
        // as equal despite different scales; Integer, String and Date compare by value. Values of
        // other types reach the setter even when equal.
        if (value != null && getValueForKey(key) != null) {
        	//type of BigDecimal, Integer...
        	if (value instanceof BigDecimal) {
				if (((BigDecimal) value)
						.compareTo((BigDecimal) getValueForKey(key)) == 0)
					return;
			} else if (value instanceof Integer) {
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0)
					return;
			} else if (value instanceof String) {
				if (((String) value).equals(getValueForKey(key)))
					return;
			} else if (value instanceof Date) {
				if (((Date) value).compareTo((Date) getValueForKey(key)) == 0)
					return;
			}

        } else if (value == null && getValueForKey(key) == null)
            return;

		// Both-null writes have already returned; one null and one not falls through to here. Each
		// known key is cast to its declared type and sent to its setter so the context is
		// notified; other keys go to the parent.
		if (CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date) value);
            return;
        } else if (ENTITY_PROPERTY.equals(key)) {
            setEntity((String) value);
            return;
        } else if (KEY_CODE_PROPERTY.equals(key)) {
            setKeyCode((String) value);
            return;
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date) value);
            return;
        } else if (NAME_PROPERTY.equals(key)) {
            setName((String) value);
            return;
        } else if (SCRIPT_PROPERTY.equals(key)) {
            setScript((String) value);
            return;
        } else if (VERSION_NUMBER_PROPERTY.equals(key)) {
            setVersionNumber((Integer) value);
            return;
        }
        super.setValueForKey(key, value);
	}

    @Override
	public Object getValueForKey(String key) {

		// Reads go through the getters, so access by key also triggers prepareForAccess; unknown
		// keys, including null, go to the parent.
		if (CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        } else if (ENTITY_PROPERTY.equals(key)) {
            return getEntity();
        } else if (KEY_CODE_PROPERTY.equals(key)) {
            return getKeyCode();
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        } else if (NAME_PROPERTY.equals(key)) {
            return getName();
        } else if (SCRIPT_PROPERTY.equals(key)) {
            return getScript();
        } else if (VERSION_NUMBER_PROPERTY.equals(key)) {
            return getVersionNumber();
        }
        return super.getValueForKey(key);
	}

    @Override
	public void addValueForKey(String aKey, Object aValue) {

        // A null key is ignored.
        if (aKey == null)
            return;

		// The current value for the key is treated as a list; if any element equals aValue the
		// call returns, so the same value is not added twice. A null list skips the check and the
		// parent handles the add.
		List<Object> list = (List<Object>) getValueForKey(aKey);

        if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue))
					return;
			}
		}

        super.addValueForKey(aKey, aValue);

	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		// Null keys are ignored; everything else is left to the parent.
		if (aKey == null)
			return;

        super.removeValueForKey(aKey, aValue);
	}

    // Validations

    @Override
	public void validateForSave(ValidationResult result) {
        // Each check runs only on non-null values and adds a failure without stopping, so one call
        // can report several fields; e.g. a 41-character entity and a 101-character name give two
        // failures before the parent adds its own.
        if (getEntity() != null && getEntity().length() > 40) {
            result.addFailure(ValidationFailure.validationFailure(this,
					ENTITY_PROPERTY,
					"The maximum width for this field is 40."));
        }
        if (getKeyCode() != null && getKeyCode().length() > 80) {
            result.addFailure(ValidationFailure.validationFailure(this,
					KEY_CODE_PROPERTY,
					"The maximum width for this field is 80."));
        }
        if (getName() != null && getName().length() > 100) {
            result.addFailure(ValidationFailure.validationFailure(this,
					NAME_PROPERTY,
					"The maximum width for this field is 100."));
        }

        super.validateForSave(result);
    }

}
