/*
 * Holds one line of a payment plan for a CourseClass: an amount of Money, a day offset, creation
 * and modification dates, two Long identifiers and a to-one link to the CourseClass. Plain
 * attributes live in fields and the relationship lives in a ValueHolder. Every accessor first lets
 * the object's context, when present, prepare the property, and every setter reports the old and
 * new value to that context before storing. The string-keyed methods dispatch each known key to
 * its accessor in a fixed order and hand unknown keys to PersistentObject, with setValueForKey
 * skipping writes that would change nothing.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.math.Money;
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

public abstract class _CourseClassPaymentPlanLine extends PersistentObject implements KeyCoding
{
    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String AMOUNT_PROPERTY = "amount";
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String DAY_OFFSET_PROPERTY = "dayOffset";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String COURSE_CLASS_PROPERTY = "courseClass";

    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Holds the seven keys in declaration order, frozen with Collections.unmodifiableSet. Unlike
     * the relation classes, no parent key set is merged in.
     */
    static
    {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(AMOUNT_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DAY_OFFSET_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(COURSE_CLASS_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed counterparts of the string keys, usable in query expressions. Each type argument
     * matches what getDataTypeForKey returns for that key.
     */
    public static final Property<Money> AMOUNT = new Property<Money>(AMOUNT_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Integer> DAY_OFFSET = new Property<Integer>(DAY_OFFSET_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<CourseClass> COURSE_CLASS = new Property<CourseClass>(COURSE_CLASS_PROPERTY);


    /**
     * Attribute values are stored directly in these fields; only courseClass, a relationship, is
     * wrapped in a holder.
     */
    protected Money amount;
    protected Date createdOn;
    protected Integer dayOffset;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;
    protected ValueHolder courseClass;


    /**
     * Attribute getters call prepareForAccess with false, rather than the true used for the
     * relationship, and then return the field. With no context, the field is returned as is.
     */
    public Money getAmount()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }
        return this.amount;
    }

    /**
     * Attribute setters follow one order: prepare the property, keep the old value, report old and
     * new through propertyChanged, then assign. Reporting first means the context sees the
     * previous value, which would be lost after the assignment. With no context, only the
     * assignment happens.
     */
    public void setAmount(Money amount
    )
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }
        Object oldValue = this.amount;
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, AMOUNT_PROPERTY, oldValue, amount);
        }
        this.amount = amount;
    }

    public Date getCreatedOn()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn
    )
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Integer getDayOffset()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, DAY_OFFSET_PROPERTY, false);
        }
        return this.dayOffset;
    }

    /**
     * Like the other attribute setters, it stores and reports any value, null included, without
     * range checks.
     */
    public void setDayOffset(Integer dayOffset
    )
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, DAY_OFFSET_PROPERTY, false);
        }
        Object oldValue = this.dayOffset;
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, DAY_OFFSET_PROPERTY, oldValue, dayOffset);
        }
        this.dayOffset = dayOffset;
    }

    public Long getId()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    public void setId(Long id
    )
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }

    public Date getModifiedOn()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn
    )
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public Long getWillowId()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId
    )
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }

    /**
     * Without a context the holder is created on first use; with one, the relationship is prepared
     * through the context before getValue reads it.
     */
    public CourseClass getCourseClass()
    {
        if (this.objectContext != null)
        {
            this.objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
        }
        else if (this.courseClass == null)
        {
            this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
        }
        return (CourseClass)this.courseClass.getValue();
    }

    /**
     * Rejects a deleted CourseClass, and a NEW one belonging to another context, with
     * IllegalArgumentException. Any other non-null target is converted with localObject into this
     * context's copy before being stored. Null skips the checks and clears the link.
     */
    public void setCourseClass(CourseClass courseClass
    )
    {
        if (this.objectContext != null)
        {
            if (courseClass != null)
            {
                if (courseClass.getPersistenceState() == PersistenceState.DELETED)
                {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: "
                        + courseClass);
                }
                if (!this.getObjectContext().equals(courseClass.getObjectContext()) &&
                courseClass.getPersistenceState() == PersistenceState.NEW)
                {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                    + this + " and " + courseClass);
                }
                courseClass = (CourseClass)this.getObjectContext().localObject(courseClass);
            }
            this.objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
        }
        else if (this.courseClass == null)
        {
            this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
        }
        // getValueDirectly gives the stored value without resolving it, and that value is reported
        // before setValue replaces it.
        Object oldValue = this.courseClass.getValueDirectly();
        if (this.objectContext != null)
        {
            this.objectContext
                .propertyChanged(this, COURSE_CLASS_PROPERTY, oldValue, courseClass);
        }
        this.courseClass.setValue(courseClass);
    }

    
    public static Set<String> getEntityPropertyKeys()
    {
        return _PropertyKeys;
    }
    
    /**
     * Checks the seven keys in turn and falls back to PersistentObject's static lookup. For
     * example, CREATED_ON_PROPERTY and MODIFIED_ON_PROPERTY both give Date.class, and ID_PROPERTY
     * and WILLOW_ID_PROPERTY both give Long.class.
     */
    public static Class<?> getDataTypeForKey(String key)
    {
        if (AMOUNT_PROPERTY.equals(key))
        {
            return Money.class;
        }
        if (CREATED_ON_PROPERTY.equals(key))
        {
            return Date.class;
        }
        if (DAY_OFFSET_PROPERTY.equals(key))
        {
            return Integer.class;
        }
        if (ID_PROPERTY.equals(key))
        {
            return Long.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(key))
        {
            return Date.class;
        }
        if (WILLOW_ID_PROPERTY.equals(key))
        {
            return Long.class;
        }
        if (COURSE_CLASS_PROPERTY.equals(key))
        {
            return CourseClass.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }
    

    /**
     * A null key does nothing. If both values are non-null and the new one is a BigDecimal,
     * Integer, String or Date equal to the current value, the call ends. For example, setting
     * dayOffset to 3 when it already holds 3 makes compareTo return 0, and no change is reported.
     * Two nulls also end it. A Long is none of those four types, so setting willowId to the value
     * it already holds still calls setWillowId and reports a change.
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
        // Known keys are routed to their typed setters so the context checks and reporting apply.
        // Each value is cast to the type getDataTypeForKey gives for that key.
        if (AMOUNT_PROPERTY.equals(key))
        {
            this.setAmount((Money)value);
            return;
        }
        if (CREATED_ON_PROPERTY.equals(key))
        {
            this.setCreatedOn((Date)value);
            return;
        }
        if (DAY_OFFSET_PROPERTY.equals(key))
        {
            this.setDayOffset((Integer)value);
            return;
        }
        if (ID_PROPERTY.equals(key))
        {
            this.setId((Long)value);
            return;
        }
        if (MODIFIED_ON_PROPERTY.equals(key))
        {
            this.setModifiedOn((Date)value);
            return;
        }
        if (WILLOW_ID_PROPERTY.equals(key))
        {
            this.setWillowId((Long)value);
            return;
        }
        if (COURSE_CLASS_PROPERTY.equals(key))
        {
            this.setCourseClass((CourseClass)value);
            return;
        }
        super.setValueForKey(key, value);
    }

    /**
     * Mirrors the routing in setValueForKey so each key is read through its getter, which lets the
     * context prepare it. Unknown keys go to PersistentObject.
     */
    @Override
    public Object getValueForKey(String key)
    {
        if (AMOUNT_PROPERTY.equals(key))
        {
            return this.getAmount();
        }
        if (CREATED_ON_PROPERTY.equals(key))
        {
            return this.getCreatedOn();
        }
        if (DAY_OFFSET_PROPERTY.equals(key))
        {
            return this.getDayOffset();
        }
        if (ID_PROPERTY.equals(key))
        {
            return this.getId();
        }
        if (MODIFIED_ON_PROPERTY.equals(key))
        {
            return this.getModifiedOn();
        }
        if (WILLOW_ID_PROPERTY.equals(key))
        {
            return this.getWillowId();
        }
        if (COURSE_CLASS_PROPERTY.equals(key))
        {
            return this.getCourseClass();
        }
        return super.getValueForKey(key);
    }

    /**
     * Reads the key's current value as a list and stops at the first element equal to the new
     * value, so an existing entry is not added twice. With no list, or no match, the parent adds
     * it.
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
     * Only filters out a null key before PersistentObject performs the removal.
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

    /**
     * Delegates unchanged; this class adds no save-time checks.
     */
    @Override
    public void validateForSave(ValidationResult result)
    {
        super.validateForSave(result);
    }

}
