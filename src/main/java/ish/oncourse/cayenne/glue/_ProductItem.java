/*
 * Holds the stored fields and to-one links of one product item: a confirmation status, dates for
 * creation, modification and expiry, a product status, an integer type, two identifiers, and links
 * to a contact, an invoice line and a product. It runs on Apache Cayenne. Attribute getters and
 * setters prepare the property in the attached object context, and setters report the old and new
 * value before assigning. Relationship accessors also refuse deleted targets and bring each target
 * into this context. The string-keyed methods map property names to these accessors, and unmatched
 * names go on to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ConfirmationStatus;
import ish.common.types.ProductStatus;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Product;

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

/**
 * Persistent superclass for one sold item of a product (an article, membership or voucher): its
 * owner, the invoice line that sold it, its status and expiry. The type column tells the kinds apart.
 */
public abstract class _ProductItem extends PersistentObject implements KeyCoding {

    /**
     * The serial version is pinned, so serialized compatibility follows the field layout and not a
     * computed class hash.
     */
    private static final long serialVersionUID = 1L; 

    /**
     * These names serve as the keys given to the context in every accessor, as the keys the
     * key-coding methods match, as the contents of the Property constants and as the entries of
     * _PropertyKeys.
     */
    @Deprecated
    public static final String CONFIRMATION_STATUS_PROPERTY = "confirmationStatus";

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String EXPIRY_DATE_PROPERTY = "expiryDate";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String STATUS_PROPERTY = "status";

    @Deprecated
    public static final String TYPE_PROPERTY = "type";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String CONTACT_PROPERTY = "contact";

    @Deprecated
    public static final String INVOICE_LINE_PROPERTY = "invoiceLine";

    @Deprecated
    public static final String PRODUCT_PROPERTY = "product";

    /**
     * Assigned exactly once, in the static block below.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed Property handles over the same names, used for building Cayenne expressions and
     * orderings with checked value types.
     */
    public static final Property<ConfirmationStatus> CONFIRMATION_STATUS = new Property<ConfirmationStatus>(CONFIRMATION_STATUS_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Date> EXPIRY_DATE = new Property<Date>(EXPIRY_DATE_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<ProductStatus> STATUS = new Property<ProductStatus>(STATUS_PROPERTY);
    public static final Property<Integer> TYPE = new Property<Integer>(TYPE_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<Contact> CONTACT = new Property<Contact>(CONTACT_PROPERTY);
    public static final Property<InvoiceLine> INVOICE_LINE = new Property<InvoiceLine>(INVOICE_LINE_PROPERTY);
    public static final Property<Product> PRODUCT = new Property<Product>(PRODUCT_PROPERTY);

    /**
     * Attribute storage. The two status fields hold enum values, and type holds a bare Integer
     * whose values this class does not interpret or check.
     */
    protected ConfirmationStatus confirmationStatus;
    protected Date createdOn;
    protected Date expiryDate;
    protected Long id;
    protected Date modifiedOn;
    protected ProductStatus status;
    protected Integer type;
    protected Long willowId;
    /**
     * Each to-one link lives in a ValueHolder that may be null until first accessed on a detached
     * object.
     */
    protected ValueHolder contact;
    protected ValueHolder invoiceLine;
    protected ValueHolder product;

    static {
        // Insertion order is kept so callers see keys in declaration order.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        // LinkedHashSet keeps this add order: eight attributes, then three relationships.
        propertyKeys.add(CONFIRMATION_STATUS_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(EXPIRY_DATE_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(STATUS_PROPERTY);
        propertyKeys.add(TYPE_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(CONTACT_PROPERTY);
        propertyKeys.add(INVOICE_LINE_PROPERTY);
        propertyKeys.add(PRODUCT_PROPERTY);
        // Only the unmodifiable view is kept, so the eleven keys are fixed after class
        // initialisation.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * False marks an attribute. The context may resolve an unfetched object before the field is
     * returned.
     */
    public ConfirmationStatus getConfirmationStatus() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
        }
        return this.confirmationStatus;
    }

    /**
     * Setters prepare the property, capture the old value, report the change, then assign.
     * Reporting before the assignment lets the context see both values.
     */
    public void setConfirmationStatus(ConfirmationStatus confirmationStatus) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
        }

        // The old value is read after prepareForAccess, so it reflects the fetched state.
        Object oldValue = this.confirmationStatus;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CONFIRMATION_STATUS_PROPERTY, oldValue, confirmationStatus);
        }
        this.confirmationStatus = confirmationStatus;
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

    /**
     * Expiry is a plain Date. Nothing here compares it with the current time or derives it from
     * the product.
     */
    public Date getExpiryDate() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, EXPIRY_DATE_PROPERTY, false);
        }
        return this.expiryDate;
    }

    /**
     * Stores the expiry date after reporting the change to the context. A null date is accepted
     * and simply stored.
     */
    public void setExpiryDate(Date expiryDate) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, EXPIRY_DATE_PROPERTY, false);
        }

        Object oldValue = this.expiryDate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, EXPIRY_DATE_PROPERTY, oldValue, expiryDate);
        }
        this.expiryDate = expiryDate;
    }

    /**
     * Identifier accessors follow the same prepare-then-read pattern. No value is generated here.
     */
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

    /**
     * Returns the product status enum after the context has prepared the property.
     */
    public ProductStatus getStatus() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }
        return this.status;
    }

    /**
     * Enum values are not among the types that setValueForKey short-circuits, so an equal status
     * passed by key still reaches this setter.
     */
    public void setStatus(ProductStatus status) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }

        Object oldValue = this.status;
        if (objectContext != null) {
            objectContext.propertyChanged(this, STATUS_PROPERTY, oldValue, status);
        }
        this.status = status;
    }

    /**
     * The type is exposed as a raw Integer. Callers get back whatever value was stored.
     */
    public Integer getType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        return this.type;
    }

    /**
     * An equal Integer passed through setValueForKey is caught by its compareTo check before this
     * setter is reached. For example, setting 2 over 2 does nothing.
     */
    public void setType(Integer type) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }

        Object oldValue = this.type;
        if (objectContext != null) {
            objectContext.propertyChanged(this, TYPE_PROPERTY, oldValue, type);
        }
        this.type = type;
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
     * This is the getter paired with setContact, and getValueForKey reads the contact key through
     * it. True marks a relationship that may be faulted.
     */
    public Contact getContact_2() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
        }
        else {
            // When detached, a holder is created so getValue has an object to call on. It yields
            // null until a contact is set.
            if (this.contact == null) {
                contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
            }
        }
        return (Contact)contact.getValue();
    }

    /**
     * A null contact skips all checks and clears the link.
     */
    public void setContact(Contact contact) {
        if (objectContext != null) {
            if (contact != null) {
                // A contact marked deleted is refused before anything changes.
                if (contact.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact);
                }
                // A NEW contact outside this context is refused. A NEW contact with no context
                // fails too, because equals returns false for null.
                if (!this.getObjectContext().equals(contact.getObjectContext())
                        && contact.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact);
                }
                // The argument is swapped for its instance in this context before it is stored.
                contact = (Contact)this.getObjectContext().localObject(contact);
            }
            objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
        }
        else {
            if (this.contact == null) {
                this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
            }
        }

        // getValueDirectly avoids resolving a fault, so replacing the link does not fetch the
        // previous contact.
        Object oldValue = this.contact.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, CONTACT_PROPERTY, oldValue, contact);
        }
        // The holder is assigned last, after the context has been told of the change.
        this.contact.setValue(contact);
    }

    /**
     * Resolves the invoice-line link through the context when attached, or through a holder built
     * on demand when not.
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
     * Uses the same checks as setContact: a deleted invoice line or a new one from another context
     * throws IllegalArgumentException, and any other is localised first.
     */
    public void setInvoiceLine(InvoiceLine invoiceLine) {
        if (objectContext != null) {
            if (invoiceLine != null) {
                if (invoiceLine.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + invoiceLine);
                }
                if (!this.getObjectContext().equals(invoiceLine.getObjectContext())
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

        // The old link is read without faulting, so it is reported as currently held.
        Object oldValue = this.invoiceLine.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, INVOICE_LINE_PROPERTY, oldValue, invoiceLine);
        }
        this.invoiceLine.setValue(invoiceLine);
    }

    /**
     * Resolves the product link in the same way as the other two relationships.
     */
    public Product getProduct() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PRODUCT_PROPERTY, true);
        }
        else {
            if (this.product == null) {
                product = new PersistentObjectHolder(this, PRODUCT_PROPERTY);
            }
        }
        return (Product)product.getValue();
    }

    /**
     * The product is checked for deletion and context, then replaced by its copy in this context
     * before the change is reported and stored.
     */
    public void setProduct(Product product) {
        if (objectContext != null) {
            if (product != null) {
                if (product.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + product);
                }
                if (!this.getObjectContext().equals(product.getObjectContext())
                        && product.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + product);
                }
                product = (Product)this.getObjectContext().localObject(product);
            }
            objectContext.prepareForAccess(this, PRODUCT_PROPERTY, true);
        }
        else {
            if (this.product == null) {
                this.product = new PersistentObjectHolder(this, PRODUCT_PROPERTY);
            }
        }

        Object oldValue = this.product.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, PRODUCT_PROPERTY, oldValue, product);
        }
        this.product.setValue(product);
    }

    /**
     * Returns the one shared unmodifiable key set, in declaration order.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys not listed here fall back to the superclass lookup.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        // Constants sit on the left of equals, so a null key falls through to the superclass
        // without throwing.
        if(CONFIRMATION_STATUS_PROPERTY.equals(key)) {
            return ConfirmationStatus.class;
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(EXPIRY_DATE_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(STATUS_PROPERTY.equals(key)) {
            return ProductStatus.class;
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return Integer.class;
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(CONTACT_PROPERTY.equals(key)) {
            return Contact.class;
        }
        else if(INVOICE_LINE_PROPERTY.equals(key)) {
            return InvoiceLine.class;
        }
        else if(PRODUCT_PROPERTY.equals(key)) {
            return Product.class;
        }
        // Names not declared in this class are resolved by PersistentObject's static lookup.
        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored. When the old and new values are equal, the setter is skipped so no
     * change is reported.
     */
    public void setValueForKey(String key, Object value) {

        // A null key returns at once, before any getter or superclass call.
        if (key == null) {
            return;
        }

        // Only BigDecimal, Integer, String and Date values are compared here. Date uses compareTo,
        // so two Date objects with the same millisecond value count as equal. Enum, Long and
        // related-object values always go on to their setter.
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
            // Null over null returns early, so nothing is reported to the context.
            return;
        }

        // Each branch casts to the property's declared type and calls its setter, which handles
        // the context bookkeeping.
        if(CONFIRMATION_STATUS_PROPERTY.equals(key)) {
            setConfirmationStatus((ConfirmationStatus)value);
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)value);
        }
        else if(EXPIRY_DATE_PROPERTY.equals(key)) {
            setExpiryDate((Date)value);
        }
        else if(ID_PROPERTY.equals(key)) {
            setId((Long)value);
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)value);
        }
        else if(STATUS_PROPERTY.equals(key)) {
            setStatus((ProductStatus)value);
        }
        else if(TYPE_PROPERTY.equals(key)) {
            setType((Integer)value);
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)value);
        }
        else if(CONTACT_PROPERTY.equals(key)) {
            // The contact key dispatches to setContact.
            setContact((Contact)value);
        }
        else if(INVOICE_LINE_PROPERTY.equals(key)) {
            setInvoiceLine((InvoiceLine)value);
        }
        else if(PRODUCT_PROPERTY.equals(key)) {
            setProduct((Product)value);
        }
        else {
            // Names not declared here go on to the superclass setter.
            super.setValueForKey(key, value);
        }
    }

    /**
     * Reads go through the getters, so attached objects are prepared by the context here as well.
     */
    public Object getValueForKey(String key) {
        if(CONFIRMATION_STATUS_PROPERTY.equals(key)) {
            return getConfirmationStatus();
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if(EXPIRY_DATE_PROPERTY.equals(key)) {
            return getExpiryDate();
        }
        else if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if(STATUS_PROPERTY.equals(key)) {
            return getStatus();
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return getType();
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        else if(CONTACT_PROPERTY.equals(key)) {
            // The contact key is read through getContact_2.
            return getContact_2();
        }
        else if(INVOICE_LINE_PROPERTY.equals(key)) {
            return getInvoiceLine();
        }
        else if(PRODUCT_PROPERTY.equals(key)) {
            return getProduct();
        }
        // Null and unknown keys are resolved by the superclass.
        return super.getValueForKey(key);
    }

	/**
	 * An element equal to one already in the list is not added again.
	 */
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
		// A null key returns without any lookup.
		if (aKey == null) {
			return;
		}

		// The key's current value is treated as a list. When it is null, the add goes straight to
		// the superclass.
		List<Object> list = (List<Object>) getValueForKey(aKey);

		if (list != null) {
			// A linear equals scan. For example, with [x, y] already present, adding y returns
			// early and adding z is passed on.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		// The superclass performs the add itself.
		super.addValueForKey(aKey, aValue);
	}

    /**
     * A null key is ignored rather than passed on.
     */
    public void removeValueForKey(String aKey, Object aValue) {

        // A null key is dropped here and never reaches the superclass.
        if (aKey == null) {
            return;
        }

        // All removal behaviour comes from the superclass.
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds no checks beyond the superclass's.
     */
    public void validateForSave(ValidationResult result) {
        // Validation for saving is whatever PersistentObject and its ancestors apply.
        super.validateForSave(result);
    }

}
