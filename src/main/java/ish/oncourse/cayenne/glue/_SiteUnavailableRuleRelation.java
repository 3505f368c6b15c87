package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.UnavailableRuleRelation;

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

public abstract class _SiteUnavailableRuleRelation extends UnavailableRuleRelation implements KeyCoding {
	/**
	* A serial version UID.<br>
	* Make sure java classes a compatible with serialized cayenne classes.<br>
	*
	*/
	private static final long serialVersionUID = 1L;

	/**
	* Deprecated.
	* Use the SITE Property instead.
	*/
	@Deprecated
	public static final String SITE_PROPERTY = "site";

/**
	 * A Collection list of all descendant property keys.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;


static {
		// Parent keys go in first and LinkedHashSet keeps that order, so "site" always comes last;
		// the set is read-only once published.
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.addAll(UnavailableRuleRelation._PropertyKeys);
		propertyKeys.add(SITE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
}

	public static final Property<Site> SITE = new Property<Site>("site");

    protected ValueHolder site;
	
	public Site getSite() {
		// Inside a context, prepareForAccess may resolve the relationship first. When detached, a
		// holder is created on first use so getValue has something to read.
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SITE_PROPERTY, true);
		} else if (this.site == null){
			this.site = new PersistentObjectHolder(this, SITE_PROPERTY);
		}
		
		return (Site) this.site.getValue();
	}

    public void setSite(Site site) {
        if (this.objectContext != null) {
            if (site != null) {
                // A relationship to a DELETED record is refused outright.
                if (site.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from "+ this +" to a deleted record: "+ site);
                }
            	// A NEW object from another context is rejected before localObject, because
            	// localObject is only reached for objects this context can take in; a committed
            	// one from another context is copied in.
            	if ((!getObjectContext().equals(site.getObjectContext())) && (site.getPersistenceState() == PersistenceState.NEW)) {
            		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+ this +" and "+ site);
            	}
                
                site = (Site) getObjectContext().localObject(site);
            }
            this.objectContext.prepareForAccess(this, SITE_PROPERTY, true);
            
        } else if (this.site == null){
			this.site = new PersistentObjectHolder(this, SITE_PROPERTY);
		}
        // The old value is read with getValueDirectly before setValue so that propertyChanged
        // receives the previous value.
        Object oldValue = this.site.getValueDirectly();
        if (this.objectContext != null) {
        	this.objectContext.propertyChanged(this, SITE_PROPERTY, oldValue, site);
        }
     this.site.setValue(site);
	}

	/**
	* @return a Set of all descendant property keys in a Collection.
	*/
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	* @return the class associated with the descendant propertyKey.
	*/
	public static Class<?> getDataTypeForKey(final String propertyKey) {
		// Unknown keys are handed to the parent, which resolves its own keys.
		if(SITE_PROPERTY.equals(propertyKey)) {
			return Site.class;
		}
		return UnavailableRuleRelation.getDataTypeForKey(propertyKey);
	}

	/**
	* Sets primitive or object value for propertyKey.
	* Will recursively invoke this same method on superclasses until target is found.
	*/
	@Override
	public void setValueForKey(String propertyKey, Object value) {
		if(propertyKey == null) {
			return;
		}
		// Skips the write when nothing would change, so no change event fires. BigDecimal uses
		// compareTo, so 1.0 and 1.00 count as equal, and a Date matches on the same instant. Other
		// types, Site included, always fall through to the setter.
		if(value != null && getValueForKey(propertyKey) != null) {
			if(value instanceof BigDecimal) {
				if(((BigDecimal) value).compareTo(((BigDecimal) getValueForKey(propertyKey))) == 0) {
					return;
				}			
			} else if(value instanceof Integer) {
				if(((Integer) value).compareTo(((Integer) getValueForKey(propertyKey))) == 0) {
					return;
				}
			} else if(value instanceof String) {
				if(((String) value).equals(getValueForKey(propertyKey))) {
					return;
				}
			} else if (value instanceof Date) {
				if(((Date) value).compareTo(((Date) getValueForKey(propertyKey))) == 0) {
					return;
				}
			}
		} else if(value == null && getValueForKey(propertyKey) == null) {
			// Setting null over null is also a no-op.
			return;
		}
		if(SITE_PROPERTY.equals(propertyKey)) {
			 setSite((Site) value);
			 return;
		}
		super.setValueForKey(propertyKey, value);
	}

	/**
	* Return primitive or object value for propertyKey.
	* Will recursively invoke this same method on superclasses until target is found.
	*/
	@Override
	public Object getValueForKey(String propertyKey) {
		if(SITE_PROPERTY.equals(propertyKey)) {
			return getSite();
		}
		return super.getValueForKey(propertyKey);
	}

	/**
	* Add value of any type to a relationship with toMany cardinality to object.
	* Will recursively invoke this same method on superclasses until target is found.
	*/
	@Override
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey , Object aValue) {
		if(aKey == null) {
			return;
		}
        // A value already in the to-many list is not added a second time.
        List<Object> list = (List<Object>) getValueForKey(aKey);

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
            	Object temp = list.get(i);
            	if(temp.equals(aValue)){
            		return;
            	}
            }
        }
        super.addValueForKey(aKey, aValue);
     }
	
	/**
	* Removes value from a relationship with toMany cardinility to object.
	* Will recursively invoke this same method on superclasses until target is found.
	*/
	@Override
	public void removeValueForKey(String aKey , Object aValue) {
		if(aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	/**
	* Validate object. This method is called upon committing changes to database.
	*/
	@Override
	public void validateForSave(ValidationResult result) {
		// No checks beyond those of the parent class.
		super.validateForSave(result);
	}
}
