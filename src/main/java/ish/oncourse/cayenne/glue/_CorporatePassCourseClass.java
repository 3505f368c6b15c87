/*
 * Holds the persistent state of one record that links a CorporatePass to a CourseClass under
 * Apache Cayenne: four plain attributes (two Date timestamps and two Long ids) and two to-one
 * relationships. Every getter first asks the attached ObjectContext to prepare the object. Every
 * setter reports the old and new value to that context before changing the field, so the context
 * can fault data in and track changes for commit. Relationship values are kept in ValueHolder
 * objects that resolve the related record lazily. The key-coding methods map string keys onto
 * these accessors, skip writes that would not change a value, and pass unknown keys to
 * PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.CourseClass;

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

public abstract class _CorporatePassCourseClass extends PersistentObject implements KeyCoding {
	private static final long serialVersionUID = 1L; 

	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
    public static final String ID_PROPERTY = "id";
	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
	@Deprecated
    public static final String CORPORATE_PASS_PROPERTY = "corporatePass";
	@Deprecated
    public static final String COURSE_CLASS_PROPERTY = "courseClass";
	
	/**
	 * Names of all six properties in declaration order. The LinkedHashSet built in the static
	 * block keeps that order, and the unmodifiable wrapper stops callers from adding or removing
	 * keys.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;


	/**
	 * Typed property constants for building Cayenne query expressions and orderings. Each name
	 * must match the key string used by the matching accessor and by the key-coding switch below.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
	public static final Property<CorporatePass> CORPORATE_PASS = new Property<CorporatePass>("corporatePass");
	public static final Property<CourseClass> COURSE_CLASS = new Property<CourseClass>("courseClass");

    /**
     * Raw attribute storage. With no objectContext these are plain fields; once attached, every
     * read and write passes through the context hooks in the accessors.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;
    
	/**
	 * Holders for the two to-one relationships. A setter or getter creates one itself only when
	 * the object has no context; calling getValue on a holder may fetch the related record.
	 */
	protected ValueHolder corporatePass;
	protected ValueHolder courseClass;

	static {
		Set<String> _pk = new LinkedHashSet<String>();
		_pk.add("createdOn");
		_pk.add("id");
		_pk.add("modifiedOn");
		_pk.add("willowId");
		_pk.add("corporatePass");
		_pk.add("courseClass");

		_PropertyKeys = Collections.unmodifiableSet(_pk);
	}

    /**
     * The false flag tells prepareForAccess that this is a plain attribute rather than a
     * relationship. With no context the field is returned as it stands.
     */
    public Date getCreatedOn() {
    	if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "createdOn", false);
    	}
        return this.createdOn;
    }
    
    public void setCreatedOn(Date createdOn) {
        if (this.objectContext != null) {
        	this.objectContext.prepareForAccess(this, "createdOn", false);
    	}
         // The old value is captured before the field is overwritten, so propertyChanged can give
         // the context both sides of the change. A null new value is reported and stored like any
         // other value.
         Object oldValue = this.createdOn;
          if (this.objectContext != null) {
             this.objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
          }
          this.createdOn = createdOn;
    }
    
    public Long getId() {
    	if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "id", false);
    	}
        return this.id;
    }
    
    public void setId(Long id) {
        if (this.objectContext != null) {
        	this.objectContext.prepareForAccess(this, "id", false);
    	}
         Object oldValue = this.id;
          if (this.objectContext != null) {
             this.objectContext.propertyChanged(this, "id", oldValue, id);
          }
          this.id = id;
    }
    
    public Date getModifiedOn() {
    	if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "modifiedOn", false);
    	}
        return this.modifiedOn;
    }
    
    public void setModifiedOn(Date modifiedOn) {
        if (this.objectContext != null) {
        	this.objectContext.prepareForAccess(this, "modifiedOn", false);
    	}
         Object oldValue = this.modifiedOn;
          if (this.objectContext != null) {
             this.objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
          }
          this.modifiedOn = modifiedOn;
    }
    
    public Long getWillowId() {
    	if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "willowId", false);
    	}
        return this.willowId;
    }
    
    public void setWillowId(Long willowId) {
        if (this.objectContext != null) {
        	this.objectContext.prepareForAccess(this, "willowId", false);
    	}
         Object oldValue = this.willowId;
          if (this.objectContext != null) {
             this.objectContext.propertyChanged(this, "willowId", oldValue, willowId);
          }
          this.willowId = willowId;
    }
    
    /**
     * With a context, passing true lets the context resolve the relationship. Without one, a
     * PersistentObjectHolder is made on first use so that getValue always has a holder to read.
     */
    public CorporatePass getCorporatePass() {
    if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "corporatePass", true);
        } else if (this.corporatePass == null) {
    		this.corporatePass = new PersistentObjectHolder(this, "corporatePass");
    	}
    	return (CorporatePass)this.corporatePass.getValue();
    }
    
    public void setCorporatePass(CorporatePass corporatePass) {
        if (this.objectContext != null) {
            // A null argument skips these checks and localObject and simply clears the
            // relationship.
            if(corporatePass != null){
                // A deleted target is refused. A NEW target registered in a different context is
                // also refused. Any other target is swapped for the instance that localObject
                // returns in this object's own context, and that instance is what gets stored and
                // reported.
                if (corporatePass.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + corporatePass);
		    	} else if (!this.getObjectContext().equals(corporatePass.getObjectContext()) && corporatePass.getPersistenceState() == PersistenceState.NEW) {
		    		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+ this + " and " + corporatePass);
	    		}
	    		corporatePass = (CorporatePass)this.getObjectContext().localObject(corporatePass);
            }
    		this.objectContext.prepareForAccess(this, "corporatePass", true);
		} else if (this.corporatePass == null) {
    		this.corporatePass = new PersistentObjectHolder(this, "corporatePass");
    	}
    	// getValueDirectly reads the held value without resolving it, so reporting the old value
    	// to the context does not trigger a fetch.
    	Object oldValue = this.corporatePass.getValueDirectly();
    	if (this.objectContext != null) {
        	this.objectContext.propertyChanged(this, "corporatePass", oldValue, corporatePass);
    	}
    
    	this.corporatePass.setValue(corporatePass);
    }
    public CourseClass getCourseClass() {
    if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "courseClass", true);
        } else if (this.courseClass == null) {
    		this.courseClass = new PersistentObjectHolder(this, "courseClass");
    	}
    	return (CourseClass)this.courseClass.getValue();
    }
    
    public void setCourseClass(CourseClass courseClass) {
        if (this.objectContext != null) {
            if(courseClass != null){
                if (courseClass.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + courseClass);
		    	} else if (!this.getObjectContext().equals(courseClass.getObjectContext()) && courseClass.getPersistenceState() == PersistenceState.NEW) {
		    		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+ this + " and " + courseClass);
	    		}
	    		// As with the pass relationship, the stored CourseClass is always the copy local
	    		// to this object's context, never the caller's instance from another context.
	    		courseClass = (CourseClass)this.getObjectContext().localObject(courseClass);
            }
    		this.objectContext.prepareForAccess(this, "courseClass", true);
		} else if (this.courseClass == null) {
    		this.courseClass = new PersistentObjectHolder(this, "courseClass");
    	}
    	Object oldValue = this.courseClass.getValueDirectly();
    	if (this.objectContext != null) {
        	this.objectContext.propertyChanged(this, "courseClass", oldValue, courseClass);
    	}
    
    	this.courseClass.setValue(courseClass);
    }
    



	public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

	/**
	 * Static lookup of the Java type behind a key. For example, "id" gives Long.class and
	 * "courseClass" gives CourseClass.class. Any other name falls through to
	 * PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if("createdOn".equals(key)) {
			return java.util.Date.class;
		} else if("id".equals(key)) {
			return java.lang.Long.class;
		} else if("modifiedOn".equals(key)) {
			return java.util.Date.class;
		} else if("willowId".equals(key)) {
			return java.lang.Long.class;
		} else if("corporatePass".equals(key)) {
			return CorporatePass.class;
		} else if("courseClass".equals(key)) {
			return CourseClass.class;
		}

        return PersistentObject.getDataTypeForKey(key);
    }
    
	@Override
	public void setValueForKey(String key, Object value) {
        // A null key is ignored rather than dispatched or passed to the superclass.
        if (key == null) {
            return;
        }
        // The setter, and with it the propertyChanged notification, is skipped when the value
        // would not change. BigDecimal is compared with compareTo, so scale is ignored: 2.50
        // against a stored 2.5 returns early. Only BigDecimal, Integer, String and Date are
        // compared. A Long or a related object goes to the setter even when it is equal, and so
        // does any non-null value replacing null. getValueForKey can run twice here, each time
        // through prepareForAccess.
        if(value!=null && getValueForKey(key)!=null){
			if(value instanceof BigDecimal) {
				if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) return;
			} else if (value instanceof Integer) {
				if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) return;
			} else if (value instanceof String) {
				if(((String)value).equals(getValueForKey(key))) return;
			} else if (value instanceof Date) {
				if(((Date)value).compareTo((Date)getValueForKey(key)) == 0) return;
			} 
		}else if(value==null && getValueForKey(key)==null){
			return;
		}
        // Known keys are cast to their property type, so a value of the wrong class raises
        // ClassCastException here. Keys not listed go to the superclass.
        if("createdOn".equals(key)) {
			this.setCreatedOn((Date)value);
			return;
		} else if("id".equals(key)) {
			this.setId((Long)value);
			return;
		} else if("modifiedOn".equals(key)) {
			this.setModifiedOn((Date)value);
			return;
		} else if("willowId".equals(key)) {
			this.setWillowId((Long)value);
			return;
		} else if("corporatePass".equals(key)) {
			this.setCorporatePass((CorporatePass)value);
			return;
		} else if("courseClass".equals(key)) {
			this.setCourseClass((CourseClass)value);
			return;
		}

		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if("createdOn".equals(key)) {
			return getCreatedOn();
		} else if("id".equals(key)) {
			return getId();
		} else if("modifiedOn".equals(key)) {
			return getModifiedOn();
		} else if("willowId".equals(key)) {
			return getWillowId();
		} else if("corporatePass".equals(key)) {
			return getCorporatePass();
		} else if("courseClass".equals(key)) {
			return getCourseClass();
		}

		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        // The current value is treated as a List, and the add stops when an element equal to
        // aValue is already present. This way the superclass never receives a value the list
        // already holds.
        Object containList = getValueForKey(aKey);
        if(containList!=null){
        	List<Object> list = (List<Object>)containList;
			for(int i=0; i<list.size(); i++){
                if(list.get(i).equals(aValue)){
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
        // Null keys are dropped; everything else is left to PersistentObject.
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult result) {
		// No checks of its own are added, only the superclass validation.
		super.validateForSave(result);
	}
}
