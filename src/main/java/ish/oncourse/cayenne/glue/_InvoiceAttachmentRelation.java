/*
 * Extends AttachmentRelation with a to-one link to the Invoice the attachment belongs to. The link
 * lives in a lazily created ValueHolder. Its setter refuses deleted invoices and NEW invoices from
 * another context, and it reports the change to the ObjectContext before storing it. The key/value
 * methods handle attachedInvoice and pass every other key to AttachmentRelation, and
 * validateForSave adds no checks of its own.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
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

@SuppressWarnings("all")
public abstract class _InvoiceAttachmentRelation extends AttachmentRelation implements KeyCoding {

    private static final long serialVersionUID = 1L; 

	/** @deprecated Use {@link #ATTACHED_INVOICE} instead. */
	@Deprecated
    public static final String ATTACHED_INVOICE_PROPERTY = "attachedInvoice";

	/**
	 * The parent's keys come first, in their order, then attachedInvoice, so this set lists every
	 * key the entity answers to.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
	    Set<String> propertyKeys = new LinkedHashSet<>();
	    propertyKeys.addAll(AttachmentRelation._PropertyKeys);
	    propertyKeys.add(ATTACHED_INVOICE_PROPERTY);
	    _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	public static final Property<Invoice> ATTACHED_INVOICE = new Property<>("attachedInvoice");

    /**
     * Holder for the Invoice link; it stays null on a detached object until first accessed or set.
     */
    protected ValueHolder attachedInvoice;

    public Invoice getAttachedInvoice() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ATTACHED_INVOICE_PROPERTY, true);
        } else if (this.attachedInvoice == null) {
            this.attachedInvoice = new PersistentObjectHolder(this, ATTACHED_INVOICE_PROPERTY);
        }
        return (Invoice)this.attachedInvoice.getValue();
    }

    public void setAttachedInvoice(Invoice attachedInvoice) {
        if (this.objectContext != null) {
            if(attachedInvoice != null) {
                // A deleted invoice is refused, and so is a NEW one from another context, since
                // localObject cannot copy an unsaved row. Otherwise the invoice is swapped for
                // this context's instance.
                if (attachedInvoice.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachedInvoice);
                }
                if(!getObjectContext().equals(attachedInvoice.getObjectContext()) && attachedInvoice.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachedInvoice);
                }
                attachedInvoice = this.getObjectContext().localObject(attachedInvoice);
            }
            this.objectContext.prepareForAccess(this, ATTACHED_INVOICE_PROPERTY, true);
	    } else if (this.attachedInvoice == null) {
	        this.attachedInvoice = new PersistentObjectHolder(this, ATTACHED_INVOICE_PROPERTY);
        }
        // The old value is read without resolving a fault, then reported to the context before the
        // holder takes the new invoice.
        Object oldValue = this.attachedInvoice.getValueDirectly();
	    if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, ATTACHED_INVOICE_PROPERTY, oldValue, attachedInvoice);
        }
        this.attachedInvoice.setValue(attachedInvoice);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Checks only attachedInvoice; all inherited keys are typed by AttachmentRelation.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(ATTACHED_INVOICE_PROPERTY.equals(key)) {
            return Invoice.class;
        }
        return AttachmentRelation.getDataTypeForKey(key);
    }

    @Override
	public void setValueForKey(String key, Object val) {
        if (key == null) { return; }
        // An unchanged String, Date, BigDecimal or Integer returns without reaching any setter. An
        // Invoice is not compared, so it always goes through setAttachedInvoice.
        if ((val != null) && getValueForKey(key) != null) {
            if (val instanceof BigDecimal) {
                if (((BigDecimal) val).compareTo((BigDecimal) getValueForKey(key)) == 0) { return; }
            } else if (val instanceof Integer) {
                if (((Integer) val).compareTo((Integer) getValueForKey(key)) == 0) { return; }
            } else if (val instanceof String) {
                if (((String) val).equals(getValueForKey(key))) { return; }
            } else if (val instanceof Date) {
				if (((Date) val).compareTo(((Date) getValueForKey(key))) == 0) return;
			}
		} else if (val == null && getValueForKey(key) == null) { return; }

		if(ATTACHED_INVOICE_PROPERTY.equals(key)) {
			setAttachedInvoice((Invoice) val);
		}
		else {
			super.setValueForKey(key, val);
		}
	}

	public Object getValueForKey(String key) {
		if(ATTACHED_INVOICE_PROPERTY.equals(key)) {
			return getAttachedInvoice();
		}
		else {
			return super.getValueForKey(key);
		}
	}

	public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) { return; }
        // Duplicate guard against the list under the given key, applied before AttachmentRelation
        // handles the add.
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
        if (aKey == null) { return; }
		super.removeValueForKey(aKey, aValue);
	}

	public void validateForSave(ValidationResult result) {

		// Adds no length checks at this level; all validation comes from AttachmentRelation.
		super.validateForSave(result);
	}
}
