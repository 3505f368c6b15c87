/*
 * Extends NoteRelation with a single to-one relationship, notedSite, targeting a Site. Reads and
 * writes pass through the attached ObjectContext: the setter rejects deleted targets and new
 * targets from another context, localizes the rest, notifies the context of the old and new
 * values, and then updates a ValueHolder. Without a context, the holder is created on first use.
 * Key-coding calls handle notedSite here and hand every other key to NoteRelation, whose key set
 * _PropertyKeys extends.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.NoteRelation;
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
 * Abstract; beyond notedSite, behaviour and validation are inherited from NoteRelation.
 */
public abstract class _SiteNoteRelation extends NoteRelation implements KeyCoding {

    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String NOTED_SITE_PROPERTY = "notedSite";

    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		// Copying NoteRelation's keys first keeps inherited names ahead of notedSite in iteration
		// order; the resulting set cannot be modified.
		propertyKeys.addAll(NoteRelation._PropertyKeys);
		propertyKeys.add(NOTED_SITE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    public static final Property<Site> NOTED_SITE = new Property<Site>(NOTED_SITE_PROPERTY);

    protected ValueHolder notedSite;



    /**
     * Passing true to prepareForAccess lets the context fault in the Site; with no context, the
     * lazily built PersistentObjectHolder serves the value.
     */
    public Site getNotedSite() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, NOTED_SITE_PROPERTY , true);
        } else {
      	    if(notedSite == null){
     			notedSite = new PersistentObjectHolder(this, NOTED_SITE_PROPERTY );
     		}

        }
        return (Site)notedSite.getValue();
    }

    /**
     * Worked cases when attached: a DELETED Site throws; a NEW Site from another context throws; a
     * committed Site from another context is localized; null clears the link.
     */
    public void setNotedSite(Site notedSite) {
        if (objectContext != null) {
            if (notedSite != null) {
                if(notedSite.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + notedSite);
                } else if (!getObjectContext().equals(notedSite.getObjectContext()) && notedSite.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + notedSite);
                }
                // Localizing ensures the stored Site belongs to the same context as this object.
                notedSite = (Site)getObjectContext().localObject(notedSite);
            }
            objectContext.prepareForAccess(this, NOTED_SITE_PROPERTY , true);
        } else {
      	    if(this.notedSite == null){
     			this.notedSite = new PersistentObjectHolder(this, NOTED_SITE_PROPERTY );
     		}
        }
        // Read without resolving a fault, so capturing the previous Site does not load it;
        // propertyChanged runs before setValue so the context sees that previous value.
        Object oldValue = this.notedSite.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, NOTED_SITE_PROPERTY, oldValue, notedSite);
		}
		this.notedSite.setValue(notedSite);
    }
    public  static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Returns Site.class only for notedSite; NoteRelation decides every other key, including null.
     */
    public static Class<?> getDataTypeForKey(String key) {
		if(NOTED_SITE_PROPERTY.equals(key)) {
			return Site.class;
		}
		return NoteRelation.getDataTypeForKey(key);
	}

    @Override
    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }
        // Equal BigDecimal, Integer, String or Date values, or two nulls, end the call here; Site
        // values are never compared and always reach setNotedSite.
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
		// The cast requires a Site; any other type throws ClassCastException.
		if(NOTED_SITE_PROPERTY.equals(key)) {
			setNotedSite((Site)value);
			return;
		}

        super.setValueForKey(key, value);
    }

    @Override
    public Object getValueForKey(String key) {
		if(NOTED_SITE_PROPERTY.equals(key)) {
			return getNotedSite();
		}

       return super.getValueForKey(key);
    }

    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        // A List that already holds an element equal to aValue causes an early return, so the same
        // note target is not added twice.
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
     * Guards only against a null key before deferring to NoteRelation.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * No extra rules; NoteRelation's validation applies unchanged.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }
}
