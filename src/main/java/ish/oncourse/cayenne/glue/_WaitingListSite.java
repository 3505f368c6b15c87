/*
 * Holds an entity with two numeric ids and two to-one links, one to a Site and one to a
 * WaitingList, with reads and writes going through the Cayenne object context when one is
 * attached. Getters ask the context to prepare the property before returning it. Setters capture
 * the old value, report the change, then store the new one. The string-keyed methods map property
 * names onto these accessors. With no to-many links of its own, list additions and removals go
 * straight to the superclass, and validation adds no checks of its own.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.WaitingList;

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

public abstract class _WaitingListSite extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * String names used by the static key set and by the comparisons in the key-coding methods
     * below.
     */
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String SITE_PROPERTY = "site";
    @Deprecated
    public static final String WAITING_LIST_PROPERTY = "waitingList";

    /**
     * Built once in the static block, in declaration order, and made unmodifiable.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed Property handles for query expressions. SITE and WAITING_LIST carry the related entity
     * types.
     */
    public static final Property<Long> ID = new Property("id");
    public static final Property<Long> WILLOW_ID = new Property("willowId");
    public static final Property<Site> SITE = new Property("site");
    public static final Property<WaitingList> WAITING_LIST = new Property("waitingList");
    protected Long id;
    protected Long willowId;

    /**
     * Both to-one links sit in ValueHolders, so the related object can stay an unresolved fault
     * until it is read.
     */
    protected ValueHolder site;
    protected ValueHolder waitingList;

    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(_WaitingListSite.ID_PROPERTY);
        propertyKeys.add(_WaitingListSite.WILLOW_ID_PROPERTY);
        propertyKeys.add(_WaitingListSite.SITE_PROPERTY);
        propertyKeys.add(_WaitingListSite.WAITING_LIST_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    /**
     * Attribute reads pass false for lazy faulting, so a hollow object is loaded before the field
     * is returned.
     */
    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingListSite.ID_PROPERTY, false);
        }
        return this.id;
    }
    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingListSite.ID_PROPERTY, false);
        }
        // Captured after prepareForAccess so the context gets the loaded old value, and reported
        // before the field changes.
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingListSite.ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }
    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingListSite.WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }
    public void setWillowId(Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingListSite.WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingListSite.WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }
    /**
     * With a context the link is prepared with lazy faulting on. Without one a holder is created
     * on first access before getValue is called.
     */
    public Site getSite() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingListSite.SITE_PROPERTY, true);
        }
        else if (site == null) {
            site = new PersistentObjectHolder(this, _WaitingListSite.SITE_PROPERTY);
        }
        return (Site)site.getValue();
    }
    public void setSite(Site site) {
        if (objectContext != null) {
            // A null site just clears the link. A non-null one must not be deleted, and if NEW it
            // must share this object's context. Otherwise IllegalArgumentException is thrown
            // before any state changes.
            if (site != null) {
                if (site.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + site);
                }
                if (!this.getObjectContext().equals(site.getObjectContext()) && site.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + site);
                }
                // localObject gives the instance of the site registered in this object's context,
                // so the link never holds an object from another context.
                site = (Site)getObjectContext().localObject(site);
            }
            objectContext.prepareForAccess(this, _WaitingListSite.SITE_PROPERTY, true);
        } else if (this.site == null) {
            this.site = new PersistentObjectHolder(this , _WaitingListSite.SITE_PROPERTY);
        }
        // getValueDirectly reads the held target without resolving a fault, so recording the
        // change does not fetch the old site.
        Object oldValue = this.site.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingListSite.SITE_PROPERTY, oldValue, site);
        }
        this.site.setValue(site);
    }

    public WaitingList getWaitingList() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, _WaitingListSite.WAITING_LIST_PROPERTY, true);
        }
        else if (waitingList == null) {
            waitingList = new PersistentObjectHolder(this, _WaitingListSite.WAITING_LIST_PROPERTY);
        }
        return (WaitingList)waitingList.getValue();
    }
    /**
     * Same steps as setSite for the waiting list: validate, convert with localObject, prepare,
     * read the old value directly, report, then store.
     */
    public void setWaitingList(WaitingList waitingList) {
        if (objectContext != null) {
            if (waitingList != null) {
                if (waitingList.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + waitingList);
                }
                if (!this.getObjectContext().equals(waitingList.getObjectContext()) && waitingList.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + waitingList);
                }
                waitingList = (WaitingList)getObjectContext().localObject(waitingList);
            }
            objectContext.prepareForAccess(this, _WaitingListSite.WAITING_LIST_PROPERTY, true);
        } else if (this.waitingList == null) {
            this.waitingList = new PersistentObjectHolder(this , _WaitingListSite.WAITING_LIST_PROPERTY);
        }
        Object oldValue = this.waitingList.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, _WaitingListSite.WAITING_LIST_PROPERTY, oldValue, waitingList);
        }
        this.waitingList.setValue(waitingList);
    }

    /**
     * Returns the same shared set on every call.
     */
    public static Set<String> getEntityPropertyKeys() {
    	return _PropertyKeys;	
    }
    
    /**
     * Both ids map to Long and each link to its entity class. Other keys, including null, fall
     * back to the superclass lookup.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (_WaitingListSite.ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (_WaitingListSite.WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (_WaitingListSite.SITE_PROPERTY.equals(key)) {
            return Site.class;
        }
        if (_WaitingListSite.WAITING_LIST_PROPERTY.equals(key)) {
            return WaitingList.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }
    @Override
    public void setValueForKey(String key, Object value) {
        if (key == null) return;
        // Unchanged writes return early: compareTo for BigDecimal, Integer and Date, equals for
        // String, and null replacing null. This entity's ids are Long and its links are entities,
        // none of those four types. So any non-null write to one of its own keys reaches the
        // setter even when the value is equal, and the context is told of the change.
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
        // Each of the four own keys has a setter. Anything else goes to the superclass.
        if (_WaitingListSite.ID_PROPERTY.equals(key)) {
            this.setId((Long)value);
        } else if (_WaitingListSite.WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long)value);
        } else if (_WaitingListSite.SITE_PROPERTY.equals(key)) {
            this.setSite((Site)value);
        }  else if (_WaitingListSite.WAITING_LIST_PROPERTY.equals(key)) {
            this.setWaitingList((WaitingList)value);

        }
        else {
            super.setValueForKey(key, value);
        }
    }
    @Override
    public Object getValueForKey(String key) {
        // Reads go through the typed getters, so the context is prepared just as in direct calls.
        // Unknown keys are resolved by the superclass.
        if (_WaitingListSite.ID_PROPERTY.equals(key)) {
            return this.getId();
        } else if (_WaitingListSite.WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        } else if (_WaitingListSite.SITE_PROPERTY.equals(key)) {
            return this.getSite();
        } else if (_WaitingListSite.WAITING_LIST_PROPERTY.equals(key)) {
            return this.getWaitingList();
        }
        else {
            return super.getValueForKey(key);
        }
    }


    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) return;
        // The duplicate scan runs before delegation. If the current value for the key is a list
        // that already holds an equal element, nothing is added.
        List<Object> list = (List<Object>)getValueForKey(aKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).equals(aValue))) return;
            }
        }
        {
            super.addValueForKey(aKey, aValue);
        }
    }

    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        // A null key is ignored. All other removals go to the superclass, since this entity has no
        // list links of its own.
        if (aKey == null) return;
        {
            super.removeValueForKey(aKey, aValue);
        }
    }

    /**
     * Performs object validation on insert or update.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        // No field-length or other checks apply here, so validation is whatever the superclass
        // performs.
        super.validateForSave(result);
    }
}
