/*
 * Maps a tag relation that points at one document, adding a single to-one property on top of
 * TagRelation. The link is kept in a ValueHolder so Cayenne can load the document lazily.
 * setTaggedDocument checks the target before storing it. The key-based methods handle the new key
 * and pass every other key to TagRelation, whose keys also open this class's key set.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Document;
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

public abstract class _DocumentTagRelation extends TagRelation implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	@Deprecated
	public static final String TAGGED_DOCUMENT_PROPERTY = "taggedDocument";

	@Deprecated
	public static final Set<String> _PropertyKeys;

	public static final Property<Document> TAGGED_DOCUMENT;

	static {
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		// Superclass keys are added first, so the inherited keys keep their order and
		// taggedDocument comes last.
		propertyKeys.addAll(TagRelation._PropertyKeys);
		propertyKeys.add(TAGGED_DOCUMENT_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
		TAGGED_DOCUMENT = new Property<Document>(TAGGED_DOCUMENT_PROPERTY);
	}

	/**
	 * A holder rather than a direct reference, so the document can stay unloaded until getValue is
	 * called.
	 */
	protected ValueHolder taggedDocument;

    /**
     * With a context, prepareForAccess with lazy faulting true prepares the holder; when detached,
     * an empty holder is created once and reused. The document is read through getValue.
     */
    public Document getTaggedDocument() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAGGED_DOCUMENT_PROPERTY, true);
        } else if(taggedDocument == null) {
            taggedDocument = new PersistentObjectHolder(this, TAGGED_DOCUMENT_PROPERTY);
        }
        return (Document)taggedDocument.getValue();
	}

	public void setTaggedDocument(Document taggedDocument) {
        if(objectContext != null) {
            if(taggedDocument != null) {
                // A deleted document is rejected before any context check.
                if(taggedDocument.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedDocument);
                }
                // A NEW document from another context throws; any other document is replaced by
                // its copy in this context.
                if(! getObjectContext().equals(taggedDocument.getObjectContext())) {
                    if(taggedDocument.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedDocument);
                    }
                }
                taggedDocument = (Document)getObjectContext().localObject(taggedDocument);
            }
            objectContext.prepareForAccess(this, TAGGED_DOCUMENT_PROPERTY, true);
        } else if(this.taggedDocument == null) {
            this.taggedDocument = new PersistentObjectHolder(this, TAGGED_DOCUMENT_PROPERTY);
        }
        // getValueDirectly reads the current target without resolving it, so recording the old
        // value does not trigger a fetch.
        Object oldValue = this.taggedDocument.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, TAGGED_DOCUMENT_PROPERTY, oldValue, taggedDocument);
        }
        // The context has already been told of the change, so storing comes last.
        this.taggedDocument.setValue(taggedDocument);
    }

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Only the taggedDocument key is resolved here; every other key goes to TagRelation's lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyName) {

		if(TAGGED_DOCUMENT_PROPERTY.equals(propertyName)) {
			return Document.class;
		}
		return TagRelation.getDataTypeForKey(propertyName);
	}
	
	@Override
	public void setValueForKey(String key, Object value) {
		if(key == null)
			return;
		
		// Same equality short-circuit as in _Document; a Document value has no equality branch, so
		// setting the same document still calls setTaggedDocument.
		if((value != null) && (getValueForKey(key) != null)){
			if(value instanceof BigDecimal){
				if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0)
					return; // The values are equal so nothing to do here.
			}else if(value instanceof Integer) {
				if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0)
					return; // The values are equal so nothing to do here.
			}else if(value instanceof String) {
				if(((String)value).equals(getValueForKey(key)))
					return; // The values are equal so nothing to do here.
			}else if(value instanceof Date) {
				if(((Date)value).compareTo((Date)getValueForKey(key)) == 0)
					return; // The values are equal so nothing to do here.
			}
		}else {
			if(value == null && getValueForKey(key) == null)
				return; // The values are equal so nothing to do here.
		}
		
				
		if(TAGGED_DOCUMENT_PROPERTY.equals(key)) {
			setTaggedDocument((Document)value);
			return;
		}
		
		super.setValueForKey(key, value);
		
	}
	
	@Override
	public Object getValueForKey(String key) {
		
		if(TAGGED_DOCUMENT_PROPERTY.equals(key)) {
			return getTaggedDocument();
		}
		
		return super.getValueForKey(key);
		
	}
	
	@Override
	public void addValueForKey(String aKey, Object aValue){
		if(aKey == null)
			return;
		
		// Duplicate scan before delegation; this class adds no list key, so the superclass does
		// the actual add.
		List<Object> list = (List<Object>)getValueForKey(aKey);
		if(list != null)
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).equals(aValue))
					return; // Object is already in the list so nothing to do here.
			}
		
		super.addValueForKey(aKey, aValue);
	}
	
	@Override
	public void removeValueForKey(String aKey, Object aValue){
		if(aKey == null)
			return;
		
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 * Adds no checks of its own; validation is left entirely to the superclass.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}

}
