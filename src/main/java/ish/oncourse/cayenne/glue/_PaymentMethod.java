/*
 * Holds the persistent fields of a payment method, its to-one link to an account and its lists of
 * incoming and outgoing payments, with accessors that cooperate with an attached object context.
 * Getters prepare each property with the context, and setters report the old and new value before
 * storing it. The account setter and both addTo methods refuse deleted targets and new ones from
 * another context, and move other targets into this context. With no context, the holder and lists
 * are created on first use and nothing is reported. String-keyed methods dispatch by name, sending
 * the two list keys to the addTo and removeFrom methods.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.PaymentType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentOut;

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

/**
 * Persistent superclass for a payment method: its name, type, the asset account it is banked into
 * and how its payments are banked and reconciled.
 */
public abstract class _PaymentMethod extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * Each name string serves as the context key in the accessors, the branch label in the
     * key-coding methods and an entry in _PropertyKeys, so all of these uses follow if one value
     * changes.
     */
    @Deprecated
    public static final String ACTIVE_PROPERTY = "active";

    @Deprecated
    public static final String BANKED_AUTOMATICALLY_PROPERTY = "bankedAutomatically";

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String NAME_PROPERTY = "name";

    @Deprecated
    public static final String RECONCILABLE_PROPERTY = "reconcilable";

    @Deprecated
    public static final String TYPE_PROPERTY = "type";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String ACCOUNT_PROPERTY = "account";

    @Deprecated
    public static final String PAYMENT_INS_PROPERTY = "paymentIns";

    @Deprecated
    public static final String PAYMENT_OUTS_PROPERTY = "paymentOuts";

    /**
     * Set once in the static block; it holds all twelve keys, the two payment lists included.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed wrappers over the same strings for building query expressions; the list properties are
     * typed as lists of the related class.
     */
    public static final Property<Boolean> ACTIVE = new Property<Boolean>(ACTIVE_PROPERTY);
    public static final Property<Boolean> BANKED_AUTOMATICALLY = new Property<Boolean>(BANKED_AUTOMATICALLY_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> NAME = new Property<String>(NAME_PROPERTY);
    public static final Property<Boolean> RECONCILABLE = new Property<Boolean>(RECONCILABLE_PROPERTY);
    public static final Property<PaymentType> TYPE = new Property<PaymentType>(TYPE_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<Account> ACCOUNT = new Property<Account>(ACCOUNT_PROPERTY);
    public static final Property<List<PaymentIn>> PAYMENT_INS = new Property<List<PaymentIn>>(PAYMENT_INS_PROPERTY);
    public static final Property<List<PaymentOut>> PAYMENT_OUTS = new Property<List<PaymentOut>>(PAYMENT_OUTS_PROPERTY);

    /**
     * Plain attribute storage; with a context attached, values should be read through the getters
     * so that prepareForAccess runs first.
     */
    protected Boolean active;
    protected Boolean bankedAutomatically;
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String name;
    protected Boolean reconcilable;
    protected PaymentType type;
    protected Long willowId;
    /**
     * The account holder is created by the accessors only when no context is attached; otherwise
     * it is left as the context prepares it.
     */
    protected ValueHolder account;
    /**
     * Typed as lists of the related class; without a context, a PersistentObjectList is placed
     * here and used through the same List interface.
     */
    protected List<PaymentIn> paymentIns;
    protected List<PaymentOut> paymentOuts;

    static {
        // Insertion order is kept so callers see keys in declaration order.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(ACTIVE_PROPERTY);
        propertyKeys.add(BANKED_AUTOMATICALLY_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(RECONCILABLE_PROPERTY);
        propertyKeys.add(TYPE_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(ACCOUNT_PROPERTY);
        propertyKeys.add(PAYMENT_INS_PROPERTY);
        propertyKeys.add(PAYMENT_OUTS_PROPERTY);
        // The read-only wrapper means the set returned to callers cannot be changed by any of
        // them.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * The false flag tells prepareForAccess this is an attribute, not a relationship; with no
     * context, the field is returned as stored, which may be null rather than false.
     */
    public Boolean getActive() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ACTIVE_PROPERTY, false);
        }
        return this.active;
    }

    /**
     * This follows the same order as every setter here: prepare, capture the old value, report,
     * then assign, so the context sees the value actually loaded as the old one.
     */
    public void setActive(Boolean active) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ACTIVE_PROPERTY, false);
        }

        Object oldValue = this.active;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ACTIVE_PROPERTY, oldValue, active);
        }
        // Without a context, this assignment is the whole effect, and no change is recorded.
        this.active = active;
    }

    public Boolean getBankedAutomatically() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, BANKED_AUTOMATICALLY_PROPERTY, false);
        }
        return this.bankedAutomatically;
    }

    public void setBankedAutomatically(Boolean bankedAutomatically) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, BANKED_AUTOMATICALLY_PROPERTY, false);
        }

        Object oldValue = this.bankedAutomatically;
        if (objectContext != null) {
            objectContext.propertyChanged(this, BANKED_AUTOMATICALLY_PROPERTY, oldValue, bankedAutomatically);
        }
        this.bankedAutomatically = bankedAutomatically;
    }

    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }

        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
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

    public Boolean getReconcilable() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, RECONCILABLE_PROPERTY, false);
        }
        return this.reconcilable;
    }

    public void setReconcilable(Boolean reconcilable) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, RECONCILABLE_PROPERTY, false);
        }

        Object oldValue = this.reconcilable;
        if (objectContext != null) {
            objectContext.propertyChanged(this, RECONCILABLE_PROPERTY, oldValue, reconcilable);
        }
        this.reconcilable = reconcilable;
    }

    public PaymentType getType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        return this.type;
    }

    public void setType(PaymentType type) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }

        Object oldValue = this.type;
        if (objectContext != null) {
            objectContext.propertyChanged(this, TYPE_PROPERTY, oldValue, type);
        }
        this.type = type;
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
     * The true flag marks a relationship; with no context, a holder is made on the first call so
     * getValue is not reached on null.
     */
    public Account getAccount() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ACCOUNT_PROPERTY, true);
        }
        else {
            if (this.account == null) {
                account = new PersistentObjectHolder(this, ACCOUNT_PROPERTY);
            }
        }
        // getValue may fetch the related account through the context the first time it is read.
        return (Account)account.getValue();
    }

    /**
     * Null clears the link and skips the checks below; otherwise the account must not be deleted
     * and, if new, must belong to this context.
     */
    public void setAccount(Account account) {
        if (objectContext != null) {
            if (account != null) {
                if (account.getPersistenceState() == PersistenceState.DELETED) {
                    // A deleted account is refused with IllegalArgumentException before any change
                    // is recorded.
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + account);
                }
                // A committed account from another context is accepted and replaced by this
                // context's copy; only a new one from elsewhere is refused.
                if (!this.getObjectContext().equals(account.getObjectContext())
                        && account.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + account);
                }
                account = (Account)this.getObjectContext().localObject(account);
            }
            objectContext.prepareForAccess(this, ACCOUNT_PROPERTY, true);
        }
        else {
            if (this.account == null) {
                this.account = new PersistentObjectHolder(this, ACCOUNT_PROPERTY);
            }
        }

        // The previous account is read without resolving the holder, so reporting the change does
        // not trigger a fetch of the old target.
        Object oldValue = this.account.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, ACCOUNT_PROPERTY, oldValue, account);
        }
        // After localObject, the holder keeps this context's instance of the account, not the
        // caller's object.
        this.account.setValue(account);
    }

    /**
     * With a context, the field is returned as prepareForAccess leaves it; without one, a
     * PersistentObjectList bound to this object and key is created once and then reused.
     */
    public List<PaymentIn> getPaymentIns() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_INS_PROPERTY, true);
        }
        else {
            if (paymentIns == null) {
                paymentIns = new PersistentObjectList(this, PAYMENT_INS_PROPERTY);
            }
        }
        // The field itself is returned, so callers share the very list that addToPaymentIns and
        // removeFromPaymentIns change.
        return paymentIns;
    }

    /**
     * The object must be non-null when a context is attached, since its persistence state is read
     * first; it is refused if deleted, or if new in another context.
     */
    public void addToPaymentIns(PaymentIn object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            // The object is moved into this context before the list is prepared, so the list
            // receives this context's instance.
            object = (PaymentIn)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, PAYMENT_INS_PROPERTY, true);
        }
        else {
            if (paymentIns == null) {
                paymentIns = new PersistentObjectList(this, PAYMENT_INS_PROPERTY);
            }
        }
        // No duplicate check is made in this method; addValueForKey scans for an equal element
        // before calling it.
        paymentIns.add(object);
    }

    /**
     * Removal skips the deleted and context checks; an object not in the list leaves the list
     * unchanged.
     */
    public void removeFromPaymentIns(PaymentIn object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_INS_PROPERTY, true);
        }
        else {
            if (paymentIns == null) {
                paymentIns = new PersistentObjectList(this, PAYMENT_INS_PROPERTY);
            }
        }
        // The list is prepared or created first, so remove is not called on a null field when no
        // context is attached.
        paymentIns.remove(object);
    }

    /**
     * Mirrors getPaymentIns for outgoing payments, with the same lazily created list when no
     * context is attached.
     */
    public List<PaymentOut> getPaymentOuts() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_OUTS_PROPERTY, true);
        }
        else {
            if (paymentOuts == null) {
                paymentOuts = new PersistentObjectList(this, PAYMENT_OUTS_PROPERTY);
            }
        }
        return paymentOuts;
    }

    /**
     * Same checks and order as addToPaymentIns: a deleted payment, or a new one from another
     * context, throws IllegalArgumentException before anything is added.
     */
    public void addToPaymentOuts(PaymentOut object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            // The list stores this context's instance, so a committed payment from another context
            // is added as its local copy.
            object = (PaymentOut)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, PAYMENT_OUTS_PROPERTY, true);
        }
        else {
            if (paymentOuts == null) {
                paymentOuts = new PersistentObjectList(this, PAYMENT_OUTS_PROPERTY);
            }
        }
        paymentOuts.add(object);
    }

    /**
     * Like removeFromPaymentIns, this makes no state checks; a payment not present leaves the list
     * as it was.
     */
    public void removeFromPaymentOuts(PaymentOut object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_OUTS_PROPERTY, true);
        }
        else {
            if (paymentOuts == null) {
                paymentOuts = new PersistentObjectList(this, PAYMENT_OUTS_PROPERTY);
            }
        }
        paymentOuts.remove(object);
    }

    /**
     * Returns the shared read-only set itself, with its twelve keys in declaration order.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys not listed here fall back to the superclass lookup.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        // Constant-first comparisons mean a null key matches no branch and falls through to the
        // superclass lookup.
        if(ACTIVE_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        else if(BANKED_AUTOMATICALLY_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(NAME_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(RECONCILABLE_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return PaymentType.class;
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(ACCOUNT_PROPERTY.equals(key)) {
            return Account.class;
        }
        else if(PAYMENT_INS_PROPERTY.equals(key)) {
            return PaymentIn.class;
        }
        else if(PAYMENT_OUTS_PROPERTY.equals(key)) {
            return PaymentOut.class;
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

        // The current value is read through the getter, so this check can prepare or fetch the
        // property, and it may be read twice in one call.
        if ((value != null) && (getValueForKey(key) != null)) {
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
                // Names compare by content: setting the same name text again returns here without
                // reporting a change.
                if (((String)value).equals(getValueForKey(key))) {
                    return;
                }
            }
            else if (value instanceof Date) {
                // A Date equal to the stored one to the millisecond returns here; a different Date
                // goes on to setCreatedOn or setModifiedOn.
                if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        }
        else if ((value == null) && (getValueForKey(key) == null)) {
            return;
        }

        // Booleans, Longs, the payment type and the account are not compared above, so an equal
        // value still reaches its setter and is reported; a value of the wrong type fails the cast
        // with ClassCastException.
        if(ACTIVE_PROPERTY.equals(key)) {
            setActive((Boolean)value);
        }
        else if(BANKED_AUTOMATICALLY_PROPERTY.equals(key)) {
            setBankedAutomatically((Boolean)value);
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)value);
        }
        else if(ID_PROPERTY.equals(key)) {
            setId((Long)value);
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)value);
        }
        else if(NAME_PROPERTY.equals(key)) {
            setName((String)value);
        }
        else if(RECONCILABLE_PROPERTY.equals(key)) {
            setReconcilable((Boolean)value);
        }
        else if(TYPE_PROPERTY.equals(key)) {
            setType((PaymentType)value);
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)value);
        }
        else if(ACCOUNT_PROPERTY.equals(key)) {
            // The two list keys have no branch here and go to the superclass, as do undeclared
            // keys.
            setAccount((Account)value);
        }
        else {
            super.setValueForKey(key, value);
        }
    }

    /**
     * Every declared key is served, the two list keys included, so relationship reads may fetch
     * through the context; null and unknown keys reach the superclass.
     */
    public Object getValueForKey(String key) {
        if(ACTIVE_PROPERTY.equals(key)) {
            return getActive();
        }
        else if(BANKED_AUTOMATICALLY_PROPERTY.equals(key)) {
            return getBankedAutomatically();
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if(NAME_PROPERTY.equals(key)) {
            return getName();
        }
        else if(RECONCILABLE_PROPERTY.equals(key)) {
            return getReconcilable();
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return getType();
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        else if(ACCOUNT_PROPERTY.equals(key)) {
            return getAccount();
        }
        else if(PAYMENT_INS_PROPERTY.equals(key)) {
            return getPaymentIns();
        }
        else if(PAYMENT_OUTS_PROPERTY.equals(key)) {
            return getPaymentOuts();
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

		// For the two list keys, this reads the same list that the addTo methods change; a null
		// result skips the scan.
		List<Object> list = (List<Object>) getValueForKey(aKey);

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Elements are compared with equals, so adding a payment already present returns
				// without reaching addToPaymentIns or addToPaymentOuts.
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		// The list keys are routed to the addTo methods so that their deleted and context checks
		// apply; other keys go to the superclass.
		if (PAYMENT_INS_PROPERTY.equals(aKey)) {
			addToPaymentIns((PaymentIn)aValue);
		}
		else if (PAYMENT_OUTS_PROPERTY.equals(aKey)) {
			addToPaymentOuts((PaymentOut)aValue);
		}
		else {
			// Keys other than the two lists are passed on only after the duplicate scan has found
			// no equal element.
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

        // The list keys use the removeFrom methods, which remove without state checks; a value of
        // the wrong class fails the cast.
        if (PAYMENT_INS_PROPERTY.equals(aKey)) {
            removeFromPaymentIns((PaymentIn)aValue);
        }
        else if (PAYMENT_OUTS_PROPERTY.equals(aKey)) {
            removeFromPaymentOuts((PaymentOut)aValue);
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
