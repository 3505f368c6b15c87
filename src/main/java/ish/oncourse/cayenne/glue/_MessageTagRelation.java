/*
 * Extends the shared tag-relation entity with a to-one link from the tag relation to the Message
 * it tags. The link is read and written through a value holder that the attached Cayenne context
 * faults in and tracks. Key-coding calls for taggedMessage are handled here, and all other keys go
 * to TagRelation, whose key set is copied ahead of this class's own key.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Message;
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
 * Abstract base for tagging a Message; it adds only the taggedMessage relationship to what
 * TagRelation holds.
 */
public abstract class _MessageTagRelation extends TagRelation implements KeyCoding {

	private static final long serialVersionUID = 1L; 

    @Deprecated
	public static final String TAGGED_MESSAGE_PROPERTY = "taggedMessage";

	@Deprecated
	public static final Set<String> _PropertyKeys;

	public static final Property<Message> TAGGED_MESSAGE = new Property<Message>("taggedMessage");

    /**
     * Holder for the tagged Message, created on first use when no context is attached.
     */
    protected ValueHolder taggedMessage;
    

    static {
        Set<String> keys = new LinkedHashSet<String>();
        // The parent's keys come first, so the combined set keeps TagRelation's order with
        // taggedMessage added last.
        keys.addAll(TagRelation._PropertyKeys);
        keys.add(TAGGED_MESSAGE_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(keys);
    }
    
    

    /**
     * Passing true lets the context resolve the relationship, so the returned Message can trigger
     * a fetch.
     */
    public Message getTaggedMessage() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAGGED_MESSAGE_PROPERTY, true);
        } else if(this.taggedMessage == null) {
            this.taggedMessage = new PersistentObjectHolder(this, TAGGED_MESSAGE_PROPERTY);
        }
        return (Message)this.taggedMessage.getValue();
    }

    public void setTaggedMessage(Message taggedMessage) {
        if(objectContext != null) {
            // A null message just clears the link; a deleted message, or a new one owned by
            // another context, is rejected before any state changes.
            if (taggedMessage != null) {
                if (taggedMessage.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + taggedMessage);
                }
                // a new record must be in the same context as this object
                else if (!this.getObjectContext().equals(taggedMessage.getObjectContext()) && taggedMessage.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + taggedMessage);
                }
                // localObject swaps in this context's instance of the message, so the relationship
                // never holds an object from a foreign context.
                taggedMessage = (Message)this.getObjectContext().localObject(taggedMessage);
            }
            objectContext.prepareForAccess(this, TAGGED_MESSAGE_PROPERTY, true);
        } else if(this.taggedMessage == null) {
            this.taggedMessage = new PersistentObjectHolder(this, TAGGED_MESSAGE_PROPERTY);
        }
        // The old value is read without resolving it and is reported to the context before the
        // holder is updated.
        Object oldValue = this.taggedMessage.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, TAGGED_MESSAGE_PROPERTY, oldValue, taggedMessage);
        }
        this.taggedMessage.setValue(taggedMessage);
    }
    

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Only taggedMessage is answered here; every other key, including null, is left to
     * TagRelation.getDataTypeForKey.
     */
    public static Class<?> getDataTypeForKey(final String key) {
        if(TAGGED_MESSAGE_PROPERTY.equals(key)) {
            return Message.class;
        }
        return TagRelation.getDataTypeForKey(key);
    }

    @Override
    public void setValueForKey(final String key, final Object value) {
        if(key == null) {
            return;
        }
        // The same no-change shortcut as in the other entities; a Message value matches none of
        // the compared types, so setting taggedMessage always reaches the setter unless both
        // values are null.
        if(value != null && this.getValueForKey(key) != null) {
            if(value instanceof BigDecimal) {
                if(((BigDecimal)value).compareTo((BigDecimal)this.getValueForKey(key)) == 0) {
                    return;
                }
            } else if(value instanceof Integer) {
                if(((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0) {
                    return;
                }
            } else if(value instanceof String) {
                if(((String)value).equals(this.getValueForKey(key))) {
                    return;
                }
            } else if(value instanceof Date) {
                if(((Date)value).compareTo((Date)this.getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if(value == null && this.getValueForKey(key) == null) {
            return;
        }
        if(TAGGED_MESSAGE_PROPERTY.equals(key)) {
            this.setTaggedMessage((Message)value);
            return;
        }
        // Attributes inherited from TagRelation are written by the parent.
        super.setValueForKey(key, value);
    }
    @Override
    public Object getValueForKey(final String key) {
        if(TAGGED_MESSAGE_PROPERTY.equals(key)) {
            return this.getTaggedMessage();
        }
        return super.getValueForKey(key);
    }

    @Override
	public void addValueForKey(final String aKey, final Object aValue) {
		if (aKey == null) {
			return;
		}
		// Returns early when an equal element is already in the key's list; otherwise the parent
		// performs the add.
		final List<Object> list = (List<Object>) this.getValueForKey(aKey);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}

    @Override
	public void removeValueForKey(final String aKey, final Object aValue) {
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}
    @Override
    public void validateForSave(final ValidationResult result) {
        // No column limits are declared here, so validation rests entirely on TagRelation.
        super.validateForSave(result);
    }

}
