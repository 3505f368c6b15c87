/*
 * Persistent entity base that links a CourseClass, a Tutor and a DefinedTutorRole, holds a list of
 * TutorAttendance records, and carries six plain attributes: three dates, two Long identifiers and
 * a Boolean flag. Attribute accessors resolve the object through the attached ObjectContext before
 * reading or writing, and setters report each write with its old value before assigning it. To-one
 * relationships sit in ValueHolders and the to-many in a list; when no context is attached, each
 * holder or list is created on first access. Key-based access maps each of the ten property names
 * to its typed accessor and passes unknown keys to PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.TutorAttendance;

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
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _CourseClassTutor extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * @deprecated Use {@link #CONFIRMED_ON} instead.
     */
    @Deprecated
    public static final String CONFIRMED_ON_PROPERTY = "confirmedOn";

    /**
     * @deprecated Use {@link #CREATED_ON} instead.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    /**
     * @deprecated Use {@link #ID} instead.
     */
    @Deprecated
    public static final String ID_PROPERTY = "id";

    /**
     * @deprecated Use {@link #IN_PUBLICITY} instead.
     */
    @Deprecated
    public static final String IN_PUBLICITY_PROPERTY = "inPublicity";

    /**
     * @deprecated Use {@link #MODIFIED_ON} instead.
     */
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    /**
     * @deprecated Use {@link #WILLOW_ID} instead.
     */
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    /**
     * @deprecated Use {@link #COURSE_CLASS} instead.
     */
    @Deprecated
    public static final String COURSE_CLASS_PROPERTY = "courseClass";

    /**
     * @deprecated Use {@link #DEFINED_TUTOR_ROLE} instead.
     */
    @Deprecated
    public static final String DEFINED_TUTOR_ROLE_PROPERTY = "definedTutorRole";

    /**
     * @deprecated Use {@link #SESSIONS_TUTORS} instead.
     */
    @Deprecated
    public static final String SESSIONS_TUTORS_PROPERTY = "sessionsTutors";

    /**
     * @deprecated Use {@link #TUTOR} instead.
     */
    @Deprecated
    public static final String TUTOR_PROPERTY = "tutor";

    /**
     * Filled by the static block below with this entity's ten names only; no keys from
     * PersistentObject are merged in.
     */
    @Deprecated
    @SuppressWarnings("hiding")
    public static final Set<String> _PropertyKeys;

    /**
     * Typed counterparts of the string constants above, built on the same names, so the two forms
     * name the same properties as long as the strings match.
     */
    public static final Property<Date> CONFIRMED_ON = new Property<Date>("confirmedOn");
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Boolean> IN_PUBLICITY = new Property<Boolean>("inPublicity");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    public static final Property<CourseClass> COURSE_CLASS = new Property<CourseClass>("courseClass");
    public static final Property<DefinedTutorRole> DEFINED_TUTOR_ROLE = new Property<DefinedTutorRole>("definedTutorRole");
    public static final Property<List<TutorAttendance>> SESSIONS_TUTORS = new Property<List<TutorAttendance>>("sessionsTutors");
    public static final Property<Tutor> TUTOR = new Property<Tutor>("tutor");

    static { 
        // LinkedHashSet keeps the order of these adds, so iteration yields the keys in declaration
        // order; the set is then made unmodifiable because it is shared as a static.
        Set<String> keysSet = new LinkedHashSet<String>();
        keysSet.add(CONFIRMED_ON_PROPERTY);
        keysSet.add(CREATED_ON_PROPERTY);
        keysSet.add(ID_PROPERTY);
        keysSet.add(IN_PUBLICITY_PROPERTY);
        keysSet.add(MODIFIED_ON_PROPERTY);
        keysSet.add(WILLOW_ID_PROPERTY);
        keysSet.add(COURSE_CLASS_PROPERTY);
        keysSet.add(DEFINED_TUTOR_ROLE_PROPERTY);
        keysSet.add(SESSIONS_TUTORS_PROPERTY);
        keysSet.add(TUTOR_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(keysSet);
    }

    /**
     * Attribute values are stored directly in fields; with a context attached they are read only
     * after prepareForAccess has resolved the object.
     */
    protected Date confirmedOn;
    protected Date createdOn;
    protected Long id;
    protected Boolean inPublicity;
    protected Date modifiedOn;
    protected Long willowId;

    /**
     * These stay null on a detached object until an accessor creates the holder or list, so code
     * reading the fields directly must allow for null.
     */
    protected ValueHolder courseClass;
    protected ValueHolder definedTutorRole;
    /**
     * Declared as a List but filled with a PersistentObjectList, which the context can fault in on
     * access.
     */
    protected List<TutorAttendance> sessionsTutors;
    protected ValueHolder tutor;

    public Date getConfirmedOn() {
        // prepareForAccess with lazy faulting off resolves a hollow object so that the field read
        // next is current; a detached object returns the field as it stands.
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CONFIRMED_ON_PROPERTY, false);
        }
        return this.confirmedOn;
    }

    public void setConfirmedOn(Date confirmedOn) {
        if(this.objectContext != null) {
            // The object is resolved before oldValue is captured, so the change reported to the
            // context carries the stored value; the field is assigned only after the context has
            // been told. With no context, the field is simply assigned.
            this.objectContext.prepareForAccess(this, CONFIRMED_ON_PROPERTY, false);
        }
        Object oldValue = this.confirmedOn;
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, CONFIRMED_ON_PROPERTY, oldValue, confirmedOn);
        }
        this.confirmedOn = confirmedOn;
    }

    public Date getCreatedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Long getId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    public void setId(Long id) {
        // The id goes through prepareForAccess and propertyChanged like the other attributes, so
        // the context records a change to it.
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }

    public Boolean getInPublicity() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IN_PUBLICITY_PROPERTY, false);
        }
        return this.inPublicity;
    }

    /**
     * Boolean is nullable, so null is kept as a state distinct from false.
     */
    public void setInPublicity(Boolean inPublicity) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IN_PUBLICITY_PROPERTY, false);
        }
        Object oldValue = this.inPublicity;
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, IN_PUBLICITY_PROPERTY, oldValue, inPublicity);
        }
        this.inPublicity = inPublicity;
    }

    public Date getModifiedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public Long getWillowId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }

    public CourseClass getCourseClass() {
        if(this.objectContext != null) {
            // Lazy faulting on lets the context fetch the related CourseClass if it is not yet
            // resolved; detached, a holder is created on first call and getValue may return null.
            this.objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
        } else if(this.courseClass == null) {
            this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
        }
        return (CourseClass) this.courseClass.getValue();
    }

    public void setCourseClass(CourseClass courseClass) {
        if(this.objectContext != null) {
            if (courseClass != null) {
                // A DELETED target is rejected first, then a NEW target owned by another context;
                // any other target is replaced by the instance localObject returns for this
                // context. Null skips these checks and clears the relationship.
                if (courseClass.getPersistenceState() == PersistenceState.DELETED) {
                     throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + courseClass);
                }
                if (!this.getObjectContext().equals(courseClass.getObjectContext())) {
                    // An object from another context may only be related if it is not new.
                    if (courseClass.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + courseClass);
                    }
                }
                courseClass= (CourseClass) this.getObjectContext().localObject(courseClass);
            }
            // Faulting this object after the target is localized and before the old value is read
            // keeps the recorded change consistent with stored state.
            this.objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
        } else if(this.courseClass == null) {
            this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
        }
        // getValueDirectly reads the current target without a fetch; propertyChanged gets old and
        // new values before the holder is updated.
        Object oldValue = this.courseClass.getValueDirectly();
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, COURSE_CLASS_PROPERTY, oldValue, courseClass);
        }
        this.courseClass.setValue(courseClass);
    }

    public DefinedTutorRole getDefinedTutorRole() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DEFINED_TUTOR_ROLE_PROPERTY, true);
        } else if(this.definedTutorRole == null) {
            this.definedTutorRole = new PersistentObjectHolder(this, DEFINED_TUTOR_ROLE_PROPERTY);
        }
        return (DefinedTutorRole) this.definedTutorRole.getValue();
    }

    public void setDefinedTutorRole(DefinedTutorRole definedTutorRole) {
        if(this.objectContext != null) {
            if (definedTutorRole != null) {
                // Same rejection and localization order as setCourseClass, applied to the role.
                if (definedTutorRole.getPersistenceState() == PersistenceState.DELETED) {
                     throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + definedTutorRole);
                }
                if (!this.getObjectContext().equals(definedTutorRole.getObjectContext())) {
                    // An object from another context may only be related if it is not new.
                    if (definedTutorRole.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + definedTutorRole);
                    }
                }
                definedTutorRole= (DefinedTutorRole) this.getObjectContext().localObject(definedTutorRole);
            }
            this.objectContext.prepareForAccess(this, DEFINED_TUTOR_ROLE_PROPERTY, true);
        } else if(this.definedTutorRole == null) {
            this.definedTutorRole = new PersistentObjectHolder(this, DEFINED_TUTOR_ROLE_PROPERTY);
        }
        // The old role is read without triggering a fetch and reported together with the new one
        // before the holder changes.
        Object oldValue = this.definedTutorRole.getValueDirectly();
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, DEFINED_TUTOR_ROLE_PROPERTY, oldValue, definedTutorRole);
        }
        this.definedTutorRole.setValue(definedTutorRole);
    }

    public List<TutorAttendance> getSessionsTutors() {
        if(this.objectContext != null) {
            // The list is faulted through the context, or created empty on a detached object; the
            // returned reference is the field itself, so changes made through it change this
            // object's list.
            this.objectContext.prepareForAccess(this, SESSIONS_TUTORS_PROPERTY, true);
        } else if(this.sessionsTutors == null) {
            this.sessionsTutors = new PersistentObjectList(this, SESSIONS_TUTORS_PROPERTY);
        }
        return this.sessionsTutors;
    }

    public void addToSessionsTutors(TutorAttendance object) {
        if(this.objectContext != null) {
            // Only a NEW object from another context is rejected here, and there is no DELETED
            // check as in the to-one setters; a null object skips localization and is passed to
            // add unchanged.
            if(object != null) {
                if (!this.getObjectContext().equals(object.getObjectContext())) {
                    // An object from another context may only be added if it is not new.
                    if (object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                }
                object= (TutorAttendance) this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, SESSIONS_TUTORS_PROPERTY, true);
        } else if(this.sessionsTutors == null) {
            this.sessionsTutors = new PersistentObjectList(this, SESSIONS_TUTORS_PROPERTY);
        }
        // The change goes through the list's add; this method itself makes no propertyChanged
        // call.
        this.sessionsTutors.add(object);
    }

    public void removeFromSessionsTutors(TutorAttendance object) {
        if(this.objectContext != null) {
            // Faults or creates the list so the removal acts on resolved contents; removing an
            // object that is absent leaves the list unchanged, following the List.remove contract.
            this.objectContext.prepareForAccess(this, SESSIONS_TUTORS_PROPERTY, true);
        } else if(this.sessionsTutors == null) {
            this.sessionsTutors = new PersistentObjectList(this, SESSIONS_TUTORS_PROPERTY);
        }
        this.sessionsTutors.remove(object);
    }

    public Tutor getTutor() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TUTOR_PROPERTY, true);
        } else if(this.tutor == null) {
            this.tutor = new PersistentObjectHolder(this, TUTOR_PROPERTY);
        }
        return (Tutor) this.tutor.getValue();
    }

    public void setTutor(Tutor tutor) {
        if(this.objectContext != null) {
            if (tutor != null) {
                // Same rejection, localization and change-reporting order as setCourseClass,
                // applied to the tutor.
                if (tutor.getPersistenceState() == PersistenceState.DELETED) {
                     throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + tutor);
                }
                if (!this.getObjectContext().equals(tutor.getObjectContext())) {
                    // An object from another context may only be related if it is not new.
                    if (tutor.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + tutor);
                    }
                }
                tutor= (Tutor) this.getObjectContext().localObject(tutor);
            }
            this.objectContext.prepareForAccess(this, TUTOR_PROPERTY, true);
        } else if(this.tutor == null) {
            this.tutor = new PersistentObjectHolder(this, TUTOR_PROPERTY);
        }
        // The previous tutor is read without a fetch so that the reported change has the old
        // value.
        Object oldValue = this.tutor.getValueDirectly();
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, TUTOR_PROPERTY, oldValue, tutor);
        }
        this.tutor.setValue(tutor);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Returns the declared type per key; for the to-many sessionsTutors key it returns the element
     * type TutorAttendance rather than List. Unknown keys, and a null key, fall back to
     * PersistentObject.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(CONFIRMED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if(IN_PUBLICITY_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if(COURSE_CLASS_PROPERTY.equals(key)) {
            return CourseClass.class;
        }
        if(DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) {
            return DefinedTutorRole.class;
        }
        if(SESSIONS_TUTORS_PROPERTY.equals(key)) {
            return TutorAttendance.class;
        }
        if(TUTOR_PROPERTY.equals(key)) {
            return Tutor.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    public void setValueForKey(String key, Object newValue) {
        if(key == null) {return;}
        // Skips a write equal to the current value: BigDecimal, Integer and Date by compareTo,
        // String by equals, so an Integer 5 over 5 does nothing. Long and Boolean, the types of
        // id, willowId and inPublicity, have no branch, so an equal Long is still written and
        // reported as a change. Null over null is skipped.
        if (newValue != null && getValueForKey(key) != null) {
            if (newValue instanceof BigDecimal) {
                if (((BigDecimal) newValue).compareTo((BigDecimal) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (newValue instanceof Integer) {
                if (((Integer) newValue).compareTo((Integer) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (newValue instanceof String) {
                if (((String) newValue).equals(getValueForKey(key))) {
                    return;
                }
            } else if (newValue instanceof Date) {
                if (((Date) newValue).compareTo((Date) getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if (newValue == null && getValueForKey(key) == null) {
            return;
        }
        // Each attribute and to-one key goes to its typed setter, which casts newValue;
        // sessionsTutors has no branch here and reaches super along with unknown keys.
        if (CONFIRMED_ON_PROPERTY.equals(key)) {
            this.setConfirmedOn((Date) newValue);
        }
        else if (CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date) newValue);
        }
        else if (ID_PROPERTY.equals(key)) {
            this.setId((Long) newValue);
        }
        else if (IN_PUBLICITY_PROPERTY.equals(key)) {
            this.setInPublicity((Boolean) newValue);
        }
        else if (MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date) newValue);
        }
        else if (WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long) newValue);
        }
        else if (COURSE_CLASS_PROPERTY.equals(key)) {
            this.setCourseClass((CourseClass) newValue);
        }
        else if (DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) {
            this.setDefinedTutorRole((DefinedTutorRole) newValue);
        }
        else if (TUTOR_PROPERTY.equals(key)) {
            this.setTutor((Tutor) newValue);
        }
        else {
            super.setValueForKey(key, newValue);
        }
    }

    public Object getValueForKey(String key) {
        // Keys are compared with equals against the constants in order; a null key matches none
        // and goes to super.
        if(CONFIRMED_ON_PROPERTY.equals(key)) {
            return this.getConfirmedOn();
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        }
        if(ID_PROPERTY.equals(key)) {
            return this.getId();
        }
        if(IN_PUBLICITY_PROPERTY.equals(key)) {
            return this.getInPublicity();
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        }
        if(COURSE_CLASS_PROPERTY.equals(key)) {
            return this.getCourseClass();
        }
        if(DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) {
            return this.getDefinedTutorRole();
        }
        if(SESSIONS_TUTORS_PROPERTY.equals(key)) {
            return this.getSessionsTutors();
        }
        if(TUTOR_PROPERTY.equals(key)) {
            return this.getTutor();
        }
        else {
            return super.getValueForKey(key);
        }
    }

    @SuppressWarnings("unchecked")
    public void addValueForKey(String aKey, Object aValue) {
        if(aKey == null) { return; }
        // The key's current value is taken as a list; for sessionsTutors this faults the list
        // through getSessionsTutors. If an equal element is found the add is dropped, so adding an
        // attendance already present does not call addToSessionsTutors.
        List<Object> list = (List<Object>)getValueForKey(aKey);
                if (list != null) {
           for (int i = 0; i < list.size(); i++) {
              if (list.get(i).equals(aValue)) {
                  return;
              }
           }
        }
        // Only sessionsTutors goes to its typed adder, which applies the context checks; other
        // keys go to super.
        if (SESSIONS_TUTORS_PROPERTY.equals(aKey)) {
            this.addToSessionsTutors((TutorAttendance) aValue);
        } else {
        super.addValueForKey(aKey, aValue);
        }
    }

    @SuppressWarnings("unchecked")
    public void removeValueForKey(String aKey, Object aValue) {
        if(aKey == null) { return; }
        // Only sessionsTutors goes to removeFromSessionsTutors, with no check that the object is
        // present first.
        if (SESSIONS_TUTORS_PROPERTY.equals(aKey)) {
            this.removeFromSessionsTutors((TutorAttendance) aValue);
        } else {
        super.removeValueForKey(aKey, aValue);
        }
    }

    public void validateForSave(ValidationResult validationResult) {
        super.validateForSave(validationResult);
    }

}
