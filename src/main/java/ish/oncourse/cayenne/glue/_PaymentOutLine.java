/*
 * Holds the stored fields and to-one links of one outgoing payment line: an amount, creation and
 * modification dates, two numeric identifiers, and links to an account, an invoice, a payment and
 * a payslip. It runs on Apache Cayenne. Each accessor first asks the attached object context to
 * prepare the property, and each setter reports the old and new value before storing. When no
 * context is attached, the fields and holders are used directly. The string-keyed methods route by
 * property name to those accessors, and unknown names go on to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.Payslip;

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
 * Persistent superclass for the part of an outgoing payment that refunds one invoice (or pays a
 * payslip). Accessors go through the object context when one is attached.
 */
public abstract class _PaymentOutLine extends PaymentLine implements KeyCoding {

    /**
     * The serial version is fixed, so serialization compatibility depends on the field layout and
     * not on a hash computed from the class.
     */
    private static final long serialVersionUID = 1L; 

    /**
     * These string names are used in several places: as the keys passed to the context in every
     * accessor, as the keys matched by the key-coding methods, as the names inside the typed
     * Property constants below, and as the entries of _PropertyKeys. Renaming one changes all of
     * these at once.
     */
    @Deprecated
    public static final String AMOUNT_PROPERTY = "amount";

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String ACCOUNT_IN_PROPERTY = "accountIn";

    @Deprecated
    public static final String INVOICE_PROPERTY = "invoice";

    @Deprecated
    public static final String PAYMENT_OUT_PROPERTY = "paymentOut";

    @Deprecated
    public static final String PAYSLIP_PROPERTY = "payslip";

    /**
     * Filled once in the static block and never reassigned afterwards.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed handles over the same names, for building Cayenne query expressions and orderings with
     * the value type checked at compile time.
     */
    public static final Property<Money> AMOUNT = new Property<Money>(AMOUNT_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<Account> ACCOUNT_IN = new Property<Account>(ACCOUNT_IN_PROPERTY);
    public static final Property<Invoice> INVOICE = new Property<Invoice>(INVOICE_PROPERTY);
    public static final Property<PaymentOut> PAYMENT_OUT = new Property<PaymentOut>(PAYMENT_OUT_PROPERTY);
    public static final Property<Payslip> PAYSLIP = new Property<Payslip>(PAYSLIP_PROPERTY);

    /**
     * Plain attribute values. Code that reads them should go through the getters, because an
     * attached object may still need to be fetched by its context first.
     */
    protected Money amount;
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;
    /**
     * To-one links are kept in ValueHolders rather than as direct references. On a detached object
     * each holder is created the first time it is accessed, so it can be null until then.
     */
    protected ValueHolder accountIn;
    protected ValueHolder invoice;
    protected ValueHolder paymentOut;
    protected ValueHolder payslip;

    static {
        // Insertion order is kept so callers see keys in declaration order.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        // The add order matters, because the LinkedHashSet iterates in this order: attributes
        // first, then relationships.
        propertyKeys.add(AMOUNT_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(ACCOUNT_IN_PROPERTY);
        propertyKeys.add(INVOICE_PROPERTY);
        propertyKeys.add(PAYMENT_OUT_PROPERTY);
        propertyKeys.add(PAYSLIP_PROPERTY);
        // The unmodifiable view is the only reference kept, so the key set cannot change after
        // class initialisation. Calls that try to modify it throw UnsupportedOperationException.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Passing false marks this as a plain attribute, not a lazily faulted relationship. The
     * context can resolve a not-yet-fetched object before the field is read.
     */
    public Money getAmount() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }
        return this.amount;
    }

    /**
     * Attribute setters follow a fixed order: prepare the property, capture the old value, notify
     * the context, then assign.
     */
    public void setAmount(Money amount) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }

        // The old value is captured after prepareForAccess, so the value reported is the fetched
        // one and not the empty field of an unfetched object.
        Object oldValue = this.amount;
        if (objectContext != null) {
            // The change is reported before the field is overwritten, so the context sees both the
            // old and the new value. A detached object skips the report and only assigns.
            objectContext.propertyChanged(this, AMOUNT_PROPERTY, oldValue, amount);
        }
        this.amount = amount;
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

    /**
     * The two identifier properties use the same prepare-then-read pattern as the other
     * attributes. Nothing here generates or checks their values.
     */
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
     * Passing true tells the context this is a relationship that may need to be faulted in.
     */
    public Account getAccountIn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ACCOUNT_IN_PROPERTY, true);
        }
        else {
            // Without a context there is nothing to fault. The holder is created only so the
            // getValue call below has an object to call on.
            if (this.accountIn == null) {
                accountIn = new PersistentObjectHolder(this, ACCOUNT_IN_PROPERTY);
            }
        }
        // The holder's value is cast to Account. It is null when no account has been set.
        return (Account)accountIn.getValue();
    }

    /**
     * A null argument skips the deleted-record and context checks and clears the link.
     */
    public void setAccountIn(Account accountIn) {
        if (objectContext != null) {
            if (accountIn != null) {
                // Linking to a record already marked deleted is refused before any state changes.
                if (accountIn.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + accountIn);
                }
                // A NEW target registered elsewhere cannot be brought into this context. A NEW
                // target with no context also fails this check, because equals returns false for
                // null.
                if (!this.getObjectContext().equals(accountIn.getObjectContext())
                        && accountIn.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + accountIn);
                }
                // The argument is replaced by its copy in this object's context, so the holder
                // never stores an object from another context.
                accountIn = (Account)this.getObjectContext().localObject(accountIn);
            }
            objectContext.prepareForAccess(this, ACCOUNT_IN_PROPERTY, true);
        }
        else {
            if (this.accountIn == null) {
                this.accountIn = new PersistentObjectHolder(this, ACCOUNT_IN_PROPERTY);
            }
        }

        // getValueDirectly reads the stored value without resolving a fault, so changing the link
        // does not trigger a fetch of the old account.
        Object oldValue = this.accountIn.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, ACCOUNT_IN_PROPERTY, oldValue, accountIn);
        }
        // The holder is assigned only after the change has been reported to the context.
        this.accountIn.setValue(accountIn);
    }

    /**
     * Resolves the invoice link in the same way as getAccountIn: through the context when
     * attached, otherwise through a holder created on demand.
     */
    public Invoice getInvoice() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INVOICE_PROPERTY, true);
        }
        else {
            if (this.invoice == null) {
                invoice = new PersistentObjectHolder(this, INVOICE_PROPERTY);
            }
        }
        return (Invoice)invoice.getValue();
    }

    /**
     * Applies the same checks and steps as setAccountIn: a deleted invoice or a new invoice from
     * another context is refused, and any other invoice is first replaced by its copy in this
     * context.
     */
    public void setInvoice(Invoice invoice) {
        if (objectContext != null) {
            if (invoice != null) {
                if (invoice.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + invoice);
                }
                if (!this.getObjectContext().equals(invoice.getObjectContext())
                        && invoice.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + invoice);
                }
                invoice = (Invoice)this.getObjectContext().localObject(invoice);
            }
            objectContext.prepareForAccess(this, INVOICE_PROPERTY, true);
        }
        else {
            if (this.invoice == null) {
                this.invoice = new PersistentObjectHolder(this, INVOICE_PROPERTY);
            }
        }

        Object oldValue = this.invoice.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, INVOICE_PROPERTY, oldValue, invoice);
        }
        this.invoice.setValue(invoice);
    }

    /**
     * Resolves the payment link through the context, or through a holder created on demand when
     * detached.
     */
    public PaymentOut getPaymentOut() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_OUT_PROPERTY, true);
        }
        else {
            if (this.paymentOut == null) {
                paymentOut = new PersistentObjectHolder(this, PAYMENT_OUT_PROPERTY);
            }
        }
        return (PaymentOut)paymentOut.getValue();
    }

    /**
     * The payment is validated and localised exactly as the account is in setAccountIn. A null
     * argument clears the link.
     */
    public void setPaymentOut(PaymentOut paymentOut) {
        if (objectContext != null) {
            if (paymentOut != null) {
                if (paymentOut.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + paymentOut);
                }
                if (!this.getObjectContext().equals(paymentOut.getObjectContext())
                        && paymentOut.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + paymentOut);
                }
                paymentOut = (PaymentOut)this.getObjectContext().localObject(paymentOut);
            }
            objectContext.prepareForAccess(this, PAYMENT_OUT_PROPERTY, true);
        }
        else {
            if (this.paymentOut == null) {
                this.paymentOut = new PersistentObjectHolder(this, PAYMENT_OUT_PROPERTY);
            }
        }

        Object oldValue = this.paymentOut.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, PAYMENT_OUT_PROPERTY, oldValue, paymentOut);
        }
        this.paymentOut.setValue(paymentOut);
    }

    /**
     * Resolves the payslip link in the same lazily created holder pattern as the other three
     * links.
     */
    public Payslip getPayslip() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYSLIP_PROPERTY, true);
        }
        else {
            if (this.payslip == null) {
                payslip = new PersistentObjectHolder(this, PAYSLIP_PROPERTY);
            }
        }
        return (Payslip)payslip.getValue();
    }

    /**
     * Rejects deleted payslips and new payslips from another context, then stores the payslip's
     * copy in this context.
     */
    public void setPayslip(Payslip payslip) {
        if (objectContext != null) {
            if (payslip != null) {
                if (payslip.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + payslip);
                }
                if (!this.getObjectContext().equals(payslip.getObjectContext())
                        && payslip.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + payslip);
                }
                payslip = (Payslip)this.getObjectContext().localObject(payslip);
            }
            objectContext.prepareForAccess(this, PAYSLIP_PROPERTY, true);
        }
        else {
            if (this.payslip == null) {
                this.payslip = new PersistentObjectHolder(this, PAYSLIP_PROPERTY);
            }
        }

        Object oldValue = this.payslip.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, PAYSLIP_PROPERTY, oldValue, payslip);
        }
        this.payslip.setValue(payslip);
    }

    /**
     * Returns the shared unmodifiable set, so every caller sees the same nine names in declaration
     * order.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys not listed here fall back to the superclass lookup.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        // Each constant is on the left of equals, so a null key matches nothing and falls through
        // to the superclass instead of throwing.
        if(AMOUNT_PROPERTY.equals(key)) {
            return Money.class;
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
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(ACCOUNT_IN_PROPERTY.equals(key)) {
            return Account.class;
        }
        else if(INVOICE_PROPERTY.equals(key)) {
            return Invoice.class;
        }
        else if(PAYMENT_OUT_PROPERTY.equals(key)) {
            return PaymentOut.class;
        }
        else if(PAYSLIP_PROPERTY.equals(key)) {
            return Payslip.class;
        }
        // Any name not declared in this class is resolved by PaymentLine's static lookup.
        return PaymentLine.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored. When the old and new values are equal, the setter is skipped so no
     * change is reported.
     */
    public void setValueForKey(String key, Object value) {

        // A null key returns before getValueForKey is called, so a null key never reaches the
        // superclass.
        if (key == null) {
            return;
        }

        // The short-circuit applies only to BigDecimal, Integer, String and Date values. Comparing
        // with compareTo means BigDecimal 1.0 and 1.00 count as equal, even though equals would
        // say otherwise. Money, Long and related-object values always reach their setter, even
        // when equal.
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
                if (((String)value).equals(getValueForKey(key))) {
                    return;
                }
            }
            else if (value instanceof Date) {
                if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        }
        else if ((value == null) && (getValueForKey(key) == null)) {
            // Setting null over an existing null also returns early, so no change is reported.
            return;
        }

        // Values are cast to the declared type of each property. Each setter then does the context
        // bookkeeping.
        if(AMOUNT_PROPERTY.equals(key)) {
            setAmount((Money)value);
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
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)value);
        }
        else if(ACCOUNT_IN_PROPERTY.equals(key)) {
            setAccountIn((Account)value);
        }
        else if(INVOICE_PROPERTY.equals(key)) {
            setInvoice((Invoice)value);
        }
        else if(PAYMENT_OUT_PROPERTY.equals(key)) {
            setPaymentOut((PaymentOut)value);
        }
        else if(PAYSLIP_PROPERTY.equals(key)) {
            setPayslip((Payslip)value);
        }
        else {
            // Names not declared here are handed on to the superclass setter.
            super.setValueForKey(key, value);
        }
    }

    /**
     * Reads go through the public getters, so an attached object is prepared by its context just
     * as with direct getter calls.
     */
    public Object getValueForKey(String key) {
        if(AMOUNT_PROPERTY.equals(key)) {
            return getAmount();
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
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        else if(ACCOUNT_IN_PROPERTY.equals(key)) {
            return getAccountIn();
        }
        else if(INVOICE_PROPERTY.equals(key)) {
            return getInvoice();
        }
        else if(PAYMENT_OUT_PROPERTY.equals(key)) {
            return getPaymentOut();
        }
        else if(PAYSLIP_PROPERTY.equals(key)) {
            return getPayslip();
        }
        // Unknown or null keys are resolved by the superclass.
        return super.getValueForKey(key);
    }

	/**
	 * An element equal to one already in the list is not added again.
	 */
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
		// A null key returns before getValueForKey is reached.
		if (aKey == null) {
			return;
		}

		// The current value for the key is treated as a list. A null result skips the duplicate
		// scan.
		List<Object> list = (List<Object>) getValueForKey(aKey);

		if (list != null) {
			// The scan is linear and uses equals. For example, adding b to [a, b] returns without
			// change, while adding c is passed on.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		// The superclass performs the actual add.
		super.addValueForKey(aKey, aValue);
	}

    /**
     * A null key is ignored rather than passed on.
     */
    public void removeValueForKey(String aKey, Object aValue) {

        // A null key returns at once.
        if (aKey == null) {
            return;
        }

        // All removal logic is in the superclass.
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds no checks beyond the superclass's.
     */
    public void validateForSave(ValidationResult result) {
        // Saving validation is whatever the superclass chain applies.
        super.validateForSave(result);
    }

}
