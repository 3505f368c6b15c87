/*
 * Maps a document record for Apache Cayenne. It holds ten simple attributes and three to-many
 * relationships: attachment relations, tag relations and versions. Each read and write goes
 * through the object context, so the context can load data and record changes. The string-keyed
 * methods (getValueForKey, setValueForKey, addValueForKey, removeValueForKey) send each key to its
 * typed accessor and pass unknown keys to the superclass. The key strings feed both an ordered
 * read-only key set and typed Property objects, all built once in the static initializer.
 * validateForSave checks text lengths before the superclass runs its own checks.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.AttachmentInfoVisibility;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.DocumentTagRelation;
import ish.oncourse.cayenne.DocumentVersion;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Abstract, so a concrete subclass builds on these accessors; the KeyCoding contract is met
 * through the key-based methods further down.
 */
public abstract class _Document extends TaggablePersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L; 

	/**
	 * String keys used by every accessor below when talking to the object context and by the
	 * key-based dispatch; each must match the property name of the mapped entity.
	 */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
	public static final String DESCRIPTION_PROPERTY = "description";
	@Deprecated
	public static final String FILE_UUID_PROPERTY = "fileUUID";
	@Deprecated
	public static final String ID_PROPERTY = "id";
	@Deprecated
	public static final String IS_REMOVED_PROPERTY = "isRemoved";
	@Deprecated
	public static final String IS_SHARED_PROPERTY = "isShared";
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
	public static final String NAME_PROPERTY = "name";
	@Deprecated
	public static final String WEB_VISIBILITY_PROPERTY = "webVisibility";
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
	@Deprecated
	public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
	@Deprecated
	public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";
	@Deprecated
	public static final String VERSIONS_PROPERTY = "versions";

	/**
	 * Read-only set of all thirteen keys in declaration order, returned by getEntityPropertyKeys.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	/**
	 * Typed handles built from the same key strings, for use in Cayenne query expressions in place
	 * of string literals.
	 */
	public static final Property<Date> CREATED_ON;
	public static final Property<String> DESCRIPTION;
	public static final Property<String> FILE_UUID;
	public static final Property<Long> ID;
	public static final Property<Boolean> IS_REMOVED;
	public static final Property<Boolean> IS_SHARED;
	public static final Property<Date> MODIFIED_ON;
	public static final Property<String> NAME;
	public static final Property<AttachmentInfoVisibility> WEB_VISIBILITY;
	public static final Property<Long> WILLOW_ID;
	public static final Property<List<AttachmentRelation>> ATTACHMENT_RELATIONS;
	public static final Property<List<DocumentTagRelation>> TAGGING_RELATIONS;
	public static final Property<List<DocumentVersion>> VERSIONS;

	static {
		// LinkedHashSet keeps insertion order, so iterating _PropertyKeys yields the attributes
		// first and the relationships last; the unmodifiable wrapper stops callers from changing
		// the shared static set.
		final Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(DESCRIPTION_PROPERTY);
		propertyKeys.add(FILE_UUID_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(IS_REMOVED_PROPERTY);
		propertyKeys.add(IS_SHARED_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(NAME_PROPERTY);
		propertyKeys.add(WEB_VISIBILITY_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);
		propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
		propertyKeys.add(TAGGING_RELATIONS_PROPERTY);
		propertyKeys.add(VERSIONS_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
		// The Property objects only read the constant key strings, so building them after the key
		// set has no ordering dependency.
		CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
		DESCRIPTION = new Property<String>(DESCRIPTION_PROPERTY);
		FILE_UUID = new Property<String>(FILE_UUID_PROPERTY);
		ID = new Property<Long>(ID_PROPERTY);
		IS_REMOVED = new Property<Boolean>(IS_REMOVED_PROPERTY);
		IS_SHARED = new Property<Boolean>(IS_SHARED_PROPERTY);
		MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
		NAME = new Property<String>(NAME_PROPERTY);
		WEB_VISIBILITY = new Property<AttachmentInfoVisibility>(WEB_VISIBILITY_PROPERTY);
		WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
		ATTACHMENT_RELATIONS = new Property<List<AttachmentRelation>>(ATTACHMENT_RELATIONS_PROPERTY);
		TAGGING_RELATIONS = new Property<List<DocumentTagRelation>>(TAGGING_RELATIONS_PROPERTY);
		VERSIONS = new Property<List<DocumentVersion>>(VERSIONS_PROPERTY);
	}

	/**
	 * Raw attribute storage; read it through the getters, because a direct field read skips
	 * prepareForAccess and can see an unloaded value on a hollow object.
	 */
	protected Date createdOn;
	protected String description;
	protected String fileUUID;
	protected Long id;
	protected Boolean isRemoved;
	protected Boolean isShared;
	protected Date modifiedOn;
	protected String name;
	protected AttachmentInfoVisibility webVisibility;
	protected Long willowId;

    /**
     * Relationship lists: without a context each is created on first access; with a context, the
     * context fills it during prepareForAccess.
     */
    protected List<AttachmentRelation> attachmentRelations;
    protected List<DocumentTagRelation> taggingRelations;
    protected List<DocumentVersion> versions;

    /**
     * Every attribute getter follows this pattern. When attached, prepareForAccess with lazy
     * faulting false lets the context resolve the object before the field is read. When detached,
     * the field is returned as is, possibly null.
     */
    public Date getCreatedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
	}

	/**
	 * Every attribute setter follows this pattern: resolve the object, report the old and new
	 * values to the context, then store. No equality check is made here, so setting the same value
	 * still reports a change.
	 */
	public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        // The old value is captured before assignment; reading it afterwards would hand the
        // context the new value twice.
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

	public String getDescription() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        return this.description;
	}

	public void setDescription(String description) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        Object oldValue = this.description;
        if(objectContext != null) {
            objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        }
        this.description = description;
    }

	public String getFileUUID() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, FILE_UUID_PROPERTY, false);
        }
        return this.fileUUID;
	}

	public void setFileUUID(String fileUUID) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, FILE_UUID_PROPERTY, false);
        }
        Object oldValue = this.fileUUID;
        if(objectContext != null) {
            objectContext.propertyChanged(this, FILE_UUID_PROPERTY, oldValue, fileUUID);
        }
        this.fileUUID = fileUUID;
    }

	/**
	 * Overrides the superclass getter so the id is read from this entity's own field under the
	 * same access rules as the other attributes.
	 */
	@Override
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
        if(objectContext != null) {
            objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }

	public Boolean getIsRemoved() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, IS_REMOVED_PROPERTY, false);
        }
        return isRemoved;
	}

	public void setIsRemoved(Boolean isRemoved) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, IS_REMOVED_PROPERTY, false);
        }
        Object oldValue = this.isRemoved;
        if(objectContext != null) {
            objectContext.propertyChanged(this, IS_REMOVED_PROPERTY, oldValue, isRemoved);
        }
        this.isRemoved = isRemoved;
    }

	public Boolean getIsShared() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, IS_SHARED_PROPERTY, false);
        }
        return isShared;
	}

	public void setIsShared(Boolean isShared) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, IS_SHARED_PROPERTY, false);
        }
        Object oldValue = this.isShared;
        if(objectContext != null) {
            objectContext.propertyChanged(this, IS_SHARED_PROPERTY, oldValue, isShared);
        }
        this.isShared = isShared;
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
        if(objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

	public String getName() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        return this.name;
	}

	public void setName(String name) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        Object oldValue = this.name;
        if(objectContext != null) {
            objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
        }
        this.name = name;
    }

	public AttachmentInfoVisibility getWebVisibility() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, WEB_VISIBILITY_PROPERTY, false);
        }
        return webVisibility;
	}

	public void setWebVisibility(AttachmentInfoVisibility webVisibility) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, WEB_VISIBILITY_PROPERTY, false);
        }
        Object oldValue = this.webVisibility;
        if(objectContext != null) {
            objectContext.propertyChanged(this, WEB_VISIBILITY_PROPERTY, oldValue, webVisibility);
        }
        this.webVisibility = webVisibility;
    }

	public Long getWillowId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return willowId;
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
	 * With a context, lazy faulting is true, so the list may be a fault that loads related rows
	 * when first used. Without one, an empty PersistentObjectList bound to this object and key is
	 * made once and reused, so a detached object returns a list rather than null.
	 */
	public List<AttachmentRelation> getAttachmentRelations() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        } else if(attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        return attachmentRelations;
	}

	/**
	 * Brings the related object into this object's context before adding it. An AttachmentRelation
	 * that is already saved in another context is replaced by its local copy from localObject. One
	 * that is still NEW in another context throws IllegalArgumentException. A null argument skips
	 * these checks and is added as is.
	 */
	public void addToAttachmentRelations(AttachmentRelation object) {
        if(objectContext != null) {
            if(object != null) {
                if(! getObjectContext().equals(object.getObjectContext())) {
                    if(object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                }
                object = (AttachmentRelation)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        } else if(attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        attachmentRelations.add(object);
    }

	/**
	 * Removal only resolves the list and does not check the argument's context; removing an object
	 * that is not in the list leaves the list unchanged.
	 */
	public void removeFromAttachmentRelations(AttachmentRelation object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
        } else if(attachmentRelations == null) {
            attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
        }
        attachmentRelations.remove(object);
    }

	/**
	 * Same lazy pattern as getAttachmentRelations; the superclass declares this getter, so its
	 * code reads tag relations through this method.
	 */
	@Override
	public List<DocumentTagRelation> getTaggingRelations() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
        } else if(taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
        }
        return taggingRelations;
	}

	/**
	 * Same context check and localObject conversion as addToAttachmentRelations, applied to tag
	 * relations.
	 */
	public void addToTaggingRelations(DocumentTagRelation object) {
        if(objectContext != null) {
            if(object != null) {
                if(! getObjectContext().equals(object.getObjectContext())) {
                    if(object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                }
                object = (DocumentTagRelation)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
        } else if(taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
        }
        taggingRelations.add(object);
    }

	public void removeFromTaggingRelations(DocumentTagRelation object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
        } else if(taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
        }
        taggingRelations.remove(object);
    }

	/**
	 * Same lazy pattern for the versions list, with the same null-free result when detached.
	 */
	public List<DocumentVersion> getVersions() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, VERSIONS_PROPERTY, true);
        } else if(versions == null) {
            versions = new PersistentObjectList(this, VERSIONS_PROPERTY);
        }
        return versions;
	}

	/**
	 * Same context check and localObject conversion as the other add methods, for versions.
	 */
	public void addToVersions(DocumentVersion object) {
        if(objectContext != null) {
            if(object != null) {
                if(! getObjectContext().equals(object.getObjectContext())) {
                    if(object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                    }
                }
                object = (DocumentVersion)objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, VERSIONS_PROPERTY, true);
        } else if(versions == null) {
            versions = new PersistentObjectList(this, VERSIONS_PROPERTY);
        }
        versions.add(object);
    }

	public void removeFromVersions(DocumentVersion object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, VERSIONS_PROPERTY, true);
        } else if(versions == null) {
            versions = new PersistentObjectList(this, VERSIONS_PROPERTY);
        }
        versions.remove(object);
    }

	/**
	 * Returns the shared unmodifiable set itself, holding all thirteen keys.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Maps a key to its value type. For the three to-many keys it returns the element class, not
	 * List; for example "versions" gives DocumentVersion.class. Any other key, including null,
	 * falls through to PersistentObject's lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyName) {

		if(CREATED_ON_PROPERTY.equals(propertyName)) {
			return Date.class;
		}
		if(DESCRIPTION_PROPERTY.equals(propertyName)) {
			return String.class;
		}
		if(FILE_UUID_PROPERTY.equals(propertyName)) {
			return String.class;
		}
		if(ID_PROPERTY.equals(propertyName)) {
			return Long.class;
		}
		if(IS_REMOVED_PROPERTY.equals(propertyName)) {
			return Boolean.class;
		}
		if(IS_SHARED_PROPERTY.equals(propertyName)) {
			return Boolean.class;
		}
		if(MODIFIED_ON_PROPERTY.equals(propertyName)) {
			return Date.class;
		}
		if(NAME_PROPERTY.equals(propertyName)) {
			return String.class;
		}
		if(WEB_VISIBILITY_PROPERTY.equals(propertyName)) {
			return AttachmentInfoVisibility.class;
		}
		if(WILLOW_ID_PROPERTY.equals(propertyName)) {
			return Long.class;
		}
		if(ATTACHMENT_RELATIONS_PROPERTY.equals(propertyName)) {
			return AttachmentRelation.class;
		}
		if(TAGGING_RELATIONS_PROPERTY.equals(propertyName)) {
			return DocumentTagRelation.class;
		}
		if(VERSIONS_PROPERTY.equals(propertyName)) {
			return DocumentVersion.class;
		}
		return PersistentObject.getDataTypeForKey(propertyName);
	}
	
	/**
	 * Skips the setter when the new value equals the stored one, so no change reaches the context.
	 * Only BigDecimal, Integer, String and Date get an equality check, plus the both-null case;
	 * Long, Boolean and AttachmentInfoVisibility values are passed on even when equal.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		if(key == null)
			return;
		
		if((value != null) && (getValueForKey(key) != null)){
			// compareTo rather than equals makes BigDecimal 1.0 and 1.00 equal, since equals also
			// compares scale; for that pair the setter is skipped.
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
				// Dates compare by instant, so two distinct Date objects for the same millisecond
				// skip the setter.
				if(((Date)value).compareTo((Date)getValueForKey(key)) == 0)
					return; // The values are equal so nothing to do here.
			}
		}else {
			// This branch also runs when exactly one side is null; that case falls through, so the
			// value is stored or cleared.
			if(value == null && getValueForKey(key) == null)
				return; // The values are equal so nothing to do here.
		}
		
				
		// Only the ten attribute keys are handled here; relationship keys and unknown keys go to
		// the superclass.
		if(CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date)value);
			return;
		}
		if(DESCRIPTION_PROPERTY.equals(key)) {
			setDescription((String)value);
			return;
		}
		if(FILE_UUID_PROPERTY.equals(key)) {
			setFileUUID((String)value);
			return;
		}
		if(ID_PROPERTY.equals(key)) {
			setId((Long)value);
			return;
		}
		if(IS_REMOVED_PROPERTY.equals(key)) {
			setIsRemoved((Boolean)value);
			return;
		}
		if(IS_SHARED_PROPERTY.equals(key)) {
			setIsShared((Boolean)value);
			return;
		}
		if(MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date)value);
			return;
		}
		if(NAME_PROPERTY.equals(key)) {
			setName((String)value);
			return;
		}
		if(WEB_VISIBILITY_PROPERTY.equals(key)) {
			setWebVisibility((AttachmentInfoVisibility)value);
			return;
		}
		if(WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long)value);
			return;
		}
		
		super.setValueForKey(key, value);
		
	}
	
	/**
	 * Values come through the public getters, so the context access rules apply; relationship keys
	 * return the field's list itself, so changes to it affect this object.
	 */
	@Override
	public Object getValueForKey(String key) {
		
		if(CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if(DESCRIPTION_PROPERTY.equals(key)) {
			return getDescription();
		}
		if(FILE_UUID_PROPERTY.equals(key)) {
			return getFileUUID();
		}
		if(ID_PROPERTY.equals(key)) {
			return getId();
		}
		if(IS_REMOVED_PROPERTY.equals(key)) {
			return getIsRemoved();
		}
		if(IS_SHARED_PROPERTY.equals(key)) {
			return getIsShared();
		}
		if(MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if(NAME_PROPERTY.equals(key)) {
			return getName();
		}
		if(WEB_VISIBILITY_PROPERTY.equals(key)) {
			return getWebVisibility();
		}
		if(WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
		}
		if(ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
			return getAttachmentRelations();
		}
		if(TAGGING_RELATIONS_PROPERTY.equals(key)) {
			return getTaggingRelations();
		}
		if(VERSIONS_PROPERTY.equals(key)) {
			return getVersions();
		}
		
		return super.getValueForKey(key);
		
	}
	
	/**
	 * Adds to a to-many relationship only if no element equals the value, so adding the same
	 * AttachmentRelation twice leaves one entry. When getValueForKey returns null, the duplicate
	 * scan is skipped.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue){
		if(aKey == null)
			return;
		
		List<Object> list = (List<Object>)getValueForKey(aKey);
		if(list != null)
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).equals(aValue))
					return; // Object is already in the list so nothing to do here.
			}
		
		// Relationship adds go through the addTo methods, so the context check and localObject
		// conversion still apply; other keys go to the superclass.
		if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			addToAttachmentRelations((AttachmentRelation)aValue);
			return;
		}
		if(TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
			addToTaggingRelations((DocumentTagRelation)aValue);
			return;
		}
		if(VERSIONS_PROPERTY.equals(aKey)) {
			addToVersions((DocumentVersion)aValue);
			return;
		}
		
		super.addValueForKey(aKey, aValue);
	}
	
	/**
	 * Removal has no duplicate scan; the matching removeFrom method leaves the list unchanged when
	 * the value is absent.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue){
		if(aKey == null)
			return;
		
		if(ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
			removeFromAttachmentRelations((AttachmentRelation)aValue);
			return;
		}
		if(TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
			removeFromTaggingRelations((DocumentTagRelation)aValue);
			return;
		}
		if(VERSIONS_PROPERTY.equals(aKey)) {
			removeFromVersions((DocumentVersion)aValue);
			return;
		}
		
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 * Collects failures instead of stopping at the first. A 513-character name and a 161-character
	 * fileUUID together add two failures, and the superclass checks still run afterwards. Null
	 * values are not checked here, and lengths are counted in UTF-16 chars as String.length
	 * returns them.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		if(this.getDescription() != null) {
			if(this.getDescription().length() > 32000)
				result.addFailure(ValidationFailure.validationFailure(this, "description", "The maximum width for this field is 32000."));
		}
		if(this.getFileUUID() != null) {
			if(this.getFileUUID().length() > 160)
				result.addFailure(ValidationFailure.validationFailure(this, "fileUUID", "The maximum width for this field is 160."));
		}
		if(this.getName() != null) {
			if(this.getName().length() > 512)
				result.addFailure(ValidationFailure.validationFailure(this, "name", "The maximum width for this field is 512."));
		}
		super.validateForSave(result);
	}

}
