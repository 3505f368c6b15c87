/*
 * Holds an access role's timestamps, id and name plus two to-many lists, and routes reads and
 * writes through the Cayenne object context when one is attached. Attribute setters prepare the
 * object, report the old and new value to the context, and only then assign the field. List
 * accessors create a detached PersistentObjectList when no context exists. The string-keyed
 * methods map each key constant to these accessors and pass other keys to PersistentObject, so
 * generic and typed callers share the same fields and change tracking.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ACLAccessKey;
import ish.oncourse.cayenne.SystemUser;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectHolder;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * An access role: a name and the access keys granted to the users holding it.
 */
@SuppressWarnings("all")
public abstract class _ACLRole extends PersistentObject implements KeyCoding {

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
	public static final String ACCESS_KEYS_PROPERTY = "accessKeys";

	@Deprecated
	public static final String SYSTEM_USERS_PROPERTY = "systemUsers";

	/**
	 * Filled once by the static block below with the six key names, in insertion order, and
	 * wrapped read-only, so any attempt to add or remove a key through it throws
	 * UnsupportedOperationException.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed properties for Cayenne expressions. Their names are written here as literals rather
	 * than taken from the key constants, so renaming a key means changing both, or expressions and
	 * key-value access will name different properties.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> NAME = new Property<String>("name");
	public static final Property<List<ACLAccessKey>> ACCESS_KEYS = new Property<List<ACLAccessKey>>("accessKeys");
	public static final Property<List<SystemUser>> SYSTEM_USERS = new Property<List<SystemUser>>("systemUsers");

	static {
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(NAME_PROPERTY);
		set.add(ACCESS_KEYS_PROPERTY);
		set.add(SYSTEM_USERS_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Backing fields; writing them directly instead of through the setters skips the context's
	 * change tracking.
	 */
	protected Date createdOn;
	protected Long id;
	protected Date modifiedOn;
	protected String name;
	protected List<ACLAccessKey> accessKeys;
	protected List<SystemUser> systemUsers;

	public Date getCreatedOn() {
		if(objectContext != null) {
			// The object is prepared before the field is read, so a hollow object is first filled
			// from its stored row. The false argument asks for no lazy relationship faulting,
			// because this is a plain attribute; the list accessors pass true.
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		// The old value is read only after preparing, so the context is told the stored value
		// rather than whatever an unfilled field holds, and it is notified before the field is
		// overwritten.
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	public void setId(Long id) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		}
		this.id = id;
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

	public List<ACLAccessKey> getAccessKeys() {
		if(objectContext != null) {
			// With a context attached the list is not created here; the method returns whatever
			// the field holds after prepareForAccess. Without a context, an empty
			// PersistentObjectList bound to this object and key is made on first use and reused
			// afterwards.
			objectContext.prepareForAccess(this, ACCESS_KEYS_PROPERTY, true);
		}
		else if (accessKeys == null) {
			accessKeys = new PersistentObjectList(this, ACCESS_KEYS_PROPERTY);
		}
		return accessKeys;
	}

	public void addToAccessKeys(ACLAccessKey object) {
		if (objectContext != null) {
			// A null object skips the context checks and is passed straight to the list's add.
			if(object != null)
			{
				// A NEW object from another context has no saved row that localObject could load
				// into this one, so the link is refused. Any other object is swapped for its copy
				// in this context before it is added.
				if(!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				object = (ACLAccessKey) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, ACCESS_KEYS_PROPERTY, true);
		}
		else if (accessKeys == null) {
			accessKeys = new PersistentObjectList(this, ACCESS_KEYS_PROPERTY);
		}
		accessKeys.add(object);
	}

	public void removeFromAccessKeys(ACLAccessKey object) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ACCESS_KEYS_PROPERTY, true);
		}
		else if (accessKeys == null) {
			accessKeys = new PersistentObjectList(this, ACCESS_KEYS_PROPERTY);
		}
		// remove drops only the first element equal to the argument; an object that is not in the
		// list leaves it unchanged.
		accessKeys.remove(object);
	}

	public List<SystemUser> getSystemUsers() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SYSTEM_USERS_PROPERTY, true);
		}
		else if (systemUsers == null) {
			systemUsers = new PersistentObjectList(this, SYSTEM_USERS_PROPERTY);
		}
		return systemUsers;
	}

	public void addToSystemUsers(SystemUser object) {
		if (objectContext != null) {
			if(object != null)
			{
				if(!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				object = (SystemUser) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, SYSTEM_USERS_PROPERTY, true);
		}
		else if (systemUsers == null) {
			systemUsers = new PersistentObjectList(this, SYSTEM_USERS_PROPERTY);
		}
		systemUsers.add(object);
	}

	public void removeFromSystemUsers(SystemUser object) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, SYSTEM_USERS_PROPERTY, true);
		}
		else if (systemUsers == null) {
			systemUsers = new PersistentObjectList(this, SYSTEM_USERS_PROPERTY);
		}
		systemUsers.remove(object);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * For a to-many key the element type is returned rather than List, so accessKeys yields
	 * ACLAccessKey.class. Any other key, including null, is resolved by PersistentObject.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (NAME_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (ACCESS_KEYS_PROPERTY.equals(propertyKey)) {
			return ACLAccessKey.class;
		}
		if (SYSTEM_USERS_PROPERTY.equals(propertyKey)) {
			return SystemUser.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Equal values end the call so no change is reported; for example, a BigDecimal 2.50
		// against a stored 2.5 compares as 0 and returns. Types other than the four checked here,
		// such as Long, are not skipped here even when equal. The value must match the stored
		// type, or a cast throws ClassCastException.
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
			return;
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if (NAME_PROPERTY.equals(key)) {
			setName((String) value);
			return;
		}
		// Keys for the two lists, and any unknown key, are passed to PersistentObject.
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (NAME_PROPERTY.equals(key)) {
			return getName();
		}
		if (ACCESS_KEYS_PROPERTY.equals(key)) {
			return getAccessKeys();
		}
		if (SYSTEM_USERS_PROPERTY.equals(key)) {
			return getSystemUsers();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// Make sure we don't add duplicates to a list
		List<Object> list = (List<Object>) getValueForKey(aKey);
		// The scan compares with equals, one comparison per element. Because getValueForKey
		// prepares the list first, the check sees the stored members. A key naming a scalar such
		// as name fails the List cast with ClassCastException.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		if (ACCESS_KEYS_PROPERTY.equals(aKey)) {
			addToAccessKeys((ACLAccessKey) aValue);
			return;
		}
		if (SYSTEM_USERS_PROPERTY.equals(aKey)) {
			addToSystemUsers((SystemUser) aValue);
			return;
		}
		super.addValueForKey(aKey, aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// No duplicate or null check is made before removing.
		if (ACCESS_KEYS_PROPERTY.equals(aKey)) {
			removeFromAccessKeys((ACLAccessKey) aValue);
			return;
		}
		if (SYSTEM_USERS_PROPERTY.equals(aKey)) {
			removeFromSystemUsers((SystemUser) aValue);
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		// A 51-character name adds one failure, a 50-character name passes, and a null name is not
		// checked. The superclass validation still runs afterwards, so its failures collect in the
		// same result.
		if (getName() != null && getName().length() > 50) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY, "The maximum width for this field is 50."));
		}
		super.validateForSave(validationResult);
	}

}
