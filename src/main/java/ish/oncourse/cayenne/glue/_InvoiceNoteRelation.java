/*
 * Adds a to-one link from a note relation to an invoice, on top of the properties inherited from
 * NoteRelation. When an object context is attached, the context prepares this object before every
 * read and write and is told of each change. A detached object keeps the invoice in a holder it
 * creates itself. The string-keyed methods route notedInvoice to the typed getter and setter and
 * send every other key to NoteRelation, after dropping writes that would not change the stored
 * value.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.NoteRelation;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectHolder;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _InvoiceNoteRelation extends NoteRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String NOTED_INVOICE_PROPERTY = "notedInvoice";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	public static final Property<Invoice> NOTED_INVOICE = new Property("notedInvoice");

	static {
		// Inherited keys come first and notedInvoice last, because the LinkedHashSet keeps
		// insertion order; callers only see a read-only view.
		Set<String> set = new LinkedHashSet();
		set.addAll(NoteRelation._PropertyKeys);
		set.add(NOTED_INVOICE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * When no context is attached, the getter and setter create this lazily as a
	 * PersistentObjectHolder bound to the notedInvoice property.
	 */
	protected ValueHolder notedInvoice;

	public Invoice getNotedInvoice() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NOTED_INVOICE_PROPERTY, true);
		}
		else if (notedInvoice == null) {
			notedInvoice = new PersistentObjectHolder(this, NOTED_INVOICE_PROPERTY);
		}
		return (Invoice)notedInvoice.getValue();
	}

	public void setNotedInvoice(Invoice notedInvoice) {
		if(this.objectContext != null) {
			if (notedInvoice != null)
			{
				// A deleted invoice is always rejected. An invoice from another context is
				// rejected only while it is NEW, since a committed one can be copied into this
				// context.
				if(notedInvoice.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + notedInvoice);
				}
				else if (!this.getObjectContext().equals(notedInvoice.getObjectContext()) && notedInvoice.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + notedInvoice);
				}
				// Swaps the argument for this context's own instance, so the relationship holds an
				// object registered where this one lives.
				notedInvoice = (Invoice)this.getObjectContext().localObject(notedInvoice);
			}
			objectContext.prepareForAccess(this, NOTED_INVOICE_PROPERTY, true);
		}
		else if (this.notedInvoice == null) {
			this.notedInvoice = new PersistentObjectHolder(this, NOTED_INVOICE_PROPERTY);
		}
		// getValueDirectly reads the old value without initialising the holder. The context hears
		// of the change before the holder is updated, so it gets both old and new values.
		Object oldValue = this.notedInvoice.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, NOTED_INVOICE_PROPERTY, oldValue, notedInvoice);
		}
		this.notedInvoice.setValue(notedInvoice);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (NOTED_INVOICE_PROPERTY.equals(propertyKey)) {
			return Invoice.class;
		}
		else {
			return NoteRelation.getDataTypeForKey(propertyKey);
		}
	}

	/**
	 * Only BigDecimal, Integer, String and Date values are compared, so an Invoice value always
	 * reaches setNotedInvoice. BigDecimal uses compareTo, so 2.50 and 2.5 count as unchanged. Two
	 * nulls also count as unchanged.
	 */
	public void setValueForKey(String key, Object value) {
		if (key == null) 
			return; 

		//Skip the update when the value is unchanged
		if (value != null && this.getValueForKey(key) != null)
		{
			if (value instanceof java.math.BigDecimal) 
			{ 
				if (((java.math.BigDecimal)value).compareTo((java.math.BigDecimal)this.getValueForKey(key)) == 0) 
					return;
			}
			else if(value instanceof Integer)
			{ 
				if(((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0) 
					return;
			}
			else if(value instanceof String) 
			{ 
				if(((String)value).equals((String)this.getValueForKey(key))) 
					return; 
			}
			else if(value instanceof java.util.Date) 
			{ 
				if(((java.util.Date)value).compareTo((java.util.Date)this.getValueForKey(key)) == 0) 
					return; 
			}
		} 
		else if (value == null && this.getValueForKey(key) == null)
			return;
		if (NOTED_INVOICE_PROPERTY.equals(key)) { 
			this.setNotedInvoice((Invoice)value); 
		} else
			super.setValueForKey(key, value);
	}

	public Object getValueForKey(String key) {
		if (NOTED_INVOICE_PROPERTY.equals(key)) { 
			return getNotedInvoice(); 
		}
		else 
			return super.getValueForKey(key);
	}
    


	
	/**
	 * Duplicates are found with equals against the key's current list. A null list skips the
	 * check, and the value then goes straight to NoteRelation.
	 */
	@SuppressWarnings("unchecked")
public void addValueForKey(String aKey, Object aValue) {
	
		if (aKey == null) {
			return;
		}
	
		// Make sure we don't add duplicates to a list
		 List<Object> list = (List<Object>)this.getValueForKey(aKey);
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
	
		if (aKey == null) {
			return;
		}


	
			
			super.removeValueForKey(aKey, aValue);
		
	}
	
	
	public void validateForSave(ValidationResult validationResult) {
	
	
		super.validateForSave(validationResult);
	}

}
