/*
 * Maps the Tax entity. It holds seven attributes (creation and modification dates, description,
 * id, GST flag, rate, tax code), two to-many lists of course classes and invoice lines, and two
 * to-one links to payable and receivable accounts. Every accessor first asks the attached Cayenne
 * object context, if there is one, to prepare the property. Each setter reports the old and new
 * value to that context before writing. The string-keyed methods map each key name to its typed
 * accessor and fall back to PersistentObject for unknown keys. validateForSave checks column
 * widths for description and taxCode, then runs the parent's checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.InvoiceLine;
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
 * Mapping for the Tax entity.
 */
public abstract class _Tax extends PersistentObject implements KeyCoding {
 
	private static final long serialVersionUID = 1L;

	/** @deprecated use {@link #CREATED_ON} */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	/** @deprecated use {@link #DESCRIPTION} */
	@Deprecated
	public static final String DESCRIPTION_PROPERTY = "description";
	/** @deprecated use {@link #ID} */
	@Deprecated
	public static final String ID_PROPERTY = "id";
	/** @deprecated use {@link #IS_GSTTAX_TYPE} */
	@Deprecated
	public static final String IS_GSTTAX_TYPE_PROPERTY = "isGSTTaxType";
	/** @deprecated use {@link #MODIFIED_ON} */
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	/** @deprecated use {@link #RATE} */
	@Deprecated
	public static final String RATE_PROPERTY = "rate";
	/** @deprecated use {@link #TAX_CODE} */
	@Deprecated
	public static final String TAX_CODE_PROPERTY = "taxCode";
	/** @deprecated use {@link #COURSE_CLASSES} */
	@Deprecated
	public static final String COURSE_CLASSES_PROPERTY = "courseClasses";
	/** @deprecated use {@link #INVOICE_LINES} */
	@Deprecated
	public static final String INVOICE_LINES_PROPERTY = "invoiceLines";
	/** @deprecated use {@link #PAYABLE_TO_ACCOUNT} */
	@Deprecated
	public static final String PAYABLE_TO_ACCOUNT_PROPERTY = "payableToAccount";
	/** @deprecated use {@link #RECEIVABLE_FROM_ACCOUNT} */
	@Deprecated
	public static final String RECEIVABLE_FROM_ACCOUNT_PROPERTY = "receivableFromAccount";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	
	static {
        // Insertion order is kept, attributes first and relationships after, and the set is
        // wrapped read-only so callers cannot add keys to it.
        Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(DESCRIPTION_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(IS_GSTTAX_TYPE_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(RATE_PROPERTY);
		propertyKeys.add(TAX_CODE_PROPERTY);
		propertyKeys.add(COURSE_CLASSES_PROPERTY);
		propertyKeys.add(INVOICE_LINES_PROPERTY);
		propertyKeys.add(PAYABLE_TO_ACCOUNT_PROPERTY);
		propertyKeys.add(RECEIVABLE_FROM_ACCOUNT_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);  
    }

	/**
	 * Each name equals the string in the matching deprecated _PROPERTY constant. The accessors
	 * pass these names to the context, while the key-based methods compare keys against the older
	 * constants.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<String> DESCRIPTION = new Property<String>("description");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Boolean> IS_GSTTAX_TYPE = new Property<Boolean>("isGSTTaxType");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<BigDecimal> RATE = new Property<BigDecimal>("rate");
	public static final Property<String> TAX_CODE = new Property<String>("taxCode");
	public static final Property<List<CourseClass>> COURSE_CLASSES = new Property<List<CourseClass>>("courseClasses");
	public static final Property<List<InvoiceLine>> INVOICE_LINES = new Property<List<InvoiceLine>>("invoiceLines");
	public static final Property<Account> PAYABLE_TO_ACCOUNT = new Property<Account>("payableToAccount");
	public static final Property<Account> RECEIVABLE_FROM_ACCOUNT = new Property<Account>("receivableFromAccount");

	/**
	 * Plain attribute fields, read and assigned directly once the context, if any, has prepared
	 * the object.
	 */
	protected java.util.Date createdOn;
	protected String description;
	protected Long id;
	protected Boolean isGSTTaxType;
	protected java.util.Date modifiedOn;
	protected BigDecimal rate;
	protected String taxCode;

	/**
	 * The lists and holders start null and are filled either by the context or, when none is
	 * attached, by the accessors below on first use.
	 */
	protected List<CourseClass> courseClasses;
	protected List<InvoiceLine> invoiceLines;
	protected ValueHolder payableToAccount;
	protected ValueHolder receivableFromAccount;

    public Date getCreatedOn()
	{
		// prepareForAccess with false (an attribute, not a relationship) lets the context resolve
		// a hollow object before the field is read. With no context the field is returned as it
		// stands.
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, CREATED_ON.getName(), false);
		}
		return createdOn;
	}

	public void setCreatedOn(java.util.Date createdOn)
	{
		// Preparation runs before the old value is read, so oldValue is the resolved value rather
		// than a field the context has not yet filled.
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, CREATED_ON.getName(), false);
		}
	    Object oldValue = this.createdOn;
	    // The context is told of the change before the field is assigned, so it receives the
	    // previous value alongside the new one.
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, CREATED_ON.getName(), oldValue, createdOn);
		}
	    this.createdOn = createdOn;
	}

    public String getDescription()
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, DESCRIPTION.getName(), false);
		}
		return description;
	}

	/**
	 * Follows the same prepare, notify, assign order as setCreatedOn, as do the other attribute
	 * setters below.
	 */
	public void setDescription(String description)
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, DESCRIPTION.getName(), false);
		}
	    Object oldValue = this.description;
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, DESCRIPTION.getName(), oldValue, description);
		}
	    this.description = description;
	}

    public Long getId()
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, ID.getName(), false);
		}
		return id;
	}

	public void setId(Long id)
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, ID.getName(), false);
		}
	    Object oldValue = this.id;
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, ID.getName(), oldValue, id);
		}
	    this.id = id;
	}

    public Boolean getIsGSTTaxType()
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, IS_GSTTAX_TYPE.getName(), false);
		}
		return isGSTTaxType;
	}

	public void setIsGSTTaxType(Boolean isGSTTaxType)
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, IS_GSTTAX_TYPE.getName(), false);
		}
	    Object oldValue = this.isGSTTaxType;
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, IS_GSTTAX_TYPE.getName(), oldValue, isGSTTaxType);
		}
	    this.isGSTTaxType = isGSTTaxType;
	}

    public Date getModifiedOn()
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, MODIFIED_ON.getName(), false);
		}
		return modifiedOn;
	}

	public void setModifiedOn(java.util.Date modifiedOn)
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, MODIFIED_ON.getName(), false);
		}
	    Object oldValue = this.modifiedOn;
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, MODIFIED_ON.getName(), oldValue, modifiedOn);
		}
	    this.modifiedOn = modifiedOn;
	}

    public BigDecimal getRate()
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, RATE.getName(), false);
		}
		return rate;
	}

	/**
	 * The rate is stored exactly as passed; neither this setter nor validateForSave limits its
	 * scale or range.
	 */
	public void setRate(BigDecimal rate)
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, RATE.getName(), false);
		}
	    Object oldValue = this.rate;
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, RATE.getName(), oldValue, rate);
		}
	    this.rate = rate;
	}

    public String getTaxCode()
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, TAX_CODE.getName(), false);
		}
		return taxCode;
	}

	public void setTaxCode(String taxCode)
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, TAX_CODE.getName(), false);
		}
	    Object oldValue = this.taxCode;
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, TAX_CODE.getName(), oldValue, taxCode);
		}
	    this.taxCode = taxCode;
	}

    public List<CourseClass> getCourseClasses()
	{
		// With a context, prepareForAccess with true lets the context supply the list for this
		// relationship. Without one, an empty PersistentObjectList is created once and reused on
		// later calls.
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, COURSE_CLASSES.getName(), true);
		} else {
			if (courseClasses == null) {
				courseClasses = new PersistentObjectList(this, COURSE_CLASSES.getName());
			}
		}
		return courseClasses;
	}

	public void addToCourseClasses(CourseClass object)
	{
		// A course class from another context is refused only when it is NEW. Otherwise
		// localObject returns this context's copy, and that copy is what gets added. A null object
		// skips these checks and is added as is.
		if(objectContext != null) {
			if (object != null) {
				if (!this.getObjectContext().equals(object.getObjectContext())) {
					if (object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
				}
				object = (CourseClass) objectContext.localObject(object);
			}
	        objectContext.prepareForAccess(this, COURSE_CLASSES.getName(), true);
		} else {
			if (courseClasses == null) {
				courseClasses = new PersistentObjectList(this, COURSE_CLASSES.getName());
			}
		}
	    // Duplicates are not filtered here; addValueForKey is the path that skips an element
	    // already in the list.
	    courseClasses.add(object);
	}

	public void removeFromCourseClasses(CourseClass object)
	{
		// Removal prepares or creates the list exactly as the getter does, so the field is
		// non-null before remove is called.
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, COURSE_CLASSES.getName(), true);
		} else {
			if (courseClasses == null) {
				courseClasses = new PersistentObjectList(this, COURSE_CLASSES.getName());
			}
		}
	    courseClasses.remove(object);
	}

    public List<InvoiceLine> getInvoiceLines()
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, INVOICE_LINES.getName(), true);
		} else {
			if (invoiceLines == null) {
				invoiceLines = new PersistentObjectList(this, INVOICE_LINES.getName());
			}
		}
		return invoiceLines;
	}

	/**
	 * Mirrors addToCourseClasses for invoice lines, with the same context checks and the same null
	 * handling.
	 */
	public void addToInvoiceLines(InvoiceLine object)
	{
		if(objectContext != null) {
			if (object != null) {
				if (!this.getObjectContext().equals(object.getObjectContext())) {
					if (object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
				}
				object = (InvoiceLine) objectContext.localObject(object);
			}
	        objectContext.prepareForAccess(this, INVOICE_LINES.getName(), true);
		} else {
			if (invoiceLines == null) {
				invoiceLines = new PersistentObjectList(this, INVOICE_LINES.getName());
			}
		}
	    invoiceLines.add(object);
	}

	public void removeFromInvoiceLines(InvoiceLine object)
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, INVOICE_LINES.getName(), true);
		} else {
			if (invoiceLines == null) {
				invoiceLines = new PersistentObjectList(this, INVOICE_LINES.getName());
			}
		}
	    invoiceLines.remove(object);
	}

    public Account getPayableToAccount()
	{
		// Reads through the holder, which, when no context is attached, is created on first access
		// and holds no account until one is set.
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, PAYABLE_TO_ACCOUNT.getName(), true);
		} else {
			if (payableToAccount == null) {
				payableToAccount = new PersistentObjectHolder(this, PAYABLE_TO_ACCOUNT.getName());
			}
		}
		return (Account)payableToAccount.getValue();
	}

	public void setPayableToAccount(Account payableToAccount)
	{
		// A deleted account is rejected. An account from another context is rejected only when
		// NEW; otherwise it is replaced by its copy in this context before being stored.
		if(objectContext != null) {
			if (payableToAccount != null) {
				if (payableToAccount.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + payableToAccount);
				} else if (!this.getObjectContext().equals(payableToAccount.getObjectContext())) {
					if (payableToAccount.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + payableToAccount);
					} 
				}
				payableToAccount = (Account) this.getObjectContext().localObject(payableToAccount);
			}
	        objectContext.prepareForAccess(this, PAYABLE_TO_ACCOUNT.getName(), true);
		} else {
			if (this.payableToAccount == null) {
				this.payableToAccount = new PersistentObjectHolder(this, PAYABLE_TO_ACCOUNT.getName());
			}
		}
	    // getValueDirectly takes the current holder content without resolving it, and that
	    // previous account is what the change notification carries.
	    Object oldValue = this.payableToAccount.getValueDirectly();
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, PAYABLE_TO_ACCOUNT.getName(), oldValue, payableToAccount);
		}
	    this.payableToAccount.setValue(payableToAccount);
	}

    public Account getReceivableFromAccount()
	{
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, RECEIVABLE_FROM_ACCOUNT.getName(), true);
		} else {
			if (receivableFromAccount == null) {
				receivableFromAccount = new PersistentObjectHolder(this, RECEIVABLE_FROM_ACCOUNT.getName());
			}
		}
		return (Account)receivableFromAccount.getValue();
	}

	public void setReceivableFromAccount(Account receivableFromAccount)
	{
		// Applies the same rules as setPayableToAccount to the receivable account holder.
		if(objectContext != null) {
			if (receivableFromAccount != null) {
				if (receivableFromAccount.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + receivableFromAccount);
				} else if (!this.getObjectContext().equals(receivableFromAccount.getObjectContext())) {
					if (receivableFromAccount.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + receivableFromAccount);
					} 
				}
				receivableFromAccount = (Account) this.getObjectContext().localObject(receivableFromAccount);
			}
	        objectContext.prepareForAccess(this, RECEIVABLE_FROM_ACCOUNT.getName(), true);
		} else {
			if (this.receivableFromAccount == null) {
				this.receivableFromAccount = new PersistentObjectHolder(this, RECEIVABLE_FROM_ACCOUNT.getName());
			}
		}
	    Object oldValue = this.receivableFromAccount.getValueDirectly();
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, RECEIVABLE_FROM_ACCOUNT.getName(), oldValue, receivableFromAccount);
		}
	    this.receivableFromAccount.setValue(receivableFromAccount);
	}
	
	public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }
    
    
    
	/**
	 * For the to-many keys this returns the element class, for example CourseClass.class for
	 * courseClasses, not List. Keys not listed here go to PersistentObject.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if(CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
        }
		if(DESCRIPTION_PROPERTY.equals(key)) {
			return String.class;
        }
		if(ID_PROPERTY.equals(key)) {
			return Long.class;
        }
		if(IS_GSTTAX_TYPE_PROPERTY.equals(key)) {
			return Boolean.class;
        }
		if(MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
        }
		if(RATE_PROPERTY.equals(key)) {
			return BigDecimal.class;
        }
		if(TAX_CODE_PROPERTY.equals(key)) {
			return String.class;
        }
		if(COURSE_CLASSES_PROPERTY.equals(key)) {
			return CourseClass.class;
        }
		if(INVOICE_LINES_PROPERTY.equals(key)) {
			return InvoiceLine.class;
        }
		if(PAYABLE_TO_ACCOUNT_PROPERTY.equals(key)) {
			return Account.class;
        }
		if(RECEIVABLE_FROM_ACCOUNT_PROPERTY.equals(key)) {
			return Account.class;
        }
        return PersistentObject.getDataTypeForKey(key);
	}

	public void setValueForKey(String key, Object value) {
		if(key == null) return;
		// Returns early when the value would not change. BigDecimal uses compareTo, so a rate of
		// 0.10 against a stored 0.1 counts as unchanged; Integer and Date also use compareTo, and
		// String uses equals. A Long id or Boolean flag is not compared and always reaches its
		// setter. Writing null over null also returns.
		if((value != null) && (this.getValueForKey(key) != null)) {
			if (value instanceof BigDecimal) 
			{
				if (((BigDecimal) value).compareTo((BigDecimal)this.getValueForKey(key)) == 0) return;
			} else if (value instanceof Integer) 
			{
				if (((Integer) value).compareTo((Integer)this.getValueForKey(key)) == 0) return;
			} else if (value instanceof String) 
			{
				if (((String) value).equals((String)this.getValueForKey(key))) return;
			} else if (value instanceof Date) 
			{
				if (((Date) value).compareTo((Date)this.getValueForKey(key)) == 0) return;
			}
		} else if((value == null) && (this.getValueForKey(key) == null))
		{
			return;
		}
		// Only attribute and to-one keys are dispatched here; courseClasses and invoiceLines fall
		// through to the parent's setValueForKey.
		if(CREATED_ON_PROPERTY.equals(key)) {
			this.setCreatedOn((Date)value);
			return;
		}
		if(DESCRIPTION_PROPERTY.equals(key)) {
			this.setDescription((String)value);
			return;
		}
		if(ID_PROPERTY.equals(key)) {
			this.setId((Long)value);
			return;
		}
		if(IS_GSTTAX_TYPE_PROPERTY.equals(key)) {
			this.setIsGSTTaxType((Boolean)value);
			return;
		}
		if(MODIFIED_ON_PROPERTY.equals(key)) {
			this.setModifiedOn((Date)value);
			return;
		}
		if(RATE_PROPERTY.equals(key)) {
			this.setRate((BigDecimal)value);
			return;
		}
		if(TAX_CODE_PROPERTY.equals(key)) {
			this.setTaxCode((String)value);
			return;
		}
		if(PAYABLE_TO_ACCOUNT_PROPERTY.equals(key)) {
			this.setPayableToAccount((Account)value);
			return;
		}
		if(RECEIVABLE_FROM_ACCOUNT_PROPERTY.equals(key)) {
			this.setReceivableFromAccount((Account)value);
			return;
		}
	    super.setValueForKey(key, value);
	}	
	
    /**
     * Each key calls its typed getter, so a read by key gets the same context preparation as a
     * direct call.
     */
    public Object getValueForKey(String key) {
		if(CREATED_ON_PROPERTY.equals(key)) {
			return (Date)this.getCreatedOn();
		}
		if(DESCRIPTION_PROPERTY.equals(key)) {
			return (String)this.getDescription();
		}
		if(ID_PROPERTY.equals(key)) {
			return (Long)this.getId();
		}
		if(IS_GSTTAX_TYPE_PROPERTY.equals(key)) {
			return (Boolean)this.getIsGSTTaxType();
		}
		if(MODIFIED_ON_PROPERTY.equals(key)) {
			return (Date)this.getModifiedOn();
		}
		if(RATE_PROPERTY.equals(key)) {
			return (BigDecimal)this.getRate();
		}
		if(TAX_CODE_PROPERTY.equals(key)) {
			return (String)this.getTaxCode();
		}
		if(COURSE_CLASSES_PROPERTY.equals(key)) {
			return (List<CourseClass>)this.getCourseClasses();
		}
		if(INVOICE_LINES_PROPERTY.equals(key)) {
			return (List<InvoiceLine>)this.getInvoiceLines();
		}
		if(PAYABLE_TO_ACCOUNT_PROPERTY.equals(key)) {
			return (Account)this.getPayableToAccount();
		}
		if(RECEIVABLE_FROM_ACCOUNT_PROPERTY.equals(key)) {
			return (Account)this.getReceivableFromAccount();
		}
        return super.getValueForKey(key);
    }

	public void addValueForKey(String aKey, Object aValue) {
		if(aKey == null) return;
	    @SuppressWarnings("unchecked")
		List<Object> list = (List<Object>)this.getValueForKey(aKey);
	    if (list != null) {
			Object object;
			for (int i = 0; i < list.size(); i++) {
			    object = list.get(i);
				if(object.equals(aValue)) {
					return;
				}
			}
		}
		// Only the two to-many keys are routed to the add methods; any other key goes to the
		// parent.
		if(COURSE_CLASSES_PROPERTY.equals(aKey)) {
			this.addToCourseClasses((CourseClass)aValue);
			return;
		}
		if(INVOICE_LINES_PROPERTY.equals(aKey)) {
			this.addToInvoiceLines((InvoiceLine)aValue);
			return;
		}
		super.addValueForKey(aKey, aValue);
	}
	
	public void removeValueForKey(String aKey, Object aValue) {
		if(aKey == null) return;
		// No presence check is made before removing; the list's own remove decides what happens
		// when aValue is absent.
		if(COURSE_CLASSES_PROPERTY.equals(aKey)) {
			this.removeFromCourseClasses((CourseClass)aValue);
			return;
		}
		if(INVOICE_LINES_PROPERTY.equals(aKey)) {
			this.removeFromInvoiceLines((InvoiceLine)aValue);
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
        // A null description or taxCode passes. A non-null value fails only when longer than its
        // limit, so a 501-character description or an 11-character tax code each add one failure
        // under that field's name.
        if(this.getDescription() != null
						&& !(this.getDescription().length() <= 500)    ) { 
            validationResult.addFailure(  ValidationFailure.validationFailure(this, "description", "The maximum width for this field is 500.")  );
        }
        if(this.getTaxCode() != null
						&& !(this.getTaxCode().length() <= 10)    ) { 
            validationResult.addFailure(  ValidationFailure.validationFailure(this, "taxCode", "The maximum width for this field is 10.")  );
        }
		// The parent's checks run after these, so every failure collects in the same
		// ValidationResult.
		super.validateForSave(validationResult);
	}

}
