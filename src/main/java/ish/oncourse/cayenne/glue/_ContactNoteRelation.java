/*
 * Maps a relation row that ties a note to one Contact, adding the to-one property notedContact to
 * what NoteRelation already maps. getNotedContact and setNotedContact work through a ValueHolder
 * and the object's context, and the setter validates and localises the target before storing it.
 * The string-keyed methods send "notedContact" to those accessors and every other key to
 * NoteRelation. The static key set and getDataTypeForKey extend NoteRelation's versions in the
 * same way.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.NoteRelation;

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
 * A class that corresponds to an entity named ContactNoteRelation in a Cayenne data map.
 */
@SuppressWarnings("all")
public abstract class _ContactNoteRelation extends NoteRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/**
	 * The same name also appears as the typed NOTED_CONTACT below; the key comparisons here use
	 * this string.
	 */
	@Deprecated
	public static final String NOTED_CONTACT_PROPERTY = "notedContact";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	public static final Property<Contact> NOTED_CONTACT = new Property<Contact>("notedContact");

	static {
		// NoteRelation's keys come first in their own order and notedContact is appended, with a
		// single copy if the parent already lists it; the result is read-only.
		Set<String> set = new LinkedHashSet<String>(NoteRelation._PropertyKeys);
		set.add(NOTED_CONTACT_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Null on a detached object until a get or set creates a holder; once attached, the holder is
	 * prepared through the context.
	 */
	protected ValueHolder notedContact;

	/**
	 * With a context, prepareForAccess is called with lazy faulting on before the holder is read,
	 * so the Contact can be resolved on first access.
	 */
	public Contact getNotedContact() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, NOTED_CONTACT_PROPERTY, true);
		} else if (this.notedContact == null) {
			this.notedContact = new PersistentObjectHolder(this, NOTED_CONTACT_PROPERTY);
		}
		return (Contact) this.notedContact.getValue();
	}

	/**
	 * Inside a context, a deleted Contact, or a new one belonging to another context, throws
	 * IllegalArgumentException before any state changes; any other Contact is replaced by its
	 * local copy. A detached object stores the argument without checks, and null clears the link.
	 */
	public void setNotedContact(Contact notedContact) {
		if (objectContext != null) {
			if (notedContact != null) {
				if (notedContact.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + notedContact);
				} else if (!getObjectContext().equals(notedContact.getObjectContext()) && notedContact.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + notedContact);
				}
				notedContact = (Contact) getObjectContext().localObject(notedContact);
			}
			objectContext.prepareForAccess(this, NOTED_CONTACT_PROPERTY, true);
		} else if (this.notedContact == null) {
			this.notedContact = new PersistentObjectHolder(this, NOTED_CONTACT_PROPERTY);
		}
		// The old value is taken without resolving it, and the context is notified before the new
		// value is written.
		Object oldValue = this.notedContact.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, NOTED_CONTACT_PROPERTY, oldValue, notedContact);
		}
		this.notedContact.setValue(notedContact);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Only notedContact is answered here; any other key goes to NoteRelation's static lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (NOTED_CONTACT_PROPERTY.equals(propertyKey)) {
			return Contact.class;
		}
		return NoteRelation.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Unchanged values of type BigDecimal, Integer, String or Date return early, with
		// BigDecimal compared by compareTo so 2.50 equals 2.5; values of any other type, a Contact
		// included, always reach the setter.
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
			// Null over null is ignored, while null over a stored value goes on and clears it.
			return;
		}
		if (NOTED_CONTACT_PROPERTY.equals(key)) {
			setNotedContact((Contact) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (NOTED_CONTACT_PROPERTY.equals(key)) {
			return getNotedContact();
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
		// Adding an element equal to one already in the key's list does nothing; a null list lets
		// the parent add the value directly.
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
		// Null keys are dropped before reaching the parent.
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
