/*
 * Maps an invoice-line discount record: four plain attributes (two dates, id and willowId) plus
 * to-one links to a Discount and an InvoiceLine. Each is reachable through typed accessors and
 * through the string keys in _PropertyKeys. Every accessor calls the attached ObjectContext's
 * prepareForAccess, and setters report the old and new value through propertyChanged before
 * storing. The two relationships keep their targets in ValueHolder objects. Key-based reads and
 * writes dispatch to those accessors and fall back to PersistentObject for other keys, and
 * setValueForKey skips writes whose value matches the current one.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.InvoiceLine;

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

public abstract class _InvoiceLineDiscount extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * Deprecated string names, used as the property keys for the context calls and the key-based
     * dispatch; the Property constants below repeat the same names with their value types.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String DISCOUNT_PROPERTY = "discount";

    @Deprecated
    public static final String INVOICE_LINE_PROPERTY = "invoiceLine";

    /**
     * All six keys, in the order the static block adds them, wrapped with unmodifiableSet so the
     * shared set cannot be changed.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    
	public static final Property<Date> CREATED_ON = new Property<Date>(
			"createdOn");

	public static final Property<Long> ID = new Property<Long>("id");

	public static final Property<Date> MODIFIED_ON = new Property<Date>(
			"modifiedOn");

	public static final Property<Long> WILLOW_ID = new Property<Long>(
			"willowId");

	public static final Property<Discount> DISCOUNT = new Property<Discount>(
			"discount");

	public static final Property<InvoiceLine> INVOICE_LINE = new Property<InvoiceLine>(
			"invoiceLine");

    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;

    /**
     * Holders for the two related objects; when there is no context, the relationship accessors
     * create each one on first use.
     */
    protected ValueHolder discount;
    protected ValueHolder invoiceLine;

    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(DISCOUNT_PROPERTY);
        propertyKeys.add(INVOICE_LINE_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public Date getCreatedOn() {
        if (objectContext != null) {
            // The false flag means no relationship faulting is needed for a plain attribute; the
            // call only lets the context resolve this object before the field is read.
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }

        // Captured after preparation and reported before assignment, so the context sees the real
        // previous value; without a context the field is simply overwritten.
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
     * Passing true allows the context to fault in the Discount relationship before the holder is
     * read.
     */
    public Discount getDiscount() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DISCOUNT_PROPERTY, true);
        }
        else {
            if (this.discount == null) {
                discount = new PersistentObjectHolder(this, DISCOUNT_PROPERTY);
            }
        }
        return (Discount)discount.getValue();
    }
    /**
     * Refuses a Discount that is DELETED, or one that is NEW in another context, by throwing
     * IllegalArgumentException. Otherwise the argument is swapped for localObject's copy, so the
     * stored link and the change event refer to an object in this record's context.
     */
    public void setDiscount(Discount discount) {
    	if (objectContext != null) {
            if(discount != null) {
                if(discount.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + discount);
                }
                if(!this.getObjectContext().equals(discount.getObjectContext())
                        && discount.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + discount);
                }
                discount = (Discount)this.getObjectContext().localObject(discount);
            }
            objectContext.prepareForAccess(this, DISCOUNT_PROPERTY, true);
        }
        else {
            if (this.discount == null) {
                this.discount = new PersistentObjectHolder(this, DISCOUNT_PROPERTY);
            }
        }

        // Reads without resolving the fault, so replacing the link never fetches the previous
        // Discount just to report it.
        Object oldValue = this.discount.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, DISCOUNT_PROPERTY, oldValue, discount);
        }
        this.discount.setValue(discount);
    }

    /**
     * Uses the same holder pattern as getDiscount, for the InvoiceLine side: the context faults it
     * in, or a new holder is created when there is no context.
     */
    public InvoiceLine getInvoiceLine() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INVOICE_LINE_PROPERTY, true);
        }
        else {
            if (this.invoiceLine == null) {
                invoiceLine = new PersistentObjectHolder(this, INVOICE_LINE_PROPERTY);
            }
        }
        return (InvoiceLine)invoiceLine.getValue();
    }
    /**
     * Applies the same deleted and cross-context checks as setDiscount before taking the local
     * copy; a null invoiceLine bypasses them and unlinks the record.
     */
    public void setInvoiceLine(InvoiceLine invoiceLine) {
    	if (objectContext != null) {
            if(invoiceLine != null) {
                if(invoiceLine.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + invoiceLine);
                }
                if(!this.getObjectContext().equals(invoiceLine.getObjectContext())
                        && invoiceLine.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + invoiceLine);
                }
                invoiceLine = (InvoiceLine)this.getObjectContext().localObject(invoiceLine);
            }
            objectContext.prepareForAccess(this, INVOICE_LINE_PROPERTY, true);
        }
        else {
            if (this.invoiceLine == null) {
                this.invoiceLine = new PersistentObjectHolder(this, INVOICE_LINE_PROPERTY);
            }
        }

        // The previous InvoiceLine is taken straight from the holder without triggering a fetch.
        Object oldValue = this.invoiceLine.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, INVOICE_LINE_PROPERTY, oldValue, invoiceLine);
        }
        this.invoiceLine.setValue(invoiceLine);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Resolves the Java type for a key: 'createdOn' and 'modifiedOn' give Date, 'id' and
     * 'willowId' give Long, and the two relationship keys give their entity classes; anything
     * else, null included, is answered by PersistentObject.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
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
        else if(DISCOUNT_PROPERTY.equals(key)) {
            return Discount.class;
        }
        else if(INVOICE_LINE_PROPERTY.equals(key)) {
            return InvoiceLine.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    public void setValueForKey(String key, Object value) {
        
        // A null key cannot be matched or dispatched, so the call returns at once.
        if (key == null) {
            return;
        }        

        // Early exits avoid reporting unchanged values. When both sides are non-null, BigDecimal,
        // Integer and Date are compared with compareTo (two Dates with the same millisecond time
        // match), and String with equals. A Long such as id gets no comparison and is always
        // written. Each comparison calls getValueForKey again, which reruns the getter and its
        // prepareForAccess.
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
        
        // Each recognised key is cast to its declared type for the typed setter; unrecognised keys
        // go to the superclass unchanged.
        if(CREATED_ON_PROPERTY.equals(key)) {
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
        else if(DISCOUNT_PROPERTY.equals(key)) {
            setDiscount((Discount)value);
        }
        else if(INVOICE_LINE_PROPERTY.equals(key)) {
            setInvoiceLine((InvoiceLine)value);
        }
        else {
            super.setValueForKey(key, value);
        }
    }

    /**
     * Reads via the getters, so a relationship key can fault in the related Discount or
     * InvoiceLine through the context.
     */
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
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
        else if(DISCOUNT_PROPERTY.equals(key)) {
            return getDiscount();
        }
        else if(INVOICE_LINE_PROPERTY.equals(key)) {
            return getInvoiceLine();
        }
        return super.getValueForKey(key);
    }

	/**
	 * Returns without delegating when aValue already appears in the current list, compared with
	 * equals; when the key has no list value (null), the call goes straight to the superclass.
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
        
        // Null keys are dropped silently; all others are removed by the superclass.
        if (aKey == null) {
            return;
        }        

        super.removeValueForKey(aKey, aValue);
    }


    /**
     * No validation of its own; only the superclass adds entries to result.
     */
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }

}
