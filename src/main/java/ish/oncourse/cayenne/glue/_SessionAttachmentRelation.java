/*
 * Adds a to-one link from an attachment relation to a Session on top of the properties inherited
 * from AttachmentRelation, holding the link in a ValueHolder so it can be resolved lazily. Its
 * getter and setter go through the ObjectContext like plain attributes do, but pass true for lazy
 * faulting, and the setter moves the given session into this object's context first. The
 * key-coding methods handle only the one new key and pass all other keys to AttachmentRelation.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Session;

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

public abstract class _SessionAttachmentRelation extends AttachmentRelation implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    @Deprecated
    public static final String ATTACHED_SESSION_PROPERTY = "attachedSession";

    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // The parent's keys come first and attachedSession is added after them, so the set covers
        // both inherited and local properties.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.addAll(AttachmentRelation._PropertyKeys);
        propertyKeys.add(ATTACHED_SESSION_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public static final Property<Session> ATTACHED_SESSION = new Property<Session>(ATTACHED_SESSION_PROPERTY);

    /**
     * Only a detached object's accessors create this holder on first use; with a context attached
     * they do not create it, so it must already be set before the getter or setter runs.
     */
    protected ValueHolder attachedSession;


    public Session getAttachedSession() {
        if(this.objectContext != null) {
            // true allows the relationship to be resolved lazily; getValue on the holder below
            // then returns the Session, fetching it when needed.
            this.objectContext.prepareForAccess(this, ATTACHED_SESSION_PROPERTY, true);
        } else  if (this.attachedSession == null) {
            this.attachedSession = new PersistentObjectHolder(this, ATTACHED_SESSION_PROPERTY);
        }
        return (Session) this.attachedSession.getValue();
    }

    
    public void setAttachedSession(Session attachedSession) {
        if(this.objectContext != null) {
            if(attachedSession != null) {
                // Linking to a deleted Session is refused before any state changes.
                if (attachedSession.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachedSession);
                }
                // A Session that is NEW in a different context is refused; one from another
                // context that is not NEW passes and is swapped below for its copy in this
                // context.
                if (!this.getObjectContext().equals(attachedSession.getObjectContext()) && attachedSession.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachedSession);
                }
                // The value stored in the holder therefore always belongs to this object's
                // context.
                attachedSession = (Session)this.getObjectContext().localObject(attachedSession);
            }
            this.objectContext.prepareForAccess(this, ATTACHED_SESSION_PROPERTY, true);
        } else if (this.attachedSession == null) {
            this.attachedSession = new PersistentObjectHolder(this, ATTACHED_SESSION_PROPERTY);
        }
        // getValueDirectly reads the old value without resolving a fault, so reporting the change
        // does not set off a fetch.
        Object oldValue = this.attachedSession.getValueDirectly();
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, ATTACHED_SESSION_PROPERTY, oldValue, attachedSession);
        }
        this.attachedSession.setValue(attachedSession);
    }

    

    public static Set<String> getEntityPropertyKeys() 
    {
        return _PropertyKeys;
    }

    /**
     * Static and hiding the parent's version; any key other than attachedSession goes to
     * AttachmentRelation.
     */
    public static Class<?> getDataTypeForKey(String key) 
    {
        if (ATTACHED_SESSION_PROPERTY.equals(key))
        {
            return Session.class;
        }
        return AttachmentRelation.getDataTypeForKey(key);	
    }

    // setValueForKey
    public void setValueForKey(String key, Object value) 
    {
        if (key == null)
        {
            return;
        }

        // A Session is none of the compared types, so unless both values are null the setter
        // always runs, even when the same Session is passed again.
        if (value != null && this.getValueForKey(key) != null)
        {
            if (value instanceof BigDecimal)
            {
                if (((BigDecimal)value).compareTo((BigDecimal)this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
            else if (value instanceof Integer )
            {
                if (((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
            else if (value instanceof String )
            {
                if (((String)value).equals(this.getValueForKey(key)))
                {
                    return;
                }
            }
            else if (value instanceof Date )
            {
                if (((Date)value).compareTo((Date)this.getValueForKey(key)) == 0)
                {
                    return;
                }
            }
        }
        else if (value == null && this.getValueForKey(key) == null)
        {
            return;
        }

        if (ATTACHED_SESSION_PROPERTY.equals(key))
        {
            this.setAttachedSession((Session)value);
            return;
        }

        super.setValueForKey(key, value);
    } 
    // END - setValueForKey

    // getValueForKey
    public Object getValueForKey(String key) 
    {
        if (ATTACHED_SESSION_PROPERTY.equals(key))
        {
            return this.getAttachedSession();
        }
        return super.getValueForKey(key);
    }
    // END - getValueForKey

    // addValueForKey
    public void addValueForKey(String aKey, Object aValue) 
    {
        if (aKey == null)
        {
            return;
        }

        // Returns early when an equal element is already in the key's list, so the parent never
        // adds a duplicate.
        List<Object> list = (List<Object>)this.getValueForKey(aKey);
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).equals(aValue))
                {
                    return;
                }
            }
        }
        super.addValueForKey(aKey, aValue);
    }
    // END - addValueForKey

    // removeValueForKey
    public void removeValueForKey(String aKey, Object aValue) 
    {
        if (aKey == null)
        {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }
    // END - removeValueForKey

    // validateForSave
    public void validateForSave(ValidationResult result)
    {
        // Adds no checks of its own.
        super.validateForSave(result);
    }
    // END - validateForSave

}
