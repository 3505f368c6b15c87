/*
 * Persists one person's copy of a message, holding its delivery attempts, timestamps, destination,
 * status, type and response, plus to-one links to a Contact and a Message. Each typed getter and
 * setter first lets the attached Cayenne object context fault the record in, and each setter
 * reports the old and new value before storing it. When no context is attached, only the fields
 * are read or written, and relationship holders are created on demand. The string-keyed methods
 * map key names onto those accessors, skip writes that would not change the value, and pass
 * unknown keys to PersistentObject. validateForSave caps both free-text columns before the
 * parent's checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.MessageStatus;
import ish.common.types.MessageType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Message;
import ish.validation.ValidationFailure;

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
 * Abstract base entity; the concrete Message-person type builds on these accessors and shares the
 * objectContext field declared in PersistentObject.
 */
public abstract class _MessagePerson extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L; 

    /**
     * String property names used by the key-coding methods, by prepareForAccess and by
     * propertyChanged; a typo here would break lookups for that attribute without any compile
     * error.
     */
    @Deprecated
	public static final String ATTEMPT_COUNT_PROPERTY = "attemptCount";
    @Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
	public static final String DESTINATION_ADDRESS_PROPERTY = "destinationAddress";
    @Deprecated
	public static final String ID_PROPERTY = "id";
    @Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
	public static final String RESPONSE_PROPERTY = "response";
    @Deprecated
	public static final String SENT_ON_PROPERTY = "sentOn";
    @Deprecated
	public static final String STATUS_PROPERTY = "status";
    @Deprecated
	public static final String TYPE_PROPERTY = "type";
    @Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
	public static final String CONTACT_PROPERTY = "contact";
    @Deprecated
	public static final String MESSAGE_PROPERTY = "message";

	/**
	 * Ordered, read-only set of every key this entity answers, filled once in the static block
	 * below and returned by getEntityPropertyKeys.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	/**
	 * Typed property constants whose names match the string keys above, for use in Cayenne
	 * expressions and queries.
	 */
	public static final Property<Integer> ATTEMPT_COUNT = new Property<Integer>("attemptCount");
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<String> DESTINATION_ADDRESS = new Property<String>("destinationAddress");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> RESPONSE = new Property<String>("response");
	public static final Property<Date> SENT_ON = new Property<Date>("sentOn");
	public static final Property<MessageStatus> STATUS = new Property<MessageStatus>("status");
	public static final Property<MessageType> TYPE = new Property<MessageType>("type");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
	public static final Property<Contact> CONTACT = new Property<Contact>("contact");
	public static final Property<Message> MESSAGE = new Property<Message>("message");

    protected Integer attemptCount;
    protected Date createdOn;
    protected String destinationAddress;
    protected Long id;
    protected Date modifiedOn;
    protected String response;
    protected Date sentOn;
    protected MessageStatus status;
    protected MessageType type;
    protected Long willowId;
    /**
     * To-one relationships are kept in value holders rather than direct references, so the related
     * object can stay unresolved until it is first read.
     */
    protected ValueHolder contact;
    protected ValueHolder message;
    

    static {
        // LinkedHashSet keeps the keys in declaration order, and wrapping the set stops callers
        // from changing the shared static set.
        Set<String> keys = new LinkedHashSet<String>();
        keys.add(ATTEMPT_COUNT_PROPERTY);
        keys.add(CREATED_ON_PROPERTY);
        keys.add(DESTINATION_ADDRESS_PROPERTY);
        keys.add(ID_PROPERTY);
        keys.add(MODIFIED_ON_PROPERTY);
        keys.add(RESPONSE_PROPERTY);
        keys.add(SENT_ON_PROPERTY);
        keys.add(STATUS_PROPERTY);
        keys.add(TYPE_PROPERTY);
        keys.add(WILLOW_ID_PROPERTY);
        keys.add(CONTACT_PROPERTY);
        keys.add(MESSAGE_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(keys);
    }
    
    

    public Integer getAttemptCount() {
        // When attached, prepareForAccess lets the context resolve a hollow record before the
        // field is read; a detached object just returns the field, which may be null.
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ATTEMPT_COUNT_PROPERTY, false);
        }
        return this.attemptCount;
    }

    public void setAttemptCount(Integer attemptCount) {
        // The record is resolved first, so the old value read next is the loaded one and not a
        // null left over from an unfetched object.
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ATTEMPT_COUNT_PROPERTY, false);
        }
        Object oldValue = this.attemptCount;
        // The context is told about the change before the field is assigned, so it gets both the
        // old and the new value; a detached object skips this, and its change is not tracked.
        if(objectContext != null) {
            objectContext.propertyChanged(this, ATTEMPT_COUNT_PROPERTY, oldValue, attemptCount);
        }
        this.attemptCount = attemptCount;
    }
    public Date getCreatedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }
    public String getDestinationAddress() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DESTINATION_ADDRESS_PROPERTY, false);
        }
        return this.destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DESTINATION_ADDRESS_PROPERTY, false);
        }
        Object oldValue = this.destinationAddress;
        if(objectContext != null) {
            objectContext.propertyChanged(this, DESTINATION_ADDRESS_PROPERTY, oldValue, destinationAddress);
        }
        this.destinationAddress = destinationAddress;
    }
    public Long getId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    public void setId(Long id) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if(objectContext != null) {
            objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }
    public Date getModifiedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }
    public String getResponse() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, RESPONSE_PROPERTY, false);
        }
        return this.response;
    }

    public void setResponse(String response) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, RESPONSE_PROPERTY, false);
        }
        Object oldValue = this.response;
        if(objectContext != null) {
            objectContext.propertyChanged(this, RESPONSE_PROPERTY, oldValue, response);
        }
        this.response = response;
    }
    public Date getSentOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SENT_ON_PROPERTY, false);
        }
        return this.sentOn;
    }

    public void setSentOn(Date sentOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SENT_ON_PROPERTY, false);
        }
        Object oldValue = this.sentOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, SENT_ON_PROPERTY, oldValue, sentOn);
        }
        this.sentOn = sentOn;
    }
    public MessageStatus getStatus() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }
        return this.status;
    }

    public void setStatus(MessageStatus status) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, STATUS_PROPERTY, false);
        }
        Object oldValue = this.status;
        if(objectContext != null) {
            objectContext.propertyChanged(this, STATUS_PROPERTY, oldValue, status);
        }
        this.status = status;
    }
    public MessageType getType() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        return this.type;
    }

    public void setType(MessageType type) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        Object oldValue = this.type;
        if(objectContext != null) {
            objectContext.propertyChanged(this, TYPE_PROPERTY, oldValue, type);
        }
        this.type = type;
    }
    public Long getWillowId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if(objectContext != null) {
            objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }
    

    /**
     * Passing true lets the context resolve the relationship; with no context a
     * PersistentObjectHolder is made on first use, so the holder is never null when getValue is
     * called.
     */
    public Contact getContact_2() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
        } else if(this.contact == null) {
            this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
        }
        return (Contact)this.contact.getValue();
    }

    public void setContact(Contact contact) {
        if(objectContext != null) {
            // A null contact clears the link and bypasses every check; a non-null one is checked
            // before anything changes, so a rejected call leaves the object as it was.
            if (contact != null) {
                if (contact.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + contact);
                }
                // a new record must be in the same context as this object
                else if (!this.getObjectContext().equals(contact.getObjectContext()) && contact.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + contact);
                }
                // localObject gives the instance of the contact that belongs to this object's
                // context, so the held reference and the change record both point into one
                // context.
                contact = (Contact)this.getObjectContext().localObject(contact);
            }
            objectContext.prepareForAccess(this, CONTACT_PROPERTY, true);
        } else if(this.contact == null) {
            this.contact = new PersistentObjectHolder(this, CONTACT_PROPERTY);
        }
        // getValueDirectly reads whatever is held without resolving it, so capturing the old value
        // does not start a fetch.
        Object oldValue = this.contact.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, CONTACT_PROPERTY, oldValue, contact);
        }
        this.contact.setValue(contact);
    }
    

    public Message getMessage() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MESSAGE_PROPERTY, true);
        } else if(this.message == null) {
            this.message = new PersistentObjectHolder(this, MESSAGE_PROPERTY);
        }
        return (Message)this.message.getValue();
    }

    public void setMessage(Message message) {
        if(objectContext != null) {
            if (message != null) {
                if (message.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + message);
                }
                // a new record must be in the same context as this object
                else if (!this.getObjectContext().equals(message.getObjectContext()) && message.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + message);
                }
                message = (Message)this.getObjectContext().localObject(message);
            }
            objectContext.prepareForAccess(this, MESSAGE_PROPERTY, true);
        } else if(this.message == null) {
            this.message = new PersistentObjectHolder(this, MESSAGE_PROPERTY);
        }
        Object oldValue = this.message.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, MESSAGE_PROPERTY, oldValue, message);
        }
        this.message.setValue(message);
    }
    

    /**
     * Returns the shared read-only key set, with the twelve keys in declaration order.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps a key name to its Java type, for example "sentOn" to Date and "contact" to Contact; any
     * other key, including null, is answered by PersistentObject.getDataTypeForKey.
     */
    public static Class<?> getDataTypeForKey(final String key) {
        if(ATTEMPT_COUNT_PROPERTY.equals(key)) {
            return Integer.class;
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if(DESTINATION_ADDRESS_PROPERTY.equals(key)) {
            return String.class;
        }
        if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if(RESPONSE_PROPERTY.equals(key)) {
            return String.class;
        }
        if(SENT_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if(STATUS_PROPERTY.equals(key)) {
            return MessageStatus.class;
        }
        if(TYPE_PROPERTY.equals(key)) {
            return MessageType.class;
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if(CONTACT_PROPERTY.equals(key)) {
            return Contact.class;
        }
        if(MESSAGE_PROPERTY.equals(key)) {
            return Message.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    @Override
    public void setValueForKey(final String key, final Object value) {
        // A null key is ignored and no setter runs.
        if(key == null) {
            return;
        }
        // Skips the write when the value is unchanged: BigDecimal and Date use compareTo, so 1.0
        // and 1.00 count as equal, Integer uses compareTo, and String uses equals; Long, enum and
        // relationship values get no such check and always reach their setter.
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
            // Both values null means there is nothing to change, so no change is reported.
            return;
        }
        // Each known key goes to its typed setter, so key-coding writes get the same faulting,
        // change tracking and relationship checks; a value of the wrong type fails with
        // ClassCastException.
        if(ATTEMPT_COUNT_PROPERTY.equals(key)) {
            this.setAttemptCount((Integer)value);
            return;
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date)value);
            return;
        }
        if(DESTINATION_ADDRESS_PROPERTY.equals(key)) {
            this.setDestinationAddress((String)value);
            return;
        }
        if(ID_PROPERTY.equals(key)) {
            this.setId((Long)value);
            return;
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date)value);
            return;
        }
        if(RESPONSE_PROPERTY.equals(key)) {
            this.setResponse((String)value);
            return;
        }
        if(SENT_ON_PROPERTY.equals(key)) {
            this.setSentOn((Date)value);
            return;
        }
        if(STATUS_PROPERTY.equals(key)) {
            this.setStatus((MessageStatus)value);
            return;
        }
        if(TYPE_PROPERTY.equals(key)) {
            this.setType((MessageType)value);
            return;
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long)value);
            return;
        }
        if(CONTACT_PROPERTY.equals(key)) {
            this.setContact((Contact)value);
            return;
        }
        if(MESSAGE_PROPERTY.equals(key)) {
            this.setMessage((Message)value);
            return;
        }
        // Keys this class does not declare are handled by PersistentObject.
        super.setValueForKey(key, value);
    }
    @Override
    public Object getValueForKey(final String key) {
        // Reads through the typed getters, so a string-keyed read can fault the record or the
        // relationship just as a direct call would.
        if(ATTEMPT_COUNT_PROPERTY.equals(key)) {
            return this.getAttemptCount();
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        }
        if(DESTINATION_ADDRESS_PROPERTY.equals(key)) {
            return this.getDestinationAddress();
        }
        if(ID_PROPERTY.equals(key)) {
            return this.getId();
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        }
        if(RESPONSE_PROPERTY.equals(key)) {
            return this.getResponse();
        }
        if(SENT_ON_PROPERTY.equals(key)) {
            return this.getSentOn();
        }
        if(STATUS_PROPERTY.equals(key)) {
            return this.getStatus();
        }
        if(TYPE_PROPERTY.equals(key)) {
            return this.getType();
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        }
        if(CONTACT_PROPERTY.equals(key)) {
            return this.getContact_2();
        }
        if(MESSAGE_PROPERTY.equals(key)) {
            return this.getMessage();
        }
        // Unknown keys fall back to PersistentObject.
        return super.getValueForKey(key);
    }

    @Override
	public void addValueForKey(final String aKey, final Object aValue) {
		if (aKey == null) {
			return;
		}
		// The key's current value is read and treated as a list, so this is meant for to-many
		// keys.
		final List<Object> list = (List<Object>) this.getValueForKey(aKey);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// An element equal to aValue is already present, so the add is dropped and no
				// duplicate is created.
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
		// A missing list (null) or an absent value goes on to the parent's add.
		super.addValueForKey(aKey, aValue);
	}

    @Override
	public void removeValueForKey(final String aKey, final Object aValue) {
		// A null key is ignored before the parent is asked to remove anything.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}
    @Override
    public void validateForSave(final ValidationResult result) {
        // Strings longer than 500 characters fail; exactly 500 passes, and a null address is not
        // checked here.
        if(this.getDestinationAddress() != null && this.getDestinationAddress().length() > 500) {
            result.addFailure(ValidationFailure.validationFailure(this, DESTINATION_ADDRESS_PROPERTY, "The maximum width for this field is 500."));
        }
        // The same 500-character limit applies to the stored response text.
        if(this.getResponse() != null && this.getResponse().length() > 500) {
            result.addFailure(ValidationFailure.validationFailure(this, RESPONSE_PROPERTY, "The maximum width for this field is 500."));
        }
        // The parent's checks run after these, and all failures build up in the same result.
        super.validateForSave(result);
    }

}
