/*
 * Holds one persisted record for Apache Cayenne: ten plain attributes, one to-one contact link and
 * five to-many lists, each read and written through the object context when the record is attached
 * to one. Every typed getter asks the context to prepare the property before reading the field.
 * Every setter does the same, reports the old and new value, and then stores the new one. The
 * string-keyed methods route key names to those typed accessors and pass unknown keys to the
 * superclass; setValueForKey skips values equal to the current one. validateForSave checks string
 * widths before handing over to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.TutorAttachmentRelation;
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

public abstract class _Tutor extends AttachablePersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * These key strings are passed to every prepareForAccess and propertyChanged call and matched
     * by the string-keyed dispatch methods below, so renaming one must be done in all of those
     * places at once.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String DATE_FINISHED_PROPERTY = "dateFinished";
    @Deprecated
    public static final String DATE_STARTED_PROPERTY = "dateStarted";
    @Deprecated
    public static final String FAMILY_NAME_LEGAL_PROPERTY = "familyNameLegal";
    @Deprecated
    public static final String GIVEN_NAME_LEGAL_PROPERTY = "givenNameLegal";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String PAYROLL_REF_PROPERTY = "payrollRef";
    @Deprecated
    public static final String RESUME_PROPERTY = "resume";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    @Deprecated
    public static final String CONTACT_PROPERTY = "contact";
    @Deprecated
    public static final String COURSE_CLASS_ROLES_PROPERTY = "courseClassRoles";
    @Deprecated
    public static final String OLD_CLASSES_PROPERTY = "oldClasses";
    @Deprecated
    public static final String OLD_SESSIONS_PROPERTY = "oldSessions";
    @Deprecated
    public static final String SESSIONS_PROPERTY = "sessions";

    /**
     * Sixteen keys, kept in declaration order by the LinkedHashSet and wrapped read-only before
     * publishing, so callers of getEntityPropertyKeys cannot change it.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DATE_FINISHED_PROPERTY);
        propertyKeys.add(DATE_STARTED_PROPERTY);
        propertyKeys.add(FAMILY_NAME_LEGAL_PROPERTY);
        propertyKeys.add(GIVEN_NAME_LEGAL_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(PAYROLL_REF_PROPERTY);
        propertyKeys.add(RESUME_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
        propertyKeys.add(CONTACT_PROPERTY);
        propertyKeys.add(COURSE_CLASS_ROLES_PROPERTY);
        propertyKeys.add(OLD_CLASSES_PROPERTY);
        propertyKeys.add(OLD_SESSIONS_PROPERTY);
        propertyKeys.add(SESSIONS_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Cayenne Property handles built from the same key strings, for use in query
     * expressions.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<Date> DATE_FINISHED = new Property<Date>(DATE_FINISHED_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<Date> DATE_STARTED = new Property<Date>(DATE_STARTED_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<String> FAMILY_NAME_LEGAL = new Property<String>(FAMILY_NAME_LEGAL_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<String> GIVEN_NAME_LEGAL = new Property<String>(GIVEN_NAME_LEGAL_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<String> PAYROLL_REF = new Property<String>(PAYROLL_REF_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<String> RESUME = new Property<String>(RESUME_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<List<TutorAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<TutorAttachmentRelation>>(ATTACHMENT_RELATIONS_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<Contact> CONTACT = new Property<Contact>(CONTACT_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<List<CourseClassTutor>> COURSE_CLASS_ROLES = new Property<List<CourseClassTutor>>(COURSE_CLASS_ROLES_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<List<CourseClass>> OLD_CLASSES = new Property<List<CourseClass>>(OLD_CLASSES_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<List<Session>> OLD_SESSIONS = new Property<List<Session>>(OLD_SESSIONS_PROPERTY);
    @SuppressWarnings("unchecked")
    public static final Property<List<Session>> SESSIONS = new Property<List<Session>>(SESSIONS_PROPERTY);

    /**
     * Backing fields for the attributes; read them through the getters so an attached record is
     * prepared by its context first.
     */
    protected Date createdOn;
    protected Date dateFinished;
    protected Date dateStarted;
    protected String familyNameLegal;
    protected String givenNameLegal;
    protected Long id;
    protected Date modifiedOn;
    protected String payrollRef;
    protected String resume;
    protected Long willowId;

    /**
     * Relationship storage: contact is a ValueHolder wrapping the Contact rather than the Contact
     * itself, and each list stays null on a detached record until something first touches it.
     */
    protected List<TutorAttachmentRelation> attachmentRelations;
    protected ValueHolder contact;
    protected List<CourseClassTutor> courseClassRoles;
    protected List<CourseClass> oldClasses;
    protected List<Session> oldSessions;
    protected List<Session> sessions;

    /**
     * The false flag marks a plain attribute; with a context the record is prepared for reading
     * before the field is returned, and with no context the field is returned as it stands,
     * possibly null.
     */
    public Date getCreatedOn() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    /**
     * prepareForAccess runs first so oldValue is the stored value rather than an unloaded null;
     * propertyChanged is called before the assignment so the context records old and new values
     * for the next commit.
     */
    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if(objectContext != null) {
          objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Date getDateFinished() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, DATE_FINISHED_PROPERTY, false);
        }
        return this.dateFinished;
    }

    public void setDateFinished(Date dateFinished) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, DATE_FINISHED_PROPERTY, false);
        }
        Object oldValue = this.dateFinished;
        if(objectContext != null) {
          objectContext.propertyChanged(this, DATE_FINISHED_PROPERTY, oldValue, dateFinished);
        }
        this.dateFinished = dateFinished;
    }

    public Date getDateStarted() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, DATE_STARTED_PROPERTY, false);
        }
        return this.dateStarted;
    }

    public void setDateStarted(Date dateStarted) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, DATE_STARTED_PROPERTY, false);
        }
        Object oldValue = this.dateStarted;
        if(objectContext != null) {
          objectContext.propertyChanged(this, DATE_STARTED_PROPERTY, oldValue, dateStarted);
        }
        this.dateStarted = dateStarted;
    }

    public String getFamilyNameLegal() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, FAMILY_NAME_LEGAL_PROPERTY, false);
        }
        return this.familyNameLegal;
    }

    public void setFamilyNameLegal(String familyNameLegal) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, FAMILY_NAME_LEGAL_PROPERTY, false);
        }
        Object oldValue = this.familyNameLegal;
        if(objectContext != null) {
          objectContext.propertyChanged(this, FAMILY_NAME_LEGAL_PROPERTY, oldValue, familyNameLegal);
        }
        this.familyNameLegal = familyNameLegal;
    }

    public String getGivenNameLegal() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, GIVEN_NAME_LEGAL_PROPERTY, false);
        }
        return this.givenNameLegal;
    }

    public void setGivenNameLegal(String givenNameLegal) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, GIVEN_NAME_LEGAL_PROPERTY, false);
        }
        Object oldValue = this.givenNameLegal;
        if(objectContext != null) {
          objectContext.propertyChanged(this, GIVEN_NAME_LEGAL_PROPERTY, oldValue, givenNameLegal);
        }
        this.givenNameLegal = givenNameLegal;
    }

    /**
     * Overrides the superclass accessor but keeps the same prepare-then-read order.
     */
    @Override
    public Long getId() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    public void setId(Long id) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if(objectContext != null) {
          objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }

    public Date getModifiedOn() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(objectContext != null) {
          objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public String getPayrollRef() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, PAYROLL_REF_PROPERTY, false);
        }
        return this.payrollRef;
    }

    public void setPayrollRef(String payrollRef) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, PAYROLL_REF_PROPERTY, false);
        }
        Object oldValue = this.payrollRef;
        if(objectContext != null) {
          objectContext.propertyChanged(this, PAYROLL_REF_PROPERTY, oldValue, payrollRef);
        }
        this.payrollRef = payrollRef;
    }

    public String getResume() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, RESUME_PROPERTY, false);
        }
        return this.resume;
    }

    public void setResume(String resume) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, RESUME_PROPERTY, false);
        }
        Object oldValue = this.resume;
        if(objectContext != null) {
          objectContext.propertyChanged(this, RESUME_PROPERTY, oldValue, resume);
        }
        this.resume = resume;
    }

    public Long getWillowId() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if(objectContext != null) {
          objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }

    /**
     * The true flag marks a relationship; with a context the field is left for the context to
     * fill, and without one a PersistentObjectList bound to this record and key is created once
     * and reused on later calls.
     */
    @Override
    public List<TutorAttachmentRelation> getAttachmentRelations() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        } else if (this.attachmentRelations == null) {
          this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        return attachmentRelations;
    }

    /**
     * With a context, a NEW object from another context is refused with IllegalArgumentException;
     * any other non-null object is swapped for its copy local to this context, so the list only
     * holds objects of this context. Null skips both checks and is added as is.
     */
    public void addToAttachmentRelations(TutorAttachmentRelation object) {
    	if(objectContext != null) {
    	   if(object != null) {
    	      if(!this.getObjectContext().equals(object.getObjectContext()) && 
    	           object.getPersistenceState() == PersistenceState.NEW) 
    	         throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
    	      else
    	         object = (TutorAttachmentRelation)objectContext.localObject(object);
    	   }
    	   objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
    	} else if (this.attachmentRelations == null) {
    	  this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
    	}
        // No duplicate check here; addValueForKey scans the list before calling this method.
        this.attachmentRelations.add(object);
    }

    /**
     * Removal does no context check and relies on the list's own equality test; removing an absent
     * object leaves the list unchanged.
     */
    public void removeFromAttachmentRelations(TutorAttachmentRelation object) {
    	if(objectContext != null) {
    	   objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
    	} else if (this.attachmentRelations == null) {
    	  this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
    	}
        this.attachmentRelations.remove(object);
    }

    
    /**
     * The holder's getValue loads the related Contact on first access when it is not yet in
     * memory.
     */
    public Contact getContact() {
    	// To-one relationship
    	if(objectContext != null) {
    	  objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
    	} else if(this.contact == null) {
    	  this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
    	}
        return (Contact)this.contact.getValue();
    }

    /**
     * With a context, a DELETED contact is refused, and so is a NEW one from another context; any
     * other contact is replaced by its local copy. Null clears the link without checks.
     */
    public void setContact(Contact contact) {
    	// To-one relationship
    	if(objectContext != null) {
    		if(contact != null) {
      		   if(contact.getPersistenceState() == PersistenceState.DELETED) 
  		   		 throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact);
    		   else if(!this.getObjectContext().equals(contact.getObjectContext()) && contact.getPersistenceState() == PersistenceState.NEW) 
  		  				 throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact);
	  		   else 
	   		  		contact = (Contact)this.getObjectContext().localObject(contact); 
        	}
      		objectContext.prepareForAccess(this, CONTACT_PROPERTY, true); 
        } else if(this.contact == null) {
        	this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
    	}
    	// getValueDirectly reads the holder without loading it, so setting a value does not fetch
    	// the old one just to report it.
    	Object oldValue = this.contact.getValueDirectly();
     	if(objectContext != null) {
    	  objectContext.propertyChanged(this, CONTACT_PROPERTY, oldValue, contact);
    	} 	
    	// The holder is updated only after propertyChanged, matching the order used by the
    	// attribute setters.
    	this.contact.setValue(contact);
    }

    /**
     * Same lazy list handling as getAttachmentRelations, for course class roles.
     */
    public List<CourseClassTutor> getCourseClassRoles() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, COURSE_CLASS_ROLES_PROPERTY, true);
        } else if (this.courseClassRoles == null) {
          this.courseClassRoles = new PersistentObjectList(this, COURSE_CLASS_ROLES_PROPERTY);
        }
        return courseClassRoles;
    }

    /**
     * Same context checks as addToAttachmentRelations: a NEW object from another context is
     * refused, other objects are localised, and null is added unchecked.
     */
    public void addToCourseClassRoles(CourseClassTutor object) {
    	if(objectContext != null) {
    	   if(object != null) {
    	      if(!this.getObjectContext().equals(object.getObjectContext()) && 
    	           object.getPersistenceState() == PersistenceState.NEW) 
    	         throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
    	      else
    	         object = (CourseClassTutor)objectContext.localObject(object);
    	   }
    	   objectContext.prepareForAccess(this, COURSE_CLASS_ROLES_PROPERTY, true);
    	} else if (this.courseClassRoles == null) {
    	  this.courseClassRoles = new PersistentObjectList(this, COURSE_CLASS_ROLES_PROPERTY);
    	}
        this.courseClassRoles.add(object);
    }

    public void removeFromCourseClassRoles(CourseClassTutor object) {
    	if(objectContext != null) {
    	   objectContext.prepareForAccess(this, COURSE_CLASS_ROLES_PROPERTY, true);
    	} else if (this.courseClassRoles == null) {
    	  this.courseClassRoles = new PersistentObjectList(this, COURSE_CLASS_ROLES_PROPERTY);
    	}
        this.courseClassRoles.remove(object);
    }

    /**
     * Same lazy list handling as the other to-many getters.
     */
    public List<CourseClass> getOldClasses() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, OLD_CLASSES_PROPERTY, true);
        } else if (this.oldClasses == null) {
          this.oldClasses = new PersistentObjectList(this, OLD_CLASSES_PROPERTY);
        }
        return oldClasses;
    }

    /**
     * Same context checks and localising as the other add methods.
     */
    public void addToOldClasses(CourseClass object) {
    	if(objectContext != null) {
    	   if(object != null) {
    	      if(!this.getObjectContext().equals(object.getObjectContext()) && 
    	           object.getPersistenceState() == PersistenceState.NEW) 
    	         throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
    	      else
    	         object = (CourseClass)objectContext.localObject(object);
    	   }
    	   objectContext.prepareForAccess(this, OLD_CLASSES_PROPERTY, true);
    	} else if (this.oldClasses == null) {
    	  this.oldClasses = new PersistentObjectList(this, OLD_CLASSES_PROPERTY);
    	}
        this.oldClasses.add(object);
    }

    public void removeFromOldClasses(CourseClass object) {
    	if(objectContext != null) {
    	   objectContext.prepareForAccess(this, OLD_CLASSES_PROPERTY, true);
    	} else if (this.oldClasses == null) {
    	  this.oldClasses = new PersistentObjectList(this, OLD_CLASSES_PROPERTY);
    	}
        this.oldClasses.remove(object);
    }

    /**
     * Same lazy list handling as the other to-many getters.
     */
    public List<Session> getOldSessions() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, OLD_SESSIONS_PROPERTY, true);
        } else if (this.oldSessions == null) {
          this.oldSessions = new PersistentObjectList(this, OLD_SESSIONS_PROPERTY);
        }
        return oldSessions;
    }

    /**
     * Same context checks and localising as the other add methods.
     */
    public void addToOldSessions(Session object) {
    	if(objectContext != null) {
    	   if(object != null) {
    	      if(!this.getObjectContext().equals(object.getObjectContext()) && 
    	           object.getPersistenceState() == PersistenceState.NEW) 
    	         throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
    	      else
    	         object = (Session)objectContext.localObject(object);
    	   }
    	   objectContext.prepareForAccess(this, OLD_SESSIONS_PROPERTY, true);
    	} else if (this.oldSessions == null) {
    	  this.oldSessions = new PersistentObjectList(this, OLD_SESSIONS_PROPERTY);
    	}
        this.oldSessions.add(object);
    }

    public void removeFromOldSessions(Session object) {
    	if(objectContext != null) {
    	   objectContext.prepareForAccess(this, OLD_SESSIONS_PROPERTY, true);
    	} else if (this.oldSessions == null) {
    	  this.oldSessions = new PersistentObjectList(this, OLD_SESSIONS_PROPERTY);
    	}
        this.oldSessions.remove(object);
    }

    /**
     * The only to-many list here with a getter but no add or remove method; addValueForKey and
     * removeValueForKey pass the "sessions" key to the superclass.
     */
    public List<Session> getSessions() {
        if(objectContext != null) {
          objectContext.prepareForAccess(this, SESSIONS_PROPERTY, true);
        } else if (this.sessions == null) {
          this.sessions = new PersistentObjectList(this, SESSIONS_PROPERTY);
        }
        return sessions;
    }

    /**
     * Returns the same shared read-only set on every call.
     */
    public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
  	}
	/**
	 * For to-many keys this returns the element class, not List; for example "oldSessions" gives
	 * Session.class. A null or unknown key matches no branch and goes to
	 * PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String aKey) {
		if(CREATED_ON_PROPERTY.equals(aKey)) {
			return Date.class;
		}
		if(DATE_FINISHED_PROPERTY.equals(aKey)) {
			return Date.class;
		}
		if(DATE_STARTED_PROPERTY.equals(aKey)) {
			return Date.class;
		}
		if(FAMILY_NAME_LEGAL_PROPERTY.equals(aKey)) {
			return String.class;
		}
		if(GIVEN_NAME_LEGAL_PROPERTY.equals(aKey)) {
			return String.class;
		}
		if(ID_PROPERTY.equals(aKey)) {
			return Long.class;
		}
		if(MODIFIED_ON_PROPERTY.equals(aKey)) {
			return Date.class;
		}
		if(PAYROLL_REF_PROPERTY.equals(aKey)) {
			return String.class;
		}
		if(RESUME_PROPERTY.equals(aKey)) {
			return String.class;
		}
		if(WILLOW_ID_PROPERTY.equals(aKey)) {
			return Long.class;
		}
		if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			return TutorAttachmentRelation.class;
		}
		if(CONTACT_PROPERTY.equals(aKey)) {
			return Contact.class;
		}
		if(COURSE_CLASS_ROLES_PROPERTY.equals(aKey)) {
			return CourseClassTutor.class;
		}
		if(OLD_CLASSES_PROPERTY.equals(aKey)) {
			return CourseClass.class;
		}
		if(OLD_SESSIONS_PROPERTY.equals(aKey)) {
			return Session.class;
		}
		if(SESSIONS_PROPERTY.equals(aKey)) {
			return Session.class;
		}
		return PersistentObject.getDataTypeForKey(aKey);
	}
	// Leaves the property untouched when the new value matches the current one.
	@Override
	public void setValueForKey(String aKey, Object aValue) {
		// A null key is ignored rather than passed on.
		if (aKey == null) {
			return;
		}
		// Equality is tested by the new value's type: BigDecimal uses compareTo, so 1.0 against a
		// stored 1.00 counts as equal and is skipped; Date compares instants; String uses equals.
		// Other types, such as Long or Contact, always reach the setter even when equal. The
		// stored value is cast to the new value's type, so a stored value of a different type
		// throws ClassCastException.
		if (aValue != null && getValueForKey(aKey) != null) {
			if (aValue instanceof BigDecimal) {
				if (((BigDecimal) aValue).compareTo((BigDecimal) getValueForKey(aKey)) == 0) {
					return;
				}
			} else if (aValue instanceof Integer) {
				if (((Integer) aValue).compareTo((Integer) getValueForKey(aKey)) == 0) {
					return;
				}
			} else if (aValue instanceof String) {
				if (((String) aValue).equals(getValueForKey(aKey)) ) {
					return;
				}
			} else if (aValue instanceof Date) {
				if (((Date) aValue).compareTo((Date) getValueForKey(aKey)) == 0) {
					return;
				}
			}
		} else if (aValue == null && getValueForKey(aKey) == null) {
			return;
		}
		// Each cast throws ClassCastException if aValue has the wrong type. Of the relationships,
		// only contact can be set here; the to-many keys and unknown keys go to the superclass.
		if (CREATED_ON_PROPERTY.equals(aKey)) {
			setCreatedOn((Date)aValue);
			return;
		}
		if (DATE_FINISHED_PROPERTY.equals(aKey)) {
			setDateFinished((Date)aValue);
			return;
		}
		if (DATE_STARTED_PROPERTY.equals(aKey)) {
			setDateStarted((Date)aValue);
			return;
		}
		if (FAMILY_NAME_LEGAL_PROPERTY.equals(aKey)) {
			setFamilyNameLegal((String)aValue);
			return;
		}
		if (GIVEN_NAME_LEGAL_PROPERTY.equals(aKey)) {
			setGivenNameLegal((String)aValue);
			return;
		}
		if (ID_PROPERTY.equals(aKey)) {
			setId((Long)aValue);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(aKey)) {
			setModifiedOn((Date)aValue);
			return;
		}
		if (PAYROLL_REF_PROPERTY.equals(aKey)) {
			setPayrollRef((String)aValue);
			return;
		}
		if (RESUME_PROPERTY.equals(aKey)) {
			setResume((String)aValue);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(aKey)) {
			setWillowId((Long)aValue);
			return;
		}
		if (CONTACT_PROPERTY.equals(aKey)) {
			setContact((Contact)aValue);
			return;
		}
		super.setValueForKey(aKey, aValue);
	}
	/**
	 * To-many keys return the live relationship list, so changes to the result change the record;
	 * unknown keys go to the superclass.
	 */
	@Override
	public Object getValueForKey(String aKey) {
		if (CREATED_ON_PROPERTY.equals(aKey)) {
			return getCreatedOn();
		}
		if (DATE_FINISHED_PROPERTY.equals(aKey)) {
			return getDateFinished();
		}
		if (DATE_STARTED_PROPERTY.equals(aKey)) {
			return getDateStarted();
		}
		if (FAMILY_NAME_LEGAL_PROPERTY.equals(aKey)) {
			return getFamilyNameLegal();
		}
		if (GIVEN_NAME_LEGAL_PROPERTY.equals(aKey)) {
			return getGivenNameLegal();
		}
		if (ID_PROPERTY.equals(aKey)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(aKey)) {
			return getModifiedOn();
		}
		if (PAYROLL_REF_PROPERTY.equals(aKey)) {
			return getPayrollRef();
		}
		if (RESUME_PROPERTY.equals(aKey)) {
			return getResume();
		}
		if (WILLOW_ID_PROPERTY.equals(aKey)) {
			return getWillowId();
		}
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			return getAttachmentRelations();
		}
		if (CONTACT_PROPERTY.equals(aKey)) {
			return getContact();
		}
		if (COURSE_CLASS_ROLES_PROPERTY.equals(aKey)) {
			return getCourseClassRoles();
		}
		if (OLD_CLASSES_PROPERTY.equals(aKey)) {
			return getOldClasses();
		}
		if (OLD_SESSIONS_PROPERTY.equals(aKey)) {
			return getOldSessions();
		}
		if (SESSIONS_PROPERTY.equals(aKey)) {
			return getSessions();
		}
		return super.getValueForKey(aKey);
	}
	@Override
	public void addValueForKey(String aKey, Object aObj) {
		// A null key is ignored.
		if (aKey == null) {
			return;
		}
		// Reading the list through getValueForKey prepares it first. The linear equals scan makes
		// adding an object already present, for example a CourseClass already in oldClasses, a
		// silent no-op.
		List<Object> list = (List<Object>)getValueForKey(aKey);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aObj)) {
					return; // Don't add a duplicate
				}
			}
		} 
		// Only these four list keys have add methods here; everything else, including "sessions",
		// is passed to the superclass after the duplicate scan.
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			addToAttachmentRelations((TutorAttachmentRelation)aObj);
			return;
		}
		if (COURSE_CLASS_ROLES_PROPERTY.equals(aKey)) {
			addToCourseClassRoles((CourseClassTutor)aObj);
			return;
		}
		if (OLD_CLASSES_PROPERTY.equals(aKey)) {
			addToOldClasses((CourseClass)aObj);
			return;
		}
		if (OLD_SESSIONS_PROPERTY.equals(aKey)) {
			addToOldSessions((Session)aObj);
			return;
		}
		super.addValueForKey(aKey, aObj);
	}
	@Override
	public void removeValueForKey(String aKey, Object aObj) {
		// A null key is ignored; there is no membership check, so removing an absent object has no
		// effect on the list.
		if (aKey == null) {
			return;
		}
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			removeFromAttachmentRelations((TutorAttachmentRelation)aObj);
			return;
		}
		if (COURSE_CLASS_ROLES_PROPERTY.equals(aKey)) {
			removeFromCourseClassRoles((CourseClassTutor)aObj);
			return;
		}
		if (OLD_CLASSES_PROPERTY.equals(aKey)) {
			removeFromOldClasses((CourseClass)aObj);
			return;
		}
		if (OLD_SESSIONS_PROPERTY.equals(aKey)) {
			removeFromOldSessions((Session)aObj);
			return;
		}
		super.removeValueForKey(aKey, aObj);
	}
	@Override
	public void validateForSave(ValidationResult result) {

		// Widths are String.length values, counted in UTF-16 units. All four checks run, so
		// several failures can be collected in one pass; for example a 33-character payrollRef
		// together with an over-long resume adds two failures to result, and nothing is thrown
		// here.
		if (getFamilyNameLegal() != null && getFamilyNameLegal().length() > 256) {
			result.addFailure(ValidationFailure.validationFailure(this, "familyNameLegal", "The maximum width for this field is 256."));
		}

		if (getGivenNameLegal() != null && getGivenNameLegal().length() > 256) {
			result.addFailure(ValidationFailure.validationFailure(this, "givenNameLegal", "The maximum width for this field is 256."));
		}

		if (getPayrollRef() != null && getPayrollRef().length() > 32) {
			result.addFailure(ValidationFailure.validationFailure(this, "payrollRef", "The maximum width for this field is 32."));
		}

		if (getResume() != null && getResume().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "resume", "The maximum width for this field is 32000."));
		}

	    // Runs after the width checks, whether or not they added failures, so the superclass
	    // checks add to the same result.
	    super.validateForSave(result);
	}

}
