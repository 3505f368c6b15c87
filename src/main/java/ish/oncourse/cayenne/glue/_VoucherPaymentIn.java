/*
 * Holds the stored values of one voucher payment record and its three links, to an invoice line, a
 * payment and a voucher, and sends every read and write through the Cayenne ObjectContext the
 * object belongs to. Each getter first asks the context to prepare the property, so a record or
 * link that is not yet loaded is fetched before the field is read. Each setter prepares the
 * property the same way, then reports the old and new value through propertyChanged before storing
 * the new one, and that report is how the context learns what to save. The string-keyed methods
 * map property names onto these same getters and setters, and names they do not know fall through
 * to PersistentObject. With no context the fields are read and written directly, and each link
 * holder is created on first use.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.VoucherPaymentStatus;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.Voucher;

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

public abstract class _VoucherPaymentIn extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

    /**
     * These string names are used by the key-coding methods and by the prepareForAccess and
     * propertyChanged calls, so each must match the Property constant of the same name below.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String ENROLMENTS_COUNT_PROPERTY = "enrolmentsCount";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String STATUS_PROPERTY = "status";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String INVOICE_LINE_PROPERTY = "invoiceLine";

    @Deprecated
    public static final String PAYMENT_IN_PROPERTY = "paymentIn";

    @Deprecated
    public static final String VOUCHER_PROPERTY = "voucher";

    /**
     * Filled once in the static block below and never changed after that; a LinkedHashSet keeps
     * the keys in the order they are added.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed property handles, with the same names as the string constants, for building Cayenne
     * expressions and orderings against this entity.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<Integer> ENROLMENTS_COUNT = new Property<Integer>("enrolmentsCount");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<VoucherPaymentStatus> STATUS = new Property<VoucherPaymentStatus>("status");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    public static final Property<InvoiceLine> INVOICE_LINE = new Property<InvoiceLine>("invoiceLine");
    public static final Property<PaymentIn> PAYMENT_IN = new Property<PaymentIn>("paymentIn");
    public static final Property<Voucher> VOUCHER = new Property<Voucher>("voucher");

    /**
     * Plain value fields; only the accessors below touch them, so the context can see every read
     * and write.
     */
    protected Date createdOn;
    protected Integer enrolmentsCount;
    protected Long id;
    protected Date modifiedOn;
    protected VoucherPaymentStatus status;
    protected Long willowId;

    /**
     * Each link is kept in a holder rather than held directly, so the linked record can be
     * resolved lazily when it is first asked for.
     */
    protected ValueHolder invoiceLine;
    protected ValueHolder paymentIn;
    protected ValueHolder voucher;

    static {
        // The nine keys are added in declaration order, with the plain values before the links,
        // and the set is wrapped read-only before it is published.
        Set<String> initialSet = new LinkedHashSet<String>();
        initialSet.add(CREATED_ON_PROPERTY);
        initialSet.add(ENROLMENTS_COUNT_PROPERTY);
        initialSet.add(ID_PROPERTY);
        initialSet.add(MODIFIED_ON_PROPERTY);
        initialSet.add(STATUS_PROPERTY);
        initialSet.add(WILLOW_ID_PROPERTY);
        initialSet.add(INVOICE_LINE_PROPERTY);
        initialSet.add(PAYMENT_IN_PROPERTY);
        initialSet.add(VOUCHER_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(initialSet);
    }

    /**
     * The prepareForAccess call comes before the read so that an object whose values are not
     * loaded yet gets filled from storage; without it the field could still be null even though
     * the row has a value.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    /**
     * The order matters: prepare first so the old value is the loaded one, then report old and new
     * to the context, then assign. Reporting after the assignment would pass the new value as the
     * old one.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        // With no context, the old value is still read but nothing is notified, so the assignment
        // is a plain field write.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Integer getEnrolmentsCount() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ENROLMENTS_COUNT_PROPERTY, false);
        }
        return enrolmentsCount;
    }

    public void setEnrolmentsCount(Integer enrolmentsCount) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ENROLMENTS_COUNT_PROPERTY, false);
        }
        Object oldValue = this.enrolmentsCount;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ENROLMENTS_COUNT_PROPERTY, oldValue, enrolmentsCount);
        }
        this.enrolmentsCount = enrolmentsCount;
    }

    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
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
        return modifiedOn;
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

    public VoucherPaymentStatus getStatus() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }
        return status;
    }

    public void setStatus(VoucherPaymentStatus status) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }
        Object oldValue = this.status;
        if (objectContext != null) {
            objectContext.propertyChanged(this, STATUS_PROPERTY, oldValue, status);
        }
        this.status = status;
    }

    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return willowId;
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
     * The true argument asks the context to resolve the link as well. With no context, an empty
     * holder is made on first call so that getValue has something to read.
     */
    public InvoiceLine getInvoiceLine() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INVOICE_LINE_PROPERTY, true);
        } else if (invoiceLine == null) {
            invoiceLine = new PersistentObjectHolder(this, INVOICE_LINE_PROPERTY);
        }
        return (InvoiceLine)invoiceLine.getValue();
    }

    /**
     * Before a link is stored it is checked against the context: a deleted target is refused, and
     * so is a new target from another context, because it has no stored row that could be brought
     * into this one. Any other target is swapped for its copy in this object's context by
     * localObject, so both ends of the link live in the same context. Passing null skips these
     * checks and clears the link.
     */
    public void setInvoiceLine(InvoiceLine invoiceLine) {
        if (objectContext != null) {
            if (invoiceLine != null) {
                if (invoiceLine.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + invoiceLine);
                } else if (!getObjectContext().equals(invoiceLine.getObjectContext()) && invoiceLine.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + invoiceLine);
                }
                invoiceLine = (InvoiceLine)getObjectContext().localObject(invoiceLine);
            }
            objectContext.prepareForAccess(this, INVOICE_LINE_PROPERTY, true);
        } else if (this.invoiceLine == null) {
            this.invoiceLine = new PersistentObjectHolder(this, INVOICE_LINE_PROPERTY);
        }
        // getValueDirectly reads the holder without resolving it, so recording the old value does
        // not trigger a fetch just to replace it.
        Object oldValue = this.invoiceLine.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, INVOICE_LINE_PROPERTY, oldValue, invoiceLine);
        }
        this.invoiceLine.setValue(invoiceLine);
    }

    /**
     * Works the same way as getInvoiceLine, but for the payment link.
     */
    public PaymentIn getPaymentIn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_IN_PROPERTY, true);
        } else if (paymentIn == null) {
            paymentIn = new PersistentObjectHolder(this, PAYMENT_IN_PROPERTY);
        }
        return (PaymentIn)paymentIn.getValue();
    }

    /**
     * Same checks and order as setInvoiceLine: refuse deleted targets and new targets from another
     * context, move the target into this context, then report and store it.
     */
    public void setPaymentIn(PaymentIn paymentIn) {
        if (objectContext != null) {
            if (paymentIn != null) {
                if (paymentIn.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + paymentIn);
                } else if (!getObjectContext().equals(paymentIn.getObjectContext()) && paymentIn.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + paymentIn);
                }
                paymentIn = (PaymentIn)getObjectContext().localObject(paymentIn);
            }
            objectContext.prepareForAccess(this, PAYMENT_IN_PROPERTY, true);
        } else if (this.paymentIn == null) {
            this.paymentIn = new PersistentObjectHolder(this, PAYMENT_IN_PROPERTY);
        }
        Object oldValue = this.paymentIn.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, PAYMENT_IN_PROPERTY, oldValue, paymentIn);
        }
        this.paymentIn.setValue(paymentIn);
    }

    /**
     * Works the same way as getInvoiceLine, but for the voucher link.
     */
    public Voucher getVoucher() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VOUCHER_PROPERTY, true);
        } else if (voucher == null) {
            voucher = new PersistentObjectHolder(this, VOUCHER_PROPERTY);
        }
        return (Voucher)voucher.getValue();
    }

    /**
     * Same checks and order as setInvoiceLine, applied to the voucher link.
     */
    public void setVoucher(Voucher voucher) {
        if (objectContext != null) {
            if (voucher != null) {
                if (voucher.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + voucher);
                } else if (!getObjectContext().equals(voucher.getObjectContext()) && voucher.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + voucher);
                }
                voucher = (Voucher)getObjectContext().localObject(voucher);
            }
            objectContext.prepareForAccess(this, VOUCHER_PROPERTY, true);
        } else if (this.voucher == null) {
            this.voucher = new PersistentObjectHolder(this, VOUCHER_PROPERTY);
        }
        Object oldValue = this.voucher.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, VOUCHER_PROPERTY, oldValue, voucher);
        }
        this.voucher.setValue(voucher);
    }

    /**
     * Returns the shared read-only set built in the static block, so callers cannot add or remove
     * keys.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps each of the nine names to the Java type of its value, with links giving the linked
     * class; any other name, including null, goes to PersistentObject's lookup.
     */
    public static Class<?> getDataTypeForKey(String propName) {
        if (CREATED_ON_PROPERTY.equals(propName)) {
            return Date.class;
        }
        if (ENROLMENTS_COUNT_PROPERTY.equals(propName)) {
            return Integer.class;
        }
        if (ID_PROPERTY.equals(propName)) {
            return Long.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(propName)) {
            return Date.class;
        }
        if (STATUS_PROPERTY.equals(propName)) {
            return VoucherPaymentStatus.class;
        }
        if (WILLOW_ID_PROPERTY.equals(propName)) {
            return Long.class;
        }
        if (INVOICE_LINE_PROPERTY.equals(propName)) {
            return InvoiceLine.class;
        }
        if (PAYMENT_IN_PROPERTY.equals(propName)) {
            return PaymentIn.class;
        }
        if (VOUCHER_PROPERTY.equals(propName)) {
            return Voucher.class;
        }
        return PersistentObject.getDataTypeForKey(propName);
    }

    /**
     * A null name is ignored rather than passed on.
     */
    public void setValueForKey(String propName, Object val) {
        if (propName == null) {
            return;
        }
        // Skips the write when the new value equals the current one, so no change is recorded.
        // BigDecimal, Integer and Date use compareTo, so BigDecimal 1.0 and 1.00 count as equal;
        // String uses equals. Values of any other type, such as Long, an enum or a linked record,
        // are never compared here and always reach the setter.
        if (val != null && getValueForKey(propName) != null) {
            if (val instanceof BigDecimal) {
                if (((BigDecimal)val).compareTo((BigDecimal)getValueForKey(propName)) == 0) {
                    return;
                }
            } else if (val instanceof Integer) {
                if (((Integer)val).compareTo((Integer)getValueForKey(propName)) == 0) {
                    return;
                }
            } else if (val instanceof String) {
                if (((String)val).equals(getValueForKey(propName))) {
                    return;
                }
            } else if (val instanceof Date) {
                if (((Date)val).compareTo((Date)getValueForKey(propName)) == 0) {
                    return;
                }
            }
        } else if (val == null && getValueForKey(propName) == null) {
            // Both values null means nothing changes, so no setter is called.
            return;
        }
        // Each known name is cast to its type and passed to its setter, so writes by name get the
        // same context reporting and link checks as direct calls.
        if (CREATED_ON_PROPERTY.equals(propName)) {
            setCreatedOn((Date)val);
            return;
        }
        if (ENROLMENTS_COUNT_PROPERTY.equals(propName)) {
            setEnrolmentsCount((Integer)val);
            return;
        }
        if (ID_PROPERTY.equals(propName)) {
            setId((Long)val);
            return;
        }
        if (MODIFIED_ON_PROPERTY.equals(propName)) {
            setModifiedOn((Date)val);
            return;
        }
        if (STATUS_PROPERTY.equals(propName)) {
            setStatus((VoucherPaymentStatus)val);
            return;
        }
        if (WILLOW_ID_PROPERTY.equals(propName)) {
            setWillowId((Long)val);
            return;
        }
        if (INVOICE_LINE_PROPERTY.equals(propName)) {
            setInvoiceLine((InvoiceLine)val);
            return;
        }
        if (PAYMENT_IN_PROPERTY.equals(propName)) {
            setPaymentIn((PaymentIn)val);
            return;
        }
        if (VOUCHER_PROPERTY.equals(propName)) {
            setVoucher((Voucher)val);
            return;
        }
        // Names not matched here go to PersistentObject.
        super.setValueForKey(propName, val);
    }

    /**
     * Reads by name through the getters, so lazy loading and link resolution happen just as on a
     * direct call.
     */
    public Object getValueForKey(String propName) {
        if (CREATED_ON_PROPERTY.equals(propName)) {
            return getCreatedOn();
        }
        if (ENROLMENTS_COUNT_PROPERTY.equals(propName)) {
            return getEnrolmentsCount();
        }
        if (ID_PROPERTY.equals(propName)) {
            return getId();
        }
        if (MODIFIED_ON_PROPERTY.equals(propName)) {
            return getModifiedOn();
        }
        if (STATUS_PROPERTY.equals(propName)) {
            return getStatus();
        }
        if (WILLOW_ID_PROPERTY.equals(propName)) {
            return getWillowId();
        }
        if (INVOICE_LINE_PROPERTY.equals(propName)) {
            return getInvoiceLine();
        }
        if (PAYMENT_IN_PROPERTY.equals(propName)) {
            return getPaymentIn();
        }
        if (VOUCHER_PROPERTY.equals(propName)) {
            return getVoucher();
        }
        return super.getValueForKey(propName);
    }

    /**
     * Adds a value to a list-valued property by name, but only when no element of the current list
     * equals it, so adding the same value twice leaves one copy. A null key is ignored.
     */
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        List<Object> list = (List)getValueForKey(aKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        // There are no list properties here, so every add that passes the duplicate check goes to
        // PersistentObject.
        super.addValueForKey(aKey, aValue);
    }

    /**
     * A null key is ignored; every other removal is handed to PersistentObject.
     */
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds no checks of its own; all validation comes from PersistentObject.
     */
    public void validateForSave(ValidationResult validationResult) {
        super.validateForSave(validationResult);
    }

}
