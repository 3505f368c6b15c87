/*
 * Cayenne entity superclass for one tutor-attendance record. It holds seven plain attributes
 * (approval flag, attendance type, two timestamps, duration in minutes, id, note) and four to-one
 * links: two to SystemUser, one to CourseClassTutor and one to Session. When the object is
 * attached, each typed getter asks its object context to resolve the object before reading, and
 * each setter reports the old and new values to the context before storing. Detached objects read
 * and write their fields with no tracking. The generic key methods dispatch string keys to these
 * accessors, skip some writes that would not change the value, and pass unknown keys to
 * PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.AttendanceType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.SystemUser;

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
 * Attendance of a tutor's class role at a session, with its approval.
 */
@SuppressWarnings("all")
public abstract class _TutorAttendance extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain string keys used by the key-based methods below. Each matches the name held by the
	 * typed Property constant for the same field.
	 */
	@Deprecated
	public static final String APPROVED_PROPERTY = "approved";

	@Deprecated
	public static final String ATTENDANCE_TYPE_PROPERTY = "attendanceType";

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String DURATION_MINUTES_PROPERTY = "durationMinutes";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String NOTE_PROPERTY = "note";

	@Deprecated
	public static final String APPROVED_BY_USER_PROPERTY = "approvedByUser";

	@Deprecated
	public static final String COURSE_CLASS_TUTOR_PROPERTY = "courseClassTutor";

	@Deprecated
	public static final String MARKED_BY_USER_PROPERTY = "markedByUser";

	@Deprecated
	public static final String SESSION_PROPERTY = "session";

	/**
	 * Read-only set of every key of this entity, filled in the static block and returned by
	 * getEntityPropertyKeys.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed property handles that name the same fields, for use where Cayenne expects a Property,
	 * such as building expressions or orderings.
	 */
	public static final Property<Boolean> APPROVED = new Property<Boolean>("approved");
	public static final Property<AttendanceType> ATTENDANCE_TYPE = new Property<AttendanceType>("attendanceType");
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Integer> DURATION_MINUTES = new Property<Integer>("durationMinutes");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> NOTE = new Property<String>("note");
	public static final Property<SystemUser> APPROVED_BY_USER = new Property<SystemUser>("approvedByUser");
	public static final Property<CourseClassTutor> COURSE_CLASS_TUTOR = new Property<CourseClassTutor>("courseClassTutor");
	public static final Property<SystemUser> MARKED_BY_USER = new Property<SystemUser>("markedByUser");
	public static final Property<Session> SESSION = new Property<Session>("session");

	static {
		// The set starts empty, so it holds exactly the eleven keys added below, in insertion
		// order.
		Set<String> set = new LinkedHashSet<String>();
		set.add(APPROVED_PROPERTY);
		set.add(ATTENDANCE_TYPE_PROPERTY);
		set.add(CREATED_ON_PROPERTY);
		set.add(DURATION_MINUTES_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(NOTE_PROPERTY);
		set.add(APPROVED_BY_USER_PROPERTY);
		set.add(COURSE_CLASS_TUTOR_PROPERTY);
		set.add(MARKED_BY_USER_PROPERTY);
		set.add(SESSION_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Attribute values are stored directly in these fields, and the accessors wrap each read and
	 * write with the context calls.
	 */
	protected Boolean approved;
	protected AttendanceType attendanceType;
	protected Date createdOn;
	protected Integer durationMinutes;
	protected Long id;
	protected Date modifiedOn;
	protected String note;
	/**
	 * Relationship fields hold a ValueHolder rather than the target, so the target can stay an
	 * unresolved fault until it is first read. They stay null until the context or an accessor
	 * fills them.
	 */
	protected ValueHolder approvedByUser;
	protected ValueHolder courseClassTutor;
	protected ValueHolder markedByUser;
	protected ValueHolder session;

	/**
	 * When attached, prepareForAccess with lazy faulting off makes the context resolve a hollow
	 * object before the field is read. A detached object returns the field as it is, possibly
	 * null.
	 */
	public Boolean getApproved() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, APPROVED_PROPERTY, false);
		}
		return approved;
	}

	/**
	 * The steps run in order: resolve the object, capture the old value, report old and new to the
	 * context, then assign. Reporting before the assignment lets the context record the change
	 * from its prior value. Without a context the value is simply assigned.
	 */
	public void setApproved(Boolean approved) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, APPROVED_PROPERTY, false);
		}
		Object oldValue = this.approved;
		if (objectContext != null) {
			objectContext.propertyChanged(this, APPROVED_PROPERTY, oldValue, approved);
		}
		this.approved = approved;
	}

	public AttendanceType getAttendanceType() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ATTENDANCE_TYPE_PROPERTY, false);
		}
		return attendanceType;
	}

	public void setAttendanceType(AttendanceType attendanceType) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ATTENDANCE_TYPE_PROPERTY, false);
		}
		Object oldValue = this.attendanceType;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ATTENDANCE_TYPE_PROPERTY, oldValue, attendanceType);
		}
		this.attendanceType = attendanceType;
	}

	public Date getCreatedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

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

	public Integer getDurationMinutes() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, DURATION_MINUTES_PROPERTY, false);
		}
		return durationMinutes;
	}

	/**
	 * Stored as an Integer and may be null. No range or sign check is made here.
	 */
	public void setDurationMinutes(Integer durationMinutes) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, DURATION_MINUTES_PROPERTY, false);
		}
		Object oldValue = this.durationMinutes;
		if (objectContext != null) {
			objectContext.propertyChanged(this, DURATION_MINUTES_PROPERTY, oldValue, durationMinutes);
		}
		this.durationMinutes = durationMinutes;
	}

	public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	/**
	 * The id is an ordinary attribute here, so changing it goes through the same change reporting
	 * as any other field.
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

	public String getNote() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NOTE_PROPERTY, false);
		}
		return note;
	}

	public void setNote(String note) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NOTE_PROPERTY, false);
		}
		Object oldValue = this.note;
		if (objectContext != null) {
			objectContext.propertyChanged(this, NOTE_PROPERTY, oldValue, note);
		}
		this.note = note;
	}

	/**
	 * Attached objects rely on prepareForAccess with lazy faulting on to supply the holder.
	 * Detached objects create their own holder on the first call, so getValue never runs on a null
	 * field.
	 */
	public SystemUser getApprovedByUser() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, APPROVED_BY_USER_PROPERTY, true);
		} else if (this.approvedByUser == null) {
			this.approvedByUser = new PersistentObjectHolder(this, APPROVED_BY_USER_PROPERTY);
		}
		return (SystemUser) this.approvedByUser.getValue();
	}

	/**
	 * A null user clears the link and skips the checks. A DELETED user is refused, and so is a NEW
	 * user from another context, since localObject cannot bring it across. Any other user is
	 * swapped for this context's own instance before it is stored.
	 */
	public void setApprovedByUser(SystemUser approvedByUser) {
		if (objectContext != null) {
			if (approvedByUser != null) {
				if (approvedByUser.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + approvedByUser);
				} else if (!getObjectContext().equals(approvedByUser.getObjectContext()) && approvedByUser.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + approvedByUser);
				}
				// localObject returns the instance registered in this object's context, so the
				// reported new value and the stored reference both belong to that context.
				approvedByUser = (SystemUser) getObjectContext().localObject(approvedByUser);
			}
			objectContext.prepareForAccess(this, APPROVED_BY_USER_PROPERTY, true);
		} else if (this.approvedByUser == null) {
			this.approvedByUser = new PersistentObjectHolder(this, APPROVED_BY_USER_PROPERTY);
		}
		// getValueDirectly reads the holder without firing its fault, so capturing the old value
		// does not trigger a fetch.
		Object oldValue = this.approvedByUser.getValueDirectly();
		if (objectContext != null) {
			// The value reported to the context is the localized user, not necessarily the
			// argument passed in.
			objectContext.propertyChanged(this, APPROVED_BY_USER_PROPERTY, oldValue, approvedByUser);
		}
		this.approvedByUser.setValue(approvedByUser);
	}

	public CourseClassTutor getCourseClassTutor() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, COURSE_CLASS_TUTOR_PROPERTY, true);
		} else if (this.courseClassTutor == null) {
			this.courseClassTutor = new PersistentObjectHolder(this, COURSE_CLASS_TUTOR_PROPERTY);
		}
		return (CourseClassTutor) this.courseClassTutor.getValue();
	}

	/**
	 * Same checks and ordering as setApprovedByUser. For example, a NEW CourseClassTutor created
	 * in another context throws IllegalArgumentException before anything is stored.
	 */
	public void setCourseClassTutor(CourseClassTutor courseClassTutor) {
		if (objectContext != null) {
			if (courseClassTutor != null) {
				if (courseClassTutor.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + courseClassTutor);
				} else if (!getObjectContext().equals(courseClassTutor.getObjectContext()) && courseClassTutor.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + courseClassTutor);
				}
				courseClassTutor = (CourseClassTutor) getObjectContext().localObject(courseClassTutor);
			}
			objectContext.prepareForAccess(this, COURSE_CLASS_TUTOR_PROPERTY, true);
		} else if (this.courseClassTutor == null) {
			this.courseClassTutor = new PersistentObjectHolder(this, COURSE_CLASS_TUTOR_PROPERTY);
		}
		Object oldValue = this.courseClassTutor.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, COURSE_CLASS_TUTOR_PROPERTY, oldValue, courseClassTutor);
		}
		this.courseClassTutor.setValue(courseClassTutor);
	}

	/**
	 * This second SystemUser link has its own holder and key, so the marking user and the
	 * approving user are tracked separately and may be the same record.
	 */
	public SystemUser getMarkedByUser() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, MARKED_BY_USER_PROPERTY, true);
		} else if (this.markedByUser == null) {
			this.markedByUser = new PersistentObjectHolder(this, MARKED_BY_USER_PROPERTY);
		}
		return (SystemUser) this.markedByUser.getValue();
	}

	public void setMarkedByUser(SystemUser markedByUser) {
		if (objectContext != null) {
			if (markedByUser != null) {
				if (markedByUser.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + markedByUser);
				} else if (!getObjectContext().equals(markedByUser.getObjectContext()) && markedByUser.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + markedByUser);
				}
				markedByUser = (SystemUser) getObjectContext().localObject(markedByUser);
			}
			objectContext.prepareForAccess(this, MARKED_BY_USER_PROPERTY, true);
		} else if (this.markedByUser == null) {
			this.markedByUser = new PersistentObjectHolder(this, MARKED_BY_USER_PROPERTY);
		}
		Object oldValue = this.markedByUser.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, MARKED_BY_USER_PROPERTY, oldValue, markedByUser);
		}
		this.markedByUser.setValue(markedByUser);
	}

	public Session getSession() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, SESSION_PROPERTY, true);
		} else if (this.session == null) {
			this.session = new PersistentObjectHolder(this, SESSION_PROPERTY);
		}
		return (Session) this.session.getValue();
	}

	/**
	 * A session that is already committed in another context is accepted and replaced by its local
	 * instance. Only NEW or DELETED sessions are rejected.
	 */
	public void setSession(Session session) {
		if (objectContext != null) {
			if (session != null) {
				if (session.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + session);
				} else if (!getObjectContext().equals(session.getObjectContext()) && session.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + session);
				}
				session = (Session) getObjectContext().localObject(session);
			}
			objectContext.prepareForAccess(this, SESSION_PROPERTY, true);
		} else if (this.session == null) {
			this.session = new PersistentObjectHolder(this, SESSION_PROPERTY);
		}
		Object oldValue = this.session.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, SESSION_PROPERTY, oldValue, session);
		}
		this.session.setValue(session);
	}

	/**
	 * Static, so it returns this entity's key set whatever the runtime subclass is.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Static lookup of the value class for each key. Both user links map to SystemUser.class.
	 * Unmatched keys, null included, fall through to PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (APPROVED_PROPERTY.equals(propertyKey)) {
			return Boolean.class;
		}
		if (ATTENDANCE_TYPE_PROPERTY.equals(propertyKey)) {
			return AttendanceType.class;
		}
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (DURATION_MINUTES_PROPERTY.equals(propertyKey)) {
			return Integer.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (NOTE_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (APPROVED_BY_USER_PROPERTY.equals(propertyKey)) {
			return SystemUser.class;
		}
		if (COURSE_CLASS_TUTOR_PROPERTY.equals(propertyKey)) {
			return CourseClassTutor.class;
		}
		if (MARKED_BY_USER_PROPERTY.equals(propertyKey)) {
			return SystemUser.class;
		}
		if (SESSION_PROPERTY.equals(propertyKey)) {
			return Session.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// A null key is ignored, and no setter or superclass call is made.
		if (key == null) {
			return;
		}
		// For BigDecimal, Integer, String and Date, an equal current value ends the call before
		// any setter runs, so no change is reported. BigDecimal uses compareTo, so 1.0 and 1.00
		// count as equal. Boolean, Long, AttendanceType and relationship values are not compared
		// and always reach their setter.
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
			// Writing null over null is a no-op for every key.
			return;
		}
		// Each branch casts the value to the field's type, so a value of the wrong class raises
		// ClassCastException.
		if (APPROVED_PROPERTY.equals(key)) {
			setApproved((Boolean) value);
			return;
		}
		if (ATTENDANCE_TYPE_PROPERTY.equals(key)) {
			setAttendanceType((AttendanceType) value);
			return;
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (DURATION_MINUTES_PROPERTY.equals(key)) {
			setDurationMinutes((Integer) value);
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
		if (NOTE_PROPERTY.equals(key)) {
			setNote((String) value);
			return;
		}
		if (APPROVED_BY_USER_PROPERTY.equals(key)) {
			setApprovedByUser((SystemUser) value);
			return;
		}
		if (COURSE_CLASS_TUTOR_PROPERTY.equals(key)) {
			setCourseClassTutor((CourseClassTutor) value);
			return;
		}
		if (MARKED_BY_USER_PROPERTY.equals(key)) {
			setMarkedByUser((SystemUser) value);
			return;
		}
		if (SESSION_PROPERTY.equals(key)) {
			setSession((Session) value);
			return;
		}
		// Keys not matched above go to the superclass.
		super.setValueForKey(key, value);
	}

	/**
	 * Reads go through the typed getters, so reading by key triggers the same resolution and
	 * faulting as calling the getter directly.
	 */
	@Override
	public Object getValueForKey(String key) {
		if (APPROVED_PROPERTY.equals(key)) {
			return getApproved();
		}
		if (ATTENDANCE_TYPE_PROPERTY.equals(key)) {
			return getAttendanceType();
		}
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (DURATION_MINUTES_PROPERTY.equals(key)) {
			return getDurationMinutes();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (NOTE_PROPERTY.equals(key)) {
			return getNote();
		}
		if (APPROVED_BY_USER_PROPERTY.equals(key)) {
			return getApprovedByUser();
		}
		if (COURSE_CLASS_TUTOR_PROPERTY.equals(key)) {
			return getCourseClassTutor();
		}
		if (MARKED_BY_USER_PROPERTY.equals(key)) {
			return getMarkedByUser();
		}
		if (SESSION_PROPERTY.equals(key)) {
			return getSession();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// Make sure we don't add duplicates to a list
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		// A null key is dropped, and any other key goes straight to the superclass.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		// Adds no checks beyond those of the superclass.
		super.validateForSave(validationResult);
	}

}
