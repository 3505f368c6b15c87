/*
 * Holds the voucher-specific part of a product: a redemption count, a money value, a link to a
 * liability account and a list of voucher product course records, on top of everything Product
 * already holds. As in the other entities, every getter asks the ObjectContext to prepare the
 * property before reading it, and every setter reports the old and new value with propertyChanged
 * before storing it. The account is kept in a holder, while the course list is a lazily filled
 * list that is changed through add and remove methods rather than replaced. The string-keyed
 * methods map these four names onto the same accessors, and every other name goes to Product, so
 * inherited properties keep working by name.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.VoucherProductCourse;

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

public abstract class _VoucherProduct extends Product implements KeyCoding {

    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String MAX_COURSES_REDEMPTION_PROPERTY = "maxCoursesRedemption";

    @Deprecated
    public static final String VALUE_PROPERTY = "value";

    @Deprecated
    public static final String LIABILITY_ACCOUNT_PROPERTY = "liabilityAccount";

    @Deprecated
    public static final String VOUCHER_PRODUCT_COURSES_PROPERTY = "voucherProductCourses";

    /**
     * Holds Product's keys first and then this class's four, built once in the static block and
     * never changed.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed property handles for building Cayenne expressions; the course handle is typed as a
     * list because it names a to-many link.
     */
    public static final Property<Integer> MAX_COURSES_REDEMPTION = new Property<Integer>("maxCoursesRedemption");
    public static final Property<Money> VALUE = new Property<Money>("value");
    public static final Property<Account> LIABILITY_ACCOUNT = new Property<Account>("liabilityAccount");
    public static final Property<List<VoucherProductCourse>> VOUCHER_PRODUCT_COURSES = new Property<List<VoucherProductCourse>>("voucherProductCourses");

    /**
     * Plain value fields, read and written only through the accessors below.
     */
    protected Integer maxCoursesRedemption;
    protected Money value;

    /**
     * The account link sits in a holder and the courses in a list; both are created lazily, by the
     * context or on first use when there is none.
     */
    protected ValueHolder liabilityAccount;
    protected List<VoucherProductCourse> voucherProductCourses;

    static {
        Set<String> initialSet = new LinkedHashSet<String>();
        // Inherited keys are copied first, so the set keeps Product's order and then adds this
        // class's keys after it.
        initialSet.addAll(Product._PropertyKeys);
        initialSet.add(MAX_COURSES_REDEMPTION_PROPERTY);
        initialSet.add(VALUE_PROPERTY);
        initialSet.add(LIABILITY_ACCOUNT_PROPERTY);
        initialSet.add(VOUCHER_PRODUCT_COURSES_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(initialSet);
    }

    /**
     * The prepareForAccess call before the read fills an object that is not loaded yet, so the
     * field is not read before its stored value arrives.
     */
    public Integer getMaxCoursesRedemption() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MAX_COURSES_REDEMPTION_PROPERTY, false);
        }
        return maxCoursesRedemption;
    }

    /**
     * Prepare, then report old and new to the context, then assign; the old value has to be read
     * before the field is overwritten.
     */
    public void setMaxCoursesRedemption(Integer maxCoursesRedemption) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MAX_COURSES_REDEMPTION_PROPERTY, false);
        }
        Object oldValue = this.maxCoursesRedemption;
        if (objectContext != null) {
            objectContext.propertyChanged(this, MAX_COURSES_REDEMPTION_PROPERTY, oldValue, maxCoursesRedemption);
        }
        this.maxCoursesRedemption = maxCoursesRedemption;
    }

    public Money getValue() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        return value;
    }

    public void setValue(Money value) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        Object oldValue = this.value;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VALUE_PROPERTY, oldValue, value);
        }
        this.value = value;
    }

    /**
     * The true argument asks the context to resolve the link; with no context, an empty holder is
     * made so getValue has something to read.
     */
    public Account getLiabilityAccount() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, LIABILITY_ACCOUNT_PROPERTY, true);
        } else if (liabilityAccount == null) {
            liabilityAccount = new PersistentObjectHolder(this, LIABILITY_ACCOUNT_PROPERTY);
        }
        return (Account)liabilityAccount.getValue();
    }

    /**
     * Refuses a deleted account and a new account from another context, swaps any other account
     * for its copy in this context, then reads the old value without fetching it, reports the
     * change and stores the new value. A null account skips the checks and clears the link.
     */
    public void setLiabilityAccount(Account liabilityAccount) {
        if (objectContext != null) {
            if (liabilityAccount != null) {
                if (liabilityAccount.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + liabilityAccount);
                } else if (!getObjectContext().equals(liabilityAccount.getObjectContext()) && liabilityAccount.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + liabilityAccount);
                }
                liabilityAccount = (Account)getObjectContext().localObject(liabilityAccount);
            }
            objectContext.prepareForAccess(this, LIABILITY_ACCOUNT_PROPERTY, true);
        } else if (this.liabilityAccount == null) {
            this.liabilityAccount = new PersistentObjectHolder(this, LIABILITY_ACCOUNT_PROPERTY);
        }
        Object oldValue = this.liabilityAccount.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, LIABILITY_ACCOUNT_PROPERTY, oldValue, liabilityAccount);
        }
        this.liabilityAccount.setValue(liabilityAccount);
    }

    /**
     * Returns the live list itself, not a copy. With no context the list is created on the first
     * call, so the result is never null in that case.
     */
    public List<VoucherProductCourse> getVoucherProductCourses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VOUCHER_PRODUCT_COURSES_PROPERTY, true);
        } else if (voucherProductCourses == null) {
            voucherProductCourses = new PersistentObjectList(this, VOUCHER_PRODUCT_COURSES_PROPERTY);
        }
        return voucherProductCourses;
    }

    /**
     * Only a new object from another context is refused here; any other object is moved into this
     * context with localObject before it is appended. A null object skips those checks and is
     * passed straight to add.
     */
    public void addToVoucherProductCourses(VoucherProductCourse object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (VoucherProductCourse)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, VOUCHER_PRODUCT_COURSES_PROPERTY, true);
        } else if (voucherProductCourses == null) {
            voucherProductCourses = new PersistentObjectList(this, VOUCHER_PRODUCT_COURSES_PROPERTY);
        }
        // With no context, the object is appended to the list exactly as given.
        voucherProductCourses.add(object);
    }

    /**
     * Runs no checks on the object; it makes sure the list exists and then removes the object from
     * it.
     */
    public void removeFromVoucherProductCourses(VoucherProductCourse object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VOUCHER_PRODUCT_COURSES_PROPERTY, true);
        } else if (voucherProductCourses == null) {
            voucherProductCourses = new PersistentObjectList(this, VOUCHER_PRODUCT_COURSES_PROPERTY);
        }
        voucherProductCourses.remove(object);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * For the course key this returns the element class VoucherProductCourse, not List; names it
     * does not know go to Product's lookup.
     */
    public static Class<?> getDataTypeForKey(String propName) {
        if (MAX_COURSES_REDEMPTION_PROPERTY.equals(propName)) {
            return Integer.class;
        }
        if (VALUE_PROPERTY.equals(propName)) {
            return Money.class;
        }
        if (LIABILITY_ACCOUNT_PROPERTY.equals(propName)) {
            return Account.class;
        }
        if (VOUCHER_PRODUCT_COURSES_PROPERTY.equals(propName)) {
            return VoucherProductCourse.class;
        }
        return Product.getDataTypeForKey(propName);
    }

    /**
     * A null name is ignored. The equality short-cut below works as in the other entities:
     * BigDecimal, Integer and Date are compared with compareTo, String with equals, and other
     * types always reach the setter.
     */
    public void setValueForKey(String propName, Object val) {
        if (propName == null) {
            return;
        }
        // Example: when the current count is 3 and Integer 3 is written, compareTo gives 0 and
        // nothing is reported. A Money value is never compared here, so writing an equal Money
        // still calls setValue.
        if (val != null && getValueForKey(propName) != null) {
            if (val instanceof BigDecimal) {
                if (((BigDecimal)val).compareTo((BigDecimal)getValueForKey(propName)) == 0) {
                    return;
                }
            } else if (val instanceof Integer) {
                if (((Integer)val).compareTo((Integer)getValueForKey(propName)) == 0) {
                    return;
                }
            } else if (val instanceof String) {
                if (((String)val).equals(getValueForKey(propName))) {
                    return;
                }
            } else if (val instanceof Date) {
                if (((Date)val).compareTo((Date)getValueForKey(propName)) == 0) {
                    return;
                }
            }
        } else if (val == null && getValueForKey(propName) == null) {
            return;
        }
        // Only the three single-valued names are handled here; the course list name is not matched
        // and falls through to Product along with inherited names.
        if (MAX_COURSES_REDEMPTION_PROPERTY.equals(propName)) {
            setMaxCoursesRedemption((Integer)val);
            return;
        }
        if (VALUE_PROPERTY.equals(propName)) {
            setValue((Money)val);
            return;
        }
        if (LIABILITY_ACCOUNT_PROPERTY.equals(propName)) {
            setLiabilityAccount((Account)val);
            return;
        }
        super.setValueForKey(propName, val);
    }

    /**
     * Reads all four names through their getters, including the course list, so lazy loading
     * applies.
     */
    public Object getValueForKey(String propName) {
        if (MAX_COURSES_REDEMPTION_PROPERTY.equals(propName)) {
            return getMaxCoursesRedemption();
        }
        if (VALUE_PROPERTY.equals(propName)) {
            return getValue();
        }
        if (LIABILITY_ACCOUNT_PROPERTY.equals(propName)) {
            return getLiabilityAccount();
        }
        if (VOUCHER_PRODUCT_COURSES_PROPERTY.equals(propName)) {
            return getVoucherProductCourses();
        }
        return super.getValueForKey(propName);
    }

    /**
     * Skips the add when any element of the current list equals the value. Example: if the course
     * list holds course A, adding A again returns early, while adding B reaches
     * addToVoucherProductCourses.
     */
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        List<Object> list = (List)getValueForKey(aKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        // Only the course list is handled here, so it gets the context check and localObject copy;
        // other list names go to Product.
        if (VOUCHER_PRODUCT_COURSES_PROPERTY.equals(aKey)) {
            addToVoucherProductCourses((VoucherProductCourse)aValue);
            return;
        }
        super.addValueForKey(aKey, aValue);
    }

    /**
     * A null key is ignored; the course list goes through removeFromVoucherProductCourses and
     * other keys go to Product.
     */
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        if (VOUCHER_PRODUCT_COURSES_PROPERTY.equals(aKey)) {
            removeFromVoucherProductCourses((VoucherProductCourse)aValue);
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds no rules of its own; validation comes entirely from Product.
     */
    public void validateForSave(ValidationResult validationResult) {
        super.validateForSave(validationResult);
    }

}
