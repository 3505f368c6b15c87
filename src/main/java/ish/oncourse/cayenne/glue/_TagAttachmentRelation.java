package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Tag;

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
 * Adds the attachedTag relationship on top of the AttachmentRelation fields. Key lookups for any
 * other key are passed to AttachmentRelation.
 */
public abstract class _TagAttachmentRelation extends AttachmentRelation implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String ATTACHED_TAG_PROPERTY = "attachedTag";


    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        Set<String> propertyKeys = new LinkedHashSet<>();
        // The parent's keys are copied first, so iteration lists the inherited keys before
        // attachedTag and this set covers both levels.
        propertyKeys.addAll(AttachmentRelation._PropertyKeys); 
            propertyKeys.add("attachedTag");

        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public static final Property<Tag> ATTACHED_TAG = new Property<>("attachedTag");

    protected ValueHolder attachedTag;

    public Tag getAttachedTag() {
        if(this.objectContext != null) {
            // Passing true lets the context resolve the lazy relationship before the holder is
            // read.
            this.objectContext.prepareForAccess(this, "attachedTag", true);
        } else if (this.attachedTag == null) {
            this.attachedTag = new PersistentObjectHolder(this, "attachedTag");
        }
        return (Tag)this.attachedTag.getValue();
    }
    public void setAttachedTag(Tag attachedTag) {
        if(this.objectContext != null) {
            if (attachedTag != null) {
                // A null tag skips these checks and clears the relationship. A deleted tag is
                // rejected.
                if (attachedTag.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachedTag);
                }
                // Only a tag that is new in a different context is rejected. A saved tag is
                // brought into this context by localObject.
                if ((!this.getObjectContext().equals(attachedTag.getObjectContext())) && (attachedTag.getPersistenceState() == PersistenceState.NEW)) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachedTag);
                }
                // we might need to convert "remote" or "embedded" object... and for that it must be registered with the context
                attachedTag = (Tag)this.getObjectContext().localObject(attachedTag);
            }
            this.objectContext.prepareForAccess(this, "attachedTag", true);
        } else if (this.attachedTag == null) {
            this.attachedTag = new PersistentObjectHolder(this, "attachedTag");
        }
        // getValueDirectly reads the current tag without resolving it, so recording the old value
        // does not trigger a fetch.
        Object oldValue = this.attachedTag.getValueDirectly();

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "attachedTag", oldValue, attachedTag); }
        this.attachedTag.setValue(attachedTag);
    }
		

    /** <strong>WARNING:</strong> This method is for internal framework use only. This method may be removed from the model and generated code. Use the Property objects instead. External use of this static method will result in breaking the Cayenne model. */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }  

    /** <strong>WARNING:</strong> This method is for internal framework use only. This method may be removed from the model and generated code. Use the Property objects instead. External use of this static method will result in breaking the Cayenne model. */
    public static Class<?> getDataTypeForKey(String key) {

      // This static method hides the parent's rather than overriding it. Unmatched keys go to
      // AttachmentRelation.getDataTypeForKey.
      if ("attachedTag".equals(key)) {
            return Tag.class;
        }
      return AttachmentRelation.getDataTypeForKey(key);
    }

    @Override
    public void setValueForKey(String key, Object value){
      if (key == null) { return; }

      // only do the set if there is a real change happening...
      if (value != null && getValueForKey(key) != null) {
        // Equal values skip the setter: BigDecimal by compareTo (so 1.0 equals 1.00), Date by
        // milliseconds and String by equals. The cast assumes the stored value has the same type
        // as value.
        if (value instanceof BigDecimal) {
          if ((((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key))) == 0) {
            return;
          }
        } else if (value instanceof Integer) {
          if ((((Integer)value).compareTo((Integer)getValueForKey(key))) == 0) {
            return;
          }
        } else if (value instanceof String) {
          if (((String)value).equals(getValueForKey(key))) {
            return;
          }
        } else if (value instanceof Date) {
          if ((((Date)value).compareTo((Date)getValueForKey(key))) == 0) {
            return;
          }
        }
      } else if (value == null && getValueForKey(key) == null) {
        return;
      }
      if ("attachedTag".equals(key)) {
        this.setAttachedTag((Tag)value);
        return;
      }
      super.setValueForKey(key,value);
    }

    @Override
    public Object getValueForKey(String key){
      if ("attachedTag".equals(key)) {
        return this.getAttachedTag();
      }
      return super.getValueForKey(key);
    }

	// skips adding a value that is already present in the list
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) { return; }
		List<Object> list = (List<Object>)this.getValueForKey(aKey);
		// A null result goes straight to the superclass. A non-list value throws
		// ClassCastException.
		if (list != null) {
				int i = 0;
				for (i = 0; i < list.size(); i++) {
					if (list.get(i).equals(aValue)) { return; }
				}
		}
		super.addValueForKey(aKey,aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) { return; }
		super.removeValueForKey(aKey, aValue);
	}

    @Override
    public void validateForSave(ValidationResult result) {

        // This class adds no checks of its own, so all save rules come from the superclass.
        super.validateForSave(result);
    }

}
