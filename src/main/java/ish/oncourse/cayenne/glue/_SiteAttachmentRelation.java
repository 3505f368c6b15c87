/*
 * Extends AttachmentRelation with one to-one relationship, attachedSite, pointing at a Site. The
 * typed getter and setter use the same context protocol as the other entities here: resolve
 * through the attached context, check and localize the target, report the change, then store it in
 * a ValueHolder. A detached object creates that holder lazily. Key-coding methods handle
 * attachedSite themselves and defer every other key to AttachmentRelation. _PropertyKeys extends
 * the superclass's set, so enumerating keys also covers inherited properties.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Site;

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
 * Abstract; everything except attachedSite, including the inherited key handling and validation,
 * comes from AttachmentRelation.
 */
public abstract class _SiteAttachmentRelation extends AttachmentRelation implements KeyCoding {

    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String ATTACHED_SITE_PROPERTY = "attachedSite";

    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		// Superclass keys are added first and the new name last, so iteration lists inherited keys
		// before attachedSite. The superclass set is read while this class is initialized, by
		// which point Java has already initialized AttachmentRelation.
		propertyKeys.addAll(AttachmentRelation._PropertyKeys);
		propertyKeys.add(ATTACHED_SITE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    public static final Property<Site> ATTACHED_SITE = new Property<Site>(ATTACHED_SITE_PROPERTY);

    protected ValueHolder attachedSite;



    /**
     * Detached objects get a PersistentObjectHolder on first access, so getValue always has a
     * holder; attached ones let the context fault in the Site.
     */
    public Site getAttachedSite() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, ATTACHED_SITE_PROPERTY , true);
        } else {
      	    if(attachedSite == null){
     			attachedSite = new PersistentObjectHolder(this, ATTACHED_SITE_PROPERTY );
     		}

        }
        return (Site)attachedSite.getValue();
    }

    /**
     * A Site that is DELETED, or NEW in another context, throws IllegalArgumentException. Any
     * other non-null Site is replaced by its copy in this context before the change is reported
     * and stored.
     */
    public void setAttachedSite(Site attachedSite) {
        if (objectContext != null) {
            if (attachedSite != null) {
                if(attachedSite.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachedSite);
                } else if (!getObjectContext().equals(attachedSite.getObjectContext()) && attachedSite.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachedSite);
                }
                // From here the parameter refers to the localized Site, so the copy in this
                // context is what ends up in the holder.
                attachedSite = (Site)getObjectContext().localObject(attachedSite);
            }
            objectContext.prepareForAccess(this, ATTACHED_SITE_PROPERTY , true);
        } else {
      	    if(this.attachedSite == null){
     			this.attachedSite = new PersistentObjectHolder(this, ATTACHED_SITE_PROPERTY );
     		}
        }
        // The old target is read without fault resolution, then reported to the context before the
        // holder takes the new Site.
        Object oldValue = this.attachedSite.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, ATTACHED_SITE_PROPERTY, oldValue, attachedSite);
		}
		this.attachedSite.setValue(attachedSite);
    }
    public  static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Answers Site.class for attachedSite and asks AttachmentRelation for every other key.
     */
    public static Class<?> getDataTypeForKey(String key) {
		if(ATTACHED_SITE_PROPERTY.equals(key)) {
			return Site.class;
		}
		return AttachmentRelation.getDataTypeForKey(key);
	}

    @Override
    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }
        // Unchanged BigDecimal, Integer, String or Date values and the null-to-null case return
        // early; a Site value has no shortcut and is always passed on to setAttachedSite.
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
            return;
        }
		// A non-Site value for this key makes the cast throw ClassCastException.
		if(ATTACHED_SITE_PROPERTY.equals(key)) {
			setAttachedSite((Site)value);
			return;
		}

        super.setValueForKey(key, value);
    }

    @Override
    public Object getValueForKey(String key) {
		if(ATTACHED_SITE_PROPERTY.equals(key)) {
			return getAttachedSite();
		}

       return super.getValueForKey(key);
    }

    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        // Duplicate guard: when the current value is a List that already holds an equal element,
        // nothing is added.
        List list = (List) getValueForKey(aKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        super.addValueForKey(aKey, aValue);
    }

    /**
     * A null key is ignored; removal is otherwise the superclass's.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Pure delegation; validation rules come from AttachmentRelation.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }
}
