/*
 * Adds a to-one link from a TagRelation to an Enrolment, reachable through a typed getter and
 * setter and through string-key access that hands every other key to the superclass. The link is
 * kept in a Cayenne ValueHolder. When the object is registered in an ObjectContext, reads and
 * writes go through that context so faults resolve and changes are recorded. When the object is
 * detached, a PersistentObjectHolder is created lazily on first use. The static key set lists the
 * parent's keys first and then taggedEnrolment.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.TagRelation;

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

public abstract class _EnrolmentTagRelation extends TagRelation implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    @Deprecated
    public static final String TAGGED_ENROLMENT_PROPERTY = "taggedEnrolment";
	
    @Deprecated
	public static final Set<String> _PropertyKeys; 

    public static final Property<Enrolment> TAGGED_ENROLMENT = new Property("taggedEnrolment");

    /**
     * A holder rather than an Enrolment, so the related object can be faulted in lazily; it stays
     * null on a detached object until first access.
     */
    protected ValueHolder taggedEnrolment;

    static {
        // LinkedHashSet keeps insertion order, so inherited keys come first; the unmodifiable
        // wrapper stops callers changing the shared static set.
        Set<String> propertyKeys = new	LinkedHashSet<String>();
        propertyKeys.addAll(TagRelation._PropertyKeys);
        propertyKeys.add("taggedEnrolment");
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public Enrolment getTaggedEnrolment() {
        if (this.objectContext != null) {
            // Passing true allows lazy faulting, so the context can fill the holder before
            // getValue reads it.
            this.objectContext.prepareForAccess(this, "taggedEnrolment", true);
        } else if (this.taggedEnrolment == null) {
            // Ensures a detached object has a holder before getValue is called on it.
            this.taggedEnrolment = new PersistentObjectHolder(this, "taggedEnrolment");
        }

        return (Enrolment) this.taggedEnrolment.getValue();
    }

    public void setTaggedEnrolment(Enrolment taggedEnrolment) {
        if (this.objectContext != null) {
            if (taggedEnrolment != null) {
                // Linking to a record already marked DELETED in its context is refused up front.
                if (taggedEnrolment.getPersistenceState() ==
                    PersistenceState.DELETED) {
                    throw new IllegalArgumentException(
                        "Cannot setup a relationship from " + this + " to a deleted record: " +
                        taggedEnrolment);
                }
                // A committed Enrolment from another context can be brought into this one, but a
                // NEW one cannot because it has no persistent identity yet.
                if ((!this.getObjectContext().equals(taggedEnrolment.getObjectContext())) &&
                    (taggedEnrolment.getPersistenceState() ==
                        PersistenceState.NEW)) {
                    throw new IllegalArgumentException(
                        "Cannot setup a relationship between two new objects in different contexts: " +
                        this + " and " + taggedEnrolment);
                }

                // Swaps in the instance registered in this context, so the relationship never
                // points across contexts.
                taggedEnrolment =
                        (Enrolment) this.getObjectContext().localObject(taggedEnrolment);
            }

            this.objectContext.prepareForAccess(this, "taggedEnrolment", true);
        } else if (this.taggedEnrolment == null) {
            this.taggedEnrolment = new PersistentObjectHolder(this, "taggedEnrolment");
        }

        // getValueDirectly reads the current target without triggering a fault; it becomes the old
        // value in the change record.
        Object oldValue = this.taggedEnrolment.getValueDirectly();
        if (this.objectContext != null) {
            // The change is reported before the holder is updated, so the context sees the old and
            // new targets as they stood.
            this.objectContext.propertyChanged(this, "taggedEnrolment",
                oldValue, taggedEnrolment);
        }

        this.taggedEnrolment.setValue(taggedEnrolment);
    }


    public static Set<String> getEntityPropertyKeys() {
       return _PropertyKeys; 
    }

    public static Class<?> getDataTypeForKey(String key) {
         if ("taggedEnrolment".equals(key)) {
       		return Enrolment.class; 
    	}
        return TagRelation.getDataTypeForKey(key);
    }

    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }

        // Returns early when the new value equals the current one, so no change is recorded.
        // BigDecimal uses compareTo, so 1.0 and 1.00 count as equal. An Enrolment value is none of
        // the four compared types and always reaches the setter.
        if ((value != null) && (getValueForKey(key) != null)) {
            if (value instanceof BigDecimal) {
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
        } else if ((value == null) && (getValueForKey(key) == null)) {
            return; 
        }

        if ("taggedEnrolment".equals(key)) {
            this.setTaggedEnrolment((Enrolment) value);
        }
        else {
            super.setValueForKey(key, value);
        }
    }

    public Object getValueForKey(String key) {
        if ("taggedEnrolment".equals(key)) {
       		return this.getTaggedEnrolment(); 
    	}
        return super.getValueForKey(key);
    }

    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

        // If the key's value is a list that already holds an equal element, the call returns
        // without changing anything.
        List list = (List)getValueForKey(aKey); 
    	if (list != null) {
            for (int i = 0; i < list.size(); i++) {
        		if (list.get(i).equals(aValue)) {
    	    		// The object already exists in the relationship. Do return without re-setting. 
    				return; 
    			}
            }
    	}

        super.addValueForKey(aKey, aValue);
    }

    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

        super.removeValueForKey(aKey, aValue);
    }
    
    

    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }


}
