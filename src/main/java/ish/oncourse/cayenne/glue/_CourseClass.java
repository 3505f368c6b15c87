/*
 * Maps one course class record onto Apache Cayenne. It declares its property names and typed
 * Property constants, keeps every attribute and relationship in a field, and routes each read and
 * write through the attached ObjectContext when there is one. Getters ask the context to prepare
 * the object before returning a field. Setters do the same, then report the old and new value
 * before overwriting, so the context can track the change. To-many relationships sit in
 * PersistentObjectList fields and to-one relationships in PersistentObjectHolder value holders,
 * created lazily when no context is attached. The string-key methods map names onto the typed
 * accessors, and validateForSave checks string lengths before handing on to the parent validation.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ClassFundingSource;
import ish.common.types.CourseClassAttendanceType;
import ish.common.types.DeliveryMode;
import ish.common.types.SessionRepetitionType;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.CorporatePassCourseClass;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClassAttachmentRelation;
import ish.oncourse.cayenne.CourseClassNoteRelation;
import ish.oncourse.cayenne.CourseClassPaymentPlanLine;
import ish.oncourse.cayenne.CourseClassTagRelation;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Tax;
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
 * Abstract, so it is only ever used through a subclass. The KeyCoding methods at the end work by
 * dispatching string keys to the typed accessors in this class. Any key this class does not
 * recognise is passed to the superclass, so keys unknown here can still be resolved further up.
 */
public abstract class _CourseClass extends TaggableAttachablePersistentObject implements KeyCoding {
    /**
     * Fixed at 1, so the serialized form keeps the same version id whatever members are added or
     * removed. Any change to the class that breaks serialization therefore has to be handled by
     * hand rather than being detected automatically.
     */
    private static final long serialVersionUID = 1L; 

     /**
      * Attribute names as plain strings, every one marked deprecated. Each string is reused below
      * to build a typed Property, to fill _PropertyKeys, to tell prepareForAccess and
      * propertyChanged which property is involved, and to match keys in the key-coding methods.
      * Renaming one here changes the name the context sees in all of those places at once.
      */
     @Deprecated  public static final String ATTENDANCE_TYPE_PROPERTY = "attendanceType";
    @Deprecated  public static final String BUDGETED_PLACES_PROPERTY = "budgetedPlaces";
    @Deprecated  public static final String CENSUS_DATE_PROPERTY = "censusDate";
    @Deprecated  public static final String CODE_PROPERTY = "code";
    @Deprecated  public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated  public static final String DELIVERY_MODE_PROPERTY = "deliveryMode";
    @Deprecated  public static final String DEPOSIT_PROPERTY = "deposit";
    @Deprecated  public static final String DET_BOOKING_ID_PROPERTY = "detBookingId";
    @Deprecated  public static final String END_DATE_TIME_PROPERTY = "endDateTime";
    @Deprecated  public static final String EXPECTED_HOURS_PROPERTY = "expectedHours";
    @Deprecated  public static final String FEE_EX_GST_PROPERTY = "feeExGst";
    @Deprecated  public static final String FEE_HELP_CLASS_PROPERTY = "feeHelpClass";
    @Deprecated  public static final String FINAL_DETEXPORT_PROPERTY = "finalDETexport";
    @Deprecated  public static final String FULL_TIME_LOAD_PROPERTY = "fullTimeLoad";
    @Deprecated  public static final String FUNDING_SOURCE_PROPERTY = "fundingSource";
    @Deprecated  public static final String ID_PROPERTY = "id";
    @Deprecated  public static final String INITIAL_DETEXPORT_PROPERTY = "initialDETexport";
    @Deprecated  public static final String IS_ACTIVE_PROPERTY = "isActive";
    @Deprecated  public static final String IS_CANCELLED_PROPERTY = "isCancelled";
    @Deprecated  public static final String IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY = "isClassFeeApplicationOnly";
    @Deprecated  public static final String IS_DISTANT_LEARNING_COURSE_PROPERTY = "isDistantLearningCourse";
    @Deprecated  public static final String IS_SHOWN_ON_WEB_PROPERTY = "isShownOnWeb";
    @Deprecated  public static final String MATERIALS_PROPERTY = "materials";
    @Deprecated  public static final String MAX_STUDENT_AGE_PROPERTY = "maxStudentAge";
    @Deprecated  public static final String MAXIMUM_DAYS_PROPERTY = "maximumDays";
    @Deprecated  public static final String MAXIMUM_PLACES_PROPERTY = "maximumPlaces";
    @Deprecated  public static final String MESSAGE_PROPERTY = "message";
    @Deprecated  public static final String MIDWAY_DETEXPORT_PROPERTY = "midwayDETexport";
    @Deprecated  public static final String MIN_STUDENT_AGE_PROPERTY = "minStudentAge";
    @Deprecated  public static final String MINIMUM_PLACES_PROPERTY = "minimumPlaces";
    @Deprecated  public static final String MINUTES_PER_SESSION_PROPERTY = "minutesPerSession";
    @Deprecated  public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated  public static final String REPORTABLE_HOURS_PROPERTY = "reportableHours";
    @Deprecated  public static final String REPORTING_PERIOD_PROPERTY = "reportingPeriod";
    @Deprecated  public static final String SESSION_REPEAT_INTERVAL_PROPERTY = "sessionRepeatInterval";
    @Deprecated  public static final String SESSION_REPEAT_TYPE_PROPERTY = "sessionRepeatType";
    @Deprecated  public static final String SESSIONS_COUNT_PROPERTY = "sessionsCount";
    @Deprecated  public static final String SESSIONS_SKIP_WEEKENDS_PROPERTY = "sessionsSkipWeekends";
    @Deprecated  public static final String START_DATE_TIME_PROPERTY = "startDateTime";
    @Deprecated  public static final String SUPPRESS_AVETMISS_EXPORT_PROPERTY = "suppressAvetmissExport";
    @Deprecated  public static final String TAX_ADJUSTMENT_PROPERTY = "taxAdjustment";
    @Deprecated  public static final String TUTOR_CONFIRMED_DATE_PROPERTY = "tutorConfirmedDate";
    @Deprecated  public static final String VET_COURSE_SITE_ID_PROPERTY = "vetCourseSiteID";
    @Deprecated  public static final String VET_FUNDING_SOURCE_STATE_ID_PROPERTY = "vetFundingSourceStateID";
    @Deprecated  public static final String VET_PURCHASING_CONTRACT_ID_PROPERTY = "vetPurchasingContractID";
    @Deprecated  public static final String VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY = "vetPurchasingContractScheduleID";
    @Deprecated  public static final String WEB_DESCRIPTION_PROPERTY = "webDescription";
    @Deprecated  public static final String WILLOW_ID_PROPERTY = "willowId";
    
    /**
     * Relationship names. The same string identifies the relationship to prepareForAccess and
     * propertyChanged, and it is the name given to the PersistentObjectList or
     * PersistentObjectHolder created for that relationship. It must therefore stay equal to the
     * relationship name the context knows for this entity.
     */
    @Deprecated  public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    @Deprecated  public static final String CORPORATE_PASS_COURSE_CLASS_PROPERTY = "corporatePassCourseClass";
    @Deprecated  public static final String COSTS_PROPERTY = "costs";
    @Deprecated  public static final String COURSE_PROPERTY = "course";
    @Deprecated  public static final String DISCOUNT_COURSE_CLASSES_PROPERTY = "discountCourseClasses";
    @Deprecated  public static final String ENROLMENTS_PROPERTY = "enrolments";
    @Deprecated  public static final String INCOME_ACCOUNT_PROPERTY = "incomeAccount";
    @Deprecated  public static final String INVOICE_LINES_PROPERTY = "invoiceLines";
    @Deprecated  public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";
    @Deprecated  public static final String OLD_TUTOR_PROPERTY = "oldTutor";
    @Deprecated  public static final String PAYMENT_PLAN_LINES_PROPERTY = "paymentPlanLines";
    @Deprecated  public static final String ROOM_PROPERTY = "room";
    @Deprecated  public static final String SESSIONS_PROPERTY = "sessions";
    @Deprecated  public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";
    @Deprecated  public static final String TAX_PROPERTY = "tax";
    @Deprecated  public static final String TUTOR_ROLES_PROPERTY = "tutorRoles";
    
     /**
      * Every property name of this entity, in a fixed order, shared by all instances. It is built
      * once in the static block below and returned unchanged by getEntityPropertyKeys.
      */
     @Deprecated  public static final Set<String> _PropertyKeys;
    static {
        // A LinkedHashSet keeps insertion order, so iteration yields the 48 attribute names in the
        // order added here, followed by the 16 relationship names. Adding the same name twice
        // would be silently ignored by the set.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(ATTENDANCE_TYPE_PROPERTY);
        propertyKeys.add(BUDGETED_PLACES_PROPERTY);
        propertyKeys.add(CENSUS_DATE_PROPERTY);
        propertyKeys.add(CODE_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DELIVERY_MODE_PROPERTY);
        propertyKeys.add(DEPOSIT_PROPERTY);
        propertyKeys.add(DET_BOOKING_ID_PROPERTY);
        propertyKeys.add(END_DATE_TIME_PROPERTY);
        propertyKeys.add(EXPECTED_HOURS_PROPERTY);
        propertyKeys.add(FEE_EX_GST_PROPERTY);
        propertyKeys.add(FEE_HELP_CLASS_PROPERTY);
        propertyKeys.add(FINAL_DETEXPORT_PROPERTY);
        propertyKeys.add(FULL_TIME_LOAD_PROPERTY);
        propertyKeys.add(FUNDING_SOURCE_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(INITIAL_DETEXPORT_PROPERTY);
        propertyKeys.add(IS_ACTIVE_PROPERTY);
        propertyKeys.add(IS_CANCELLED_PROPERTY);
        propertyKeys.add(IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY);
        propertyKeys.add(IS_DISTANT_LEARNING_COURSE_PROPERTY);
        propertyKeys.add(IS_SHOWN_ON_WEB_PROPERTY);
        propertyKeys.add(MATERIALS_PROPERTY);
        propertyKeys.add(MAX_STUDENT_AGE_PROPERTY);
        propertyKeys.add(MAXIMUM_DAYS_PROPERTY);
        propertyKeys.add(MAXIMUM_PLACES_PROPERTY);
        propertyKeys.add(MESSAGE_PROPERTY);
        propertyKeys.add(MIDWAY_DETEXPORT_PROPERTY);
        propertyKeys.add(MIN_STUDENT_AGE_PROPERTY);
        propertyKeys.add(MINIMUM_PLACES_PROPERTY);
        propertyKeys.add(MINUTES_PER_SESSION_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(REPORTABLE_HOURS_PROPERTY);
        propertyKeys.add(REPORTING_PERIOD_PROPERTY);
        propertyKeys.add(SESSION_REPEAT_INTERVAL_PROPERTY);
        propertyKeys.add(SESSION_REPEAT_TYPE_PROPERTY);
        propertyKeys.add(SESSIONS_COUNT_PROPERTY);
        propertyKeys.add(SESSIONS_SKIP_WEEKENDS_PROPERTY);
        propertyKeys.add(START_DATE_TIME_PROPERTY);
        propertyKeys.add(SUPPRESS_AVETMISS_EXPORT_PROPERTY);
        propertyKeys.add(TAX_ADJUSTMENT_PROPERTY);
        propertyKeys.add(TUTOR_CONFIRMED_DATE_PROPERTY);
        propertyKeys.add(VET_COURSE_SITE_ID_PROPERTY);
        propertyKeys.add(VET_FUNDING_SOURCE_STATE_ID_PROPERTY);
        propertyKeys.add(VET_PURCHASING_CONTRACT_ID_PROPERTY);
        propertyKeys.add(VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY);
        propertyKeys.add(WEB_DESCRIPTION_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        
        // Relationship names are appended after all attributes. Code that walks _PropertyKeys in
        // order therefore meets every to-many and to-one relationship only after every plain
        // attribute.
        propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
        propertyKeys.add(CORPORATE_PASS_COURSE_CLASS_PROPERTY);
        propertyKeys.add(COSTS_PROPERTY);
        propertyKeys.add(COURSE_PROPERTY);
        propertyKeys.add(DISCOUNT_COURSE_CLASSES_PROPERTY);
        propertyKeys.add(ENROLMENTS_PROPERTY);
        propertyKeys.add(INCOME_ACCOUNT_PROPERTY);
        propertyKeys.add(INVOICE_LINES_PROPERTY);
        propertyKeys.add(NOTE_RELATIONS_PROPERTY);
        propertyKeys.add(OLD_TUTOR_PROPERTY);
        propertyKeys.add(PAYMENT_PLAN_LINES_PROPERTY);
        propertyKeys.add(ROOM_PROPERTY);
        propertyKeys.add(SESSIONS_PROPERTY);
        propertyKeys.add(TAGGING_RELATIONS_PROPERTY);
        propertyKeys.add(TAX_PROPERTY);
        propertyKeys.add(TUTOR_ROLES_PROPERTY);
        // Wrapping the set makes the shared static set read-only. A caller that tries to add to or
        // remove from the set returned by getEntityPropertyKeys gets an
        // UnsupportedOperationException, and the set itself cannot change.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    /**
     * Typed Property constants built from the same names as the deprecated strings. The generic
     * parameter states the value type each property carries, for example CODE holds a String and
     * DEPOSIT holds Money. Each constant refers to the same property as the string constant it is
     * built from.
     */
    public static final Property<CourseClassAttendanceType> ATTENDANCE_TYPE = new Property<CourseClassAttendanceType>(ATTENDANCE_TYPE_PROPERTY);
    public static final Property<Integer> BUDGETED_PLACES = new Property<Integer>(BUDGETED_PLACES_PROPERTY);
    public static final Property<Date> CENSUS_DATE = new Property<Date>(CENSUS_DATE_PROPERTY);
    public static final Property<String> CODE = new Property<String>(CODE_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<DeliveryMode> DELIVERY_MODE = new Property<DeliveryMode>(DELIVERY_MODE_PROPERTY);
    public static final Property<Money> DEPOSIT = new Property<Money>(DEPOSIT_PROPERTY);
    public static final Property<String> DET_BOOKING_ID = new Property<String>(DET_BOOKING_ID_PROPERTY);
    public static final Property<Date> END_DATE_TIME = new Property<Date>(END_DATE_TIME_PROPERTY);
    public static final Property<BigDecimal> EXPECTED_HOURS = new Property<BigDecimal>(EXPECTED_HOURS_PROPERTY);
    public static final Property<Money> FEE_EX_GST = new Property<Money>(FEE_EX_GST_PROPERTY);
    public static final Property<Boolean> FEE_HELP_CLASS = new Property<Boolean>(FEE_HELP_CLASS_PROPERTY);
    public static final Property<String> FINAL_DETEXPORT = new Property<String>(FINAL_DETEXPORT_PROPERTY);
    public static final Property<String> FULL_TIME_LOAD = new Property<String>(FULL_TIME_LOAD_PROPERTY);
    public static final Property<ClassFundingSource> FUNDING_SOURCE = new Property<ClassFundingSource>(FUNDING_SOURCE_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<String> INITIAL_DETEXPORT = new Property<String>(INITIAL_DETEXPORT_PROPERTY);
    public static final Property<Boolean> IS_ACTIVE = new Property<Boolean>(IS_ACTIVE_PROPERTY);
    public static final Property<Boolean> IS_CANCELLED = new Property<Boolean>(IS_CANCELLED_PROPERTY);
    public static final Property<Boolean> IS_CLASS_FEE_APPLICATION_ONLY = new Property<Boolean>(IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY);
    public static final Property<Boolean> IS_DISTANT_LEARNING_COURSE = new Property<Boolean>(IS_DISTANT_LEARNING_COURSE_PROPERTY);
    public static final Property<Boolean> IS_SHOWN_ON_WEB = new Property<Boolean>(IS_SHOWN_ON_WEB_PROPERTY);
    public static final Property<String> MATERIALS = new Property<String>(MATERIALS_PROPERTY);
    public static final Property<Integer> MAX_STUDENT_AGE = new Property<Integer>(MAX_STUDENT_AGE_PROPERTY);
    public static final Property<Integer> MAXIMUM_DAYS = new Property<Integer>(MAXIMUM_DAYS_PROPERTY);
    public static final Property<Integer> MAXIMUM_PLACES = new Property<Integer>(MAXIMUM_PLACES_PROPERTY);
    public static final Property<String> MESSAGE = new Property<String>(MESSAGE_PROPERTY);
    public static final Property<String> MIDWAY_DETEXPORT = new Property<String>(MIDWAY_DETEXPORT_PROPERTY);
    public static final Property<Integer> MIN_STUDENT_AGE = new Property<Integer>(MIN_STUDENT_AGE_PROPERTY);
    public static final Property<Integer> MINIMUM_PLACES = new Property<Integer>(MINIMUM_PLACES_PROPERTY);
    public static final Property<Integer> MINUTES_PER_SESSION = new Property<Integer>(MINUTES_PER_SESSION_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<BigDecimal> REPORTABLE_HOURS = new Property<BigDecimal>(REPORTABLE_HOURS_PROPERTY);
    public static final Property<Integer> REPORTING_PERIOD = new Property<Integer>(REPORTING_PERIOD_PROPERTY);
    public static final Property<Integer> SESSION_REPEAT_INTERVAL = new Property<Integer>(SESSION_REPEAT_INTERVAL_PROPERTY);
    public static final Property<SessionRepetitionType> SESSION_REPEAT_TYPE = new Property<SessionRepetitionType>(SESSION_REPEAT_TYPE_PROPERTY);
    public static final Property<Integer> SESSIONS_COUNT = new Property<Integer>(SESSIONS_COUNT_PROPERTY);
    public static final Property<Boolean> SESSIONS_SKIP_WEEKENDS = new Property<Boolean>(SESSIONS_SKIP_WEEKENDS_PROPERTY);
    public static final Property<Date> START_DATE_TIME = new Property<Date>(START_DATE_TIME_PROPERTY);
    public static final Property<Boolean> SUPPRESS_AVETMISS_EXPORT = new Property<Boolean>(SUPPRESS_AVETMISS_EXPORT_PROPERTY);
    public static final Property<Money> TAX_ADJUSTMENT = new Property<Money>(TAX_ADJUSTMENT_PROPERTY);
    public static final Property<Date> TUTOR_CONFIRMED_DATE = new Property<Date>(TUTOR_CONFIRMED_DATE_PROPERTY);
    public static final Property<Integer> VET_COURSE_SITE_ID = new Property<Integer>(VET_COURSE_SITE_ID_PROPERTY);
    public static final Property<String> VET_FUNDING_SOURCE_STATE_ID = new Property<String>(VET_FUNDING_SOURCE_STATE_ID_PROPERTY);
    public static final Property<String> VET_PURCHASING_CONTRACT_ID = new Property<String>(VET_PURCHASING_CONTRACT_ID_PROPERTY);
    public static final Property<String> VET_PURCHASING_CONTRACT_SCHEDULE_ID = new Property<String>(VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY);
    public static final Property<String> WEB_DESCRIPTION = new Property<String>(WEB_DESCRIPTION_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    
    /**
     * For to-many relationships the Property type is a List of the target, such as List<Enrolment>
     * for ENROLMENTS. For the same key, getDataTypeForKey reports only the element class,
     * Enrolment, and not List.
     */
    public static final Property<List<CourseClassAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<CourseClassAttachmentRelation>>(ATTACHMENT_RELATIONS_PROPERTY);
    public static final Property<List<CorporatePassCourseClass>> CORPORATE_PASS_COURSE_CLASS = new Property<List<CorporatePassCourseClass>>(CORPORATE_PASS_COURSE_CLASS_PROPERTY);
    public static final Property<List<ClassCost>> COSTS = new Property<List<ClassCost>>(COSTS_PROPERTY);
    public static final Property<Course> COURSE = new Property<Course>(COURSE_PROPERTY);
    public static final Property<List<DiscountCourseClass>> DISCOUNT_COURSE_CLASSES = new Property<List<DiscountCourseClass>>(DISCOUNT_COURSE_CLASSES_PROPERTY);
    public static final Property<List<Enrolment>> ENROLMENTS = new Property<List<Enrolment>>(ENROLMENTS_PROPERTY);
    public static final Property<Account> INCOME_ACCOUNT = new Property<Account>(INCOME_ACCOUNT_PROPERTY);
    public static final Property<List<InvoiceLine>> INVOICE_LINES = new Property<List<InvoiceLine>>(INVOICE_LINES_PROPERTY);
    public static final Property<List<CourseClassNoteRelation>> NOTE_RELATIONS = new Property<List<CourseClassNoteRelation>>(NOTE_RELATIONS_PROPERTY);
    public static final Property<Tutor> OLD_TUTOR = new Property<Tutor>(OLD_TUTOR_PROPERTY);
    public static final Property<List<CourseClassPaymentPlanLine>> PAYMENT_PLAN_LINES = new Property<List<CourseClassPaymentPlanLine>>(PAYMENT_PLAN_LINES_PROPERTY);
    public static final Property<Room> ROOM = new Property<Room>(ROOM_PROPERTY);
    public static final Property<List<Session>> SESSIONS = new Property<List<Session>>(SESSIONS_PROPERTY);
    public static final Property<List<CourseClassTagRelation>> TAGGING_RELATIONS = new Property<List<CourseClassTagRelation>>(TAGGING_RELATIONS_PROPERTY);
    public static final Property<Tax> TAX = new Property<Tax>(TAX_PROPERTY);
    public static final Property<List<CourseClassTutor>> TUTOR_ROLES = new Property<List<CourseClassTutor>>(TUTOR_ROLES_PROPERTY);

    /**
     * Attribute state. Only the accessors below read and write these fields. Reading a field
     * directly from a subclass skips prepareForAccess, so an object whose state has not been
     * fetched yet may show null where the getter would return the stored value.
     */
    protected CourseClassAttendanceType attendanceType;
    protected Integer budgetedPlaces;
    protected Date censusDate;
    protected String code;
    protected Date createdOn;
    protected DeliveryMode deliveryMode;
    protected Money deposit;
    protected String detBookingId;
    protected Date endDateTime;
    protected BigDecimal expectedHours;
    protected Money feeExGst;
    protected Boolean feeHelpClass;
    protected String finalDETexport;
    protected String fullTimeLoad;
    protected ClassFundingSource fundingSource;
    protected Long id;
    protected String initialDETexport;
    protected Boolean isActive;
    protected Boolean isCancelled;
    protected Boolean isClassFeeApplicationOnly;
    protected Boolean isDistantLearningCourse;
    protected Boolean isShownOnWeb;
    protected String materials;
    protected Integer maxStudentAge;
    protected Integer maximumDays;
    protected Integer maximumPlaces;
    protected String message;
    protected String midwayDETexport;
    protected Integer minStudentAge;
    protected Integer minimumPlaces;
    protected Integer minutesPerSession;
    protected Date modifiedOn;
    protected BigDecimal reportableHours;
    protected Integer reportingPeriod;
    protected Integer sessionRepeatInterval;
    protected SessionRepetitionType sessionRepeatType;
    protected Integer sessionsCount;
    protected Boolean sessionsSkipWeekends;
    protected Date startDateTime;
    protected Boolean suppressAvetmissExport;
    protected Money taxAdjustment;
    protected Date tutorConfirmedDate;
    protected Integer vetCourseSiteID;
    protected String vetFundingSourceStateID;
    protected String vetPurchasingContractID;
    protected String vetPurchasingContractScheduleID;
    protected String webDescription;
    protected Long willowId;
    
    /**
     * Relationship state. To-many relationships are Lists and to-one relationships are ValueHolder
     * instances. When no context is attached, each field stays null until the first accessor call
     * creates it, so subclass code must not assume these fields are non-null.
     */
    protected List<CourseClassAttachmentRelation> attachmentRelations;
    protected List<CorporatePassCourseClass> corporatePassCourseClass;
    protected List<ClassCost> costs;
    /**
     * The holder wraps the Course object and is not the Course itself. getCourse and setCourse
     * unwrap it with getValue, getValueDirectly and setValue.
     */
    protected ValueHolder course;
    protected List<DiscountCourseClass> discountCourseClasses;
    protected List<Enrolment> enrolments;
    protected ValueHolder incomeAccount;
    protected List<InvoiceLine> invoiceLines;
    protected List<CourseClassNoteRelation> noteRelations;
    protected ValueHolder oldTutor;
    protected List<CourseClassPaymentPlanLine> paymentPlanLines;
    protected ValueHolder room;
    protected List<Session> sessions;
    protected List<CourseClassTagRelation> taggingRelations;
    protected ValueHolder tax;
    protected List<CourseClassTutor> tutorRoles;

    /**
     * When attached, prepareForAccess runs with the flag false, as in every attribute getter here,
     * so the context can make the object's stored state available before the field is read. A
     * detached object just returns whatever the field holds, possibly null.
     */
    public CourseClassAttendanceType getAttendanceType() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, ATTENDANCE_TYPE_PROPERTY, false);} 
        return attendanceType; 
    }

    /**
     * Every attribute setter here follows the same order: prepare, capture the old value, notify
     * the context, then assign. Reversing the last two steps would report the new value as both
     * old and new, and the context would not see a real change.
     */
    public void setAttendanceType(CourseClassAttendanceType attendanceType) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, ATTENDANCE_TYPE_PROPERTY, false);} 
        // The old value is read only after prepareForAccess, so an object whose state was not yet
        // loaded reports its stored value as the old one, not a null left over from before
        // loading.
        Object oldValue = this.attendanceType;
        // The context receives both the old and the new value and can register this object as
        // modified for the next commit. A detached object skips tracking entirely and only the
        // field is updated.
        if(objectContext != null) { objectContext.propertyChanged(this, ATTENDANCE_TYPE_PROPERTY, oldValue, attendanceType); }
        this.attendanceType = attendanceType;
    }

    /**
     * Returns a boxed Integer that may be null. Unboxing it into an int, for example in
     * arithmetic, throws a NullPointerException when no value is set.
     */
    public Integer getBudgetedPlaces() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, BUDGETED_PLACES_PROPERTY, false);} 
        return budgetedPlaces; 
    }

    /**
     * When called directly, this always reports to the context, even if the value is unchanged.
     * Through setValueForKey, an Integer that compareTo finds equal to the current value returns
     * early and never reaches this setter.
     */
    public void setBudgetedPlaces(Integer budgetedPlaces) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, BUDGETED_PLACES_PROPERTY, false);} 
        Object oldValue = this.budgetedPlaces;
        if(objectContext != null) { objectContext.propertyChanged(this, BUDGETED_PLACES_PROPERTY, oldValue, budgetedPlaces); }
        this.budgetedPlaces = budgetedPlaces;
    }

    /**
     * Returns the stored Date reference itself. Changing that Date in place alters the field
     * without any propertyChanged call, so the context is never told. To change the date, pass a
     * new Date to setCensusDate.
     */
    public Date getCensusDate() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, CENSUS_DATE_PROPERTY, false);} 
        return censusDate; 
    }

    /**
     * In setValueForKey, the equality shortcut compares Dates with compareTo, which compares the
     * instant in milliseconds. Two Date objects for the same instant are therefore treated as
     * unchanged and this setter is not called.
     */
    public void setCensusDate(Date censusDate) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, CENSUS_DATE_PROPERTY, false);} 
        Object oldValue = this.censusDate;
        if(objectContext != null) { objectContext.propertyChanged(this, CENSUS_DATE_PROPERTY, oldValue, censusDate); }
        this.censusDate = censusDate;
    }

    /**
     * Returns the stored code as held in the field. Its length is not limited when reading or
     * writing; the 50-character limit is checked only at save time.
     */
    public String getCode() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, CODE_PROPERTY, false);} 
        return code; 
    }

    /**
     * No length check happens here. A code longer than 50 characters is accepted and tracked now,
     * and only validateForSave reports it, as a failure on the code property.
     */
    public void setCode(String code) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, CODE_PROPERTY, false);} 
        Object oldValue = this.code;
        if(objectContext != null) { objectContext.propertyChanged(this, CODE_PROPERTY, oldValue, code); }
        this.code = code;
    }

    /**
     * Like every attribute here, this only reads the field after preparation. Nothing in this
     * class fills createdOn; it holds whatever was set or loaded.
     */
    public Date getCreatedOn() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);} 
        return createdOn; 
    }

    /**
     * Sets the timestamp like any other attribute and reports the change. Nothing in this class
     * checks it against modifiedOn.
     */
    public void setCreatedOn(Date createdOn) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);} 
        Object oldValue = this.createdOn;
        if(objectContext != null) { objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn); }
        this.createdOn = createdOn;
    }

    /**
     * Returns the DeliveryMode enum value, or null if none is set.
     */
    public DeliveryMode getDeliveryMode() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, DELIVERY_MODE_PROPERTY, false);} 
        return deliveryMode; 
    }

    /**
     * Enums are not in setValueForKey's equality shortcut. Setting the same DeliveryMode by key
     * therefore still calls this setter and still reports a change to the context.
     */
    public void setDeliveryMode(DeliveryMode deliveryMode) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, DELIVERY_MODE_PROPERTY, false);} 
        Object oldValue = this.deliveryMode;
        if(objectContext != null) { objectContext.propertyChanged(this, DELIVERY_MODE_PROPERTY, oldValue, deliveryMode); }
        this.deliveryMode = deliveryMode;
    }

    /**
     * Returns the Money value, or null.
     */
    public Money getDeposit() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, DEPOSIT_PROPERTY, false);} 
        return deposit; 
    }

    /**
     * Money is not one of the types setValueForKey compares before dispatch. Setting an equal
     * Money by key still reaches this setter and produces a propertyChanged call.
     */
    public void setDeposit(Money deposit) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, DEPOSIT_PROPERTY, false);} 
        Object oldValue = this.deposit;
        if(objectContext != null) { objectContext.propertyChanged(this, DEPOSIT_PROPERTY, oldValue, deposit); }
        this.deposit = deposit;
    }

    public String getDetBookingId() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, DET_BOOKING_ID_PROPERTY, false);} 
        return detBookingId; 
    }

    /**
     * A value longer than 10 characters is accepted here. validateForSave reports it later against
     * detBookingId.
     */
    public void setDetBookingId(String detBookingId) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, DET_BOOKING_ID_PROPERTY, false);} 
        Object oldValue = this.detBookingId;
        if(objectContext != null) { objectContext.propertyChanged(this, DET_BOOKING_ID_PROPERTY, oldValue, detBookingId); }
        this.detBookingId = detBookingId;
    }

    /**
     * Returns the stored Date reference, as getCensusDate does. Changes must go through the setter
     * to be tracked.
     */
    public Date getEndDateTime() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, END_DATE_TIME_PROPERTY, false);} 
        return endDateTime; 
    }

    public void setEndDateTime(Date endDateTime) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, END_DATE_TIME_PROPERTY, false);} 
        Object oldValue = this.endDateTime;
        if(objectContext != null) { objectContext.propertyChanged(this, END_DATE_TIME_PROPERTY, oldValue, endDateTime); }
        this.endDateTime = endDateTime;
    }

    /**
     * Returns the BigDecimal exactly as stored, with its own scale.
     */
    public BigDecimal getExpectedHours() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, EXPECTED_HOURS_PROPERTY, false);} 
        return expectedHours; 
    }

    /**
     * setValueForKey compares BigDecimals with compareTo, which ignores scale. Setting 2.00 by key
     * when 2.0 is stored therefore returns early and keeps the old scale. Calling this setter
     * directly stores the new scale and reports the change.
     */
    public void setExpectedHours(BigDecimal expectedHours) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, EXPECTED_HOURS_PROPERTY, false);} 
        Object oldValue = this.expectedHours;
        if(objectContext != null) { objectContext.propertyChanged(this, EXPECTED_HOURS_PROPERTY, oldValue, expectedHours); }
        this.expectedHours = expectedHours;
    }

    /**
     * Returns the Money value of the fee, or null.
     */
    public Money getFeeExGst() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FEE_EX_GST_PROPERTY, false);} 
        return feeExGst; 
    }

    /**
     * Money passed through setValueForKey always reaches this setter, because Money is not among
     * the types compared before dispatch.
     */
    public void setFeeExGst(Money feeExGst) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FEE_EX_GST_PROPERTY, false);} 
        Object oldValue = this.feeExGst;
        if(objectContext != null) { objectContext.propertyChanged(this, FEE_EX_GST_PROPERTY, oldValue, feeExGst); }
        this.feeExGst = feeExGst;
    }

    /**
     * Returns a Boolean with three states: true, false or null. A plain if on the result throws a
     * NullPointerException when no value is set.
     */
    public Boolean getFeeHelpClass() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FEE_HELP_CLASS_PROPERTY, false);} 
        return feeHelpClass; 
    }

    /**
     * Booleans are not in setValueForKey's equality shortcut. Setting the same flag value by key
     * still calls this setter and reports a change.
     */
    public void setFeeHelpClass(Boolean feeHelpClass) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FEE_HELP_CLASS_PROPERTY, false);} 
        Object oldValue = this.feeHelpClass;
        if(objectContext != null) { objectContext.propertyChanged(this, FEE_HELP_CLASS_PROPERTY, oldValue, feeHelpClass); }
        this.feeHelpClass = feeHelpClass;
    }

    public String getFinalDETexport() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FINAL_DETEXPORT_PROPERTY, false);} 
        return finalDETexport; 
    }

    /**
     * Values of more than 20 characters are accepted here and rejected only by validateForSave.
     */
    public void setFinalDETexport(String finalDETexport) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FINAL_DETEXPORT_PROPERTY, false);} 
        Object oldValue = this.finalDETexport;
        if(objectContext != null) { objectContext.propertyChanged(this, FINAL_DETEXPORT_PROPERTY, oldValue, finalDETexport); }
        this.finalDETexport = finalDETexport;
    }

    public String getFullTimeLoad() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FULL_TIME_LOAD_PROPERTY, false);} 
        return fullTimeLoad; 
    }

    /**
     * Stored as a String rather than a number. Values of more than 10 characters fail
     * validateForSave.
     */
    public void setFullTimeLoad(String fullTimeLoad) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FULL_TIME_LOAD_PROPERTY, false);} 
        Object oldValue = this.fullTimeLoad;
        if(objectContext != null) { objectContext.propertyChanged(this, FULL_TIME_LOAD_PROPERTY, oldValue, fullTimeLoad); }
        this.fullTimeLoad = fullTimeLoad;
    }

    /**
     * Returns the ClassFundingSource enum value, or null.
     */
    public ClassFundingSource getFundingSource() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FUNDING_SOURCE_PROPERTY, false);} 
        return fundingSource; 
    }

    /**
     * Same tracking pattern as the other attribute setters. As an enum, an equal value set by key
     * is still reported as a change.
     */
    public void setFundingSource(ClassFundingSource fundingSource) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, FUNDING_SOURCE_PROPERTY, false);} 
        Object oldValue = this.fundingSource;
        if(objectContext != null) { objectContext.propertyChanged(this, FUNDING_SOURCE_PROPERTY, oldValue, fundingSource); }
        this.fundingSource = fundingSource;
    }

    /**
     * Overrides a getter declared in a supertype. It still goes through prepareForAccess like the
     * other attributes before returning the id field.
     */
    @Override
    public Long getId() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, ID_PROPERTY, false);} 
        return id; 
    }

    /**
     * The id is an ordinary tracked attribute here, settable directly or through setValueForKey
     * with the key "id". The change is reported to the context like any other attribute change.
     */
    public void setId(Long id) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, ID_PROPERTY, false);} 
        Object oldValue = this.id;
        if(objectContext != null) { objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id); }
        this.id = id;
    }

    /**
     * Returns the stored value of this property, or null if none is set.
     */
    public String getInitialDETexport() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, INITIAL_DETEXPORT_PROPERTY, false);} 
        return initialDETexport; 
    }

    /**
     * Values of more than 20 characters are accepted here and reported only by validateForSave.
     */
    public void setInitialDETexport(String initialDETexport) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, INITIAL_DETEXPORT_PROPERTY, false);} 
        Object oldValue = this.initialDETexport;
        if(objectContext != null) { objectContext.propertyChanged(this, INITIAL_DETEXPORT_PROPERTY, oldValue, initialDETexport); }
        this.initialDETexport = initialDETexport;
    }

    /**
     * Returns a Boolean, not a boolean, so null is distinct from false. Callers that unbox it must
     * handle null first.
     */
    public Boolean getIsActive() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_ACTIVE_PROPERTY, false);} 
        return isActive; 
    }

    /**
     * Reports every call to the context, even when the flag is unchanged, unless the call came
     * through setValueForKey with both the stored and new values null.
     */
    public void setIsActive(Boolean isActive) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_ACTIVE_PROPERTY, false);} 
        Object oldValue = this.isActive;
        if(objectContext != null) { objectContext.propertyChanged(this, IS_ACTIVE_PROPERTY, oldValue, isActive); }
        this.isActive = isActive;
    }

    /**
     * Returns a Boolean with three states, like the other flags here. Null is not treated as
     * false.
     */
    public Boolean getIsCancelled() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_CANCELLED_PROPERTY, false);} 
        return isCancelled; 
    }

    /**
     * Setting this flag does nothing to the sessions, enrolments or any other relationship of this
     * object; only this field and the change record are affected.
     */
    public void setIsCancelled(Boolean isCancelled) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_CANCELLED_PROPERTY, false);} 
        Object oldValue = this.isCancelled;
        if(objectContext != null) { objectContext.propertyChanged(this, IS_CANCELLED_PROPERTY, oldValue, isCancelled); }
        this.isCancelled = isCancelled;
    }

    /**
     * Returns a Boolean with three states, or null when nothing is stored.
     */
    public Boolean getIsClassFeeApplicationOnly() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY, false);} 
        return isClassFeeApplicationOnly; 
    }

    public void setIsClassFeeApplicationOnly(Boolean isClassFeeApplicationOnly) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY, false);} 
        Object oldValue = this.isClassFeeApplicationOnly;
        if(objectContext != null) { objectContext.propertyChanged(this, IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY, oldValue, isClassFeeApplicationOnly); }
        this.isClassFeeApplicationOnly = isClassFeeApplicationOnly;
    }

    /**
     * Returns a Boolean with three states. Null means no value has been stored or loaded.
     */
    public Boolean getIsDistantLearningCourse() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_DISTANT_LEARNING_COURSE_PROPERTY, false);} 
        return isDistantLearningCourse; 
    }

    public void setIsDistantLearningCourse(Boolean isDistantLearningCourse) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_DISTANT_LEARNING_COURSE_PROPERTY, false);} 
        Object oldValue = this.isDistantLearningCourse;
        if(objectContext != null) { objectContext.propertyChanged(this, IS_DISTANT_LEARNING_COURSE_PROPERTY, oldValue, isDistantLearningCourse); }
        this.isDistantLearningCourse = isDistantLearningCourse;
    }

    /**
     * Returns a Boolean with three states, like the other flags here.
     */
    public Boolean getIsShownOnWeb() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_SHOWN_ON_WEB_PROPERTY, false);} 
        return isShownOnWeb; 
    }

    public void setIsShownOnWeb(Boolean isShownOnWeb) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, IS_SHOWN_ON_WEB_PROPERTY, false);} 
        Object oldValue = this.isShownOnWeb;
        if(objectContext != null) { objectContext.propertyChanged(this, IS_SHOWN_ON_WEB_PROPERTY, oldValue, isShownOnWeb); }
        this.isShownOnWeb = isShownOnWeb;
    }

    /**
     * Returns free text that can be as long as 32000 characters after validation.
     */
    public String getMaterials() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MATERIALS_PROPERTY, false);} 
        return materials; 
    }

    /**
     * No length check here. validateForSave rejects more than 32000 characters, counted with
     * String.length.
     */
    public void setMaterials(String materials) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MATERIALS_PROPERTY, false);} 
        Object oldValue = this.materials;
        if(objectContext != null) { objectContext.propertyChanged(this, MATERIALS_PROPERTY, oldValue, materials); }
        this.materials = materials;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getMaxStudentAge() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MAX_STUDENT_AGE_PROPERTY, false);} 
        return maxStudentAge; 
    }

    public void setMaxStudentAge(Integer maxStudentAge) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MAX_STUDENT_AGE_PROPERTY, false);} 
        Object oldValue = this.maxStudentAge;
        if(objectContext != null) { objectContext.propertyChanged(this, MAX_STUDENT_AGE_PROPERTY, oldValue, maxStudentAge); }
        this.maxStudentAge = maxStudentAge;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getMaximumDays() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MAXIMUM_DAYS_PROPERTY, false);} 
        return maximumDays; 
    }

    public void setMaximumDays(Integer maximumDays) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MAXIMUM_DAYS_PROPERTY, false);} 
        Object oldValue = this.maximumDays;
        if(objectContext != null) { objectContext.propertyChanged(this, MAXIMUM_DAYS_PROPERTY, oldValue, maximumDays); }
        this.maximumDays = maximumDays;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getMaximumPlaces() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MAXIMUM_PLACES_PROPERTY, false);} 
        return maximumPlaces; 
    }

    public void setMaximumPlaces(Integer maximumPlaces) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MAXIMUM_PLACES_PROPERTY, false);} 
        Object oldValue = this.maximumPlaces;
        if(objectContext != null) { objectContext.propertyChanged(this, MAXIMUM_PLACES_PROPERTY, oldValue, maximumPlaces); }
        this.maximumPlaces = maximumPlaces;
    }

    /**
     * Returns the stored message text, or null.
     */
    public String getMessage() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MESSAGE_PROPERTY, false);} 
        return message; 
    }

    /**
     * Messages longer than 500 characters are stored here and reported as a failure only at save
     * time.
     */
    public void setMessage(String message) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MESSAGE_PROPERTY, false);} 
        Object oldValue = this.message;
        if(objectContext != null) { objectContext.propertyChanged(this, MESSAGE_PROPERTY, oldValue, message); }
        this.message = message;
    }

    /**
     * Returns the stored value of this property, or null if none is set.
     */
    public String getMidwayDETexport() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MIDWAY_DETEXPORT_PROPERTY, false);} 
        return midwayDETexport; 
    }

    /**
     * As with the other two export fields, the 20-character limit is enforced only in
     * validateForSave.
     */
    public void setMidwayDETexport(String midwayDETexport) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MIDWAY_DETEXPORT_PROPERTY, false);} 
        Object oldValue = this.midwayDETexport;
        if(objectContext != null) { objectContext.propertyChanged(this, MIDWAY_DETEXPORT_PROPERTY, oldValue, midwayDETexport); }
        this.midwayDETexport = midwayDETexport;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getMinStudentAge() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MIN_STUDENT_AGE_PROPERTY, false);} 
        return minStudentAge; 
    }

    public void setMinStudentAge(Integer minStudentAge) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MIN_STUDENT_AGE_PROPERTY, false);} 
        Object oldValue = this.minStudentAge;
        if(objectContext != null) { objectContext.propertyChanged(this, MIN_STUDENT_AGE_PROPERTY, oldValue, minStudentAge); }
        this.minStudentAge = minStudentAge;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getMinimumPlaces() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MINIMUM_PLACES_PROPERTY, false);} 
        return minimumPlaces; 
    }

    public void setMinimumPlaces(Integer minimumPlaces) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MINIMUM_PLACES_PROPERTY, false);} 
        Object oldValue = this.minimumPlaces;
        if(objectContext != null) { objectContext.propertyChanged(this, MINIMUM_PLACES_PROPERTY, oldValue, minimumPlaces); }
        this.minimumPlaces = minimumPlaces;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getMinutesPerSession() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MINUTES_PER_SESSION_PROPERTY, false);} 
        return minutesPerSession; 
    }

    public void setMinutesPerSession(Integer minutesPerSession) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MINUTES_PER_SESSION_PROPERTY, false);} 
        Object oldValue = this.minutesPerSession;
        if(objectContext != null) { objectContext.propertyChanged(this, MINUTES_PER_SESSION_PROPERTY, oldValue, minutesPerSession); }
        this.minutesPerSession = minutesPerSession;
    }

    /**
     * Returns the stored Date reference, not a copy.
     */
    public Date getModifiedOn() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);} 
        return modifiedOn; 
    }

    /**
     * An equal instant set through setValueForKey is skipped by the Date comparison there. A
     * direct call always reports the change.
     */
    public void setModifiedOn(Date modifiedOn) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);} 
        Object oldValue = this.modifiedOn;
        if(objectContext != null) { objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn); }
        this.modifiedOn = modifiedOn;
    }

    /**
     * Returns the BigDecimal as stored, scale included.
     */
    public BigDecimal getReportableHours() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, REPORTABLE_HOURS_PROPERTY, false);} 
        return reportableHours; 
    }

    /**
     * As with expectedHours, setting by key compares with compareTo and ignores scale, so 3.5 and
     * 3.50 count as the same value.
     */
    public void setReportableHours(BigDecimal reportableHours) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, REPORTABLE_HOURS_PROPERTY, false);} 
        Object oldValue = this.reportableHours;
        if(objectContext != null) { objectContext.propertyChanged(this, REPORTABLE_HOURS_PROPERTY, oldValue, reportableHours); }
        this.reportableHours = reportableHours;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getReportingPeriod() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, REPORTING_PERIOD_PROPERTY, false);} 
        return reportingPeriod; 
    }

    public void setReportingPeriod(Integer reportingPeriod) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, REPORTING_PERIOD_PROPERTY, false);} 
        Object oldValue = this.reportingPeriod;
        if(objectContext != null) { objectContext.propertyChanged(this, REPORTING_PERIOD_PROPERTY, oldValue, reportingPeriod); }
        this.reportingPeriod = reportingPeriod;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getSessionRepeatInterval() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSION_REPEAT_INTERVAL_PROPERTY, false);} 
        return sessionRepeatInterval; 
    }

    public void setSessionRepeatInterval(Integer sessionRepeatInterval) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSION_REPEAT_INTERVAL_PROPERTY, false);} 
        Object oldValue = this.sessionRepeatInterval;
        if(objectContext != null) { objectContext.propertyChanged(this, SESSION_REPEAT_INTERVAL_PROPERTY, oldValue, sessionRepeatInterval); }
        this.sessionRepeatInterval = sessionRepeatInterval;
    }

    /**
     * Returns the SessionRepetitionType enum value, or null.
     */
    public SessionRepetitionType getSessionRepeatType() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSION_REPEAT_TYPE_PROPERTY, false);} 
        return sessionRepeatType; 
    }

    /**
     * Storing a new repeat type does not add, remove or move any Session objects; the sessions
     * relationship is only changed through its own accessors.
     */
    public void setSessionRepeatType(SessionRepetitionType sessionRepeatType) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSION_REPEAT_TYPE_PROPERTY, false);} 
        Object oldValue = this.sessionRepeatType;
        if(objectContext != null) { objectContext.propertyChanged(this, SESSION_REPEAT_TYPE_PROPERTY, oldValue, sessionRepeatType); }
        this.sessionRepeatType = sessionRepeatType;
    }

    /**
     * Returns a stored number, which may be null. It is separate from the size of the sessions
     * list returned by getSessions.
     */
    public Integer getSessionsCount() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSIONS_COUNT_PROPERTY, false);} 
        return sessionsCount; 
    }

    /**
     * Setting this count does not create or remove Session objects; it only changes this field.
     */
    public void setSessionsCount(Integer sessionsCount) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSIONS_COUNT_PROPERTY, false);} 
        Object oldValue = this.sessionsCount;
        if(objectContext != null) { objectContext.propertyChanged(this, SESSIONS_COUNT_PROPERTY, oldValue, sessionsCount); }
        this.sessionsCount = sessionsCount;
    }

    /**
     * Returns a Boolean with three states, like the other flags here.
     */
    public Boolean getSessionsSkipWeekends() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSIONS_SKIP_WEEKENDS_PROPERTY, false);} 
        return sessionsSkipWeekends; 
    }

    public void setSessionsSkipWeekends(Boolean sessionsSkipWeekends) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSIONS_SKIP_WEEKENDS_PROPERTY, false);} 
        Object oldValue = this.sessionsSkipWeekends;
        if(objectContext != null) { objectContext.propertyChanged(this, SESSIONS_SKIP_WEEKENDS_PROPERTY, oldValue, sessionsSkipWeekends); }
        this.sessionsSkipWeekends = sessionsSkipWeekends;
    }

    /**
     * Returns the stored Date reference, not a copy.
     */
    public Date getStartDateTime() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, START_DATE_TIME_PROPERTY, false);} 
        return startDateTime; 
    }

    /**
     * An equal instant set through setValueForKey is skipped by the Date comparison there. A
     * direct call always reports the change.
     */
    public void setStartDateTime(Date startDateTime) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, START_DATE_TIME_PROPERTY, false);} 
        Object oldValue = this.startDateTime;
        if(objectContext != null) { objectContext.propertyChanged(this, START_DATE_TIME_PROPERTY, oldValue, startDateTime); }
        this.startDateTime = startDateTime;
    }

    /**
     * Returns a Boolean with three states, like the other flags here.
     */
    public Boolean getSuppressAvetmissExport() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SUPPRESS_AVETMISS_EXPORT_PROPERTY, false);} 
        return suppressAvetmissExport; 
    }

    public void setSuppressAvetmissExport(Boolean suppressAvetmissExport) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SUPPRESS_AVETMISS_EXPORT_PROPERTY, false);} 
        Object oldValue = this.suppressAvetmissExport;
        if(objectContext != null) { objectContext.propertyChanged(this, SUPPRESS_AVETMISS_EXPORT_PROPERTY, oldValue, suppressAvetmissExport); }
        this.suppressAvetmissExport = suppressAvetmissExport;
    }

    /**
     * Returns the Money value, or null.
     */
    public Money getTaxAdjustment() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, TAX_ADJUSTMENT_PROPERTY, false);} 
        return taxAdjustment; 
    }

    /**
     * Money set by key always reaches this setter, even when equal to the current amount.
     */
    public void setTaxAdjustment(Money taxAdjustment) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, TAX_ADJUSTMENT_PROPERTY, false);} 
        Object oldValue = this.taxAdjustment;
        if(objectContext != null) { objectContext.propertyChanged(this, TAX_ADJUSTMENT_PROPERTY, oldValue, taxAdjustment); }
        this.taxAdjustment = taxAdjustment;
    }

    /**
     * Returns the stored Date reference, not a copy.
     */
    public Date getTutorConfirmedDate() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, TUTOR_CONFIRMED_DATE_PROPERTY, false);} 
        return tutorConfirmedDate; 
    }

    public void setTutorConfirmedDate(Date tutorConfirmedDate) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, TUTOR_CONFIRMED_DATE_PROPERTY, false);} 
        Object oldValue = this.tutorConfirmedDate;
        if(objectContext != null) { objectContext.propertyChanged(this, TUTOR_CONFIRMED_DATE_PROPERTY, oldValue, tutorConfirmedDate); }
        this.tutorConfirmedDate = tutorConfirmedDate;
    }

    /**
     * Returns a boxed Integer, which may be null.
     */
    public Integer getVetCourseSiteID() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, VET_COURSE_SITE_ID_PROPERTY, false);} 
        return vetCourseSiteID; 
    }

    public void setVetCourseSiteID(Integer vetCourseSiteID) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, VET_COURSE_SITE_ID_PROPERTY, false);} 
        Object oldValue = this.vetCourseSiteID;
        if(objectContext != null) { objectContext.propertyChanged(this, VET_COURSE_SITE_ID_PROPERTY, oldValue, vetCourseSiteID); }
        this.vetCourseSiteID = vetCourseSiteID;
    }

    /**
     * Returns the stored value of this property, or null if none is set.
     */
    public String getVetFundingSourceStateID() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, VET_FUNDING_SOURCE_STATE_ID_PROPERTY, false);} 
        return vetFundingSourceStateID; 
    }

    /**
     * Accepts any length. Values longer than 3 characters fail validateForSave.
     */
    public void setVetFundingSourceStateID(String vetFundingSourceStateID) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, VET_FUNDING_SOURCE_STATE_ID_PROPERTY, false);} 
        Object oldValue = this.vetFundingSourceStateID;
        if(objectContext != null) { objectContext.propertyChanged(this, VET_FUNDING_SOURCE_STATE_ID_PROPERTY, oldValue, vetFundingSourceStateID); }
        this.vetFundingSourceStateID = vetFundingSourceStateID;
    }

    public String getVetPurchasingContractID() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, VET_PURCHASING_CONTRACT_ID_PROPERTY, false);} 
        return vetPurchasingContractID; 
    }

    /**
     * Accepts any length. Values longer than 12 characters fail validateForSave.
     */
    public void setVetPurchasingContractID(String vetPurchasingContractID) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, VET_PURCHASING_CONTRACT_ID_PROPERTY, false);} 
        Object oldValue = this.vetPurchasingContractID;
        if(objectContext != null) { objectContext.propertyChanged(this, VET_PURCHASING_CONTRACT_ID_PROPERTY, oldValue, vetPurchasingContractID); }
        this.vetPurchasingContractID = vetPurchasingContractID;
    }

    public String getVetPurchasingContractScheduleID() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY, false);} 
        return vetPurchasingContractScheduleID; 
    }

    /**
     * Accepts any length. Values longer than 3 characters fail validateForSave.
     */
    public void setVetPurchasingContractScheduleID(String vetPurchasingContractScheduleID) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY, false);} 
        Object oldValue = this.vetPurchasingContractScheduleID;
        if(objectContext != null) { objectContext.propertyChanged(this, VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY, oldValue, vetPurchasingContractScheduleID); }
        this.vetPurchasingContractScheduleID = vetPurchasingContractScheduleID;
    }

    public String getWebDescription() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, WEB_DESCRIPTION_PROPERTY, false);} 
        return webDescription; 
    }

    /**
     * Accepts any length. validateForSave caps this field at 32000 characters, the same limit as
     * materials.
     */
    public void setWebDescription(String webDescription) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, WEB_DESCRIPTION_PROPERTY, false);} 
        Object oldValue = this.webDescription;
        if(objectContext != null) { objectContext.propertyChanged(this, WEB_DESCRIPTION_PROPERTY, oldValue, webDescription); }
        this.webDescription = webDescription;
    }

    public Long getWillowId() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);} 
        return willowId; 
    }

    /**
     * A tracked Long attribute, set directly or with the key "willowId".
     */
    public void setWillowId(Long willowId) {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);} 
        Object oldValue = this.willowId;
        if(objectContext != null) { objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId); }
        this.willowId = willowId;
    }

    
    /**
     * Overrides a supertype accessor. When attached, prepareForAccess runs with the flag true, as
     * for every relationship here, and the list field is returned. When detached, the first call
     * creates an empty PersistentObjectList owned by this object under this relationship name, and
     * later calls return that same list.
     */
    @Override
    public List<CourseClassAttachmentRelation> getAttachmentRelations() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true); 
         } else if(attachmentRelations == null){
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY); 
        } 
        return attachmentRelations ; 
    }
    
    /**
     * Adds the object to the list only after checking and converting it for this object's context.
     * The same steps are repeated in every addTo method in this class.
     */
    public void addToAttachmentRelations(CourseClassAttachmentRelation object)  {
        if(objectContext != null) { 
            if(object != null) {
                // The check fails only when both conditions hold: the object belongs to a
                // different context and is still NEW, with nothing committed yet. An object that
                // is already committed in another context passes, and localObject converts it on
                // the next line.
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                // localObject returns the instance of the same record that belongs to this
                // context, so the list never holds an object from a foreign context. The parameter
                // is reassigned, so only the converted instance is added.
                object = (CourseClassAttachmentRelation) objectContext.localObject(object);
            }

            // Prepared after the conversion and before the add, so the relationship list is
            // available from the context before it is changed.
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
         } else if(attachmentRelations == null) { 
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }

        // No duplicate check happens here; adding the same object twice puts it in the list twice.
        // addValueForKey does check for duplicates first. A null argument skips the context checks
        // and is added as is.
        attachmentRelations.add(object);
    }

    
    /**
     * Performs no context or state checks. List.remove drops only the first element equal to the
     * argument, and an object that is not in the list leaves the list unchanged.
     */
    public void removeFromAttachmentRelations(CourseClassAttachmentRelation object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
         } else if(attachmentRelations == null) { 
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        attachmentRelations.remove(object);
    }
    
    /**
     * A to-many relationship despite the singular name: it returns a List of
     * CorporatePassCourseClass objects, built the same way as the other list getters.
     */
    public List<CorporatePassCourseClass> getCorporatePassCourseClass() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, CORPORATE_PASS_COURSE_CLASS_PROPERTY, true); 
         } else if(corporatePassCourseClass == null){
            corporatePassCourseClass = new PersistentObjectList(this, CORPORATE_PASS_COURSE_CLASS_PROPERTY); 
        } 
        return corporatePassCourseClass ; 
    }
    
    /**
     * Same guard, conversion and prepare steps as addToAttachmentRelations, applied to corporate
     * pass links.
     */
    public void addToCorporatePassCourseClass(CorporatePassCourseClass object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (CorporatePassCourseClass) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, CORPORATE_PASS_COURSE_CLASS_PROPERTY, true);
         } else if(corporatePassCourseClass == null) { 
            corporatePassCourseClass = new PersistentObjectList(this, CORPORATE_PASS_COURSE_CLASS_PROPERTY);
        }

        corporatePassCourseClass.add(object);
    }

    
    /**
     * Same pattern as the other remove methods: prepare when attached, create the list when
     * detached, then remove the first equal element.
     */
    public void removeFromCorporatePassCourseClass(CorporatePassCourseClass object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, CORPORATE_PASS_COURSE_CLASS_PROPERTY, true);
         } else if(corporatePassCourseClass == null) { 
            corporatePassCourseClass = new PersistentObjectList(this, CORPORATE_PASS_COURSE_CLASS_PROPERTY);
        }
        corporatePassCourseClass.remove(object);
    }
    
    /**
     * Returns the cost list. When detached, a new empty list is created the first time.
     */
    public List<ClassCost> getCosts() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, COSTS_PROPERTY, true); 
         } else if(costs == null){
            costs = new PersistentObjectList(this, COSTS_PROPERTY); 
        } 
        return costs ; 
    }
    
    /**
     * A NEW ClassCost from another context is rejected with IllegalArgumentException before
     * anything is added.
     */
    public void addToCosts(ClassCost object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (ClassCost) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, COSTS_PROPERTY, true);
         } else if(costs == null) { 
            costs = new PersistentObjectList(this, COSTS_PROPERTY);
        }

        costs.add(object);
    }

    
    /**
     * Removing a cost only takes it out of this list. Nothing here deletes the ClassCost record
     * itself.
     */
    public void removeFromCosts(ClassCost object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, COSTS_PROPERTY, true);
         } else if(costs == null) { 
            costs = new PersistentObjectList(this, COSTS_PROPERTY);
        }
        costs.remove(object);
    }
    
    /**
     * A to-one accessor. When attached, the object is prepared; when detached, a
     * PersistentObjectHolder is created on first use. getValue then yields the target, and the
     * cast assumes the holder only ever receives Course values, which setCourse ensures.
     */
    public Course getCourse() {
         if(objectContext != null) { 
             objectContext.prepareForAccess(this, COURSE_PROPERTY, true); 
         } else if(course == null) {
            course = new PersistentObjectHolder(this, COURSE_PROPERTY); 
        } 

        return (Course)course.getValue();
    }

    /**
     * The parameter course shadows the field, so the method uses this.course for the holder and
     * course for the new target. The checks below run only when attached and the argument is not
     * null. Passing null clears the link and is still reported as a change.
     */
    public void setCourse(Course course) {
         if(objectContext != null) {  
             if(course != null) {
                // A to-one target that is DELETED is rejected first. The to-many addTo methods
                // have no such check.
                if(course.getPersistenceState() == PersistenceState.DELETED) { 
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                    this + " to a deleted record: " + course);
                }

                // A NEW target from a different context would have no instance here that
                // localObject could return, so it is rejected. A committed target from another
                // context passes and is converted on the next line.
                if (!getObjectContext().equals(course.getObjectContext()) &&
                        course.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " +
                        this + " and " + course);
                }

                // Swaps in this context's instance of the Course, so the holder and the change
                // record both refer to the local object.
                course = (Course)getObjectContext().localObject(course);
             }

             objectContext.prepareForAccess(this, COURSE_PROPERTY, true); 
         } else if(this.course == null) {
            this.course =new PersistentObjectHolder(this, COURSE_PROPERTY); 
        }

        // getValueDirectly reads what the holder currently stores without asking it to load the
        // target. This makes reporting the change cheap even when the previous Course was never
        // fetched.
        Object oldValue = this.course.getValueDirectly();
        if(objectContext != null) {
            // Reported before setValue, with the old and new Course, so the context can record the
            // relationship change.
            objectContext.propertyChanged(this, COURSE_PROPERTY, oldValue, course);
        }

        // Stores the new Course in the holder. Both getCourse and the key-based
        // getValueForKey("course") then return it.
        this.course.setValue(course);
    }

    
    /**
     * Returns the discount links. When detached, a new empty list is created the first time.
     */
    public List<DiscountCourseClass> getDiscountCourseClasses() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, DISCOUNT_COURSE_CLASSES_PROPERTY, true); 
         } else if(discountCourseClasses == null){
            discountCourseClasses = new PersistentObjectList(this, DISCOUNT_COURSE_CLASSES_PROPERTY); 
        } 
        return discountCourseClasses ; 
    }
    
    /**
     * Same guard and conversion as the other addTo methods: a NEW object from another context
     * throws, and anything else is localised and appended.
     */
    public void addToDiscountCourseClasses(DiscountCourseClass object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (DiscountCourseClass) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, DISCOUNT_COURSE_CLASSES_PROPERTY, true);
         } else if(discountCourseClasses == null) { 
            discountCourseClasses = new PersistentObjectList(this, DISCOUNT_COURSE_CLASSES_PROPERTY);
        }

        discountCourseClasses.add(object);
    }

    
    public void removeFromDiscountCourseClasses(DiscountCourseClass object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, DISCOUNT_COURSE_CLASSES_PROPERTY, true);
         } else if(discountCourseClasses == null) { 
            discountCourseClasses = new PersistentObjectList(this, DISCOUNT_COURSE_CLASSES_PROPERTY);
        }
        discountCourseClasses.remove(object);
    }
    
    /**
     * Returns the live enrolment list, not a copy. Changing it directly bypasses addToEnrolments
     * and its context checks.
     */
    public List<Enrolment> getEnrolments() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, ENROLMENTS_PROPERTY, true); 
         } else if(enrolments == null){
            enrolments = new PersistentObjectList(this, ENROLMENTS_PROPERTY); 
        } 
        return enrolments ; 
    }
    
    /**
     * Rejects a NEW Enrolment from another context, converts the others to this context, prepares
     * the relationship, then appends. Duplicates are not filtered here.
     */
    public void addToEnrolments(Enrolment object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (Enrolment) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, ENROLMENTS_PROPERTY, true);
         } else if(enrolments == null) { 
            enrolments = new PersistentObjectList(this, ENROLMENTS_PROPERTY);
        }

        enrolments.add(object);
    }

    
    /**
     * Removes at most one matching Enrolment from the list. An enrolment that is not in the list
     * causes no error.
     */
    public void removeFromEnrolments(Enrolment object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, ENROLMENTS_PROPERTY, true);
         } else if(enrolments == null) { 
            enrolments = new PersistentObjectList(this, ENROLMENTS_PROPERTY);
        }
        enrolments.remove(object);
    }
    
    /**
     * The same to-one pattern as getCourse, with the holder's value cast to Account.
     */
    public Account getIncomeAccount() {
         if(objectContext != null) { 
             objectContext.prepareForAccess(this, INCOME_ACCOUNT_PROPERTY, true); 
         } else if(incomeAccount == null) {
            incomeAccount = new PersistentObjectHolder(this, INCOME_ACCOUNT_PROPERTY); 
        } 

        return (Account)incomeAccount.getValue();
    }

    /**
     * Rejects a deleted Account and a NEW Account from another context, converts the rest to this
     * context's instance, and reports the old and new value before storing. null clears the link
     * and is reported as well.
     */
    public void setIncomeAccount(Account incomeAccount) {
         if(objectContext != null) {  
             if(incomeAccount != null) {
                if(incomeAccount.getPersistenceState() == PersistenceState.DELETED) { 
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                    this + " to a deleted record: " + incomeAccount);
                }

                if (!getObjectContext().equals(incomeAccount.getObjectContext()) &&
                        incomeAccount.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " +
                        this + " and " + incomeAccount);
                }

                incomeAccount = (Account)getObjectContext().localObject(incomeAccount);
             }

             objectContext.prepareForAccess(this, INCOME_ACCOUNT_PROPERTY, true); 
         } else if(this.incomeAccount == null) {
            this.incomeAccount =new PersistentObjectHolder(this, INCOME_ACCOUNT_PROPERTY); 
        }

        // getValueDirectly gives the previous Account without asking the holder to load it.
        Object oldValue = this.incomeAccount.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, INCOME_ACCOUNT_PROPERTY, oldValue, incomeAccount);
        }

        this.incomeAccount.setValue(incomeAccount);
    }

    
    /**
     * Returns the live invoice line list. When detached, it is created empty on first use.
     */
    public List<InvoiceLine> getInvoiceLines() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true); 
         } else if(invoiceLines == null){
            invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY); 
        } 
        return invoiceLines ; 
    }
    
    /**
     * A NEW InvoiceLine from another context is refused with IllegalArgumentException. Any other
     * line is converted to this context and appended.
     */
    public void addToInvoiceLines(InvoiceLine object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (InvoiceLine) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true);
         } else if(invoiceLines == null) { 
            invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY);
        }

        invoiceLines.add(object);
    }

    
    /**
     * Removes the first matching line from the list only. The line record itself is left alone.
     */
    public void removeFromInvoiceLines(InvoiceLine object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, INVOICE_LINES_PROPERTY, true);
         } else if(invoiceLines == null) { 
            invoiceLines = new PersistentObjectList(this, INVOICE_LINES_PROPERTY);
        }
        invoiceLines.remove(object);
    }
    
    /**
     * Returns the note relation list. When detached, it is created empty on first use.
     */
    public List<CourseClassNoteRelation> getNoteRelations() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true); 
         } else if(noteRelations == null){
            noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY); 
        } 
        return noteRelations ; 
    }
    
    /**
     * Same checks as the other addTo methods, applied to note relations.
     */
    public void addToNoteRelations(CourseClassNoteRelation object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (CourseClassNoteRelation) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
         } else if(noteRelations == null) { 
            noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
        }

        noteRelations.add(object);
    }

    
    public void removeFromNoteRelations(CourseClassNoteRelation object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
         } else if(noteRelations == null) { 
            noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
        }
        noteRelations.remove(object);
    }
    
    /**
     * The to-one pattern again, with the holder's value cast to Tutor.
     */
    public Tutor getOldTutor() {
         if(objectContext != null) { 
             objectContext.prepareForAccess(this, OLD_TUTOR_PROPERTY, true); 
         } else if(oldTutor == null) {
            oldTutor = new PersistentObjectHolder(this, OLD_TUTOR_PROPERTY); 
        } 

        return (Tutor)oldTutor.getValue();
    }

    /**
     * A deleted Tutor or a NEW Tutor from another context throws IllegalArgumentException before
     * any state changes. Otherwise the local instance is stored after the change is reported.
     */
    public void setOldTutor(Tutor oldTutor) {
         if(objectContext != null) {  
             if(oldTutor != null) {
                if(oldTutor.getPersistenceState() == PersistenceState.DELETED) { 
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                    this + " to a deleted record: " + oldTutor);
                }

                if (!getObjectContext().equals(oldTutor.getObjectContext()) &&
                        oldTutor.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " +
                        this + " and " + oldTutor);
                }

                oldTutor = (Tutor)getObjectContext().localObject(oldTutor);
             }

             objectContext.prepareForAccess(this, OLD_TUTOR_PROPERTY, true); 
         } else if(this.oldTutor == null) {
            this.oldTutor =new PersistentObjectHolder(this, OLD_TUTOR_PROPERTY); 
        }

        Object oldValue = this.oldTutor.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, OLD_TUTOR_PROPERTY, oldValue, oldTutor);
        }

        this.oldTutor.setValue(oldTutor);
    }

    
    /**
     * Returns the payment plan line list. When detached, it is created empty on first use.
     */
    public List<CourseClassPaymentPlanLine> getPaymentPlanLines() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, PAYMENT_PLAN_LINES_PROPERTY, true); 
         } else if(paymentPlanLines == null){
            paymentPlanLines = new PersistentObjectList(this, PAYMENT_PLAN_LINES_PROPERTY); 
        } 
        return paymentPlanLines ; 
    }
    
    /**
     * Same guard, conversion, preparation and append as the other addTo methods.
     */
    public void addToPaymentPlanLines(CourseClassPaymentPlanLine object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (CourseClassPaymentPlanLine) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, PAYMENT_PLAN_LINES_PROPERTY, true);
         } else if(paymentPlanLines == null) { 
            paymentPlanLines = new PersistentObjectList(this, PAYMENT_PLAN_LINES_PROPERTY);
        }

        paymentPlanLines.add(object);
    }

    
    public void removeFromPaymentPlanLines(CourseClassPaymentPlanLine object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, PAYMENT_PLAN_LINES_PROPERTY, true);
         } else if(paymentPlanLines == null) { 
            paymentPlanLines = new PersistentObjectList(this, PAYMENT_PLAN_LINES_PROPERTY);
        }
        paymentPlanLines.remove(object);
    }
    
    /**
     * Returns the linked Room, or whatever the holder yields when no room has been set.
     */
    public Room getRoom() {
         if(objectContext != null) { 
             objectContext.prepareForAccess(this, ROOM_PROPERTY, true); 
         } else if(room == null) {
            room = new PersistentObjectHolder(this, ROOM_PROPERTY); 
        } 

        return (Room)room.getValue();
    }

    /**
     * A null room skips both checks and localObject, then is reported and stored, which unlinks
     * the room. A deleted room throws before anything changes.
     */
    public void setRoom(Room room) {
         if(objectContext != null) {  
             if(room != null) {
                if(room.getPersistenceState() == PersistenceState.DELETED) { 
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                    this + " to a deleted record: " + room);
                }

                if (!getObjectContext().equals(room.getObjectContext()) &&
                        room.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " +
                        this + " and " + room);
                }

                room = (Room)getObjectContext().localObject(room);
             }

             objectContext.prepareForAccess(this, ROOM_PROPERTY, true); 
         } else if(this.room == null) {
            this.room =new PersistentObjectHolder(this, ROOM_PROPERTY); 
        }

        Object oldValue = this.room.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, ROOM_PROPERTY, oldValue, room);
        }

        this.room.setValue(room);
    }

    
    /**
     * Returns the live session list. Its size is unrelated to the sessionsCount attribute.
     */
    public List<Session> getSessions() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, SESSIONS_PROPERTY, true); 
         } else if(sessions == null){
            sessions = new PersistentObjectList(this, SESSIONS_PROPERTY); 
        } 
        return sessions ; 
    }
    
    /**
     * Rejects a NEW Session from another context, converts the others to this context's instance,
     * prepares the relationship, then appends. Adding the same Session twice adds it twice.
     */
    public void addToSessions(Session object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (Session) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, SESSIONS_PROPERTY, true);
         } else if(sessions == null) { 
            sessions = new PersistentObjectList(this, SESSIONS_PROPERTY);
        }

        sessions.add(object);
    }

    
    /**
     * Drops the first equal Session from the list, or does nothing if it is absent.
     */
    public void removeFromSessions(Session object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, SESSIONS_PROPERTY, true);
         } else if(sessions == null) { 
            sessions = new PersistentObjectList(this, SESSIONS_PROPERTY);
        }
        sessions.remove(object);
    }
    
    /**
     * Overrides a supertype accessor. It uses the same lazy list creation as the other to-many
     * getters.
     */
    @Override
    public List<CourseClassTagRelation> getTaggingRelations() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true); 
         } else if(taggingRelations == null){
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY); 
        } 
        return taggingRelations ; 
    }
    
    /**
     * Same checks as the other addTo methods, applied to tag relations.
     */
    public void addToTaggingRelations(CourseClassTagRelation object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (CourseClassTagRelation) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
         } else if(taggingRelations == null) { 
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
        }

        taggingRelations.add(object);
    }

    
    public void removeFromTaggingRelations(CourseClassTagRelation object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
         } else if(taggingRelations == null) { 
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
        }
        taggingRelations.remove(object);
    }
    
    /**
     * The to-one pattern again, with the holder's value cast to Tax.
     */
    public Tax getTax() {
         if(objectContext != null) { 
             objectContext.prepareForAccess(this, TAX_PROPERTY, true); 
         } else if(tax == null) {
            tax = new PersistentObjectHolder(this, TAX_PROPERTY); 
        } 

        return (Tax)tax.getValue();
    }

    /**
     * Applies the same deleted, foreign-NEW and localObject rules as the other to-one setters
     * before storing the Tax.
     */
    public void setTax(Tax tax) {
         if(objectContext != null) {  
             if(tax != null) {
                if(tax.getPersistenceState() == PersistenceState.DELETED) { 
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                    this + " to a deleted record: " + tax);
                }

                if (!getObjectContext().equals(tax.getObjectContext()) &&
                        tax.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " +
                        this + " and " + tax);
                }

                tax = (Tax)getObjectContext().localObject(tax);
             }

             objectContext.prepareForAccess(this, TAX_PROPERTY, true); 
         } else if(this.tax == null) {
            this.tax =new PersistentObjectHolder(this, TAX_PROPERTY); 
        }

        Object oldValue = this.tax.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, TAX_PROPERTY, oldValue, tax);
        }

        this.tax.setValue(tax);
    }

    
    /**
     * Returns the tutor role list. When detached, it is created empty on first use.
     */
    public List<CourseClassTutor> getTutorRoles() {
         if(objectContext!=null) { 
            objectContext.prepareForAccess(this, TUTOR_ROLES_PROPERTY, true); 
         } else if(tutorRoles == null){
            tutorRoles = new PersistentObjectList(this, TUTOR_ROLES_PROPERTY); 
        } 
        return tutorRoles ; 
    }
    
    /**
     * Same guard, conversion, preparation and append as the other addTo methods.
     */
    public void addToTutorRoles(CourseClassTutor object)  {
        if(objectContext != null) { 
            if(object != null) {
                if (!getObjectContext().equals(object.getObjectContext()) &&
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " +
                            this + " to a NEW object in different context: " +
                            object);
                }
                object = (CourseClassTutor) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, TUTOR_ROLES_PROPERTY, true);
         } else if(tutorRoles == null) { 
            tutorRoles = new PersistentObjectList(this, TUTOR_ROLES_PROPERTY);
        }

        tutorRoles.add(object);
    }

    
    public void removeFromTutorRoles(CourseClassTutor object) {
        if(objectContext != null) {  
            objectContext.prepareForAccess(this, TUTOR_ROLES_PROPERTY, true);
         } else if(tutorRoles == null) { 
            tutorRoles = new PersistentObjectList(this, TUTOR_ROLES_PROPERTY);
        }
        tutorRoles.remove(object);
    }
    
    /**
     * Returns the shared read-only set built in the static block. It lists only this entity's 48
     * attribute and 16 relationship names, not any keys the superclass may handle.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Static lookup from a property name to a value class, checked one name at a time with equals.
     * A null key matches nothing here and goes straight to the fallback. For example,
     * "budgetedPlaces" returns Integer.class and "deposit" returns Money.class.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(ATTENDANCE_TYPE_PROPERTY.equals(key)) { 
            return CourseClassAttendanceType.class;
        } 
        if(BUDGETED_PLACES_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(CENSUS_DATE_PROPERTY.equals(key)) { 
            return Date.class;
        } 
        if(CODE_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(CREATED_ON_PROPERTY.equals(key)) { 
            return Date.class;
        } 
        if(DELIVERY_MODE_PROPERTY.equals(key)) { 
            return DeliveryMode.class;
        } 
        if(DEPOSIT_PROPERTY.equals(key)) { 
            return Money.class;
        } 
        if(DET_BOOKING_ID_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(END_DATE_TIME_PROPERTY.equals(key)) { 
            return Date.class;
        } 
        if(EXPECTED_HOURS_PROPERTY.equals(key)) { 
            return BigDecimal.class;
        } 
        if(FEE_EX_GST_PROPERTY.equals(key)) { 
            return Money.class;
        } 
        if(FEE_HELP_CLASS_PROPERTY.equals(key)) { 
            return Boolean.class;
        } 
        if(FINAL_DETEXPORT_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(FULL_TIME_LOAD_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(FUNDING_SOURCE_PROPERTY.equals(key)) { 
            return ClassFundingSource.class;
        } 
        if(ID_PROPERTY.equals(key)) { 
            return Long.class;
        } 
        if(INITIAL_DETEXPORT_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(IS_ACTIVE_PROPERTY.equals(key)) { 
            return Boolean.class;
        } 
        if(IS_CANCELLED_PROPERTY.equals(key)) { 
            return Boolean.class;
        } 
        if(IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY.equals(key)) { 
            return Boolean.class;
        } 
        if(IS_DISTANT_LEARNING_COURSE_PROPERTY.equals(key)) { 
            return Boolean.class;
        } 
        if(IS_SHOWN_ON_WEB_PROPERTY.equals(key)) { 
            return Boolean.class;
        } 
        if(MATERIALS_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(MAX_STUDENT_AGE_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(MAXIMUM_DAYS_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(MAXIMUM_PLACES_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(MESSAGE_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(MIDWAY_DETEXPORT_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(MIN_STUDENT_AGE_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(MINIMUM_PLACES_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(MINUTES_PER_SESSION_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(MODIFIED_ON_PROPERTY.equals(key)) { 
            return Date.class;
        } 
        if(REPORTABLE_HOURS_PROPERTY.equals(key)) { 
            return BigDecimal.class;
        } 
        if(REPORTING_PERIOD_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(SESSION_REPEAT_INTERVAL_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(SESSION_REPEAT_TYPE_PROPERTY.equals(key)) { 
            return SessionRepetitionType.class;
        } 
        if(SESSIONS_COUNT_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(SESSIONS_SKIP_WEEKENDS_PROPERTY.equals(key)) { 
            return Boolean.class;
        } 
        if(START_DATE_TIME_PROPERTY.equals(key)) { 
            return Date.class;
        } 
        if(SUPPRESS_AVETMISS_EXPORT_PROPERTY.equals(key)) { 
            return Boolean.class;
        } 
        if(TAX_ADJUSTMENT_PROPERTY.equals(key)) { 
            return Money.class;
        } 
        if(TUTOR_CONFIRMED_DATE_PROPERTY.equals(key)) { 
            return Date.class;
        } 
        if(VET_COURSE_SITE_ID_PROPERTY.equals(key)) { 
            return Integer.class;
        } 
        if(VET_FUNDING_SOURCE_STATE_ID_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(VET_PURCHASING_CONTRACT_ID_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(WEB_DESCRIPTION_PROPERTY.equals(key)) { 
            return String.class;
        } 
        if(WILLOW_ID_PROPERTY.equals(key)) { 
            return Long.class;
        } 
        
        // For to-many keys the result is the element class. For example, "sessions" yields
        // Session.class, not List.class, so callers cannot tell to-one from to-many keys by this
        // result alone.
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
           return CourseClassAttachmentRelation.class;
        }
        if(CORPORATE_PASS_COURSE_CLASS_PROPERTY.equals(key)) {
           return CorporatePassCourseClass.class;
        }
        if(COSTS_PROPERTY.equals(key)) {
           return ClassCost.class;
        }
        if(COURSE_PROPERTY.equals(key)) {
           return Course.class;
        }
        if(DISCOUNT_COURSE_CLASSES_PROPERTY.equals(key)) {
           return DiscountCourseClass.class;
        }
        if(ENROLMENTS_PROPERTY.equals(key)) {
           return Enrolment.class;
        }
        if(INCOME_ACCOUNT_PROPERTY.equals(key)) {
           return Account.class;
        }
        if(INVOICE_LINES_PROPERTY.equals(key)) {
           return InvoiceLine.class;
        }
        if(NOTE_RELATIONS_PROPERTY.equals(key)) {
           return CourseClassNoteRelation.class;
        }
        if(OLD_TUTOR_PROPERTY.equals(key)) {
           return Tutor.class;
        }
        if(PAYMENT_PLAN_LINES_PROPERTY.equals(key)) {
           return CourseClassPaymentPlanLine.class;
        }
        if(ROOM_PROPERTY.equals(key)) {
           return Room.class;
        }
        if(SESSIONS_PROPERTY.equals(key)) {
           return Session.class;
        }
        if(TAGGING_RELATIONS_PROPERTY.equals(key)) {
           return CourseClassTagRelation.class;
        }
        if(TAX_PROPERTY.equals(key)) {
           return Tax.class;
        }
        if(TUTOR_ROLES_PROPERTY.equals(key)) {
           return CourseClassTutor.class;
        }
        // Names not listed above are looked up by PersistentObject's own static method, so its
        // answer decides unknown and inherited keys.
        return PersistentObject.getDataTypeForKey(key );
    }

    /**
     * Sets a property by name. It returns early for a null key or for a value equal to the current
     * one, sends known attributes and to-one relationships to their typed setters, and passes
     * every other key, to-many names included, to the superclass.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        if(key==null) {
            return;
        } 

        // The current value is fetched through getValueForKey. For a relationship key this goes
        // through the getter and its prepareForAccess, and it runs a second time when a comparison
        // is made.
        if(value != null && getValueForKey(key) != null) {
            if (value instanceof BigDecimal) {
                // Compared with compareTo, so scale is ignored. If expectedHours holds 1.5 and the
                // value is 1.50, compareTo returns 0 and the method returns without calling the
                // setter or propertyChanged.
                if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof Integer) {
                // If the value is an Integer but the stored value for the key has another type,
                // the cast here throws ClassCastException before any setter is called. The same
                // holds for the BigDecimal and Date branches.
                if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof String) {
                // String equality is exact and case-sensitive. Replacing "ABC" with "abc" goes on
                // to the setter and is reported as a change.
                if(((String)value).equals(getValueForKey(key))) {
                    return;
                }
            } else if (value instanceof Date) {
                // Dates are compared by instant. Two different Date objects for the same
                // millisecond count as equal and cause an early return.
                if(((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if (value == null && getValueForKey(key) == null) {
            return;
        }
        
        // Attribute dispatch. Each branch casts the value to the attribute's declared type, so a
        // value of the wrong type fails here with ClassCastException.
        if(ATTENDANCE_TYPE_PROPERTY.equals(key)) { 
            setAttendanceType((CourseClassAttendanceType)value);
        } else if(BUDGETED_PLACES_PROPERTY.equals(key)) { 
            setBudgetedPlaces((Integer)value);
        } else if(CENSUS_DATE_PROPERTY.equals(key)) { 
            setCensusDate((Date)value);
        } else if(CODE_PROPERTY.equals(key)) { 
            setCode((String)value);
        } else if(CREATED_ON_PROPERTY.equals(key)) { 
            setCreatedOn((Date)value);
        } else if(DELIVERY_MODE_PROPERTY.equals(key)) { 
            setDeliveryMode((DeliveryMode)value);
        } else if(DEPOSIT_PROPERTY.equals(key)) { 
            setDeposit((Money)value);
        } else if(DET_BOOKING_ID_PROPERTY.equals(key)) { 
            setDetBookingId((String)value);
        } else if(END_DATE_TIME_PROPERTY.equals(key)) { 
            setEndDateTime((Date)value);
        } else if(EXPECTED_HOURS_PROPERTY.equals(key)) { 
            setExpectedHours((BigDecimal)value);
        } else if(FEE_EX_GST_PROPERTY.equals(key)) { 
            setFeeExGst((Money)value);
        } else if(FEE_HELP_CLASS_PROPERTY.equals(key)) { 
            setFeeHelpClass((Boolean)value);
        } else if(FINAL_DETEXPORT_PROPERTY.equals(key)) { 
            setFinalDETexport((String)value);
        } else if(FULL_TIME_LOAD_PROPERTY.equals(key)) { 
            setFullTimeLoad((String)value);
        } else if(FUNDING_SOURCE_PROPERTY.equals(key)) { 
            setFundingSource((ClassFundingSource)value);
        } else if(ID_PROPERTY.equals(key)) { 
            setId((Long)value);
        } else if(INITIAL_DETEXPORT_PROPERTY.equals(key)) { 
            setInitialDETexport((String)value);
        } else if(IS_ACTIVE_PROPERTY.equals(key)) { 
            setIsActive((Boolean)value);
        } else if(IS_CANCELLED_PROPERTY.equals(key)) { 
            setIsCancelled((Boolean)value);
        } else if(IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY.equals(key)) { 
            setIsClassFeeApplicationOnly((Boolean)value);
        } else if(IS_DISTANT_LEARNING_COURSE_PROPERTY.equals(key)) { 
            setIsDistantLearningCourse((Boolean)value);
        } else if(IS_SHOWN_ON_WEB_PROPERTY.equals(key)) { 
            setIsShownOnWeb((Boolean)value);
        } else if(MATERIALS_PROPERTY.equals(key)) { 
            setMaterials((String)value);
        } else if(MAX_STUDENT_AGE_PROPERTY.equals(key)) { 
            setMaxStudentAge((Integer)value);
        } else if(MAXIMUM_DAYS_PROPERTY.equals(key)) { 
            setMaximumDays((Integer)value);
        } else if(MAXIMUM_PLACES_PROPERTY.equals(key)) { 
            setMaximumPlaces((Integer)value);
        } else if(MESSAGE_PROPERTY.equals(key)) { 
            setMessage((String)value);
        } else if(MIDWAY_DETEXPORT_PROPERTY.equals(key)) { 
            setMidwayDETexport((String)value);
        } else if(MIN_STUDENT_AGE_PROPERTY.equals(key)) { 
            setMinStudentAge((Integer)value);
        } else if(MINIMUM_PLACES_PROPERTY.equals(key)) { 
            setMinimumPlaces((Integer)value);
        } else if(MINUTES_PER_SESSION_PROPERTY.equals(key)) { 
            setMinutesPerSession((Integer)value);
        } else if(MODIFIED_ON_PROPERTY.equals(key)) { 
            setModifiedOn((Date)value);
        } else if(REPORTABLE_HOURS_PROPERTY.equals(key)) { 
            setReportableHours((BigDecimal)value);
        } else if(REPORTING_PERIOD_PROPERTY.equals(key)) { 
            setReportingPeriod((Integer)value);
        } else if(SESSION_REPEAT_INTERVAL_PROPERTY.equals(key)) { 
            setSessionRepeatInterval((Integer)value);
        } else if(SESSION_REPEAT_TYPE_PROPERTY.equals(key)) { 
            setSessionRepeatType((SessionRepetitionType)value);
        } else if(SESSIONS_COUNT_PROPERTY.equals(key)) { 
            setSessionsCount((Integer)value);
        } else if(SESSIONS_SKIP_WEEKENDS_PROPERTY.equals(key)) { 
            setSessionsSkipWeekends((Boolean)value);
        } else if(START_DATE_TIME_PROPERTY.equals(key)) { 
            setStartDateTime((Date)value);
        } else if(SUPPRESS_AVETMISS_EXPORT_PROPERTY.equals(key)) { 
            setSuppressAvetmissExport((Boolean)value);
        } else if(TAX_ADJUSTMENT_PROPERTY.equals(key)) { 
            setTaxAdjustment((Money)value);
        } else if(TUTOR_CONFIRMED_DATE_PROPERTY.equals(key)) { 
            setTutorConfirmedDate((Date)value);
        } else if(VET_COURSE_SITE_ID_PROPERTY.equals(key)) { 
            setVetCourseSiteID((Integer)value);
        } else if(VET_FUNDING_SOURCE_STATE_ID_PROPERTY.equals(key)) { 
            setVetFundingSourceStateID((String)value);
        } else if(VET_PURCHASING_CONTRACT_ID_PROPERTY.equals(key)) { 
            setVetPurchasingContractID((String)value);
        } else if(VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY.equals(key)) { 
            setVetPurchasingContractScheduleID((String)value);
        } else if(WEB_DESCRIPTION_PROPERTY.equals(key)) { 
            setWebDescription((String)value);
        } else if(WILLOW_ID_PROPERTY.equals(key)) { 
            setWillowId((Long)value);
        } else 
        if(COURSE_PROPERTY.equals(key)) {
          setCourse((Course) value);
          return;
        } else if(INCOME_ACCOUNT_PROPERTY.equals(key)) {
          setIncomeAccount((Account) value);
          return;
        } else if(OLD_TUTOR_PROPERTY.equals(key)) {
          setOldTutor((Tutor) value);
          return;
        } else if(ROOM_PROPERTY.equals(key)) {
          setRoom((Room) value);
          return;
        } else if(TAX_PROPERTY.equals(key)) {
          setTax((Tax) value);
          return;
        }
        else {
            // Reached for to-many names and for keys this class does not declare. To-many
            // relationships are not replaced here; this class changes them only through
            // addValueForKey and removeValueForKey.
            super.setValueForKey(key, value);
     } }

    /**
     * Maps a name to its typed getter, so each read gets the same context preparation as a direct
     * call. To-many keys return the live list, and to-one keys return the unwrapped target object.
     * Any other key, null included, is passed to the superclass.
     */
    @Override
    public Object getValueForKey(String key) {
        if(ATTENDANCE_TYPE_PROPERTY.equals(key)) { 
            return getAttendanceType();
        } 
        if(BUDGETED_PLACES_PROPERTY.equals(key)) { 
            return getBudgetedPlaces();
        } 
        if(CENSUS_DATE_PROPERTY.equals(key)) { 
            return getCensusDate();
        } 
        if(CODE_PROPERTY.equals(key)) { 
            return getCode();
        } 
        if(CREATED_ON_PROPERTY.equals(key)) { 
            return getCreatedOn();
        } 
        if(DELIVERY_MODE_PROPERTY.equals(key)) { 
            return getDeliveryMode();
        } 
        if(DEPOSIT_PROPERTY.equals(key)) { 
            return getDeposit();
        } 
        if(DET_BOOKING_ID_PROPERTY.equals(key)) { 
            return getDetBookingId();
        } 
        if(END_DATE_TIME_PROPERTY.equals(key)) { 
            return getEndDateTime();
        } 
        if(EXPECTED_HOURS_PROPERTY.equals(key)) { 
            return getExpectedHours();
        } 
        if(FEE_EX_GST_PROPERTY.equals(key)) { 
            return getFeeExGst();
        } 
        if(FEE_HELP_CLASS_PROPERTY.equals(key)) { 
            return getFeeHelpClass();
        } 
        if(FINAL_DETEXPORT_PROPERTY.equals(key)) { 
            return getFinalDETexport();
        } 
        if(FULL_TIME_LOAD_PROPERTY.equals(key)) { 
            return getFullTimeLoad();
        } 
        if(FUNDING_SOURCE_PROPERTY.equals(key)) { 
            return getFundingSource();
        } 
        if(ID_PROPERTY.equals(key)) { 
            return getId();
        } 
        if(INITIAL_DETEXPORT_PROPERTY.equals(key)) { 
            return getInitialDETexport();
        } 
        if(IS_ACTIVE_PROPERTY.equals(key)) { 
            return getIsActive();
        } 
        if(IS_CANCELLED_PROPERTY.equals(key)) { 
            return getIsCancelled();
        } 
        if(IS_CLASS_FEE_APPLICATION_ONLY_PROPERTY.equals(key)) { 
            return getIsClassFeeApplicationOnly();
        } 
        if(IS_DISTANT_LEARNING_COURSE_PROPERTY.equals(key)) { 
            return getIsDistantLearningCourse();
        } 
        if(IS_SHOWN_ON_WEB_PROPERTY.equals(key)) { 
            return getIsShownOnWeb();
        } 
        if(MATERIALS_PROPERTY.equals(key)) { 
            return getMaterials();
        } 
        if(MAX_STUDENT_AGE_PROPERTY.equals(key)) { 
            return getMaxStudentAge();
        } 
        if(MAXIMUM_DAYS_PROPERTY.equals(key)) { 
            return getMaximumDays();
        } 
        if(MAXIMUM_PLACES_PROPERTY.equals(key)) { 
            return getMaximumPlaces();
        } 
        if(MESSAGE_PROPERTY.equals(key)) { 
            return getMessage();
        } 
        if(MIDWAY_DETEXPORT_PROPERTY.equals(key)) { 
            return getMidwayDETexport();
        } 
        if(MIN_STUDENT_AGE_PROPERTY.equals(key)) { 
            return getMinStudentAge();
        } 
        if(MINIMUM_PLACES_PROPERTY.equals(key)) { 
            return getMinimumPlaces();
        } 
        if(MINUTES_PER_SESSION_PROPERTY.equals(key)) { 
            return getMinutesPerSession();
        } 
        if(MODIFIED_ON_PROPERTY.equals(key)) { 
            return getModifiedOn();
        } 
        if(REPORTABLE_HOURS_PROPERTY.equals(key)) { 
            return getReportableHours();
        } 
        if(REPORTING_PERIOD_PROPERTY.equals(key)) { 
            return getReportingPeriod();
        } 
        if(SESSION_REPEAT_INTERVAL_PROPERTY.equals(key)) { 
            return getSessionRepeatInterval();
        } 
        if(SESSION_REPEAT_TYPE_PROPERTY.equals(key)) { 
            return getSessionRepeatType();
        } 
        if(SESSIONS_COUNT_PROPERTY.equals(key)) { 
            return getSessionsCount();
        } 
        if(SESSIONS_SKIP_WEEKENDS_PROPERTY.equals(key)) { 
            return getSessionsSkipWeekends();
        } 
        if(START_DATE_TIME_PROPERTY.equals(key)) { 
            return getStartDateTime();
        } 
        if(SUPPRESS_AVETMISS_EXPORT_PROPERTY.equals(key)) { 
            return getSuppressAvetmissExport();
        } 
        if(TAX_ADJUSTMENT_PROPERTY.equals(key)) { 
            return getTaxAdjustment();
        } 
        if(TUTOR_CONFIRMED_DATE_PROPERTY.equals(key)) { 
            return getTutorConfirmedDate();
        } 
        if(VET_COURSE_SITE_ID_PROPERTY.equals(key)) { 
            return getVetCourseSiteID();
        } 
        if(VET_FUNDING_SOURCE_STATE_ID_PROPERTY.equals(key)) { 
            return getVetFundingSourceStateID();
        } 
        if(VET_PURCHASING_CONTRACT_ID_PROPERTY.equals(key)) { 
            return getVetPurchasingContractID();
        } 
        if(VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY.equals(key)) { 
            return getVetPurchasingContractScheduleID();
        } 
        if(WEB_DESCRIPTION_PROPERTY.equals(key)) { 
            return getWebDescription();
        } 
        if(WILLOW_ID_PROPERTY.equals(key)) { 
            return getWillowId();
        } 
        
        // Relationship reads. List-valued keys return the same list object the typed getter
        // returns, not a copy.
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
           return getAttachmentRelations();
        }
        if(CORPORATE_PASS_COURSE_CLASS_PROPERTY.equals(key)) {
           return getCorporatePassCourseClass();
        }
        if(COSTS_PROPERTY.equals(key)) {
           return getCosts();
        }
        if(COURSE_PROPERTY.equals(key)) {
           return getCourse();
        }
        if(DISCOUNT_COURSE_CLASSES_PROPERTY.equals(key)) {
           return getDiscountCourseClasses();
        }
        if(ENROLMENTS_PROPERTY.equals(key)) {
           return getEnrolments();
        }
        if(INCOME_ACCOUNT_PROPERTY.equals(key)) {
           return getIncomeAccount();
        }
        if(INVOICE_LINES_PROPERTY.equals(key)) {
           return getInvoiceLines();
        }
        if(NOTE_RELATIONS_PROPERTY.equals(key)) {
           return getNoteRelations();
        }
        if(OLD_TUTOR_PROPERTY.equals(key)) {
           return getOldTutor();
        }
        if(PAYMENT_PLAN_LINES_PROPERTY.equals(key)) {
           return getPaymentPlanLines();
        }
        if(ROOM_PROPERTY.equals(key)) {
           return getRoom();
        }
        if(SESSIONS_PROPERTY.equals(key)) {
           return getSessions();
        }
        if(TAGGING_RELATIONS_PROPERTY.equals(key)) {
           return getTaggingRelations();
        }
        if(TAX_PROPERTY.equals(key)) {
           return getTax();
        }
        if(TUTOR_ROLES_PROPERTY.equals(key)) {
           return getTutorRoles();
        }
        else {
            // All earlier branches return, so only keys unknown to this class reach the superclass
            // here.
            return super.getValueForKey(key);
         } }

    /**
     * Adds to a to-many relationship by name, but only if an equal element is not already there.
     * The add then goes through the typed addTo method, so the context checks still apply.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if(aKey==null) return;
        
        // Reads the current collection through getValueForKey, which prepares the relationship
        // first. A null result skips the duplicate scan.
        List list = (List) getValueForKey(aKey);
        if(list!=null) {
            // A linear scan using the stored element's equals. For example, if the list holds
            // session S and S is added again, the loop finds it and returns, so the list keeps one
            // copy. The direct addTo methods have no such guard.
            for(int i=0;i<list.size();i++) {
                if(list.get(i).equals(aValue)) {
                    return;
                }
            }
        } 
        // Only to-many relationships are handled here. A to-one key, such as "course", or an
        // unknown key falls through to the superclass.
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
            addToAttachmentRelations((CourseClassAttachmentRelation)aValue);
        } else
        if(CORPORATE_PASS_COURSE_CLASS_PROPERTY.equals(aKey)) {
            addToCorporatePassCourseClass((CorporatePassCourseClass)aValue);
        } else
        if(COSTS_PROPERTY.equals(aKey)) {
            addToCosts((ClassCost)aValue);
        } else
        if(DISCOUNT_COURSE_CLASSES_PROPERTY.equals(aKey)) {
            addToDiscountCourseClasses((DiscountCourseClass)aValue);
        } else
        if(ENROLMENTS_PROPERTY.equals(aKey)) {
            addToEnrolments((Enrolment)aValue);
        } else
        if(INVOICE_LINES_PROPERTY.equals(aKey)) {
            addToInvoiceLines((InvoiceLine)aValue);
        } else
        if(NOTE_RELATIONS_PROPERTY.equals(aKey)) {
            addToNoteRelations((CourseClassNoteRelation)aValue);
        } else
        if(PAYMENT_PLAN_LINES_PROPERTY.equals(aKey)) {
            addToPaymentPlanLines((CourseClassPaymentPlanLine)aValue);
        } else
        if(SESSIONS_PROPERTY.equals(aKey)) {
            addToSessions((Session)aValue);
        } else
        if(TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
            addToTaggingRelations((CourseClassTagRelation)aValue);
        } else
        if(TUTOR_ROLES_PROPERTY.equals(aKey)) {
            addToTutorRoles((CourseClassTutor)aValue);
        } 
        else {
            super.addValueForKey(aKey, aValue);
     } }

     /**
      * Removes from a to-many relationship by name, with no check that the value is present.
      * List.remove leaves the list unchanged if the value is absent.
      */
     @Override
     public void removeValueForKey(String aKey, Object aValue) {
        if(aKey ==null ) return;
        
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
            removeFromAttachmentRelations((CourseClassAttachmentRelation)aValue);
        } else
        if(CORPORATE_PASS_COURSE_CLASS_PROPERTY.equals(aKey)) {
            removeFromCorporatePassCourseClass((CorporatePassCourseClass)aValue);
        } else
        if(COSTS_PROPERTY.equals(aKey)) {
            removeFromCosts((ClassCost)aValue);
        } else
        if(DISCOUNT_COURSE_CLASSES_PROPERTY.equals(aKey)) {
            removeFromDiscountCourseClasses((DiscountCourseClass)aValue);
        } else
        if(ENROLMENTS_PROPERTY.equals(aKey)) {
            removeFromEnrolments((Enrolment)aValue);
        } else
        if(INVOICE_LINES_PROPERTY.equals(aKey)) {
            removeFromInvoiceLines((InvoiceLine)aValue);
        } else
        if(NOTE_RELATIONS_PROPERTY.equals(aKey)) {
            removeFromNoteRelations((CourseClassNoteRelation)aValue);
        } else
        if(PAYMENT_PLAN_LINES_PROPERTY.equals(aKey)) {
            removeFromPaymentPlanLines((CourseClassPaymentPlanLine)aValue);
        } else
        if(SESSIONS_PROPERTY.equals(aKey)) {
            removeFromSessions((Session)aValue);
        } else
        if(TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
            removeFromTaggingRelations((CourseClassTagRelation)aValue);
        } else
        if(TUTOR_ROLES_PROPERTY.equals(aKey)) {
            removeFromTutorRoles((CourseClassTutor)aValue);
        } else{
            // Reached for to-one and unknown keys, which this class does not remove by name.
            super.removeValueForKey(aKey, aValue);
    }}

    /**
     * Adds one failure per string field that is longer than its limit. Every check runs, so
     * several failures can be collected in one call. Null fields pass every check. Lengths are
     * counted with String.length, in UTF-16 units.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        // For example, a 51-character code fails with the message about 50, while exactly 50
        // characters passes.
        if(getCode() != null && (getCode().length() > 50)) {
        result.addFailure(ValidationFailure.validationFailure(this, CODE_PROPERTY,"The maximum width for this field is 50."));
        }

        if(getDetBookingId() != null && (getDetBookingId().length() > 10)) {
        result.addFailure(ValidationFailure.validationFailure(this, DET_BOOKING_ID_PROPERTY,"The maximum width for this field is 10."));
        }

        if(getFinalDETexport() != null && (getFinalDETexport().length() > 20)) {
        result.addFailure(ValidationFailure.validationFailure(this, FINAL_DETEXPORT_PROPERTY,"The maximum width for this field is 20."));
        }

        if(getFullTimeLoad() != null && (getFullTimeLoad().length() > 10)) {
        result.addFailure(ValidationFailure.validationFailure(this, FULL_TIME_LOAD_PROPERTY,"The maximum width for this field is 10."));
        }

        if(getInitialDETexport() != null && (getInitialDETexport().length() > 20)) {
        result.addFailure(ValidationFailure.validationFailure(this, INITIAL_DETEXPORT_PROPERTY,"The maximum width for this field is 20."));
        }

        // The two free-text fields, materials and webDescription, share the 32000 limit. Other
        // fields use 3, 10, 12, 20 or 500.
        if(getMaterials() != null && (getMaterials().length() > 32000)) {
        result.addFailure(ValidationFailure.validationFailure(this, MATERIALS_PROPERTY,"The maximum width for this field is 32000."));
        }

        if(getMessage() != null && (getMessage().length() > 500)) {
        result.addFailure(ValidationFailure.validationFailure(this, MESSAGE_PROPERTY,"The maximum width for this field is 500."));
        }

        if(getMidwayDETexport() != null && (getMidwayDETexport().length() > 20)) {
        result.addFailure(ValidationFailure.validationFailure(this, MIDWAY_DETEXPORT_PROPERTY,"The maximum width for this field is 20."));
        }

        // A value such as "ABCD", with length 4, exceeds 3 and adds a failure against
        // vetFundingSourceStateID.
        if(getVetFundingSourceStateID() != null && (getVetFundingSourceStateID().length() > 3)) {
        result.addFailure(ValidationFailure.validationFailure(this, VET_FUNDING_SOURCE_STATE_ID_PROPERTY,"The maximum width for this field is 3."));
        }

        if(getVetPurchasingContractID() != null && (getVetPurchasingContractID().length() > 12)) {
        result.addFailure(ValidationFailure.validationFailure(this, VET_PURCHASING_CONTRACT_ID_PROPERTY,"The maximum width for this field is 12."));
        }

        if(getVetPurchasingContractScheduleID() != null && (getVetPurchasingContractScheduleID().length() > 3)) {
        result.addFailure(ValidationFailure.validationFailure(this, VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY,"The maximum width for this field is 3."));
        }

        if(getWebDescription() != null && (getWebDescription().length() > 32000)) {
        result.addFailure(ValidationFailure.validationFailure(this, WEB_DESCRIPTION_PROPERTY,"The maximum width for this field is 32000."));
        }

        // The parent validation runs after this class's checks, so its failures, if any, are added
        // to the same result after the length failures.
        super.validateForSave(result);

    }

}
