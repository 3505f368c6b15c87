/*
 * Represents one stored link between two contacts and the relation type that classifies it, along
 * with creation, modification, id and willowId columns, as a Cayenne-managed object. Each getter
 * and setter first lets any attached object context prepare the property. Each setter also reports
 * the old and new value to that context before storing, so the context can track changes. The
 * three to-one links are held in value holders, which are created on demand when no context is
 * attached. A string-keyed access layer maps property names onto these accessors, skips writes
 * that would not change a value, and passes unknown keys to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelationType;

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

/**
 * Abstract, so only subclasses are instantiated; the key-coding methods at the bottom route string
 * keys through the typed accessors declared here.
 */
public abstract class _ContactRelation extends PersistentObject implements KeyCoding {
	private static final long	serialVersionUID	= 1L;

	/**
	 * These string names serve as the keys in the key-coding methods, the names passed to the
	 * object context, and the names inside the typed Property constants below, so renaming one
	 * affects all three uses.
	 */
	@Deprecated
	public static final String						CREATED_ON_PROPERTY		= "createdOn";
	@Deprecated
	public static final String						ID_PROPERTY				= "id";
	@Deprecated
	public static final String						MODIFIED_ON_PROPERTY	= "modifiedOn";
	@Deprecated
	public static final String						WILLOW_ID_PROPERTY		= "willowId";

	@Deprecated
	public static final String						FROM_CONTACT_PROPERTY	= "fromContact";
	@Deprecated
	public static final String						RELATION_TYPE_PROPERTY	= "relationType";
	@Deprecated
	public static final String						TO_CONTACT_PROPERTY		= "toContact";

	/**
	 * The LinkedHashSet keeps the keys in the order listed, attributes first and then
	 * relationships. The unmodifiable wrapper makes add or remove calls on it throw
	 * UnsupportedOperationException.
	 */
	@Deprecated
	public static final Set<String>		_PropertyKeys			= Collections.unmodifiableSet(new LinkedHashSet<String>() { { add(CREATED_ON_PROPERTY); add(ID_PROPERTY); add(MODIFIED_ON_PROPERTY); add(WILLOW_ID_PROPERTY); add(FROM_CONTACT_PROPERTY); add(RELATION_TYPE_PROPERTY); add(TO_CONTACT_PROPERTY); } });

	/**
	 * Typed properties for building Cayenne query expressions; each wraps the same name as its
	 * matching string constant.
	 */
	public static final Property<java.util.Date>			CREATED_ON				= new Property<java.util.Date>(CREATED_ON_PROPERTY);
	public static final Property<Long>			ID						= new Property<Long>(ID_PROPERTY);
	public static final Property<java.util.Date>			MODIFIED_ON				= new Property<java.util.Date>(MODIFIED_ON_PROPERTY);
	public static final Property<Long>			WILLOW_ID				= new Property<Long>(WILLOW_ID_PROPERTY);
	public static final Property<ish.oncourse.cayenne.Contact>				FROM_CONTACT			= new Property<ish.oncourse.cayenne.Contact>(FROM_CONTACT_PROPERTY);
	public static final Property<ish.oncourse.cayenne.ContactRelationType>	RELATION_TYPE			= new Property<ish.oncourse.cayenne.ContactRelationType>(RELATION_TYPE_PROPERTY);
	public static final Property<ish.oncourse.cayenne.Contact>				TO_CONTACT				= new Property<ish.oncourse.cayenne.Contact>(TO_CONTACT_PROPERTY);


	/**
	 * Plain column values, read only through the getters so that an attached context can load a
	 * hollow object before the field is read.
	 */
	protected java.util.Date				createdOn;
	protected Long				id;
	protected java.util.Date				modifiedOn;
	protected Long				willowId;

	/**
	 * To-one relationships are stored as ValueHolder rather than the target object, so the related
	 * object can be resolved when getValue is first called.
	 */
	protected ValueHolder		fromContact;
	protected ValueHolder		relationType;
	protected ValueHolder		toContact;


	/**
	 * With no context the field is returned as is; with one, prepareForAccess runs first so the
	 * object's data is in place before reading.
	 */
	public java.util.Date getCreatedOn() {
		if (objectContext != null) {objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);}
		return createdOn;
	}

	public void setCreatedOn(java.util.Date createdOn) {
		if (objectContext != null) {objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);}
		// The old value is captured before assignment because propertyChanged needs both old and
		// new values; assigning first would report the new value twice.
		Object _oldValue = this.createdOn;
		if (objectContext != null) {objectContext.propertyChanged(this, CREATED_ON_PROPERTY, _oldValue, createdOn);}
		this.createdOn = createdOn;
	}

	public Long getId() {
		if (objectContext != null) {objectContext.prepareForAccess(this, ID_PROPERTY, false);}
		return id;
	}

	public void setId(Long id) {
		if (objectContext != null) {objectContext.prepareForAccess(this, ID_PROPERTY, false);}
		Object _oldValue = this.id;
		if (objectContext != null) {objectContext.propertyChanged(this, ID_PROPERTY, _oldValue, id);}
		this.id = id;
	}

	public java.util.Date getModifiedOn() {
		if (objectContext != null) {objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);}
		return modifiedOn;
	}

	public void setModifiedOn(java.util.Date modifiedOn) {
		if (objectContext != null) {objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);}
		Object _oldValue = this.modifiedOn;
		if (objectContext != null) {objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, _oldValue, modifiedOn);}
		this.modifiedOn = modifiedOn;
	}

	public Long getWillowId() {
		if (objectContext != null) {objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);}
		return willowId;
	}

	public void setWillowId(Long willowId) {
		if (objectContext != null) {objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);}
		Object _oldValue = this.willowId;
		if (objectContext != null) {objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, _oldValue, willowId);}
		this.willowId = willowId;
	}

	/**
	 * Without a context, a holder is created on first read so there is an object to call getValue
	 * on. In the other branch, passing true to prepareForAccess marks this as a relationship
	 * access.
	 */
	public Contact getFromContact() {
		if (objectContext != null) {objectContext.prepareForAccess(this, FROM_CONTACT_PROPERTY, true);}
		else if (this.fromContact == null) {this.fromContact = new PersistentObjectHolder(this, FROM_CONTACT_PROPERTY);}
		return (Contact)this.fromContact.getValue();
	}

	/**
	 * While attached, two rules are enforced: the target must not be deleted, and a NEW target
	 * must share this object's context. For example, an uncommitted contact from another context
	 * is rejected with IllegalArgumentException. A committed contact from another context passes
	 * and is replaced by its copy from localObject, so the stored reference belongs to this
	 * context.
	 */
	public void setFromContact(Contact fromContact) {
		if (objectContext != null) {
			if (fromContact != null) {
				if (fromContact.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + fromContact);
				}
				if (!this.getObjectContext().equals(fromContact.getObjectContext()) && fromContact.getPersistenceState() == PersistenceState.NEW)  {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + fromContact);
				}
				fromContact = (Contact)this.getObjectContext().localObject(fromContact);
			}
			objectContext.prepareForAccess(this, FROM_CONTACT_PROPERTY, true);
		}
		else if (this.fromContact == null) {this.fromContact = new PersistentObjectHolder(this, FROM_CONTACT_PROPERTY);}
		// getValueDirectly reads the holder without resolving it, so recording the old value does
		// not trigger a fetch of the previous target.
		Object oldValue = this.fromContact.getValueDirectly();
		if(objectContext != null) {objectContext.propertyChanged(this, FROM_CONTACT_PROPERTY, oldValue, fromContact);}
		// A null argument skips the checks above and is stored as is, which clears the link.
		this.fromContact.setValue(fromContact);
	}




	public ContactRelationType getRelationType() {
		if (objectContext != null) {objectContext.prepareForAccess(this, RELATION_TYPE_PROPERTY, true);}
		else if (this.relationType == null) {this.relationType = new PersistentObjectHolder(this, RELATION_TYPE_PROPERTY);}
		return (ContactRelationType)this.relationType.getValue();
	}

	/**
	 * Same checks, in the same order, as setFromContact, applied to the relation type.
	 */
	public void setRelationType(ContactRelationType relationType) {
		if (objectContext != null) {
			if (relationType != null) {
				if (relationType.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + relationType);
				}
				if (!this.getObjectContext().equals(relationType.getObjectContext()) && relationType.getPersistenceState() == PersistenceState.NEW)  {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + relationType);
				}
				relationType = (ContactRelationType)this.getObjectContext().localObject(relationType);
			}
			objectContext.prepareForAccess(this, RELATION_TYPE_PROPERTY, true);
		}
		else if (this.relationType == null) {this.relationType = new PersistentObjectHolder(this, RELATION_TYPE_PROPERTY);}
		Object oldValue = this.relationType.getValueDirectly();
		if(objectContext != null) {objectContext.propertyChanged(this, RELATION_TYPE_PROPERTY, oldValue, relationType);}
		this.relationType.setValue(relationType);
	}




	public Contact getToContact() {
		if (objectContext != null) {objectContext.prepareForAccess(this, TO_CONTACT_PROPERTY, true);}
		else if (this.toContact == null) {this.toContact = new PersistentObjectHolder(this, TO_CONTACT_PROPERTY);}
		return (Contact)this.toContact.getValue();
	}

	/**
	 * Same checks, in the same order, as setFromContact, applied to the target contact.
	 */
	public void setToContact(Contact toContact) {
		if (objectContext != null) {
			if (toContact != null) {
				if (toContact.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + toContact);
				}
				if (!this.getObjectContext().equals(toContact.getObjectContext()) && toContact.getPersistenceState() == PersistenceState.NEW)  {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + toContact);
				}
				toContact = (Contact)this.getObjectContext().localObject(toContact);
			}
			objectContext.prepareForAccess(this, TO_CONTACT_PROPERTY, true);
		}
		else if (this.toContact == null) {this.toContact = new PersistentObjectHolder(this, TO_CONTACT_PROPERTY);}
		Object oldValue = this.toContact.getValueDirectly();
		if(objectContext != null) {objectContext.propertyChanged(this, TO_CONTACT_PROPERTY, oldValue, toContact);}
		this.toContact.setValue(toContact);
	}




	/**
	 * Returns the shared unmodifiable set, so every caller gets the same instance.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Attributes map to their Java types and both contact links map to Contact. Any other key,
	 * including null, falls through to PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {return Date.class;}
		if (ID_PROPERTY.equals(key)) {return Long.class;}
		if (MODIFIED_ON_PROPERTY.equals(key)) {return Date.class;}
		if (WILLOW_ID_PROPERTY.equals(key)) {return Long.class;}

		if (FROM_CONTACT_PROPERTY.equals(key)) {return Contact.class;}
		if (RELATION_TYPE_PROPERTY.equals(key)) {return ContactRelationType.class;}
		if (TO_CONTACT_PROPERTY.equals(key)) {return Contact.class;}

		return PersistentObject.getDataTypeForKey(key);
	}

	/**
	 * A write is skipped when the new value equals the current one, so no change is reported to
	 * the context. BigDecimal, Integer and Date values are compared with compareTo, so 1.0 against
	 * a stored 1.00 counts as equal and is ignored; String values use equals. Values of other
	 * types, such as Long ids or contacts, always reach the setter even when unchanged. Setting
	 * null over null also returns early.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {return;}
		// The current value is read through getValueForKey, so a relationship key may resolve its
		// target before the comparison.
		if (value != null && this.getValueForKey(key) != null) {
			if (value instanceof BigDecimal) {
				if (((BigDecimal)value).compareTo((BigDecimal)this.getValueForKey(key)) == 0) {return;}
			} else if (value instanceof java.lang.Integer) {
				if (((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0) {return;}
			} else if (value instanceof java.lang.String) {
				if (((String)value).equals(this.getValueForKey(key))) {return;}
			} else if (value instanceof java.util.Date) {
				if (((Date)value).compareTo((Date)this.getValueForKey(key)) == 0) {return;}
			}
		} else if (value == null && this.getValueForKey(key) == null) {return;}

		// Each known key goes to its typed setter, so the context checks and change notifications
		// apply. A value of the wrong type fails the cast with ClassCastException.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((java.util.Date)value);
			return;
		}

		if (ID_PROPERTY.equals(key)) {
			setId((Long)value);
			return;
		}

		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((java.util.Date)value);
			return;
		}

		if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long)value);
			return;
		}

		if (FROM_CONTACT_PROPERTY.equals(key)) {
			setFromContact((Contact)value);
			return;
		}

		if (RELATION_TYPE_PROPERTY.equals(key)) {
			setRelationType((ContactRelationType)value);
			return;
		}

		if (TO_CONTACT_PROPERTY.equals(key)) {
			setToContact((Contact)value);
			return;
		}

		// Keys not owned by this entity are handed to the superclass.
		super.setValueForKey(key, value);
	}

	/**
	 * Known keys read through their getters, so reads by key prepare the property just as direct
	 * calls do; other keys go to the superclass.
	 */
	@Override
	public Object getValueForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {return getCreatedOn();}

		if (ID_PROPERTY.equals(key)) {return getId();}

		if (MODIFIED_ON_PROPERTY.equals(key)) {return getModifiedOn();}

		if (WILLOW_ID_PROPERTY.equals(key)) {return getWillowId();}

		if (FROM_CONTACT_PROPERTY.equals(key)) {return getFromContact();}

		if (RELATION_TYPE_PROPERTY.equals(key)) {return getRelationType();}

		if (TO_CONTACT_PROPERTY.equals(key)) {return getToContact();}
		return super.getValueForKey(key);
	}

	/**
	 * The current value for the key is treated as a list. If that list already holds an element
	 * equal to the new value, nothing is added, so this method never introduces a duplicate. A
	 * null current value skips the check.
	 */
	@Override
	public void addValueForKey(String key, Object value) {
		if (key == null) {return;}
		List<Object> list = (List<Object>)this.getValueForKey(key);
		if (list != null) {
			for (int index=0; index < list.size(); index++) {
				// Each element's equals method is compared against the new value.
				if (list.get(index).equals(value)) {
					return;
				}
			}
		}
		super.addValueForKey(key, value);
	}

	/**
	 * A null key is ignored; any other key is passed to the superclass unchanged.
	 */
	@Override
	public void removeValueForKey(String key, Object value) {
		if (key == null) {return;}
		super.removeValueForKey(key, value);
	}

	/**
	 * Adds no checks of its own; validation is whatever the superclass performs.
	 */
	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}
}
