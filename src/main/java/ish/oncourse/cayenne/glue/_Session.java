/*
 * Maps one session record onto a Cayenne persistent object with nine scalar columns and twelve
 * relationships to courses, classes, rooms, tutors, modules, attendance, pay lines and
 * attachments. Each typed getter first lets the attached ObjectContext prepare the property. Each
 * setter reports the old and new value through propertyChanged before storing it, so the context
 * can track the edit. With no context, relationship holders and lists are created on first use
 * instead. The string-keyed methods setValueForKey, getValueForKey, addValueForKey and
 * removeValueForKey route property names to those typed accessors and pass unknown names to the
 * supertype. Before saving, both notes fields are checked against a 32000-character limit.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.PayLine;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.SessionAttachmentRelation;
import ish.oncourse.cayenne.SessionModule;
import ish.oncourse.cayenne.Tutor;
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

public abstract class _Session extends AttachablePersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * Plain string names of each property. They are deprecated in favour of the typed Property
     * constants, but this class still uses them everywhere: as the names passed to
     * prepareForAccess and propertyChanged, and as the keys matched in the string-keyed methods.
     * Changing one value changes both uses at once.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String END_DATETIME_PROPERTY = "endDatetime";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String PAY_ADJUSTMENT_PROPERTY = "payAdjustment";
    @Deprecated
    public static final String PRIVATE_NOTES_PROPERTY = "privateNotes";
    @Deprecated
    public static final String PUBLIC_NOTES_PROPERTY = "publicNotes";
    @Deprecated
    public static final String START_DATETIME_PROPERTY = "startDatetime";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    @Deprecated
    public static final String ATTENDANCE_PROPERTY = "attendance";
    @Deprecated
    public static final String COURSE_PROPERTY = "course";
    @Deprecated
    public static final String COURSE_CLASS_PROPERTY = "courseClass";
    @Deprecated
    public static final String MODULES_PROPERTY = "modules";
    @Deprecated
    public static final String OLD_TUTOR_PROPERTY = "oldTutor";
    @Deprecated
    public static final String PAY_LINES_PROPERTY = "payLines";
    @Deprecated
    public static final String ROOM_PROPERTY = "room";
    @Deprecated
    public static final String SESSION_MODULES_PROPERTY = "sessionModules";
    @Deprecated
    public static final String SESSION_TUTORS_PROPERTY = "sessionTutors";
    @Deprecated
    public static final String TUTOR_ROLES_PROPERTY = "tutorRoles";
    @Deprecated
    public static final String TUTORS_PROPERTY = "tutors";

    /**
     * Lists all 21 property names, the nine scalar attributes first and then the twelve
     * relationships. getEntityPropertyKeys exposes it.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
		// LinkedHashSet keeps insertion order, so iterating the finished set yields the names in
		// exactly the order of the add calls below.
		Set<String> propertyKeys = new LinkedHashSet<>();
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(END_DATETIME_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(PAY_ADJUSTMENT_PROPERTY);
		propertyKeys.add(PRIVATE_NOTES_PROPERTY);
		propertyKeys.add(PUBLIC_NOTES_PROPERTY);
		propertyKeys.add(START_DATETIME_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);
		propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
		propertyKeys.add(ATTENDANCE_PROPERTY);
		propertyKeys.add(COURSE_PROPERTY);
		propertyKeys.add(COURSE_CLASS_PROPERTY);
		propertyKeys.add(MODULES_PROPERTY);
		propertyKeys.add(OLD_TUTOR_PROPERTY);
		propertyKeys.add(PAY_LINES_PROPERTY);
		propertyKeys.add(ROOM_PROPERTY);
		propertyKeys.add(SESSION_MODULES_PROPERTY);
		propertyKeys.add(SESSION_TUTORS_PROPERTY);
		propertyKeys.add(TUTOR_ROLES_PROPERTY);
		propertyKeys.add(TUTORS_PROPERTY);
		// Wrapped as unmodifiable, so callers of getEntityPropertyKeys cannot add or remove keys.
		// The mutable set is only reachable inside this static block.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Property constants, each built from the matching string name, for use in Cayenne
     * expressions and orderings. To-many relationships are typed as a List of the target entity
     * and to-one relationships as the entity itself.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Date> END_DATETIME = new Property<Date>(END_DATETIME_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<Integer> PAY_ADJUSTMENT = new Property<Integer>(PAY_ADJUSTMENT_PROPERTY);
    public static final Property<String> PRIVATE_NOTES = new Property<String>(PRIVATE_NOTES_PROPERTY);
    public static final Property<String> PUBLIC_NOTES = new Property<String>(PUBLIC_NOTES_PROPERTY);
    public static final Property<Date> START_DATETIME = new Property<Date>(START_DATETIME_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<List<ish.oncourse.cayenne.SessionAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<ish.oncourse.cayenne.SessionAttachmentRelation>>(ATTACHMENT_RELATIONS_PROPERTY);
    public static final Property<List<ish.oncourse.cayenne.Attendance>> ATTENDANCE = new Property<List<ish.oncourse.cayenne.Attendance>>(ATTENDANCE_PROPERTY);
    public static final Property<ish.oncourse.cayenne.Course> COURSE = new Property<ish.oncourse.cayenne.Course>(COURSE_PROPERTY);
    public static final Property<ish.oncourse.cayenne.CourseClass> COURSE_CLASS = new Property<ish.oncourse.cayenne.CourseClass>(COURSE_CLASS_PROPERTY);
    public static final Property<List<ish.oncourse.cayenne.Module>> MODULES = new Property<List<ish.oncourse.cayenne.Module>>(MODULES_PROPERTY);
    public static final Property<ish.oncourse.cayenne.Tutor> OLD_TUTOR = new Property<ish.oncourse.cayenne.Tutor>(OLD_TUTOR_PROPERTY);
    public static final Property<List<ish.oncourse.cayenne.PayLine>> PAY_LINES = new Property<List<ish.oncourse.cayenne.PayLine>>(PAY_LINES_PROPERTY);
    public static final Property<ish.oncourse.cayenne.Room> ROOM = new Property<ish.oncourse.cayenne.Room>(ROOM_PROPERTY);
    public static final Property<List<ish.oncourse.cayenne.SessionModule>> SESSION_MODULES = new Property<List<ish.oncourse.cayenne.SessionModule>>(SESSION_MODULES_PROPERTY);
    public static final Property<List<ish.oncourse.cayenne.TutorAttendance>> SESSION_TUTORS = new Property<List<ish.oncourse.cayenne.TutorAttendance>>(SESSION_TUTORS_PROPERTY);
    public static final Property<List<ish.oncourse.cayenne.CourseClassTutor>> TUTOR_ROLES = new Property<List<ish.oncourse.cayenne.CourseClassTutor>>(TUTOR_ROLES_PROPERTY);
    public static final Property<List<ish.oncourse.cayenne.Tutor>> TUTORS = new Property<List<ish.oncourse.cayenne.Tutor>>(TUTORS_PROPERTY);

    /**
     * Scalar column values are held directly. Subclasses should still read them through the
     * getters, which let an attached context prepare the object before the field is read.
     */
    protected java.util.Date createdOn;
    protected java.util.Date endDatetime;
    protected Long id;
    protected java.util.Date modifiedOn;
    protected Integer payAdjustment;
    protected String privateNotes;
    protected String publicNotes;
    protected java.util.Date startDatetime;
    protected Long willowId;

    /**
     * To-one relationships are wrapped in ValueHolder and to-many relationships in List. When
     * attached, the getters return whatever the context has put in these fields. When detached,
     * the getters create a PersistentObjectHolder or PersistentObjectList on first use.
     */
    protected List<SessionAttachmentRelation> attachmentRelations;
    protected List<Attendance> attendance;
    protected ValueHolder course;
    protected ValueHolder courseClass;
    protected List<Module> modules;
    protected ValueHolder oldTutor;
    protected List<PayLine> payLines;
    protected ValueHolder room;
    protected List<SessionModule> sessionModules;
    protected List<TutorAttendance> sessionTutors;
    protected List<CourseClassTutor> tutorRoles;
    protected List<Tutor> tutors;

    /**
     * prepareForAccess with lazyFaulting false lets the context make this object's state available
     * before the field is read. Without a context, the field is returned exactly as stored.
     */
    public Date getCreatedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    /**
     * Setter pattern shared by every scalar property: prepare the object, capture the old value,
     * report old and new to propertyChanged, then assign. Assigning before the report would hand
     * the context the new value as both old and new.
     */
    public void setCreatedOn(Date createdOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        // The old value must be captured here, before the assignment on the last line overwrites
        // it.
        Object objectValue = this.createdOn;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, objectValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    /**
     * Same read pattern as getCreatedOn. Nothing in this class relates this value to
     * startDatetime.
     */
    public Date getEndDatetime() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, END_DATETIME_PROPERTY, false);
        }
        return this.endDatetime;
    }

    /**
     * Accepts any Date, including null. No ordering against startDatetime is enforced in this
     * class.
     */
    public void setEndDatetime(Date endDatetime) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, END_DATETIME_PROPERTY, false);
        }
        Object objectValue = this.endDatetime;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, END_DATETIME_PROPERTY, objectValue, endDatetime);
        }
        this.endDatetime = endDatetime;
    }

    /**
     * Reads the id like any other scalar column, including the context preparation step.
     */
    @Override
    public Long getId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    /**
     * Changing the id is reported through propertyChanged like an ordinary column edit.
     * setValueForKey has no equality shortcut for Long, so passing the id it already holds still
     * reaches this setter.
     */
    public void setId(Long id) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object objectValue = this.id;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, ID_PROPERTY, objectValue, id);
        }
        this.id = id;
    }

    /**
     * Same read pattern as the other scalar getters.
     */
    public Date getModifiedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    /**
     * Nothing here sets modifiedOn automatically; it changes only when this setter or
     * setValueForKey is called.
     */
    public void setModifiedOn(Date modifiedOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object objectValue = this.modifiedOn;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, objectValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    /**
     * Integer rather than int, so null is distinct from zero and callers doing arithmetic on it
     * must handle null.
     */
    public Integer getPayAdjustment() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PAY_ADJUSTMENT_PROPERTY, false);
        }
        return this.payAdjustment;
    }

    /**
     * Through setValueForKey this setter runs only when the new Integer differs by compareTo from
     * the current one. For example, with 5 stored, setting 5 again returns early and reports
     * nothing.
     */
    public void setPayAdjustment(Integer payAdjustment) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PAY_ADJUSTMENT_PROPERTY, false);
        }
        Object objectValue = this.payAdjustment;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, PAY_ADJUSTMENT_PROPERTY, objectValue, payAdjustment);
        }
        this.payAdjustment = payAdjustment;
    }

    /**
     * Returns the stored text unchecked; its length is only tested in validateForSave.
     */
    public String getPrivateNotes() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PRIVATE_NOTES_PROPERTY, false);
        }
        return this.privateNotes;
    }

    /**
     * Accepts text of any length. The 32000-character limit is only checked at save time, by
     * validateForSave.
     */
    public void setPrivateNotes(String privateNotes) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PRIVATE_NOTES_PROPERTY, false);
        }
        Object objectValue = this.privateNotes;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, PRIVATE_NOTES_PROPERTY, objectValue, privateNotes);
        }
        this.privateNotes = privateNotes;
    }

    /**
     * Same read pattern as getPrivateNotes; its length is also only tested in validateForSave.
     */
    public String getPublicNotes() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PUBLIC_NOTES_PROPERTY, false);
        }
        return this.publicNotes;
    }

    /**
     * Like setPrivateNotes, this accepts any length and leaves the 32000-character check to
     * validateForSave.
     */
    public void setPublicNotes(String publicNotes) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PUBLIC_NOTES_PROPERTY, false);
        }
        Object objectValue = this.publicNotes;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, PUBLIC_NOTES_PROPERTY, objectValue, publicNotes);
        }
        this.publicNotes = publicNotes;
    }

    /**
     * Same read pattern as the other scalar getters.
     */
    public Date getStartDatetime() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, START_DATETIME_PROPERTY, false);
        }
        return this.startDatetime;
    }

    /**
     * Set independently of endDatetime; the two values are never compared in this class.
     */
    public void setStartDatetime(Date startDatetime) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, START_DATETIME_PROPERTY, false);
        }
        Object objectValue = this.startDatetime;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, START_DATETIME_PROPERTY, objectValue, startDatetime);
        }
        this.startDatetime = startDatetime;
    }

    /**
     * Same read pattern as the other scalar getters.
     */
    public Long getWillowId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    /**
     * Like setId, this receives equal Long values from setValueForKey, because its unchanged-value
     * shortcut covers only BigDecimal, Integer, String and Date.
     */
    public void setWillowId(Long willowId) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object objectValue = this.willowId;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, objectValue, willowId);
        }
        this.willowId = willowId;
    }

    /**
     * With a context, prepareForAccess with lazyFaulting true lets the context prepare the
     * relationship, and the field it has populated is returned. Without a context, an empty
     * PersistentObjectList is created once and kept, so repeated calls return the same list.
     */
    @Override
    public List<SessionAttachmentRelation> getAttachmentRelations() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        }
        else if(this.attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        // Returns the field itself, not a copy. Changes made to the returned list skip the context
        // checks done in addToAttachmentRelations.
        return this.attachmentRelations;
    }

    /**
     * To-many add pattern shared by every addTo method. For an attached object, a non-null
     * argument that is NEW in another context is rejected. Any other argument is swapped for this
     * context's instance, so the list holds only objects of this object's context. Deleted objects
     * are not rejected here, unlike in the to-one setters.
     */
    public void addToAttachmentRelations(SessionAttachmentRelation obj) {
        if(this.objectContext != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                // localObject returns the instance registered in this context for the same object
                // id. That instance, not the caller's, is what gets added.
                Object localObject = getObjectContext().localObject(obj);
                obj = (SessionAttachmentRelation) localObject;
            }
            // Prepares the relationship after the argument is localised and before the list is
            // touched, so the add goes to the list the context maintains.
            this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        }
        else if(this.attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        // No duplicate check here. addValueForKey scans the list for an equal element first, but
        // direct callers of this method do not.
        this.attachmentRelations.add(obj);
    }

    /**
     * Removal needs no context checks or localising. The argument is passed to List.remove as is,
     * and removing an element the list does not hold leaves it unchanged.
     */
    public void removeFromAttachmentRelations(SessionAttachmentRelation obj) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        }
        else if(this.attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        this.attachmentRelations.remove(obj);
    }

    /**
     * Same pattern as getAttachmentRelations. Add and remove through addToAttendance and
     * removeFromAttendance to keep the context checks.
     */
    public List<Attendance> getAttendance() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ATTENDANCE_PROPERTY, true);
        }
        else if(this.attendance == null) {
            this.attendance = new PersistentObjectList(this, ATTENDANCE_PROPERTY);
        }
        return this.attendance;
    }

    /**
     * Same pattern as addToAttachmentRelations, applied to Attendance objects.
     */
    public void addToAttendance(Attendance obj) {
        if(this.objectContext != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                Object localObject = getObjectContext().localObject(obj);
                obj = (Attendance) localObject;
            }
            this.objectContext.prepareForAccess(this, ATTENDANCE_PROPERTY, true);
        }
        else if(this.attendance == null) {
            this.attendance = new PersistentObjectList(this, ATTENDANCE_PROPERTY);
        }
        this.attendance.add(obj);
    }

    /**
     * Same pattern as removeFromAttachmentRelations.
     */
    public void removeFromAttendance(Attendance obj) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ATTENDANCE_PROPERTY, true);
        }
        else if(this.attendance == null) {
            this.attendance = new PersistentObjectList(this, ATTENDANCE_PROPERTY);
        }
        this.attendance.remove(obj);
    }

    /**
     * Read-only here: course has no setter. setValueForKey has no course case, so a course key
     * falls through to the supertype.
     */
    public Course getCourse() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, COURSE_PROPERTY, true);
        }
        else if(this.course == null) {
            this.course = new PersistentObjectHolder(this, COURSE_PROPERTY);
        }
        // The holder is typed only as ValueHolder, so the cast states the relationship's target
        // type.
        return (Course)this.course.getValue();
    }

    /**
     * Same to-one read pattern as getCourse; setCourseClass changes the value.
     */
    public CourseClass getCourseClass() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
        }
        else if(this.courseClass == null) {
            this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
        }
        return (CourseClass)this.courseClass.getValue();
    }

    /**
     * To-one setter pattern. For an attached object, a non-null target must not be DELETED and, if
     * it belongs to another context, must not be NEW. It is then replaced by this context's
     * instance via localObject. A null argument skips these checks and clears the relationship.
     */
    public void setCourseClass(CourseClass courseClass) {
        if(this.objectContext != null) {
            if(courseClass != null) {
                if(courseClass.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + courseClass);
                }
                // Only a target from another context is tested for NEW. A NEW target registered in
                // this same context is accepted.
                if(!getObjectContext().equals(courseClass.getObjectContext())) {

                    //different contexts: new objects not allowed
                    if(courseClass.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + courseClass);
                    }
                }
                // After localising, the holder stores this context's instance rather than the
                // caller's object.
                Object localObject = getObjectContext().localObject(courseClass);
                courseClass = (CourseClass) localObject;
            }
            this.objectContext.prepareForAccess(this, COURSE_CLASS_PROPERTY, true);
        }
        else if(this.courseClass == null) {
            this.courseClass = new PersistentObjectHolder(this, COURSE_CLASS_PROPERTY);
        }
        // getValueDirectly reads the current target without resolving a fault, so recording the
        // old value does not itself fetch the related object.
        Object objectValue = this.courseClass.getValueDirectly();
        if(this.objectContext != null) {
            // Old and new targets are reported before setValue, the same order the scalar setters
            // follow.
            this.objectContext.propertyChanged(this, COURSE_CLASS_PROPERTY, objectValue, courseClass);
        }
        this.courseClass.setValue(courseClass);
    }

    /**
     * Same to-many read pattern as getAttachmentRelations, for Module objects.
     */
    public List<Module> getModules() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODULES_PROPERTY, true);
        }
        else if(this.modules == null) {
            this.modules = new PersistentObjectList(this, MODULES_PROPERTY);
        }
        return this.modules;
    }

    /**
     * Same context checks and localising as addToAttachmentRelations.
     */
    public void addToModules(Module obj) {
        if(this.objectContext != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                Object localObject = getObjectContext().localObject(obj);
                obj = (Module) localObject;
            }
            this.objectContext.prepareForAccess(this, MODULES_PROPERTY, true);
        }
        else if(this.modules == null) {
            this.modules = new PersistentObjectList(this, MODULES_PROPERTY);
        }
        this.modules.add(obj);
    }

    /**
     * Same pattern as removeFromAttachmentRelations.
     */
    public void removeFromModules(Module obj) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODULES_PROPERTY, true);
        }
        else if(this.modules == null) {
            this.modules = new PersistentObjectList(this, MODULES_PROPERTY);
        }
        this.modules.remove(obj);
    }

    /**
     * Same to-one read pattern as getCourseClass.
     */
    public Tutor getOldTutor() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, OLD_TUTOR_PROPERTY, true);
        }
        else if(this.oldTutor == null) {
            this.oldTutor = new PersistentObjectHolder(this, OLD_TUTOR_PROPERTY);
        }
        return (Tutor)this.oldTutor.getValue();
    }

    /**
     * Same rules as setCourseClass: reject a DELETED target, reject a NEW target from another
     * context, then localise. Null clears the relationship.
     */
    public void setOldTutor(Tutor oldTutor) {
        if(this.objectContext != null) {
            if(oldTutor != null) {
                if(oldTutor.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + oldTutor);
                }
                if(!getObjectContext().equals(oldTutor.getObjectContext())) {

                    //different contexts: new objects not allowed
                    if(oldTutor.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + oldTutor);
                    }
                }
                Object localObject = getObjectContext().localObject(oldTutor);
                oldTutor = (Tutor) localObject;
            }
            this.objectContext.prepareForAccess(this, OLD_TUTOR_PROPERTY, true);
        }
        else if(this.oldTutor == null) {
            this.oldTutor = new PersistentObjectHolder(this, OLD_TUTOR_PROPERTY);
        }
        // As in setCourseClass, the old value is read without fault resolution before it is
        // reported.
        Object objectValue = this.oldTutor.getValueDirectly();
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, OLD_TUTOR_PROPERTY, objectValue, oldTutor);
        }
        this.oldTutor.setValue(oldTutor);
    }

    /**
     * Same to-many read pattern, for PayLine objects.
     */
    public List<PayLine> getPayLines() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PAY_LINES_PROPERTY, true);
        }
        else if(this.payLines == null) {
            this.payLines = new PersistentObjectList(this, PAY_LINES_PROPERTY);
        }
        return this.payLines;
    }

    /**
     * Same context checks and localising as the other addTo methods.
     */
    public void addToPayLines(PayLine obj) {
        if(this.objectContext != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                Object localObject = getObjectContext().localObject(obj);
                obj = (PayLine) localObject;
            }
            this.objectContext.prepareForAccess(this, PAY_LINES_PROPERTY, true);
        }
        else if(this.payLines == null) {
            this.payLines = new PersistentObjectList(this, PAY_LINES_PROPERTY);
        }
        this.payLines.add(obj);
    }

    /**
     * Same pattern as removeFromAttachmentRelations.
     */
    public void removeFromPayLines(PayLine obj) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PAY_LINES_PROPERTY, true);
        }
        else if(this.payLines == null) {
            this.payLines = new PersistentObjectList(this, PAY_LINES_PROPERTY);
        }
        this.payLines.remove(obj);
    }

    /**
     * Same to-one read pattern as getCourseClass.
     */
    public Room getRoom() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ROOM_PROPERTY, true);
        }
        else if(this.room == null) {
            this.room = new PersistentObjectHolder(this, ROOM_PROPERTY);
        }
        return (Room)this.room.getValue();
    }

    /**
     * Same rules as setCourseClass. Passing null clears the room without any context checks.
     */
    public void setRoom(Room room) {
        if(this.objectContext != null) {
            if(room != null) {
                if(room.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + room);
                }
                if(!getObjectContext().equals(room.getObjectContext())) {

                    //different contexts: new objects not allowed
                    if(room.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + room);
                    }
                }
                Object localObject = getObjectContext().localObject(room);
                room = (Room) localObject;
            }
            this.objectContext.prepareForAccess(this, ROOM_PROPERTY, true);
        }
        else if(this.room == null) {
            this.room = new PersistentObjectHolder(this, ROOM_PROPERTY);
        }
        // The previous room is read without fault resolution before propertyChanged is called.
        Object objectValue = this.room.getValueDirectly();
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, ROOM_PROPERTY, objectValue, room);
        }
        this.room.setValue(room);
    }

    /**
     * Same to-many read pattern, for SessionModule objects.
     */
    public List<SessionModule> getSessionModules() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SESSION_MODULES_PROPERTY, true);
        }
        else if(this.sessionModules == null) {
            this.sessionModules = new PersistentObjectList(this, SESSION_MODULES_PROPERTY);
        }
        return this.sessionModules;
    }

    /**
     * Same context checks and localising as the other addTo methods.
     */
    public void addToSessionModules(SessionModule obj) {
        if(this.objectContext != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                Object localObject = getObjectContext().localObject(obj);
                obj = (SessionModule) localObject;
            }
            this.objectContext.prepareForAccess(this, SESSION_MODULES_PROPERTY, true);
        }
        else if(this.sessionModules == null) {
            this.sessionModules = new PersistentObjectList(this, SESSION_MODULES_PROPERTY);
        }
        this.sessionModules.add(obj);
    }

    /**
     * Same pattern as removeFromAttachmentRelations.
     */
    public void removeFromSessionModules(SessionModule obj) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SESSION_MODULES_PROPERTY, true);
        }
        else if(this.sessionModules == null) {
            this.sessionModules = new PersistentObjectList(this, SESSION_MODULES_PROPERTY);
        }
        this.sessionModules.remove(obj);
    }

    /**
     * Holds TutorAttendance objects, as the list type and getDataTypeForKey both show.
     */
    public List<TutorAttendance> getSessionTutors() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SESSION_TUTORS_PROPERTY, true);
        }
        else if(this.sessionTutors == null) {
            this.sessionTutors = new PersistentObjectList(this, SESSION_TUTORS_PROPERTY);
        }
        return this.sessionTutors;
    }

    /**
     * Same context checks and localising as the other addTo methods, for TutorAttendance objects.
     */
    public void addToSessionTutors(TutorAttendance obj) {
        if(this.objectContext != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                Object localObject = getObjectContext().localObject(obj);
                obj = (TutorAttendance) localObject;
            }
            this.objectContext.prepareForAccess(this, SESSION_TUTORS_PROPERTY, true);
        }
        else if(this.sessionTutors == null) {
            this.sessionTutors = new PersistentObjectList(this, SESSION_TUTORS_PROPERTY);
        }
        this.sessionTutors.add(obj);
    }

    /**
     * Same pattern as removeFromAttachmentRelations.
     */
    public void removeFromSessionTutors(TutorAttendance obj) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SESSION_TUTORS_PROPERTY, true);
        }
        else if(this.sessionTutors == null) {
            this.sessionTutors = new PersistentObjectList(this, SESSION_TUTORS_PROPERTY);
        }
        this.sessionTutors.remove(obj);
    }

    /**
     * Holds CourseClassTutor objects, matching the TUTOR_ROLES Property type.
     */
    public List<CourseClassTutor> getTutorRoles() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TUTOR_ROLES_PROPERTY, true);
        }
        else if(this.tutorRoles == null) {
            this.tutorRoles = new PersistentObjectList(this, TUTOR_ROLES_PROPERTY);
        }
        return this.tutorRoles;
    }

    /**
     * Same context checks and localising as the other addTo methods.
     */
    public void addToTutorRoles(CourseClassTutor obj) {
        if(this.objectContext != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                Object localObject = getObjectContext().localObject(obj);
                obj = (CourseClassTutor) localObject;
            }
            this.objectContext.prepareForAccess(this, TUTOR_ROLES_PROPERTY, true);
        }
        else if(this.tutorRoles == null) {
            this.tutorRoles = new PersistentObjectList(this, TUTOR_ROLES_PROPERTY);
        }
        this.tutorRoles.add(obj);
    }

    /**
     * Same pattern as removeFromAttachmentRelations.
     */
    public void removeFromTutorRoles(CourseClassTutor obj) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TUTOR_ROLES_PROPERTY, true);
        }
        else if(this.tutorRoles == null) {
            this.tutorRoles = new PersistentObjectList(this, TUTOR_ROLES_PROPERTY);
        }
        this.tutorRoles.remove(obj);
    }

    /**
     * Only a getter exists for tutors. addValueForKey and removeValueForKey have no tutors case,
     * so those keys fall through to the supertype.
     */
    public List<Tutor> getTutors() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TUTORS_PROPERTY, true);
        }
        else if(this.tutors == null) {
            this.tutors = new PersistentObjectList(this, TUTORS_PROPERTY);
        }
        return this.tutors;
    }

    /**
     * Returns the shared unmodifiable set, so every caller sees the same 21 names in declaration
     * order.
     */
    public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
    }
    
    /**
     * Maps a property name to a Java type by string comparison. To-many relationships return their
     * element type, not List: for example, "tutors" gives Tutor.class, the same as "oldTutor". A
     * null key matches no branch, because equals is called on each constant, and so reaches
     * PersistentObject.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(END_DATETIME_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(PAY_ADJUSTMENT_PROPERTY.equals(key)) {
            return Integer.class;
        }
        else if(PRIVATE_NOTES_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(PUBLIC_NOTES_PROPERTY.equals(key)) {
            return String.class;
        }
        else if(START_DATETIME_PROPERTY.equals(key)) {
            return Date.class;
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        else if(ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            return SessionAttachmentRelation.class;
        }
        else if(ATTENDANCE_PROPERTY.equals(key)) {
            return Attendance.class;
        }
        else if(COURSE_PROPERTY.equals(key)) {
            return Course.class;
        }
        else if(COURSE_CLASS_PROPERTY.equals(key)) {
            return CourseClass.class;
        }
        else if(MODULES_PROPERTY.equals(key)) {
            return Module.class;
        }
        else if(OLD_TUTOR_PROPERTY.equals(key)) {
            return Tutor.class;
        }
        else if(PAY_LINES_PROPERTY.equals(key)) {
            return PayLine.class;
        }
        else if(ROOM_PROPERTY.equals(key)) {
            return Room.class;
        }
        else if(SESSION_MODULES_PROPERTY.equals(key)) {
            return SessionModule.class;
        }
        else if(SESSION_TUTORS_PROPERTY.equals(key)) {
            return TutorAttendance.class;
        }
        else if(TUTOR_ROLES_PROPERTY.equals(key)) {
            return CourseClassTutor.class;
        }
        else if(TUTORS_PROPERTY.equals(key)) {
            return Tutor.class;
        }
        // Names not declared on this entity are passed to PersistentObject.getDataTypeForKey.
        return PersistentObject.getDataTypeForKey(key);
    }
    
    /**
     * Sets a property by name, ignoring a null key. It first returns early when the value would
     * not change. Otherwise it calls the typed setter, so the context checks and change reporting
     * still apply. Only the nine scalar attributes and the to-one relationships courseClass,
     * oldTutor and room have cases here; all other keys go to the supertype.
     */
    @Override
    public void setValueForKey(String key, Object val) {
        if(key == null) {
            return;
        }
        // skip the update when a simple value is unchanged
        if(val != null && getValueForKey(key) != null) {
            // compareTo ignores BigDecimal scale. For example, 1.0 against a stored 1.00 compares
            // as 0 and is skipped, whereas equals would treat them as different.
            if(val instanceof BigDecimal) {
                if(((BigDecimal) val).compareTo((BigDecimal) getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if(val instanceof Integer) {
                if(((Integer) val).compareTo((Integer) getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if(val instanceof String) {
                if(((String) val).equals(getValueForKey(key))) {
                    return;
                }
            }
            else if(val instanceof Date && ((Date) val).compareTo((Date) getValueForKey(key)) == 0) {
                return;
            }
        }
        else if(val == null && getValueForKey(key) == null) {
            return;
        }
        // Each branch calls exactly one typed setter and returns, so no key reaches the supertype
        // once it is matched here.
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)val);
            return;
        }
        else if(END_DATETIME_PROPERTY.equals(key)) {
            setEndDatetime((Date)val);
            return;
        }
        else if(ID_PROPERTY.equals(key)) {
            setId((Long)val);
            return;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)val);
            return;
        }
        else if(PAY_ADJUSTMENT_PROPERTY.equals(key)) {
            setPayAdjustment((Integer)val);
            return;
        }
        else if(PRIVATE_NOTES_PROPERTY.equals(key)) {
            setPrivateNotes((String)val);
            return;
        }
        else if(PUBLIC_NOTES_PROPERTY.equals(key)) {
            setPublicNotes((String)val);
            return;
        }
        else if(START_DATETIME_PROPERTY.equals(key)) {
            setStartDatetime((Date)val);
            return;
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)val);
            return;
        }
        else if(COURSE_CLASS_PROPERTY.equals(key)) {
            setCourseClass((CourseClass)val);
            return;
        }
        else if(OLD_TUTOR_PROPERTY.equals(key)) {
            setOldTutor((Tutor)val);
            return;
        }
        else if(ROOM_PROPERTY.equals(key)) {
            setRoom((Room)val);
            return;
        }
        // Keys with no branch above, including every to-many key and course, go to the supertype's
        // setValueForKey.
        super.setValueForKey(key, val);
    }
    
    /**
     * Covers all 21 property names, each through its typed getter, so reads by name get the same
     * context preparation as direct calls. Names not matched here go to the supertype.
     */
    @Override
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if(END_DATETIME_PROPERTY.equals(key)) {
            return getEndDatetime();
        }
        else if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if(PAY_ADJUSTMENT_PROPERTY.equals(key)) {
            return getPayAdjustment();
        }
        else if(PRIVATE_NOTES_PROPERTY.equals(key)) {
            return getPrivateNotes();
        }
        else if(PUBLIC_NOTES_PROPERTY.equals(key)) {
            return getPublicNotes();
        }
        else if(START_DATETIME_PROPERTY.equals(key)) {
            return getStartDatetime();
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        else if(ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            return getAttachmentRelations();
        }
        else if(ATTENDANCE_PROPERTY.equals(key)) {
            return getAttendance();
        }
        else if(COURSE_PROPERTY.equals(key)) {
            return getCourse();
        }
        else if(COURSE_CLASS_PROPERTY.equals(key)) {
            return getCourseClass();
        }
        else if(MODULES_PROPERTY.equals(key)) {
            return getModules();
        }
        else if(OLD_TUTOR_PROPERTY.equals(key)) {
            return getOldTutor();
        }
        else if(PAY_LINES_PROPERTY.equals(key)) {
            return getPayLines();
        }
        else if(ROOM_PROPERTY.equals(key)) {
            return getRoom();
        }
        else if(SESSION_MODULES_PROPERTY.equals(key)) {
            return getSessionModules();
        }
        else if(SESSION_TUTORS_PROPERTY.equals(key)) {
            return getSessionTutors();
        }
        else if(TUTOR_ROLES_PROPERTY.equals(key)) {
            return getTutorRoles();
        }
        else if(TUTORS_PROPERTY.equals(key)) {
            return getTutors();
        }
        // Unmatched names, including null, are resolved by the supertype.
        return super.getValueForKey(key);
    }
    
    /**
     * Adds to a to-many relationship by name, but only if the current list holds no element equal
     * to aValue. For example, if attendance holds A, addValueForKey("attendance", A) returns at
     * once, while a different B reaches addToAttendance. A null key is ignored.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if(aKey == null) {
            return;
        }
        // The current value for aKey is read through getValueForKey and treated as a List. The
        // membership scan below is linear in the list's size.
        List<Object> list = (List<Object>)getValueForKey(aKey);
        if(list != null) {
            for(int i=0; i<list.size(); i++) {
                // Equality uses each stored element's equals method, which is called with aValue
                // as the argument.
                if(list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        // Seven to-many keys have add methods here. The tutors key is not among them and goes to
        // the supertype after the scan.
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
            addToAttachmentRelations((SessionAttachmentRelation)aValue);
            return;
        }
        else if(ATTENDANCE_PROPERTY.equals(aKey)) {
            addToAttendance((Attendance)aValue);
            return;
        }
        else if(MODULES_PROPERTY.equals(aKey)) {
            addToModules((Module)aValue);
            return;
        }
        else if(PAY_LINES_PROPERTY.equals(aKey)) {
            addToPayLines((PayLine)aValue);
            return;
        }
        else if(SESSION_MODULES_PROPERTY.equals(aKey)) {
            addToSessionModules((SessionModule)aValue);
            return;
        }
        else if(SESSION_TUTORS_PROPERTY.equals(aKey)) {
            addToSessionTutors((TutorAttendance)aValue);
            return;
        }
        else if(TUTOR_ROLES_PROPERTY.equals(aKey)) {
            addToTutorRoles((CourseClassTutor)aValue);
            return;
        }
        // Keys with no add method here go to the supertype, after the duplicate scan above has
        // run.
        super.addValueForKey(aKey, aValue);
    }
    
    /**
     * Removes from a to-many relationship by name, with no membership check: the removeFrom
     * methods leave a list unchanged when the value is absent. It covers the same seven keys as
     * addValueForKey, and a null key is ignored.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if(aKey == null) {
            return;
        }
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
            removeFromAttachmentRelations((SessionAttachmentRelation)aValue);
            return;
        }
        else if(ATTENDANCE_PROPERTY.equals(aKey)) {
            removeFromAttendance((Attendance)aValue);
            return;
        }
        else if(MODULES_PROPERTY.equals(aKey)) {
            removeFromModules((Module)aValue);
            return;
        }
        else if(PAY_LINES_PROPERTY.equals(aKey)) {
            removeFromPayLines((PayLine)aValue);
            return;
        }
        else if(SESSION_MODULES_PROPERTY.equals(aKey)) {
            removeFromSessionModules((SessionModule)aValue);
            return;
        }
        else if(SESSION_TUTORS_PROPERTY.equals(aKey)) {
            removeFromSessionTutors((TutorAttendance)aValue);
            return;
        }
        else if(TUTOR_ROLES_PROPERTY.equals(aKey)) {
            removeFromTutorRoles((CourseClassTutor)aValue);
            return;
        }
        // Keys with no remove method here, including tutors, go to the supertype.
        super.removeValueForKey(aKey, aValue);
    }


	/**
	 * Checks both notes fields against a 32000-character limit. A 32000-character value passes and
	 * 32001 fails. Each failure is added to result without stopping, so both fields can fail at
	 * once. The supertype's validation then runs and adds any failures of its own to the same
	 * result.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		// A null note is allowed and skips the length check.
		if (getPrivateNotes() != null) {
			if (getPrivateNotes().length() > 32000) {
				result.addFailure(ValidationFailure.validationFailure(this, "privateNotes", "The maximum width for this field is 32000."));
			}
		}
		// Same null-tolerant length check as for privateNotes, reported under the "publicNotes"
		// field name.
		if (getPublicNotes() != null) {
			if (getPublicNotes().length() > 32000) {
				result.addFailure(ValidationFailure.validationFailure(this, "publicNotes", "The maximum width for this field is 32000."));
			}
		}
		// Runs even when failures were added above, so the caller receives every failure in one
		// pass.
		super.validateForSave(result);
	}
}
