/*
 * Holds the persistent state of an application record for Apache Cayenne: ten plain attributes and
 * links to a course, a student, a creating user and three lists of attachment, note and tag
 * relation objects. When an ObjectContext is attached, every getter first calls prepareForAccess
 * so a hollow object is loaded before a field is read. Every attribute and to-one setter reports
 * the old and new values through propertyChanged before it stores the new one. With no context,
 * relationships live in PersistentObjectList or PersistentObjectHolder wrappers that are created
 * on first use. The string-keyed methods at the end route generic KeyCoding access to these typed
 * accessors, skip writes whose value is unchanged, and pass unknown keys to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ApplicationStatus;
import ish.common.types.ConfirmationStatus;
import ish.common.types.PaymentSource;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.ApplicationAttachmentRelation;
import ish.oncourse.cayenne.ApplicationNoteRelation;
import ish.oncourse.cayenne.ApplicationTagRelation;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.SystemUser;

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
 * Abstract, so it must be subclassed before it can be instantiated. Subclasses inherit every
 * field, accessor and key dispatch below and can override validateForSave and the key methods.
 */
public abstract class _Application extends TaggableAttachablePersistentObject implements KeyCoding
{

  private static final long serialVersionUID = 1L; 

  /** @deprecated Use {@link #CONFIRMATION_STATUS} instead. */
  @Deprecated
  public static final String CONFIRMATION_STATUS_PROPERTY = "confirmationStatus";
  /** @deprecated Use {@link #CREATED_ON} instead. */
  @Deprecated
  public static final String CREATED_ON_PROPERTY = "createdOn";
  /** @deprecated Use {@link #ENROL_BY} instead. */
  @Deprecated
  public static final String ENROL_BY_PROPERTY = "enrolBy";
  /** @deprecated Use {@link #FEE_OVERRIDE} instead. */
  @Deprecated
  public static final String FEE_OVERRIDE_PROPERTY = "feeOverride";
  /** @deprecated Use {@link #ID} instead. */
  @Deprecated
  public static final String ID_PROPERTY = "id";
  /** @deprecated Use {@link #MODIFIED_ON} instead. */
  @Deprecated
  public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
  /** @deprecated Use {@link #REASON} instead. */
  @Deprecated
  public static final String REASON_PROPERTY = "reason";
  /** @deprecated Use {@link #SOURCE} instead. */
  @Deprecated
  public static final String SOURCE_PROPERTY = "source";
  /** @deprecated Use {@link #STATUS} instead. */
  @Deprecated
  public static final String STATUS_PROPERTY = "status";
  /** @deprecated Use {@link #WILLOW_ID} instead. */
  @Deprecated
  public static final String WILLOW_ID_PROPERTY = "willowId";
  /** @deprecated Use {@link #ATTACHMENT_RELATIONS} instead. */
  @Deprecated
  public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
  /** @deprecated Use {@link #COURSE} instead. */
  @Deprecated
  public static final String COURSE_PROPERTY = "course";
  /** @deprecated Use {@link #CREATED_BY_USER} instead. */
  @Deprecated
  public static final String CREATED_BY_USER_PROPERTY = "createdByUser";
  /** @deprecated Use {@link #NOTE_RELATIONS} instead. */
  @Deprecated
  public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";
  /** @deprecated Use {@link #STUDENT} instead. */
  @Deprecated
  public static final String STUDENT_PROPERTY = "student";
  /** @deprecated Use {@link #TAGGING_RELATIONS} instead. */
  @Deprecated
  public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";

  /** @deprecated Use {@link #getEntityPropertyKeys()} instead. */
  @Deprecated
  public static final Set<String> _PropertyKeys;

  static {
    // LinkedHashSet keeps insertion order, so iteration yields the ten attribute keys first and
    // then the six relationship keys, in the order they are added here.
    Set<String> propertyKeys = new java.util.LinkedHashSet<String>();
    propertyKeys.add(CONFIRMATION_STATUS_PROPERTY);
    propertyKeys.add(CREATED_ON_PROPERTY);
    propertyKeys.add(ENROL_BY_PROPERTY);
    propertyKeys.add(FEE_OVERRIDE_PROPERTY);
    propertyKeys.add(ID_PROPERTY);
    propertyKeys.add(MODIFIED_ON_PROPERTY);
    propertyKeys.add(REASON_PROPERTY);
    propertyKeys.add(SOURCE_PROPERTY);
    propertyKeys.add(STATUS_PROPERTY);
    propertyKeys.add(WILLOW_ID_PROPERTY);
    propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
    propertyKeys.add(COURSE_PROPERTY);
    propertyKeys.add(CREATED_BY_USER_PROPERTY);
    propertyKeys.add(NOTE_RELATIONS_PROPERTY);
    propertyKeys.add(STUDENT_PROPERTY);
    propertyKeys.add(TAGGING_RELATIONS_PROPERTY);
    // Wrapped as unmodifiable, so callers of _PropertyKeys or getEntityPropertyKeys get
    // UnsupportedOperationException on add or remove and cannot change the shared static set.
    _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
  }

  /**
   * Each typed Property reuses the string constant of the same name, so an expression built from
   * it and a string-keyed call such as getValueForKey name the same attribute. The type parameter
   * only adds compile-time checking.
   */
  public static final Property<ish.common.types.ConfirmationStatus> CONFIRMATION_STATUS = new Property<ish.common.types.ConfirmationStatus>(CONFIRMATION_STATUS_PROPERTY);
  public static final Property<java.util.Date> CREATED_ON = new Property<java.util.Date>(CREATED_ON_PROPERTY);
  public static final Property<java.util.Date> ENROL_BY = new Property<java.util.Date>(ENROL_BY_PROPERTY);
  public static final Property<ish.math.Money> FEE_OVERRIDE = new Property<ish.math.Money>(FEE_OVERRIDE_PROPERTY);
  public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
  public static final Property<java.util.Date> MODIFIED_ON = new Property<java.util.Date>(MODIFIED_ON_PROPERTY);
  public static final Property<java.lang.String> REASON = new Property<java.lang.String>(REASON_PROPERTY);
  public static final Property<ish.common.types.PaymentSource> SOURCE = new Property<ish.common.types.PaymentSource>(SOURCE_PROPERTY);
  public static final Property<ish.common.types.ApplicationStatus> STATUS = new Property<ish.common.types.ApplicationStatus>(STATUS_PROPERTY);
  public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
  /**
   * A list-valued Property names a to-many relationship and is typed as the whole List, while
   * getDataTypeForKey reports only the element class for the same key.
   */
  public static final Property<List<ApplicationAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<ApplicationAttachmentRelation>>(ATTACHMENT_RELATIONS_PROPERTY);
  public static final Property<Course> COURSE = new Property<Course>(COURSE_PROPERTY);
  public static final Property<SystemUser> CREATED_BY_USER = new Property<SystemUser>(CREATED_BY_USER_PROPERTY);
  public static final Property<List<ApplicationNoteRelation>> NOTE_RELATIONS = new Property<List<ApplicationNoteRelation>>(NOTE_RELATIONS_PROPERTY);
  public static final Property<Student> STUDENT = new Property<Student>(STUDENT_PROPERTY);
  public static final Property<List<ApplicationTagRelation>> TAGGING_RELATIONS = new Property<List<ApplicationTagRelation>>(TAGGING_RELATIONS_PROPERTY);

  /**
   * These attribute fields are meant to be read through their getters, which prepare the object
   * first. On an attached object that is still hollow, a direct read can see null instead of the
   * stored value.
   */
  protected ConfirmationStatus confirmationStatus;
  protected Date createdOn;
  protected Date enrolBy;
  protected Money feeOverride;
  protected Long id;
  protected Date modifiedOn;
  protected String reason;
  protected PaymentSource source;
  protected ApplicationStatus status;
  protected Long willowId;

  /**
   * To-many relations are Lists and to-one relations are ValueHolders. On a detached object both
   * stay null until an accessor creates a PersistentObjectList or PersistentObjectHolder for them.
   */
  protected List<ApplicationAttachmentRelation> attachmentRelations;
  protected ValueHolder course;
  protected ValueHolder createdByUser;
  protected List<ApplicationNoteRelation> noteRelations;
  protected ValueHolder student;
  protected List<ApplicationTagRelation> taggingRelations;

  public ConfirmationStatus getConfirmationStatus() {
    // With a context attached, prepareForAccess loads a hollow object before the field is
    // returned. The false flag marks a plain attribute, not a relationship. Without a context, the
    // field is returned as it stands.
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "confirmationStatus", false);
    }
    return this.confirmationStatus;
  }

  public void setConfirmationStatus(ConfirmationStatus confirmationStatus) {
    // The setter prepares the object first as well, so the old value captured next is the stored
    // one and not the null of a field that has not been loaded.
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "confirmationStatus", false);
    }
    Object oldValue = this.confirmationStatus;
    if (objectContext != null) {
      // propertyChanged runs before the assignment so the context records both the old and the new
      // value for its change tracking. With no context, the field is simply overwritten and
      // nothing is recorded.
      objectContext.propertyChanged(this, "confirmationStatus", oldValue, confirmationStatus);
    }
    this.confirmationStatus = confirmationStatus;
  }
  
  public Date getCreatedOn() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "createdOn", false);
    }
    return this.createdOn;
  }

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
  
  public Date getEnrolBy() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "enrolBy", false);
    }
    return this.enrolBy;
  }

  public void setEnrolBy(Date enrolBy) {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "enrolBy", false);
    }
    Object oldValue = this.enrolBy;
    if (objectContext != null) {
      objectContext.propertyChanged(this, "enrolBy", oldValue, enrolBy);
    }
    this.enrolBy = enrolBy;
  }
  
  /**
   * Like every attribute getter here, it returns the field after preparation. The Money value is
   * returned as the field holds it, with no conversion.
   */
  public Money getFeeOverride() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "feeOverride", false);
    }
    return this.feeOverride;
  }

  public void setFeeOverride(Money feeOverride) {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "feeOverride", false);
    }
    Object oldValue = this.feeOverride;
    if (objectContext != null) {
      objectContext.propertyChanged(this, "feeOverride", oldValue, feeOverride);
    }
    this.feeOverride = feeOverride;
  }
  
  @Override
  public Long getId() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "id", false);
    }
    return this.id;
  }

  /**
   * A change of id goes through the same propertyChanged path as any other attribute, so the
   * context treats it as an ordinary modified value.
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
  
  public Date getModifiedOn() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "modifiedOn", false);
    }
    return this.modifiedOn;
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
  
  public String getReason() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "reason", false);
    }
    return this.reason;
  }

  public void setReason(String reason) {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "reason", false);
    }
    Object oldValue = this.reason;
    if (objectContext != null) {
      objectContext.propertyChanged(this, "reason", oldValue, reason);
    }
    this.reason = reason;
  }
  
  public PaymentSource getSource() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "source", false);
    }
    return this.source;
  }

  public void setSource(PaymentSource source) {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "source", false);
    }
    Object oldValue = this.source;
    if (objectContext != null) {
      objectContext.propertyChanged(this, "source", oldValue, source);
    }
    this.source = source;
  }
  
  public ApplicationStatus getStatus() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "status", false);
    }
    return this.status;
  }

  public void setStatus(ApplicationStatus status) {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "status", false);
    }
    Object oldValue = this.status;
    if (objectContext != null) {
      objectContext.propertyChanged(this, "status", oldValue, status);
    }
    this.status = status;
  }
  
  public Long getWillowId() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "willowId", false);
    }
    return this.willowId;
  }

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
  
  @Override
  public  List<ApplicationAttachmentRelation> getAttachmentRelations() {
    // Relationships pass true where attributes pass false. With a context, the list comes from the
    // context's preparation. Only a detached object builds its own PersistentObjectList, once, and
    // then keeps returning that same list.
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "attachmentRelations", true);
    } else if (this.attachmentRelations == null) {
      this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
    }
    return this.attachmentRelations;
  }

  public void addToAttachmentRelations(ApplicationAttachmentRelation object) {
    if (objectContext != null) {
      if (object != null) {
        // A NEW object from another context has no copy in this one, so it is rejected. Any other
        // object, including one already in this context, is replaced by this context's instance
        // through localObject before it is added.
        if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
          throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
        } else {
          object = (ApplicationAttachmentRelation) objectContext.localObject(object);
        }
      }
      objectContext.prepareForAccess(this, "attachmentRelations", true);
    } else if (this.attachmentRelations == null) {
      this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
    }
    // This method does no duplicate check, so a repeated add reaches the list again.
    // addValueForKey is the caller that skips objects already present.
    this.attachmentRelations.add(object);
  }

  public void removeFromAttachmentRelations(ApplicationAttachmentRelation object) {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "attachmentRelations", true);
    } else if (this.attachmentRelations == null) {
      this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
    }
    // Removal uses the list's remove, which matches by equals. Removing an object that is not in
    // the list leaves the list unchanged.
    this.attachmentRelations.remove(object);
  }
  
  public Course getCourse() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "course", true);
    } else if (this.course == null) {
      this.course = new PersistentObjectHolder(this, "course");
    }
    // The cast assumes the holder contains a Course or null. With a context attached, reading the
    // holder can load the related record on first access.
    return (Course)this.course.getValue();
  }

  public void setCourse(Course course) {
    if (objectContext != null) {
      if (course != null) {
        // A DELETED course is refused because the link would point at a record that is marked for
        // removal.
        if (course.getPersistenceState() == PersistenceState.DELETED) {
          throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + course);
        }
        // Two NEW objects in different contexts cannot be linked, since neither exists in the
        // other's context. Otherwise the course is localized, so the holder always keeps this
        // context's instance.
        if (!getObjectContext().equals(course.getObjectContext()) && course.getPersistenceState() == PersistenceState.NEW) {
          throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + course);
        } else {
          course = (Course) getObjectContext().localObject(course);
        }
      }
      objectContext.prepareForAccess(this, "course", true);
    } else if (this.course == null) {
      this.course = new PersistentObjectHolder(this, "course");
    }
    // getValueDirectly reads the previous course without triggering a load, so replacing the link
    // does not fetch the old related record just to report it.
    Object oldValue = this.course.getValueDirectly();
    if (objectContext != null) {
      objectContext.propertyChanged(this, "course", oldValue, course);
    }
    // The holder is updated last, after the context has seen both the old and the new course.
    this.course.setValue(course);
  }
  
  public SystemUser getCreatedByUser() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "createdByUser", true);
    } else if (this.createdByUser == null) {
      this.createdByUser = new PersistentObjectHolder(this, "createdByUser");
    }
    return (SystemUser)this.createdByUser.getValue();
  }

  /**
   * Follows the same checks and order as setCourse: reject a DELETED user, reject a NEW user from
   * another context, localize, report, then store.
   */
  public void setCreatedByUser(SystemUser createdByUser) {
    if (objectContext != null) {
      if (createdByUser != null) {
        if (createdByUser.getPersistenceState() == PersistenceState.DELETED) {
          throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + createdByUser);
        }
        if (!getObjectContext().equals(createdByUser.getObjectContext()) && createdByUser.getPersistenceState() == PersistenceState.NEW) {
          throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + createdByUser);
        } else {
          createdByUser = (SystemUser) getObjectContext().localObject(createdByUser);
        }
      }
      objectContext.prepareForAccess(this, "createdByUser", true);
    } else if (this.createdByUser == null) {
      this.createdByUser = new PersistentObjectHolder(this, "createdByUser");
    }
    Object oldValue = this.createdByUser.getValueDirectly();
    if (objectContext != null) {
      objectContext.propertyChanged(this, "createdByUser", oldValue, createdByUser);
    }
    this.createdByUser.setValue(createdByUser);
  }
  
  public  List<ApplicationNoteRelation> getNoteRelations() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "noteRelations", true);
    } else if (this.noteRelations == null) {
      this.noteRelations = new PersistentObjectList(this, "noteRelations");
    }
    return this.noteRelations;
  }

  /**
   * Uses the same guard as addToAttachmentRelations. A null object skips the context checks and is
   * passed to the list as it is.
   */
  public void addToNoteRelations(ApplicationNoteRelation object) {
    if (objectContext != null) {
      if (object != null) {
        if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
          throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
        } else {
          object = (ApplicationNoteRelation) objectContext.localObject(object);
        }
      }
      objectContext.prepareForAccess(this, "noteRelations", true);
    } else if (this.noteRelations == null) {
      this.noteRelations = new PersistentObjectList(this, "noteRelations");
    }
    this.noteRelations.add(object);
  }

  public void removeFromNoteRelations(ApplicationNoteRelation object) {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "noteRelations", true);
    } else if (this.noteRelations == null) {
      this.noteRelations = new PersistentObjectList(this, "noteRelations");
    }
    this.noteRelations.remove(object);
  }
  
  public Student getStudent() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "student", true);
    } else if (this.student == null) {
      this.student = new PersistentObjectHolder(this, "student");
    }
    return (Student)this.student.getValue();
  }

  /**
   * Follows the same checks and order as setCourse. Passing null skips the checks, reports the
   * change and clears the link.
   */
  public void setStudent(Student student) {
    if (objectContext != null) {
      if (student != null) {
        if (student.getPersistenceState() == PersistenceState.DELETED) {
          throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + student);
        }
        if (!getObjectContext().equals(student.getObjectContext()) && student.getPersistenceState() == PersistenceState.NEW) {
          throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + student);
        } else {
          student = (Student) getObjectContext().localObject(student);
        }
      }
      objectContext.prepareForAccess(this, "student", true);
    } else if (this.student == null) {
      this.student = new PersistentObjectHolder(this, "student");
    }
    Object oldValue = this.student.getValueDirectly();
    if (objectContext != null) {
      objectContext.propertyChanged(this, "student", oldValue, student);
    }
    this.student.setValue(student);
  }
  
  @Override
  public  List<ApplicationTagRelation> getTaggingRelations() {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "taggingRelations", true);
    } else if (this.taggingRelations == null) {
      this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
    }
    return this.taggingRelations;
  }

  public void addToTaggingRelations(ApplicationTagRelation object) {
    if (objectContext != null) {
      if (object != null) {
        if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
          throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
        } else {
          object = (ApplicationTagRelation) objectContext.localObject(object);
        }
      }
      objectContext.prepareForAccess(this, "taggingRelations", true);
    } else if (this.taggingRelations == null) {
      this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
    }
    this.taggingRelations.add(object);
  }

  /**
   * Follows the same preparation as the getter, so a detached object gets its list created even
   * when it is only asked to remove something.
   */
  public void removeFromTaggingRelations(ApplicationTagRelation object) {
    if (objectContext != null) {
      objectContext.prepareForAccess(this, "taggingRelations", true);
    } else if (this.taggingRelations == null) {
      this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
    }
    this.taggingRelations.remove(object);
  }
  
  /**
   * Returns the same unmodifiable set as _PropertyKeys, holding all sixteen keys in declaration
   * order.
   */
  public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
  }
  
  /**
   * Maps a key to the Java type of its value by checking the sixteen local keys in turn, with the
   * key on the right of equals, so a null key matches none and falls through. For a to-many key it
   * returns the element class: noteRelations gives ApplicationNoteRelation.class, not List.
   */
  public static Class<?> getDataTypeForKey(String key) {
    if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
      return ConfirmationStatus.class;
    }
    if (CREATED_ON_PROPERTY.equals(key)) {
      return Date.class;
    }
    if (ENROL_BY_PROPERTY.equals(key)) {
      return Date.class;
    }
    if (FEE_OVERRIDE_PROPERTY.equals(key)) {
      return Money.class;
    }
    if (ID_PROPERTY.equals(key)) {
      return Long.class;
    }
    if (MODIFIED_ON_PROPERTY.equals(key)) {
      return Date.class;
    }
    if (REASON_PROPERTY.equals(key)) {
      return String.class;
    }
    if (SOURCE_PROPERTY.equals(key)) {
      return PaymentSource.class;
    }
    if (STATUS_PROPERTY.equals(key)) {
      return ApplicationStatus.class;
    }
    if (WILLOW_ID_PROPERTY.equals(key)) {
      return Long.class;
    }
    if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
      return ApplicationAttachmentRelation.class;
    }
    if (COURSE_PROPERTY.equals(key)) {
      return Course.class;
    }
    if (CREATED_BY_USER_PROPERTY.equals(key)) {
      return SystemUser.class;
    }
    if (NOTE_RELATIONS_PROPERTY.equals(key)) {
      return ApplicationNoteRelation.class;
    }
    if (STUDENT_PROPERTY.equals(key)) {
      return Student.class;
    }
    if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
      return ApplicationTagRelation.class;
    }
    // Any key not declared here is answered by PersistentObject's static lookup.
    return PersistentObject.getDataTypeForKey(key);
  }
  
    @Override
    public void setValueForKey(String key, Object value) {
      // A null key is ignored, so no setter is called.
      if (key == null) {
        return;
      }
      // Skips the write when the new value equals the current one, but compares by value only for
      // BigDecimal, Integer, String and Date. BigDecimal compareTo ignores scale, so 1.0 over 1.00
      // returns early. An equal Long id or an equal enum still reaches its setter.
      if (value != null && getValueForKey(key) != null) {
        // Check for previous value, if it's the same, why do anything...
        if (value instanceof BigDecimal) {
          // The cast assumes the current value has the same type as the new one. This holds when
          // the key names a BigDecimal property.
          if (((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
            return;
          }
        } else if (value instanceof Integer) {
          if (((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
            return;
          }
        } else if (value instanceof String) {
          if (((String)value).equals(getValueForKey(key))) {
            return;
          }
        } else if (value instanceof Date) {
          if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
            return;
          }
        }
      } else if (value == null && getValueForKey(key) == null) {
        // Reached when both values are null, so null over null never calls a setter. Null over a
        // value, or a value over null, goes on to the setter.
        return;
      }
      // Only attributes and to-one relations are dispatched here, each cast to the type
      // getDataTypeForKey reports. The three to-many keys are not matched and fall through to
      // super.setValueForKey.
      if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
        setConfirmationStatus((ConfirmationStatus)value);
        return;
      } else if (CREATED_ON_PROPERTY.equals(key)) {
        setCreatedOn((Date)value);
        return;
      } else if (ENROL_BY_PROPERTY.equals(key)) {
        setEnrolBy((Date)value);
        return;
      } else if (FEE_OVERRIDE_PROPERTY.equals(key)) {
        setFeeOverride((Money)value);
        return;
      } else if (ID_PROPERTY.equals(key)) {
        setId((Long)value);
        return;
      } else if (MODIFIED_ON_PROPERTY.equals(key)) {
        setModifiedOn((Date)value);
        return;
      } else if (REASON_PROPERTY.equals(key)) {
        setReason((String)value);
        return;
      } else if (SOURCE_PROPERTY.equals(key)) {
        setSource((PaymentSource)value);
        return;
      } else if (STATUS_PROPERTY.equals(key)) {
        setStatus((ApplicationStatus)value);
        return;
      } else if (WILLOW_ID_PROPERTY.equals(key)) {
        setWillowId((Long)value);
        return;
      } else if (COURSE_PROPERTY.equals(key)) {
        setCourse((Course)value);
        return;
      } else if (CREATED_BY_USER_PROPERTY.equals(key)) {
        setCreatedByUser((SystemUser)value);
        return;
      } else if (STUDENT_PROPERTY.equals(key)) {
        setStudent((Student)value);
        return;
      }
      // Reached for the to-many keys and for any key not declared in this class.
      super.setValueForKey(key, value);
    }
  
    @Override
    public Object getValueForKey(String key) {
      // Each branch calls the public getter, so a read by key prepares the object exactly as a
      // direct getter call would. A null key matches nothing and goes to super.
      if (CONFIRMATION_STATUS_PROPERTY.equals(key)) {
        return getConfirmationStatus();
      } else if (CREATED_ON_PROPERTY.equals(key)) {
        return getCreatedOn();
      } else if (ENROL_BY_PROPERTY.equals(key)) {
        return getEnrolBy();
      } else if (FEE_OVERRIDE_PROPERTY.equals(key)) {
        return getFeeOverride();
      } else if (ID_PROPERTY.equals(key)) {
        return getId();
      } else if (MODIFIED_ON_PROPERTY.equals(key)) {
        return getModifiedOn();
      } else if (REASON_PROPERTY.equals(key)) {
        return getReason();
      } else if (SOURCE_PROPERTY.equals(key)) {
        return getSource();
      } else if (STATUS_PROPERTY.equals(key)) {
        return getStatus();
      } else if (WILLOW_ID_PROPERTY.equals(key)) {
        return getWillowId();
      } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
        return getAttachmentRelations();
      } else if (COURSE_PROPERTY.equals(key)) {
        return getCourse();
      } else if (CREATED_BY_USER_PROPERTY.equals(key)) {
        return getCreatedByUser();
      } else if (NOTE_RELATIONS_PROPERTY.equals(key)) {
        return getNoteRelations();
      } else if (STUDENT_PROPERTY.equals(key)) {
        return getStudent();
      } else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
        return getTaggingRelations();
      }
      // Keys not declared in this class are answered by the superclass.
      return super.getValueForKey(key);
    }
  
    @Override
    public void addValueForKey(String aKey, Object aValue) {
      // A null key is ignored before any lookup.
      if (aKey == null) {
        return;
      }
      // The current value is cast to a List without a type check, so aKey is expected to name a
      // to-many relation.
      List<Object> list = (List<Object>) getValueForKey(aKey);
      if (list != null) {
        // Linear scan by equals: if aValue is already present, nothing is added. With a list that
        // holds one tag relation, adding that same relation again returns here and the size stays
        // one.
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i).equals(aValue)) {
            return;
          }
        }
      }
      // Only the three to-many keys are routed to their add methods, which localize the object
      // into this context. All other keys go to super.
      if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
        addToAttachmentRelations((ApplicationAttachmentRelation)aValue);
        return;
      } else if (NOTE_RELATIONS_PROPERTY.equals(aKey)) {
        addToNoteRelations((ApplicationNoteRelation)aValue);
        return;
      } else if (TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
        addToTaggingRelations((ApplicationTagRelation)aValue);
        return;
      }
      super.addValueForKey(aKey, aValue);
    }
  
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
      // Unlike addValueForKey, this makes no presence check. The remove methods leave the list
      // unchanged when aValue is absent.
      if (aKey == null) {
        return;
      }
      if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
        removeFromAttachmentRelations((ApplicationAttachmentRelation)aValue);
        return;
      } else if (NOTE_RELATIONS_PROPERTY.equals(aKey)) {
        removeFromNoteRelations((ApplicationNoteRelation)aValue);
        return;
      } else if (TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
        removeFromTaggingRelations((ApplicationTagRelation)aValue);
        return;
      }
      // Keys other than the three to-many relations are handled by the superclass.
      super.removeValueForKey(aKey, aValue);
    }
  
  @Override
  public void validateForSave(ValidationResult result) {
  
    // Adds no checks of its own. All validation comes from the superclass, called with the same
    // result object so that its failures are collected there.
    super.validateForSave(result);
  }




}
