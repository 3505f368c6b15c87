/*
 * Holds the persisted fields of one entity: two timestamps, two numeric ids, two note texts and a
 * count, plus to-one links to a Course and a Student and to-many links to Site and WaitingListSite
 * objects. Each read and write goes through the Cayenne object context when one is attached.
 * Getters ask the context to prepare the property first, and setters report the old and new values
 * before storing. The string-keyed methods turn property names into calls on those typed accessors
 * and drop writes that would not change the value. validateForSave caps both note fields before
 * running the superclass checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.WaitingListSite;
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

public abstract class _WaitingList extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * Plain string names of the properties. The static key set and every string comparison in the
     * key-coding methods below use them, so renaming one changes which key those methods match.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NOTES_PROPERTY = "notes";
    @Deprecated
    public static final String STUDENT_COUNT_PROPERTY = "studentCount";
    @Deprecated
    public static final String STUDENT_NOTES_PROPERTY = "studentNotes";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String COURSE_PROPERTY = "course";
    @Deprecated
    public static final String SITES_PROPERTY = "sites";
    @Deprecated
    public static final String STUDENT_PROPERTY = "student";
    @Deprecated
    public static final String WAITING_LIST_SITES_PROPERTY = "waitingListSites";

    /**
     * Filled once by the static block below and then wrapped as unmodifiable, so every caller
     * shares one read-only set.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed Cayenne Property handles for the same names, for use in query expressions. The to-many
     * ones are typed as a List of the related entity.
     */
    public static final Property<Date> CREATED_ON = new Property("createdOn");
    public static final Property<Long> ID = new Property("id");
    public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");
    public static final Property<String> NOTES = new Property("notes");
    public static final Property<Integer> STUDENT_COUNT = new Property("studentCount");
    public static final Property<String> STUDENT_NOTES = new Property("studentNotes");
    public static final Property<Long> WILLOW_ID = new Property("willowId");
    public static final Property<Course> COURSE = new Property("course");
    public static final Property<List<Site>> SITES = new Property("sites");
    public static final Property<Student> STUDENT = new Property("student");
    public static final Property<List<WaitingListSite>> WAITING_LIST_SITES = new Property("waitingListSites");
    /**
     * Attribute storage. With a context attached these must change only through the setters below,
     * because direct writes would not be reported to the context.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String notes;
    protected Integer studentCount;
    protected String studentNotes;
    protected Long willowId;

    /**
     * To-one links sit in ValueHolder objects so the related record can stay an unresolved fault
     * until getValue is called. To-many links are lists, created here as PersistentObjectList when
     * no context is attached.
     */
    protected ValueHolder course;
    protected List<Site> sites;
    protected ValueHolder student;
    protected List<WaitingListSite> waitingListSites;

    static {
        // LinkedHashSet keeps insertion order, so the key set iterates in the order the properties
        // are added here.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(_WaitingList.CREATED_ON_PROPERTY);
        propertyKeys.add(_WaitingList.ID_PROPERTY);
        propertyKeys.add(_WaitingList.MODIFIED_ON_PROPERTY);
        propertyKeys.add(_WaitingList.NOTES_PROPERTY);
        propertyKeys.add(_WaitingList.STUDENT_COUNT_PROPERTY);
        propertyKeys.add(_WaitingList.STUDENT_NOTES_PROPERTY);
        propertyKeys.add(_WaitingList.WILLOW_ID_PROPERTY);
        propertyKeys.add(_WaitingList.COURSE_PROPERTY);
        propertyKeys.add(_WaitingList.SITES_PROPERTY);
        propertyKeys.add(_WaitingList.STUDENT_PROPERTY);
        propertyKeys.add(_WaitingList.WAITING_LIST_SITES_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    /**
     * With a context attached, prepareForAccess runs with lazy faulting off, so a hollow object is
     * loaded before the field is read. A detached object just returns the field.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.CREATED_ON_PROPERTY, false);
        }
        // The old value is read after prepareForAccess, so a hollow object is already filled and
        // the context receives the real previous value.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            // The change is reported before the field is written, so the context sees both values.
            // The remaining attribute setters follow the same order.
            objectContext.propertyChanged(this, _WaitingList.CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }
    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.ID_PROPERTY, false);
        }
        return this.id;
    }
    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingList.ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }
    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }
    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingList.MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }
    public String getNotes() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.NOTES_PROPERTY, false);
        }
        return this.notes;
    }
    public void setNotes(String notes) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.NOTES_PROPERTY, false);
        }
        Object oldValue = this.notes;
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingList.NOTES_PROPERTY, oldValue, notes);
        }
        this.notes = notes;
    }
    public Integer getStudentCount() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.STUDENT_COUNT_PROPERTY, false);
        }
        return this.studentCount;
    }
    public void setStudentCount(Integer studentCount) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.STUDENT_COUNT_PROPERTY, false);
        }
        Object oldValue = this.studentCount;
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingList.STUDENT_COUNT_PROPERTY, oldValue, studentCount);
        }
        this.studentCount = studentCount;
    }
    public String getStudentNotes() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.STUDENT_NOTES_PROPERTY, false);
        }
        return this.studentNotes;
    }
    public void setStudentNotes(String studentNotes) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.STUDENT_NOTES_PROPERTY, false);
        }
        Object oldValue = this.studentNotes;
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingList.STUDENT_NOTES_PROPERTY, oldValue, studentNotes);
        }
        this.studentNotes = studentNotes;
    }
    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }
    public void setWillowId(Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingList.WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }
    /**
     * Relationship reads pass true for lazy faulting, so the related record can be fetched only
     * when getValue runs. Without a context a PersistentObjectHolder is created on first access.
     */
    public Course getCourse() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.COURSE_PROPERTY, true);
        }
        else if (course == null) {
            course = new PersistentObjectHolder(this, _WaitingList.COURSE_PROPERTY);
        }
        return (Course)course.getValue();
    }
    public void setCourse(Course course) {
        if (objectContext != null) {
            // A null course clears the link and skips the checks below.
            if (course != null) {
                // Linking to a deleted record, or to a NEW record from another context, throws
                // IllegalArgumentException before any state changes.
                if (course.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + course);
                }
                if (!this.getObjectContext().equals(course.getObjectContext()) && course.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + course);
                }
                // localObject gives the instance of the course that belongs to this object's
                // context, so the stored link stays within one context.
                course = (Course)getObjectContext().localObject(course);
            }
            objectContext.prepareForAccess(this, _WaitingList.COURSE_PROPERTY, true);
        } else if (this.course == null) {
            this.course = new PersistentObjectHolder(this , _WaitingList.COURSE_PROPERTY);
        }
        // getValueDirectly reads the current target without resolving a fault, so recording the
        // old value does not trigger a fetch.
        Object oldValue = this.course.getValueDirectly();
        if (objectContext != null) {
            // Reported before the holder is updated, so the context records the old and new
            // targets of the relationship.
            objectContext.propertyChanged(this, _WaitingList.COURSE_PROPERTY, oldValue, course);
        }
        this.course.setValue(course);
    }

    /**
     * With a context the list is prepared with lazy faulting on. Detached objects get an empty
     * PersistentObjectList on first call.
     */
    public List<Site> getSites() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.SITES_PROPERTY, true);
        }
        else if (sites == null) {
            sites = new PersistentObjectList(this, _WaitingList.SITES_PROPERTY);
        }
        return this.sites;
    }
    /**
     * Only a NEW object from another context is refused. Deleted objects are not checked here. Any
     * other non-null object is converted with localObject before it is appended. Without a context
     * the object is appended as given.
     */
    public void addToSites(Site object) {
        if (objectContext != null) {
            if (object != null) {
                if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (Site)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, _WaitingList.SITES_PROPERTY, true);
        } else if (this.sites == null) {
            this.sites = new PersistentObjectList(this, _WaitingList.SITES_PROPERTY);
        }
        this.sites.add(object);
    }
    /**
     * The object is passed to the list as given, with no context checks and no localObject
     * conversion.
     */
    public void removeFromSites(Site object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.SITES_PROPERTY, true);
        } else if (this.sites == null) {
            this.sites = new PersistentObjectList(this, _WaitingList.SITES_PROPERTY);
        }
        this.sites.remove(object);
    }
    public Student getStudent() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.STUDENT_PROPERTY, true);
        }
        else if (student == null) {
            student = new PersistentObjectHolder(this, _WaitingList.STUDENT_PROPERTY);
        }
        return (Student)student.getValue();
    }
    /**
     * Same sequence as setCourse: reject deleted or foreign NEW students, convert with
     * localObject, prepare, read the old value without faulting, report the change, then store.
     */
    public void setStudent(Student student) {
        if (objectContext != null) {
            if (student != null) {
                if (student.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + student);
                }
                if (!this.getObjectContext().equals(student.getObjectContext()) && student.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + student);
                }
                student = (Student)getObjectContext().localObject(student);
            }
            objectContext.prepareForAccess(this, _WaitingList.STUDENT_PROPERTY, true);
        } else if (this.student == null) {
            this.student = new PersistentObjectHolder(this , _WaitingList.STUDENT_PROPERTY);
        }
        Object oldValue = this.student.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingList.STUDENT_PROPERTY, oldValue, student);
        }
        this.student.setValue(student);
    }

    /**
     * Same lazy handling as getSites, for the WaitingListSite rows.
     */
    public List<WaitingListSite> getWaitingListSites() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.WAITING_LIST_SITES_PROPERTY, true);
        }
        else if (waitingListSites == null) {
            waitingListSites = new PersistentObjectList(this, _WaitingList.WAITING_LIST_SITES_PROPERTY);
        }
        return this.waitingListSites;
    }
    /**
     * Same rules as addToSites: a NEW object from another context throws, and any other object is
     * converted into this context.
     */
    public void addToWaitingListSites(WaitingListSite object) {
        if (objectContext != null) {
            if (object != null) {
                if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (WaitingListSite)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, _WaitingList.WAITING_LIST_SITES_PROPERTY, true);
        } else if (this.waitingListSites == null) {
            this.waitingListSites = new PersistentObjectList(this, _WaitingList.WAITING_LIST_SITES_PROPERTY);
        }
        this.waitingListSites.add(object);
    }
    public void removeFromWaitingListSites(WaitingListSite object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingList.WAITING_LIST_SITES_PROPERTY, true);
        } else if (this.waitingListSites == null) {
            this.waitingListSites = new PersistentObjectList(this, _WaitingList.WAITING_LIST_SITES_PROPERTY);
        }
        this.waitingListSites.remove(object);
    }

    /**
     * Returns the same shared unmodifiable set on every call.
     */
    public static Set<String> getEntityPropertyKeys() {
    	return _PropertyKeys;	
    }
    
    /**
     * Maps a key to its value class. To-many keys return the element class, so "sites" gives
     * Site.class rather than List. Unlisted keys, including null, fall through to the superclass
     * lookup.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (_WaitingList.CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (_WaitingList.ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (_WaitingList.MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (_WaitingList.NOTES_PROPERTY.equals(key)) {
            return String.class;
        }
        if (_WaitingList.STUDENT_COUNT_PROPERTY.equals(key)) {
            return Integer.class;
        }
        if (_WaitingList.STUDENT_NOTES_PROPERTY.equals(key)) {
            return String.class;
        }
        if (_WaitingList.WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (_WaitingList.COURSE_PROPERTY.equals(key)) {
            return Course.class;
        }
        if (_WaitingList.SITES_PROPERTY.equals(key)) {
            return Site.class;
        }
        if (_WaitingList.STUDENT_PROPERTY.equals(key)) {
            return Student.class;
        }
        if (_WaitingList.WAITING_LIST_SITES_PROPERTY.equals(key)) {
            return WaitingListSite.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }
    @Override
    public void setValueForKey(String key, Object value) {
        // A null key is ignored without reaching any setter.
        if (key == null) return;
        // Writes that would not change the value return early, so no change is reported to the
        // context. BigDecimal, Integer and Date are compared with compareTo, and String with
        // equals. For example, setting studentCount to 5 when it is already 5 returns here, and so
        // does a Date with the same milliseconds. Other types, such as Long ids or related
        // objects, always go on to the dispatch below unless both the old and new values are null.
        if (value != null && getValueForKey(key) != null) {
            if (value instanceof BigDecimal) {
                if (((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) return;
            } else if (value instanceof Integer) {
                if (((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) return;
            } else if (value instanceof String) {
                if (((String)value).equals(getValueForKey(key))) return;
            } else if (value instanceof Date) {
                if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) return;
            }
        } else if(value == null && getValueForKey(key) == null) {
            return;
        }
        // Only attribute and to-one keys have setters here. sites, waitingListSites and unknown
        // keys go to the superclass, while addValueForKey and removeValueForKey route the two
        // to-many keys to their methods.
        if (_WaitingList.CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date)value);
        } else if (_WaitingList.ID_PROPERTY.equals(key)) {
            this.setId((Long)value);
        } else if (_WaitingList.MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date)value);
        } else if (_WaitingList.NOTES_PROPERTY.equals(key)) {
            this.setNotes((String)value);
        } else if (_WaitingList.STUDENT_COUNT_PROPERTY.equals(key)) {
            this.setStudentCount((Integer)value);
        } else if (_WaitingList.STUDENT_NOTES_PROPERTY.equals(key)) {
            this.setStudentNotes((String)value);
        } else if (_WaitingList.WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long)value);
        } else if (_WaitingList.COURSE_PROPERTY.equals(key)) {
            this.setCourse((Course)value);
        }  else if (_WaitingList.STUDENT_PROPERTY.equals(key)) {
            this.setStudent((Student)value);
        } else {
            super.setValueForKey(key, value);
        }
    }
    @Override
    public Object getValueForKey(String key) {
        if (_WaitingList.CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        } else if (_WaitingList.ID_PROPERTY.equals(key)) {
            return this.getId();
        } else if (_WaitingList.MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        } else if (_WaitingList.NOTES_PROPERTY.equals(key)) {
            return this.getNotes();
        } else if (_WaitingList.STUDENT_COUNT_PROPERTY.equals(key)) {
            return this.getStudentCount();
        } else if (_WaitingList.STUDENT_NOTES_PROPERTY.equals(key)) {
            return this.getStudentNotes();
        } else if (_WaitingList.WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        } else if (_WaitingList.COURSE_PROPERTY.equals(key)) {
            return this.getCourse();
        } else if (_WaitingList.SITES_PROPERTY.equals(key)) {
            return this.getSites();
        } else if (_WaitingList.STUDENT_PROPERTY.equals(key)) {
            return this.getStudent();

        } else if (_WaitingList.WAITING_LIST_SITES_PROPERTY.equals(key)) {
            return this.getWaitingListSites();
        }
        else {
            return super.getValueForKey(key);
        }
    }


    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) return;
        // The current value for the key is used as a list and scanned with equals. If an equal
        // element is already present the add is skipped, so adding the same Site twice leaves one
        // entry.
        List<Object> list = (List<Object>)getValueForKey(aKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).equals(aValue))) return;
            }
        }
        // The two to-many keys go through the add methods and their context checks. Other keys are
        // passed to the superclass.
        if (_WaitingList.SITES_PROPERTY.equals(aKey)) {
            addToSites((Site)aValue);
        } else if (_WaitingList.WAITING_LIST_SITES_PROPERTY.equals(aKey)) {
            addToWaitingListSites((WaitingListSite)aValue);
        } else {
            super.addValueForKey(aKey, aValue);
        }
    }

    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        // Removal has no duplicate scan. The two to-many keys go to their remove methods and
        // everything else to the superclass.
        if (aKey == null) return;
        if (_WaitingList.SITES_PROPERTY.equals(aKey)) {
            removeFromSites((Site)aValue);
        } else if (_WaitingList.WAITING_LIST_SITES_PROPERTY.equals(aKey)) {
            removeFromWaitingListSites((WaitingListSite)aValue);
        } else {
            super.removeValueForKey(aKey, aValue);
        }
    }

    /**
     * Performs object validation on insert or update.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        // Length is counted in String characters: 32000 passes and 32001 adds a failure. The two
        // fields are checked separately, so both failures can be reported together.
        if (getNotes() != null && getNotes().length() > 32000)
            result.addFailure(ValidationFailure.validationFailure(this, _WaitingList.NOTES_PROPERTY, "The maximum width for this field is 32000."));
        if (getStudentNotes() != null && getStudentNotes().length() > 32000)
            result.addFailure(ValidationFailure.validationFailure(this, _WaitingList.STUDENT_NOTES_PROPERTY, "The maximum width for this field is 32000."));
        // Superclass validation runs even after failures were added here, so its failures collect
        // in the same result.
        super.validateForSave(result);
    }
}
