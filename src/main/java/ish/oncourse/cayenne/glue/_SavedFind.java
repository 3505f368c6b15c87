/*
 * Persists a saved search: a name, an expression string, a table name, creation and modification
 * dates, and a to-one link to a SystemUser. Each simple getter and setter asks the Cayenne object
 * context to prepare the object before touching its field, and each setter reports the old and new
 * value to the context before storing. The SystemUser link is kept in a value holder and checked
 * for deleted or foreign-context targets before it changes. String-keyed access maps the six keys
 * onto these accessors and skips writes that would not change anything, and validateForSave
 * enforces maximum lengths on three text fields before deferring to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.SystemUser;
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

public abstract class _SavedFind extends PersistentObject implements KeyCoding  {
	private static final long serialVersionUID = 1L;


	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
    public static final String EXPRESSION_STRING_PROPERTY = "expressionString";
	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
    public static final String NAME_PROPERTY = "name";
	@Deprecated
    public static final String TABLE_NAME_PROPERTY = "tableName";
	@Deprecated
    public static final String SYSTEM_USER_PROPERTY = "systemUser";

	@Deprecated
    public static final Set<String> _PropertyKeys;

    static {
		// Insertion order of the LinkedHashSet fixes the order callers see from
		// getEntityPropertyKeys, and the unmodifiable wrapper keeps the shared static set fixed.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		
		propertyKeys.add("createdOn");
		propertyKeys.add("expressionString");
		propertyKeys.add("modifiedOn");
		propertyKeys.add("name");
		propertyKeys.add("tableName");
		propertyKeys.add("systemUser");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);

	}

    /**
	 * This property helps build expressions using the {@link Expression}.
	 */
	public static final Property<java.util.Date> CREATED_ON = new Property<java.util.Date>("createdOn");
	/**
	 * This property helps build expressions using the {@link Expression}.
	 */
	public static final Property<String> EXPRESSION_STRING = new Property<String>("expressionString");
	/**
	 * This property helps build expressions using the {@link Expression}.
	 */
	public static final Property<java.util.Date> MODIFIED_ON = new Property<java.util.Date>("modifiedOn");
	/**
	 * This property helps build expressions using the {@link Expression}.
	 */
	public static final Property<String> NAME = new Property<String>("name");
	/**
	 * This property helps build expressions using the {@link Expression}.
	 */
	public static final Property<String> TABLE_NAME = new Property<String>("tableName");
	/**
	 * This property helps build expressions using the {@link Expression}.
	 */
	public static final Property<ish.oncourse.cayenne.SystemUser> SYSTEM_USER = new Property<ish.oncourse.cayenne.SystemUser>("systemUser");


    /**
     * Attribute values are held directly in these fields; the accessors below bracket each read
     * and write with calls to the object context when there is one.
     */
    protected Date createdOn;
    protected String expressionString;
    protected Date modifiedOn;
    protected String name;
    protected String tableName;

    /**
     * Holder for the related SystemUser, created lazily on first access while the object has no
     * context.
     */
    protected ValueHolder systemUser;

	
	
    public Date getCreatedOn() {
		if(objectContext != null) {
			// The lazy-faulting flag is false because this is a plain attribute rather than a
			// relationship; the call still lets the context inflate a hollow object before the
			// field is returned.
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
        return createdOn;
    }

	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			// Preparing first means oldValue below is the stored value and not that of an object
			// whose data has not been loaded yet.
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}

		Object oldValue = this.createdOn;
		if (objectContext != null) {
			// A registered object reports old and new values before the field changes; an object
			// with no context simply stores the value.
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
      
		this.createdOn = createdOn;
    }

    public String getExpressionString() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, EXPRESSION_STRING_PROPERTY, false);
		}
        return expressionString;
    }

	public void setExpressionString(String expressionString) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, EXPRESSION_STRING_PROPERTY, false);
		}

		Object oldValue = this.expressionString;
		if (objectContext != null) {
			objectContext.propertyChanged(this, EXPRESSION_STRING_PROPERTY, oldValue, expressionString);
		}
      
		this.expressionString = expressionString;
    }

    public Date getModifiedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
        return modifiedOn;
    }

	public void setModifiedOn(Date modifiedOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}

		Object oldValue = this.modifiedOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
      
		this.modifiedOn = modifiedOn;
    }

    public String getName() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NAME_PROPERTY, false);
		}
        return name;
    }

	public void setName(String name) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NAME_PROPERTY, false);
		}

		Object oldValue = this.name;
		if (objectContext != null) {
			objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
		}
      
		this.name = name;
    }

    public String getTableName() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, TABLE_NAME_PROPERTY, false);
		}
        return tableName;
    }

	public void setTableName(String tableName) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, TABLE_NAME_PROPERTY, false);
		}

		Object oldValue = this.tableName;
		if (objectContext != null) {
			objectContext.propertyChanged(this, TABLE_NAME_PROPERTY, oldValue, tableName);
		}
      
		this.tableName = tableName;
    }

    public ish.oncourse.cayenne.SystemUser getSystemUser() {
		if(objectContext != null) {
			// Same pattern as the attributes, but with the flag true because this is a
			// relationship; without a context a holder is created so getValue has something to
			// read.
			objectContext.prepareForAccess(this, SYSTEM_USER_PROPERTY, true);
		}
		else if(systemUser == null) {
			systemUser = new PersistentObjectHolder(this, SYSTEM_USER_PROPERTY);
		}

		return (ish.oncourse.cayenne.SystemUser) systemUser.getValue();
	}

	public void setSystemUser(ish.oncourse.cayenne.SystemUser systemUser) {
		if(this.objectContext != null) {
			
			// sanity check before making an attempt to modify relationship
			if (systemUser != null) {
				// A deleted target, or a new target that belongs to another context, is refused
				// before anything is modified, so the link cannot join records that would not be
				// committed together.
				if (systemUser.getPersistenceState() == org.apache.cayenne.PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this + " to a deleted record: " + systemUser);
				} else if (!this.getObjectContext().equals(systemUser.getObjectContext())
						&& systemUser.getPersistenceState() == org.apache.cayenne.PersistenceState.NEW) {
					throw new IllegalArgumentException(
						"Cannot setup a relationship between two new objects in different contexts: " + this + " and " + systemUser);
				}
				// localObject replaces the argument with this context's copy of the same record,
				// keeping the link inside one context.
				systemUser = (ish.oncourse.cayenne.SystemUser) this.getObjectContext().localObject(systemUser);
			}

			// modify relationship
		objectContext.prepareForAccess(this, SYSTEM_USER_PROPERTY, true);
		}
		else if(this.systemUser == null) {
			this.systemUser = new PersistentObjectHolder(this, SYSTEM_USER_PROPERTY);
		}

		// getValueDirectly returns the current target without triggering a fault, and
		// propertyChanged runs before setValue so the context still sees the previous target.
		Object oldValue = this.systemUser.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, SYSTEM_USER_PROPERTY, oldValue, systemUser);
		}
      
		this.systemUser.setValue(systemUser);
    }

	
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {
	    if("createdOn".equals(key)) return java.util.Date.class;
	    if("expressionString".equals(key)) return String.class;
	    if("modifiedOn".equals(key)) return java.util.Date.class;
	    if("name".equals(key)) return String.class;
	    if("tableName".equals(key)) return String.class;
	    if("systemUser".equals(key)) return ish.oncourse.cayenne.SystemUser.class;
		// Keys not listed here fall through to the parent's static lookup.
		return PersistentObject.getDataTypeForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if(key == null) {
			return;
		}

		// skip the update when the new value equals the current one
		if(value != null && getValueForKey(key) != null) {
			// Only BigDecimal, Integer, String and Date values are compared; two Date objects for
			// the same millisecond compare as equal, so setting createdOn to an equal Date is
			// skipped and the context never sees a change. A SystemUser value matches none of
			// these branches and always reaches its setter.
			if(value instanceof BigDecimal) {
				if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof Integer) {
				if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof String) {
				if(((String)value).equals(getValueForKey(key))) {
					return;
				}
			} else if(value instanceof java.util.Date) {
				if(((java.util.Date)value).compareTo((java.util.Date)getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if(value == null && getValueForKey(key) == null) {
			// Clearing a value that is already null is a no-op.
			return;
		}
		// Each known key goes to its typed setter through a cast, so a value of the wrong type for
		// that key fails at the cast; keys not listed are handed to the superclass.
		if("createdOn".equals(key)) {
			this.setCreatedOn((java.util.Date)value);
			return;
		}
		if("expressionString".equals(key)) {
			this.setExpressionString((String)value);
			return;
		}
		if("modifiedOn".equals(key)) {
			this.setModifiedOn((java.util.Date)value);
			return;
		}
		if("name".equals(key)) {
			this.setName((String)value);
			return;
		}
		if("tableName".equals(key)) {
			this.setTableName((String)value);
			return;
		}
		if("systemUser".equals(key)) {
			this.setSystemUser((ish.oncourse.cayenne.SystemUser)value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		// Mirrors setValueForKey, so reads by key also pass through the context-aware getters.
		if("createdOn".equals(key)) {
			return this.getCreatedOn();
		}
		if("expressionString".equals(key)) {
			return this.getExpressionString();
		}
		if("modifiedOn".equals(key)) {
			return this.getModifiedOn();
		}
		if("name".equals(key)) {
			return this.getName();
		}
		if("tableName".equals(key)) {
			return this.getTableName();
		}
		if("systemUser".equals(key)) {
			return this.getSystemUser();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String key, Object value) {
		if(key == null) {
			return;
		}

		// skip values already present in the list
		if(getValueForKey(key) != null) {
			// The current value is read as a List and the new value is added only when no element
			// equals it, so adding the same value twice leaves one copy.
			List v = (List)getValueForKey(key);
			for(int i = 0; i < v.size(); ++i) {
				if(v.get(i).equals(value)) {
					return;
				}
			}
		}
		super.addValueForKey(key, value);
	}

	@Override
	public void removeValueForKey(String key, Object value) {
		// A null key is ignored; any other key is removed by the superclass.
		if(key == null) {
			return;
		}

		super.removeValueForKey(key, value);
	}
    
	/**
	* Extension point for validation of this object; subclasses overriding it should call super.validateForSave(result).
	*/ 
	@Override
	public void validateForSave(ValidationResult result) {
		// Each limit is checked separately, so one call can add up to three failures, and a null
		// value passes; for example a 501-character name adds one failure on the name property
		// while a 5000-character expression string passes.
		if(this.getExpressionString() != null && this.getExpressionString().length() > 5000) {
				result.addFailure(ValidationFailure.validationFailure(this, EXPRESSION_STRING_PROPERTY, "The maximum width for this field is " + 5000 + "."));
		}

		if(this.getName() != null && this.getName().length() > 500) {
				result.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY, "The maximum width for this field is " + 500 + "."));
		}

		if(this.getTableName() != null && this.getTableName().length() > 100) {
				result.addFailure(ValidationFailure.validationFailure(this, TABLE_NAME_PROPERTY, "The maximum width for this field is " + 100 + "."));
		}

			// The superclass runs after these checks, so its own failures are appended to the same
			// result after any length failures.
			super.validateForSave(result);
	}

}
