/*
 * Holds one attachment relation row. It has seven scalar attributes, among them a string entity
 * identifier and a Long record id, kept in plain fields. It also has to-one links to an
 * AttachmentInfo, a Document and a DocumentVersion, each kept in a ValueHolder. Every typed
 * accessor first asks the attached Cayenne object context to prepare the property, and every
 * setter reports the old and new value to that context before storing, so the context can track
 * changes. The key-based methods map a property name to its typed accessor, drop writes of an
 * unchanged value, and pass unknown names to PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.AttachmentSpecialType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentInfo;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;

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
 * Relation of a document to the record it is attached to, identified by the record's entity name and id.
 */
@SuppressWarnings("all")
public abstract class _AttachmentRelation extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/**
	 * These string names drive the key-based dispatch and fill _PropertyKeys. The typed Property
	 * constants below carry the same names for building query expressions.
	 */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String ENTITY_IDENTIFIER_PROPERTY = "entityIdentifier";

	@Deprecated
	public static final String ENTITY_RECORD_ID_PROPERTY = "entityRecordId";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String SPECIAL_TYPE_PROPERTY = "specialType";

	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";

	@Deprecated
	public static final String ATTACHMENT_INFO_PROPERTY = "attachmentInfo";

	@Deprecated
	public static final String DOCUMENT_PROPERTY = "document";

	@Deprecated
	public static final String DOCUMENT_VERSION_PROPERTY = "documentVersion";

	/**
	 * A read-only, insertion-ordered set of the ten names declared here. It starts empty, so it
	 * holds no keys from PersistentObject.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<String> ENTITY_IDENTIFIER = new Property<String>("entityIdentifier");
	public static final Property<Long> ENTITY_RECORD_ID = new Property<Long>("entityRecordId");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<AttachmentSpecialType> SPECIAL_TYPE = new Property<AttachmentSpecialType>("specialType");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
	public static final Property<AttachmentInfo> ATTACHMENT_INFO = new Property<AttachmentInfo>("attachmentInfo");
	public static final Property<Document> DOCUMENT = new Property<Document>("document");
	public static final Property<DocumentVersion> DOCUMENT_VERSION = new Property<DocumentVersion>("documentVersion");

	static {
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(ENTITY_IDENTIFIER_PROPERTY);
		set.add(ENTITY_RECORD_ID_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(SPECIAL_TYPE_PROPERTY);
		set.add(WILLOW_ID_PROPERTY);
		set.add(ATTACHMENT_INFO_PROPERTY);
		set.add(DOCUMENT_PROPERTY);
		set.add(DOCUMENT_VERSION_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Scalar attributes live in plain fields and are read straight from them once the context has
	 * prepared the object.
	 */
	protected Date createdOn;
	protected String entityIdentifier;
	protected Long entityRecordId;
	protected Long id;
	protected Date modifiedOn;
	protected AttachmentSpecialType specialType;
	protected Long willowId;
	/**
	 * Each relationship holder stays null on a detached object until its getter or setter creates
	 * a PersistentObjectHolder.
	 */
	protected ValueHolder attachmentInfo;
	protected ValueHolder document;
	protected ValueHolder documentVersion;

	public Date getCreatedOn() {
		if(objectContext != null) {
			// For a hollow object this makes the context load its data first, so the field is not
			// read while still unfilled. false is passed because this is a plain attribute, not a
			// relationship.
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		if(objectContext != null) {
			// Preparing before reading the old value makes the change notice carry the stored
			// value, not the empty field of a hollow object.
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			// The context is told before the field changes. With no context, the field is simply
			// assigned and nothing is tracked.
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public String getEntityIdentifier() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_IDENTIFIER_PROPERTY, false);
		}
		return entityIdentifier;
	}

	/**
	 * No format or null check is made; the string is stored exactly as given.
	 */
	public void setEntityIdentifier(String entityIdentifier) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_IDENTIFIER_PROPERTY, false);
		}
		Object oldValue = this.entityIdentifier;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ENTITY_IDENTIFIER_PROPERTY, oldValue, entityIdentifier);
		}
		this.entityIdentifier = entityIdentifier;
	}

	public Long getEntityRecordId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_RECORD_ID_PROPERTY, false);
		}
		return entityRecordId;
	}

	/**
	 * Same prepare, notify, assign order as setCreatedOn; a null value is stored like any other.
	 */
	public void setEntityRecordId(Long entityRecordId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_RECORD_ID_PROPERTY, false);
		}
		Object oldValue = this.entityRecordId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ENTITY_RECORD_ID_PROPERTY, oldValue, entityRecordId);
		}
		this.entityRecordId = entityRecordId;
	}

	public Long getId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return id;
	}

	public void setId(Long id) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		}
		this.id = id;
	}

	public Date getModifiedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	public AttachmentSpecialType getSpecialType() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SPECIAL_TYPE_PROPERTY, false);
		}
		return specialType;
	}

	/**
	 * The enum is stored as given, null included. setValueForKey never compares enums before
	 * writing, so writing the same value again still notifies the context.
	 */
	public void setSpecialType(AttachmentSpecialType specialType) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SPECIAL_TYPE_PROPERTY, false);
		}
		Object oldValue = this.specialType;
		if (objectContext != null) {
			objectContext.propertyChanged(this, SPECIAL_TYPE_PROPERTY, oldValue, specialType);
		}
		this.specialType = specialType;
	}

	public Long getWillowId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}

	/**
	 * setValueForKey does not compare Long values first, so an unchanged willowId written by key
	 * still reaches here and is reported.
	 */
	public void setWillowId(Long willowId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}

	public AttachmentInfo getAttachmentInfo() {
		if (objectContext != null) {
			// Passing true marks a relationship, so the context can resolve a hollow object and
			// set up the link before the holder is read.
			objectContext.prepareForAccess(this, ATTACHMENT_INFO_PROPERTY, true);
		} else if (this.attachmentInfo == null) {
			this.attachmentInfo = new PersistentObjectHolder(this, ATTACHMENT_INFO_PROPERTY);
		}
		// getValue may resolve a fault to return the related AttachmentInfo, and returns null when
		// no link is set.
		return (AttachmentInfo) this.attachmentInfo.getValue();
	}

	public void setAttachmentInfo(AttachmentInfo attachmentInfo) {
		if (objectContext != null) {
			if (attachmentInfo != null) {
				// Both checks throw IllegalArgumentException before any state changes. A deleted
				// target is refused, and so is a new target owned by a different context.
				if (attachmentInfo.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachmentInfo);
				} else if (!getObjectContext().equals(attachmentInfo.getObjectContext()) && attachmentInfo.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachmentInfo);
				}
				// A target from another context is swapped for its copy in this context, so the
				// link always refers to an object this context manages.
				attachmentInfo = (AttachmentInfo) getObjectContext().localObject(attachmentInfo);
			}
			objectContext.prepareForAccess(this, ATTACHMENT_INFO_PROPERTY, true);
		} else if (this.attachmentInfo == null) {
			this.attachmentInfo = new PersistentObjectHolder(this, ATTACHMENT_INFO_PROPERTY);
		}
		// getValueDirectly reads the current target without resolving a fault. It must run before
		// setValue so the notice carries the previous link.
		Object oldValue = this.attachmentInfo.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, ATTACHMENT_INFO_PROPERTY, oldValue, attachmentInfo);
		}
		this.attachmentInfo.setValue(attachmentInfo);
	}

	public Document getDocument() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, DOCUMENT_PROPERTY, true);
		} else if (this.document == null) {
			this.document = new PersistentObjectHolder(this, DOCUMENT_PROPERTY);
		}
		// Resolves the Document the same way getAttachmentInfo resolves its target.
		return (Document) this.document.getValue();
	}

	public void setDocument(Document document) {
		if (objectContext != null) {
			if (document != null) {
				// Same rules as setAttachmentInfo: deleted targets and new targets of another
				// context are rejected, and others are localised into this context.
				if (document.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + document);
				} else if (!getObjectContext().equals(document.getObjectContext()) && document.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + document);
				}
				document = (Document) getObjectContext().localObject(document);
			}
			objectContext.prepareForAccess(this, DOCUMENT_PROPERTY, true);
		} else if (this.document == null) {
			this.document = new PersistentObjectHolder(this, DOCUMENT_PROPERTY);
		}
		Object oldValue = this.document.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, DOCUMENT_PROPERTY, oldValue, document);
		}
		// Assigning null clears the link, and the change is still reported first when a context is
		// attached.
		this.document.setValue(document);
	}

	public DocumentVersion getDocumentVersion() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, DOCUMENT_VERSION_PROPERTY, true);
		} else if (this.documentVersion == null) {
			this.documentVersion = new PersistentObjectHolder(this, DOCUMENT_VERSION_PROPERTY);
		}
		// The cast assumes the holder only ever contains a DocumentVersion; only
		// setDocumentVersion writes to it in this class.
		return (DocumentVersion) this.documentVersion.getValue();
	}

	public void setDocumentVersion(DocumentVersion documentVersion) {
		if (objectContext != null) {
			if (documentVersion != null) {
				// Same guards as the other relationship setters. An IllegalArgumentException
				// leaves the holder and the context untouched.
				if (documentVersion.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + documentVersion);
				} else if (!getObjectContext().equals(documentVersion.getObjectContext()) && documentVersion.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + documentVersion);
				}
				documentVersion = (DocumentVersion) getObjectContext().localObject(documentVersion);
			}
			objectContext.prepareForAccess(this, DOCUMENT_VERSION_PROPERTY, true);
		} else if (this.documentVersion == null) {
			this.documentVersion = new PersistentObjectHolder(this, DOCUMENT_VERSION_PROPERTY);
		}
		Object oldValue = this.documentVersion.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, DOCUMENT_VERSION_PROPERTY, oldValue, documentVersion);
		}
		this.documentVersion.setValue(documentVersion);
	}

	/**
	 * Returns the one shared unmodifiable set, so callers cannot add to it.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Checks the ten names in turn with equals. For example, "specialType" gives
	 * AttachmentSpecialType.class, while a null or unknown key reaches PersistentObject's lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (ENTITY_IDENTIFIER_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (ENTITY_RECORD_ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (SPECIAL_TYPE_PROPERTY.equals(propertyKey)) {
			return AttachmentSpecialType.class;
		}
		if (WILLOW_ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (ATTACHMENT_INFO_PROPERTY.equals(propertyKey)) {
			return AttachmentInfo.class;
		}
		if (DOCUMENT_PROPERTY.equals(propertyKey)) {
			return Document.class;
		}
		if (DOCUMENT_VERSION_PROPERTY.equals(propertyKey)) {
			return DocumentVersion.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// For example, setting "entityIdentifier" to a String equal to the current one returns
		// here, so the setter never runs and no change is recorded. Each getValueForKey call here
		// also prepares the property in the context.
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
		// Each known key is cast to its declared type, so a value of the wrong type throws
		// ClassCastException here.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			setEntityIdentifier((String) value);
			return;
		}
		if (ENTITY_RECORD_ID_PROPERTY.equals(key)) {
			setEntityRecordId((Long) value);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if (SPECIAL_TYPE_PROPERTY.equals(key)) {
			setSpecialType((AttachmentSpecialType) value);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long) value);
			return;
		}
		if (ATTACHMENT_INFO_PROPERTY.equals(key)) {
			setAttachmentInfo((AttachmentInfo) value);
			return;
		}
		if (DOCUMENT_PROPERTY.equals(key)) {
			setDocument((Document) value);
			return;
		}
		if (DOCUMENT_VERSION_PROPERTY.equals(key)) {
			setDocumentVersion((DocumentVersion) value);
			return;
		}
		// Names not declared in this class are handled by PersistentObject.
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		// Reads go through the typed getters, so every lookup also prepares the property. A null
		// key matches none of the names and goes to the superclass.
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			return getEntityIdentifier();
		}
		if (ENTITY_RECORD_ID_PROPERTY.equals(key)) {
			return getEntityRecordId();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (SPECIAL_TYPE_PROPERTY.equals(key)) {
			return getSpecialType();
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if (ATTACHMENT_INFO_PROPERTY.equals(key)) {
			return getAttachmentInfo();
		}
		if (DOCUMENT_PROPERTY.equals(key)) {
			return getDocument();
		}
		if (DOCUMENT_VERSION_PROPERTY.equals(key)) {
			return getDocumentVersion();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// Make sure we don't add duplicates to a list
		List<Object> list = (List<Object>) getValueForKey(aKey);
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
	public void removeValueForKey(String aKey, Object aValue) {
		// A null key is ignored; any other key is removed by the superclass.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		// Adds no checks of its own, so a save is validated only by what the superclass checks.
		super.validateForSave(validationResult);
	}

}
