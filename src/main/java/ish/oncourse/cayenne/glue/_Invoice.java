/*
 * Maps one invoice record and its related records onto a Cayenne persistent object, with typed
 * getters and setters plus string-keyed access through KeyCoding. When an ObjectContext is
 * attached, every accessor first calls prepareForAccess so that a hollow object or a lazy
 * relationship can be resolved, and every setter reports the old and new values through
 * propertyChanged before it stores the new value. When no context is attached, fields are read and
 * written directly, and relationship containers are created the first time they are touched.
 * setValueForKey, getValueForKey, addValueForKey and removeValueForKey route a property name to
 * the matching typed method and pass any other key to the superclass. validateForSave adds length
 * failures for five text fields and then delegates upward.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ConfirmationStatus;
import ish.common.types.PaymentSource;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.InvoiceAttachmentRelation;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceNoteRelation;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.cayenne.SystemUser;
import ish.validation.ValidationFailure;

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
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Abstract, so instances always come from a subclass. The objectContext field and getObjectContext
 * used throughout are not declared here and come from the base class, and KeyCoding is the
 * contract behind the four value-for-key methods below.
 */
public abstract class _Invoice extends AttachablePersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	// Property name constants

	//Attributes 
	/** @deprecated */
	public static final String AMOUNT_OWING_PROPERTY = "amountOwing";
	/** @deprecated */
	public static final String BILL_TO_ADDRESS_PROPERTY = "billToAddress";
	/** @deprecated */
	public static final String CONFIRMATION_STATUS_PROPERTY = "confirmationStatus";
	/** @deprecated */
	public static final String CREATED_ON_PROPERTY = "createdOn";
	/** @deprecated */
	public static final String CUSTOMER_REFERENCE_PROPERTY = "customerReference";
	/** @deprecated */
	public static final String DATE_DUE_PROPERTY = "dateDue";
	/** @deprecated */
	public static final String DESCRIPTION_PROPERTY = "description";
	/** @deprecated */
	public static final String ID_PROPERTY = "id";
	/** @deprecated */
	public static final String INVOICE_DATE_PROPERTY = "invoiceDate";
	/** @deprecated */
	public static final String INVOICE_NUMBER_PROPERTY = "invoiceNumber";
	/** @deprecated */
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	/** @deprecated */
	public static final String OVERDUE_PROPERTY = "overdue";
	/** @deprecated */
	public static final String PUBLIC_NOTES_PROPERTY = "publicNotes";
	/** @deprecated */
	public static final String SHIPPING_ADDRESS_PROPERTY = "shippingAddress";
	/** @deprecated */
	public static final String SOURCE_PROPERTY = "source";
	/** @deprecated */
	public static final String WILLOW_ID_PROPERTY = "willowId";

	//Relationships 
	/** @deprecated */
	public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
	/** @deprecated */
	public static final String CONTACT_PROPERTY = "contact";
	/** @deprecated */
	public static final String CORPORATE_PASS_USED_PROPERTY = "corporatePassUsed";
	/** @deprecated */
	public static final String CREATED_BY_USER_PROPERTY = "createdByUser";
	/** @deprecated */
	public static final String DEBTORS_ACCOUNT_PROPERTY = "debtorsAccount";
	/** @deprecated */
	public static final String INVOICE_DUE_DATES_PROPERTY = "invoiceDueDates";
	/** @deprecated */
	public static final String INVOICE_LINES_PROPERTY = "invoiceLines";
	/** @deprecated */
	public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";
	/** @deprecated */
	public static final String PAYMENT_IN_LINES_PROPERTY = "paymentInLines";
	/** @deprecated */
	public static final String PAYMENT_OUT_LINES_PROPERTY = "paymentOutLines";

	/** @deprecated */
	public static final Set<String> _PropertyKeys;

	static {
		// The set is built in this block. A LinkedHashSet keeps the insertion order below, so
		// iteration yields the 16 attribute names first and then the 10 relationship names, 26
		// names in all with no duplicates.
		Set<String> propertyKeys = new LinkedHashSet<>();

		// Attribute names are added in the same order as the attribute fields and Property
		// constants further down.
		propertyKeys.add(AMOUNT_OWING_PROPERTY);
		propertyKeys.add(BILL_TO_ADDRESS_PROPERTY);
		propertyKeys.add(CONFIRMATION_STATUS_PROPERTY);
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(CUSTOMER_REFERENCE_PROPERTY);
		propertyKeys.add(DATE_DUE_PROPERTY);
		propertyKeys.add(DESCRIPTION_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(INVOICE_DATE_PROPERTY);
		propertyKeys.add(INVOICE_NUMBER_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(OVERDUE_PROPERTY);
		propertyKeys.add(PUBLIC_NOTES_PROPERTY);
		propertyKeys.add(SHIPPING_ADDRESS_PROPERTY);
		propertyKeys.add(SOURCE_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);
		// Relationship names start here. To-one keys (contact, corporatePassUsed, createdByUser,
		// debtorsAccount) and to-many keys share this one set, so callers of getEntityPropertyKeys
		// cannot tell them apart by the set alone.
		propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
		propertyKeys.add(CONTACT_PROPERTY);
		propertyKeys.add(CORPORATE_PASS_USED_PROPERTY);
		propertyKeys.add(CREATED_BY_USER_PROPERTY);
		propertyKeys.add(DEBTORS_ACCOUNT_PROPERTY);
		propertyKeys.add(INVOICE_DUE_DATES_PROPERTY);
		propertyKeys.add(INVOICE_LINES_PROPERTY);
		propertyKeys.add(NOTE_RELATIONS_PROPERTY);
		propertyKeys.add(PAYMENT_IN_LINES_PROPERTY);
		propertyKeys.add(PAYMENT_OUT_LINES_PROPERTY);

		// Because of the unmodifiable view, add or remove on the public set throws
		// UnsupportedOperationException. The backing LinkedHashSet is local to this block, so
		// nothing else holds a reference that could change it.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	/**
	 * These are typed handles for building Cayenne expressions and orderings. Each one is created
	 * from a raw Property, so the compiler does not check the generic type against the mapped
	 * column, and it has to be kept in step with the field type by hand.
	 */
	public static final Property<Money> AMOUNT_OWING = new Property(AMOUNT_OWING_PROPERTY);
	public static final Property<String> BILL_TO_ADDRESS = new Property(BILL_TO_ADDRESS_PROPERTY);
	public static final Property<ConfirmationStatus> CONFIRMATION_STATUS = new Property(CONFIRMATION_STATUS_PROPERTY);
	public static final Property<Date> CREATED_ON = new Property(CREATED_ON_PROPERTY);
	public static final Property<String> CUSTOMER_REFERENCE = new Property(CUSTOMER_REFERENCE_PROPERTY);
	public static final Property<Date> DATE_DUE = new Property(DATE_DUE_PROPERTY);
	public static final Property<String> DESCRIPTION = new Property(DESCRIPTION_PROPERTY);
	public static final Property<Long> ID = new Property(ID_PROPERTY);
	public static final Property<Date> INVOICE_DATE = new Property(INVOICE_DATE_PROPERTY);
	public static final Property<Long> INVOICE_NUMBER = new Property(INVOICE_NUMBER_PROPERTY);
	public static final Property<Date> MODIFIED_ON = new Property(MODIFIED_ON_PROPERTY);
	public static final Property<Money> OVERDUE = new Property(OVERDUE_PROPERTY);
	public static final Property<String> PUBLIC_NOTES = new Property(PUBLIC_NOTES_PROPERTY);
	public static final Property<String> SHIPPING_ADDRESS = new Property(SHIPPING_ADDRESS_PROPERTY);
	public static final Property<PaymentSource> SOURCE = new Property(SOURCE_PROPERTY);
	public static final Property<Long> WILLOW_ID = new Property(WILLOW_ID_PROPERTY);
	/**
	 * To-many handles are typed as a List of the target entity, but getDataTypeForKey reports only
	 * the element class for the same key.
	 */
	public static final Property<List<InvoiceAttachmentRelation>> ATTACHMENT_RELATIONS = new Property(ATTACHMENT_RELATIONS_PROPERTY);
	/**
	 * To-one handles are typed with the target entity itself, which matches what the holder-based
	 * getters return.
	 */
	public static final Property<Contact> CONTACT = new Property(CONTACT_PROPERTY);
	public static final Property<CorporatePass> CORPORATE_PASS_USED = new Property(CORPORATE_PASS_USED_PROPERTY);
	public static final Property<SystemUser> CREATED_BY_USER = new Property(CREATED_BY_USER_PROPERTY);
	public static final Property<Account> DEBTORS_ACCOUNT = new Property(DEBTORS_ACCOUNT_PROPERTY);
	public static final Property<List<InvoiceDueDate>> INVOICE_DUE_DATES = new Property(INVOICE_DUE_DATES_PROPERTY);
	public static final Property<List<InvoiceLine>> INVOICE_LINES = new Property(INVOICE_LINES_PROPERTY);
	public static final Property<List<InvoiceNoteRelation>> NOTE_RELATIONS = new Property(NOTE_RELATIONS_PROPERTY);
	public static final Property<List<PaymentInLine>> PAYMENT_IN_LINES = new Property(PAYMENT_IN_LINES_PROPERTY);
	public static final Property<List<PaymentOutLine>> PAYMENT_OUT_LINES = new Property(PAYMENT_OUT_LINES_PROPERTY);

	/**
	 * Attribute values live in plain fields. When no context is attached, the accessors read and
	 * write them with no change tracking at all.
	 */
	protected Money amountOwing;
	protected String billToAddress;
	protected ConfirmationStatus confirmationStatus;
	protected Date createdOn;
	protected String customerReference;
	protected Date dateDue;
	protected String description;
	protected Long id;
	protected Date invoiceDate;
	protected Long invoiceNumber;
	protected Date modifiedOn;
	protected Money overdue;
	protected String publicNotes;
	protected String shippingAddress;
	protected PaymentSource source;
	protected Long willowId;

	/**
	 * To-many relationships are held in lists that start as null. With no context, the accessor
	 * creates the list on first use. With a context, the accessors return the field after
	 * prepareForAccess and depend on that call to have filled it.
	 */
	protected List<InvoiceAttachmentRelation> attachmentRelations;
	/**
	 * To-one relationships are wrapped in a ValueHolder, so the target can remain an unresolved
	 * fault until getValue is called on the holder.
	 */
	protected ValueHolder contact;
	protected ValueHolder corporatePassUsed;
	protected ValueHolder createdByUser;
	protected ValueHolder debtorsAccount;
	protected List<InvoiceDueDate> invoiceDueDates;
	protected List<InvoiceLine> invoiceLines;
	protected List<InvoiceNoteRelation> noteRelations;
	protected List<PaymentInLine> paymentInLines;
	protected List<PaymentOutLine> paymentOutLines;

	/**
	 * Passing false marks this as a plain attribute read, so the context only has to make sure
	 * this object's own values are loaded before the field is returned. With no context, the field
	 * is returned as it stands, which may be null.
	 */
	public Money getAmountOwing() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, AMOUNT_OWING_PROPERTY, false);
		}
		return amountOwing;
	}

	/**
	 * The order of steps matters. prepareForAccess loads the stored state first, so oldValue is
	 * the real stored value and not an unloaded null. propertyChanged then records old and new
	 * before the field is overwritten. No equality check is made, so passing the current value
	 * still calls propertyChanged.
	 */
	public void setAmountOwing(Money amountOwing) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, AMOUNT_OWING_PROPERTY, false);
		}
		Object oldValue = this.amountOwing;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, AMOUNT_OWING_PROPERTY, oldValue, amountOwing);
		}
		this.amountOwing = amountOwing;
	}

	/**
	 * validateForSave reads this getter and adds a failure when the result is longer than 32000
	 * characters.
	 */
	public String getBillToAddress() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, BILL_TO_ADDRESS_PROPERTY, false);
		}
		return billToAddress;
	}

	/**
	 * Any length is stored here. A 32001-character address is accepted by this setter and is only
	 * flagged later, when validateForSave runs.
	 */
	public void setBillToAddress(String billToAddress) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, BILL_TO_ADDRESS_PROPERTY, false);
		}
		Object oldValue = this.billToAddress;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, BILL_TO_ADDRESS_PROPERTY, oldValue, billToAddress);
		}
		this.billToAddress = billToAddress;
	}

	public ConfirmationStatus getConfirmationStatus() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
		}
		return confirmationStatus;
	}

	/**
	 * When a value arrives through setValueForKey, a ConfirmationStatus is not one of the types
	 * compared for equality first, so an unchanged status still reaches this setter and its
	 * propertyChanged call.
	 */
	public void setConfirmationStatus(ConfirmationStatus confirmationStatus) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
		}
		Object oldValue = this.confirmationStatus;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, CONFIRMATION_STATUS_PROPERTY, oldValue, confirmationStatus);
		}
		this.confirmationStatus = confirmationStatus;
	}

	public Date getCreatedOn() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	/**
	 * setValueForKey compares Date values with compareTo, so an equal Date passed by key returns
	 * early and never reaches this setter. A direct call always goes through.
	 */
	public void setCreatedOn(Date createdOn) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		Object oldValue = this.createdOn;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	/**
	 * validateForSave applies the tightest limit to this field: more than 5000 characters adds a
	 * failure.
	 */
	public String getCustomerReference() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CUSTOMER_REFERENCE_PROPERTY, false);
		}
		return customerReference;
	}

	/**
	 * Accepts any length, and the 5000-character limit is checked only in validateForSave. For
	 * example, 5001 characters are stored now and reported at save time.
	 */
	public void setCustomerReference(String customerReference) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CUSTOMER_REFERENCE_PROPERTY, false);
		}
		Object oldValue = this.customerReference;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, CUSTOMER_REFERENCE_PROPERTY, oldValue, customerReference);
		}
		this.customerReference = customerReference;
	}

	public Date getDateDue() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DATE_DUE_PROPERTY, false);
		}
		return dateDue;
	}

	/**
	 * The Date reference passed in is stored as is, without copying. If the caller later changes
	 * the same Date object, this field changes too, with no propertyChanged call.
	 */
	public void setDateDue(Date dateDue) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DATE_DUE_PROPERTY, false);
		}
		Object oldValue = this.dateDue;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, DATE_DUE_PROPERTY, oldValue, dateDue);
		}
		this.dateDue = dateDue;
	}

	/**
	 * validateForSave adds a failure when this value exceeds 32000 characters.
	 */
	public String getDescription() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
		}
		return description;
	}

	/**
	 * No trimming or length check is done here; the only length rule is the one in
	 * validateForSave.
	 */
	public void setDescription(String description) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
		}
		Object oldValue = this.description;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
		}
		this.description = description;
	}

	/**
	 * The id attribute is read through the same prepareForAccess path as any other attribute, so a
	 * hollow object is resolved before the value is returned.
	 */
	public Long getId() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	/**
	 * id is set like any ordinary attribute. A Long passed through setValueForKey skips the
	 * equality short-cut, so even an unchanged id reaches this setter.
	 */
	public void setId(Long id) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		}
		this.id = id;
	}

	public Date getInvoiceDate() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, INVOICE_DATE_PROPERTY, false);
		}
		return invoiceDate;
	}

	/**
	 * As with the other Date attributes, the reference is stored without copying. setValueForKey
	 * filters out an equal Date before it gets here.
	 */
	public void setInvoiceDate(Date invoiceDate) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, INVOICE_DATE_PROPERTY, false);
		}
		Object oldValue = this.invoiceDate;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, INVOICE_DATE_PROPERTY, oldValue, invoiceDate);
		}
		this.invoiceDate = invoiceDate;
	}

	public Long getInvoiceNumber() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, INVOICE_NUMBER_PROPERTY, false);
		}
		return invoiceNumber;
	}

	/**
	 * invoiceNumber is a Long, so setValueForKey passes every value straight to this setter,
	 * including one equal to the current number.
	 */
	public void setInvoiceNumber(Long invoiceNumber) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, INVOICE_NUMBER_PROPERTY, false);
		}
		Object oldValue = this.invoiceNumber;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, INVOICE_NUMBER_PROPERTY, oldValue, invoiceNumber);
		}
		this.invoiceNumber = invoiceNumber;
	}

	public Date getModifiedOn() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		return modifiedOn;
	}

	/**
	 * No timestamp is filled in automatically here; the value stored is whatever the caller
	 * passes, including null.
	 */
	public void setModifiedOn(Date modifiedOn) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	/**
	 * Returns the stored Money value as is; nothing in this method works it out from the lines or
	 * payments.
	 */
	public Money getOverdue() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, OVERDUE_PROPERTY, false);
		}
		return overdue;
	}

	/**
	 * Money is not among the types that setValueForKey compares, so the same amount set by key
	 * still calls propertyChanged through this setter. amountOwing behaves the same way.
	 */
	public void setOverdue(Money overdue) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, OVERDUE_PROPERTY, false);
		}
		Object oldValue = this.overdue;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, OVERDUE_PROPERTY, oldValue, overdue);
		}
		this.overdue = overdue;
	}

	public String getPublicNotes() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PUBLIC_NOTES_PROPERTY, false);
		}
		return publicNotes;
	}

	/**
	 * Stores any length. validateForSave flags a value over 32000 characters, the same limit it
	 * uses for billToAddress, description and shippingAddress.
	 */
	public void setPublicNotes(String publicNotes) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PUBLIC_NOTES_PROPERTY, false);
		}
		Object oldValue = this.publicNotes;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, PUBLIC_NOTES_PROPERTY, oldValue, publicNotes);
		}
		this.publicNotes = publicNotes;
	}

	public String getShippingAddress() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SHIPPING_ADDRESS_PROPERTY, false);
		}
		return shippingAddress;
	}

	/**
	 * The 32000-character limit on this field is checked only in validateForSave, not here.
	 */
	public void setShippingAddress(String shippingAddress) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SHIPPING_ADDRESS_PROPERTY, false);
		}
		Object oldValue = this.shippingAddress;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, SHIPPING_ADDRESS_PROPERTY, oldValue, shippingAddress);
		}
		this.shippingAddress = shippingAddress;
	}

	public PaymentSource getSource() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SOURCE_PROPERTY, false);
		}
		return source;
	}

	/**
	 * A PaymentSource value set by key is not compared first, so every call reaches
	 * propertyChanged.
	 */
	public void setSource(PaymentSource source) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SOURCE_PROPERTY, false);
		}
		Object oldValue = this.source;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, SOURCE_PROPERTY, oldValue, source);
		}
		this.source = source;
	}

	public Long getWillowId() {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}

	/**
	 * willowId is a Long like id and invoiceNumber, and it follows the same path: no equality
	 * filter in setValueForKey, and always a propertyChanged call.
	 */
	public void setWillowId(Long willowId) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}


	/**
	 * Passing true tells the context that this is a relationship access, so it may set up a lazy
	 * fault in the field. With no context, a PersistentObjectList bound to this object and key is
	 * created once and then reused, so a detached invoice never returns null here.
	 */
	public List<InvoiceAttachmentRelation> getAttachmentRelations() { 
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		} else if (this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		return this.attachmentRelations;
	}

	/**
	 * A NEW object that belongs to another context is rejected with IllegalArgumentException. Any
	 * other non-null object is swapped for its copy in this context by localObject, so that copy
	 * is what is added. A null object skips these checks and is passed to add as is.
	 */
	public void addToAttachmentRelations(InvoiceAttachmentRelation object) {
		if (this.objectContext != null) {
			if (object != null) {
				// Objects that are COMMITTED, MODIFIED or HOLLOW in another context pass this
				// check and are mapped over by localObject on the next line. An object whose
				// context equals this invoice's context also passes.
				if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (InvoiceAttachmentRelation) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		} else if (this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		// Unlike the to-one setters, this method makes no propertyChanged call. The list's own add
		// receives the object directly.
		this.attachmentRelations.add(object);
	}

	/**
	 * Removal does no context check and no localObject mapping. List.remove matches by equals, so
	 * removing an object that is not in the list changes nothing and throws nothing.
	 */
	public void removeFromAttachmentRelations(InvoiceAttachmentRelation object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		} else if (this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		this.attachmentRelations.remove(object);
	}

	/**
	 * The contact key in getValueForKey is routed to this method. getValue on the holder returns
	 * the target and may resolve a fault to do so.
	 */
	public Contact getContact_2() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
		} else if (this.contact == null) {
			this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
		}
		return (Contact) this.contact.getValue();
	}

	/**
	 * Besides rejecting a NEW target from another context, as the to-many adders do, to-one
	 * setters also refuse a DELETED target. Passing null skips both checks and clears the link
	 * through setValue(null).
	 */
	public void setContact(Contact contact) {
		if (this.objectContext != null) {
			if (contact != null) {
				// A target marked DELETED in its context, even one not yet committed, throws here
				// before any state changes.
				if (contact.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact);
				}
				if (!this.getObjectContext().equals(contact.getObjectContext()) && contact.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact);
				}
				// After this line, the contact being linked is always the instance registered in
				// this invoice's context, and that instance is what propertyChanged and setValue
				// receive.
				contact = (Contact) this.getObjectContext().localObject(contact);
			}
			this.objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
		} else if (this.contact == null) {
			this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
		}
		// getValueDirectly reads the holder without resolving a fault, so capturing the old value
		// does not load the previously linked contact.
		Object oldValue = this.contact.getValueDirectly();
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, CONTACT_PROPERTY, oldValue, contact);
		}
		// setValue runs last, so propertyChanged above has already seen the old and new values
		// before the holder changes.
		this.contact.setValue(contact);
	}

	/**
	 * Same holder pattern as getContact_2. With no context, the holder is created empty the first
	 * time, and getValue then returns null.
	 */
	public CorporatePass getCorporatePassUsed() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CORPORATE_PASS_USED_PROPERTY, true);
		} else if (this.corporatePassUsed == null) {
			this.corporatePassUsed = new PersistentObjectHolder(this, CORPORATE_PASS_USED_PROPERTY);
		}
		return (CorporatePass) this.corporatePassUsed.getValue();
	}

	/**
	 * Uses the same checks and order as setContact. For example, a CorporatePass deleted in this
	 * context throws, while a committed pass from another context is replaced by its local copy.
	 */
	public void setCorporatePassUsed(CorporatePass corporatePassUsed) {
		if (this.objectContext != null) {
			if (corporatePassUsed != null) {
				if (corporatePassUsed.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + corporatePassUsed);
				}
				if (!this.getObjectContext().equals(corporatePassUsed.getObjectContext()) && corporatePassUsed.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + corporatePassUsed);
				}
				corporatePassUsed = (CorporatePass) this.getObjectContext().localObject(corporatePassUsed);
			}
			this.objectContext.prepareForAccess(this, CORPORATE_PASS_USED_PROPERTY, true);
		} else if (this.corporatePassUsed == null) {
			this.corporatePassUsed = new PersistentObjectHolder(this, CORPORATE_PASS_USED_PROPERTY);
		}
		Object oldValue = this.corporatePassUsed.getValueDirectly();
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, CORPORATE_PASS_USED_PROPERTY, oldValue, corporatePassUsed);
		}
		this.corporatePassUsed.setValue(corporatePassUsed);
	}

	/**
	 * Returns the SystemUser held in the holder, resolving it through the context if it was a
	 * fault.
	 */
	public SystemUser getCreatedByUser() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CREATED_BY_USER_PROPERTY, true);
		} else if (this.createdByUser == null) {
			this.createdByUser = new PersistentObjectHolder(this, CREATED_BY_USER_PROPERTY);
		}
		return (SystemUser) this.createdByUser.getValue();
	}

	/**
	 * A SystemUser that is NEW in a different context throws. One that is COMMITTED there is
	 * replaced by its copy in this context, and the copy is what gets stored.
	 */
	public void setCreatedByUser(SystemUser createdByUser) {
		if (this.objectContext != null) {
			if (createdByUser != null) {
				if (createdByUser.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + createdByUser);
				}
				if (!this.getObjectContext().equals(createdByUser.getObjectContext()) && createdByUser.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + createdByUser);
				}
				createdByUser = (SystemUser) this.getObjectContext().localObject(createdByUser);
			}
			this.objectContext.prepareForAccess(this, CREATED_BY_USER_PROPERTY, true);
		} else if (this.createdByUser == null) {
			this.createdByUser = new PersistentObjectHolder(this, CREATED_BY_USER_PROPERTY);
		}
		// Capturing the previous user with getValueDirectly avoids a fetch just to report the
		// change.
		Object oldValue = this.createdByUser.getValueDirectly();
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, CREATED_BY_USER_PROPERTY, oldValue, createdByUser);
		}
		this.createdByUser.setValue(createdByUser);
	}

	/**
	 * Returns the linked Account through the holder. With no context and nothing set, the result
	 * is null.
	 */
	public Account getDebtorsAccount() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DEBTORS_ACCOUNT_PROPERTY, true);
		} else if (this.debtorsAccount == null) {
			this.debtorsAccount = new PersistentObjectHolder(this, DEBTORS_ACCOUNT_PROPERTY);
		}
		return (Account) this.debtorsAccount.getValue();
	}

	/**
	 * Follows the same rule set as the other to-one setters: no DELETED target, no NEW target from
	 * another context, and null clears the link.
	 */
	public void setDebtorsAccount(Account debtorsAccount) {
		if (this.objectContext != null) {
			if (debtorsAccount != null) {
				if (debtorsAccount.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + debtorsAccount);
				}
				if (!this.getObjectContext().equals(debtorsAccount.getObjectContext()) && debtorsAccount.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + debtorsAccount);
				}
				debtorsAccount = (Account) this.getObjectContext().localObject(debtorsAccount);
			}
			this.objectContext.prepareForAccess(this, DEBTORS_ACCOUNT_PROPERTY, true);
		} else if (this.debtorsAccount == null) {
			this.debtorsAccount = new PersistentObjectHolder(this, DEBTORS_ACCOUNT_PROPERTY);
		}
		// The old account is read without resolving a fault, then reported to propertyChanged
		// ahead of setValue.
		Object oldValue = this.debtorsAccount.getValueDirectly();
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, DEBTORS_ACCOUNT_PROPERTY, oldValue, debtorsAccount);
		}
		this.debtorsAccount.setValue(debtorsAccount);
	}

	/**
	 * Uses the same lazy pattern as getAttachmentRelations, and the caller receives the field
	 * itself, not a copy.
	 */
	public List<InvoiceDueDate> getInvoiceDueDates() { 
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, INVOICE_DUE_DATES_PROPERTY, true);
		} else if (this.invoiceDueDates == null) {
			this.invoiceDueDates = new PersistentObjectList(this, INVOICE_DUE_DATES_PROPERTY);
		}
		return this.invoiceDueDates;
	}

	/**
	 * A NEW due date from another context throws. Otherwise the due date is mapped into this
	 * context before it is appended.
	 */
	public void addToInvoiceDueDates(InvoiceDueDate object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (InvoiceDueDate) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, INVOICE_DUE_DATES_PROPERTY, true);
		} else if (this.invoiceDueDates == null) {
			this.invoiceDueDates = new PersistentObjectList(this, INVOICE_DUE_DATES_PROPERTY);
		}
		// No duplicate check is made here. Only addValueForKey scans for an equal element before
		// calling this method.
		this.invoiceDueDates.add(object);
	}

	/**
	 * Works through List.remove, so only an element equal to one already in the list is taken out.
	 */
	public void removeFromInvoiceDueDates(InvoiceDueDate object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, INVOICE_DUE_DATES_PROPERTY, true);
		} else if (this.invoiceDueDates == null) {
			this.invoiceDueDates = new PersistentObjectList(this, INVOICE_DUE_DATES_PROPERTY);
		}
		this.invoiceDueDates.remove(object);
	}

	/**
	 * The returned list is the live field, so changes made through it act on the relationship
	 * itself.
	 */
	public List<InvoiceLine> getInvoiceLines() { 
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true);
		} else if (this.invoiceLines == null) {
			this.invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY);
		}
		return this.invoiceLines;
	}

	/**
	 * The same cross-context rule applies as for the other to-many adders: a NEW InvoiceLine from
	 * another context is refused, and any other line is replaced by its local copy.
	 */
	public void addToInvoiceLines(InvoiceLine object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (InvoiceLine) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true);
		} else if (this.invoiceLines == null) {
			this.invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY);
		}
		// The same line can be appended twice through this method. Duplicates are filtered only
		// when the add comes through addValueForKey.
		this.invoiceLines.add(object);
	}

	/**
	 * Removing a line that is not in the list leaves the list unchanged.
	 */
	public void removeFromInvoiceLines(InvoiceLine object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true);
		} else if (this.invoiceLines == null) {
			this.invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY);
		}
		this.invoiceLines.remove(object);
	}

	/**
	 * With no context, the first call creates the list and later calls return that same instance.
	 */
	public List<InvoiceNoteRelation> getNoteRelations() { 
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		} else if (this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		return this.noteRelations;
	}

	/**
	 * The note relation is mapped with localObject unless it is NEW in another context, in which
	 * case IllegalArgumentException is thrown.
	 */
	public void addToNoteRelations(InvoiceNoteRelation object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (InvoiceNoteRelation) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		} else if (this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		this.noteRelations.add(object);
	}

	/**
	 * Removal matches by equals and does not check which context the object comes from.
	 */
	public void removeFromNoteRelations(InvoiceNoteRelation object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		} else if (this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		this.noteRelations.remove(object);
	}

	/**
	 * Returns the live payment-in list after prepareForAccess, or after creating the list when
	 * detached.
	 */
	public List<PaymentInLine> getPaymentInLines() { 
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
		} else if (this.paymentInLines == null) {
			this.paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
		}
		return this.paymentInLines;
	}

	/**
	 * A NEW PaymentInLine from another context throws. Any other line is added as its copy in this
	 * context.
	 */
	public void addToPaymentInLines(PaymentInLine object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (PaymentInLine) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
		} else if (this.paymentInLines == null) {
			this.paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
		}
		this.paymentInLines.add(object);
	}

	/**
	 * Removes at most one matching element, the first one equal to the argument, as List.remove
	 * does.
	 */
	public void removeFromPaymentInLines(PaymentInLine object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
		} else if (this.paymentInLines == null) {
			this.paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
		}
		this.paymentInLines.remove(object);
	}

	/**
	 * Follows the same pattern as the other to-many getters; the field is only created here when
	 * no context is attached.
	 */
	public List<PaymentOutLine> getPaymentOutLines() { 
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
		} else if (this.paymentOutLines == null) {
			this.paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
		}
		return this.paymentOutLines;
	}

	/**
	 * Like the other adders, this checks context and state only when a context is attached. A
	 * detached invoice accepts any object as given.
	 */
	public void addToPaymentOutLines(PaymentOutLine object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (PaymentOutLine) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
		} else if (this.paymentOutLines == null) {
			this.paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
		}
		this.paymentOutLines.add(object);
	}

	/**
	 * This is the last to-many remover and the target of the paymentOutLines key in
	 * removeValueForKey.
	 */
	public void removeFromPaymentOutLines(PaymentOutLine object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
		} else if (this.paymentOutLines == null) {
			this.paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
		}
		this.paymentOutLines.remove(object);
	}


	/**
	 * Returns the shared unmodifiable set, so every caller sees the same 26 names in declaration
	 * order, and any attempt to change it throws.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys; 
	}

	/**
	 * Compares the key against each property name in turn and returns the class of the first
	 * match. A null or unknown key matches none of them and falls through to the superclass lookup
	 * at the end.
	 */
	public static Class<?> getDataTypeForKey(String key){
		if (AMOUNT_OWING_PROPERTY.equals(key)) {
			return Money.class;
		}
		if (BILL_TO_ADDRESS_PROPERTY.equals(key)) {
			return String.class;
		}
		if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			return ConfirmationStatus.class;
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (CUSTOMER_REFERENCE_PROPERTY.equals(key)) {
			return String.class;
		}
		if (DATE_DUE_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (DESCRIPTION_PROPERTY.equals(key)) {
			return String.class;
		}
		if (ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if (INVOICE_DATE_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (INVOICE_NUMBER_PROPERTY.equals(key)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (OVERDUE_PROPERTY.equals(key)) {
			return Money.class;
		}
		if (PUBLIC_NOTES_PROPERTY.equals(key)) {
			return String.class;
		}
		if (SHIPPING_ADDRESS_PROPERTY.equals(key)) {
			return String.class;
		}
		if (SOURCE_PROPERTY.equals(key)) {
			return PaymentSource.class;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		// To-many keys give the element class, not List. For example, the invoiceLines key gives
		// InvoiceLine.class, while the INVOICE_LINES handle is typed as List of InvoiceLine.
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
			return InvoiceAttachmentRelation.class;
		}
		if (CONTACT_PROPERTY.equals(key)) {
			return Contact.class;
		}
		if (CORPORATE_PASS_USED_PROPERTY.equals(key)) {
			return CorporatePass.class;
		}
		if (CREATED_BY_USER_PROPERTY.equals(key)) {
			return SystemUser.class;
		}
		if (DEBTORS_ACCOUNT_PROPERTY.equals(key)) {
			return Account.class;
		}
		if (INVOICE_DUE_DATES_PROPERTY.equals(key)) {
			return InvoiceDueDate.class;
		}
		if (INVOICE_LINES_PROPERTY.equals(key)) {
			return InvoiceLine.class;
		}
		if (NOTE_RELATIONS_PROPERTY.equals(key)) {
			return InvoiceNoteRelation.class;
		}
		if (PAYMENT_IN_LINES_PROPERTY.equals(key)) {
			return PaymentInLine.class;
		}
		if (PAYMENT_OUT_LINES_PROPERTY.equals(key)) {
			return PaymentOutLine.class;
		}
		// Keys this class does not know, which may include ones defined by a parent class, are
		// answered by PersistentObject.getDataTypeForKey.
		return PersistentObject.getDataTypeForKey(key);
	}

	/**
	 * Sets one attribute or to-one relationship by name. It first filters out some unchanged
	 * values and then dispatches to the typed setter, so the typed setter's context checks and
	 * change reporting always apply.
	 */
	public void setValueForKey(String key, Object val) {
		// A null key is ignored silently instead of being passed to the superclass.
		if (key == null) {
			return;
		}
		// This is a short-cut: when both the new and current values are non-null, and the new
		// value is a BigDecimal, Integer, String or Date equal to the current one, the method
		// returns without calling the setter. For example, setting description to the same text it
		// already holds does nothing. Each getValueForKey call here reads through the getter
		// again.
		if ((val != null) && (getValueForKey(key) != null)) {
		if (val instanceof java.math.BigDecimal) {
			if (((java.math.BigDecimal) val).compareTo((java.math.BigDecimal)
					getValueForKey(key)) == 0) {
				return;
			}
		} else if (val instanceof Integer) {
			if (((Integer) val).compareTo((Integer)
					getValueForKey(key)) == 0) {
				return;
			}
		} else if (val instanceof String) {
			if (((String) val).equals(getValueForKey(key))) {
				return;
			}
		} else if (val instanceof java.util.Date) {
			if (((java.util.Date) val).compareTo((java.util.Date)
					getValueForKey(key)) == 0) {
				return;
			}
		}
		} else if ((val == null) && (getValueForKey(key) == null)) {
			return;
		}
		// Dispatch to the setters starts here. Each branch returns as soon as it matches, so at
		// most one setter runs per call.
		if (AMOUNT_OWING_PROPERTY.equals(key)) {
			setAmountOwing((Money) val);
			return;
		}
		if (BILL_TO_ADDRESS_PROPERTY.equals(key)) {
			setBillToAddress((String) val);
			return;
		}
		if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			setConfirmationStatus((ConfirmationStatus) val);
			return;
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) val);
			return;
		}
		if (CUSTOMER_REFERENCE_PROPERTY.equals(key)) {
			setCustomerReference((String) val);
			return;
		}
		if (DATE_DUE_PROPERTY.equals(key)) {
			setDateDue((Date) val);
			return;
		}
		if (DESCRIPTION_PROPERTY.equals(key)) {
			setDescription((String) val);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long) val);
			return;
		}
		if (INVOICE_DATE_PROPERTY.equals(key)) {
			setInvoiceDate((Date) val);
			return;
		}
		if (INVOICE_NUMBER_PROPERTY.equals(key)) {
			setInvoiceNumber((Long) val);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) val);
			return;
		}
		if (OVERDUE_PROPERTY.equals(key)) {
			setOverdue((Money) val);
			return;
		}
		if (PUBLIC_NOTES_PROPERTY.equals(key)) {
			setPublicNotes((String) val);
			return;
		}
		if (SHIPPING_ADDRESS_PROPERTY.equals(key)) {
			setShippingAddress((String) val);
			return;
		}
		if (SOURCE_PROPERTY.equals(key)) {
			setSource((PaymentSource) val);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long) val);
			return;
		}
		// Only the four to-one relationships are set here. To-many keys such as invoiceLines are
		// not matched and go to super.setValueForKey.
		if (CONTACT_PROPERTY.equals(key)) {
			setContact((Contact)val);
			return;
		}
		if (CORPORATE_PASS_USED_PROPERTY.equals(key)) {
			setCorporatePassUsed((CorporatePass)val);
			return;
		}
		if (CREATED_BY_USER_PROPERTY.equals(key)) {
			setCreatedByUser((SystemUser)val);
			return;
		}
		if (DEBTORS_ACCOUNT_PROPERTY.equals(key)) {
			setDebtorsAccount((Account)val);
			return;
		}
		// Any key not matched above, to-many keys included, is handled by the superclass.
		super.setValueForKey(key, val);
	}

	/**
	 * Every attribute and relationship is read through its getter, so the same prepareForAccess
	 * and lazy-creation rules apply. For example, the invoiceLines key returns the live list
	 * field, not a copy.
	 */
	public Object getValueForKey(String key) {
		if (AMOUNT_OWING_PROPERTY.equals(key)) {
			return getAmountOwing();
		}
		if (BILL_TO_ADDRESS_PROPERTY.equals(key)) {
			return getBillToAddress();
		}
		if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			return getConfirmationStatus();
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (CUSTOMER_REFERENCE_PROPERTY.equals(key)) {
			return getCustomerReference();
		}
		if (DATE_DUE_PROPERTY.equals(key)) {
			return getDateDue();
		}
		if (DESCRIPTION_PROPERTY.equals(key)) {
			return getDescription();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (INVOICE_DATE_PROPERTY.equals(key)) {
			return getInvoiceDate();
		}
		if (INVOICE_NUMBER_PROPERTY.equals(key)) {
			return getInvoiceNumber();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (OVERDUE_PROPERTY.equals(key)) {
			return getOverdue();
		}
		if (PUBLIC_NOTES_PROPERTY.equals(key)) {
			return getPublicNotes();
		}
		if (SHIPPING_ADDRESS_PROPERTY.equals(key)) {
			return getShippingAddress();
		}
		if (SOURCE_PROPERTY.equals(key)) {
			return getSource();
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
			return getAttachmentRelations();
		}
		// The contact key is served by getContact_2.
		if (CONTACT_PROPERTY.equals(key)) {
			return getContact_2();
		}
		if (CORPORATE_PASS_USED_PROPERTY.equals(key)) {
			return getCorporatePassUsed();
		}
		if (CREATED_BY_USER_PROPERTY.equals(key)) {
			return getCreatedByUser();
		}
		if (DEBTORS_ACCOUNT_PROPERTY.equals(key)) {
			return getDebtorsAccount();
		}
		if (INVOICE_DUE_DATES_PROPERTY.equals(key)) {
			return getInvoiceDueDates();
		}
		if (INVOICE_LINES_PROPERTY.equals(key)) {
			return getInvoiceLines();
		}
		if (NOTE_RELATIONS_PROPERTY.equals(key)) {
			return getNoteRelations();
		}
		if (PAYMENT_IN_LINES_PROPERTY.equals(key)) {
			return getPaymentInLines();
		}
		if (PAYMENT_OUT_LINES_PROPERTY.equals(key)) {
			return getPaymentOutLines();
		}
		// Keys not matched here go to the superclass, which also receives a null key, since no
		// branch matches null.
		return super.getValueForKey(key);
	}

 	/**
 	 * Adds one element to a to-many relationship by key and skips duplicates. The current value is
 	 * cast to a List, which is why the unchecked warning is suppressed, and it is scanned with
 	 * equals. For example, adding an InvoiceLine that is already in invoiceLines returns with no
 	 * change.
 	 */
 	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
 		}
    
		// getValueForKey runs the relationship getter, so the list is resolved, or created when
		// detached, before it is scanned. The key is expected to name a list-valued property.
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if (list != null) {

			// This is a linear scan, so the duplicate check costs one equals call per existing
			// element.
			for (int i = 0; i < list.size(); ++i) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		// Only the six to-many keys are dispatched here, each to its typed adder, which carries
		// out the cross-context checks and localObject mapping.
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			addToAttachmentRelations((InvoiceAttachmentRelation) aValue);
			return;
		}

		if (INVOICE_DUE_DATES_PROPERTY.equals(aKey)) {
			addToInvoiceDueDates((InvoiceDueDate) aValue);
			return;
		}

		if (INVOICE_LINES_PROPERTY.equals(aKey)) {
			addToInvoiceLines((InvoiceLine) aValue);
			return;
		}

		if (NOTE_RELATIONS_PROPERTY.equals(aKey)) {
			addToNoteRelations((InvoiceNoteRelation) aValue);
			return;
		}

		if (PAYMENT_IN_LINES_PROPERTY.equals(aKey)) {
			addToPaymentInLines((PaymentInLine) aValue);
			return;
		}

		if (PAYMENT_OUT_LINES_PROPERTY.equals(aKey)) {
			addToPaymentOutLines((PaymentOutLine) aValue);
			return;
		}

		// Any other key, including a to-one key, is passed to the superclass after the duplicate
		// scan.
		super.addValueForKey(aKey, aValue);
 	}

	/**
	 * Removes one element from a to-many relationship by key. Unlike addValueForKey, it does no
	 * membership scan first, so each typed remover decides through List.remove whether anything is
	 * taken out.
	 */
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}

		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			removeFromAttachmentRelations((InvoiceAttachmentRelation) aValue);
			return;
		}

		if (INVOICE_DUE_DATES_PROPERTY.equals(aKey)) {
			removeFromInvoiceDueDates((InvoiceDueDate) aValue);
			return;
		}

		if (INVOICE_LINES_PROPERTY.equals(aKey)) {
			removeFromInvoiceLines((InvoiceLine) aValue);
			return;
		}

		if (NOTE_RELATIONS_PROPERTY.equals(aKey)) {
			removeFromNoteRelations((InvoiceNoteRelation) aValue);
			return;
		}

		if (PAYMENT_IN_LINES_PROPERTY.equals(aKey)) {
			removeFromPaymentInLines((PaymentInLine) aValue);
			return;
		}

		if (PAYMENT_OUT_LINES_PROPERTY.equals(aKey)) {
			removeFromPaymentOutLines((PaymentOutLine) aValue);
			return;
		}

		// Keys that are not one of the six to-many names are left to the superclass.
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 * Adds failures to result instead of throwing, and checks all five fields, so one save can
	 * report several problems at once. Lengths are counted in Java chars: 32000 passes and 32001
	 * fails for the four long fields, and 5000 passes while 5001 fails for customerReference. A
	 * null value never fails.
	 */
	public void validateForSave(ValidationResult result) {
		if (this.getBillToAddress() != null && this.getBillToAddress().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "billToAddress", "The maximum width for this field is 32000."));
		}
		// customerReference has the smaller limit of 5000, unlike the 32000 used for the other
		// four text fields.
		if (this.getCustomerReference() != null && this.getCustomerReference().length() > 5000) {
			result.addFailure(ValidationFailure.validationFailure(this, "customerReference", "The maximum width for this field is 5000."));
		}
		if (this.getDescription() != null && this.getDescription().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "description", "The maximum width for this field is 32000."));
		}
		if (this.getPublicNotes() != null && this.getPublicNotes().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "publicNotes", "The maximum width for this field is 32000."));
		}
		if (this.getShippingAddress() != null && this.getShippingAddress().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "shippingAddress", "The maximum width for this field is 32000."));
		}
		// The superclass validation always runs after these checks, whether or not failures have
		// already been added, so its failures are added to the same result.
		super.validateForSave(result);
	}

}
