/*
 * Stores one grant of an ACLRole to a SystemUser as an Apache Cayenne persistent object, with its
 * own id and created and modified dates, and a to-one link to each side. Both links are kept in
 * ValueHolder fields and share one pattern. Their getters let the context resolve the target, or
 * create a PersistentObjectHolder when the object is detached. Their setters reject a deleted
 * target or a NEW target from a foreign context, move the argument into this object's context,
 * then record the change. Scalar accessors call prepareForAccess before touching a field, and
 * setters call propertyChanged before assigning. The key-based methods map names onto those
 * accessors and skip writes that would not change the value.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.cayenne.SystemUser;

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
 * Gives a user an access role: the join of SystemUser.aclRoles and ACLRole.systemUsers.
 */
@SuppressWarnings("all")
public abstract class _SystemUserACLRole extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String ACL_ROLE_PROPERTY = "aclRole";

	@Deprecated
	public static final String SYSTEM_USER_PROPERTY = "systemUser";

	/**
	 * Holds all five persistent property names in the order the static block adds them. It is
	 * read-only once built and is returned as-is by getEntityPropertyKeys.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed counterparts of the name constants for building query expressions, such as
	 * SYSTEM_USER.eq(user) to find a user's grants.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<ACLRole> ACL_ROLE = new Property<ACLRole>("aclRole");
	public static final Property<SystemUser> SYSTEM_USER = new Property<SystemUser>("systemUser");

	static {
		// Insertion order is kept, so aclRole is iterated before systemUser. Wrapping the set as
		// unmodifiable makes mutation by any caller throw.
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(ACL_ROLE_PROPERTY);
		set.add(SYSTEM_USER_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	protected Date createdOn;
	protected Long id;
	protected Date modifiedOn;
	/**
	 * Both sides of the join are ValueHolders, so either target can remain an unfetched fault
	 * until its getter runs.
	 */
	protected ValueHolder aclRole;
	protected ValueHolder systemUser;

	public Date getCreatedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		// Reading the previous value first is what lets propertyChanged pass the context the true
		// old value; swapping the last two steps would report the new value as the old one.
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

	/**
	 * A context-managed object asks prepareForAccess, with lazy faulting on, to resolve the
	 * relationship. A detached object gets a PersistentObjectHolder on first call so that getValue
	 * is never made on a null field.
	 */
	public ACLRole getAclRole() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ACL_ROLE_PROPERTY, true);
		} else if (this.aclRole == null) {
			this.aclRole = new PersistentObjectHolder(this, ACL_ROLE_PROPERTY);
		}
		return (ACLRole) this.aclRole.getValue();
	}

	public void setAclRole(ACLRole aclRole) {
		if (objectContext != null) {
			if (aclRole != null) {
				// A role already marked DELETED is refused. A NEW role is refused only when it
				// lives in another context; one that is NEW in this context is accepted.
				if (aclRole.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + aclRole);
				} else if (!getObjectContext().equals(aclRole.getObjectContext()) && aclRole.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + aclRole);
				}
				// The accepted role is replaced by this context's instance via localObject before
				// it is stored. The same checks and swap are repeated for systemUser below.
				aclRole = (ACLRole) getObjectContext().localObject(aclRole);
			}
			objectContext.prepareForAccess(this, ACL_ROLE_PROPERTY, true);
		} else if (this.aclRole == null) {
			this.aclRole = new PersistentObjectHolder(this, ACL_ROLE_PROPERTY);
		}
		// The prior target is read without resolving a fault. If nothing has been read yet, no
		// fetch happens just to report the old value.
		Object oldValue = this.aclRole.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, ACL_ROLE_PROPERTY, oldValue, aclRole);
		}
		this.aclRole.setValue(aclRole);
	}

	public SystemUser getSystemUser() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, SYSTEM_USER_PROPERTY, true);
		} else if (this.systemUser == null) {
			this.systemUser = new PersistentObjectHolder(this, SYSTEM_USER_PROPERTY);
		}
		return (SystemUser) this.systemUser.getValue();
	}

	public void setSystemUser(SystemUser systemUser) {
		if (objectContext != null) {
			if (systemUser != null) {
				if (systemUser.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + systemUser);
				} else if (!getObjectContext().equals(systemUser.getObjectContext()) && systemUser.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + systemUser);
				}
				systemUser = (SystemUser) getObjectContext().localObject(systemUser);
			}
			objectContext.prepareForAccess(this, SYSTEM_USER_PROPERTY, true);
		} else if (this.systemUser == null) {
			this.systemUser = new PersistentObjectHolder(this, SYSTEM_USER_PROPERTY);
		}
		Object oldValue = this.systemUser.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, SYSTEM_USER_PROPERTY, oldValue, systemUser);
		}
		this.systemUser.setValue(systemUser);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * For example, "aclRole" gives ACLRole.class and "createdOn" gives Date.class. Other names,
	 * null included, are resolved by PersistentObject.getDataTypeForKey.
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
		if (ACL_ROLE_PROPERTY.equals(propertyKey)) {
			return ACLRole.class;
		}
		if (SYSTEM_USER_PROPERTY.equals(propertyKey)) {
			return SystemUser.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	/**
	 * A null key does nothing. A new value equal to the current one returns early: compareTo is
	 * used for BigDecimal, Integer and Date, and equals for String, so two Dates with the same
	 * time count as unchanged. Both values being null also stop here. Long ids and the two
	 * relationship objects skip these comparisons and always reach their setter.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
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
		// Dispatch is by exact name; the cast throws ClassCastException if the value is not the
		// property's declared type. Unknown keys go to the superclass.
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
		if (ACL_ROLE_PROPERTY.equals(key)) {
			setAclRole((ACLRole) value);
			return;
		}
		if (SYSTEM_USER_PROPERTY.equals(key)) {
			setSystemUser((SystemUser) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	/**
	 * Each known key goes through its typed getter, so faulting and relationship resolution still
	 * happen. Anything else, null included, is answered by the superclass.
	 */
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
		if (ACL_ROLE_PROPERTY.equals(key)) {
			return getAclRole();
		}
		if (SYSTEM_USER_PROPERTY.equals(key)) {
			return getSystemUser();
		}
		return super.getValueForKey(key);
	}

	/**
	 * Walks any list already held under aKey and returns without adding if an element equals
	 * aValue. A null current value sends the call straight to the superclass.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// Make sure we don't add duplicates to a list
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

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 * Performs no validation beyond the superclass's own.
	 */
	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
