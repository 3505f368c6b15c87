/*
 * Maps a Cayenne entity that links a NoteRelation to one Application through the notedApplication
 * relationship, adding it to the inherited fields. Reads go through the object context, which
 * faults the ValueHolder in. Writes check the target's state and context, move it into this
 * object's context and report the change before storing it. The KeyCoding methods handle the
 * notedApplication key themselves and delegate all others to NoteRelation. Beforehand they filter
 * out no-op writes and duplicate list adds.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.NoteRelation;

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
 * A class that corresponds to an entity named ApplicationNoteRelation in a Cayenne
 * data map.
 */
public abstract class _ApplicationNoteRelation extends NoteRelation implements
		KeyCoding {

	private static final long serialVersionUID = 1L;

	/*
	 * Low-level property setter and getter.
	 * 
	 * The following method provides access to low-level
	 * property access used by Cayenne framework. These
	 * fields and methods should not be used directly.
	 */

	@Deprecated
	public static final String NOTED_APPLICATION_PROPERTY = "notedApplication";

	/** All properties */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// The parent's keys are copied in their order and notedApplication is appended, then the
		// set is frozen so the static field cannot be altered.
		Set<String> propertyKeys = new LinkedHashSet<String>(
				NoteRelation._PropertyKeys);
		propertyKeys.add("notedApplication");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	public static final Property<Application> NOTED_APPLICATION = new Property<Application>(
			NOTED_APPLICATION_PROPERTY);

	/**
	 * ValueHolder for the related Application; when there is no context it is created lazily by
	 * the first call to the getter or setter.
	 */
	protected ValueHolder notedApplication;

	public Application getNotedApplication() {
		// prepareForAccess with true treats this as a relationship, so a fault is resolved before
		// getValue runs; a detached object gets its own PersistentObjectHolder instead.
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "notedApplication", true);
		} else if (this.notedApplication == null) {
			this.notedApplication = new PersistentObjectHolder(this,
					"notedApplication");
		}
		return (Application) this.notedApplication.getValue();
	}

	public void setNotedApplication(Application notedApplication) {
		if (objectContext != null) {
			if (notedApplication != null) {
				// Two targets are refused with IllegalArgumentException before any state changes:
				// one already DELETED, and one still NEW but owned by another context.
				if (notedApplication.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this
									+ " to a deleted record: "
									+ notedApplication);
				} else if (!getObjectContext().equals(
						notedApplication.getObjectContext())
						&& (notedApplication.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different contexts: "
									+ this + " and " + notedApplication);
				}
				// Swapping in the context-local instance keeps the relationship inside this
				// object's context even when the caller fetched the Application elsewhere.
				notedApplication = (Application) getObjectContext().localObject(
						notedApplication);
			}
			objectContext.prepareForAccess(this, "notedApplication", true);
		} else if (this.notedApplication == null) {
			this.notedApplication = new PersistentObjectHolder(this,
					"notedApplication");
		}
		// getValueDirectly reads the stored value without faulting it, so the context gets the
		// true old value; propertyChanged runs before setValue so the change is recorded first.
		Object oldValue = this.notedApplication.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, "notedApplication", oldValue,
					notedApplication);
		}
		this.notedApplication.setValue(notedApplication);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if ("notedApplication".equals(key)) {
			return Application.class;
		}
		return NoteRelation.getDataTypeForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Unchanged values end the call. For example, a String equal to the stored one, or a Date
		// whose compareTo gives 0, is not written. Two BigDecimals such as 5.0 and 5.00 also count
		// as equal. An Application value matches none of these checks and always reaches the
		// setter.
		if (value != null && getValueForKey(key) != null) {
			if (value instanceof java.math.BigDecimal) {
				if (((BigDecimal) value)
						.compareTo((BigDecimal) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof java.lang.Integer) {
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof java.lang.String) {
				if ((((String) value).equals(getValueForKey(key)))) {
					return;
				}
			} else if (value instanceof java.util.Date) {
				if (((Date) value).compareTo((Date) getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if (value == null && getValueForKey(key) == null) {
			return;
		}
		// The relationship key is routed to the typed setter so its checks run; all other keys
		// fall through to NoteRelation.
		if ("notedApplication".equals(key)) {
			setNotedApplication((Application) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if ("notedApplication".equals(key)) {
			return getNotedApplication();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return ;
		}
		// The current value of the key is taken as a list, and an element equal to aValue already
		// in it ends the call without adding.
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return ;
				}
			}
		} 
		super.addValueForKey(aKey, aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		// Null keys stop here and never reach NoteRelation.
		if (aKey == null) {
			return ;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}

}
