/*
 * Persistent subclass that adds two to-one links to Course, fromCourse and toCourse, on top of the
 * fields it inherits. Each link is kept in a ValueHolder. With an object context attached, the
 * getter and setter go through the context; without one, they build a PersistentObjectHolder on
 * first use. The string-keyed methods route the two link keys to these accessors and pass every
 * other key to the superclass. _PropertyKeys lists the inherited keys followed by the two added
 * here.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseRelation;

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
 * A relation between two courses. A course's toCourses are the relations it is the fromCourse of, its fromCourses those it is the toCourse of.
 */
@SuppressWarnings("all")
public abstract class _CourseCourseRelation extends CourseRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String FROM_COURSE_PROPERTY = "fromCourse";

	@Deprecated
	public static final String TO_COURSE_PROPERTY = "toCourse";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed handles for building expressions; each names the same property as the deprecated
	 * string constant above it.
	 */
	public static final Property<Course> FROM_COURSE = new Property<Course>("fromCourse");
	public static final Property<Course> TO_COURSE = new Property<Course>("toCourse");

	static {
		// Copying the superclass set first puts inherited keys ahead of the two added here, and
		// the unmodifiable wrapper keeps callers from changing the result.
		Set<String> set = new LinkedHashSet<String>(CourseRelation._PropertyKeys);
		set.add(FROM_COURSE_PROPERTY);
		set.add(TO_COURSE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Holders for the two linked courses; when no context is attached they are built on the first
	 * get or set.
	 */
	protected ValueHolder fromCourse;
	protected ValueHolder toCourse;

	public Course getFromCourse() {
		if (objectContext != null) {
			// The context prepares the property before the holder is read; relationships pass true
			// here, while the plain attribute accessors in this package pass false.
			objectContext.prepareForAccess(this, FROM_COURSE_PROPERTY, true);
		} else if (this.fromCourse == null) {
			this.fromCourse = new PersistentObjectHolder(this, FROM_COURSE_PROPERTY);
		}
		return (Course) this.fromCourse.getValue();
	}

	public void setFromCourse(Course fromCourse) {
		if (objectContext != null) {
			if (fromCourse != null) {
				// A deleted target, or a NEW one registered in another context, is rejected with
				// IllegalArgumentException; a committed course from another context passes and is
				// swapped for its instance in this context via localObject.
				if (fromCourse.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + fromCourse);
				} else if (!getObjectContext().equals(fromCourse.getObjectContext()) && fromCourse.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + fromCourse);
				}
				fromCourse = (Course) getObjectContext().localObject(fromCourse);
			}
			objectContext.prepareForAccess(this, FROM_COURSE_PROPERTY, true);
		} else if (this.fromCourse == null) {
			this.fromCourse = new PersistentObjectHolder(this, FROM_COURSE_PROPERTY);
		}
		// getValueDirectly reads the held value as it stands, and propertyChanged runs before
		// setValue so the context sees the value being replaced; with no context the holder is
		// updated without any report.
		Object oldValue = this.fromCourse.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, FROM_COURSE_PROPERTY, oldValue, fromCourse);
		}
		this.fromCourse.setValue(fromCourse);
	}

	public Course getToCourse() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, TO_COURSE_PROPERTY, true);
		} else if (this.toCourse == null) {
			this.toCourse = new PersistentObjectHolder(this, TO_COURSE_PROPERTY);
		}
		return (Course) this.toCourse.getValue();
	}

	public void setToCourse(Course toCourse) {
		if (objectContext != null) {
			if (toCourse != null) {
				if (toCourse.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + toCourse);
				} else if (!getObjectContext().equals(toCourse.getObjectContext()) && toCourse.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + toCourse);
				}
				toCourse = (Course) getObjectContext().localObject(toCourse);
			}
			objectContext.prepareForAccess(this, TO_COURSE_PROPERTY, true);
		} else if (this.toCourse == null) {
			this.toCourse = new PersistentObjectHolder(this, TO_COURSE_PROPERTY);
		}
		Object oldValue = this.toCourse.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, TO_COURSE_PROPERTY, oldValue, toCourse);
		}
		this.toCourse.setValue(toCourse);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Static, so it hides rather than overrides the superclass lookup; both link keys map to
	 * Course, and any other key, null included, falls to CourseRelation's lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (FROM_COURSE_PROPERTY.equals(propertyKey)) {
			return Course.class;
		}
		if (TO_COURSE_PROPERTY.equals(propertyKey)) {
			return Course.class;
		}
		return CourseRelation.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Skips the setter when the value is unchanged: BigDecimal and Date compare by compareTo,
		// so 2.50 and 2.5 count as equal, Integer by compareTo, String by equals, and null against
		// null also returns. Other types, Course included, are not compared and always reach the
		// setter.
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
		if (FROM_COURSE_PROPERTY.equals(key)) {
			setFromCourse((Course) value);
			return;
		}
		if (TO_COURSE_PROPERTY.equals(key)) {
			setToCourse((Course) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (FROM_COURSE_PROPERTY.equals(key)) {
			return getFromCourse();
		}
		if (TO_COURSE_PROPERTY.equals(key)) {
			return getToCourse();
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
		// For example, with a current list holding a and b, adding b returns at index 1 and
		// nothing is passed on; a null current value skips the scan.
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
		// A null key returns before this call, so the superclass never sees one.
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		// No checks are added at this level; the result holds only what the superclass reports.
		super.validateForSave(validationResult);
	}

}
