/*
 * Persistent record tying one Course to one Module, with creation and modification dates and a
 * Long id beside the two to-one links. Attribute accessors read and write plain fields after the
 * object context, when one is attached, prepares the property. The two links live in ValueHolders
 * that are built on first use when no context is attached. Each setter reports old and new values
 * to the context before storing. The string-keyed methods send the five keys in _PropertyKeys to
 * these accessors and anything else to PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Module;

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
 * Join of a course and one of its modules.
 */
@SuppressWarnings("all")
public abstract class _CourseModule extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String COURSE_PROPERTY = "course";

	@Deprecated
	public static final String MODULE_PROPERTY = "module";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed expression handles, one per string constant and with the same property names.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<Course> COURSE = new Property<Course>("course");
	public static final Property<Module> MODULE = new Property<Module>("module");

	static {
		// The set starts empty, so no keys from PersistentObject are included; insertion order is
		// the order getEntityPropertyKeys returns, createdOn first and module last.
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(COURSE_PROPERTY);
		set.add(MODULE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Plain attribute values, held directly rather than in a ValueHolder.
	 */
	protected Date createdOn;
	protected Long id;
	protected Date modifiedOn;
	/**
	 * Holders for the linked course and module; without a context they are created on the first
	 * get or set.
	 */
	protected ValueHolder course;
	protected ValueHolder module;

	public Date getCreatedOn() {
		if(objectContext != null) {
			// Attributes pass false to prepareForAccess, against true for the two relationships
			// below.
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		// The old value is captured before assignment so propertyChanged can report both; with no
		// context the field is simply overwritten and no change is recorded.
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	public void setId(Long id) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		// The id goes through the same notifying path as the dates, so changing it on an attached
		// object is reported like any other attribute.
		Object oldValue = this.id;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		}
		this.id = id;
	}

	public Date getModifiedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	public Course getCourse() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, COURSE_PROPERTY, true);
		} else if (this.course == null) {
			// Only the detached path creates the holder here; with a context the method reads the
			// holder already in the field after preparation.
			this.course = new PersistentObjectHolder(this, COURSE_PROPERTY);
		}
		return (Course) this.course.getValue();
	}

	public void setCourse(Course course) {
		if (objectContext != null) {
			if (course != null) {
				// A deleted course, or a NEW course registered in another context, throws
				// IllegalArgumentException; a committed course from elsewhere passes and
				// localObject swaps in its instance for this context.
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
		// getValueDirectly reads the current course as held, and propertyChanged precedes setValue
		// so the context records the value being replaced.
		Object oldValue = this.course.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, COURSE_PROPERTY, oldValue, course);
		}
		this.course.setValue(course);
	}

	public Module getModule() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, MODULE_PROPERTY, true);
		} else if (this.module == null) {
			this.module = new PersistentObjectHolder(this, MODULE_PROPERTY);
		}
		return (Module) this.module.getValue();
	}

	public void setModule(Module module) {
		if (objectContext != null) {
			if (module != null) {
				// Same checks and order as setCourse, applied to the module.
				if (module.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + module);
				} else if (!getObjectContext().equals(module.getObjectContext()) && module.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + module);
				}
				module = (Module) getObjectContext().localObject(module);
			}
			objectContext.prepareForAccess(this, MODULE_PROPERTY, true);
		} else if (this.module == null) {
			this.module = new PersistentObjectHolder(this, MODULE_PROPERTY);
		}
		Object oldValue = this.module.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODULE_PROPERTY, oldValue, module);
		}
		this.module.setValue(module);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Static lookup: modifiedOn gives Date.class, module gives Module.class, and any unlisted key,
	 * null included, goes to PersistentObject's lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (COURSE_PROPERTY.equals(propertyKey)) {
			return Course.class;
		}
		if (MODULE_PROPERTY.equals(propertyKey)) {
			return Module.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Returns early when nothing would change: BigDecimal, Integer and Date by compareTo,
		// String by equals, and two nulls. Long, Course and Module values are not compared, so
		// setting an equal id or the same course still runs the setter.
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
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if (COURSE_PROPERTY.equals(key)) {
			setCourse((Course) value);
			return;
		}
		if (MODULE_PROPERTY.equals(key)) {
			setModule((Module) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		// Reading a key here runs its getter, so the context prepares the property exactly as a
		// direct getter call would.
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (COURSE_PROPERTY.equals(key)) {
			return getCourse();
		}
		if (MODULE_PROPERTY.equals(key)) {
			return getModule();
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
		// With a current list of x and y, adding y returns at index 1 and the superclass is not
		// called; a null current value goes straight to the superclass.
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
		// Null keys stop here and never reach PersistentObject.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		// Delegates unchanged, so this entity adds no save-time rules of its own.
		super.validateForSave(validationResult);
	}

}
