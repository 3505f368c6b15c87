/*
 * Maps a course record onto Cayenne's persistent-object model: each column gets a field with a
 * getter and setter, and each relationship gets a lazily filled list or holder. All access goes
 * through the attached object context, if there is one, so that hollow objects are fetched before
 * a read and each write is recorded as a change before the field is assigned. On top of the typed
 * accessors sits a string-keyed layer (setValueForKey, getValueForKey, addValueForKey,
 * removeValueForKey and getDataTypeForKey) that routes a property name to the matching accessor
 * and hands unknown names to the superclass. validateForSave checks text lengths before the record
 * is written.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.CourseEnrolmentType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.CourseAttachmentRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseCourseRelation;
import ish.oncourse.cayenne.CourseModule;
import ish.oncourse.cayenne.CourseNoteRelation;
import ish.oncourse.cayenne.CourseProductRelation;
import ish.oncourse.cayenne.CourseTagRelation;
import ish.oncourse.cayenne.CourseUnavailableRuleRelation;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.VoucherProductCourse;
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
 * A Course describes a course of study.
 */
public abstract class _Course extends TaggableAttachablePersistentObject implements KeyCoding {

    /**
     * Fixed stream version for Java serialization, so instances serialized by one build of this
     * class still deserialize in another build as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 1L; 

    /**
     * @deprecated Use {@link #ALLOW_WAITING_LISTS} instead.
     */
    @Deprecated
    public static final String ALLOW_WAITING_LISTS_PROPERTY = "allowWaitingLists";
    /**
     * @deprecated Use {@link #CODE} instead.
     */
    @Deprecated
    public static final String CODE_PROPERTY = "code";
    /**
     * @deprecated Use {@link #CREATED_ON} instead.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    /**
     * @deprecated Use {@link #CURRENTLY_OFFERED} instead.
     */
    @Deprecated
    public static final String CURRENTLY_OFFERED_PROPERTY = "currentlyOffered";
    /**
     * @deprecated Use {@link #ENROLMENT_TYPE} instead.
     */
    @Deprecated
    public static final String ENROLMENT_TYPE_PROPERTY = "enrolmentType";
    /**
     * @deprecated Use {@link #FIELD_OF_EDUCATION} instead.
     */
    @Deprecated
    public static final String FIELD_OF_EDUCATION_PROPERTY = "fieldOfEducation";
    /**
     * @deprecated Use {@link #ID} instead.
     */
    @Deprecated
    public static final String ID_PROPERTY = "id";
    /**
     * @deprecated Use {@link #IS_SHOWN_ON_WEB} instead.
     */
    @Deprecated
    public static final String IS_SHOWN_ON_WEB_PROPERTY = "isShownOnWeb";
    /**
     * @deprecated Use {@link #IS_SUFFICIENT_FOR_QUALIFICATION} instead.
     */
    @Deprecated
    public static final String IS_SUFFICIENT_FOR_QUALIFICATION_PROPERTY = "isSufficientForQualification";
    /**
     * @deprecated Use {@link #IS_TRAINEESHIP} instead.
     */
    @Deprecated
    public static final String IS_TRAINEESHIP_PROPERTY = "isTraineeship";
    /**
     * @deprecated Use {@link #IS_VET} instead.
     */
    @Deprecated
    public static final String IS_VET_PROPERTY = "isVET";
    /**
     * @deprecated Use {@link #MODIFIED_ON} instead.
     */
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /**
     * @deprecated Use {@link #NAME} instead.
     */
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    /**
     * @deprecated Use {@link #PRINTED_BROCHURE_DESCRIPTION} instead.
     */
    @Deprecated
    public static final String PRINTED_BROCHURE_DESCRIPTION_PROPERTY = "printedBrochureDescription";
    /**
     * @deprecated Use {@link #REPORTABLE_HOURS} instead.
     */
    @Deprecated
    public static final String REPORTABLE_HOURS_PROPERTY = "reportableHours";
    /**
     * @deprecated Use {@link #WEB_DESCRIPTION} instead.
     */
    @Deprecated
    public static final String WEB_DESCRIPTION_PROPERTY = "webDescription";
    /**
     * @deprecated Use {@link #WILLOW_ID} instead.
     */
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    /**
     * @deprecated Use {@link #APPLICATIONS} instead.
     */
    @Deprecated
    public static final String APPLICATIONS_PROPERTY = "applications";
    /**
     * @deprecated Use {@link #ATTACHMENT_RELATIONS} instead.
     */
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    /**
     * @deprecated Use {@link #COURSE_CLASSES} instead.
     */
    @Deprecated
    public static final String COURSE_CLASSES_PROPERTY = "courseClasses";
    /**
     * @deprecated Use {@link #COURSE_MODULES} instead.
     */
    @Deprecated
    public static final String COURSE_MODULES_PROPERTY = "courseModules";
    /**
     * @deprecated Use {@link #ENROLMENTS} instead.
     */
    @Deprecated
    public static final String ENROLMENTS_PROPERTY = "enrolments";
    /**
     * @deprecated Use {@link #FROM_COURSES} instead.
     */
    @Deprecated
    public static final String FROM_COURSES_PROPERTY = "fromCourses";
    /**
     * @deprecated Use {@link #MODULES} instead.
     */
    @Deprecated
    public static final String MODULES_PROPERTY = "modules";
    /**
     * @deprecated Use {@link #NOTE_RELATIONS} instead.
     */
    @Deprecated
    public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";
    /**
     * @deprecated Use {@link #PRODUCT_RELATIONS} instead.
     */
    @Deprecated
    public static final String PRODUCT_RELATIONS_PROPERTY = "productRelations";
    /**
     * @deprecated Use {@link #QUALIFICATION} instead.
     */
    @Deprecated
    public static final String QUALIFICATION_PROPERTY = "qualification";
    /**
     * @deprecated Use {@link #SESSIONS} instead.
     */
    @Deprecated
    public static final String SESSIONS_PROPERTY = "sessions";
    /**
     * @deprecated Use {@link #TAGGING_RELATIONS} instead.
     */
    @Deprecated
    public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";
    /**
     * @deprecated Use {@link #TO_COURSES} instead.
     */
    @Deprecated
    public static final String TO_COURSES_PROPERTY = "toCourses";
    /**
     * @deprecated Use {@link #UNAVAILABLE_RULE_RELATIONS} instead.
     */
    @Deprecated
    public static final String UNAVAILABLE_RULE_RELATIONS_PROPERTY = "unavailableRuleRelations";
    /**
     * @deprecated Use {@link #VOUCHER_PRODUCT_COURSES} instead.
     */
    @Deprecated
    public static final String VOUCHER_PRODUCT_COURSES_PROPERTY = "voucherProductCourses";
    /**
     * @deprecated Use {@link #WAITING_LISTS} instead.
     */
    @Deprecated
    public static final String WAITING_LISTS_PROPERTY = "waitingLists";

    /**
     * Holds every property name this entity exposes through the key-based methods below, and each
     * entry equals one of the string constants above. getEntityPropertyKeys returns this same set
     * instance.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    static {
        // LinkedHashSet keeps insertion order, so anyone iterating the keys sees the seventeen
        // column names first and then the sixteen relationship names, in the order they are added
        // here.
        Set<String> propertyKeys = new LinkedHashSet<>();
        // Column (attribute) keys, in the same order as the attribute fields and getters further
        // down.
        propertyKeys.add("allowWaitingLists");
        propertyKeys.add("code");
        propertyKeys.add("createdOn");
        propertyKeys.add("currentlyOffered");
        propertyKeys.add("enrolmentType");
        propertyKeys.add("fieldOfEducation");
        propertyKeys.add("id");
        propertyKeys.add("isShownOnWeb");
        propertyKeys.add("isSufficientForQualification");
        propertyKeys.add("isTraineeship");
        propertyKeys.add("isVET");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("name");
        propertyKeys.add("printedBrochureDescription");
        propertyKeys.add("reportableHours");
        propertyKeys.add("webDescription");
        propertyKeys.add("willowId");
        // Relationship keys start here. All of them are to-many lists except "qualification",
        // which is a single object.
        propertyKeys.add("applications");
        propertyKeys.add("attachmentRelations");
        propertyKeys.add("courseClasses");
        propertyKeys.add("courseModules");
        propertyKeys.add("enrolments");
        propertyKeys.add("fromCourses");
        propertyKeys.add("modules");
        propertyKeys.add("noteRelations");
        propertyKeys.add("productRelations");
        propertyKeys.add("qualification");
        propertyKeys.add("sessions");
        propertyKeys.add("taggingRelations");
        propertyKeys.add("toCourses");
        propertyKeys.add("unavailableRuleRelations");
        propertyKeys.add("voucherProductCourses");
        propertyKeys.add("waitingLists");
        // Wrapping the set makes it read-only, so a caller that calls add or remove on the
        // returned set gets an UnsupportedOperationException and cannot change the key list shared
        // by every course.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Cayenne property descriptors, used when building query expressions and orderings
     * against this entity. Each name must be exactly the same string as the matching key constant
     * above. For example, CODE is built from "code", which is also the value of CODE_PROPERTY. If
     * the two differ, queries and the key-based methods would address different properties.
     */
    public static final Property<Boolean> ALLOW_WAITING_LISTS = new Property<Boolean>("allowWaitingLists");
    public static final Property<String> CODE = new Property<String>("code");
    /**
     * date and time used by the context when creating an object on the database.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<Boolean> CURRENTLY_OFFERED = new Property<Boolean>("currentlyOffered");
    /**
     * Describes the enrolment type for this course.
     */
    public static final Property<CourseEnrolmentType> ENROLMENT_TYPE = new Property<CourseEnrolmentType>("enrolmentType");
    /**
     * VET field of education code for the course.
     */
    public static final Property<String> FIELD_OF_EDUCATION = new Property<String>("fieldOfEducation");
    /**
     * The id is typed as Long here and in getDataTypeForKey, so a value passed to setValueForKey
     * for "id" must be a Long; anything else fails the cast in that method.
     */
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Boolean> IS_SHOWN_ON_WEB = new Property<Boolean>("isShownOnWeb");
    public static final Property<Boolean> IS_SUFFICIENT_FOR_QUALIFICATION = new Property<Boolean>("isSufficientForQualification");
    public static final Property<Boolean> IS_TRAINEESHIP = new Property<Boolean>("isTraineeship");
    public static final Property<Boolean> IS_VET = new Property<Boolean>("isVET");
    /**
     * date and time used by the context when modifying an object on the database.
     */
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    /**
     * Full course name.
     */
    public static final Property<String> NAME = new Property<String>("name");
    /**
     * The description to show in the printed brochure.
     */
    public static final Property<String> PRINTED_BROCHURE_DESCRIPTION = new Property<String>("printedBrochureDescription");
    /**
     * BigDecimal values compare by numeric value in setValueForKey, so 1.0 and 1.00 count as the
     * same reportable hours there and do not trigger a write.
     */
    public static final Property<BigDecimal> REPORTABLE_HOURS = new Property<BigDecimal>("reportableHours");
    /**
     * The description to show for this course on the web.
     */
    public static final Property<String> WEB_DESCRIPTION = new Property<String>("webDescription");
    /**
     * id of the course in Willow
     */
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    /**
     * Each to-many descriptor is typed as a List of its element class. getDataTypeForKey, by
     * contrast, reports only the element class for the same name (for example Application for
     * "applications").
     */
    public static final Property<List<Application>> APPLICATIONS = new Property<List<Application>>("applications");
    public static final Property<List<CourseAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<CourseAttachmentRelation>>("attachmentRelations");
    public static final Property<List<CourseClass>> COURSE_CLASSES = new Property<List<CourseClass>>("courseClasses");
    public static final Property<List<CourseModule>> COURSE_MODULES = new Property<List<CourseModule>>("courseModules");
    public static final Property<List<Enrolment>> ENROLMENTS = new Property<List<Enrolment>>("enrolments");
    public static final Property<List<CourseCourseRelation>> FROM_COURSES = new Property<List<CourseCourseRelation>>("fromCourses");
    public static final Property<List<Module>> MODULES = new Property<List<Module>>("modules");
    public static final Property<List<CourseNoteRelation>> NOTE_RELATIONS = new Property<List<CourseNoteRelation>>("noteRelations");
    public static final Property<List<CourseProductRelation>> PRODUCT_RELATIONS = new Property<List<CourseProductRelation>>("productRelations");
    /**
     * The only to-one relationship on this entity, so its descriptor carries the single target
     * type rather than a List.
     */
    public static final Property<Qualification> QUALIFICATION = new Property<Qualification>("qualification");
    public static final Property<List<Session>> SESSIONS = new Property<List<Session>>("sessions");
    public static final Property<List<CourseTagRelation>> TAGGING_RELATIONS = new Property<List<CourseTagRelation>>("taggingRelations");
    public static final Property<List<CourseCourseRelation>> TO_COURSES = new Property<List<CourseCourseRelation>>("toCourses");
    public static final Property<List<CourseUnavailableRuleRelation>> UNAVAILABLE_RULE_RELATIONS = new Property<List<CourseUnavailableRuleRelation>>("unavailableRuleRelations");
    public static final Property<List<VoucherProductCourse>> VOUCHER_PRODUCT_COURSES = new Property<List<VoucherProductCourse>>("voucherProductCourses");
    public static final Property<List<WaitingList>> WAITING_LISTS = new Property<List<WaitingList>>("waitingLists");

    /**
     * Backing fields for the columns. They are only trustworthy after prepareForAccess has run,
     * because a hollow object holds no loaded values yet. Subclasses should therefore read them
     * through the getters rather than directly.
     */
    protected Boolean allowWaitingLists;
    protected String code;
    protected Date createdOn;
    protected Boolean currentlyOffered;
    /**
     * Holds a CourseEnrolmentType value. The enum constants are defined elsewhere in
     * ish.common.types and are not interpreted here.
     */
    protected CourseEnrolmentType enrolmentType;
    protected String fieldOfEducation;
    protected Long id;
    protected Boolean isShownOnWeb;
    protected Boolean isSufficientForQualification;
    protected Boolean isTraineeship;
    protected Boolean isVET;
    protected Date modifiedOn;
    protected String name;
    protected String printedBrochureDescription;
    protected BigDecimal reportableHours;
    protected String webDescription;
    protected Long willowId;

    /**
     * Backing fields for the to-many relationships. They stay null until first use: either the
     * object context installs a fault on access, or the detached branch of an accessor creates a
     * PersistentObjectList.
     */
    protected List<Application> applications;
    protected List<CourseAttachmentRelation> attachmentRelations;
    protected List<CourseClass> courseClasses;
    protected List<CourseModule> courseModules;
    protected List<Enrolment> enrolments;
    protected List<CourseCourseRelation> fromCourses;
    protected List<Module> modules;
    protected List<CourseNoteRelation> noteRelations;
    protected List<CourseProductRelation> productRelations;
    /**
     * The to-one relationship is stored in a ValueHolder rather than as a Qualification, so that
     * it can hold an unresolved fault. This lets the target be fetched only when getQualification
     * asks for it.
     */
    protected ValueHolder qualification;
    protected List<Session> sessions;
    protected List<CourseTagRelation> taggingRelations;
    protected List<CourseCourseRelation> toCourses;
    protected List<CourseUnavailableRuleRelation> unavailableRuleRelations;
    protected List<VoucherProductCourse> voucherProductCourses;
    protected List<WaitingList> waitingLists;

    /**
     * Every column getter follows this pattern. When attached to a context, it first asks the
     * context to prepare the object for access, which resolves a hollow object by loading its
     * snapshot; it then returns the field. A detached object simply returns whatever the field
     * holds, which may be null.
     */
    public Boolean getAllowWaitingLists() {
        if (objectContext != null) {
            // The final argument is false because this is a plain column, not a relationship that
            // could be left as a lazy fault.
            objectContext.prepareForAccess(this, "allowWaitingLists", false);
        }
        return allowWaitingLists;
    }

    /**
     * Every column setter follows the same order: prepare the object, capture the old value,
     * notify the context, then assign. The prepare step comes first so that the old value is the
     * real stored one rather than the empty field of a hollow object.
     */
    public void setAllowWaitingLists(Boolean allowWaitingLists) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "allowWaitingLists", false);
        }
        // Captured before assignment because propertyChanged needs both the previous and the new
        // value to record the change.
        Object oldValue = this.allowWaitingLists;
        if (objectContext != null) {
            // Notifies the context before the field changes, so it can record the property as
            // modified (old value and new value) and include it in the next commit. A detached
            // object skips this step, so its change is not tracked anywhere.
            objectContext.propertyChanged(this, "allowWaitingLists", oldValue, allowWaitingLists);
        }
        // The field is written last, after the context has recorded the change. The setter does no
        // equality check, so assigning the current value still triggers propertyChanged.
        this.allowWaitingLists = allowWaitingLists;
    }

    public String getCode() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "code", false);
        }
        return code;
    }

    /**
     * Length is not checked here. A code longer than 50 characters is accepted by the setter and
     * is only reported later by validateForSave.
     */
    public void setCode(String code) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "code", false);
        }
        Object oldValue = this.code;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "code", oldValue, code);
        }
        this.code = code;
    }

    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return createdOn;
    }

    /**
     * Takes any Date, including null. Nothing in this class fills createdOn or modifiedOn
     * automatically; they change only through these setters or through setValueForKey.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Boolean getCurrentlyOffered() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "currentlyOffered", false);
        }
        return currentlyOffered;
    }

    public void setCurrentlyOffered(Boolean currentlyOffered) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "currentlyOffered", false);
        }
        Object oldValue = this.currentlyOffered;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "currentlyOffered", oldValue, currentlyOffered);
        }
        this.currentlyOffered = currentlyOffered;
    }

    public CourseEnrolmentType getEnrolmentType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "enrolmentType", false);
        }
        return enrolmentType;
    }

    public void setEnrolmentType(CourseEnrolmentType enrolmentType) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "enrolmentType", false);
        }
        Object oldValue = this.enrolmentType;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "enrolmentType", oldValue, enrolmentType);
        }
        this.enrolmentType = enrolmentType;
    }

    public String getFieldOfEducation() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fieldOfEducation", false);
        }
        return fieldOfEducation;
    }

    /**
     * Length is checked only in validateForSave, which allows at most 6 characters for this field.
     */
    public void setFieldOfEducation(String fieldOfEducation) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fieldOfEducation", false);
        }
        Object oldValue = this.fieldOfEducation;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "fieldOfEducation", oldValue, fieldOfEducation);
        }
        this.fieldOfEducation = fieldOfEducation;
    }

    @Override
    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return id;
    }

    /**
     * Goes through propertyChanged like any other column, so changing the id on an attached object
     * is recorded as an ordinary property change.
     */
    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "id", oldValue, id);
        }
        this.id = id;
    }

    public Boolean getIsShownOnWeb() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isShownOnWeb", false);
        }
        return isShownOnWeb;
    }

    public void setIsShownOnWeb(Boolean isShownOnWeb) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isShownOnWeb", false);
        }
        Object oldValue = this.isShownOnWeb;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "isShownOnWeb", oldValue, isShownOnWeb);
        }
        this.isShownOnWeb = isShownOnWeb;
    }

    public Boolean getIsSufficientForQualification() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isSufficientForQualification", false);
        }
        return isSufficientForQualification;
    }

    public void setIsSufficientForQualification(Boolean isSufficientForQualification) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isSufficientForQualification", false);
        }
        Object oldValue = this.isSufficientForQualification;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "isSufficientForQualification", oldValue, isSufficientForQualification);
        }
        this.isSufficientForQualification = isSufficientForQualification;
    }

    public Boolean getIsTraineeship() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isTraineeship", false);
        }
        return isTraineeship;
    }

    public void setIsTraineeship(Boolean isTraineeship) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isTraineeship", false);
        }
        Object oldValue = this.isTraineeship;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "isTraineeship", oldValue, isTraineeship);
        }
        this.isTraineeship = isTraineeship;
    }

    public Boolean getIsVET() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isVET", false);
        }
        return isVET;
    }

    public void setIsVET(Boolean isVET) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isVET", false);
        }
        Object oldValue = this.isVET;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "isVET", oldValue, isVET);
        }
        this.isVET = isVET;
    }

    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public String getName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "name", false);
        }
        return name;
    }

    /**
     * Names longer than 200 characters pass through here and are only flagged by validateForSave.
     */
    public void setName(String name) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "name", false);
        }
        Object oldValue = this.name;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "name", oldValue, name);
        }
        this.name = name;
    }

    public String getPrintedBrochureDescription() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "printedBrochureDescription", false);
        }
        return printedBrochureDescription;
    }

    /**
     * Brochure and web descriptions share a 32000-character limit, which is enforced only in
     * validateForSave.
     */
    public void setPrintedBrochureDescription(String printedBrochureDescription) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "printedBrochureDescription", false);
        }
        Object oldValue = this.printedBrochureDescription;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "printedBrochureDescription", oldValue, printedBrochureDescription);
        }
        this.printedBrochureDescription = printedBrochureDescription;
    }

    public BigDecimal getReportableHours() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "reportableHours", false);
        }
        return reportableHours;
    }

    /**
     * Stores the BigDecimal as given. The scale is not normalised, so 1.5 and 1.50 are stored as
     * different objects, although setValueForKey treats them as equal.
     */
    public void setReportableHours(BigDecimal reportableHours) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "reportableHours", false);
        }
        Object oldValue = this.reportableHours;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "reportableHours", oldValue, reportableHours);
        }
        this.reportableHours = reportableHours;
    }

    public String getWebDescription() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "webDescription", false);
        }
        return webDescription;
    }

    public void setWebDescription(String webDescription) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "webDescription", false);
        }
        Object oldValue = this.webDescription;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "webDescription", oldValue, webDescription);
        }
        this.webDescription = webDescription;
    }

    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return willowId;
    }

    /**
     * willowId is a separate Long column from id. The two are never linked in this class, and each
     * has its own getter and setter.
     */
    public void setWillowId(Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "willowId", oldValue, willowId);
        }
        this.willowId = willowId;
    }

    /**
     * Every to-many getter follows this pattern. When attached, prepareForAccess with true
     * installs a lazy fault in the field if none is there, and the list is fetched from the
     * database when first used. When detached, an empty PersistentObjectList bound to this object
     * and this relationship name is created once and then reused.
     */
    public List<Application> getApplications() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "applications", true);
        } else if (applications == null) {
            // Only runs for a detached object. The context branch does not create the list itself;
            // it relies on prepareForAccess to fill the field.
            applications = new PersistentObjectList(this, "applications");
        }
        return applications;
    }

    /**
     * Every addTo method follows this pattern. When attached and given a non-null object, it
     * rejects a NEW object from another context, swaps the argument for its copy in this context,
     * prepares the relationship, and then appends. When detached, it appends the object as given
     * to the lazily created list.
     */
    public void addToApplications(Application object) {
        if (objectContext != null) {
            if (object != null) {
                // A NEW object that belongs to a different context is refused with
                // IllegalArgumentException. Objects in other persistence states from another
                // context pass this check and are handled by localObject on the next step.
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                // Replaces the argument with its counterpart in this course's context, so the list
                // always holds objects from the same context as the course. The caller's own
                // instance is not the one stored.
                object = (Application) objectContext.localObject(object);
            }
            // Preparing after the localObject step ensures the relationship list exists before add
            // is called on the field below.
            objectContext.prepareForAccess(this, "applications", true);
        } else if (applications == null) {
            applications = new PersistentObjectList(this, "applications");
        }
        // A null argument skips the checks above and is still added to the list. No duplicate
        // check is made here; addValueForKey is the caller that filters out entries already
        // present.
        applications.add(object);
    }

    /**
     * Every removeFrom method follows this pattern: prepare or create the list, then remove.
     * Unlike addTo, the argument is not converted with localObject, so it must already match an
     * entry in this course's list for the removal to take effect.
     */
    public void removeFromApplications(Application object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "applications", true);
        } else if (applications == null) {
            applications = new PersistentObjectList(this, "applications");
        }
        applications.remove(object);
    }

    @Override
    public List<CourseAttachmentRelation> getAttachmentRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        return attachmentRelations;
    }

    public void addToAttachmentRelations(CourseAttachmentRelation object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseAttachmentRelation) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        attachmentRelations.add(object);
    }

    public void removeFromAttachmentRelations(CourseAttachmentRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        attachmentRelations.remove(object);
    }

    public List<CourseClass> getCourseClasses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "courseClasses", true);
        } else if (courseClasses == null) {
            courseClasses = new PersistentObjectList(this, "courseClasses");
        }
        return courseClasses;
    }

    public void addToCourseClasses(CourseClass object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseClass) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "courseClasses", true);
        } else if (courseClasses == null) {
            courseClasses = new PersistentObjectList(this, "courseClasses");
        }
        courseClasses.add(object);
    }

    public void removeFromCourseClasses(CourseClass object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "courseClasses", true);
        } else if (courseClasses == null) {
            courseClasses = new PersistentObjectList(this, "courseClasses");
        }
        courseClasses.remove(object);
    }

    public List<CourseModule> getCourseModules() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "courseModules", true);
        } else if (courseModules == null) {
            courseModules = new PersistentObjectList(this, "courseModules");
        }
        return courseModules;
    }

    public void addToCourseModules(CourseModule object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseModule) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "courseModules", true);
        } else if (courseModules == null) {
            courseModules = new PersistentObjectList(this, "courseModules");
        }
        courseModules.add(object);
    }

    public void removeFromCourseModules(CourseModule object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "courseModules", true);
        } else if (courseModules == null) {
            courseModules = new PersistentObjectList(this, "courseModules");
        }
        courseModules.remove(object);
    }

    /**
     * No addTo or removeFrom method exists for enrolments. addValueForKey and removeValueForKey
     * have no branch for "enrolments", so those keys fall through to the superclass.
     */
    public List<Enrolment> getEnrolments() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "enrolments", true);
        } else if (enrolments == null) {
            enrolments = new PersistentObjectList(this, "enrolments");
        }
        return enrolments;
    }

    /**
     * fromCourses and toCourses both hold CourseCourseRelation objects. Only the key name, or the
     * accessor used, decides which of the two lists an entry goes into.
     */
    public List<CourseCourseRelation> getFromCourses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fromCourses", true);
        } else if (fromCourses == null) {
            fromCourses = new PersistentObjectList(this, "fromCourses");
        }
        return fromCourses;
    }

    public void addToFromCourses(CourseCourseRelation object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseCourseRelation) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "fromCourses", true);
        } else if (fromCourses == null) {
            fromCourses = new PersistentObjectList(this, "fromCourses");
        }
        fromCourses.add(object);
    }

    public void removeFromFromCourses(CourseCourseRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fromCourses", true);
        } else if (fromCourses == null) {
            fromCourses = new PersistentObjectList(this, "fromCourses");
        }
        fromCourses.remove(object);
    }

    public List<Module> getModules() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modules", true);
        } else if (modules == null) {
            modules = new PersistentObjectList(this, "modules");
        }
        return modules;
    }

    public void addToModules(Module object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (Module) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "modules", true);
        } else if (modules == null) {
            modules = new PersistentObjectList(this, "modules");
        }
        modules.add(object);
    }

    public void removeFromModules(Module object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modules", true);
        } else if (modules == null) {
            modules = new PersistentObjectList(this, "modules");
        }
        modules.remove(object);
    }

    public List<CourseNoteRelation> getNoteRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "noteRelations", true);
        } else if (noteRelations == null) {
            noteRelations = new PersistentObjectList(this, "noteRelations");
        }
        return noteRelations;
    }

    public void addToNoteRelations(CourseNoteRelation object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseNoteRelation) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "noteRelations", true);
        } else if (noteRelations == null) {
            noteRelations = new PersistentObjectList(this, "noteRelations");
        }
        noteRelations.add(object);
    }

    public void removeFromNoteRelations(CourseNoteRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "noteRelations", true);
        } else if (noteRelations == null) {
            noteRelations = new PersistentObjectList(this, "noteRelations");
        }
        noteRelations.remove(object);
    }

    public List<CourseProductRelation> getProductRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "productRelations", true);
        } else if (productRelations == null) {
            productRelations = new PersistentObjectList(this, "productRelations");
        }
        return productRelations;
    }

    public void addToProductRelations(CourseProductRelation object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseProductRelation) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "productRelations", true);
        } else if (productRelations == null) {
            productRelations = new PersistentObjectList(this, "productRelations");
        }
        productRelations.add(object);
    }

    public void removeFromProductRelations(CourseProductRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "productRelations", true);
        } else if (productRelations == null) {
            productRelations = new PersistentObjectList(this, "productRelations");
        }
        productRelations.remove(object);
    }

    /**
     * Uses a PersistentObjectHolder instead of a list. When detached, an empty holder is created
     * once; when attached, prepareForAccess installs a lazy fault.
     */
    public Qualification getQualification() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "qualification", true);
        } else if (qualification == null) {
            qualification = new PersistentObjectHolder(this, "qualification");
        }
        // getValue resolves the holder, fetching the target if it is still a fault. The result is
        // null when no qualification is linked.
        return (Qualification) qualification.getValue();
    }

    /**
     * The parameter shadows the field, which is why the holder is always reached as
     * this.qualification. A null argument skips all checks and clears the link.
     */
    public void setQualification(Qualification qualification) {
        if (objectContext != null) {
            if (qualification != null) {
                // Linking to an object already marked DELETED is refused, since that target is
                // about to be removed from the database.
                if (qualification.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + qualification);
                }
                // As in the addTo methods, a NEW target from a different context cannot be moved
                // across, so an IllegalArgumentException is thrown.
                if (!getObjectContext().equals(qualification.getObjectContext()) && qualification.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + qualification);
                }
                // Rebinds the target to this course's context. From here on, the parameter refers
                // to the local copy, and that copy is what gets stored.
                qualification = (Qualification) getObjectContext().localObject(qualification);
            }
            objectContext.prepareForAccess(this, "qualification", true);
        } else if (this.qualification == null) {
            this.qualification = new PersistentObjectHolder(this, "qualification");
        }
        // getValueDirectly reads the holder without resolving it, so recording the old value does
        // not cause a database fetch just for change tracking.
        Object oldValue = this.qualification.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, "qualification", oldValue, qualification);
        }
        // The holder is updated only after the context has been told of the change, which matches
        // the order used by the column setters.
        this.qualification.setValue(qualification);
    }

    /**
     * Sessions can only be read here. Neither an add nor a remove accessor exists for them, so
     * key-based adds and removes for "sessions" go to the superclass.
     */
    public List<Session> getSessions() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "sessions", true);
        } else if (sessions == null) {
            sessions = new PersistentObjectList(this, "sessions");
        }
        return sessions;
    }

    @Override
    public List<CourseTagRelation> getTaggingRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }
        return taggingRelations;
    }

    public void addToTaggingRelations(CourseTagRelation object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseTagRelation) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }
        taggingRelations.add(object);
    }

    public void removeFromTaggingRelations(CourseTagRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }
        taggingRelations.remove(object);
    }

    public List<CourseCourseRelation> getToCourses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "toCourses", true);
        } else if (toCourses == null) {
            toCourses = new PersistentObjectList(this, "toCourses");
        }
        return toCourses;
    }

    public void addToToCourses(CourseCourseRelation object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseCourseRelation) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "toCourses", true);
        } else if (toCourses == null) {
            toCourses = new PersistentObjectList(this, "toCourses");
        }
        toCourses.add(object);
    }

    public void removeFromToCourses(CourseCourseRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "toCourses", true);
        } else if (toCourses == null) {
            toCourses = new PersistentObjectList(this, "toCourses");
        }
        toCourses.remove(object);
    }

    public List<CourseUnavailableRuleRelation> getUnavailableRuleRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
        } else if (unavailableRuleRelations == null) {
            unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
        }
        return unavailableRuleRelations;
    }

    public void addToUnavailableRuleRelations(CourseUnavailableRuleRelation object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (CourseUnavailableRuleRelation) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
        } else if (unavailableRuleRelations == null) {
            unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
        }
        unavailableRuleRelations.add(object);
    }

    public void removeFromUnavailableRuleRelations(CourseUnavailableRuleRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
        } else if (unavailableRuleRelations == null) {
            unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
        }
        unavailableRuleRelations.remove(object);
    }

    public List<VoucherProductCourse> getVoucherProductCourses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "voucherProductCourses", true);
        } else if (voucherProductCourses == null) {
            voucherProductCourses = new PersistentObjectList(this, "voucherProductCourses");
        }
        return voucherProductCourses;
    }

    public void addToVoucherProductCourses(VoucherProductCourse object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (VoucherProductCourse) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "voucherProductCourses", true);
        } else if (voucherProductCourses == null) {
            voucherProductCourses = new PersistentObjectList(this, "voucherProductCourses");
        }
        voucherProductCourses.add(object);
    }

    public void removeFromVoucherProductCourses(VoucherProductCourse object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "voucherProductCourses", true);
        } else if (voucherProductCourses == null) {
            voucherProductCourses = new PersistentObjectList(this, "voucherProductCourses");
        }
        voucherProductCourses.remove(object);
    }

    public List<WaitingList> getWaitingLists() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "waitingLists", true);
        } else if (waitingLists == null) {
            waitingLists = new PersistentObjectList(this, "waitingLists");
        }
        return waitingLists;
    }

    public void addToWaitingLists(WaitingList object) {
        if (objectContext != null) {
            if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (WaitingList) objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, "waitingLists", true);
        } else if (waitingLists == null) {
            waitingLists = new PersistentObjectList(this, "waitingLists");
        }
        waitingLists.add(object);
    }

    public void removeFromWaitingLists(WaitingList object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "waitingLists", true);
        } else if (waitingLists == null) {
            waitingLists = new PersistentObjectList(this, "waitingLists");
        }
        waitingLists.remove(object);
    }

    /**
     * Returns the shared, read-only key set itself. It is the same object on every call and cannot
     * be modified by callers.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps a property name to the Java type of its value. For to-many relationships it returns the
     * element class, so "courseClasses" gives CourseClass.class, not List. A null key matches no
     * constant, because equals(null) is false, and goes to the fallback.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (ALLOW_WAITING_LISTS_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (CODE_PROPERTY.equals(key)) {
            return String.class;
        } else if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (CURRENTLY_OFFERED_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (ENROLMENT_TYPE_PROPERTY.equals(key)) {
            return CourseEnrolmentType.class;
        } else if (FIELD_OF_EDUCATION_PROPERTY.equals(key)) {
            return String.class;
        } else if (ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if (IS_SHOWN_ON_WEB_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (IS_SUFFICIENT_FOR_QUALIFICATION_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (IS_TRAINEESHIP_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (IS_VET_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (NAME_PROPERTY.equals(key)) {
            return String.class;
        } else if (PRINTED_BROCHURE_DESCRIPTION_PROPERTY.equals(key)) {
            return String.class;
        } else if (REPORTABLE_HOURS_PROPERTY.equals(key)) {
            return BigDecimal.class;
        } else if (WEB_DESCRIPTION_PROPERTY.equals(key)) {
            return String.class;
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if (APPLICATIONS_PROPERTY.equals(key)) {
            return Application.class;
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            return CourseAttachmentRelation.class;
        } else if (COURSE_CLASSES_PROPERTY.equals(key)) {
            return CourseClass.class;
        } else if (COURSE_MODULES_PROPERTY.equals(key)) {
            return CourseModule.class;
        } else if (ENROLMENTS_PROPERTY.equals(key)) {
            return Enrolment.class;
        } else if (FROM_COURSES_PROPERTY.equals(key)) {
            return CourseCourseRelation.class;
        } else if (MODULES_PROPERTY.equals(key)) {
            return Module.class;
        } else if (NOTE_RELATIONS_PROPERTY.equals(key)) {
            return CourseNoteRelation.class;
        } else if (PRODUCT_RELATIONS_PROPERTY.equals(key)) {
            return CourseProductRelation.class;
        } else if (QUALIFICATION_PROPERTY.equals(key)) {
            return Qualification.class;
        } else if (SESSIONS_PROPERTY.equals(key)) {
            return Session.class;
        } else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
            return CourseTagRelation.class;
        } else if (TO_COURSES_PROPERTY.equals(key)) {
            return CourseCourseRelation.class;
        } else if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(key)) {
            return CourseUnavailableRuleRelation.class;
        } else if (VOUCHER_PRODUCT_COURSES_PROPERTY.equals(key)) {
            return VoucherProductCourse.class;
        } else if (WAITING_LISTS_PROPERTY.equals(key)) {
            return WaitingList.class;
        } else {
            // Names not declared on this entity, such as properties defined further up the
            // hierarchy, are resolved by the PersistentObject lookup.
            return PersistentObject.getDataTypeForKey(key);
        }
    }

    /**
     * Generic setter used by key-based callers. It first returns early when the new value equals
     * the current one, so that no change gets recorded, and then dispatches to the typed setter
     * for columns and the qualification. Any other key goes to the superclass.
     */
    @Override
    public void setValueForKey(String key, Object val) {
        // A null key would match nothing, so it is ignored outright instead of being passed on to
        // the superclass.
        if (key == null) {
            return;
        }
        // The equality check applies only when both values are non-null. It covers four types,
        // each compared in its own way. Boolean, Long, enum and Qualification values are not in
        // this chain, so for those types the setter always runs, even when the value is unchanged.
        if (val != null && getValueForKey(key) != null) {
            // Uses compareTo rather than equals so that scale is ignored. Setting reportableHours
            // to 2.50 when it holds 2.5 gives compareTo 0, so the method returns and nothing is
            // marked modified.
            if (val instanceof BigDecimal) {
                if (((BigDecimal) val).compareTo((BigDecimal) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (val instanceof Integer) {
                // Integer values compare numerically. No column of this entity is an Integer, so
                // this branch only matters for keys handled by the superclass.
                if (((Integer) val).compareTo((Integer) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (val instanceof String) {
                // Strings use equals, which is case-sensitive: replacing "ABC" with "abc" is
                // treated as a real change and goes through to setCode.
                if (((String) val).equals(getValueForKey(key))) {
                    return;
                }
            } else if (val instanceof Date) {
                // Dates compare by their millisecond instant, so two different Date objects for
                // the same moment are treated as equal.
                if (((Date) val).compareTo((Date) getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if (val == null && getValueForKey(key) == null) {
            // Setting null over an existing null is also a no-op. Setting null over a value, or a
            // value over null, carries on to the setter.
            return;
        }
        // Each branch casts the value to the column's declared type, the same type
        // getDataTypeForKey reports, before calling the typed setter. The setter then performs the
        // change tracking.
        if (ALLOW_WAITING_LISTS_PROPERTY.equals(key)) {
            setAllowWaitingLists((Boolean) val);
            return;
        } else if (CODE_PROPERTY.equals(key)) {
            setCode((String) val);
            return;
        } else if (CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date) val);
            return;
        } else if (CURRENTLY_OFFERED_PROPERTY.equals(key)) {
            setCurrentlyOffered((Boolean) val);
            return;
        } else if (ENROLMENT_TYPE_PROPERTY.equals(key)) {
            setEnrolmentType((CourseEnrolmentType) val);
            return;
        } else if (FIELD_OF_EDUCATION_PROPERTY.equals(key)) {
            setFieldOfEducation((String) val);
            return;
        } else if (ID_PROPERTY.equals(key)) {
            setId((Long) val);
            return;
        } else if (IS_SHOWN_ON_WEB_PROPERTY.equals(key)) {
            setIsShownOnWeb((Boolean) val);
            return;
        } else if (IS_SUFFICIENT_FOR_QUALIFICATION_PROPERTY.equals(key)) {
            setIsSufficientForQualification((Boolean) val);
            return;
        } else if (IS_TRAINEESHIP_PROPERTY.equals(key)) {
            setIsTraineeship((Boolean) val);
            return;
        } else if (IS_VET_PROPERTY.equals(key)) {
            setIsVET((Boolean) val);
            return;
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date) val);
            return;
        } else if (NAME_PROPERTY.equals(key)) {
            setName((String) val);
            return;
        } else if (PRINTED_BROCHURE_DESCRIPTION_PROPERTY.equals(key)) {
            setPrintedBrochureDescription((String) val);
            return;
        } else if (REPORTABLE_HOURS_PROPERTY.equals(key)) {
            setReportableHours((BigDecimal) val);
            return;
        } else if (WEB_DESCRIPTION_PROPERTY.equals(key)) {
            setWebDescription((String) val);
            return;
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long) val);
            return;
        } else if (QUALIFICATION_PROPERTY.equals(key)) {
            setQualification((Qualification) val);
            return;
        }
        // Reached for to-many keys and for names this entity does not declare.
        super.setValueForKey(key, val);
    }

    /**
     * Dispatches a name to its typed getter, so reading by key gets the same prepare-for-access
     * and lazy-fault behaviour as a direct call. Every name in _PropertyKeys has a branch; any
     * other name, including null, goes to the superclass.
     */
    @Override
    public Object getValueForKey(String key) {
        if (ALLOW_WAITING_LISTS_PROPERTY.equals(key)) {
            return getAllowWaitingLists();
        } else if (CODE_PROPERTY.equals(key)) {
            return getCode();
        } else if (CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        } else if (CURRENTLY_OFFERED_PROPERTY.equals(key)) {
            return getCurrentlyOffered();
        } else if (ENROLMENT_TYPE_PROPERTY.equals(key)) {
            return getEnrolmentType();
        } else if (FIELD_OF_EDUCATION_PROPERTY.equals(key)) {
            return getFieldOfEducation();
        } else if (ID_PROPERTY.equals(key)) {
            return getId();
        } else if (IS_SHOWN_ON_WEB_PROPERTY.equals(key)) {
            return getIsShownOnWeb();
        } else if (IS_SUFFICIENT_FOR_QUALIFICATION_PROPERTY.equals(key)) {
            return getIsSufficientForQualification();
        } else if (IS_TRAINEESHIP_PROPERTY.equals(key)) {
            return getIsTraineeship();
        } else if (IS_VET_PROPERTY.equals(key)) {
            return getIsVET();
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        } else if (NAME_PROPERTY.equals(key)) {
            return getName();
        } else if (PRINTED_BROCHURE_DESCRIPTION_PROPERTY.equals(key)) {
            return getPrintedBrochureDescription();
        } else if (REPORTABLE_HOURS_PROPERTY.equals(key)) {
            return getReportableHours();
        } else if (WEB_DESCRIPTION_PROPERTY.equals(key)) {
            return getWebDescription();
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        } else if (APPLICATIONS_PROPERTY.equals(key)) {
            return getApplications();
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            return getAttachmentRelations();
        } else if (COURSE_CLASSES_PROPERTY.equals(key)) {
            return getCourseClasses();
        } else if (COURSE_MODULES_PROPERTY.equals(key)) {
            return getCourseModules();
        } else if (ENROLMENTS_PROPERTY.equals(key)) {
            return getEnrolments();
        } else if (FROM_COURSES_PROPERTY.equals(key)) {
            return getFromCourses();
        } else if (MODULES_PROPERTY.equals(key)) {
            return getModules();
        } else if (NOTE_RELATIONS_PROPERTY.equals(key)) {
            return getNoteRelations();
        } else if (PRODUCT_RELATIONS_PROPERTY.equals(key)) {
            return getProductRelations();
        } else if (QUALIFICATION_PROPERTY.equals(key)) {
            return getQualification();
        } else if (SESSIONS_PROPERTY.equals(key)) {
            return getSessions();
        } else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
            return getTaggingRelations();
        } else if (TO_COURSES_PROPERTY.equals(key)) {
            return getToCourses();
        } else if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(key)) {
            return getUnavailableRuleRelations();
        } else if (VOUCHER_PRODUCT_COURSES_PROPERTY.equals(key)) {
            return getVoucherProductCourses();
        } else if (WAITING_LISTS_PROPERTY.equals(key)) {
            return getWaitingLists();
        }
        // Also reached when the key is null, since no equals check above matches null.
        return super.getValueForKey(key);
    }

    /**
     * Adds an element to a to-many relationship by name, skipping the add if an equal element is
     * already in the list. This is the only duplicate guard, because the addTo methods themselves
     * do not check.
     */
    @Override
    public void addValueForKey(String key, Object val) {
        if (key == null) {
            return;
        }
        // Reads the current list through getValueForKey, so when attached the relationship is
        // resolved before the duplicate scan. The unchecked cast assumes the key names a
        // list-valued property.
        List<Object> list = (List<Object>) getValueForKey(key);
        if (list != null) {
            // Linear scan using each element's equals. If the list holds 3 entries and the second
            // equals val, the method returns after 2 comparisons and nothing is added.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(val)) {
                    return;
                }
            }
        }
        // The target list is chosen by the key name alone. For example, "fromCourses" and
        // "toCourses" accept the same CourseCourseRelation but append to different lists.
        if (APPLICATIONS_PROPERTY.equals(key)) {
            addToApplications((Application) val);
            return;
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            addToAttachmentRelations((CourseAttachmentRelation) val);
            return;
        } else if (COURSE_CLASSES_PROPERTY.equals(key)) {
            addToCourseClasses((CourseClass) val);
            return;
        } else if (COURSE_MODULES_PROPERTY.equals(key)) {
            addToCourseModules((CourseModule) val);
            return;
        } else if (FROM_COURSES_PROPERTY.equals(key)) {
            addToFromCourses((CourseCourseRelation) val);
            return;
        } else if (MODULES_PROPERTY.equals(key)) {
            addToModules((Module) val);
            return;
        } else if (NOTE_RELATIONS_PROPERTY.equals(key)) {
            addToNoteRelations((CourseNoteRelation) val);
            return;
        } else if (PRODUCT_RELATIONS_PROPERTY.equals(key)) {
            addToProductRelations((CourseProductRelation) val);
            return;
        } else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
            addToTaggingRelations((CourseTagRelation) val);
            return;
        } else if (TO_COURSES_PROPERTY.equals(key)) {
            addToToCourses((CourseCourseRelation) val);
            return;
        } else if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(key)) {
            addToUnavailableRuleRelations((CourseUnavailableRuleRelation) val);
            return;
        } else if (VOUCHER_PRODUCT_COURSES_PROPERTY.equals(key)) {
            addToVoucherProductCourses((VoucherProductCourse) val);
            return;
        } else if (WAITING_LISTS_PROPERTY.equals(key)) {
            addToWaitingLists((WaitingList) val);
            return;
        }
        // Handles "enrolments", "sessions" and "qualification", none of which has an addTo method
        // here, as well as any name not declared on this entity.
        super.addValueForKey(key, val);
    }

    /**
     * Removes an element from a to-many relationship by name. There is no presence check first, so
     * removing something that is not in the list just leaves the list as it was.
     */
    @Override
    public void removeValueForKey(String key, Object val) {
        if (key == null) {
            return;
        }
        // The same thirteen list names as in addValueForKey are routed to their removeFrom
        // methods. The branch order matches the order of the key constants.
        if (APPLICATIONS_PROPERTY.equals(key)) {
            removeFromApplications((Application) val);
            return;
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            removeFromAttachmentRelations((CourseAttachmentRelation) val);
            return;
        } else if (COURSE_CLASSES_PROPERTY.equals(key)) {
            removeFromCourseClasses((CourseClass) val);
            return;
        } else if (COURSE_MODULES_PROPERTY.equals(key)) {
            removeFromCourseModules((CourseModule) val);
            return;
        } else if (FROM_COURSES_PROPERTY.equals(key)) {
            removeFromFromCourses((CourseCourseRelation) val);
            return;
        } else if (MODULES_PROPERTY.equals(key)) {
            removeFromModules((Module) val);
            return;
        } else if (NOTE_RELATIONS_PROPERTY.equals(key)) {
            removeFromNoteRelations((CourseNoteRelation) val);
            return;
        } else if (PRODUCT_RELATIONS_PROPERTY.equals(key)) {
            removeFromProductRelations((CourseProductRelation) val);
            return;
        } else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
            removeFromTaggingRelations((CourseTagRelation) val);
            return;
        } else if (TO_COURSES_PROPERTY.equals(key)) {
            removeFromToCourses((CourseCourseRelation) val);
            return;
        } else if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(key)) {
            removeFromUnavailableRuleRelations((CourseUnavailableRuleRelation) val);
            return;
        } else if (VOUCHER_PRODUCT_COURSES_PROPERTY.equals(key)) {
            removeFromVoucherProductCourses((VoucherProductCourse) val);
            return;
        } else if (WAITING_LISTS_PROPERTY.equals(key)) {
            removeFromWaitingLists((WaitingList) val);
            return;
        }
        // As with adds, "enrolments", "sessions", "qualification" and unknown names are handed to
        // the superclass.
        super.removeValueForKey(key, val);
    }

    /**
     * Checks the width limits of the text columns before a save. Each check records its own
     * failure, so one call can report several fields. Null values are skipped, and the superclass
     * checks run last on the same result.
     */
    @Override
    public void validateForSave(ValidationResult validationResult) {
        if (getCode() != null) {
            // The limit is exclusive of the boundary: a 50-character code passes, while a
            // 51-character code adds one failure but does not stop the later checks.
            if (getCode().length() > 50) { 
                validationResult.addFailure(ValidationFailure.validationFailure(this, "code", "The maximum width for this field is 50."));
            }
        }
        if (getFieldOfEducation() != null) {
            // Allows at most 6 characters. A 7-character value such as "1234567" produces a
            // failure on "fieldOfEducation".
            if (getFieldOfEducation().length() > 6) { 
                validationResult.addFailure(ValidationFailure.validationFailure(this, "fieldOfEducation", "The maximum width for this field is 6."));
            }
        }
        if (getName() != null) {
            // Names of up to 200 characters are accepted.
            if (getName().length() > 200) { 
                validationResult.addFailure(ValidationFailure.validationFailure(this, "name", "The maximum width for this field is 200."));
            }
        }
        if (getPrintedBrochureDescription() != null) {
            // Both description fields share the same 32000-character limit, and each is checked
            // and reported on its own.
            if (getPrintedBrochureDescription().length() > 32000) { 
                validationResult.addFailure(ValidationFailure.validationFailure(this, "printedBrochureDescription", "The maximum width for this field is 32000."));
            }
        }
        if (getWebDescription() != null) {
            if (getWebDescription().length() > 32000) { 
                validationResult.addFailure(ValidationFailure.validationFailure(this, "webDescription", "The maximum width for this field is 32000."));
            }
        }
        // Runs after this entity's own checks, so failures from supertypes are appended after the
        // length failures in the same ValidationResult.
        super.validateForSave(validationResult);
    }

}
