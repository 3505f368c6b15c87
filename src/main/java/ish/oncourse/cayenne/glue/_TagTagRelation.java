/*
 * Adds one to-one relationship, taggedTag, to the TagRelation entity and connects it to key-based
 * access. When the object is registered in a Cayenne object context, the getter and setter go
 * through that context. Otherwise they go through a PersistentObjectHolder that is created the
 * first time it is needed. setValueForKey and getValueForKey send the taggedTag key to those
 * accessors and pass every other key to TagRelation. The static key set and the type lookup extend
 * the parent's versions in the same way.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Tag;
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

/**
 * Mapping for the TagTagRelation entity.
 */
public abstract class _TagTagRelation extends TagRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/** @deprecated use {@link #TAGGED_TAG} */
	@Deprecated
	public static final String TAGGED_TAG_PROPERTY = "taggedTag";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	
	static {
        // A LinkedHashSet keeps insertion order, so the parent's keys come first and taggedTag
        // comes last; the result is then wrapped read-only.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.addAll(TagRelation._PropertyKeys);
		propertyKeys.add(TAGGED_TAG_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);  
    }

	public static final Property<Tag> TAGGED_TAG = new Property<Tag>("taggedTag");

	/**
	 * Holds the related Tag; when no context is attached it stays null until the first getter or
	 * setter call creates it.
	 */
	protected ValueHolder taggedTag;

	public Tag getTaggedTag()
	{
		// With a context, prepareForAccess with true lets the context resolve the relationship
		// before the holder is read. Without one, a holder is created on first use so getValue
		// never runs on a null field.
		if(objectContext != null) {
	        objectContext.prepareForAccess(this, TAGGED_TAG.getName(), true);
		} else {
			if (taggedTag == null) {
				taggedTag = new PersistentObjectHolder(this, TAGGED_TAG.getName());
			}
		}
		return (Tag)taggedTag.getValue();
	}

	public void setTaggedTag(Tag taggedTag)
	{
		if(objectContext != null) {
			if (taggedTag != null) {
				// A deleted target is always rejected. A target from another context is accepted
				// only if it is not NEW, and localObject then swaps it for its copy in this
				// object's context.
				if (taggedTag.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedTag);
				} else if (!this.getObjectContext().equals(taggedTag.getObjectContext())) {
					if (taggedTag.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedTag);
					} 
				}
				taggedTag = (Tag) this.getObjectContext().localObject(taggedTag);
			}
	        objectContext.prepareForAccess(this, TAGGED_TAG.getName(), true);
		} else {
			if (this.taggedTag == null) {
				this.taggedTag = new PersistentObjectHolder(this, TAGGED_TAG.getName());
			}
		}
	    // The old value is read with getValueDirectly, and propertyChanged is called before the
	    // holder is updated, so the context receives both the previous and the new Tag.
	    Object oldValue = this.taggedTag.getValueDirectly();
	    if(objectContext != null) {
 	    	objectContext.propertyChanged(this, TAGGED_TAG.getName(), oldValue, taggedTag);
		}
	    this.taggedTag.setValue(taggedTag);
	}
	
	public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }
    
    
    
	public static Class<?> getDataTypeForKey(String key) {
		if(TAGGED_TAG_PROPERTY.equals(key)) {
			return Tag.class;
        }
        return TagRelation.getDataTypeForKey(key);
	}

	public void setValueForKey(String key, Object value) {
		if(key == null) return;
		// Skips the write when the new value equals the current one. BigDecimal and Date use
		// compareTo, so 1.0 and 1.00 count as equal; Integer uses compareTo and String uses
		// equals. Other non-null types always reach the setter, and writing null over null returns
		// early.
		if((value != null) && (this.getValueForKey(key) != null)) {
			if (value instanceof BigDecimal) 
			{
				if (((BigDecimal) value).compareTo((BigDecimal)this.getValueForKey(key)) == 0) return;
			} else if (value instanceof Integer) 
			{
				if (((Integer) value).compareTo((Integer)this.getValueForKey(key)) == 0) return;
			} else if (value instanceof String) 
			{
				if (((String) value).equals((String)this.getValueForKey(key))) return;
			} else if (value instanceof Date) 
			{
				if (((Date) value).compareTo((Date)this.getValueForKey(key)) == 0) return;
			}
		} else if((value == null) && (this.getValueForKey(key) == null))
		{
			return;
		}
		if(TAGGED_TAG_PROPERTY.equals(key)) {
			this.setTaggedTag((Tag)value);
			return;
		}
	    super.setValueForKey(key, value);
	}	
	
    public Object getValueForKey(String key) {
		if(TAGGED_TAG_PROPERTY.equals(key)) {
			return (Tag)this.getTaggedTag();
		}
        return super.getValueForKey(key);
    }

	/**
	 * Returns without change if the list stored under aKey already holds an equal element;
	 * otherwise the add goes to the parent.
	 */
	public void addValueForKey(String aKey, Object aValue) {
		if(aKey == null) return;
	    @SuppressWarnings("unchecked")
		List<Object> list = (List<Object>)this.getValueForKey(aKey);
	    if (list != null) {
			Object object;
			for (int i = 0; i < list.size(); i++) {
			    object = list.get(i);
				if(object.equals(aValue)) {
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}
	
	public void removeValueForKey(String aKey, Object aValue) {
		if(aKey == null) return;
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
