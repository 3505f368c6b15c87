/*
 * Maps a Cayenne entity that adds one to-one link, attachedApplication, to an Application on top
 * of the fields inherited from AttachmentRelation. The link lives in a ValueHolder. The object
 * context faults it in on read and is told about each write, so it can track the change. A
 * string-keyed access layer from KeyCoding sends this key to the typed getter and setter and
 * passes every other key up to AttachmentRelation. Before that, it skips writes that would leave
 * the value unchanged.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.AttachmentRelation;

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
 * A class that corresponds to an entity named ApplicationAttachmentRelation in a Cayenne
 * data map.
 */
public abstract class _ApplicationAttachmentRelation extends AttachmentRelation implements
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
	public static final String ATTACHED_APPLICATION_PROPERTY = "attachedApplication";

	/** All properties */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// Copying the parent's keys first keeps their order and puts attachedApplication last; the
		// unmodifiable wrapper stops callers from changing this shared static set.
		Set<String> propertyKeys = new LinkedHashSet<String>(AttachmentRelation._PropertyKeys);
		propertyKeys.add("attachedApplication");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	public static final Property<Application> ATTACHED_APPLICATION = new Property<Application>(
			ATTACHED_APPLICATION_PROPERTY);

	/**
	 * Holds the related Application. While the object has no context, the holder stays null until
	 * the first get or set creates it.
	 */
	protected ValueHolder attachedApplication;

	public Application getAttachedApplication() {
		// With a context, prepareForAccess resolves the holder, fetching the target if it is still
		// a fault; without one, a detached holder is made on demand so getValue has something to
		// read.
		if (objectContext != null) {
			objectContext
					.prepareForAccess(this, "attachedApplication", true);
		} else if (this.attachedApplication == null) {
			this.attachedApplication = new PersistentObjectHolder(this,
					"attachedApplication");
		}
		return (Application) this.attachedApplication.getValue();
	}

	public void setAttachedApplication(Application attachedApplication) {
		if (objectContext != null) {
			if (attachedApplication != null) {
				// A target marked DELETED, or a NEW target registered in a different context,
				// throws before anything changes, so neither the holder nor the context's change
				// record is touched.
				if (attachedApplication.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this
									+ " to a deleted record: "
									+ attachedApplication);
				} else if (!getObjectContext().equals(
						attachedApplication.getObjectContext())
						&& (attachedApplication.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different contexts: "
									+ this + " and " + attachedApplication);
				}
				// localObject gives the instance of the target that belongs to this object's
				// context, so the stored reference and this object share one context.
				attachedApplication = (Application) getObjectContext()
						.localObject(attachedApplication);
			}
			objectContext.prepareForAccess(this, "attachedApplication", true);
		} else if (this.attachedApplication == null) {
			this.attachedApplication = new PersistentObjectHolder(this,
					"attachedApplication");
		}
		// The old value is read directly, without faulting, and handed to propertyChanged together
		// with the new one before the holder is updated; with no context the value is simply
		// stored.
		Object oldValue = this.attachedApplication.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, "attachedApplication", oldValue,
					attachedApplication);
		}
		this.attachedApplication.setValue(attachedApplication);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if ("attachedApplication".equals(key)) {
			return Application.class;
		}
		return AttachmentRelation.getDataTypeForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Writes that would not change the value return early. BigDecimal uses compareTo, so new
		// BigDecimal("1.0") against a stored 1.00 gives 0 and nothing is written, even though
		// equals would call them different. Integer, String and Date are compared the same way.
		// Other types, including Application, always go on to the setter.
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
		// The own key goes through the typed setter so the deleted and cross-context checks apply;
		// any other key is handled by AttachmentRelation.
		if ("attachedApplication".equals(key)) {
			setAttachedApplication((Application) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if ("attachedApplication".equals(key)) {
			return getAttachedApplication();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		// A null key is ignored rather than passed up, here and in removeValueForKey.
		if (aKey == null) {
			return ;
		}
		// The key's current value is treated as a list; if an equal element is already in it, the
		// add is dropped, so the parent never receives a duplicate.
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
