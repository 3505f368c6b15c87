/*
 * Maps a contact record onto a persistent Cayenne object that holds 33 plain values and 22 links
 * to other records. Each getter and setter routes through the owning ObjectContext when one is
 * attached. Getters call prepareForAccess so a hollow object is loaded before its field is read.
 * Setters then hand the old and new value to propertyChanged before assigning, which is how the
 * context learns what changed. With no context attached, link holders and lists are created on the
 * spot so a detached object can still collect links. Four string-keyed methods dispatch by name to
 * those same accessors, and validateForSave checks string widths before delegating to the parent
 * check.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.ContactAttachmentRelation;
import ish.oncourse.cayenne.ContactDuplicate;
import ish.oncourse.cayenne.ContactNoteRelation;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.ContactTagRelation;
import ish.oncourse.cayenne.ContactUnavailableRuleRelation;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.CustomField;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.cayenne.Tutor;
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
 * Abstract entity base that keeps storage, change tracking and key-based access for a contact;
 * being abstract, it is used only through a subclass. It implements KeyCoding through
 * getValueForKey, setValueForKey, addValueForKey and removeValueForKey near the end.
 */
public abstract class _Contact extends TaggableAttachablePersistentObject implements KeyCoding {

	/**
	 * Fixed serialization id; changing it stops previously serialized instances from deserializing
	 * into this class.
	 */
	private static final long serialVersionUID = 1L; 

	/**
	 * Plain-string name of the abn property. Every deprecated name constant below equals the
	 * string used in the matching Property constant, in _PropertyKeys and in the key dispatch
	 * methods, so renaming a property means changing all four places together.
	 */
	@Deprecated
	public static final String ABN_PROPERTY = "abn";
	@Deprecated
	public static final String ALLOW_EMAIL_PROPERTY = "allowEmail";
	@Deprecated
	public static final String ALLOW_POST_PROPERTY = "allowPost";
	@Deprecated
	public static final String ALLOW_SMS_PROPERTY = "allowSms";
	@Deprecated
	public static final String BIRTH_DATE_PROPERTY = "birthDate";
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
	public static final String DELIVERY_STATUS_EMAIL_PROPERTY = "deliveryStatusEmail";
	@Deprecated
	public static final String DELIVERY_STATUS_POST_PROPERTY = "deliveryStatusPost";
	@Deprecated
	public static final String DELIVERY_STATUS_SMS_PROPERTY = "deliveryStatusSms";
	@Deprecated
	public static final String EMAIL_PROPERTY = "email";
	@Deprecated
	public static final String FAX_PROPERTY = "fax";
	@Deprecated
	public static final String FIRST_NAME_PROPERTY = "firstName";
	@Deprecated
	public static final String HOME_PHONE_PROPERTY = "homePhone";
	@Deprecated
	public static final String HONORIFIC_PROPERTY = "honorific";
	@Deprecated
	public static final String ID_PROPERTY = "id";
	@Deprecated
	public static final String IS_COMPANY_PROPERTY = "isCompany";
	@Deprecated
	public static final String IS_MALE_PROPERTY = "isMale";
	@Deprecated
	public static final String IS_STUDENT_PROPERTY = "isStudent";
	@Deprecated
	public static final String IS_TUTOR_PROPERTY = "isTutor";
	@Deprecated
	public static final String LAST_NAME_PROPERTY = "lastName";
	@Deprecated
	public static final String MESSAGE_PROPERTY = "message";
	@Deprecated
	public static final String MIDDLE_NAME_PROPERTY = "middleName";
	@Deprecated
	public static final String MOBILE_PHONE_PROPERTY = "mobilePhone";
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
	public static final String POSTCODE_PROPERTY = "postcode";
	@Deprecated
	public static final String STATE_PROPERTY = "state";
	@Deprecated
	public static final String STREET_PROPERTY = "street";
	@Deprecated
	public static final String SUBURB_PROPERTY = "suburb";
	@Deprecated
	public static final String TFN_PROPERTY = "tfn";
	@Deprecated
	public static final String TITLE_PROPERTY = "title";
	@Deprecated
	public static final String UNIQUE_CODE_PROPERTY = "uniqueCode";
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
	@Deprecated
	public static final String WORK_PHONE_PROPERTY = "workPhone";
	/**
	 * From here on the deprecated names are relationship keys rather than plain values; the first
	 * 33 constants above name stored values.
	 */
	@Deprecated
	public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
	@Deprecated
	public static final String ATTENDANCES_MARKED_PROPERTY = "attendancesMarked";
	@Deprecated
	public static final String CLASS_COSTS_PROPERTY = "classCosts";
	@Deprecated
	public static final String CONCESSIONS_AUTHORISED_PROPERTY = "concessionsAuthorised";
	@Deprecated
	public static final String CONTACT_DUPLICATE1_PROPERTY = "contactDuplicate1";
	@Deprecated
	public static final String CONTACT_DUPLICATE2_PROPERTY = "contactDuplicate2";
	@Deprecated
	public static final String CORPORATE_PASSES_PROPERTY = "corporatePasses";
	@Deprecated
	public static final String COUNTRY_PROPERTY = "country";
	@Deprecated
	public static final String CUSTOM_FIELDS_PROPERTY = "customFields";
	@Deprecated
	public static final String FROM_CONTACTS_PROPERTY = "fromContacts";
	@Deprecated
	public static final String INVOICES_PROPERTY = "invoices";
	@Deprecated
	public static final String MESSAGES_PROPERTY = "messages";
	@Deprecated
	public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";
	@Deprecated
	public static final String PAYMENTS_IN_PROPERTY = "paymentsIn";
	@Deprecated
	public static final String PAYMENTS_OUT_PROPERTY = "paymentsOut";
	@Deprecated
	public static final String PAYSLIPS_PROPERTY = "payslips";
	@Deprecated
	public static final String PRODUCT_ITEMS_PROPERTY = "productItems";
	@Deprecated
	public static final String STUDENT_PROPERTY = "student";
	@Deprecated
	public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";
	@Deprecated
	public static final String TO_CONTACTS_PROPERTY = "toContacts";
	@Deprecated
	public static final String TUTOR_PROPERTY = "tutor";
	@Deprecated
	public static final String UNAVAILABLE_RULE_RELATIONS_PROPERTY = "unavailableRuleRelations";
	

	/**
	 * All 55 property names, the 33 values first and then the 22 relationships, in the order they
	 * were added; getEntityPropertyKeys hands out this same set.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// A LinkedHashSet keeps insertion order, so iteration follows the list below. The set is
		// filled in a local variable and only published once complete, so the static field is
		// never seen half-filled.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add("abn");
		propertyKeys.add("allowEmail");
		propertyKeys.add("allowPost");
		propertyKeys.add("allowSms");
		propertyKeys.add("birthDate");
		propertyKeys.add("createdOn");
		propertyKeys.add("deliveryStatusEmail");
		propertyKeys.add("deliveryStatusPost");
		propertyKeys.add("deliveryStatusSms");
		propertyKeys.add("email");
		propertyKeys.add("fax");
		propertyKeys.add("firstName");
		propertyKeys.add("homePhone");
		propertyKeys.add("honorific");
		propertyKeys.add("id");
		propertyKeys.add("isCompany");
		propertyKeys.add("isMale");
		propertyKeys.add("isStudent");
		propertyKeys.add("isTutor");
		propertyKeys.add("lastName");
		propertyKeys.add("message");
		propertyKeys.add("middleName");
		propertyKeys.add("mobilePhone");
		propertyKeys.add("modifiedOn");
		propertyKeys.add("postcode");
		propertyKeys.add("state");
		propertyKeys.add("street");
		propertyKeys.add("suburb");
		propertyKeys.add("tfn");
		propertyKeys.add("title");
		propertyKeys.add("uniqueCode");
		propertyKeys.add("willowId");
		propertyKeys.add("workPhone");
		// Relationship names start here; the set itself does not mark which keys are links and
		// which are values.
		propertyKeys.add("attachmentRelations");
		propertyKeys.add("attendancesMarked");
		propertyKeys.add("classCosts");
		propertyKeys.add("concessionsAuthorised");
		propertyKeys.add("contactDuplicate1");
		propertyKeys.add("contactDuplicate2");
		propertyKeys.add("corporatePasses");
		propertyKeys.add("country");
		propertyKeys.add("customFields");
		propertyKeys.add("fromContacts");
		propertyKeys.add("invoices");
		propertyKeys.add("messages");
		propertyKeys.add("noteRelations");
		propertyKeys.add("paymentsIn");
		propertyKeys.add("paymentsOut");
		propertyKeys.add("payslips");
		propertyKeys.add("productItems");
		propertyKeys.add("student");
		propertyKeys.add("taggingRelations");
		propertyKeys.add("toContacts");
		propertyKeys.add("tutor");
		propertyKeys.add("unavailableRuleRelations");
		// Wrapped unmodifiable, so the shared static set cannot be altered through
		// getEntityPropertyKeys; add or remove calls on it throw UnsupportedOperationException.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	/**
	 * Typed property handles for building Cayenne expressions and orderings; each type parameter
	 * matches the Java field type, for example ABN is Property<String> for the String field abn
	 * and ID is Property<Long> for the Long id.
	 */
	public static final Property<String> ABN = new Property<String>("abn");
	public static final Property<Boolean> ALLOW_EMAIL = new Property<Boolean>("allowEmail");
	public static final Property<Boolean> ALLOW_POST = new Property<Boolean>("allowPost");
	public static final Property<Boolean> ALLOW_SMS = new Property<Boolean>("allowSms");
	public static final Property<Date> BIRTH_DATE = new Property<Date>("birthDate");
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Integer> DELIVERY_STATUS_EMAIL = new Property<Integer>("deliveryStatusEmail");
	public static final Property<Integer> DELIVERY_STATUS_POST = new Property<Integer>("deliveryStatusPost");
	public static final Property<Integer> DELIVERY_STATUS_SMS = new Property<Integer>("deliveryStatusSms");
	public static final Property<String> EMAIL = new Property<String>("email");
	public static final Property<String> FAX = new Property<String>("fax");
	public static final Property<String> FIRST_NAME = new Property<String>("firstName");
	public static final Property<String> HOME_PHONE = new Property<String>("homePhone");
	public static final Property<String> HONORIFIC = new Property<String>("honorific");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Boolean> IS_COMPANY = new Property<Boolean>("isCompany");
	public static final Property<Boolean> IS_MALE = new Property<Boolean>("isMale");
	public static final Property<Boolean> IS_STUDENT = new Property<Boolean>("isStudent");
	public static final Property<Boolean> IS_TUTOR = new Property<Boolean>("isTutor");
	public static final Property<String> LAST_NAME = new Property<String>("lastName");
	public static final Property<String> MESSAGE = new Property<String>("message");
	public static final Property<String> MIDDLE_NAME = new Property<String>("middleName");
	public static final Property<String> MOBILE_PHONE = new Property<String>("mobilePhone");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> POSTCODE = new Property<String>("postcode");
	public static final Property<String> STATE = new Property<String>("state");
	public static final Property<String> STREET = new Property<String>("street");
	public static final Property<String> SUBURB = new Property<String>("suburb");
	public static final Property<String> TFN = new Property<String>("tfn");
	public static final Property<String> TITLE = new Property<String>("title");
	public static final Property<String> UNIQUE_CODE = new Property<String>("uniqueCode");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
	public static final Property<String> WORK_PHONE = new Property<String>("workPhone");
	/**
	 * To-many handles are typed as a List of the target class, while COUNTRY, STUDENT and TUTOR
	 * further down name a single object.
	 */
	public static final Property<List<ContactAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<ContactAttachmentRelation>>("attachmentRelations");
	public static final Property<List<Attendance>> ATTENDANCES_MARKED = new Property<List<Attendance>>("attendancesMarked");
	public static final Property<List<ClassCost>> CLASS_COSTS = new Property<List<ClassCost>>("classCosts");
	public static final Property<List<StudentConcession>> CONCESSIONS_AUTHORISED = new Property<List<StudentConcession>>("concessionsAuthorised");
	public static final Property<List<ContactDuplicate>> CONTACT_DUPLICATE1 = new Property<List<ContactDuplicate>>("contactDuplicate1");
	public static final Property<List<ContactDuplicate>> CONTACT_DUPLICATE2 = new Property<List<ContactDuplicate>>("contactDuplicate2");
	public static final Property<List<CorporatePass>> CORPORATE_PASSES = new Property<List<CorporatePass>>("corporatePasses");
	public static final Property<Country> COUNTRY = new Property<Country>("country");
	public static final Property<List<CustomField>> CUSTOM_FIELDS = new Property<List<CustomField>>("customFields");
	public static final Property<List<ContactRelation>> FROM_CONTACTS = new Property<List<ContactRelation>>("fromContacts");
	public static final Property<List<Invoice>> INVOICES = new Property<List<Invoice>>("invoices");
	public static final Property<List<MessagePerson>> MESSAGES = new Property<List<MessagePerson>>("messages");
	public static final Property<List<ContactNoteRelation>> NOTE_RELATIONS = new Property<List<ContactNoteRelation>>("noteRelations");
	public static final Property<List<PaymentIn>> PAYMENTS_IN = new Property<List<PaymentIn>>("paymentsIn");
	public static final Property<List<PaymentOut>> PAYMENTS_OUT = new Property<List<PaymentOut>>("paymentsOut");
	public static final Property<List<Payslip>> PAYSLIPS = new Property<List<Payslip>>("payslips");
	public static final Property<List<ProductItem>> PRODUCT_ITEMS = new Property<List<ProductItem>>("productItems");
	public static final Property<Student> STUDENT = new Property<Student>("student");
	public static final Property<List<ContactTagRelation>> TAGGING_RELATIONS = new Property<List<ContactTagRelation>>("taggingRelations");
	public static final Property<List<ContactRelation>> TO_CONTACTS = new Property<List<ContactRelation>>("toContacts");
	public static final Property<Tutor> TUTOR = new Property<Tutor>("tutor");
	public static final Property<List<ContactUnavailableRuleRelation>> UNAVAILABLE_RULE_RELATIONS = new Property<List<ContactUnavailableRuleRelation>>("unavailableRuleRelations");
	

	/**
	 * Stored values; they hold what the context loaded or what a setter stored, and the accessors
	 * read them only after prepareForAccess has run when a context is attached.
	 */
	protected String abn;
	protected Boolean allowEmail;
	protected Boolean allowPost;
	protected Boolean allowSms;
	protected Date birthDate;
	protected Date createdOn;
	protected Integer deliveryStatusEmail;
	protected Integer deliveryStatusPost;
	protected Integer deliveryStatusSms;
	protected String email;
	protected String fax;
	protected String firstName;
	protected String homePhone;
	protected String honorific;
	protected Long id;
	protected Boolean isCompany;
	protected Boolean isMale;
	protected Boolean isStudent;
	protected Boolean isTutor;
	protected String lastName;
	protected String message;
	protected String middleName;
	protected String mobilePhone;
	protected Date modifiedOn;
	protected String postcode;
	protected String state;
	protected String street;
	protected String suburb;
	protected String tfn;
	protected String title;
	protected String uniqueCode;
	protected Long willowId;
	protected String workPhone;

	/**
	 * To-many links; each stays null until first touched. With a context attached the code relies
	 * on prepareForAccess to place a list here, otherwise the accessors create an empty
	 * PersistentObjectList.
	 */
	protected List<ContactAttachmentRelation> attachmentRelations;
	protected List<Attendance> attendancesMarked;
	protected List<ClassCost> classCosts;
	protected List<StudentConcession> concessionsAuthorised;
	protected List<ContactDuplicate> contactDuplicate1;
	protected List<ContactDuplicate> contactDuplicate2;
	protected List<CorporatePass> corporatePasses;
	/**
	 * To-one links are kept in a ValueHolder rather than as the target object itself, so the
	 * target can stay unresolved until getCountry asks for it.
	 */
	protected ValueHolder country;
	protected List<CustomField> customFields;
	protected List<ContactRelation> fromContacts;
	protected List<Invoice> invoices;
	protected List<MessagePerson> messages;
	protected List<ContactNoteRelation> noteRelations;
	protected List<PaymentIn> paymentsIn;
	protected List<PaymentOut> paymentsOut;
	protected List<Payslip> payslips;
	protected List<ProductItem> productItems;
	protected ValueHolder student;
	protected List<ContactTagRelation> taggingRelations;
	protected List<ContactRelation> toContacts;
	protected ValueHolder tutor;
	protected List<ContactUnavailableRuleRelation> unavailableRuleRelations;

	/**
	 * Passes lazyFaulting false because abn is a plain value; on a hollow object this makes the
	 * context fetch the row before the field is returned. With no context the field is returned as
	 * stored, possibly null.
	 */
	public String getAbn() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "abn", false);
		}
		return abn;
	}

	/**
	 * Width is not checked here: a value over 50 characters is stored and only reported later by
	 * validateForSave. Null is accepted and clears the value.
	 */
	public void setAbn(String abn) {
		if(objectContext!=null) {
			// This must run before oldValue is read; on a hollow object the field is still
			// unloaded, and reading first would record the change against the wrong old value.
			objectContext.prepareForAccess(this, "abn", false);
		}
		Object oldValue = this.abn;
		if(objectContext!=null){
			// The context gets both values before the field is written, which lets it record the
			// change; it is called even when old and new are equal.
			objectContext.propertyChanged(this, "abn", oldValue, abn);
		}
		// Assignment happens last and always, also for a detached object, where nothing is
		// recorded.
		this.abn = abn;
	}

	/**
	 * Returns the wrapper Boolean, so null is a possible result distinct from false; callers
	 * unboxing it must handle that.
	 */
	public Boolean getAllowEmail() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "allowEmail", false);
		}
		return allowEmail;
	}

	/**
	 * Boolean values get no equality shortcut in setValueForKey, so setting the same value again
	 * by key still reaches this setter and calls propertyChanged.
	 */
	public void setAllowEmail(Boolean allowEmail) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "allowEmail", false);
		}
		Object oldValue = this.allowEmail;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "allowEmail", oldValue, allowEmail);
		}
		this.allowEmail = allowEmail;
	}

	public Boolean getAllowPost() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "allowPost", false);
		}
		return allowPost;
	}

	/**
	 * Accepts null as well as true or false; the wrapper type keeps an unset state distinct from
	 * false.
	 */
	public void setAllowPost(Boolean allowPost) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "allowPost", false);
		}
		Object oldValue = this.allowPost;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "allowPost", oldValue, allowPost);
		}
		this.allowPost = allowPost;
	}

	public Boolean getAllowSms() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "allowSms", false);
		}
		return allowSms;
	}

	/**
	 * Follows the same load, record, assign order as setAbn; with no context only the assignment
	 * happens.
	 */
	public void setAllowSms(Boolean allowSms) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "allowSms", false);
		}
		Object oldValue = this.allowSms;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "allowSms", oldValue, allowSms);
		}
		this.allowSms = allowSms;
	}

	/**
	 * Returns the stored Date object itself; Date is mutable, so a caller that changes it alters
	 * the field without propertyChanged being told.
	 */
	public Date getBirthDate() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "birthDate", false);
		}
		return birthDate;
	}

	/**
	 * setValueForKey skips this call when the new Date compares equal to the current one with
	 * compareTo, for example two separate Date objects holding the same millisecond.
	 */
	public void setBirthDate(Date birthDate) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "birthDate", false);
		}
		Object oldValue = this.birthDate;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "birthDate", oldValue, birthDate);
		}
		this.birthDate = birthDate;
	}

	/**
	 * Nothing shown here fills createdOn on its own; it changes only through setCreatedOn or when
	 * the context loads the row.
	 */
	public Date getCreatedOn() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "createdOn", false);
		}
		return createdOn;
	}

	/**
	 * Stores the given Date reference, not a copy, so later changes to that object by the caller
	 * reach this field untracked.
	 */
	public void setCreatedOn(Date createdOn) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "createdOn", false);
		}
		Object oldValue = this.createdOn;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	/**
	 * Integer value that may be null; no range is enforced anywhere in this class.
	 */
	public Integer getDeliveryStatusEmail() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "deliveryStatusEmail", false);
		}
		return deliveryStatusEmail;
	}

	/**
	 * setValueForKey compares Integers with compareTo and skips this setter when they are equal,
	 * for example 3 over 3; any different value, or null over a value, comes through here.
	 */
	public void setDeliveryStatusEmail(Integer deliveryStatusEmail) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "deliveryStatusEmail", false);
		}
		Object oldValue = this.deliveryStatusEmail;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "deliveryStatusEmail", oldValue, deliveryStatusEmail);
		}
		this.deliveryStatusEmail = deliveryStatusEmail;
	}

	public Integer getDeliveryStatusPost() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "deliveryStatusPost", false);
		}
		return deliveryStatusPost;
	}

	/**
	 * Same tracking order as the other setters: prepareForAccess, then propertyChanged with the
	 * old value, then assignment.
	 */
	public void setDeliveryStatusPost(Integer deliveryStatusPost) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "deliveryStatusPost", false);
		}
		Object oldValue = this.deliveryStatusPost;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "deliveryStatusPost", oldValue, deliveryStatusPost);
		}
		this.deliveryStatusPost = deliveryStatusPost;
	}

	public Integer getDeliveryStatusSms() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "deliveryStatusSms", false);
		}
		return deliveryStatusSms;
	}

	/**
	 * Passing null is allowed; setValueForKey skips the call only when the current value is
	 * already null too.
	 */
	public void setDeliveryStatusSms(Integer deliveryStatusSms) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "deliveryStatusSms", false);
		}
		Object oldValue = this.deliveryStatusSms;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "deliveryStatusSms", oldValue, deliveryStatusSms);
		}
		this.deliveryStatusSms = deliveryStatusSms;
	}

	/**
	 * Like the other value getters, a hollow object is loaded first, so the first read after a
	 * fault may fetch from the database.
	 */
	public String getEmail() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "email", false);
		}
		return email;
	}

	/**
	 * validateForSave reports values longer than 128 characters. String equals is what lets
	 * setValueForKey skip an unchanged value, so a change in letter case alone still counts as a
	 * change.
	 */
	public void setEmail(String email) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "email", false);
		}
		Object oldValue = this.email;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "email", oldValue, email);
		}
		this.email = email;
	}

	/**
	 * Plain String read; no trimming or formatting is applied on the way out.
	 */
	public String getFax() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "fax", false);
		}
		return fax;
	}

	/**
	 * Limited to 20 characters by validateForSave; longer values are stored here and only rejected
	 * at save.
	 */
	public void setFax(String fax) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "fax", false);
		}
		Object oldValue = this.fax;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "fax", oldValue, fax);
		}
		this.fax = fax;
	}

	public String getFirstName() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "firstName", false);
		}
		return firstName;
	}

	/**
	 * validateForSave caps this at 128 characters; an empty string passes, since only null is
	 * skipped and length 0 is within the limit.
	 */
	public void setFirstName(String firstName) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "firstName", false);
		}
		Object oldValue = this.firstName;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "firstName", oldValue, firstName);
		}
		this.firstName = firstName;
	}

	public String getHomePhone() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "homePhone", false);
		}
		return homePhone;
	}

	/**
	 * Limited to 20 characters at save time; the setter stores any length.
	 */
	public void setHomePhone(String homePhone) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "homePhone", false);
		}
		Object oldValue = this.homePhone;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "homePhone", oldValue, homePhone);
		}
		this.homePhone = homePhone;
	}

	public String getHonorific() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "honorific", false);
		}
		return honorific;
	}

	/**
	 * validateForSave allows up to 256 characters here, a wider limit than the 32 used for title.
	 */
	public void setHonorific(String honorific) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "honorific", false);
		}
		Object oldValue = this.honorific;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "honorific", oldValue, honorific);
		}
		this.honorific = honorific;
	}

	/**
	 * Overrides getId from the supertype, so code holding the base type reads this contact's id;
	 * like the other values it runs prepareForAccess first.
	 */
	@Override
	public Long getId() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "id", false);
		}
		return id;
	}

	/**
	 * id is handled as an ordinary tracked property: the setter records the change like any other,
	 * and setValueForKey has no shortcut for equal Long values, so every keyed set of id calls
	 * this.
	 */
	public void setId(Long id) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "id", false);
		}
		Object oldValue = this.id;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "id", oldValue, id);
		}
		this.id = id;
	}

	public Boolean getIsCompany() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "isCompany", false);
		}
		return isCompany;
	}

	/**
	 * Boolean wrapper; null, true and false are all stored as given.
	 */
	public void setIsCompany(Boolean isCompany) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "isCompany", false);
		}
		Object oldValue = this.isCompany;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "isCompany", oldValue, isCompany);
		}
		this.isCompany = isCompany;
	}

	public Boolean getIsMale() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "isMale", false);
		}
		return isMale;
	}

	/**
	 * Same tracking sequence as the other Boolean setters; a repeated equal value is still
	 * reported to the context.
	 */
	public void setIsMale(Boolean isMale) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "isMale", false);
		}
		Object oldValue = this.isMale;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "isMale", oldValue, isMale);
		}
		this.isMale = isMale;
	}

	public Boolean getIsStudent() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "isStudent", false);
		}
		return isStudent;
	}

	/**
	 * Only the isStudent flag is changed here; the student link is separate and set through
	 * setStudent.
	 */
	public void setIsStudent(Boolean isStudent) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "isStudent", false);
		}
		Object oldValue = this.isStudent;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "isStudent", oldValue, isStudent);
		}
		this.isStudent = isStudent;
	}

	public Boolean getIsTutor() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "isTutor", false);
		}
		return isTutor;
	}

	/**
	 * Only the isTutor flag is changed here; the tutor link is separate and set through setTutor.
	 */
	public void setIsTutor(Boolean isTutor) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "isTutor", false);
		}
		Object oldValue = this.isTutor;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "isTutor", oldValue, isTutor);
		}
		this.isTutor = isTutor;
	}

	public String getLastName() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "lastName", false);
		}
		return lastName;
	}

	/**
	 * validateForSave caps lastName at 128 characters.
	 */
	public void setLastName(String lastName) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "lastName", false);
		}
		Object oldValue = this.lastName;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "lastName", oldValue, lastName);
		}
		this.lastName = lastName;
	}

	public String getMessage() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "message", false);
		}
		return message;
	}

	/**
	 * validateForSave allows up to 500 characters, the second widest limit after street.
	 */
	public void setMessage(String message) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "message", false);
		}
		Object oldValue = this.message;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "message", oldValue, message);
		}
		this.message = message;
	}

	public String getMiddleName() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "middleName", false);
		}
		return middleName;
	}

	/**
	 * validateForSave caps middleName at 128 characters, the same as firstName and lastName.
	 */
	public void setMiddleName(String middleName) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "middleName", false);
		}
		Object oldValue = this.middleName;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "middleName", oldValue, middleName);
		}
		this.middleName = middleName;
	}

	public String getMobilePhone() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "mobilePhone", false);
		}
		return mobilePhone;
	}

	/**
	 * Limited to 20 characters at save, like the other phone fields.
	 */
	public void setMobilePhone(String mobilePhone) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "mobilePhone", false);
		}
		Object oldValue = this.mobilePhone;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "mobilePhone", oldValue, mobilePhone);
		}
		this.mobilePhone = mobilePhone;
	}

	public Date getModifiedOn() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "modifiedOn", false);
		}
		return modifiedOn;
	}

	/**
	 * Set only by callers or by loading; the setters for other fields do not touch modifiedOn.
	 */
	public void setModifiedOn(Date modifiedOn) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "modifiedOn", false);
		}
		Object oldValue = this.modifiedOn;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	public String getPostcode() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "postcode", false);
		}
		return postcode;
	}

	/**
	 * Kept as a String, limited to 20 characters by validateForSave; a value of 21 characters
	 * fails there.
	 */
	public void setPostcode(String postcode) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "postcode", false);
		}
		Object oldValue = this.postcode;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "postcode", oldValue, postcode);
		}
		this.postcode = postcode;
	}

	/**
	 * A plain String value of the contact; it is separate from the Cayenne persistence state,
	 * which getPersistenceState reports.
	 */
	public String getState() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "state", false);
		}
		return state;
	}

	/**
	 * Limited to 20 characters at save time.
	 */
	public void setState(String state) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "state", false);
		}
		Object oldValue = this.state;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "state", oldValue, state);
		}
		this.state = state;
	}

	public String getStreet() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "street", false);
		}
		return street;
	}

	/**
	 * street has the widest limit checked, 1000 characters.
	 */
	public void setStreet(String street) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "street", false);
		}
		Object oldValue = this.street;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "street", oldValue, street);
		}
		this.street = street;
	}

	public String getSuburb() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "suburb", false);
		}
		return suburb;
	}

	/**
	 * validateForSave caps suburb at 128 characters.
	 */
	public void setSuburb(String suburb) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "suburb", false);
		}
		Object oldValue = this.suburb;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "suburb", oldValue, suburb);
		}
		this.suburb = suburb;
	}

	public String getTfn() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "tfn", false);
		}
		return tfn;
	}

	/**
	 * validateForSave caps tfn at 64 characters.
	 */
	public void setTfn(String tfn) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "tfn", false);
		}
		Object oldValue = this.tfn;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "tfn", oldValue, tfn);
		}
		this.tfn = tfn;
	}

	public String getTitle() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "title", false);
		}
		return title;
	}

	/**
	 * validateForSave caps title at 32 characters, so a 33-character title fails at save.
	 */
	public void setTitle(String title) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "title", false);
		}
		Object oldValue = this.title;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "title", oldValue, title);
		}
		this.title = title;
	}

	public String getUniqueCode() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "uniqueCode", false);
		}
		return uniqueCode;
	}

	/**
	 * uniqueCode has the tightest limit, 16 characters; nothing here enforces uniqueness.
	 */
	public void setUniqueCode(String uniqueCode) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "uniqueCode", false);
		}
		Object oldValue = this.uniqueCode;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "uniqueCode", oldValue, uniqueCode);
		}
		this.uniqueCode = uniqueCode;
	}

	public Long getWillowId() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "willowId", false);
		}
		return willowId;
	}

	/**
	 * Long wrapper, stored as given; setValueForKey has no equality shortcut for Long, so keyed
	 * sets always reach here.
	 */
	public void setWillowId(Long willowId) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "willowId", false);
		}
		Object oldValue = this.willowId;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "willowId", oldValue, willowId);
		}
		this.willowId = willowId;
	}

	public String getWorkPhone() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "workPhone", false);
		}
		return workPhone;
	}

	/**
	 * Limited to 20 characters at save, like the other phone numbers.
	 */
	public void setWorkPhone(String workPhone) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "workPhone", false);
		}
		Object oldValue = this.workPhone;
		if(objectContext!=null){
			objectContext.propertyChanged(this, "workPhone", oldValue, workPhone);
		}
		this.workPhone = workPhone;
	}

	/**
	 * Overrides a supertype method, so code working through the taggable, attachable base reaches
	 * this list. Passes lazyFaulting true because this is a link: the attached branch relies on
	 * the context to leave a list in the field, and the detached branch creates an empty
	 * PersistentObjectList tied to this object and key. The list itself is returned, not a copy,
	 * so editing it directly bypasses the checks in addToAttachmentRelations.
	 */
	@Override
	public List<ContactAttachmentRelation> getAttachmentRelations() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "attachmentRelations", true);
		} else if(this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
		}
		return attachmentRelations;
	}

	/**
	 * Null is not blocked: the context checks are skipped and null goes into the list. There is no
	 * duplicate check here; only addValueForKey scans for an equal item first.
	 */
	public void addToAttachmentRelations(ContactAttachmentRelation object) {
		if(objectContext!=null) {
			if(object != null) {
					// A NEW object registered in a different context is refused with
					// IllegalArgumentException before any import is tried; an object in that other
					// context in any other state passes this check.
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					// The list receives this context's copy of the object, so with a context
					// attached it holds only objects registered where this contact lives.
					object = (ContactAttachmentRelation) objectContext.localObject(object);
			}
			// Runs after the import so the list is ready before add; on a hollow contact this also
			// loads it.
			objectContext.prepareForAccess(this, "attachmentRelations", true);
		} else if(this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
		}
		attachmentRelations.add(object);
	}

	/**
	 * Removes the argument as given, without localObject, so the list's equality decides whether
	 * an object from another context matches; an object not in the list leaves it unchanged.
	 */
	public void removeFromAttachmentRelations(ContactAttachmentRelation object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "attachmentRelations", true);
		} else if(this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
		}
		attachmentRelations.remove(object);
	}

	/**
	 * Same lazy pattern as getAttachmentRelations: a context resolves the list on access, a
	 * detached object gets an empty list created once and reused.
	 */
	public List<Attendance> getAttendancesMarked() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "attendancesMarked", true);
		} else if(this.attendancesMarked == null) {
			this.attendancesMarked = new PersistentObjectList(this, "attendancesMarked");
		}
		return attendancesMarked;
	}

	/**
	 * Imports the item into this context after the NEW-in-another-context check, then appends it;
	 * appending the same item twice leaves two entries.
	 */
	public void addToAttendancesMarked(Attendance object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (Attendance) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "attendancesMarked", true);
		} else if(this.attendancesMarked == null) {
			this.attendancesMarked = new PersistentObjectList(this, "attendancesMarked");
		}
		attendancesMarked.add(object);
	}

	/**
	 * Detached objects get an empty list created even for a removal, so the call never meets a
	 * null field.
	 */
	public void removeFromAttendancesMarked(Attendance object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "attendancesMarked", true);
		} else if(this.attendancesMarked == null) {
			this.attendancesMarked = new PersistentObjectList(this, "attendancesMarked");
		}
		attendancesMarked.remove(object);
	}

	/**
	 * Returns the list held in the field; items added to it directly are not checked or imported.
	 */
	public List<ClassCost> getClassCosts() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "classCosts", true);
		} else if(this.classCosts == null) {
			this.classCosts = new PersistentObjectList(this, "classCosts");
		}
		return classCosts;
	}

	/**
	 * Rejects a NEW ClassCost from another context, imports any other into this context, then
	 * appends it.
	 */
	public void addToClassCosts(ClassCost object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ClassCost) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "classCosts", true);
		} else if(this.classCosts == null) {
			this.classCosts = new PersistentObjectList(this, "classCosts");
		}
		classCosts.add(object);
	}

	/**
	 * No context check and no import; removal relies on the list finding an equal element.
	 */
	public void removeFromClassCosts(ClassCost object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "classCosts", true);
		} else if(this.classCosts == null) {
			this.classCosts = new PersistentObjectList(this, "classCosts");
		}
		classCosts.remove(object);
	}

	/**
	 * Same access pattern as the other to-many getters; the list can be empty but is not returned
	 * as null once prepared.
	 */
	public List<StudentConcession> getConcessionsAuthorised() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "concessionsAuthorised", true);
		} else if(this.concessionsAuthorised == null) {
			this.concessionsAuthorised = new PersistentObjectList(this, "concessionsAuthorised");
		}
		return concessionsAuthorised;
	}

	/**
	 * Same checks as the other adders: only NEW objects from another context are refused, and null
	 * is appended unchecked.
	 */
	public void addToConcessionsAuthorised(StudentConcession object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (StudentConcession) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "concessionsAuthorised", true);
		} else if(this.concessionsAuthorised == null) {
			this.concessionsAuthorised = new PersistentObjectList(this, "concessionsAuthorised");
		}
		concessionsAuthorised.add(object);
	}

	/**
	 * Removing an absent concession is a no-op.
	 */
	public void removeFromConcessionsAuthorised(StudentConcession object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "concessionsAuthorised", true);
		} else if(this.concessionsAuthorised == null) {
			this.concessionsAuthorised = new PersistentObjectList(this, "concessionsAuthorised");
		}
		concessionsAuthorised.remove(object);
	}

	/**
	 * contactDuplicate1 and contactDuplicate2 both hold ContactDuplicate objects but are separate
	 * lists under separate keys; an item in one is not seen through the other.
	 */
	public List<ContactDuplicate> getContactDuplicate1() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "contactDuplicate1", true);
		} else if(this.contactDuplicate1 == null) {
			this.contactDuplicate1 = new PersistentObjectList(this, "contactDuplicate1");
		}
		return contactDuplicate1;
	}

	/**
	 * Appends to the first duplicate list only; nothing here touches contactDuplicate2.
	 */
	public void addToContactDuplicate1(ContactDuplicate object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ContactDuplicate) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "contactDuplicate1", true);
		} else if(this.contactDuplicate1 == null) {
			this.contactDuplicate1 = new PersistentObjectList(this, "contactDuplicate1");
		}
		contactDuplicate1.add(object);
	}

	/**
	 * Removes from the first duplicate list only.
	 */
	public void removeFromContactDuplicate1(ContactDuplicate object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "contactDuplicate1", true);
		} else if(this.contactDuplicate1 == null) {
			this.contactDuplicate1 = new PersistentObjectList(this, "contactDuplicate1");
		}
		contactDuplicate1.remove(object);
	}

	/**
	 * The second ContactDuplicate list, kept apart from contactDuplicate1 by its key name.
	 */
	public List<ContactDuplicate> getContactDuplicate2() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "contactDuplicate2", true);
		} else if(this.contactDuplicate2 == null) {
			this.contactDuplicate2 = new PersistentObjectList(this, "contactDuplicate2");
		}
		return contactDuplicate2;
	}

	/**
	 * Appends to the second duplicate list after the usual context check and import.
	 */
	public void addToContactDuplicate2(ContactDuplicate object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ContactDuplicate) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "contactDuplicate2", true);
		} else if(this.contactDuplicate2 == null) {
			this.contactDuplicate2 = new PersistentObjectList(this, "contactDuplicate2");
		}
		contactDuplicate2.add(object);
	}

	/**
	 * Removes from the second duplicate list only; the first is untouched.
	 */
	public void removeFromContactDuplicate2(ContactDuplicate object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "contactDuplicate2", true);
		} else if(this.contactDuplicate2 == null) {
			this.contactDuplicate2 = new PersistentObjectList(this, "contactDuplicate2");
		}
		contactDuplicate2.remove(object);
	}

	/**
	 * Returns the corporate pass list, creating it only for a detached object.
	 */
	public List<CorporatePass> getCorporatePasses() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "corporatePasses", true);
		} else if(this.corporatePasses == null) {
			this.corporatePasses = new PersistentObjectList(this, "corporatePasses");
		}
		return corporatePasses;
	}

	/**
	 * The item is converted with localObject before the list is prepared, so the list only ever
	 * sees the local copy.
	 */
	public void addToCorporatePasses(CorporatePass object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (CorporatePass) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "corporatePasses", true);
		} else if(this.corporatePasses == null) {
			this.corporatePasses = new PersistentObjectList(this, "corporatePasses");
		}
		corporatePasses.add(object);
	}

	/**
	 * Removal uses the object as passed, with no import.
	 */
	public void removeFromCorporatePasses(CorporatePass object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "corporatePasses", true);
		} else if(this.corporatePasses == null) {
			this.corporatePasses = new PersistentObjectList(this, "corporatePasses");
		}
		corporatePasses.remove(object);
	}

	/**
	 * To-one read: the holder's getValue resolves the target if it is still a fault, so this call
	 * may make the context fetch it; it returns null when no country is linked. For a detached
	 * object an empty holder is created on first use.
	 */
	public Country getCountry() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "country", true);
		} else if(this.country == null) {
			this.country = new PersistentObjectHolder(this, "country");
		}
		return (Country) country.getValue();
	}

	/**
	 * The checks run in order: a DELETED country is refused first, then a NEW one from another
	 * context, and only then is the target swapped for its copy in this context. Passing null
	 * skips all three and clears the link.
	 */
	public void setCountry(Country country) {
		if(objectContext!=null) {
			if(country != null) {
				if(country.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + country);
				}
					if(!getObjectContext().equals(country.getObjectContext()) && country.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + country);
					}
					// From here on the local copy stands in for the argument, so the holder and
					// the change record both refer to the object in this contact's context.
					country = (Country) getObjectContext().localObject(country);
			}
			objectContext.prepareForAccess(this, "country", true);
		} else if(this.country == null) {
			this.country = new PersistentObjectHolder(this, "country");
		}
		// getValueDirectly reads the holder without resolving it, so recording the old value does
		// not itself trigger a fetch.
		Object oldValue = this.country.getValueDirectly();
		if(objectContext!=null){
			objectContext.propertyChanged(this, "country", oldValue, country);
		}
		// Written after propertyChanged, the same order as the plain value setters.
		this.country.setValue(country);
	}

	/**
	 * Same lazy list pattern as the other to-many getters.
	 */
	public List<CustomField> getCustomFields() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "customFields", true);
		} else if(this.customFields == null) {
			this.customFields = new PersistentObjectList(this, "customFields");
		}
		return customFields;
	}

	/**
	 * Rejects a NEW CustomField from another context; any other is imported and appended, null
	 * included.
	 */
	public void addToCustomFields(CustomField object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (CustomField) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "customFields", true);
		} else if(this.customFields == null) {
			this.customFields = new PersistentObjectList(this, "customFields");
		}
		customFields.add(object);
	}

	/**
	 * Removal is by the list's equality, with no import step.
	 */
	public void removeFromCustomFields(CustomField object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "customFields", true);
		} else if(this.customFields == null) {
			this.customFields = new PersistentObjectList(this, "customFields");
		}
		customFields.remove(object);
	}

	/**
	 * fromContacts and toContacts both hold ContactRelation objects in separate lists; the key
	 * decides which one a keyed call reaches.
	 */
	public List<ContactRelation> getFromContacts() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "fromContacts", true);
		} else if(this.fromContacts == null) {
			this.fromContacts = new PersistentObjectList(this, "fromContacts");
		}
		return fromContacts;
	}

	/**
	 * Appends to fromContacts only; the same relation is not added to toContacts.
	 */
	public void addToFromContacts(ContactRelation object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ContactRelation) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "fromContacts", true);
		} else if(this.fromContacts == null) {
			this.fromContacts = new PersistentObjectList(this, "fromContacts");
		}
		fromContacts.add(object);
	}

	/**
	 * Removes from fromContacts only.
	 */
	public void removeFromFromContacts(ContactRelation object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "fromContacts", true);
		} else if(this.fromContacts == null) {
			this.fromContacts = new PersistentObjectList(this, "fromContacts");
		}
		fromContacts.remove(object);
	}

	/**
	 * Returns the live invoice list; callers iterating it while adding through addToInvoices see
	 * the same list change.
	 */
	public List<Invoice> getInvoices() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "invoices", true);
		} else if(this.invoices == null) {
			this.invoices = new PersistentObjectList(this, "invoices");
		}
		return invoices;
	}

	/**
	 * Same check, import and append steps as the other adders.
	 */
	public void addToInvoices(Invoice object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (Invoice) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "invoices", true);
		} else if(this.invoices == null) {
			this.invoices = new PersistentObjectList(this, "invoices");
		}
		invoices.add(object);
	}

	/**
	 * Removing an invoice not in the list changes nothing.
	 */
	public void removeFromInvoices(Invoice object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "invoices", true);
		} else if(this.invoices == null) {
			this.invoices = new PersistentObjectList(this, "invoices");
		}
		invoices.remove(object);
	}

	/**
	 * Holds MessagePerson objects under the key messages; the field named message above is a
	 * separate String value.
	 */
	public List<MessagePerson> getMessages() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "messages", true);
		} else if(this.messages == null) {
			this.messages = new PersistentObjectList(this, "messages");
		}
		return messages;
	}

	/**
	 * Usual adder sequence: context check, import, prepare, append.
	 */
	public void addToMessages(MessagePerson object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (MessagePerson) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "messages", true);
		} else if(this.messages == null) {
			this.messages = new PersistentObjectList(this, "messages");
		}
		messages.add(object);
	}

	/**
	 * Removal by the list's equality.
	 */
	public void removeFromMessages(MessagePerson object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "messages", true);
		} else if(this.messages == null) {
			this.messages = new PersistentObjectList(this, "messages");
		}
		messages.remove(object);
	}

	/**
	 * Same lazy list pattern; empty for a detached contact until something is added.
	 */
	public List<ContactNoteRelation> getNoteRelations() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "noteRelations", true);
		} else if(this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, "noteRelations");
		}
		return noteRelations;
	}

	/**
	 * A NEW note relation from another context is refused; null is appended unchecked.
	 */
	public void addToNoteRelations(ContactNoteRelation object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ContactNoteRelation) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "noteRelations", true);
		} else if(this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, "noteRelations");
		}
		noteRelations.add(object);
	}

	/**
	 * Removal with no import step.
	 */
	public void removeFromNoteRelations(ContactNoteRelation object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "noteRelations", true);
		} else if(this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, "noteRelations");
		}
		noteRelations.remove(object);
	}

	/**
	 * paymentsIn and paymentsOut are separate lists of different types, each reached only through
	 * its own key.
	 */
	public List<PaymentIn> getPaymentsIn() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "paymentsIn", true);
		} else if(this.paymentsIn == null) {
			this.paymentsIn = new PersistentObjectList(this, "paymentsIn");
		}
		return paymentsIn;
	}

	/**
	 * Appends to paymentsIn after the usual check and import.
	 */
	public void addToPaymentsIn(PaymentIn object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (PaymentIn) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "paymentsIn", true);
		} else if(this.paymentsIn == null) {
			this.paymentsIn = new PersistentObjectList(this, "paymentsIn");
		}
		paymentsIn.add(object);
	}

	/**
	 * Removes from paymentsIn only.
	 */
	public void removeFromPaymentsIn(PaymentIn object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "paymentsIn", true);
		} else if(this.paymentsIn == null) {
			this.paymentsIn = new PersistentObjectList(this, "paymentsIn");
		}
		paymentsIn.remove(object);
	}

	/**
	 * Returns the live paymentsOut list.
	 */
	public List<PaymentOut> getPaymentsOut() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "paymentsOut", true);
		} else if(this.paymentsOut == null) {
			this.paymentsOut = new PersistentObjectList(this, "paymentsOut");
		}
		return paymentsOut;
	}

	/**
	 * Appends to paymentsOut after the usual check and import.
	 */
	public void addToPaymentsOut(PaymentOut object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (PaymentOut) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "paymentsOut", true);
		} else if(this.paymentsOut == null) {
			this.paymentsOut = new PersistentObjectList(this, "paymentsOut");
		}
		paymentsOut.add(object);
	}

	/**
	 * Removes from paymentsOut only.
	 */
	public void removeFromPaymentsOut(PaymentOut object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "paymentsOut", true);
		} else if(this.paymentsOut == null) {
			this.paymentsOut = new PersistentObjectList(this, "paymentsOut");
		}
		paymentsOut.remove(object);
	}

	/**
	 * Same lazy list pattern as the other to-many getters.
	 */
	public List<Payslip> getPayslips() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "payslips", true);
		} else if(this.payslips == null) {
			this.payslips = new PersistentObjectList(this, "payslips");
		}
		return payslips;
	}

	/**
	 * Usual adder sequence for payslips; duplicates are not checked here.
	 */
	public void addToPayslips(Payslip object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (Payslip) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "payslips", true);
		} else if(this.payslips == null) {
			this.payslips = new PersistentObjectList(this, "payslips");
		}
		payslips.add(object);
	}

	/**
	 * Removal by the list's equality.
	 */
	public void removeFromPayslips(Payslip object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "payslips", true);
		} else if(this.payslips == null) {
			this.payslips = new PersistentObjectList(this, "payslips");
		}
		payslips.remove(object);
	}

	/**
	 * Returns the live product item list.
	 */
	public List<ProductItem> getProductItems() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "productItems", true);
		} else if(this.productItems == null) {
			this.productItems = new PersistentObjectList(this, "productItems");
		}
		return productItems;
	}

	/**
	 * Rejects a NEW ProductItem from another context, then imports and appends.
	 */
	public void addToProductItems(ProductItem object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ProductItem) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "productItems", true);
		} else if(this.productItems == null) {
			this.productItems = new PersistentObjectList(this, "productItems");
		}
		productItems.add(object);
	}

	/**
	 * Removing an absent item changes nothing.
	 */
	public void removeFromProductItems(ProductItem object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "productItems", true);
		} else if(this.productItems == null) {
			this.productItems = new PersistentObjectList(this, "productItems");
		}
		productItems.remove(object);
	}

	/**
	 * Resolves the linked student through the holder; null when none is linked. This is
	 * independent of the isStudent flag.
	 */
	public Student getStudent() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "student", true);
		} else if(this.student == null) {
			this.student = new PersistentObjectHolder(this, "student");
		}
		return (Student) student.getValue();
	}

	/**
	 * Same check order as setCountry: DELETED refused, then NEW from another context, then import.
	 * Null skips the checks and clears the link. The isStudent flag is not updated here.
	 */
	public void setStudent(Student student) {
		if(objectContext!=null) {
			if(student != null) {
				if(student.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + student);
				}
					if(!getObjectContext().equals(student.getObjectContext()) && student.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + student);
					}
					student = (Student) getObjectContext().localObject(student);
			}
			objectContext.prepareForAccess(this, "student", true);
		} else if(this.student == null) {
			this.student = new PersistentObjectHolder(this, "student");
		}
		// The unresolved holder value is taken as the old value, so no fetch happens just to
		// record it.
		Object oldValue = this.student.getValueDirectly();
		if(objectContext!=null){
			objectContext.propertyChanged(this, "student", oldValue, student);
		}
		// Stored after propertyChanged, matching the other setters.
		this.student.setValue(student);
	}

	/**
	 * Overrides a supertype method, so tag handling through the base type reads this contact's tag
	 * links.
	 */
	@Override
	public List<ContactTagRelation> getTaggingRelations() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "taggingRelations", true);
		} else if(this.taggingRelations == null) {
			this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
		}
		return taggingRelations;
	}

	/**
	 * Appends a tag link after the usual context check and import.
	 */
	public void addToTaggingRelations(ContactTagRelation object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ContactTagRelation) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "taggingRelations", true);
		} else if(this.taggingRelations == null) {
			this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
		}
		taggingRelations.add(object);
	}

	/**
	 * Removal by the list's equality, with no import.
	 */
	public void removeFromTaggingRelations(ContactTagRelation object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "taggingRelations", true);
		} else if(this.taggingRelations == null) {
			this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
		}
		taggingRelations.remove(object);
	}

	/**
	 * The second ContactRelation list, separate from fromContacts.
	 */
	public List<ContactRelation> getToContacts() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "toContacts", true);
		} else if(this.toContacts == null) {
			this.toContacts = new PersistentObjectList(this, "toContacts");
		}
		return toContacts;
	}

	/**
	 * Appends to toContacts only.
	 */
	public void addToToContacts(ContactRelation object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ContactRelation) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "toContacts", true);
		} else if(this.toContacts == null) {
			this.toContacts = new PersistentObjectList(this, "toContacts");
		}
		toContacts.add(object);
	}

	/**
	 * Removes from toContacts only.
	 */
	public void removeFromToContacts(ContactRelation object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "toContacts", true);
		} else if(this.toContacts == null) {
			this.toContacts = new PersistentObjectList(this, "toContacts");
		}
		toContacts.remove(object);
	}

	/**
	 * Resolves the linked tutor through the holder; null when none is linked, regardless of the
	 * isTutor flag.
	 */
	public Tutor getTutor() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "tutor", true);
		} else if(this.tutor == null) {
			this.tutor = new PersistentObjectHolder(this, "tutor");
		}
		return (Tutor) tutor.getValue();
	}

	/**
	 * Same check order as setCountry and setStudent; null clears the link without checks, and
	 * isTutor is left as it was.
	 */
	public void setTutor(Tutor tutor) {
		if(objectContext!=null) {
			if(tutor != null) {
				if(tutor.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + tutor);
				}
					if(!getObjectContext().equals(tutor.getObjectContext()) && tutor.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + tutor);
					}
					tutor = (Tutor) getObjectContext().localObject(tutor);
			}
			objectContext.prepareForAccess(this, "tutor", true);
		} else if(this.tutor == null) {
			this.tutor = new PersistentObjectHolder(this, "tutor");
		}
		// Old value read without resolving the holder.
		Object oldValue = this.tutor.getValueDirectly();
		if(objectContext!=null){
			objectContext.propertyChanged(this, "tutor", oldValue, tutor);
		}
		// Stored after the change is recorded.
		this.tutor.setValue(tutor);
	}

	/**
	 * Same lazy list pattern as the other to-many getters.
	 */
	public List<ContactUnavailableRuleRelation> getUnavailableRuleRelations() {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
		} else if(this.unavailableRuleRelations == null) {
			this.unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
		}
		return unavailableRuleRelations;
	}

	/**
	 * Usual adder sequence: context check, import, prepare, append.
	 */
	public void addToUnavailableRuleRelations(ContactUnavailableRuleRelation object) {
		if(objectContext!=null) {
			if(object != null) {
					if(!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
					}
					object = (ContactUnavailableRuleRelation) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
		} else if(this.unavailableRuleRelations == null) {
			this.unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
		}
		unavailableRuleRelations.add(object);
	}

	/**
	 * Removal by the list's equality.
	 */
	public void removeFromUnavailableRuleRelations(ContactUnavailableRuleRelation object) {
		if(objectContext!=null) {
			objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
		} else if(this.unavailableRuleRelations == null) {
			this.unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
		}
		unavailableRuleRelations.remove(object);
	}

	/**
	 * Hands out the shared unmodifiable set; its order is the order the static block added the
	 * keys.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}
	/**
	 * Maps a key name to a class by plain string comparison. For to-many keys it returns the
	 * element class, not List; for example invoices gives Invoice.class. A caller cannot tell a
	 * list from a single link by this result alone. Keys not matched here, including null, go to
	 * PersistentObject's lookup, since equals on a literal is false for null.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if ("abn".equals(key)) {
			return String.class;
		} else if ("allowEmail".equals(key)) {
			return Boolean.class;
		} else if ("allowPost".equals(key)) {
			return Boolean.class;
		} else if ("allowSms".equals(key)) {
			return Boolean.class;
		} else if ("birthDate".equals(key)) {
			return Date.class;
		} else if ("createdOn".equals(key)) {
			return Date.class;
		} else if ("deliveryStatusEmail".equals(key)) {
			return Integer.class;
		} else if ("deliveryStatusPost".equals(key)) {
			return Integer.class;
		} else if ("deliveryStatusSms".equals(key)) {
			return Integer.class;
		} else if ("email".equals(key)) {
			return String.class;
		} else if ("fax".equals(key)) {
			return String.class;
		} else if ("firstName".equals(key)) {
			return String.class;
		} else if ("homePhone".equals(key)) {
			return String.class;
		} else if ("honorific".equals(key)) {
			return String.class;
		} else if ("id".equals(key)) {
			return Long.class;
		} else if ("isCompany".equals(key)) {
			return Boolean.class;
		} else if ("isMale".equals(key)) {
			return Boolean.class;
		} else if ("isStudent".equals(key)) {
			return Boolean.class;
		} else if ("isTutor".equals(key)) {
			return Boolean.class;
		} else if ("lastName".equals(key)) {
			return String.class;
		} else if ("message".equals(key)) {
			return String.class;
		} else if ("middleName".equals(key)) {
			return String.class;
		} else if ("mobilePhone".equals(key)) {
			return String.class;
		} else if ("modifiedOn".equals(key)) {
			return Date.class;
		} else if ("postcode".equals(key)) {
			return String.class;
		} else if ("state".equals(key)) {
			return String.class;
		} else if ("street".equals(key)) {
			return String.class;
		} else if ("suburb".equals(key)) {
			return String.class;
		} else if ("tfn".equals(key)) {
			return String.class;
		} else if ("title".equals(key)) {
			return String.class;
		} else if ("uniqueCode".equals(key)) {
			return String.class;
		} else if ("willowId".equals(key)) {
			return Long.class;
		} else if ("workPhone".equals(key)) {
			return String.class;
		} else if ("attachmentRelations".equals(key)) {
			return ContactAttachmentRelation.class;
		} else if ("attendancesMarked".equals(key)) {
			return Attendance.class;
		} else if ("classCosts".equals(key)) {
			return ClassCost.class;
		} else if ("concessionsAuthorised".equals(key)) {
			return StudentConcession.class;
		} else if ("contactDuplicate1".equals(key)) {
			return ContactDuplicate.class;
		} else if ("contactDuplicate2".equals(key)) {
			return ContactDuplicate.class;
		} else if ("corporatePasses".equals(key)) {
			return CorporatePass.class;
		} else if ("country".equals(key)) {
			return Country.class;
		} else if ("customFields".equals(key)) {
			return CustomField.class;
		} else if ("fromContacts".equals(key)) {
			return ContactRelation.class;
		} else if ("invoices".equals(key)) {
			return Invoice.class;
		} else if ("messages".equals(key)) {
			return MessagePerson.class;
		} else if ("noteRelations".equals(key)) {
			return ContactNoteRelation.class;
		} else if ("paymentsIn".equals(key)) {
			return PaymentIn.class;
		} else if ("paymentsOut".equals(key)) {
			return PaymentOut.class;
		} else if ("payslips".equals(key)) {
			return Payslip.class;
		} else if ("productItems".equals(key)) {
			return ProductItem.class;
		} else if ("student".equals(key)) {
			return Student.class;
		} else if ("taggingRelations".equals(key)) {
			return ContactTagRelation.class;
		} else if ("toContacts".equals(key)) {
			return ContactRelation.class;
		} else if ("tutor".equals(key)) {
			return Tutor.class;
		} else if ("unavailableRuleRelations".equals(key)) {
			return ContactUnavailableRuleRelation.class;
		}
		// Reached only when none of the 55 names matched.
		return PersistentObject.getDataTypeForKey(key);
	}
	/**
	 * First decides whether anything would change, then dispatches to the typed setter. Only
	 * BigDecimal, Integer, String and Date values get an equality shortcut; Boolean and Long
	 * values always reach the setter. The current value is read through getValueForKey, so the
	 * check itself may load a hollow object or resolve a to-one link.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		// A null key is ignored without error.
		if(key == null) return;
		// Both sides non-null: the comparison below picks its method from the new value's type and
		// casts the current value to that same type.
		if(value != null && getValueForKey(key) != null) {
			if(value instanceof BigDecimal) {
				// compareTo ignores scale, so 2.50 over 2.5 counts as unchanged and returns early,
				// while equals would treat them as different.
				if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof Integer) {
				// Integer compareTo equals zero only for the same number, for example 7 over 7
				// returns without calling the setter.
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof String) {
				// Exact, case-sensitive equality: Smith over smith still goes on to the setter.
				if (((String) value).equals(getValueForKey(key))) {
					return;
				}
			} else if(value instanceof Date) {
				// Dates compare by instant, so a different Date object for the same millisecond is
				// treated as unchanged.
				if (((Date) value).compareTo((Date) getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if(value == null && getValueForKey(key) == null) {
			return;
		}
		// Only the 33 values and the three to-one links are settable by key here; every to-many
		// key falls to the parent's setValueForKey.
		if ("abn".equals(key)) {
			setAbn((String)value);
		} else if ("allowEmail".equals(key)) {
			setAllowEmail((Boolean)value);
		} else if ("allowPost".equals(key)) {
			setAllowPost((Boolean)value);
		} else if ("allowSms".equals(key)) {
			setAllowSms((Boolean)value);
		} else if ("birthDate".equals(key)) {
			setBirthDate((Date)value);
		} else if ("createdOn".equals(key)) {
			setCreatedOn((Date)value);
		} else if ("deliveryStatusEmail".equals(key)) {
			setDeliveryStatusEmail((Integer)value);
		} else if ("deliveryStatusPost".equals(key)) {
			setDeliveryStatusPost((Integer)value);
		} else if ("deliveryStatusSms".equals(key)) {
			setDeliveryStatusSms((Integer)value);
		} else if ("email".equals(key)) {
			setEmail((String)value);
		} else if ("fax".equals(key)) {
			setFax((String)value);
		} else if ("firstName".equals(key)) {
			setFirstName((String)value);
		} else if ("homePhone".equals(key)) {
			setHomePhone((String)value);
		} else if ("honorific".equals(key)) {
			setHonorific((String)value);
		} else if ("id".equals(key)) {
			setId((Long)value);
		} else if ("isCompany".equals(key)) {
			setIsCompany((Boolean)value);
		} else if ("isMale".equals(key)) {
			setIsMale((Boolean)value);
		} else if ("isStudent".equals(key)) {
			setIsStudent((Boolean)value);
		} else if ("isTutor".equals(key)) {
			setIsTutor((Boolean)value);
		} else if ("lastName".equals(key)) {
			setLastName((String)value);
		} else if ("message".equals(key)) {
			setMessage((String)value);
		} else if ("middleName".equals(key)) {
			setMiddleName((String)value);
		} else if ("mobilePhone".equals(key)) {
			setMobilePhone((String)value);
		} else if ("modifiedOn".equals(key)) {
			setModifiedOn((Date)value);
		} else if ("postcode".equals(key)) {
			setPostcode((String)value);
		} else if ("state".equals(key)) {
			setState((String)value);
		} else if ("street".equals(key)) {
			setStreet((String)value);
		} else if ("suburb".equals(key)) {
			setSuburb((String)value);
		} else if ("tfn".equals(key)) {
			setTfn((String)value);
		} else if ("title".equals(key)) {
			setTitle((String)value);
		} else if ("uniqueCode".equals(key)) {
			setUniqueCode((String)value);
		} else if ("willowId".equals(key)) {
			setWillowId((Long)value);
		} else if ("workPhone".equals(key)) {
			setWorkPhone((String)value);
		} else if ("country".equals(key)) {
			setCountry((Country)value);
		} else if ("student".equals(key)) {
			setStudent((Student)value);
		} else if ("tutor".equals(key)) {
			setTutor((Tutor)value);
		} else {
			// Keys with no branch here, including to-many keys, are left to the parent class.
			super.setValueForKey(key, value);
		}
	}
	/**
	 * Each branch calls the public getter, so keyed reads load hollow objects and resolve to-one
	 * links just as direct calls do. To-many keys return the list held in the field, not a copy.
	 * Keys not matched, including null, go to the parent.
	 */
	@Override
	public Object getValueForKey(String key) {
		if ("abn".equals(key)) {
			return getAbn();
		} else if ("allowEmail".equals(key)) {
			return getAllowEmail();
		} else if ("allowPost".equals(key)) {
			return getAllowPost();
		} else if ("allowSms".equals(key)) {
			return getAllowSms();
		} else if ("birthDate".equals(key)) {
			return getBirthDate();
		} else if ("createdOn".equals(key)) {
			return getCreatedOn();
		} else if ("deliveryStatusEmail".equals(key)) {
			return getDeliveryStatusEmail();
		} else if ("deliveryStatusPost".equals(key)) {
			return getDeliveryStatusPost();
		} else if ("deliveryStatusSms".equals(key)) {
			return getDeliveryStatusSms();
		} else if ("email".equals(key)) {
			return getEmail();
		} else if ("fax".equals(key)) {
			return getFax();
		} else if ("firstName".equals(key)) {
			return getFirstName();
		} else if ("homePhone".equals(key)) {
			return getHomePhone();
		} else if ("honorific".equals(key)) {
			return getHonorific();
		} else if ("id".equals(key)) {
			return getId();
		} else if ("isCompany".equals(key)) {
			return getIsCompany();
		} else if ("isMale".equals(key)) {
			return getIsMale();
		} else if ("isStudent".equals(key)) {
			return getIsStudent();
		} else if ("isTutor".equals(key)) {
			return getIsTutor();
		} else if ("lastName".equals(key)) {
			return getLastName();
		} else if ("message".equals(key)) {
			return getMessage();
		} else if ("middleName".equals(key)) {
			return getMiddleName();
		} else if ("mobilePhone".equals(key)) {
			return getMobilePhone();
		} else if ("modifiedOn".equals(key)) {
			return getModifiedOn();
		} else if ("postcode".equals(key)) {
			return getPostcode();
		} else if ("state".equals(key)) {
			return getState();
		} else if ("street".equals(key)) {
			return getStreet();
		} else if ("suburb".equals(key)) {
			return getSuburb();
		} else if ("tfn".equals(key)) {
			return getTfn();
		} else if ("title".equals(key)) {
			return getTitle();
		} else if ("uniqueCode".equals(key)) {
			return getUniqueCode();
		} else if ("willowId".equals(key)) {
			return getWillowId();
		} else if ("workPhone".equals(key)) {
			return getWorkPhone();
		} else if ("attachmentRelations".equals(key)) {
			return getAttachmentRelations();
		} else if ("attendancesMarked".equals(key)) {
			return getAttendancesMarked();
		} else if ("classCosts".equals(key)) {
			return getClassCosts();
		} else if ("concessionsAuthorised".equals(key)) {
			return getConcessionsAuthorised();
		} else if ("contactDuplicate1".equals(key)) {
			return getContactDuplicate1();
		} else if ("contactDuplicate2".equals(key)) {
			return getContactDuplicate2();
		} else if ("corporatePasses".equals(key)) {
			return getCorporatePasses();
		} else if ("country".equals(key)) {
			return getCountry();
		} else if ("customFields".equals(key)) {
			return getCustomFields();
		} else if ("fromContacts".equals(key)) {
			return getFromContacts();
		} else if ("invoices".equals(key)) {
			return getInvoices();
		} else if ("messages".equals(key)) {
			return getMessages();
		} else if ("noteRelations".equals(key)) {
			return getNoteRelations();
		} else if ("paymentsIn".equals(key)) {
			return getPaymentsIn();
		} else if ("paymentsOut".equals(key)) {
			return getPaymentsOut();
		} else if ("payslips".equals(key)) {
			return getPayslips();
		} else if ("productItems".equals(key)) {
			return getProductItems();
		} else if ("student".equals(key)) {
			return getStudent();
		} else if ("taggingRelations".equals(key)) {
			return getTaggingRelations();
		} else if ("toContacts".equals(key)) {
			return getToContacts();
		} else if ("tutor".equals(key)) {
			return getTutor();
		} else if ("unavailableRuleRelations".equals(key)) {
			return getUnavailableRuleRelations();
		}
		// Reached for any key outside the 55 listed.
		return super.getValueForKey(key);
	}
	/**
	 * Adds one item to a to-many list by key name, but only if no equal item is already there;
	 * this is the one add path in this class with a duplicate check.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		// A null key is ignored without error.
		if(aKey == null) return;
		// Reads the current list through getValueForKey; for a detached object the getter creates
		// the empty list first, so the scan sees an empty list rather than null.
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if(list!=null) {
			// Linear scan with equals: with 100 items and no match that is 100 comparisons before
			// the add; a match returns at once with no change.
			for (int i=0; i<list.size(); i++) {
				if(list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		// Dispatch by key to the typed adder, which applies the context check and import.
		if ("attachmentRelations".equals(aKey)) {
			addToAttachmentRelations((ContactAttachmentRelation) aValue);
		} else if ("attendancesMarked".equals(aKey)) {
			addToAttendancesMarked((Attendance) aValue);
		} else if ("classCosts".equals(aKey)) {
			addToClassCosts((ClassCost) aValue);
		} else if ("concessionsAuthorised".equals(aKey)) {
			addToConcessionsAuthorised((StudentConcession) aValue);
		} else if ("contactDuplicate1".equals(aKey)) {
			addToContactDuplicate1((ContactDuplicate) aValue);
		} else if ("contactDuplicate2".equals(aKey)) {
			addToContactDuplicate2((ContactDuplicate) aValue);
		} else if ("corporatePasses".equals(aKey)) {
			addToCorporatePasses((CorporatePass) aValue);
		} else if ("customFields".equals(aKey)) {
			addToCustomFields((CustomField) aValue);
		} else if ("fromContacts".equals(aKey)) {
			addToFromContacts((ContactRelation) aValue);
		} else if ("invoices".equals(aKey)) {
			addToInvoices((Invoice) aValue);
		} else if ("messages".equals(aKey)) {
			addToMessages((MessagePerson) aValue);
		} else if ("noteRelations".equals(aKey)) {
			addToNoteRelations((ContactNoteRelation) aValue);
		} else if ("paymentsIn".equals(aKey)) {
			addToPaymentsIn((PaymentIn) aValue);
		} else if ("paymentsOut".equals(aKey)) {
			addToPaymentsOut((PaymentOut) aValue);
		} else if ("payslips".equals(aKey)) {
			addToPayslips((Payslip) aValue);
		} else if ("productItems".equals(aKey)) {
			addToProductItems((ProductItem) aValue);
		} else if ("taggingRelations".equals(aKey)) {
			addToTaggingRelations((ContactTagRelation) aValue);
		} else if ("toContacts".equals(aKey)) {
			addToToContacts((ContactRelation) aValue);
		} else if ("unavailableRuleRelations".equals(aKey)) {
			addToUnavailableRuleRelations((ContactUnavailableRuleRelation) aValue);
		} else {
			// Unmatched keys, including the to-one links, go to the parent.
			super.addValueForKey(aKey, aValue);
		}
	}
	/**
	 * Removes one item from a to-many list by key name. There is no presence check first; removing
	 * an item that is not in the list leaves it unchanged.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		// A null key is ignored without error.
		if(aKey == null) return;
		if ("attachmentRelations".equals(aKey)) {
			removeFromAttachmentRelations((ContactAttachmentRelation) aValue);
		} else if ("attendancesMarked".equals(aKey)) {
			removeFromAttendancesMarked((Attendance) aValue);
		} else if ("classCosts".equals(aKey)) {
			removeFromClassCosts((ClassCost) aValue);
		} else if ("concessionsAuthorised".equals(aKey)) {
			removeFromConcessionsAuthorised((StudentConcession) aValue);
		} else if ("contactDuplicate1".equals(aKey)) {
			removeFromContactDuplicate1((ContactDuplicate) aValue);
		} else if ("contactDuplicate2".equals(aKey)) {
			removeFromContactDuplicate2((ContactDuplicate) aValue);
		} else if ("corporatePasses".equals(aKey)) {
			removeFromCorporatePasses((CorporatePass) aValue);
		} else if ("customFields".equals(aKey)) {
			removeFromCustomFields((CustomField) aValue);
		} else if ("fromContacts".equals(aKey)) {
			removeFromFromContacts((ContactRelation) aValue);
		} else if ("invoices".equals(aKey)) {
			removeFromInvoices((Invoice) aValue);
		} else if ("messages".equals(aKey)) {
			removeFromMessages((MessagePerson) aValue);
		} else if ("noteRelations".equals(aKey)) {
			removeFromNoteRelations((ContactNoteRelation) aValue);
		} else if ("paymentsIn".equals(aKey)) {
			removeFromPaymentsIn((PaymentIn) aValue);
		} else if ("paymentsOut".equals(aKey)) {
			removeFromPaymentsOut((PaymentOut) aValue);
		} else if ("payslips".equals(aKey)) {
			removeFromPayslips((Payslip) aValue);
		} else if ("productItems".equals(aKey)) {
			removeFromProductItems((ProductItem) aValue);
		} else if ("taggingRelations".equals(aKey)) {
			removeFromTaggingRelations((ContactTagRelation) aValue);
		} else if ("toContacts".equals(aKey)) {
			removeFromToContacts((ContactRelation) aValue);
		} else if ("unavailableRuleRelations".equals(aKey)) {
			removeFromUnavailableRuleRelations((ContactUnavailableRuleRelation) aValue);
		} else {
			// Unmatched keys go to the parent.
			super.removeValueForKey(aKey, aValue);
		}
	}
	/**
	 * Each check skips null and fails only when the length is over the limit, so exactly the limit
	 * passes. Every field is checked rather than stopping at the first failure; a 21-character
	 * postcode and a 33-character title together add two failures. The parent check runs last,
	 * into the same result.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		// The getter is called twice per check, each time running prepareForAccess; length counts
		// Java char units, not bytes.
		if (getAbn() != null && getAbn().length() > 50) {
			result.addFailure(ValidationFailure.validationFailure(this, "abn", "The maximum width for this field is 50."));
		}
		if (getEmail() != null && getEmail().length() > 128) {
			result.addFailure(ValidationFailure.validationFailure(this, "email", "The maximum width for this field is 128."));
		}
		if (getFax() != null && getFax().length() > 20) {
			result.addFailure(ValidationFailure.validationFailure(this, "fax", "The maximum width for this field is 20."));
		}
		if (getFirstName() != null && getFirstName().length() > 128) {
			result.addFailure(ValidationFailure.validationFailure(this, "firstName", "The maximum width for this field is 128."));
		}
		if (getHomePhone() != null && getHomePhone().length() > 20) {
			result.addFailure(ValidationFailure.validationFailure(this, "homePhone", "The maximum width for this field is 20."));
		}
		if (getHonorific() != null && getHonorific().length() > 256) {
			result.addFailure(ValidationFailure.validationFailure(this, "honorific", "The maximum width for this field is 256."));
		}
		if (getLastName() != null && getLastName().length() > 128) {
			result.addFailure(ValidationFailure.validationFailure(this, "lastName", "The maximum width for this field is 128."));
		}
		if (getMessage() != null && getMessage().length() > 500) {
			result.addFailure(ValidationFailure.validationFailure(this, "message", "The maximum width for this field is 500."));
		}
		if (getMiddleName() != null && getMiddleName().length() > 128) {
			result.addFailure(ValidationFailure.validationFailure(this, "middleName", "The maximum width for this field is 128."));
		}
		if (getMobilePhone() != null && getMobilePhone().length() > 20) {
			result.addFailure(ValidationFailure.validationFailure(this, "mobilePhone", "The maximum width for this field is 20."));
		}
		if (getPostcode() != null && getPostcode().length() > 20) {
			result.addFailure(ValidationFailure.validationFailure(this, "postcode", "The maximum width for this field is 20."));
		}
		if (getState() != null && getState().length() > 20) {
			result.addFailure(ValidationFailure.validationFailure(this, "state", "The maximum width for this field is 20."));
		}
		if (getStreet() != null && getStreet().length() > 1000) {
			result.addFailure(ValidationFailure.validationFailure(this, "street", "The maximum width for this field is 1000."));
		}
		if (getSuburb() != null && getSuburb().length() > 128) {
			result.addFailure(ValidationFailure.validationFailure(this, "suburb", "The maximum width for this field is 128."));
		}
		if (getTfn() != null && getTfn().length() > 64) {
			result.addFailure(ValidationFailure.validationFailure(this, "tfn", "The maximum width for this field is 64."));
		}
		if (getTitle() != null && getTitle().length() > 32) {
			result.addFailure(ValidationFailure.validationFailure(this, "title", "The maximum width for this field is 32."));
		}
		if (getUniqueCode() != null && getUniqueCode().length() > 16) {
			result.addFailure(ValidationFailure.validationFailure(this, "uniqueCode", "The maximum width for this field is 16."));
		}
		if (getWorkPhone() != null && getWorkPhone().length() > 20) {
			result.addFailure(ValidationFailure.validationFailure(this, "workPhone", "The maximum width for this field is 20."));
		}
		// Runs after all width checks, so failures from this class appear before any the parent
		// adds to the same result.
		super.validateForSave(result);
	}
}
