/*
 * Holds a student concession's stored fields (several dates, a concession number and two Long
 * identifiers) and its to-one links to a Contact, a ConcessionType and a Student. These are also
 * named by Cayenne Property constants and by a fixed key set. Each typed getter and setter first
 * asks the attached ObjectContext to prepare the property. Each setter reports the old and new
 * value to that context before storing. The string-keyed getValueForKey and setValueForKey route
 * names to those accessors and pass unknown keys on to PersistentObject. setValueForKey also skips
 * writes whose value matches the current one, and validateForSave adds a length rule before
 * deferring to the parent's checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Student;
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
import org.apache.cayenne.validation.ValidationResult;

public abstract class _StudentConcession extends PersistentObject 
    implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /** @deprecated - use {@link _StudentConcession#AUTHORISATION_EXPIRES_ON} instead*/
    @Deprecated
    public static final String AUTHORISATION_EXPIRES_ON_PROPERTY = "authorisationExpiresOn";
    /** @deprecated - use {@link _StudentConcession#AUTHORISED_ON} instead*/
    @Deprecated
    public static final String AUTHORISED_ON_PROPERTY = "authorisedOn";
    /** @deprecated - use {@link _StudentConcession#CONCESSION_NUMBER} instead*/
    @Deprecated
    public static final String CONCESSION_NUMBER_PROPERTY = "concessionNumber";
    /** @deprecated - use {@link _StudentConcession#CREATED_ON} instead*/
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    /** @deprecated - use {@link _StudentConcession#EXPIRES_ON} instead*/
    @Deprecated
    public static final String EXPIRES_ON_PROPERTY = "expiresOn";
    /** @deprecated - use {@link _StudentConcession#ID} instead*/
    @Deprecated
    public static final String ID_PROPERTY = "id";
    /** @deprecated - use {@link _StudentConcession#MODIFIED_ON} instead*/
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** @deprecated - use {@link _StudentConcession#WILLOW_ID} instead*/
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    /** @deprecated - use {@link _StudentConcession#AUTHORISED_BY} instead*/
    @Deprecated
    public static final String AUTHORISED_BY_PROPERTY = "authorisedBy";
    /** @deprecated - use {@link _StudentConcession#CONCESSION_TYPE} instead*/
    @Deprecated
    public static final String CONCESSION_TYPE_PROPERTY = "concessionType";
    /** @deprecated - use {@link _StudentConcession#STUDENT} instead*/
    @Deprecated
    public static final String STUDENT_PROPERTY = "student";

    /** @deprecated - use {@link #getEntityPropertyKeys()} instead*/
    @Deprecated
    public static final Set<String> _PropertyKeys;
    
    static {
        // A LinkedHashSet keeps the keys in the order they are added below, so anyone iterating
        // the set sees the attributes first and the relationships last.
        Set<String> propertyKeys = new LinkedHashSet<>();
        
        propertyKeys.add("authorisationExpiresOn");
        propertyKeys.add("authorisedOn");
        propertyKeys.add("concessionNumber");
        propertyKeys.add("createdOn");
        propertyKeys.add("expiresOn");
        propertyKeys.add("id");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("willowId");
        propertyKeys.add("authorisedBy");
        propertyKeys.add("concessionType");
        propertyKeys.add("student");
        
        // The unmodifiable view stops callers from adding or removing keys through this shared
        // static set; getEntityPropertyKeys hands out this same instance.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    /**
     * Typed Cayenne Property constants for building query expressions and orderings; each string
     * must match the key used in the accessors and in the key-dispatch methods below, or lookups
     * by name will miss.
     */
    public static final Property<Date> AUTHORISATION_EXPIRES_ON = new Property<>("authorisationExpiresOn");
    public static final Property<Date> AUTHORISED_ON = new Property<>("authorisedOn");
    public static final Property<String> CONCESSION_NUMBER = new Property<>("concessionNumber");
    public static final Property<Date> CREATED_ON = new Property<>("createdOn");
    public static final Property<Date> EXPIRES_ON = new Property<>("expiresOn");
    public static final Property<Long> ID = new Property<>("id");
    public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
    public static final Property<Long> WILLOW_ID = new Property<>("willowId");
    public static final Property<Contact> AUTHORISED_BY = new Property<>("authorisedBy");
    public static final Property<ConcessionType> CONCESSION_TYPE = new Property<>("concessionType");
    public static final Property<Student> STUDENT = new Property<>("student");

    protected Date authorisationExpiresOn;
    protected Date authorisedOn;
    protected String concessionNumber;
    protected Date createdOn;
    protected Date expiresOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;

    /**
     * The three to-one relationships live in ValueHolder wrappers rather than plain fields, so the
     * related record can stay a fault until getValue is first called.
     */
    protected ValueHolder authorisedBy;
    protected ValueHolder concessionType;
    protected ValueHolder student;


    public Date getAuthorisationExpiresOn() {
        if (objectContext != null) {
            // With an attached context, prepareForAccess resolves this object if it is still
            // hollow, so the field read below holds loaded data; false marks a plain attribute
            // rather than a relationship. Without a context the field is returned as it stands.
            objectContext.prepareForAccess(this, "authorisationExpiresOn", false);
        }
        return authorisationExpiresOn;
    }

    public void setAuthorisationExpiresOn(Date authorisationExpiresOn) {
		
		if (objectContext != null) {
		        objectContext.prepareForAccess(this, "authorisationExpiresOn", false);
		    }
		        // The old value has to be captured before assignment so the context can record the
		        // change from old to new. Reporting happens before the field is overwritten, and a
		        // detached object skips reporting altogether; every attribute setter below follows
		        // this order.
		        Object oldValue = this.authorisationExpiresOn;		
		 if (objectContext != null) { 
		objectContext.propertyChanged(this, "authorisationExpiresOn", oldValue, authorisationExpiresOn);
		}
		     
		this.authorisationExpiresOn = authorisationExpiresOn;
    }

    public Date getAuthorisedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "authorisedOn", false);
        }
        return authorisedOn;
    }

    public void setAuthorisedOn(Date authorisedOn) {
		
		if (objectContext != null) {
		        objectContext.prepareForAccess(this, "authorisedOn", false);
		    }
		        Object oldValue = this.authorisedOn;		
		 if (objectContext != null) { 
		objectContext.propertyChanged(this, "authorisedOn", oldValue, authorisedOn);
		}
		     
		this.authorisedOn = authorisedOn;
    }

    public String getConcessionNumber() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "concessionNumber", false);
        }
        return concessionNumber;
    }

    public void setConcessionNumber(String concessionNumber) {
		
		if (objectContext != null) {
		        objectContext.prepareForAccess(this, "concessionNumber", false);
		    }
		        Object oldValue = this.concessionNumber;		
		 if (objectContext != null) { 
		objectContext.propertyChanged(this, "concessionNumber", oldValue, concessionNumber);
		}
		     
		this.concessionNumber = concessionNumber;
    }

    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return createdOn;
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

    public Date getExpiresOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "expiresOn", false);
        }
        return expiresOn;
    }

    public void setExpiresOn(Date expiresOn) {
		
		if (objectContext != null) {
		        objectContext.prepareForAccess(this, "expiresOn", false);
		    }
		        Object oldValue = this.expiresOn;		
		 if (objectContext != null) { 
		objectContext.propertyChanged(this, "expiresOn", oldValue, expiresOn);
		}
		     
		this.expiresOn = expiresOn;
    }

    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return id;
    }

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

    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return willowId;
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

    public Contact getAuthorisedBy() {
        if (objectContext != null) {
            // Relationships pass true so the context may resolve the related record lazily. A
            // detached object instead gets a fresh PersistentObjectHolder on first access, so
            // getValue below never runs on a null holder.
            objectContext.prepareForAccess(this, "authorisedBy", true);
        } else if (authorisedBy == null) {
            authorisedBy = new PersistentObjectHolder(this, "authorisedBy");
        }
        return (Contact) authorisedBy.getValue();
    }

    public void setAuthorisedBy(Contact authorisedBy) {
        if (objectContext != null) {
            
            // A null argument skips these checks and simply clears the link.
            if (authorisedBy != null) {
                // A related record already marked DELETED is refused with IllegalArgumentException
                // before any state changes.
                if (authorisedBy.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + authorisedBy);
                }
                
    
                //Check if object is new and in different ObjectContext
    			if (!getObjectContext().equals(authorisedBy.getObjectContext()) 
    				&& authorisedBy.getPersistenceState() == PersistenceState.NEW) {
    	            // Reached only when the argument is NEW and belongs to a different context; a
    	            // committed record from another context passes on to localObject below.
    	            throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + authorisedBy);
                }
                // localObject returns this context's instance of the same record, and that
                // instance, not the caller's, is what gets reported and stored.
                authorisedBy = (Contact) getObjectContext().localObject(authorisedBy);
            }
            
            objectContext.prepareForAccess(this, "authorisedBy", true);
        } else if (this.authorisedBy == null) {
            this.authorisedBy = new PersistentObjectHolder(this, "authorisedBy");
        }
        // getValueDirectly reads the holder without resolving a fault, so capturing the old value
        // does not trigger a fetch.
        Object oldValue = this.authorisedBy.getValueDirectly();
        
        		if (objectContext != null) { 
		objectContext.propertyChanged(this, "authorisedBy", oldValue, authorisedBy);
		}
		     
		// The holder is updated only after propertyChanged, the same order the attribute setters
		// use.
		this.authorisedBy.setValue(authorisedBy);
    }

    /**
     * Same lazy-holder pattern as getAuthorisedBy; the cast relies on the holder only ever being
     * filled through setConcessionType.
     */
    public ConcessionType getConcessionType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "concessionType", true);
        } else if (concessionType == null) {
            concessionType = new PersistentObjectHolder(this, "concessionType");
        }
        return (ConcessionType) concessionType.getValue();
    }

    public void setConcessionType(ConcessionType concessionType) {
        if (objectContext != null) {
            
            if (concessionType != null) {
                if (concessionType.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + concessionType);
                }
                
    
                //Check if object is new and in different ObjectContext
    			if (!getObjectContext().equals(concessionType.getObjectContext()) 
    				&& concessionType.getPersistenceState() == PersistenceState.NEW) {
    	            throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + concessionType);
                }
                // As with authorisedBy, the argument is swapped for this context's copy;
                // setStudent below repeats the same deleted, cross-context and localObject
                // sequence.
                concessionType = (ConcessionType) getObjectContext().localObject(concessionType);
            }
            
            objectContext.prepareForAccess(this, "concessionType", true);
        } else if (this.concessionType == null) {
            this.concessionType = new PersistentObjectHolder(this, "concessionType");
        }
        Object oldValue = this.concessionType.getValueDirectly();
        
        		if (objectContext != null) { 
		objectContext.propertyChanged(this, "concessionType", oldValue, concessionType);
		}
		     
		this.concessionType.setValue(concessionType);
    }

    public Student getStudent() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "student", true);
        } else if (student == null) {
            student = new PersistentObjectHolder(this, "student");
        }
        return (Student) student.getValue();
    }

    public void setStudent(Student student) {
        if (objectContext != null) {
            
            if (student != null) {
                if (student.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + student);
                }
                
    
                //Check if object is new and in different ObjectContext
    			if (!getObjectContext().equals(student.getObjectContext()) 
    				&& student.getPersistenceState() == PersistenceState.NEW) {
    	            throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + student);
                }
                student = (Student) getObjectContext().localObject(student);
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


	/**
	 * Returns the shared unmodifiable set built in the static block: eleven keys in declaration
	 * order.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Maps this entity's keys to Java types by name, e.g. "expiresOn" gives Date.class and
	 * "student" gives Student.class. Any other key, including null, falls through to
	 * PersistentObject's static lookup.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		 if ("authorisationExpiresOn".equals(key))
        {
            return Date.class;
        }
        else if ("authorisedOn".equals(key))
        {
            return Date.class;
        }
        else if ("concessionNumber".equals(key))
        {
            return String.class;
        }
        else if ("createdOn".equals(key))
        {
            return Date.class;
        }
        else if ("expiresOn".equals(key))
        {
            return Date.class;
        }
        else if ("id".equals(key))
        {
            return Long.class;
        }
        else if ("modifiedOn".equals(key))
        {
            return Date.class;
        }
        else if ("willowId".equals(key))
        {
            return Long.class;
        }
        else if ("authorisedBy".equals(key))
        {
            return Contact.class;
        }
        else if ("concessionType".equals(key))
        {
            return ConcessionType.class;
        }
        else if ("student".equals(key))
        {
            return Student.class;
        }
        else {
        	return PersistentObject.getDataTypeForKey(key);
        }
	}
    
    @Override
    public void setValueForKey(String key, Object value) {
    
        // A null key is ignored silently rather than dispatched or passed to the parent.
        if (key == null)
	    {
	        return;
	    }
    
		// Equal values return early, so no setter runs and the context sees no change. BigDecimal
		// and Date use compareTo, so new BigDecimal("1.0") against a stored 1.00 counts as equal.
		// Integer also uses compareTo, and String uses equals. Long ids and related records match
		// none of these branches and always reach their setter.
		if (value != null && getValueForKey(key) != null){

			if (value instanceof BigDecimal){
				if (((BigDecimal)value).compareTo(((BigDecimal)getValueForKey(key))) == 0){
					return;
				}
			} else if (value instanceof Integer) {
				if (((Integer)value).compareTo(((Integer)getValueForKey(key))) == 0){
					return;
				}
			} else if (value instanceof String) {
				if (((String)value).equals(((String)getValueForKey(key)))){
					return;
				}
			} else if (value instanceof Date) {
				if (((Date)value).compareTo(((Date)getValueForKey(key))) == 0){
					return;
				}
			} 
		} else if (value == null && getValueForKey(key) == null){
			// Writing null over null also counts as no change.
			return;
		}
        // Each branch casts the value to the property's type and calls the typed setter, so that
        // setter's change reporting and relationship checks still apply. A key matching no branch
        // reaches PersistentObject.
        if ("authorisationExpiresOn".equals(key))
        {
            setAuthorisationExpiresOn((Date)value);
            return;
        }
        else if ("authorisedOn".equals(key))
        {
            setAuthorisedOn((Date)value);
            return;
        }
        else if ("concessionNumber".equals(key))
        {
            setConcessionNumber((String)value);
            return;
        }
        else if ("createdOn".equals(key))
        {
            setCreatedOn((Date)value);
            return;
        }
        else if ("expiresOn".equals(key))
        {
            setExpiresOn((Date)value);
            return;
        }
        else if ("id".equals(key))
        {
            setId((Long)value);
            return;
        }
        else if ("modifiedOn".equals(key))
        {
            setModifiedOn((Date)value);
            return;
        }
        else if ("willowId".equals(key))
        {
            setWillowId((Long)value);
            return;
        }
        else if ("authorisedBy".equals(key))
        {
            setAuthorisedBy((Contact)value);
            return;
        }
        else if ("concessionType".equals(key))
        {
            setConcessionType((ConcessionType)value);
            return;
        }
        else if ("student".equals(key))
        {
            setStudent((Student)value);
            return;
        }
        super.setValueForKey(key, value);

	}

	@Override
	public Object getValueForKey(String key) {
    
        // Reads go through the typed getters, so faults are resolved just as in direct calls;
        // unrecognised keys are answered by PersistentObject.
        if ("authorisationExpiresOn".equals(key))
        {
            return getAuthorisationExpiresOn();
        }
        else if ("authorisedOn".equals(key))
        {
            return getAuthorisedOn();
        }
        else if ("concessionNumber".equals(key))
        {
            return getConcessionNumber();
        }
        else if ("createdOn".equals(key))
        {
            return getCreatedOn();
        }
        else if ("expiresOn".equals(key))
        {
            return getExpiresOn();
        }
        else if ("id".equals(key))
        {
            return getId();
        }
        else if ("modifiedOn".equals(key))
        {
            return getModifiedOn();
        }
        else if ("willowId".equals(key))
        {
            return getWillowId();
        }
        else if ("authorisedBy".equals(key))
        {
            return getAuthorisedBy();
        }
        else if ("concessionType".equals(key))
        {
            return getConcessionType();
        }
        else if ("student".equals(key))
        {
            return getStudent();
        }
        return super.getValueForKey(key);
	}
	
	

	/**
	 * Adds the value for the key unless the list under that key already contains it.
	 */
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue){
	    if (aKey == null)
	        return;

		// Whatever the key holds is treated as a list; a null result skips the duplicate scan and
		// goes straight to the parent.
		List<Object> list = (List<Object>)getValueForKey(aKey);

	    if (list != null){
	        for (int i = 0; i < list.size(); ++i){
	           // Matching uses each element's equals, so adding a record the list already holds,
	           // e.g. the same Student twice, returns without calling the parent.
	           if (list.get(i).equals(aValue))
                   return;
	        }
	    }
	    super.addValueForKey(aKey, aValue);
	}

	public void removeValueForKey(String aKey, Object aValue){

		// Null keys are dropped here before they reach the parent.
		if (aKey == null)
        return;
		super.removeValueForKey(aKey, aValue);
	}

    @Override
    public void validateForSave(ValidationResult result) {
		// The length rule applies only to a non-null number: 32 characters pass and 33 add a
		// failure on concessionNumber. The failure is recorded in the result rather than thrown,
		// and the parent's checks still run afterwards.
		if(getConcessionNumber() != null && getConcessionNumber().length() > 32) {
			result.addFailure(ValidationFailure.validationFailure(this, "concessionNumber", "The maximum width for this field is 32."));
    	}
    	
    	
    	super.validateForSave(result);
    }
   
}
