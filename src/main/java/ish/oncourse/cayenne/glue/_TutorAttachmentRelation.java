/*
 * Cayenne entity superclass that adds one to-one link to a Tutor to the fields inherited from
 * AttachmentRelation. The link is kept in a ValueHolder. The object context faults it in on first
 * access, and a detached object creates the holder itself. The key-based methods send
 * "attachedTutor" to the typed getter and setter and pass every other key to AttachmentRelation,
 * so inherited keys keep working.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Tutor;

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
 * A class that corresponds to an entity named TutorAttachmentRelation in a Cayenne data map.
 */
@SuppressWarnings("all")
public abstract class _TutorAttachmentRelation extends AttachmentRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String ATTACHED_TUTOR_PROPERTY = "attachedTutor";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	public static final Property<Tutor> ATTACHED_TUTOR = new Property<Tutor>("attachedTutor");

	static {
		// The parent's keys are copied first and this entity's key is appended, so the
		// LinkedHashSet iterates the inherited keys in their order and then "attachedTutor". The
		// result is wrapped as unmodifiable.
		Set<String> set = new LinkedHashSet<String>(AttachmentRelation._PropertyKeys);
		set.add(ATTACHED_TUTOR_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	protected ValueHolder attachedTutor;

	/**
	 * When attached, prepareForAccess with lazy faulting on prepares the holder. When detached,
	 * the holder is created on the first call, so getValue never runs on a null field.
	 */
	public Tutor getAttachedTutor() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ATTACHED_TUTOR_PROPERTY, true);
		} else if (this.attachedTutor == null) {
			this.attachedTutor = new PersistentObjectHolder(this, ATTACHED_TUTOR_PROPERTY);
		}
		return (Tutor) this.attachedTutor.getValue();
	}

	/**
	 * A null tutor clears the link without any checks. A DELETED tutor is rejected, and so is a
	 * NEW tutor from a different context, which localObject could not bring across. Any other
	 * tutor is replaced by this context's instance before it is stored.
	 */
	public void setAttachedTutor(Tutor attachedTutor) {
		if (objectContext != null) {
			if (attachedTutor != null) {
				if (attachedTutor.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachedTutor);
				} else if (!getObjectContext().equals(attachedTutor.getObjectContext()) && attachedTutor.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachedTutor);
				}
				attachedTutor = (Tutor) getObjectContext().localObject(attachedTutor);
			}
			objectContext.prepareForAccess(this, ATTACHED_TUTOR_PROPERTY, true);
		} else if (this.attachedTutor == null) {
			this.attachedTutor = new PersistentObjectHolder(this, ATTACHED_TUTOR_PROPERTY);
		}
		// getValueDirectly reads the old tutor without firing the fault, and the context is told
		// the old and new values before the holder changes.
		Object oldValue = this.attachedTutor.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, ATTACHED_TUTOR_PROPERTY, oldValue, attachedTutor);
		}
		this.attachedTutor.setValue(attachedTutor);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Static: only "attachedTutor" is answered here. Every other key, null included, goes to
	 * AttachmentRelation's lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (ATTACHED_TUTOR_PROPERTY.equals(propertyKey)) {
			return Tutor.class;
		}
		return AttachmentRelation.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Equal BigDecimal, Integer, String or Date values, and null over null, end the call
		// before any setter runs. A Tutor value for "attachedTutor" always reaches
		// setAttachedTutor, even when it is unchanged.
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
		if (ATTACHED_TUTOR_PROPERTY.equals(key)) {
			setAttachedTutor((Tutor) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (ATTACHED_TUTOR_PROPERTY.equals(key)) {
			return getAttachedTutor();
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
		// The current value is cast to a list and scanned with equals. An equal element already
		// present makes the add a no-op, and a null value skips the scan.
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

	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
