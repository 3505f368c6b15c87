/*
 * Persistent subclass of NoteRelation that adds one to-one link to Course, notedCourse. The link
 * is kept in a ValueHolder, reached through the object context when one is attached and through a
 * PersistentObjectHolder built on first use when not. The string-keyed methods handle notedCourse
 * themselves and pass every other key to NoteRelation.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Course;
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
 * A class that corresponds to an entity named CourseNoteRelation in a Cayenne data map.
 */
@SuppressWarnings("all")
public abstract class _CourseNoteRelation extends NoteRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String NOTED_COURSE_PROPERTY = "notedCourse";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	public static final Property<Course> NOTED_COURSE = new Property<Course>("notedCourse");

	static {
		// Inherited keys are copied first and notedCourse is appended last, then the set is
		// wrapped unmodifiable.
		Set<String> set = new LinkedHashSet<String>(NoteRelation._PropertyKeys);
		set.add(NOTED_COURSE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Holds the noted course; created on the first get or set when no context is attached.
	 */
	protected ValueHolder notedCourse;

	public Course getNotedCourse() {
		if (objectContext != null) {
			// With a context attached the property is prepared before the holder is read, passing
			// true as for a relationship.
			objectContext.prepareForAccess(this, NOTED_COURSE_PROPERTY, true);
		} else if (this.notedCourse == null) {
			this.notedCourse = new PersistentObjectHolder(this, NOTED_COURSE_PROPERTY);
		}
		return (Course) this.notedCourse.getValue();
	}

	public void setNotedCourse(Course notedCourse) {
		if (objectContext != null) {
			if (notedCourse != null) {
				// A deleted course, or a NEW one from another context, throws
				// IllegalArgumentException; otherwise a non-null course is replaced by its
				// localObject instance in this context.
				if (notedCourse.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + notedCourse);
				} else if (!getObjectContext().equals(notedCourse.getObjectContext()) && notedCourse.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + notedCourse);
				}
				notedCourse = (Course) getObjectContext().localObject(notedCourse);
			}
			objectContext.prepareForAccess(this, NOTED_COURSE_PROPERTY, true);
		} else if (this.notedCourse == null) {
			this.notedCourse = new PersistentObjectHolder(this, NOTED_COURSE_PROPERTY);
		}
		// The held value is read directly and reported to the context before setValue stores the
		// new one; without a context no change is reported.
		Object oldValue = this.notedCourse.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, NOTED_COURSE_PROPERTY, oldValue, notedCourse);
		}
		this.notedCourse.setValue(notedCourse);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Static, so it hides NoteRelation's lookup; notedCourse maps to Course and every other key
	 * falls through to it.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (NOTED_COURSE_PROPERTY.equals(propertyKey)) {
			return Course.class;
		}
		return NoteRelation.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Returns without calling the setter when BigDecimal, Integer or Date values compare
		// equal, Strings are equal, or both values are null; a Course is never compared, so it
		// always reaches setNotedCourse.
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
		if (NOTED_COURSE_PROPERTY.equals(key)) {
			setNotedCourse((Course) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (NOTED_COURSE_PROPERTY.equals(key)) {
			return getNotedCourse();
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
		// The scan stops at the first element equal to aValue and returns; a null current value
		// skips it.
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
		// A null key is ignored rather than handed to NoteRelation.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		// No validation is added; only NoteRelation's checks apply.
		super.validateForSave(validationResult);
	}

}
