/*
 * Holds one persistent attendance record: nine plain attributes kept in fields and three to-one
 * links (marked-by contact, session, student) kept in value holders. While the object is attached
 * to a Cayenne object context, every typed getter and setter first calls the context, and every
 * setter reports the old and new value. The generic key methods match a property name string to
 * the matching typed accessor and pass unknown keys to PersistentObject. The static key set and
 * type lookup let callers list the properties and find each one's Java type, and validateForSave
 * adds the note length check before the parent's checks.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.AttendanceType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Session;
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
import org.apache.cayenne.validation.ValidationResult;

/**
 * Abstract base entity; KeyCoding lets callers read and write any property by its string name
 * through getValueForKey and setValueForKey below.
 */
public abstract class _Attendance extends PersistentObject implements KeyCoding
{

	private static final long serialVersionUID = 1L; 


    /**
     * Although deprecated, these name strings are still what every accessor passes to the object
     * context and what the key methods compare against, so renaming one means changing all its
     * uses.
     */
    @Deprecated
	public static final String ATTENDANCE_TYPE_PROPERTY = "attendanceType";
    @Deprecated
	public static final String ATTENDED_FROM_PROPERTY = "attendedFrom";
    @Deprecated
	public static final String ATTENDED_UNTIL_PROPERTY = "attendedUntil";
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
	public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
	public static final String MARKED_BY_CONTACT_PROPERTY = "markedByContact";
    @Deprecated
	public static final String SESSION_PROPERTY = "session";
    @Deprecated
	public static final String STUDENT_PROPERTY = "student";

	/**
	 * Shared, read-only list of every property name declared here, returned as is by
	 * getEntityPropertyKeys.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static { 
			// LinkedHashSet keeps insertion order, so iteration yields the nine attributes first
			// and then the three links, in the order added below.
			Set<String> propertyKeys = new LinkedHashSet<>();
			propertyKeys.add(ATTENDANCE_TYPE_PROPERTY); 
			propertyKeys.add(ATTENDED_FROM_PROPERTY); 
			propertyKeys.add(ATTENDED_UNTIL_PROPERTY); 
			propertyKeys.add(CREATED_ON_PROPERTY); 
			propertyKeys.add(DURATION_MINUTES_PROPERTY); 
			propertyKeys.add(ID_PROPERTY); 
			propertyKeys.add(MODIFIED_ON_PROPERTY); 
			propertyKeys.add(NOTE_PROPERTY); 
			propertyKeys.add(WILLOW_ID_PROPERTY); 
			propertyKeys.add(MARKED_BY_CONTACT_PROPERTY); 
			propertyKeys.add(SESSION_PROPERTY); 
			propertyKeys.add(STUDENT_PROPERTY); 
			// Wrapped as unmodifiable so callers of getEntityPropertyKeys cannot change the one
			// static set all of them share.
			_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

    /**
     * Typed Property handles for the same names, used to build Cayenne expressions and orderings
     * against this entity.
     */
    public static final Property<AttendanceType> ATTENDANCE_TYPE = new Property("attendanceType");
	public static final Property<Date> ATTENDED_FROM = new Property("attendedFrom");
	public static final Property<Date> ATTENDED_UNTIL = new Property("attendedUntil");
	public static final Property<Date> CREATED_ON = new Property("createdOn");
	public static final Property<Integer> DURATION_MINUTES = new Property("durationMinutes");
	public static final Property<Long> ID = new Property("id");
	public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");
	public static final Property<String> NOTE = new Property("note");
	public static final Property<Long> WILLOW_ID = new Property("willowId");
	public static final Property<Contact> MARKED_BY_CONTACT = new Property("markedByContact");
	public static final Property<Session> SESSION = new Property("session");
	public static final Property<Student> STUDENT = new Property("student");

    /**
     * Attribute fields are read and written only through the accessors below, so that an attached
     * object is resolved before use and every change is reported to the context.
     */
    protected AttendanceType attendanceType;
    protected Date attendedFrom;
    protected Date attendedUntil;
    protected Date createdOn;
    protected Integer durationMinutes;
    protected Long id;
    protected Date modifiedOn;
    protected String note;
    protected Long willowId;

    /**
     * Link holders; when no context is attached, the link accessors create a
     * PersistentObjectHolder on first use. When attached, they use the holder without creating it,
     * so it must already be set by then.
     */
    protected ValueHolder markedByContact;
    protected ValueHolder session;
    protected ValueHolder student;

	public AttendanceType getAttendanceType() {
		// With a context, prepareForAccess lets Cayenne resolve a hollow object so the field holds
		// loaded data; without one, the field is returned as it stands.
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.ATTENDANCE_TYPE_PROPERTY, false);
		}
		return attendanceType;
	}
	public void setAttendanceType(AttendanceType attendanceType) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.ATTENDANCE_TYPE_PROPERTY, false);
		}
		// The old value is read before the field is overwritten so propertyChanged gets both
		// values; the change is reported even when the new value equals the old one, since only
		// setValueForKey skips equal values.
		Object oldValue = this.attendanceType;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.ATTENDANCE_TYPE_PROPERTY, oldValue, attendanceType);
		}
		this.attendanceType = attendanceType;
	}

	public Date getAttendedFrom() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.ATTENDED_FROM_PROPERTY, false);
		}
		return attendedFrom;
	}
	public void setAttendedFrom(Date attendedFrom) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.ATTENDED_FROM_PROPERTY, false);
		}
		Object oldValue = this.attendedFrom;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.ATTENDED_FROM_PROPERTY, oldValue, attendedFrom);
		}
		this.attendedFrom = attendedFrom;
	}

	public Date getAttendedUntil() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.ATTENDED_UNTIL_PROPERTY, false);
		}
		return attendedUntil;
	}
	public void setAttendedUntil(Date attendedUntil) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.ATTENDED_UNTIL_PROPERTY, false);
		}
		Object oldValue = this.attendedUntil;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.ATTENDED_UNTIL_PROPERTY, oldValue, attendedUntil);
		}
		this.attendedUntil = attendedUntil;
	}

	public Date getCreatedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}
	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.CREATED_ON_PROPERTY, false);
		}
		Object oldValue = this.createdOn;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public Integer getDurationMinutes() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.DURATION_MINUTES_PROPERTY, false);
		}
		return durationMinutes;
	}
	/**
	 * Stores whatever Integer is given, including null or a negative number; the shown code puts
	 * no range on minutes.
	 */
	public void setDurationMinutes(Integer durationMinutes) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.DURATION_MINUTES_PROPERTY, false);
		}
		Object oldValue = this.durationMinutes;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.DURATION_MINUTES_PROPERTY, oldValue, durationMinutes);
		}
		this.durationMinutes = durationMinutes;
	}

	public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.ID_PROPERTY, false);
		}
		return id;
	}
	/**
	 * The id goes through the same change reporting as any other attribute, so setting it marks
	 * the object as modified in its context.
	 */
	public void setId(Long id) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.ID_PROPERTY, oldValue, id);
		}
		this.id = id;
	}

	public Date getModifiedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.MODIFIED_ON_PROPERTY, false);
		}
		return modifiedOn;
	}
	public void setModifiedOn(Date modifiedOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	public String getNote() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.NOTE_PROPERTY, false);
		}
		return note;
	}
	/**
	 * Any length is accepted here; the 8000-character limit is applied only when validateForSave
	 * runs.
	 */
	public void setNote(String note) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.NOTE_PROPERTY, false);
		}
		Object oldValue = this.note;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.NOTE_PROPERTY, oldValue, note);
		}
		this.note = note;
	}

	public Long getWillowId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}
	public void setWillowId(Long willowId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this,_Attendance.WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if(objectContext != null) {
			objectContext.propertyChanged(this,_Attendance.WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}

	/**
	 * The true flag marks a relationship access. Detached, a fresh holder is made and its value
	 * returned, which is null until setMarkedByContact has stored a contact.
	 */
	public Contact getMarkedByContact() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MARKED_BY_CONTACT_PROPERTY, true);
		}
		else {
			if(markedByContact == null) {
				markedByContact = new PersistentObjectHolder(this, _Attendance.MARKED_BY_CONTACT_PROPERTY);
			}
		}
		return (Contact)markedByContact.getValue();
	}
	/**
	 * Checks run only when attached: a deleted target is refused, and a new target from another
	 * context is refused. A committed target from another context passes and is swapped for its
	 * copy here via localObject.
	 */
	public void setMarkedByContact(Contact markedByContact) {
		if(objectContext != null) {
			if(markedByContact != null) {
				if(markedByContact.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + markedByContact);
				}
				// For example, two NEW objects in contexts A and B throw here, while a committed
				// contact loaded in B passes and is localized on the next line.
				if(!this.getObjectContext().equals(markedByContact.getObjectContext()) && markedByContact.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + markedByContact);
				}
				// The parameter is reassigned, so both propertyChanged and the holder get the
				// local copy rather than the object that was passed in.
				markedByContact = (Contact)this.getObjectContext().localObject(markedByContact);
			}
			objectContext.prepareForAccess(this, MARKED_BY_CONTACT_PROPERTY, true);
		}
		else {
			if(this.markedByContact == null) {
				this.markedByContact = new PersistentObjectHolder(this, MARKED_BY_CONTACT_PROPERTY);
			}
		}
		// getValueDirectly reads the current link without firing a fault, so recording the old
		// value does not trigger a database fetch.
		Object oldValue = this.markedByContact.getValueDirectly();
		if(objectContext != null) {
			objectContext.propertyChanged(this, MARKED_BY_CONTACT_PROPERTY, oldValue, markedByContact);
		}
		this.markedByContact.setValue(markedByContact);
	}

	/**
	 * Same lazy-holder pattern as getMarkedByContact: attached objects rely on prepareForAccess,
	 * and detached ones build the holder on demand.
	 */
	public Session getSession() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SESSION_PROPERTY, true);
		}
		else {
			if(session == null) {
				session = new PersistentObjectHolder(this, _Attendance.SESSION_PROPERTY);
			}
		}
		return (Session)session.getValue();
	}
	/**
	 * Same checks and localization as setMarkedByContact: a deleted session throws, a new session
	 * in another context throws, and otherwise the local copy is stored.
	 */
	public void setSession(Session session) {
		if(objectContext != null) {
			if(session != null) {
				if(session.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + session);
				}
				if(!this.getObjectContext().equals(session.getObjectContext()) && session.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + session);
				}
				session = (Session)this.getObjectContext().localObject(session);
			}
			objectContext.prepareForAccess(this, SESSION_PROPERTY, true);
		}
		else {
			if(this.session == null) {
				this.session = new PersistentObjectHolder(this, SESSION_PROPERTY);
			}
		}
		Object oldValue = this.session.getValueDirectly();
		if(objectContext != null) {
			objectContext.propertyChanged(this, SESSION_PROPERTY, oldValue, session);
		}
		this.session.setValue(session);
	}

	/**
	 * Same lazy-holder pattern as the other link getters, cast to Student.
	 */
	public Student getStudent() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, STUDENT_PROPERTY, true);
		}
		else {
			if(student == null) {
				student = new PersistentObjectHolder(this, _Attendance.STUDENT_PROPERTY);
			}
		}
		return (Student)student.getValue();
	}
	/**
	 * Same rules as the other link setters. A null student skips every check and clears the link,
	 * and the old value is still reported.
	 */
	public void setStudent(Student student) {
		if(objectContext != null) {
			if(student != null) {
				if(student.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + student);
				}
				if(!this.getObjectContext().equals(student.getObjectContext()) && student.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + student);
				}
				student = (Student)this.getObjectContext().localObject(student);
			}
			objectContext.prepareForAccess(this, STUDENT_PROPERTY, true);
		}
		else {
			if(this.student == null) {
				this.student = new PersistentObjectHolder(this, STUDENT_PROPERTY);
			}
		}
		Object oldValue = this.student.getValueDirectly();
		if(objectContext != null) {
			objectContext.propertyChanged(this, STUDENT_PROPERTY, oldValue, student);
		}
		this.student.setValue(student);
	}

    /**
     * Returns the shared unmodifiable set itself, not a copy.
     */
    public static Set<String> getEntityPropertyKeys() { 
		return _PropertyKeys;
	}

    /**
     * Matches the key against each name in turn, so "note" gives String.class and "session" gives
     * Session.class. Any key not declared here, including null, falls through to
     * PersistentObject's lookup.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (ATTENDANCE_TYPE_PROPERTY.equals(key)) {
            return AttendanceType.class;
        }
        if (ATTENDED_FROM_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (ATTENDED_UNTIL_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (DURATION_MINUTES_PROPERTY.equals(key)) {
            return Integer.class;
        }
        if (ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (NOTE_PROPERTY.equals(key)) {
            return String.class;
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (MARKED_BY_CONTACT_PROPERTY.equals(key)) {
            return Contact.class;
        }
        if (SESSION_PROPERTY.equals(key)) {
            return Session.class;
        }
        if (STUDENT_PROPERTY.equals(key)) {
            return Student.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * Sets the value for the property specified by the key.
     * Does nothing if the new value equals the current one.
     *
     * @param key object property key.
     * @param value the value to be set to property.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        // A null key is ignored silently rather than raising an error.
        if (key == null) {
            return;
        }
        // Skips the write when the new value equals the current one, comparing by type. BigDecimal
        // uses compareTo, so 1.0 and 1.00 count as equal. Integer and Date also use compareTo, and
        // String uses equals. Values of other types, such as Long, AttendanceType or entities,
        // never match here and always reach the setter.
        if (value != null && this.getValueForKey(key) != null) {
            if (value instanceof java.math.BigDecimal) {
              if (((java.math.BigDecimal) value).compareTo((java.math.BigDecimal) this.getValueForKey(key)) == 0) {
                  return;
              }
            } else if (value instanceof Integer) {
                // For example, setting durationMinutes to 60 while it already holds 60 returns
                // here, with no context notification.
                if (((Integer) value).compareTo((Integer) this.getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof String) {
                if (((String) value).equals(this.getValueForKey(key))) {
                    return;
                }
            } else if (value instanceof java.util.Date) {
                if (((java.util.Date) value).compareTo((java.util.Date) this.getValueForKey(key)) == 0) {
                  return;
                }
            }
        } else {
          // Both null is a no-op; exactly one null falls through so that clearing or first setting
          // a value is applied.
          if (value == null && this.getValueForKey(key) == null) {
              return;
          }
        }
        // Each branch casts the value to the setter's type, so the value must already be of the
        // property's type, or a ClassCastException is thrown.
        if (ATTENDANCE_TYPE_PROPERTY.equals(key)) {
            this.setAttendanceType((AttendanceType) value);
            return;
        }
        if (ATTENDED_FROM_PROPERTY.equals(key)) {
            this.setAttendedFrom((Date) value);
            return;
        }
        if (ATTENDED_UNTIL_PROPERTY.equals(key)) {
            this.setAttendedUntil((Date) value);
            return;
        }
        if (CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date) value);
            return;
        }
        if (DURATION_MINUTES_PROPERTY.equals(key)) {
            this.setDurationMinutes((Integer) value);
            return;
        }
        if (ID_PROPERTY.equals(key)) {
            this.setId((Long) value);
            return;
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date) value);
            return;
        }
        if (NOTE_PROPERTY.equals(key)) {
            this.setNote((String) value);
            return;
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long) value);
            return;
        }
        if (MARKED_BY_CONTACT_PROPERTY.equals(key)) {
            this.setMarkedByContact((Contact) value);
            return;
        }
        if (SESSION_PROPERTY.equals(key)) {
            this.setSession((Session) value);
            return;
        }
        if (STUDENT_PROPERTY.equals(key)) {
            this.setStudent((Student) value);
            return;
        }
        // Keys not declared on this entity are passed to the superclass.
        super.setValueForKey(key, value);
    }

    /**
     * Fetches the value from the property specified by the key.
     *
     * @param key object property key.
     */
    @Override
    public Object getValueForKey(String key) {
        // Reads go through the typed getters, so a key lookup triggers the same context
        // preparation and relationship resolution as a direct getter call.
        if (ATTENDANCE_TYPE_PROPERTY.equals(key)) {
            return this.getAttendanceType();
        }
        if (ATTENDED_FROM_PROPERTY.equals(key)) {
            return this.getAttendedFrom();
        }
        if (ATTENDED_UNTIL_PROPERTY.equals(key)) {
            return this.getAttendedUntil();
        }
        if (CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        }
        if (DURATION_MINUTES_PROPERTY.equals(key)) {
            return this.getDurationMinutes();
        }
        if (ID_PROPERTY.equals(key)) {
            return this.getId();
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        }
        if (NOTE_PROPERTY.equals(key)) {
            return this.getNote();
        }
        if (WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        }
        if (MARKED_BY_CONTACT_PROPERTY.equals(key)) {
            return this.getMarkedByContact();
        }
        if (SESSION_PROPERTY.equals(key)) {
            return this.getSession();
        }
        if (STUDENT_PROPERTY.equals(key)) {
            return this.getStudent();
        }
        // Keys not declared here, including null, are resolved by the superclass.
        return super.getValueForKey(key);
    }

    /**
     * Adds the value to the property specified.
     * Iterate through the elements in the list and
     * see if there is any value which matches. If
     * there is a match, then quietly ignore.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
      // A null key is ignored, matching setValueForKey and removeValueForKey.
      if (aKey == null) {
        return;
      }
      // The current value must be a List or null, otherwise this cast throws.
      List<Object> list = (List<Object>) getValueForKey(aKey);
      if (list != null) {
        // Duplicates are found with equals: with a list [a, b], adding b returns quietly and
        // leaves the list unchanged. A null list skips the scan and goes straight to the
        // superclass.
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i).equals(aValue)) {
            return;
          }
        }
      }
        super.addValueForKey(aKey, aValue);
    }

    /**
     * Removes the value from the property specified.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
      // Null keys return early; all other removals are left to the superclass.
      if (aKey == null) {
        return;
      }
      super.removeValueForKey(aKey, aValue);
    }

    /**
     * entity or related entity specific validation logic
     */
    @Override
    public void validateForSave(ValidationResult result) {
        // Allows up to 8000 characters: a note of 8000 passes and one of 8001 adds a failure under
        // "note". The superclass checks still run afterwards, so all failures collect in the same
        // result.
        if ((this.getNote() != null) && (this.getNote().length() > 8000)) {
            result.addFailure(ValidationFailure.validationFailure(this, "note", "The maximum width for this field is 8000."));
        }
        super.validateForSave(result);
    }
}
