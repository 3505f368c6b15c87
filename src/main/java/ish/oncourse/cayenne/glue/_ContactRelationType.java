/*
 * Persistent entity base for a contact relation type. It holds seven plain attributes and two
 * to-many relationships, to ContactRelation and to DiscountMembershipRelationType records. When an
 * object context is attached, each typed getter and setter first lets the context prepare the
 * property, and each setter reports the old and new value to the context before storing it. The
 * key-based methods getValueForKey, setValueForKey, addValueForKey and removeValueForKey map the
 * string names of the Property constants onto those typed accessors. Keys they do not handle go to
 * PersistentObject. validateForSave caps both contact-name fields at 100 characters before the
 * superclass checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.DiscountMembershipRelationType;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _ContactRelationType extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L; 

    /**
     * Adding relations:  		addTo(propName, obj), removeFrom(propName, <RelatedObject>).
     * This returns the name of a property (relationship) that returns a List of ContactRelation entities.
     *
     */
	@Deprecated public static final String CONTACT_RELATIONS_PROPERTY = "contactRelations";
    /**
     * Adding relations:  		addTo(propName, obj), removeFrom(propName, <RelatedObject>).
     * This returns the name of a property (relationship) that returns a List of DiscountMembershipRelationType entities.
     *
     */
	@Deprecated public static final String MEMBESHIP_DISCOUNT_RELATIONS_PROPERTY = "membeshipDiscountRelations";
    /** Returns the name of property storing the createdOn attribute for the selection */
	@Deprecated public static final String CREATED_ON_PROPERTY = "createdOn";
    /** Returns the name of property storing the delegatedAccessToContact attribute for the selection */
	@Deprecated public static final String DELEGATED_ACCESS_TO_CONTACT_PROPERTY = "delegatedAccessToContact";
    /** Returns the name of property storing the fromContactName attribute for the selection */
	@Deprecated public static final String FROM_CONTACT_NAME_PROPERTY = "fromContactName";
    /** Returns the name of property storing the id attribute for the selection */
	@Deprecated public static final String ID_PROPERTY = "id";
    /** Returns the name of property storing the modifiedOn attribute for the selection */
	@Deprecated public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** Returns the name of property storing the toContactName attribute for the selection */
	@Deprecated public static final String TO_CONTACT_NAME_PROPERTY = "toContactName";
    /** Returns the name of property storing the willowId attribute for the selection */
	@Deprecated public static final String WILLOW_ID_PROPERTY = "willowId";
	/**
	 * Holds every attribute and relationship key of this entity. It is built once in the static
	 * block below and handed out read-only by getEntityPropertyKeys.
	 */
	@Deprecated public static final Set<String> _PropertyKeys;
	static {
		// A LinkedHashSet keeps insertion order, so iteration yields the seven attributes first
		// and then the two relationships. Wrapping the set as unmodifiable at the end stops
		// callers from changing this shared static set.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add("createdOn");
		propertyKeys.add("delegatedAccessToContact");
		propertyKeys.add("fromContactName");
		propertyKeys.add("id");
		propertyKeys.add("modifiedOn");
		propertyKeys.add("toContactName");
		propertyKeys.add("willowId");
		propertyKeys.add("contactRelations");
		propertyKeys.add("membeshipDiscountRelations");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	
	/**
	 * Typed Property constants whose names match the key strings above. The key-based methods
	 * compare keys against getName() of these constants, so renaming one changes which key string
	 * is dispatched to which accessor.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Boolean> DELEGATED_ACCESS_TO_CONTACT = new Property<Boolean>("delegatedAccessToContact");
	public static final Property<String> FROM_CONTACT_NAME = new Property<String>("fromContactName");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> TO_CONTACT_NAME = new Property<String>("toContactName");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
	public static final Property<List<ContactRelation>> CONTACT_RELATIONS = new Property<List<ContactRelation>>("contactRelations");
	public static final Property<List<DiscountMembershipRelationType>> MEMBESHIP_DISCOUNT_RELATIONS = new Property<List<DiscountMembershipRelationType>>("membeshipDiscountRelations");

    /**
     * Backing fields. With a context attached they are read or written only after
     * prepareForAccess, which lets the context resolve them first.
     */
    protected Date createdOn;
    protected Boolean delegatedAccessToContact;
    protected String fromContactName;
    protected Long id;
    protected Date modifiedOn;
    protected String toContactName;
    protected Long willowId;
    /**
     * The relationship lists stay null until first touched. Without a context they are created
     * lazily as PersistentObjectList instances bound to this object and the relationship name.
     */
    protected List<ContactRelation> contactRelations;
    protected List<DiscountMembershipRelationType> membeshipDiscountRelations;
    
    

    /**
     * Returns createdOn after letting the context resolve this object. The false argument marks a
     * plain attribute rather than a lazily faulted relationship. The other six attribute getters
     * follow the same pattern.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return this.createdOn;
    }

    /**
     * Sets the property holding <em>createdOn</em> for this object
     *
     */
    public void setCreatedOn(Date createdOn) {
        // Order matters here. prepareForAccess runs before oldValue is read, so the field holds
        // its resolved value, and propertyChanged runs before the assignment, so the context
        // records the change from old to new. Each of the seven attribute setters repeats this
        // sequence with its own key.
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
                objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }
    public Boolean getDelegatedAccessToContact() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "delegatedAccessToContact", false);
        }
        return this.delegatedAccessToContact;
    }

    /**
     * Sets the property holding <em>delegatedAccessToContact</em> for this object
     *
     */
    public void setDelegatedAccessToContact(Boolean delegatedAccessToContact) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "delegatedAccessToContact", false);
        }
        Object oldValue = this.delegatedAccessToContact;
        if (objectContext != null) {
                objectContext.propertyChanged(this, "delegatedAccessToContact", oldValue, delegatedAccessToContact);
        }
        this.delegatedAccessToContact = delegatedAccessToContact;
    }
    public String getFromContactName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fromContactName", false);
        }
        return this.fromContactName;
    }

    /**
     * Sets the property holding <em>fromContactName</em> for this object  
     *
     */
    public void setFromContactName(String fromContactName) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fromContactName", false);
        }
        Object oldValue = this.fromContactName;
        if (objectContext != null) {
                objectContext.propertyChanged(this, "fromContactName", oldValue, fromContactName);
        }
        this.fromContactName = fromContactName;
    }
    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return this.id;
    }

    /**
     * Sets the property holding <em>id</em> for this object
     *
     */
    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
                objectContext.propertyChanged(this, "id", oldValue, id);
        }
        this.id = id;
    }
    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return this.modifiedOn;
    }

    /**
     * Sets the property holding <em>modifiedOn</em> for this object
     *
     */
    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
                objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }
    public String getToContactName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "toContactName", false);
        }
        return this.toContactName;
    }

    /**
     * Sets the property holding <em>toContactName</em> for this object  
     *
     */
    public void setToContactName(String toContactName) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "toContactName", false);
        }
        Object oldValue = this.toContactName;
        if (objectContext != null) {
                objectContext.propertyChanged(this, "toContactName", oldValue, toContactName);
        }
        this.toContactName = toContactName;
    }
    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return this.willowId;
    }

    /**
     * Sets the property holding <em>willowId</em> for this object  
     *
     */
    public void setWillowId(Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
                objectContext.propertyChanged(this, "willowId", oldValue, willowId);
        }
        this.willowId = willowId;
    }

	/**
	 * Returns a List of contactRelations.
     * Adding relations:  		addTo(propName, obj), removeFrom(propName, <RelatedObject>).
     *
     */
    public List<ContactRelation> getContactRelations() {
        // With a context, true asks it to fault the relationship so the field is filled before it
        // is returned. Without a context, an empty detached PersistentObjectList is created once
        // and then reused on later calls.
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "contactRelations", true);
         }else if (contactRelations == null) {
            contactRelations = new PersistentObjectList(this, "contactRelations");
        }
        return contactRelations;
    }

    /**
     * Adds one ContactRelation to the to-many list. Without a context the object is added as
     * given, after the list has been created if needed.
     */
    public void addToContactRelations(ContactRelation object) {
        if (objectContext != null) {
            if (object != null) {
                // A NEW object that belongs to another context is rejected with
                // IllegalArgumentException. Any other object is swapped for its copy in this
                // context by localObject, so the element that is added belongs to this object's
                // context.
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (ContactRelation)objectContext.localObject(object);
            }
            // The relationship is prepared only after the argument has been localised, so the list
            // is resolved before add runs on it.
            objectContext.prepareForAccess(this, "contactRelations", true);
        }
        else if (contactRelations == null) {
            contactRelations = new PersistentObjectList(this, "contactRelations");
        }        
  		contactRelations.add(object);
    }

    /**
     * Removes an element after the list has been resolved or created. Unlike
     * addToContactRelations, this method does not check which context the argument belongs to.
     */
    public void removeFromContactRelations(ContactRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "contactRelations", true);
        }
        else if (contactRelations == null) {
            contactRelations = new PersistentObjectList(this, "contactRelations");
        }
		contactRelations.remove(object);
    }
	/**
	 * Returns a List of membeshipDiscountRelations.
     * Adding relations:  		addTo(propName, obj), removeFrom(propName, <RelatedObject>).
     *
     */
    public List<DiscountMembershipRelationType> getMembeshipDiscountRelations() {
        // Same lazy behaviour as getContactRelations: the context faults the list, or a detached
        // list is created on first use.
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "membeshipDiscountRelations", true);
         }else if (membeshipDiscountRelations == null) {
            membeshipDiscountRelations = new PersistentObjectList(this, "membeshipDiscountRelations");
        }
        return membeshipDiscountRelations;
    }

    /**
     * Follows the same rules as addToContactRelations. A NEW object from another context throws
     * IllegalArgumentException, and any other object is replaced by its local copy before it is
     * added.
     */
    public void addToMembeshipDiscountRelations(DiscountMembershipRelationType object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (DiscountMembershipRelationType)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "membeshipDiscountRelations", true);
        }
        else if (membeshipDiscountRelations == null) {
            membeshipDiscountRelations = new PersistentObjectList(this, "membeshipDiscountRelations");
        }        
  		membeshipDiscountRelations.add(object);
    }

    /**
     * Removes without any context check on the argument, after the list has been resolved or
     * created.
     */
    public void removeFromMembeshipDiscountRelations(DiscountMembershipRelationType object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "membeshipDiscountRelations", true);
        }
        else if (membeshipDiscountRelations == null) {
            membeshipDiscountRelations = new PersistentObjectList(this, "membeshipDiscountRelations");
        }
		membeshipDiscountRelations.remove(object);
    }


	/**
	 * Returns the shared unmodifiable key set built in the static block.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}
	
	/**
	 * Resolves a key to its value class. The two relationship keys yield the element type, for
	 * example ContactRelation rather than List. Keys not listed here fall back to
	 * PersistentObject's static lookup.
	 */
	public static Class<?> getDataTypeForKey(String key) {	
		if (CREATED_ON.getName().equals(key)) {
			return Date.class;
		}
		if (DELEGATED_ACCESS_TO_CONTACT.getName().equals(key)) {
			return Boolean.class;
		}
		if (FROM_CONTACT_NAME.getName().equals(key)) {
			return String.class;
		}
		if (ID.getName().equals(key)) {
			return Long.class;
		}
		if (MODIFIED_ON.getName().equals(key)) {
			return Date.class;
		}
		if (TO_CONTACT_NAME.getName().equals(key)) {
			return String.class;
		}
		if (WILLOW_ID.getName().equals(key)) {
			return Long.class;
		}
		if (CONTACT_RELATIONS.getName().equals(key)) {
			return ContactRelation.class;
		}
		if (MEMBESHIP_DISCOUNT_RELATIONS.getName().equals(key)) {
			return DiscountMembershipRelationType.class;
		}
    	return PersistentObject.getDataTypeForKey(key);
	}

    /**
     * Sets a value by key and skips the typed setter when nothing would change, so no spurious
     * propertyChanged call reaches the context.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        if(key == null)
            return;
        // Equal values short-circuit only for BigDecimal, Integer, String and Date. BigDecimal is
        // compared with compareTo, so a new 2.0 against a stored 2.00 counts as unchanged. Boolean
        // and Long values always reach their setter, as does any change from null to a value or
        // from a value to null.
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
        // Each attribute key goes to its typed setter, which handles the context notification. The
        // relationship keys and unknown keys are not matched here and fall through to the
        // superclass.
        if (CREATED_ON.getName().equals(key)) {
            setCreatedOn((Date) value);
            return;
        }
        if (DELEGATED_ACCESS_TO_CONTACT.getName().equals(key)) {
            setDelegatedAccessToContact((Boolean) value);
            return;
        }
        if (FROM_CONTACT_NAME.getName().equals(key)) {
            setFromContactName((String) value);
            return;
        }
        if (ID.getName().equals(key)) {
            setId((Long) value);
            return;
        }
        if (MODIFIED_ON.getName().equals(key)) {
            setModifiedOn((Date) value);
            return;
        }
        if (TO_CONTACT_NAME.getName().equals(key)) {
            setToContactName((String) value);
            return;
        }
        if (WILLOW_ID.getName().equals(key)) {
            setWillowId((Long) value);
            return;
        }
        super.setValueForKey(key,value);
    }

    /**
     * Reads by key through the typed getters, so every read passes through prepareForAccess. The
     * relationship keys return the live list, and unknown keys are delegated to the superclass.
     */
    @Override
    public Object getValueForKey(String key) {
        if (CREATED_ON.getName().equals(key)) {
            return getCreatedOn();
        }
        if (DELEGATED_ACCESS_TO_CONTACT.getName().equals(key)) {
            return getDelegatedAccessToContact();
        }
        if (FROM_CONTACT_NAME.getName().equals(key)) {
            return getFromContactName();
        }
        if (ID.getName().equals(key)) {
            return getId();
        }
        if (MODIFIED_ON.getName().equals(key)) {
            return getModifiedOn();
        }
        if (TO_CONTACT_NAME.getName().equals(key)) {
            return getToContactName();
        }
        if (WILLOW_ID.getName().equals(key)) {
            return getWillowId();
        }
        if (CONTACT_RELATIONS.getName().equals(key)) {
            return getContactRelations();
        }
        if (MEMBESHIP_DISCOUNT_RELATIONS.getName().equals(key)) {
            return getMembeshipDiscountRelations();
        }
    	return super.getValueForKey(key);
    }

    /**
     * Adds one element to a to-many relationship named by key.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
		if(aKey == null)
			return;
		// The current value for the key is treated as a List. If that list already holds an
		// element equal to aValue, the call returns without adding anything, so adding the same
		// ContactRelation twice leaves a single entry.
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if(list != null)
			for(int i = 0; i < list.size(); i++)
				if(list.get(i).equals(aValue))
					return;
        // Only the two relationship keys are handled directly; any other key is passed on to the
        // superclass.
        if (CONTACT_RELATIONS.getName().equals(aKey)) {
            addToContactRelations((ContactRelation) aValue);
            return;
        }
        if (MEMBESHIP_DISCOUNT_RELATIONS.getName().equals(aKey)) {
            addToMembeshipDiscountRelations((DiscountMembershipRelationType) aValue);
            return;
        }
        super.addValueForKey(aKey,aValue);
    }

    /**
     * Removes by key with no presence check, so the element is handed straight to the
     * relationship's remove method.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
		if(aKey == null)
			return;
        if (CONTACT_RELATIONS.getName().equals(aKey)) {
            removeFromContactRelations((ContactRelation) aValue);
            return;
        }
        if (MEMBESHIP_DISCOUNT_RELATIONS.getName().equals(aKey)) {
            removeFromMembeshipDiscountRelations((DiscountMembershipRelationType) aValue);
            return;
        }
        super.removeValueForKey(aKey,aValue);
    }

    /**
     * A name of 101 characters adds one failure for its field, while 100 characters passes; null
     * names are skipped. The two fields are checked independently, so one save can record two
     * failures, and the superclass checks always run afterwards.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        if(getFromContactName()!=null && getFromContactName().length()>100)
            result.addFailure(ValidationFailure.validationFailure(this, FROM_CONTACT_NAME.getName(), "The maximum width for this field is 100."));
        if(getToContactName()!=null && getToContactName().length()>100)
            result.addFailure(ValidationFailure.validationFailure(this, TO_CONTACT_NAME.getName(), "The maximum width for this field is 100."));
        super.validateForSave(result);
    }

}
