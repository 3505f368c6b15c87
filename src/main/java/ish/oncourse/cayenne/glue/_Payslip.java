/*
 * Maps a payslip record onto Apache Cayenne: six column fields with typed accessors, a to-one
 * contact kept in a value holder, and three to-many lists of pay lines and incoming and outgoing
 * payment lines. Each accessor first asks the attached object context to resolve the property, and
 * each setter reports the old and new value to the context before storing, so the change is
 * tracked for the next commit. With no context, relationship holders and lists are created on
 * first use instead. The string-keyed methods route a key to the matching typed accessor, skip
 * writes whose value is unchanged, and pass unmatched keys to the superclass. validateForSave caps
 * both note fields at 8000 characters before running the superclass checks.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.PayslipStatus;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactInterface;
import ish.oncourse.cayenne.PayLine;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectHolder;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Abstract, so instances come from a concrete subclass; it extends Payable and implements
 * KeyCoding, whose get, set, add and remove by key methods are overridden below.
 */
public abstract class _Payslip extends Payable implements KeyCoding {

    private static final long serialVersionUID = 1L; 

	/**
	 * Plain names for each property; they are both the keys the by-key methods compare against and
	 * the names passed to the object context, so changing one changes both uses.
	 */
	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
    public static final String ID_PROPERTY = "id";
	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
    public static final String NOTES_PROPERTY = "notes";
	@Deprecated
    public static final String PRIVATE_NOTES_PROPERTY = "privateNotes";
	@Deprecated
    public static final String STATUS_PROPERTY = "status";
	@Deprecated
    public static final String CONTACT_PROPERTY = "contact";
	@Deprecated
    public static final String PAYLINES_PROPERTY = "paylines";
	@Deprecated
    public static final String PAYMENT_IN_LINES_PROPERTY = "paymentInLines";
	@Deprecated
    public static final String PAYMENT_OUT_LINES_PROPERTY = "paymentOutLines";

	/**
	 * Holds every property name in declaration order, since LinkedHashSet keeps insertion order,
	 * and is wrapped unmodifiable so callers of getEntityPropertyKeys cannot change the shared
	 * set.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	static {
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(NOTES_PROPERTY);
		propertyKeys.add(PRIVATE_NOTES_PROPERTY);
		propertyKeys.add(STATUS_PROPERTY);
		propertyKeys.add(CONTACT_PROPERTY);
		propertyKeys.add(PAYLINES_PROPERTY);
		propertyKeys.add(PAYMENT_IN_LINES_PROPERTY);
		propertyKeys.add(PAYMENT_OUT_LINES_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

    /**
     * Typed Property constants over the same names, for building expressions whose value type is
     * checked at compile time; the to-many ones are typed as lists of their element class.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> NOTES = new Property<String>(NOTES_PROPERTY);
    public static final Property<String> PRIVATE_NOTES = new Property<String>(PRIVATE_NOTES_PROPERTY);
    public static final Property<PayslipStatus> STATUS = new Property<PayslipStatus>(STATUS_PROPERTY);
    public static final Property<Contact> CONTACT = new Property<Contact>(CONTACT_PROPERTY);
    public static final Property<List<PayLine>> PAYLINES = new Property<List<PayLine>>(PAYLINES_PROPERTY);
    public static final Property<List<PaymentInLine>> PAYMENT_IN_LINES = new Property<List<PaymentInLine>>(PAYMENT_IN_LINES_PROPERTY);
    public static final Property<List<PaymentOutLine>> PAYMENT_OUT_LINES = new Property<List<PaymentOutLine>>(PAYMENT_OUT_LINES_PROPERTY);

    /**
     * Column values, read directly only after prepareForAccess has had the chance to fetch them.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String notes;
    protected String privateNotes;
    protected PayslipStatus status;

    /**
     * The to-one relationship is held in a ValueHolder rather than as a Contact, so it can stay
     * unresolved until first read; the three lists may likewise be fetched only on access.
     */
    protected ValueHolder contact;
    protected List<PayLine> paylines;
    protected List<PaymentInLine> paymentInLines;
    protected List<PaymentOutLine> paymentOutLines;

    public Date getCreatedOn() {
        // Passing false marks a plain attribute; if the object is hollow the context fetches its
        // row before the field is returned. A detached object just returns the field.
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        // Resolving first makes oldValue the stored value rather than an unfetched null;
        // propertyChanged then records old and new before the field is written, which is how the
        // context learns the object is dirty. Without that call the change would be left out of
        // the commit.
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }
    public Long getId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
    }

    /**
     * The id goes through the same change tracking as any column, so assigning it marks the object
     * modified.
     */
    public void setId(Long id) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if(objectContext != null) {
            objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }
    public Date getModifiedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }
    public String getNotes() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, NOTES_PROPERTY, false);
        }
        return notes;
    }

    public void setNotes(String notes) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, NOTES_PROPERTY, false);
        }
        Object oldValue = this.notes;
        if(objectContext != null) {
            objectContext.propertyChanged(this, NOTES_PROPERTY, oldValue, notes);
        }
        this.notes = notes;
    }
    public String getPrivateNotes() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PRIVATE_NOTES_PROPERTY, false);
        }
        return privateNotes;
    }

    public void setPrivateNotes(String privateNotes) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PRIVATE_NOTES_PROPERTY, false);
        }
        Object oldValue = this.privateNotes;
        if(objectContext != null) {
            objectContext.propertyChanged(this, PRIVATE_NOTES_PROPERTY, oldValue, privateNotes);
        }
        this.privateNotes = privateNotes;
    }
    public PayslipStatus getStatus() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }
        return status;
    }

    public void setStatus(PayslipStatus status) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }
        Object oldValue = this.status;
        if(objectContext != null) {
            objectContext.propertyChanged(this, STATUS_PROPERTY, oldValue, status);
        }
        this.status = status;
    }

    /**
     * The true flag tells the context this is a relationship. Without a context a
     * PersistentObjectHolder is created on first use, so the holder is never null when getValue is
     * called.
     */
    public Contact getTypedContact() {
        if(objectContext != null) {
        	objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
        } else {
        	if(contact == null) {
            	contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
            }
        }
        return (Contact)contact.getValue();
    }

    /**
     * The parameter shadows the field, so the holder is reached as this.contact. A deleted contact
     * is refused, and so is a NEW contact from another context; any other contact is replaced by
     * its copy in this context so both ends share one context. Passing null clears the
     * relationship.
     */
    public void setContact(Contact contact) {
        if(objectContext != null) {
            if(contact != null) {
        		if(contact.getPersistenceState() == PersistenceState.DELETED) {
        			throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact);
        		}
        		if(!this.getObjectContext().equals(contact.getObjectContext())
        				&& (contact.getPersistenceState() == PersistenceState.NEW)) {
        			throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact);
        		}
		        contact = (Contact)this.getObjectContext().localObject(contact);
            }
        	objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
        } else {
        	if(this.contact == null) {
            	this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
            }
        }
    	// getValueDirectly reads the held value without resolving it, giving the old value for the
    	// change record; the holder itself is updated only after propertyChanged.
    	Object oldValue = this.contact.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, CONTACT_PROPERTY, oldValue, contact);
        }
    	this.contact.setValue(contact);
    }

    /**
     * Returns the list field itself, not a copy, so adding to it directly skips the context check
     * in addToPaylines.
     */
    public List<PayLine> getPaylines() {
        if(objectContext != null) {
        	objectContext.prepareForAccess(this, PAYLINES_PROPERTY, true);
        } else {
        	if(paylines == null) {
            	paylines = new PersistentObjectList(this, PAYLINES_PROPERTY);
            }
        }
        return paylines;
    }

    /**
     * A NEW line from another context is refused; any other line is swapped for its local copy
     * before being added. No check for an element already present is made here; addValueForKey
     * makes that check.
     */
    public void addToPaylines(PayLine object) {
     	if(objectContext != null) {
            if(object != null) {
				if(!this.getObjectContext().equals(object.getObjectContext()) &&
					object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
		        object = (PayLine)objectContext.localObject(object);
            }
       	    objectContext.prepareForAccess(this, PAYLINES_PROPERTY, true);
     	 } else {
    	    if(paylines == null) {
            	paylines = new PersistentObjectList(this, PAYLINES_PROPERTY);
            }
   	      }
    	paylines.add(object);
    }

    /**
     * The object is removed as given, without mapping it into this context first; the list is
     * resolved or created before removing.
     */
    public void removeFromPaylines(PayLine object) {
     	if(objectContext != null) {
       	    objectContext.prepareForAccess(this, PAYLINES_PROPERTY, true);
     	 } else {
    	    if(paylines == null) {
            	paylines = new PersistentObjectList(this, PAYLINES_PROPERTY);
            }
   	      }
    	paylines.remove(object);
    }

    public List<PaymentInLine> getPaymentInLines() {
        if(objectContext != null) {
        	objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
        } else {
        	if(paymentInLines == null) {
            	paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
            }
        }
        return paymentInLines;
    }

    /**
     * Same steps as addToPaylines, applied to incoming payment lines.
     */
    public void addToPaymentInLines(PaymentInLine object) {
     	if(objectContext != null) {
            if(object != null) {
				if(!this.getObjectContext().equals(object.getObjectContext()) &&
					object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
		        object = (PaymentInLine)objectContext.localObject(object);
            }
       	    objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
     	 } else {
    	    if(paymentInLines == null) {
            	paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
            }
   	      }
    	paymentInLines.add(object);
    }

    /**
     * Same steps as removeFromPaylines, applied to incoming payment lines.
     */
    public void removeFromPaymentInLines(PaymentInLine object) {
     	if(objectContext != null) {
       	    objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
     	 } else {
    	    if(paymentInLines == null) {
            	paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
            }
   	      }
    	paymentInLines.remove(object);
    }

    public List<PaymentOutLine> getPaymentOutLines() {
        if(objectContext != null) {
        	objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
        } else {
        	if(paymentOutLines == null) {
            	paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
            }
        }
        return paymentOutLines;
    }

    /**
     * Same steps as addToPaylines, applied to outgoing payment lines.
     */
    public void addToPaymentOutLines(PaymentOutLine object) {
     	if(objectContext != null) {
            if(object != null) {
				if(!this.getObjectContext().equals(object.getObjectContext()) &&
					object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
		        object = (PaymentOutLine)objectContext.localObject(object);
            }
       	    objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
     	 } else {
    	    if(paymentOutLines == null) {
            	paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
            }
   	      }
    	paymentOutLines.add(object);
    }

    /**
     * Same steps as removeFromPaylines, applied to outgoing payment lines.
     */
    public void removeFromPaymentOutLines(PaymentOutLine object) {
     	if(objectContext != null) {
       	    objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
     	 } else {
    	    if(paymentOutLines == null) {
            	paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
            }
   	      }
    	paymentOutLines.remove(object);
    }

    
    /**
     * Returns the one shared unmodifiable set, so no copy is made per call.
     */
    public static Set<String> getEntityPropertyKeys() {
    	return _PropertyKeys;
    }
    
    /**
     * For to-many names the element class is returned: "paylines" gives PayLine.class, not
     * List.class. Names that match nothing, null included, fall through to
     * PersistentObject.getDataTypeForKey.
     */
    public static Class<?> getDataTypeForKey(String propertyName) {
		if (CREATED_ON_PROPERTY.equals(propertyName))
			return Date.class;
		if (ID_PROPERTY.equals(propertyName))
			return Long.class;
		if (MODIFIED_ON_PROPERTY.equals(propertyName))
			return Date.class;
		if (NOTES_PROPERTY.equals(propertyName))
			return String.class;
		if (PRIVATE_NOTES_PROPERTY.equals(propertyName))
			return String.class;
		if (STATUS_PROPERTY.equals(propertyName))
			return PayslipStatus.class;
		if (CONTACT_PROPERTY.equals(propertyName))
			return Contact.class;
		if (PAYLINES_PROPERTY.equals(propertyName))
			return PayLine.class;
		if (PAYMENT_IN_LINES_PROPERTY.equals(propertyName))
			return PaymentInLine.class;
		if (PAYMENT_OUT_LINES_PROPERTY.equals(propertyName))
			return PaymentOutLine.class;

		return PersistentObject.getDataTypeForKey(propertyName);
	}

    @Override
	public void setValueForKey(String key, Object value) {
        // A null key is ignored and nothing is written.
        if(key == null) return;
    	// Skips the write when the new value matches the current one, so the context records no
    	// change. BigDecimal is compared with compareTo, which ignores scale: setting 1.00 when
    	// 1.0 is stored returns early, though equals would call them different. Integer, String
    	// and Date also compare by value; any other type, such as Long or PayslipStatus, always
    	// goes on to the setter.
    	if(value != null && getValueForKey(key) != null) {
   			if(value instanceof java.math.BigDecimal) {
   				if(((java.math.BigDecimal)value).compareTo((java.math.BigDecimal)getValueForKey(key)) == 0) {
   					return;
   				}
   			}
   			else if(value instanceof Integer) {
   				if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
   					return;
   				}
   			}
   			else if(value instanceof String) {
   				if(((String)value).equals(getValueForKey(key))) {
   					return;
   				}
   			}
   			else if(value instanceof Date) {
   				if(((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
   					return;
   				}
   			}
    	}
    	else if(value == null && getValueForKey(key) == null) {
    		return;
    	}

		// Only column keys and contact are dispatched here; list keys and unmatched keys go to the
		// superclass.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date)value);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long)value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date)value);
			return;
		}
		if (NOTES_PROPERTY.equals(key)) {
			setNotes((String)value);
			return;
		}
		if (PRIVATE_NOTES_PROPERTY.equals(key)) {
			setPrivateNotes((String)value);
			return;
		}
		if (STATUS_PROPERTY.equals(key)) {
			setStatus((PayslipStatus)value);
			return;
		}
		if (CONTACT_PROPERTY.equals(key)) {
			setContact((Contact)value);
			return;
		}
		super.setValueForKey(key, value);
	}

    @Override
    public Object getValueForKey(String key) {
		// Each key is read through its getter, so the context resolves the value first; the
		// contact key gives the typed Contact.
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (NOTES_PROPERTY.equals(key)) {
			return getNotes();
		}
		if (PRIVATE_NOTES_PROPERTY.equals(key)) {
			return getPrivateNotes();
		}
		if (STATUS_PROPERTY.equals(key)) {
			return getStatus();
		}
		if (CONTACT_PROPERTY.equals(key)) {
			return getTypedContact();
		}
		if (PAYLINES_PROPERTY.equals(key)) {
			return getPaylines();
		}
		if (PAYMENT_IN_LINES_PROPERTY.equals(key)) {
			return getPaymentInLines();
		}
		if (PAYMENT_OUT_LINES_PROPERTY.equals(key)) {
			return getPaymentOutLines();
		}

		// Keys not named in this class are answered by the superclass.
		return super.getValueForKey(key);
	}

    @Override
    @SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
    	// A null key is ignored.
    	if(aKey == null) return;
   		// Reads the current list for the key and returns early if any element equals aValue, so
   		// calling this twice with the same PayLine adds it once. A null list skips the scan and
   		// goes straight to dispatch.
   		List<Object> list = (List<Object>) getValueForKey(aKey);
   		if (list != null)
    		for(int i = 0; i < list.size(); ++i) {
     			if (list.get(i).equals(aValue)) return;
    		}
    		
    	// List keys go to the typed add methods, which apply the context checks; other keys go to
    	// the superclass.
    	if (PAYLINES_PROPERTY.equals(aKey)) {
    		this.addToPaylines((PayLine)aValue);
    		return;
    	}
    	if (PAYMENT_IN_LINES_PROPERTY.equals(aKey)) {
    		this.addToPaymentInLines((PaymentInLine)aValue);
    		return;
    	}
    	if (PAYMENT_OUT_LINES_PROPERTY.equals(aKey)) {
    		this.addToPaymentOutLines((PaymentOutLine)aValue);
    		return;
    	}
		super.addValueForKey(aKey, aValue);
	}

    @Override
    public void removeValueForKey(String aKey, Object aValue) {
    	// Unlike addValueForKey, no membership scan is done before removal.
    	if(aKey == null) return;
    	if (PAYLINES_PROPERTY.equals(aKey)) {
    		this.removeFromPaylines((PayLine)aValue);
    		return;
    	}
    	if (PAYMENT_IN_LINES_PROPERTY.equals(aKey)) {
    		this.removeFromPaymentInLines((PaymentInLine)aValue);
    		return;
    	}
    	if (PAYMENT_OUT_LINES_PROPERTY.equals(aKey)) {
    		this.removeFromPaymentOutLines((PaymentOutLine)aValue);
    		return;
    	}
    	super.removeValueForKey(aKey, aValue);
    }

	@Override
	public void validateForSave(ValidationResult result) {
		// Each note field is limited to 8000 characters: an 8000 character string passes, 8001
		// adds a failure naming the property. Both checks always run, so one save can report two
		// failures; null notes pass.
		if (getNotes() != null && getNotes().length() > 8000) {
			result.addFailure(ValidationFailure.validationFailure(this, NOTES_PROPERTY, "The maximum width for this field is " + 8000 + "."));
		}
		if (getPrivateNotes() != null && getPrivateNotes().length() > 8000) {
			result.addFailure(ValidationFailure.validationFailure(this, PRIVATE_NOTES_PROPERTY, "The maximum width for this field is " + 8000 + "."));
		}
		// Superclass validation runs afterwards and adds its failures to the same result.
		super.validateForSave(result);
	}

	@Override
	public ContactInterface getContact() {
		// Returns the ContactInterface view by delegating to getTypedContact, so both getters give
		// the same object.
		return this.getTypedContact();
	}

}
