/*
 * Declares the persistent fields of a tutor pay rate and the accessors that read and write them.
 * Each plain getter and setter first asks the attached object context to prepare the property, and
 * each setter reports the old and new value to that context before storing the new one; with no
 * context, the fields are used directly. The two to-one relationships are kept in value holders
 * that are created lazily. Their setters refuse deleted targets and new targets from another
 * context. String-keyed access goes through getValueForKey and setValueForKey, which dispatch by
 * property name to those accessors and pass unknown keys to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ClassCostRepetitionType;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.SystemUser;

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
 * Persistent superclass for a tutor pay rate: the rate and oncost of a defined tutor role from a date
 * on, and how the rate repeats.
 */
public abstract class _PayRate extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * Each name string is the key passed to the context in the accessors, the label matched in the
     * key-coding methods and an entry in _PropertyKeys, so every one of these uses moves together
     * if a value changes.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String DESCRIPTION_PROPERTY = "description";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String ONCOST_RATE_PROPERTY = "oncostRate";

    @Deprecated
    public static final String RATE_PROPERTY = "rate";

    @Deprecated
    public static final String TYPE_PROPERTY = "type";

    @Deprecated
    public static final String VALID_FROM_PROPERTY = "validFrom";

    @Deprecated
    public static final String DEFINED_TUTOR_ROLE_PROPERTY = "definedTutorRole";

    @Deprecated
    public static final String EDITED_BY_USER_PROPERTY = "editedByUser";

    /**
     * Filled once in the static block below and never reassigned; it lists all ten keys this class
     * handles itself, relationships included.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed wrappers over the same name strings, so code building query expressions gets the value
     * type checked at compile time.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<String> DESCRIPTION = new Property<String>(DESCRIPTION_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<BigDecimal> ONCOST_RATE = new Property<BigDecimal>(ONCOST_RATE_PROPERTY);
    public static final Property<Money> RATE = new Property<Money>(RATE_PROPERTY);
    public static final Property<ClassCostRepetitionType> TYPE = new Property<ClassCostRepetitionType>(TYPE_PROPERTY);
    public static final Property<Date> VALID_FROM = new Property<Date>(VALID_FROM_PROPERTY);
    public static final Property<DefinedTutorRole> DEFINED_TUTOR_ROLE = new Property<DefinedTutorRole>(DEFINED_TUTOR_ROLE_PROPERTY);
    public static final Property<SystemUser> EDITED_BY_USER = new Property<SystemUser>(EDITED_BY_USER_PROPERTY);

    /**
     * Plain attribute storage; with an object context attached, these may hold nothing until
     * prepareForAccess has run, so code should go through the getters rather than read them
     * directly.
     */
    protected Date createdOn;
    protected String description;
    protected Long id;
    protected Date modifiedOn;
    protected BigDecimal oncostRate;
    protected Money rate;
    protected ClassCostRepetitionType type;
    protected Date validFrom;
    /**
     * To-one relationships are stored in value holders rather than as the objects themselves; the
     * accessors below create a PersistentObjectHolder for one only when no context is attached.
     */
    protected ValueHolder definedTutorRole;
    protected ValueHolder editedByUser;

    static {
        // Insertion order is kept so callers see keys in declaration order.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DESCRIPTION_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(ONCOST_RATE_PROPERTY);
        propertyKeys.add(RATE_PROPERTY);
        propertyKeys.add(TYPE_PROPERTY);
        propertyKeys.add(VALID_FROM_PROPERTY);
        propertyKeys.add(DEFINED_TUTOR_ROLE_PROPERTY);
        propertyKeys.add(EDITED_BY_USER_PROPERTY);
        // Wrapping makes the shared set read-only, so a caller of getEntityPropertyKeys cannot add
        // or remove keys for every other user of this class.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * The false flag marks a plain attribute rather than a relationship; with no context, the
     * stored field is returned as it stands, possibly null.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    /**
     * Setters follow one order: prepare the property, capture the old value, report old and new to
     * the context, then assign.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }

        // The old value is read only after prepareForAccess, so an object not yet loaded reports
        // its stored value, not an empty field, as the previous one.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        // Assignment comes after propertyChanged, so the context sees the old value still in
        // place; with no context, the change is stored without being recorded.
        this.createdOn = createdOn;
    }

    public String getDescription() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        return this.description;
    }

    public void setDescription(String description) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }

        Object oldValue = this.description;
        if (objectContext != null) {
            objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        }
        this.description = description;
    }

    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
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

    public BigDecimal getOncostRate() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ONCOST_RATE_PROPERTY, false);
        }
        return this.oncostRate;
    }

    public void setOncostRate(BigDecimal oncostRate) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ONCOST_RATE_PROPERTY, false);
        }

        Object oldValue = this.oncostRate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ONCOST_RATE_PROPERTY, oldValue, oncostRate);
        }
        this.oncostRate = oncostRate;
    }

    public Money getRate() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, RATE_PROPERTY, false);
        }
        return this.rate;
    }

    public void setRate(Money rate) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, RATE_PROPERTY, false);
        }

        Object oldValue = this.rate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, RATE_PROPERTY, oldValue, rate);
        }
        this.rate = rate;
    }

    public ClassCostRepetitionType getType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        return this.type;
    }

    public void setType(ClassCostRepetitionType type) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }

        Object oldValue = this.type;
        if (objectContext != null) {
            objectContext.propertyChanged(this, TYPE_PROPERTY, oldValue, type);
        }
        this.type = type;
    }

    public Date getValidFrom() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALID_FROM_PROPERTY, false);
        }
        return this.validFrom;
    }

    public void setValidFrom(Date validFrom) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALID_FROM_PROPERTY, false);
        }

        Object oldValue = this.validFrom;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VALID_FROM_PROPERTY, oldValue, validFrom);
        }
        this.validFrom = validFrom;
    }

    /**
     * With a context, prepareForAccess is told this is a relationship; without one, a holder is
     * created on first use so the getValue call below is not made on null.
     */
    public DefinedTutorRole getDefinedTutorRole() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DEFINED_TUTOR_ROLE_PROPERTY, true);
        }
        else {
            if (this.definedTutorRole == null) {
                definedTutorRole = new PersistentObjectHolder(this, DEFINED_TUTOR_ROLE_PROPERTY);
            }
        }
        // getValue on the holder may fetch the related record through the owner's context the
        // first time it is read.
        return (DefinedTutorRole)definedTutorRole.getValue();
    }

    /**
     * Passing null clears the relationship and skips the target checks; a non-null target is
     * checked and moved into this context before anything is recorded.
     */
    public void setDefinedTutorRole(DefinedTutorRole definedTutorRole) {
        if (objectContext != null) {
            if (definedTutorRole != null) {
                // A target already marked deleted is refused with IllegalArgumentException, so no
                // link to it is recorded.
                if (definedTutorRole.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + definedTutorRole);
                }
                // A target from another context is refused only when it is new there; a committed
                // one is brought into this context by localObject instead.
                if (!this.getObjectContext().equals(definedTutorRole.getObjectContext())
                        && definedTutorRole.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + definedTutorRole);
                }
                // From here on, the holder stores this context's instance of the target, never the
                // caller's object from another context.
                definedTutorRole = (DefinedTutorRole)this.getObjectContext().localObject(definedTutorRole);
            }
            objectContext.prepareForAccess(this, DEFINED_TUTOR_ROLE_PROPERTY, true);
        }
        else {
            if (this.definedTutorRole == null) {
                this.definedTutorRole = new PersistentObjectHolder(this, DEFINED_TUTOR_ROLE_PROPERTY);
            }
        }

        // getValueDirectly reads the current target without resolving it, so recording the old
        // value does not trigger a fetch.
        Object oldValue = this.definedTutorRole.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, DEFINED_TUTOR_ROLE_PROPERTY, oldValue, definedTutorRole);
        }
        this.definedTutorRole.setValue(definedTutorRole);
    }

    /**
     * Uses the same holder scheme as getDefinedTutorRole, applied to the editedByUser
     * relationship.
     */
    public SystemUser getEditedByUser() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, EDITED_BY_USER_PROPERTY, true);
        }
        else {
            if (this.editedByUser == null) {
                editedByUser = new PersistentObjectHolder(this, EDITED_BY_USER_PROPERTY);
            }
        }
        return (SystemUser)editedByUser.getValue();
    }

    /**
     * Follows setDefinedTutorRole step for step: null clears, a deleted target or a new one from
     * another context throws IllegalArgumentException, and any other target is moved into this
     * context before the change is reported.
     */
    public void setEditedByUser(SystemUser editedByUser) {
        if (objectContext != null) {
            if (editedByUser != null) {
                if (editedByUser.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + editedByUser);
                }
                if (!this.getObjectContext().equals(editedByUser.getObjectContext())
                        && editedByUser.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + editedByUser);
                }
                editedByUser = (SystemUser)this.getObjectContext().localObject(editedByUser);
            }
            objectContext.prepareForAccess(this, EDITED_BY_USER_PROPERTY, true);
        }
        else {
            if (this.editedByUser == null) {
                this.editedByUser = new PersistentObjectHolder(this, EDITED_BY_USER_PROPERTY);
            }
        }

        Object oldValue = this.editedByUser.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, EDITED_BY_USER_PROPERTY, oldValue, editedByUser);
        }
        this.editedByUser.setValue(editedByUser);
    }

    /**
     * Returns the one shared read-only set, not a copy; any attempt to change it throws
     * UnsupportedOperationException.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys not listed here fall back to the superclass lookup.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        // Comparisons run constant-first, so a null key matches nothing here and goes straight to
        // the superclass lookup.
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(DESCRIPTION_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(ONCOST_RATE_PROPERTY.equals(key)) {
            return BigDecimal.class;
        }
        else if(RATE_PROPERTY.equals(key)) {
            return Money.class;
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return ClassCostRepetitionType.class;
        }
        else if(VALID_FROM_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) {
            return DefinedTutorRole.class;
        }
        else if(EDITED_BY_USER_PROPERTY.equals(key)) {
            return SystemUser.class;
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

        // Reading the current value runs the matching getter, so this check itself may prepare or
        // fetch the property, and it can read it twice in one call.
        if ((value != null) && (getValueForKey(key) != null)) {
            // Scale is ignored: setting 0.10 over a stored 0.1 gives compareTo 0, so the call
            // returns and no change is reported, while setting 0.2 goes on to the setter.
            if (value instanceof BigDecimal) {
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
                // Strings compare by content, so an equal but separately built string is skipped
                // as well.
                if (((String)value).equals(getValueForKey(key))) {
                    return;
                }
            }
            else if (value instanceof Date) {
                // Dates compare by their millisecond value; a Date equal to the stored one down to
                // the millisecond is skipped.
                if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        }
        else if ((value == null) && (getValueForKey(key) == null)) {
            return;
        }

        // Only BigDecimal, Integer, String and Date are compared above, so an equal Long, Money,
        // enum or related object still reaches its setter and is reported; the value must be of
        // the property's type, or the cast throws ClassCastException.
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)value);
        }
        else if(DESCRIPTION_PROPERTY.equals(key)) {
            setDescription((String)value);
        }
        else if(ID_PROPERTY.equals(key)) {
            setId((Long)value);
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)value);
        }
        else if(ONCOST_RATE_PROPERTY.equals(key)) {
            setOncostRate((BigDecimal)value);
        }
        else if(RATE_PROPERTY.equals(key)) {
            setRate((Money)value);
        }
        else if(TYPE_PROPERTY.equals(key)) {
            setType((ClassCostRepetitionType)value);
        }
        else if(VALID_FROM_PROPERTY.equals(key)) {
            setValidFrom((Date)value);
        }
        else if(DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) {
            setDefinedTutorRole((DefinedTutorRole)value);
        }
        else if(EDITED_BY_USER_PROPERTY.equals(key)) {
            setEditedByUser((SystemUser)value);
        }
        else {
            // Keys this class does not declare are handed to the superclass unchanged.
            super.setValueForKey(key, value);
        }
    }

    /**
     * Dispatches by name to the getters, so relationship keys return the resolved related object,
     * and null or unknown keys go to the superclass.
     */
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if(DESCRIPTION_PROPERTY.equals(key)) {
            return getDescription();
        }
        else if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if(ONCOST_RATE_PROPERTY.equals(key)) {
            return getOncostRate();
        }
        else if(RATE_PROPERTY.equals(key)) {
            return getRate();
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return getType();
        }
        else if(VALID_FROM_PROPERTY.equals(key)) {
            return getValidFrom();
        }
        else if(DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) {
            return getDefinedTutorRole();
        }
        else if(EDITED_BY_USER_PROPERTY.equals(key)) {
            return getEditedByUser();
        }
        return super.getValueForKey(key);
    }

	/**
	 * An element equal to one already in the list is not added again.
	 */
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}

		// The current value for the key is read through getValueForKey and cast to a list; a null
		// result skips the scan.
		List<Object> list = (List<Object>) getValueForKey(aKey);

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Each element is compared with equals, so the check costs one pass over the list
				// and stops at the first match.
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		// Adding is left to the superclass, since this class declares no to-many relationship of
		// its own.
		super.addValueForKey(aKey, aValue);
	}

    /**
     * A null key is ignored rather than passed on.
     */
    public void removeValueForKey(String aKey, Object aValue) {

        if (aKey == null) {
            return;
        }

        // Removal is passed on unchanged, because this class handles no to-many key itself.
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds no checks beyond the superclass's.
     */
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }

}
