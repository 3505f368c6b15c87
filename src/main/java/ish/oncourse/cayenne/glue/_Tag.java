/*
 * Holds the persistent state of a tag record for Apache Cayenne: thirteen attributes, one to-one
 * link to a parent tag and five to-many relationship lists. Each accessor first asks the object's
 * ObjectContext, when it has one, to prepare the property for access, so hollow data is fetched
 * before it is read or changed. Setters then report the old and new value to the context so the
 * change is tracked until commit. A string-keyed layer (getValueForKey, setValueForKey,
 * addValueForKey, removeValueForKey, getDataTypeForKey) maps property names onto these accessors
 * and passes any unknown key to the superclass. validateForSave adds length limits for three text
 * columns before delegating upward.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.NodeSpecialType;
import ish.common.types.NodeType;
import ish.common.types.TagColor;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagAttachmentRelation;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.TagTagRelation;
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
 * Abstract base for Tag; subclasses add behaviour on top of the fields and accessors here, and the
 * KeyCoding methods at the end let callers reach every property by its string name.
 */
public abstract class _Tag extends TaggableAttachablePersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * Plain string names of each property; the key-coding methods compare incoming keys against
     * these with equals, so each value must match the name used in the matching Property constant
     * and in the prepareForAccess and propertyChanged calls.
     */
    @Deprecated
    public static final String COLOR_PROPERTY = "color";
    @Deprecated
    public static final String CONTENTS_PROPERTY = "contents";
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String IS_VOCABULARY_PROPERTY = "isVocabulary";
    @Deprecated
    public static final String IS_WEB_VISIBLE_PROPERTY = "isWebVisible";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    @Deprecated
    public static final String NODE_TYPE_PROPERTY = "nodeType";
    @Deprecated
    public static final String SHORT_NAME_PROPERTY = "shortName";
    @Deprecated
    public static final String SPECIAL_TYPE_PROPERTY = "specialType";
    @Deprecated
    public static final String WEIGHT_PROPERTY = "weight";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    @Deprecated
    public static final String CHILD_TAGS_PROPERTY = "childTags";
    @Deprecated
    public static final String PARENT_TAG_PROPERTY = "parentTag";
    @Deprecated
    public static final String TAG_RELATIONS_PROPERTY = "tagRelations";
    @Deprecated
    public static final String TAG_REQUIREMENTS_PROPERTY = "tagRequirements";
    @Deprecated
    public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";

    /**
     * Read-only set of every property name of this entity, returned as is by
     * getEntityPropertyKeys.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // LinkedHashSet keeps insertion order, so callers iterating the keys see the attributes
        // first and the relationships last, in the order added below.
        Set<String> k = new LinkedHashSet<>();
        k.add(COLOR_PROPERTY);
        k.add(CONTENTS_PROPERTY);
        k.add(CREATED_ON_PROPERTY);
        k.add(ID_PROPERTY);
        k.add(IS_VOCABULARY_PROPERTY);
        k.add(IS_WEB_VISIBLE_PROPERTY);
        k.add(MODIFIED_ON_PROPERTY);
        k.add(NAME_PROPERTY);
        k.add(NODE_TYPE_PROPERTY);
        k.add(SHORT_NAME_PROPERTY);
        k.add(SPECIAL_TYPE_PROPERTY);
        k.add(WEIGHT_PROPERTY);
        k.add(WILLOW_ID_PROPERTY);
        k.add(ATTACHMENT_RELATIONS_PROPERTY);
        k.add(CHILD_TAGS_PROPERTY);
        k.add(PARENT_TAG_PROPERTY);
        k.add(TAG_RELATIONS_PROPERTY);
        k.add(TAG_REQUIREMENTS_PROPERTY);
        k.add(TAGGING_RELATIONS_PROPERTY);
        // Wrapped as unmodifiable so no caller can add or drop a key from the shared static set.
        _PropertyKeys = Collections.unmodifiableSet(k);
    }

    /**
     * Typed property handles for building Cayenne query expressions and orderings; the generic
     * type records the Java type of the value, for example Long for ID or List<Tag> for
     * CHILD_TAGS.
     */
    public static final Property<TagColor> COLOR = new Property<>("color");
    public static final Property<String> CONTENTS = new Property<>("contents");
    public static final Property<Date> CREATED_ON = new Property<>("createdOn");
    public static final Property<Long> ID = new Property<>("id");
    public static final Property<Boolean> IS_VOCABULARY = new Property<>("isVocabulary");
    public static final Property<Boolean> IS_WEB_VISIBLE = new Property<>("isWebVisible");
    public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
    public static final Property<String> NAME = new Property<>("name");
    public static final Property<NodeType> NODE_TYPE = new Property<>("nodeType");
    public static final Property<String> SHORT_NAME = new Property<>("shortName");
    public static final Property<NodeSpecialType> SPECIAL_TYPE = new Property<>("specialType");
    public static final Property<Integer> WEIGHT = new Property<>("weight");
    public static final Property<Long> WILLOW_ID = new Property<>("willowId");
    public static final Property<List<TagAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<>("attachmentRelations");
    public static final Property<List<Tag>> CHILD_TAGS = new Property<>("childTags");
    public static final Property<Tag> PARENT_TAG = new Property<>("parentTag");
    public static final Property<List<TagRelation>> TAG_RELATIONS = new Property<>("tagRelations");
    public static final Property<List<TagRequirement>> TAG_REQUIREMENTS = new Property<>("tagRequirements");
    public static final Property<List<TagTagRelation>> TAGGING_RELATIONS = new Property<>("taggingRelations");

    /**
     * Backing fields for the attributes; the accessors read and write them only after the object
     * context has been told about the access.
     */
    protected TagColor color;
    protected String contents;
    protected Date createdOn;
    protected Long id;
    protected Boolean isVocabulary;
    protected Boolean isWebVisible;
    protected Date modifiedOn;
    protected String name;
    protected NodeType nodeType;
    protected String shortName;
    protected NodeSpecialType specialType;
    protected Integer weight;
    protected Long willowId;

    /**
     * To-many relationship lists; with no context they are created lazily as PersistentObjectList,
     * otherwise the context fills them when prepareForAccess resolves the relationship.
     */
    protected List<TagAttachmentRelation> attachmentRelations;
    protected List<Tag> childTags;
    /**
     * The to-one parent link is kept in a ValueHolder rather than a Tag field, so the holder can
     * stand unresolved until its value is asked for.
     */
    protected ValueHolder parentTag;
    protected List<TagRelation> tagRelations;
    protected List<TagRequirement> tagRequirements;
    protected List<TagTagRelation> taggingRelations;

    /**
     * Attribute getters pass false as the last argument to prepareForAccess, so only the object
     * itself is resolved if hollow and no relationship fault is triggered; with no context the
     * field is returned as it stands.
     */
    public TagColor getColor() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "color", false);
        }
        return this.color;
    }
    /**
     * Attribute setters never compare the new value with the old one, so setting an equal value
     * still reports a change to the context; setValueForKey is the path that skips equal values.
     */
    public void setColor(TagColor color) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "color", false);
        }
        // The old value is read only after prepareForAccess, so a hollow object first loads its
        // stored value; reading it earlier would report null as the previous value to
        // propertyChanged.
        Object oldValue = this.color;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, "color", oldValue, color);
        }
        this.color = color;
    }

    public String getContents() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "contents", false);
        }
        return this.contents;
    }
    public void setContents(String contents) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "contents", false);
        }
        Object oldValue = this.contents;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, "contents", oldValue, contents);
        }
        this.contents = contents;
    }

    public Date getCreatedOn() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "createdOn", false);
        }
        return this.createdOn;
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

    /**
     * Overrides the superclass getId with the same context-aware read used by the other
     * attributes.
     */
    @Override
    public Long getId() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "id", false);
        }
        return this.id;
    }
    /**
     * Changes the id like any other attribute, reporting the change to the context before the
     * field is written.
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

    public Boolean getIsVocabulary() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "isVocabulary", false);
        }
        return this.isVocabulary;
    }
    public void setIsVocabulary(Boolean isVocabulary) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "isVocabulary", false);
        }
        Object oldValue = this.isVocabulary;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, "isVocabulary", oldValue, isVocabulary);
        }
        this.isVocabulary = isVocabulary;
    }

    public Boolean getIsWebVisible() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "isWebVisible", false);
        }
        return this.isWebVisible;
    }
    public void setIsWebVisible(Boolean isWebVisible) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "isWebVisible", false);
        }
        Object oldValue = this.isWebVisible;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, "isWebVisible", oldValue, isWebVisible);
        }
        this.isWebVisible = isWebVisible;
    }

    public Date getModifiedOn() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return this.modifiedOn;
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

    public String getName() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "name", false);
        }
        return this.name;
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

    public NodeType getNodeType() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "nodeType", false);
        }
        return this.nodeType;
    }
    public void setNodeType(NodeType nodeType) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "nodeType", false);
        }
        Object oldValue = this.nodeType;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, "nodeType", oldValue, nodeType);
        }
        this.nodeType = nodeType;
    }

    public String getShortName() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "shortName", false);
        }
        return this.shortName;
    }
    public void setShortName(String shortName) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "shortName", false);
        }
        Object oldValue = this.shortName;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, "shortName", oldValue, shortName);
        }
        this.shortName = shortName;
    }

    public NodeSpecialType getSpecialType() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "specialType", false);
        }
        return this.specialType;
    }
    public void setSpecialType(NodeSpecialType specialType) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "specialType", false);
        }
        Object oldValue = this.specialType;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, "specialType", oldValue, specialType);
        }
        this.specialType = specialType;
    }

    public Integer getWeight() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "weight", false);
        }
        return this.weight;
    }
    public void setWeight(Integer weight) {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "weight", false);
        }
        Object oldValue = this.weight;
        if (objectContext != null) {
        	objectContext.propertyChanged(this, "weight", oldValue, weight);
        }
        this.weight = weight;
    }

    public Long getWillowId() {
        if (objectContext != null) {
        	objectContext.prepareForAccess(this, "willowId", false);
        }
        return this.willowId;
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

    /**
     * With a context, prepareForAccess with true resolves the relationship fault so the returned
     * list holds the related records; without one an empty PersistentObjectList is created on
     * first call and then reused.
     */
    @Override
    public List<TagAttachmentRelation> getAttachmentRelations() { 
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else {
            if (this.attachmentRelations == null) {
                this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
            }
        }
        return this.attachmentRelations;
    }
    

    /**
     * Adds a TagAttachmentRelation to this tag's list; the other addTo methods below follow the
     * same steps.
     */
    public void addToAttachmentRelations(TagAttachmentRelation object) {
        if (this.objectContext != null) {
            if (object != null) {
				// A NEW object that belongs to another context cannot be linked, because it has no
				// saved row that this context could fetch; this throws IllegalArgumentException
				// before the list is touched.
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}

                // localObject gives this context's own copy of the object, so the list never mixes
                // instances from different contexts; a null argument skips both the check and this
                // step.
                object = (TagAttachmentRelation) this.objectContext.localObject(object);
            }

            this.objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else {
            if (this.attachmentRelations == null) {
                this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
            }
        }
        // Adding through the PersistentObjectList lets Cayenne record the relationship change on
        // this object.
        this.attachmentRelations.add(object);
    }
    

    /**
     * Removal does not convert the argument through localObject, so it finds the entry only when
     * it equals an instance already held in the list.
     */
    public void removeFromAttachmentRelations(TagAttachmentRelation object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else {
            if (this.attachmentRelations == null) {
              this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
            }
        }
        this.attachmentRelations.remove(object);
    }
    

    /**
     * Returns the tags whose parent is this tag, resolving the relationship through the context
     * the same way as the attachment list.
     */
    public List<Tag> getChildTags() { 
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "childTags", true);
        } else {
            if (this.childTags == null) {
                this.childTags = new PersistentObjectList(this, "childTags");
            }
        }
        return this.childTags;
    }
    

    /**
     * Adds a child tag with the same cross-context check and localObject step as
     * addToAttachmentRelations.
     */
    public void addToChildTags(Tag object) {
        if (this.objectContext != null) {
            if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}

                object = (Tag) this.objectContext.localObject(object);
            }

            this.objectContext.prepareForAccess(this, "childTags", true);
        } else {
            if (this.childTags == null) {
                this.childTags = new PersistentObjectList(this, "childTags");
            }
        }
        this.childTags.add(object);
    }
    

    /**
     * Removes a child tag from the resolved list; like the other removeFrom methods it does not
     * check that the tag was present.
     */
    public void removeFromChildTags(Tag object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "childTags", true);
        } else {
            if (this.childTags == null) {
              this.childTags = new PersistentObjectList(this, "childTags");
            }
        }
        this.childTags.remove(object);
    }
    

    /**
     * Reads the parent tag through the ValueHolder, creating a PersistentObjectHolder when there
     * is no context; getValueForKey uses this method for the parentTag key.
     */
    public Tag getParentTag_2() { 
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "parentTag", true);
        } else {
            if (this.parentTag == null) {
               this.parentTag = new PersistentObjectHolder(this, "parentTag");
            } 
        }

        // getValue resolves the holder if it still stands as a fault, so this call may fetch the
        // parent record; the result is null when no parent is set.
        return (Tag) this.parentTag.getValue();
    }
    
    /**
     * Sets or clears the parent tag; null skips all checks and detaches the link.
     */
    public void setParentTag(Tag parentTag) {
        if (this.objectContext != null) {
            if (parentTag != null) {
         		// A DELETED parent is refused before anything changes, since linking to a record
         		// being removed would leave a dangling reference at commit.
         		if(parentTag.getPersistenceState() == PersistenceState.DELETED) {
				    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + parentTag);
				}
				// Same rule as the list adders: a NEW parent in a different context has nothing
				// this context can fetch, so the call throws.
				if (!getObjectContext().equals(parentTag.getObjectContext()) && parentTag.getPersistenceState() == PersistenceState.NEW) {
			    	throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + parentTag);
				}            	

		        // Replaces the argument with this context's copy so the holder and the change
		        // report both refer to the local instance.
		        parentTag = (Tag) this.getObjectContext().localObject(parentTag);
            }
            this.objectContext.prepareForAccess(this, "parentTag", true);
        } else {
            if (this.parentTag == null) {
                this.parentTag = new PersistentObjectHolder(this, "parentTag");
            }
        }

        // getValueDirectly reads the holder without resolving it, so recording the old value does
        // not fire an extra fetch of the previous parent.
        Object oldValue = this.parentTag.getValueDirectly();
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "parentTag", oldValue, parentTag);
        }

        // The holder is updated only after propertyChanged, so the context sees the old and new
        // parent before the link moves.
        this.parentTag.setValue(parentTag);
    }
    

    /**
     * Returns the TagRelation records of this tag, resolved through the context or created empty
     * when detached.
     */
    public List<TagRelation> getTagRelations() { 
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "tagRelations", true);
        } else {
            if (this.tagRelations == null) {
                this.tagRelations = new PersistentObjectList(this, "tagRelations");
            }
        }
        return this.tagRelations;
    }
    

    /**
     * Adds a TagRelation after the cross-context NEW check and conversion into this context.
     */
    public void addToTagRelations(TagRelation object) {
        if (this.objectContext != null) {
            if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}

                object = (TagRelation) this.objectContext.localObject(object);
            }

            this.objectContext.prepareForAccess(this, "tagRelations", true);
        } else {
            if (this.tagRelations == null) {
                this.tagRelations = new PersistentObjectList(this, "tagRelations");
            }
        }
        this.tagRelations.add(object);
    }
    

    public void removeFromTagRelations(TagRelation object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "tagRelations", true);
        } else {
            if (this.tagRelations == null) {
              this.tagRelations = new PersistentObjectList(this, "tagRelations");
            }
        }
        this.tagRelations.remove(object);
    }
    

    /**
     * Returns the TagRequirement records of this tag, resolved through the context or created
     * empty when detached.
     */
    public List<TagRequirement> getTagRequirements() { 
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "tagRequirements", true);
        } else {
            if (this.tagRequirements == null) {
                this.tagRequirements = new PersistentObjectList(this, "tagRequirements");
            }
        }
        return this.tagRequirements;
    }
    

    /**
     * Adds a TagRequirement after the same cross-context NEW check and localObject conversion.
     */
    public void addToTagRequirements(TagRequirement object) {
        if (this.objectContext != null) {
            if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}

                object = (TagRequirement) this.objectContext.localObject(object);
            }

            this.objectContext.prepareForAccess(this, "tagRequirements", true);
        } else {
            if (this.tagRequirements == null) {
                this.tagRequirements = new PersistentObjectList(this, "tagRequirements");
            }
        }
        this.tagRequirements.add(object);
    }
    

    public void removeFromTagRequirements(TagRequirement object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "tagRequirements", true);
        } else {
            if (this.tagRequirements == null) {
              this.tagRequirements = new PersistentObjectList(this, "tagRequirements");
            }
        }
        this.tagRequirements.remove(object);
    }
    

    /**
     * Overrides the superclass accessor so the tagging relations come from this entity's own list.
     */
    @Override
    public List<TagTagRelation> getTaggingRelations() { 
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "taggingRelations", true);
        } else {
            if (this.taggingRelations == null) {
                this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
            }
        }
        return this.taggingRelations;
    }
    

    /**
     * Adds a TagTagRelation after the cross-context NEW check and conversion into this context.
     */
    public void addToTaggingRelations(TagTagRelation object) {
        if (this.objectContext != null) {
            if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}

                object = (TagTagRelation) this.objectContext.localObject(object);
            }

            this.objectContext.prepareForAccess(this, "taggingRelations", true);
        } else {
            if (this.taggingRelations == null) {
                this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
            }
        }
        this.taggingRelations.add(object);
    }
    

    /**
     * Removes a TagTagRelation by equality from the resolved list; an absent entry leaves the list
     * unchanged.
     */
    public void removeFromTaggingRelations(TagTagRelation object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "taggingRelations", true);
        } else {
            if (this.taggingRelations == null) {
              this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
            }
        }
        this.taggingRelations.remove(object);
    }
    

    /**
     * @return Set of entity properties
     */
    @SuppressWarnings("SameReturnValue")
	public static Set<String> getEntityPropertyKeys() {
    	// Returns the same shared set on every call, never a copy.
    	return _PropertyKeys;
    }

    /**
     * @return Class type of property
     */
    public static Class<?> getDataTypeForKey(String property) {
        // Keys are compared with equals on the constant, so a null property matches none of them
        // and falls through to the superclass lookup.
        if (COLOR_PROPERTY.equals(property)) {
          return TagColor.class;
        } else if (CONTENTS_PROPERTY.equals(property)) {
          return String.class;
        } else if (CREATED_ON_PROPERTY.equals(property)) {
          return Date.class;
        } else if (ID_PROPERTY.equals(property)) {
          return Long.class;
        } else if (IS_VOCABULARY_PROPERTY.equals(property)) {
          return Boolean.class;
        } else if (IS_WEB_VISIBLE_PROPERTY.equals(property)) {
          return Boolean.class;
        } else if (MODIFIED_ON_PROPERTY.equals(property)) {
          return Date.class;
        } else if (NAME_PROPERTY.equals(property)) {
          return String.class;
        } else if (NODE_TYPE_PROPERTY.equals(property)) {
          return NodeType.class;
        } else if (SHORT_NAME_PROPERTY.equals(property)) {
          return String.class;
        } else if (SPECIAL_TYPE_PROPERTY.equals(property)) {
          return NodeSpecialType.class;
        } else if (WEIGHT_PROPERTY.equals(property)) {
          return Integer.class;
        } else if (WILLOW_ID_PROPERTY.equals(property)) {
          return Long.class;
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(property)) {
          // For to-many keys the element type is returned, not List, so callers get
          // TagAttachmentRelation rather than the collection type.
          return TagAttachmentRelation.class;
        } else if (CHILD_TAGS_PROPERTY.equals(property)) {
          return Tag.class;
        } else if (PARENT_TAG_PROPERTY.equals(property)) {
          return Tag.class;
        } else if (TAG_RELATIONS_PROPERTY.equals(property)) {
          return TagRelation.class;
        } else if (TAG_REQUIREMENTS_PROPERTY.equals(property)) {
          return TagRequirement.class;
        } else if (TAGGING_RELATIONS_PROPERTY.equals(property)) {
          return TagTagRelation.class;
        } else {
          // Names not declared here, such as ones inherited from the base classes, are resolved by
          // PersistentObject.
          return PersistentObject.getDataTypeForKey(property);
        }
    }

    /**
     * Writes one property by name, skipping the write when the value is unchanged so no needless
     * change is reported to the context.
     */
    @Override
    public void setValueForKey(String key, Object val) {
        // A null key is ignored silently rather than passed on.
        if (key == null) {
            return;
        }
        
		// The equality shortcut only covers BigDecimal, Integer, String and Date; a Boolean, Long
		// or enum value always reaches its setter even when equal, and each getValueForKey call
		// here may itself trigger prepareForAccess.
		if (val != null && getValueForKey(key) != null) {
			if (val instanceof BigDecimal) {	
				// compareTo ignores scale, so setting new BigDecimal("1.00") over a stored 1.0
				// gives 0 and returns without a write, where equals would have called them
				// different.
				if (((BigDecimal) val).compareTo((BigDecimal) getValueForKey(key)) == 0) {
					return;
				}	
			} else if (val instanceof Integer) {
				if (((Integer) val).compareTo((Integer) getValueForKey(key)) == 0) {
					return;
				}	
			} else if (val instanceof String) {
				if (((String) val).equals(getValueForKey(key))) {
					return;
				}	
			} else if (val instanceof Date) {
				// Dates are compared by their millisecond instant, so a different Date instance
				// holding the same time is treated as unchanged.
				if (((Date) val).compareTo((Date) getValueForKey(key)) == 0) {
					return;
				}	
			}
		} else if (val == null && getValueForKey(key) == null) {
			// Clearing a property that is already null is a no-op.
			return;
		}
		
      // Only attributes and the to-one parent can be set by key here; to-many keys fall to the
      // superclass and should be changed through addValueForKey and removeValueForKey.
      if (COLOR_PROPERTY.equals(key)) {
        setColor((TagColor) val);
      } else if (CONTENTS_PROPERTY.equals(key)) {
        setContents((String) val);
      } else if (CREATED_ON_PROPERTY.equals(key)) {
        setCreatedOn((Date) val);
      } else if (ID_PROPERTY.equals(key)) {
        setId((Long) val);
      } else if (IS_VOCABULARY_PROPERTY.equals(key)) {
        setIsVocabulary((Boolean) val);
      } else if (IS_WEB_VISIBLE_PROPERTY.equals(key)) {
        setIsWebVisible((Boolean) val);
      } else if (MODIFIED_ON_PROPERTY.equals(key)) {
        setModifiedOn((Date) val);
      } else if (NAME_PROPERTY.equals(key)) {
        setName((String) val);
      } else if (NODE_TYPE_PROPERTY.equals(key)) {
        setNodeType((NodeType) val);
      } else if (SHORT_NAME_PROPERTY.equals(key)) {
        setShortName((String) val);
      } else if (SPECIAL_TYPE_PROPERTY.equals(key)) {
        setSpecialType((NodeSpecialType) val);
      } else if (WEIGHT_PROPERTY.equals(key)) {
        setWeight((Integer) val);
      } else if (WILLOW_ID_PROPERTY.equals(key)) {
        setWillowId((Long) val);
      } else if (PARENT_TAG_PROPERTY.equals(key)) {
        // Goes through setParentTag, so the deleted-record and cross-context checks apply to
        // key-based writes too.
        setParentTag((Tag) val);
      } else {
          // Keys not handled by this class are passed to the superclass unchanged, including
          // to-many names and inherited properties.
          super.setValueForKey(key, val);
      }
  }

    /**
     * Reads any property by name through its getter, so each read also goes through
     * prepareForAccess and may fetch data.
     */
    @Override
    public Object getValueForKey(String key) {
        if (COLOR_PROPERTY.equals(key)) {
          return getColor();
        } else if (CONTENTS_PROPERTY.equals(key)) {
          return getContents();
        } else if (CREATED_ON_PROPERTY.equals(key)) {
          return getCreatedOn();
        } else if (ID_PROPERTY.equals(key)) {
          return getId();
        } else if (IS_VOCABULARY_PROPERTY.equals(key)) {
          return getIsVocabulary();
        } else if (IS_WEB_VISIBLE_PROPERTY.equals(key)) {
          return getIsWebVisible();
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
          return getModifiedOn();
        } else if (NAME_PROPERTY.equals(key)) {
          return getName();
        } else if (NODE_TYPE_PROPERTY.equals(key)) {
          return getNodeType();
        } else if (SHORT_NAME_PROPERTY.equals(key)) {
          return getShortName();
        } else if (SPECIAL_TYPE_PROPERTY.equals(key)) {
          return getSpecialType();
        } else if (WEIGHT_PROPERTY.equals(key)) {
          return getWeight();
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
          return getWillowId();
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
          return getAttachmentRelations();
        } else if (CHILD_TAGS_PROPERTY.equals(key)) {
          return getChildTags();
        } else if (PARENT_TAG_PROPERTY.equals(key)) {
          // The parentTag key maps to getParentTag_2, which resolves the holder and returns the
          // Tag or null.
          return getParentTag_2();
        } else if (TAG_RELATIONS_PROPERTY.equals(key)) {
          return getTagRelations();
        } else if (TAG_REQUIREMENTS_PROPERTY.equals(key)) {
          return getTagRequirements();
        } else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
          return getTaggingRelations();
        } else {
            // Unknown keys, and null, are passed to the superclass.
            return super.getValueForKey(key);
        }
    }

    /**
     * Adds one object to a to-many property by name, doing nothing when an equal object is already
     * in the list.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

		// aKey must name a property whose value is a List; the cast is unchecked, so elements are
		// compared only through equals.
		@SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) getValueForKey(aKey);
		if (list != null) {
			// Linear scan with equals: for a list of n entries a duplicate check costs up to n
			// comparisons, and the first match returns without adding.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}	
			}
		}
		
        // Each known to-many key goes to its addTo method, which adds the cross-context check and
        // localObject conversion.
        if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
          addToAttachmentRelations((TagAttachmentRelation) aValue);
        } else if (CHILD_TAGS_PROPERTY.equals(aKey)) {
          addToChildTags((Tag) aValue);
        } else if (TAG_RELATIONS_PROPERTY.equals(aKey)) {
          addToTagRelations((TagRelation) aValue);
        } else if (TAG_REQUIREMENTS_PROPERTY.equals(aKey)) {
          addToTagRequirements((TagRequirement) aValue);
        } else if (TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
          addToTaggingRelations((TagTagRelation) aValue);
        } else {
            // Keys of other list properties go to the superclass, which sees the same duplicate
            // check already done here.
            super.addValueForKey(aKey, aValue);
        }
    }

    /**
     * Removes one object from a to-many property by name with no prior check that it is present.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

        // Each known list key routes to its removeFrom method; everything else, including a to-one
        // key, goes to the superclass.
        if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
          removeFromAttachmentRelations((TagAttachmentRelation) aValue);
        } else if (CHILD_TAGS_PROPERTY.equals(aKey)) {
          removeFromChildTags((Tag) aValue);
        } else if (TAG_RELATIONS_PROPERTY.equals(aKey)) {
          removeFromTagRelations((TagRelation) aValue);
        } else if (TAG_REQUIREMENTS_PROPERTY.equals(aKey)) {
          removeFromTagRequirements((TagRequirement) aValue);
        } else if (TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
          removeFromTaggingRelations((TagTagRelation) aValue);
        } else {
            super.removeValueForKey(aKey, aValue);
        }
    }
     
    /**
     * Adds a failure for each text field longer than its column limit, then lets the superclass
     * add its own checks.
     */
    @Override
    public void validateForSave(ValidationResult validationResult) {
        // Null contents pass; a 32001-character value adds one failure on contents, while 32000
        // characters still pass.
        if ((this.getContents() != null) && (this.getContents().length() > 32000)) {
            validationResult.addFailure(ValidationFailure.validationFailure(this, CONTENTS_PROPERTY, "The maximum width for this field is 32000."));
        }
        // The name limit is 512 characters, so a 600-character name adds a failure for name
        // without stopping the other checks.
        if ((this.getName() != null) && (this.getName().length() > 512)) {
            validationResult.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY, "The maximum width for this field is 512."));
        }
        // Short names above 128 characters fail; all three checks are independent, so one save can
        // report up to three failures from this class.
        if ((this.getShortName() != null) && (this.getShortName().length() > 128)) {
            validationResult.addFailure(ValidationFailure.validationFailure(this, SHORT_NAME_PROPERTY, "The maximum width for this field is 128."));
        }
     
        // Called last, so failures from this class appear in the result before any the superclass
        // adds.
        super.validateForSave(validationResult);
    }

}
