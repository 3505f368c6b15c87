/*
 * Base persistent object, backed by Apache Cayenne, for a record that links one
 * ContactRelationType to one DiscountMembership and also holds createdOn, modifiedOn, id and
 * willowId. Before a field is read or written, the typed accessors call the attached object
 * context. Writes report the old and new values to that context before the field changes. The two
 * relationships are kept in ValueHolder fields. They are checked and moved into this object's
 * context before being set. The KeyCoding methods map string keys onto these typed accessors and
 * pass any other key to PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.cayenne.DiscountMembership;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.exp.Property;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _DiscountMembershipRelationType extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;


    /**
     * The deprecated string names are the values that getDataTypeForKey, setValueForKey and
     * getValueForKey compare incoming keys against.
     */
    @Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

    /**
     * The typed Property constants name the same keys for building Cayenne expressions and
     * orderings with checked value types.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");

    @Deprecated
	public static final String ID_PROPERTY = "id";

    public static final Property<Long> ID = new Property<Long>("id");

    @Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");

    @Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";

    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");

    @Deprecated
	public static final String CONTACT_RELATION_TYPE_PROPERTY = "contactRelationType";

    public static final Property<ContactRelationType> CONTACT_RELATION_TYPE = new Property<ContactRelationType>("contactRelationType");

    @Deprecated
	public static final String DISCOUNT_MEMBERSHIP_PROPERTY = "discountMembership";

    public static final Property<DiscountMembership> DISCOUNT_MEMBERSHIP = new Property<DiscountMembership>("discountMembership");

    @Deprecated
	public static final java.util.Set<String> _PropertyKeys;

	static {
		// A LinkedHashSet keeps the keys in the order they are added here. The unmodifiable
		// wrapper stops callers from changing this shared static set.
		java.util.Set<String> propertyKeys = new java.util.LinkedHashSet<String>();
		propertyKeys.add("createdOn");
		propertyKeys.add("id");
		propertyKeys.add("modifiedOn");
		propertyKeys.add("willowId");
		propertyKeys.add("contactRelationType");
		propertyKeys.add("discountMembership");
		_PropertyKeys = java.util.Collections.unmodifiableSet(propertyKeys);
	}

    protected java.util.Date createdOn;

    protected java.lang.Long id;

    protected java.util.Date modifiedOn;

    protected java.lang.Long willowId;

    /**
     * The relationship targets sit in holders rather than plain fields, so the related object can
     * be fetched when it is first read. On a detached object the holder stays null until a getter
     * or setter creates it.
     */
    protected org.apache.cayenne.ValueHolder contactRelationType;
    protected org.apache.cayenne.ValueHolder discountMembership;

    public java.util.Date getCreatedOn() {
        if (objectContext != null) {
            // This call gives the context a chance to resolve this object before the field is
            // read. The flag is false for plain attributes and true for the two relationship
            // accessors.
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(java.util.Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        // The old value is captured before the assignment so that propertyChanged gets both old
        // and new values. The context is notified before the field itself is updated.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public java.lang.Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return this.id;
    }

    public void setId(java.lang.Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "id", oldValue, id);
        }
        this.id = id;
    }

    public java.util.Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(java.util.Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public java.lang.Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return this.willowId;
    }

    public void setWillowId(java.lang.Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "willowId", oldValue, willowId);
        }
        this.willowId = willowId;
    }

    public ContactRelationType getContactRelationType() {
        if (objectContext != null) {
            // When attached, the context prepares the relationship, and the holder is expected to
            // be in place already.
            objectContext.prepareForAccess(this, "contactRelationType", true);
        } else if (this.contactRelationType == null) {
            // A detached object without a holder gets a fresh PersistentObjectHolder, so getValue
            // below has something to read.
            this.contactRelationType = new org.apache.cayenne.util.PersistentObjectHolder(this, "contactRelationType");
        }
        return (ContactRelationType)this.contactRelationType.getValue();
    }

    public void setContactRelationType(ContactRelationType contactRelationType) {
        if (objectContext != null) {
            if (contactRelationType != null) {
                // Linking to an object already marked DELETED is refused before any state changes.
                if (contactRelationType.getPersistenceState() == org.apache.cayenne.PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + 
                                                       " to a deleted record: " + contactRelationType);
                }
                // A NEW object from another context has no committed row that localObject could
                // fetch here, so that case is refused. Objects that are committed, or already in
                // this context, pass through.
                if (!getObjectContext().equals(contactRelationType.getObjectContext())
                        && contactRelationType.getPersistenceState() == org.apache.cayenne.PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this
                                                       + " and " + contactRelationType);
                }
                // Swapping in this context's copy means the relationship never points into a
                // foreign context.
                contactRelationType = (ContactRelationType)getObjectContext().localObject(contactRelationType);
            }
            objectContext.prepareForAccess(this, "contactRelationType", true);
        } else if (this.contactRelationType == null) {
            this.contactRelationType = new org.apache.cayenne.util.PersistentObjectHolder(this, "contactRelationType");
        }
        // getValueDirectly reads the stored target without resolving it. Recording the old value
        // therefore does not trigger a fetch.
        Object oldValue = this.contactRelationType.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, "contactRelationType", oldValue, contactRelationType);
        }
        this.contactRelationType.setValue(contactRelationType);
    }

    public DiscountMembership getDiscountMembership() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "discountMembership", true);
        } else if (this.discountMembership == null) {
            this.discountMembership = new org.apache.cayenne.util.PersistentObjectHolder(this, "discountMembership");
        }
        return (DiscountMembership)this.discountMembership.getValue();
    }

    public void setDiscountMembership(DiscountMembership discountMembership) {
        if (objectContext != null) {
            if (discountMembership != null) {
                // The same checks as in setContactRelationType: a deleted target, or a new object
                // from another context, throws IllegalArgumentException before anything is
                // written.
                if (discountMembership.getPersistenceState() == org.apache.cayenne.PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + 
                                                       " to a deleted record: " + discountMembership);
                }
                if (!getObjectContext().equals(discountMembership.getObjectContext())
                        && discountMembership.getPersistenceState() == org.apache.cayenne.PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this
                                                       + " and " + discountMembership);
                }
                discountMembership = (DiscountMembership)getObjectContext().localObject(discountMembership);
            }
            objectContext.prepareForAccess(this, "discountMembership", true);
        } else if (this.discountMembership == null) {
            this.discountMembership = new org.apache.cayenne.util.PersistentObjectHolder(this, "discountMembership");
        }
        Object oldValue = this.discountMembership.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, "discountMembership", oldValue, discountMembership);
        }
        this.discountMembership.setValue(discountMembership);
    }

    /**
     * Callers get the shared unmodifiable set built in the static block, listing the six keys in
     * declaration order.
     */
    public static java.util.Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

	/**
	 * The static lookup checks the six own keys in turn. For example, "willowId" gives Long.class
	 * and "discountMembership" gives DiscountMembership.class. Any other key is answered by
	 * PersistentObject.
	 */
	public static Class<?> getDataTypeForKey(String property) {
		if (CREATED_ON_PROPERTY.equals(property)) {
			return java.util.Date.class;
		}
		if (ID_PROPERTY.equals(property)) {
			return java.lang.Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(property)) {
			return java.util.Date.class;
		}
		if (WILLOW_ID_PROPERTY.equals(property)) {
			return java.lang.Long.class;
		}
		if (CONTACT_RELATION_TYPE_PROPERTY.equals(property)) {
			return ContactRelationType.class;
		}
		if (DISCOUNT_MEMBERSHIP_PROPERTY.equals(property)) {
			return DiscountMembership.class;
		}
		return PersistentObject.getDataTypeForKey(property);
	}

    public void setValueForKey(String property, Object value) {
		// A null key is ignored rather than passed to the dispatch below.
		if (property == null)
			return;
		// This skips the write when the new value equals the current one, so no change is
		// reported. BigDecimal, Integer and Date are compared with compareTo, so BigDecimal 1.0
		// against 1.00 counts as unchanged. String uses equals. Long and related-object values are
		// not compared here and always reach their setter.
		if (value != null && getValueForKey(property) != null) {
			if (value instanceof BigDecimal) {
				if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(property)) == 0)
					return;
			} else if (value instanceof Integer) {
				if(((Integer)value).compareTo((Integer)getValueForKey(property)) == 0)
					return;
			} else if (value instanceof String) {
				if (((String)value).equals(getValueForKey(property)))
					return;
			} else if (value instanceof Date) {
				if(((Date)value).compareTo((Date)getValueForKey(property)) == 0)
					return;
			}
		} else if(value == null && getValueForKey(property) == null) {
			return;
		}
		// Each own key is routed to its typed setter. The value is cast to that setter's type, so
		// it must already have that type.
		if (CREATED_ON_PROPERTY.equals(property)) {
			setCreatedOn(((java.util.Date) value));
			return;
		}
		if (ID_PROPERTY.equals(property)) {
			setId(((java.lang.Long) value));
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(property)) {
			setModifiedOn(((java.util.Date) value));
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(property)) {
			setWillowId(((java.lang.Long) value));
			return;
		}
		if (CONTACT_RELATION_TYPE_PROPERTY.equals(property)) {
			setContactRelationType(((ContactRelationType) value));
			return;
		}
		if (DISCOUNT_MEMBERSHIP_PROPERTY.equals(property)) {
			setDiscountMembership(((DiscountMembership) value));
			return;
		}

		// Keys not defined by this class are left to PersistentObject.
		super.setValueForKey(property, value);
	}

	public Object getValueForKey(String property) {
		// The typed getters are used here, so reads through a key go through the same context
		// preparation and lazy relationship loading as direct calls.
		if (CREATED_ON_PROPERTY.equals(property)) {
			return getCreatedOn();
		}
		if (ID_PROPERTY.equals(property)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(property)) {
			return getModifiedOn();
		}
		if (WILLOW_ID_PROPERTY.equals(property)) {
			return getWillowId();
		}
		if (CONTACT_RELATION_TYPE_PROPERTY.equals(property)) {
			return getContactRelationType();
		}
		if (DISCOUNT_MEMBERSHIP_PROPERTY.equals(property)) {
			return getDiscountMembership();
		}

		// Unknown keys fall through to the superclass lookup.
		return super.getValueForKey(property);
	}

    @SuppressWarnings("all")
    public void addValueForKey(String property, Object value) {
		if(property == null) return;
		// The current value for the key is treated as a list of members. If any member equals the
		// given value, the method returns without adding it, so the same member is not added
		// twice.
		List<Object> values = (List<Object>)getValueForKey(property);
		if (values != null) {
			for(int i= 0;i<values.size();i++) {
				if(values.get(i).equals(value)) return;
			}
		}
		 // Only values not already present reach the superclass add.
		 super.addValueForKey(property, value);
	}

	public void removeValueForKey(String property, Object value) {
		// A null key is ignored. Otherwise removal is left entirely to the superclass.
		if(property == null) return;
		super.removeValueForKey(property, value);
	}
	/**
	 * No rules are added beyond the superclass validation, which fills the given result.
	 */
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}
}
