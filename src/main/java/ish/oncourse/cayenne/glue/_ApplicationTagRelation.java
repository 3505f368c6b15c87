/*
 * Maps a Cayenne entity that extends TagRelation with one relationship, taggedApplication,
 * pointing at an Application. The typed accessors hand that relationship to the object context.
 * Reads fault it in. Writes are checked against the target's persistence state and context,
 * localised, reported with old and new values, and stored. KeyCoding access sends the
 * taggedApplication key to those accessors and every other key to TagRelation. It first drops
 * writes that change nothing and list adds that would duplicate an element.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.TagRelation;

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
 * A class that corresponds to an entity named ApplicationTagRelation in a Cayenne
 * data map.
 */
public abstract class _ApplicationTagRelation extends TagRelation implements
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
	public static final String TAGGED_APPLICATION_PROPERTY = "taggedApplication";

	/** All properties */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// The resulting set holds TagRelation's keys in their original order followed by
		// taggedApplication, and it cannot be modified.
		Set<String> propertyKeys = new LinkedHashSet<String>(
				TagRelation._PropertyKeys);
		propertyKeys.add("taggedApplication");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	public static final Property<Application> TAGGED_APPLICATION = new Property<Application>(
			TAGGED_APPLICATION_PROPERTY);

	/**
	 * Relationship holder for the tagged Application; a detached object creates it lazily, while
	 * an attached one lets the context manage it.
	 */
	protected ValueHolder taggedApplication;

	public Application getTaggedApplication() {
		// The true argument marks a relationship access, so the context resolves a faulted target
		// before the value is returned.
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "taggedApplication", true);
		} else if (this.taggedApplication == null) {
			this.taggedApplication = new PersistentObjectHolder(this,
					"taggedApplication");
		}
		return (Application) this.taggedApplication.getValue();
	}

	public void setTaggedApplication(Application taggedApplication) {
		if (objectContext != null) {
			if (taggedApplication != null) {
				// Rejecting a DELETED target, or a NEW target in another context, happens before
				// localObject or propertyChanged, so a failed call leaves this object as it was.
				if (taggedApplication.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this
									+ " to a deleted record: "
									+ taggedApplication);
				} else if (!getObjectContext().equals(
						taggedApplication.getObjectContext())
						&& (taggedApplication.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different contexts: "
									+ this + " and " + taggedApplication);
				}
				// The context-local copy of the target is stored rather than the argument itself,
				// keeping both ends of the relationship in the same context.
				taggedApplication = (Application) getObjectContext().localObject(
						taggedApplication);
			}
			objectContext.prepareForAccess(this, "taggedApplication", true);
		} else if (this.taggedApplication == null) {
			this.taggedApplication = new PersistentObjectHolder(this,
					"taggedApplication");
		}
		// The previous value comes from getValueDirectly so no fetch is triggered; the context is
		// notified with old and new values, and only then is the holder updated.
		Object oldValue = this.taggedApplication.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, "taggedApplication", oldValue,
					taggedApplication);
		}
		this.taggedApplication.setValue(taggedApplication);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if ("taggedApplication".equals(key)) {
			return Application.class;
		}
		return TagRelation.getDataTypeForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Early returns skip writes that would not change anything. BigDecimal, Integer and Date
		// are compared with compareTo, so 3.0 and 3.00 as BigDecimal are the same value. String is
		// compared with equals. A value of any other type, such as an Application, is always
		// written.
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
		// Routing this key to the typed setter makes the deleted and context checks apply to
		// key-based writes too.
		if ("taggedApplication".equals(key)) {
			setTaggedApplication((Application) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if ("taggedApplication".equals(key)) {
			return getTaggedApplication();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return ;
		}
		// The key's current value is cast to a list and scanned; an equal element already present
		// means the add is skipped.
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
		// A null key returns without reaching TagRelation.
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
