/*
 * Stores a language entity: a code, a name, an active flag, two timestamps, a long identifier and
 * a to-many list of students. Each scalar getter lets the attached Cayenne object context prepare
 * the object before reading its field. Each setter also reports the old and new value to the
 * context before assigning. The students list is created lazily when no context is attached, and
 * each student added is first moved into this object's context. String-keyed access maps each key
 * to its typed accessor, and validation enforces column widths before the superclass rules run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Student;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _Language extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String ABS_CODE_PROPERTY = "absCode";

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String IS_ACTIVE_PROPERTY = "isActive";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String NAME_PROPERTY = "name";

	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";

	@Deprecated
	public static final String STUDENTS_PROPERTY = "students";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	public static final Property<String> ABS_CODE = new Property("absCode");
	public static final Property<Date> CREATED_ON = new Property("createdOn");
	public static final Property<Boolean> IS_ACTIVE = new Property("isActive");
	public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");
	public static final Property<String> NAME = new Property("name");
	public static final Property<Long> WILLOW_ID = new Property("willowId");
	public static final Property<List<Student>> STUDENTS = new Property("students");

	static {
		// Holds only this entity's own keys, in insertion order; the wrapped set is read-only for
		// callers.
		Set<String> set = new LinkedHashSet();
		set.add(ABS_CODE_PROPERTY);
		set.add(CREATED_ON_PROPERTY);
		set.add(IS_ACTIVE_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(NAME_PROPERTY);
		set.add(WILLOW_ID_PROPERTY);
		set.add(STUDENTS_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	protected String absCode;
	protected Date createdOn;
	protected Boolean isActive;
	protected Date modifiedOn;
	protected String name;
	protected Long willowId;
	/**
	 * Backed by a PersistentObjectList; the accessors create one only when no object context is
	 * attached.
	 */
	protected List<Student> students;

	public String getAbsCode() {
		if(objectContext != null) {
			// Lets the context resolve this object's state, such as a hollow fault, before the
			// field is read. Every other scalar getter here follows the same pattern.
			objectContext.prepareForAccess(this, ABS_CODE_PROPERTY, false);
		}
		return absCode;
	}

	public void setAbsCode(String absCode) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ABS_CODE_PROPERTY, false);
		}
		// The old value is captured and passed to propertyChanged before assignment, so the
		// context can record the change. Each scalar setter in this class keeps this same order.
		Object oldValue = this.absCode;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ABS_CODE_PROPERTY, oldValue, absCode);
		}
		this.absCode = absCode;
	}

	public Date getCreatedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public Boolean getIsActive() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, IS_ACTIVE_PROPERTY, false);
		}
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, IS_ACTIVE_PROPERTY, false);
		}
		Object oldValue = this.isActive;
		if (objectContext != null) {
			objectContext.propertyChanged(this, IS_ACTIVE_PROPERTY, oldValue, isActive);
		}
		this.isActive = isActive;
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

	public String getName() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NAME_PROPERTY, false);
		}
		return name;
	}

	public void setName(String name) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NAME_PROPERTY, false);
		}
		Object oldValue = this.name;
		if (objectContext != null) {
			objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
		}
		this.name = name;
	}

	public Long getWillowId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}

	public void setWillowId(Long willowId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}

	public List<Student> getStudents() {
		if(objectContext != null) {
			// With a context, the context prepares the relationship and the field is returned.
			// Without one, a list is made on the first call and reused afterwards.
			objectContext.prepareForAccess(this, STUDENTS_PROPERTY,	true);
		}
		else if (students == null) {
			students = new PersistentObjectList(this, STUDENTS_PROPERTY);
		}
		return students;
	}

	public void addToStudents(Student object) {
		if (objectContext != null) {
			if(object != null)
			{
				// A NEW student from a different context cannot be copied, so it is rejected. Any
				// other student is replaced by its instance in this context. A null student skips
				// these checks and is added as is.
				if(!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				object = (Student) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, STUDENTS_PROPERTY, true);
		}
		else if (students == null) {
			students = new PersistentObjectList(this, STUDENTS_PROPERTY);
		}
		students.add(object);
	}

	public void removeFromStudents(Student object) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, STUDENTS_PROPERTY,	true);
		}
		else if (students == null) {
			students = new PersistentObjectList(this, STUDENTS_PROPERTY);
		}
		students.remove(object);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * For students this returns the element type Student, not List. Keys not named here fall
	 * through to PersistentObject.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (ABS_CODE_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		else if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		else if (IS_ACTIVE_PROPERTY.equals(propertyKey)) {
			return Boolean.class;
		}
		else if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		else if (NAME_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		else if (WILLOW_ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		else if (STUDENTS_PROPERTY.equals(propertyKey)) {
			return Student.class;
		}
		else {
			return PersistentObject.getDataTypeForKey(propertyKey);
		}
	}

	/**
	 * Returns early for a null key or an unchanged value. Only BigDecimal, Integer, String and
	 * Date values are compared, so an isActive Boolean or a willowId Long always reaches its
	 * setter, even when it is equal. For example, setting name to its current string returns
	 * without calling setName, so the context sees no change.
	 */
	public void setValueForKey(String key, Object value) {
		if (key == null) 
			return; 

		//Skip the update when the value is unchanged
		if (value != null && this.getValueForKey(key) != null)
		{
			if (value instanceof java.math.BigDecimal) 
			{ 
				if (((java.math.BigDecimal)value).compareTo((java.math.BigDecimal)this.getValueForKey(key)) == 0) 
					return;
			}
			else if(value instanceof Integer)
			{ 
				if(((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0) 
					return;
			}
			else if(value instanceof String) 
			{ 
				if(((String)value).equals((String)this.getValueForKey(key))) 
					return; 
			}
			else if(value instanceof java.util.Date) 
			{ 
				if(((java.util.Date)value).compareTo((java.util.Date)this.getValueForKey(key)) == 0) 
					return; 
			}
		} 
		else if (value == null && this.getValueForKey(key) == null)
			return;
		// students has no branch here, so assigning the whole list is passed on to the superclass.
		if (ABS_CODE_PROPERTY.equals(key)) { 
			this.setAbsCode((String)value); 
		}
		else if (CREATED_ON_PROPERTY.equals(key)) { 
			this.setCreatedOn((java.util.Date)value); 
		}
		else if (IS_ACTIVE_PROPERTY.equals(key)) { 
			this.setIsActive((Boolean)value); 
		}
		else if (MODIFIED_ON_PROPERTY.equals(key)) { 
			this.setModifiedOn((java.util.Date)value); 
		}
		else if (NAME_PROPERTY.equals(key)) { 
			this.setName((String)value); 
		}
		else if (WILLOW_ID_PROPERTY.equals(key)) { 
			this.setWillowId((Long)value); 
		}
		else
			super.setValueForKey(key, value);
	}

	@SuppressWarnings("unchecked")
public Object getValueForKey(String key) {
		if (ABS_CODE_PROPERTY.equals(key)) { 
			return getAbsCode(); 
		}
		else if (CREATED_ON_PROPERTY.equals(key)) { 
			return getCreatedOn(); 
		}
		else if (IS_ACTIVE_PROPERTY.equals(key)) { 
			return getIsActive(); 
		}
		else if (MODIFIED_ON_PROPERTY.equals(key)) { 
			return getModifiedOn(); 
		}
		else if (NAME_PROPERTY.equals(key)) { 
			return getName(); 
		}
		else if (WILLOW_ID_PROPERTY.equals(key)) { 
			return getWillowId(); 
		}
		else if (STUDENTS_PROPERTY.equals(key)) { 
			return getStudents(); 
		}
		else 
			return super.getValueForKey(key);
	}
    


	
	/**
	 * A value already in the key's list, found by equals, is skipped. Student additions go through
	 * addToStudents so the context checks apply, and other keys go to the superclass.
	 */
	@SuppressWarnings("unchecked")
		public void addValueForKey(String aKey, Object aValue) {
	
			if (aKey == null) {
				return;
			}
	
			// Make sure we don't add duplicates to a list
			 List<Object> list = (List<Object>)this.getValueForKey(aKey);
			 if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).equals(aValue)) {
						return;
					}
				}
			}

			
						if(STUDENTS_PROPERTY.equals(aKey)) {
							this.addToStudents((Student)aValue);
							return;
						}
			
			super.addValueForKey(aKey, aValue);
	}
	
	public void removeValueForKey(String aKey, Object aValue) {
	
		if (aKey == null) {
			return;
		}


	
			
				// Student removals go through removeFromStudents, so the list is prepared or
				// created first; other keys go to the superclass.
				if (STUDENTS_PROPERTY.equals(aKey)) {
					this.removeFromStudents((Student)aValue);
					return;
				}
			
			super.removeValueForKey(aKey, aValue);
		
	}
	
	
	public void validateForSave(ValidationResult validationResult) {
	
		// Widths are checked only for non-null values. An 11-character absCode adds a failure and
		// a 10-character one passes; name allows up to 50 characters. Failures are collected, not
		// thrown, and the superclass checks still run afterwards.
		if (getAbsCode() != null) {
			if (getAbsCode().length() > 10) {
				validationResult.addFailure(ValidationFailure.validationFailure(
					this,
					"absCode",
					"The maximum width for this field is 10."
					));
				
			}
		}

		if (getName() != null) {
			if (getName().length() > 50) {
				validationResult.addFailure(ValidationFailure.validationFailure(
					this,
					"name",
					"The maximum width for this field is 50."
					));
				
			}
		}
	
		super.validateForSave(validationResult);
	}

}
