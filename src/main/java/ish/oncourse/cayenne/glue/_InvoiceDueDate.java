/*
 * Maps an invoice due-date record: amount, created and modified dates, due date, id and willowId,
 * plus a to-one link to an Invoice. Each field can be reached through typed getters and setters or
 * through the string keys in _PropertyKeys. Every accessor first asks the attached Cayenne
 * ObjectContext to prepare the property. Every setter reports the old and new value to that
 * context before storing, so changes are tracked. With no context, the attributes are plain fields
 * and the Invoice link gets a holder created on demand. The key-based methods route each known key
 * to these accessors and hand any other key to PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Invoice;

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

public abstract class _InvoiceDueDate extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * These string constants are the keys passed to the context and matched by the key-based
     * methods; the typed Property constants below carry the same names with their value types for
     * building expressions.
     */
    @Deprecated
    public static final String AMOUNT_PROPERTY = "amount";

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String DUE_DATE_PROPERTY = "dueDate";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String INVOICE_PROPERTY = "invoice";

    /**
     * Names of all seven keys, filled once by the static block and wrapped read-only so callers
     * cannot alter the set.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    
	public static final Property<Money> AMOUNT = new Property<Money>(
			"amount");

	public static final Property<Date> CREATED_ON = new Property<Date>(
			"createdOn");

	public static final Property<Date> DUE_DATE = new Property<Date>(
			"dueDate");

	public static final Property<Long> ID = new Property<Long>("id");

	public static final Property<Date> MODIFIED_ON = new Property<Date>(
			"modifiedOn");

	public static final Property<Long> WILLOW_ID = new Property<Long>(
			"willowId");

	public static final Property<Invoice> INVOICE = new Property<Invoice>(
			"invoice");

    protected Money amount;
    protected Date createdOn;
    protected Date dueDate;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;

    /**
     * Holds a ValueHolder for the related Invoice rather than the Invoice itself; without a
     * context the invoice accessors create it on first use.
     */
    protected ValueHolder invoice;

    static {
        // LinkedHashSet keeps the order in which keys are added, so iterating _PropertyKeys
        // follows this list.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(AMOUNT_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DUE_DATE_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(INVOICE_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public Money getAmount() {
        if (objectContext != null) {
            // Lets the context resolve this object's state before the field is read; the false
            // flag asks for no lazy relationship faulting, since this is a plain attribute.
            objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }
        return this.amount;
    }

    public void setAmount(Money amount) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }

        // The old value is read after prepareForAccess so it reflects resolved state, and it is
        // reported before the field changes so the context can record both sides of the change;
        // the other setters follow the same order.
        Object oldValue = this.amount;
        if (objectContext != null) {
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

    public Date getDueDate() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DUE_DATE_PROPERTY, false);
        }
        return this.dueDate;
    }

    public void setDueDate(Date dueDate) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DUE_DATE_PROPERTY, false);
        }

        Object oldValue = this.dueDate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, DUE_DATE_PROPERTY, oldValue, dueDate);
        }
        this.dueDate = dueDate;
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
     * Passes true so the context may fault in the related Invoice; with no context a holder is
     * made on demand, and the result comes from the holder's getValue.
     */
    public Invoice getInvoice_2() {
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
     * Rejects a DELETED Invoice, and a NEW Invoice that belongs to another context, with
     * IllegalArgumentException. Otherwise it replaces the parameter with its copy from
     * localObject, so the context event and the holder both receive that local copy, not the
     * caller's instance. Passing null skips the checks and clears the link.
     */
    public void setInvoice(Invoice invoice) {
    	if (objectContext != null) {
            if(invoice != null) {
                if(invoice.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + invoice);
                }
                if(!this.getObjectContext().equals(invoice.getObjectContext())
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

        // getValueDirectly reads the holder's current content without resolving a fault, so
        // recording the old value does not fetch the previous Invoice.
        Object oldValue = this.invoice.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, INVOICE_PROPERTY, oldValue, invoice);
        }
        this.invoice.setValue(invoice);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Static, so it hides rather than overrides the PersistentObject version, and unknown or null
     * keys fall through to it; for example 'dueDate' yields Date.class and 'invoice' yields
     * Invoice.class.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        if(AMOUNT_PROPERTY.equals(key)) {
            return Money.class;
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(DUE_DATE_PROPERTY.equals(key)) {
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
        else if(INVOICE_PROPERTY.equals(key)) {
            return Invoice.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    public void setValueForKey(String key, Object value) {
        
        // A null key is ignored without error.
        if (key == null) {
            return;
        }        

        // Skips the setter when the new value matches the current one, so no change is reported.
        // BigDecimal, Integer and Date are compared with compareTo, so new BigDecimal("1.0")
        // against a stored 1.00 counts as equal; String uses equals. A Long such as id or willowId
        // gets no check here and always reaches its setter.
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
            return;
        }        
        
        // Each known key is cast to its declared type before the typed setter runs; keys not
        // listed here are delegated to the superclass.
        if(AMOUNT_PROPERTY.equals(key)) {
            setAmount((Money)value);
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)value);
        }
        else if(DUE_DATE_PROPERTY.equals(key)) {
            setDueDate((Date)value);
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
        else if(INVOICE_PROPERTY.equals(key)) {
            setInvoice((Invoice)value);
        }
        else {
            super.setValueForKey(key, value);
        }
    }

    /**
     * Reads go through the public getters, so a key read also triggers prepareForAccess and, for
     * 'invoice', relationship faulting through getInvoice_2.
     */
    public Object getValueForKey(String key) {
        if(AMOUNT_PROPERTY.equals(key)) {
            return getAmount();
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if(DUE_DATE_PROPERTY.equals(key)) {
            return getDueDate();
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
        else if(INVOICE_PROPERTY.equals(key)) {
            return getInvoice_2();
        }
        return super.getValueForKey(key);
    }

	/**
	 * Casts the key's current value to a List and returns early when aValue is already in it by
	 * equals, so a duplicate is not passed on to the superclass; a null list skips the scan.
	 */
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}

		List<Object> list = (List<Object>) getValueForKey(aKey);

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		super.addValueForKey(aKey, aValue);
	}

    public void removeValueForKey(String aKey, Object aValue) {
        
        // A null key is dropped; any other key goes straight to the superclass.
        if (aKey == null) {
            return;
        }        

        super.removeValueForKey(aKey, aValue);
    }


    /**
     * Adds no checks beyond those the superclass collects into result.
     */
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }

}
