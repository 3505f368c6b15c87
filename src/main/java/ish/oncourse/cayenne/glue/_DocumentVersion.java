/*
 * Holds the persistent state of an entity with fourteen plain attributes (sizes, dates, names,
 * hash, MIME type, pixel dimensions, a thumbnail byte array and identifiers) and four
 * relationships: three to-one and one to-many. Each property can be reached three ways: a typed
 * Cayenne Property constant, a string key, or a getter/setter pair. The key-coding methods map a
 * string key to the matching accessor. When an ObjectContext is attached, every accessor first
 * calls prepareForAccess, and every setter reports the old and new value through propertyChanged
 * before storing. validateForSave adds length checks for five text columns before handing over to
 * the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentData;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Document;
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
 * Abstract, so it is only instantiated through a concrete subclass; the objectContext field that
 * every accessor tests comes from PersistentObject, and a null value there means the object is
 * detached.
 */
public abstract class _DocumentVersion extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * The string names are deprecated in favour of the typed Property constants further down, but
     * they remain the keys used by key coding and passed to prepareForAccess and propertyChanged.
     */
    @Deprecated
    public static final String BYTE_SIZE_PROPERTY = "byteSize";
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String DESCRIPTION_PROPERTY = "description";
    @Deprecated
    public static final String FILE_NAME_PROPERTY = "fileName";
    @Deprecated
    public static final String HASH_PROPERTY = "hash";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MIME_TYPE_PROPERTY = "mimeType";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String PIXEL_HEIGHT_PROPERTY = "pixelHeight";
    @Deprecated
    public static final String PIXEL_WIDTH_PROPERTY = "pixelWidth";
    @Deprecated
    public static final String THUMBNAIL_PROPERTY = "thumbnail";
    @Deprecated
    public static final String TIMESTAMP_PROPERTY = "timestamp";
    @Deprecated
    public static final String VERSION_ID_PROPERTY = "versionId";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ATTACHMENT_DATA_PROPERTY = "attachmentData";
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    @Deprecated
    public static final String CREATED_BY_USER_PROPERTY = "createdByUser";
    @Deprecated
    public static final String DOCUMENT_PROPERTY = "document";

    /**
     * Filled once in the static block below and never replaced; getEntityPropertyKeys hands out
     * this same set.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    static {
        // A LinkedHashSet keeps insertion order, so iteration yields the attributes first, in the
        // order added here, and then the four relationship keys.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(BYTE_SIZE_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DESCRIPTION_PROPERTY);
        propertyKeys.add(FILE_NAME_PROPERTY);
        propertyKeys.add(HASH_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MIME_TYPE_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(PIXEL_HEIGHT_PROPERTY);
        propertyKeys.add(PIXEL_WIDTH_PROPERTY);
        propertyKeys.add(THUMBNAIL_PROPERTY);
        propertyKeys.add(TIMESTAMP_PROPERTY);
        propertyKeys.add(VERSION_ID_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(ATTACHMENT_DATA_PROPERTY);
        propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
        propertyKeys.add(CREATED_BY_USER_PROPERTY);
        propertyKeys.add(DOCUMENT_PROPERTY);
        // Wrapping in an unmodifiable view means callers of getEntityPropertyKeys get an
        // UnsupportedOperationException if they try to add or remove keys.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed property descriptors that can be used to build Cayenne expressions and orderings
     * without repeating the string names; each wraps the same name as its deprecated constant.
     */
    public static final Property<Long> BYTE_SIZE = new Property<Long>(BYTE_SIZE_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<String> DESCRIPTION = new Property<String>(DESCRIPTION_PROPERTY);
    public static final Property<String> FILE_NAME = new Property<String>(FILE_NAME_PROPERTY);
    public static final Property<String> HASH = new Property<String>(HASH_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<String> MIME_TYPE = new Property<String>(MIME_TYPE_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<Integer> PIXEL_HEIGHT = new Property<Integer>(PIXEL_HEIGHT_PROPERTY);
    public static final Property<Integer> PIXEL_WIDTH = new Property<Integer>(PIXEL_WIDTH_PROPERTY);
    public static final Property<byte[]> THUMBNAIL = new Property<byte[]>(THUMBNAIL_PROPERTY);
    public static final Property<Date> TIMESTAMP = new Property<Date>(TIMESTAMP_PROPERTY);
    public static final Property<String> VERSION_ID = new Property<String>(VERSION_ID_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<AttachmentData> ATTACHMENT_DATA = new Property<AttachmentData>(ATTACHMENT_DATA_PROPERTY);
    /**
     * Typed as a List because this side of the relationship holds many AttachmentRelation objects;
     * getDataTypeForKey still reports only the element class for this key.
     */
    public static final Property<List<AttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<AttachmentRelation>>(ATTACHMENT_RELATIONS_PROPERTY);
    public static final Property<SystemUser> CREATED_BY_USER = new Property<SystemUser>(CREATED_BY_USER_PROPERTY);
    public static final Property<Document> DOCUMENT = new Property<Document>(DOCUMENT_PROPERTY);

    /**
     * Attribute backing fields; the accessors read and write them only after prepareForAccess has
     * had the chance to resolve a hollow object, and null stands for an unset column.
     */
    protected Long byteSize;
    protected Date createdOn;
    protected String description;
    protected String fileName;
    protected String hash;
    protected Long id;
    protected String mimeType;
    protected Date modifiedOn;
    protected Integer pixelHeight;
    protected Integer pixelWidth;
    protected byte[] thumbnail;
    protected Date timestamp;
    protected String versionId;
    protected Long willowId;

    /**
     * To-one relationships are wrapped in ValueHolder so the target can be faulted in lazily, and
     * the to-many side is a list; all four stay null until first accessed or set.
     */
    protected ValueHolder attachmentData;
    protected List<AttachmentRelation> attachmentRelations;
    protected ValueHolder createdByUser;
    protected ValueHolder document;

    /**
     * Every attribute setter follows the same order: prepare, capture the old value, notify the
     * context, then assign.
     */
    public void setByteSize(Long byteSize) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, BYTE_SIZE_PROPERTY, false);
        // Reading the old value only after prepareForAccess ensures a hollow object has been
        // resolved, so the context is told the real previous value rather than an unloaded null.
        Object oldValue = this.byteSize;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, BYTE_SIZE_PROPERTY, oldValue, byteSize);
        this.byteSize = byteSize;
    }

    /**
     * Getters pass false as the last argument because these are plain attributes rather than
     * relationships.
     */
    public Long getByteSize() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, BYTE_SIZE_PROPERTY, false);
        return byteSize;
    }

    public void setCreatedOn(Date createdOn) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        Object oldValue = this.createdOn;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        this.createdOn = createdOn;
    }

    public Date getCreatedOn() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        return createdOn;
    }

    public void setDescription(String description) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        Object oldValue = this.description;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        this.description = description;
    }

    public String getDescription() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        return description;
    }

    public void setFileName(String fileName) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, FILE_NAME_PROPERTY, false);
        Object oldValue = this.fileName;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, FILE_NAME_PROPERTY, oldValue, fileName);
        this.fileName = fileName;
    }

    public String getFileName() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, FILE_NAME_PROPERTY, false);
        return fileName;
    }

    public void setHash(String hash) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, HASH_PROPERTY, false);
        Object oldValue = this.hash;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, HASH_PROPERTY, oldValue, hash);
        this.hash = hash;
    }

    public String getHash() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, HASH_PROPERTY, false);
        return hash;
    }

    public void setId(Long id) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, ID_PROPERTY, false);
        Object oldValue = this.id;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        this.id = id;
    }

    public Long getId() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, ID_PROPERTY, false);
        return id;
    }

    public void setMimeType(String mimeType) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, MIME_TYPE_PROPERTY, false);
        Object oldValue = this.mimeType;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, MIME_TYPE_PROPERTY, oldValue, mimeType);
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, MIME_TYPE_PROPERTY, false);
        return mimeType;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        Object oldValue = this.modifiedOn;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        this.modifiedOn = modifiedOn;
    }

    public Date getModifiedOn() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        return modifiedOn;
    }

    public void setPixelHeight(Integer pixelHeight) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, PIXEL_HEIGHT_PROPERTY, false);
        Object oldValue = this.pixelHeight;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, PIXEL_HEIGHT_PROPERTY, oldValue, pixelHeight);
        this.pixelHeight = pixelHeight;
    }

    public Integer getPixelHeight() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, PIXEL_HEIGHT_PROPERTY, false);
        return pixelHeight;
    }

    public void setPixelWidth(Integer pixelWidth) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, PIXEL_WIDTH_PROPERTY, false);
        Object oldValue = this.pixelWidth;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, PIXEL_WIDTH_PROPERTY, oldValue, pixelWidth);
        this.pixelWidth = pixelWidth;
    }

    public Integer getPixelWidth() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, PIXEL_WIDTH_PROPERTY, false);
        return pixelWidth;
    }

    /**
     * The array reference is stored as given, so later changes to the caller's array are visible
     * through this object without another propertyChanged call.
     */
    public void setThumbnail(byte[] thumbnail) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, THUMBNAIL_PROPERTY, false);
        Object oldValue = this.thumbnail;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, THUMBNAIL_PROPERTY, oldValue, thumbnail);
        this.thumbnail = thumbnail;
    }

    public byte[] getThumbnail() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, THUMBNAIL_PROPERTY, false);
        return thumbnail;
    }

    public void setTimestamp(Date timestamp) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, TIMESTAMP_PROPERTY, false);
        Object oldValue = this.timestamp;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, TIMESTAMP_PROPERTY, oldValue, timestamp);
        this.timestamp = timestamp;
    }

    public Date getTimestamp() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, TIMESTAMP_PROPERTY, false);
        return timestamp;
    }

    public void setVersionId(String versionId) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, VERSION_ID_PROPERTY, false);
        Object oldValue = this.versionId;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, VERSION_ID_PROPERTY, oldValue, versionId);
        this.versionId = versionId;
    }

    public String getVersionId() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, VERSION_ID_PROPERTY, false);
        return versionId;
    }

    public void setWillowId(Long willowId) {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        Object oldValue = this.willowId;
    	if (objectContext != null)
    		objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        this.willowId = willowId;
    }

    public Long getWillowId() {
        if(objectContext != null)
        	objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        return willowId;
    }

    /**
     * Relationship getters pass true to prepareForAccess; when detached, a PersistentObjectHolder
     * is created on first use so getValue below has a holder to read from.
     */
    public AttachmentData getAttachmentData() {
        if(objectContext != null) {
        	objectContext.prepareForAccess(this, ATTACHMENT_DATA_PROPERTY, true);
        } else {
        	if(attachmentData == null) {
            	attachmentData = new PersistentObjectHolder(this, ATTACHMENT_DATA_PROPERTY);
	        }
        }
        // getValue may resolve a fault and fetch the related object, so this call can reach the
        // database even though it looks like a field read.
        return (AttachmentData)attachmentData.getValue();
    }

    /**
     * The three to-one setters share this shape: validate the target, bring it into this object's
     * context, prepare, notify, then store in the holder.
     */
    public void setAttachmentData(AttachmentData attachmentData) {
        if(objectContext != null) {
        	if(attachmentData != null) {
	        	// A target already marked DELETED is rejected with IllegalArgumentException before
	        	// any state changes.
	        	if(attachmentData.getPersistenceState() == PersistenceState.DELETED)
	        		throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachmentData);

	        	// A NEW object living in another context cannot be copied across with localObject,
	        	// so that case is rejected; a committed object from another context passes this
	        	// check.
	        	if(!this.getObjectContext().equals(attachmentData.getObjectContext()) && attachmentData.getPersistenceState() == PersistenceState.NEW)
	        		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachmentData);

	        	// Replacing the argument with its local copy makes the holder reference an
	        	// instance registered in this object's own context.
	        	attachmentData = this.getObjectContext().localObject(attachmentData);
        	}
        	// The prepare step comes after validation, so a rejected argument leaves the object
        	// untouched.
        	objectContext.prepareForAccess(this, ATTACHMENT_DATA_PROPERTY, true);
        } else {
	        // Detached path: the holder is created lazily, just as the getter does, so a set
	        // before any get still works.
	        if(this.attachmentData == null) {
	            this.attachmentData = new PersistentObjectHolder(this, ATTACHMENT_DATA_PROPERTY);
	        }
        }
        // getValueDirectly reads what the holder currently has without triggering a fault, so
        // recording the old value does not cause a fetch.
        Object oldValue = this.attachmentData.getValueDirectly();
    	if (objectContext != null)
    		objectContext.propertyChanged(this, ATTACHMENT_DATA_PROPERTY, oldValue, attachmentData);
        // The holder is updated last, after the context has recorded the old and new targets;
        // passing null clears the relationship.
        this.attachmentData.setValue(attachmentData);
    }

    /**
     * Returns the live list itself, not a copy; with a context attached, prepareForAccess is
     * relied on to have the list ready.
     */
    public List<AttachmentRelation> getAttachmentRelations() {
        if(objectContext != null) {
        	objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        } else {
        	if(attachmentRelations == null) {
            	attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
	        }
        }
        return attachmentRelations;
    }

    /**
     * Unlike the to-one setters, only the NEW-object-in-another-context check is applied here; a
     * null argument skips the checks and is added as is.
     */
    public void addToAttachmentRelations(AttachmentRelation object) {
        if(objectContext != null) {
            if(object != null) {
	        	if(!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW)
	        		throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);

            	// The cast is needed because localObject is called on the field here rather than
            	// through getObjectContext.
            	object = (AttachmentRelation)this.objectContext.localObject(object);
	        }
	        this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        } else {
        	if(attachmentRelations == null) {
            	attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
	        }
        }
        // The element is appended without a duplicate check; addValueForKey is the path that
        // screens out an element already present.
        this.attachmentRelations.add(object);
    }

    /**
     * No context checks or localObject step happen here; list.remove then removes the first
     * element equal to the argument, or nothing if none matches.
     */
    public void removeFromAttachmentRelations(AttachmentRelation object) {
        if(objectContext != null) {
	        objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        } else {
        	if(attachmentRelations == null) {
            	attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
	        }
        }
        this.attachmentRelations.remove(object);
    }

    /**
     * Same lazy-holder pattern as getAttachmentData, returning the related SystemUser or null when
     * none is set.
     */
    public SystemUser getCreatedByUser() {
        if(objectContext != null) {
        	objectContext.prepareForAccess(this, CREATED_BY_USER_PROPERTY, true);
        } else {
        	if(createdByUser == null) {
            	createdByUser = new PersistentObjectHolder(this, CREATED_BY_USER_PROPERTY);
	        }
        }
        return (SystemUser)createdByUser.getValue();
    }

    /**
     * Mirrors setAttachmentData: DELETED targets and NEW targets from another context are
     * rejected, and others are localised before being stored.
     */
    public void setCreatedByUser(SystemUser createdByUser) {
        if(objectContext != null) {
        	if(createdByUser != null) {
	        	if(createdByUser.getPersistenceState() == PersistenceState.DELETED)
	        		throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + createdByUser);

	        	if(!this.getObjectContext().equals(createdByUser.getObjectContext()) && createdByUser.getPersistenceState() == PersistenceState.NEW)
	        		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + createdByUser);

	        	createdByUser = this.getObjectContext().localObject(createdByUser);
        	}
        	objectContext.prepareForAccess(this, CREATED_BY_USER_PROPERTY, true);
        } else {
	        if(this.createdByUser == null) {
	            this.createdByUser = new PersistentObjectHolder(this, CREATED_BY_USER_PROPERTY);
	        }
        }
        Object oldValue = this.createdByUser.getValueDirectly();
    	if (objectContext != null)
    		objectContext.propertyChanged(this, CREATED_BY_USER_PROPERTY, oldValue, createdByUser);
        this.createdByUser.setValue(createdByUser);
    }

    /**
     * Same lazy-holder pattern as the other to-one getters; the cast relies on the holder only
     * ever receiving Document values through setDocument.
     */
    public Document getDocument() {
        if(objectContext != null) {
        	objectContext.prepareForAccess(this, DOCUMENT_PROPERTY, true);
        } else {
        	if(document == null) {
            	document = new PersistentObjectHolder(this, DOCUMENT_PROPERTY);
	        }
        }
        return (Document)document.getValue();
    }

    /**
     * Mirrors the other to-one setters, so the same two IllegalArgumentException cases apply
     * before the holder is updated.
     */
    public void setDocument(Document document) {
        if(objectContext != null) {
        	if(document != null) {
	        	if(document.getPersistenceState() == PersistenceState.DELETED)
	        		throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + document);

	        	if(!this.getObjectContext().equals(document.getObjectContext()) && document.getPersistenceState() == PersistenceState.NEW)
	        		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + document);

	        	document = this.getObjectContext().localObject(document);
        	}
        	objectContext.prepareForAccess(this, DOCUMENT_PROPERTY, true);
        } else {
	        if(this.document == null) {
	            this.document = new PersistentObjectHolder(this, DOCUMENT_PROPERTY);
	        }
        }
        Object oldValue = this.document.getValueDirectly();
    	if (objectContext != null)
    		objectContext.propertyChanged(this, DOCUMENT_PROPERTY, oldValue, document);
        this.document.setValue(document);
    }

    /**
     * Returns the shared unmodifiable set, in the insertion order described above, without copying
     * it.
     */
    public static Set<String> getEntityPropertyKeys() {
    	return _PropertyKeys;
	}

    /**
     * Maps a key to the Java type of its value by a chain of equals checks; a null key matches
     * none of them and goes to the superclass.
     */
    public static Class<?> getDataTypeForKey(String key) {
    	if(BYTE_SIZE_PROPERTY.equals(key)) {
    		return Long.class;
    	}
    	if(CREATED_ON_PROPERTY.equals(key)) {
    		return Date.class;
    	}
    	if(DESCRIPTION_PROPERTY.equals(key)) {
    		return String.class;
    	}
    	if(FILE_NAME_PROPERTY.equals(key)) {
    		return String.class;
    	}
    	if(HASH_PROPERTY.equals(key)) {
    		return String.class;
    	}
    	if(ID_PROPERTY.equals(key)) {
    		return Long.class;
    	}
    	if(MIME_TYPE_PROPERTY.equals(key)) {
    		return String.class;
    	}
    	if(MODIFIED_ON_PROPERTY.equals(key)) {
    		return Date.class;
    	}
    	if(PIXEL_HEIGHT_PROPERTY.equals(key)) {
    		return Integer.class;
    	}
    	if(PIXEL_WIDTH_PROPERTY.equals(key)) {
    		return Integer.class;
    	}
    	if(THUMBNAIL_PROPERTY.equals(key)) {
    		return byte[].class;
    	}
    	if(TIMESTAMP_PROPERTY.equals(key)) {
    		return Date.class;
    	}
    	if(VERSION_ID_PROPERTY.equals(key)) {
    		return String.class;
    	}
    	if(WILLOW_ID_PROPERTY.equals(key)) {
    		return Long.class;
    	}
    	if(ATTACHMENT_DATA_PROPERTY.equals(key)) {
    		return AttachmentData.class;
    	}
    	if(ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
    		// For the to-many key, this gives the element class rather than List, unlike the
    		// ATTACHMENT_RELATIONS Property constant.
    		return AttachmentRelation.class;
    	}
    	if(CREATED_BY_USER_PROPERTY.equals(key)) {
    		return SystemUser.class;
    	}
    	if(DOCUMENT_PROPERTY.equals(key)) {
    		return Document.class;
    	}
    	// Keys not declared here are resolved by PersistentObject.
    	return PersistentObject.getDataTypeForKey(key);
    }

 	/**
 	 * Dispatches a key-coded write to the matching typed setter, but first skips writes that would
 	 * not change the value, so no propertyChanged event is raised for them.
 	 */
 	@Override
 	public void setValueForKey(String key, Object value) {
 		// A null key is ignored silently instead of being passed on.
 		if(key == null) return;
 		// setting an unchanged value -- return immediately
 		if (value != null && getValueForKey(key) != null) {
 			// BigDecimal uses compareTo, so values that differ only in scale count as unchanged;
 			// for example, 1.0 against a stored 1.00 returns here.
 			if (value instanceof BigDecimal) {
 				if (((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
 					return;
 				}
 			} else if (value instanceof Integer) {
 				// Integer values are compared numerically, so writing 5 over a stored 5 returns
 				// without calling setPixelHeight or setPixelWidth.
 				if (((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
 					return;
 				}
 			} else if (value instanceof String) {
 				// A String with the same characters as the stored one is skipped; case or
 				// whitespace differences still go through to the setter.
 				if (((String)value).equals(getValueForKey(key))) {
 					return;
 				}
 			} else if (value instanceof Date) {
 				// Dates count as equal when they mark the same instant, so a different Date object
 				// holding the same moment is skipped.
 				if (((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
 					return;
 				}
 			}
 		} else if (value == null && getValueForKey(key) == null) {
 			// Writing null over an already null value is also treated as no change.
 			return;
 		}
 		// Each branch casts the value to the setter's parameter type, so a value of the wrong
 		// class fails here with a ClassCastException.
 		if(BYTE_SIZE_PROPERTY.equals(key)) {
 			setByteSize((Long)value);
 			return;
 		}
 		if(CREATED_ON_PROPERTY.equals(key)) {
 			setCreatedOn((Date)value);
 			return;
 		}
 		if(DESCRIPTION_PROPERTY.equals(key)) {
 			setDescription((String)value);
 			return;
 		}
 		if(FILE_NAME_PROPERTY.equals(key)) {
 			setFileName((String)value);
 			return;
 		}
 		if(HASH_PROPERTY.equals(key)) {
 			setHash((String)value);
 			return;
 		}
 		if(ID_PROPERTY.equals(key)) {
 			setId((Long)value);
 			return;
 		}
 		if(MIME_TYPE_PROPERTY.equals(key)) {
 			setMimeType((String)value);
 			return;
 		}
 		if(MODIFIED_ON_PROPERTY.equals(key)) {
 			setModifiedOn((Date)value);
 			return;
 		}
 		if(PIXEL_HEIGHT_PROPERTY.equals(key)) {
 			setPixelHeight((Integer)value);
 			return;
 		}
 		if(PIXEL_WIDTH_PROPERTY.equals(key)) {
 			setPixelWidth((Integer)value);
 			return;
 		}
 		if(THUMBNAIL_PROPERTY.equals(key)) {
 			setThumbnail((byte[])value);
 			return;
 		}
 		if(TIMESTAMP_PROPERTY.equals(key)) {
 			setTimestamp((Date)value);
 			return;
 		}
 		if(VERSION_ID_PROPERTY.equals(key)) {
 			setVersionId((String)value);
 			return;
 		}
 		if(WILLOW_ID_PROPERTY.equals(key)) {
 			setWillowId((Long)value);
 			return;
 		}
 		// The to-many key has no branch here, so it falls through to the superclass; it is changed
 		// through addValueForKey and removeValueForKey instead.
 		if(ATTACHMENT_DATA_PROPERTY.equals(key)) {
 			setAttachmentData((AttachmentData)value);
 			return;
 		}
 		if(CREATED_BY_USER_PROPERTY.equals(key)) {
 			setCreatedByUser((SystemUser)value);
 			return;
 		}
 		if(DOCUMENT_PROPERTY.equals(key)) {
 			setDocument((Document)value);
 			return;
 		}
 		// Keys not declared in this class go to the superclass.
 		super.setValueForKey(key,value);
 	}

 	/**
 	 * Reads go through the public getters rather than the fields, so each read triggers the same
 	 * prepareForAccess and lazy-holder handling as a direct call.
 	 */
 	@Override
 	public Object getValueForKey(String key) {
 		if(BYTE_SIZE_PROPERTY.equals(key)) {
 			return getByteSize();
 		}
 		if(CREATED_ON_PROPERTY.equals(key)) {
 			return getCreatedOn();
 		}
 		if(DESCRIPTION_PROPERTY.equals(key)) {
 			return getDescription();
 		}
 		if(FILE_NAME_PROPERTY.equals(key)) {
 			return getFileName();
 		}
 		if(HASH_PROPERTY.equals(key)) {
 			return getHash();
 		}
 		if(ID_PROPERTY.equals(key)) {
 			return getId();
 		}
 		if(MIME_TYPE_PROPERTY.equals(key)) {
 			return getMimeType();
 		}
 		if(MODIFIED_ON_PROPERTY.equals(key)) {
 			return getModifiedOn();
 		}
 		if(PIXEL_HEIGHT_PROPERTY.equals(key)) {
 			return getPixelHeight();
 		}
 		if(PIXEL_WIDTH_PROPERTY.equals(key)) {
 			return getPixelWidth();
 		}
 		if(THUMBNAIL_PROPERTY.equals(key)) {
 			return getThumbnail();
 		}
 		if(TIMESTAMP_PROPERTY.equals(key)) {
 			return getTimestamp();
 		}
 		if(VERSION_ID_PROPERTY.equals(key)) {
 			return getVersionId();
 		}
 		if(WILLOW_ID_PROPERTY.equals(key)) {
 			return getWillowId();
 		}
 		if(ATTACHMENT_DATA_PROPERTY.equals(key)) {
 			return getAttachmentData();
 		}
 		if(ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
 			return getAttachmentRelations();
 		}
 		if(CREATED_BY_USER_PROPERTY.equals(key)) {
 			return getCreatedByUser();
 		}
 		if(DOCUMENT_PROPERTY.equals(key)) {
 			return getDocument();
 		}
 		// Unknown keys, including null, go to the superclass.
 		return super.getValueForKey(key);
 	}

 	/**
 	 * Adds one element to a to-many relationship by key, doing nothing when an equal element is
 	 * already present.
 	 */
 	@Override
 	public void addValueForKey(String aKey, Object aValue) {
 		if(aKey == null) return;
 		// The current list is fetched through getValueForKey, which may fault the relationship in
 		// before the duplicate scan.
 		List<Object> list = (List<Object>)getValueForKey(aKey);
 		if (list != null) {
 			// A linear scan with equals; for example, if the list already holds relation R, adding
 			// R again returns here, so the list keeps one entry for R.
 			for (int i=0; i<list.size(); ++i) {
 				Object element = list.get(i);
 				if (element.equals(aValue)) {
 					return; // already have an arc like this
 				}
 			}
 		}
 		// Only the one to-many key is dispatched here; addToAttachmentRelations then applies its
 		// context checks and localises the element.
 		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
 			addToAttachmentRelations((AttachmentRelation)aValue);
 			return;
 		}
 		// Other keys are left to the superclass.
 		super.addValueForKey(aKey, aValue);
 	}

 	/**
 	 * Removes an element from a to-many relationship by key; a null key is ignored.
 	 */
 	@Override
 	public void removeValueForKey(String aKey, Object aValue) {
 		if(aKey == null) return;
 		// Delegates to removeFromAttachmentRelations, which removes the first equal element and
 		// does nothing if none matches.
 		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
 			removeFromAttachmentRelations((AttachmentRelation)aValue);
 			return;
 		}
 		super.removeValueForKey(aKey,aValue);
 	}


 	/**
 	 * Adds one failure for each text attribute longer than its column limit, and keeps checking
 	 * after the first failure, so several failures can be reported in one pass.
 	 */
 	@Override
 	public void validateForSave(ValidationResult result) {
 		// The limit is inclusive: a 32000-character description passes, while 32001 characters
 		// adds a failure against DESCRIPTION_PROPERTY; null skips the check.
 		if (getDescription() != null && getDescription().length() > 32000) {
 			result.addFailure(ValidationFailure.validationFailure(this, DESCRIPTION_PROPERTY,
 					"The maximum width for this field is 32000."));
 		}
 		// Same rule for the file name, capped at 512 characters.
 		if (getFileName() != null && getFileName().length() > 512) {
 			result.addFailure(ValidationFailure.validationFailure(this, FILE_NAME_PROPERTY,
 					"The maximum width for this field is 512."));
 		}
 		// The hash is capped at 64 characters; for example, a 64-character hex string passes and a
 		// 65-character one fails.
 		if (getHash() != null && getHash().length() > 64) {
 			result.addFailure(ValidationFailure.validationFailure(this, HASH_PROPERTY,
 					"The maximum width for this field is 64."));
 		}
 		// The MIME type is capped at 255 characters.
 		if (getMimeType() != null && getMimeType().length() > 255) {
 			result.addFailure(ValidationFailure.validationFailure(this, MIME_TYPE_PROPERTY,
 					"The maximum width for this field is 255."));
 		}
 		// The version identifier is capped at 256 characters.
 		if (getVersionId() != null && getVersionId().length() > 256) {
 			result.addFailure(ValidationFailure.validationFailure(this, VERSION_ID_PROPERTY,
 					"The maximum width for this field is 256."));
 		}
 		// The superclass validation runs after these checks and adds its failures to the same
 		// result object.
 		super.validateForSave(result);
 	}



}
