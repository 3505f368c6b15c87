/*
 * Holds six persistent fields (id, creation and modification dates, key code, name and script)
 * behind getters and setters that report each read and write to the attached object context.
 * getValueForKey and setValueForKey route string keys to those accessors and hand any other key to
 * PersistentObject. setValueForKey drops writes that would not change the stored value.
 * getDataTypeForKey gives the Java type for each key, and validateForSave limits key code and name
 * to 128 characters before running the parent's checks.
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
 * Abstract base holding the fields, accessors and key dispatch; objectContext, used by every
 * accessor, is inherited.
 */
public abstract class _Import extends PersistentObject implements KeyCoding {
    
	private static final long serialVersionUID = 1L;

    /**
     * String names of the properties, used as keys in the dispatch methods below and matching the
     * names of the typed Property constants.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String KEY_CODE_PROPERTY = "keyCode";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    @Deprecated
    public static final String SCRIPT_PROPERTY = "script";

    /**
     * Read-only set of the six keys in declaration order, with id second after createdOn.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(KEY_CODE_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(SCRIPT_PROPERTY);

        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed handles with the same names as the string constants, for building Cayenne expressions
     * with the value type checked at compile time.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<String> KEY_CODE = new Property<String>("keyCode");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> NAME = new Property<String>("name");
    public static final Property<String> SCRIPT = new Property<String>("script");

    /**
     * Backing fields; direct writes bypass the context notifications that the setters send.
     */
    protected Date createdOn;
    protected Long id;
    protected String keyCode;
    protected Date modifiedOn;
    protected String name;
    protected String script;

    /**
     * With a context attached, prepareForAccess lets it resolve the object before the field is
     * read; without one the field is returned directly.
     */
    public Date getCreatedOn() {
        if(objectContext!=null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    /**
     * The old value is captured before assignment so propertyChanged receives both old and new
     * values; swapping these steps would report the new value twice.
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

    public Long getId() {
        if(objectContext!=null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
    }

    /**
     * Like the other setters, it notifies the context without comparing, so writing the current id
     * still counts as a change.
     */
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

	// Static entity methods

	public static Set<String> getEntityPropertyKeys() {
		// Returns the shared unmodifiable set; callers cannot change it.
		return _PropertyKeys;
	}

	// Static type attributes

	public static Class<?> getDataTypeForKey(String key) {

		// e.g. "id" gives Long.class and "script" gives String.class; any other key, null
		// included, is resolved by the parent.
		if (CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		} else if (ID_PROPERTY.equals(key)) {
			return Long.class;
		} else if (KEY_CODE_PROPERTY.equals(key)) {
			return String.class;
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		} else if (NAME_PROPERTY.equals(key)) {
			return String.class;
		} else if (SCRIPT_PROPERTY.equals(key)) {
			return String.class;
		}

		return PersistentObject.getDataTypeForKey(key);
	}

    // KeyCoding methods

    @Override
	public void setValueForKey(String key, Object value) {
        // A null key is ignored.
        if (key == null)
            return;

        // Returns early when the value would not change: BigDecimal by compareTo (2.50 equals
        // 2.5), Integer, String and Date by value, and both null. Long has no branch here, so
        // setting id to the value it already holds still reaches setId and notifies the context.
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

		// Each known key is cast to its field type and routed to its setter; other keys go to the
		// parent.
		if (CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date) value);
            return;
        } else if (ID_PROPERTY.equals(key)) {
            setId((Long) value);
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
        }
        super.setValueForKey(key, value);
	}

    @Override
	public Object getValueForKey(String key) {

		// Reads go through the getters so they also trigger prepareForAccess; unmatched keys go to
		// the parent.
		if (CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        } else if (ID_PROPERTY.equals(key)) {
            return getId();
        } else if (KEY_CODE_PROPERTY.equals(key)) {
            return getKeyCode();
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        } else if (NAME_PROPERTY.equals(key)) {
            return getName();
        } else if (SCRIPT_PROPERTY.equals(key)) {
            return getScript();
        }
        return super.getValueForKey(key);
	}

    @Override
	public void addValueForKey(String aKey, Object aValue) {

        // A null key is ignored.
        if (aKey == null)
            return;

		// The current value is treated as a list; a value already equal to an element is not added
		// again, and a null list leaves the add to the parent.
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
		// Null keys are ignored; everything else is delegated.
		if (aKey == null)
			return;

        super.removeValueForKey(aKey, aValue);
	}

    // Validations

    @Override
	public void validateForSave(ValidationResult result) {
        // Null values pass; each over-long field adds its own failure without stopping, so a
        // 129-character key code and a 200-character name give two failures before the parent's
        // checks run.
        if (getKeyCode() != null && getKeyCode().length() > 128) {
            result.addFailure(ValidationFailure.validationFailure(
					this,
					KEY_CODE_PROPERTY,
					"The maximum width for this field is 128."));
        }
        if (getName() != null && getName().length() > 128) {
            result.addFailure(ValidationFailure.validationFailure(this,
					NAME_PROPERTY,
					"The maximum width for this field is 128."));
        }

        super.validateForSave(result);
    }

}
