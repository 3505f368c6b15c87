/*
 * Keeps an enrolment's plain attribute values in fields, plus links to a course class, an invoice
 * line and a student and four lists, under Cayenne ObjectContext change tracking. Every accessor
 * calls prepareForAccess when a context is present. Setters capture the old value and report it
 * with propertyChanged before storing. Single links sit in ValueHolders, and lists in
 * PersistentObjectLists made on first use while detached. The string-key methods map each key in
 * _PropertyKeys to these accessors and pass unknown keys to the superclass. validateForSave caps
 * the width of every String attribute.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ClassFundingSource;
import ish.common.types.ConfirmationStatus;
import ish.common.types.EnrolmentStatus;
import ish.common.types.EnrolmentVETFeeHelpStatus;
import ish.common.types.PaymentSource;
import ish.common.types.StudentStatusForUnitOfStudy;
import ish.common.types.StudyReason;
import ish.common.types.VETFeeExemptionType;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.EnrolmentAttachmentRelation;
import ish.oncourse.cayenne.EnrolmentNoteRelation;
import ish.oncourse.cayenne.EnrolmentTagRelation;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Student;
import ish.validation.ValidationFailure;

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
 * An enrolment of a student in a class, with its AVETMISS reporting details.
 */
@SuppressWarnings("all")
public abstract class _Enrolment extends TaggableAttachablePersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/**
	 * String keys for the key-value methods and change events. Each one must equal the matching
	 * Property name below and appear in the static key set.
	 */
	@Deprecated
	public static final String ASSOCIATED_COURSE_IDENTIFIER_PROPERTY = "associatedCourseIdentifier";

	@Deprecated
	public static final String CONFIRMATION_STATUS_PROPERTY = "confirmationStatus";

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String CREDIT_FOEID_PROPERTY = "creditFOEId";

	@Deprecated
	public static final String CREDIT_LEVEL_PROPERTY = "creditLevel";

	@Deprecated
	public static final String CREDIT_OFFERED_VALUE_PROPERTY = "creditOfferedValue";

	@Deprecated
	public static final String CREDIT_PROVIDER_PROPERTY = "creditProvider";

	@Deprecated
	public static final String CREDIT_PROVIDER_TYPE_PROPERTY = "creditProviderType";

	@Deprecated
	public static final String CREDIT_TOTAL_PROPERTY = "creditTotal";

	@Deprecated
	public static final String CREDIT_TYPE_PROPERTY = "creditType";

	@Deprecated
	public static final String CREDIT_USED_VALUE_PROPERTY = "creditUsedValue";

	@Deprecated
	public static final String ELIGIBILITY_EXEMPTION_INDICATOR_PROPERTY = "eligibilityExemptionIndicator";

	@Deprecated
	public static final String FEE_HELP_AMOUNT_PROPERTY = "feeHelpAmount";

	@Deprecated
	public static final String FEE_HELP_STATUS_PROPERTY = "feeHelpStatus";

	@Deprecated
	public static final String FEE_STATUS_PROPERTY = "feeStatus";

	@Deprecated
	public static final String FUNDING_SOURCE_PROPERTY = "fundingSource";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String OUTCOME_ID_TRAINING_ORG_PROPERTY = "outcomeIdTrainingOrg";

	@Deprecated
	public static final String SOURCE_PROPERTY = "source";

	@Deprecated
	public static final String STATUS_PROPERTY = "status";

	@Deprecated
	public static final String STUDENT_INDUSTRY_ANZSICCODE_PROPERTY = "studentIndustryANZSICCode";

	@Deprecated
	public static final String STUDY_REASON_PROPERTY = "studyReason";

	@Deprecated
	public static final String TRAINING_PLAN_DEVELOPED_PROPERTY = "trainingPlanDeveloped";

	@Deprecated
	public static final String VET_CLIENT_ID_PROPERTY = "vetClientID";

	@Deprecated
	public static final String VET_FEE_EXEMPTION_TYPE_PROPERTY = "vetFeeExemptionType";

	@Deprecated
	public static final String VET_FEE_INDICATOR_PROPERTY = "vetFeeIndicator";

	@Deprecated
	public static final String VET_FUNDING_SOURCE_STATE_ID_PROPERTY = "vetFundingSourceStateID";

	@Deprecated
	public static final String VET_IN_SCHOOLS_PROPERTY = "vetInSchools";

	@Deprecated
	public static final String VET_IS_FULL_TIME_PROPERTY = "vetIsFullTime";

	@Deprecated
	public static final String VET_PURCHASING_CONTRACT_ID_PROPERTY = "vetPurchasingContractID";

	@Deprecated
	public static final String VET_TRAINING_CONTRACT_ID_PROPERTY = "vetTrainingContractID";

	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";

	/**
	 * From here on the keys name relationships. courseClass, invoiceLine and student are
	 * single-valued. The four plural keys that follow are lists.
	 */
	@Deprecated
	public static final String COURSE_CLASS_PROPERTY = "courseClass";

	@Deprecated
	public static final String INVOICE_LINE_PROPERTY = "invoiceLine";

	@Deprecated
	public static final String STUDENT_PROPERTY = "student";

	@Deprecated
	public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";

	@Deprecated
	public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";

	@Deprecated
	public static final String OUTCOMES_PROPERTY = "outcomes";

	@Deprecated
	public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";

	/**
	 * Filled exactly once in the static block and then wrapped unmodifiable, so callers can
	 * iterate it but not add to it.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed Property objects for building Cayenne expressions and orderings; each carries the same
	 * name as its string key.
	 */
	public static final Property<String> ASSOCIATED_COURSE_IDENTIFIER = new Property<String>("associatedCourseIdentifier");
	public static final Property<ConfirmationStatus> CONFIRMATION_STATUS = new Property<ConfirmationStatus>("confirmationStatus");
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<String> CREDIT_FOEID = new Property<String>("creditFOEId");
	public static final Property<Integer> CREDIT_LEVEL = new Property<Integer>("creditLevel");
	public static final Property<String> CREDIT_OFFERED_VALUE = new Property<String>("creditOfferedValue");
	public static final Property<String> CREDIT_PROVIDER = new Property<String>("creditProvider");
	public static final Property<Integer> CREDIT_PROVIDER_TYPE = new Property<Integer>("creditProviderType");
	public static final Property<Integer> CREDIT_TOTAL = new Property<Integer>("creditTotal");
	public static final Property<Integer> CREDIT_TYPE = new Property<Integer>("creditType");
	public static final Property<String> CREDIT_USED_VALUE = new Property<String>("creditUsedValue");
	public static final Property<Boolean> ELIGIBILITY_EXEMPTION_INDICATOR = new Property<Boolean>("eligibilityExemptionIndicator");
	/**
	 * Money is not one of the types compared in setValueForKey, so an equal amount is still passed
	 * to the setter.
	 */
	public static final Property<Money> FEE_HELP_AMOUNT = new Property<Money>("feeHelpAmount");
	public static final Property<EnrolmentVETFeeHelpStatus> FEE_HELP_STATUS = new Property<EnrolmentVETFeeHelpStatus>("feeHelpStatus");
	public static final Property<StudentStatusForUnitOfStudy> FEE_STATUS = new Property<StudentStatusForUnitOfStudy>("feeStatus");
	public static final Property<ClassFundingSource> FUNDING_SOURCE = new Property<ClassFundingSource>("fundingSource");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> OUTCOME_ID_TRAINING_ORG = new Property<String>("outcomeIdTrainingOrg");
	public static final Property<PaymentSource> SOURCE = new Property<PaymentSource>("source");
	public static final Property<EnrolmentStatus> STATUS = new Property<EnrolmentStatus>("status");
	public static final Property<Integer> STUDENT_INDUSTRY_ANZSICCODE = new Property<Integer>("studentIndustryANZSICCode");
	public static final Property<StudyReason> STUDY_REASON = new Property<StudyReason>("studyReason");
	public static final Property<Boolean> TRAINING_PLAN_DEVELOPED = new Property<Boolean>("trainingPlanDeveloped");
	public static final Property<String> VET_CLIENT_ID = new Property<String>("vetClientID");
	public static final Property<VETFeeExemptionType> VET_FEE_EXEMPTION_TYPE = new Property<VETFeeExemptionType>("vetFeeExemptionType");
	public static final Property<Boolean> VET_FEE_INDICATOR = new Property<Boolean>("vetFeeIndicator");
	public static final Property<String> VET_FUNDING_SOURCE_STATE_ID = new Property<String>("vetFundingSourceStateID");
	public static final Property<Boolean> VET_IN_SCHOOLS = new Property<Boolean>("vetInSchools");
	public static final Property<Boolean> VET_IS_FULL_TIME = new Property<Boolean>("vetIsFullTime");
	public static final Property<String> VET_PURCHASING_CONTRACT_ID = new Property<String>("vetPurchasingContractID");
	public static final Property<String> VET_TRAINING_CONTRACT_ID = new Property<String>("vetTrainingContractID");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
	public static final Property<CourseClass> COURSE_CLASS = new Property<CourseClass>("courseClass");
	public static final Property<InvoiceLine> INVOICE_LINE = new Property<InvoiceLine>("invoiceLine");
	public static final Property<Student> STUDENT = new Property<Student>("student");
	/**
	 * The four list relationships are typed as lists of their element class. getDataTypeForKey, by
	 * contrast, reports only the element class.
	 */
	public static final Property<List<EnrolmentAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<EnrolmentAttachmentRelation>>("attachmentRelations");
	public static final Property<List<EnrolmentNoteRelation>> NOTE_RELATIONS = new Property<List<EnrolmentNoteRelation>>("noteRelations");
	public static final Property<List<Outcome>> OUTCOMES = new Property<List<Outcome>>("outcomes");
	public static final Property<List<EnrolmentTagRelation>> TAGGING_RELATIONS = new Property<List<EnrolmentTagRelation>>("taggingRelations");

	static {
		// The set starts empty rather than copying a parent key set. It ends up holding exactly
		// the 40 keys below, in insertion order because it is a LinkedHashSet.
		Set<String> set = new LinkedHashSet<String>();
		set.add(ASSOCIATED_COURSE_IDENTIFIER_PROPERTY);
		set.add(CONFIRMATION_STATUS_PROPERTY);
		set.add(CREATED_ON_PROPERTY);
		set.add(CREDIT_FOEID_PROPERTY);
		set.add(CREDIT_LEVEL_PROPERTY);
		set.add(CREDIT_OFFERED_VALUE_PROPERTY);
		set.add(CREDIT_PROVIDER_PROPERTY);
		set.add(CREDIT_PROVIDER_TYPE_PROPERTY);
		set.add(CREDIT_TOTAL_PROPERTY);
		set.add(CREDIT_TYPE_PROPERTY);
		set.add(CREDIT_USED_VALUE_PROPERTY);
		set.add(ELIGIBILITY_EXEMPTION_INDICATOR_PROPERTY);
		set.add(FEE_HELP_AMOUNT_PROPERTY);
		set.add(FEE_HELP_STATUS_PROPERTY);
		set.add(FEE_STATUS_PROPERTY);
		set.add(FUNDING_SOURCE_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(OUTCOME_ID_TRAINING_ORG_PROPERTY);
		set.add(SOURCE_PROPERTY);
		set.add(STATUS_PROPERTY);
		set.add(STUDENT_INDUSTRY_ANZSICCODE_PROPERTY);
		set.add(STUDY_REASON_PROPERTY);
		set.add(TRAINING_PLAN_DEVELOPED_PROPERTY);
		set.add(VET_CLIENT_ID_PROPERTY);
		set.add(VET_FEE_EXEMPTION_TYPE_PROPERTY);
		set.add(VET_FEE_INDICATOR_PROPERTY);
		set.add(VET_FUNDING_SOURCE_STATE_ID_PROPERTY);
		set.add(VET_IN_SCHOOLS_PROPERTY);
		set.add(VET_IS_FULL_TIME_PROPERTY);
		set.add(VET_PURCHASING_CONTRACT_ID_PROPERTY);
		set.add(VET_TRAINING_CONTRACT_ID_PROPERTY);
		set.add(WILLOW_ID_PROPERTY);
		set.add(COURSE_CLASS_PROPERTY);
		set.add(INVOICE_LINE_PROPERTY);
		set.add(STUDENT_PROPERTY);
		set.add(ATTACHMENT_RELATIONS_PROPERTY);
		set.add(NOTE_RELATIONS_PROPERTY);
		set.add(OUTCOMES_PROPERTY);
		set.add(TAGGING_RELATIONS_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Backing fields for plain attributes. Code outside the getters should read them through the
	 * getters, which let the context prepare the object first.
	 */
	protected String associatedCourseIdentifier;
	protected ConfirmationStatus confirmationStatus;
	protected Date createdOn;
	protected String creditFOEId;
	protected Integer creditLevel;
	protected String creditOfferedValue;
	protected String creditProvider;
	protected Integer creditProviderType;
	protected Integer creditTotal;
	protected Integer creditType;
	protected String creditUsedValue;
	protected Boolean eligibilityExemptionIndicator;
	protected Money feeHelpAmount;
	protected EnrolmentVETFeeHelpStatus feeHelpStatus;
	protected StudentStatusForUnitOfStudy feeStatus;
	protected ClassFundingSource fundingSource;
	protected Long id;
	protected Date modifiedOn;
	protected String outcomeIdTrainingOrg;
	protected PaymentSource source;
	protected EnrolmentStatus status;
	protected Integer studentIndustryANZSICCode;
	protected StudyReason studyReason;
	protected Boolean trainingPlanDeveloped;
	protected String vetClientID;
	protected VETFeeExemptionType vetFeeExemptionType;
	protected Boolean vetFeeIndicator;
	protected String vetFundingSourceStateID;
	protected Boolean vetInSchools;
	protected Boolean vetIsFullTime;
	protected String vetPurchasingContractID;
	protected String vetTrainingContractID;
	protected Long willowId;
	/**
	 * ValueHolders for the three single links. While detached, each is created lazily by its own
	 * getter or setter.
	 */
	protected ValueHolder courseClass;
	protected ValueHolder invoiceLine;
	protected ValueHolder student;
	/**
	 * Lists for the to-many links. While detached, each is created as a PersistentObjectList the
	 * first time any of its accessors runs.
	 */
	protected List<EnrolmentAttachmentRelation> attachmentRelations;
	protected List<EnrolmentNoteRelation> noteRelations;
	protected List<Outcome> outcomes;
	protected List<EnrolmentTagRelation> taggingRelations;

	/**
	 * With a context, prepareForAccess runs with lazy faulting false before the field is read. A
	 * detached object just returns the field, which may be null.
	 */
	public String getAssociatedCourseIdentifier() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ASSOCIATED_COURSE_IDENTIFIER_PROPERTY, false);
		}
		return associatedCourseIdentifier;
	}

	/**
	 * The old value is captured and passed to propertyChanged before the field is overwritten, so
	 * the context sees both values. There is no equality check here. Lengths above 10 are rejected
	 * only later, by validateForSave.
	 */
	public void setAssociatedCourseIdentifier(String associatedCourseIdentifier) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ASSOCIATED_COURSE_IDENTIFIER_PROPERTY, false);
		}
		Object oldValue = this.associatedCourseIdentifier;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ASSOCIATED_COURSE_IDENTIFIER_PROPERTY, oldValue, associatedCourseIdentifier);
		}
		this.associatedCourseIdentifier = associatedCourseIdentifier;
	}

	public ConfirmationStatus getConfirmationStatus() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
		}
		return confirmationStatus;
	}

	/**
	 * An enum value is never compared in setValueForKey, so re-setting the same ConfirmationStatus
	 * through the key path still arrives here and is reported.
	 */
	public void setConfirmationStatus(ConfirmationStatus confirmationStatus) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CONFIRMATION_STATUS_PROPERTY, false);
		}
		Object oldValue = this.confirmationStatus;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CONFIRMATION_STATUS_PROPERTY, oldValue, confirmationStatus);
		}
		this.confirmationStatus = confirmationStatus;
	}

	/**
	 * Plain read of the creation timestamp, prepared by the context when attached.
	 */
	public Date getCreatedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	/**
	 * Through setValueForKey, a Date with the same millisecond value as the stored one is filtered
	 * out earlier by compareTo and never reaches this setter.
	 */
	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	/**
	 * Returns the stored string as is; no trimming or width check happens on read.
	 */
	public String getCreditFOEId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_FOEID_PROPERTY, false);
		}
		return creditFOEId;
	}

	/**
	 * Any length is accepted here. validateForSave later adds a failure when the value is longer
	 * than 6 characters, for example a 7-character code.
	 */
	public void setCreditFOEId(String creditFOEId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_FOEID_PROPERTY, false);
		}
		Object oldValue = this.creditFOEId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREDIT_FOEID_PROPERTY, oldValue, creditFOEId);
		}
		this.creditFOEId = creditFOEId;
	}

	/**
	 * Getter for the Integer creditLevel, read after prepareForAccess when attached.
	 */
	public Integer getCreditLevel() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_LEVEL_PROPERTY, false);
		}
		return creditLevel;
	}

	/**
	 * Direct calls always report a change. Via setValueForKey, setting 3 when 3 is stored is
	 * dropped because Integer.compareTo returns 0.
	 */
	public void setCreditLevel(Integer creditLevel) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_LEVEL_PROPERTY, false);
		}
		Object oldValue = this.creditLevel;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREDIT_LEVEL_PROPERTY, oldValue, creditLevel);
		}
		this.creditLevel = creditLevel;
	}

	public String getCreditOfferedValue() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_OFFERED_VALUE_PROPERTY, false);
		}
		return creditOfferedValue;
	}

	/**
	 * The setter does not limit length. validateForSave flags values longer than 4 characters,
	 * such as "12345".
	 */
	public void setCreditOfferedValue(String creditOfferedValue) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_OFFERED_VALUE_PROPERTY, false);
		}
		Object oldValue = this.creditOfferedValue;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREDIT_OFFERED_VALUE_PROPERTY, oldValue, creditOfferedValue);
		}
		this.creditOfferedValue = creditOfferedValue;
	}

	public String getCreditProvider() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_PROVIDER_PROPERTY, false);
		}
		return creditProvider;
	}

	/**
	 * The width limit for this field is 5, enforced only when validateForSave runs.
	 */
	public void setCreditProvider(String creditProvider) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_PROVIDER_PROPERTY, false);
		}
		Object oldValue = this.creditProvider;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREDIT_PROVIDER_PROPERTY, oldValue, creditProvider);
		}
		this.creditProvider = creditProvider;
	}

	public Integer getCreditProviderType() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_PROVIDER_TYPE_PROPERTY, false);
		}
		return creditProviderType;
	}

	/**
	 * As an Integer attribute, an equal value arriving through setValueForKey is skipped before
	 * this method is reached.
	 */
	public void setCreditProviderType(Integer creditProviderType) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_PROVIDER_TYPE_PROPERTY, false);
		}
		Object oldValue = this.creditProviderType;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREDIT_PROVIDER_TYPE_PROPERTY, oldValue, creditProviderType);
		}
		this.creditProviderType = creditProviderType;
	}

	public Integer getCreditTotal() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_TOTAL_PROPERTY, false);
		}
		return creditTotal;
	}

	/**
	 * Stored as an Integer; null is allowed and is reported to the context like any other value.
	 */
	public void setCreditTotal(Integer creditTotal) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_TOTAL_PROPERTY, false);
		}
		Object oldValue = this.creditTotal;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREDIT_TOTAL_PROPERTY, oldValue, creditTotal);
		}
		this.creditTotal = creditTotal;
	}

	public Integer getCreditType() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_TYPE_PROPERTY, false);
		}
		return creditType;
	}

	/**
	 * The Integer comparison in setValueForKey applies here as well, so only a different number or
	 * a null change gets this far by key.
	 */
	public void setCreditType(Integer creditType) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_TYPE_PROPERTY, false);
		}
		Object oldValue = this.creditType;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREDIT_TYPE_PROPERTY, oldValue, creditType);
		}
		this.creditType = creditType;
	}

	public String getCreditUsedValue() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_USED_VALUE_PROPERTY, false);
		}
		return creditUsedValue;
	}

	/**
	 * validateForSave reports a failure once this string exceeds 4 characters; the setter itself
	 * stores anything.
	 */
	public void setCreditUsedValue(String creditUsedValue) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREDIT_USED_VALUE_PROPERTY, false);
		}
		Object oldValue = this.creditUsedValue;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREDIT_USED_VALUE_PROPERTY, oldValue, creditUsedValue);
		}
		this.creditUsedValue = creditUsedValue;
	}

	public Boolean getEligibilityExemptionIndicator() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ELIGIBILITY_EXEMPTION_INDICATOR_PROPERTY, false);
		}
		return eligibilityExemptionIndicator;
	}

	/**
	 * Boolean is not among the types compared in setValueForKey, so setting true over true by key
	 * still calls this setter and fires propertyChanged.
	 */
	public void setEligibilityExemptionIndicator(Boolean eligibilityExemptionIndicator) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ELIGIBILITY_EXEMPTION_INDICATOR_PROPERTY, false);
		}
		Object oldValue = this.eligibilityExemptionIndicator;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ELIGIBILITY_EXEMPTION_INDICATOR_PROPERTY, oldValue, eligibilityExemptionIndicator);
		}
		this.eligibilityExemptionIndicator = eligibilityExemptionIndicator;
	}

	public Money getFeeHelpAmount() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FEE_HELP_AMOUNT_PROPERTY, false);
		}
		return feeHelpAmount;
	}

	/**
	 * Money values are stored as given. No width or range check for this field exists in
	 * validateForSave.
	 */
	public void setFeeHelpAmount(Money feeHelpAmount) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FEE_HELP_AMOUNT_PROPERTY, false);
		}
		Object oldValue = this.feeHelpAmount;
		if (objectContext != null) {
			objectContext.propertyChanged(this, FEE_HELP_AMOUNT_PROPERTY, oldValue, feeHelpAmount);
		}
		this.feeHelpAmount = feeHelpAmount;
	}

	public EnrolmentVETFeeHelpStatus getFeeHelpStatus() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FEE_HELP_STATUS_PROPERTY, false);
		}
		return feeHelpStatus;
	}

	/**
	 * An EnrolmentVETFeeHelpStatus enum; key-based writes of an identical value are not filtered
	 * and still arrive here.
	 */
	public void setFeeHelpStatus(EnrolmentVETFeeHelpStatus feeHelpStatus) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FEE_HELP_STATUS_PROPERTY, false);
		}
		Object oldValue = this.feeHelpStatus;
		if (objectContext != null) {
			objectContext.propertyChanged(this, FEE_HELP_STATUS_PROPERTY, oldValue, feeHelpStatus);
		}
		this.feeHelpStatus = feeHelpStatus;
	}

	public StudentStatusForUnitOfStudy getFeeStatus() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FEE_STATUS_PROPERTY, false);
		}
		return feeStatus;
	}

	/**
	 * The key feeStatus maps to this StudentStatusForUnitOfStudy value in getDataTypeForKey and in
	 * both key-value dispatchers.
	 */
	public void setFeeStatus(StudentStatusForUnitOfStudy feeStatus) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FEE_STATUS_PROPERTY, false);
		}
		Object oldValue = this.feeStatus;
		if (objectContext != null) {
			objectContext.propertyChanged(this, FEE_STATUS_PROPERTY, oldValue, feeStatus);
		}
		this.feeStatus = feeStatus;
	}

	public ClassFundingSource getFundingSource() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FUNDING_SOURCE_PROPERTY, false);
		}
		return fundingSource;
	}

	/**
	 * Stored as a ClassFundingSource enum, with no validation in validateForSave.
	 */
	public void setFundingSource(ClassFundingSource fundingSource) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FUNDING_SOURCE_PROPERTY, false);
		}
		Object oldValue = this.fundingSource;
		if (objectContext != null) {
			objectContext.propertyChanged(this, FUNDING_SOURCE_PROPERTY, oldValue, fundingSource);
		}
		this.fundingSource = fundingSource;
	}

	/**
	 * Reads the id attribute. Like every attribute getter, it asks the context to prepare the
	 * property first when attached.
	 */
	public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	/**
	 * Long is not compared in setValueForKey, so writing the same id by key still reaches here and
	 * is reported to the context.
	 */
	public void setId(Long id) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if (objectContext != null) {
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

	/**
	 * Like createdOn, a value equal by Date.compareTo is filtered out before this setter when
	 * written through setValueForKey.
	 */
	public void setModifiedOn(Date modifiedOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	public String getOutcomeIdTrainingOrg() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, OUTCOME_ID_TRAINING_ORG_PROPERTY, false);
		}
		return outcomeIdTrainingOrg;
	}

	/**
	 * validateForSave allows at most 3 characters for this value; longer strings are stored here
	 * and flagged only at save time.
	 */
	public void setOutcomeIdTrainingOrg(String outcomeIdTrainingOrg) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, OUTCOME_ID_TRAINING_ORG_PROPERTY, false);
		}
		Object oldValue = this.outcomeIdTrainingOrg;
		if (objectContext != null) {
			objectContext.propertyChanged(this, OUTCOME_ID_TRAINING_ORG_PROPERTY, oldValue, outcomeIdTrainingOrg);
		}
		this.outcomeIdTrainingOrg = outcomeIdTrainingOrg;
	}

	public PaymentSource getSource() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SOURCE_PROPERTY, false);
		}
		return source;
	}

	/**
	 * Holds a PaymentSource enum. The key "source" dispatches here from setValueForKey.
	 */
	public void setSource(PaymentSource source) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SOURCE_PROPERTY, false);
		}
		Object oldValue = this.source;
		if (objectContext != null) {
			objectContext.propertyChanged(this, SOURCE_PROPERTY, oldValue, source);
		}
		this.source = source;
	}

	public EnrolmentStatus getStatus() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
		}
		return status;
	}

	/**
	 * Enrolment state as an EnrolmentStatus enum. This setter does no transition checks; any
	 * value, including null, is stored and reported.
	 */
	public void setStatus(EnrolmentStatus status) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
		}
		Object oldValue = this.status;
		if (objectContext != null) {
			objectContext.propertyChanged(this, STATUS_PROPERTY, oldValue, status);
		}
		this.status = status;
	}

	public Integer getStudentIndustryANZSICCode() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, STUDENT_INDUSTRY_ANZSICCODE_PROPERTY, false);
		}
		return studentIndustryANZSICCode;
	}

	/**
	 * An Integer attribute, so an equal code written by key is dropped by the compareTo check
	 * before this setter runs.
	 */
	public void setStudentIndustryANZSICCode(Integer studentIndustryANZSICCode) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, STUDENT_INDUSTRY_ANZSICCODE_PROPERTY, false);
		}
		Object oldValue = this.studentIndustryANZSICCode;
		if (objectContext != null) {
			objectContext.propertyChanged(this, STUDENT_INDUSTRY_ANZSICCODE_PROPERTY, oldValue, studentIndustryANZSICCode);
		}
		this.studentIndustryANZSICCode = studentIndustryANZSICCode;
	}

	public StudyReason getStudyReason() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, STUDY_REASON_PROPERTY, false);
		}
		return studyReason;
	}

	/**
	 * Stored as a StudyReason enum; there is no save-time check on it.
	 */
	public void setStudyReason(StudyReason studyReason) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, STUDY_REASON_PROPERTY, false);
		}
		Object oldValue = this.studyReason;
		if (objectContext != null) {
			objectContext.propertyChanged(this, STUDY_REASON_PROPERTY, oldValue, studyReason);
		}
		this.studyReason = studyReason;
	}

	/**
	 * May return null; the Boolean is not defaulted to false.
	 */
	public Boolean getTrainingPlanDeveloped() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, TRAINING_PLAN_DEVELOPED_PROPERTY, false);
		}
		return trainingPlanDeveloped;
	}

	/**
	 * Boolean values are not deduplicated in setValueForKey, so each key-based write of this flag
	 * produces a propertyChanged call.
	 */
	public void setTrainingPlanDeveloped(Boolean trainingPlanDeveloped) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, TRAINING_PLAN_DEVELOPED_PROPERTY, false);
		}
		Object oldValue = this.trainingPlanDeveloped;
		if (objectContext != null) {
			objectContext.propertyChanged(this, TRAINING_PLAN_DEVELOPED_PROPERTY, oldValue, trainingPlanDeveloped);
		}
		this.trainingPlanDeveloped = trainingPlanDeveloped;
	}

	public String getVetClientID() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_CLIENT_ID_PROPERTY, false);
		}
		return vetClientID;
	}

	/**
	 * This is the widest String limit in validateForSave: up to 50 characters are allowed.
	 */
	public void setVetClientID(String vetClientID) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_CLIENT_ID_PROPERTY, false);
		}
		Object oldValue = this.vetClientID;
		if (objectContext != null) {
			objectContext.propertyChanged(this, VET_CLIENT_ID_PROPERTY, oldValue, vetClientID);
		}
		this.vetClientID = vetClientID;
	}

	public VETFeeExemptionType getVetFeeExemptionType() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_FEE_EXEMPTION_TYPE_PROPERTY, false);
		}
		return vetFeeExemptionType;
	}

	/**
	 * A VETFeeExemptionType enum; the key vetFeeExemptionType resolves to this class in
	 * getDataTypeForKey.
	 */
	public void setVetFeeExemptionType(VETFeeExemptionType vetFeeExemptionType) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_FEE_EXEMPTION_TYPE_PROPERTY, false);
		}
		Object oldValue = this.vetFeeExemptionType;
		if (objectContext != null) {
			objectContext.propertyChanged(this, VET_FEE_EXEMPTION_TYPE_PROPERTY, oldValue, vetFeeExemptionType);
		}
		this.vetFeeExemptionType = vetFeeExemptionType;
	}

	public Boolean getVetFeeIndicator() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_FEE_INDICATOR_PROPERTY, false);
		}
		return vetFeeIndicator;
	}

	/**
	 * Nullable Boolean flag, reported to the context on every call.
	 */
	public void setVetFeeIndicator(Boolean vetFeeIndicator) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_FEE_INDICATOR_PROPERTY, false);
		}
		Object oldValue = this.vetFeeIndicator;
		if (objectContext != null) {
			objectContext.propertyChanged(this, VET_FEE_INDICATOR_PROPERTY, oldValue, vetFeeIndicator);
		}
		this.vetFeeIndicator = vetFeeIndicator;
	}

	public String getVetFundingSourceStateID() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_FUNDING_SOURCE_STATE_ID_PROPERTY, false);
		}
		return vetFundingSourceStateID;
	}

	/**
	 * validateForSave allows 3 characters here, so a value of length 4 adds a failure while this
	 * setter still accepts it.
	 */
	public void setVetFundingSourceStateID(String vetFundingSourceStateID) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_FUNDING_SOURCE_STATE_ID_PROPERTY, false);
		}
		Object oldValue = this.vetFundingSourceStateID;
		if (objectContext != null) {
			objectContext.propertyChanged(this, VET_FUNDING_SOURCE_STATE_ID_PROPERTY, oldValue, vetFundingSourceStateID);
		}
		this.vetFundingSourceStateID = vetFundingSourceStateID;
	}

	public Boolean getVetInSchools() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_IN_SCHOOLS_PROPERTY, false);
		}
		return vetInSchools;
	}

	/**
	 * Boolean flag with no validation; null is stored as is.
	 */
	public void setVetInSchools(Boolean vetInSchools) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_IN_SCHOOLS_PROPERTY, false);
		}
		Object oldValue = this.vetInSchools;
		if (objectContext != null) {
			objectContext.propertyChanged(this, VET_IN_SCHOOLS_PROPERTY, oldValue, vetInSchools);
		}
		this.vetInSchools = vetInSchools;
	}

	public Boolean getVetIsFullTime() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_IS_FULL_TIME_PROPERTY, false);
		}
		return vetIsFullTime;
	}

	/**
	 * Nullable Boolean; getValueForKey returns it unconverted.
	 */
	public void setVetIsFullTime(Boolean vetIsFullTime) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_IS_FULL_TIME_PROPERTY, false);
		}
		Object oldValue = this.vetIsFullTime;
		if (objectContext != null) {
			objectContext.propertyChanged(this, VET_IS_FULL_TIME_PROPERTY, oldValue, vetIsFullTime);
		}
		this.vetIsFullTime = vetIsFullTime;
	}

	public String getVetPurchasingContractID() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_PURCHASING_CONTRACT_ID_PROPERTY, false);
		}
		return vetPurchasingContractID;
	}

	/**
	 * Checked at save time against a 12-character maximum; 13 or more characters adds a failure.
	 */
	public void setVetPurchasingContractID(String vetPurchasingContractID) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_PURCHASING_CONTRACT_ID_PROPERTY, false);
		}
		Object oldValue = this.vetPurchasingContractID;
		if (objectContext != null) {
			objectContext.propertyChanged(this, VET_PURCHASING_CONTRACT_ID_PROPERTY, oldValue, vetPurchasingContractID);
		}
		this.vetPurchasingContractID = vetPurchasingContractID;
	}

	public String getVetTrainingContractID() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_TRAINING_CONTRACT_ID_PROPERTY, false);
		}
		return vetTrainingContractID;
	}

	/**
	 * validateForSave caps this value at 10 characters, the same limit as
	 * associatedCourseIdentifier.
	 */
	public void setVetTrainingContractID(String vetTrainingContractID) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, VET_TRAINING_CONTRACT_ID_PROPERTY, false);
		}
		Object oldValue = this.vetTrainingContractID;
		if (objectContext != null) {
			objectContext.propertyChanged(this, VET_TRAINING_CONTRACT_ID_PROPERTY, oldValue, vetTrainingContractID);
		}
		this.vetTrainingContractID = vetTrainingContractID;
	}

	public Long getWillowId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}

	/**
	 * A Long, so it is never filtered by the equality checks in setValueForKey.
	 */
	public void setWillowId(Long willowId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}

	/**
	 * When attached, prepareForAccess with lazy faulting true runs before the holder is read. When
	 * detached, the holder is created on first use. The result is the holder's value cast to
	 * CourseClass.
	 */
	public CourseClass getCourseClass() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
		} else if (this.courseClass == null) {
			this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
		}
		return (CourseClass) this.courseClass.getValue();
	}

	/**
	 * A null argument skips the checks and clears the link. A DELETED class, or a NEW class from
	 * another context, throws IllegalArgumentException before any state changes.
	 */
	public void setCourseClass(CourseClass courseClass) {
		if (objectContext != null) {
			if (courseClass != null) {
				if (courseClass.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + courseClass);
				} else if (!getObjectContext().equals(courseClass.getObjectContext()) && courseClass.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + courseClass);
				}
				// After the checks, localObject swaps in this context's instance, so the holder
				// only ever references objects from the same context.
				courseClass = (CourseClass) getObjectContext().localObject(courseClass);
			}
			objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
		} else if (this.courseClass == null) {
			this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
		}
		// getValueDirectly takes the current target without resolving it; reading it before
		// setValue gives propertyChanged the true old value.
		Object oldValue = this.courseClass.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, COURSE_CLASS_PROPERTY, oldValue, courseClass);
		}
		this.courseClass.setValue(courseClass);
	}

	/**
	 * Same lazy-holder pattern as getCourseClass, applied to the invoiceLine key.
	 */
	public InvoiceLine getInvoiceLine() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, INVOICE_LINE_PROPERTY, true);
		} else if (this.invoiceLine == null) {
			this.invoiceLine = new PersistentObjectHolder(this, INVOICE_LINE_PROPERTY);
		}
		return (InvoiceLine) this.invoiceLine.getValue();
	}

	/**
	 * Refuses a DELETED invoice line and a NEW one from another context. Null clears the link
	 * without those checks.
	 */
	public void setInvoiceLine(InvoiceLine invoiceLine) {
		if (objectContext != null) {
			if (invoiceLine != null) {
				if (invoiceLine.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + invoiceLine);
				} else if (!getObjectContext().equals(invoiceLine.getObjectContext()) && invoiceLine.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + invoiceLine);
				}
				// The argument is replaced by its copy in this object's context before it is
				// stored.
				invoiceLine = (InvoiceLine) getObjectContext().localObject(invoiceLine);
			}
			objectContext.prepareForAccess(this, INVOICE_LINE_PROPERTY, true);
		} else if (this.invoiceLine == null) {
			this.invoiceLine = new PersistentObjectHolder(this, INVOICE_LINE_PROPERTY);
		}
		Object oldValue = this.invoiceLine.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, INVOICE_LINE_PROPERTY, oldValue, invoiceLine);
		}
		this.invoiceLine.setValue(invoiceLine);
	}

	/**
	 * Resolves the student link through the context when attached, or through a lazily made holder
	 * when detached.
	 */
	public Student getStudent() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, STUDENT_PROPERTY, true);
		} else if (this.student == null) {
			this.student = new PersistentObjectHolder(this, STUDENT_PROPERTY);
		}
		return (Student) this.student.getValue();
	}

	/**
	 * The same rules as the other single links: DELETED targets and cross-context NEW targets are
	 * refused, and null clears the link.
	 */
	public void setStudent(Student student) {
		if (objectContext != null) {
			if (student != null) {
				if (student.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + student);
				} else if (!getObjectContext().equals(student.getObjectContext()) && student.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + student);
				}
				student = (Student) getObjectContext().localObject(student);
			}
			objectContext.prepareForAccess(this, STUDENT_PROPERTY, true);
		} else if (this.student == null) {
			this.student = new PersistentObjectHolder(this, STUDENT_PROPERTY);
		}
		Object oldValue = this.student.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, STUDENT_PROPERTY, oldValue, student);
		}
		this.student.setValue(student);
	}

	/**
	 * Returns the backing list itself. Adding to it directly bypasses the context checks and
	 * localObject call in addToAttachmentRelations.
	 */
	public List<EnrolmentAttachmentRelation> getAttachmentRelations() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		}
		else if (attachmentRelations == null) {
			attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		return attachmentRelations;
	}

	/**
	 * Only one state check applies: a NEW object from another context is refused. Neither DELETED
	 * status nor duplicates are tested here; duplicate filtering happens only in addValueForKey.
	 */
	public void addToAttachmentRelations(EnrolmentAttachmentRelation object) {
		if (objectContext != null) {
			if(object != null)
			{
				if(!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				object = (EnrolmentAttachmentRelation) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		}
		else if (attachmentRelations == null) {
			attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		attachmentRelations.add(object);
	}

	/**
	 * No state checks and no localObject conversion. Removing an element that is not in the list
	 * just leaves the list as it was.
	 */
	public void removeFromAttachmentRelations(EnrolmentAttachmentRelation object) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		}
		else if (attachmentRelations == null) {
			attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		attachmentRelations.remove(object);
	}

	/**
	 * Returns the live note-relation list, created lazily while detached.
	 */
	public List<EnrolmentNoteRelation> getNoteRelations() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		}
		else if (noteRelations == null) {
			noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		return noteRelations;
	}

	/**
	 * A non-null argument from another context that is still NEW throws. Otherwise the context's
	 * own instance is appended.
	 */
	public void addToNoteRelations(EnrolmentNoteRelation object) {
		if (objectContext != null) {
			if(object != null)
			{
				if(!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				object = (EnrolmentNoteRelation) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		}
		else if (noteRelations == null) {
			noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		noteRelations.add(object);
	}

	/**
	 * Removes by the List's equality; no null check on the argument.
	 */
	public void removeFromNoteRelations(EnrolmentNoteRelation object) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		}
		else if (noteRelations == null) {
			noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		noteRelations.remove(object);
	}

	/**
	 * Hands back the outcomes list directly; callers that mutate it skip addToOutcomes' checks.
	 */
	public List<Outcome> getOutcomes() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, OUTCOMES_PROPERTY, true);
		}
		else if (outcomes == null) {
			outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
		}
		return outcomes;
	}

	/**
	 * The cross-context NEW check and localObject run only when attached and the argument is
	 * non-null. A detached object appends the argument unchanged.
	 */
	public void addToOutcomes(Outcome object) {
		if (objectContext != null) {
			if(object != null)
			{
				if(!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				object = (Outcome) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, OUTCOMES_PROPERTY, true);
		}
		else if (outcomes == null) {
			outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
		}
		outcomes.add(object);
	}

	/**
	 * Prepares the relationship when attached, then removes the given outcome if present.
	 */
	public void removeFromOutcomes(Outcome object) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, OUTCOMES_PROPERTY, true);
		}
		else if (outcomes == null) {
			outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
		}
		outcomes.remove(object);
	}

	/**
	 * Live list of tagging relations, made on first access when detached.
	 */
	public List<EnrolmentTagRelation> getTaggingRelations() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		}
		else if (taggingRelations == null) {
			taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
		}
		return taggingRelations;
	}

	/**
	 * Refuses a NEW tag relation owned by another context, then appends the local copy.
	 */
	public void addToTaggingRelations(EnrolmentTagRelation object) {
		if (objectContext != null) {
			if(object != null)
			{
				if(!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				object = (EnrolmentTagRelation) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		}
		else if (taggingRelations == null) {
			taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
		}
		taggingRelations.add(object);
	}

	/**
	 * Removal path for tagging relations; there is no persistence-state check.
	 */
	public void removeFromTaggingRelations(EnrolmentTagRelation object) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		}
		else if (taggingRelations == null) {
			taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
		}
		taggingRelations.remove(object);
	}

	/**
	 * Returns the shared unmodifiable set of 40 keys rather than a copy.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * A linear chain of key comparisons. An unknown or null key falls through to
	 * PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (ASSOCIATED_COURSE_IDENTIFIER_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (CONFIRMATION_STATUS_PROPERTY.equals(propertyKey)) {
			return ConfirmationStatus.class;
		}
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (CREDIT_FOEID_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (CREDIT_LEVEL_PROPERTY.equals(propertyKey)) {
			return Integer.class;
		}
		if (CREDIT_OFFERED_VALUE_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (CREDIT_PROVIDER_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (CREDIT_PROVIDER_TYPE_PROPERTY.equals(propertyKey)) {
			return Integer.class;
		}
		if (CREDIT_TOTAL_PROPERTY.equals(propertyKey)) {
			return Integer.class;
		}
		if (CREDIT_TYPE_PROPERTY.equals(propertyKey)) {
			return Integer.class;
		}
		if (CREDIT_USED_VALUE_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (ELIGIBILITY_EXEMPTION_INDICATOR_PROPERTY.equals(propertyKey)) {
			return Boolean.class;
		}
		if (FEE_HELP_AMOUNT_PROPERTY.equals(propertyKey)) {
			return Money.class;
		}
		if (FEE_HELP_STATUS_PROPERTY.equals(propertyKey)) {
			return EnrolmentVETFeeHelpStatus.class;
		}
		if (FEE_STATUS_PROPERTY.equals(propertyKey)) {
			return StudentStatusForUnitOfStudy.class;
		}
		if (FUNDING_SOURCE_PROPERTY.equals(propertyKey)) {
			return ClassFundingSource.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (OUTCOME_ID_TRAINING_ORG_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (SOURCE_PROPERTY.equals(propertyKey)) {
			return PaymentSource.class;
		}
		if (STATUS_PROPERTY.equals(propertyKey)) {
			return EnrolmentStatus.class;
		}
		if (STUDENT_INDUSTRY_ANZSICCODE_PROPERTY.equals(propertyKey)) {
			return Integer.class;
		}
		if (STUDY_REASON_PROPERTY.equals(propertyKey)) {
			return StudyReason.class;
		}
		if (TRAINING_PLAN_DEVELOPED_PROPERTY.equals(propertyKey)) {
			return Boolean.class;
		}
		if (VET_CLIENT_ID_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (VET_FEE_EXEMPTION_TYPE_PROPERTY.equals(propertyKey)) {
			return VETFeeExemptionType.class;
		}
		if (VET_FEE_INDICATOR_PROPERTY.equals(propertyKey)) {
			return Boolean.class;
		}
		if (VET_FUNDING_SOURCE_STATE_ID_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (VET_IN_SCHOOLS_PROPERTY.equals(propertyKey)) {
			return Boolean.class;
		}
		if (VET_IS_FULL_TIME_PROPERTY.equals(propertyKey)) {
			return Boolean.class;
		}
		if (VET_PURCHASING_CONTRACT_ID_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (VET_TRAINING_CONTRACT_ID_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (WILLOW_ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (COURSE_CLASS_PROPERTY.equals(propertyKey)) {
			return CourseClass.class;
		}
		if (INVOICE_LINE_PROPERTY.equals(propertyKey)) {
			return InvoiceLine.class;
		}
		if (STUDENT_PROPERTY.equals(propertyKey)) {
			return Student.class;
		}
		// For the four list keys, the element class is returned rather than List, for example
		// Outcome for "outcomes".
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(propertyKey)) {
			return EnrolmentAttachmentRelation.class;
		}
		if (NOTE_RELATIONS_PROPERTY.equals(propertyKey)) {
			return EnrolmentNoteRelation.class;
		}
		if (OUTCOMES_PROPERTY.equals(propertyKey)) {
			return Outcome.class;
		}
		if (TAGGING_RELATIONS_PROPERTY.equals(propertyKey)) {
			return EnrolmentTagRelation.class;
		}
		// The fallback is PersistentObject's lookup; no intermediate superclass is consulted.
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	/**
	 * A null key is ignored. Writes that would not change the value return early, then each
	 * attribute and single-link key goes to its typed setter.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Only BigDecimal, Integer, String and Date are compared, the first, second and fourth
		// with compareTo. For example, writing "ABC" over "ABC" returns here, while Boolean, Long,
		// Money, enum and relationship values always continue. The stored value is cast to the new
		// value's class before comparing.
		if (value != null && getValueForKey(key) != null) {
			if (value instanceof java.math.BigDecimal) {
				if (((java.math.BigDecimal) value).compareTo((java.math.BigDecimal) getValueForKey(key)) == 0) {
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
		} else if (value == null && getValueForKey(key) == null) {
			return;
		}
		if (ASSOCIATED_COURSE_IDENTIFIER_PROPERTY.equals(key)) {
			setAssociatedCourseIdentifier((String) value);
			return;
		}
		if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			setConfirmationStatus((ConfirmationStatus) value);
			return;
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (CREDIT_FOEID_PROPERTY.equals(key)) {
			setCreditFOEId((String) value);
			return;
		}
		if (CREDIT_LEVEL_PROPERTY.equals(key)) {
			setCreditLevel((Integer) value);
			return;
		}
		if (CREDIT_OFFERED_VALUE_PROPERTY.equals(key)) {
			setCreditOfferedValue((String) value);
			return;
		}
		if (CREDIT_PROVIDER_PROPERTY.equals(key)) {
			setCreditProvider((String) value);
			return;
		}
		if (CREDIT_PROVIDER_TYPE_PROPERTY.equals(key)) {
			setCreditProviderType((Integer) value);
			return;
		}
		if (CREDIT_TOTAL_PROPERTY.equals(key)) {
			setCreditTotal((Integer) value);
			return;
		}
		if (CREDIT_TYPE_PROPERTY.equals(key)) {
			setCreditType((Integer) value);
			return;
		}
		if (CREDIT_USED_VALUE_PROPERTY.equals(key)) {
			setCreditUsedValue((String) value);
			return;
		}
		if (ELIGIBILITY_EXEMPTION_INDICATOR_PROPERTY.equals(key)) {
			setEligibilityExemptionIndicator((Boolean) value);
			return;
		}
		if (FEE_HELP_AMOUNT_PROPERTY.equals(key)) {
			setFeeHelpAmount((Money) value);
			return;
		}
		if (FEE_HELP_STATUS_PROPERTY.equals(key)) {
			setFeeHelpStatus((EnrolmentVETFeeHelpStatus) value);
			return;
		}
		if (FEE_STATUS_PROPERTY.equals(key)) {
			setFeeStatus((StudentStatusForUnitOfStudy) value);
			return;
		}
		if (FUNDING_SOURCE_PROPERTY.equals(key)) {
			setFundingSource((ClassFundingSource) value);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if (OUTCOME_ID_TRAINING_ORG_PROPERTY.equals(key)) {
			setOutcomeIdTrainingOrg((String) value);
			return;
		}
		if (SOURCE_PROPERTY.equals(key)) {
			setSource((PaymentSource) value);
			return;
		}
		if (STATUS_PROPERTY.equals(key)) {
			setStatus((EnrolmentStatus) value);
			return;
		}
		if (STUDENT_INDUSTRY_ANZSICCODE_PROPERTY.equals(key)) {
			setStudentIndustryANZSICCode((Integer) value);
			return;
		}
		if (STUDY_REASON_PROPERTY.equals(key)) {
			setStudyReason((StudyReason) value);
			return;
		}
		if (TRAINING_PLAN_DEVELOPED_PROPERTY.equals(key)) {
			setTrainingPlanDeveloped((Boolean) value);
			return;
		}
		if (VET_CLIENT_ID_PROPERTY.equals(key)) {
			setVetClientID((String) value);
			return;
		}
		if (VET_FEE_EXEMPTION_TYPE_PROPERTY.equals(key)) {
			setVetFeeExemptionType((VETFeeExemptionType) value);
			return;
		}
		if (VET_FEE_INDICATOR_PROPERTY.equals(key)) {
			setVetFeeIndicator((Boolean) value);
			return;
		}
		if (VET_FUNDING_SOURCE_STATE_ID_PROPERTY.equals(key)) {
			setVetFundingSourceStateID((String) value);
			return;
		}
		if (VET_IN_SCHOOLS_PROPERTY.equals(key)) {
			setVetInSchools((Boolean) value);
			return;
		}
		if (VET_IS_FULL_TIME_PROPERTY.equals(key)) {
			setVetIsFullTime((Boolean) value);
			return;
		}
		if (VET_PURCHASING_CONTRACT_ID_PROPERTY.equals(key)) {
			setVetPurchasingContractID((String) value);
			return;
		}
		if (VET_TRAINING_CONTRACT_ID_PROPERTY.equals(key)) {
			setVetTrainingContractID((String) value);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long) value);
			return;
		}
		// Relationship keys go through the typed setters, so the DELETED and cross-context checks
		// also apply to key-based writes.
		if (COURSE_CLASS_PROPERTY.equals(key)) {
			setCourseClass((CourseClass) value);
			return;
		}
		if (INVOICE_LINE_PROPERTY.equals(key)) {
			setInvoiceLine((InvoiceLine) value);
			return;
		}
		if (STUDENT_PROPERTY.equals(key)) {
			setStudent((Student) value);
			return;
		}
		// The four list keys are not handled here, so writing a whole list by key is left to the
		// superclass, as are unknown keys.
		super.setValueForKey(key, value);
	}

	/**
	 * Each key returns through its getter, so context preparation happens exactly as for a direct
	 * call. Unmatched keys go to the superclass.
	 */
	@Override
	public Object getValueForKey(String key) {
		if (ASSOCIATED_COURSE_IDENTIFIER_PROPERTY.equals(key)) {
			return getAssociatedCourseIdentifier();
		}
		if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
			return getConfirmationStatus();
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (CREDIT_FOEID_PROPERTY.equals(key)) {
			return getCreditFOEId();
		}
		if (CREDIT_LEVEL_PROPERTY.equals(key)) {
			return getCreditLevel();
		}
		if (CREDIT_OFFERED_VALUE_PROPERTY.equals(key)) {
			return getCreditOfferedValue();
		}
		if (CREDIT_PROVIDER_PROPERTY.equals(key)) {
			return getCreditProvider();
		}
		if (CREDIT_PROVIDER_TYPE_PROPERTY.equals(key)) {
			return getCreditProviderType();
		}
		if (CREDIT_TOTAL_PROPERTY.equals(key)) {
			return getCreditTotal();
		}
		if (CREDIT_TYPE_PROPERTY.equals(key)) {
			return getCreditType();
		}
		if (CREDIT_USED_VALUE_PROPERTY.equals(key)) {
			return getCreditUsedValue();
		}
		if (ELIGIBILITY_EXEMPTION_INDICATOR_PROPERTY.equals(key)) {
			return getEligibilityExemptionIndicator();
		}
		if (FEE_HELP_AMOUNT_PROPERTY.equals(key)) {
			return getFeeHelpAmount();
		}
		if (FEE_HELP_STATUS_PROPERTY.equals(key)) {
			return getFeeHelpStatus();
		}
		if (FEE_STATUS_PROPERTY.equals(key)) {
			return getFeeStatus();
		}
		if (FUNDING_SOURCE_PROPERTY.equals(key)) {
			return getFundingSource();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (OUTCOME_ID_TRAINING_ORG_PROPERTY.equals(key)) {
			return getOutcomeIdTrainingOrg();
		}
		if (SOURCE_PROPERTY.equals(key)) {
			return getSource();
		}
		if (STATUS_PROPERTY.equals(key)) {
			return getStatus();
		}
		if (STUDENT_INDUSTRY_ANZSICCODE_PROPERTY.equals(key)) {
			return getStudentIndustryANZSICCode();
		}
		if (STUDY_REASON_PROPERTY.equals(key)) {
			return getStudyReason();
		}
		if (TRAINING_PLAN_DEVELOPED_PROPERTY.equals(key)) {
			return getTrainingPlanDeveloped();
		}
		if (VET_CLIENT_ID_PROPERTY.equals(key)) {
			return getVetClientID();
		}
		if (VET_FEE_EXEMPTION_TYPE_PROPERTY.equals(key)) {
			return getVetFeeExemptionType();
		}
		if (VET_FEE_INDICATOR_PROPERTY.equals(key)) {
			return getVetFeeIndicator();
		}
		if (VET_FUNDING_SOURCE_STATE_ID_PROPERTY.equals(key)) {
			return getVetFundingSourceStateID();
		}
		if (VET_IN_SCHOOLS_PROPERTY.equals(key)) {
			return getVetInSchools();
		}
		if (VET_IS_FULL_TIME_PROPERTY.equals(key)) {
			return getVetIsFullTime();
		}
		if (VET_PURCHASING_CONTRACT_ID_PROPERTY.equals(key)) {
			return getVetPurchasingContractID();
		}
		if (VET_TRAINING_CONTRACT_ID_PROPERTY.equals(key)) {
			return getVetTrainingContractID();
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if (COURSE_CLASS_PROPERTY.equals(key)) {
			return getCourseClass();
		}
		if (INVOICE_LINE_PROPERTY.equals(key)) {
			return getInvoiceLine();
		}
		if (STUDENT_PROPERTY.equals(key)) {
			return getStudent();
		}
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
			return getAttachmentRelations();
		}
		if (NOTE_RELATIONS_PROPERTY.equals(key)) {
			return getNoteRelations();
		}
		if (OUTCOMES_PROPERTY.equals(key)) {
			return getOutcomes();
		}
		if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
			return getTaggingRelations();
		}
		// Keys not in this entity, including any belonging to superclasses, are answered by the
		// parent.
		return super.getValueForKey(key);
	}

	/**
	 * A null key is ignored. The current list for the key is scanned with equals, and a value
	 * already present returns without adding. For example, adding an Outcome already in outcomes
	 * does nothing.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// Make sure we don't add duplicates to a list
		List<Object> list = (List<Object>) getValueForKey(aKey);
		// The scan runs only when the key currently yields a non-null value, which is cast to a
		// list.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		// Past the duplicate scan, each list key is routed to its addTo method, so the context
		// checks and localObject still run.
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			addToAttachmentRelations((EnrolmentAttachmentRelation) aValue);
			return;
		}
		if (NOTE_RELATIONS_PROPERTY.equals(aKey)) {
			addToNoteRelations((EnrolmentNoteRelation) aValue);
			return;
		}
		if (OUTCOMES_PROPERTY.equals(aKey)) {
			addToOutcomes((Outcome) aValue);
			return;
		}
		if (TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
			addToTaggingRelations((EnrolmentTagRelation) aValue);
			return;
		}
		// Unknown keys are passed to the superclass, which receives the same duplicate protection.
		super.addValueForKey(aKey, aValue);
	}

	/**
	 * A null key is ignored. List keys route to the removeFrom methods, and everything else goes
	 * to the superclass.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			removeFromAttachmentRelations((EnrolmentAttachmentRelation) aValue);
			return;
		}
		if (NOTE_RELATIONS_PROPERTY.equals(aKey)) {
			removeFromNoteRelations((EnrolmentNoteRelation) aValue);
			return;
		}
		if (OUTCOMES_PROPERTY.equals(aKey)) {
			removeFromOutcomes((Outcome) aValue);
			return;
		}
		if (TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
			removeFromTaggingRelations((EnrolmentTagRelation) aValue);
			return;
		}
		// Keys that name no list of this entity are handled by the parent.
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 * Every String attribute of this entity is checked against a fixed maximum width, and null
	 * values are skipped. All checks run and each overlong field adds its own failure, so one call
	 * can report several. The parent's validation runs last.
	 */
	@Override
	public void validateForSave(ValidationResult validationResult) {
		// Example: an associatedCourseIdentifier of 11 characters exceeds the limit of 10 and adds
		// one failure naming that key.
		if (getAssociatedCourseIdentifier() != null && getAssociatedCourseIdentifier().length() > 10) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, ASSOCIATED_COURSE_IDENTIFIER_PROPERTY, "The maximum width for this field is 10."));
		}
		if (getCreditFOEId() != null && getCreditFOEId().length() > 6) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, CREDIT_FOEID_PROPERTY, "The maximum width for this field is 6."));
		}
		if (getCreditOfferedValue() != null && getCreditOfferedValue().length() > 4) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, CREDIT_OFFERED_VALUE_PROPERTY, "The maximum width for this field is 4."));
		}
		if (getCreditProvider() != null && getCreditProvider().length() > 5) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, CREDIT_PROVIDER_PROPERTY, "The maximum width for this field is 5."));
		}
		if (getCreditUsedValue() != null && getCreditUsedValue().length() > 4) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, CREDIT_USED_VALUE_PROPERTY, "The maximum width for this field is 4."));
		}
		if (getOutcomeIdTrainingOrg() != null && getOutcomeIdTrainingOrg().length() > 3) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, OUTCOME_ID_TRAINING_ORG_PROPERTY, "The maximum width for this field is 3."));
		}
		if (getVetClientID() != null && getVetClientID().length() > 50) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, VET_CLIENT_ID_PROPERTY, "The maximum width for this field is 50."));
		}
		if (getVetFundingSourceStateID() != null && getVetFundingSourceStateID().length() > 3) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, VET_FUNDING_SOURCE_STATE_ID_PROPERTY, "The maximum width for this field is 3."));
		}
		if (getVetPurchasingContractID() != null && getVetPurchasingContractID().length() > 12) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, VET_PURCHASING_CONTRACT_ID_PROPERTY, "The maximum width for this field is 12."));
		}
		if (getVetTrainingContractID() != null && getVetTrainingContractID().length() > 10) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, VET_TRAINING_CONTRACT_ID_PROPERTY, "The maximum width for this field is 10."));
		}
		// The superclass validation runs after the width checks and adds its failures to the same
		// result.
		super.validateForSave(validationResult);
	}

}
