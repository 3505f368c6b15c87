/*
 * Adds one to-one link, taggedCourse, on top of the TagRelation entity and wires it into the
 * string-keyed KeyCoding methods. The linked Course is kept in a Cayenne ValueHolder. While the
 * object belongs to an ObjectContext, every read and write first goes through prepareForAccess,
 * and each write reports its old and new values through propertyChanged before the holder changes.
 * The key-value methods handle the taggedCourse key themselves and pass every other key to
 * TagRelation.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.TagRelation;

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
 * A class that corresponds to an entity named CourseTagRelation in a Cayenne data map.
 */
@SuppressWarnings("all")
public abstract class _CourseTagRelation extends TagRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/**
	 * Key string used by the key-value methods and change notifications; it must match the
	 * TAGGED_COURSE Property name.
	 */
	@Deprecated
	public static final String TAGGED_COURSE_PROPERTY = "taggedCourse";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	public static final Property<Course> TAGGED_COURSE = new Property<Course>("taggedCourse");

	static {
		// The parent's keys are copied first, so iteration order is TagRelation's keys followed by
		// taggedCourse. The unmodifiable wrapper makes later add calls throw.
		Set<String> set = new LinkedHashSet<String>(TagRelation._PropertyKeys);
		set.add(TAGGED_COURSE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	protected ValueHolder taggedCourse;

	/**
	 * With a context, the relationship is prepared before the holder is read. A detached object
	 * creates its holder on first use instead.
	 */
	public Course getTaggedCourse() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, TAGGED_COURSE_PROPERTY, true);
		} else if (this.taggedCourse == null) {
			this.taggedCourse = new PersistentObjectHolder(this, TAGGED_COURSE_PROPERTY);
		}
		return (Course) this.taggedCourse.getValue();
	}

	/**
	 * A null argument skips every check and clears the link. A DELETED course, or a NEW course
	 * from a different context, throws IllegalArgumentException before anything changes. Any other
	 * course is replaced by its instance in this object's context.
	 */
	public void setTaggedCourse(Course taggedCourse) {
		if (objectContext != null) {
			if (taggedCourse != null) {
				if (taggedCourse.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedCourse);
				} else if (!getObjectContext().equals(taggedCourse.getObjectContext()) && taggedCourse.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedCourse);
				}
				taggedCourse = (Course) getObjectContext().localObject(taggedCourse);
			}
			objectContext.prepareForAccess(this, TAGGED_COURSE_PROPERTY, true);
		} else if (this.taggedCourse == null) {
			this.taggedCourse = new PersistentObjectHolder(this, TAGGED_COURSE_PROPERTY);
		}
		// getValueDirectly reads the stored target without resolving it. It runs before setValue
		// so that propertyChanged receives the real previous value.
		Object oldValue = this.taggedCourse.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, TAGGED_COURSE_PROPERTY, oldValue, taggedCourse);
		}
		this.taggedCourse.setValue(taggedCourse);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Static lookup: taggedCourse maps to Course, and every other key is answered by TagRelation's
	 * lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (TAGGED_COURSE_PROPERTY.equals(propertyKey)) {
			return Course.class;
		}
		return TagRelation.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Drops writes that would not change anything. BigDecimal uses compareTo, so 1.0 and 1.00
		// count as equal. Integer and Date also use compareTo, String uses equals, and two nulls
		// match. Any other type, Course included, always reaches the setter. The current value is
		// cast to the new value's class, so the two must share that class.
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
		if (TAGGED_COURSE_PROPERTY.equals(key)) {
			setTaggedCourse((Course) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (TAGGED_COURSE_PROPERTY.equals(key)) {
			return getTaggedCourse();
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
		// The equals scan runs only when the key already holds a list. A match returns without
		// calling the parent.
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
	 * There are no checks of its own here; only the parent's validation runs.
	 */
	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
