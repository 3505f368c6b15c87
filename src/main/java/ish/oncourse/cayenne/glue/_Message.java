/*
 * Defines the persistent data of a message entity: e-mail subject, sender, plain and HTML bodies,
 * SMS text, post description, timestamps and ids, plus links to contacts, message persons, tag
 * relations and the creating system user. Every accessor first checks whether an object context is
 * attached. Detached objects read and write their fields directly. Attached ones call
 * prepareForAccess before touching a field, and setters report the old and new value through
 * propertyChanged. The string-keyed getValueForKey, setValueForKey, addValueForKey and
 * removeValueForKey route each known key to the matching typed accessor and hand other keys to the
 * superclass, while validateForSave enforces maximum text lengths.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.MessageTagRelation;
import ish.oncourse.cayenne.SystemUser;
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
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Subclasses inherit the tagging behaviour of TaggablePersistentObject and reach every attribute
 * and relationship below through typed accessors as well as through the string-keyed methods,
 * which dispatch by comparing the key with the same literal names used here.
 */
public abstract class _Message extends TaggablePersistentObject implements KeyCoding
{

	private static final long serialVersionUID = 1L;

	/** @deprecated Use {@link #CREATED_ON} */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	/** @deprecated Use {@link #EMAIL_BODY} */
	@Deprecated
	public static final String EMAIL_BODY_PROPERTY = "emailBody";
	/** @deprecated Use {@link #EMAIL_FROM} */
	@Deprecated
	public static final String EMAIL_FROM_PROPERTY = "emailFrom";
	/** @deprecated Use {@link #EMAIL_HTML_BODY} */
	@Deprecated
	public static final String EMAIL_HTML_BODY_PROPERTY = "emailHtmlBody";
	/** @deprecated Use {@link #EMAIL_SUBJECT} */
	@Deprecated
	public static final String EMAIL_SUBJECT_PROPERTY = "emailSubject";
	/** @deprecated Use {@link #ID} */
	@Deprecated
	public static final String ID_PROPERTY = "id";
	/** @deprecated Use {@link #MODIFIED_ON} */
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	/** @deprecated Use {@link #POST_DESCRIPTION} */
	@Deprecated
	public static final String POST_DESCRIPTION_PROPERTY = "postDescription";
	/** @deprecated Use {@link #SMS_TEXT} */
	@Deprecated
	public static final String SMS_TEXT_PROPERTY = "smsText";
	/** @deprecated Use {@link #WILLOW_ID} */
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
	/** @deprecated Use {@link #CONTACTS} */
	@Deprecated
	public static final String CONTACTS_PROPERTY = "contacts";
	/** @deprecated Use {@link #CREATED_BY} */
	@Deprecated
	public static final String CREATED_BY_PROPERTY = "createdBy";
	/** @deprecated Use {@link #MESSAGE_PERSONS} */
	@Deprecated
	public static final String MESSAGE_PERSONS_PROPERTY = "messagePersons";
	/** @deprecated Use {@link #TAGGING_RELATIONS} */
	@Deprecated
	public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";

	/**
	 * Holds the key names in declaration order, attributes first and then relationships. It is
	 * filled once by the static block and wrapped as unmodifiable, so callers of
	 * getEntityPropertyKeys cannot change it.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	/**
	 * Each typed Property wraps the same string as its deprecated *_PROPERTY constant, so
	 * CREATED_ON and CREATED_ON_PROPERTY both name "createdOn"; the typed form carries the value
	 * type for building Cayenne query expressions.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>(_Message.CREATED_ON_PROPERTY);
	public static final Property<String> EMAIL_BODY = new Property<String>(_Message.EMAIL_BODY_PROPERTY);
	public static final Property<String> EMAIL_FROM = new Property<String>(_Message.EMAIL_FROM_PROPERTY);
	public static final Property<String> EMAIL_HTML_BODY = new Property<String>(_Message.EMAIL_HTML_BODY_PROPERTY);
	public static final Property<String> EMAIL_SUBJECT = new Property<String>(_Message.EMAIL_SUBJECT_PROPERTY);
	public static final Property<Long> ID = new Property<Long>(_Message.ID_PROPERTY);
	public static final Property<Date> MODIFIED_ON = new Property<Date>(_Message.MODIFIED_ON_PROPERTY);
	public static final Property<String> POST_DESCRIPTION = new Property<String>(_Message.POST_DESCRIPTION_PROPERTY);
	public static final Property<String> SMS_TEXT = new Property<String>(_Message.SMS_TEXT_PROPERTY);
	public static final Property<Long> WILLOW_ID = new Property<Long>(_Message.WILLOW_ID_PROPERTY);
	/**
	 * To-many relationships are typed as a List of the target entity, while CREATED_BY is the only
	 * to-one relationship and is typed as a single SystemUser.
	 */
	public static final Property<List<Contact>> CONTACTS = new Property<List<Contact>>(_Message.CONTACTS_PROPERTY);
	public static final Property<SystemUser> CREATED_BY = new Property<SystemUser>(_Message.CREATED_BY_PROPERTY);
	public static final Property<List<MessagePerson>> MESSAGE_PERSONS = new Property<List<MessagePerson>>(_Message.MESSAGE_PERSONS_PROPERTY);
	public static final Property<List<ish.oncourse.cayenne.MessageTagRelation>> TAGGING_RELATIONS = new Property<List<ish.oncourse.cayenne.MessageTagRelation>>(_Message.TAGGING_RELATIONS_PROPERTY);

	/**
	 * The LinkedHashSet keeps this insertion order when the set is iterated. These literals must
	 * stay in step with the *_PROPERTY constants by hand, because nothing ties them together.
	 */
	static
	{
		Set<String> properties = new LinkedHashSet<String>();
		properties.add("createdOn");
		properties.add("emailBody");
		properties.add("emailFrom");
		properties.add("emailHtmlBody");
		properties.add("emailSubject");
		properties.add("id");
		properties.add("modifiedOn");
		properties.add("postDescription");
		properties.add("smsText");
		properties.add("willowId");
		properties.add("contacts");
		properties.add("createdBy");
		properties.add("messagePersons");
		properties.add("taggingRelations");
		_PropertyKeys = Collections.unmodifiableSet(properties);
	}

	/**
	 * Plain attribute storage; when a context is attached, these fields are read or written only
	 * after prepareForAccess, so a fault is resolved before its value is used.
	 */
	protected Date createdOn;
	protected String emailBody;
	protected String emailFrom;
	protected String emailHtmlBody;
	protected String emailSubject;
	protected Long id;
	protected Date modifiedOn;
	protected String postDescription;
	protected String smsText;
	protected Long willowId;

	/**
	 * Relationship storage, made on first use by the accessors when no context is attached;
	 * createdBy is a ValueHolder, so the user is reached through getValue and setValue, not
	 * through the field itself.
	 */
	protected List<Contact> contacts;
	protected ValueHolder createdBy;
	protected List<MessagePerson> messagePersons;
	protected List<ish.oncourse.cayenne.MessageTagRelation> taggingRelations;

	/**
	 * With no context the field is returned as it stands; otherwise prepareForAccess lets the
	 * context fill in the object's data first. The last argument is false for every attribute here
	 * and true for every relationship below.
	 */
	public Date getCreatedOn()
	{
		if (objectContext == null)
			return createdOn;

		objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		return createdOn;
	}

	/**
	 * A detached object just takes the new value. An attached one prepares the property, captures
	 * the old value and passes old and new to propertyChanged before assigning, so the context can
	 * record the edit; assigning first would report the new value as the old one.
	 */
	public void setCreatedOn(Date createdOn)
	{
		if (objectContext == null)
		{
			this.createdOn = createdOn;
			return;
		}
		objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);

		Object value = this.createdOn;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "createdOn", value, createdOn);
		}
		this.createdOn = createdOn;
	}

	public String getEmailBody()
	{
		if (objectContext == null)
			return emailBody;

		objectContext.prepareForAccess(this, EMAIL_BODY_PROPERTY, false);
		return emailBody;
	}

	public void setEmailBody(String emailBody)
	{
		if (objectContext == null)
		{
			this.emailBody = emailBody;
			return;
		}
		objectContext.prepareForAccess(this, EMAIL_BODY_PROPERTY, false);

		Object value = this.emailBody;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "emailBody", value, emailBody);
		}
		this.emailBody = emailBody;
	}

	public String getEmailFrom()
	{
		if (objectContext == null)
			return emailFrom;

		objectContext.prepareForAccess(this, EMAIL_FROM_PROPERTY, false);
		return emailFrom;
	}

	public void setEmailFrom(String emailFrom)
	{
		if (objectContext == null)
		{
			this.emailFrom = emailFrom;
			return;
		}
		objectContext.prepareForAccess(this, EMAIL_FROM_PROPERTY, false);

		Object value = this.emailFrom;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "emailFrom", value, emailFrom);
		}
		this.emailFrom = emailFrom;
	}

	public String getEmailHtmlBody()
	{
		if (objectContext == null)
			return emailHtmlBody;

		objectContext.prepareForAccess(this, EMAIL_HTML_BODY_PROPERTY, false);
		return emailHtmlBody;
	}

	public void setEmailHtmlBody(String emailHtmlBody)
	{
		if (objectContext == null)
		{
			this.emailHtmlBody = emailHtmlBody;
			return;
		}
		objectContext.prepareForAccess(this, EMAIL_HTML_BODY_PROPERTY, false);

		Object value = this.emailHtmlBody;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "emailHtmlBody", value, emailHtmlBody);
		}
		this.emailHtmlBody = emailHtmlBody;
	}

	public String getEmailSubject()
	{
		if (objectContext == null)
			return emailSubject;

		objectContext.prepareForAccess(this, EMAIL_SUBJECT_PROPERTY, false);
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject)
	{
		if (objectContext == null)
		{
			this.emailSubject = emailSubject;
			return;
		}
		objectContext.prepareForAccess(this, EMAIL_SUBJECT_PROPERTY, false);

		Object value = this.emailSubject;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "emailSubject", value, emailSubject);
		}
		this.emailSubject = emailSubject;
	}

	/**
	 * Overrides the superclass getter, so code typed to the parent reads this id through the same
	 * context check.
	 */
	@Override
	public Long getId()
	{
		if (objectContext == null)
			return id;

		objectContext.prepareForAccess(this, ID_PROPERTY, false);
		return id;
	}

	/**
	 * Follows the same prepare, capture old value, notify, then assign order as setCreatedOn.
	 */
	public void setId(Long id)
	{
		if (objectContext == null)
		{
			this.id = id;
			return;
		}
		objectContext.prepareForAccess(this, ID_PROPERTY, false);

		Object value = this.id;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "id", value, id);
		}
		this.id = id;
	}

	public Date getModifiedOn()
	{
		if (objectContext == null)
			return modifiedOn;

		objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn)
	{
		if (objectContext == null)
		{
			this.modifiedOn = modifiedOn;
			return;
		}
		objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);

		Object value = this.modifiedOn;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "modifiedOn", value, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	public String getPostDescription()
	{
		if (objectContext == null)
			return postDescription;

		objectContext.prepareForAccess(this, POST_DESCRIPTION_PROPERTY, false);
		return postDescription;
	}

	public void setPostDescription(String postDescription)
	{
		if (objectContext == null)
		{
			this.postDescription = postDescription;
			return;
		}
		objectContext.prepareForAccess(this, POST_DESCRIPTION_PROPERTY, false);

		Object value = this.postDescription;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "postDescription", value, postDescription);
		}
		this.postDescription = postDescription;
	}

	public String getSmsText()
	{
		if (objectContext == null)
			return smsText;

		objectContext.prepareForAccess(this, SMS_TEXT_PROPERTY, false);
		return smsText;
	}

	public void setSmsText(String smsText)
	{
		if (objectContext == null)
		{
			this.smsText = smsText;
			return;
		}
		objectContext.prepareForAccess(this, SMS_TEXT_PROPERTY, false);

		Object value = this.smsText;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "smsText", value, smsText);
		}
		this.smsText = smsText;
	}

	/**
	 * Same detached-or-prepared read as getCreatedOn, applied to willowId.
	 */
	public Long getWillowId()
	{
		if (objectContext == null)
			return willowId;

		objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		return willowId;
	}

	public void setWillowId(Long willowId)
	{
		if (objectContext == null)
		{
			this.willowId = willowId;
			return;
		}
		objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);

		Object value = this.willowId;
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "willowId", value, willowId);
		}
		this.willowId = willowId;
	}

	/**
	 * With a context, the relationship is prepared and the field is returned as the context left
	 * it. Without one, a PersistentObjectList bound to this object and key is created once and
	 * reused, so the detached result is never null.
	 */
	public List<Contact> getContacts()
	{
		if (objectContext != null)
		{
			objectContext.prepareForAccess(this, CONTACTS_PROPERTY, true);
		}
		else
		{
			if (contacts == null)
			{
				contacts = new PersistentObjectList(this, CONTACTS_PROPERTY);
			}
		}
		return contacts;
	}

	/**
	 * A NEW contact from a different context is rejected, since localObject cannot bring an
	 * uncommitted object across contexts. Any other contact is swapped for its copy in this
	 * context, so the list holds only objects of this context. A null contact skips both steps and
	 * is added as given.
	 */
	public void addToContacts(Contact object)
	{
		if (objectContext != null)
		{
			if (object != null)
			{
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
				{
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (Contact) objectContext.localObject(object);
			}

			objectContext.prepareForAccess(this, CONTACTS_PROPERTY, true);
		}
		else
		{
			if (contacts == null)
			{
				contacts = new PersistentObjectList(this, CONTACTS_PROPERTY);
			}
		}
		contacts.add(object);
	}

	/**
	 * The argument is not passed through localObject here, so removal relies on the list's own
	 * equality check against the instance given.
	 */
	public void removeFromContacts(Contact object)
	{
		if (objectContext != null)
		{
			objectContext.prepareForAccess(this, CONTACTS_PROPERTY, true);
		}
		else
		{
			if (contacts == null)
			{
				contacts = new PersistentObjectList(this, CONTACTS_PROPERTY);
			}
		}
		contacts.remove(object);
	}

	/**
	 * Returns the holder's value, not the field; when detached, a PersistentObjectHolder is made
	 * on the first call and reused afterwards.
	 */
	public SystemUser getCreatedBy()
	{
		if (objectContext != null)
		{
			objectContext.prepareForAccess(this, CREATED_BY_PROPERTY, true);
		}
		else
		{
			if (createdBy == null)
			{
				createdBy = new PersistentObjectHolder(this, CREATED_BY_PROPERTY);
			}
		}
		return (SystemUser) createdBy.getValue();
	}

	/**
	 * The parameter shadows the field: createdBy is the new user and this.createdBy is the holder.
	 * Checks run only when attached and the user is non-null: a DELETED user is rejected, as is a
	 * NEW user owned by another context; otherwise the user is replaced by its copy in this
	 * context.
	 */
	public void setCreatedBy(SystemUser createdBy)
	{
		if (objectContext != null)
		{
			if (createdBy != null)
			{
				if (createdBy.getPersistenceState() == PersistenceState.DELETED)
				{
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + createdBy);
				}

				if (!getObjectContext().equals(createdBy.getObjectContext()) && createdBy.getPersistenceState() == PersistenceState.NEW)
				{
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and "
							+ createdBy);
				}

				createdBy = (SystemUser) getObjectContext().localObject(createdBy);
			}
			objectContext.prepareForAccess(this, CREATED_BY_PROPERTY, true);
		}
		else
		{
			if (this.createdBy == null)
			{
				this.createdBy = new PersistentObjectHolder(this, CREATED_BY_PROPERTY);
			}
		}

		// getValueDirectly reads the holder's current value without resolving it and supplies the
		// old value for propertyChanged; setValue then stores the new user in the holder.
		Object value = this.createdBy.getValueDirectly();
		if (objectContext != null)
		{
			objectContext.propertyChanged(this, "createdBy", value, createdBy);
		}
		this.createdBy.setValue(createdBy);
	}

	/**
	 * Same lazy pattern as getContacts, applied to the message persons list.
	 */
	public List<MessagePerson> getMessagePersons()
	{
		if (objectContext != null)
		{
			objectContext.prepareForAccess(this, MESSAGE_PERSONS_PROPERTY, true);
		}
		else
		{
			if (messagePersons == null)
			{
				messagePersons = new PersistentObjectList(this, MESSAGE_PERSONS_PROPERTY);
			}
		}
		return messagePersons;
	}

	/**
	 * Same context checks and localObject swap as addToContacts, applied to MessagePerson entries.
	 */
	public void addToMessagePersons(MessagePerson object)
	{
		if (objectContext != null)
		{
			if (object != null)
			{
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
				{
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (MessagePerson) objectContext.localObject(object);
			}

			objectContext.prepareForAccess(this, MESSAGE_PERSONS_PROPERTY, true);
		}
		else
		{
			if (messagePersons == null)
			{
				messagePersons = new PersistentObjectList(this, MESSAGE_PERSONS_PROPERTY);
			}
		}
		messagePersons.add(object);
	}

	/**
	 * As with contacts, the value is removed without a localObject swap.
	 */
	public void removeFromMessagePersons(MessagePerson object)
	{
		if (objectContext != null)
		{
			objectContext.prepareForAccess(this, MESSAGE_PERSONS_PROPERTY, true);
		}
		else
		{
			if (messagePersons == null)
			{
				messagePersons = new PersistentObjectList(this, MESSAGE_PERSONS_PROPERTY);
			}
		}
		messagePersons.remove(object);
	}

	/**
	 * Overrides the parent accessor, so code written against TaggablePersistentObject reaches this
	 * entity's MessageTagRelation list.
	 */
	@Override
	public List<ish.oncourse.cayenne.MessageTagRelation> getTaggingRelations()
	{
		if (objectContext != null)
		{
			objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		}
		else
		{
			if (taggingRelations == null)
			{
				taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
			}
		}
		return taggingRelations;
	}

	/**
	 * Same NEW-in-other-context check and localObject swap as addToContacts.
	 */
	public void addToTaggingRelations(ish.oncourse.cayenne.MessageTagRelation object)
	{
		if (objectContext != null)
		{
			if (object != null)
			{
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
				{
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (ish.oncourse.cayenne.MessageTagRelation) objectContext.localObject(object);
			}

			objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		}
		else
		{
			if (taggingRelations == null)
			{
				taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
			}
		}
		taggingRelations.add(object);
	}

	/**
	 * Removes without any context or presence check on the argument.
	 */
	public void removeFromTaggingRelations(ish.oncourse.cayenne.MessageTagRelation object)
	{
		if (objectContext != null)
		{
			objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		}
		else
		{
			if (taggingRelations == null)
			{
				taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
			}
		}
		taggingRelations.remove(object);
	}

	/**
	 * Returns the shared unmodifiable set itself, not a copy.
	 */
	public static Set<String> getEntityPropertyKeys()
	{
		return _PropertyKeys;
	}

	/**
	 * Relationship keys map to the target entity class, not to List; for example "contacts" gives
	 * Contact.class. Unknown keys, including null, match nothing and go to
	 * PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String key)
	{
		if ("createdOn".equals(key))
		{
			return Date.class;
		}
		if ("emailBody".equals(key))
		{
			return String.class;
		}
		if ("emailFrom".equals(key))
		{
			return String.class;
		}
		if ("emailHtmlBody".equals(key))
		{
			return String.class;
		}
		if ("emailSubject".equals(key))
		{
			return String.class;
		}
		if ("id".equals(key))
		{
			return Long.class;
		}
		if ("modifiedOn".equals(key))
		{
			return Date.class;
		}
		if ("postDescription".equals(key))
		{
			return String.class;
		}
		if ("smsText".equals(key))
		{
			return String.class;
		}
		if ("willowId".equals(key))
		{
			return Long.class;
		}

		if ("contacts".equals(key))
		{
			return Contact.class;
		}
		if ("createdBy".equals(key))
		{
			return SystemUser.class;
		}
		if ("messagePersons".equals(key))
		{
			return MessagePerson.class;
		}
		if ("taggingRelations".equals(key))
		{
			return ish.oncourse.cayenne.MessageTagRelation.class;
		}

		return PersistentObject.getDataTypeForKey(key);
	}

	/**
	 * A null key is ignored. The value is compared with the current one, and the write is skipped
	 * when both are null or when equal BigDecimal, Integer, String or Date values match, so no
	 * propertyChanged call is made. Values of other types, such as Long, always reach the setter
	 * even when equal.
	 */
	@Override
	public void setValueForKey(String key, Object value)
	{
		if (key == null)
		{
			return;
		}

		if (value != null && getValueForKey(key) != null)
		{
			if (value instanceof BigDecimal)
			{
				// compareTo ignores scale, so 1.0 against a stored 1.00 counts as equal and the
				// write is skipped, whereas BigDecimal.equals would treat them as different.
				if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0)
				{
					return;
				}
			}
			else
				if (value instanceof Integer)
				{
					if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0)
					{
						return;
					}
				}
				else
					if (value instanceof String)
					{
						if (((String) value).equals(getValueForKey(key)))
						{
							return;
						}
					}
					else
						if (value instanceof Date)
						{
							// Date compareTo compares millisecond values, so two distinct Date
							// instances for the same instant count as equal.
							if (((Date) value).compareTo((Date) getValueForKey(key)) == 0)
							{
								return;
							}
						}
		}
		else
			if (value == null && getValueForKey(key) == null)
			{
				return;
			}

		// Only the attributes and the to-one createdBy are set here; list relationship keys such
		// as "contacts" fall through to super.setValueForKey, as unknown keys do.
		if ("createdOn".equals(key))
		{
			setCreatedOn((Date) value);
			return;
		}
		if ("emailBody".equals(key))
		{
			setEmailBody((String) value);
			return;
		}
		if ("emailFrom".equals(key))
		{
			setEmailFrom((String) value);
			return;
		}
		if ("emailHtmlBody".equals(key))
		{
			setEmailHtmlBody((String) value);
			return;
		}
		if ("emailSubject".equals(key))
		{
			setEmailSubject((String) value);
			return;
		}
		if ("id".equals(key))
		{
			setId((Long) value);
			return;
		}
		if ("modifiedOn".equals(key))
		{
			setModifiedOn((Date) value);
			return;
		}
		if ("postDescription".equals(key))
		{
			setPostDescription((String) value);
			return;
		}
		if ("smsText".equals(key))
		{
			setSmsText((String) value);
			return;
		}
		if ("willowId".equals(key))
		{
			setWillowId((Long) value);
			return;
		}

		if ("createdBy".equals(key))
		{
			setCreatedBy((SystemUser) value);
			return;
		}

		super.setValueForKey(key, value);
	}

	/**
	 * Each known key goes through its getter, so context preparation still applies; a null key
	 * matches nothing and goes to super.
	 */
	@Override
	public Object getValueForKey(String key)
	{
		if ("createdOn".equals(key))
		{
			return getCreatedOn();
		}
		if ("emailBody".equals(key))
		{
			return getEmailBody();
		}
		if ("emailFrom".equals(key))
		{
			return getEmailFrom();
		}
		if ("emailHtmlBody".equals(key))
		{
			return getEmailHtmlBody();
		}
		if ("emailSubject".equals(key))
		{
			return getEmailSubject();
		}
		if ("id".equals(key))
		{
			return getId();
		}
		if ("modifiedOn".equals(key))
		{
			return getModifiedOn();
		}
		if ("postDescription".equals(key))
		{
			return getPostDescription();
		}
		if ("smsText".equals(key))
		{
			return getSmsText();
		}
		if ("willowId".equals(key))
		{
			return getWillowId();
		}

		if ("contacts".equals(key))
		{
			return getContacts();
		}
		if ("createdBy".equals(key))
		{
			return getCreatedBy();
		}
		if ("messagePersons".equals(key))
		{
			return getMessagePersons();
		}
		if ("taggingRelations".equals(key))
		{
			return getTaggingRelations();
		}

		return super.getValueForKey(key);
	}

	/**
	 * The current list is fetched through getValueForKey and scanned; if an element equals aValue,
	 * nothing is added, so adding the same contact twice leaves one entry. The cast requires aKey
	 * to name a list-valued property.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue)
	{
		if (aKey == null)
		{
			return;
		}

		List<?> list = (List<?>) getValueForKey(aKey);
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i).equals(aValue))
					return;
			}
		}

		if ("contacts".equals(aKey))
		{
			addToContacts((Contact) aValue);
			return;
		}

		if ("messagePersons".equals(aKey))
		{
			addToMessagePersons((MessagePerson) aValue);
			return;
		}

		if ("taggingRelations".equals(aKey))
		{
			addToTaggingRelations((ish.oncourse.cayenne.MessageTagRelation) aValue);
			return;
		}

		super.addValueForKey(aKey, aValue);
	}

	/**
	 * No presence or duplicate check is made; the value goes straight to the matching removeFrom
	 * method, and other keys go to super.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue)
	{
		if (aKey == null)
		{
			return;
		}

		if ("contacts".equals(aKey))
		{
			removeFromContacts((Contact) aValue);
			return;
		}

		if ("messagePersons".equals(aKey))
		{
			removeFromMessagePersons((MessagePerson) aValue);
			return;
		}

		if ("taggingRelations".equals(aKey))
		{
			removeFromTaggingRelations((ish.oncourse.cayenne.MessageTagRelation) aValue);
			return;
		}

		super.removeValueForKey(aKey, aValue);
	}

	/** Checks the maximum widths of the text fields before saving. */
	@Override
	public void validateForSave(ValidationResult result)
	{

		// Lengths are counted in Java chars. Each check runs independently, so one save can
		// collect several failures; for example, a 161-char smsText and a 201-char emailFrom add
		// two failures to the result.
		if (getEmailBody() != null && getEmailBody().length() > 32000)

		{
			String message = "The maximum width for this field is 32000.";
			ValidationFailure failure = ValidationFailure.validationFailure(this, EMAIL_BODY_PROPERTY, message);
			result.addFailure(failure);
		}

		if (getEmailFrom() != null && getEmailFrom().length() > 200)

		{
			String message = "The maximum width for this field is 200.";
			ValidationFailure failure = ValidationFailure.validationFailure(this, EMAIL_FROM_PROPERTY, message);
			result.addFailure(failure);
		}

		if (getEmailSubject() != null && getEmailSubject().length() > 500)

		{
			String message = "The maximum width for this field is 500.";
			ValidationFailure failure = ValidationFailure.validationFailure(this, EMAIL_SUBJECT_PROPERTY, message);
			result.addFailure(failure);
		}

		if (getPostDescription() != null && getPostDescription().length() > 1000)

		{
			String message = "The maximum width for this field is 1000.";
			ValidationFailure failure = ValidationFailure.validationFailure(this, POST_DESCRIPTION_PROPERTY, message);
			result.addFailure(failure);
		}

		// Exactly 160 chars passes; 161 or more adds a failure on SMS_TEXT_PROPERTY.
		if (getSmsText() != null && getSmsText().length() > 160)

		{
			String message = "The maximum width for this field is 160.";
			ValidationFailure failure = ValidationFailure.validationFailure(this, SMS_TEXT_PROPERTY, message);
			result.addFailure(failure);
		}

		// The superclass checks run last and add their failures to the same result.
		super.validateForSave(result);
	}
}
