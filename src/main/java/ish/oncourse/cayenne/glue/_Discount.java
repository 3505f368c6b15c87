/*
 * Holds the persisted state of a discount record mapped through Apache Cayenne: 24 attribute
 * fields, 4 to-many relationship lists, typed Property constants for building queries, and
 * deprecated string names for the same properties. Each getter first asks the attached
 * ObjectContext to prepareForAccess, so a hollow object is resolved before its field is read. Each
 * setter reports the old and new value through propertyChanged before it assigns. The string-keyed
 * methods (getValueForKey, setValueForKey, addValueForKey, removeValueForKey) route a property
 * name to those typed accessors and pass unknown names up to PersistentObject. validateForSave
 * records length failures for five text fields and then runs the parent checks.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.DiscountType;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.math.MoneyRounding;
import ish.oncourse.cayenne.DiscountConcessionType;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.InvoiceLineDiscount;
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

public abstract class _Discount extends PersistentObject implements KeyCoding {

    /**
     * Fixed serialization version. Changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L; 

    /** @deprecated use {@link #ADD_BY_DEFAULT} */
    @Deprecated
	public static final String ADD_BY_DEFAULT_PROPERTY = "addByDefault";
    /** @deprecated use {@link #CODE} */
    @Deprecated
	public static final String CODE_PROPERTY = "code";
    /** @deprecated use {@link #COMBINATION_TYPE} */
    @Deprecated
	public static final String COMBINATION_TYPE_PROPERTY = "combinationType";
    /** @deprecated use {@link #CREATED_ON} */
    @Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
    /** @deprecated use {@link #DISCOUNT_DOLLAR} */
    @Deprecated
	public static final String DISCOUNT_DOLLAR_PROPERTY = "discountDollar";
    /** @deprecated use {@link #DISCOUNT_MAX} */
    @Deprecated
	public static final String DISCOUNT_MAX_PROPERTY = "discountMax";
    /** @deprecated use {@link #DISCOUNT_MIN} */
    @Deprecated
	public static final String DISCOUNT_MIN_PROPERTY = "discountMin";
    /** @deprecated use {@link #DISCOUNT_PERCENT} */
    @Deprecated
	public static final String DISCOUNT_PERCENT_PROPERTY = "discountPercent";
    /** @deprecated use {@link #DISCOUNT_TYPE} */
    @Deprecated
	public static final String DISCOUNT_TYPE_PROPERTY = "discountType";
    /** @deprecated use {@link #HIDE_ON_WEB} */
    @Deprecated
	public static final String HIDE_ON_WEB_PROPERTY = "hideOnWeb";
    /** @deprecated use {@link #ID} */
    @Deprecated
	public static final String ID_PROPERTY = "id";
    /** @deprecated use {@link #IS_AVAILABLE_ON_WEB} */
    @Deprecated
	public static final String IS_AVAILABLE_ON_WEB_PROPERTY = "isAvailableOnWeb";
    /** @deprecated use {@link #MODIFIED_ON} */
    @Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** @deprecated use {@link #NAME} */
    @Deprecated
	public static final String NAME_PROPERTY = "name";
    /** @deprecated use {@link #PREDICTED_STUDENTS_PERCENTAGE} */
    @Deprecated
	public static final String PREDICTED_STUDENTS_PERCENTAGE_PROPERTY = "predictedStudentsPercentage";
    /** @deprecated use {@link #PUBLIC_DESCRIPTION} */
    @Deprecated
	public static final String PUBLIC_DESCRIPTION_PROPERTY = "publicDescription";
    /** @deprecated use {@link #ROUNDING} */
    @Deprecated
	public static final String ROUNDING_PROPERTY = "rounding";
    /** @deprecated use {@link #STUDENT_AGE} */
    @Deprecated
	public static final String STUDENT_AGE_PROPERTY = "studentAge";
    /** @deprecated use {@link #STUDENT_CONCESSION_OBSOLETE} */
    @Deprecated
	public static final String STUDENT_CONCESSION_OBSOLETE_PROPERTY = "studentConcessionObsolete";
    /** @deprecated use {@link #STUDENT_ENROLLED_WITHIN_DAYS} */
    @Deprecated
	public static final String STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY = "studentEnrolledWithinDays";
    /** @deprecated use {@link #STUDENT_POSTCODE} */
    @Deprecated
	public static final String STUDENT_POSTCODE_PROPERTY = "studentPostcode";
    /** @deprecated use {@link #VALID_FROM} */
    @Deprecated
	public static final String VALID_FROM_PROPERTY = "validFrom";
    /** @deprecated use {@link #VALID_TO} */
    @Deprecated
	public static final String VALID_TO_PROPERTY = "validTo";
    /** @deprecated use {@link #WILLOW_ID} */
    @Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
    /** @deprecated use {@link #DISCOUNT_CONCESSION_TYPES} */
    @Deprecated
	public static final String DISCOUNT_CONCESSION_TYPES_PROPERTY = "discountConcessionTypes";
    /** @deprecated use {@link #DISCOUNT_COURSE_CLASSES} */
    @Deprecated
	public static final String DISCOUNT_COURSE_CLASSES_PROPERTY = "discountCourseClasses";
    /** @deprecated use {@link #DISCOUNT_MEMBERSHIPS} */
    @Deprecated
	public static final String DISCOUNT_MEMBERSHIPS_PROPERTY = "discountMemberships";
    /** @deprecated use {@link #INVOICE_LINE_DISCOUNTS} */
    @Deprecated
	public static final String INVOICE_LINE_DISCOUNTS_PROPERTY = "invoiceLineDiscounts";

	/**
	 * Names of all 24 attributes and the 4 to-many relationships, returned by
	 * getEntityPropertyKeys. It is filled once in the static block below and cannot be modified
	 * after that.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	static {
		// A LinkedHashSet keeps insertion order, so iterating the keys follows the order of the
		// add calls below: attributes alphabetically first, then relationships.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(ADD_BY_DEFAULT_PROPERTY);
		propertyKeys.add(CODE_PROPERTY);
		propertyKeys.add(COMBINATION_TYPE_PROPERTY);
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(DISCOUNT_DOLLAR_PROPERTY);
		propertyKeys.add(DISCOUNT_MAX_PROPERTY);
		propertyKeys.add(DISCOUNT_MIN_PROPERTY);
		propertyKeys.add(DISCOUNT_PERCENT_PROPERTY);
		propertyKeys.add(DISCOUNT_TYPE_PROPERTY);
		propertyKeys.add(HIDE_ON_WEB_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(IS_AVAILABLE_ON_WEB_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(NAME_PROPERTY);
		propertyKeys.add(PREDICTED_STUDENTS_PERCENTAGE_PROPERTY);
		propertyKeys.add(PUBLIC_DESCRIPTION_PROPERTY);
		propertyKeys.add(ROUNDING_PROPERTY);
		propertyKeys.add(STUDENT_AGE_PROPERTY);
		propertyKeys.add(STUDENT_CONCESSION_OBSOLETE_PROPERTY);
		propertyKeys.add(STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY);
		propertyKeys.add(STUDENT_POSTCODE_PROPERTY);
		propertyKeys.add(VALID_FROM_PROPERTY);
		propertyKeys.add(VALID_TO_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);
		// The relationship names come last. They are the only names that addValueForKey and
		// removeValueForKey route to the typed add and remove methods; every other name goes to
		// the parent class.
		propertyKeys.add(DISCOUNT_CONCESSION_TYPES_PROPERTY);
		propertyKeys.add(DISCOUNT_COURSE_CLASSES_PROPERTY);
		propertyKeys.add(DISCOUNT_MEMBERSHIPS_PROPERTY);
		propertyKeys.add(INVOICE_LINE_DISCOUNTS_PROPERTY);
		// The unmodifiable wrapper makes add or remove on the shared set throw
		// UnsupportedOperationException. A caller that needs a changeable copy must copy it first.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

    /**
     * Each typed Property wraps the same name string as its deprecated counterpart, so both forms
     * address the same mapped attribute. The type argument only guides compile-time use in
     * expressions and orderings.
     */
    public static final Property<Boolean> ADD_BY_DEFAULT = new Property<Boolean>(ADD_BY_DEFAULT_PROPERTY);
    public static final Property<String> CODE = new Property<String>(CODE_PROPERTY);
    public static final Property<Boolean> COMBINATION_TYPE = new Property<Boolean>(COMBINATION_TYPE_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Money> DISCOUNT_DOLLAR = new Property<Money>(DISCOUNT_DOLLAR_PROPERTY);
    public static final Property<Money> DISCOUNT_MAX = new Property<Money>(DISCOUNT_MAX_PROPERTY);
    public static final Property<Money> DISCOUNT_MIN = new Property<Money>(DISCOUNT_MIN_PROPERTY);
    public static final Property<java.math.BigDecimal> DISCOUNT_PERCENT = new Property<java.math.BigDecimal>(DISCOUNT_PERCENT_PROPERTY);
    public static final Property<DiscountType> DISCOUNT_TYPE = new Property<DiscountType>(DISCOUNT_TYPE_PROPERTY);
    public static final Property<Boolean> HIDE_ON_WEB = new Property<Boolean>(HIDE_ON_WEB_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Boolean> IS_AVAILABLE_ON_WEB = new Property<Boolean>(IS_AVAILABLE_ON_WEB_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> NAME = new Property<String>(NAME_PROPERTY);
    public static final Property<java.math.BigDecimal> PREDICTED_STUDENTS_PERCENTAGE = new Property<java.math.BigDecimal>(PREDICTED_STUDENTS_PERCENTAGE_PROPERTY);
    public static final Property<String> PUBLIC_DESCRIPTION = new Property<String>(PUBLIC_DESCRIPTION_PROPERTY);
    public static final Property<MoneyRounding> ROUNDING = new Property<MoneyRounding>(ROUNDING_PROPERTY);
    public static final Property<String> STUDENT_AGE = new Property<String>(STUDENT_AGE_PROPERTY);
    public static final Property<Integer> STUDENT_CONCESSION_OBSOLETE = new Property<Integer>(STUDENT_CONCESSION_OBSOLETE_PROPERTY);
    public static final Property<Integer> STUDENT_ENROLLED_WITHIN_DAYS = new Property<Integer>(STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY);
    public static final Property<String> STUDENT_POSTCODE = new Property<String>(STUDENT_POSTCODE_PROPERTY);
    public static final Property<Date> VALID_FROM = new Property<Date>(VALID_FROM_PROPERTY);
    public static final Property<Date> VALID_TO = new Property<Date>(VALID_TO_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    /**
     * Relationship properties are typed as a List of the related entity. getDataTypeForKey reports
     * the element class for the same names instead.
     */
    public static final Property<List<DiscountConcessionType>> DISCOUNT_CONCESSION_TYPES = new Property<List<DiscountConcessionType>>(DISCOUNT_CONCESSION_TYPES_PROPERTY);
    public static final Property<List<DiscountCourseClass>> DISCOUNT_COURSE_CLASSES = new Property<List<DiscountCourseClass>>(DISCOUNT_COURSE_CLASSES_PROPERTY);
    public static final Property<List<DiscountMembership>> DISCOUNT_MEMBERSHIPS = new Property<List<DiscountMembership>>(DISCOUNT_MEMBERSHIPS_PROPERTY);
    public static final Property<List<InvoiceLineDiscount>> INVOICE_LINE_DISCOUNTS = new Property<List<InvoiceLineDiscount>>(INVOICE_LINE_DISCOUNTS_PROPERTY);

    /**
     * Backing fields for the mapped attributes, filled when the object is resolved. Code that
     * reads a field directly skips prepareForAccess and can see an unresolved value on a hollow
     * object, so reads should go through the getters.
     */
    protected Boolean addByDefault;
    protected String code;
    protected Boolean combinationType;
    protected Date createdOn;
    protected Money discountDollar;
    protected Money discountMax;
    protected Money discountMin;
    protected java.math.BigDecimal discountPercent;
    protected DiscountType discountType;
    protected Boolean hideOnWeb;
    protected Long id;
    protected Boolean isAvailableOnWeb;
    protected Date modifiedOn;
    protected String name;
    protected java.math.BigDecimal predictedStudentsPercentage;
    protected String publicDescription;
    protected MoneyRounding rounding;
    protected String studentAge;
    protected Integer studentConcessionObsolete;
    protected Integer studentEnrolledWithinDays;
    protected String studentPostcode;
    protected Date validFrom;
    protected Date validTo;
    protected Long willowId;

	/**
	 * Relationship lists start as null. With a context, they are made available by the
	 * prepareForAccess call with faulting on. Without a context, the accessors below create a
	 * PersistentObjectList on first use.
	 */
	protected List<DiscountConcessionType> discountConcessionTypes;
	protected List<DiscountCourseClass> discountCourseClasses;
	protected List<DiscountMembership> discountMemberships;
	protected List<InvoiceLineDiscount> invoiceLineDiscounts;

	/**
	 * Every attribute getter follows this pattern. When the object is attached, prepareForAccess
	 * with lazy faulting off resolves it, so the field holds its stored value. A detached object
	 * just returns the field, which may be null.
	 */
	public Boolean getAddByDefault() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ADD_BY_DEFAULT_PROPERTY, false);
        }
		return this.addByDefault;
	}

	/**
	 * Every attribute setter follows this pattern. It resolves the object, reads the old value,
	 * reports old and new to the context, then assigns. Nothing is compared here, so writing the
	 * current value again still calls propertyChanged.
	 */
	public void setAddByDefault(Boolean addByDefault) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ADD_BY_DEFAULT_PROPERTY, false);
        }
        // Read after prepareForAccess. On a hollow object, reading the field first would report an
        // unresolved old value instead of the stored one.
        Object oldValue = this.addByDefault;
        if (this.objectContext != null) {
            // The context is told before the field changes. A detached object makes no such call,
            // so its changes are not recorded anywhere.
            this.objectContext.propertyChanged(this, ADD_BY_DEFAULT_PROPERTY, oldValue, addByDefault);
        }
		this.addByDefault = addByDefault;
	}

	/**
	 * The length of the code is not limited here; an over-long code is only caught later, by
	 * validateForSave.
	 */
	public String getCode() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CODE_PROPERTY, false);
        }
		return this.code;
	}

	/**
	 * Accepts any length. A 20-character code passes validateForSave; a 21-character code adds a
	 * failure there but is still stored here.
	 */
	public void setCode(String code) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CODE_PROPERTY, false);
        }
        Object oldValue = this.code;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, CODE_PROPERTY, oldValue, code);
        }
		this.code = code;
	}

	/**
	 * Returns a Boolean object, so callers must allow for null as well as true and false. Unboxing
	 * a null into a boolean throws NullPointerException.
	 */
	public Boolean getCombinationType() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, COMBINATION_TYPE_PROPERTY, false);
        }
		return this.combinationType;
	}

	/**
	 * setValueForKey has no comparison branch for Boolean values, so a key-based write of the
	 * current flag still reaches this setter and propertyChanged.
	 */
	public void setCombinationType(Boolean combinationType) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, COMBINATION_TYPE_PROPERTY, false);
        }
        Object oldValue = this.combinationType;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, COMBINATION_TYPE_PROPERTY, oldValue, combinationType);
        }
		this.combinationType = combinationType;
	}

	/**
	 * Not set automatically anywhere in this class; it holds whatever the store or a caller
	 * supplied.
	 */
	public Date getCreatedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
		return this.createdOn;
	}

	/**
	 * setValueForKey compares dates with compareTo. Two distinct Date objects with the same
	 * millisecond value count as equal there and never reach this setter.
	 */
	public void setCreatedOn(Date createdOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
		this.createdOn = createdOn;
	}

	/**
	 * Returns the Money instance held in the field, which may be null for a discount that has no
	 * fixed amount set.
	 */
	public Money getDiscountDollar() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_DOLLAR_PROPERTY, false);
        }
		return this.discountDollar;
	}

	/**
	 * Money has no branch in setValueForKey's equality check. An equal amount written by key still
	 * calls this setter and reports a change.
	 */
	public void setDiscountDollar(Money discountDollar) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_DOLLAR_PROPERTY, false);
        }
        Object oldValue = this.discountDollar;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, DISCOUNT_DOLLAR_PROPERTY, oldValue, discountDollar);
        }
		this.discountDollar = discountDollar;
	}

	/**
	 * Read like any other attribute. This class does not compare discountMax with discountMin.
	 */
	public Money getDiscountMax() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_MAX_PROPERTY, false);
        }
		return this.discountMax;
	}

	/**
	 * Stored as given. No bound, sign or ordering against discountMin is checked here or in
	 * validateForSave.
	 */
	public void setDiscountMax(Money discountMax) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_MAX_PROPERTY, false);
        }
        Object oldValue = this.discountMax;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, DISCOUNT_MAX_PROPERTY, oldValue, discountMax);
        }
		this.discountMax = discountMax;
	}

	/**
	 * May be null, which callers must handle before doing Money arithmetic with it.
	 */
	public Money getDiscountMin() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_MIN_PROPERTY, false);
        }
		return this.discountMin;
	}

	/**
	 * Same unchecked assignment as setDiscountMax. A negative or null amount is stored without
	 * complaint.
	 */
	public void setDiscountMin(Money discountMin) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_MIN_PROPERTY, false);
        }
        Object oldValue = this.discountMin;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, DISCOUNT_MIN_PROPERTY, oldValue, discountMin);
        }
		this.discountMin = discountMin;
	}

	/**
	 * Returned as the stored BigDecimal, with whatever scale it was saved or set with.
	 */
	public java.math.BigDecimal getDiscountPercent() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_PERCENT_PROPERTY, false);
        }
		return this.discountPercent;
	}

	/**
	 * Key-based writes compare BigDecimal values with compareTo, which ignores scale. With 10.00
	 * stored, writing 10.0 by key returns early and never gets here. Calling this setter directly
	 * with 10.0 still replaces the value and reports a change.
	 */
	public void setDiscountPercent(java.math.BigDecimal discountPercent) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_PERCENT_PROPERTY, false);
        }
        Object oldValue = this.discountPercent;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, DISCOUNT_PERCENT_PROPERTY, oldValue, discountPercent);
        }
		this.discountPercent = discountPercent;
	}

	/**
	 * The enum value, or null if none has been set.
	 */
	public DiscountType getDiscountType() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_TYPE_PROPERTY, false);
        }
		return this.discountType;
	}

	/**
	 * Enum values have no branch in setValueForKey's check, so writing the current DiscountType by
	 * key still calls propertyChanged.
	 */
	public void setDiscountType(DiscountType discountType) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_TYPE_PROPERTY, false);
        }
        Object oldValue = this.discountType;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, DISCOUNT_TYPE_PROPERTY, oldValue, discountType);
        }
		this.discountType = discountType;
	}

	/**
	 * Read independently of isAvailableOnWeb. No code here keeps the two web flags consistent with
	 * each other.
	 */
	public Boolean getHideOnWeb() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, HIDE_ON_WEB_PROPERTY, false);
        }
		return this.hideOnWeb;
	}

	/**
	 * Boolean write with no comparison. The same value written twice is reported twice.
	 */
	public void setHideOnWeb(Boolean hideOnWeb) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, HIDE_ON_WEB_PROPERTY, false);
        }
        Object oldValue = this.hideOnWeb;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, HIDE_ON_WEB_PROPERTY, oldValue, hideOnWeb);
        }
		this.hideOnWeb = hideOnWeb;
	}

	/**
	 * Returns the mapped id column as an ordinary attribute. Nothing in this class derives it or
	 * reads it back from the context.
	 */
	public Long getId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
		return this.id;
	}

	/**
	 * setValueForKey has no Long branch in its equality check, so a key-based write of the current
	 * id still reaches here.
	 */
	public void setId(Long id) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
		this.id = id;
	}

	/**
	 * Like hideOnWeb, this may be null. Treating null as false is left to callers.
	 */
	public Boolean getIsAvailableOnWeb() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IS_AVAILABLE_ON_WEB_PROPERTY, false);
        }
		return this.isAvailableOnWeb;
	}

	/**
	 * Stored without checking hideOnWeb, so both flags can be true at once.
	 */
	public void setIsAvailableOnWeb(Boolean isAvailableOnWeb) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IS_AVAILABLE_ON_WEB_PROPERTY, false);
        }
        Object oldValue = this.isAvailableOnWeb;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, IS_AVAILABLE_ON_WEB_PROPERTY, oldValue, isAvailableOnWeb);
        }
		this.isAvailableOnWeb = isAvailableOnWeb;
	}

	/**
	 * Holds whatever was last set or loaded. Nothing in this class updates it when the object is
	 * saved.
	 */
	public Date getModifiedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
		return this.modifiedOn;
	}

	/**
	 * Date written with the standard notify-then-assign pattern. Key-based writes of an equal date
	 * are skipped in setValueForKey.
	 */
	public void setModifiedOn(Date modifiedOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
		this.modifiedOn = modifiedOn;
	}

	/**
	 * The name can be up to 100 characters long and still pass validateForSave.
	 */
	public String getName() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
		return this.name;
	}

	/**
	 * String values written by key are compared with equals first, so writing "Early bird" over
	 * "Early bird" does nothing. Length is checked only at save time.
	 */
	public void setName(String name) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        Object oldValue = this.name;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
        }
		this.name = name;
	}

	/**
	 * BigDecimal returned as stored. Its range is not limited anywhere in this class.
	 */
	public java.math.BigDecimal getPredictedStudentsPercentage() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PREDICTED_STUDENTS_PERCENTAGE_PROPERTY, false);
        }
		return this.predictedStudentsPercentage;
	}

	/**
	 * As with discountPercent, a key-based write that differs only in scale (25 versus 25.00) is
	 * treated as equal and skipped.
	 */
	public void setPredictedStudentsPercentage(java.math.BigDecimal predictedStudentsPercentage) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PREDICTED_STUDENTS_PERCENTAGE_PROPERTY, false);
        }
        Object oldValue = this.predictedStudentsPercentage;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, PREDICTED_STUDENTS_PERCENTAGE_PROPERTY, oldValue, predictedStudentsPercentage);
        }
		this.predictedStudentsPercentage = predictedStudentsPercentage;
	}

	/**
	 * Text with a save-time limit of 32000 characters.
	 */
	public String getPublicDescription() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PUBLIC_DESCRIPTION_PROPERTY, false);
        }
		return this.publicDescription;
	}

	/**
	 * Any length is accepted here. A 32001-character description makes validateForSave add a
	 * failure.
	 */
	public void setPublicDescription(String publicDescription) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PUBLIC_DESCRIPTION_PROPERTY, false);
        }
        Object oldValue = this.publicDescription;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, PUBLIC_DESCRIPTION_PROPERTY, oldValue, publicDescription);
        }
		this.publicDescription = publicDescription;
	}

	/**
	 * Returns the MoneyRounding value, which may be null if none is set.
	 */
	public MoneyRounding getRounding() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ROUNDING_PROPERTY, false);
        }
		return this.rounding;
	}

	/**
	 * MoneyRounding has no branch in setValueForKey's check, so writing the current rounding by
	 * key still calls this setter.
	 */
	public void setRounding(MoneyRounding rounding) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ROUNDING_PROPERTY, false);
        }
        Object oldValue = this.rounding;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, ROUNDING_PROPERTY, oldValue, rounding);
        }
		this.rounding = rounding;
	}

	/**
	 * Stored as text of at most 5 characters at save time. Its format is not parsed or checked in
	 * this class.
	 */
	public String getStudentAge() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, STUDENT_AGE_PROPERTY, false);
        }
		return this.studentAge;
	}

	/**
	 * A six-character value such as "18-65+" is accepted here but fails the 5-character limit in
	 * validateForSave.
	 */
	public void setStudentAge(String studentAge) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, STUDENT_AGE_PROPERTY, false);
        }
        Object oldValue = this.studentAge;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, STUDENT_AGE_PROPERTY, oldValue, studentAge);
        }
		this.studentAge = studentAge;
	}

	/**
	 * May be null. Callers unboxing it into an int must check for null first.
	 */
	public Integer getStudentConcessionObsolete() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, STUDENT_CONCESSION_OBSOLETE_PROPERTY, false);
        }
		return this.studentConcessionObsolete;
	}

	/**
	 * Integer values written by key are compared with compareTo, so writing 3 over a stored 3
	 * returns early in setValueForKey.
	 */
	public void setStudentConcessionObsolete(Integer studentConcessionObsolete) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, STUDENT_CONCESSION_OBSOLETE_PROPERTY, false);
        }
        Object oldValue = this.studentConcessionObsolete;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, STUDENT_CONCESSION_OBSOLETE_PROPERTY, oldValue, studentConcessionObsolete);
        }
		this.studentConcessionObsolete = studentConcessionObsolete;
	}

	/**
	 * No range is enforced, so zero or negative day counts are returned exactly as stored.
	 */
	public Integer getStudentEnrolledWithinDays() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY, false);
        }
		return this.studentEnrolledWithinDays;
	}

	/**
	 * Stored as given. Null, zero and negative numbers all pass through and are reported to the
	 * context.
	 */
	public void setStudentEnrolledWithinDays(Integer studentEnrolledWithinDays) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY, false);
        }
        Object oldValue = this.studentEnrolledWithinDays;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY, oldValue, studentEnrolledWithinDays);
        }
		this.studentEnrolledWithinDays = studentEnrolledWithinDays;
	}

	/**
	 * Text with a save-time limit of 500 characters.
	 */
	public String getStudentPostcode() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, STUDENT_POSTCODE_PROPERTY, false);
        }
		return this.studentPostcode;
	}

	/**
	 * The limit applies to the whole string, so several postcodes kept in one value share the 500
	 * characters.
	 */
	public void setStudentPostcode(String studentPostcode) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, STUDENT_POSTCODE_PROPERTY, false);
        }
        Object oldValue = this.studentPostcode;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, STUDENT_POSTCODE_PROPERTY, oldValue, studentPostcode);
        }
		this.studentPostcode = studentPostcode;
	}

	/**
	 * May be null. No ordering against validTo is checked in this class.
	 */
	public Date getValidFrom() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, VALID_FROM_PROPERTY, false);
        }
		return this.validFrom;
	}

	/**
	 * A validFrom later than validTo is accepted here and in validateForSave.
	 */
	public void setValidFrom(Date validFrom) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, VALID_FROM_PROPERTY, false);
        }
        Object oldValue = this.validFrom;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, VALID_FROM_PROPERTY, oldValue, validFrom);
        }
		this.validFrom = validFrom;
	}

	/**
	 * May be null, independently of validFrom.
	 */
	public Date getValidTo() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, VALID_TO_PROPERTY, false);
        }
		return this.validTo;
	}

	/**
	 * Date write with the standard pattern. Equal dates written by key are filtered out before
	 * reaching here.
	 */
	public void setValidTo(Date validTo) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, VALID_TO_PROPERTY, false);
        }
        Object oldValue = this.validTo;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, VALID_TO_PROPERTY, oldValue, validTo);
        }
		this.validTo = validTo;
	}

	/**
	 * Returned as stored. Nothing in this class assigns it.
	 */
	public Long getWillowId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
		return this.willowId;
	}

	/**
	 * Long write with no equality filter in setValueForKey, so rewriting the same number by key
	 * still calls propertyChanged.
	 */
	public void setWillowId(Long willowId) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
		this.willowId = willowId;
	}

	/**
	 * With a context, prepareForAccess with lazy faulting on makes the relationship list available
	 * before the field is returned. Detached, an empty PersistentObjectList owned by this object
	 * is created once and reused, so a detached object never returns null here.
	 */
	public List<DiscountConcessionType> getDiscountConcessionTypes() {
        if(this.objectContext != null) {
            // The true flag asks the context to fault the to-many relationship, unlike the false
            // used for plain attributes.
            this.objectContext.prepareForAccess(this, DISCOUNT_CONCESSION_TYPES_PROPERTY, true);
        } else if (this.discountConcessionTypes==null) {
        	this.discountConcessionTypes = new PersistentObjectList(this, DISCOUNT_CONCESSION_TYPES_PROPERTY);
        }
		return this.discountConcessionTypes;
	}

	/**
	 * When attached, a NEW object from another context is rejected with IllegalArgumentException.
	 * Any other non-null object is swapped for its copy in this context via localObject, so the
	 * list only holds objects of this context. A null argument skips both steps and is added as
	 * is.
	 */
	public void addToDiscountConcessionTypes(DiscountConcessionType object) {
        if(this.objectContext != null) {
			if(object != null) {
           		// Only NEW objects from a foreign context are refused. An object already in this
           		// context passes the equals test and goes straight to localObject.
           		if(!this.objectContext.equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {   
                   	throw new java.lang.IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
           		// The local copy, not the caller's instance, is what gets added. A caller checking
           		// the list by identity afterwards should look for the returned copy.
           		object = (DiscountConcessionType)this.objectContext.localObject(object);
            }
        	// Localising happens before faulting the list, so an exception thrown above leaves the
        	// relationship untouched.
        	this.objectContext.prepareForAccess(this, DISCOUNT_CONCESSION_TYPES_PROPERTY, true);
        } else if (this.discountConcessionTypes==null) {
        	this.discountConcessionTypes = new PersistentObjectList(this, DISCOUNT_CONCESSION_TYPES_PROPERTY);
        }
		// No duplicate check here. addValueForKey scans for an equal element first, but direct
		// callers of this method get no such guard.
		this.discountConcessionTypes.add(object);
	}

	/**
	 * Detached with no list yet, an empty list is created first, so removing becomes a no-op
	 * instead of a NullPointerException. The argument is not passed through localObject, so
	 * matching relies on the list's own element equality.
	 */
	public void removeFromDiscountConcessionTypes(DiscountConcessionType object) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_CONCESSION_TYPES_PROPERTY, true);
        }else if (this.discountConcessionTypes==null) {
        	this.discountConcessionTypes = new PersistentObjectList(this, DISCOUNT_CONCESSION_TYPES_PROPERTY);
        }
		this.discountConcessionTypes.remove(object);
	}

	/**
	 * Course class list. It uses the same faulting and lazy creation as
	 * getDiscountConcessionTypes, and likewise never returns null when detached.
	 */
	public List<DiscountCourseClass> getDiscountCourseClasses() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_COURSE_CLASSES_PROPERTY, true);
        } else if (this.discountCourseClasses==null) {
        	this.discountCourseClasses = new PersistentObjectList(this, DISCOUNT_COURSE_CLASSES_PROPERTY);
        }
		return this.discountCourseClasses;
	}

	/**
	 * Adds a course class. A NEW object from another context throws IllegalArgumentException; any
	 * other object attached elsewhere is replaced by its local copy before being appended.
	 */
	public void addToDiscountCourseClasses(DiscountCourseClass object) {
        if(this.objectContext != null) {
			if(object != null) {
           		// The check needs both conditions. A committed object from another context is
           		// allowed and converted below.
           		if(!this.objectContext.equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {   
                   	throw new java.lang.IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
           		object = (DiscountCourseClass)this.objectContext.localObject(object);
            }
        	this.objectContext.prepareForAccess(this, DISCOUNT_COURSE_CLASSES_PROPERTY, true);
        } else if (this.discountCourseClasses==null) {
        	this.discountCourseClasses = new PersistentObjectList(this, DISCOUNT_COURSE_CLASSES_PROPERTY);
        }
		// Appends even if the object is already present. Use addValueForKey to skip duplicates.
		this.discountCourseClasses.add(object);
	}

	/**
	 * Removes by list equality. An absent object leaves the list as it was.
	 */
	public void removeFromDiscountCourseClasses(DiscountCourseClass object) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_COURSE_CLASSES_PROPERTY, true);
        }else if (this.discountCourseClasses==null) {
        	this.discountCourseClasses = new PersistentObjectList(this, DISCOUNT_COURSE_CLASSES_PROPERTY);
        }
		this.discountCourseClasses.remove(object);
	}

	/**
	 * Membership list. Attached objects fault it through the context; detached ones create it on
	 * first access.
	 */
	public List<DiscountMembership> getDiscountMemberships() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_MEMBERSHIPS_PROPERTY, true);
        } else if (this.discountMemberships==null) {
        	this.discountMemberships = new PersistentObjectList(this, DISCOUNT_MEMBERSHIPS_PROPERTY);
        }
		return this.discountMemberships;
	}

	/**
	 * The same rules as the other add methods apply: foreign NEW objects are refused, other
	 * objects are localised, and null is appended unchecked.
	 */
	public void addToDiscountMemberships(DiscountMembership object) {
        if(this.objectContext != null) {
			if(object != null) {
           		// Compares contexts with equals on this object's context, so an object with no
           		// context of its own also counts as foreign here.
           		if(!this.objectContext.equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {   
                   	throw new java.lang.IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
           		object = (DiscountMembership)this.objectContext.localObject(object);
            }
        	this.objectContext.prepareForAccess(this, DISCOUNT_MEMBERSHIPS_PROPERTY, true);
        } else if (this.discountMemberships==null) {
        	this.discountMemberships = new PersistentObjectList(this, DISCOUNT_MEMBERSHIPS_PROPERTY);
        }
		// Plain append with no duplicate check.
		this.discountMemberships.add(object);
	}

	/**
	 * Creating an empty list for a detached object keeps the following remove call from failing on
	 * null.
	 */
	public void removeFromDiscountMemberships(DiscountMembership object) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DISCOUNT_MEMBERSHIPS_PROPERTY, true);
        }else if (this.discountMemberships==null) {
        	this.discountMemberships = new PersistentObjectList(this, DISCOUNT_MEMBERSHIPS_PROPERTY);
        }
		this.discountMemberships.remove(object);
	}

	/**
	 * Invoice line discount list. It is faulted or lazily created the same way as the other three
	 * relationships.
	 */
	public List<InvoiceLineDiscount> getInvoiceLineDiscounts() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, INVOICE_LINE_DISCOUNTS_PROPERTY, true);
        } else if (this.invoiceLineDiscounts==null) {
        	this.invoiceLineDiscounts = new PersistentObjectList(this, INVOICE_LINE_DISCOUNTS_PROPERTY);
        }
		return this.invoiceLineDiscounts;
	}

	/**
	 * Adds an invoice line discount under the same context rules. An IllegalArgumentException
	 * leaves the list unchanged because it is thrown before the list is touched.
	 */
	public void addToInvoiceLineDiscounts(InvoiceLineDiscount object) {
        if(this.objectContext != null) {
			if(object != null) {
           		// Only NEW objects are refused across contexts. Committed ones are converted by
           		// localObject below.
           		if(!this.objectContext.equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {   
                   	throw new java.lang.IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
           		object = (InvoiceLineDiscount)this.objectContext.localObject(object);
            }
        	this.objectContext.prepareForAccess(this, INVOICE_LINE_DISCOUNTS_PROPERTY, true);
        } else if (this.invoiceLineDiscounts==null) {
        	this.invoiceLineDiscounts = new PersistentObjectList(this, INVOICE_LINE_DISCOUNTS_PROPERTY);
        }
		// The object added here is the local copy whenever the object was attached to a context.
		this.invoiceLineDiscounts.add(object);
	}

	/**
	 * Removal needs no localObject step. If the object is not in the list, nothing changes.
	 */
	public void removeFromInvoiceLineDiscounts(InvoiceLineDiscount object) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, INVOICE_LINE_DISCOUNTS_PROPERTY, true);
        }else if (this.invoiceLineDiscounts==null) {
        	this.invoiceLineDiscounts = new PersistentObjectList(this, INVOICE_LINE_DISCOUNTS_PROPERTY);
        }
		this.invoiceLineDiscounts.remove(object);
	}

	/**
	 * Returns the same shared unmodifiable set on every call, in the order the static block built
	 * it.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Tests each name in turn and returns the Java type for it. For relationships it returns the
	 * element class: discountMemberships gives DiscountMembership.class, not List. A null or
	 * unknown key matches none of the names and goes to PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (ADD_BY_DEFAULT_PROPERTY.equals(propertyKey)) return Boolean.class;
		if (CODE_PROPERTY.equals(propertyKey)) return String.class;
		if (COMBINATION_TYPE_PROPERTY.equals(propertyKey)) return Boolean.class;
		if (CREATED_ON_PROPERTY.equals(propertyKey)) return Date.class;
		if (DISCOUNT_DOLLAR_PROPERTY.equals(propertyKey)) return Money.class;
		if (DISCOUNT_MAX_PROPERTY.equals(propertyKey)) return Money.class;
		if (DISCOUNT_MIN_PROPERTY.equals(propertyKey)) return Money.class;
		if (DISCOUNT_PERCENT_PROPERTY.equals(propertyKey)) return java.math.BigDecimal.class;
		if (DISCOUNT_TYPE_PROPERTY.equals(propertyKey)) return DiscountType.class;
		if (HIDE_ON_WEB_PROPERTY.equals(propertyKey)) return Boolean.class;
		if (ID_PROPERTY.equals(propertyKey)) return Long.class;
		if (IS_AVAILABLE_ON_WEB_PROPERTY.equals(propertyKey)) return Boolean.class;
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) return Date.class;
		if (NAME_PROPERTY.equals(propertyKey)) return String.class;
		if (PREDICTED_STUDENTS_PERCENTAGE_PROPERTY.equals(propertyKey)) return java.math.BigDecimal.class;
		if (PUBLIC_DESCRIPTION_PROPERTY.equals(propertyKey)) return String.class;
		if (ROUNDING_PROPERTY.equals(propertyKey)) return MoneyRounding.class;
		if (STUDENT_AGE_PROPERTY.equals(propertyKey)) return String.class;
		if (STUDENT_CONCESSION_OBSOLETE_PROPERTY.equals(propertyKey)) return Integer.class;
		if (STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY.equals(propertyKey)) return Integer.class;
		if (STUDENT_POSTCODE_PROPERTY.equals(propertyKey)) return String.class;
		if (VALID_FROM_PROPERTY.equals(propertyKey)) return Date.class;
		if (VALID_TO_PROPERTY.equals(propertyKey)) return Date.class;
		if (WILLOW_ID_PROPERTY.equals(propertyKey)) return Long.class;
		// The four relationship keys report the element class, so callers converting values by
		// this type handle one related object at a time.
		if (DISCOUNT_CONCESSION_TYPES_PROPERTY.equals(propertyKey)) return DiscountConcessionType.class;
		if (DISCOUNT_COURSE_CLASSES_PROPERTY.equals(propertyKey)) return DiscountCourseClass.class;
		if (DISCOUNT_MEMBERSHIPS_PROPERTY.equals(propertyKey)) return DiscountMembership.class;
		if (INVOICE_LINE_DISCOUNTS_PROPERTY.equals(propertyKey)) return InvoiceLineDiscount.class;
		// The fallback also covers a null key, because equals(null) on each constant is false.
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	/**
	 * Writes an attribute by name, skipping writes that would not change the value. A null name
	 * returns at once without touching anything.
	 */
	@Override
	public void setValueForKey(String propertyName, Object propertyValue) {
		if (propertyName == null) {
			return;
    	}
		// equals only becomes true for BigDecimal, Integer, String and Date values, each compared
		// with the current value cast to the same class. Boolean, Long, Money, DiscountType and
		// MoneyRounding leave it false, so those writes always reach their setter.
		boolean equals = false;
		// getValueForKey goes through the getter, so an attached hollow object is resolved before
		// comparing. For example, with 5.00 stored, writing 5 for discountPercent gives compareTo
		// == 0 and returns early.
		if (propertyValue != null && getValueForKey(propertyName) != null) {
			if (propertyValue instanceof java.math.BigDecimal) {
				equals = ((java.math.BigDecimal) propertyValue).compareTo((java.math.BigDecimal)getValueForKey(propertyName)) == 0;
			}else if (propertyValue instanceof Integer) {
				equals = ((Integer) propertyValue).compareTo((Integer)getValueForKey(propertyName)) == 0;
			}else if (propertyValue instanceof String) {
				equals =((String)propertyValue).equals(getValueForKey(propertyName));
			}else if (propertyValue instanceof Date) {
				equals =((Date)propertyValue).compareTo((Date)getValueForKey(propertyName)) == 0;
			}
			if (equals) {
				return;
			}
		} else if(propertyValue == null && getValueForKey(propertyName) == null){
			return;
		}
		// Each matched name casts the value to its attribute type and calls the typed setter, so
		// the context is notified exactly as for a direct call.
		if (ADD_BY_DEFAULT_PROPERTY.equals(propertyName)) {
			setAddByDefault((Boolean)propertyValue);
		}
		else if (CODE_PROPERTY.equals(propertyName)) {
			setCode((String)propertyValue);
		}
		else if (COMBINATION_TYPE_PROPERTY.equals(propertyName)) {
			setCombinationType((Boolean)propertyValue);
		}
		else if (CREATED_ON_PROPERTY.equals(propertyName)) {
			setCreatedOn((Date)propertyValue);
		}
		else if (DISCOUNT_DOLLAR_PROPERTY.equals(propertyName)) {
			setDiscountDollar((Money)propertyValue);
		}
		else if (DISCOUNT_MAX_PROPERTY.equals(propertyName)) {
			setDiscountMax((Money)propertyValue);
		}
		else if (DISCOUNT_MIN_PROPERTY.equals(propertyName)) {
			setDiscountMin((Money)propertyValue);
		}
		else if (DISCOUNT_PERCENT_PROPERTY.equals(propertyName)) {
			setDiscountPercent((java.math.BigDecimal)propertyValue);
		}
		else if (DISCOUNT_TYPE_PROPERTY.equals(propertyName)) {
			setDiscountType((DiscountType)propertyValue);
		}
		else if (HIDE_ON_WEB_PROPERTY.equals(propertyName)) {
			setHideOnWeb((Boolean)propertyValue);
		}
		else if (ID_PROPERTY.equals(propertyName)) {
			setId((Long)propertyValue);
		}
		else if (IS_AVAILABLE_ON_WEB_PROPERTY.equals(propertyName)) {
			setIsAvailableOnWeb((Boolean)propertyValue);
		}
		else if (MODIFIED_ON_PROPERTY.equals(propertyName)) {
			setModifiedOn((Date)propertyValue);
		}
		else if (NAME_PROPERTY.equals(propertyName)) {
			setName((String)propertyValue);
		}
		else if (PREDICTED_STUDENTS_PERCENTAGE_PROPERTY.equals(propertyName)) {
			setPredictedStudentsPercentage((java.math.BigDecimal)propertyValue);
		}
		else if (PUBLIC_DESCRIPTION_PROPERTY.equals(propertyName)) {
			setPublicDescription((String)propertyValue);
		}
		else if (ROUNDING_PROPERTY.equals(propertyName)) {
			setRounding((MoneyRounding)propertyValue);
		}
		else if (STUDENT_AGE_PROPERTY.equals(propertyName)) {
			setStudentAge((String)propertyValue);
		}
		else if (STUDENT_CONCESSION_OBSOLETE_PROPERTY.equals(propertyName)) {
			setStudentConcessionObsolete((Integer)propertyValue);
		}
		else if (STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY.equals(propertyName)) {
			setStudentEnrolledWithinDays((Integer)propertyValue);
		}
		else if (STUDENT_POSTCODE_PROPERTY.equals(propertyName)) {
			setStudentPostcode((String)propertyValue);
		}
		else if (VALID_FROM_PROPERTY.equals(propertyName)) {
			setValidFrom((Date)propertyValue);
		}
		else if (VALID_TO_PROPERTY.equals(propertyName)) {
			setValidTo((Date)propertyValue);
		}
		else if (WILLOW_ID_PROPERTY.equals(propertyName)) {
			setWillowId((Long)propertyValue);
		}
		else {
			super.setValueForKey(propertyName, propertyValue);
		}
	}

	/**
	 * Reads any attribute or relationship by name through its typed getter, so faulting and
	 * detached list creation apply just as with direct calls.
	 */
	@Override
	public Object getValueForKey(String key) {
		if (ADD_BY_DEFAULT_PROPERTY.equals(key)) {
			return getAddByDefault();
		}
		if (CODE_PROPERTY.equals(key)) {
			return getCode();
		}
		if (COMBINATION_TYPE_PROPERTY.equals(key)) {
			return getCombinationType();
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (DISCOUNT_DOLLAR_PROPERTY.equals(key)) {
			return getDiscountDollar();
		}
		if (DISCOUNT_MAX_PROPERTY.equals(key)) {
			return getDiscountMax();
		}
		if (DISCOUNT_MIN_PROPERTY.equals(key)) {
			return getDiscountMin();
		}
		if (DISCOUNT_PERCENT_PROPERTY.equals(key)) {
			return getDiscountPercent();
		}
		if (DISCOUNT_TYPE_PROPERTY.equals(key)) {
			return getDiscountType();
		}
		if (HIDE_ON_WEB_PROPERTY.equals(key)) {
			return getHideOnWeb();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (IS_AVAILABLE_ON_WEB_PROPERTY.equals(key)) {
			return getIsAvailableOnWeb();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (NAME_PROPERTY.equals(key)) {
			return getName();
		}
		if (PREDICTED_STUDENTS_PERCENTAGE_PROPERTY.equals(key)) {
			return getPredictedStudentsPercentage();
		}
		if (PUBLIC_DESCRIPTION_PROPERTY.equals(key)) {
			return getPublicDescription();
		}
		if (ROUNDING_PROPERTY.equals(key)) {
			return getRounding();
		}
		if (STUDENT_AGE_PROPERTY.equals(key)) {
			return getStudentAge();
		}
		if (STUDENT_CONCESSION_OBSOLETE_PROPERTY.equals(key)) {
			return getStudentConcessionObsolete();
		}
		if (STUDENT_ENROLLED_WITHIN_DAYS_PROPERTY.equals(key)) {
			return getStudentEnrolledWithinDays();
		}
		if (STUDENT_POSTCODE_PROPERTY.equals(key)) {
			return getStudentPostcode();
		}
		if (VALID_FROM_PROPERTY.equals(key)) {
			return getValidFrom();
		}
		if (VALID_TO_PROPERTY.equals(key)) {
			return getValidTo();
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if (DISCOUNT_CONCESSION_TYPES_PROPERTY.equals(key)) {
			return getDiscountConcessionTypes();
		}
		if (DISCOUNT_COURSE_CLASSES_PROPERTY.equals(key)) {
			return getDiscountCourseClasses();
		}
		if (DISCOUNT_MEMBERSHIPS_PROPERTY.equals(key)) {
			return getDiscountMemberships();
		}
		if (INVOICE_LINE_DISCOUNTS_PROPERTY.equals(key)) {
			return getInvoiceLineDiscounts();
		}
		// An unknown or null key matches nothing above and is resolved by the parent class.
		return super.getValueForKey(key);
	}

	/**
	 * Adds one object to a relationship by name, skipping it if an equal object is already
	 * present. A null name returns at once.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void addValueForKey(String propertyName, Object toAdd) {
		if (propertyName == null) {
			return;
    	}
		// The current value for the name is treated as a list. Of the names handled in this class,
		// only the four relationships produce lists.
		List<Object> property =(List<Object>)getValueForKey(propertyName);
		if (property != null) {	
			// Linear scan using equals on each element. For a list holding a and b, adding b
			// returns with no change and no context call.
			for (int index = 0; index < property.size(); index++) {
				if (property.get(index).equals(toAdd)) {
					return;
				}
			}
		}
		// When no equal object is found, the typed add method runs and applies its own context
		// checks and localObject conversion.
		if (DISCOUNT_CONCESSION_TYPES_PROPERTY.equals(propertyName)) {
			addToDiscountConcessionTypes((DiscountConcessionType)toAdd);
		} else if (DISCOUNT_COURSE_CLASSES_PROPERTY.equals(propertyName)) {
			addToDiscountCourseClasses((DiscountCourseClass)toAdd);
		} else if (DISCOUNT_MEMBERSHIPS_PROPERTY.equals(propertyName)) {
			addToDiscountMemberships((DiscountMembership)toAdd);
		} else if (INVOICE_LINE_DISCOUNTS_PROPERTY.equals(propertyName)) {
			addToInvoiceLineDiscounts((InvoiceLineDiscount)toAdd);
		} else {
			super.addValueForKey(propertyName, toAdd);
		}
	}

	/**
	 * Removes one object from a relationship by name. A null name returns at once, and there is no
	 * presence check before the typed remove.
	 */
	@Override
	public void removeValueForKey(String propertyName, Object toRemove) {
		if (propertyName == null) {
			return;
    	}
		// The typed remove methods leave the list unchanged when the object is absent.
		if (DISCOUNT_CONCESSION_TYPES_PROPERTY.equals(propertyName)) {
			removeFromDiscountConcessionTypes((DiscountConcessionType)toRemove);
		} else if (DISCOUNT_COURSE_CLASSES_PROPERTY.equals(propertyName)) {
			removeFromDiscountCourseClasses((DiscountCourseClass)toRemove);
		} else if (DISCOUNT_MEMBERSHIPS_PROPERTY.equals(propertyName)) {
			removeFromDiscountMemberships((DiscountMembership)toRemove);
		} else if (INVOICE_LINE_DISCOUNTS_PROPERTY.equals(propertyName)) {
			removeFromInvoiceLineDiscounts((InvoiceLineDiscount)toRemove);
		} else {
			super.removeValueForKey(propertyName, toRemove);
		}
	}

	/**
	 * Adds one failure for each text field whose length exceeds its limit. The limits are
	 * inclusive, so exactly 20 characters for code passes. Null values are skipped. All checks
	 * run, so several failures can be recorded in one call.
	 */
	@Override
	public void validateForSave(ValidationResult validationResult) {
		// Each getter call passes through prepareForAccess, so the length is taken from the
		// resolved value.
		if(getCode() != null && getCode().length() > 20) {
        	validationResult.addFailure(ValidationFailure.validationFailure(this, CODE_PROPERTY, "The maximum width for this field is 20."));
        }
		// A 101-character name adds one failure tied to the name property. Other checks still run.
		if(getName() != null && getName().length() > 100) {
        	validationResult.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY, "The maximum width for this field is 100."));
        }
		// The description limit is 32000 characters. Its failure is keyed by the publicDescription
		// property name.
		if(getPublicDescription() != null && getPublicDescription().length() > 32000) {
        	validationResult.addFailure(ValidationFailure.validationFailure(this, PUBLIC_DESCRIPTION_PROPERTY, "The maximum width for this field is 32000."));
        }
		// The studentAge limit is 5 characters. Its failure is keyed by the studentAge property
		// name.
		if(getStudentAge() != null && getStudentAge().length() > 5) {
        	validationResult.addFailure(ValidationFailure.validationFailure(this, STUDENT_AGE_PROPERTY, "The maximum width for this field is 5."));
        }
		// The studentPostcode limit is 500 characters; a value of 501 characters adds one failure.
		if(getStudentPostcode() != null && getStudentPostcode().length() > 500) {
        	validationResult.addFailure(ValidationFailure.validationFailure(this, STUDENT_POSTCODE_PROPERTY, "The maximum width for this field is 500."));
        }
		// Parent checks always run after these, even when failures were already added, so the
		// result collects failures from both levels.
		super.validateForSave(validationResult);
	}



}
