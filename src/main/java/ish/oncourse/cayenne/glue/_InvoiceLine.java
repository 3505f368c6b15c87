/*
 * Defines the persistent state of an invoice line for Apache Cayenne. It holds thirteen column
 * values (dates, money amounts, a BigDecimal quantity, strings and ids) and nine relationships:
 * six to single records and three to lists. When the object belongs to a context, every typed
 * getter and setter first asks the context to prepare the property, and every setter reports the
 * old and new value before writing, so the context tracks each edit. The string-keyed methods
 * getValueForKey, setValueForKey, addValueForKey and removeValueForKey route a property name to
 * those typed accessors and hand unknown names to the superclass. getDataTypeForKey and
 * getEntityPropertyKeys describe the same names statically, and validateForSave checks string
 * lengths before the superclass checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLineDiscount;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.VoucherPaymentIn;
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
 * Abstract base holding the columns and relationships of the entity; the concrete subclass adds
 * behaviour on top. The key-coding methods below are the string-driven route into the same typed
 * accessors.
 */
public abstract class _InvoiceLine extends InvoicePayableLine implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * These name strings are what the accessors pass to the object context and what the key-coding
     * methods match against. Renaming one without matching the mapped property name would break
     * faulting, change tracking and lookup by key.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String DESCRIPTION_PROPERTY = "description";
    @Deprecated
    public static final String DISCOUNT_EACH_EX_TAX_PROPERTY = "discountEachExTax";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String PREPAID_FEES_REMAINING_PROPERTY = "prepaidFeesRemaining";
    @Deprecated
    public static final String PRICE_EACH_EX_TAX_PROPERTY = "priceEachExTax";
    @Deprecated
    public static final String QUANTITY_PROPERTY = "quantity";
    @Deprecated
    public static final String SORT_ORDER_PROPERTY = "sortOrder";
    @Deprecated
    public static final String TAX_EACH_PROPERTY = "taxEach";
    @Deprecated
    public static final String TITLE_PROPERTY = "title";
    @Deprecated
    public static final String UNIT_PROPERTY = "unit";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ACCOUNT_PROPERTY = "account";
    @Deprecated
    public static final String COURSE_CLASS_PROPERTY = "courseClass";
    @Deprecated
    public static final String ENROLMENT_PROPERTY = "enrolment";
    @Deprecated
    public static final String INVOICE_PROPERTY = "invoice";
    @Deprecated
    public static final String INVOICE_LINE_DISCOUNTS_PROPERTY = "invoiceLineDiscounts";
    @Deprecated
    public static final String PREPAID_FEES_ACCOUNT_PROPERTY = "prepaidFeesAccount";
    @Deprecated
    public static final String PRODUCT_ITEMS_PROPERTY = "productItems";
    @Deprecated
    public static final String TAX_PROPERTY = "tax";
    @Deprecated
    public static final String VOUCHER_PAYMENT_IN_PROPERTY = "voucherPaymentIn";

    /**
     * Insertion-ordered, read-only set of every property name declared here, filled in the static
     * block below.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed Cayenne properties built from the same names as the string constants, for use in
     * expressions and orderings. They are created with the raw constructor, so the type argument
     * is not checked against the mapping.
     */
    public static final Property<Date> CREATED_ON = new Property("createdOn");
    public static final Property<String> DESCRIPTION = new Property("description");
    public static final Property<Money> DISCOUNT_EACH_EX_TAX = new Property("discountEachExTax");
    public static final Property<Long> ID = new Property("id");
    public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");
    public static final Property<Money> PREPAID_FEES_REMAINING = new Property("prepaidFeesRemaining");
    public static final Property<Money> PRICE_EACH_EX_TAX = new Property("priceEachExTax");
    public static final Property<BigDecimal> QUANTITY = new Property("quantity");
    public static final Property<Integer> SORT_ORDER = new Property("sortOrder");
    public static final Property<Money> TAX_EACH = new Property("taxEach");
    public static final Property<String> TITLE = new Property("title");
    public static final Property<String> UNIT = new Property("unit");
    public static final Property<Long> WILLOW_ID = new Property("willowId");
    /**
     * Relationship properties. To-one relationships are typed by the target entity, and to-many
     * relationships by a List of the target entity.
     */
    public static final Property<Account> ACCOUNT = new Property("account");
    public static final Property<CourseClass> COURSE_CLASS = new Property("courseClass");
    public static final Property<Enrolment> ENROLMENT = new Property("enrolment");
    public static final Property<Invoice> INVOICE = new Property("invoice");
    public static final Property<List<InvoiceLineDiscount>> INVOICE_LINE_DISCOUNTS = new Property("invoiceLineDiscounts");
    public static final Property<Account> PREPAID_FEES_ACCOUNT = new Property("prepaidFeesAccount");
    public static final Property<List<ProductItem>> PRODUCT_ITEMS = new Property("productItems");
    public static final Property<Tax> TAX = new Property("tax");
    public static final Property<List<VoucherPaymentIn>> VOUCHER_PAYMENT_IN = new Property("voucherPaymentIn");

    static {

        // LinkedHashSet keeps the order of the add calls, so callers iterating the keys see
        // columns first and then relationships, in declaration order.
        Set<String> propertyKeys = new LinkedHashSet();

        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DESCRIPTION_PROPERTY);
        propertyKeys.add(DISCOUNT_EACH_EX_TAX_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(PREPAID_FEES_REMAINING_PROPERTY);
        propertyKeys.add(PRICE_EACH_EX_TAX_PROPERTY);
        propertyKeys.add(QUANTITY_PROPERTY);
        propertyKeys.add(SORT_ORDER_PROPERTY);
        propertyKeys.add(TAX_EACH_PROPERTY);
        propertyKeys.add(TITLE_PROPERTY);
        propertyKeys.add(UNIT_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        // Relationship names go into the same set as the columns, so a caller of
        // getEntityPropertyKeys gets both kinds mixed and must tell them apart, for example
        // through getDataTypeForKey.
        propertyKeys.add(ACCOUNT_PROPERTY);
        propertyKeys.add(COURSE_CLASS_PROPERTY);
        propertyKeys.add(ENROLMENT_PROPERTY);
        propertyKeys.add(INVOICE_PROPERTY);
        propertyKeys.add(INVOICE_LINE_DISCOUNTS_PROPERTY);
        propertyKeys.add(PREPAID_FEES_ACCOUNT_PROPERTY);
        propertyKeys.add(PRODUCT_ITEMS_PROPERTY);
        propertyKeys.add(TAX_PROPERTY);
        propertyKeys.add(VOUCHER_PAYMENT_IN_PROPERTY);

        // Wrapping the set makes the shared static set read-only, so no caller can add or remove
        // keys for every other caller.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Column values. Read them only through the getters: a hollow object has these fields unset
     * until prepareForAccess loads them.
     */
    protected Date createdOn;
    protected String description;
    protected Money discountEachExTax;
    protected Long id;
    protected Date modifiedOn;
    protected Money prepaidFeesRemaining;
    protected Money priceEachExTax;
    protected BigDecimal quantity;
    protected Integer sortOrder;
    protected Money taxEach;
    protected String title;
    protected String unit;
    protected Long willowId;

    /**
     * To-one relationships are stored in value holders rather than as direct references, so the
     * target can be resolved lazily. When no context is attached, each holder stays null until its
     * first get or set.
     */
    protected ValueHolder account;
    protected ValueHolder courseClass;
    protected ValueHolder enrolment;
    protected ValueHolder invoice;
    /**
     * To-many relationships are kept as lists. When detached, each list stays null until first
     * use, when a PersistentObjectList is created for it.
     */
    protected List<InvoiceLineDiscount> invoiceLineDiscounts;
    protected ValueHolder prepaidFeesAccount;
    protected List<ProductItem> productItems;
    protected ValueHolder tax;
    protected List<VoucherPaymentIn> voucherPaymentIn;

    /**
     * Each column getter follows one pattern: if attached, the context is asked to prepare the
     * property (the false flag marks a column, not a lazily faulted relationship), then the field
     * is returned. When detached, the field is returned as it stands.
     */
    public Date getCreatedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    /**
     * Each column setter follows one pattern: prepare the property, capture the old value, tell
     * the context about the old and new value, then write the field. A detached object skips the
     * context calls, so the change goes unrecorded.
     */
    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        // The old value must be read before the assignment below; reading it afterwards would give
        // propertyChanged the new value twice, and the edit would look like no change.
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        // The field is written only after the context has been told, so the context sees the state
        // before and after for the same edit.
        this.createdOn = createdOn;
    }

    public String getDescription() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        return description;
    }

    public void setDescription(String description) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        Object oldValue = this.description;
        if(objectContext != null) {
            objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        }
        this.description = description;
    }

    public Money getDiscountEachExTax() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DISCOUNT_EACH_EX_TAX_PROPERTY, false);
        }
        return discountEachExTax;
    }

    public void setDiscountEachExTax(Money discountEachExTax) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DISCOUNT_EACH_EX_TAX_PROPERTY, false);
        }
        Object oldValue = this.discountEachExTax;
        if(objectContext != null) {
            objectContext.propertyChanged(this, DISCOUNT_EACH_EX_TAX_PROPERTY, oldValue, discountEachExTax);
        }
        this.discountEachExTax = discountEachExTax;
    }

    public Long getId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
    }

    /**
     * The id column goes through the same tracked path as any other column, so changing it on an
     * attached object is recorded as an ordinary edit.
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

    public Money getPrepaidFeesRemaining() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PREPAID_FEES_REMAINING_PROPERTY, false);
        }
        return prepaidFeesRemaining;
    }

    public void setPrepaidFeesRemaining(Money prepaidFeesRemaining) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PREPAID_FEES_REMAINING_PROPERTY, false);
        }
        Object oldValue = this.prepaidFeesRemaining;
        if(objectContext != null) {
            objectContext.propertyChanged(this, PREPAID_FEES_REMAINING_PROPERTY, oldValue, prepaidFeesRemaining);
        }
        this.prepaidFeesRemaining = prepaidFeesRemaining;
    }

    public Money getPriceEachExTax() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PRICE_EACH_EX_TAX_PROPERTY, false);
        }
        return priceEachExTax;
    }

    public void setPriceEachExTax(Money priceEachExTax) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PRICE_EACH_EX_TAX_PROPERTY, false);
        }
        Object oldValue = this.priceEachExTax;
        if(objectContext != null) {
            objectContext.propertyChanged(this, PRICE_EACH_EX_TAX_PROPERTY, oldValue, priceEachExTax);
        }
        this.priceEachExTax = priceEachExTax;
    }

    /**
     * Quantity is a BigDecimal, so 1.0 and 1.00 differ under equals; setValueForKey compares
     * quantities with compareTo, which treats them as equal.
     */
    public BigDecimal getQuantity() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, QUANTITY_PROPERTY, false);
        }
        return quantity;
    }

    /**
     * Quantity is passed straight through to the field with no range or scale check here.
     */
    public void setQuantity(BigDecimal quantity) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, QUANTITY_PROPERTY, false);
        }
        Object oldValue = this.quantity;
        if(objectContext != null) {
            objectContext.propertyChanged(this, QUANTITY_PROPERTY, oldValue, quantity);
        }
        this.quantity = quantity;
    }

    public Integer getSortOrder() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SORT_ORDER_PROPERTY, false);
        }
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SORT_ORDER_PROPERTY, false);
        }
        Object oldValue = this.sortOrder;
        if(objectContext != null) {
            objectContext.propertyChanged(this, SORT_ORDER_PROPERTY, oldValue, sortOrder);
        }
        this.sortOrder = sortOrder;
    }

    public Money getTaxEach() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAX_EACH_PROPERTY, false);
        }
        return taxEach;
    }

    public void setTaxEach(Money taxEach) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAX_EACH_PROPERTY, false);
        }
        Object oldValue = this.taxEach;
        if(objectContext != null) {
            objectContext.propertyChanged(this, TAX_EACH_PROPERTY, oldValue, taxEach);
        }
        this.taxEach = taxEach;
    }

    public String getTitle() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TITLE_PROPERTY, false);
        }
        return title;
    }

    public void setTitle(String title) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TITLE_PROPERTY, false);
        }
        Object oldValue = this.title;
        if(objectContext != null) {
            objectContext.propertyChanged(this, TITLE_PROPERTY, oldValue, title);
        }
        this.title = title;
    }

    public String getUnit() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, UNIT_PROPERTY, false);
        }
        return unit;
    }

    public void setUnit(String unit) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, UNIT_PROPERTY, false);
        }
        Object oldValue = this.unit;
        if(objectContext != null) {
            objectContext.propertyChanged(this, UNIT_PROPERTY, oldValue, unit);
        }
        this.unit = unit;
    }

    public Long getWillowId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return willowId;
    }

    public void setWillowId(Long willowId) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if(objectContext != null) {
            objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }

    /**
     * To-one getter: when attached, the context prepares the relationship with lazy faulting
     * allowed (true flag), so getValue can return the related record. When detached, a holder is
     * created on first call so getValue has something to read.
     */
    public Account getAccount() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ACCOUNT_PROPERTY, true);
        } else if(this.account == null) {
            this.account = new PersistentObjectHolder(this, ACCOUNT_PROPERTY);
        }
        return (Account)this.account.getValue();
    }

    /**
     * To-one setter. When attached, a non-null target is checked, then converted to this object's
     * context before it is stored. A null target skips the checks and clears the relationship.
     */
    public void setAccount(Account account) {
        if(objectContext != null) {
            if(account != null) {
            // Linking to a record already marked DELETED is refused with IllegalArgumentException,
            // before any state changes.
            if(account.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a deleted record: " + account);
            }
            // A NEW object in another context has no committed row that this context could fetch,
            // so it cannot be localized and is refused. Objects already committed in another
            // context pass this check and are converted below.
            if(!getObjectContext().equals(account.getObjectContext()) && account.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                + this + " and " + account);
            }
            // localObject returns the instance registered in this object's context, so the stored
            // holder never points into a foreign context.
            account = (Account)getObjectContext().localObject(account);
        }
            objectContext.prepareForAccess(this, ACCOUNT_PROPERTY, true);
        } else if(this.account == null) {
            this.account = new PersistentObjectHolder(this, ACCOUNT_PROPERTY);
        }
        // getValueDirectly reads the held value without resolving a fault, so recording the old
        // value does not trigger a fetch of the related record.
        Object oldValue = this.account.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, ACCOUNT_PROPERTY, oldValue, account);
        }
        // The holder is updated only after the context has been notified, matching the column
        // setters.
        this.account.setValue(account);
    }

    /**
     * Same lazy holder pattern as getAccount, for the courseClass relationship.
     */
    public CourseClass getCourseClass() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
        } else if(this.courseClass == null) {
            this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
        }
        return (CourseClass)this.courseClass.getValue();
    }

    /**
     * Same checks and order as setAccount: reject DELETED, reject NEW from another context,
     * localize, notify, then store.
     */
    public void setCourseClass(CourseClass courseClass) {
        if(objectContext != null) {
            if(courseClass != null) {
            if(courseClass.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a deleted record: " + courseClass);
            }
            if(!getObjectContext().equals(courseClass.getObjectContext()) && courseClass.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                + this + " and " + courseClass);
            }
            courseClass = (CourseClass)getObjectContext().localObject(courseClass);
        }
            objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
        } else if(this.courseClass == null) {
            this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
        }
        Object oldValue = this.courseClass.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, COURSE_CLASS_PROPERTY, oldValue, courseClass);
        }
        this.courseClass.setValue(courseClass);
    }

    /**
     * Same lazy holder pattern as getAccount, for the enrolment relationship.
     */
    public Enrolment getEnrolment() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ENROLMENT_PROPERTY, true);
        } else if(this.enrolment == null) {
            this.enrolment = new PersistentObjectHolder(this, ENROLMENT_PROPERTY);
        }
        return (Enrolment)this.enrolment.getValue();
    }

    /**
     * Same checks and order as setAccount, applied to the enrolment relationship.
     */
    public void setEnrolment(Enrolment enrolment) {
        if(objectContext != null) {
            if(enrolment != null) {
            if(enrolment.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a deleted record: " + enrolment);
            }
            if(!getObjectContext().equals(enrolment.getObjectContext()) && enrolment.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                + this + " and " + enrolment);
            }
            enrolment = (Enrolment)getObjectContext().localObject(enrolment);
        }
            objectContext.prepareForAccess(this, ENROLMENT_PROPERTY, true);
        } else if(this.enrolment == null) {
            this.enrolment = new PersistentObjectHolder(this, ENROLMENT_PROPERTY);
        }
        Object oldValue = this.enrolment.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, ENROLMENT_PROPERTY, oldValue, enrolment);
        }
        this.enrolment.setValue(enrolment);
    }

    /**
     * Same lazy holder pattern as getAccount, for the invoice relationship.
     */
    public Invoice getInvoice() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, INVOICE_PROPERTY, true);
        } else if(this.invoice == null) {
            this.invoice = new PersistentObjectHolder(this, INVOICE_PROPERTY);
        }
        return (Invoice)this.invoice.getValue();
    }

    /**
     * Same checks and order as setAccount, applied to the invoice relationship.
     */
    public void setInvoice(Invoice invoice) {
        if(objectContext != null) {
            if(invoice != null) {
            if(invoice.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a deleted record: " + invoice);
            }
            if(!getObjectContext().equals(invoice.getObjectContext()) && invoice.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                + this + " and " + invoice);
            }
            invoice = (Invoice)getObjectContext().localObject(invoice);
        }
            objectContext.prepareForAccess(this, INVOICE_PROPERTY, true);
        } else if(this.invoice == null) {
            this.invoice = new PersistentObjectHolder(this, INVOICE_PROPERTY);
        }
        Object oldValue = this.invoice.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, INVOICE_PROPERTY, oldValue, invoice);
        }
        this.invoice.setValue(invoice);
    }

    /**
     * To-many getter: when attached, the context prepares the list with lazy faulting allowed. The
     * list object itself is returned, so callers see later additions and removals made through
     * this object.
     */
    public List<InvoiceLineDiscount> getInvoiceLineDiscounts() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, INVOICE_LINE_DISCOUNTS_PROPERTY, true);
        } else if(this.invoiceLineDiscounts == null) {
            this.invoiceLineDiscounts = new PersistentObjectList(this, INVOICE_LINE_DISCOUNTS_PROPERTY);
        }
        return this.invoiceLineDiscounts;
    }

    /**
     * To-many add: a non-null element that is NEW in another context is refused, and any other
     * element is localized before it is appended. There is no DELETED check here, unlike the
     * to-one setters, and no propertyChanged call in this method.
     */
    public void addToInvoiceLineDiscounts(InvoiceLineDiscount object) {
        if(objectContext != null) {
            if(object != null) {
            // Same cross-context rule as the to-one setters: only NEW objects from a different
            // context are rejected, while committed ones are converted by localObject.
            if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a NEW object in different context: " + object);
            }
            object = (InvoiceLineDiscount)objectContext.localObject(object);
        }
            objectContext.prepareForAccess(this, INVOICE_LINE_DISCOUNTS_PROPERTY, true);
        } else if(this.invoiceLineDiscounts == null) {
            this.invoiceLineDiscounts = new PersistentObjectList(this, INVOICE_LINE_DISCOUNTS_PROPERTY);
        }
        // The element is appended to the list without checking for duplicates; addValueForKey
        // performs that check before it calls here.
        this.invoiceLineDiscounts.add(object);
    }

    /**
     * To-many remove: the element is not localized first, so removal depends on the list finding
     * an equal element. An element that is not in the list leaves it unchanged.
     */
    public void removeFromInvoiceLineDiscounts(InvoiceLineDiscount object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, INVOICE_LINE_DISCOUNTS_PROPERTY, true);
        } else if(this.invoiceLineDiscounts == null) {
            this.invoiceLineDiscounts = new PersistentObjectList(this, INVOICE_LINE_DISCOUNTS_PROPERTY);
        }
        this.invoiceLineDiscounts.remove(object);
    }

    /**
     * A second, separate Account relationship with its own holder. Setting it does not touch the
     * account relationship above, and setting that one does not touch this.
     */
    public Account getPrepaidFeesAccount() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PREPAID_FEES_ACCOUNT_PROPERTY, true);
        } else if(this.prepaidFeesAccount == null) {
            this.prepaidFeesAccount = new PersistentObjectHolder(this, PREPAID_FEES_ACCOUNT_PROPERTY);
        }
        return (Account)this.prepaidFeesAccount.getValue();
    }

    /**
     * Same checks and order as setAccount, applied to the prepaidFeesAccount holder.
     */
    public void setPrepaidFeesAccount(Account prepaidFeesAccount) {
        if(objectContext != null) {
            if(prepaidFeesAccount != null) {
            if(prepaidFeesAccount.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a deleted record: " + prepaidFeesAccount);
            }
            if(!getObjectContext().equals(prepaidFeesAccount.getObjectContext()) && prepaidFeesAccount.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                + this + " and " + prepaidFeesAccount);
            }
            prepaidFeesAccount = (Account)getObjectContext().localObject(prepaidFeesAccount);
        }
            objectContext.prepareForAccess(this, PREPAID_FEES_ACCOUNT_PROPERTY, true);
        } else if(this.prepaidFeesAccount == null) {
            this.prepaidFeesAccount = new PersistentObjectHolder(this, PREPAID_FEES_ACCOUNT_PROPERTY);
        }
        Object oldValue = this.prepaidFeesAccount.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, PREPAID_FEES_ACCOUNT_PROPERTY, oldValue, prepaidFeesAccount);
        }
        this.prepaidFeesAccount.setValue(prepaidFeesAccount);
    }

    /**
     * Same lazy list pattern as getInvoiceLineDiscounts, for productItems.
     */
    public List<ProductItem> getProductItems() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PRODUCT_ITEMS_PROPERTY, true);
        } else if(this.productItems == null) {
            this.productItems = new PersistentObjectList(this, PRODUCT_ITEMS_PROPERTY);
        }
        return this.productItems;
    }

    /**
     * Same rules as addToInvoiceLineDiscounts: NEW objects from another context are refused, and
     * the element is localized before it is appended.
     */
    public void addToProductItems(ProductItem object) {
        if(objectContext != null) {
            if(object != null) {
            if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a NEW object in different context: " + object);
            }
            object = (ProductItem)objectContext.localObject(object);
        }
            objectContext.prepareForAccess(this, PRODUCT_ITEMS_PROPERTY, true);
        } else if(this.productItems == null) {
            this.productItems = new PersistentObjectList(this, PRODUCT_ITEMS_PROPERTY);
        }
        this.productItems.add(object);
    }

    /**
     * Same as removeFromInvoiceLineDiscounts: the element is removed by list equality, without
     * conversion to this context.
     */
    public void removeFromProductItems(ProductItem object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PRODUCT_ITEMS_PROPERTY, true);
        } else if(this.productItems == null) {
            this.productItems = new PersistentObjectList(this, PRODUCT_ITEMS_PROPERTY);
        }
        this.productItems.remove(object);
    }

    /**
     * Same lazy holder pattern as getAccount, for the tax relationship.
     */
    public Tax getTax() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAX_PROPERTY, true);
        } else if(this.tax == null) {
            this.tax = new PersistentObjectHolder(this, TAX_PROPERTY);
        }
        return (Tax)this.tax.getValue();
    }

    /**
     * Same checks and order as setAccount, applied to the tax relationship.
     */
    public void setTax(Tax tax) {
        if(objectContext != null) {
            if(tax != null) {
            if(tax.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a deleted record: " + tax);
            }
            if(!getObjectContext().equals(tax.getObjectContext()) && tax.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                + this + " and " + tax);
            }
            tax = (Tax)getObjectContext().localObject(tax);
        }
            objectContext.prepareForAccess(this, TAX_PROPERTY, true);
        } else if(this.tax == null) {
            this.tax = new PersistentObjectHolder(this, TAX_PROPERTY);
        }
        Object oldValue = this.tax.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, TAX_PROPERTY, oldValue, tax);
        }
        this.tax.setValue(tax);
    }

    /**
     * Same lazy list pattern as getInvoiceLineDiscounts, for voucherPaymentIn.
     */
    public List<VoucherPaymentIn> getVoucherPaymentIn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, VOUCHER_PAYMENT_IN_PROPERTY, true);
        } else if(this.voucherPaymentIn == null) {
            this.voucherPaymentIn = new PersistentObjectList(this, VOUCHER_PAYMENT_IN_PROPERTY);
        }
        return this.voucherPaymentIn;
    }

    /**
     * Same rules as addToInvoiceLineDiscounts, for voucherPaymentIn elements.
     */
    public void addToVoucherPaymentIn(VoucherPaymentIn object) {
        if(objectContext != null) {
            if(object != null) {
            if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this
                + " to a NEW object in different context: " + object);
            }
            object = (VoucherPaymentIn)objectContext.localObject(object);
        }
            objectContext.prepareForAccess(this, VOUCHER_PAYMENT_IN_PROPERTY, true);
        } else if(this.voucherPaymentIn == null) {
            this.voucherPaymentIn = new PersistentObjectList(this, VOUCHER_PAYMENT_IN_PROPERTY);
        }
        this.voucherPaymentIn.add(object);
    }

    /**
     * Same as removeFromInvoiceLineDiscounts, for voucherPaymentIn elements.
     */
    public void removeFromVoucherPaymentIn(VoucherPaymentIn object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, VOUCHER_PAYMENT_IN_PROPERTY, true);
        } else if(this.voucherPaymentIn == null) {
            this.voucherPaymentIn = new PersistentObjectList(this, VOUCHER_PAYMENT_IN_PROPERTY);
        }
        this.voucherPaymentIn.remove(object);
    }

    /**
     * Returns the shared read-only set built in the static block; it covers only the names
     * declared in this class.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps a property name to its Java type with a chain of equals checks. A null key matches none
     * of the names, because the constant is the receiver of each equals call, so null goes to the
     * fallback.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if(DESCRIPTION_PROPERTY.equals(key)) {
            return String.class;
        } else if(DISCOUNT_EACH_EX_TAX_PROPERTY.equals(key)) {
            return Money.class;
        } else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if(PREPAID_FEES_REMAINING_PROPERTY.equals(key)) {
            return Money.class;
        } else if(PRICE_EACH_EX_TAX_PROPERTY.equals(key)) {
            return Money.class;
        } else if(QUANTITY_PROPERTY.equals(key)) {
            return BigDecimal.class;
        } else if(SORT_ORDER_PROPERTY.equals(key)) {
            return Integer.class;
        } else if(TAX_EACH_PROPERTY.equals(key)) {
            return Money.class;
        } else if(TITLE_PROPERTY.equals(key)) {
            return String.class;
        } else if(UNIT_PROPERTY.equals(key)) {
            return String.class;
        } else if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if(ACCOUNT_PROPERTY.equals(key)) {
            return Account.class;
        } else if(COURSE_CLASS_PROPERTY.equals(key)) {
            return CourseClass.class;
        } else if(ENROLMENT_PROPERTY.equals(key)) {
            return Enrolment.class;
        } else if(INVOICE_PROPERTY.equals(key)) {
            return Invoice.class;
        } else if(INVOICE_LINE_DISCOUNTS_PROPERTY.equals(key)) {
            // For list relationships the element type is returned, not List. For example,
            // invoiceLineDiscounts gives InvoiceLineDiscount.class, the same as a to-one key
            // would.
            return InvoiceLineDiscount.class;
        } else if(PREPAID_FEES_ACCOUNT_PROPERTY.equals(key)) {
            return Account.class;
        } else if(PRODUCT_ITEMS_PROPERTY.equals(key)) {
            return ProductItem.class;
        } else if(TAX_PROPERTY.equals(key)) {
            return Tax.class;
        } else if(VOUCHER_PAYMENT_IN_PROPERTY.equals(key)) {
            return VoucherPaymentIn.class;
        } else {
            // Names not declared here go to PersistentObject.getDataTypeForKey.
            return PersistentObject.getDataTypeForKey(key);
        }
    }

    /**
     * Generic setter driven by a property name. It returns early when the new value already equals
     * the current one, so an unchanged value is never reported to the context as an edit;
     * otherwise it routes to the typed setter.
     */
    public void setValueForKey(String key, Object val) {
        // A null key is ignored without error.
        if(key == null) {
            return;
        }
        // The current value is fetched through getValueForKey, which may fault the property in.
        // The cast below assumes the stored value has the same type as val, so a value of the
        // wrong type for the key fails with ClassCastException.
        if(val != null && getValueForKey(key) != null) {
            if(val instanceof BigDecimal) {
                // compareTo ignores scale. For example, val 2.00 against a stored 2.0 gives 0, so
                // nothing is written. Under equals they would differ and the write would go
                // through.
                if( ((BigDecimal)val).compareTo((BigDecimal)getValueForKey(key)) == 0 ) {
                    return;
                }
            } else if(val instanceof Integer) {
                // Only BigDecimal, Integer, String and Date values are compared here. Money, Long
                // and relationship values are written even when they equal the current value.
                if( ((Integer)val).compareTo((Integer)getValueForKey(key)) == 0 ) {
                    return;
                }
            } else if(val instanceof String) {
                if( ((String)val).equals(getValueForKey(key)) ) {
                    return;
                }
            } else if(val instanceof Date) {
                // Dates are compared by instant, so a new Date object with the same millisecond
                // time counts as unchanged.
                if( ((Date)val).compareTo((Date)getValueForKey(key)) == 0 ) {
                    return;
                }
            }
        } else if(val == null && getValueForKey(key) == null) {
            return;
        }

        // Only column names and to-one relationship names are handled; each branch casts val to
        // that property's type before calling the typed setter.
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)val);
        } else if(DESCRIPTION_PROPERTY.equals(key)) {
            setDescription((String)val);
        } else if(DISCOUNT_EACH_EX_TAX_PROPERTY.equals(key)) {
            setDiscountEachExTax((Money)val);
        } else if(ID_PROPERTY.equals(key)) {
            setId((Long)val);
        } else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)val);
        } else if(PREPAID_FEES_REMAINING_PROPERTY.equals(key)) {
            setPrepaidFeesRemaining((Money)val);
        } else if(PRICE_EACH_EX_TAX_PROPERTY.equals(key)) {
            setPriceEachExTax((Money)val);
        } else if(QUANTITY_PROPERTY.equals(key)) {
            setQuantity((BigDecimal)val);
        } else if(SORT_ORDER_PROPERTY.equals(key)) {
            setSortOrder((Integer)val);
        } else if(TAX_EACH_PROPERTY.equals(key)) {
            setTaxEach((Money)val);
        } else if(TITLE_PROPERTY.equals(key)) {
            setTitle((String)val);
        } else if(UNIT_PROPERTY.equals(key)) {
            setUnit((String)val);
        } else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)val);
        } else if(ACCOUNT_PROPERTY.equals(key)) {
            setAccount((Account)val);
        } else if(COURSE_CLASS_PROPERTY.equals(key)) {
            setCourseClass((CourseClass)val);
        } else if(ENROLMENT_PROPERTY.equals(key)) {
            setEnrolment((Enrolment)val);
        } else if(INVOICE_PROPERTY.equals(key)) {
            setInvoice((Invoice)val);
        } else if(PREPAID_FEES_ACCOUNT_PROPERTY.equals(key)) {
            setPrepaidFeesAccount((Account)val);
        } else if(TAX_PROPERTY.equals(key)) {
            setTax((Tax)val);
        } else {
            // To-many names (invoiceLineDiscounts, productItems, voucherPaymentIn) and undeclared
            // names all go to the superclass. Lists are changed through addValueForKey and
            // removeValueForKey.
            super.setValueForKey(key,val);
        }
    }

    /**
     * Generic getter routing each name to its typed getter, so reads by key get the same context
     * preparation and lazy faulting as direct calls.
     */
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        } else if(DESCRIPTION_PROPERTY.equals(key)) {
            return getDescription();
        } else if(DISCOUNT_EACH_EX_TAX_PROPERTY.equals(key)) {
            return getDiscountEachExTax();
        } else if(ID_PROPERTY.equals(key)) {
            return getId();
        } else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        } else if(PREPAID_FEES_REMAINING_PROPERTY.equals(key)) {
            return getPrepaidFeesRemaining();
        } else if(PRICE_EACH_EX_TAX_PROPERTY.equals(key)) {
            return getPriceEachExTax();
        } else if(QUANTITY_PROPERTY.equals(key)) {
            return getQuantity();
        } else if(SORT_ORDER_PROPERTY.equals(key)) {
            return getSortOrder();
        } else if(TAX_EACH_PROPERTY.equals(key)) {
            return getTaxEach();
        } else if(TITLE_PROPERTY.equals(key)) {
            return getTitle();
        } else if(UNIT_PROPERTY.equals(key)) {
            return getUnit();
        } else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        } else if(ACCOUNT_PROPERTY.equals(key)) {
            return getAccount();
        } else if(COURSE_CLASS_PROPERTY.equals(key)) {
            return getCourseClass();
        } else if(ENROLMENT_PROPERTY.equals(key)) {
            return getEnrolment();
        } else if(INVOICE_PROPERTY.equals(key)) {
            return getInvoice();
        } else if(INVOICE_LINE_DISCOUNTS_PROPERTY.equals(key)) {
            return getInvoiceLineDiscounts();
        } else if(PREPAID_FEES_ACCOUNT_PROPERTY.equals(key)) {
            return getPrepaidFeesAccount();
        } else if(PRODUCT_ITEMS_PROPERTY.equals(key)) {
            return getProductItems();
        } else if(TAX_PROPERTY.equals(key)) {
            return getTax();
        } else if(VOUCHER_PAYMENT_IN_PROPERTY.equals(key)) {
            return getVoucherPaymentIn();
        } else {
            // Names not declared here, including null, are answered by the superclass.
            return super.getValueForKey(key);
        }
    }

    /**
     * Adds one element to a to-many relationship by name, skipping it when an equal element is
     * already in the list.
     */
    public void addValueForKey(String aKey, Object aValue) {
		// A null key is ignored without error.
		if (aKey == null) return;

		// The current value for the key is cast to List, so aKey must name a list-valued property.
		// For a column such as title, the cast throws ClassCastException before any add.
		List<Object> list = (List<Object>)getValueForKey(aKey);
		if (list != null) {
			for (int i=0; i<list.size(); i++) {
				// A linear scan by equals. For example, with three discounts already linked and
				// aValue equal to the second, the method returns on the second pass and nothing is
				// added.
				if (list.get(i).equals(aValue)) return;
			}
		}

        // Only the three to-many names reach the typed add methods; any other name goes to the
        // superclass.
        if(INVOICE_LINE_DISCOUNTS_PROPERTY.equals(aKey)) {
            addToInvoiceLineDiscounts((InvoiceLineDiscount)aValue);
        } else if(PRODUCT_ITEMS_PROPERTY.equals(aKey)) {
            addToProductItems((ProductItem)aValue);
        } else if(VOUCHER_PAYMENT_IN_PROPERTY.equals(aKey)) {
            addToVoucherPaymentIn((VoucherPaymentIn)aValue);
        } else {
             super.addValueForKey(aKey,aValue);
        }
    }

    /**
     * Removes one element from a to-many relationship by name. There is no presence check, so
     * removing an absent element falls through to a list remove that leaves the list unchanged.
     */
    public void removeValueForKey(String aKey, Object aValue){
        if(aKey == null) {
            return;
        }
        // Same three to-many names as addValueForKey; all other names go to the superclass.
        if(INVOICE_LINE_DISCOUNTS_PROPERTY.equals(aKey)) {
            removeFromInvoiceLineDiscounts((InvoiceLineDiscount)aValue);
        } else if(PRODUCT_ITEMS_PROPERTY.equals(aKey)) {
            removeFromProductItems((ProductItem)aValue);
        } else if(VOUCHER_PAYMENT_IN_PROPERTY.equals(aKey)) {
            removeFromVoucherPaymentIn((VoucherPaymentIn)aValue);
        } else {
             super.removeValueForKey(aKey,aValue);
        }
    }

    
    /**
     * Adds a failure to result for each string that is too long, instead of throwing, so the
     * caller gets every problem at once. For example, a 201-character title and a 51-character
     * unit give two failures. Null strings are not checked here.
     */
    public void validateForSave(ValidationResult result) {
        // Length counts Java chars, so a description of exactly 32000 chars passes and 32001
        // fails.
        if (getDescription() != null && getDescription().length() > 32000) {
            result.addFailure(ValidationFailure.validationFailure(this, DESCRIPTION_PROPERTY, "The maximum width for this field is 32000."));
        }
        if (getTitle() != null && getTitle().length() > 200) {
            result.addFailure(ValidationFailure.validationFailure(this, TITLE_PROPERTY, "The maximum width for this field is 200."));
        }
        if (getUnit() != null && getUnit().length() > 50) {
            result.addFailure(ValidationFailure.validationFailure(this, UNIT_PROPERTY, "The maximum width for this field is 50."));
        }
        // The superclass checks run after this class's own, so its failures come after these in
        // result.
        super.validateForSave(result);
    }
    

}
