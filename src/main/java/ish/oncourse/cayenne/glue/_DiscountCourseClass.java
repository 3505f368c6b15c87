/*
 * Holds the persistent state of a record that ties a Discount to a CourseClass and an optional
 * ClassCost, along with two dates, an id, a willowId and a predicted students percentage, on top
 * of a Cayenne object context. Each getter first asks the attached context to prepare the
 * property, and each setter also reports the old and new value to the context before storing it,
 * so the context can track the change. With no context attached, values are simply stored, and
 * relationship holders are created on first use. The key-coding methods route string keys to these
 * accessors, send unknown keys to the superclass, and skip writes whose value already matches.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;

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
 * Persistent base entity linking a discount to a course class and an optional class cost.
 */
public abstract class _DiscountCourseClass extends PersistentObject implements KeyCoding {
	private static final long serialVersionUID = 1l;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
	public static final String ID_PROPERTY = "id";
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
	public static final String PREDICTED_STUDENTS_PERCENTAGE_PROPERTY = "predictedStudentsPercentage";
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
	@Deprecated
	public static final String CLASS_COST_PROPERTY = "classCost";
	@Deprecated
	public static final String COURSE_CLASS_PROPERTY = "courseClass";
	@Deprecated
	public static final String DISCOUNT_PROPERTY = "discount";

	/**
	 * Insertion-ordered, read-only set of the eight keys declared in this class; keys known only
	 * to the superclass are not in it.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	static {
		// A LinkedHashSet keeps the order in which keys are added, so iteration yields the five
		// attributes first and then the three relationships.
		Set<String> propertyKeys = new LinkedHashSet<>();

		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(PREDICTED_STUDENTS_PERCENTAGE_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);
		propertyKeys.add(CLASS_COST_PROPERTY);
		propertyKeys.add(COURSE_CLASS_PROPERTY);
		propertyKeys.add(DISCOUNT_PROPERTY);

		// Wrapped read-only because the same static set is handed out by getEntityPropertyKeys to
		// every caller.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	/**
	 * Typed counterparts of the string constants, for building Cayenne expressions and orderings;
	 * each uses the same key name as its deprecated string.
	 */
	public static final Property<Date> CREATED_ON = new Property<>(CREATED_ON_PROPERTY);
	public static final Property<Long> ID = new Property<>(ID_PROPERTY);
	public static final Property<Date> MODIFIED_ON = new Property<>(MODIFIED_ON_PROPERTY);
	public static final Property<BigDecimal> PREDICTED_STUDENTS_PERCENTAGE = new Property<>(PREDICTED_STUDENTS_PERCENTAGE_PROPERTY);
	public static final Property<Long> WILLOW_ID = new Property<>(WILLOW_ID_PROPERTY);
	public static final Property<ClassCost> CLASS_COST = new Property<>(CLASS_COST_PROPERTY);
	public static final Property<CourseClass> COURSE_CLASS = new Property<>(COURSE_CLASS_PROPERTY);
	public static final Property<Discount> DISCOUNT = new Property<>(DISCOUNT_PROPERTY);

	/**
	 * Attribute fields are read only through the getters, so the context can resolve a hollow
	 * object before the field is returned.
	 */
	protected Date createdOn;
	protected Long id;
	protected Date modifiedOn;
	protected BigDecimal predictedStudentsPercentage;
	protected Long willowId;

	/**
	 * Relationships are kept in ValueHolders rather than as direct references; while no context is
	 * attached, each holder stays null until its getter or setter first creates a
	 * PersistentObjectHolder.
	 */
	protected ValueHolder classCost;
	protected ValueHolder courseClass;
	protected ValueHolder discount;

	public Date getCreatedOn() {
		if (objectContext != null) {
			// The false flag marks a plain attribute, which needs no lazy relationship faulting.
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		// The old value is captured before assignment so that propertyChanged gets the before and
		// after pair; the field is written only after the context has been told.
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public Long getId() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	public void setId(Long id) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		}
		this.id = id;
	}

	public Date getModifiedOn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	public BigDecimal getPredictedStudentsPercentage() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, PREDICTED_STUDENTS_PERCENTAGE_PROPERTY, false);
		}
		return predictedStudentsPercentage;
	}

	/**
	 * Called directly, this always notifies the context, even when the new BigDecimal differs only
	 * in scale; only setValueForKey filters out equal values.
	 */
	public void setPredictedStudentsPercentage(BigDecimal predictedStudentsPercentage) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, PREDICTED_STUDENTS_PERCENTAGE_PROPERTY, false);
		}
		Object oldValue = this.predictedStudentsPercentage;
		if (objectContext != null) {
			objectContext.propertyChanged(this, PREDICTED_STUDENTS_PERCENTAGE_PROPERTY, oldValue, predictedStudentsPercentage);
		}
		this.predictedStudentsPercentage = predictedStudentsPercentage;
	}

	public Long getWillowId() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}

	public void setWillowId(Long willowId) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}

	public ClassCost getClassCost() {
		if (objectContext != null) {
			// The true flag allows the relationship itself to be faulted in when the context needs
			// it.
			objectContext.prepareForAccess(this, CLASS_COST_PROPERTY, true);
		} else if (this.classCost == null) {
			this.classCost = new PersistentObjectHolder(this, CLASS_COST_PROPERTY);
		}
		return (ClassCost) this.classCost.getValue();
	}

	/**
	 * Attaching a target runs two checks first, rejecting a deleted target or a new target from
	 * another context, and then localises the target into this object's context. A null argument
	 * skips the checks and clears the relationship.
	 */
	public void setClassCost(ClassCost classCost) {
		if (objectContext != null) {
			if (classCost != null) {
				// Thrown before any state changes, so a rejected call leaves both the holder and
				// the context untouched.
				if (classCost.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this + " to a deleted record: " + classCost);
				}

				// A target from another context is accepted only if it is not NEW; such a
				// committed record can then be brought across by localObject.
				if (!getObjectContext().equals(classCost.getObjectContext())
						&& classCost.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different " +
							"contexts: " + this + " and " + classCost);
				}

				// Replaces the argument with this context's own instance of the record, so the
				// relationship never points into a foreign context.
				classCost = (ClassCost) getObjectContext().localObject(classCost);
			}

			objectContext.prepareForAccess(this, CLASS_COST_PROPERTY, true);
		} else if (this.classCost == null) {
			this.classCost = new PersistentObjectHolder(this, CLASS_COST_PROPERTY);
		}

		// getValueDirectly reads the holder without resolving it, so recording the old value does
		// not trigger a fetch.
		Object oldValue = this.classCost.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, CLASS_COST_PROPERTY, oldValue, classCost);
		}

		this.classCost.setValue(classCost);
	}

	public CourseClass getCourseClass() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
		} else if (this.courseClass == null) {
			this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
		}
		return (CourseClass) this.courseClass.getValue();
	}

	/**
	 * Follows the same checks, localisation and notification order as setClassCost.
	 */
	public void setCourseClass(CourseClass courseClass) {
		if (objectContext != null) {
			if (courseClass != null) {
				if (courseClass.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this + " to a deleted record: " + courseClass);
				}

				if (!getObjectContext().equals(courseClass.getObjectContext())
						&& courseClass.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different " +
							"contexts: " + this + " and " + courseClass);
				}

				courseClass = (CourseClass) getObjectContext().localObject(courseClass);
			}

			objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
		} else if (this.courseClass == null) {
			this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
		}

		Object oldValue = this.courseClass.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, COURSE_CLASS_PROPERTY, oldValue, courseClass);
		}

		this.courseClass.setValue(courseClass);
	}

	public Discount getDiscount() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, DISCOUNT_PROPERTY, true);
		} else if (this.discount == null) {
			this.discount = new PersistentObjectHolder(this, DISCOUNT_PROPERTY);
		}
		return (Discount) this.discount.getValue();
	}

	/**
	 * Follows the same checks, localisation and notification order as setClassCost.
	 */
	public void setDiscount(Discount discount) {
		if (objectContext != null) {
			if (discount != null) {
				if (discount.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this + " to a deleted record: " + discount);
				}

				if (!getObjectContext().equals(discount.getObjectContext())
						&& discount.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different " +
							"contexts: " + this + " and " + discount);
				}

				discount = (Discount) getObjectContext().localObject(discount);
			}

			objectContext.prepareForAccess(this, DISCOUNT_PROPERTY, true);
		} else if (this.discount == null) {
			this.discount = new PersistentObjectHolder(this, DISCOUNT_PROPERTY);
		}

		Object oldValue = this.discount.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, DISCOUNT_PROPERTY, oldValue, discount);
		}

		this.discount.setValue(discount);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Maps each key declared here to its Java type and sends any other key to PersistentObject's
	 * static version; for example, "discount" gives Discount.class, while an undeclared key is
	 * answered by the superclass.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (PREDICTED_STUDENTS_PERCENTAGE_PROPERTY.equals(key)) {
			return BigDecimal.class;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if (CLASS_COST_PROPERTY.equals(key)) {
			return ClassCost.class;
		}
		if (COURSE_CLASS_PROPERTY.equals(key)) {
			return CourseClass.class;
		}
		if (DISCOUNT_PROPERTY.equals(key)) {
			return Discount.class;
		}
		return PersistentObject.getDataTypeForKey(key);
	}

	/**
	 * Writes a value by key, but returns early when the key is null or when the new value is equal
	 * to the current one, so no change is reported to the context in those cases.
	 */
	@Override
	public void setValueForKey(String key, Object value) {

		if (key == null) {
			return;
		} else if (value != null && getValueForKey(key) != null) {
			if (value instanceof BigDecimal) {
				if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof Integer) {
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof java.lang.String) {
				if (((java.lang.String) value).equals(getValueForKey(key))) {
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

		// Each cast assumes the value has the type that getDataTypeForKey reports for that key.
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
		if (PREDICTED_STUDENTS_PERCENTAGE_PROPERTY.equals(key)) {
			setPredictedStudentsPercentage((BigDecimal) value);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long) value);
			return;
		}
		if (CLASS_COST_PROPERTY.equals(key)) {
			setClassCost((ClassCost) value);
			return;
		}
		if (COURSE_CLASS_PROPERTY.equals(key)) {
			setCourseClass((CourseClass) value);
			return;
		}
		if (DISCOUNT_PROPERTY.equals(key)) {
			setDiscount((Discount) value);
			return;
		}

		// Keys not declared here are handled by the superclass.
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (PREDICTED_STUDENTS_PERCENTAGE_PROPERTY.equals(key)) {
			return getPredictedStudentsPercentage();
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if (CLASS_COST_PROPERTY.equals(key)) {
			return getClassCost();
		}
		if (COURSE_CLASS_PROPERTY.equals(key)) {
			return getCourseClass();
		}
		if (DISCOUNT_PROPERTY.equals(key)) {
			return getDiscount();
		}
		return super.getValueForKey(key);
	}

	/**
	 * @param aKey
	 *            String
	 * @param aValue
	 *            Object to add to key's value
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
		// A null key is ignored rather than passed to the superclass.
		if (aKey == null) {
			return;
		}

		// Treats the key's current value as a list. If any element equals aValue the call returns,
		// so an object already present is not added twice; a null list goes straight to the
		// superclass.
		List<Object> vals = (List<Object>) getValueForKey(aKey);
		if (vals != null) {
			for (int i = 0; i < vals.size(); i++) {
				if (vals.get(i).equals(aValue)) {
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}

	/**
	 * @param aKey
	 *            String
	 * @param aValue
	 *            Object to remove from key's value
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		// A null key is ignored; any other key is delegated unchanged.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}
}
