/*
 * Entity base that extends UnavailableRuleRelation with one to-one relationship, contact, to a
 * Contact record. Reads and writes go through the object context when one is attached. Without a
 * context the Contact sits in a lazily created PersistentObjectHolder. The key-based methods
 * handle the contact key and pass every other key, and all validation, to UnavailableRuleRelation.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.UnavailableRuleRelation;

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

public abstract class _ContactUnavailableRuleRelation extends UnavailableRuleRelation implements KeyCoding {

	private static final long serialVersionUID = 1L; 

    /**
     * Adding relations:  		void setTo(propName, obj).
     * This returns the name of a property (relationship) that returns a single Contact entity.
     *
     */
	@Deprecated public static final String CONTACT_PROPERTY = "contact";
	/**
	 * Holds the superclass keys in their order, followed by contact, and is made unmodifiable once
	 * built.
	 */
	@Deprecated public static final Set<String> _PropertyKeys;
	static {
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.addAll(UnavailableRuleRelation._PropertyKeys);
		propertyKeys.add("contact");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	
	public static final Property<Contact> CONTACT = new Property<Contact>("contact");

    /**
     * Keeps a holder rather than the Contact, which allows the related record to be faulted
     * lazily.
     */
    protected ValueHolder contact;

	/**
	 * Gets the property holding <em>contact</em> for thie object
     * Adding relations:  		void setTo(propName, obj).
     *
     */
    public Contact getContact() {
        // With a context, true requests faulting of the relationship. Without a context, a
        // detached holder is created once and reused.
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "contact", true);
         } else if (contact == null) {
            contact = new PersistentObjectHolder(this, "contact");
        }
        return (Contact)contact.getValue();
    }
    
	/**
	 * Sets the property holding <em>contact</em> for this object
	 * Adding relations:  		void setTo(propName, obj).
     *
     */
    public void setContact(Contact contact) {
            // The parameter contact shadows the holder field this.contact. A DELETED Contact
            // always throws IllegalArgumentException, and a NEW one from a different context
            // throws too. Any other Contact is localised into this context before prepareForAccess
            // runs.
            if (objectContext != null) {
                if (contact != null) {
                    if (contact.getPersistenceState() == PersistenceState.DELETED) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact);
                    }
                if (!getObjectContext().equals(contact.getObjectContext()) && contact.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact);
            }
                    contact = (Contact)getObjectContext().localObject(contact);
            }
            objectContext.prepareForAccess(this, "contact", true);
        } else if (this.contact == null) {
            this.contact = new PersistentObjectHolder(this, "contact");
        }        
        
        
        // Reads the old Contact without faulting it, so the context sees the old and the new value
        // before the holder is overwritten.
        Object oldValue = this.contact.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, "contact", oldValue, contact);
        }
        this.contact.setValue(contact);
    }

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}
	
	/**
	 * Answers Contact for the contact key; every other key goes to UnavailableRuleRelation's
	 * lookup.
	 */
	public static Class<?> getDataTypeForKey(String key) {	
		if (CONTACT.getName().equals(key)) {
			return Contact.class;
		}
    	return UnavailableRuleRelation.getDataTypeForKey(key);
	}

    /**
     * Returns early when the value is unchanged for BigDecimal, Integer, String or Date, or when
     * null replaces null. Otherwise the contact key is routed to setContact, which performs the
     * context checks.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        if(key == null)
            return;
        if(value != null && getValueForKey(key) != null ) {
            if(value instanceof BigDecimal ) {
                if(((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0)
                    return;
            } else if (value instanceof Integer ) {
                if(((Integer) value).compareTo((Integer) getValueForKey(key)) == 0)
                    return;
            } else if (value instanceof String ) {
                if(((String) value).equals(getValueForKey(key)))
                    return;
            } else if (value instanceof Date ) {
                if(((Date) value).compareTo((Date) getValueForKey(key)) == 0)
                    return;
            }
        } else if(value == null && getValueForKey(key) == null )   
            return;
        if (CONTACT.getName().equals(key)) {
            setContact((Contact) value);
            return;
        }
        super.setValueForKey(key,value);
    }

    @Override
    public Object getValueForKey(String key) {
        if (CONTACT.getName().equals(key)) {
            return getContact();
        }
    	return super.getValueForKey(key);
    }

    /**
     * Ignores a value that is already present in the key's list, then delegates the add to the
     * superclass, because contact itself is not a list.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
		if(aKey == null)
			return;
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if(list != null)
			for(int i = 0; i < list.size(); i++)
				if(list.get(i).equals(aValue))
					return;
        super.addValueForKey(aKey,aValue);
    }

    @Override
    public void removeValueForKey(String aKey, Object aValue) {
		if(aKey == null)
			return;
        super.removeValueForKey(aKey,aValue);
    }

    @Override
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }

}
