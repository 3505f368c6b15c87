/*
 * Maps a payment record's scalar columns, to-one links and to-many lists onto Java fields for
 * Apache Cayenne, and routes every typed getter and setter through the attached ObjectContext when
 * there is one. Reads call prepareForAccess first so a not-yet-loaded object is filled in before
 * its field is returned. Writes do the same, then report the old and new value with
 * propertyChanged, and only then store the value, so the context can track the change. A
 * string-keyed layer made of getValueForKey, setValueForKey, addValueForKey, removeValueForKey and
 * getDataTypeForKey dispatches by property name to those accessors and defers unknown names to the
 * superclass. validateForSave adds a failure for each text field over its width limit, then runs
 * the superclass check.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ConfirmationStatus;
import ish.common.types.CreditCardType;
import ish.common.types.PaymentSource;
import ish.common.types.PaymentStatus;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SystemUser;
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
 * Abstract base holding the field storage and accessors for the payment entity; PaymentIn is the
 * concrete type used in the typed relationship signatures and casts below. The objectContext field
 * read throughout is not declared here and comes from the Payment superclass chain. While it is
 * null, the object is detached and the accessors read and write their fields directly.
 * Relationship holders and lists are then created on first use.
 */
public abstract class _PaymentIn extends Payment implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	/**
	 * String names of each property, used as the keys passed to prepareForAccess and
	 * propertyChanged and matched in the key-based dispatch methods. Each must match the Property
	 * name below and the entry in the static key set, or lookups by that name fall through to the
	 * superclass.
	 */
	@Deprecated
    public static final String AMOUNT_PROPERTY = "amount";
    @Deprecated
    public static final String CHEQUE_BANK_PROPERTY = "chequeBank";
    @Deprecated
    public static final String CHEQUE_BRANCH_PROPERTY = "chequeBranch";
    @Deprecated
    public static final String CHEQUE_DRAWER_PROPERTY = "chequeDrawer";
    @Deprecated
    public static final String CONFIRMATION_STATUS_PROPERTY = "confirmationStatus";
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String CREDIT_CARD_EXPIRY_PROPERTY = "creditCardExpiry";
    @Deprecated
    public static final String CREDIT_CARD_NAME_PROPERTY = "creditCardName";
    @Deprecated
    public static final String CREDIT_CARD_NUMBER_PROPERTY = "creditCardNumber";
    @Deprecated
    public static final String CREDIT_CARD_TYPE_PROPERTY = "creditCardType";
    @Deprecated
    public static final String GATEWAY_REFERENCE_PROPERTY = "gatewayReference";
    @Deprecated
    public static final String GATEWAY_RESPONSE_PROPERTY = "gatewayResponse";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String PRIVATE_NOTES_PROPERTY = "privateNotes";
    @Deprecated
    public static final String RECONCILED_PROPERTY = "reconciled";
    @Deprecated
    public static final String SESSION_ID_PROPERTY = "sessionId";
    @Deprecated
    public static final String SOURCE_PROPERTY = "source";
    @Deprecated
    public static final String STATUS_PROPERTY = "status";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ACCOUNT_IN_PROPERTY = "accountIn";
    @Deprecated
    public static final String ADMINISTRATION_CENTRE_PROPERTY = "administrationCentre";
    @Deprecated
    public static final String BANKING_PROPERTY = "banking";
    @Deprecated
    public static final String CREATED_BY_PROPERTY = "createdBy";
    @Deprecated
    public static final String PAYER_PROPERTY = "payer";
    @Deprecated
    public static final String PAYMENT_IN_LINES_PROPERTY = "paymentInLines";
    @Deprecated
    public static final String PAYMENT_METHOD_PROPERTY = "paymentMethod";
    @Deprecated
    public static final String REVERSAL_OF_PROPERTY = "reversalOf";
    @Deprecated
    public static final String REVERSED_BY_PROPERTY = "reversedBy";
    @Deprecated
    public static final String VOUCHER_PAYMENTS_PROPERTY = "voucherPayments";


	/**
	 * Ordered, read-only set of every property name of this entity, filled in the static block and
	 * returned by getEntityPropertyKeys.
	 */
	@Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed property handles, one per attribute or relationship, for building Cayenne expressions
     * and orderings. The generic parameter gives the value type: List types mark the two to-many
     * relations, paymentInLines and voucherPayments.
     */
    public static final Property<Money> AMOUNT = new Property<Money>("amount");
    public static final Property<String> CHEQUE_BANK = new Property<String>("chequeBank");
    public static final Property<String> CHEQUE_BRANCH = new Property<String>("chequeBranch");
    public static final Property<String> CHEQUE_DRAWER = new Property<String>("chequeDrawer");
    public static final Property<ConfirmationStatus> CONFIRMATION_STATUS = new Property<ConfirmationStatus>("confirmationStatus");
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<String> CREDIT_CARD_EXPIRY = new Property<String>("creditCardExpiry");
    public static final Property<String> CREDIT_CARD_NAME = new Property<String>("creditCardName");
    public static final Property<String> CREDIT_CARD_NUMBER = new Property<String>("creditCardNumber");
    public static final Property<CreditCardType> CREDIT_CARD_TYPE = new Property<CreditCardType>("creditCardType");
    public static final Property<String> GATEWAY_REFERENCE = new Property<String>("gatewayReference");
    public static final Property<String> GATEWAY_RESPONSE = new Property<String>("gatewayResponse");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> PRIVATE_NOTES = new Property<String>("privateNotes");
    public static final Property<Boolean> RECONCILED = new Property<Boolean>("reconciled");
    public static final Property<String> SESSION_ID = new Property<String>("sessionId");
    public static final Property<PaymentSource> SOURCE = new Property<PaymentSource>("source");
    public static final Property<PaymentStatus> STATUS = new Property<PaymentStatus>("status");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    public static final Property<Account> ACCOUNT_IN = new Property<Account>("accountIn");
    public static final Property<Site> ADMINISTRATION_CENTRE = new Property<Site>("administrationCentre");
    public static final Property<Banking> BANKING = new Property<Banking>("banking");
    public static final Property<SystemUser> CREATED_BY = new Property<SystemUser>("createdBy");
    public static final Property<Contact> PAYER = new Property<Contact>("payer");
    public static final Property<List<PaymentInLine>> PAYMENT_IN_LINES = new Property<List<PaymentInLine>>("paymentInLines");
    public static final Property<PaymentMethod> PAYMENT_METHOD = new Property<PaymentMethod>("paymentMethod");
    public static final Property<PaymentIn> REVERSAL_OF = new Property<PaymentIn>("reversalOf");
    public static final Property<PaymentIn> REVERSED_BY = new Property<PaymentIn>("reversedBy");
    public static final Property<List<VoucherPaymentIn>> VOUCHER_PAYMENTS = new Property<List<VoucherPaymentIn>>("voucherPayments");

    static {
    	// LinkedHashSet keeps insertion order, so callers iterating the keys see attributes first,
    	// then relationships, in the order added here; the set holds 30 names, matching the 30
    	// string constants above.
    	Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add("amount");
    	propertyKeys.add("chequeBank");
    	propertyKeys.add("chequeBranch");
    	propertyKeys.add("chequeDrawer");
    	propertyKeys.add("confirmationStatus");
    	propertyKeys.add("createdOn");
    	propertyKeys.add("creditCardExpiry");
    	propertyKeys.add("creditCardName");
    	propertyKeys.add("creditCardNumber");
    	propertyKeys.add("creditCardType");
    	propertyKeys.add("gatewayReference");
    	propertyKeys.add("gatewayResponse");
    	propertyKeys.add("id");
    	propertyKeys.add("modifiedOn");
    	propertyKeys.add("privateNotes");
    	propertyKeys.add("reconciled");
    	propertyKeys.add("sessionId");
    	propertyKeys.add("source");
    	propertyKeys.add("status");
    	propertyKeys.add("willowId");
    	propertyKeys.add("accountIn");
    	propertyKeys.add("administrationCentre");
    	propertyKeys.add("banking");
    	propertyKeys.add("createdBy");
    	propertyKeys.add("payer");
    	propertyKeys.add("paymentInLines");
    	propertyKeys.add("paymentMethod");
    	propertyKeys.add("reversalOf");
    	propertyKeys.add("reversedBy");
    	propertyKeys.add("voucherPayments");

        // Wrapping makes the shared static set read-only; an add or remove on it throws
        // UnsupportedOperationException instead of changing the key list for every instance.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

	/**
	 * Backing storage for the plain attributes; these are null until set or until the context
	 * fills them when the object is loaded.
	 */
	protected Money amount;
    protected String chequeBank;
    protected String chequeBranch;
    protected String chequeDrawer;
    protected ConfirmationStatus confirmationStatus;
    protected Date createdOn;
    protected String creditCardExpiry;
    protected String creditCardName;
    protected String creditCardNumber;
    protected CreditCardType creditCardType;
    protected String gatewayReference;
    protected String gatewayResponse;
    protected Long id;
    protected Date modifiedOn;
    protected String privateNotes;
    protected Boolean reconciled;
    protected String sessionId;
    protected PaymentSource source;
    protected PaymentStatus status;
    protected Long willowId;

    /**
     * To-one relations are held in ValueHolder wrappers rather than as the target object, so the
     * target can be resolved lazily when first read.
     */
    protected ValueHolder accountIn;
    protected ValueHolder administrationCentre;
    protected ValueHolder banking;
    protected ValueHolder createdBy;
    protected ValueHolder payer;
    /**
     * To-many relations are held as lists; for a detached object the getters below create a
     * PersistentObjectList on first use.
     */
    protected List<PaymentInLine> paymentInLines;
    protected ValueHolder paymentMethod;
    protected ValueHolder reversalOf;
    protected ValueHolder reversedBy;
    protected List<VoucherPaymentIn> voucherPayments;

    /**
     * Overrides the Payment accessor, so code working on the general payment type reads this
     * field. Passing false to prepareForAccess asks only for the object itself to be resolved, not
     * a relationship fault, which is enough for a plain column value.
     */
    @Override
    public Money getAmount() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }
        return amount;
    }
    
    /**
     * Order matters here: the object is resolved first so that the old value read next is the real
     * stored value, not a null left in an unloaded object.
     */
    @Override
    public void setAmount(Money amount) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }
        // Captured before assignment because propertyChanged needs both values; reading it after
        // the write would report the new value as the old one.
        Object oldValue = this.amount;
        // Only an attached object reports changes; a detached one just stores the value and
        // nothing records it as modified.
        if(objectContext != null) {
            objectContext.propertyChanged(this, AMOUNT_PROPERTY, oldValue, amount);
        }
        this.amount = amount;
    }

    /**
     * Same access pattern as getAmount; with no context the raw field is returned, which may be
     * null.
     */
    public String getChequeBank() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CHEQUE_BANK_PROPERTY, false);
        }
        return chequeBank;
    }
    
    /**
     * No length check happens on write; a bank name longer than 100 characters is stored here and
     * only rejected by validateForSave at save time.
     */
    public void setChequeBank(String chequeBank) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CHEQUE_BANK_PROPERTY, false);
        }
        Object oldValue = this.chequeBank;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CHEQUE_BANK_PROPERTY, oldValue, chequeBank);
        }
        this.chequeBank = chequeBank;
    }

    public String getChequeBranch() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CHEQUE_BRANCH_PROPERTY, false);
        }
        return chequeBranch;
    }
    
    /**
     * Like chequeBank, this value is limited to 100 characters by validateForSave, not by the
     * setter.
     */
    public void setChequeBranch(String chequeBranch) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CHEQUE_BRANCH_PROPERTY, false);
        }
        Object oldValue = this.chequeBranch;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CHEQUE_BRANCH_PROPERTY, oldValue, chequeBranch);
        }
        this.chequeBranch = chequeBranch;
    }

    public String getChequeDrawer() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CHEQUE_DRAWER_PROPERTY, false);
        }
        return chequeDrawer;
    }
    
    /**
     * The 100-character limit for this field is also enforced only in validateForSave.
     */
    public void setChequeDrawer(String chequeDrawer) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CHEQUE_DRAWER_PROPERTY, false);
        }
        Object oldValue = this.chequeDrawer;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CHEQUE_DRAWER_PROPERTY, oldValue, chequeDrawer);
        }
        this.chequeDrawer = chequeDrawer;
    }

    /**
     * Holds an enum value; the key-based setter passes it straight through because enums are not
     * among the types it compares for equality.
     */
    public ConfirmationStatus getConfirmationStatus() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
        }
        return confirmationStatus;
    }
    
    /**
     * A write of the same enum constant still reaches propertyChanged here; only setValueForKey
     * skips unchanged values, and only for the four types it checks.
     */
    public void setConfirmationStatus(ConfirmationStatus confirmationStatus) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
        }
        Object oldValue = this.confirmationStatus;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CONFIRMATION_STATUS_PROPERTY, oldValue, confirmationStatus);
        }
        this.confirmationStatus = confirmationStatus;
    }

    /**
     * Overrides the Payment getter, while the matching setter below is declared here only.
     */
    @Override
    public Date getCreatedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }
    
    /**
     * Setting a Date stores the reference given, so a caller that later mutates that Date object
     * changes this field's value as well.
     */
    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    /**
     * Stored as text rather than a Date; validateForSave allows at most 16 characters.
     */
    public String getCreditCardExpiry() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREDIT_CARD_EXPIRY_PROPERTY, false);
        }
        return creditCardExpiry;
    }
    
    /**
     * Any string is accepted here; there is no format check, only the 16-character width check at
     * save.
     */
    public void setCreditCardExpiry(String creditCardExpiry) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREDIT_CARD_EXPIRY_PROPERTY, false);
        }
        Object oldValue = this.creditCardExpiry;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREDIT_CARD_EXPIRY_PROPERTY, oldValue, creditCardExpiry);
        }
        this.creditCardExpiry = creditCardExpiry;
    }

    /**
     * validateForSave limits this value to 64 characters.
     */
    public String getCreditCardName() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREDIT_CARD_NAME_PROPERTY, false);
        }
        return creditCardName;
    }
    
    public void setCreditCardName(String creditCardName) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREDIT_CARD_NAME_PROPERTY, false);
        }
        Object oldValue = this.creditCardName;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREDIT_CARD_NAME_PROPERTY, oldValue, creditCardName);
        }
        this.creditCardName = creditCardName;
    }

    /**
     * Returned exactly as stored; there is no masking in this accessor.
     */
    public String getCreditCardNumber() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREDIT_CARD_NUMBER_PROPERTY, false);
        }
        return creditCardNumber;
    }
    
    /**
     * validateForSave rejects more than 20 characters; shorter strings pass regardless of content.
     */
    public void setCreditCardNumber(String creditCardNumber) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREDIT_CARD_NUMBER_PROPERTY, false);
        }
        Object oldValue = this.creditCardNumber;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREDIT_CARD_NUMBER_PROPERTY, oldValue, creditCardNumber);
        }
        this.creditCardNumber = creditCardNumber;
    }

    /**
     * Enum-typed attribute, reported to the context like any other value.
     */
    public CreditCardType getCreditCardType() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREDIT_CARD_TYPE_PROPERTY, false);
        }
        return creditCardType;
    }
    
    public void setCreditCardType(CreditCardType creditCardType) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREDIT_CARD_TYPE_PROPERTY, false);
        }
        Object oldValue = this.creditCardType;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREDIT_CARD_TYPE_PROPERTY, oldValue, creditCardType);
        }
        this.creditCardType = creditCardType;
    }

    /**
     * validateForSave limits this to 64 characters.
     */
    public String getGatewayReference() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, GATEWAY_REFERENCE_PROPERTY, false);
        }
        return gatewayReference;
    }
    
    public void setGatewayReference(String gatewayReference) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, GATEWAY_REFERENCE_PROPERTY, false);
        }
        Object oldValue = this.gatewayReference;
        if(objectContext != null) {
            objectContext.propertyChanged(this, GATEWAY_REFERENCE_PROPERTY, oldValue, gatewayReference);
        }
        this.gatewayReference = gatewayReference;
    }

    /**
     * Allowed up to 32000 characters by validateForSave, the widest limit in this class together
     * with privateNotes.
     */
    public String getGatewayResponse() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, GATEWAY_RESPONSE_PROPERTY, false);
        }
        return gatewayResponse;
    }
    
    /**
     * No trimming or truncation happens here; an oversized value remains in the field until
     * validation reports it.
     */
    public void setGatewayResponse(String gatewayResponse) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, GATEWAY_RESPONSE_PROPERTY, false);
        }
        Object oldValue = this.gatewayResponse;
        if(objectContext != null) {
            objectContext.propertyChanged(this, GATEWAY_RESPONSE_PROPERTY, oldValue, gatewayResponse);
        }
        this.gatewayResponse = gatewayResponse;
    }

    /**
     * Plain Long attribute exposed like any other column; it can be read before the object has
     * been saved and may be null then.
     */
    public Long getId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
    }
    
    /**
     * Writes go through propertyChanged like every other attribute, so a change to this value is
     * tracked as an ordinary modification.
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

    /**
     * Date attribute; the setter does not stamp it automatically, it stores whatever is passed.
     */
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

    /**
     * Limited to 32000 characters by validateForSave.
     */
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

    /**
     * Boxed Boolean, so three states are possible: true, false and null when never set.
     */
    @Override
    public Boolean getReconciled() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, RECONCILED_PROPERTY, false);
        }
        return reconciled;
    }
    
    /**
     * setValueForKey does not compare Booleans, so a key-based write of the same value still calls
     * this setter and is reported as a change.
     */
    @Override
    public void setReconciled(Boolean reconciled) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, RECONCILED_PROPERTY, false);
        }
        Object oldValue = this.reconciled;
        if(objectContext != null) {
            objectContext.propertyChanged(this, RECONCILED_PROPERTY, oldValue, reconciled);
        }
        this.reconciled = reconciled;
    }

    /**
     * validateForSave limits this to 100 characters.
     */
    public String getSessionId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SESSION_ID_PROPERTY, false);
        }
        return sessionId;
    }
    
    public void setSessionId(String sessionId) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SESSION_ID_PROPERTY, false);
        }
        Object oldValue = this.sessionId;
        if(objectContext != null) {
            objectContext.propertyChanged(this, SESSION_ID_PROPERTY, oldValue, sessionId);
        }
        this.sessionId = sessionId;
    }

    /**
     * Enum attribute handled the same way as status and confirmationStatus.
     */
    public PaymentSource getSource() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SOURCE_PROPERTY, false);
        }
        return source;
    }
    
    public void setSource(PaymentSource source) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SOURCE_PROPERTY, false);
        }
        Object oldValue = this.source;
        if(objectContext != null) {
            objectContext.propertyChanged(this, SOURCE_PROPERTY, oldValue, source);
        }
        this.source = source;
    }

    /**
     * Overrides the Payment getter; the setter below is declared here only.
     */
    @Override
    public PaymentStatus getStatus() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }
        return status;
    }
    
    /**
     * Any PaymentStatus value, including null, is accepted; no transition rule is checked in this
     * setter.
     */
    public void setStatus(PaymentStatus status) {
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
     * Long attribute with the same load-then-return pattern; key-based writes of an equal Long are
     * not skipped.
     */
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
     * For relationships prepareForAccess is called with true so the context may also resolve the
     * relationship fault.
     */
    public Account getAccountIn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ACCOUNT_IN_PROPERTY, true);
        }
        else if(accountIn == null) {
            // Detached case: the holder is created lazily, bound to this object and the property
            // name, so getValue can resolve it later.
            accountIn = new PersistentObjectHolder(this, ACCOUNT_IN_PROPERTY);
        }
        // getValue resolves the holder if needed and may return null when no account is linked.
        return (Account)accountIn.getValue();
    }
    
    /**
     * Links this payment to an account. When attached, the argument is checked and brought into
     * this object's context before the old value is read and the change reported; null unlinks
     * without any check.
     */
    public void setAccountIn(Account accountIn) {
        if(objectContext != null) {
            if(accountIn != null) {
                // Linking to a deleted object is refused with IllegalArgumentException before any
                // state changes, so the previous link stays as it was.
                if(accountIn.getPersistenceState() == PersistenceState.DELETED) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + accountIn);
                }
                else if(!getObjectContext().equals(accountIn.getObjectContext()) && accountIn.getPersistenceState() == PersistenceState.NEW) {
                	// A NEW object in another context has no committed row that this context could
                	// fetch, so it cannot be localized and is rejected. A committed account from
                	// another context passes and is replaced by the copy in this object's context.
                	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + accountIn);
                }
                else {
                    // After this line the local variable refers to the instance registered in this
                    // payment's context, so the holder never stores an object owned by another
                    // context.
                    accountIn = (Account)getObjectContext().localObject(accountIn);
                }
            }
            // Resolves this object, and the relationship, before the old value is read below.
            objectContext.prepareForAccess(this, ACCOUNT_IN_PROPERTY, true);
        }
        else if(this.accountIn == null) {
            this.accountIn = new PersistentObjectHolder(this, ACCOUNT_IN_PROPERTY);
        }
        // getValueDirectly reads what the holder has without triggering a fetch, so recording the
        // old value does not load the old account from the database.
        Object oldValue = this.accountIn.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, ACCOUNT_IN_PROPERTY, oldValue, accountIn);
        }
        // The holder is updated after propertyChanged, keeping the same old-then-new order as the
        // attribute setters.
        this.accountIn.setValue(accountIn);
    }
    /**
     * Returns the linked Site or null, using the same holder pattern as getAccountIn.
     */
    public Site getAdministrationCentre() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ADMINISTRATION_CENTRE_PROPERTY, true);
        }
        else if(administrationCentre == null) {
            administrationCentre = new PersistentObjectHolder(this, ADMINISTRATION_CENTRE_PROPERTY);
        }
        return (Site)administrationCentre.getValue();
    }
    
    /**
     * Overrides the Payment setter. The checks are the same as setAccountIn: deleted targets and
     * NEW targets from another context raise IllegalArgumentException, others are localized.
     */
    @Override
    public void setAdministrationCentre(Site administrationCentre) {
        if(objectContext != null) {
            if(administrationCentre != null) {
                if(administrationCentre.getPersistenceState() == PersistenceState.DELETED) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + administrationCentre);
                }
                else if(!getObjectContext().equals(administrationCentre.getObjectContext()) && administrationCentre.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + administrationCentre);
                }
                else {
                    administrationCentre = (Site)getObjectContext().localObject(administrationCentre);
                }
            }
            objectContext.prepareForAccess(this, ADMINISTRATION_CENTRE_PROPERTY, true);
        }
        else if(this.administrationCentre == null) {
            this.administrationCentre = new PersistentObjectHolder(this, ADMINISTRATION_CENTRE_PROPERTY);
        }
        Object oldValue = this.administrationCentre.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, ADMINISTRATION_CENTRE_PROPERTY, oldValue, administrationCentre);
        }
        this.administrationCentre.setValue(administrationCentre);
    }
    /**
     * Overrides the Payment getter; null means the payment has no banking record linked.
     */
    @Override
    public Banking getBanking() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, BANKING_PROPERTY, true);
        }
        else if(banking == null) {
            banking = new PersistentObjectHolder(this, BANKING_PROPERTY);
        }
        return (Banking)banking.getValue();
    }
    
    /**
     * Same validation and localization order as the other to-one setters; passing null clears the
     * link.
     */
    public void setBanking(Banking banking) {
        if(objectContext != null) {
            if(banking != null) {
                if(banking.getPersistenceState() == PersistenceState.DELETED) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + banking);
                }
                else if(!getObjectContext().equals(banking.getObjectContext()) && banking.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + banking);
                }
                else {
                    banking = (Banking)getObjectContext().localObject(banking);
                }
            }
            objectContext.prepareForAccess(this, BANKING_PROPERTY, true);
        }
        else if(this.banking == null) {
            this.banking = new PersistentObjectHolder(this, BANKING_PROPERTY);
        }
        Object oldValue = this.banking.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, BANKING_PROPERTY, oldValue, banking);
        }
        this.banking.setValue(banking);
    }
    /**
     * Resolves the SystemUser holder, creating it first if the object is detached.
     */
    public SystemUser getCreatedBy() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_BY_PROPERTY, true);
        }
        else if(createdBy == null) {
            createdBy = new PersistentObjectHolder(this, CREATED_BY_PROPERTY);
        }
        return (SystemUser)createdBy.getValue();
    }
    
    /**
     * Overrides the Payment setter. A SystemUser from another context must already be committed to
     * be accepted; it is then swapped for its local copy.
     */
    @Override
    public void setCreatedBy(SystemUser createdBy) {
        if(objectContext != null) {
            if(createdBy != null) {
                if(createdBy.getPersistenceState() == PersistenceState.DELETED) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + createdBy);
                }
                else if(!getObjectContext().equals(createdBy.getObjectContext()) && createdBy.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + createdBy);
                }
                else {
                    createdBy = (SystemUser)getObjectContext().localObject(createdBy);
                }
            }
            objectContext.prepareForAccess(this, CREATED_BY_PROPERTY, true);
        }
        else if(this.createdBy == null) {
            this.createdBy = new PersistentObjectHolder(this, CREATED_BY_PROPERTY);
        }
        Object oldValue = this.createdBy.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREATED_BY_PROPERTY, oldValue, createdBy);
        }
        this.createdBy.setValue(createdBy);
    }
    /**
     * Returns the linked Contact, or null if none is set.
     */
    public Contact getPayer() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PAYER_PROPERTY, true);
        }
        else if(payer == null) {
            payer = new PersistentObjectHolder(this, PAYER_PROPERTY);
        }
        return (Contact)payer.getValue();
    }
    
    /**
     * Same checks as setAccountIn; a deleted Contact is refused before the existing payer link is
     * touched.
     */
    public void setPayer(Contact payer) {
        if(objectContext != null) {
            if(payer != null) {
                if(payer.getPersistenceState() == PersistenceState.DELETED) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + payer);
                }
                else if(!getObjectContext().equals(payer.getObjectContext()) && payer.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + payer);
                }
                else {
                    payer = (Contact)getObjectContext().localObject(payer);
                }
            }
            objectContext.prepareForAccess(this, PAYER_PROPERTY, true);
        }
        else if(this.payer == null) {
            this.payer = new PersistentObjectHolder(this, PAYER_PROPERTY);
        }
        Object oldValue = this.payer.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, PAYER_PROPERTY, oldValue, payer);
        }
        this.payer.setValue(payer);
    }
    /**
     * Returns the live list, not a copy, so adding to it directly bypasses the context check done
     * in addToPaymentInLines. For a detached object an empty PersistentObjectList is created on
     * first call.
     */
    public List<PaymentInLine> getPaymentInLines() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
        }
        else if(paymentInLines == null) {
            paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
        }
        return paymentInLines;
    }
    
    /**
     * Appends a line to this payment. Unlike the to-one setters there is no DELETED check here;
     * only a NEW object from another context is refused. A null argument skips the checks and is
     * added to the list as is.
     */
    public void addToPaymentInLines(PaymentInLine object) {
        if(objectContext != null) {
            if(object != null) {
                // Example: a new line created in a separate context fails here, while one already
                // committed elsewhere is replaced with this context's copy and added.
                if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                else {
                    object = (PaymentInLine)objectContext.localObject(object);
                }
            }
            // Resolves the list before it is used, since an unresolved to-many relation may not
            // hold its contents yet.
            objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
        }
        else if(paymentInLines == null) {
            paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
        }
        // No propertyChanged call is made here; the change goes through the list object itself.
        // Adding the same line twice puts it in the list twice; only addValueForKey checks for
        // duplicates.
        paymentInLines.add(object);
    }
    
    /**
     * Removes the given line if present; removing one not in the list leaves it unchanged. The
     * argument is not localized, so removal depends on the list's equality check matching the
     * given instance.
     */
    public void removeFromPaymentInLines(PaymentInLine object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_IN_LINES_PROPERTY, true);
        }
        else if(paymentInLines == null) {
            paymentInLines = new PersistentObjectList(this, PAYMENT_IN_LINES_PROPERTY);
        }
        paymentInLines.remove(object);
    }

    /**
     * Overrides the Payment getter and returns the linked method or null.
     */
    @Override
    public PaymentMethod getPaymentMethod() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_METHOD_PROPERTY, true);
        }
        else if(paymentMethod == null) {
            paymentMethod = new PersistentObjectHolder(this, PAYMENT_METHOD_PROPERTY);
        }
        return (PaymentMethod)paymentMethod.getValue();
    }
    
    /**
     * Same deleted-object and cross-context checks as the other to-one setters.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        if(objectContext != null) {
            if(paymentMethod != null) {
                if(paymentMethod.getPersistenceState() == PersistenceState.DELETED) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + paymentMethod);
                }
                else if(!getObjectContext().equals(paymentMethod.getObjectContext()) && paymentMethod.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + paymentMethod);
                }
                else {
                    paymentMethod = (PaymentMethod)getObjectContext().localObject(paymentMethod);
                }
            }
            objectContext.prepareForAccess(this, PAYMENT_METHOD_PROPERTY, true);
        }
        else if(this.paymentMethod == null) {
            this.paymentMethod = new PersistentObjectHolder(this, PAYMENT_METHOD_PROPERTY);
        }
        Object oldValue = this.paymentMethod.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, PAYMENT_METHOD_PROPERTY, oldValue, paymentMethod);
        }
        this.paymentMethod.setValue(paymentMethod);
    }
    /**
     * Both this and reversedBy link to another PaymentIn, so a payment can point to the payment it
     * reverses.
     */
    public PaymentIn getReversalOf() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, REVERSAL_OF_PROPERTY, true);
        }
        else if(reversalOf == null) {
            reversalOf = new PersistentObjectHolder(this, REVERSAL_OF_PROPERTY);
        }
        return (PaymentIn)reversalOf.getValue();
    }
    
    /**
     * Accepts any PaymentIn, including this same object; no check here rules that out.
     */
    public void setReversalOf(PaymentIn reversalOf) {
        if(objectContext != null) {
            if(reversalOf != null) {
                if(reversalOf.getPersistenceState() == PersistenceState.DELETED) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + reversalOf);
                }
                else if(!getObjectContext().equals(reversalOf.getObjectContext()) && reversalOf.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + reversalOf);
                }
                else {
                    reversalOf = (PaymentIn)getObjectContext().localObject(reversalOf);
                }
            }
            objectContext.prepareForAccess(this, REVERSAL_OF_PROPERTY, true);
        }
        else if(this.reversalOf == null) {
            this.reversalOf = new PersistentObjectHolder(this, REVERSAL_OF_PROPERTY);
        }
        Object oldValue = this.reversalOf.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, REVERSAL_OF_PROPERTY, oldValue, reversalOf);
        }
        this.reversalOf.setValue(reversalOf);
    }
    /**
     * Returns the PaymentIn linked as this one's reversal, or null.
     */
    public PaymentIn getReversedBy() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, REVERSED_BY_PROPERTY, true);
        }
        else if(reversedBy == null) {
            reversedBy = new PersistentObjectHolder(this, REVERSED_BY_PROPERTY);
        }
        return (PaymentIn)reversedBy.getValue();
    }
    
    /**
     * Setting this side does not set reversalOf on the other payment in this code; keeping the
     * pair consistent rests with the caller.
     */
    public void setReversedBy(PaymentIn reversedBy) {
        if(objectContext != null) {
            if(reversedBy != null) {
                if(reversedBy.getPersistenceState() == PersistenceState.DELETED) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + reversedBy);
                }
                else if(!getObjectContext().equals(reversedBy.getObjectContext()) && reversedBy.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + reversedBy);
                }
                else {
                    reversedBy = (PaymentIn)getObjectContext().localObject(reversedBy);
                }
            }
            objectContext.prepareForAccess(this, REVERSED_BY_PROPERTY, true);
        }
        else if(this.reversedBy == null) {
            this.reversedBy = new PersistentObjectHolder(this, REVERSED_BY_PROPERTY);
        }
        Object oldValue = this.reversedBy.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, REVERSED_BY_PROPERTY, oldValue, reversedBy);
        }
        this.reversedBy.setValue(reversedBy);
    }
    /**
     * Returns the live voucher payment list; a detached object gets an empty PersistentObjectList
     * on first call.
     */
    public List<VoucherPaymentIn> getVoucherPayments() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, VOUCHER_PAYMENTS_PROPERTY, true);
        }
        else if(voucherPayments == null) {
            voucherPayments = new PersistentObjectList(this, VOUCHER_PAYMENTS_PROPERTY);
        }
        return voucherPayments;
    }
    
    /**
     * Same rules as addToPaymentInLines: only a NEW object from another context is refused, others
     * are localized, and duplicates are not filtered here.
     */
    public void addToVoucherPayments(VoucherPaymentIn object) {
        if(objectContext != null) {
            if(object != null) {
                if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                	throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                else {
                    object = (VoucherPaymentIn)objectContext.localObject(object);
                }
            }
            objectContext.prepareForAccess(this, VOUCHER_PAYMENTS_PROPERTY, true);
        }
        else if(voucherPayments == null) {
            voucherPayments = new PersistentObjectList(this, VOUCHER_PAYMENTS_PROPERTY);
        }
        voucherPayments.add(object);
    }
    
    /**
     * Removes the given voucher payment if present; absent objects leave the list unchanged.
     */
    public void removeFromVoucherPayments(VoucherPaymentIn object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, VOUCHER_PAYMENTS_PROPERTY, true);
        }
        else if(voucherPayments == null) {
            voucherPayments = new PersistentObjectList(this, VOUCHER_PAYMENTS_PROPERTY);
        }
        voucherPayments.remove(object);
    }


	/**
	 * Returns the shared read-only key set, so callers get the same instance each time and cannot
	 * modify it.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

    /**
     * Maps a property name to its Java type by comparing against each constant in turn; the first
     * match wins, and the comparisons are ordered so a null key matches none of them.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (AMOUNT_PROPERTY.equals(key)) {
            return Money.class;
        }
        if (CHEQUE_BANK_PROPERTY.equals(key)) {
            return String.class;
        }
        if (CHEQUE_BRANCH_PROPERTY.equals(key)) {
            return String.class;
        }
        if (CHEQUE_DRAWER_PROPERTY.equals(key)) {
            return String.class;
        }
        if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
            return ConfirmationStatus.class;
        }
        if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (CREDIT_CARD_EXPIRY_PROPERTY.equals(key)) {
            return String.class;
        }
        if (CREDIT_CARD_NAME_PROPERTY.equals(key)) {
            return String.class;
        }
        if (CREDIT_CARD_NUMBER_PROPERTY.equals(key)) {
            return String.class;
        }
        if (CREDIT_CARD_TYPE_PROPERTY.equals(key)) {
            return CreditCardType.class;
        }
        if (GATEWAY_REFERENCE_PROPERTY.equals(key)) {
            return String.class;
        }
        if (GATEWAY_RESPONSE_PROPERTY.equals(key)) {
            return String.class;
        }
        if (ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (PRIVATE_NOTES_PROPERTY.equals(key)) {
            return String.class;
        }
        if (RECONCILED_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        if (SESSION_ID_PROPERTY.equals(key)) {
            return String.class;
        }
        if (SOURCE_PROPERTY.equals(key)) {
            return PaymentSource.class;
        }
        if (STATUS_PROPERTY.equals(key)) {
            return PaymentStatus.class;
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (ACCOUNT_IN_PROPERTY.equals(key)) {
            return Account.class;
        }
        if (ADMINISTRATION_CENTRE_PROPERTY.equals(key)) {
            return Site.class;
        }
        if (BANKING_PROPERTY.equals(key)) {
            return Banking.class;
        }
        if (CREATED_BY_PROPERTY.equals(key)) {
            return SystemUser.class;
        }
        if (PAYER_PROPERTY.equals(key)) {
            return Contact.class;
        }
        // For the to-many relation this returns the element type, PaymentInLine, not List.
        if (PAYMENT_IN_LINES_PROPERTY.equals(key)) {
            return PaymentInLine.class;
        }
        if (PAYMENT_METHOD_PROPERTY.equals(key)) {
            return PaymentMethod.class;
        }
        // reversalOf and reversedBy both return PaymentIn, since the relation links payments of
        // this same type.
        if (REVERSAL_OF_PROPERTY.equals(key)) {
            return PaymentIn.class;
        }
        if (REVERSED_BY_PROPERTY.equals(key)) {
            return PaymentIn.class;
        }
        // Element type again for the second to-many relation.
        if (VOUCHER_PAYMENTS_PROPERTY.equals(key)) {
            return VoucherPaymentIn.class;
        }

        // Names not declared on this entity are delegated to PersistentObject.getDataTypeForKey,
        // and what it returns for an unknown name depends on that method.
        return PersistentObject.getDataTypeForKey(key);
    }

	/**
	 * Generic string-keyed write. It first skips writes that would not change the value, so that
	 * propertyChanged is not called and the object is not marked modified, then dispatches to the
	 * typed setter for the key.
	 */
	@Override
	public void setValueForKey(String key, Object val) {
		// A null key is ignored rather than passed on.
		if(key == null) {
            return;
        }
        // The unchanged-value check only covers BigDecimal, Integer, String and Date; any other
        // type, such as Money, Long, Boolean, the enums or related objects, goes through to the
        // setter even when equal.
        if(val != null && getValueForKey(key) != null) {
            // compareTo ignores scale, so 2.50 and 2.5 count as the same value and the write is
            // skipped, where equals would have treated them as different.
            if(val instanceof BigDecimal) {
                if(((BigDecimal)val).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                    return;
                }
            } else if(val instanceof Integer) {
                if(((Integer)val).compareTo((Integer)getValueForKey(key)) == 0) {
                    return;
                }
            }  else if(val instanceof String) {
                if(((String)val).equals(getValueForKey(key))) {
                    return;
                }
            } else if(val instanceof Date) {
                if (((Date)val).compareTo((Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if(val == null && getValueForKey(key) == null) {
            // Writing null over null is a no-op; null over a value, or a value over null, falls
            // through to the setter.
            return;
        }
		// Attribute keys are matched in order, and each branch returns after the typed setter
		// runs; the cast throws ClassCastException if val is not of the property's type.
		if (AMOUNT_PROPERTY.equals(key)) {
			setAmount((Money)val);
			return;
		}
		if (CHEQUE_BANK_PROPERTY.equals(key)) {
			setChequeBank((String)val);
			return;
		}
		if (CHEQUE_BRANCH_PROPERTY.equals(key)) {
			setChequeBranch((String)val);
			return;
		}
		if (CHEQUE_DRAWER_PROPERTY.equals(key)) {
			setChequeDrawer((String)val);
			return;
		}
		if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			setConfirmationStatus((ConfirmationStatus)val);
			return;
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date)val);
			return;
		}
		if (CREDIT_CARD_EXPIRY_PROPERTY.equals(key)) {
			setCreditCardExpiry((String)val);
			return;
		}
		if (CREDIT_CARD_NAME_PROPERTY.equals(key)) {
			setCreditCardName((String)val);
			return;
		}
		if (CREDIT_CARD_NUMBER_PROPERTY.equals(key)) {
			setCreditCardNumber((String)val);
			return;
		}
		if (CREDIT_CARD_TYPE_PROPERTY.equals(key)) {
			setCreditCardType((CreditCardType)val);
			return;
		}
		if (GATEWAY_REFERENCE_PROPERTY.equals(key)) {
			setGatewayReference((String)val);
			return;
		}
		if (GATEWAY_RESPONSE_PROPERTY.equals(key)) {
			setGatewayResponse((String)val);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long)val);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date)val);
			return;
		}
		if (PRIVATE_NOTES_PROPERTY.equals(key)) {
			setPrivateNotes((String)val);
			return;
		}
		if (RECONCILED_PROPERTY.equals(key)) {
			setReconciled((Boolean)val);
			return;
		}
		if (SESSION_ID_PROPERTY.equals(key)) {
			setSessionId((String)val);
			return;
		}
		if (SOURCE_PROPERTY.equals(key)) {
			setSource((PaymentSource)val);
			return;
		}
		if (STATUS_PROPERTY.equals(key)) {
			setStatus((PaymentStatus)val);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long)val);
			return;
		}
		// Relationship keys go through the typed setters, so the deleted-object and cross-context
		// checks apply to key-based writes too.
		if (ACCOUNT_IN_PROPERTY.equals(key)) {
			setAccountIn((Account)val);
			return;
		}
		if (ADMINISTRATION_CENTRE_PROPERTY.equals(key)) {
			setAdministrationCentre((Site)val);
			return;
		}
		if (BANKING_PROPERTY.equals(key)) {
			setBanking((Banking)val);
			return;
		}
		if (CREATED_BY_PROPERTY.equals(key)) {
			setCreatedBy((SystemUser)val);
			return;
		}
		if (PAYER_PROPERTY.equals(key)) {
			setPayer((Contact)val);
			return;
		}
		if (PAYMENT_METHOD_PROPERTY.equals(key)) {
			setPaymentMethod((PaymentMethod)val);
			return;
		}
		if (REVERSAL_OF_PROPERTY.equals(key)) {
			setReversalOf((PaymentIn)val);
			return;
		}
		if (REVERSED_BY_PROPERTY.equals(key)) {
			setReversedBy((PaymentIn)val);
			return;
		}

		// The to-many keys paymentInLines and voucherPayments have no branch here, so they reach
		// the superclass along with any key not declared on this entity; lists are changed through
		// addValueForKey and removeValueForKey.
		super.setValueForKey(key, val);
	}

	/**
	 * Generic string-keyed read that calls the typed getter for the key, so it triggers the same
	 * context loading as a direct getter call.
	 */
	@Override
	public Object getValueForKey(String key) {
		if (AMOUNT_PROPERTY.equals(key)) {
			return getAmount();
		}
		if (CHEQUE_BANK_PROPERTY.equals(key)) {
			return getChequeBank();
		}
		if (CHEQUE_BRANCH_PROPERTY.equals(key)) {
			return getChequeBranch();
		}
		if (CHEQUE_DRAWER_PROPERTY.equals(key)) {
			return getChequeDrawer();
		}
		if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			return getConfirmationStatus();
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (CREDIT_CARD_EXPIRY_PROPERTY.equals(key)) {
			return getCreditCardExpiry();
		}
		if (CREDIT_CARD_NAME_PROPERTY.equals(key)) {
			return getCreditCardName();
		}
		if (CREDIT_CARD_NUMBER_PROPERTY.equals(key)) {
			return getCreditCardNumber();
		}
		if (CREDIT_CARD_TYPE_PROPERTY.equals(key)) {
			return getCreditCardType();
		}
		if (GATEWAY_REFERENCE_PROPERTY.equals(key)) {
			return getGatewayReference();
		}
		if (GATEWAY_RESPONSE_PROPERTY.equals(key)) {
			return getGatewayResponse();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (PRIVATE_NOTES_PROPERTY.equals(key)) {
			return getPrivateNotes();
		}
		if (RECONCILED_PROPERTY.equals(key)) {
			return getReconciled();
		}
		if (SESSION_ID_PROPERTY.equals(key)) {
			return getSessionId();
		}
		if (SOURCE_PROPERTY.equals(key)) {
			return getSource();
		}
		if (STATUS_PROPERTY.equals(key)) {
			return getStatus();
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if (ACCOUNT_IN_PROPERTY.equals(key)) {
			return getAccountIn();
		}
		if (ADMINISTRATION_CENTRE_PROPERTY.equals(key)) {
			return getAdministrationCentre();
		}
		if (BANKING_PROPERTY.equals(key)) {
			return getBanking();
		}
		if (CREATED_BY_PROPERTY.equals(key)) {
			return getCreatedBy();
		}
		if (PAYER_PROPERTY.equals(key)) {
			return getPayer();
		}
		// For to-many keys this returns the live list from the getter, not a copy.
		if (PAYMENT_IN_LINES_PROPERTY.equals(key)) {
			return getPaymentInLines();
		}
		if (PAYMENT_METHOD_PROPERTY.equals(key)) {
			return getPaymentMethod();
		}
		if (REVERSAL_OF_PROPERTY.equals(key)) {
			return getReversalOf();
		}
		if (REVERSED_BY_PROPERTY.equals(key)) {
			return getReversedBy();
		}
		if (VOUCHER_PAYMENTS_PROPERTY.equals(key)) {
			return getVoucherPayments();
		}

		// Any key not matched above, including null, goes to the superclass.
		return super.getValueForKey(key);
	}

	/**
	 * Adds a value to a to-many relation by key, ignoring the call if the value is already in the
	 * list, then dispatches to the typed add method.
	 */
	@Override
	public void addValueForKey(String key, Object val) {
		if (key == null) {
            return;
        }
        // Assumes the key names a list-valued property; the current value is fetched to check for
        // duplicates.
        List<Object> list = (List<Object>)getValueForKey(key);
        if (list != null) {
            // Linear scan using equals on each element. Example: adding a PaymentInLine already
            // present in paymentInLines returns here and the list stays the same size.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(val)) {
                    return;
                }
            }
        }

		// Only these two keys are handled locally; both call the typed add methods, which localize
		// the object into this context.
		if (PAYMENT_IN_LINES_PROPERTY.equals(key)) {
			addToPaymentInLines((PaymentInLine)val);
			return;
		}
		if (VOUCHER_PAYMENTS_PROPERTY.equals(key)) {
			addToVoucherPayments((VoucherPaymentIn)val);
			return;
		}

		// Keys other than the two to-many relations are passed to the superclass.
		super.addValueForKey(key, val);
	}

	/**
	 * Removes a value from a to-many relation by key; a null key is ignored, and no presence check
	 * is done first.
	 */
	@Override
	public void removeValueForKey(String key, Object val) {
		if (key == null) {
            return;
        }

		if (PAYMENT_IN_LINES_PROPERTY.equals(key)) {
			removeFromPaymentInLines((PaymentInLine)val);
			return;
		}
		if (VOUCHER_PAYMENTS_PROPERTY.equals(key)) {
			removeFromVoucherPayments((VoucherPaymentIn)val);
			return;
		}

		// Unknown keys are handed to the superclass.
		super.removeValueForKey(key, val);
	}

	/**
	 * Adds a ValidationFailure for each text field longer than its limit, rather than stopping at
	 * the first, so one save attempt reports every oversized field. Null values are skipped, and
	 * the superclass check runs afterwards.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		// Limits compare with greater-than: a 100-character chequeBank passes and a 101-character
		// one fails. Each getter call here goes through prepareForAccess as usual.
		if (getChequeBank() != null && getChequeBank().length() > 100) {
			result.addFailure(ValidationFailure.validationFailure(this, "chequeBank", "The maximum width for this field is 100."));
		}
		if (getChequeBranch() != null && getChequeBranch().length() > 100) {
			result.addFailure(ValidationFailure.validationFailure(this, "chequeBranch", "The maximum width for this field is 100."));
		}
		if (getChequeDrawer() != null && getChequeDrawer().length() > 100) {
			result.addFailure(ValidationFailure.validationFailure(this, "chequeDrawer", "The maximum width for this field is 100."));
		}
		// Card fields have tighter limits: expiry 16, name 64, number 20 characters.
		if (getCreditCardExpiry() != null && getCreditCardExpiry().length() > 16) {
			result.addFailure(ValidationFailure.validationFailure(this, "creditCardExpiry", "The maximum width for this field is 16."));
		}
		if (getCreditCardName() != null && getCreditCardName().length() > 64) {
			result.addFailure(ValidationFailure.validationFailure(this, "creditCardName", "The maximum width for this field is 64."));
		}
		if (getCreditCardNumber() != null && getCreditCardNumber().length() > 20) {
			result.addFailure(ValidationFailure.validationFailure(this, "creditCardNumber", "The maximum width for this field is 20."));
		}
		if (getGatewayReference() != null && getGatewayReference().length() > 64) {
			result.addFailure(ValidationFailure.validationFailure(this, "gatewayReference", "The maximum width for this field is 64."));
		}
		// The two long text fields, gatewayResponse and privateNotes, both allow up to 32000
		// characters.
		if (getGatewayResponse() != null && getGatewayResponse().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "gatewayResponse", "The maximum width for this field is 32000."));
		}
		if (getPrivateNotes() != null && getPrivateNotes().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "privateNotes", "The maximum width for this field is 32000."));
		}
		if (getSessionId() != null && getSessionId().length() > 100) {
			result.addFailure(ValidationFailure.validationFailure(this, "sessionId", "The maximum width for this field is 100."));
		}
		// Runs after this entity's own checks, so failures from the superclass appear after the
		// width failures in the result.
		super.validateForSave(result);
	}
}
