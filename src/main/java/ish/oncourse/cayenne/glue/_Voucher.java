/*
 * Holds a voucher's code, redemption value, course count, payment source, purchase value and the
 * payments that redeemed it, and reads and writes each one through its attached object context.
 * Each getter calls prepareForAccess before it reads a field. Each setter calls prepareForAccess,
 * then propertyChanged with the old and new values, and only then assigns the field. The payments
 * list is created lazily when no context is attached. The string-keyed methods map a property name
 * to the matching accessor and send any name not handled here to ProductItem, so key-based callers
 * get the same context handling as direct calls.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.PaymentSource;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.VoucherPaymentIn;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Persistent superclass for a voucher: the code given to the customer, the money value or number of
 * enrolments it is worth, and the payments that redeemed it. Shared item keys come from ProductItem.
 */
public abstract class _Voucher extends ProductItem implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * The string names are still used: the Property constants, the key set and every key lookup in
     * this class are built from them.
     */
    @Deprecated
    public static final String CODE_PROPERTY = "code";

    @Deprecated
    public static final String REDEEMED_COURSE_COUNT_PROPERTY = "redeemedCourseCount";

    @Deprecated
    public static final String REDEMPTION_VALUE_PROPERTY = "redemptionValue";

    @Deprecated
    public static final String SOURCE_PROPERTY = "source";

    @Deprecated
    public static final String VALUE_ON_PURCHASE_PROPERTY = "valueOnPurchase";

    @Deprecated
    public static final String VOUCHER_PAYMENTS_IN_PROPERTY = "voucherPaymentsIn";

    /**
     * Holds ProductItem's keys followed by this entity's six keys, as an unmodifiable set that is
     * built once in the static initialiser.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed query properties built from the same names; for example, CODE.eq(x) builds an
     * expression on the code column.
     */
    public static final Property<String> CODE = new Property<String>(CODE_PROPERTY);
    public static final Property<Integer> REDEEMED_COURSE_COUNT = new Property<Integer>(REDEEMED_COURSE_COUNT_PROPERTY);
    public static final Property<Money> REDEMPTION_VALUE = new Property<Money>(REDEMPTION_VALUE_PROPERTY);
    public static final Property<PaymentSource> SOURCE = new Property<PaymentSource>(SOURCE_PROPERTY);
    public static final Property<Money> VALUE_ON_PURCHASE = new Property<Money>(VALUE_ON_PURCHASE_PROPERTY);
    /**
     * This property is typed as a List, while getDataTypeForKey reports the element type
     * VoucherPaymentIn for the same key.
     */
    public static final Property<List<VoucherPaymentIn>> VOUCHER_PAYMENTS_IN = new Property<List<VoucherPaymentIn>>(VOUCHER_PAYMENTS_IN_PROPERTY);

    /**
     * The backing fields are meant to be read and written only through the accessors below, so the
     * context sees every access and change.
     */
    protected String code;
    protected Integer redeemedCourseCount;
    protected Money redemptionValue;
    protected PaymentSource source;
    protected Money valueOnPurchase;
    /**
     * Stays null until the first list access while detached; the add, remove and get methods then
     * create it.
     */
    protected List<VoucherPaymentIn> voucherPaymentsIn;

    static {
        // Insertion order is kept so callers see keys in declaration order.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        // ProductItem's keys go in first, so a name already present keeps its earlier position in
        // iteration order.
        propertyKeys.addAll(ProductItem._PropertyKeys);
        propertyKeys.add(CODE_PROPERTY);
        propertyKeys.add(REDEEMED_COURSE_COUNT_PROPERTY);
        propertyKeys.add(REDEMPTION_VALUE_PROPERTY);
        propertyKeys.add(SOURCE_PROPERTY);
        propertyKeys.add(VALUE_ON_PURCHASE_PROPERTY);
        propertyKeys.add(VOUCHER_PAYMENTS_IN_PROPERTY);
        // The mutable set is wrapped, so callers of getEntityPropertyKeys cannot change the shared
        // keys.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public String getCode() {
        if (objectContext != null) {
            // Lets the context resolve the object before the field is read; a detached object
            // (null context) just returns its field.
            objectContext.prepareForAccess(this, CODE_PROPERTY, false);
        }
        return this.code;
    }

    public void setCode(String code) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CODE_PROPERTY, false);
        }

        // The old value is taken before the assignment so the context can record the change from
        // the old value to the new one; with no context the field is simply assigned.
        Object oldValue = this.code;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CODE_PROPERTY, oldValue, code);
        }
        this.code = code;
    }

    public Integer getRedeemedCourseCount() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, REDEEMED_COURSE_COUNT_PROPERTY, false);
        }
        return this.redeemedCourseCount;
    }

    public void setRedeemedCourseCount(Integer redeemedCourseCount) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, REDEEMED_COURSE_COUNT_PROPERTY, false);
        }

        Object oldValue = this.redeemedCourseCount;
        if (objectContext != null) {
            objectContext.propertyChanged(this, REDEEMED_COURSE_COUNT_PROPERTY, oldValue, redeemedCourseCount);
        }
        this.redeemedCourseCount = redeemedCourseCount;
    }

    public Money getRedemptionValue() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, REDEMPTION_VALUE_PROPERTY, false);
        }
        return this.redemptionValue;
    }

    public void setRedemptionValue(Money redemptionValue) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, REDEMPTION_VALUE_PROPERTY, false);
        }

        Object oldValue = this.redemptionValue;
        if (objectContext != null) {
            objectContext.propertyChanged(this, REDEMPTION_VALUE_PROPERTY, oldValue, redemptionValue);
        }
        this.redemptionValue = redemptionValue;
    }

    public PaymentSource getSource() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, SOURCE_PROPERTY, false);
        }
        return this.source;
    }

    public void setSource(PaymentSource source) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, SOURCE_PROPERTY, false);
        }

        Object oldValue = this.source;
        if (objectContext != null) {
            objectContext.propertyChanged(this, SOURCE_PROPERTY, oldValue, source);
        }
        this.source = source;
    }

    public Money getValueOnPurchase() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_ON_PURCHASE_PROPERTY, false);
        }
        return this.valueOnPurchase;
    }

    public void setValueOnPurchase(Money valueOnPurchase) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_ON_PURCHASE_PROPERTY, false);
        }

        Object oldValue = this.valueOnPurchase;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VALUE_ON_PURCHASE_PROPERTY, oldValue, valueOnPurchase);
        }
        this.valueOnPurchase = valueOnPurchase;
    }

    public List<VoucherPaymentIn> getVoucherPaymentsIn() {
        if (objectContext != null) {
            // Passes true here, unlike the scalar getters, which marks this as a relationship
            // access that may be faulted lazily.
            objectContext.prepareForAccess(this, VOUCHER_PAYMENTS_IN_PROPERTY, true);
        }
        else {
            // When detached, an empty PersistentObjectList bound to this owner and property is
            // created, so payments can be added before any context is attached.
            if (voucherPaymentsIn == null) {
                voucherPaymentsIn = new PersistentObjectList(this, VOUCHER_PAYMENTS_IN_PROPERTY);
            }
        }
        return voucherPaymentsIn;
    }

    public void addToVoucherPaymentsIn(VoucherPaymentIn object) {
        if (objectContext != null) {
            // A payment already marked deleted cannot be linked to this voucher.
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            // Two NEW objects in different contexts cannot be linked. A payment from another
            // context that is not NEW passes this check and is replaced by its copy in this
            // context below.
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            // The list gets this context's own instance of the payment, not the caller's instance.
            object = (VoucherPaymentIn)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, VOUCHER_PAYMENTS_IN_PROPERTY, true);
        }
        else {
            if (voucherPaymentsIn == null) {
                voucherPaymentsIn = new PersistentObjectList(this, VOUCHER_PAYMENTS_IN_PROPERTY);
            }
        }
        // This method does no duplicate check; addValueForKey skips equal elements before it calls
        // here.
        voucherPaymentsIn.add(object);
    }

    public void removeFromVoucherPaymentsIn(VoucherPaymentIn object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VOUCHER_PAYMENTS_IN_PROPERTY, true);
        }
        else {
            if (voucherPaymentsIn == null) {
                voucherPaymentsIn = new PersistentObjectList(this, VOUCHER_PAYMENTS_IN_PROPERTY);
            }
        }
        // There is no presence check: removing a payment that is not in the list leaves it
        // unchanged.
        voucherPaymentsIn.remove(object);
    }

    /**
     * Returns the same shared unmodifiable set on every call.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys not listed here fall back to the superclass lookup.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        if(CODE_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(REDEEMED_COURSE_COUNT_PROPERTY.equals(key)) {
            return Integer.class;
        }
        else if(REDEMPTION_VALUE_PROPERTY.equals(key)) {
            return Money.class;
        }
        else if(SOURCE_PROPERTY.equals(key)) {
            return PaymentSource.class;
        }
        else if(VALUE_ON_PURCHASE_PROPERTY.equals(key)) {
            return Money.class;
        }
        else if(VOUCHER_PAYMENTS_IN_PROPERTY.equals(key)) {
            // For the to-many key this returns the element class, not List.
            return VoucherPaymentIn.class;
        }
        return ProductItem.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored. When the old and new values are equal, the setter is skipped so no
     * change is reported.
     */
    public void setValueForKey(String key, Object value) {

        if (key == null) {
            return;
        }

        // Equal values return early so the setter and propertyChanged are not called. For example,
        // the Integer 3 with a stored value of 3 changes nothing. A value that is not a
        // BigDecimal, Integer or String is not compared and always reaches the setter.
        if ((value != null) && (getValueForKey(key) != null)) {
            if (value instanceof BigDecimal) {
                // compareTo ignores scale, so 1.0 and 1.00 count as equal and no change is
                // reported.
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
        }
        else if ((value == null) && (getValueForKey(key) == null)) {
            // When both the old and the new value are null, nothing changes and nothing is
            // reported.
            return;
        }

        // Only the five scalar keys are set here; every other key, the relationship key included,
        // goes to ProductItem's setValueForKey.
        if(CODE_PROPERTY.equals(key)) {
            setCode((String)value);
        }
        else if(REDEEMED_COURSE_COUNT_PROPERTY.equals(key)) {
            setRedeemedCourseCount((Integer)value);
        }
        else if(REDEMPTION_VALUE_PROPERTY.equals(key)) {
            setRedemptionValue((Money)value);
        }
        else if(SOURCE_PROPERTY.equals(key)) {
            setSource((PaymentSource)value);
        }
        else if(VALUE_ON_PURCHASE_PROPERTY.equals(key)) {
            setValueOnPurchase((Money)value);
        }
        else {
            super.setValueForKey(key, value);
        }
    }

    public Object getValueForKey(String key) {
        if(CODE_PROPERTY.equals(key)) {
            return getCode();
        }
        else if(REDEEMED_COURSE_COUNT_PROPERTY.equals(key)) {
            return getRedeemedCourseCount();
        }
        else if(REDEMPTION_VALUE_PROPERTY.equals(key)) {
            return getRedemptionValue();
        }
        else if(SOURCE_PROPERTY.equals(key)) {
            return getSource();
        }
        else if(VALUE_ON_PURCHASE_PROPERTY.equals(key)) {
            return getValueOnPurchase();
        }
        else if(VOUCHER_PAYMENTS_IN_PROPERTY.equals(key)) {
            return getVoucherPaymentsIn();
        }
        // Keys this class does not know fall back to ProductItem's lookup.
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

		// Reads the current list through getValueForKey, which for the relationship key also
		// creates the list when the object is detached.
		List<Object> list = (List<Object>) getValueForKey(aKey);

		if (list != null) {
			// A linear scan that relies on the element's equals, so its cost grows with the number
			// of payments.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		// Goes through addToVoucherPaymentsIn, so the deleted-object and context checks apply here
		// too.
		if (VOUCHER_PAYMENTS_IN_PROPERTY.equals(aKey)) {
			addToVoucherPaymentsIn((VoucherPaymentIn)aValue);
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

        // Unlike addValueForKey, this does not check whether the payment is present before
        // removing it.
        if (VOUCHER_PAYMENTS_IN_PROPERTY.equals(aKey)) {
            removeFromVoucherPaymentsIn((VoucherPaymentIn)aValue);
        }
        else {
            super.removeValueForKey(aKey, aValue);
        }
    }

    /**
     * Adds no checks beyond the superclass's.
     */
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }

}
