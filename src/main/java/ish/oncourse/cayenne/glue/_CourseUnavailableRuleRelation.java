/*
 * Adds one to-one link, course, to the UnavailableRuleRelation entity and exposes it through the
 * KeyCoding string-key methods as well as typed accessors. The Course lives in a Cayenne
 * ValueHolder. When the object is attached to an ObjectContext, both accessors call
 * prepareForAccess first, and the setter reports the old and new value through propertyChanged
 * before storing. Keys other than course are forwarded unchanged to UnavailableRuleRelation.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.UnavailableRuleRelation;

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
 * A class that corresponds to an entity named CourseUnavailableRuleRelation in a Cayenne data map.
 */
@SuppressWarnings("all")
public abstract class _CourseUnavailableRuleRelation extends UnavailableRuleRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String COURSE_PROPERTY = "course";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed Property for building Cayenne expressions; its name equals COURSE_PROPERTY.
	 */
	public static final Property<Course> COURSE = new Property<Course>("course");

	static {
		// Seeding the set from the parent keeps the parent's keys first in iteration order, with
		// course appended last.
		Set<String> set = new LinkedHashSet<String>(UnavailableRuleRelation._PropertyKeys);
		set.add(COURSE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	protected ValueHolder course;

	/**
	 * When attached, the context prepares the relationship before the holder is read. When
	 * detached, a holder is created the first time it is needed.
	 */
	public Course getCourse() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, COURSE_PROPERTY, true);
		} else if (this.course == null) {
			this.course = new PersistentObjectHolder(this, COURSE_PROPERTY);
		}
		return (Course) this.course.getValue();
	}

	/**
	 * Passing null clears the link without any state checks. A course in state DELETED is refused.
	 * So is a NEW course owned by a different context. Otherwise the course is swapped for its
	 * local copy via localObject, so the holder only stores objects from this context.
	 */
	public void setCourse(Course course) {
		if (objectContext != null) {
			if (course != null) {
				if (course.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + course);
				} else if (!getObjectContext().equals(course.getObjectContext()) && course.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + course);
				}
				course = (Course) getObjectContext().localObject(course);
			}
			objectContext.prepareForAccess(this, COURSE_PROPERTY, true);
		} else if (this.course == null) {
			this.course = new PersistentObjectHolder(this, COURSE_PROPERTY);
		}
		// The old value is read directly, without resolving it, and is reported before setValue
		// replaces it.
		Object oldValue = this.course.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, COURSE_PROPERTY, oldValue, course);
		}
		this.course.setValue(course);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * The course key resolves to Course.class; other keys are delegated to the parent's static
	 * lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (COURSE_PROPERTY.equals(propertyKey)) {
			return Course.class;
		}
		return UnavailableRuleRelation.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Equal values return early. BigDecimal, Integer and Date are compared with compareTo,
		// String with equals, and null against null also matches. A Course value, even the same
		// one, is not compared and still goes through setCourse.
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
		if (COURSE_PROPERTY.equals(key)) {
			setCourse((Course) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (COURSE_PROPERTY.equals(key)) {
			return getCourse();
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
		// Duplicates are detected by equals against the current list for the key. When the key
		// yields null, the scan is skipped.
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
	 * Only the parent's validation is applied.
	 */
	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
