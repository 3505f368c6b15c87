/*
 * Maps an outgoing payment record onto the Cayenne ORM through twenty attribute fields, six to-one
 * relationships held in ValueHolder objects and one to-many list of PaymentOutLine rows. When an
 * ObjectContext is attached, each accessor first calls prepareForAccess so unloaded data is
 * fetched, and each setter reports the old and new value through propertyChanged before storing,
 * so the context can record the change. A detached object just reads and writes its own fields.
 * The string-key methods send generic callers to the same typed accessors, and validateForSave
 * checks text lengths before handing over to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ConfirmationStatus;
import ish.common.types.CreditCardType;
import ish.common.types.PaymentStatus;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.cayenne.Site;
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
 * Abstract base that extends Payment and implements KeyCoding, so callers can reach every property
 * either through a typed getter or setter or by its string key. Keys not handled here are passed
 * to the superclass's key methods.
 */
public abstract class _PaymentOut extends Payment  implements KeyCoding {

    /**
     * Fixed serial version, so serialized instances of subclasses keep the same stream identifier
     * as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L; 

    /**
     * The property key whose associated value in the data map is the {@code AMOUNT}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String AMOUNT_PROPERTY = "amount";

    /**
     * The property key whose associated value in the data map is the {@code CHEQUE_BANK}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CHEQUE_BANK_PROPERTY = "chequeBank";

    /**
     * The property key whose associated value in the data map is the {@code CHEQUE_BRANCH}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CHEQUE_BRANCH_PROPERTY = "chequeBranch";

    /**
     * The property key whose associated value in the data map is the {@code CHEQUE_DRAWER}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CHEQUE_DRAWER_PROPERTY = "chequeDrawer";

    /**
     * The property key whose associated value in the data map is the {@code CHEQUE_NUMBER}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CHEQUE_NUMBER_PROPERTY = "chequeNumber";

    /**
     * The property key whose associated value in the data map is the {@code CONFIRMATION_STATUS}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CONFIRMATION_STATUS_PROPERTY = "confirmationStatus";

    /**
     * The property key whose associated value in the data map is the {@code CREATED_ON}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    /**
     * The property key whose associated value in the data map is the {@code CREDIT_CARD_EXPIRY}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CREDIT_CARD_EXPIRY_PROPERTY = "creditCardExpiry";

    /**
     * The property key whose associated value in the data map is the {@code CREDIT_CARD_NAME}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CREDIT_CARD_NAME_PROPERTY = "creditCardName";

    /**
     * The property key whose associated value in the data map is the {@code CREDIT_CARD_NUMBER}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CREDIT_CARD_NUMBER_PROPERTY = "creditCardNumber";

    /**
     * The property key whose associated value in the data map is the {@code CREDIT_CARD_TYPE}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CREDIT_CARD_TYPE_PROPERTY = "creditCardType";

    /**
     * The property key whose associated value in the data map is the {@code DATE_PAID}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String DATE_PAID_PROPERTY = "datePaid";

    /**
     * The property key whose associated value in the data map is the {@code GATEWAY_REFERENCE}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String GATEWAY_REFERENCE_PROPERTY = "gatewayReference";

    /**
     * The property key whose associated value in the data map is the {@code ID}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String ID_PROPERTY = "id";

    /**
     * The property key whose associated value in the data map is the {@code MODIFIED_ON}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    /**
     * The property key whose associated value in the data map is the {@code PAYMENT_IN_GATEWAY_REFERENCE}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY = "paymentInGatewayReference";

    /**
     * The property key whose associated value in the data map is the {@code PRIVATE_NOTES}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String PRIVATE_NOTES_PROPERTY = "privateNotes";

    /**
     * The property key whose associated value in the data map is the {@code RECONCILED}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String RECONCILED_PROPERTY = "reconciled";

    /**
     * The property key whose associated value in the data map is the {@code STATUS}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String STATUS_PROPERTY = "status";

    /**
     * The property key whose associated value in the data map is the {@code WILLOW_ID}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    /**
     * The property key whose associated value in the data map is the {@code ACCOUNT_OUT}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String ACCOUNT_OUT_PROPERTY = "accountOut";

    /**
     * The property key whose associated value in the data map is the {@code ADMINISTRATION_CENTRE}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String ADMINISTRATION_CENTRE_PROPERTY = "administrationCentre";

    /**
     * The property key whose associated value in the data map is the {@code BANKING}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String BANKING_PROPERTY = "banking";

    /**
     * The property key whose associated value in the data map is the {@code CREATED_BY}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String CREATED_BY_PROPERTY = "createdBy";

    /**
     * The property key whose associated value in the data map is the {@code PAYEE}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String PAYEE_PROPERTY = "payee";

    /**
     * The property key whose associated value in the data map is the {@code PAYMENT_METHOD}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String PAYMENT_METHOD_PROPERTY = "paymentMethod";

    /**
     * The property key whose associated value in the data map is the {@code PAYMENT_OUT_LINES}
     * property defined in the Cayenne data model.
     */
    @Deprecated
    public static final String PAYMENT_OUT_LINES_PROPERTY = "paymentOutLines";

    /**
     * Holds the 27 string keys of this entity. The LinkedHashSet keeps them in declaration order
     * when iterated, and the unmodifiable wrapper makes any add or remove call on the published
     * set throw UnsupportedOperationException.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // The set is built in a local variable and assigned to the static field only once it is
        // complete, so the public field never exposes a partly filled or mutable set.
        Set<String> propertyKeys = new LinkedHashSet<>();
        // Attribute keys come first, in the same order as their fields, then the six to-one
        // relationship keys, with paymentOutLines last.
        propertyKeys.add(AMOUNT_PROPERTY);
        propertyKeys.add(CHEQUE_BANK_PROPERTY);
        propertyKeys.add(CHEQUE_BRANCH_PROPERTY);
        propertyKeys.add(CHEQUE_DRAWER_PROPERTY);
        propertyKeys.add(CHEQUE_NUMBER_PROPERTY);
        propertyKeys.add(CONFIRMATION_STATUS_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(CREDIT_CARD_EXPIRY_PROPERTY);
        propertyKeys.add(CREDIT_CARD_NAME_PROPERTY);
        propertyKeys.add(CREDIT_CARD_NUMBER_PROPERTY);
        propertyKeys.add(CREDIT_CARD_TYPE_PROPERTY);
        propertyKeys.add(DATE_PAID_PROPERTY);
        propertyKeys.add(GATEWAY_REFERENCE_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY);
        propertyKeys.add(PRIVATE_NOTES_PROPERTY);
        propertyKeys.add(RECONCILED_PROPERTY);
        propertyKeys.add(STATUS_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(ACCOUNT_OUT_PROPERTY);
        propertyKeys.add(ADMINISTRATION_CENTRE_PROPERTY);
        propertyKeys.add(BANKING_PROPERTY);
        propertyKeys.add(CREATED_BY_PROPERTY);
        propertyKeys.add(PAYEE_PROPERTY);
        propertyKeys.add(PAYMENT_METHOD_PROPERTY);
        propertyKeys.add(PAYMENT_OUT_LINES_PROPERTY);
        // Wrapping rather than copying means the local set must not be touched after this line;
        // nothing else holds a reference to it once the initializer ends.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Property constants use the same names as the string keys and give a compile-time value
     * type when building Cayenne expressions or orderings. For example, AMOUNT is typed to Money,
     * so comparing it against a String fails to compile.
     */
    public static final Property<Money> AMOUNT = new Property<>("amount");
    public static final Property<String> CHEQUE_BANK = new Property<>("chequeBank");
    public static final Property<String> CHEQUE_BRANCH = new Property<>("chequeBranch");
    public static final Property<String> CHEQUE_DRAWER = new Property<>("chequeDrawer");
    public static final Property<String> CHEQUE_NUMBER = new Property<>("chequeNumber");
    public static final Property<ConfirmationStatus> CONFIRMATION_STATUS = new Property<>("confirmationStatus");
    public static final Property<Date> CREATED_ON = new Property<>("createdOn");
    public static final Property<String> CREDIT_CARD_EXPIRY = new Property<>("creditCardExpiry");
    public static final Property<String> CREDIT_CARD_NAME = new Property<>("creditCardName");
    public static final Property<String> CREDIT_CARD_NUMBER = new Property<>("creditCardNumber");
    public static final Property<CreditCardType> CREDIT_CARD_TYPE = new Property<>("creditCardType");
    public static final Property<Date> DATE_PAID = new Property<>("datePaid");
    public static final Property<String> GATEWAY_REFERENCE = new Property<>("gatewayReference");
    /**
     * ID and WILLOW_ID are ordinary Long attributes with their own fields, read and written
     * through the same prepareForAccess and propertyChanged steps as every other attribute.
     */
    public static final Property<Long> ID = new Property<>("id");
    public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
    public static final Property<String> PAYMENT_IN_GATEWAY_REFERENCE = new Property<>("paymentInGatewayReference");
    public static final Property<String> PRIVATE_NOTES = new Property<>("privateNotes");
    public static final Property<Boolean> RECONCILED = new Property<>("reconciled");
    public static final Property<PaymentStatus> STATUS = new Property<>("status");
    public static final Property<Long> WILLOW_ID = new Property<>("willowId");
    /**
     * Relationship properties: the six to-one constants are typed to their target entity, while
     * PAYMENT_OUT_LINES is typed to the whole List of lines, not to a single line.
     */
    public static final Property<Account> ACCOUNT_OUT = new Property<>("accountOut");
    public static final Property<Site> ADMINISTRATION_CENTRE = new Property<>("administrationCentre");
    public static final Property<Banking> BANKING = new Property<>("banking");
    public static final Property<SystemUser> CREATED_BY = new Property<>("createdBy");
    public static final Property<Contact> PAYEE = new Property<>("payee");
    public static final Property<PaymentMethod> PAYMENT_METHOD = new Property<>("paymentMethod");
    /**
     * The list type here differs from getDataTypeForKey, which reports the element class
     * PaymentOutLine for the same key.
     */
    public static final Property<List<PaymentOutLine>> PAYMENT_OUT_LINES = new Property<>("paymentOutLines");

    /**
     * Attribute storage. For an attached object these fields are read only after prepareForAccess
     * has run, because a hollow object has not loaded them yet. A direct field read would skip
     * that load.
     */
    protected Money amount;
    protected String chequeBank;
    protected String chequeBranch;
    protected String chequeDrawer;
    protected String chequeNumber;
    protected ConfirmationStatus confirmationStatus;
    protected Date createdOn;
    protected String creditCardExpiry;
    protected String creditCardName;
    protected String creditCardNumber;
    protected CreditCardType creditCardType;
    protected Date datePaid;
    protected String gatewayReference;
    protected Long id;
    protected Date modifiedOn;
    protected String paymentInGatewayReference;
    protected String privateNotes;
    protected Boolean reconciled;
    protected PaymentStatus status;
    protected Long willowId;

    /**
     * To-one relationships are kept in ValueHolder objects instead of direct references. The
     * target can then stay an unresolved fault until getValue is called on the holder.
     */
    protected ValueHolder accountOut;
    protected ValueHolder administrationCentre;
    protected ValueHolder banking;
    protected ValueHolder createdBy;
    protected ValueHolder payee;
    protected ValueHolder paymentMethod;
    /**
     * To-many relationship. On a detached object it stays null until the first get, add or remove
     * call creates a PersistentObjectList.
     */
    protected List<PaymentOutLine> paymentOutLines;

    /**
     * Overrides the Payment getter. When attached, prepareForAccess runs first so a
     * not-yet-fetched object is loaded before the field is read. When detached, the field is
     * returned as it stands, which may be null.
     */
    @Override
	public Money getAmount() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
		}
        return amount;
	}

    /**
     * Order matters here. prepareForAccess loads the current state first, so oldValue is the real
     * stored amount and not an unloaded null. propertyChanged then receives old and new values
     * before the field is overwritten, which lets the context record the change. Without a
     * context, only the assignment runs.
     */
    @Override
	public void setAmount(Money amount) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }
        // The old value is captured before assignment. Once the field is overwritten, the change
        // report would otherwise carry the new amount on both sides.
        Object oldValue = this.amount;
        if(objectContext != null) {
    		objectContext.propertyChanged(this, AMOUNT_PROPERTY, oldValue, amount);
        }
        this.amount = amount;
	}

    /**
     * Same load-then-read pattern as getAmount. Returns null when no bank name has been stored.
     */
    public String getChequeBank() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CHEQUE_BANK_PROPERTY, false);
		}
        return chequeBank;
	}

    /**
     * Same tracked-set pattern as setAmount. No length check happens here: a bank name longer than
     * 100 characters is stored now and only reported later by validateForSave.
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

    /**
     * Load-then-read getter for the cheque branch text.
     */
    public String getChequeBranch() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CHEQUE_BRANCH_PROPERTY, false);
		}
        return chequeBranch;
	}

    /**
     * Tracked setter. As with the bank, the 100-character limit is enforced only by
     * validateForSave, not at assignment.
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

    /**
     * Load-then-read getter for the cheque drawer text.
     */
    public String getChequeDrawer() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CHEQUE_DRAWER_PROPERTY, false);
		}
        return chequeDrawer;
	}

    /**
     * Tracked setter. A value over 100 characters is accepted here and fails only when
     * validateForSave runs.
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
     * Load-then-read getter. The cheque number is held as text, so leading zeros such as "000123"
     * survive unchanged.
     */
    public String getChequeNumber() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CHEQUE_NUMBER_PROPERTY, false);
		}
        return chequeNumber;
	}

    /**
     * Tracked setter. validateForSave allows at most 40 characters, so a 41-character value is
     * stored here but produces a failure on save, while exactly 40 passes.
     */
    public void setChequeNumber(String chequeNumber) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CHEQUE_NUMBER_PROPERTY, false);
        }
        Object oldValue = this.chequeNumber;
        if(objectContext != null) {
    		objectContext.propertyChanged(this, CHEQUE_NUMBER_PROPERTY, oldValue, chequeNumber);
        }
        this.chequeNumber = chequeNumber;
	}

    /**
     * Load-then-read getter for the confirmation status enum.
     */
    public ConfirmationStatus getConfirmationStatus() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
		}
        return confirmationStatus;
	}

    /**
     * Tracked setter. setValueForKey's equality shortcut covers only BigDecimal, Integer, String
     * and Date values, so setting the same enum constant by key still reaches this setter and
     * calls propertyChanged.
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
     * Overrides the Payment getter, while the matching setter below is declared only here.
     * Attached objects are loaded before the date is read.
     */
    @Override
	public Date getCreatedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
        return createdOn;
	}

    /**
     * Tracked setter. When called through setValueForKey, an equal Date compares as 0 with
     * compareTo and is skipped before reaching here.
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
     * Load-then-read getter. The expiry is free text, not a Date, so its format is whatever the
     * caller stored.
     */
    public String getCreditCardExpiry() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_CARD_EXPIRY_PROPERTY, false);
		}
        return creditCardExpiry;
	}

    /**
     * Tracked setter. validateForSave limits the text to 10 characters: "12/2030" (7) passes,
     * while a longer free-form value would be reported.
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
     * Load-then-read getter for the cardholder name text.
     */
    public String getCreditCardName() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_CARD_NAME_PROPERTY, false);
		}
        return creditCardName;
	}

    /**
     * Tracked setter. Names over 40 characters are stored here and reported by validateForSave.
     */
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
     * Load-then-read getter. Returns the card number text exactly as stored; no masking is applied
     * in this class.
     */
    public String getCreditCardNumber() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_CARD_NUMBER_PROPERTY, false);
		}
        return creditCardNumber;
	}

    /**
     * Tracked setter. validateForSave allows up to 20 characters, so a 16-digit number passes and
     * a 21-character string fails on save.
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
     * Load-then-read getter for the card type enum.
     */
    public CreditCardType getCreditCardType() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_CARD_TYPE_PROPERTY, false);
		}
        return creditCardType;
	}

    /**
     * Tracked setter. As with other enum values, setting an identical type by key is not
     * short-circuited and still calls propertyChanged.
     */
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
     * Load-then-read getter for the paid date, which is null until one is stored.
     */
    public Date getDatePaid() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, DATE_PAID_PROPERTY, false);
		}
        return datePaid;
	}

    /**
     * Tracked setter. By-key calls with a Date equal to the current one, compared to the
     * millisecond by compareTo, return before reaching this method.
     */
    public void setDatePaid(Date datePaid) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DATE_PAID_PROPERTY, false);
        }
        Object oldValue = this.datePaid;
        if(objectContext != null) {
    		objectContext.propertyChanged(this, DATE_PAID_PROPERTY, oldValue, datePaid);
        }
        this.datePaid = datePaid;
	}

    /**
     * Load-then-read getter for the gateway reference text.
     */
    public String getGatewayReference() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, GATEWAY_REFERENCE_PROPERTY, false);
		}
        return gatewayReference;
	}

    /**
     * Tracked setter. The 64-character limit applies only in validateForSave.
     */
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
     * Load-then-read getter for the id attribute.
     */
    public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
        return id;
	}

    /**
     * Tracked setter. Long is not among setValueForKey's shortcut types, so writing the same id by
     * key still calls propertyChanged.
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
     * Load-then-read getter for the modification date.
     */
    public Date getModifiedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
        return modifiedOn;
	}

    /**
     * Tracked setter. Nothing in this class fills the date automatically; it changes only when a
     * caller sets it.
     */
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
     * Load-then-read getter for the second gateway reference text.
     */
    public String getPaymentInGatewayReference() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY, false);
		}
        return paymentInGatewayReference;
	}

    /**
     * Tracked setter. Like gatewayReference, it is limited to 64 characters by validateForSave.
     */
    public void setPaymentInGatewayReference(String paymentInGatewayReference) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY, false);
        }
        Object oldValue = this.paymentInGatewayReference;
        if(objectContext != null) {
    		objectContext.propertyChanged(this, PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY, oldValue, paymentInGatewayReference);
        }
        this.paymentInGatewayReference = paymentInGatewayReference;
	}

    /**
     * Load-then-read getter for the notes text.
     */
    public String getPrivateNotes() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, PRIVATE_NOTES_PROPERTY, false);
		}
        return privateNotes;
	}

    /**
     * Tracked setter. The only limit is 32000 characters, checked in validateForSave.
     */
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
     * Overrides the Payment getter. The result is a Boolean object, so callers must allow for null
     * as well as true and false.
     */
    @Override
	public Boolean getReconciled() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, RECONCILED_PROPERTY, false);
		}
        return reconciled;
	}

    /**
     * Overrides the Payment setter with the tracked-set pattern. Unboxing the result of the getter
     * would throw if no value was ever stored.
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
     * Overrides the Payment getter for the status enum. The setter below is declared only in this
     * class.
     */
    @Override
	public PaymentStatus getStatus() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
		}
        return status;
	}

    /**
     * Tracked setter. No rule on status transitions is applied here; any PaymentStatus value, or
     * null, is stored.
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
     * Load-then-read getter for the willowId attribute.
     */
    public Long getWillowId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
        return willowId;
	}

    /**
     * Tracked setter. Like id, an equal Long passed by key is not skipped and still reaches
     * propertyChanged.
     */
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
     * When attached, prepareForAccess is called with true, and the holder's getValue then yields
     * the Account, fetching it if it is still a fault. When detached and no holder exists yet, one
     * is created on first read so getValue always has a holder to call.
     */
    public Account getAccountOut() {
		if(objectContext != null) {
    		objectContext.prepareForAccess(this, ACCOUNT_OUT_PROPERTY, true);
        }
        else if (accountOut == null) {
			this.accountOut = new PersistentObjectHolder(this,  ACCOUNT_OUT_PROPERTY);
		}
        return (Account) accountOut.getValue();
    }

    /**
     * Attached path: reject a deleted target, reject a new target from another context, bring the
     * target into this context, then prepare the relationship. Detached path: only make sure a
     * holder exists. Both paths then report the change and store the value. A null argument skips
     * the target checks and clears the relationship.
     */
    public void setAccountOut(Account accountOut) {
        if(objectContext != null){
            if(accountOut != null) {
                // A target already marked DELETED would be removed on commit, leaving this payment
                // pointing at a missing row, so the call fails fast with IllegalArgumentException.
                if (accountOut.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + accountOut);
                }
                // A NEW object exists only in its own context and has no stored row that this
                // context could fetch, so it cannot be brought across. A committed object from
                // another context passes this check.
                if(!getObjectContext().equals(accountOut.getObjectContext()) && accountOut.getPersistenceState() == PersistenceState.NEW){
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+this+ " and "+ accountOut);
                }
                // From here on the parameter refers to this context's instance of the same record.
                // The holder and propertyChanged therefore both see an object belonging to this
                // object's context.
                accountOut = (Account) getObjectContext().localObject(accountOut);
            }
            objectContext.prepareForAccess(this, ACCOUNT_OUT_PROPERTY, true);
        } else if (this.accountOut == null) {
			this.accountOut = new PersistentObjectHolder(this,  ACCOUNT_OUT_PROPERTY);
        }
        // getValueDirectly reads the holder without resolving a fault. Recording the old value
        // therefore does not force a fetch of the previous Account.
        Object oldValue = this.accountOut.getValueDirectly();
        if(objectContext != null) {
      		objectContext.propertyChanged(this, ACCOUNT_OUT_PROPERTY, oldValue, accountOut);
        }
        this.accountOut.setValue(accountOut);
    }
	
    /**
     * Same holder pattern as getAccountOut. A detached object gets a new PersistentObjectHolder on
     * first read.
     */
    public Site getAdministrationCentre() {
		if(objectContext != null) {
    		objectContext.prepareForAccess(this, ADMINISTRATION_CENTRE_PROPERTY, true);
        }
        else if (administrationCentre == null) {
			this.administrationCentre = new PersistentObjectHolder(this,  ADMINISTRATION_CENTRE_PROPERTY);
		}
        return (Site) administrationCentre.getValue();
    }

    /**
     * Overrides the Payment setter with the same sequence as setAccountOut: deleted and
     * cross-context checks, localObject, prepareForAccess, then propertyChanged with the unfetched
     * old value before setValue.
     */
    @Override
    public void setAdministrationCentre(Site administrationCentre) {
        if(objectContext != null){
            if(administrationCentre != null) {
                if (administrationCentre.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + administrationCentre);
                }
                if(!getObjectContext().equals(administrationCentre.getObjectContext()) && administrationCentre.getPersistenceState() == PersistenceState.NEW){
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+this+ " and "+ administrationCentre);
                }
                administrationCentre = (Site) getObjectContext().localObject(administrationCentre);
            }
            objectContext.prepareForAccess(this, ADMINISTRATION_CENTRE_PROPERTY, true);
        } else if (this.administrationCentre == null) {
			this.administrationCentre = new PersistentObjectHolder(this,  ADMINISTRATION_CENTRE_PROPERTY);
        }
        Object oldValue = this.administrationCentre.getValueDirectly();
        if(objectContext != null) {
      		objectContext.propertyChanged(this, ADMINISTRATION_CENTRE_PROPERTY, oldValue, administrationCentre);
        }
        this.administrationCentre.setValue(administrationCentre);
    }

    /**
     * Overrides the Payment getter with the same lazy holder handling as the other to-one getters.
     */
    @Override
    public Banking getBanking() {
		if(objectContext != null) {
    		objectContext.prepareForAccess(this, BANKING_PROPERTY, true);
        }
        else if (banking == null) {
			this.banking = new PersistentObjectHolder(this,  BANKING_PROPERTY);
		}
        return (Banking) banking.getValue();
    }

    /**
     * Same checks and order as setAccountOut. Passing null clears the banking link without any
     * target checks.
     */
    public void setBanking(Banking banking) {
        if(objectContext != null){
            if(banking != null) {
                if (banking.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + banking);
                }
                if(!getObjectContext().equals(banking.getObjectContext()) && banking.getPersistenceState() == PersistenceState.NEW){
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+this+ " and "+ banking);
                }
                banking = (Banking) getObjectContext().localObject(banking);
            }
            objectContext.prepareForAccess(this, BANKING_PROPERTY, true);
        } else if (this.banking == null) {
			this.banking = new PersistentObjectHolder(this,  BANKING_PROPERTY);
        }
        Object oldValue = this.banking.getValueDirectly();
        if(objectContext != null) {
      		objectContext.propertyChanged(this, BANKING_PROPERTY, oldValue, banking);
        }
        this.banking.setValue(banking);
    }
	
    /**
     * Same holder pattern as getAccountOut, returning the SystemUser stored in the createdBy
     * holder.
     */
    public SystemUser getCreatedBy() {
		if(objectContext != null) {
    		objectContext.prepareForAccess(this, CREATED_BY_PROPERTY, true);
        }
        else if (createdBy == null) {
			this.createdBy = new PersistentObjectHolder(this,  CREATED_BY_PROPERTY);
		}
        return (SystemUser) createdBy.getValue();
    }

    /**
     * Overrides the Payment setter with the same deleted, cross-context and localObject steps as
     * setAccountOut before the change is reported and stored.
     */
    @Override
    public void setCreatedBy(SystemUser createdBy) {
        if(objectContext != null){
            if(createdBy != null) {
                if (createdBy.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + createdBy);
                }
                if(!getObjectContext().equals(createdBy.getObjectContext()) && createdBy.getPersistenceState() == PersistenceState.NEW){
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+this+ " and "+ createdBy);
                }
                createdBy = (SystemUser) getObjectContext().localObject(createdBy);
            }
            objectContext.prepareForAccess(this, CREATED_BY_PROPERTY, true);
        } else if (this.createdBy == null) {
			this.createdBy = new PersistentObjectHolder(this,  CREATED_BY_PROPERTY);
        }
        Object oldValue = this.createdBy.getValueDirectly();
        if(objectContext != null) {
      		objectContext.propertyChanged(this, CREATED_BY_PROPERTY, oldValue, createdBy);
        }
        this.createdBy.setValue(createdBy);
    }
	
    /**
     * Same holder pattern as getAccountOut, returning the Contact stored in the payee holder.
     */
    public Contact getPayee() {
		if(objectContext != null) {
    		objectContext.prepareForAccess(this, PAYEE_PROPERTY, true);
        }
        else if (payee == null) {
			this.payee = new PersistentObjectHolder(this,  PAYEE_PROPERTY);
		}
        return (Contact) payee.getValue();
    }

    /**
     * Same sequence as setAccountOut. A payee from another context that is already committed is
     * accepted and replaced by this context's instance.
     */
    public void setPayee(Contact payee) {
        if(objectContext != null){
            if(payee != null) {
                if (payee.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + payee);
                }
                if(!getObjectContext().equals(payee.getObjectContext()) && payee.getPersistenceState() == PersistenceState.NEW){
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+this+ " and "+ payee);
                }
                payee = (Contact) getObjectContext().localObject(payee);
            }
            objectContext.prepareForAccess(this, PAYEE_PROPERTY, true);
        } else if (this.payee == null) {
			this.payee = new PersistentObjectHolder(this,  PAYEE_PROPERTY);
        }
        Object oldValue = this.payee.getValueDirectly();
        if(objectContext != null) {
      		objectContext.propertyChanged(this, PAYEE_PROPERTY, oldValue, payee);
        }
        this.payee.setValue(payee);
    }
	
    /**
     * Overrides the Payment getter with the same lazy holder handling as the other to-one getters.
     */
    @Override
    public PaymentMethod getPaymentMethod() {
		if(objectContext != null) {
    		objectContext.prepareForAccess(this, PAYMENT_METHOD_PROPERTY, true);
        }
        else if (paymentMethod == null) {
			this.paymentMethod = new PersistentObjectHolder(this,  PAYMENT_METHOD_PROPERTY);
		}
        return (PaymentMethod) paymentMethod.getValue();
    }

    /**
     * Same checks and order as setAccountOut, for the payment method link.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        if(objectContext != null){
            if(paymentMethod != null) {
                if (paymentMethod.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + paymentMethod);
                }
                if(!getObjectContext().equals(paymentMethod.getObjectContext()) && paymentMethod.getPersistenceState() == PersistenceState.NEW){
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+this+ " and "+ paymentMethod);
                }
                paymentMethod = (PaymentMethod) getObjectContext().localObject(paymentMethod);
            }
            objectContext.prepareForAccess(this, PAYMENT_METHOD_PROPERTY, true);
        } else if (this.paymentMethod == null) {
			this.paymentMethod = new PersistentObjectHolder(this,  PAYMENT_METHOD_PROPERTY);
        }
        Object oldValue = this.paymentMethod.getValueDirectly();
        if(objectContext != null) {
      		objectContext.propertyChanged(this, PAYMENT_METHOD_PROPERTY, oldValue, paymentMethod);
        }
        this.paymentMethod.setValue(paymentMethod);
    }
    
    /**
     * Returns the field itself, so the caller holds the same list object that addToPaymentOutLines
     * and removeFromPaymentOutLines change. A detached object gets a new PersistentObjectList on
     * first call.
     */
    public List<PaymentOutLine> getPaymentOutLines() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
		}
		else if (paymentOutLines == null) {
			paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
		}
        return this.paymentOutLines;
    }

    /**
     * Unlike the to-one setters, this method checks only for a NEW object from another context and
     * does not test for DELETED. A null object skips the checks and is handed to the list
     * unchanged. No propertyChanged call is made here; the change goes through the list's add.
     */
    public void addToPaymentOutLines(PaymentOutLine object) {
        if(objectContext != null){
            if(object != null) {
                if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW){
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: "+ object);
                }
                // Puts this context's instance of the line into the list, so every element belongs
                // to the same context as this payment.
                object = (PaymentOutLine) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
        } else if (paymentOutLines == null) {
            paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
        }
        // The list may be a PersistentObjectList created in the detached branch or one prepared by
        // the context. In both cases the element is appended through its add method.
        this.paymentOutLines.add(object);
    }

    /**
     * No context or state checks are made on the object before removal. The list's remove decides
     * whether anything matches, and a missing element leaves the list as it was.
     */
    public void removeFromPaymentOutLines(PaymentOutLine object) {
        if(objectContext != null){
            objectContext.prepareForAccess(this, PAYMENT_OUT_LINES_PROPERTY, true);
        } else if (paymentOutLines == null) {
            paymentOutLines = new PersistentObjectList(this, PAYMENT_OUT_LINES_PROPERTY);
        }
        this.paymentOutLines.remove(object);
    }
    
    /**
     * Returns the keys of all properties of this entity.
     */
    public static Set<String> getEntityPropertyKeys() {
		// Returns the shared static set, not a copy. Because it is unmodifiable, callers cannot
		// change the keys other code sees.
		return _PropertyKeys;
	}

	/**
	 * Matches the key by calling equals on each constant in declaration order, so a null key
	 * matches nothing and falls to the last line. For paymentOutLines it returns the element class
	 * PaymentOutLine rather than List. Example: "chequeBank" returns String.class, and
	 * "reconciled" returns Boolean.class.
	 */
	public static Class<?> getDataTypeForKey(String propertyName) {
    	if (AMOUNT_PROPERTY.equals(propertyName)) {
			return Money.class;
		}
    	if (CHEQUE_BANK_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (CHEQUE_BRANCH_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (CHEQUE_DRAWER_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (CHEQUE_NUMBER_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (CONFIRMATION_STATUS_PROPERTY.equals(propertyName)) {
			return ConfirmationStatus.class;
		}
    	if (CREATED_ON_PROPERTY.equals(propertyName)) {
			return Date.class;
		}
    	if (CREDIT_CARD_EXPIRY_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (CREDIT_CARD_NAME_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (CREDIT_CARD_NUMBER_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (CREDIT_CARD_TYPE_PROPERTY.equals(propertyName)) {
			return CreditCardType.class;
		}
    	if (DATE_PAID_PROPERTY.equals(propertyName)) {
			return Date.class;
		}
    	if (GATEWAY_REFERENCE_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (ID_PROPERTY.equals(propertyName)) {
			return Long.class;
		}
    	if (MODIFIED_ON_PROPERTY.equals(propertyName)) {
			return Date.class;
		}
    	if (PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (PRIVATE_NOTES_PROPERTY.equals(propertyName)) {
			return String.class;
		}
    	if (RECONCILED_PROPERTY.equals(propertyName)) {
			return Boolean.class;
		}
    	if (STATUS_PROPERTY.equals(propertyName)) {
			return PaymentStatus.class;
		}
    	if (WILLOW_ID_PROPERTY.equals(propertyName)) {
			return Long.class;
		}
    	if (ACCOUNT_OUT_PROPERTY.equals(propertyName)) {
			return Account.class;
		}
    	if (ADMINISTRATION_CENTRE_PROPERTY.equals(propertyName)) {
			return Site.class;
		}
    	if (BANKING_PROPERTY.equals(propertyName)) {
			return Banking.class;
		}
    	if (CREATED_BY_PROPERTY.equals(propertyName)) {
			return SystemUser.class;
		}
    	if (PAYEE_PROPERTY.equals(propertyName)) {
			return Contact.class;
		}
    	if (PAYMENT_METHOD_PROPERTY.equals(propertyName)) {
			return PaymentMethod.class;
		}
    	if (PAYMENT_OUT_LINES_PROPERTY.equals(propertyName)) {
			return PaymentOutLine.class;
		}
		// Keys not declared in this class are resolved by PersistentObject's static method of the
		// same name.
		return PersistentObject.getDataTypeForKey(propertyName);
	}
	
	/**
	 * Generic setter. It first skips writes that would not change the value, then sends known keys
	 * to their typed setter so the same checks and change tracking apply. paymentOutLines and
	 * unknown keys go to the superclass.
	 */
	@Override
    public void setValueForKey(String key, Object value) {
        // A null key is ignored silently instead of being dispatched, so no setter or superclass
        // call happens.
        if(null == key) {
            return;
        }
        
        // Equality shortcut: when both the new and current values are non-null, a write that
        // matches the current value returns early. getValueForKey goes through the getter, so an
        // attached object is loaded before the comparison.
        if (value != null
				&& getValueForKey(key) != null 
				) {
			// BigDecimal uses compareTo, so scale is ignored: writing 2.50 over a stored 2.5 gives
			// 0 and is skipped, although equals would call them different.
			if (value instanceof BigDecimal) {
				if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0)
					return;
			} else if (value instanceof Integer) {
				// Integer values are compared numerically, so writing 7 over a stored 7 returns
				// early.
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0)
					return;
			} else if (value instanceof String) {
				// String comparison is exact and case-sensitive: "Abc" over "abc" is not skipped
				// and reaches the setter.
				if (((String) value).equals(getValueForKey(key)))
					return;
            } else if (value instanceof java.util.Date) {
                // Dates compare by their millisecond instant, so two distinct Date objects for the
                // same moment count as equal. Other types, such as Money, enums, Long, Boolean and
                // entities, always reach their setter.
                if (((java.util.Date) value).compareTo((java.util.Date) getValueForKey(key)) == 0)
                    return;
            } 
		} else if (value == null
    			&& getValueForKey(key) == null 
    			) {
    			// Null over null is a no-op. Null over a non-null value, or a value over null,
    			// still reaches the setter so the value can be cleared or first set.
    			return;
    	}         
        
	    // Each branch casts the value to the property's type, so a value of the wrong type causes
	    // a ClassCastException before the setter runs.
	    if (AMOUNT_PROPERTY.equals(key)) {
			setAmount((Money) value);
			return;
		} else if (CHEQUE_BANK_PROPERTY.equals(key)) {
			setChequeBank((String) value);
			return;
		} else if (CHEQUE_BRANCH_PROPERTY.equals(key)) {
			setChequeBranch((String) value);
			return;
		} else if (CHEQUE_DRAWER_PROPERTY.equals(key)) {
			setChequeDrawer((String) value);
			return;
		} else if (CHEQUE_NUMBER_PROPERTY.equals(key)) {
			setChequeNumber((String) value);
			return;
		} else if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			setConfirmationStatus((ConfirmationStatus) value);
			return;
		} else if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		} else if (CREDIT_CARD_EXPIRY_PROPERTY.equals(key)) {
			setCreditCardExpiry((String) value);
			return;
		} else if (CREDIT_CARD_NAME_PROPERTY.equals(key)) {
			setCreditCardName((String) value);
			return;
		} else if (CREDIT_CARD_NUMBER_PROPERTY.equals(key)) {
			setCreditCardNumber((String) value);
			return;
		} else if (CREDIT_CARD_TYPE_PROPERTY.equals(key)) {
			setCreditCardType((CreditCardType) value);
			return;
		} else if (DATE_PAID_PROPERTY.equals(key)) {
			setDatePaid((Date) value);
			return;
		} else if (GATEWAY_REFERENCE_PROPERTY.equals(key)) {
			setGatewayReference((String) value);
			return;
		} else if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		} else if (PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY.equals(key)) {
			setPaymentInGatewayReference((String) value);
			return;
		} else if (PRIVATE_NOTES_PROPERTY.equals(key)) {
			setPrivateNotes((String) value);
			return;
		} else if (RECONCILED_PROPERTY.equals(key)) {
			setReconciled((Boolean) value);
			return;
		} else if (STATUS_PROPERTY.equals(key)) {
			setStatus((PaymentStatus) value);
			return;
		} else if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long) value);
			return;
		} else if (ACCOUNT_OUT_PROPERTY.equals(key)) {
			setAccountOut((Account) value);
			return;
		} else if (ADMINISTRATION_CENTRE_PROPERTY.equals(key)) {
			setAdministrationCentre((Site) value);
			return;
		} else if (BANKING_PROPERTY.equals(key)) {
			setBanking((Banking) value);
			return;
		} else if (CREATED_BY_PROPERTY.equals(key)) {
			setCreatedBy((SystemUser) value);
			return;
		} else if (PAYEE_PROPERTY.equals(key)) {
			setPayee((Contact) value);
			return;
		} else if (PAYMENT_METHOD_PROPERTY.equals(key)) {
			setPaymentMethod((PaymentMethod) value);
			return;
		}
	    
	    // Keys without a branch here, including paymentOutLines, are handled by the superclass's
	    // setValueForKey.
	    super.setValueForKey(key, value);
    }

    /**
     * Generic getter that sends each key to its typed getter, so loading and relationship holders
     * behave as with direct calls. Relationships return the target entity, and paymentOutLines
     * returns the live list.
     */
    @Override
    public Object getValueForKey(String key) {
	    if (AMOUNT_PROPERTY.equals(key)) {
			return getAmount();
		} else if (CHEQUE_BANK_PROPERTY.equals(key)) {
			return getChequeBank();
		} else if (CHEQUE_BRANCH_PROPERTY.equals(key)) {
			return getChequeBranch();
		} else if (CHEQUE_DRAWER_PROPERTY.equals(key)) {
			return getChequeDrawer();
		} else if (CHEQUE_NUMBER_PROPERTY.equals(key)) {
			return getChequeNumber();
		} else if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			return getConfirmationStatus();
		} else if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		} else if (CREDIT_CARD_EXPIRY_PROPERTY.equals(key)) {
			return getCreditCardExpiry();
		} else if (CREDIT_CARD_NAME_PROPERTY.equals(key)) {
			return getCreditCardName();
		} else if (CREDIT_CARD_NUMBER_PROPERTY.equals(key)) {
			return getCreditCardNumber();
		} else if (CREDIT_CARD_TYPE_PROPERTY.equals(key)) {
			return getCreditCardType();
		} else if (DATE_PAID_PROPERTY.equals(key)) {
			return getDatePaid();
		} else if (GATEWAY_REFERENCE_PROPERTY.equals(key)) {
			return getGatewayReference();
		} else if (ID_PROPERTY.equals(key)) {
			return getId();
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		} else if (PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY.equals(key)) {
			return getPaymentInGatewayReference();
		} else if (PRIVATE_NOTES_PROPERTY.equals(key)) {
			return getPrivateNotes();
		} else if (RECONCILED_PROPERTY.equals(key)) {
			return getReconciled();
		} else if (STATUS_PROPERTY.equals(key)) {
			return getStatus();
		} else if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		} else if (ACCOUNT_OUT_PROPERTY.equals(key)) {
			return getAccountOut();
		} else if (ADMINISTRATION_CENTRE_PROPERTY.equals(key)) {
			return getAdministrationCentre();
		} else if (BANKING_PROPERTY.equals(key)) {
			return getBanking();
		} else if (CREATED_BY_PROPERTY.equals(key)) {
			return getCreatedBy();
		} else if (PAYEE_PROPERTY.equals(key)) {
			return getPayee();
		} else if (PAYMENT_METHOD_PROPERTY.equals(key)) {
			return getPaymentMethod();
		} else if (PAYMENT_OUT_LINES_PROPERTY.equals(key)) {
			return getPaymentOutLines();
		}
	    
	    // A null or unknown key falls through every branch and is answered by the superclass.
	    return super.getValueForKey(key);
    }

    /**
     * Adds an element to a to-many property by key and ignores values already present, so repeated
     * calls with the same line add it only once. Only paymentOutLines is handled here; other keys
     * go to the superclass after the same duplicate check.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if(null == aKey) {
            return;
        }
        
	    // The cast expects the key's current value to be a List or null. A null value skips the
	    // duplicate scan.
	    List<Object> list = (List<Object>) getValueForKey(aKey);
	    if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// The scan uses equals on each current element. Example: with lines A and B
				// stored, adding B again returns here, while adding C continues to
				// addToPaymentOutLines.
				if (list.get(i).equals(aValue)) {
					// target value already exists in the list. Do nothing.
					return;
				}
			}
		}
	    
	    // Routing through addToPaymentOutLines applies its context check and localObject step.
	    if (PAYMENT_OUT_LINES_PROPERTY.equals(aKey)) {
			addToPaymentOutLines((PaymentOutLine) aValue);
			return;
		}
	    
		// Keys other than paymentOutLines are handed to the superclass unchanged.
		super.addValueForKey(aKey, aValue);
    }

    /**
     * Removes an element from a to-many property by key. A null key is ignored, paymentOutLines
     * goes to removeFromPaymentOutLines, and any other key goes to the superclass. No presence
     * check is made first.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if(null == aKey) {
            return;
        }
        
	    if (PAYMENT_OUT_LINES_PROPERTY.equals(aKey)) {
			removeFromPaymentOutLines((PaymentOutLine) aValue);
			return;
		}
	    
		super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds one failure for each text field longer than its limit and keeps going, so several
     * failures can be reported in one call. Null values are skipped and empty strings pass.
     * Example: a 41-character cheque number and a 21-character card number give two failures. The
     * superclass validation runs last, so its failures follow these in the result.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        // Check the length of the attribute
        if (this.getChequeBank() != null && this.getChequeBank().length() > 100)
            result.addFailure(ValidationFailure.validationFailure(this, CHEQUE_BANK_PROPERTY, "The maximum width for this field is 100."));
        // Check the length of the attribute
        if (this.getChequeBranch() != null && this.getChequeBranch().length() > 100)
            result.addFailure(ValidationFailure.validationFailure(this, CHEQUE_BRANCH_PROPERTY, "The maximum width for this field is 100."));
        // Check the length of the attribute
        if (this.getChequeDrawer() != null && this.getChequeDrawer().length() > 100)
            result.addFailure(ValidationFailure.validationFailure(this, CHEQUE_DRAWER_PROPERTY, "The maximum width for this field is 100."));
        // Check the length of the attribute
        if (this.getChequeNumber() != null && this.getChequeNumber().length() > 40)
            result.addFailure(ValidationFailure.validationFailure(this, CHEQUE_NUMBER_PROPERTY, "The maximum width for this field is 40."));
        // Check the length of the attribute
        if (this.getCreditCardExpiry() != null && this.getCreditCardExpiry().length() > 10)
            result.addFailure(ValidationFailure.validationFailure(this, CREDIT_CARD_EXPIRY_PROPERTY, "The maximum width for this field is 10."));
        // Check the length of the attribute
        if (this.getCreditCardName() != null && this.getCreditCardName().length() > 40)
            result.addFailure(ValidationFailure.validationFailure(this, CREDIT_CARD_NAME_PROPERTY, "The maximum width for this field is 40."));
        // Check the length of the attribute
        if (this.getCreditCardNumber() != null && this.getCreditCardNumber().length() > 20)
            result.addFailure(ValidationFailure.validationFailure(this, CREDIT_CARD_NUMBER_PROPERTY, "The maximum width for this field is 20."));
        // Check the length of the attribute
        if (this.getGatewayReference() != null && this.getGatewayReference().length() > 64)
            result.addFailure(ValidationFailure.validationFailure(this, GATEWAY_REFERENCE_PROPERTY, "The maximum width for this field is 64."));
        // Check the length of the attribute
        if (this.getPaymentInGatewayReference() != null && this.getPaymentInGatewayReference().length() > 64)
            result.addFailure(ValidationFailure.validationFailure(this, PAYMENT_IN_GATEWAY_REFERENCE_PROPERTY, "The maximum width for this field is 64."));
        // Check the length of the attribute
        if (this.getPrivateNotes() != null && this.getPrivateNotes().length() > 32000)
            result.addFailure(ValidationFailure.validationFailure(this, PRIVATE_NOTES_PROPERTY, "The maximum width for this field is 32000."));
        // Allow superclass to validate
        super.validateForSave(result);
    }
}
