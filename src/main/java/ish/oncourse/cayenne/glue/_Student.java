/*
 * Holds a student record's fields and relationships for Cayenne and exposes them as typed getters
 * and setters, as Property constants for queries, and through string-keyed get, set, add and
 * remove methods. Each accessor calls prepareForAccess on the attached ObjectContext, if any, and
 * each setter reports old and new values through propertyChanged before writing, which lets the
 * context track changes. Without a context, relationship accessors create their own list or holder
 * and plain fields are read and written directly. The keyed methods match the key against the
 * *_PROPERTY constants and pass unknown keys to the superclass; validateForSave checks string
 * lengths before delegating upward.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.AvetmissStudentDisabilityType;
import ish.common.types.AvetmissStudentEnglishProficiency;
import ish.common.types.AvetmissStudentIndigenousStatus;
import ish.common.types.AvetmissStudentLabourStatus;
import ish.common.types.AvetmissStudentPriorEducation;
import ish.common.types.AvetmissStudentSchoolLevel;
import ish.common.types.ClientIndustryEmploymentType;
import ish.common.types.ClientOccupationIdentifierType;
import ish.common.types.StudentCitizenship;
import ish.common.types.UsiStatus;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Language;
import ish.oncourse.cayenne.PriorLearning;
import ish.oncourse.cayenne.StudentAttachmentRelation;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.cayenne.WaitingList;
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
 * Abstract base for the student entity that keeps each mapped value in a protected field reached
 * through the accessors below. The four keyed methods override inherited versions, and
 * getEntityPropertyKeys and getDataTypeForKey add static metadata about the same names. The
 * objectContext field used throughout is inherited and null while the object is not registered
 * with a context, which is why nearly every method branches on it.
 */
public abstract class _Student extends AttachablePersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

    /**
     * Column and relationship names as plain strings. Though marked deprecated, inside this class
     * each one is still the key passed to prepareForAccess and propertyChanged and the key matched
     * by the keyed methods, so editing a value here changes what the context is told and which
     * names those methods accept.
     */
    @Deprecated
    public static final String CHESSN_PROPERTY = "chessn";
    @Deprecated
    public static final String CITIZENSHIP_PROPERTY = "citizenship";
    @Deprecated
    public static final String CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY = "clientIndustryEmployment";
    @Deprecated
    public static final String CLIENT_OCCUPATION_IDENTIFIER_PROPERTY = "clientOccupationIdentifier";
    @Deprecated
    public static final String CONCESSION_NUMBER_OBSOLETE_PROPERTY = "concessionNumberObsolete";
    @Deprecated
    public static final String CONCESSION_TYPE_OBSOLETE_PROPERTY = "concessionTypeObsolete";
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String DISABILITY_TYPE_PROPERTY = "disabilityType";
    @Deprecated
    public static final String ENGLISH_PROFICIENCY_PROPERTY = "englishProficiency";
    @Deprecated
    public static final String FEE_HELP_ELIGIBLE_PROPERTY = "feeHelpEligible";
    @Deprecated
    public static final String HIGHEST_SCHOOL_LEVEL_PROPERTY = "highestSchoolLevel";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String INDIGENOUS_STATUS_PROPERTY = "indigenousStatus";
    @Deprecated
    public static final String IS_OVERSEAS_CLIENT_PROPERTY = "isOverseasClient";
    @Deprecated
    public static final String IS_STILL_AT_SCHOOL_PROPERTY = "isStillAtSchool";
    @Deprecated
    public static final String LABOUR_FORCE_STATUS_PROPERTY = "labourForceStatus";
    @Deprecated
    public static final String MEDICAL_INSURANCE_PROPERTY = "medicalInsurance";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String PASSPORT_NUMBER_PROPERTY = "passportNumber";
    @Deprecated
    public static final String PRIOR_EDUCATION_CODE_PROPERTY = "priorEducationCode";
    @Deprecated
    public static final String SPECIAL_NEEDS_PROPERTY = "specialNeeds";
    @Deprecated
    public static final String SPECIAL_NEEDS_ASSISTANCE_PROPERTY = "specialNeedsAssistance";
    @Deprecated
    public static final String STUDENT_NUMBER_PROPERTY = "studentNumber";
    @Deprecated
    public static final String TOWN_OF_BIRTH_PROPERTY = "townOfBirth";
    @Deprecated
    public static final String UNIQUE_LEARNER_INDENTIFIER_PROPERTY = "uniqueLearnerIndentifier";
    @Deprecated
    public static final String USI_PROPERTY = "usi";
    @Deprecated
    public static final String USI_STATUS_PROPERTY = "usiStatus";
    @Deprecated
    public static final String VISA_EXPIRY_DATE_PROPERTY = "visaExpiryDate";
    @Deprecated
    public static final String VISA_NUMBER_PROPERTY = "visaNumber";
    @Deprecated
    public static final String VISA_TYPE_PROPERTY = "visaType";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String YEAR_SCHOOL_COMPLETED_PROPERTY = "yearSchoolCompleted";
    /**
     * From here the names are relationships: eight to-many lists (applications,
     * attachmentRelations, attendances, certificates, concessions, enrolments, priorLearnings,
     * waitingLists) and four to-one references (contact, countryOfBirth, countryOfResidency,
     * language).
     */
    @Deprecated
    public static final String APPLICATIONS_PROPERTY = "applications";
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    @Deprecated
    public static final String ATTENDANCES_PROPERTY = "attendances";
    @Deprecated
    public static final String CERTIFICATES_PROPERTY = "certificates";
    @Deprecated
    public static final String CONCESSIONS_PROPERTY = "concessions";
    @Deprecated
    public static final String CONTACT_PROPERTY = "contact";
    @Deprecated
    public static final String COUNTRY_OF_BIRTH_PROPERTY = "countryOfBirth";
    @Deprecated
    public static final String COUNTRY_OF_RESIDENCY_PROPERTY = "countryOfResidency";
    @Deprecated
    public static final String ENROLMENTS_PROPERTY = "enrolments";
    @Deprecated
    public static final String LANGUAGE_PROPERTY = "language";
    @Deprecated
    public static final String PRIOR_LEARNINGS_PROPERTY = "priorLearnings";
    @Deprecated
    public static final String WAITING_LISTS_PROPERTY = "waitingLists";

    /**
     * Every name above, 32 columns followed by 12 relationships, 44 in all; getEntityPropertyKeys
     * returns this same set.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // LinkedHashSet keeps insertion order, so iterating the finished set yields columns first
        // and relationships after, in the order added below; a duplicate add would be dropped
        // silently.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CHESSN_PROPERTY);
        propertyKeys.add(CITIZENSHIP_PROPERTY);
        propertyKeys.add(CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY);
        propertyKeys.add(CLIENT_OCCUPATION_IDENTIFIER_PROPERTY);
        propertyKeys.add(CONCESSION_NUMBER_OBSOLETE_PROPERTY);
        propertyKeys.add(CONCESSION_TYPE_OBSOLETE_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DISABILITY_TYPE_PROPERTY);
        propertyKeys.add(ENGLISH_PROFICIENCY_PROPERTY);
        propertyKeys.add(FEE_HELP_ELIGIBLE_PROPERTY);
        propertyKeys.add(HIGHEST_SCHOOL_LEVEL_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(INDIGENOUS_STATUS_PROPERTY);
        propertyKeys.add(IS_OVERSEAS_CLIENT_PROPERTY);
        propertyKeys.add(IS_STILL_AT_SCHOOL_PROPERTY);
        propertyKeys.add(LABOUR_FORCE_STATUS_PROPERTY);
        propertyKeys.add(MEDICAL_INSURANCE_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(PASSPORT_NUMBER_PROPERTY);
        propertyKeys.add(PRIOR_EDUCATION_CODE_PROPERTY);
        propertyKeys.add(SPECIAL_NEEDS_PROPERTY);
        propertyKeys.add(SPECIAL_NEEDS_ASSISTANCE_PROPERTY);
        propertyKeys.add(STUDENT_NUMBER_PROPERTY);
        propertyKeys.add(TOWN_OF_BIRTH_PROPERTY);
        propertyKeys.add(UNIQUE_LEARNER_INDENTIFIER_PROPERTY);
        propertyKeys.add(USI_PROPERTY);
        propertyKeys.add(USI_STATUS_PROPERTY);
        propertyKeys.add(VISA_EXPIRY_DATE_PROPERTY);
        propertyKeys.add(VISA_NUMBER_PROPERTY);
        propertyKeys.add(VISA_TYPE_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(YEAR_SCHOOL_COMPLETED_PROPERTY);
        propertyKeys.add(APPLICATIONS_PROPERTY);
        propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
        propertyKeys.add(ATTENDANCES_PROPERTY);
        propertyKeys.add(CERTIFICATES_PROPERTY);
        propertyKeys.add(CONCESSIONS_PROPERTY);
        propertyKeys.add(CONTACT_PROPERTY);
        propertyKeys.add(COUNTRY_OF_BIRTH_PROPERTY);
        propertyKeys.add(COUNTRY_OF_RESIDENCY_PROPERTY);
        propertyKeys.add(ENROLMENTS_PROPERTY);
        propertyKeys.add(LANGUAGE_PROPERTY);
        propertyKeys.add(PRIOR_LEARNINGS_PROPERTY);
        propertyKeys.add(WAITING_LISTS_PROPERTY);
        // Wrapped unmodifiable so callers of getEntityPropertyKeys cannot change it; add or remove
        // on it throws UnsupportedOperationException. A new column needs its constant added to
        // this block by hand.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }



    /**
     * Typed Cayenne Property objects built from the same name strings, for type-checked query
     * expressions and orderings; each generic parameter mirrors the type of the field declared
     * below.
     */
    public static final Property<String> CHESSN = new Property<>(CHESSN_PROPERTY);
    public static final Property<StudentCitizenship> CITIZENSHIP = new Property<>(CITIZENSHIP_PROPERTY);
    public static final Property<ClientIndustryEmploymentType> CLIENT_INDUSTRY_EMPLOYMENT = new Property<>(CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY);
    public static final Property<ClientOccupationIdentifierType> CLIENT_OCCUPATION_IDENTIFIER = new Property<>(CLIENT_OCCUPATION_IDENTIFIER_PROPERTY);
    public static final Property<String> CONCESSION_NUMBER_OBSOLETE = new Property<>(CONCESSION_NUMBER_OBSOLETE_PROPERTY);
    public static final Property<Integer> CONCESSION_TYPE_OBSOLETE = new Property<>(CONCESSION_TYPE_OBSOLETE_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<>(CREATED_ON_PROPERTY);
    public static final Property<AvetmissStudentDisabilityType> DISABILITY_TYPE = new Property<>(DISABILITY_TYPE_PROPERTY);
    public static final Property<AvetmissStudentEnglishProficiency> ENGLISH_PROFICIENCY = new Property<>(ENGLISH_PROFICIENCY_PROPERTY);
    public static final Property<Boolean> FEE_HELP_ELIGIBLE = new Property<>(FEE_HELP_ELIGIBLE_PROPERTY);
    public static final Property<AvetmissStudentSchoolLevel> HIGHEST_SCHOOL_LEVEL = new Property<>(HIGHEST_SCHOOL_LEVEL_PROPERTY);
    public static final Property<Long> ID = new Property<>(ID_PROPERTY);
    public static final Property<AvetmissStudentIndigenousStatus> INDIGENOUS_STATUS = new Property<>(INDIGENOUS_STATUS_PROPERTY);
    public static final Property<Boolean> IS_OVERSEAS_CLIENT = new Property<>(IS_OVERSEAS_CLIENT_PROPERTY);
    public static final Property<Boolean> IS_STILL_AT_SCHOOL = new Property<>(IS_STILL_AT_SCHOOL_PROPERTY);
    public static final Property<AvetmissStudentLabourStatus> LABOUR_FORCE_STATUS = new Property<>(LABOUR_FORCE_STATUS_PROPERTY);
    public static final Property<String> MEDICAL_INSURANCE = new Property<>(MEDICAL_INSURANCE_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<>(MODIFIED_ON_PROPERTY);
    public static final Property<String> PASSPORT_NUMBER = new Property<>(PASSPORT_NUMBER_PROPERTY);
    public static final Property<AvetmissStudentPriorEducation> PRIOR_EDUCATION_CODE = new Property<>(PRIOR_EDUCATION_CODE_PROPERTY);
    public static final Property<String> SPECIAL_NEEDS = new Property<>(SPECIAL_NEEDS_PROPERTY);
    public static final Property<Boolean> SPECIAL_NEEDS_ASSISTANCE = new Property<>(SPECIAL_NEEDS_ASSISTANCE_PROPERTY);
    public static final Property<Long> STUDENT_NUMBER = new Property<>(STUDENT_NUMBER_PROPERTY);
    public static final Property<String> TOWN_OF_BIRTH = new Property<>(TOWN_OF_BIRTH_PROPERTY);
    public static final Property<String> UNIQUE_LEARNER_INDENTIFIER = new Property<>(UNIQUE_LEARNER_INDENTIFIER_PROPERTY);
    public static final Property<String> USI = new Property<>(USI_PROPERTY);
    public static final Property<UsiStatus> USI_STATUS = new Property<>(USI_STATUS_PROPERTY);
    public static final Property<Date> VISA_EXPIRY_DATE = new Property<>(VISA_EXPIRY_DATE_PROPERTY);
    public static final Property<String> VISA_NUMBER = new Property<>(VISA_NUMBER_PROPERTY);
    public static final Property<String> VISA_TYPE = new Property<>(VISA_TYPE_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<>(WILLOW_ID_PROPERTY);
    public static final Property<Integer> YEAR_SCHOOL_COMPLETED = new Property<>(YEAR_SCHOOL_COMPLETED_PROPERTY);
    /**
     * For to-many relationships the Property is typed as a List of the target entity, while
     * getDataTypeForKey reports only the element class for the same name.
     */
    public static final Property<List<Application>> APPLICATIONS = new Property<>(APPLICATIONS_PROPERTY);
    public static final Property<List<StudentAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<>(ATTACHMENT_RELATIONS_PROPERTY);
    public static final Property<List<Attendance>> ATTENDANCES = new Property<>(ATTENDANCES_PROPERTY);
    public static final Property<List<Certificate>> CERTIFICATES = new Property<>(CERTIFICATES_PROPERTY);
    public static final Property<List<StudentConcession>> CONCESSIONS = new Property<>(CONCESSIONS_PROPERTY);
    public static final Property<Contact> CONTACT = new Property<>(CONTACT_PROPERTY);
    public static final Property<Country> COUNTRY_OF_BIRTH = new Property<>(COUNTRY_OF_BIRTH_PROPERTY);
    public static final Property<Country> COUNTRY_OF_RESIDENCY = new Property<>(COUNTRY_OF_RESIDENCY_PROPERTY);
    public static final Property<List<Enrolment>> ENROLMENTS = new Property<>(ENROLMENTS_PROPERTY);
    public static final Property<Language> LANGUAGE = new Property<>(LANGUAGE_PROPERTY);
    public static final Property<List<PriorLearning>> PRIOR_LEARNINGS = new Property<>(PRIOR_LEARNINGS_PROPERTY);
    public static final Property<List<WaitingList>> WAITING_LISTS = new Property<>(WAITING_LISTS_PROPERTY);

    /**
     * Backing fields for the 32 columns. Code in subclasses should go through the getters and
     * setters, since touching a field directly skips prepareForAccess and propertyChanged and so
     * bypasses the context's change tracking.
     */
    protected String chessn;
    protected StudentCitizenship citizenship;
    protected ClientIndustryEmploymentType clientIndustryEmployment;
    protected ClientOccupationIdentifierType clientOccupationIdentifier;
    protected String concessionNumberObsolete;
    protected Integer concessionTypeObsolete;
    protected Date createdOn;
    protected AvetmissStudentDisabilityType disabilityType;
    protected AvetmissStudentEnglishProficiency englishProficiency;
    protected Boolean feeHelpEligible;
    protected AvetmissStudentSchoolLevel highestSchoolLevel;
    protected Long id;
    protected AvetmissStudentIndigenousStatus indigenousStatus;
    protected Boolean isOverseasClient;
    protected Boolean isStillAtSchool;
    protected AvetmissStudentLabourStatus labourForceStatus;
    protected String medicalInsurance;
    protected Date modifiedOn;
    protected String passportNumber;
    protected AvetmissStudentPriorEducation priorEducationCode;
    protected String specialNeeds;
    protected Boolean specialNeedsAssistance;
    protected Long studentNumber;
    protected String townOfBirth;
    protected String uniqueLearnerIndentifier;
    protected String usi;
    protected UsiStatus usiStatus;
    protected Date visaExpiryDate;
    protected String visaNumber;
    protected String visaType;
    protected Long willowId;
    protected Integer yearSchoolCompleted;

    /**
     * To-many relationships are held as Lists and to-one relationships as ValueHolders. Each
     * starts null; with no context, the first accessor that finds one null creates a
     * PersistentObjectList or PersistentObjectHolder for it.
     */
    protected List<Application> applications;
    protected List<StudentAttachmentRelation> attachmentRelations;
    protected List<Attendance> attendances;
    protected List<Certificate> certificates;
    protected List<StudentConcession> concessions;
    /**
     * The holder wraps the referenced Contact so it can be loaded on demand; getContact unwraps it
     * with getValue and setContact reads the old reference with getValueDirectly.
     */
    protected ValueHolder contact;
    protected ValueHolder countryOfBirth;
    protected ValueHolder countryOfResidency;
    protected List<Enrolment> enrolments;
    protected ValueHolder language;
    protected List<PriorLearning> priorLearnings;
    protected List<WaitingList> waitingLists;


    /**
     * Passes false to prepareForAccess because this is a plain column, not a relationship; if the
     * object is hollow the context fills its fields before the value is returned. Detached, the
     * field is returned as is, null until set.
     */
    public String getChessn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CHESSN_PROPERTY, false);
        }
        return chessn;
    }


    /**
     * The order matters: prepareForAccess runs before oldValue is read so a hollow object reports
     * its stored value rather than null, and propertyChanged runs before the assignment so the
     * context receives both values. Strings longer than 10 are accepted here and only rejected
     * later by validateForSave.
     */
    public void setChessn(String chessn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CHESSN_PROPERTY, false);
        }
        Object oldValue = this.chessn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CHESSN_PROPERTY, oldValue, chessn);
        }
        this.chessn = chessn;
    }


    /**
     * Returns the stored StudentCitizenship or null when none is set; a switch on a null enum
     * throws NullPointerException, so callers must test for null first.
     */
    public StudentCitizenship getCitizenship() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CITIZENSHIP_PROPERTY, false);
        }
        return citizenship;
    }


    /**
     * There is no equality check here, so passing the value already held still calls
     * propertyChanged. Only setValueForKey skips unchanged values, and it does not do so for enum
     * types like this one.
     */
    public void setCitizenship(StudentCitizenship citizenship) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CITIZENSHIP_PROPERTY, false);
        }
        Object oldValue = this.citizenship;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CITIZENSHIP_PROPERTY, oldValue, citizenship);
        }
        this.citizenship = citizenship;
    }


    public ClientIndustryEmploymentType getClientIndustryEmployment() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY, false);
        }
        return clientIndustryEmployment;
    }


    /**
     * Null clears the column; with a context attached the context is told the old enum value was
     * replaced by null.
     */
    public void setClientIndustryEmployment(ClientIndustryEmploymentType clientIndustryEmployment) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY, false);
        }
        Object oldValue = this.clientIndustryEmployment;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY, oldValue, clientIndustryEmployment);
        }
        this.clientIndustryEmployment = clientIndustryEmployment;
    }


    public ClientOccupationIdentifierType getClientOccupationIdentifier() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CLIENT_OCCUPATION_IDENTIFIER_PROPERTY, false);
        }
        return clientOccupationIdentifier;
    }


    /**
     * Nothing here relates the value to other fields; any ClientOccupationIdentifierType, null
     * included, is stored.
     */
    public void setClientOccupationIdentifier(ClientOccupationIdentifierType clientOccupationIdentifier) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CLIENT_OCCUPATION_IDENTIFIER_PROPERTY, false);
        }
        Object oldValue = this.clientOccupationIdentifier;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CLIENT_OCCUPATION_IDENTIFIER_PROPERTY, oldValue, clientOccupationIdentifier);
        }
        this.clientOccupationIdentifier = clientOccupationIdentifier;
    }


    public String getConcessionNumberObsolete() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONCESSION_NUMBER_OBSOLETE_PROPERTY, false);
        }
        return concessionNumberObsolete;
    }


    /**
     * Accepts any length; validateForSave adds a failure once the string exceeds 32 characters,
     * e.g. 33, so the error appears only when saving.
     */
    public void setConcessionNumberObsolete(String concessionNumberObsolete) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONCESSION_NUMBER_OBSOLETE_PROPERTY, false);
        }
        Object oldValue = this.concessionNumberObsolete;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CONCESSION_NUMBER_OBSOLETE_PROPERTY, oldValue, concessionNumberObsolete);
        }
        this.concessionNumberObsolete = concessionNumberObsolete;
    }


    public Integer getConcessionTypeObsolete() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONCESSION_TYPE_OBSOLETE_PROPERTY, false);
        }
        return concessionTypeObsolete;
    }


    /**
     * An Integer, not an int, so null is allowed. setValueForKey compares Integer values with
     * compareTo and skips this setter when the new value equals the current one, e.g. 3 over 3.
     */
    public void setConcessionTypeObsolete(Integer concessionTypeObsolete) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONCESSION_TYPE_OBSOLETE_PROPERTY, false);
        }
        Object oldValue = this.concessionTypeObsolete;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CONCESSION_TYPE_OBSOLETE_PROPERTY, oldValue, concessionTypeObsolete);
        }
        this.concessionTypeObsolete = concessionTypeObsolete;
    }


    /**
     * Returns the stored Date instance itself; Date is mutable, so changing the returned object in
     * place alters this field without propertyChanged being called. Assign a new Date through the
     * setter instead.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }


    /**
     * Keeps the caller's Date reference rather than a copy, so later mutation of that object by
     * the caller also changes this field without notifying the context.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }


    public AvetmissStudentDisabilityType getDisabilityType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DISABILITY_TYPE_PROPERTY, false);
        }
        return disabilityType;
    }


    /**
     * setValueForKey casts its Object argument to AvetmissStudentDisabilityType before calling
     * here, so a value of another type fails with ClassCastException before this setter runs.
     */
    public void setDisabilityType(AvetmissStudentDisabilityType disabilityType) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DISABILITY_TYPE_PROPERTY, false);
        }
        Object oldValue = this.disabilityType;
        if (objectContext != null) {
            objectContext.propertyChanged(this, DISABILITY_TYPE_PROPERTY, oldValue, disabilityType);
        }
        this.disabilityType = disabilityType;
    }


    public AvetmissStudentEnglishProficiency getEnglishProficiency() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ENGLISH_PROFICIENCY_PROPERTY, false);
        }
        return englishProficiency;
    }


    public void setEnglishProficiency(AvetmissStudentEnglishProficiency englishProficiency) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ENGLISH_PROFICIENCY_PROPERTY, false);
        }
        Object oldValue = this.englishProficiency;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ENGLISH_PROFICIENCY_PROPERTY, oldValue, englishProficiency);
        }
        this.englishProficiency = englishProficiency;
    }


    /**
     * Boolean wrapper: null means no value and is distinct from false. Auto-unboxing a null result
     * into boolean throws NullPointerException, so a test such as
     * Boolean.TRUE.equals(getFeeHelpEligible()) avoids that.
     */
    public Boolean getFeeHelpEligible() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, FEE_HELP_ELIGIBLE_PROPERTY, false);
        }
        return feeHelpEligible;
    }


    /**
     * setValueForKey has no Boolean branch in its equality check, so a keyed write of the current
     * value still reaches this setter and is reported to the context.
     */
    public void setFeeHelpEligible(Boolean feeHelpEligible) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, FEE_HELP_ELIGIBLE_PROPERTY, false);
        }
        Object oldValue = this.feeHelpEligible;
        if (objectContext != null) {
            objectContext.propertyChanged(this, FEE_HELP_ELIGIBLE_PROPERTY, oldValue, feeHelpEligible);
        }
        this.feeHelpEligible = feeHelpEligible;
    }


    public AvetmissStudentSchoolLevel getHighestSchoolLevel() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, HIGHEST_SCHOOL_LEVEL_PROPERTY, false);
        }
        return highestSchoolLevel;
    }


    public void setHighestSchoolLevel(AvetmissStudentSchoolLevel highestSchoolLevel) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, HIGHEST_SCHOOL_LEVEL_PROPERTY, false);
        }
        Object oldValue = this.highestSchoolLevel;
        if (objectContext != null) {
            objectContext.propertyChanged(this, HIGHEST_SCHOOL_LEVEL_PROPERTY, oldValue, highestSchoolLevel);
        }
        this.highestSchoolLevel = highestSchoolLevel;
    }


    /**
     * Overrides a getId declared in a supertype; here it reads the mapped id column after
     * prepareForAccess and is null until something sets it.
     */
    @Override
    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
    }


    /**
     * Goes through propertyChanged like any other column, so changing the id on a registered
     * object is recorded as an ordinary field change.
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


    public AvetmissStudentIndigenousStatus getIndigenousStatus() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INDIGENOUS_STATUS_PROPERTY, false);
        }
        return indigenousStatus;
    }


    public void setIndigenousStatus(AvetmissStudentIndigenousStatus indigenousStatus) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, INDIGENOUS_STATUS_PROPERTY, false);
        }
        Object oldValue = this.indigenousStatus;
        if (objectContext != null) {
            objectContext.propertyChanged(this, INDIGENOUS_STATUS_PROPERTY, oldValue, indigenousStatus);
        }
        this.indigenousStatus = indigenousStatus;
    }


    public Boolean getIsOverseasClient() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_OVERSEAS_CLIENT_PROPERTY, false);
        }
        return isOverseasClient;
    }


    public void setIsOverseasClient(Boolean isOverseasClient) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_OVERSEAS_CLIENT_PROPERTY, false);
        }
        Object oldValue = this.isOverseasClient;
        if (objectContext != null) {
            objectContext.propertyChanged(this, IS_OVERSEAS_CLIENT_PROPERTY, oldValue, isOverseasClient);
        }
        this.isOverseasClient = isOverseasClient;
    }


    public Boolean getIsStillAtSchool() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_STILL_AT_SCHOOL_PROPERTY, false);
        }
        return isStillAtSchool;
    }


    public void setIsStillAtSchool(Boolean isStillAtSchool) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_STILL_AT_SCHOOL_PROPERTY, false);
        }
        Object oldValue = this.isStillAtSchool;
        if (objectContext != null) {
            objectContext.propertyChanged(this, IS_STILL_AT_SCHOOL_PROPERTY, oldValue, isStillAtSchool);
        }
        this.isStillAtSchool = isStillAtSchool;
    }


    public AvetmissStudentLabourStatus getLabourForceStatus() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, LABOUR_FORCE_STATUS_PROPERTY, false);
        }
        return labourForceStatus;
    }


    public void setLabourForceStatus(AvetmissStudentLabourStatus labourForceStatus) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, LABOUR_FORCE_STATUS_PROPERTY, false);
        }
        Object oldValue = this.labourForceStatus;
        if (objectContext != null) {
            objectContext.propertyChanged(this, LABOUR_FORCE_STATUS_PROPERTY, oldValue, labourForceStatus);
        }
        this.labourForceStatus = labourForceStatus;
    }


    public String getMedicalInsurance() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MEDICAL_INSURANCE_PROPERTY, false);
        }
        return medicalInsurance;
    }


    /**
     * validateForSave limits this string to 500 characters.
     */
    public void setMedicalInsurance(String medicalInsurance) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MEDICAL_INSURANCE_PROPERTY, false);
        }
        Object oldValue = this.medicalInsurance;
        if (objectContext != null) {
            objectContext.propertyChanged(this, MEDICAL_INSURANCE_PROPERTY, oldValue, medicalInsurance);
        }
        this.medicalInsurance = medicalInsurance;
    }


    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }


    /**
     * setValueForKey compares Dates with compareTo, so a keyed write of a Date for the same
     * millisecond returns before reaching this setter.
     */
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


    public String getPassportNumber() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PASSPORT_NUMBER_PROPERTY, false);
        }
        return passportNumber;
    }


    /**
     * validateForSave limits the passport number to 100 characters.
     */
    public void setPassportNumber(String passportNumber) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PASSPORT_NUMBER_PROPERTY, false);
        }
        Object oldValue = this.passportNumber;
        if (objectContext != null) {
            objectContext.propertyChanged(this, PASSPORT_NUMBER_PROPERTY, oldValue, passportNumber);
        }
        this.passportNumber = passportNumber;
    }


    public AvetmissStudentPriorEducation getPriorEducationCode() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PRIOR_EDUCATION_CODE_PROPERTY, false);
        }
        return priorEducationCode;
    }


    public void setPriorEducationCode(AvetmissStudentPriorEducation priorEducationCode) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PRIOR_EDUCATION_CODE_PROPERTY, false);
        }
        Object oldValue = this.priorEducationCode;
        if (objectContext != null) {
            objectContext.propertyChanged(this, PRIOR_EDUCATION_CODE_PROPERTY, oldValue, priorEducationCode);
        }
        this.priorEducationCode = priorEducationCode;
    }


    public String getSpecialNeeds() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, SPECIAL_NEEDS_PROPERTY, false);
        }
        return specialNeeds;
    }


    /**
     * validateForSave allows up to 32000 characters here, the largest limit it checks.
     */
    public void setSpecialNeeds(String specialNeeds) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, SPECIAL_NEEDS_PROPERTY, false);
        }
        Object oldValue = this.specialNeeds;
        if (objectContext != null) {
            objectContext.propertyChanged(this, SPECIAL_NEEDS_PROPERTY, oldValue, specialNeeds);
        }
        this.specialNeeds = specialNeeds;
    }


    public Boolean getSpecialNeedsAssistance() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, SPECIAL_NEEDS_ASSISTANCE_PROPERTY, false);
        }
        return specialNeedsAssistance;
    }


    public void setSpecialNeedsAssistance(Boolean specialNeedsAssistance) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, SPECIAL_NEEDS_ASSISTANCE_PROPERTY, false);
        }
        Object oldValue = this.specialNeedsAssistance;
        if (objectContext != null) {
            objectContext.propertyChanged(this, SPECIAL_NEEDS_ASSISTANCE_PROPERTY, oldValue, specialNeedsAssistance);
        }
        this.specialNeedsAssistance = specialNeedsAssistance;
    }


    public Long getStudentNumber() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, STUDENT_NUMBER_PROPERTY, false);
        }
        return studentNumber;
    }


    /**
     * Long has no branch in setValueForKey's equality check, so a keyed write of the same number
     * still calls this setter and propertyChanged.
     */
    public void setStudentNumber(Long studentNumber) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, STUDENT_NUMBER_PROPERTY, false);
        }
        Object oldValue = this.studentNumber;
        if (objectContext != null) {
            objectContext.propertyChanged(this, STUDENT_NUMBER_PROPERTY, oldValue, studentNumber);
        }
        this.studentNumber = studentNumber;
    }


    public String getTownOfBirth() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TOWN_OF_BIRTH_PROPERTY, false);
        }
        return townOfBirth;
    }


    /**
     * validateForSave limits the town of birth to 256 characters.
     */
    public void setTownOfBirth(String townOfBirth) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TOWN_OF_BIRTH_PROPERTY, false);
        }
        Object oldValue = this.townOfBirth;
        if (objectContext != null) {
            objectContext.propertyChanged(this, TOWN_OF_BIRTH_PROPERTY, oldValue, townOfBirth);
        }
        this.townOfBirth = townOfBirth;
    }


    public String getUniqueLearnerIndentifier() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, UNIQUE_LEARNER_INDENTIFIER_PROPERTY, false);
        }
        return uniqueLearnerIndentifier;
    }


    /**
     * validateForSave limits this identifier to 10 characters; an 11-character value fails at save
     * time.
     */
    public void setUniqueLearnerIndentifier(String uniqueLearnerIndentifier) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, UNIQUE_LEARNER_INDENTIFIER_PROPERTY, false);
        }
        Object oldValue = this.uniqueLearnerIndentifier;
        if (objectContext != null) {
            objectContext.propertyChanged(this, UNIQUE_LEARNER_INDENTIFIER_PROPERTY, oldValue, uniqueLearnerIndentifier);
        }
        this.uniqueLearnerIndentifier = uniqueLearnerIndentifier;
    }


    public String getUsi() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, USI_PROPERTY, false);
        }
        return usi;
    }


    /**
     * validateForSave limits the USI to 64 characters; no format check happens here.
     */
    public void setUsi(String usi) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, USI_PROPERTY, false);
        }
        Object oldValue = this.usi;
        if (objectContext != null) {
            objectContext.propertyChanged(this, USI_PROPERTY, oldValue, usi);
        }
        this.usi = usi;
    }


    public UsiStatus getUsiStatus() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, USI_STATUS_PROPERTY, false);
        }
        return usiStatus;
    }


    public void setUsiStatus(UsiStatus usiStatus) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, USI_STATUS_PROPERTY, false);
        }
        Object oldValue = this.usiStatus;
        if (objectContext != null) {
            objectContext.propertyChanged(this, USI_STATUS_PROPERTY, oldValue, usiStatus);
        }
        this.usiStatus = usiStatus;
    }


    /**
     * The Date is held by reference; compare it with before, after or compareTo, as setValueForKey
     * does, rather than with ==.
     */
    public Date getVisaExpiryDate() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VISA_EXPIRY_DATE_PROPERTY, false);
        }
        return visaExpiryDate;
    }


    public void setVisaExpiryDate(Date visaExpiryDate) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VISA_EXPIRY_DATE_PROPERTY, false);
        }
        Object oldValue = this.visaExpiryDate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VISA_EXPIRY_DATE_PROPERTY, oldValue, visaExpiryDate);
        }
        this.visaExpiryDate = visaExpiryDate;
    }


    public String getVisaNumber() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VISA_NUMBER_PROPERTY, false);
        }
        return visaNumber;
    }


    /**
     * validateForSave limits the visa number to 100 characters.
     */
    public void setVisaNumber(String visaNumber) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VISA_NUMBER_PROPERTY, false);
        }
        Object oldValue = this.visaNumber;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VISA_NUMBER_PROPERTY, oldValue, visaNumber);
        }
        this.visaNumber = visaNumber;
    }


    public String getVisaType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VISA_TYPE_PROPERTY, false);
        }
        return visaType;
    }


    /**
     * validateForSave limits the visa type to 500 characters.
     */
    public void setVisaType(String visaType) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VISA_TYPE_PROPERTY, false);
        }
        Object oldValue = this.visaType;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VISA_TYPE_PROPERTY, oldValue, visaType);
        }
        this.visaType = visaType;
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


    public Integer getYearSchoolCompleted() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, YEAR_SCHOOL_COMPLETED_PROPERTY, false);
        }
        return yearSchoolCompleted;
    }


    /**
     * No range check here or in validateForSave: any Integer, including a negative number or null,
     * is stored and reported to the context.
     */
    public void setYearSchoolCompleted(Integer yearSchoolCompleted) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, YEAR_SCHOOL_COMPLETED_PROPERTY, false);
        }
        Object oldValue = this.yearSchoolCompleted;
        if (objectContext != null) {
            objectContext.propertyChanged(this, YEAR_SCHOOL_COMPLETED_PROPERTY, oldValue, yearSchoolCompleted);
        }
        this.yearSchoolCompleted = yearSchoolCompleted;
    }


    /**
     * Relationship getters pass true to prepareForAccess, asking the context to ready this
     * relationship for lazy faulting. With a context the field is returned as the context left it;
     * without one, a PersistentObjectList bound to this object and the relationship name is
     * created once and reused. The result is the live relationship list, so adding to it directly
     * skips the checks in addToApplications.
     */
    public List<Application> getApplications() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, APPLICATIONS_PROPERTY, true);
        }
        else if (applications == null) {
            applications = new PersistentObjectList(this, APPLICATIONS_PROPERTY);
        }
        return applications;
    }


    /**
     * With a context, a NEW Application registered in a different context is rejected with
     * IllegalArgumentException; any other argument is swapped for the instance localObject returns
     * for this context. Without a context no check runs and the list is created if missing. A null
     * argument skips the checks and is added as is; duplicates are not filtered here, only in
     * addValueForKey.
     */
    public void addToApplications(Application object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())
                        && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                // For an Application already committed in another context, the instance appended
                // below is this context's copy, not the argument the caller passed.
                object = (Application) objectContext.localObject(object);
            }
            // Runs after localizing, so the list field is ready before add is called on it.
            objectContext.prepareForAccess(this, APPLICATIONS_PROPERTY, true);
        }
        else if (applications == null) {
            applications = new PersistentObjectList(this, APPLICATIONS_PROPERTY);
        }
        applications.add(object);
    }


    /**
     * Uses List.remove, so an Application not in the list is ignored. Unlike addToApplications,
     * the argument is not passed through localObject, so only an element the list considers equal
     * to it is removed.
     */
    public void removeFromApplications(Application object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, APPLICATIONS_PROPERTY, true);
        }
        else if (applications == null) {
            applications = new PersistentObjectList(this, APPLICATIONS_PROPERTY);
        }
        applications.remove(object);
    }


    /**
     * Overrides a declaration in a supertype; the body follows the same lazy list pattern as
     * getApplications.
     */
    @Override
    public List<StudentAttachmentRelation> getAttachmentRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        }
        else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        return attachmentRelations;
    }


    public void addToAttachmentRelations(StudentAttachmentRelation object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())
                        && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                object = (StudentAttachmentRelation) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        }
        else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        attachmentRelations.add(object);
    }


    public void removeFromAttachmentRelations(StudentAttachmentRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        }
        else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        attachmentRelations.remove(object);
    }


    /**
     * Trace without a context: the first call finds attendances null and creates the list, a
     * second call finds it set and returns the same instance, so all callers on a detached object
     * share one list.
     */
    public List<Attendance> getAttendances() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ATTENDANCES_PROPERTY, true);
        }
        else if (attendances == null) {
            attendances = new PersistentObjectList(this, ATTENDANCES_PROPERTY);
        }
        return attendances;
    }


    /**
     * The context check runs before prepareForAccess, so a rejected Attendance throws before this
     * object or its list is touched.
     */
    public void addToAttendances(Attendance object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())
                        && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                object = (Attendance) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, ATTENDANCES_PROPERTY, true);
        }
        else if (attendances == null) {
            attendances = new PersistentObjectList(this, ATTENDANCES_PROPERTY);
        }
        attendances.add(object);
    }


    public void removeFromAttendances(Attendance object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ATTENDANCES_PROPERTY, true);
        }
        else if (attendances == null) {
            attendances = new PersistentObjectList(this, ATTENDANCES_PROPERTY);
        }
        attendances.remove(object);
    }


    public List<Certificate> getCertificates() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CERTIFICATES_PROPERTY, true);
        }
        else if (certificates == null) {
            certificates = new PersistentObjectList(this, CERTIFICATES_PROPERTY);
        }
        return certificates;
    }


    /**
     * Trace with a context: a Certificate that is NEW in another context throws before any change;
     * a committed Certificate fetched elsewhere is localized and that local copy is appended.
     */
    public void addToCertificates(Certificate object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())
                        && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                object = (Certificate) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, CERTIFICATES_PROPERTY, true);
        }
        else if (certificates == null) {
            certificates = new PersistentObjectList(this, CERTIFICATES_PROPERTY);
        }
        certificates.add(object);
    }


    public void removeFromCertificates(Certificate object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CERTIFICATES_PROPERTY, true);
        }
        else if (certificates == null) {
            certificates = new PersistentObjectList(this, CERTIFICATES_PROPERTY);
        }
        certificates.remove(object);
    }


    public List<StudentConcession> getConcessions() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONCESSIONS_PROPERTY, true);
        }
        else if (concessions == null) {
            concessions = new PersistentObjectList(this, CONCESSIONS_PROPERTY);
        }
        return concessions;
    }


    /**
     * Without a context the StudentConcession is appended with no state checks at all; the checks
     * apply only once this object is registered with a context.
     */
    public void addToConcessions(StudentConcession object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())
                        && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                object = (StudentConcession) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, CONCESSIONS_PROPERTY, true);
        }
        else if (concessions == null) {
            concessions = new PersistentObjectList(this, CONCESSIONS_PROPERTY);
        }
        concessions.add(object);
    }


    public void removeFromConcessions(StudentConcession object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONCESSIONS_PROPERTY, true);
        }
        else if (concessions == null) {
            concessions = new PersistentObjectList(this, CONCESSIONS_PROPERTY);
        }
        concessions.remove(object);
    }


    /**
     * To-one getter: with a context the holder in the field is used as the context set it;
     * detached, a PersistentObjectHolder is created on first call. getValue may resolve the
     * referenced Contact before the cast; null means no contact.
     */
    public Contact getContact() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
        }
        else if (contact == null) {
            contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
        }
        return (Contact) contact.getValue();
    }


    /**
     * Unlike the to-many add methods, this also rejects a target in DELETED state. Both rejections
     * throw IllegalArgumentException before any state changes, so a failed call leaves the old
     * reference in place.
     */
    public void setContact(Contact contact) {
        if (objectContext != null) {
            if (contact != null) {
                // Checked first, so a deleted Contact is refused even when it belongs to this
                // context.
                if (contact.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact);
                    }
                // A NEW target registered in another context is refused outright; a target in any
                // other state there is localized below.
                if (!getObjectContext().equals(contact.getObjectContext())
                        && contact.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact);
                    }
                // Localizes the argument so this setter stores an instance from this object's own
                // context.
                contact = (Contact) getObjectContext().localObject(contact);
            }
            objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
        }
        else if (this.contact == null) {
            this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
        }
        // getValueDirectly reads the current reference without resolving it, so finding the old
        // value does not load the previous Contact; propertyChanged then gets old and new before
        // setValue stores the new one.
        Object oldValue = this.contact.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, CONTACT_PROPERTY, oldValue, contact);
        }
        // Null is accepted here and clears the reference.
        this.contact.setValue(contact);
    }


    /**
     * countryOfBirth and countryOfResidency use separate holders and keys, so both may refer to
     * the same Country while changing one leaves the other untouched.
     */
    public Country getCountryOfBirth() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, COUNTRY_OF_BIRTH_PROPERTY, true);
        }
        else if (countryOfBirth == null) {
            countryOfBirth = new PersistentObjectHolder(this, COUNTRY_OF_BIRTH_PROPERTY);
        }
        return (Country) countryOfBirth.getValue();
    }


    /**
     * Trace: a Country in DELETED state throws at the first check; a Country already registered in
     * this context passes both checks, localObject yields it, and propertyChanged reports the
     * switch from the old country.
     */
    public void setCountryOfBirth(Country countryOfBirth) {
        if (objectContext != null) {
            if (countryOfBirth != null) {
                if (countryOfBirth.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + countryOfBirth);
                    }
                if (!getObjectContext().equals(countryOfBirth.getObjectContext())
                        && countryOfBirth.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + countryOfBirth);
                    }
                countryOfBirth = (Country) getObjectContext().localObject(countryOfBirth);
            }
            objectContext.prepareForAccess(this, COUNTRY_OF_BIRTH_PROPERTY, true);
        }
        else if (this.countryOfBirth == null) {
            this.countryOfBirth = new PersistentObjectHolder(this, COUNTRY_OF_BIRTH_PROPERTY);
        }
        Object oldValue = this.countryOfBirth.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, COUNTRY_OF_BIRTH_PROPERTY, oldValue, countryOfBirth);
        }
        this.countryOfBirth.setValue(countryOfBirth);
    }


    public Country getCountryOfResidency() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, COUNTRY_OF_RESIDENCY_PROPERTY, true);
        }
        else if (countryOfResidency == null) {
            countryOfResidency = new PersistentObjectHolder(this, COUNTRY_OF_RESIDENCY_PROPERTY);
        }
        return (Country) countryOfResidency.getValue();
    }


    public void setCountryOfResidency(Country countryOfResidency) {
        if (objectContext != null) {
            if (countryOfResidency != null) {
                if (countryOfResidency.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + countryOfResidency);
                    }
                if (!getObjectContext().equals(countryOfResidency.getObjectContext())
                        && countryOfResidency.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + countryOfResidency);
                    }
                countryOfResidency = (Country) getObjectContext().localObject(countryOfResidency);
            }
            objectContext.prepareForAccess(this, COUNTRY_OF_RESIDENCY_PROPERTY, true);
        }
        else if (this.countryOfResidency == null) {
            this.countryOfResidency = new PersistentObjectHolder(this, COUNTRY_OF_RESIDENCY_PROPERTY);
        }
        Object oldValue = this.countryOfResidency.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, COUNTRY_OF_RESIDENCY_PROPERTY, oldValue, countryOfResidency);
        }
        this.countryOfResidency.setValue(countryOfResidency);
    }


    /**
     * The same list backs getValueForKey("enrolments") and the duplicate scan in addValueForKey.
     */
    public List<Enrolment> getEnrolments() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ENROLMENTS_PROPERTY, true);
        }
        else if (enrolments == null) {
            enrolments = new PersistentObjectList(this, ENROLMENTS_PROPERTY);
        }
        return enrolments;
    }


    public void addToEnrolments(Enrolment object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())
                        && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                object = (Enrolment) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, ENROLMENTS_PROPERTY, true);
        }
        else if (enrolments == null) {
            enrolments = new PersistentObjectList(this, ENROLMENTS_PROPERTY);
        }
        enrolments.add(object);
    }


    public void removeFromEnrolments(Enrolment object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ENROLMENTS_PROPERTY, true);
        }
        else if (enrolments == null) {
            enrolments = new PersistentObjectList(this, ENROLMENTS_PROPERTY);
        }
        enrolments.remove(object);
    }


    public Language getLanguage() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, LANGUAGE_PROPERTY, true);
        }
        else if (language == null) {
            language = new PersistentObjectHolder(this, LANGUAGE_PROPERTY);
        }
        return (Language) language.getValue();
    }


    /**
     * Passing null skips both checks and localization, reports the old language and null through
     * propertyChanged, and empties the holder.
     */
    public void setLanguage(Language language) {
        if (objectContext != null) {
            if (language != null) {
                if (language.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + language);
                    }
                if (!getObjectContext().equals(language.getObjectContext())
                        && language.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + language);
                    }
                language = (Language) getObjectContext().localObject(language);
            }
            objectContext.prepareForAccess(this, LANGUAGE_PROPERTY, true);
        }
        else if (this.language == null) {
            this.language = new PersistentObjectHolder(this, LANGUAGE_PROPERTY);
        }
        Object oldValue = this.language.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, LANGUAGE_PROPERTY, oldValue, language);
        }
        this.language.setValue(language);
    }


    public List<PriorLearning> getPriorLearnings() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PRIOR_LEARNINGS_PROPERTY, true);
        }
        else if (priorLearnings == null) {
            priorLearnings = new PersistentObjectList(this, PRIOR_LEARNINGS_PROPERTY);
        }
        return priorLearnings;
    }


    public void addToPriorLearnings(PriorLearning object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())
                        && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                object = (PriorLearning) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, PRIOR_LEARNINGS_PROPERTY, true);
        }
        else if (priorLearnings == null) {
            priorLearnings = new PersistentObjectList(this, PRIOR_LEARNINGS_PROPERTY);
        }
        priorLearnings.add(object);
    }


    public void removeFromPriorLearnings(PriorLearning object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, PRIOR_LEARNINGS_PROPERTY, true);
        }
        else if (priorLearnings == null) {
            priorLearnings = new PersistentObjectList(this, PRIOR_LEARNINGS_PROPERTY);
        }
        priorLearnings.remove(object);
    }


    public List<WaitingList> getWaitingLists() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, WAITING_LISTS_PROPERTY, true);
        }
        else if (waitingLists == null) {
            waitingLists = new PersistentObjectList(this, WAITING_LISTS_PROPERTY);
        }
        return waitingLists;
    }


    public void addToWaitingLists(WaitingList object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())
                        && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                object = (WaitingList) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, WAITING_LISTS_PROPERTY, true);
        }
        else if (waitingLists == null) {
            waitingLists = new PersistentObjectList(this, WAITING_LISTS_PROPERTY);
        }
        waitingLists.add(object);
    }


    /**
     * Detached, the list is created first if missing, so remove never runs on a null field.
     */
    public void removeFromWaitingLists(WaitingList object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, WAITING_LISTS_PROPERTY, true);
        }
        else if (waitingLists == null) {
            waitingLists = new PersistentObjectList(this, WAITING_LISTS_PROPERTY);
        }
        waitingLists.remove(object);
    }


    /**
     * Returns the shared unmodifiable set built in the static block, not a copy: all 44 names in
     * declaration order.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps a name to the Java class of its value by testing each constant in turn with equals, so
     * a null key matches nothing here and reaches the fallback. Plain columns report the field's
     * class, e.g. studentNumber gives Long.class and createdOn gives Date.class.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (CHESSN_PROPERTY.equals(key)) {
            return String.class;
        }
        if (CITIZENSHIP_PROPERTY.equals(key)) {
            return StudentCitizenship.class;
        }
        if (CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY.equals(key)) {
            return ClientIndustryEmploymentType.class;
        }
        if (CLIENT_OCCUPATION_IDENTIFIER_PROPERTY.equals(key)) {
            return ClientOccupationIdentifierType.class;
        }
        if (CONCESSION_NUMBER_OBSOLETE_PROPERTY.equals(key)) {
            return String.class;
        }
        if (CONCESSION_TYPE_OBSOLETE_PROPERTY.equals(key)) {
            return Integer.class;
        }
         if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (DISABILITY_TYPE_PROPERTY.equals(key)) {
            return AvetmissStudentDisabilityType.class;
        }
        if (ENGLISH_PROFICIENCY_PROPERTY.equals(key)) {
            return AvetmissStudentEnglishProficiency.class;
        }
        if (FEE_HELP_ELIGIBLE_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        if (HIGHEST_SCHOOL_LEVEL_PROPERTY.equals(key)) {
            return AvetmissStudentSchoolLevel.class;
        }
        if (ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (INDIGENOUS_STATUS_PROPERTY.equals(key)) {
            return AvetmissStudentIndigenousStatus.class;
        }
        if (IS_OVERSEAS_CLIENT_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        if (IS_STILL_AT_SCHOOL_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        if (LABOUR_FORCE_STATUS_PROPERTY.equals(key)) {
            return AvetmissStudentLabourStatus.class;
        }
        if (MEDICAL_INSURANCE_PROPERTY.equals(key)) {
            return String.class;
        }
         if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (PASSPORT_NUMBER_PROPERTY.equals(key)) {
            return String.class;
        }
        if (PRIOR_EDUCATION_CODE_PROPERTY.equals(key)) {
            return AvetmissStudentPriorEducation.class;
        }
        if (SPECIAL_NEEDS_PROPERTY.equals(key)) {
            return String.class;
        }
        if (SPECIAL_NEEDS_ASSISTANCE_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        if (STUDENT_NUMBER_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (TOWN_OF_BIRTH_PROPERTY.equals(key)) {
            return String.class;
        }
        if (UNIQUE_LEARNER_INDENTIFIER_PROPERTY.equals(key)) {
            return String.class;
        }
        if (USI_PROPERTY.equals(key)) {
            return String.class;
        }
        if (USI_STATUS_PROPERTY.equals(key)) {
            return UsiStatus.class;
        }
         if (VISA_EXPIRY_DATE_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (VISA_NUMBER_PROPERTY.equals(key)) {
            return String.class;
        }
        if (VISA_TYPE_PROPERTY.equals(key)) {
            return String.class;
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (YEAR_SCHOOL_COMPLETED_PROPERTY.equals(key)) {
            return Integer.class;
        }
        // For to-many names the element class is returned, not List: enrolments gives
        // Enrolment.class although getEnrolments returns a List.
        if (APPLICATIONS_PROPERTY.equals(key)) {
            return Application.class;
        }
        if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            return StudentAttachmentRelation.class;
        }
        if (ATTENDANCES_PROPERTY.equals(key)) {
            return Attendance.class;
        }
        if (CERTIFICATES_PROPERTY.equals(key)) {
            return Certificate.class;
        }
        if (CONCESSIONS_PROPERTY.equals(key)) {
            return StudentConcession.class;
        }
        // To-one names give the target class; countryOfBirth and countryOfResidency both give
        // Country.class.
        if (CONTACT_PROPERTY.equals(key)) {
            return Contact.class;
        }
        if (COUNTRY_OF_BIRTH_PROPERTY.equals(key)) {
            return Country.class;
        }
        if (COUNTRY_OF_RESIDENCY_PROPERTY.equals(key)) {
            return Country.class;
        }
        if (ENROLMENTS_PROPERTY.equals(key)) {
            return Enrolment.class;
        }
        if (LANGUAGE_PROPERTY.equals(key)) {
            return Language.class;
        }
        if (PRIOR_LEARNINGS_PROPERTY.equals(key)) {
            return PriorLearning.class;
        }
        if (WAITING_LISTS_PROPERTY.equals(key)) {
            return WaitingList.class;
        }
        // A static call, not an override: any name this class does not list is handed to
        // PersistentObject's version.
        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * Sets a value by name, skipping the write when it would change nothing. The checks call
     * getValueForKey, which runs the getter and its prepareForAccess, so a hollow object is loaded
     * before comparing. Equality is tested only for BigDecimal, Integer, String and Date values;
     * for any other type the setter runs even when the value is unchanged, so propertyChanged is
     * still sent.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        // A null key is ignored silently and never reaches the superclass.
        if(key == null) {
            return;
        }
        if(value != null && getValueForKey(key) != null) {
            // compareTo ignores scale, so 1.0 replacing 1.00 counts as unchanged and returns
            // early.
            if(value instanceof BigDecimal) {
                if(((BigDecimal) value).compareTo(((BigDecimal) getValueForKey(key))) == 0) {
                    return;
                }			
            }
            else if(value instanceof Integer) {
                // Trace: concessionTypeObsolete holds 3 and 3 is passed; compareTo gives 0 and the
                // method returns without calling setConcessionTypeObsolete.
                if(((Integer) value).compareTo(((Integer) getValueForKey(key))) == 0) {
                    return;
                }			
            }
            else if(value instanceof String) {
                // Strings use equals, so a change only in letter case is treated as a real change
                // and written.
                if(((String) value).equals(getValueForKey(key))) {
                    return;
                }			
            }
            else if(value instanceof Date) {
                // Dates compare by instant: two distinct Date objects for the same millisecond
                // count as equal, so no write happens.
                if(((Date) value).compareTo(((Date) getValueForKey(key))) == 0) {
                    return;
                }			
            }
        }
        else if(value == null && getValueForKey(key)==null) {
            // Both sides null, so nothing changes. When exactly one side is null the code falls
            // through to the setter, which is how a value gets cleared.
            return;
        }
        // Dispatch covers the 32 columns and the four to-one relationships; each branch casts
        // value to the setter's parameter type, so a value of the wrong type throws
        // ClassCastException.
        if(CHESSN_PROPERTY .equals(key)) {
            this.setChessn((String) value);
            return;
        }
        if(CITIZENSHIP_PROPERTY .equals(key)) {
            this.setCitizenship((StudentCitizenship) value);
            return;
        }
        if(CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY .equals(key)) {
            this.setClientIndustryEmployment((ClientIndustryEmploymentType) value);
            return;
        }
        if(CLIENT_OCCUPATION_IDENTIFIER_PROPERTY .equals(key)) {
            this.setClientOccupationIdentifier((ClientOccupationIdentifierType) value);
            return;
        }
        if(CONCESSION_NUMBER_OBSOLETE_PROPERTY .equals(key)) {
            this.setConcessionNumberObsolete((String) value);
            return;
        }
        if(CONCESSION_TYPE_OBSOLETE_PROPERTY .equals(key)) {
            this.setConcessionTypeObsolete((Integer) value);
            return;
        }
        if(CREATED_ON_PROPERTY .equals(key)) {
            this.setCreatedOn((Date) value);
            return;
        }
        if(DISABILITY_TYPE_PROPERTY .equals(key)) {
            this.setDisabilityType((AvetmissStudentDisabilityType) value);
            return;
        }
        if(ENGLISH_PROFICIENCY_PROPERTY .equals(key)) {
            this.setEnglishProficiency((AvetmissStudentEnglishProficiency) value);
            return;
        }
        if(FEE_HELP_ELIGIBLE_PROPERTY .equals(key)) {
            this.setFeeHelpEligible((Boolean) value);
            return;
        }
        if(HIGHEST_SCHOOL_LEVEL_PROPERTY .equals(key)) {
            this.setHighestSchoolLevel((AvetmissStudentSchoolLevel) value);
            return;
        }
        if(ID_PROPERTY .equals(key)) {
            this.setId((Long) value);
            return;
        }
        if(INDIGENOUS_STATUS_PROPERTY .equals(key)) {
            this.setIndigenousStatus((AvetmissStudentIndigenousStatus) value);
            return;
        }
        if(IS_OVERSEAS_CLIENT_PROPERTY .equals(key)) {
            this.setIsOverseasClient((Boolean) value);
            return;
        }
        if(IS_STILL_AT_SCHOOL_PROPERTY .equals(key)) {
            this.setIsStillAtSchool((Boolean) value);
            return;
        }
        if(LABOUR_FORCE_STATUS_PROPERTY .equals(key)) {
            this.setLabourForceStatus((AvetmissStudentLabourStatus) value);
            return;
        }
        if(MEDICAL_INSURANCE_PROPERTY .equals(key)) {
            this.setMedicalInsurance((String) value);
            return;
        }
        if(MODIFIED_ON_PROPERTY .equals(key)) {
            this.setModifiedOn((Date) value);
            return;
        }
        if(PASSPORT_NUMBER_PROPERTY .equals(key)) {
            this.setPassportNumber((String) value);
            return;
        }
        if(PRIOR_EDUCATION_CODE_PROPERTY .equals(key)) {
            this.setPriorEducationCode((AvetmissStudentPriorEducation) value);
            return;
        }
        if(SPECIAL_NEEDS_PROPERTY .equals(key)) {
            this.setSpecialNeeds((String) value);
            return;
        }
        if(SPECIAL_NEEDS_ASSISTANCE_PROPERTY .equals(key)) {
            this.setSpecialNeedsAssistance((Boolean) value);
            return;
        }
        if(STUDENT_NUMBER_PROPERTY .equals(key)) {
            this.setStudentNumber((Long) value);
            return;
        }
        if(TOWN_OF_BIRTH_PROPERTY .equals(key)) {
            this.setTownOfBirth((String) value);
            return;
        }
        if(UNIQUE_LEARNER_INDENTIFIER_PROPERTY .equals(key)) {
            this.setUniqueLearnerIndentifier((String) value);
            return;
        }
        if(USI_PROPERTY .equals(key)) {
            this.setUsi((String) value);
            return;
        }
        if(USI_STATUS_PROPERTY .equals(key)) {
            this.setUsiStatus((UsiStatus) value);
            return;
        }
        if(VISA_EXPIRY_DATE_PROPERTY .equals(key)) {
            this.setVisaExpiryDate((Date) value);
            return;
        }
        if(VISA_NUMBER_PROPERTY .equals(key)) {
            this.setVisaNumber((String) value);
            return;
        }
        if(VISA_TYPE_PROPERTY .equals(key)) {
            this.setVisaType((String) value);
            return;
        }
        if(WILLOW_ID_PROPERTY .equals(key)) {
            this.setWillowId((Long) value);
            return;
        }
        if(YEAR_SCHOOL_COMPLETED_PROPERTY .equals(key)) {
            this.setYearSchoolCompleted((Integer) value);
            return;
        }
        // To-one relationships go through their setters so the DELETED and cross-context checks
        // apply. To-many names have no branch here and reach super.setValueForKey.
        if(CONTACT_PROPERTY .equals(key)) {
            this.setContact((Contact) value);
            return;
        }
        if(COUNTRY_OF_BIRTH_PROPERTY .equals(key)) {
            this.setCountryOfBirth((Country) value);
            return;
        }
        if(COUNTRY_OF_RESIDENCY_PROPERTY .equals(key)) {
            this.setCountryOfResidency((Country) value);
            return;
        }
        if(LANGUAGE_PROPERTY .equals(key)) {
            this.setLanguage((Language) value);
            return;
        }
        // Reached for to-many names and for any name not matched above.
        super.setValueForKey(key, value);
    }

    /**
     * Reads a value by name through the matching getter, so each read runs prepareForAccess and
     * to-one reads may resolve the referenced object. A null or unknown key matches no branch and
     * goes to super.getValueForKey.
     */
    @Override
    public Object getValueForKey(String key) {
        if(CHESSN_PROPERTY .equals(key)) {
            return getChessn();
        }
        if(CITIZENSHIP_PROPERTY .equals(key)) {
            return getCitizenship();
        }
        if(CLIENT_INDUSTRY_EMPLOYMENT_PROPERTY .equals(key)) {
            return getClientIndustryEmployment();
        }
        if(CLIENT_OCCUPATION_IDENTIFIER_PROPERTY .equals(key)) {
            return getClientOccupationIdentifier();
        }
        if(CONCESSION_NUMBER_OBSOLETE_PROPERTY .equals(key)) {
            return getConcessionNumberObsolete();
        }
        if(CONCESSION_TYPE_OBSOLETE_PROPERTY .equals(key)) {
            return getConcessionTypeObsolete();
        }
        if(CREATED_ON_PROPERTY .equals(key)) {
            return getCreatedOn();
        }
        if(DISABILITY_TYPE_PROPERTY .equals(key)) {
            return getDisabilityType();
        }
        if(ENGLISH_PROFICIENCY_PROPERTY .equals(key)) {
            return getEnglishProficiency();
        }
        if(FEE_HELP_ELIGIBLE_PROPERTY .equals(key)) {
            return getFeeHelpEligible();
        }
        if(HIGHEST_SCHOOL_LEVEL_PROPERTY .equals(key)) {
            return getHighestSchoolLevel();
        }
        if(ID_PROPERTY .equals(key)) {
            return getId();
        }
        if(INDIGENOUS_STATUS_PROPERTY .equals(key)) {
            return getIndigenousStatus();
        }
        if(IS_OVERSEAS_CLIENT_PROPERTY .equals(key)) {
            return getIsOverseasClient();
        }
        if(IS_STILL_AT_SCHOOL_PROPERTY .equals(key)) {
            return getIsStillAtSchool();
        }
        if(LABOUR_FORCE_STATUS_PROPERTY .equals(key)) {
            return getLabourForceStatus();
        }
        if(MEDICAL_INSURANCE_PROPERTY .equals(key)) {
            return getMedicalInsurance();
        }
        if(MODIFIED_ON_PROPERTY .equals(key)) {
            return getModifiedOn();
        }
        if(PASSPORT_NUMBER_PROPERTY .equals(key)) {
            return getPassportNumber();
        }
        if(PRIOR_EDUCATION_CODE_PROPERTY .equals(key)) {
            return getPriorEducationCode();
        }
        if(SPECIAL_NEEDS_PROPERTY .equals(key)) {
            return getSpecialNeeds();
        }
        if(SPECIAL_NEEDS_ASSISTANCE_PROPERTY .equals(key)) {
            return getSpecialNeedsAssistance();
        }
        if(STUDENT_NUMBER_PROPERTY .equals(key)) {
            return getStudentNumber();
        }
        if(TOWN_OF_BIRTH_PROPERTY .equals(key)) {
            return getTownOfBirth();
        }
        if(UNIQUE_LEARNER_INDENTIFIER_PROPERTY .equals(key)) {
            return getUniqueLearnerIndentifier();
        }
        if(USI_PROPERTY .equals(key)) {
            return getUsi();
        }
        if(USI_STATUS_PROPERTY .equals(key)) {
            return getUsiStatus();
        }
        if(VISA_EXPIRY_DATE_PROPERTY .equals(key)) {
            return getVisaExpiryDate();
        }
        if(VISA_NUMBER_PROPERTY .equals(key)) {
            return getVisaNumber();
        }
        if(VISA_TYPE_PROPERTY .equals(key)) {
            return getVisaType();
        }
        if(WILLOW_ID_PROPERTY .equals(key)) {
            return getWillowId();
        }
        if(YEAR_SCHOOL_COMPLETED_PROPERTY .equals(key)) {
            return getYearSchoolCompleted();
        }
        // To-many names return the live relationship list from the getter, not a copy;
        // addValueForKey relies on this to scan current members.
        if(APPLICATIONS_PROPERTY .equals(key)) {
            return getApplications();
        }
        if(ATTACHMENT_RELATIONS_PROPERTY .equals(key)) {
            return getAttachmentRelations();
        }
        if(ATTENDANCES_PROPERTY .equals(key)) {
            return getAttendances();
        }
        if(CERTIFICATES_PROPERTY .equals(key)) {
            return getCertificates();
        }
        if(CONCESSIONS_PROPERTY .equals(key)) {
            return getConcessions();
        }
        // To-one names return the unwrapped target object, not its ValueHolder.
        if(CONTACT_PROPERTY .equals(key)) {
            return getContact();
        }
        if(COUNTRY_OF_BIRTH_PROPERTY .equals(key)) {
            return getCountryOfBirth();
        }
        if(COUNTRY_OF_RESIDENCY_PROPERTY .equals(key)) {
            return getCountryOfResidency();
        }
        if(ENROLMENTS_PROPERTY .equals(key)) {
            return getEnrolments();
        }
        if(LANGUAGE_PROPERTY .equals(key)) {
            return getLanguage();
        }
        if(PRIOR_LEARNINGS_PROPERTY .equals(key)) {
            return getPriorLearnings();
        }
        if(WAITING_LISTS_PROPERTY .equals(key)) {
            return getWaitingLists();
        }
        return super.getValueForKey(key);
    }

    /**
     * Adds a member to a to-many relationship by name, ignoring one already present. Trace: adding
     * an Enrolment already in enrolments finds it during the scan and returns, so addToEnrolments
     * and its context checks never run; a new one passes the scan and is added.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if(aKey == null) {
            return;
        }
        // For the eight to-many names this is the live list from the getter; reading it through
        // size and get may load its contents from the context.
        List list = (List<PersistentObject>) getValueForKey(aKey);
        if (list != null) {
            // Linear scan by equals, so cost grows with the list: 500 enrolments means up to 500
            // comparisons per add.
            for(int i=0; i<list.size(); i++) {
                if(list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        // Only to-many names are dispatched; each add method does the context checks and
        // localization described for addToApplications.
        if(APPLICATIONS_PROPERTY .equals(aKey)) {
            this.addToApplications((Application) aValue);
            return;
        }
        if(ATTACHMENT_RELATIONS_PROPERTY .equals(aKey)) {
            this.addToAttachmentRelations((StudentAttachmentRelation) aValue);
            return;
        }
        if(ATTENDANCES_PROPERTY .equals(aKey)) {
            this.addToAttendances((Attendance) aValue);
            return;
        }
        if(CERTIFICATES_PROPERTY .equals(aKey)) {
            this.addToCertificates((Certificate) aValue);
            return;
        }
        if(CONCESSIONS_PROPERTY .equals(aKey)) {
            this.addToConcessions((StudentConcession) aValue);
            return;
        }
        if(ENROLMENTS_PROPERTY .equals(aKey)) {
            this.addToEnrolments((Enrolment) aValue);
            return;
        }
        if(PRIOR_LEARNINGS_PROPERTY .equals(aKey)) {
            this.addToPriorLearnings((PriorLearning) aValue);
            return;
        }
        if(WAITING_LISTS_PROPERTY .equals(aKey)) {
            this.addToWaitingLists((WaitingList) aValue);
            return;
        }
        // Unmatched names reach the superclass after the duplicate scan has already run on them.
        super.addValueForKey(aKey, aValue);
    }

    /**
     * Removes a member from a to-many relationship by name. There is no presence check: the remove
     * methods use List.remove, which ignores an absent element.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if(aKey == null) {
            return;
        }
        
        if(APPLICATIONS_PROPERTY .equals(aKey)) {
            this.removeFromApplications((Application) aValue);
            return;
        }
        if(ATTACHMENT_RELATIONS_PROPERTY .equals(aKey)) {
            this.removeFromAttachmentRelations((StudentAttachmentRelation) aValue);
            return;
        }
        if(ATTENDANCES_PROPERTY .equals(aKey)) {
            this.removeFromAttendances((Attendance) aValue);
            return;
        }
        if(CERTIFICATES_PROPERTY .equals(aKey)) {
            this.removeFromCertificates((Certificate) aValue);
            return;
        }
        if(CONCESSIONS_PROPERTY .equals(aKey)) {
            this.removeFromConcessions((StudentConcession) aValue);
            return;
        }
        if(ENROLMENTS_PROPERTY .equals(aKey)) {
            this.removeFromEnrolments((Enrolment) aValue);
            return;
        }
        if(PRIOR_LEARNINGS_PROPERTY .equals(aKey)) {
            this.removeFromPriorLearnings((PriorLearning) aValue);
            return;
        }
        if(WAITING_LISTS_PROPERTY .equals(aKey)) {
            this.removeFromWaitingLists((WaitingList) aValue);
            return;
        }
        // Any other name, the to-one ones included, is handled by super.removeValueForKey.
        super.removeValueForKey(aKey, aValue);
    }

	/**
	 * Checks maximum string lengths and records each breach on result instead of throwing, so one
	 * call can report several fields. A null value passes every check. Length is String.length(),
	 * counting UTF-16 units, so a character outside the basic plane counts as two.
	 */
	@Override
    public void validateForSave(ValidationResult result) {
		// Trace: a chessn of 11 characters gives 11 > 10 and adds a failure under CHESSN_PROPERTY;
		// exactly 10 characters passes.
		if (getChessn() != null && getChessn().length() > 10) {
			result.addFailure(ValidationFailure.validationFailure(this, CHESSN_PROPERTY, "The maximum width for this field is 10."));
		}
		if (getConcessionNumberObsolete() != null && getConcessionNumberObsolete().length() > 32) {
			result.addFailure(ValidationFailure.validationFailure(this, CONCESSION_NUMBER_OBSOLETE_PROPERTY, "The maximum width for this field is 32."));
		}
		if (getMedicalInsurance() != null && getMedicalInsurance().length() > 500) {
			result.addFailure(ValidationFailure.validationFailure(this, MEDICAL_INSURANCE_PROPERTY, "The maximum width for this field is 500."));
		}
		if (getPassportNumber() != null && getPassportNumber().length() > 100) {
			result.addFailure(ValidationFailure.validationFailure(this, PASSPORT_NUMBER_PROPERTY, "The maximum width for this field is 100."));
		}
		// The 32000 limit is the largest checked here; a specialNeeds text of 32001 characters
		// fails.
		if (getSpecialNeeds() != null && getSpecialNeeds().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, SPECIAL_NEEDS_PROPERTY, "The maximum width for this field is 32000."));
		}
		if (getTownOfBirth() != null && getTownOfBirth().length() > 256) {
			result.addFailure(ValidationFailure.validationFailure(this, TOWN_OF_BIRTH_PROPERTY, "The maximum width for this field is 256."));
		}
		if (getUniqueLearnerIndentifier() != null && getUniqueLearnerIndentifier().length() > 10) {
			result.addFailure(ValidationFailure.validationFailure(this, UNIQUE_LEARNER_INDENTIFIER_PROPERTY, "The maximum width for this field is 10."));
		}
		if (getUsi() != null && getUsi().length() > 64) {
			result.addFailure(ValidationFailure.validationFailure(this, USI_PROPERTY, "The maximum width for this field is 64."));
		}
		if (getVisaNumber() != null && getVisaNumber().length() > 100) {
			result.addFailure(ValidationFailure.validationFailure(this, VISA_NUMBER_PROPERTY, "The maximum width for this field is 100."));
		}
		if (getVisaType() != null && getVisaType().length() > 500) {
			result.addFailure(ValidationFailure.validationFailure(this, VISA_TYPE_PROPERTY, "The maximum width for this field is 500."));
		}
		// Runs last, so the superclass's own failures are added to the result after these length
		// failures.
		super.validateForSave(result);
	}


}
