/*
 * Maps one persisted payment-in line record to Java fields, giving typed access to five attributes
 * and to four single-valued links: an account, an invoice, a payment and a payslip. Every getter
 * and setter first asks the attached object context to prepare the property, and every setter
 * reports the old and new values before storing the new one. When no context is attached, each
 * link is kept in a holder the object makes for itself. String-keyed access routes each known key
 * to the matching getter or setter and passes any other key to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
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
 * Abstract: it has no constructor of its own, and its state lives in the protected fields below,
 * which the context and subclasses can reach.
 */
public abstract class _PaymentInLine extends PaymentLine implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	/**
	 * String names of each property, shared by the key set, the typed Property constants, the key
	 * dispatch and the context calls.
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
	public static final String ACCOUNT_OUT_PROPERTY = "accountOut";
	@Deprecated
	public static final String INVOICE_PROPERTY = "invoice";
	@Deprecated
	public static final String PAYMENT_IN_PROPERTY = "paymentIn";
	@Deprecated
	public static final String PAYSLIP_PROPERTY = "payslip";

	/**
	 * Every property name of this entity: first the five attributes, then the four links.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// LinkedHashSet keeps the insertion order, so callers that iterate the keys see attributes
		// before links.
		final Set<String> propertyKeys = new LinkedHashSet<>();
		propertyKeys.add(AMOUNT_PROPERTY);
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);

		propertyKeys.add(ACCOUNT_OUT_PROPERTY);
		propertyKeys.add(INVOICE_PROPERTY);
		propertyKeys.add(PAYMENT_IN_PROPERTY);
		propertyKeys.add(PAYSLIP_PROPERTY);

		// Wrapped as read-only, so code holding the shared set cannot add or remove keys.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	/**
	 * Typed handles on the same names, for building queries and expressions that are checked
	 * against the value type.
	 */
	public static final Property<Money> AMOUNT = new Property<>(AMOUNT_PROPERTY);
	public static final Property<Date> CREATED_ON = new Property<>(CREATED_ON_PROPERTY);
	public static final Property<Long> ID = new Property<>(ID_PROPERTY);
	public static final Property<Date> MODIFIED_ON = new Property<>(MODIFIED_ON_PROPERTY);
	public static final Property<Long> WILLOW_ID = new Property<>(WILLOW_ID_PROPERTY);

	public static final Property<Account> ACCOUNT_OUT = new Property<>(ACCOUNT_OUT_PROPERTY);
	public static final Property<Invoice> INVOICE = new Property<>(INVOICE_PROPERTY);
	public static final Property<PaymentIn> PAYMENT_IN = new Property<>(PAYMENT_IN_PROPERTY);
	public static final Property<Payslip> PAYSLIP = new Property<>(PAYSLIP_PROPERTY);

	/**
	 * Plain attribute values. They are null until set or loaded.
	 */
	protected Money amount; 
	protected Date createdOn; 
	protected Long id; 
	protected Date modifiedOn; 
	protected Long willowId; 

	/**
	 * Each link sits in a holder, not in a direct reference. With no context, the getter or setter
	 * creates the holder on first use.
	 */
	protected ValueHolder accountOut; // "ToOneProperty"
	protected ValueHolder invoice; // "ToOneProperty"
	protected ValueHolder paymentIn; // "ToOneProperty"
	protected ValueHolder payslip; // "ToOneProperty"

	@Override
	public Money getAmount() {
		// The flag false marks a plain attribute rather than a link, so the context only has to
		// make sure this object's own data is loaded.
		if (objectContext != null) {
			objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
		}
		return amount;
	}

	public void setAmount(Money value) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
		}
		// The old value is read before the field is overwritten, so the context can record the
		// exact before and after pair.
		Object oldValue = amount;
		if (objectContext != null) {
			objectContext.propertyChanged(this, AMOUNT_PROPERTY, oldValue, value);  
		}
		this.amount = value;
	}

	public Date getCreatedOn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	public void setCreatedOn(Date value) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		Object oldValue = createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, value);  
		}
		this.createdOn = value;
	}

	public Long getId() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	public void setId(Long value) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = id;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ID_PROPERTY, oldValue, value);  
		}
		this.id = value;
	}

	public Date getModifiedOn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		return modifiedOn;
	}

	public void setModifiedOn(Date value) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = modifiedOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, value);  
		}
		this.modifiedOn = value;
	}

	public Long getWillowId() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}

	public void setWillowId(Long value) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = willowId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, value);  
		}
		this.willowId = value;
	}

	/**
	 * With a context, the true flag asks it to resolve the link before the holder is read. Without
	 * one, a holder is made here, so getValue never runs on a null field.
	 */
	public Account getAccountOut() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ACCOUNT_OUT_PROPERTY, true);
		} else {
			if (accountOut == null) {
				accountOut = new PersistentObjectHolder(this, ACCOUNT_OUT_PROPERTY);
			}
		}
		return (Account) accountOut.getValue();
	}

	/**
	 * Checks run only when a context is attached and the value is not null: a deleted target
	 * throws, and a new target from another context throws. A saved target from another context is
	 * replaced by its copy in this context.
	 */
	public void setAccountOut(Account value) {
		if (objectContext != null) {
			if (value != null) {
				if (value.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + value);
				}
				if (!getObjectContext().equals(value.getObjectContext())) {
					if (value.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + value);
					}
				}
				// After this call the stored reference belongs to the same context as this object,
				// so the change is saved with it.
				value = (Account) getObjectContext().localObject(value);
			}
			objectContext.prepareForAccess(this, ACCOUNT_OUT_PROPERTY, true);
		} else {
			if (accountOut == null) {
				accountOut = new PersistentObjectHolder(this, ACCOUNT_OUT_PROPERTY);
			}
		}
		// getValueDirectly reads what the holder holds without resolving it, so recording the old
		// value does not itself trigger a load.
		Object oldValue = accountOut.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, ACCOUNT_OUT_PROPERTY, oldValue, value);
		}
		accountOut.setValue(value);
	}

	@Override
	public Invoice getInvoice() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, INVOICE_PROPERTY, true);
		} else {
			if (invoice == null) {
				invoice = new PersistentObjectHolder(this, INVOICE_PROPERTY);
			}
		}
		return (Invoice) invoice.getValue();
	}

	/**
	 * Keeps the same rules as setAccountOut: it rejects deleted targets and new targets from a
	 * foreign context, and it swaps in this context's copy before storing.
	 */
	public void setInvoice(Invoice value) {
		if (objectContext != null) {
			if (value != null) {
				if (value.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + value);
				}
				if (!getObjectContext().equals(value.getObjectContext())) {
					if (value.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + value);
					}
				}
				value = (Invoice) getObjectContext().localObject(value);
			}
			objectContext.prepareForAccess(this, INVOICE_PROPERTY, true);
		} else {
			if (invoice == null) {
				invoice = new PersistentObjectHolder(this, INVOICE_PROPERTY);
			}
		}
		Object oldValue = invoice.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, INVOICE_PROPERTY, oldValue, value);
		}
		invoice.setValue(value);
	}

	/**
	 * Resolves the payment link the same way as the other link getters.
	 */
	public PaymentIn getPaymentIn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, PAYMENT_IN_PROPERTY, true);
		} else {
			if (paymentIn == null) {
				paymentIn = new PersistentObjectHolder(this, PAYMENT_IN_PROPERTY);
			}
		}
		return (PaymentIn) paymentIn.getValue();
	}

	/**
	 * Same checks and context copy as the other link setters, applied to the payment link.
	 */
	public void setPaymentIn(PaymentIn value) {
		if (objectContext != null) {
			if (value != null) {
				if (value.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + value);
				}
				if (!getObjectContext().equals(value.getObjectContext())) {
					if (value.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + value);
					}
				}
				value = (PaymentIn) getObjectContext().localObject(value);
			}
			objectContext.prepareForAccess(this, PAYMENT_IN_PROPERTY, true);
		} else {
			if (paymentIn == null) {
				paymentIn = new PersistentObjectHolder(this, PAYMENT_IN_PROPERTY);
			}
		}
		Object oldValue = paymentIn.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, PAYMENT_IN_PROPERTY, oldValue, value);
		}
		paymentIn.setValue(value);
	}

	/**
	 * Returns the payslip link, through the context when one is attached, or else through a holder
	 * made on demand.
	 */
	public Payslip getPayslip() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, PAYSLIP_PROPERTY, true);
		} else {
			if (payslip == null) {
				payslip = new PersistentObjectHolder(this, PAYSLIP_PROPERTY);
			}
		}
		return (Payslip) payslip.getValue();
	}

	/**
	 * Same validation as the other link setters. Passing null skips every check and clears the
	 * link.
	 */
	public void setPayslip(Payslip value) {
		if (objectContext != null) {
			if (value != null) {
				if (value.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + value);
				}
				if (!getObjectContext().equals(value.getObjectContext())) {
					if (value.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + value);
					}
				}
				value = (Payslip) getObjectContext().localObject(value);
			}
			objectContext.prepareForAccess(this, PAYSLIP_PROPERTY, true);
		} else {
			if (payslip == null) {
				payslip = new PersistentObjectHolder(this, PAYSLIP_PROPERTY);
			}
		}
		Object oldValue = payslip.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, PAYSLIP_PROPERTY, oldValue, value);
		}
		payslip.setValue(value);
	}

	/**
	 * Returns the shared read-only set itself, not a copy.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Maps a key to its value class. For example, "invoice" gives Invoice.class and "modifiedOn"
	 * gives Date.class. Any key not named here, including null, falls through to the parent
	 * lookup.
	 */
	public static Class<?> getDataTypeForKey(final String property) {
		if (AMOUNT_PROPERTY.equals(property)) {
			return Money.class;
		} else if (CREATED_ON_PROPERTY.equals(property)) {
			return Date.class;
		} else if (ID_PROPERTY.equals(property)) {
			return Long.class;
		} else if (MODIFIED_ON_PROPERTY.equals(property)) {
			return Date.class;
		} else if (WILLOW_ID_PROPERTY.equals(property)) {
			return Long.class;

		} else if (ACCOUNT_OUT_PROPERTY.equals(property)) {
			return Account.class;
		} else if (INVOICE_PROPERTY.equals(property)) {
			return Invoice.class;
		} else if (PAYMENT_IN_PROPERTY.equals(property)) {
			return PaymentIn.class;
		} else if (PAYSLIP_PROPERTY.equals(property)) {
			return Payslip.class;

		}
		return PersistentObject.getDataTypeForKey(property);
	}

	@Override
	public void setValueForKey(final String key, final Object value) {
		if (key == null) {
			return;
		}

		// skip the setter when the new value equals the current one
		if (value != null && getValueForKey(key) != null) {
			// compareTo ignores scale, so 1.0 and 1.00 count as equal and no change is reported.
			if (value instanceof BigDecimal) {
				if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof Integer) {
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof String) {
				if (((String) value).equals(getValueForKey(key))) {
					return;
				}
			} else if (value instanceof Date) {
				if (((Date) value).compareTo((Date) getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if (value == null && getValueForKey(key) == null) {
			// Null over null changes nothing. If only one side is null, the method goes on to the
			// setter.
			return;
		}
		// Each known key calls its typed setter, so the context checks and, for links, the
		// relationship rules all still apply. The cast throws if the value's class does not match
		// the key.
		if (AMOUNT_PROPERTY.equals(key)) {
			setAmount((Money) value);
			return;
		} else if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		} else if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		} else if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long) value);
			return;
		} else if (ACCOUNT_OUT_PROPERTY.equals(key)) {
			setAccountOut((Account) value);
			return;
		} else if (INVOICE_PROPERTY.equals(key)) {
			setInvoice((Invoice) value);
			return;
		} else if (PAYMENT_IN_PROPERTY.equals(key)) {
			setPaymentIn((PaymentIn) value);
			return;
		} else if (PAYSLIP_PROPERTY.equals(key)) {
			setPayslip((Payslip) value);
			return;
		}
		// Keys this entity does not define are left to the parent class.
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(final String key) {
		if (AMOUNT_PROPERTY.equals(key)) {
			return getAmount();
		} else if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		} else if (ID_PROPERTY.equals(key)) {
			return getId();
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		} else if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		} else if (ACCOUNT_OUT_PROPERTY.equals(key)) {
			return getAccountOut();
		} else if (INVOICE_PROPERTY.equals(key)) {
			return getInvoice();
		} else if (PAYMENT_IN_PROPERTY.equals(key)) {
			return getPaymentIn();
		} else if (PAYSLIP_PROPERTY.equals(key)) {
			return getPayslip();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(final String aKey, final Object aValue) {
		if (aKey == null) {
			return;
		}

		final List<Object> list = (List<Object>) getValueForKey(aKey);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}

	@Override
	public void removeValueForKey(final String aKey, final Object aValue) {
		if (aKey == null) {
			return;
		}

		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(final ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
