/*
 * Holds the persisted fields and relationships of a corporate pass: seven scalar values (creation,
 * expiry and modification dates, id, invoice email, password, willowId), a to-one contact and four
 * to-many lists. Each accessor first asks the attached object context to prepare the property, and
 * each setter reports the old and new value to that context before storing it, so the context can
 * track the change. With no context attached, relationship holders are created locally on first
 * use. The string-keyed methods route a property name to these accessors and fall back to the
 * superclass for unknown names, and validateForSave limits two text fields to 100 characters.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CorporatePassCourseClass;
import ish.oncourse.cayenne.CorporatePassProduct;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Invoice;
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
 * Abstract, so instances are always of a concrete subclass; the KeyCoding contract is met by the
 * key-based methods near the end, which switch on the name constants declared below.
 */
public abstract class _CorporatePass extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

    @Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
	public static final String EXPIRY_DATE_PROPERTY = "expiryDate";
    @Deprecated
	public static final String ID_PROPERTY = "id";
    @Deprecated
	public static final String INVOICE_EMAIL_PROPERTY = "invoiceEmail";
    @Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
	public static final String PASSWORD_PROPERTY = "password";
    @Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
	public static final String CONTACT_PROPERTY = "contact";
    @Deprecated
	public static final String CORPORATE_PASS_COURSE_CLASSES_PROPERTY = "corporatePassCourseClasses";
    @Deprecated
	public static final String CORPORATE_PASS_PRODUCT_PROPERTY = "corporatePassProduct";
    @Deprecated
	public static final String INVOICES_PROPERTY = "invoices";
    @Deprecated
	public static final String VALID_CLASSES_PROPERTY = "validClasses";

    /**
     * Holds all twelve property names: seven attributes followed by five relationships.
     */
    @Deprecated
	public static final Set<String> _PropertyKeys;
    
    static {
        // A LinkedHashSet keeps insertion order, so callers iterating the keys see attributes
        // first, then contact, then the four to-many lists; 12 is the initial capacity.
        Set<String> set = new LinkedHashSet<String>(12);
		set.add(CREATED_ON_PROPERTY);
		set.add(EXPIRY_DATE_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(INVOICE_EMAIL_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(PASSWORD_PROPERTY);
		set.add(WILLOW_ID_PROPERTY);
		set.add(CONTACT_PROPERTY);
		set.add(CORPORATE_PASS_COURSE_CLASSES_PROPERTY);
		set.add(CORPORATE_PASS_PRODUCT_PROPERTY);
		set.add(INVOICES_PROPERTY);
		set.add(VALID_CLASSES_PROPERTY);
        // Wrapping the set as unmodifiable stops callers of getEntityPropertyKeys from adding or
        // removing keys in the shared static set.
        _PropertyKeys = Collections.unmodifiableSet(set);
    }

    /**
     * Typed handles built from the same names, for building query expressions; the to-many ones
     * are typed as List of the related entity.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Date> EXPIRY_DATE = new Property<Date>(EXPIRY_DATE_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<String> INVOICE_EMAIL = new Property<String>(INVOICE_EMAIL_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> PASSWORD = new Property<String>(PASSWORD_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<Contact> CONTACT = new Property<Contact>(CONTACT_PROPERTY);
    public static final Property<List<CorporatePassCourseClass>> CORPORATE_PASS_COURSE_CLASSES = new Property<List<CorporatePassCourseClass>>(CORPORATE_PASS_COURSE_CLASSES_PROPERTY);
    public static final Property<List<CorporatePassProduct>> CORPORATE_PASS_PRODUCT = new Property<List<CorporatePassProduct>>(CORPORATE_PASS_PRODUCT_PROPERTY);
    public static final Property<List<Invoice>> INVOICES = new Property<List<Invoice>>(INVOICES_PROPERTY);
    public static final Property<List<CourseClass>> VALID_CLASSES = new Property<List<CourseClass>>(VALID_CLASSES_PROPERTY);

    protected Date createdOn;
    protected Date expiryDate;
    protected Long id;
    protected String invoiceEmail;
    protected Date modifiedOn;
    protected String password;
    protected Long willowId;

    /**
     * The to-one contact sits behind a ValueHolder rather than a plain field, so it can be
     * resolved only when read; with no context, getContact_2 and setContact create it on first
     * use.
     */
    protected ValueHolder contact;
    /**
     * The to-many lists stay null on a detached object until an accessor or add/remove method
     * creates a PersistentObjectList bound to this object and property name.
     */
    protected List<CorporatePassCourseClass> corporatePassCourseClasses;
    protected List<CorporatePassProduct> corporatePassProduct;
    protected List<Invoice> invoices;
    protected List<CourseClass> validClasses;


    public Date getCreatedOn() {
        if (objectContext != null) {
            // Attributes pass false as the last argument, while relationships pass true; this call
            // comes before the field is read so a not-yet-loaded object has its stored value in
            // place.
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        // The old value is captured after prepareForAccess, so the change reported to the context
        // is against the loaded value, not an unfilled field.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            // The context is told of the change before the field is assigned; on a detached object
            // only the assignment happens and nothing records the change.
            objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Date getExpiryDate() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "expiryDate", false);
        }
        return this.expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "expiryDate", false);
        }
        Object oldValue = this.expiryDate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "expiryDate", oldValue, expiryDate);
        }
        this.expiryDate = expiryDate;
    }

    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return this.id;
    }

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

    public String getInvoiceEmail() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "invoiceEmail", false);
        }
        return this.invoiceEmail;
    }

    public void setInvoiceEmail(String invoiceEmail) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "invoiceEmail", false);
        }
        Object oldValue = this.invoiceEmail;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "invoiceEmail", oldValue, invoiceEmail);
        }
        this.invoiceEmail = invoiceEmail;
    }

    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return this.modifiedOn;
    }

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

    public String getPassword() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "password", false);
        }
        return this.password;
    }

    public void setPassword(String password) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "password", false);
        }
        Object oldValue = this.password;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "password", oldValue, password);
        }
        this.password = password;
    }

    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return this.willowId;
    }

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
     * With a context, prepareForAccess readies the holder; without one, a holder is created so
     * getValue has something to read, returning null for a never-set contact.
     */
    public Contact getContact_2() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "contact", true);
        } else if(this.contact == null) {
            this.contact = new PersistentObjectHolder(this, "contact");
        }
        return (Contact)this.contact.getValue();
    }

    public void setContact(Contact contact) {
        if(objectContext != null) {
            if(contact != null) {
                // Linking to a contact already marked DELETED is refused with
                // IllegalArgumentException before any state changes.
                if(contact.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact);
                }
                // A contact from another context is accepted only if it is not NEW there, because
                // localObject below must find a stored counterpart in this context; a NEW contact
                // from elsewhere is rejected.
                if(!getObjectContext().equals(contact.getObjectContext())) {
                    if(contact.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact);
                    }
                }
                // The contact actually stored is this context's own copy of the argument, so the
                // relationship never points into another context; a null contact skips all these
                // checks and clears the link.
                contact = (Contact)getObjectContext().localObject(contact);
            }
            objectContext.prepareForAccess(this, "contact", true);
        } else if(this.contact == null) {
            this.contact = new PersistentObjectHolder(this, "contact");
        }
        // getValueDirectly reads the holder without resolving it, so the old value passed to
        // propertyChanged does not trigger a fetch.
        Object oldValue = this.contact.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, "contact", oldValue, contact);
        }
        this.contact.setValue(contact);
    }

    /**
     * Returns the live list, not a copy; on a detached object it is created here, so the result is
     * never null when no context is attached.
     */
    public List<CorporatePassCourseClass> getCorporatePassCourseClasses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "corporatePassCourseClasses", true);
        } else if (corporatePassCourseClasses == null) {
            this.corporatePassCourseClasses = new PersistentObjectList(this, "corporatePassCourseClasses");
        }
        return corporatePassCourseClasses;
    }

    public void addToCorporatePassCourseClasses(CorporatePassCourseClass object) {
        if (objectContext != null) {
            // A null object skips the context checks and is passed straight to the list's add.
            if (object != null) {  
                // As with setContact, an object from a different context is refused only when it
                // is NEW; otherwise localObject swaps in this context's copy before it is added.
                if (!getObjectContext().equals(object.getObjectContext())) {
                    if (object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                }
                object = (CorporatePassCourseClass)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "corporatePassCourseClasses", true);
        } else if (corporatePassCourseClasses == null) {
            this.corporatePassCourseClasses = new PersistentObjectList(this, "corporatePassCourseClasses");
        }
        corporatePassCourseClasses.add(object);
    }

    /**
     * Removal does no context check or localObject swap, so the argument is matched against the
     * list entries as given.
     */
    public void removeFromCorporatePassCourseClasses(CorporatePassCourseClass object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "corporatePassCourseClasses", true);
        } else if (corporatePassCourseClasses == null) {
            this.corporatePassCourseClasses = new PersistentObjectList(this, "corporatePassCourseClasses");
        }
        corporatePassCourseClasses.remove(object);
    }

    public List<CorporatePassProduct> getCorporatePassProduct() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "corporatePassProduct", true);
        } else if (corporatePassProduct == null) {
            this.corporatePassProduct = new PersistentObjectList(this, "corporatePassProduct");
        }
        return corporatePassProduct;
    }

    /**
     * Same steps as addToCorporatePassCourseClasses, applied to the product list.
     */
    public void addToCorporatePassProduct(CorporatePassProduct object) {
        if (objectContext != null) {
            if (object != null) {  
                if (!getObjectContext().equals(object.getObjectContext())) {
                    if (object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                }
                object = (CorporatePassProduct)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "corporatePassProduct", true);
        } else if (corporatePassProduct == null) {
            this.corporatePassProduct = new PersistentObjectList(this, "corporatePassProduct");
        }
        corporatePassProduct.add(object);
    }

    public void removeFromCorporatePassProduct(CorporatePassProduct object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "corporatePassProduct", true);
        } else if (corporatePassProduct == null) {
            this.corporatePassProduct = new PersistentObjectList(this, "corporatePassProduct");
        }
        corporatePassProduct.remove(object);
    }

    public List<Invoice> getInvoices() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "invoices", true);
        } else if (invoices == null) {
            this.invoices = new PersistentObjectList(this, "invoices");
        }
        return invoices;
    }

    /**
     * Same context checks as the other add methods: reject a NEW object from another context,
     * otherwise add this context's copy.
     */
    public void addToInvoices(Invoice object) {
        if (objectContext != null) {
            if (object != null) {  
                if (!getObjectContext().equals(object.getObjectContext())) {
                    if (object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                }
                object = (Invoice)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "invoices", true);
        } else if (invoices == null) {
            this.invoices = new PersistentObjectList(this, "invoices");
        }
        invoices.add(object);
    }

    public void removeFromInvoices(Invoice object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "invoices", true);
        } else if (invoices == null) {
            this.invoices = new PersistentObjectList(this, "invoices");
        }
        invoices.remove(object);
    }

    public List<CourseClass> getValidClasses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "validClasses", true);
        } else if (validClasses == null) {
            this.validClasses = new PersistentObjectList(this, "validClasses");
        }
        return validClasses;
    }

    /**
     * Same pattern for the valid-classes list; a CourseClass that is NEW in another context raises
     * IllegalArgumentException.
     */
    public void addToValidClasses(CourseClass object) {
        if (objectContext != null) {
            if (object != null) {  
                if (!getObjectContext().equals(object.getObjectContext())) {
                    if (object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                }
                object = (CourseClass)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "validClasses", true);
        } else if (validClasses == null) {
            this.validClasses = new PersistentObjectList(this, "validClasses");
        }
        validClasses.add(object);
    }

    public void removeFromValidClasses(CourseClass object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "validClasses", true);
        } else if (validClasses == null) {
            this.validClasses = new PersistentObjectList(this, "validClasses");
        }
        validClasses.remove(object);
    }

    /**
     * Returns the shared unmodifiable set built in the static block, so every call yields the same
     * instance.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * For to-many properties the result is the element type, not List; for example "invoices"
     * gives Invoice.class. Names not listed here are answered by
     * PersistentObject.getDataTypeForKey.
     */
    public static Class<?> getDataTypeForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (EXPIRY_DATE_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if (INVOICE_EMAIL_PROPERTY.equals(key)) {
			return String.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (PASSWORD_PROPERTY.equals(key)) {
			return String.class;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if (CONTACT_PROPERTY.equals(key)) {
			return Contact.class;
		}
		if (CORPORATE_PASS_COURSE_CLASSES_PROPERTY.equals(key)) {
			return CorporatePassCourseClass.class;
		}
		if (CORPORATE_PASS_PRODUCT_PROPERTY.equals(key)) {
			return CorporatePassProduct.class;
		}
		if (INVOICES_PROPERTY.equals(key)) {
			return Invoice.class;
		}
		if (VALID_CLASSES_PROPERTY.equals(key)) {
			return CourseClass.class;
		}
        return PersistentObject.getDataTypeForKey(key);
    }
    


    @Override
    public void setValueForKey(String key, Object val) {
        // A null key is ignored silently rather than passed on.
        if(key == null) {
            return;
        }
        
        // When the new value equals the current one the method returns before any setter runs, so
        // the context gets no propertyChanged and the object is not marked changed.
        if(val != null && getValueForKey(key) != null) {
        	// BigDecimal uses compareTo, so 1.0 and 1.00 count as equal and setting one over the
        	// other is a no-op.
        	if(val instanceof java.math.BigDecimal) {
        		if(((java.math.BigDecimal)val).compareTo((java.math.BigDecimal)getValueForKey(key)) == 0) {
        			return;
        		}
        	}
        	else if(val instanceof Integer) {
        		if(((Integer)val).compareTo((Integer)getValueForKey(key)) == 0) {
        			return;
        		}
        	}
        	else if(val instanceof String) {
        		if(((String)val).equals(getValueForKey(key))) {
        			return;
        		}
        	}
        	else if(val instanceof Date) {
        		if(((Date)val).compareTo((Date)getValueForKey(key)) == 0) {
        			return;
        		}
        	}
        }
        else if(val == null && getValueForKey(key) == null) {
        	return;
        }

		// Only attributes and the to-one contact are set here; the to-many names fall through to
		// super.setValueForKey.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date)val);
			return;
		}
		if (EXPIRY_DATE_PROPERTY.equals(key)) {
			setExpiryDate((Date)val);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long)val);
			return;
		}
		if (INVOICE_EMAIL_PROPERTY.equals(key)) {
			setInvoiceEmail((String)val);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date)val);
			return;
		}
		if (PASSWORD_PROPERTY.equals(key)) {
			setPassword((String)val);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long)val);
			return;
		}
		if (CONTACT_PROPERTY.equals(key)) {
			setContact((Contact)val);
			return;
		}
        super.setValueForKey(key, val);
    }


    @Override
    public Object getValueForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (EXPIRY_DATE_PROPERTY.equals(key)) {
			return getExpiryDate();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (INVOICE_EMAIL_PROPERTY.equals(key)) {
			return getInvoiceEmail();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (PASSWORD_PROPERTY.equals(key)) {
			return getPassword();
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if (CONTACT_PROPERTY.equals(key)) {
			return getContact_2();
		}
		if (CORPORATE_PASS_COURSE_CLASSES_PROPERTY.equals(key)) {
			return getCorporatePassCourseClasses();
		}
		if (CORPORATE_PASS_PRODUCT_PROPERTY.equals(key)) {
			return getCorporatePassProduct();
		}
		if (INVOICES_PROPERTY.equals(key)) {
			return getInvoices();
		}
		if (VALID_CLASSES_PROPERTY.equals(key)) {
			return getValidClasses();
		}
        return super.getValueForKey(key);
    }

    /**
     * Adds to a to-many relationship by name, skipping the add when an equal element is already
     * present.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        // The current value is read through getValueForKey; if it is null the duplicate scan is
        // skipped.
        List<Object> currentValue = (List<Object>)getValueForKey(aKey);
        if (currentValue != null) {
            // Duplicates are found with equals, so adding the same invoice twice leaves one entry,
            // and the add method with its context checks is not called the second time.
            for (int i = 0; i < currentValue.size(); i++) {
                if (currentValue.get(i).equals(aValue)) {
                    return;
                }
            }
        }
		if (CORPORATE_PASS_COURSE_CLASSES_PROPERTY.equals(aKey)) {
			addToCorporatePassCourseClasses((CorporatePassCourseClass)aValue);
			return;
		}
		if (CORPORATE_PASS_PRODUCT_PROPERTY.equals(aKey)) {
			addToCorporatePassProduct((CorporatePassProduct)aValue);
			return;
		}
		if (INVOICES_PROPERTY.equals(aKey)) {
			addToInvoices((Invoice)aValue);
			return;
		}
		if (VALID_CLASSES_PROPERTY.equals(aKey)) {
			addToValidClasses((CourseClass)aValue);
			return;
		}
        super.addValueForKey(aKey, aValue);
    }

    @Override
    public void removeValueForKey(String aKey, Object aValue) {
    	if (aKey == null) {
            return;
        }
		if (CORPORATE_PASS_COURSE_CLASSES_PROPERTY.equals(aKey)) {
			removeFromCorporatePassCourseClasses((CorporatePassCourseClass)aValue);
			return;
		}
		if (CORPORATE_PASS_PRODUCT_PROPERTY.equals(aKey)) {
			removeFromCorporatePassProduct((CorporatePassProduct)aValue);
			return;
		}
		if (INVOICES_PROPERTY.equals(aKey)) {
			removeFromInvoices((Invoice)aValue);
			return;
		}
		if (VALID_CLASSES_PROPERTY.equals(aKey)) {
			removeFromValidClasses((CourseClass)aValue);
			return;
		}
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Collects failures in validationResult rather than throwing, so both field checks and the
     * superclass checks all run and report together.
     */
    @Override
    public void validateForSave(ValidationResult validationResult) {
        // A null invoice email passes; only a non-null value longer than 100 characters fails, so
        // a 101-character address adds one failure on "invoiceEmail" and a 100-character one adds
        // none.
        if (getInvoiceEmail() != null) {
    		if (this.getInvoiceEmail().length() > 100) { 
    			validationResult.addFailure(ValidationFailure.validationFailure(this,"invoiceEmail", "The maximum width for this field is " + 100 + "."));
    		}
        }
        // The password has the same 100-character limit, checked on its own, so two long values
        // add two separate failures.
        if (getPassword() != null) {
    		if (this.getPassword().length() > 100) { 
    			validationResult.addFailure(ValidationFailure.validationFailure(this,"password", "The maximum width for this field is " + 100 + "."));
    		}
        }
        // Superclass validation runs after these field checks, whether or not they failed.
        super.validateForSave(validationResult);
    }
    

}
