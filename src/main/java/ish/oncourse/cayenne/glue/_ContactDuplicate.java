/*
 * Maps a row pairing two contacts, with creation and modification dates, a description, an id and
 * the system user who created it: four plain attributes kept in fields and three to-one relations
 * kept in ValueHolders. Every typed getter and setter first lets the object's context prepare the
 * property. Every setter reports the old and new value to the context before storing, and relation
 * setters also reject deleted or foreign new targets and move the target into this object's
 * context. The string-keyed methods dispatch the seven keys to those accessors, and the static key
 * set and getDataTypeForKey describe the same keys without an instance.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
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
 * A pair of contacts recorded as possible duplicates of each other.
 */
@SuppressWarnings("all")
public abstract class _ContactDuplicate extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/**
	 * Each deprecated string names the same property as the typed Property constant of the same
	 * name below; the key-coding methods compare keys against these strings.
	 */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String DESCRIPTION_PROPERTY = "description";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String CONTACT1_PROPERTY = "contact1";

	@Deprecated
	public static final String CONTACT2_PROPERTY = "contact2";

	@Deprecated
	public static final String CREATED_BY_USER_PROPERTY = "createdByUser";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * The typed constants carry each value's Java type: Date for both timestamps, String for
	 * description, Long for id, and Contact or SystemUser for the relations.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<String> DESCRIPTION = new Property<String>("description");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<Contact> CONTACT1 = new Property<Contact>("contact1");
	public static final Property<Contact> CONTACT2 = new Property<Contact>("contact2");
	public static final Property<SystemUser> CREATED_BY_USER = new Property<SystemUser>("createdByUser");

	static {
		// No parent keys are copied in, so the set holds exactly these seven names in this order,
		// and getEntityPropertyKeys hands it out unchanged.
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(DESCRIPTION_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(CONTACT1_PROPERTY);
		set.add(CONTACT2_PROPERTY);
		set.add(CREATED_BY_USER_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Plain attribute values, read and written directly by the accessors below; null until
	 * assigned.
	 */
	protected Date createdOn;
	protected String description;
	protected Long id;
	protected Date modifiedOn;
	/**
	 * Relation holders: a detached object creates them lazily on first get or set, while an
	 * attached one relies on prepareForAccess and never creates them here.
	 */
	protected ValueHolder contact1;
	protected ValueHolder contact2;
	protected ValueHolder createdByUser;

	/**
	 * Attribute getters pass false to prepareForAccess, whereas relation getters pass true, and
	 * return the field as it stands, so null means no value.
	 */
	public Date getCreatedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	/**
	 * The order is fixed: the context prepares the property, then receives the old and new values,
	 * and only then is the field overwritten. A detached object skips both context calls and only
	 * assigns.
	 */
	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public String getDescription() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
		}
		return description;
	}

	/**
	 * The string is stored as given, with no length or null check.
	 */
	public void setDescription(String description) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
		}
		Object oldValue = this.description;
		if (objectContext != null) {
			objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
		}
		this.description = description;
	}

	public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	/**
	 * id is set like any other attribute; nothing here checks whether it is already set or unique.
	 */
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
	 * An attached object requests lazy faulting so the Contact can be resolved on read; a detached
	 * one gets a fresh holder on its first call.
	 */
	public Contact getContact1() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, CONTACT1_PROPERTY, true);
		} else if (this.contact1 == null) {
			this.contact1 = new PersistentObjectHolder(this, CONTACT1_PROPERTY);
		}
		return (Contact) this.contact1.getValue();
	}

	/**
	 * A DELETED contact, or a NEW one owned by another context, throws IllegalArgumentException
	 * before the holder or the context is touched. Any other contact is swapped for its copy in
	 * this object's context, so the holder never keeps an object from a different context.
	 */
	public void setContact1(Contact contact1) {
		if (objectContext != null) {
			if (contact1 != null) {
				if (contact1.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact1);
				} else if (!getObjectContext().equals(contact1.getObjectContext()) && contact1.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact1);
				}
				contact1 = (Contact) getObjectContext().localObject(contact1);
			}
			objectContext.prepareForAccess(this, CONTACT1_PROPERTY, true);
		} else if (this.contact1 == null) {
			this.contact1 = new PersistentObjectHolder(this, CONTACT1_PROPERTY);
		}
		// getValueDirectly avoids resolving the old contact merely to report the change.
		Object oldValue = this.contact1.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, CONTACT1_PROPERTY, oldValue, contact1);
		}
		this.contact1.setValue(contact1);
	}

	public Contact getContact2() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, CONTACT2_PROPERTY, true);
		} else if (this.contact2 == null) {
			this.contact2 = new PersistentObjectHolder(this, CONTACT2_PROPERTY);
		}
		return (Contact) this.contact2.getValue();
	}

	/**
	 * Works like setContact1 but on its own holder, so setting one side never changes the other.
	 */
	public void setContact2(Contact contact2) {
		if (objectContext != null) {
			if (contact2 != null) {
				if (contact2.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact2);
				} else if (!getObjectContext().equals(contact2.getObjectContext()) && contact2.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact2);
				}
				contact2 = (Contact) getObjectContext().localObject(contact2);
			}
			objectContext.prepareForAccess(this, CONTACT2_PROPERTY, true);
		} else if (this.contact2 == null) {
			this.contact2 = new PersistentObjectHolder(this, CONTACT2_PROPERTY);
		}
		Object oldValue = this.contact2.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, CONTACT2_PROPERTY, oldValue, contact2);
		}
		this.contact2.setValue(contact2);
	}

	public SystemUser getCreatedByUser() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_BY_USER_PROPERTY, true);
		} else if (this.createdByUser == null) {
			this.createdByUser = new PersistentObjectHolder(this, CREATED_BY_USER_PROPERTY);
		}
		return (SystemUser) this.createdByUser.getValue();
	}

	/**
	 * Applies the same checks and the same order as the contact setters, here to a SystemUser.
	 */
	public void setCreatedByUser(SystemUser createdByUser) {
		if (objectContext != null) {
			if (createdByUser != null) {
				if (createdByUser.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + createdByUser);
				} else if (!getObjectContext().equals(createdByUser.getObjectContext()) && createdByUser.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + createdByUser);
				}
				createdByUser = (SystemUser) getObjectContext().localObject(createdByUser);
			}
			objectContext.prepareForAccess(this, CREATED_BY_USER_PROPERTY, true);
		} else if (this.createdByUser == null) {
			this.createdByUser = new PersistentObjectHolder(this, CREATED_BY_USER_PROPERTY);
		}
		Object oldValue = this.createdByUser.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_BY_USER_PROPERTY, oldValue, createdByUser);
		}
		this.createdByUser.setValue(createdByUser);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * The four attributes and three relations each map to their Java type; any other key goes to
	 * PersistentObject's static lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (DESCRIPTION_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (CONTACT1_PROPERTY.equals(propertyKey)) {
			return Contact.class;
		}
		if (CONTACT2_PROPERTY.equals(propertyKey)) {
			return Contact.class;
		}
		if (CREATED_BY_USER_PROPERTY.equals(propertyKey)) {
			return SystemUser.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Skips writes that would not change the value. For example, setValueForKey("description",
		// "x") with "x" already stored returns here and the context hears nothing.
		// setValueForKey("id", 5L) with 5L stored is never compared, because Long is not one of
		// the four checked types, so setId reports a change from 5 to 5. Two Dates for the same
		// instant compare equal through compareTo.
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
			// Null over null is a no-op; null over a stored value falls through and clears it.
			return;
		}
		// Each recognised key is cast to its type and sent to its setter, so the relation checks
		// also apply to key-based writes. A value of the wrong type, such as an Integer for id,
		// ends in ClassCastException. Unknown keys go to PersistentObject.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (DESCRIPTION_PROPERTY.equals(key)) {
			setDescription((String) value);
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
		if (CONTACT1_PROPERTY.equals(key)) {
			setContact1((Contact) value);
			return;
		}
		if (CONTACT2_PROPERTY.equals(key)) {
			setContact2((Contact) value);
			return;
		}
		if (CREATED_BY_USER_PROPERTY.equals(key)) {
			setCreatedByUser((SystemUser) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		// Reads go through the typed getters, so key-based reads also trigger prepareForAccess;
		// any other key goes to PersistentObject.
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (DESCRIPTION_PROPERTY.equals(key)) {
			return getDescription();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (CONTACT1_PROPERTY.equals(key)) {
			return getContact1();
		}
		if (CONTACT2_PROPERTY.equals(key)) {
			return getContact2();
		}
		if (CREATED_BY_USER_PROPERTY.equals(key)) {
			return getCreatedByUser();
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
		// An element equal to one already in the list for the key ends the call without adding it;
		// a null list skips the scan and the parent adds the value.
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
		// A null key is ignored; everything else is left to the parent.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
