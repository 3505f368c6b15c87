/*
 * Holds one access entry: a key code, an integer mask, creation and modification dates, an id and
 * a to-one role. Each getter first asks the object context to prepare the property so its data is
 * available, and each setter hands the old and new values to the context before storing the new
 * one, so the change is tracked. The role sits in a value holder that the context manages, or in a
 * PersistentObjectHolder made locally when there is no context. The key-based accessors map
 * property names onto these getters and setters, and setValueForKey drops writes that would not
 * change the value.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.KeyCode;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ACLRole;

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
 * The access granted by a role to one key code, as a bit mask.
 */
@SuppressWarnings("all")
public abstract class _ACLAccessKey extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String KEYCODE_PROPERTY = "keycode";

	@Deprecated
	public static final String MASK_PROPERTY = "mask";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String ROLE_PROPERTY = "role";

	/**
	 * Built once in the static block below, keeping declaration order, and wrapped read-only so
	 * callers cannot add or remove names.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed property objects for building query expressions, such as where clauses of an
	 * ObjectSelect; each name matches the string constant of the same property.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<KeyCode> KEYCODE = new Property<KeyCode>("keycode");
	public static final Property<Integer> MASK = new Property<Integer>("mask");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<ACLRole> ROLE = new Property<ACLRole>("role");

	static {
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(KEYCODE_PROPERTY);
		set.add(MASK_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(ROLE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Attribute values live in these protected fields; going through the accessors below lets the
	 * context load them and record changes to them.
	 */
	protected Date createdOn;
	protected Long id;
	protected KeyCode keycode;
	protected Integer mask;
	protected Date modifiedOn;
	/**
	 * The role is held in a ValueHolder rather than a plain field, so the related object can be
	 * resolved when it is first read instead of with this one.
	 */
	protected ValueHolder role;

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
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			// The old value is captured before the field is overwritten so the context receives
			// both the previous and the new value.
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

	public KeyCode getKeycode() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, KEYCODE_PROPERTY, false);
		}
		return keycode;
	}

	public void setKeycode(KeyCode keycode) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, KEYCODE_PROPERTY, false);
		}
		Object oldValue = this.keycode;
		if (objectContext != null) {
			objectContext.propertyChanged(this, KEYCODE_PROPERTY, oldValue, keycode);
		}
		this.keycode = keycode;
	}

	public Integer getMask() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MASK_PROPERTY, false);
		}
		return mask;
	}

	public void setMask(Integer mask) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MASK_PROPERTY, false);
		}
		Object oldValue = this.mask;
		if (objectContext != null) {
			objectContext.propertyChanged(this, MASK_PROPERTY, oldValue, mask);
		}
		this.mask = mask;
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

	public ACLRole getRole() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ROLE_PROPERTY, true);
		} else if (this.role == null) {
			// Without a context, a PersistentObjectHolder is created on first access so there is a
			// holder to read from.
			this.role = new PersistentObjectHolder(this, ROLE_PROPERTY);
		}
		return (ACLRole) this.role.getValue();
	}

	public void setRole(ACLRole role) {
		if (objectContext != null) {
			if (role != null) {
				// A deleted role is refused, and so is a new role from a different context, before
				// anything is changed.
				if (role.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + role);
				} else if (!getObjectContext().equals(role.getObjectContext()) && role.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + role);
				}
				// The role is replaced by its counterpart in this object's context, so both ends
				// of the relationship share one context.
				role = (ACLRole) getObjectContext().localObject(role);
			}
			objectContext.prepareForAccess(this, ROLE_PROPERTY, true);
		} else if (this.role == null) {
			this.role = new PersistentObjectHolder(this, ROLE_PROPERTY);
		}
		// getValueDirectly reads what the holder has without resolving it, so recording the old
		// value does not fetch the old role.
		Object oldValue = this.role.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, ROLE_PROPERTY, oldValue, role);
		}
		this.role.setValue(role);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Answers the Java type of each property of this entity and leaves any other key to
	 * PersistentObject, so a subclass can check its own keys first and then call this one; for
	 * example "mask" gives Integer.class and "role" gives ACLRole.class.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (KEYCODE_PROPERTY.equals(propertyKey)) {
			return KeyCode.class;
		}
		if (MASK_PROPERTY.equals(propertyKey)) {
			return Integer.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (ROLE_PROPERTY.equals(propertyKey)) {
			return ACLRole.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Writes that would not change the value return before any setter runs, so no change
		// reaches the context. Only BigDecimal, Integer, String and Date values are compared;
		// BigDecimal uses compareTo, so 1.0 and 1.00 count as equal. Other types, such as KeyCode
		// or ACLRole, always go through. Example: setting "mask" to 4 when it already holds 4
		// returns here.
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
			// Writing null over null is likewise a no-op.
			return;
		}
		// Each known key goes to its typed setter, so the value must be of that property's type or
		// the cast throws ClassCastException.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		}
		if (KEYCODE_PROPERTY.equals(key)) {
			setKeycode((KeyCode) value);
			return;
		}
		if (MASK_PROPERTY.equals(key)) {
			setMask((Integer) value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if (ROLE_PROPERTY.equals(key)) {
			setRole((ACLRole) value);
			return;
		}
		// Keys this entity does not declare are passed to the superclass.
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		// Reads by key go through the same getters, so they also pass through the context's
		// preparation.
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (KEYCODE_PROPERTY.equals(key)) {
			return getKeycode();
		}
		if (MASK_PROPERTY.equals(key)) {
			return getMask();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (ROLE_PROPERTY.equals(key)) {
			return getRole();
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
		// The key must name a to-many relationship, since a non-list value fails the cast above;
		// when the key yields no list, the value is passed on without the duplicate check, which
		// otherwise compares with equals.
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
		// Apart from ignoring a null key, removal is left wholly to the superclass.
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		// No checks of its own are added; validation is only what the superclass does.
		super.validateForSave(validationResult);
	}

}
