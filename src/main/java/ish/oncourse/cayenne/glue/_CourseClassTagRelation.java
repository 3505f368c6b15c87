/*
 * Persistent entity base that extends TagRelation with one to-one relationship, taggedCourseClass,
 * pointing at a CourseClass. The relationship lives in a ValueHolder that the getter and setter
 * either fault through the attached Cayenne ObjectContext or create on first use when detached,
 * and the setter reports each change to the context before storing it. Key-based access answers
 * the taggedCourseClass key here and hands other keys to TagRelation, so the key set and the type
 * lookup are the parent's, extended by this one name.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CourseClass;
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

public abstract class _CourseClassTagRelation extends TagRelation implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * @deprecated Use {@link #TAGGED_COURSE_CLASS} instead.
     */
    @Deprecated
    public static final String TAGGED_COURSE_CLASS_PROPERTY = "taggedCourseClass";

    @Deprecated
    @SuppressWarnings("hiding")
    public static final Set<String> _PropertyKeys;

    public static final Property<CourseClass> TAGGED_COURSE_CLASS = new Property<CourseClass>("taggedCourseClass");

    static { 
        // Parent keys go in first and LinkedHashSet keeps insertion order, so iteration yields
        // TagRelation's keys and then taggedCourseClass; a repeated name is stored once. The
        // wrapper makes the shared static set read-only.
        Set<String> keysSet = new LinkedHashSet<String>();
        keysSet.addAll(TagRelation._PropertyKeys);
        keysSet.add(TAGGED_COURSE_CLASS_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(keysSet);
    }

    /**
     * Stays null on a detached object until the getter or setter creates a PersistentObjectHolder
     * for it.
     */
    protected ValueHolder taggedCourseClass;

    public CourseClass getTaggedCourseClass() {
        // With a context, prepareForAccess with lazy faulting on resolves this object before the
        // holder is read; without one, a holder is created on first call so getValue has something
        // to read, and it may return null.
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TAGGED_COURSE_CLASS_PROPERTY, true);
        } else if(this.taggedCourseClass == null) {
            this.taggedCourseClass = new PersistentObjectHolder(this, TAGGED_COURSE_CLASS_PROPERTY);
        }
        return (CourseClass) this.taggedCourseClass.getValue();
    }

    public void setTaggedCourseClass(CourseClass taggedCourseClass) {
        if(this.objectContext != null) {
            if (taggedCourseClass != null) {
                // A deleted target is refused outright; a target from another context is accepted
                // only if it is not NEW, and is then replaced by the instance localObject returns
                // for this context, so the holder only refers to objects of this context.
                if (taggedCourseClass.getPersistenceState() == PersistenceState.DELETED) {
                     throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedCourseClass);
                }
                if (!this.getObjectContext().equals(taggedCourseClass.getObjectContext())) {
                    // An object from another context may only be related if it is not new.
                    if (taggedCourseClass.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedCourseClass);
                    }
                }
                taggedCourseClass= (CourseClass) this.getObjectContext().localObject(taggedCourseClass);
            }
            // Faulting this object before reading the old value makes oldValue reflect the stored
            // relationship.
            this.objectContext.prepareForAccess(this, TAGGED_COURSE_CLASS_PROPERTY, true);
        } else if(this.taggedCourseClass == null) {
            this.taggedCourseClass = new PersistentObjectHolder(this, TAGGED_COURSE_CLASS_PROPERTY);
        }
        // getValueDirectly reads the current target without triggering a fetch; the context
        // receives the old and new values before the holder changes, and a detached object records
        // no change.
        Object oldValue = this.taggedCourseClass.getValueDirectly();
        if(this.objectContext != null) {this.objectContext.propertyChanged(this, TAGGED_COURSE_CLASS_PROPERTY, oldValue, taggedCourseClass);
        }
        this.taggedCourseClass.setValue(taggedCourseClass);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    public static Class<?> getDataTypeForKey(String key) {
        if(TAGGED_COURSE_CLASS_PROPERTY.equals(key)) {
            return CourseClass.class;
        }
        return TagRelation.getDataTypeForKey(key);
    }

    public void setValueForKey(String key, Object newValue) {
        if(key == null) {return;}
        // Skips the write when the new value equals the current one: BigDecimal by compareTo, so
        // 1.0 over 1.00 is skipped, Integer and Date by compareTo, String by equals. Non-null
        // values of other types, such as a CourseClass, are always written. Null over null is
        // skipped too.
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
        // Only the taggedCourseClass key goes to the typed setter; every other key goes to
        // TagRelation.
        if (TAGGED_COURSE_CLASS_PROPERTY.equals(key)) {
            this.setTaggedCourseClass((CourseClass) newValue);
        }
        else {
            super.setValueForKey(key, newValue);
        }
    }

    public Object getValueForKey(String key) {
        if(TAGGED_COURSE_CLASS_PROPERTY.equals(key)) {
            return this.getTaggedCourseClass();
        }
        else {
            return super.getValueForKey(key);
        }
    }

    @SuppressWarnings("unchecked")
    public void addValueForKey(String aKey, Object aValue) {
        if(aKey == null) { return; }
        // The key's current value is taken as a list and scanned for an element equal to aValue;
        // if one is found the add is dropped, so duplicates are ignored. A null value skips the
        // scan and the add goes through.
        List<Object> list = (List<Object>)getValueForKey(aKey);
                if (list != null) {
           for (int i = 0; i < list.size(); i++) {
              if (list.get(i).equals(aValue)) {
                  return;
              }
           }
        }
        super.addValueForKey(aKey, aValue);
    }

    @SuppressWarnings("unchecked")
    public void removeValueForKey(String aKey, Object aValue) {
        if(aKey == null) { return; }
        super.removeValueForKey(aKey, aValue);
    }

    public void validateForSave(ValidationResult validationResult) {
        super.validateForSave(validationResult);
    }

}
