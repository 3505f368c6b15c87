/*
 * Holds the stored state of a concession type, which is seven scalar attributes and two to-many
 * lists, and exposes it both through typed getters and setters and through string-keyed methods
 * that dispatch on the property-name constants. Each keyed call compares the key against those
 * constants in turn, calls the matching typed accessor, and hands any other key to the superclass.
 * When the object has a context, every accessor first calls prepareForAccess so the context can
 * resolve the property, and setters report the old and new value through propertyChanged before
 * storing it. Without a context, fields are read and written directly and the lists are created on
 * first use.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.DiscountConcessionType;
import ish.oncourse.cayenne.StudentConcession;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Persistent superclass for a kind of concession a student may hold, and the discounts and student
 * concessions that refer to it.
 */
public abstract class _ConcessionType extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * These names are the single source for the keys used by the Property constants, the static
     * key set and every keyed dispatch below, so renaming one changes all of them together.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String HAS_CONCESSION_NUMBER_PROPERTY = "hasConcessionNumber";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String IS_ENABLED_PROPERTY = "isEnabled";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String NAME_PROPERTY = "name";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String CONCESSION_TYPE_DISCOUNTS_PROPERTY = "concessionTypeDiscounts";

    @Deprecated
    public static final String STUDENT_CONCESSIONS_PROPERTY = "studentConcessions";

    /**
     * Filled once in the static initializer below and wrapped as unmodifiable, so callers of
     * getEntityPropertyKeys cannot add or remove keys.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed property handles built from the string names; the generic type of each attribute
     * handle matches the class getDataTypeForKey returns for the same key.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Boolean> HAS_CONCESSION_NUMBER = new Property<Boolean>(HAS_CONCESSION_NUMBER_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Boolean> IS_ENABLED = new Property<Boolean>(IS_ENABLED_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> NAME = new Property<String>(NAME_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<List<DiscountConcessionType>> CONCESSION_TYPE_DISCOUNTS = new Property<List<DiscountConcessionType>>(CONCESSION_TYPE_DISCOUNTS_PROPERTY);
    public static final Property<List<StudentConcession>> STUDENT_CONCESSIONS = new Property<List<StudentConcession>>(STUDENT_CONCESSIONS_PROPERTY);

    /**
     * With a context attached these fields should be touched only through the accessors, since
     * direct access skips prepareForAccess and propertyChanged.
     */
    protected Date createdOn;
    protected Boolean hasConcessionNumber;
    protected Long id;
    protected Boolean isEnabled;
    protected Date modifiedOn;
    protected String name;
    protected Long willowId;
    protected List<DiscountConcessionType> concessionTypeDiscounts;
    protected List<StudentConcession> studentConcessions;

    static {
        // Insertion order is kept so callers see keys in declaration order.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(HAS_CONCESSION_NUMBER_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(IS_ENABLED_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(CONCESSION_TYPE_DISCOUNTS_PROPERTY);
        propertyKeys.add(STUDENT_CONCESSIONS_PROPERTY);
        // The set ends up with nine keys, one per property, including both relationship keys.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * With no context attached the field is returned as is, which may be null.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            // false is passed for attribute access, while the to-many lists below pass true.
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    /**
     * prepareForAccess runs on writes as well as reads, so the context sees the object before the
     * change is recorded.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }

        // The old value is captured before the assignment so propertyChanged receives both values;
        // moving the assignment above this would report the new value as the old one.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Boolean getHasConcessionNumber() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, HAS_CONCESSION_NUMBER_PROPERTY, false);
        }
        return this.hasConcessionNumber;
    }

    public void setHasConcessionNumber(Boolean hasConcessionNumber) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, HAS_CONCESSION_NUMBER_PROPERTY, false);
        }

        Object oldValue = this.hasConcessionNumber;
        if (objectContext != null) {
            objectContext.propertyChanged(this, HAS_CONCESSION_NUMBER_PROPERTY, oldValue, hasConcessionNumber);
        }
        this.hasConcessionNumber = hasConcessionNumber;
    }

    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    /**
     * The id goes through the same change tracking as any other attribute, so setting it here is
     * reported to the context like any other change.
     */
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

    public Boolean getIsEnabled() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_ENABLED_PROPERTY, false);
        }
        return this.isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_ENABLED_PROPERTY, false);
        }

        Object oldValue = this.isEnabled;
        if (objectContext != null) {
            objectContext.propertyChanged(this, IS_ENABLED_PROPERTY, oldValue, isEnabled);
        }
        this.isEnabled = isEnabled;
    }

    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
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

    public String getName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        return this.name;
    }

    public void setName(String name) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }

        Object oldValue = this.name;
        if (objectContext != null) {
            objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
        }
        this.name = name;
    }

    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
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

    /**
     * With a context, the field is returned after prepareForAccess lets the context supply the
     * list; without one, a PersistentObjectList owned by this object and keyed by the relationship
     * name is created once and then reused.
     */
    public List<DiscountConcessionType> getConcessionTypeDiscounts() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONCESSION_TYPE_DISCOUNTS_PROPERTY, true);
        }
        else {
            if (concessionTypeDiscounts == null) {
                concessionTypeDiscounts = new PersistentObjectList(this, CONCESSION_TYPE_DISCOUNTS_PROPERTY);
            }
        }
        return concessionTypeDiscounts;
    }

    /**
     * A deleted target, or a new target registered in a different context, is rejected with
     * IllegalArgumentException before the list is touched.
     */
    public void addToConcessionTypeDiscounts(DiscountConcessionType object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            // A target that is not NEW may come from another context; only the combination of a
            // different context and state NEW is refused.
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            // localObject gives the instance belonging to this object's context, and that
            // instance, not the argument, is what gets added.
            object = (DiscountConcessionType)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, CONCESSION_TYPE_DISCOUNTS_PROPERTY, true);
        }
        else {
            if (concessionTypeDiscounts == null) {
                concessionTypeDiscounts = new PersistentObjectList(this, CONCESSION_TYPE_DISCOUNTS_PROPERTY);
            }
        }
        // Appends without a duplicate check; addValueForKey performs that check before calling
        // here.
        concessionTypeDiscounts.add(object);
    }

    /**
     * No state or context checks are made on removal, and the argument is passed to the list's
     * remove as given, without conversion to a local object.
     */
    public void removeFromConcessionTypeDiscounts(DiscountConcessionType object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONCESSION_TYPE_DISCOUNTS_PROPERTY, true);
        }
        else {
            if (concessionTypeDiscounts == null) {
                concessionTypeDiscounts = new PersistentObjectList(this, CONCESSION_TYPE_DISCOUNTS_PROPERTY);
            }
        }
        concessionTypeDiscounts.remove(object);
    }

    /**
     * Same lazy creation as getConcessionTypeDiscounts; code that changes the returned list
     * directly bypasses the state checks in addToStudentConcessions.
     */
    public List<StudentConcession> getStudentConcessions() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, STUDENT_CONCESSIONS_PROPERTY, true);
        }
        else {
            if (studentConcessions == null) {
                studentConcessions = new PersistentObjectList(this, STUDENT_CONCESSIONS_PROPERTY);
            }
        }
        return studentConcessions;
    }

    /**
     * Same checks and local-object conversion as addToConcessionTypeDiscounts, applied to the
     * student concession list.
     */
    public void addToStudentConcessions(StudentConcession object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (StudentConcession)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, STUDENT_CONCESSIONS_PROPERTY, true);
        }
        else {
            if (studentConcessions == null) {
                studentConcessions = new PersistentObjectList(this, STUDENT_CONCESSIONS_PROPERTY);
            }
        }
        studentConcessions.add(object);
    }

    /**
     * Mirrors removeFromConcessionTypeDiscounts, with no checks and no local-object conversion.
     */
    public void removeFromStudentConcessions(StudentConcession object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, STUDENT_CONCESSIONS_PROPERTY, true);
        }
        else {
            if (studentConcessions == null) {
                studentConcessions = new PersistentObjectList(this, STUDENT_CONCESSIONS_PROPERTY);
            }
        }
        studentConcessions.remove(object);
    }

    /**
     * Returns the shared unmodifiable set, not a copy.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys not listed here fall back to the superclass lookup.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(HAS_CONCESSION_NUMBER_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(IS_ENABLED_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(NAME_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(CONCESSION_TYPE_DISCOUNTS_PROPERTY.equals(key)) {
            // For the relationships the element class is returned rather than List, so a caller
            // sees DiscountConcessionType here, not the collection type.
            return DiscountConcessionType.class;
        }
        else if(STUDENT_CONCESSIONS_PROPERTY.equals(key)) {
            return StudentConcession.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored. When the old and new values are equal, the setter is skipped so no
     * change is reported.
     */
    public void setValueForKey(String key, Object value) {

        if (key == null) {
            return;
        }

        // Only BigDecimal, Integer, String and Date values are compared; a Boolean or Long value
        // equal to the current one still reaches its setter and is reported as a change.
        if ((value != null) && (getValueForKey(key) != null)) {
            if (value instanceof BigDecimal) {
                // compareTo ignores scale, so setting 1.00 over a stored 1.0 counts as equal and
                // returns early.
                if (((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if (value instanceof Integer) {
                if (((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if (value instanceof String) {
                if (((String)value).equals(getValueForKey(key))) {
                    return;
                }
            }
            else if (value instanceof Date) {
                // Dates count as equal when compareTo finds the same instant in milliseconds.
                if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        }
        else if ((value == null) && (getValueForKey(key) == null)) {
            return;
        }

        // Example: setValueForKey("name", "Basic") while name holds "Standard" passes the checks
        // above and reaches setName, which records the change; a value of the wrong type makes the
        // cast throw ClassCastException.
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)value);
        }
        else if(HAS_CONCESSION_NUMBER_PROPERTY.equals(key)) {
            setHasConcessionNumber((Boolean)value);
        }
        else if(ID_PROPERTY.equals(key)) {
            setId((Long)value);
        }
        else if(IS_ENABLED_PROPERTY.equals(key)) {
            setIsEnabled((Boolean)value);
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)value);
        }
        else if(NAME_PROPERTY.equals(key)) {
            setName((String)value);
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)value);
        }
        else {
            // Relationship keys also end up here, since only attribute keys are dispatched above;
            // lists are meant to change through addValueForKey and removeValueForKey instead.
            super.setValueForKey(key, value);
        }
    }

    /**
     * Each branch goes through the typed getter, so keyed reads also trigger prepareForAccess, and
     * relationship keys return the list field itself.
     */
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if(HAS_CONCESSION_NUMBER_PROPERTY.equals(key)) {
            return getHasConcessionNumber();
        }
        else if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if(IS_ENABLED_PROPERTY.equals(key)) {
            return getIsEnabled();
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if(NAME_PROPERTY.equals(key)) {
            return getName();
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        else if(CONCESSION_TYPE_DISCOUNTS_PROPERTY.equals(key)) {
            return getConcessionTypeDiscounts();
        }
        else if(STUDENT_CONCESSIONS_PROPERTY.equals(key)) {
            return getStudentConcessions();
        }
        return super.getValueForKey(key);
    }

	/**
	 * An element equal to one already in the list is not added again.
	 */
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
		// A null key returns before any lookup, so getValueForKey is never asked for it.
		if (aKey == null) {
			return;
		}

		// For the two relationship keys this is the relationship list; the loop compares each
		// element with equals and returns on the first match. Example: adding a StudentConcession
		// already in the list leaves its size unchanged and calls nothing further.
		List<Object> list = (List<Object>) getValueForKey(aKey);

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		// Only the two relationship keys are handled here; any other key goes to the superclass
		// after the duplicate scan has already run on whatever getValueForKey returned.
		if (CONCESSION_TYPE_DISCOUNTS_PROPERTY.equals(aKey)) {
			addToConcessionTypeDiscounts((DiscountConcessionType)aValue);
		}
		else if (STUDENT_CONCESSIONS_PROPERTY.equals(aKey)) {
			addToStudentConcessions((StudentConcession)aValue);
		}
		else {
			super.addValueForKey(aKey, aValue);
		}
	}

    /**
     * A null key is ignored rather than passed on.
     */
    public void removeValueForKey(String aKey, Object aValue) {

        if (aKey == null) {
            return;
        }

        // Unlike addValueForKey, there is no membership check first; an element that is absent is
        // simply handed to the list's remove.
        if (CONCESSION_TYPE_DISCOUNTS_PROPERTY.equals(aKey)) {
            removeFromConcessionTypeDiscounts((DiscountConcessionType)aValue);
        }
        else if (STUDENT_CONCESSIONS_PROPERTY.equals(aKey)) {
            removeFromStudentConcessions((StudentConcession)aValue);
        }
        else {
            super.removeValueForKey(aKey, aValue);
        }
    }

    /**
     * Adds no checks beyond the superclass's.
     */
    public void validateForSave(ValidationResult result) {
        // A subclass that overrides this and calls super keeps the superclass checks in place.
        super.validateForSave(result);
    }

}
