/*
 * Extends TagRelation with one to-one relationship, taggedSite, whose target is a Site. The setter
 * rejects a deleted Site or a new Site owned by another context, moves any other into this
 * object's context, reports the change and stores it in a ValueHolder. The getter lets the context
 * fault the target in, or builds a holder when detached. String-keyed access resolves taggedSite
 * here and defers all other keys to TagRelation, and _PropertyKeys adds taggedSite to
 * TagRelation's set.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.TagRelation;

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
 * Abstract; apart from taggedSite, all state, key handling and validation come from TagRelation.
 */
public abstract class _SiteTagRelation extends TagRelation implements KeyCoding {

    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String TAGGED_SITE_PROPERTY = "taggedSite";

    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		// Inherited keys are added before taggedSite, so enumeration order is TagRelation's names
		// followed by this one.
		propertyKeys.addAll(TagRelation._PropertyKeys);
		propertyKeys.add(TAGGED_SITE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    public static final Property<Site> TAGGED_SITE = new Property<Site>(TAGGED_SITE_PROPERTY);

    protected ValueHolder taggedSite;



    /**
     * When detached, the first call creates the holder so getValue has something to read; when
     * attached, lazy faulting through the context supplies the Site.
     */
    public Site getTaggedSite() {
        if (objectContext != null) {
             objectContext.prepareForAccess(this, TAGGED_SITE_PROPERTY , true);
        } else {
      	    if(taggedSite == null){
     			taggedSite = new PersistentObjectHolder(this, TAGGED_SITE_PROPERTY );
     		}

        }
        return (Site)taggedSite.getValue();
    }

    /**
     * Validation happens only with a context attached; a detached object accepts any Site,
     * including a deleted one, straight into its holder.
     */
    public void setTaggedSite(Site taggedSite) {
        if (objectContext != null) {
            if (taggedSite != null) {
                if(taggedSite.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedSite);
                } else if (!getObjectContext().equals(taggedSite.getObjectContext()) && taggedSite.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedSite);
                }
                // The localized copy replaces the argument, so the holder never keeps an instance
                // from a foreign context.
                taggedSite = (Site)getObjectContext().localObject(taggedSite);
            }
            objectContext.prepareForAccess(this, TAGGED_SITE_PROPERTY , true);
        } else {
      	    if(this.taggedSite == null){
     			this.taggedSite = new PersistentObjectHolder(this, TAGGED_SITE_PROPERTY );
     		}
        }
        // Reading the old Site directly avoids a fault, and notifying before setValue hands the
        // context the previous target.
        Object oldValue = this.taggedSite.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, TAGGED_SITE_PROPERTY, oldValue, taggedSite);
		}
		this.taggedSite.setValue(taggedSite);
    }
    public  static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Site.class for taggedSite; TagRelation answers for every other key.
     */
    public static Class<?> getDataTypeForKey(String key) {
		if(TAGGED_SITE_PROPERTY.equals(key)) {
			return Site.class;
		}
		return TagRelation.getDataTypeForKey(key);
	}

    @Override
    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }
        // Only BigDecimal, Integer, String and Date values, or two nulls, can short-circuit;
        // assigning the same Site again still calls setTaggedSite and notifies the context.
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
		// A value that is not a Site throws ClassCastException at this cast.
		if(TAGGED_SITE_PROPERTY.equals(key)) {
			setTaggedSite((Site)value);
			return;
		}

        super.setValueForKey(key, value);
    }

    @Override
    public Object getValueForKey(String key) {
		if(TAGGED_SITE_PROPERTY.equals(key)) {
			return getTaggedSite();
		}

       return super.getValueForKey(key);
    }

    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        // The add is skipped when an element equal to aValue is already in the current list; a
        // null list defers directly to TagRelation.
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
     * A null key returns silently; otherwise TagRelation removes the value.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds nothing to TagRelation's validation.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }
}
