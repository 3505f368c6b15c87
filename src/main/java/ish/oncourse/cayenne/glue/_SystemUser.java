/*
 * Holds the persistent state of a system user record for Apache Cayenne. It has seventeen scalar
 * attributes, one to-one link to a Site and seventeen to-many lists of related records. When an
 * object context is attached, each typed accessor first asks it to prepare the property, so an
 * object that is not yet loaded is fetched before its field is read or written. Setters then
 * report the old and new value to the context before assigning. Without a context, relationship
 * lists and the Site holder are created on first use, so a detached object still works in memory.
 * The string-keyed methods route a property name to the matching typed accessor, and
 * validateForSave checks the maximum length of seven string attributes before a commit.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ACLRole;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.ContactDuplicate;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.Message;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.Preference;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.TutorAttendance;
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
 * Abstract base that carries the mapping for this entity. It relies on the superclass for the
 * objectContext field and for the fallback versions of the key-value methods, which the
 * string-keyed methods near the end override.
 */
public abstract class _SystemUser extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * String names of each mapped property. These are the exact spellings the accessors pass to
     * prepareForAccess and propertyChanged, so renaming one without the other breaks tracking for
     * that property. They are marked deprecated in favour of the typed Property constants below,
     * but this class still uses them internally.
     */
    @Deprecated public static final String CAN_EDIT_CMS_PROPERTY = "canEditCMS";
    @Deprecated public static final String CAN_EDIT_TARA_PROPERTY = "canEditTara";
    @Deprecated public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated public static final String EMAIL_PROPERTY = "email";
    @Deprecated public static final String FIRST_NAME_PROPERTY = "firstName";
    @Deprecated public static final String ID_PROPERTY = "id";
    @Deprecated public static final String IS_ACTIVE_PROPERTY = "isActive";
    @Deprecated public static final String IS_ADMIN_PROPERTY = "isAdmin";
    @Deprecated public static final String LAST_LOGIN_IP_PROPERTY = "lastLoginIP";
    @Deprecated public static final String LAST_LOGIN_ON_PROPERTY = "lastLoginOn";
    @Deprecated public static final String LAST_NAME_PROPERTY = "lastName";
    @Deprecated public static final String LOGIN_PROPERTY = "login";
    @Deprecated public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated public static final String PASSWORD_PROPERTY = "password";
    @Deprecated public static final String TOKEN_PROPERTY = "token";
    @Deprecated public static final String TOKEN_SCRATCH_CODES_PROPERTY = "tokenScratchCodes";
    @Deprecated public static final String WILLOW_ID_PROPERTY = "willowId";
    /**
     * From here the names refer to relationships rather than plain attributes. All of them are
     * lists except defaultAdministrationCentre, which holds a single Site.
     */
    @Deprecated public static final String ACL_ROLES_PROPERTY = "aclRoles";
    @Deprecated public static final String APPROVED_TUTOR_ATTENDANCES_PROPERTY = "approvedTutorAttendances";
    @Deprecated public static final String CHANGED_NOTES_PROPERTY = "changedNotes";
    @Deprecated public static final String CLASS_COSTS_PROPERTY = "classCosts";
    @Deprecated public static final String CONTACT_DUPLICATES_PROPERTY = "contactDuplicates";
    @Deprecated public static final String CREATED_APPLICATIONS_PROPERTY = "createdApplications";
    @Deprecated public static final String CREATED_BANKINGS_PROPERTY = "createdBankings";
    @Deprecated public static final String CREATED_MESSAGES_PROPERTY = "createdMessages";
    @Deprecated public static final String DEFAULT_ADMINISTRATION_CENTRE_PROPERTY = "defaultAdministrationCentre";
    @Deprecated public static final String DOCUMENT_VERSIONS_PROPERTY = "documentVersions";
    @Deprecated public static final String INVOICES_CREATED_PROPERTY = "invoicesCreated";
    @Deprecated public static final String NOTES_PROPERTY = "notes";
    @Deprecated public static final String PAY_RATES_PROPERTY = "payRates";
    @Deprecated public static final String PAYMENTS_IN_PROPERTY = "paymentsIn";
    @Deprecated public static final String PAYMENTS_OUT_PROPERTY = "paymentsOut";
    @Deprecated public static final String PREFERENCES_PROPERTY = "preferences";
    @Deprecated public static final String SAVED_FINDS_PROPERTY = "savedFinds";
    @Deprecated public static final String TUTOR_ATTENDANCE_PROPERTY = "tutorAttendance";

    /**
     * Filled once by the static initializer and wrapped unmodifiable, so callers of
     * getEntityPropertyKeys cannot add or remove names. Because it is built from a LinkedHashSet,
     * iteration follows insertion order: the seventeen attributes first, then the relationships.
     */
    @Deprecated public static final Set<String> _PropertyKeys;

    /**
     * Typed property handles built from the property name, usable for building Cayenne query
     * expressions with compile-time value types. The string passed to each must match the
     * _PROPERTY constant for the same property, because both are looked up by the same name.
     */
    public static final Property<Boolean> CAN_EDIT_CMS = new Property<Boolean>("canEditCMS");
    public static final Property<Boolean> CAN_EDIT_TARA = new Property<Boolean>("canEditTara");
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<String> EMAIL = new Property<String>("email");
    public static final Property<String> FIRST_NAME = new Property<String>("firstName");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Boolean> IS_ACTIVE = new Property<Boolean>("isActive");
    public static final Property<Boolean> IS_ADMIN = new Property<Boolean>("isAdmin");
    public static final Property<String> LAST_LOGIN_IP = new Property<String>("lastLoginIP");
    public static final Property<Date> LAST_LOGIN_ON = new Property<Date>("lastLoginOn");
    public static final Property<String> LAST_NAME = new Property<String>("lastName");
    public static final Property<String> LOGIN = new Property<String>("login");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> PASSWORD = new Property<String>("password");
    public static final Property<String> TOKEN = new Property<String>("token");
    public static final Property<String> TOKEN_SCRATCH_CODES = new Property<String>("tokenScratchCodes");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    /**
     * For to-many relationships the type parameter is the List of related objects, whereas
     * getDataTypeForKey reports only the element class for the same name.
     */
    public static final Property<List<ACLRole>> ACL_ROLES = new Property<List<ACLRole>>("aclRoles");
    public static final Property<List<TutorAttendance>> APPROVED_TUTOR_ATTENDANCES = new Property<List<TutorAttendance>>("approvedTutorAttendances");
    public static final Property<List<Note>> CHANGED_NOTES = new Property<List<Note>>("changedNotes");
    public static final Property<List<ClassCost>> CLASS_COSTS = new Property<List<ClassCost>>("classCosts");
    public static final Property<List<ContactDuplicate>> CONTACT_DUPLICATES = new Property<List<ContactDuplicate>>("contactDuplicates");
    public static final Property<List<Application>> CREATED_APPLICATIONS = new Property<List<Application>>("createdApplications");
    public static final Property<List<Banking>> CREATED_BANKINGS = new Property<List<Banking>>("createdBankings");
    public static final Property<List<Message>> CREATED_MESSAGES = new Property<List<Message>>("createdMessages");
    /**
     * The one to-one relationship: a single Site rather than a list.
     */
    public static final Property<Site> DEFAULT_ADMINISTRATION_CENTRE = new Property<Site>("defaultAdministrationCentre");
    public static final Property<List<DocumentVersion>> DOCUMENT_VERSIONS = new Property<List<DocumentVersion>>("documentVersions");
    public static final Property<List<Invoice>> INVOICES_CREATED = new Property<List<Invoice>>("invoicesCreated");
    public static final Property<List<Note>> NOTES = new Property<List<Note>>("notes");
    public static final Property<List<PayRate>> PAY_RATES = new Property<List<PayRate>>("payRates");
    public static final Property<List<PaymentIn>> PAYMENTS_IN = new Property<List<PaymentIn>>("paymentsIn");
    public static final Property<List<PaymentOut>> PAYMENTS_OUT = new Property<List<PaymentOut>>("paymentsOut");
    public static final Property<List<Preference>> PREFERENCES = new Property<List<Preference>>("preferences");
    public static final Property<List<SavedFind>> SAVED_FINDS = new Property<List<SavedFind>>("savedFinds");
    public static final Property<List<TutorAttendance>> TUTOR_ATTENDANCE = new Property<List<TutorAttendance>>("tutorAttendance");

    static {
        // Names are added in the same order as the constants above. A property added to this class
        // must also be added here, or getEntityPropertyKeys will not report it even though the
        // accessors and key-value methods handle it.
        Set<String> propertyKeys = new LinkedHashSet<String>();

        propertyKeys.add("canEditCMS");
        propertyKeys.add("canEditTara");
        propertyKeys.add("createdOn");
        propertyKeys.add("email");
        propertyKeys.add("firstName");
        propertyKeys.add("id");
        propertyKeys.add("isActive");
        propertyKeys.add("isAdmin");
        propertyKeys.add("lastLoginIP");
        propertyKeys.add("lastLoginOn");
        propertyKeys.add("lastName");
        propertyKeys.add("login");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("password");
        propertyKeys.add("token");
        propertyKeys.add("tokenScratchCodes");
        propertyKeys.add("willowId");
        propertyKeys.add("aclRoles");
        propertyKeys.add("approvedTutorAttendances");
        propertyKeys.add("changedNotes");
        propertyKeys.add("classCosts");
        propertyKeys.add("contactDuplicates");
        propertyKeys.add("createdApplications");
        propertyKeys.add("createdBankings");
        propertyKeys.add("createdMessages");
        propertyKeys.add("defaultAdministrationCentre");
        propertyKeys.add("documentVersions");
        propertyKeys.add("invoicesCreated");
        propertyKeys.add("notes");
        propertyKeys.add("payRates");
        propertyKeys.add("paymentsIn");
        propertyKeys.add("paymentsOut");
        propertyKeys.add("preferences");
        propertyKeys.add("savedFinds");
        propertyKeys.add("tutorAttendance");

        // Only the unmodifiable view is published. The modifiable set stays local to this block,
        // so the name set cannot change after class initialization.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Backing fields for the attributes. When a context is attached, read and write them through
     * the accessors, because the accessors give the context a chance to load the object before the
     * field is used.
     */
    protected Boolean canEditCMS;
    protected Boolean canEditTara;
    protected Date createdOn;
    protected String email;
    protected String firstName;
    /**
     * The id is stored as an ordinary Long attribute with its own tracked setter. Nothing in this
     * class assigns it automatically.
     */
    protected Long id;
    protected Boolean isActive;
    protected Boolean isAdmin;
    protected String lastLoginIP;
    protected Date lastLoginOn;
    protected String lastName;
    protected String login;
    protected Date modifiedOn;
    protected String password;
    protected String token;
    protected String tokenScratchCodes;
    protected Long willowId;

    /**
     * Related-object lists. With no context, each one is created on first use as a
     * PersistentObjectList owned by this object under its property name. With a context attached,
     * the accessors do not create the list; they return whatever the field already holds after
     * prepareForAccess.
     */
    protected List<ACLRole> aclRoles;
    protected List<TutorAttendance> approvedTutorAttendances;
    protected List<Note> changedNotes;
    protected List<ClassCost> classCosts;
    protected List<ContactDuplicate> contactDuplicates;
    protected List<Application> createdApplications;
    protected List<Banking> createdBankings;
    protected List<Message> createdMessages;
    /**
     * Holds the single related Site through a ValueHolder rather than as a Site field, so the
     * value can be resolved on demand. It is read through getValue and written through setValue.
     */
    protected ValueHolder defaultAdministrationCentre;
    protected List<DocumentVersion> documentVersions;
    protected List<Invoice> invoicesCreated;
    protected List<Note> notes;
    protected List<PayRate> payRates;
    protected List<PaymentIn> paymentsIn;
    protected List<PaymentOut> paymentsOut;
    protected List<Preference> preferences;
    protected List<SavedFind> savedFinds;
    protected List<TutorAttendance> tutorAttendance;

    /**
     * Passes false as the third argument, the attribute form of prepareForAccess, so an unloaded
     * object is loaded before the old value is read. Capturing oldValue before assignment is what
     * lets propertyChanged receive the previous value; swapping the last two steps would report
     * the new value as both old and new. With no context the value is simply stored and nothing is
     * tracked. Null is accepted and stored as is.
     */
    public void setCanEditCMS(Boolean canEditCMS) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.CAN_EDIT_CMS_PROPERTY, false);
        }
        Object oldValue = this.canEditCMS;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.CAN_EDIT_CMS_PROPERTY, oldValue, canEditCMS);
        }
        this.canEditCMS = canEditCMS;
    }
    /**
     * Reading also goes through prepareForAccess, so on an unloaded object the first get of any
     * attribute can trigger loading. Returns null when the value was never set.
     */
    public Boolean getCanEditCMS() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CAN_EDIT_CMS_PROPERTY, false);
        }
        return canEditCMS;
    }

    /**
     * Follows the same capture, report and assign order as setCanEditCMS. A null Boolean is stored
     * as null, not converted to false.
     */
    public void setCanEditTara(Boolean canEditTara) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.CAN_EDIT_TARA_PROPERTY, false);
        }
        Object oldValue = this.canEditTara;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.CAN_EDIT_TARA_PROPERTY, oldValue, canEditTara);
        }
        this.canEditTara = canEditTara;
    }
    /**
     * Returns the wrapper Boolean, so callers that unbox it must handle null themselves.
     */
    public Boolean getCanEditTara() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CAN_EDIT_TARA_PROPERTY, false);
        }
        return canEditTara;
    }

    /**
     * The Date reference passed in is stored directly. If the caller mutates that same Date object
     * afterwards, this field sees the change without another propertyChanged call.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }
    /**
     * Returns the stored Date reference itself, not a copy.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    /**
     * No length check happens here. An email longer than 128 characters is accepted and is only
     * reported later by validateForSave.
     */
    public void setEmail(String email) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.EMAIL_PROPERTY, false);
        }
        Object oldValue = this.email;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.EMAIL_PROPERTY, oldValue, email);
        }
        this.email = email;
    }
    public String getEmail() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.EMAIL_PROPERTY, false);
        }
        return email;
    }

    /**
     * As with email, the 100-character limit on firstName is enforced only by validateForSave, not
     * on assignment.
     */
    public void setFirstName(String firstName) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.FIRST_NAME_PROPERTY, false);
        }
        Object oldValue = this.firstName;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.FIRST_NAME_PROPERTY, oldValue, firstName);
        }
        this.firstName = firstName;
    }
    public String getFirstName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.FIRST_NAME_PROPERTY, false);
        }
        return firstName;
    }

    /**
     * Changing the id goes through prepareForAccess and propertyChanged exactly like any other
     * attribute.
     */
    public void setId(Long id) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }
    /**
     * Returns null until an id has been set or loaded by the context.
     */
    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.ID_PROPERTY, false);
        }
        return id;
    }

    /**
     * Stored as a nullable Boolean, so null, true and false are three distinct states in this
     * class.
     */
    public void setIsActive(Boolean isActive) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.IS_ACTIVE_PROPERTY, false);
        }
        Object oldValue = this.isActive;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.IS_ACTIVE_PROPERTY, oldValue, isActive);
        }
        this.isActive = isActive;
    }
    public Boolean getIsActive() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.IS_ACTIVE_PROPERTY, false);
        }
        return isActive;
    }

    /**
     * Same tracking path as the other attribute setters. This class applies no rule linking
     * isAdmin to other fields.
     */
    public void setIsAdmin(Boolean isAdmin) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.IS_ADMIN_PROPERTY, false);
        }
        Object oldValue = this.isAdmin;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.IS_ADMIN_PROPERTY, oldValue, isAdmin);
        }
        this.isAdmin = isAdmin;
    }
    public Boolean getIsAdmin() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.IS_ADMIN_PROPERTY, false);
        }
        return isAdmin;
    }

    /**
     * Stored unchanged. validateForSave reports a failure if the string exceeds 100 characters.
     */
    public void setLastLoginIP(String lastLoginIP) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.LAST_LOGIN_IP_PROPERTY, false);
        }
        Object oldValue = this.lastLoginIP;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.LAST_LOGIN_IP_PROPERTY, oldValue, lastLoginIP);
        }
        this.lastLoginIP = lastLoginIP;
    }
    public String getLastLoginIP() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.LAST_LOGIN_IP_PROPERTY, false);
        }
        return lastLoginIP;
    }

    /**
     * The Date reference is stored directly, as in setCreatedOn.
     */
    public void setLastLoginOn(Date lastLoginOn) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.LAST_LOGIN_ON_PROPERTY, false);
        }
        Object oldValue = this.lastLoginOn;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.LAST_LOGIN_ON_PROPERTY, oldValue, lastLoginOn);
        }
        this.lastLoginOn = lastLoginOn;
    }
    public Date getLastLoginOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.LAST_LOGIN_ON_PROPERTY, false);
        }
        return lastLoginOn;
    }

    /**
     * The 100-character limit is checked only in validateForSave.
     */
    public void setLastName(String lastName) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.LAST_NAME_PROPERTY, false);
        }
        Object oldValue = this.lastName;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.LAST_NAME_PROPERTY, oldValue, lastName);
        }
        this.lastName = lastName;
    }
    public String getLastName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.LAST_NAME_PROPERTY, false);
        }
        return lastName;
    }

    /**
     * Accepts any length here. Example: a 21-character login is stored without complaint and adds
     * one failure on login when validateForSave runs, while a 20-character login passes.
     */
    public void setLogin(String login) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.LOGIN_PROPERTY, false);
        }
        Object oldValue = this.login;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.LOGIN_PROPERTY, oldValue, login);
        }
        this.login = login;
    }
    public String getLogin() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.LOGIN_PROPERTY, false);
        }
        return login;
    }

    /**
     * Nothing in this class sets modifiedOn or createdOn by itself. They change only when a caller
     * sets them, directly or through setValueForKey.
     */
    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }
    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }

    /**
     * Stores the string exactly as given, with no transformation in this class. validateForSave
     * limits it to 128 characters.
     */
    public void setPassword(String password) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.PASSWORD_PROPERTY, false);
        }
        Object oldValue = this.password;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.PASSWORD_PROPERTY, oldValue, password);
        }
        this.password = password;
    }
    public String getPassword() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PASSWORD_PROPERTY, false);
        }
        return password;
    }

    /**
     * The token has the tightest length limit in validateForSave, 16 characters. Here it is stored
     * without any check.
     */
    public void setToken(String token) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.TOKEN_PROPERTY, false);
        }
        Object oldValue = this.token;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.TOKEN_PROPERTY, oldValue, token);
        }
        this.token = token;
    }
    public String getToken() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.TOKEN_PROPERTY, false);
        }
        return token;
    }

    /**
     * Unlike token, this string has no length check in validateForSave.
     */
    public void setTokenScratchCodes(String tokenScratchCodes) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.TOKEN_SCRATCH_CODES_PROPERTY, false);
        }
        Object oldValue = this.tokenScratchCodes;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.TOKEN_SCRATCH_CODES_PROPERTY, oldValue, tokenScratchCodes);
        }
        this.tokenScratchCodes = tokenScratchCodes;
    }
    public String getTokenScratchCodes() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.TOKEN_SCRATCH_CODES_PROPERTY, false);
        }
        return tokenScratchCodes;
    }

    /**
     * Stored as a Long with the same tracked setter pattern as id.
     */
    public void setWillowId(Long willowId) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, _SystemUser.WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, _SystemUser.WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }
    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.WILLOW_ID_PROPERTY, false);
        }
        return willowId;
    }

    /**
     * Passes true to prepareForAccess, the relationship form, so the context can resolve the list
     * before it is returned. Without a context the list is created once and reused by later calls,
     * so objects added while detached stay in it. The returned list is the live backing list, not
     * a copy, so modifying it changes the relationship directly.
     */
    public List<ACLRole> getAclRoles() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.ACL_ROLES_PROPERTY, true);
        } else if (aclRoles == null) {
            aclRoles = new PersistentObjectList(this, _SystemUser.ACL_ROLES_PROPERTY);
        }
        return aclRoles;
    }
    /**
     * When attached, refuses an object that is NEW and belongs to a different context, by throwing
     * IllegalArgumentException. Any other non-null object is swapped for its copy in this context
     * through localObject before being added, so the list receives objects of this context. A null
     * argument skips both steps and is added to the list as null. With no context the object is
     * added as given, without checks.
     */
    public void addToAclRoles(ACLRole obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (ACLRole) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.ACL_ROLES_PROPERTY, true);
        } else if (aclRoles == null) {
            aclRoles = new PersistentObjectList(this, _SystemUser.ACL_ROLES_PROPERTY);
        }
        aclRoles.add(obj);
    }
    /**
     * No localObject swap is done before removal, so the list's own equality decides which element
     * matches. Under the List contract, removing an object that is not present leaves the list
     * unchanged and throws nothing.
     */
    public void removeFromAclRoles(ACLRole obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.ACL_ROLES_PROPERTY, true);
        } else if (aclRoles == null) {
            aclRoles = new PersistentObjectList(this, _SystemUser.ACL_ROLES_PROPERTY);
        }
        aclRoles.remove(obj);
    }

    /**
     * TutorAttendance records appear under two separate relationships here, this one and
     * tutorAttendance near the end. Nothing in this class links the two lists, so adding to one
     * does not change the other.
     */
    public List<TutorAttendance> getApprovedTutorAttendances() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.APPROVED_TUTOR_ATTENDANCES_PROPERTY, true);
        } else if (approvedTutorAttendances == null) {
            approvedTutorAttendances = new PersistentObjectList(this, _SystemUser.APPROVED_TUTOR_ATTENDANCES_PROPERTY);
        }
        return approvedTutorAttendances;
    }
    /**
     * Guards against a NEW TutorAttendance from another context the same way addToAclRoles does.
     * The object lands only in approvedTutorAttendances.
     */
    public void addToApprovedTutorAttendances(TutorAttendance obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (TutorAttendance) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.APPROVED_TUTOR_ATTENDANCES_PROPERTY, true);
        } else if (approvedTutorAttendances == null) {
            approvedTutorAttendances = new PersistentObjectList(this, _SystemUser.APPROVED_TUTOR_ATTENDANCES_PROPERTY);
        }
        approvedTutorAttendances.add(obj);
    }
    public void removeFromApprovedTutorAttendances(TutorAttendance obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.APPROVED_TUTOR_ATTENDANCES_PROPERTY, true);
        } else if (approvedTutorAttendances == null) {
            approvedTutorAttendances = new PersistentObjectList(this, _SystemUser.APPROVED_TUTOR_ATTENDANCES_PROPERTY);
        }
        approvedTutorAttendances.remove(obj);
    }

    /**
     * Notes likewise appear in two relationships, changedNotes and notes, each with its own list
     * and its own add and remove methods.
     */
    public List<Note> getChangedNotes() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CHANGED_NOTES_PROPERTY, true);
        } else if (changedNotes == null) {
            changedNotes = new PersistentObjectList(this, _SystemUser.CHANGED_NOTES_PROPERTY);
        }
        return changedNotes;
    }
    public void addToChangedNotes(Note obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (Note) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.CHANGED_NOTES_PROPERTY, true);
        } else if (changedNotes == null) {
            changedNotes = new PersistentObjectList(this, _SystemUser.CHANGED_NOTES_PROPERTY);
        }
        changedNotes.add(obj);
    }
    /**
     * When attached, the relationship is prepared first, so removing from a list that has not been
     * fetched yet causes it to be fetched before the removal.
     */
    public void removeFromChangedNotes(Note obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CHANGED_NOTES_PROPERTY, true);
        } else if (changedNotes == null) {
            changedNotes = new PersistentObjectList(this, _SystemUser.CHANGED_NOTES_PROPERTY);
        }
        changedNotes.remove(obj);
    }

    /**
     * Returns the live list of ClassCost records. With no context, the first call creates an empty
     * list for this object.
     */
    public List<ClassCost> getClassCosts() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CLASS_COSTS_PROPERTY, true);
        } else if (classCosts == null) {
            classCosts = new PersistentObjectList(this, _SystemUser.CLASS_COSTS_PROPERTY);
        }
        return classCosts;
    }
    public void addToClassCosts(ClassCost obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (ClassCost) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.CLASS_COSTS_PROPERTY, true);
        } else if (classCosts == null) {
            classCosts = new PersistentObjectList(this, _SystemUser.CLASS_COSTS_PROPERTY);
        }
        classCosts.add(obj);
    }
    public void removeFromClassCosts(ClassCost obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CLASS_COSTS_PROPERTY, true);
        } else if (classCosts == null) {
            classCosts = new PersistentObjectList(this, _SystemUser.CLASS_COSTS_PROPERTY);
        }
        classCosts.remove(obj);
    }

    /**
     * Same lazy creation rule as the other list getters. An empty list, not null, is returned when
     * detached.
     */
    public List<ContactDuplicate> getContactDuplicates() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CONTACT_DUPLICATES_PROPERTY, true);
        } else if (contactDuplicates == null) {
            contactDuplicates = new PersistentObjectList(this, _SystemUser.CONTACT_DUPLICATES_PROPERTY);
        }
        return contactDuplicates;
    }
    public void addToContactDuplicates(ContactDuplicate obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (ContactDuplicate) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.CONTACT_DUPLICATES_PROPERTY, true);
        } else if (contactDuplicates == null) {
            contactDuplicates = new PersistentObjectList(this, _SystemUser.CONTACT_DUPLICATES_PROPERTY);
        }
        contactDuplicates.add(obj);
    }
    public void removeFromContactDuplicates(ContactDuplicate obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CONTACT_DUPLICATES_PROPERTY, true);
        } else if (contactDuplicates == null) {
            contactDuplicates = new PersistentObjectList(this, _SystemUser.CONTACT_DUPLICATES_PROPERTY);
        }
        contactDuplicates.remove(obj);
    }

    /**
     * Returns the Application records of the createdApplications relationship through the same
     * prepare-or-create path as the other lists.
     */
    public List<Application> getCreatedApplications() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CREATED_APPLICATIONS_PROPERTY, true);
        } else if (createdApplications == null) {
            createdApplications = new PersistentObjectList(this, _SystemUser.CREATED_APPLICATIONS_PROPERTY);
        }
        return createdApplications;
    }
    public void addToCreatedApplications(Application obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (Application) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.CREATED_APPLICATIONS_PROPERTY, true);
        } else if (createdApplications == null) {
            createdApplications = new PersistentObjectList(this, _SystemUser.CREATED_APPLICATIONS_PROPERTY);
        }
        createdApplications.add(obj);
    }
    public void removeFromCreatedApplications(Application obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CREATED_APPLICATIONS_PROPERTY, true);
        } else if (createdApplications == null) {
            createdApplications = new PersistentObjectList(this, _SystemUser.CREATED_APPLICATIONS_PROPERTY);
        }
        createdApplications.remove(obj);
    }

    /**
     * The Banking list follows the same rules. Changes made to the returned list are changes to
     * the relationship.
     */
    public List<Banking> getCreatedBankings() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CREATED_BANKINGS_PROPERTY, true);
        } else if (createdBankings == null) {
            createdBankings = new PersistentObjectList(this, _SystemUser.CREATED_BANKINGS_PROPERTY);
        }
        return createdBankings;
    }
    public void addToCreatedBankings(Banking obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (Banking) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.CREATED_BANKINGS_PROPERTY, true);
        } else if (createdBankings == null) {
            createdBankings = new PersistentObjectList(this, _SystemUser.CREATED_BANKINGS_PROPERTY);
        }
        createdBankings.add(obj);
    }
    public void removeFromCreatedBankings(Banking obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CREATED_BANKINGS_PROPERTY, true);
        } else if (createdBankings == null) {
            createdBankings = new PersistentObjectList(this, _SystemUser.CREATED_BANKINGS_PROPERTY);
        }
        createdBankings.remove(obj);
    }

    /**
     * Returns the Message list. When attached, prepareForAccess runs on every call, not only the
     * first.
     */
    public List<Message> getCreatedMessages() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CREATED_MESSAGES_PROPERTY, true);
        } else if (createdMessages == null) {
            createdMessages = new PersistentObjectList(this, _SystemUser.CREATED_MESSAGES_PROPERTY);
        }
        return createdMessages;
    }
    public void addToCreatedMessages(Message obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (Message) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.CREATED_MESSAGES_PROPERTY, true);
        } else if (createdMessages == null) {
            createdMessages = new PersistentObjectList(this, _SystemUser.CREATED_MESSAGES_PROPERTY);
        }
        createdMessages.add(obj);
    }
    public void removeFromCreatedMessages(Message obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.CREATED_MESSAGES_PROPERTY, true);
        } else if (createdMessages == null) {
            createdMessages = new PersistentObjectList(this, _SystemUser.CREATED_MESSAGES_PROPERTY);
        }
        createdMessages.remove(obj);
    }

    /**
     * Returns null when no Site is linked. When attached, the holder is expected to be in place
     * already, and getValue resolves it, which may fetch the Site. When detached, an empty
     * PersistentObjectHolder is created on the first call, and getValue returns whatever was last
     * set.
     */
    public Site getDefaultAdministrationCentre() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.DEFAULT_ADMINISTRATION_CENTRE_PROPERTY, true);
        } else if (defaultAdministrationCentre == null) {
            defaultAdministrationCentre = new PersistentObjectHolder(this, _SystemUser.DEFAULT_ADMINISTRATION_CENTRE_PROPERTY);
        }
        return (Site)defaultAdministrationCentre.getValue();
    }
    /**
     * Applies two guards the list add methods do not both apply. A DELETED Site is refused
     * regardless of its context, and a NEW Site from another context is refused. Otherwise the
     * Site is replaced by this context's copy. getValueDirectly reads the currently held value
     * without triggering a fetch, so reporting the old value costs no query. Passing null skips
     * the guards, clears the link and still reports the change to the context.
     */
    public void setDefaultAdministrationCentre(Site obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (obj.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + obj );
                }
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + obj );
                }
                obj = (Site) getObjectContext().localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.DEFAULT_ADMINISTRATION_CENTRE_PROPERTY, true);
        } else if (defaultAdministrationCentre == null) {
            defaultAdministrationCentre = new PersistentObjectHolder(this, _SystemUser.DEFAULT_ADMINISTRATION_CENTRE_PROPERTY);
        }
        Object oldValue = defaultAdministrationCentre.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, _SystemUser.DEFAULT_ADMINISTRATION_CENTRE_PROPERTY, oldValue, obj);
        }
        defaultAdministrationCentre.setValue(obj);
    }

    /**
     * Returns the DocumentVersion list through the same prepare-or-create path.
     */
    public List<DocumentVersion> getDocumentVersions() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.DOCUMENT_VERSIONS_PROPERTY, true);
        } else if (documentVersions == null) {
            documentVersions = new PersistentObjectList(this, _SystemUser.DOCUMENT_VERSIONS_PROPERTY);
        }
        return documentVersions;
    }
    public void addToDocumentVersions(DocumentVersion obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (DocumentVersion) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.DOCUMENT_VERSIONS_PROPERTY, true);
        } else if (documentVersions == null) {
            documentVersions = new PersistentObjectList(this, _SystemUser.DOCUMENT_VERSIONS_PROPERTY);
        }
        documentVersions.add(obj);
    }
    public void removeFromDocumentVersions(DocumentVersion obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.DOCUMENT_VERSIONS_PROPERTY, true);
        } else if (documentVersions == null) {
            documentVersions = new PersistentObjectList(this, _SystemUser.DOCUMENT_VERSIONS_PROPERTY);
        }
        documentVersions.remove(obj);
    }

    /**
     * Returns the Invoice list for the invoicesCreated relationship.
     */
    public List<Invoice> getInvoicesCreated() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.INVOICES_CREATED_PROPERTY, true);
        } else if (invoicesCreated == null) {
            invoicesCreated = new PersistentObjectList(this, _SystemUser.INVOICES_CREATED_PROPERTY);
        }
        return invoicesCreated;
    }
    public void addToInvoicesCreated(Invoice obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (Invoice) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.INVOICES_CREATED_PROPERTY, true);
        } else if (invoicesCreated == null) {
            invoicesCreated = new PersistentObjectList(this, _SystemUser.INVOICES_CREATED_PROPERTY);
        }
        invoicesCreated.add(obj);
    }
    public void removeFromInvoicesCreated(Invoice obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.INVOICES_CREATED_PROPERTY, true);
        } else if (invoicesCreated == null) {
            invoicesCreated = new PersistentObjectList(this, _SystemUser.INVOICES_CREATED_PROPERTY);
        }
        invoicesCreated.remove(obj);
    }

    /**
     * The notes list is separate from changedNotes, although both hold Note objects.
     */
    public List<Note> getNotes() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.NOTES_PROPERTY, true);
        } else if (notes == null) {
            notes = new PersistentObjectList(this, _SystemUser.NOTES_PROPERTY);
        }
        return notes;
    }
    public void addToNotes(Note obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (Note) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.NOTES_PROPERTY, true);
        } else if (notes == null) {
            notes = new PersistentObjectList(this, _SystemUser.NOTES_PROPERTY);
        }
        notes.add(obj);
    }
    public void removeFromNotes(Note obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.NOTES_PROPERTY, true);
        } else if (notes == null) {
            notes = new PersistentObjectList(this, _SystemUser.NOTES_PROPERTY);
        }
        notes.remove(obj);
    }

    /**
     * Returns the PayRate list. Detached, the first call creates it empty.
     */
    public List<PayRate> getPayRates() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PAY_RATES_PROPERTY, true);
        } else if (payRates == null) {
            payRates = new PersistentObjectList(this, _SystemUser.PAY_RATES_PROPERTY);
        }
        return payRates;
    }
    public void addToPayRates(PayRate obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (PayRate) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.PAY_RATES_PROPERTY, true);
        } else if (payRates == null) {
            payRates = new PersistentObjectList(this, _SystemUser.PAY_RATES_PROPERTY);
        }
        payRates.add(obj);
    }
    public void removeFromPayRates(PayRate obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PAY_RATES_PROPERTY, true);
        } else if (payRates == null) {
            payRates = new PersistentObjectList(this, _SystemUser.PAY_RATES_PROPERTY);
        }
        payRates.remove(obj);
    }

    /**
     * Returns the PaymentIn list. It is a separate relationship from paymentsOut, with its own
     * element type.
     */
    public List<PaymentIn> getPaymentsIn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PAYMENTS_IN_PROPERTY, true);
        } else if (paymentsIn == null) {
            paymentsIn = new PersistentObjectList(this, _SystemUser.PAYMENTS_IN_PROPERTY);
        }
        return paymentsIn;
    }
    public void addToPaymentsIn(PaymentIn obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (PaymentIn) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.PAYMENTS_IN_PROPERTY, true);
        } else if (paymentsIn == null) {
            paymentsIn = new PersistentObjectList(this, _SystemUser.PAYMENTS_IN_PROPERTY);
        }
        paymentsIn.add(obj);
    }
    public void removeFromPaymentsIn(PaymentIn obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PAYMENTS_IN_PROPERTY, true);
        } else if (paymentsIn == null) {
            paymentsIn = new PersistentObjectList(this, _SystemUser.PAYMENTS_IN_PROPERTY);
        }
        paymentsIn.remove(obj);
    }

    /**
     * Returns the PaymentOut list under its own property name.
     */
    public List<PaymentOut> getPaymentsOut() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PAYMENTS_OUT_PROPERTY, true);
        } else if (paymentsOut == null) {
            paymentsOut = new PersistentObjectList(this, _SystemUser.PAYMENTS_OUT_PROPERTY);
        }
        return paymentsOut;
    }
    public void addToPaymentsOut(PaymentOut obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (PaymentOut) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.PAYMENTS_OUT_PROPERTY, true);
        } else if (paymentsOut == null) {
            paymentsOut = new PersistentObjectList(this, _SystemUser.PAYMENTS_OUT_PROPERTY);
        }
        paymentsOut.add(obj);
    }
    public void removeFromPaymentsOut(PaymentOut obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PAYMENTS_OUT_PROPERTY, true);
        } else if (paymentsOut == null) {
            paymentsOut = new PersistentObjectList(this, _SystemUser.PAYMENTS_OUT_PROPERTY);
        }
        paymentsOut.remove(obj);
    }

    /**
     * Returns the Preference list through the same prepare-or-create path.
     */
    public List<Preference> getPreferences() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PREFERENCES_PROPERTY, true);
        } else if (preferences == null) {
            preferences = new PersistentObjectList(this, _SystemUser.PREFERENCES_PROPERTY);
        }
        return preferences;
    }
    public void addToPreferences(Preference obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (Preference) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.PREFERENCES_PROPERTY, true);
        } else if (preferences == null) {
            preferences = new PersistentObjectList(this, _SystemUser.PREFERENCES_PROPERTY);
        }
        preferences.add(obj);
    }
    public void removeFromPreferences(Preference obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.PREFERENCES_PROPERTY, true);
        } else if (preferences == null) {
            preferences = new PersistentObjectList(this, _SystemUser.PREFERENCES_PROPERTY);
        }
        preferences.remove(obj);
    }

    /**
     * Returns the SavedFind list. Changes to the returned list change the relationship directly.
     */
    public List<SavedFind> getSavedFinds() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.SAVED_FINDS_PROPERTY, true);
        } else if (savedFinds == null) {
            savedFinds = new PersistentObjectList(this, _SystemUser.SAVED_FINDS_PROPERTY);
        }
        return savedFinds;
    }
    public void addToSavedFinds(SavedFind obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (SavedFind) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.SAVED_FINDS_PROPERTY, true);
        } else if (savedFinds == null) {
            savedFinds = new PersistentObjectList(this, _SystemUser.SAVED_FINDS_PROPERTY);
        }
        savedFinds.add(obj);
    }
    public void removeFromSavedFinds(SavedFind obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.SAVED_FINDS_PROPERTY, true);
        } else if (savedFinds == null) {
            savedFinds = new PersistentObjectList(this, _SystemUser.SAVED_FINDS_PROPERTY);
        }
        savedFinds.remove(obj);
    }

    /**
     * The second TutorAttendance relationship. It is kept apart from approvedTutorAttendances.
     */
    public List<TutorAttendance> getTutorAttendance() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.TUTOR_ATTENDANCE_PROPERTY, true);
        } else if (tutorAttendance == null) {
            tutorAttendance = new PersistentObjectList(this, _SystemUser.TUTOR_ATTENDANCE_PROPERTY);
        }
        return tutorAttendance;
    }
    /**
     * Same cross-context guard and localObject swap as the other add methods. The object is added
     * only to tutorAttendance.
     */
    public void addToTutorAttendance(TutorAttendance obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj );
                }
                obj = (TutorAttendance) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, _SystemUser.TUTOR_ATTENDANCE_PROPERTY, true);
        } else if (tutorAttendance == null) {
            tutorAttendance = new PersistentObjectList(this, _SystemUser.TUTOR_ATTENDANCE_PROPERTY);
        }
        tutorAttendance.add(obj);
    }
    public void removeFromTutorAttendance(TutorAttendance obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _SystemUser.TUTOR_ATTENDANCE_PROPERTY, true);
        } else if (tutorAttendance == null) {
            tutorAttendance = new PersistentObjectList(this, _SystemUser.TUTOR_ATTENDANCE_PROPERTY);
        }
        // This is the last of the remove methods. Like the others, it does not swap the argument
        // into this context before comparing.
        tutorAttendance.remove(obj);
    }


	/**
	 * Returns the same shared unmodifiable set on every call. Attempts to modify it throw
	 * UnsupportedOperationException.
	 */
	public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
	}

	/**
	 * Compares the key against each name in turn and returns at the first match. A null key
	 * matches nothing, because a constant's equals(null) is false, so it falls through to the
	 * superclass lookup.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if (_SystemUser.CAN_EDIT_CMS_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		if (_SystemUser.CAN_EDIT_TARA_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		if (_SystemUser.CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (_SystemUser.EMAIL_PROPERTY.equals(key)) {
			return String.class;
		}
		if (_SystemUser.FIRST_NAME_PROPERTY.equals(key)) {
			return String.class;
		}
		if (_SystemUser.ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if (_SystemUser.IS_ACTIVE_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		if (_SystemUser.IS_ADMIN_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		if (_SystemUser.LAST_LOGIN_IP_PROPERTY.equals(key)) {
			return String.class;
		}
		if (_SystemUser.LAST_LOGIN_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (_SystemUser.LAST_NAME_PROPERTY.equals(key)) {
			return String.class;
		}
		if (_SystemUser.LOGIN_PROPERTY.equals(key)) {
			return String.class;
		}
		if (_SystemUser.MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (_SystemUser.PASSWORD_PROPERTY.equals(key)) {
			return String.class;
		}
		if (_SystemUser.TOKEN_PROPERTY.equals(key)) {
			return String.class;
		}
		if (_SystemUser.TOKEN_SCRATCH_CODES_PROPERTY.equals(key)) {
			return String.class;
		}
		if (_SystemUser.WILLOW_ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		// For relationship names, the element or target class is returned rather than List. For
		// example, notes gives Note.class, and both approvedTutorAttendances and tutorAttendance
		// give TutorAttendance.class.
		if (_SystemUser.ACL_ROLES_PROPERTY.equals(key)) {
			return ACLRole.class;
		}
		if (_SystemUser.APPROVED_TUTOR_ATTENDANCES_PROPERTY.equals(key)) {
			return TutorAttendance.class;
		}
		if (_SystemUser.CHANGED_NOTES_PROPERTY.equals(key)) {
			return Note.class;
		}
		if (_SystemUser.CLASS_COSTS_PROPERTY.equals(key)) {
			return ClassCost.class;
		}
		if (_SystemUser.CONTACT_DUPLICATES_PROPERTY.equals(key)) {
			return ContactDuplicate.class;
		}
		if (_SystemUser.CREATED_APPLICATIONS_PROPERTY.equals(key)) {
			return Application.class;
		}
		if (_SystemUser.CREATED_BANKINGS_PROPERTY.equals(key)) {
			return Banking.class;
		}
		if (_SystemUser.CREATED_MESSAGES_PROPERTY.equals(key)) {
			return Message.class;
		}
		if (_SystemUser.DEFAULT_ADMINISTRATION_CENTRE_PROPERTY.equals(key)) {
			return Site.class;
		}
		if (_SystemUser.DOCUMENT_VERSIONS_PROPERTY.equals(key)) {
			return DocumentVersion.class;
		}
		if (_SystemUser.INVOICES_CREATED_PROPERTY.equals(key)) {
			return Invoice.class;
		}
		if (_SystemUser.NOTES_PROPERTY.equals(key)) {
			return Note.class;
		}
		if (_SystemUser.PAY_RATES_PROPERTY.equals(key)) {
			return PayRate.class;
		}
		if (_SystemUser.PAYMENTS_IN_PROPERTY.equals(key)) {
			return PaymentIn.class;
		}
		if (_SystemUser.PAYMENTS_OUT_PROPERTY.equals(key)) {
			return PaymentOut.class;
		}
		if (_SystemUser.PREFERENCES_PROPERTY.equals(key)) {
			return Preference.class;
		}
		if (_SystemUser.SAVED_FINDS_PROPERTY.equals(key)) {
			return SavedFind.class;
		}
		if (_SystemUser.TUTOR_ATTENDANCE_PROPERTY.equals(key)) {
			return TutorAttendance.class;
		}
		// Names not declared in this class are resolved by PersistentObject.
		return PersistentObject.getDataTypeForKey(key);
	}

    @Override
	public void setValueForKey(String key, Object value) {
    	// A null key is ignored silently rather than passed on to the superclass.
    	if (key == null) {
    		return;
    	}
    	// Skips the write when the new value equals the current one, so a no-op is never reported
    	// to the context. BigDecimal uses compareTo, so 1.0 and 1.00 count as equal even though
    	// equals would differ, and Date compareTo compares millisecond values. Values of other
    	// types, such as Boolean, Long or Site, are not compared here and always reach their
    	// setter. Example: setValueForKey("login", "jsmith") when login is already jsmith returns
    	// at the String branch, while jsmith2 goes on to setLogin.
    	if ((value != null) && (getValueForKey(key) != null)) {
    		if (value instanceof BigDecimal) {
				if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof Integer) {
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof String) {
				if (((String) value).equals(getValueForKey(key))) {
					return;
				}
			} else if (value instanceof Date) {
				if (((Date) value).compareTo((Date) getValueForKey(key)) == 0) {
					return;
				}
			}
    	} else if ((value == null) && (getValueForKey(key) == null)) {
    		return;
    	}
		// Only attributes and the to-one Site are handled here. List relationship names are not
		// matched and go to super.setValueForKey. Each value is cast to its property type, so a
		// caller must pass, for instance, a Long for id; an Integer would throw ClassCastException
		// rather than be converted.
		if ("canEditCMS".equals(key)) {
			setCanEditCMS((Boolean) value);
			return;
		}
		if ("canEditTara".equals(key)) {
			setCanEditTara((Boolean) value);
			return;
		}
		if ("createdOn".equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if ("email".equals(key)) {
			setEmail((String) value);
			return;
		}
		if ("firstName".equals(key)) {
			setFirstName((String) value);
			return;
		}
		if ("id".equals(key)) {
			setId((Long) value);
			return;
		}
		if ("isActive".equals(key)) {
			setIsActive((Boolean) value);
			return;
		}
		if ("isAdmin".equals(key)) {
			setIsAdmin((Boolean) value);
			return;
		}
		if ("lastLoginIP".equals(key)) {
			setLastLoginIP((String) value);
			return;
		}
		if ("lastLoginOn".equals(key)) {
			setLastLoginOn((Date) value);
			return;
		}
		if ("lastName".equals(key)) {
			setLastName((String) value);
			return;
		}
		if ("login".equals(key)) {
			setLogin((String) value);
			return;
		}
		if ("modifiedOn".equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if ("password".equals(key)) {
			setPassword((String) value);
			return;
		}
		if ("token".equals(key)) {
			setToken((String) value);
			return;
		}
		if ("tokenScratchCodes".equals(key)) {
			setTokenScratchCodes((String) value);
			return;
		}
		if ("willowId".equals(key)) {
			setWillowId((Long) value);
			return;
		}
		// Going through the typed setter means the DELETED and cross-context guards of
		// setDefaultAdministrationCentre also apply to key-based writes.
		if ("defaultAdministrationCentre".equals(key)) {
			setDefaultAdministrationCentre((Site) value);
			return;
		}
		// Any name not matched above, including list relationship names, is delegated to the
		// superclass.
		super.setValueForKey(key, value);
	}

    @Override
	public Object getValueForKey(String key) {
		// Dispatches to the typed getter, so a key-based read prepares and may load the object
		// just as a direct getter call does. A null key matches nothing here and is passed to
		// super.getValueForKey.
		if ("canEditCMS".equals(key)) {
		return getCanEditCMS();
		}
		if ("canEditTara".equals(key)) {
		return getCanEditTara();
		}
		if ("createdOn".equals(key)) {
		return getCreatedOn();
		}
		if ("email".equals(key)) {
		return getEmail();
		}
		if ("firstName".equals(key)) {
		return getFirstName();
		}
		if ("id".equals(key)) {
		return getId();
		}
		if ("isActive".equals(key)) {
		return getIsActive();
		}
		if ("isAdmin".equals(key)) {
		return getIsAdmin();
		}
		if ("lastLoginIP".equals(key)) {
		return getLastLoginIP();
		}
		if ("lastLoginOn".equals(key)) {
		return getLastLoginOn();
		}
		if ("lastName".equals(key)) {
		return getLastName();
		}
		if ("login".equals(key)) {
		return getLogin();
		}
		if ("modifiedOn".equals(key)) {
		return getModifiedOn();
		}
		if ("password".equals(key)) {
		return getPassword();
		}
		if ("token".equals(key)) {
		return getToken();
		}
		if ("tokenScratchCodes".equals(key)) {
		return getTokenScratchCodes();
		}
		if ("willowId".equals(key)) {
		return getWillowId();
		}
		// From here the results are live relationship lists or, for defaultAdministrationCentre, a
		// Site that may be null.
		if ("aclRoles".equals(key)) {
		return getAclRoles();
		}
		if ("approvedTutorAttendances".equals(key)) {
		return getApprovedTutorAttendances();
		}
		if ("changedNotes".equals(key)) {
		return getChangedNotes();
		}
		if ("classCosts".equals(key)) {
		return getClassCosts();
		}
		if ("contactDuplicates".equals(key)) {
		return getContactDuplicates();
		}
		if ("createdApplications".equals(key)) {
		return getCreatedApplications();
		}
		if ("createdBankings".equals(key)) {
		return getCreatedBankings();
		}
		if ("createdMessages".equals(key)) {
		return getCreatedMessages();
		}
		if ("defaultAdministrationCentre".equals(key)) {
		return getDefaultAdministrationCentre();
		}
		if ("documentVersions".equals(key)) {
		return getDocumentVersions();
		}
		if ("invoicesCreated".equals(key)) {
		return getInvoicesCreated();
		}
		if ("notes".equals(key)) {
		return getNotes();
		}
		if ("payRates".equals(key)) {
		return getPayRates();
		}
		if ("paymentsIn".equals(key)) {
		return getPaymentsIn();
		}
		if ("paymentsOut".equals(key)) {
		return getPaymentsOut();
		}
		if ("preferences".equals(key)) {
		return getPreferences();
		}
		if ("savedFinds".equals(key)) {
		return getSavedFinds();
		}
		if ("tutorAttendance".equals(key)) {
		return getTutorAttendance();
		}
		// Names not declared in this class are read by the superclass.
		return super.getValueForKey(key);
	}

    @Override
	public void addValueForKey(String aKey, Object aValue) {
    	// A null key is ignored silently.
    	if (aKey == null) {
    		return;
    	}
    	// Reads the current value through getValueForKey and treats it as a list, so the key is
    	// expected to name a list relationship. When attached, this loads the whole relationship
    	// before adding. The equality scan makes the call idempotent: adding the same Note twice
    	// under notes leaves one entry. The comparison uses the object as passed, before any
    	// localObject swap performed by the add method.
    	List<Object> list = (List<Object>) getValueForKey(aKey);
    	if (list != null) {
    		for (int i = 0; i < list.size(); i++) {
    			if (list.get(i).equals(aValue)) {
    				return;
    			}
    		}
    	}
    	// Only to-many names are dispatched here. Unmatched names go to super.addValueForKey after
    	// the duplicate scan.
    	if ("aclRoles".equals(aKey)) {
    		addToAclRoles((ACLRole) aValue);
    		return;
    	}
    	if ("approvedTutorAttendances".equals(aKey)) {
    		addToApprovedTutorAttendances((TutorAttendance) aValue);
    		return;
    	}
    	if ("changedNotes".equals(aKey)) {
    		addToChangedNotes((Note) aValue);
    		return;
    	}
    	if ("classCosts".equals(aKey)) {
    		addToClassCosts((ClassCost) aValue);
    		return;
    	}
    	if ("contactDuplicates".equals(aKey)) {
    		addToContactDuplicates((ContactDuplicate) aValue);
    		return;
    	}
    	if ("createdApplications".equals(aKey)) {
    		addToCreatedApplications((Application) aValue);
    		return;
    	}
    	if ("createdBankings".equals(aKey)) {
    		addToCreatedBankings((Banking) aValue);
    		return;
    	}
    	if ("createdMessages".equals(aKey)) {
    		addToCreatedMessages((Message) aValue);
    		return;
    	}
    	if ("documentVersions".equals(aKey)) {
    		addToDocumentVersions((DocumentVersion) aValue);
    		return;
    	}
    	if ("invoicesCreated".equals(aKey)) {
    		addToInvoicesCreated((Invoice) aValue);
    		return;
    	}
    	if ("notes".equals(aKey)) {
    		addToNotes((Note) aValue);
    		return;
    	}
    	if ("payRates".equals(aKey)) {
    		addToPayRates((PayRate) aValue);
    		return;
    	}
    	if ("paymentsIn".equals(aKey)) {
    		addToPaymentsIn((PaymentIn) aValue);
    		return;
    	}
    	if ("paymentsOut".equals(aKey)) {
    		addToPaymentsOut((PaymentOut) aValue);
    		return;
    	}
    	if ("preferences".equals(aKey)) {
    		addToPreferences((Preference) aValue);
    		return;
    	}
    	if ("savedFinds".equals(aKey)) {
    		addToSavedFinds((SavedFind) aValue);
    		return;
    	}
    	if ("tutorAttendance".equals(aKey)) {
    		addToTutorAttendance((TutorAttendance) aValue);
    		return;
    	}
    	// Reached for any name not matched above.
    	super.addValueForKey(aKey, aValue);
	}

    @Override
	public void removeValueForKey(String aKey, Object aValue) {
    	// A null key is ignored. Unlike addValueForKey, there is no membership scan, because the
    	// remove methods already leave the list unchanged when the value is absent.
    	if (aKey == null) {
    		return;
    	}
    	// Each branch casts the value to the relationship's element type before calling the typed
    	// remove method.
    	if ("aclRoles".equals(aKey)) {
    		removeFromAclRoles((ACLRole) aValue);
    		return;
    	}
    	if ("approvedTutorAttendances".equals(aKey)) {
    		removeFromApprovedTutorAttendances((TutorAttendance) aValue);
    		return;
    	}
    	if ("changedNotes".equals(aKey)) {
    		removeFromChangedNotes((Note) aValue);
    		return;
    	}
    	if ("classCosts".equals(aKey)) {
    		removeFromClassCosts((ClassCost) aValue);
    		return;
    	}
    	if ("contactDuplicates".equals(aKey)) {
    		removeFromContactDuplicates((ContactDuplicate) aValue);
    		return;
    	}
    	if ("createdApplications".equals(aKey)) {
    		removeFromCreatedApplications((Application) aValue);
    		return;
    	}
    	if ("createdBankings".equals(aKey)) {
    		removeFromCreatedBankings((Banking) aValue);
    		return;
    	}
    	if ("createdMessages".equals(aKey)) {
    		removeFromCreatedMessages((Message) aValue);
    		return;
    	}
    	if ("documentVersions".equals(aKey)) {
    		removeFromDocumentVersions((DocumentVersion) aValue);
    		return;
    	}
    	if ("invoicesCreated".equals(aKey)) {
    		removeFromInvoicesCreated((Invoice) aValue);
    		return;
    	}
    	if ("notes".equals(aKey)) {
    		removeFromNotes((Note) aValue);
    		return;
    	}
    	if ("payRates".equals(aKey)) {
    		removeFromPayRates((PayRate) aValue);
    		return;
    	}
    	if ("paymentsIn".equals(aKey)) {
    		removeFromPaymentsIn((PaymentIn) aValue);
    		return;
    	}
    	if ("paymentsOut".equals(aKey)) {
    		removeFromPaymentsOut((PaymentOut) aValue);
    		return;
    	}
    	if ("preferences".equals(aKey)) {
    		removeFromPreferences((Preference) aValue);
    		return;
    	}
    	if ("savedFinds".equals(aKey)) {
    		removeFromSavedFinds((SavedFind) aValue);
    		return;
    	}
    	if ("tutorAttendance".equals(aKey)) {
    		removeFromTutorAttendance((TutorAttendance) aValue);
    		return;
    	}
    	// Names not declared in this class are delegated to the superclass.
    	super.removeValueForKey(aKey, aValue);
	}

    @Override
	public void validateForSave(final ValidationResult result) {
    	// Each check runs independently, so one save can collect several failures at once. Null
    	// values pass, because only non-null strings are measured. Lengths are counted in Java
    	// chars: a 129-character email adds a failure on email, while 128 passes.
    	if (getEmail() != null && getEmail().length() > 128) {
    		result.addFailure(ValidationFailure.validationFailure(this, "email", "The maximum width for this field is 128."));
    	}
    	// firstName, lastLoginIP and lastName share the 100-character limit.
    	if (getFirstName() != null && getFirstName().length() > 100) {
    		result.addFailure(ValidationFailure.validationFailure(this, "firstName", "The maximum width for this field is 100."));
    	}
    	if (getLastLoginIP() != null && getLastLoginIP().length() > 100) {
    		result.addFailure(ValidationFailure.validationFailure(this, "lastLoginIP", "The maximum width for this field is 100."));
    	}
    	if (getLastName() != null && getLastName().length() > 100) {
    		result.addFailure(ValidationFailure.validationFailure(this, "lastName", "The maximum width for this field is 100."));
    	}
    	// The login limit is 20 characters: 21 adds one failure on login.
    	if (getLogin() != null && getLogin().length() > 20) {
    		result.addFailure(ValidationFailure.validationFailure(this, "login", "The maximum width for this field is 20."));
    	}
    	// The password limit applies to the stored string as given to setPassword.
    	if (getPassword() != null && getPassword().length() > 128) {
    		result.addFailure(ValidationFailure.validationFailure(this, "password", "The maximum width for this field is 128."));
    	}
    	// The token limit is 16 characters, the smallest of the seven checks.
    	if (getToken() != null && getToken().length() > 16) {
    		result.addFailure(ValidationFailure.validationFailure(this, "token", "The maximum width for this field is 16."));
    	}
    	// Runs after the local checks, so failures from this class are added to the result before
    	// any the superclass adds.
    	super.validateForSave(result);
    }

}
