/*
 * Maps a ledger account's attributes, its optional parent and ten to-many lists onto the Cayenne
 * object context, with change tracking on every setter. Attribute setters prepare the object, give
 * the old and new values to the context, and then assign the field. The parent link is kept in a
 * ValueHolder, and the lists are PersistentObjectList instances made on demand when no context
 * exists. Relationship adders reject deleted records and NEW records from another context, and
 * move the rest into this context. The key-based methods route string keys to these accessors,
 * skip equal writes and duplicate members, and pass unknown keys to PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.AccountType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.Tax;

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
 * Persistent superclass for a ledger account: code, description, type and whether it is enabled,
 * with the records that post to it. Accessors go through the object context when one is attached.
 */
public abstract class _Account extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    @Deprecated
    public static final String ACCOUNT_CODE_PROPERTY = "accountCode";

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String DESCRIPTION_PROPERTY = "description";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String IS_ENABLED_PROPERTY = "isEnabled";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String TYPE_PROPERTY = "type";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String PARENT_ACCOUNT_PROPERTY = "parentAccount";

    @Deprecated
    public static final String CHILD_ACCOUNTS_PROPERTY = "childAccounts";

    @Deprecated
    public static final String COURSE_CLASSES_PROPERTY = "courseClasses";

    @Deprecated
    public static final String INVOICE_LINES_PROPERTY = "invoiceLines";

    @Deprecated
    public static final String PREPAID_INVOICE_LINES_PROPERTY = "prepaidInvoiceLines";

    @Deprecated
    public static final String INVOICES_PROPERTY = "invoices";

    @Deprecated
    public static final String PAYABLE_TAXES_PROPERTY = "payableTaxes";

    @Deprecated
    public static final String PAYMENT_IN_LINES_PROPERTY = "paymentInLines";

    @Deprecated
    public static final String PAYMENTS_PROPERTY = "payments";

    @Deprecated
    public static final String RECEIVABLE_TAXES_PROPERTY = "receivableTaxes";

    @Deprecated
    public static final String TRANSACTIONS_PROPERTY = "transactions";

    /**
     * Filled once by the static block with all nineteen key names and wrapped read-only, so adding
     * or removing a key through it throws UnsupportedOperationException.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed properties for Cayenne expressions, built from the key constants above so a query
     * property and its key-value name always match. PARENT_ACCOUNT is single-valued; the
     * List-typed ones are to-many.
     */
    public static final Property<String> ACCOUNT_CODE = new Property<String>(ACCOUNT_CODE_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<String> DESCRIPTION = new Property<String>(DESCRIPTION_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Boolean> IS_ENABLED = new Property<Boolean>(IS_ENABLED_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<AccountType> TYPE = new Property<AccountType>(TYPE_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<Account> PARENT_ACCOUNT = new Property<Account>(PARENT_ACCOUNT_PROPERTY);
    public static final Property<List<Account>> CHILD_ACCOUNTS = new Property<List<Account>>(CHILD_ACCOUNTS_PROPERTY);
    public static final Property<List<CourseClass>> COURSE_CLASSES = new Property<List<CourseClass>>(COURSE_CLASSES_PROPERTY);
    public static final Property<List<InvoiceLine>> INVOICE_LINES = new Property<List<InvoiceLine>>(INVOICE_LINES_PROPERTY);
    public static final Property<List<InvoiceLine>> PREPAID_INVOICE_LINES = new Property<List<InvoiceLine>>(PREPAID_INVOICE_LINES_PROPERTY);
    public static final Property<List<Invoice>> INVOICES = new Property<List<Invoice>>(INVOICES_PROPERTY);
    public static final Property<List<Tax>> PAYABLE_TAXES = new Property<List<Tax>>(PAYABLE_TAXES_PROPERTY);
    public static final Property<List<PaymentInLine>> PAYMENT_IN_LINES = new Property<List<PaymentInLine>>(PAYMENT_IN_LINES_PROPERTY);
    public static final Property<List<PaymentIn>> PAYMENTS = new Property<List<PaymentIn>>(PAYMENTS_PROPERTY);
    public static final Property<List<Tax>> RECEIVABLE_TAXES = new Property<List<Tax>>(RECEIVABLE_TAXES_PROPERTY);
    public static final Property<List<AccountTransaction>> TRANSACTIONS = new Property<List<AccountTransaction>>(TRANSACTIONS_PROPERTY);

    /**
     * Attribute fields; writing them directly instead of through the setters skips the context's
     * change tracking.
     */
    protected String accountCode;
    protected Date createdOn;
    protected String description;
    protected Long id;
    protected Boolean isEnabled;
    protected Date modifiedOn;
    protected AccountType type;
    protected Long willowId;
    /**
     * Kept as a ValueHolder rather than an Account, so the parent can stay unresolved until
     * getParentAccount calls getValue on it.
     */
    protected ValueHolder parentAccount;
    /**
     * To-many lists. When no context is attached, each one is created empty by its first getter,
     * adder or remover call.
     */
    protected List<Account> childAccounts;
    protected List<CourseClass> courseClasses;
    protected List<InvoiceLine> invoiceLines;
    protected List<InvoiceLine> prepaidInvoiceLines;
    protected List<Invoice> invoices;
    protected List<Tax> payableTaxes;
    protected List<PaymentInLine> paymentInLines;
    protected List<PaymentIn> payments;
    protected List<Tax> receivableTaxes;
    protected List<AccountTransaction> transactions;

    static {
        // Insertion order is kept so callers see keys in declaration order.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(ACCOUNT_CODE_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DESCRIPTION_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(IS_ENABLED_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(TYPE_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(PARENT_ACCOUNT_PROPERTY);
        propertyKeys.add(CHILD_ACCOUNTS_PROPERTY);
        propertyKeys.add(COURSE_CLASSES_PROPERTY);
        propertyKeys.add(INVOICE_LINES_PROPERTY);
        propertyKeys.add(PREPAID_INVOICE_LINES_PROPERTY);
        propertyKeys.add(INVOICES_PROPERTY);
        propertyKeys.add(PAYABLE_TAXES_PROPERTY);
        propertyKeys.add(PAYMENT_IN_LINES_PROPERTY);
        propertyKeys.add(PAYMENTS_PROPERTY);
        propertyKeys.add(RECEIVABLE_TAXES_PROPERTY);
        propertyKeys.add(TRANSACTIONS_PROPERTY);
        // The read-only wrapping lets getEntityPropertyKeys hand out this one shared instance.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public String getAccountCode() {
        if (objectContext != null) {
            // The object is prepared before the read, so a hollow object is first filled from its
            // stored row. The false argument means no lazy relationship faulting, which only the
            // relationship accessors request.
            objectContext.prepareForAccess(this, ACCOUNT_CODE_PROPERTY, false);
        }
        return this.accountCode;
    }

    public void setAccountCode(String accountCode) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ACCOUNT_CODE_PROPERTY, false);
        }

        // The old value is read only after preparing, so the context is told the stored code
        // rather than whatever an unfilled field holds. The context also hears of the change
        // before the field is overwritten.
        Object oldValue = this.accountCode;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ACCOUNT_CODE_PROPERTY, oldValue, accountCode);
        }
        this.accountCode = accountCode;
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

        // createdOn is set like any other attribute; nothing in this class fills it in
        // automatically.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public String getDescription() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        return this.description;
    }

    public void setDescription(String description) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }

        Object oldValue = this.description;
        if (objectContext != null) {
            objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        }
        this.description = description;
    }

    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    /**
     * Nothing here prevents the id from being overwritten; it is tracked like any other attribute.
     */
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

    /**
     * Returns a Boolean that may be null, so callers should check it before unboxing.
     */
    public Boolean getIsEnabled() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_ENABLED_PROPERTY, false);
        }
        return this.isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_ENABLED_PROPERTY, false);
        }

        Object oldValue = this.isEnabled;
        if (objectContext != null) {
            objectContext.propertyChanged(this, IS_ENABLED_PROPERTY, oldValue, isEnabled);
        }
        this.isEnabled = isEnabled;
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

    public AccountType getType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        return this.type;
    }

    /**
     * The AccountType is stored as given, and a null argument clears it.
     */
    public void setType(AccountType type) {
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

    public Account getParentAccount() {
        if (objectContext != null) {
            // The true argument asks the context for relationship faulting so the parent can be
            // fetched. The holder field is not created on this path.
            objectContext.prepareForAccess(this, PARENT_ACCOUNT_PROPERTY, true);
        }
        else {
            if (this.parentAccount == null) {
                // Without a context, an empty holder bound to this object and key is made once and
                // reused.
                parentAccount = new PersistentObjectHolder(this, PARENT_ACCOUNT_PROPERTY);
            }
        }
        // getValue returns the Account the holder refers to, resolving it first if it has not been
        // loaded.
        return (Account)parentAccount.getValue();
    }

    /**
     * The parameter shadows the field: the bare parentAccount is the new Account, while
     * this.parentAccount is the holder. A null argument skips every check and clears the link.
     */
    public void setParentAccount(Account parentAccount) {
        if (objectContext != null) {
            if (parentAccount != null) {
                // A record in DELETED state is refused with IllegalArgumentException before
                // anything changes.
                if (parentAccount.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + parentAccount);
                }
                // A NEW account from another context has no saved row that localObject could bring
                // into this one, so the link is refused.
                if (!this.getObjectContext().equals(parentAccount.getObjectContext())
                        && parentAccount.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + parentAccount);
                }
                // The argument is replaced by its copy registered in this context, so the holder
                // points to an object of this context.
                parentAccount = (Account)this.getObjectContext().localObject(parentAccount);
            }
            objectContext.prepareForAccess(this, PARENT_ACCOUNT_PROPERTY, true);
        }
        else {
            if (this.parentAccount == null) {
                this.parentAccount = new PersistentObjectHolder(this, PARENT_ACCOUNT_PROPERTY);
            }
        }

        // getValueDirectly reads the current parent without triggering fault resolution, so
        // reporting the old value costs no fetch.
        Object oldValue = this.parentAccount.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, PARENT_ACCOUNT_PROPERTY, oldValue, parentAccount);
        }
        // The holder is updated only after the context has been told of the change.
        this.parentAccount.setValue(parentAccount);
    }

    /**
     * Returns the field itself, so edits made through the returned list reach the same list the
     * adder and remover use. With a context attached, the field is not created here.
     */
    public List<Account> getChildAccounts() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CHILD_ACCOUNTS_PROPERTY, true);
        }
        else {
            if (childAccounts == null) {
                childAccounts = new PersistentObjectList(this, CHILD_ACCOUNTS_PROPERTY);
            }
        }
        return childAccounts;
    }

    public void addToChildAccounts(Account object) {
        if (objectContext != null) {
            // With a context attached the object must not be null, because its persistence state
            // is read at once. A DELETED object throws IllegalArgumentException.
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            // The local copy, not the caller's instance, is what gets added. Preparing the list
            // afterwards makes sure it is loaded before the add.
            object = (Account)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, CHILD_ACCOUNTS_PROPERTY, true);
        }
        else {
            if (childAccounts == null) {
                childAccounts = new PersistentObjectList(this, CHILD_ACCOUNTS_PROPERTY);
            }
        }
        // No duplicate check happens here; only addValueForKey first scans for an equal member.
        childAccounts.add(object);
    }

    public void removeFromChildAccounts(Account object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CHILD_ACCOUNTS_PROPERTY, true);
        }
        else {
            // Without a context, removing from a list that was never used first creates it empty,
            // then removes nothing.
            if (childAccounts == null) {
                childAccounts = new PersistentObjectList(this, CHILD_ACCOUNTS_PROPERTY);
            }
        }
        // remove drops the first equal element and leaves the list unchanged if none matches.
        childAccounts.remove(object);
    }

    public List<CourseClass> getCourseClasses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, COURSE_CLASSES_PROPERTY, true);
        }
        else {
            if (courseClasses == null) {
                courseClasses = new PersistentObjectList(this, COURSE_CLASSES_PROPERTY);
            }
        }
        return courseClasses;
    }

    /**
     * Runs the same steps, in the same order, as addToChildAccounts: state checks, localObject,
     * preparing the list, then the add.
     */
    public void addToCourseClasses(CourseClass object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (CourseClass)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, COURSE_CLASSES_PROPERTY, true);
        }
        else {
            if (courseClasses == null) {
                courseClasses = new PersistentObjectList(this, COURSE_CLASSES_PROPERTY);
            }
        }
        courseClasses.add(object);
    }

    public void removeFromCourseClasses(CourseClass object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, COURSE_CLASSES_PROPERTY, true);
        }
        else {
            if (courseClasses == null) {
                courseClasses = new PersistentObjectList(this, COURSE_CLASSES_PROPERTY);
            }
        }
        courseClasses.remove(object);
    }

    /**
     * invoiceLines and prepaidInvoiceLines are separate lists of the same InvoiceLine type under
     * different keys. Nothing in this class moves a line from one list to the other.
     */
    public List<InvoiceLine> getInvoiceLines() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true);
        }
        else {
            if (invoiceLines == null) {
                invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY);
            }
        }
        return invoiceLines;
    }

    /**
     * With a context attached, a null line fails as soon as its state is read. DELETED lines and
     * NEW lines from another context are refused.
     */
    public void addToInvoiceLines(InvoiceLine object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (InvoiceLine)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true);
        }
        else {
            if (invoiceLines == null) {
                invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY);
            }
        }
        invoiceLines.add(object);
    }

    public void removeFromInvoiceLines(InvoiceLine object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true);
        }
        else {
            if (invoiceLines == null) {
                invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY);
            }
        }
        invoiceLines.remove(object);
    }

    public List<InvoiceLine> getPrepaidInvoiceLines() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PREPAID_INVOICE_LINES_PROPERTY, true);
        }
        else {
            if (prepaidInvoiceLines == null) {
                prepaidInvoiceLines = new PersistentObjectList(this, PREPAID_INVOICE_LINES_PROPERTY);
            }
        }
        return prepaidInvoiceLines;
    }

    /**
     * Adding here leaves invoiceLines untouched, and nothing stops the same line from being in
     * both lists.
     */
    public void addToPrepaidInvoiceLines(InvoiceLine object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (InvoiceLine)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, PREPAID_INVOICE_LINES_PROPERTY, true);
        }
        else {
            if (prepaidInvoiceLines == null) {
                prepaidInvoiceLines = new PersistentObjectList(this, PREPAID_INVOICE_LINES_PROPERTY);
            }
        }
        prepaidInvoiceLines.add(object);
    }

    public void removeFromPrepaidInvoiceLines(InvoiceLine object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PREPAID_INVOICE_LINES_PROPERTY, true);
        }
        else {
            if (prepaidInvoiceLines == null) {
                prepaidInvoiceLines = new PersistentObjectList(this, PREPAID_INVOICE_LINES_PROPERTY);
            }
        }
        prepaidInvoiceLines.remove(object);
    }

    /**
     * Returns the field itself, which addToInvoices and removeFromInvoices keep up to date.
     */
    public List<Invoice> getInvoices() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INVOICES_PROPERTY, true);
        }
        else {
            if (invoices == null) {
                invoices = new PersistentObjectList(this, INVOICES_PROPERTY);
            }
        }
        return invoices;
    }

    public void addToInvoices(Invoice object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (Invoice)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, INVOICES_PROPERTY, true);
        }
        else {
            if (invoices == null) {
                invoices = new PersistentObjectList(this, INVOICES_PROPERTY);
            }
        }
        invoices.add(object);
    }

    public void removeFromInvoices(Invoice object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INVOICES_PROPERTY, true);
        }
        else {
            if (invoices == null) {
                invoices = new PersistentObjectList(this, INVOICES_PROPERTY);
            }
        }
        invoices.remove(object);
    }

    /**
     * payableTaxes and receivableTaxes both hold Tax records but are distinct lists;
     * getDataTypeForKey reports Tax.class for either key.
     */
    public List<Tax> getPayableTaxes() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYABLE_TAXES_PROPERTY, true);
        }
        else {
            if (payableTaxes == null) {
                payableTaxes = new PersistentObjectList(this, PAYABLE_TAXES_PROPERTY);
            }
        }
        return payableTaxes;
    }

    /**
     * Both checks throw before the list is touched, so a refused Tax leaves payableTaxes as it
     * was.
     */
    public void addToPayableTaxes(Tax object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (Tax)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, PAYABLE_TAXES_PROPERTY, true);
        }
        else {
            if (payableTaxes == null) {
                payableTaxes = new PersistentObjectList(this, PAYABLE_TAXES_PROPERTY);
            }
        }
        payableTaxes.add(object);
    }

    public void removeFromPayableTaxes(Tax object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYABLE_TAXES_PROPERTY, true);
        }
        else {
            if (payableTaxes == null) {
                payableTaxes = new PersistentObjectList(this, PAYABLE_TAXES_PROPERTY);
            }
        }
        payableTaxes.remove(object);
    }

    /**
     * paymentInLines holds PaymentInLine records and payments holds PaymentIn records, in separate
     * lists under separate keys.
     */
    public List<PaymentInLine> getPaymentInLines() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
        }
        else {
            if (paymentInLines == null) {
                paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
            }
        }
        return paymentInLines;
    }

    public void addToPaymentInLines(PaymentInLine object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            // localObject can return a different instance from the argument when the argument
            // belongs to another context, and the returned instance is the one added.
            object = (PaymentInLine)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
        }
        else {
            if (paymentInLines == null) {
                paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
            }
        }
        paymentInLines.add(object);
    }

    public void removeFromPaymentInLines(PaymentInLine object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
        }
        else {
            if (paymentInLines == null) {
                paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
            }
        }
        paymentInLines.remove(object);
    }

    public List<PaymentIn> getPayments() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENTS_PROPERTY, true);
        }
        else {
            if (payments == null) {
                // A detached account gets its payments list on the first read and keeps it, so
                // later calls return the same instance.
                payments = new PersistentObjectList(this, PAYMENTS_PROPERTY);
            }
        }
        return payments;
    }

    public void addToPayments(PaymentIn object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (PaymentIn)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, PAYMENTS_PROPERTY, true);
        }
        else {
            if (payments == null) {
                payments = new PersistentObjectList(this, PAYMENTS_PROPERTY);
            }
        }
        payments.add(object);
    }

    public void removeFromPayments(PaymentIn object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENTS_PROPERTY, true);
        }
        else {
            if (payments == null) {
                payments = new PersistentObjectList(this, PAYMENTS_PROPERTY);
            }
        }
        payments.remove(object);
    }

    public List<Tax> getReceivableTaxes() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, RECEIVABLE_TAXES_PROPERTY, true);
        }
        else {
            if (receivableTaxes == null) {
                receivableTaxes = new PersistentObjectList(this, RECEIVABLE_TAXES_PROPERTY);
            }
        }
        return receivableTaxes;
    }

    public void addToReceivableTaxes(Tax object) {
        if (objectContext != null) {
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (Tax)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, RECEIVABLE_TAXES_PROPERTY, true);
        }
        else {
            if (receivableTaxes == null) {
                receivableTaxes = new PersistentObjectList(this, RECEIVABLE_TAXES_PROPERTY);
            }
        }
        receivableTaxes.add(object);
    }

    public void removeFromReceivableTaxes(Tax object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, RECEIVABLE_TAXES_PROPERTY, true);
        }
        else {
            // Without a context, removing from an unused list builds an empty one first, so the
            // field is never null at the remove.
            if (receivableTaxes == null) {
                receivableTaxes = new PersistentObjectList(this, RECEIVABLE_TAXES_PROPERTY);
            }
        }
        receivableTaxes.remove(object);
    }

    /**
     * Follows the same rules as the other to-many lists: it returns the field itself, which is
     * created empty only when no context is attached.
     */
    public List<AccountTransaction> getTransactions() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TRANSACTIONS_PROPERTY, true);
        }
        else {
            if (transactions == null) {
                transactions = new PersistentObjectList(this, TRANSACTIONS_PROPERTY);
            }
        }
        return transactions;
    }

    public void addToTransactions(AccountTransaction object) {
        if (objectContext != null) {
            // The checks run in a fixed order, DELETED first and then the cross-context NEW case,
            // so a deleted record from another context gets the deleted-record message.
            if (object.getPersistenceState() == PersistenceState.DELETED) {
                throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + object);
            }
            if (!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + object);
            }
            object = (AccountTransaction)this.getObjectContext().localObject(object);
            objectContext.prepareForAccess(this, TRANSACTIONS_PROPERTY, true);
        }
        else {
            if (transactions == null) {
                transactions = new PersistentObjectList(this, TRANSACTIONS_PROPERTY);
            }
        }
        transactions.add(object);
    }

    public void removeFromTransactions(AccountTransaction object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TRANSACTIONS_PROPERTY, true);
        }
        else {
            if (transactions == null) {
                transactions = new PersistentObjectList(this, TRANSACTIONS_PROPERTY);
            }
        }
        // Only the first equal transaction is removed; a second equal entry stays in the list.
        transactions.remove(object);
    }

    /**
     * Returns the shared read-only set rather than a copy, so callers see keys in declaration
     * order and cannot change them.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys not listed here fall back to the superclass lookup.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        // For to-many keys the element class is returned rather than List. For example,
        // childAccounts gives Account.class, the same as parentAccount, and both tax keys give
        // Tax.class.
        if(ACCOUNT_CODE_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(DESCRIPTION_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(IS_ENABLED_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return AccountType.class;
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(PARENT_ACCOUNT_PROPERTY.equals(key)) {
            return Account.class;
        }
        else if(CHILD_ACCOUNTS_PROPERTY.equals(key)) {
            return Account.class;
        }
        else if(COURSE_CLASSES_PROPERTY.equals(key)) {
            return CourseClass.class;
        }
        else if(INVOICE_LINES_PROPERTY.equals(key)) {
            return InvoiceLine.class;
        }
        else if(PREPAID_INVOICE_LINES_PROPERTY.equals(key)) {
            return InvoiceLine.class;
        }
        else if(INVOICES_PROPERTY.equals(key)) {
            return Invoice.class;
        }
        else if(PAYABLE_TAXES_PROPERTY.equals(key)) {
            return Tax.class;
        }
        else if(PAYMENT_IN_LINES_PROPERTY.equals(key)) {
            return PaymentInLine.class;
        }
        else if(PAYMENTS_PROPERTY.equals(key)) {
            return PaymentIn.class;
        }
        else if(RECEIVABLE_TAXES_PROPERTY.equals(key)) {
            return Tax.class;
        }
        else if(TRANSACTIONS_PROPERTY.equals(key)) {
            return AccountTransaction.class;
        }
        // PersistentObject decides the type for every other key, including null.
        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored. When the old and new values are equal, the setter is skipped so no
     * change is reported.
     */
    public void setValueForKey(String key, Object value) {

        if (key == null) {
            return;
        }

        // Only BigDecimal, Integer, String and Date are compared. A BigDecimal 10.0 against a
        // stored 10.00 compares as 0, so nothing is written. Boolean, Long, AccountType and
        // Account values go on to their setters even when equal. The value must be of the stored
        // type: an Integer sent to a key holding a Long fails the cast.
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
                // Dates compare by their millisecond instant, so two distinct Date objects for the
                // same moment count as equal.
                if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        }
        else if ((value == null) && (getValueForKey(key) == null)) {
            // Setting null on a key that already reads as null writes nothing.
            return;
        }

        // Only the nine single-valued keys are set here, each through its public setter so change
        // tracking applies.
        if(ACCOUNT_CODE_PROPERTY.equals(key)) {
            setAccountCode((String)value);
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)value);
        }
        else if(DESCRIPTION_PROPERTY.equals(key)) {
            setDescription((String)value);
        }
        else if(ID_PROPERTY.equals(key)) {
            setId((Long)value);
        }
        else if(IS_ENABLED_PROPERTY.equals(key)) {
            setIsEnabled((Boolean)value);
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)value);
        }
        else if(TYPE_PROPERTY.equals(key)) {
            setType((AccountType)value);
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)value);
        }
        else if(PARENT_ACCOUNT_PROPERTY.equals(key)) {
            // Going through setParentAccount means its deleted-record and cross-context checks
            // also apply to key-based writes.
            setParentAccount((Account)value);
        }
        else {
            // To-many keys and unknown keys are passed to PersistentObject.
            super.setValueForKey(key, value);
        }
    }

    /**
     * Each branch calls the public getter, so a lookup by key prepares the object just as a typed
     * call would. To-many keys return the list itself.
     */
    public Object getValueForKey(String key) {
        if(ACCOUNT_CODE_PROPERTY.equals(key)) {
            return getAccountCode();
        }
        else if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if(DESCRIPTION_PROPERTY.equals(key)) {
            return getDescription();
        }
        else if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if(IS_ENABLED_PROPERTY.equals(key)) {
            return getIsEnabled();
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if(TYPE_PROPERTY.equals(key)) {
            return getType();
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        else if(PARENT_ACCOUNT_PROPERTY.equals(key)) {
            return getParentAccount();
        }
        else if(CHILD_ACCOUNTS_PROPERTY.equals(key)) {
            return getChildAccounts();
        }
        else if(COURSE_CLASSES_PROPERTY.equals(key)) {
            return getCourseClasses();
        }
        else if(INVOICE_LINES_PROPERTY.equals(key)) {
            return getInvoiceLines();
        }
        else if(PREPAID_INVOICE_LINES_PROPERTY.equals(key)) {
            return getPrepaidInvoiceLines();
        }
        else if(INVOICES_PROPERTY.equals(key)) {
            return getInvoices();
        }
        else if(PAYABLE_TAXES_PROPERTY.equals(key)) {
            return getPayableTaxes();
        }
        else if(PAYMENT_IN_LINES_PROPERTY.equals(key)) {
            return getPaymentInLines();
        }
        else if(PAYMENTS_PROPERTY.equals(key)) {
            return getPayments();
        }
        else if(RECEIVABLE_TAXES_PROPERTY.equals(key)) {
            return getReceivableTaxes();
        }
        else if(TRANSACTIONS_PROPERTY.equals(key)) {
            return getTransactions();
        }
        // Keys not matched above, including null, are resolved by PersistentObject.
        return super.getValueForKey(key);
    }

	/**
	 * An element equal to one already in the list is not added again.
	 */
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}

		// Reading the list through getValueForKey prepares it first, so the scan sees the stored
		// members. A scalar key, or parentAccount while it is set, fails this List cast with
		// ClassCastException.
		List<Object> list = (List<Object>) getValueForKey(aKey);

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Members are compared with equals. For a list of three invoices, adding the
				// second one again returns after two comparisons and changes nothing.
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

		// The ten to-many keys map to their adders; scalar keys and parentAccount go on to the
		// superclass.
		if (CHILD_ACCOUNTS_PROPERTY.equals(aKey)) {
			addToChildAccounts((Account)aValue);
		}
		else if (COURSE_CLASSES_PROPERTY.equals(aKey)) {
			addToCourseClasses((CourseClass)aValue);
		}
		else if (INVOICE_LINES_PROPERTY.equals(aKey)) {
			addToInvoiceLines((InvoiceLine)aValue);
		}
		else if (PREPAID_INVOICE_LINES_PROPERTY.equals(aKey)) {
			addToPrepaidInvoiceLines((InvoiceLine)aValue);
		}
		else if (INVOICES_PROPERTY.equals(aKey)) {
			addToInvoices((Invoice)aValue);
		}
		else if (PAYABLE_TAXES_PROPERTY.equals(aKey)) {
			addToPayableTaxes((Tax)aValue);
		}
		else if (PAYMENT_IN_LINES_PROPERTY.equals(aKey)) {
			addToPaymentInLines((PaymentInLine)aValue);
		}
		else if (PAYMENTS_PROPERTY.equals(aKey)) {
			addToPayments((PaymentIn)aValue);
		}
		else if (RECEIVABLE_TAXES_PROPERTY.equals(aKey)) {
			addToReceivableTaxes((Tax)aValue);
		}
		else if (TRANSACTIONS_PROPERTY.equals(aKey)) {
			addToTransactions((AccountTransaction)aValue);
		}
		else {
			super.addValueForKey(aKey, aValue);
		}
	}

    /**
     * A null key is ignored rather than passed on.
     */
    public void removeValueForKey(String aKey, Object aValue) {

        if (aKey == null) {
            return;
        }

        // No equality scan comes before removal, and removing a member that is not present leaves
        // the list as it was.
        if (CHILD_ACCOUNTS_PROPERTY.equals(aKey)) {
            removeFromChildAccounts((Account)aValue);
        }
        else if (COURSE_CLASSES_PROPERTY.equals(aKey)) {
            removeFromCourseClasses((CourseClass)aValue);
        }
        else if (INVOICE_LINES_PROPERTY.equals(aKey)) {
            removeFromInvoiceLines((InvoiceLine)aValue);
        }
        else if (PREPAID_INVOICE_LINES_PROPERTY.equals(aKey)) {
            removeFromPrepaidInvoiceLines((InvoiceLine)aValue);
        }
        else if (INVOICES_PROPERTY.equals(aKey)) {
            removeFromInvoices((Invoice)aValue);
        }
        else if (PAYABLE_TAXES_PROPERTY.equals(aKey)) {
            removeFromPayableTaxes((Tax)aValue);
        }
        else if (PAYMENT_IN_LINES_PROPERTY.equals(aKey)) {
            removeFromPaymentInLines((PaymentInLine)aValue);
        }
        else if (PAYMENTS_PROPERTY.equals(aKey)) {
            removeFromPayments((PaymentIn)aValue);
        }
        else if (RECEIVABLE_TAXES_PROPERTY.equals(aKey)) {
            removeFromReceivableTaxes((Tax)aValue);
        }
        else if (TRANSACTIONS_PROPERTY.equals(aKey)) {
            removeFromTransactions((AccountTransaction)aValue);
        }
        else {
            // Scalar keys, parentAccount and unknown keys are passed to the superclass.
            super.removeValueForKey(aKey, aValue);
        }
    }

    /**
     * Adds no checks beyond the superclass's.
     */
    public void validateForSave(ValidationResult result) {
        // No length limit is enforced here on accountCode or description, unlike the 50-character
        // name check in _ACLRole.
        super.validateForSave(result);
    }

}
