/*
 * Abstract persistent entity holding the metadata of one stored attachment: size, timestamps, file
 * identifier, hash, MIME type, name, pixel dimensions and thumbnail. It also holds a to-one link
 * to the attachment's data and two to-many relation lists. Every accessor first asks the bound
 * Cayenne ObjectContext to prepare the property, and every setter reports the change before
 * writing the field. When no context is bound, relationship holders are created lazily instead.
 * String-keyed access (setValueForKey, getValueForKey, addValueForKey, removeValueForKey)
 * dispatches to these typed accessors. validateForSave adds column-width checks before handing on
 * to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.AttachmentInfoVisibility;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentData;
import ish.oncourse.cayenne.AttachmentInfoTagRelation;
import ish.oncourse.cayenne.AttachmentRelation;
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
 * A "generic" entity, each object in this
 * entity will represent a single attached Resource.
 */
public abstract class _AttachmentInfo extends TaggablePersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * String keys shared by _PropertyKeys, getDataTypeForKey and the key-coding dispatch below; a
     * rename must change the key and the matching branch in every one of those places.
     */
    @Deprecated
    public static final String BYTE_SIZE_PROPERTY = "byteSize";
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String FILE_UUID_PROPERTY = "fileUUID";
    @Deprecated
    public static final String HASH_PROPERTY = "hash";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String IS_WEB_VISIBLE_PROPERTY = "isWebVisible";
    @Deprecated
    public static final String MIME_TYPE_PROPERTY = "mimeType";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    @Deprecated
    public static final String PIXEL_HEIGHT_PROPERTY = "pixelHeight";
    @Deprecated
    public static final String PIXEL_WIDTH_PROPERTY = "pixelWidth";
    @Deprecated
    public static final String THUMBNAIL_PROPERTY = "thumbnail";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ATTACHMENT_DATA_PROPERTY = "attachmentData";
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    @Deprecated
    public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";

    /**
     * Read-only set of all sixteen attribute and relationship keys, in declaration order, returned
     * by getEntityPropertyKeys.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    static {

        // LinkedHashSet keeps insertion order, so callers iterating the keys see them in the same
        // order as the constants above.
        Set<String> propertyKeys = new LinkedHashSet<>();

        propertyKeys.add(BYTE_SIZE_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(FILE_UUID_PROPERTY);
        propertyKeys.add(HASH_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(IS_WEB_VISIBLE_PROPERTY);
        propertyKeys.add(MIME_TYPE_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(PIXEL_HEIGHT_PROPERTY);
        propertyKeys.add(PIXEL_WIDTH_PROPERTY);
        propertyKeys.add(THUMBNAIL_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(ATTACHMENT_DATA_PROPERTY);
        propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
        propertyKeys.add(TAGGING_RELATIONS_PROPERTY);

        // Wrapped as unmodifiable so callers of getEntityPropertyKeys cannot add or drop keys from
        // the shared static set.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);

    }

	/**
	 * Typed Cayenne Property constants with the same names as the string keys, for building
	 * expressions and orderings with type checking.
	 */
	public static final Property<Long> BYTE_SIZE = new Property<Long>("byteSize");
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<String> FILE_UUID = new Property<String>("fileUUID");
    public static final Property<String> HASH = new Property<String>("hash");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<AttachmentInfoVisibility> IS_WEB_VISIBLE = new Property<AttachmentInfoVisibility>("isWebVisible");
    public static final Property<String> MIME_TYPE = new Property<String>("mimeType");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> NAME = new Property<String>("name");
    public static final Property<Integer> PIXEL_HEIGHT = new Property<Integer>("pixelHeight");
    public static final Property<Integer> PIXEL_WIDTH = new Property<Integer>("pixelWidth");
    public static final Property<byte[]> THUMBNAIL = new Property<byte[]>("thumbnail");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    public static final Property<AttachmentData> ATTACHMENT_DATA = new Property<AttachmentData>("attachmentData");
    public static final Property<List<AttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<AttachmentRelation>>("attachmentRelations");
    public static final Property<List<AttachmentInfoTagRelation>> TAGGING_RELATIONS = new Property<List<AttachmentInfoTagRelation>>("taggingRelations");

    /**
     * Backing fields for plain attributes; read them only through the getters, because a bound
     * context may need to resolve the object before the field holds its stored value.
     */
    protected Long byteSize;
    protected Date createdOn;
    protected String fileUUID;
    protected String hash;
    protected Long id;
    protected AttachmentInfoVisibility isWebVisible;
    protected String mimeType;
    protected Date modifiedOn;
    protected String name;
    protected Integer pixelHeight;
    protected Integer pixelWidth;
    protected byte[] thumbnail;
    protected Long willowId;

    /**
     * To-one link held in a ValueHolder so the related AttachmentData can be resolved on first
     * getValue rather than loaded with this object.
     */
    protected ValueHolder attachmentData;
    /**
     * To-many lists; when a context is bound they are filled by prepareForAccess, otherwise each
     * is created empty on first use.
     */
    protected List<AttachmentRelation> attachmentRelations;
    protected List<AttachmentInfoTagRelation> taggingRelations;

    /**
     * Every simple setter follows the same three steps: prepare the property, report the old and
     * new value to the context, then assign the field.
     */
    public void setByteSize(Long byteSize) {
        if (objectContext != null) {
            // Preparing before reading the old value lets the context resolve a not-yet-loaded
            // object first, so the old value reported below is the stored one rather than an
            // unfilled null.
            objectContext.prepareForAccess(this, "byteSize", false);
        }
        // Captured before assignment because propertyChanged needs both values to record the
        // change; passing the already-updated field would report no difference.
        Object oldValue = this.byteSize;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "byteSize", oldValue, byteSize);
        }
        // Assigned last, so if propertyChanged throws, the field keeps its previous value.
        this.byteSize = byteSize;
    }

    /**
     * Each simple getter prepares the property with false (not a relationship) whenever a context
     * is bound, then returns the field; with no context it is a plain field read.
     */
    public Long getByteSize() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "byteSize", false);
        }
        return this.byteSize;
    }

    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return this.createdOn;
    }

    public void setFileUUID(String fileUUID) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fileUUID", false);
        }
        Object oldValue = this.fileUUID;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "fileUUID", oldValue, fileUUID);
        }
        this.fileUUID = fileUUID;
    }

    public String getFileUUID() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fileUUID", false);
        }
        return this.fileUUID;
    }

    public void setHash(String hash) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "hash", false);
        }
        Object oldValue = this.hash;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "hash", oldValue, hash);
        }
        this.hash = hash;
    }

    public String getHash() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "hash", false);
        }
        return this.hash;
    }

    /**
     * Overrides the superclass id accessor, so code going through the base type reads this
     * entity's own id attribute.
     */
    @Override
    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return this.id;
    }

    /**
     * Changing id through the context marks it as a modified attribute like any other field;
     * nothing here ties it to the object's Cayenne ObjectId.
     */
    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "id", oldValue, id);
        }
        this.id = id;
    }

    /**
     * Stores an AttachmentInfoVisibility value rather than a Boolean, despite the is-prefix.
     */
    public void setIsWebVisible(AttachmentInfoVisibility isWebVisible) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isWebVisible", false);
        }
        Object oldValue = this.isWebVisible;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "isWebVisible", oldValue, isWebVisible);
        }
        this.isWebVisible = isWebVisible;
    }

    public AttachmentInfoVisibility getIsWebVisible() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "isWebVisible", false);
        }
        return this.isWebVisible;
    }

    public void setMimeType(String mimeType) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "mimeType", false);
        }
        Object oldValue = this.mimeType;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "mimeType", oldValue, mimeType);
        }
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "mimeType", false);
        }
        return this.mimeType;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return this.modifiedOn;
    }

    public void setName(String name) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "name", false);
        }
        Object oldValue = this.name;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "name", oldValue, name);
        }
        this.name = name;
    }

    public String getName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "name", false);
        }
        return this.name;
    }

    public void setPixelHeight(Integer pixelHeight) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "pixelHeight", false);
        }
        Object oldValue = this.pixelHeight;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "pixelHeight", oldValue, pixelHeight);
        }
        this.pixelHeight = pixelHeight;
    }

    public Integer getPixelHeight() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "pixelHeight", false);
        }
        return this.pixelHeight;
    }

    public void setPixelWidth(Integer pixelWidth) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "pixelWidth", false);
        }
        Object oldValue = this.pixelWidth;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "pixelWidth", oldValue, pixelWidth);
        }
        this.pixelWidth = pixelWidth;
    }

    public Integer getPixelWidth() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "pixelWidth", false);
        }
        return this.pixelWidth;
    }

    /**
     * The array reference is stored and reported as given, so the old and new values passed to
     * propertyChanged are the array objects themselves.
     */
    public void setThumbnail(byte[] thumbnail) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "thumbnail", false);
        }
        Object oldValue = this.thumbnail;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "thumbnail", oldValue, thumbnail);
        }
        this.thumbnail = thumbnail;
    }

    public byte[] getThumbnail() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "thumbnail", false);
        }
        return this.thumbnail;
    }

    public void setWillowId(Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "willowId", oldValue, willowId);
        }
        this.willowId = willowId;
    }

    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return this.willowId;
    }

    /**
     * Links an AttachmentData, or clears the link with null. When a context is bound, the target
     * is first checked and moved into this object's context before the change is recorded.
     */
    public void setAttachmentData(AttachmentData attachmentData) {
        if (objectContext != null) {
            if (attachmentData != null) {
                // A deleted target is refused because the link would point at a row about to be
                // removed.
                if (attachmentData.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this
                            + " to a deleted record: " + attachmentData);
                }
                // A NEW object from another context has no row yet and cannot be copied across, so
                // it is refused; a committed object from another context passes and is localised
                // below.
                if (!getObjectContext().equals(attachmentData.getObjectContext())
                        && attachmentData.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
                            + this + " and " + attachmentData);
                }
                // localObject returns the instance of the same record that belongs to this
                // context, so the holder never mixes objects from two contexts.
                attachmentData = (AttachmentData) getObjectContext().localObject(attachmentData);
            }
            // true marks this as a relationship access, letting the context set up the holder
            // before getValueDirectly is called.
            objectContext.prepareForAccess(this, "attachmentData", true);
        } else if (this.attachmentData == null) {
            this.attachmentData = new PersistentObjectHolder(this, "attachmentData");
        }
        // getValueDirectly reads what the holder currently contains without resolving it, so
        // recording the old value does not trigger a fetch of the related object.
        Object oldValue = this.attachmentData.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, "attachmentData", oldValue, attachmentData);
        }
        // setValue is called after the change has been reported, matching the order used by the
        // simple setters.
        this.attachmentData.setValue(attachmentData);
    }

    /**
     * Returns the linked AttachmentData, which getValue may resolve on first access; with no
     * context and no link yet, a fresh empty holder yields null.
     */
    public AttachmentData getAttachmentData() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "attachmentData", true);
        } else if (attachmentData == null) {
            attachmentData = new PersistentObjectHolder(this, "attachmentData");
        }
        // The cast is unchecked at compile time; setAttachmentData and the context only place
        // AttachmentData in this holder.
        return (AttachmentData) attachmentData.getValue();
    }


    /**
     * Adds one relation object after the same cross-context checks as setAttachmentData, except
     * that a deleted object is not refused here.
     */
    public void addToAttachmentRelations(AttachmentRelation obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext())
                        && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this
                            + " to a NEW object in different context: " + obj);
                }
                // The localised instance, not the argument, is what gets added, so the list only
                // holds objects from this context.
                obj = (AttachmentRelation) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        // The list adds without checking for duplicates; addValueForKey is the path that skips an
        // object already present.
        attachmentRelations.add(obj);
    }
    /**
     * Removal performs no context checks; an object that is not in the list leaves it unchanged.
     */
    public void removeFromAttachmentRelations(AttachmentRelation obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        attachmentRelations.remove(obj);
    }
    /**
     * Returns the live list itself, not a copy, so callers that modify it change the relationship
     * directly.
     */
    @SuppressWarnings("unchecked")
    public List<AttachmentRelation> getAttachmentRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        return attachmentRelations;
    }


    /**
     * Same checks and order as addToAttachmentRelations, applied to the tagging list.
     */
    public void addToTaggingRelations(AttachmentInfoTagRelation obj) {
        if (objectContext != null) {
            if (obj != null) {
                if (!getObjectContext().equals(obj.getObjectContext())
                        && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this
                            + " to a NEW object in different context: " + obj);
                }
                obj = (AttachmentInfoTagRelation) objectContext.localObject(obj);
            }
            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }
        taggingRelations.add(obj);
    }
    /**
     * Mirrors removeFromAttachmentRelations for the tagging list.
     */
    public void removeFromTaggingRelations(AttachmentInfoTagRelation obj) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }
        taggingRelations.remove(obj);
    }
    /**
     * Overrides the superclass accessor so tag handling in the base type works on this entity's
     * AttachmentInfoTagRelation list.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<AttachmentInfoTagRelation> getTaggingRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }
        return taggingRelations;
    }



    /**
     * Returns the shared unmodifiable set built in the static block; attempts to change it throw
     * UnsupportedOperationException.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps a key to its value type with a chain of equals checks. A null key matches no branch and
     * is passed to the PersistentObject lookup.
     */
    public static Class<?> getDataTypeForKey(String key) {

        if(BYTE_SIZE_PROPERTY.equals(key))
            return Long.class;
        if(CREATED_ON_PROPERTY.equals(key))
            return Date.class;
        if(FILE_UUID_PROPERTY.equals(key))
            return String.class;
        if(HASH_PROPERTY.equals(key))
            return String.class;
        if(ID_PROPERTY.equals(key))
            return Long.class;
        if(IS_WEB_VISIBLE_PROPERTY.equals(key))
            return AttachmentInfoVisibility.class;
        if(MIME_TYPE_PROPERTY.equals(key))
            return String.class;
        if(MODIFIED_ON_PROPERTY.equals(key))
            return Date.class;
        if(NAME_PROPERTY.equals(key))
            return String.class;
        if(PIXEL_HEIGHT_PROPERTY.equals(key))
            return Integer.class;
        if(PIXEL_WIDTH_PROPERTY.equals(key))
            return Integer.class;
        if(THUMBNAIL_PROPERTY.equals(key))
            return byte[].class;
        if(WILLOW_ID_PROPERTY.equals(key))
            return Long.class;
        if(ATTACHMENT_DATA_PROPERTY.equals(key))
            return AttachmentData.class;
        // For to-many keys the element class is returned, not List, so callers learn what a single
        // related object is.
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(key))
            return AttachmentRelation.class;
        if(TAGGING_RELATIONS_PROPERTY.equals(key))
            return AttachmentInfoTagRelation.class;

        // Keys not declared here are resolved by the PersistentObject lookup.
        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * Sets a property by name through its typed setter, skipping the call entirely when the value
     * would not change so the object is not marked modified needlessly.
     */
    @Override
    public void setValueForKey(String key, Object val) {
        // A null key is ignored silently rather than raising an error.
        if (key == null) {
            return;
        }
        // The no-op check compares by value only for BigDecimal, Integer, String and Date. For
        // example, setting "name" to "a.pdf" when it already holds "a.pdf" returns at once, while
        // setting "byteSize" to 10L when it already holds 10L still calls setByteSize because Long
        // is not compared here. Setting null over null also returns early.
        if (val != null && getValueForKey(key) != null) {
            if (val instanceof BigDecimal) {
                if (((BigDecimal)val).compareTo((BigDecimal)getValueForKey(key)) == 0)
                    return;
            } else if (val instanceof Integer) {
                if (((Integer)val).compareTo((Integer)getValueForKey(key)) == 0)
                    return;
            } else if (val instanceof String) {
                if (((String)val).equals(getValueForKey(key)))
                    return;
            } else if (val instanceof Date) {
                if (((Date)val).compareTo((Date)getValueForKey(key)) == 0)
                    return;
            }
        } else if (val == null && getValueForKey(key) == null) { return; }

        // Each branch casts to the declared type, so a value of the wrong type fails with
        // ClassCastException instead of being stored.
        if(BYTE_SIZE_PROPERTY.equals(key)) {
            this.setByteSize((Long)val);
            return;
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date)val);
            return;
        }
        if(FILE_UUID_PROPERTY.equals(key)) {
            this.setFileUUID((String)val);
            return;
        }
        if(HASH_PROPERTY.equals(key)) {
            this.setHash((String)val);
            return;
        }
        if(ID_PROPERTY.equals(key)) {
            this.setId((Long)val);
            return;
        }
        if(IS_WEB_VISIBLE_PROPERTY.equals(key)) {
            this.setIsWebVisible((AttachmentInfoVisibility)val);
            return;
        }
        if(MIME_TYPE_PROPERTY.equals(key)) {
            this.setMimeType((String)val);
            return;
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date)val);
            return;
        }
        if(NAME_PROPERTY.equals(key)) {
            this.setName((String)val);
            return;
        }
        if(PIXEL_HEIGHT_PROPERTY.equals(key)) {
            this.setPixelHeight((Integer)val);
            return;
        }
        if(PIXEL_WIDTH_PROPERTY.equals(key)) {
            this.setPixelWidth((Integer)val);
            return;
        }
        if(THUMBNAIL_PROPERTY.equals(key)) {
            this.setThumbnail((byte[])val);
            return;
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long)val);
            return;
        }
        if(ATTACHMENT_DATA_PROPERTY.equals(key)) {
            this.setAttachmentData((AttachmentData)val);
            return;
        }

        // Keys without a branch here, including the two to-many keys, are delegated to the
        // superclass.
        super.setValueForKey(key, val);
    }

    /**
     * Reads a property by name through its getter, so the same context preparation happens as with
     * a direct call; unknown keys go to the superclass.
     */
    @Override
    public Object getValueForKey(String key) {
        if(BYTE_SIZE_PROPERTY.equals(key))
            return this.getByteSize();
        if(CREATED_ON_PROPERTY.equals(key))
            return this.getCreatedOn();
        if(FILE_UUID_PROPERTY.equals(key))
            return this.getFileUUID();
        if(HASH_PROPERTY.equals(key))
            return this.getHash();
        if(ID_PROPERTY.equals(key))
            return this.getId();
        if(IS_WEB_VISIBLE_PROPERTY.equals(key))
            return this.getIsWebVisible();
        if(MIME_TYPE_PROPERTY.equals(key))
            return this.getMimeType();
        if(MODIFIED_ON_PROPERTY.equals(key))
            return this.getModifiedOn();
        if(NAME_PROPERTY.equals(key))
            return this.getName();
        if(PIXEL_HEIGHT_PROPERTY.equals(key))
            return this.getPixelHeight();
        if(PIXEL_WIDTH_PROPERTY.equals(key))
            return this.getPixelWidth();
        if(THUMBNAIL_PROPERTY.equals(key))
            return this.getThumbnail();
        if(WILLOW_ID_PROPERTY.equals(key))
            return this.getWillowId();
        if(ATTACHMENT_DATA_PROPERTY.equals(key))
            return this.getAttachmentData();
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(key))
            return this.getAttachmentRelations();
        if(TAGGING_RELATIONS_PROPERTY.equals(key))
            return this.getTaggingRelations();

        // Reached by any key not declared on this entity, including null.
        return super.getValueForKey(key);
    }

    /**
     * Adds an object to a to-many property by name, skipping it if an equal object is already in
     * the list.
     */
    @Override
    public void addValueForKey(String aKey, Object val) {
        if (aKey == null)
            return;
        // The value found under the key is cast to List without a check; this step assumes aKey
        // names a to-many property.
        List<Object> list = (List<Object>) getValueForKey(aKey);
        if (list != null) {
            // Linear scan by equals: with three related objects, adding one equal to the second
            // returns after two comparisons and nothing is added.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(val))
                    return;
            }
        }
        // Only the two declared to-many keys are handled here; any other key is delegated to the
        // superclass.
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) this.addToAttachmentRelations((AttachmentRelation)val);
        else if(TAGGING_RELATIONS_PROPERTY.equals(aKey)) this.addToTaggingRelations((AttachmentInfoTagRelation)val);
        else super.addValueForKey(aKey, val);
   }

    /**
     * Removes by name through the matching removeFrom method, with no presence check beforehand.
     */
    @Override
    public void removeValueForKey(String aKey, Object val) {
        if (aKey == null)
            return;
        if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) this.removeFromAttachmentRelations((AttachmentRelation)val);
        else if(TAGGING_RELATIONS_PROPERTY.equals(aKey)) this.removeFromTaggingRelations((AttachmentInfoTagRelation)val);
            else super.removeValueForKey(aKey, val);
   }

    /**
     * Adds one failure per over-long text column, then lets the superclass add its own checks to
     * the same result.
     */
    @Override
  	public void validateForSave(ValidationResult validationResult) {
        // Each check is independent, so a single save can collect several failures; for example, a
        // 200-character fileUUID and a 600-character name add two entries.
        if(this.getFileUUID() != null && this.getFileUUID().length() > 160) 
            validationResult.addFailure(ValidationFailure.validationFailure(this,FILE_UUID_PROPERTY, "The maximum width for this field is 160."));

        if(this.getHash() != null && this.getHash().length() > 64) 
            validationResult.addFailure(ValidationFailure.validationFailure(this,HASH_PROPERTY, "The maximum width for this field is 64."));

        if(this.getMimeType() != null && this.getMimeType().length() > 128) 
            validationResult.addFailure(ValidationFailure.validationFailure(this,MIME_TYPE_PROPERTY, "The maximum width for this field is 128."));

        // length() counts UTF-16 code units, so a name of exactly 512 units passes and one of 513
        // fails.
        if(this.getName() != null && this.getName().length() > 512) 
            validationResult.addFailure(ValidationFailure.validationFailure(this,NAME_PROPERTY, "The maximum width for this field is 512."));

		// Called after this entity's checks, so failures from this class come first in the result.
		super.validateForSave(validationResult);
	}
}
