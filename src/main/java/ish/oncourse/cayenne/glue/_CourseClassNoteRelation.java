/*
 * Links a note to one CourseClass, extending NoteRelation with a single to-one relationship held
 * in a ValueHolder. The getter and setter go through the object's context when it has one, so the
 * relationship is resolved before use and each change is validated and announced before the holder
 * is updated. Without a context they only create and use the holder. Key-based access resolves the
 * new key here and defers all other keys to NoteRelation.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.NoteRelation;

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

public abstract class _CourseClassNoteRelation extends NoteRelation implements KeyCoding
{
    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String NOTED_COURSE_CLASS_PROPERTY = "notedCourseClass";

    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Copies NoteRelation's keys in their order and appends the new key. The unmodifiable wrapper
     * keeps the shared static set from being altered.
     */
    static
    {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.addAll(NoteRelation._PropertyKeys);
        propertyKeys.add(NOTED_COURSE_CLASS_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public static final Property<CourseClass> NOTED_COURSE_CLASS = new Property<CourseClass>(NOTED_COURSE_CLASS_PROPERTY);


    /**
     * Null until a context-free get or set first creates the holder.
     */
    protected ValueHolder notedCourseClass;


    /**
     * The relationship is prepared through the context before the holder is read. A context-free
     * instance gets a holder created on first use instead.
     */
    public CourseClass getNotedCourseClass()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, NOTED_COURSE_CLASS_PROPERTY, true);
        }
        else if (this.notedCourseClass == null)
        {
            this.notedCourseClass = new PersistentObjectHolder(this, NOTED_COURSE_CLASS_PROPERTY);
        }
        return (CourseClass)this.notedCourseClass.getValue();
    }

    /**
     * Throws IllegalArgumentException for a deleted target, and for a NEW target whose context
     * differs from this one. A committed object from another context passes and is replaced by the
     * copy that localObject returns for this context.
     */
    public void setNotedCourseClass(CourseClass notedCourseClass
    )
    {
        if (this.objectContext != null)
        {
            if (notedCourseClass != null)
            {
                if (notedCourseClass.getPersistenceState() == PersistenceState.DELETED)
                {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: "
                        + notedCourseClass);
                }
                if (!this.getObjectContext().equals(notedCourseClass.getObjectContext()) &&
                notedCourseClass.getPersistenceState() == PersistenceState.NEW)
                {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                    + this + " and " + notedCourseClass);
                }
                notedCourseClass = (CourseClass)this.getObjectContext().localObject(notedCourseClass);
            }
            this.objectContext.prepareForAccess(this, NOTED_COURSE_CLASS_PROPERTY, true);
        }
        else if (this.notedCourseClass == null)
        {
            this.notedCourseClass = new PersistentObjectHolder(this, NOTED_COURSE_CLASS_PROPERTY);
        }
        // The old value is taken straight from the holder without resolving it. It is reported
        // through propertyChanged ahead of setValue so the context sees both the old and the new
        // value.
        Object oldValue = this.notedCourseClass.getValueDirectly();
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, NOTED_COURSE_CLASS_PROPERTY, oldValue, notedCourseClass);
        }
        this.notedCourseClass.setValue(notedCourseClass);
    }

    
    public static Set<String> getEntityPropertyKeys()
    {
        return _PropertyKeys;
    }
    
    /**
     * Maps the new key to CourseClass and lets NoteRelation's static lookup answer every other
     * key.
     */
    public static Class<?> getDataTypeForKey(String key)
    {
        if (NOTED_COURSE_CLASS_PROPERTY.equals(key))
        {
            return CourseClass.class;
        }
        return NoteRelation.getDataTypeForKey(key);
    }
    

    /**
     * Returns without writing when the key is null, when both values are null, or when both are
     * equal by compareTo or equals for BigDecimal, Integer, String and Date. For example, two
     * Dates holding the same millisecond compare as 0. Any other value type goes on to the setter
     * or to NoteRelation.
     */
    @Override
    public void setValueForKey(String key, Object value)
    {
        if (key == null)
        {
            return;
        }
        // if it is going to set on object what is already set, no reason to do it second time
        if (value != null && this.getValueForKey(key) != null)
        {
            if (value instanceof BigDecimal)
            {
                if (((BigDecimal) value).compareTo((BigDecimal) this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
            else if (value instanceof Integer)
            {
                if (((Integer) value).compareTo((Integer) this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
            else if (value instanceof String)
            {
                if (((String) value).equals(this.getValueForKey(key)))
                {
                    return;
                }
            }
            else if (value instanceof Date)
            {
                if (((Date) value).compareTo((Date) this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
        }
        else if (value == null && this.getValueForKey(key) == null)
        {
            return;
        }
        if (NOTED_COURSE_CLASS_PROPERTY.equals(key))
        {
            this.setNotedCourseClass((CourseClass)value);
            return;
        }
        super.setValueForKey(key, value);
    }

    /**
     * The relationship key is served by its getter so context resolution applies; NoteRelation
     * answers the rest.
     */
    @Override
    public Object getValueForKey(String key)
    {
        if (NOTED_COURSE_CLASS_PROPERTY.equals(key))
        {
            return this.getNotedCourseClass();
        }
        return super.getValueForKey(key);
    }

    /**
     * Treats the key's current value as a list and returns at the first element equal to the new
     * value, so a duplicate is not added here. Otherwise NoteRelation adds it.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue)
    {
        if (aKey == null)
        {
            return;
        }

        List<Object> list = (List<Object>) this.getValueForKey(aKey);
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).equals(aValue))
                {
                    return;
                }
            }
        }
        // If not contains in arrayList, need to add to it
        super.addValueForKey(aKey, aValue);
    }

    /**
     * A null key is dropped here; removal itself is left to NoteRelation.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue)
    {
        if (aKey == null)
        {
            return;
        }

        super.removeValueForKey(aKey, aValue);
    }

    @Override
    public void validateForSave(ValidationResult result)
    {
        super.validateForSave(result);
    }

}
