/*
 * A persistent record that joins one Certificate to one Outcome and carries two timestamps and two
 * numeric ids. Each getter asks the attached objectContext to prepare the property before it is
 * read. Each setter also reports the old and new values through propertyChanged before it stores
 * the new one. The two to-one relationships sit in ValueHolders, which are created on demand while
 * the object has no context. String-keyed access through getValueForKey and setValueForKey
 * dispatches to the typed accessors, passes unknown keys to PersistentObject, and skips writes
 * that would store a value equal to the current one.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Outcome;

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

public abstract class _CertificateOutcome extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /** @deprecated Use {@link #CREATED_ON} instead. */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    /** @deprecated Use {@link #ID} instead. */
    @Deprecated
    public static final String ID_PROPERTY = "id";

    /** @deprecated Use {@link #MODIFIED_ON} instead. */
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    /** @deprecated Use {@link #WILLOW_ID} instead. */
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    /** @deprecated Use {@link #CERTIFICATE} instead. */
    @Deprecated
    public static final String CERTIFICATE_PROPERTY = "certificate";

    /** @deprecated Use {@link #OUTCOME} instead. */
    @Deprecated
    public static final String OUTCOME_PROPERTY = "outcome";

    /**
     * @deprecated Use typed properties like {@link #ID} instead.
     **/
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // LinkedHashSet keeps insertion order, so callers iterating the key set see the properties
        // in declaration order; the unmodifiable wrapper stops callers from changing the shared
        // static set.
        Set<String> props = new LinkedHashSet<>();
        props.add("createdOn");
        props.add("id");
        props.add("modifiedOn");
        props.add("willowId");
        props.add("certificate");
        props.add("outcome");
        _PropertyKeys = Collections.unmodifiableSet(props);
    }

    /**
     * Typed counterparts of the string keys above; each name must match the key used in the
     * accessors and in getValueForKey, or lookups through them will miss.
     */
    public static final Property<Date> CREATED_ON = new Property<>("createdOn");
    public static final Property<Long> ID = new Property<>("id");
    public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
    public static final Property<Long> WILLOW_ID = new Property<>("willowId");
    public static final Property<Certificate> CERTIFICATE = new Property<>("certificate");
    public static final Property<Outcome> OUTCOME = new Property<>("outcome");

    /**
     * Plain attribute fields; read them only through the accessors so the context can load a
     * hollow object first.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;

    /**
     * Relationship targets are held in ValueHolders rather than direct references, so the related
     * object can be resolved on first getValue instead of loading with this record.
     */
    protected ValueHolder certificate;
    protected ValueHolder outcome;

    public Date getCreatedOn() {
        if(objectContext != null) {
            // Attributes pass false to prepareForAccess while the relationship accessors pass
            // true; the call runs before the field is read so a not-yet-loaded object has its data
            // in place.
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        // The old value is captured before assignment and propertyChanged is called before the
        // field changes, so the context records the true previous value for change tracking.
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;    
    }

    public Long getId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return id;
    }

    public void setId(Long id) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if(objectContext != null) {
            objectContext.propertyChanged(this, "id", oldValue, id);
        }
        this.id = id;    
    }

    public Date getModifiedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;    
    }

    public Long getWillowId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return willowId;
    }

    public void setWillowId(Long willowId) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if(objectContext != null) {
            objectContext.propertyChanged(this, "willowId", oldValue, willowId);
        }
        this.willowId = willowId;    
    }

    public Certificate getCertificate() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "certificate", true);
        } else if(certificate == null) {
            certificate = new PersistentObjectHolder(this, "certificate");
        }
        
        return (Certificate)certificate.getValue();    
    }
        
    public void setCertificate(Certificate certificate) {
        if(objectContext != null) {
            if(certificate != null) {
                // Linking to a deleted record is rejected before any state changes, so a failed
                // call leaves this object untouched.
                if(certificate.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + certificate);
                }

                // Only a NEW object from another context is refused; an already saved object from
                // another context is accepted and brought into this one by localObject below.
                if(! getObjectContext().equals(certificate.getObjectContext()) 
                    && certificate.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + certificate);
                }

                // The parameter is replaced by this context's instance of the same record, so the
                // holder and the change event both refer to an object owned by this context.
                certificate = (Certificate)getObjectContext().localObject(certificate);
            }
            objectContext.prepareForAccess(this, "certificate", true);
        } else if(this.certificate == null) {
            this.certificate = new PersistentObjectHolder(this, "certificate");
        }
        
        // getValueDirectly reads the holder's current content without resolving it, so setting a
        // relationship does not trigger a load just to learn the old value.
        Object oldValue = this.certificate.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, "certificate", oldValue, certificate);
        }
        this.certificate.setValue(certificate);        
    }
    public Outcome getOutcome() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "outcome", true);
        } else if(outcome == null) {
            outcome = new PersistentObjectHolder(this, "outcome");
        }
        
        return (Outcome)outcome.getValue();    
    }
        
    /**
     * Applies the same deleted-record and cross-context rules as setCertificate, then stores the
     * Outcome through its own holder.
     */
    public void setOutcome(Outcome outcome) {
        if(objectContext != null) {
            if(outcome != null) {
                if(outcome.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + outcome);
                }

                if(! getObjectContext().equals(outcome.getObjectContext()) 
                    && outcome.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + outcome);
                }

                outcome = (Outcome)getObjectContext().localObject(outcome);
            }
            objectContext.prepareForAccess(this, "outcome", true);
        } else if(this.outcome == null) {
            this.outcome = new PersistentObjectHolder(this, "outcome");
        }
        
        Object oldValue = this.outcome.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, "outcome", oldValue, outcome);
        }
        this.outcome.setValue(outcome);        
    }

    /**
     * @return a set of entity datamap property keys
     **/
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * @return property data type
     **/
    public static Class<?> getDataTypeForKey(String propertyKey) {
        // Maps each key declared here to its Java type, comparing with "createdOn".equals(...) so
        // a null key just falls through; any other key is answered by PersistentObject.
        if("createdOn".equals(propertyKey)) {
            return Date.class;
        }
        else if("id".equals(propertyKey)) {
            return Long.class;
        }
        else if("modifiedOn".equals(propertyKey)) {
            return Date.class;
        }
        else if("willowId".equals(propertyKey)) {
            return Long.class;
        }
        else if("certificate".equals(propertyKey)) {
            return Certificate.class;
        }
        else if("outcome".equals(propertyKey)) {
            return Outcome.class;
        }

        return PersistentObject.getDataTypeForKey(propertyKey);
    }

    @Override
    public void setValueForKey(String propertyKey, Object val) {
        // A null key is silently ignored rather than passed on.
        if(propertyKey == null) {
            return;
        }

        // writing same value - bypass ...
        if(val != null && getValueForKey(propertyKey) != null) {
            if(val instanceof BigDecimal) {
                if(((BigDecimal) val).compareTo((BigDecimal)getValueForKey(propertyKey)) == 0)
                   return;
            }
            else if(val instanceof Integer) {
                if(((Integer) val).compareTo((Integer)getValueForKey(propertyKey)) == 0)
                   return;
            }
            else if(val instanceof String) {
                if(((String) val).equals(getValueForKey(propertyKey)))
                    return;
            }
            else if(val instanceof Date) {
                if(((Date) val).compareTo((Date)getValueForKey(propertyKey)) == 0)
                   return;
            }
        }
        else if (val == null && getValueForKey(propertyKey) == null) {
            return;
        }

        // Each known key is cast to its declared type before calling the typed setter, so the
        // change tracking and relationship rules of those setters still apply.
        if("createdOn".equals(propertyKey)) {
            this.setCreatedOn((Date)val);
        }
        else if("id".equals(propertyKey)) {
            this.setId((Long)val);
        }
        else if("modifiedOn".equals(propertyKey)) {
            this.setModifiedOn((Date)val);
        }
        else if("willowId".equals(propertyKey)) {
            this.setWillowId((Long)val);
        }
        else if("certificate".equals(propertyKey)) {
            this.setCertificate((Certificate)val);
        }
        else if("outcome".equals(propertyKey)) {
            this.setOutcome((Outcome)val);
        }
        else {
            // Keys not declared on this entity are handled by the superclass.
            super.setValueForKey(propertyKey, val);
        }
    }

    @Override
    public Object getValueForKey(String propertyKey) {
        // Reads go through the typed getters so the context prepares each property, and
        // relationship holders are resolved, exactly as with direct calls.
        if("createdOn".equals(propertyKey)) {
            return this.getCreatedOn();
        }
        else if("id".equals(propertyKey)) {
            return this.getId();
        }
        else if("modifiedOn".equals(propertyKey)) {
            return this.getModifiedOn();
        }
        else if("willowId".equals(propertyKey)) {
            return this.getWillowId();
        }
        else if("certificate".equals(propertyKey)) {
            return this.getCertificate();
        }
        else if("outcome".equals(propertyKey)) {
            return this.getOutcome();
        }
        else {
            // Unknown keys fall back to PersistentObject.
            return super.getValueForKey(propertyKey);
        }
    }

    @Override
    public void addValueForKey(String propertyKey, Object val) {
        if(propertyKey == null) {
            return;
        }

        // skip adding a value that is already in the list
        @SuppressWarnings("unchecked") // the property value is assumed to be a list
        List<Object> _candidates = (List<Object>) getValueForKey(propertyKey);

        if(_candidates != null) {
            for (int i=0; i < _candidates.size(); i++) {
                if (_candidates.get(i).equals(val))
                   return;
            }
        }

        // Only values not already present reach the superclass add.
        super.addValueForKey(propertyKey, val);
    }

    @Override
    public void removeValueForKey(String propertyKey, Object val) {
        if(propertyKey == null) {
            return;
        }
        // Removal is delegated unchanged once a null key has been screened out.
        super.removeValueForKey(propertyKey, val);
    }

    @Override
    public void validateForSave(ValidationResult validationResult) {
        // No checks specific to this entity are added; validation is whatever PersistentObject
        // performs.
        super.validateForSave(validationResult);
    }

}
