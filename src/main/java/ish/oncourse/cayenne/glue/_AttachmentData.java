/*
 * Persistent attachment content: a raw byte payload, two timestamps, two numeric identifiers, and
 * to-one links to an AttachmentInfo and a DocumentVersion. Each typed accessor first lets the
 * owning Cayenne ObjectContext, when there is one, prepare or fault the property, then reports the
 * old and new values to it before storing, so the context can track the change. The string-key
 * methods getValueForKey, setValueForKey, addValueForKey and getDataTypeForKey route a property
 * name to these typed accessors and send any other name to the PersistentObject superclass.
 * setValueForKey also skips writes whose value equals the current one.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentInfo;
import ish.oncourse.cayenne.DocumentVersion;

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
 * A class representing the content of an attachement.
 * 
 */
public abstract class _AttachmentData extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * Plain property names; the typed Property constants, the key set and every key switch below
     * are built from these strings, so renaming one changes all of them.
     */
    @Deprecated
    public static final String CONTENT_PROPERTY = "content";
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ATTACHMENT_INFO_PROPERTY = "attachmentInfo";
    @Deprecated
    public static final String DOCUMENT_VERSION_PROPERTY = "documentVersion";

    /**
     * Holds all seven property names in declaration order (a LinkedHashSet), wrapped so callers
     * cannot change it; filled once in the static block below.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed handles for the same names, usable in Cayenne expressions and queries.
     */
    public static final Property<byte[]> CONTENT = new Property<byte[]>(CONTENT_PROPERTY);
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<AttachmentInfo> ATTACHMENT_INFO = new Property<AttachmentInfo>(ATTACHMENT_INFO_PROPERTY);
    public static final Property<DocumentVersion> DOCUMENT_VERSION = new Property<DocumentVersion>(DOCUMENT_VERSION_PROPERTY);

    static {
        // The set is filled before it is wrapped, because the unmodifiable view rejects any later
        // add.
        Set<String> keys = new LinkedHashSet<String>();
        keys.add(CONTENT_PROPERTY);
        keys.add(CREATED_ON_PROPERTY);
        keys.add(ID_PROPERTY);
        keys.add(MODIFIED_ON_PROPERTY);
        keys.add(WILLOW_ID_PROPERTY);
        keys.add(ATTACHMENT_INFO_PROPERTY);
        keys.add(DOCUMENT_VERSION_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(keys);
    }

    /**
     * Attribute storage; reads and writes go through the accessors so the context sees them.
     */
    protected byte[] content;
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;

    /**
     * To-one relationships are kept in ValueHolders rather than direct references, so the related
     * object can be resolved lazily on first getValue.
     */
    protected ValueHolder attachmentInfo;
    protected ValueHolder documentVersion;

    public byte[] getContent() {
        // The false flag marks a plain attribute rather than a relationship, and the context is
        // told about the access before the field is read.
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CONTENT_PROPERTY, false);
        }
        return this.content;
    }

    public void setContent(byte[] content) {
        // The access is prepared before the old value is read, so the change is reported against
        // the value the context holds for this property.
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CONTENT_PROPERTY, false);
        }
        Object old = this.content;
        if(this.objectContext != null) {
            // The change is reported before the field is assigned, so the context receives both
            // the previous and the new value.
            this.objectContext.propertyChanged(this, CONTENT_PROPERTY, old, content);
        }
        this.content = content;
    }

    public Date getCreatedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object old = this.createdOn;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, old, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Long getId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    public void setId(Long id) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object old = this.id;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, ID_PROPERTY, old, id);
        }
        this.id = id;
    }

    public Date getModifiedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object old = this.modifiedOn;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, old, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public Long getWillowId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object old = this.willowId;
        if(this.objectContext != null) {
            this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, old, willowId);
        }
        this.willowId = willowId;
    }

    public AttachmentInfo getAttachmentInfo() {
        if(this.objectContext != null) {
            // The true flag tells the context this is a relationship that it may need to fault.
            objectContext.prepareForAccess(this, ATTACHMENT_INFO_PROPERTY, true);
        } else {
            // With no context, a holder is made on first use so getValue has something to read;
            // the holder is created only once.
            if(this.attachmentInfo == null) {
                this.attachmentInfo = new PersistentObjectHolder(this, ATTACHMENT_INFO_PROPERTY);
            }
        }
        return (AttachmentInfo)attachmentInfo.getValue();
    }

    public void setAttachmentInfo(AttachmentInfo attachmentInfo) {
        if(this.objectContext != null) {
            if(attachmentInfo != null) {
                // With a context, a target that is already deleted is rejected outright.
                if(attachmentInfo.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this +" to a deleted record: " + attachmentInfo);
                } else if(!getObjectContext().equals(attachmentInfo.getObjectContext()) && attachmentInfo.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this +" and "
                                + attachmentInfo);
                }
                // localObject replaces the argument with its counterpart in this object's context,
                // so the stored link never points into a foreign context; null skips these checks
                // and clears the link.
                attachmentInfo = (AttachmentInfo)getObjectContext().localObject(attachmentInfo);
            }
            objectContext.prepareForAccess(this, ATTACHMENT_INFO_PROPERTY, true);
        } else {
            if(this.attachmentInfo == null) {
                this.attachmentInfo = new PersistentObjectHolder(this, ATTACHMENT_INFO_PROPERTY);
            }
        }
        // getValueDirectly reads the holder's current content without resolving it, so recording
        // the old value does not load it.
        Object old = this.attachmentInfo.getValueDirectly();
        if(this.objectContext != null) {
            objectContext.propertyChanged(this, ATTACHMENT_INFO_PROPERTY, old, attachmentInfo);
        }
        this.attachmentInfo.setValue(attachmentInfo);
    }

    public DocumentVersion getDocumentVersion() {
        if(this.objectContext != null) {
            objectContext.prepareForAccess(this, DOCUMENT_VERSION_PROPERTY, true);
        } else {
            if(this.documentVersion == null) {
                this.documentVersion = new PersistentObjectHolder(this, DOCUMENT_VERSION_PROPERTY);
            }
        }
        return (DocumentVersion)documentVersion.getValue();
    }

    public void setDocumentVersion(DocumentVersion documentVersion) {
        if(this.objectContext != null) {
            if(documentVersion != null) {
                // Same rules as setAttachmentInfo: deleted targets are rejected, and new objects
                // from another context are rejected.
                if(documentVersion.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this +" to a deleted record: " + documentVersion);
                } else if(!getObjectContext().equals(documentVersion.getObjectContext()) && documentVersion.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this +" and "
                                + documentVersion);
                }
                // The stored value is this context's copy of the argument.
                documentVersion = (DocumentVersion)getObjectContext().localObject(documentVersion);
            }
            objectContext.prepareForAccess(this, DOCUMENT_VERSION_PROPERTY, true);
        } else {
            if(this.documentVersion == null) {
                this.documentVersion = new PersistentObjectHolder(this, DOCUMENT_VERSION_PROPERTY);
            }
        }
        Object old = this.documentVersion.getValueDirectly();
        if(this.objectContext != null) {
            objectContext.propertyChanged(this, DOCUMENT_VERSION_PROPERTY, old, documentVersion);
        }
        this.documentVersion.setValue(documentVersion);
    }

    /**
     * Returns the shared read-only set, not a copy.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Unknown keys fall through to the superclass lookup, so inherited properties still resolve;
     * for example "modifiedOn" gives Date.class.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(CONTENT_PROPERTY.equals(key)) {
            return byte[].class;
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if(ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if(ATTACHMENT_INFO_PROPERTY.equals(key)) {
            return AttachmentInfo.class;
        }
        if(DOCUMENT_VERSION_PROPERTY.equals(key)) {
            return DocumentVersion.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    public void setValueForKey(String key, Object value) {
        // A null key is ignored silently rather than passed to the superclass.
        if(key == null) {
            return;
        }
        // Short-circuit when the new value matches the current one, so no change is reported to
        // the context. BigDecimal uses compareTo, so 2.50 and 2.5 count as equal and the write is
        // skipped. Calling getValueForKey here also runs prepareForAccess for that key.
        if((value != null && getValueForKey(key) != null) && value instanceof BigDecimal) {
            if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                return;
            }
        } else if((value != null && getValueForKey(key) != null) && value instanceof Integer) {
            if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
                return;
            }
        } else if((value != null && getValueForKey(key) != null) && value instanceof String) {
            if(((String)value).equals(getValueForKey(key))) {
                return;
            }
        } else if((value != null && getValueForKey(key) != null) && value instanceof Date) {
            if(((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
                return;
            }
        } else if(value == null && getValueForKey(key) == null) {
            return;
        }
        // Each known key dispatches to its typed setter, which casts the value; a value of the
        // wrong type fails with a ClassCastException at the cast.
        if(CONTENT_PROPERTY.equals(key)) {
            setContent((byte[])value);
            return;
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)value);
            return;
        }
        if(ID_PROPERTY.equals(key)) {
            setId((Long)value);
            return;
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)value);
            return;
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)value);
            return;
        }
        if(ATTACHMENT_INFO_PROPERTY.equals(key)) {
            setAttachmentInfo((AttachmentInfo)value);
            return;
        }
        if(DOCUMENT_VERSION_PROPERTY.equals(key)) {
            setDocumentVersion((DocumentVersion)value);
            return;
        }
        // Names not declared here are delegated to PersistentObject.
        super.setValueForKey(key, value);
    }

    public Object getValueForKey(String key) {
        // Goes through the typed getters, so reads by key prepare the property and fault the
        // relationship just as direct calls do.
        if(CONTENT_PROPERTY.equals(key)) {
            return getContent();
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        if(ATTACHMENT_INFO_PROPERTY.equals(key)) {
            return getAttachmentInfo();
        }
        if(DOCUMENT_VERSION_PROPERTY.equals(key)) {
            return getDocumentVersion();
        }
        return super.getValueForKey(key);
    }

    public void addValueForKey(String aKey, Object aValue) {
        if(aKey == null) {
            return;
        }
        // The current value of the key is treated as a List; a key whose value is not a list fails
        // with a ClassCastException here.
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>)getValueForKey(aKey);
        // An element equal to aValue is already present, so nothing is added; duplicates are
        // ignored. A null list still goes on to the superclass.
        if(list != null) {
            for(int i = 0; i < list.size(); i++) {
                if(list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        super.addValueForKey(aKey, aValue);
    }

    public void removeValueForKey(String aKey, Object aValue) {
        // Null keys are dropped here; other keys go straight to the superclass with no presence
        // check.
        if(aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    public void validateForSave(ValidationResult validationResult) {
        // No extra checks are added; validation is entirely the superclass's.
        super.validateForSave(validationResult);
    }

}
