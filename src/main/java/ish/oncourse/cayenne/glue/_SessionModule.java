/*
 * Defines the persistent link between a Session and a Module: four plain attributes (createdOn,
 * id, modifiedOn, willowId) and two to-one relationships, readable through typed accessors or by
 * string key. When an ObjectContext is attached, each accessor first asks it to resolve the
 * object, and each setter reports the old and new values to it before storing the new value, so
 * changes are tracked. A detached object skips the context and keeps its relationship targets in
 * holders it creates on first use. getValueForKey, setValueForKey and getDataTypeForKey dispatch
 * on the property-name constants and pass any other key to PersistentObject. setValueForKey
 * returns early when the new value equals the current one.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Session;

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

/**
 * Abstract, so it is only used through a subclass; objectContext, used throughout, is inherited
 * and not declared here.
 */
public abstract class _SessionModule extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String MODULE_PROPERTY = "module";
    @Deprecated
    public static final String SESSION_PROPERTY = "session";

    /**
     * Holds only this class's six names. LinkedHashSet keeps them in the order they are added, and
     * the unmodifiable wrapper stops callers of getEntityPropertyKeys from changing the shared
     * set.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);
		propertyKeys.add(MODULE_PROPERTY);
		propertyKeys.add(SESSION_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    /**
     * Typed handles over the same names as the string constants, for building Cayenne query
     * expressions and orderings.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<Module> MODULE = new Property<Module>(MODULE_PROPERTY);
    public static final Property<Session> SESSION = new Property<Session>(SESSION_PROPERTY);

    /**
     * Plain attribute storage; read and write it through the accessors so the context can resolve
     * and track the object.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;

    /**
     * To-one targets sit behind ValueHolder so they can be loaded lazily; this class only creates
     * a holder itself when no context is attached.
     */
    protected ValueHolder module;
    protected ValueHolder session;



    /**
     * Passing false means no relationship faulting is requested; the call still lets a hollow
     * object load its stored values, so the getter does not return an unresolved null.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, CREATED_ON_PROPERTY , false);
        }
        return createdOn;
    }

    /**
     * The object is resolved before oldValue is read, so the old value handed to propertyChanged
     * is the stored one; the context is notified before the field is overwritten.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY , false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY , oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Long getId() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, ID_PROPERTY , false);
        }
        return id;
    }

    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY , false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ID_PROPERTY , oldValue, id);
        }
        this.id = id;
    }

    public Date getModifiedOn() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY , false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY , false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY , oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public Long getWillowId() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY , false);
        }
        return willowId;
    }

    public void setWillowId(Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY , false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, WILLOW_ID_PROPERTY , oldValue, willowId);
        }
        this.willowId = willowId;
    }

    /**
     * With a context, lazy faulting (true) lets the context load the related Module on demand. A
     * detached object gets a PersistentObjectHolder on its first call, so getValue never runs on a
     * null holder.
     */
    public Module getModule() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, MODULE_PROPERTY , true);
        } else {
      	    if(module == null){
     			module = new PersistentObjectHolder(this, MODULE_PROPERTY );
     		}

        }
        return (Module)module.getValue();
    }

    /**
     * Worked cases when attached: a DELETED Module throws; a NEW Module owned by another context
     * throws; any other Module is swapped for its copy in this context; null is stored as is and
     * clears the link.
     */
    public void setModule(Module module) {
        if (objectContext != null) {
            if (module != null) {
                if(module.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + module);
                } else if (!getObjectContext().equals(module.getObjectContext()) && module.getPersistenceState() == PersistenceState.NEW) {
                    // Only NEW objects from a different context are rejected here; committed ones
                    // are brought over by localObject below.
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + module);
                }
                // Reassigning the parameter means the local copy, not the caller's instance, is
                // what gets recorded and stored.
                module = (Module)getObjectContext().localObject(module);
            }
            objectContext.prepareForAccess(this, MODULE_PROPERTY , true);
        } else {
      	    if(this.module == null){
     			this.module = new PersistentObjectHolder(this, MODULE_PROPERTY );
     		}
        }
        // getValueDirectly reads the held target without resolving a fault, so capturing the old
        // value does not force a load.
        Object oldValue = this.module.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODULE_PROPERTY, oldValue, module);
		}
		// The holder is updated after propertyChanged, so the context receives the previous target
		// as the old value.
		this.module.setValue(module);
    }
    /**
     * Same lazy-holder pattern as getModule, applied to the session relationship.
     */
    public Session getSession() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, SESSION_PROPERTY , true);
        } else {
      	    if(session == null){
     			session = new PersistentObjectHolder(this, SESSION_PROPERTY );
     		}

        }
        return (Session)session.getValue();
    }

    /**
     * Same order as setModule: reject DELETED or foreign NEW targets, localize, notify the
     * context, then store in the holder.
     */
    public void setSession(Session session) {
        if (objectContext != null) {
            if (session != null) {
                if(session.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + session);
                } else if (!getObjectContext().equals(session.getObjectContext()) && session.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + session);
                }
                session = (Session)getObjectContext().localObject(session);
            }
            objectContext.prepareForAccess(this, SESSION_PROPERTY , true);
        } else {
      	    if(this.session == null){
     			this.session = new PersistentObjectHolder(this, SESSION_PROPERTY );
     		}
        }
        Object oldValue = this.session.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, SESSION_PROPERTY, oldValue, session);
		}
		this.session.setValue(session);
    }
    /**
     * Being static, the call resolves against the class named at the call site, not against an
     * object's runtime type.
     */
    public  static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Each of the six keys maps to its Java type; any other key, null included, falls through to
     * PersistentObject's mapping.
     */
    public static Class<?> getDataTypeForKey(String key) {
		if(CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if(ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if(MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if(WILLOW_ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if(MODULE_PROPERTY.equals(key)) {
			return Module.class;
		}
		if(SESSION_PROPERTY.equals(key)) {
			return Session.class;
		}
		return PersistentObject.getDataTypeForKey(key);
	}

    /**
     * Ignores a null key, skips unchanged values, routes the six known keys to their typed setters
     * and sends the rest to the superclass.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }
        // The equality shortcut covers only BigDecimal, Integer, String and Date values, so a
        // non-null Long or related object is always set again. Example: with a stored new
        // BigDecimal("1.00"), setting new BigDecimal("1.0") gives compareTo 0 and returns,
        // although equals would say they differ.
        if (value != null && getValueForKey(key) != null) {
            if (value instanceof java.math.BigDecimal) {
                if (((java.math.BigDecimal) value).compareTo((java.math.BigDecimal) getValueForKey(key)) == 0) {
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

        } else if (value == null && getValueForKey(key) == null) {
            // Both null means nothing changed; if exactly one side is null, execution falls
            // through to the setter.
            return;
        }
		// Each cast throws ClassCastException when the value's type does not fit the key; for
		// example, a String passed for createdOn fails at setCreatedOn.
		if(CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date)value);
			return;
		}

		if(ID_PROPERTY.equals(key)) {
			setId((Long)value);
			return;
		}

		if(MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date)value);
			return;
		}

		if(WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long)value);
			return;
		}

		if(MODULE_PROPERTY.equals(key)) {
			setModule((Module)value);
			return;
		}

		if(SESSION_PROPERTY.equals(key)) {
			setSession((Session)value);
			return;
		}

        // Keys not named here are handled by PersistentObject.
        super.setValueForKey(key, value);
    }

    /**
     * Known keys go through the getters, so reading by key also resolves the object through the
     * context.
     */
    @Override
    public Object getValueForKey(String key) {
		if(CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}

		if(ID_PROPERTY.equals(key)) {
			return getId();
		}

		if(MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}

		if(WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}

		if(MODULE_PROPERTY.equals(key)) {
			return getModule();
		}

		if(SESSION_PROPERTY.equals(key)) {
			return getSession();
		}

       return super.getValueForKey(key);
    }

    /**
     * Skips the add when an element equal to aValue is already present, so repeated adds leave a
     * single entry; if the current value is null, the call goes straight to the superclass.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        // aKey must name a list-valued property: for a key whose current value is not a List, such
        // as createdOn, this cast throws ClassCastException.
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
     * Only guards against a null key; the removal itself is left to the superclass.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds no checks of its own; every validation rule comes from the superclass.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }
}
