/*
 * Links an attachment to one CourseClass, adding a single to-one relationship to the fields
 * inherited from AttachmentRelation. The link lives in a ValueHolder. When the object has a
 * context, reads go through prepareForAccess, and writes are checked and reported to the context
 * before the holder changes. The string-keyed methods answer the new key themselves and pass every
 * other key to the parent.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CourseClass;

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

public abstract class _CourseClassAttachmentRelation extends AttachmentRelation implements KeyCoding
{
    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String ATTACHED_COURSE_CLASS_PROPERTY = "attachedCourseClass";

    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Parent keys come first and the new key comes last, because LinkedHashSet keeps insertion
     * order. The set is wrapped unmodifiable because every caller shares this one static instance.
     */
    static
    {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.addAll(AttachmentRelation._PropertyKeys);
        propertyKeys.add(ATTACHED_COURSE_CLASS_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public static final Property<CourseClass> ATTACHED_COURSE_CLASS = new Property<CourseClass>(ATTACHED_COURSE_CLASS_PROPERTY);


    /**
     * Stays null until the first get or set made without a context creates it.
     */
    protected ValueHolder attachedCourseClass;


    /**
     * With a context, the relationship is resolved through prepareForAccess before the holder is
     * read. Without one, a holder is made on first use so that getValue has something to read.
     */
    public CourseClass getAttachedCourseClass()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, ATTACHED_COURSE_CLASS_PROPERTY, true);
        }
        else if (this.attachedCourseClass == null)
        {
            this.attachedCourseClass = new PersistentObjectHolder(this, ATTACHED_COURSE_CLASS_PROPERTY);
        }
        return (CourseClass)this.attachedCourseClass.getValue();
    }

    /**
     * A deleted target, or a NEW target owned by another context, is rejected with
     * IllegalArgumentException. A committed target from another context is swapped for its copy in
     * this context via localObject. Null clears the link and skips these checks.
     */
    public void setAttachedCourseClass(CourseClass attachedCourseClass
    )
    {
        if (this.objectContext != null)
        {
            if (attachedCourseClass != null)
            {
                if (attachedCourseClass.getPersistenceState() == PersistenceState.DELETED)
                {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: "
                        + attachedCourseClass);
                }
                if (!this.getObjectContext().equals(attachedCourseClass.getObjectContext()) &&
                attachedCourseClass.getPersistenceState() == PersistenceState.NEW)
                {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                    + this + " and " + attachedCourseClass);
                }
                attachedCourseClass = (CourseClass)this.getObjectContext().localObject(attachedCourseClass);
            }
            this.objectContext.prepareForAccess(this, ATTACHED_COURSE_CLASS_PROPERTY, true);
        }
        else if (this.attachedCourseClass == null)
        {
            this.attachedCourseClass = new PersistentObjectHolder(this, ATTACHED_COURSE_CLASS_PROPERTY);
        }
        // getValueDirectly reads the stored value without resolving it. propertyChanged must see
        // this value before setValue overwrites it, or the context could not record the previous
        // value.
        Object oldValue = this.attachedCourseClass.getValueDirectly();
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, ATTACHED_COURSE_CLASS_PROPERTY, oldValue, attachedCourseClass);
        }
        this.attachedCourseClass.setValue(attachedCourseClass);
    }

    
    public static Set<String> getEntityPropertyKeys()
    {
        return _PropertyKeys;
    }
    
    /**
     * Static, so it hides the parent method rather than overriding it. The new key maps to
     * CourseClass, and any other key, null included, is answered by AttachmentRelation.
     */
    public static Class<?> getDataTypeForKey(String key)
    {
        if (ATTACHED_COURSE_CLASS_PROPERTY.equals(key))
        {
            return CourseClass.class;
        }
        return AttachmentRelation.getDataTypeForKey(key);
    }
    

    /**
     * Skips the write when old and new values match for BigDecimal, Integer, String or Date. For
     * example, BigDecimal 1.50 against a stored 1.5 compares as 0, so nothing is set or reported.
     * Two nulls also skip. Values of other types, such as a CourseClass, are always written.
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
        if (ATTACHED_COURSE_CLASS_PROPERTY.equals(key))
        {
            this.setAttachedCourseClass((CourseClass)value);
            return;
        }
        super.setValueForKey(key, value);
    }

    @Override
    public Object getValueForKey(String key)
    {
        if (ATTACHED_COURSE_CLASS_PROPERTY.equals(key))
        {
            return this.getAttachedCourseClass();
        }
        return super.getValueForKey(key);
    }

    /**
     * Adds the value through the parent only if the current list for the key has no equal element.
     * A null list counts as empty, so the value is passed on.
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

    @Override
    public void removeValueForKey(String aKey, Object aValue)
    {
        if (aKey == null)
        {
            return;
        }

        super.removeValueForKey(aKey, aValue);
    }

    /**
     * No checks beyond those the parent runs.
     */
    @Override
    public void validateForSave(ValidationResult result)
    {
        super.validateForSave(result);
    }

}
