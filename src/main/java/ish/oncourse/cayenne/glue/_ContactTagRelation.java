/*
 * Entity base that extends TagRelation with a single to-one relationship, taggedContact, pointing
 * to a Contact. The getter and setter route access through the object context when one is
 * attached. Without a context they keep the Contact in a lazily created PersistentObjectHolder.
 * Key-based access checks the taggedContact key before handing off to TagRelation. All other
 * behaviour, including validation, is delegated to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.TagRelation;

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

public abstract class _ContactTagRelation extends TagRelation implements KeyCoding {

	private static final long serialVersionUID = 1L; 

    /**
     * Adding relations:  		void setTo(propName, obj).
     * This returns the name of a property (relationship) that returns a single Contact entity.
     *
     */
	@Deprecated public static final String TAGGED_CONTACT_PROPERTY = "taggedContact";
	/**
	 * Lists TagRelation's keys first and then appends taggedContact; the LinkedHashSet keeps that
	 * order. The set is frozen as unmodifiable before it is shared.
	 */
	@Deprecated public static final Set<String> _PropertyKeys;
	static {
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.addAll(TagRelation._PropertyKeys);
		propertyKeys.add("taggedContact");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	
	public static final Property<Contact> TAGGED_CONTACT = new Property<Contact>("taggedContact");

    /**
     * Stores a holder for the related Contact rather than the Contact itself, so that the value
     * can be faulted lazily.
     */
    protected ValueHolder taggedContact;

	/**
	 * Gets the property holding <em>taggedContact</em> for thie object
     * Adding relations:  		void setTo(propName, obj).
     *
     */
    public Contact getTaggedContact() {
        // With a context, true asks it to fault the to-one relationship. Without a context, an
        // empty holder is created on first use and then reused.
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "taggedContact", true);
         } else if (taggedContact == null) {
            taggedContact = new PersistentObjectHolder(this, "taggedContact");
        }
        return (Contact)taggedContact.getValue();
    }
    
	/**
	 * Sets the property holding <em>taggedContact</em> for this object
	 * Adding relations:  		void setTo(propName, obj).
     *
     */
    public void setTaggedContact(Contact taggedContact) {
            // The parameter shadows the field: taggedContact is the new Contact, and
            // this.taggedContact is the holder. A DELETED contact always throws, and a NEW contact
            // from another context throws too. Any other contact is replaced by its copy in this
            // context before the relationship is prepared.
            if (objectContext != null) {
                if (taggedContact != null) {
                    if (taggedContact.getPersistenceState() == PersistenceState.DELETED) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedContact);
                    }
                if (!getObjectContext().equals(taggedContact.getObjectContext()) && taggedContact.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedContact);
            }
                    taggedContact = (Contact)getObjectContext().localObject(taggedContact);
            }
            objectContext.prepareForAccess(this, "taggedContact", true);
        } else if (this.taggedContact == null) {
            this.taggedContact = new PersistentObjectHolder(this, "taggedContact");
        }        
        
        
        // getValueDirectly reads the held Contact without faulting it. That value is passed to
        // propertyChanged as the old value before the holder is updated.
        Object oldValue = this.taggedContact.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, "taggedContact", oldValue, taggedContact);
        }
        this.taggedContact.setValue(taggedContact);
    }

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}
	
	/**
	 * Answers Contact for the taggedContact key and leaves every other key to TagRelation's static
	 * lookup.
	 */
	public static Class<?> getDataTypeForKey(String key) {	
		if (TAGGED_CONTACT.getName().equals(key)) {
			return Contact.class;
		}
    	return TagRelation.getDataTypeForKey(key);
	}

    /**
     * Skips the setter when nothing changes: an equal BigDecimal, Integer, String or Date value,
     * or null replacing null. A non-null Contact is none of those types, so it always reaches
     * setTaggedContact.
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
        if (TAGGED_CONTACT.getName().equals(key)) {
            setTaggedContact((Contact) value);
            return;
        }
        super.setValueForKey(key,value);
    }

    @Override
    public Object getValueForKey(String key) {
        if (TAGGED_CONTACT.getName().equals(key)) {
            return getTaggedContact();
        }
    	return super.getValueForKey(key);
    }

    /**
     * Adds only a duplicate check, returning if an equal element is already in the key's list.
     * Adding is then left to TagRelation, since taggedContact is a to-one relationship.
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
