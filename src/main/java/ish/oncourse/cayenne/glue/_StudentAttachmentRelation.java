package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Student;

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

public abstract class _StudentAttachmentRelation extends AttachmentRelation implements KeyCoding {
	/**
	* A serial version UID.<br>
	* Make sure java classes a compatible with serialized cayenne classes.<br>
	*
	*/
	private static final long serialVersionUID = 1L;

	/**
	* Deprecated.
	* Use the ATTACHED_STUDENT Property instead.
	*/
	@Deprecated
	public static final String ATTACHED_STUDENT_PROPERTY = "attachedStudent";

/**
	 * A Collection list of all descendant property keys.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;


static {
		// The parent's keys come first; LinkedHashSet keeps insertion order, and the result is
		// made read-only.
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.addAll(AttachmentRelation._PropertyKeys);
		propertyKeys.add(ATTACHED_STUDENT_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
}

	public static final Property<Student> ATTACHED_STUDENT = new Property<Student>("attachedStudent");

    protected ValueHolder attachedStudent;
	
	public Student getAttachedStudent() {
		// With a context, prepareForAccess may resolve the relationship. A detached object gets a
		// holder on first access, so the read never sees a null holder.
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ATTACHED_STUDENT_PROPERTY, true);
		} else if (this.attachedStudent == null){
			this.attachedStudent = new PersistentObjectHolder(this, ATTACHED_STUDENT_PROPERTY);
		}
		
		return (Student) this.attachedStudent.getValue();
	}

    public void setAttachedStudent(Student attachedStudent) {
        if (this.objectContext != null) {
            if (attachedStudent != null) {
                // Linking to a record already marked DELETED is refused.
                if (attachedStudent.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from "+ this +" to a deleted record: "+ attachedStudent);
                }
            	// The other object must already belong to this context, or be committed so that
            	// localObject can bring it in. A NEW object from another context is refused, since
            	// it cannot be brought in here.
            	if ((!getObjectContext().equals(attachedStudent.getObjectContext())) && (attachedStudent.getPersistenceState() == PersistenceState.NEW)) {
            		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+ this +" and "+ attachedStudent);
            	}
                
                attachedStudent = (Student) getObjectContext().localObject(attachedStudent);
            }
            this.objectContext.prepareForAccess(this, ATTACHED_STUDENT_PROPERTY, true);
            
        } else if (this.attachedStudent == null){
			this.attachedStudent = new PersistentObjectHolder(this, ATTACHED_STUDENT_PROPERTY);
		}
        // The previous value is taken without resolving the holder, before setValue, so
        // propertyChanged reports the true old value.
        Object oldValue = this.attachedStudent.getValueDirectly();
        if (this.objectContext != null) {
        	this.objectContext.propertyChanged(this, ATTACHED_STUDENT_PROPERTY, oldValue, attachedStudent);
        }
     this.attachedStudent.setValue(attachedStudent);
	}

	/**
	* @return a Set of all descendant property keys in a Collection.
	*/
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	* @return the class associated with the descendant propertyKey.
	*/
	public static Class<?> getDataTypeForKey(final String propertyKey) {
		// Only "attachedStudent" maps to Student here; every other key resolves in the parent.
		if(ATTACHED_STUDENT_PROPERTY.equals(propertyKey)) {
			return Student.class;
		}
		return AttachmentRelation.getDataTypeForKey(propertyKey);
	}

	/**
	* Sets primitive or object value for propertyKey.
	* Will recursively invoke this same method on superclasses until target is found.
	*/
	@Override
	public void setValueForKey(String propertyKey, Object value) {
		if(propertyKey == null) {
			return;
		}
		// A value equal to the current one is not written again, so no change is recorded.
		// BigDecimal is compared with compareTo, so 2.50 equals 2.5, and a Date matches on the
		// same instant. Students and other types always reach the setter.
		if(value != null && getValueForKey(propertyKey) != null) {
			if(value instanceof BigDecimal) {
				if(((BigDecimal) value).compareTo(((BigDecimal) getValueForKey(propertyKey))) == 0) {
					return;
				}			
			} else if(value instanceof Integer) {
				if(((Integer) value).compareTo(((Integer) getValueForKey(propertyKey))) == 0) {
					return;
				}
			} else if(value instanceof String) {
				if(((String) value).equals(getValueForKey(propertyKey))) {
					return;
				}
			} else if (value instanceof Date) {
				if(((Date) value).compareTo(((Date) getValueForKey(propertyKey))) == 0) {
					return;
				}
			}
		} else if(value == null && getValueForKey(propertyKey) == null) {
			// Null replacing null is treated as no change.
			return;
		}
		if(ATTACHED_STUDENT_PROPERTY.equals(propertyKey)) {
			 setAttachedStudent((Student) value);
			 return;
		}
		super.setValueForKey(propertyKey, value);
	}

	/**
	* Return primitive or object value for propertyKey.
	* Will recursively invoke this same method on superclasses until target is found.
	*/
	@Override
	public Object getValueForKey(String propertyKey) {
		if(ATTACHED_STUDENT_PROPERTY.equals(propertyKey)) {
			return getAttachedStudent();
		}
		return super.getValueForKey(propertyKey);
	}

	/**
	* Add value of any type to a relationship with toMany cardinality to object.
	* Will recursively invoke this same method on superclasses until target is found.
	*/
	@Override
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey , Object aValue) {
		if(aKey == null) {
			return;
		}
        // An element already present in the to-many list is ignored rather than duplicated.
        List<Object> list = (List<Object>) getValueForKey(aKey);

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
            	Object temp = list.get(i);
            	if(temp.equals(aValue)){
            		return;
            	}
            }
        }
        super.addValueForKey(aKey, aValue);
     }
	
	/**
	* Removes value from a relationship with toMany cardinility to object.
	* Will recursively invoke this same method on superclasses until target is found.
	*/
	@Override
	public void removeValueForKey(String aKey , Object aValue) {
		if(aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	/**
	* Validate object. This method is called upon committing changes to database.
	*/
	@Override
	public void validateForSave(ValidationResult result) {
		// Adds no validation of its own.
		super.validateForSave(result);
	}
}
