/*
 * Holds the persisted state of a room for Apache Cayenne: its scalar attributes, its to-many
 * relationship lists and a single to-one link to a site. Every getter and setter first asks the
 * attached object context to prepare the property, which lets a hollow object be resolved before
 * it is read or changed. Setters report the old and new value through propertyChanged before they
 * assign the field. When no context is attached, relationship fields are created on demand as
 * persistent list or holder wrappers. The key-coding methods map string property names to these
 * typed accessors and hand unknown names to the superclass, and validateForSave adds text-length
 * checks before deferring to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.RoomAttachmentRelation;
import ish.oncourse.cayenne.RoomNoteRelation;
import ish.oncourse.cayenne.RoomTagRelation;
import ish.oncourse.cayenne.RoomUnavailableRuleRelation;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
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
 * A class that represents a physical classroom object where classes are conducted.
 * Note that rooms can also be attached to multiple classes.
 */
public abstract class _Room extends TaggableAttachablePersistentObject implements KeyCoding {

    /**
     * Serialization version for this class; instances are serializable through the superclass
     * chain.
     */
    private static final long serialVersionUID = 1L; 

    /**
     * String names of every attribute and relationship; they still drive the key-based dispatch
     * methods below and fill _PropertyKeys, so renaming one means updating those branches as well.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String DIRECTIONS_PROPERTY = "directions";
    @Deprecated
    public static final String FACILITIES_PROPERTY = "facilities";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NAME_PROPERTY = "name";
    @Deprecated
    public static final String SEATED_CAPACITY_PROPERTY = "seatedCapacity";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    @Deprecated
    public static final String COURSE_CLASSES_PROPERTY = "courseClasses";
    @Deprecated
    public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";
    @Deprecated
    public static final String SESSIONS_PROPERTY = "sessions";
    @Deprecated
    public static final String SITE_PROPERTY = "site";
    @Deprecated
    public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";
    @Deprecated
    public static final String UNAVAILABLE_RULE_RELATIONS_PROPERTY = "unavailableRuleRelations";

    /**
     * Read-only set of every property name, built once in the static block and returned by
     * getEntityPropertyKeys.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    
    /**
     * Typed property handles for building Cayenne expressions and orderings; each name matches the
     * string constant of the same property.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<String> DIRECTIONS = new Property<String>("directions");
    public static final Property<String> FACILITIES = new Property<String>("facilities");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> NAME = new Property<String>("name");
    public static final Property<Integer> SEATED_CAPACITY = new Property<Integer>("seatedCapacity");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    public static final Property<List<RoomAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<RoomAttachmentRelation>>("attachmentRelations");
    public static final Property<List<CourseClass>> COURSE_CLASSES = new Property<List<CourseClass>>("courseClasses");
    public static final Property<List<RoomNoteRelation>> NOTE_RELATIONS = new Property<List<RoomNoteRelation>>("noteRelations");
    public static final Property<List<Session>> SESSIONS = new Property<List<Session>>("sessions");
    public static final Property<Site> SITE = new Property<Site>("site");
    public static final Property<List<RoomTagRelation>> TAGGING_RELATIONS = new Property<List<RoomTagRelation>>("taggingRelations");
    public static final Property<List<RoomUnavailableRuleRelation>> UNAVAILABLE_RULE_RELATIONS = new Property<List<RoomUnavailableRuleRelation>>("unavailableRuleRelations");

    static {
        // A LinkedHashSet keeps insertion order, so iterating the keys lists the eight attributes
        // first and then the seven relationships, in the order added here.
        Set<String> keys = new LinkedHashSet<String>();

        keys.add(CREATED_ON_PROPERTY);
        keys.add(DIRECTIONS_PROPERTY);
        keys.add(FACILITIES_PROPERTY);
        keys.add(ID_PROPERTY);
        keys.add(MODIFIED_ON_PROPERTY);
        keys.add(NAME_PROPERTY);
        keys.add(SEATED_CAPACITY_PROPERTY);
        keys.add(WILLOW_ID_PROPERTY);
        keys.add(ATTACHMENT_RELATIONS_PROPERTY);
        keys.add(COURSE_CLASSES_PROPERTY);
        keys.add(NOTE_RELATIONS_PROPERTY);
        keys.add(SESSIONS_PROPERTY);
        keys.add(SITE_PROPERTY);
        keys.add(TAGGING_RELATIONS_PROPERTY);
        keys.add(UNAVAILABLE_RULE_RELATIONS_PROPERTY);

        // Wrapping the set makes it read-only, so callers of getEntityPropertyKeys cannot change
        // the shared static set.
        _PropertyKeys = Collections.unmodifiableSet(keys);
    }

    /**
     * Backing fields for the attributes; the accessors below prepare them through the object
     * context before use, and direct field access from a subclass skips that step.
     */
    protected Date createdOn;
    protected String directions;
    protected String facilities;
    protected Long id;
    protected Date modifiedOn;
    protected String name;
    protected Integer seatedCapacity;
    protected Long willowId;

    /**
     * Relationship fields are null until either the context fills them or an accessor creates a
     * detached PersistentObjectList on first use without a context.
     */
    protected List<RoomAttachmentRelation> attachmentRelations;
    protected List<CourseClass> courseClasses;
    protected List<RoomNoteRelation> noteRelations;
    protected List<Session> sessions;
    /**
     * The to-one site link is kept in a ValueHolder rather than as a Site, so the target can be
     * resolved on demand; getSite unwraps it.
     */
    protected ValueHolder site;
    protected List<RoomTagRelation> taggingRelations;
    protected List<RoomUnavailableRuleRelation> unavailableRuleRelations;

    /**
     * Getter pattern used by all attributes: prepareForAccess with false (not a relationship) lets
     * the context resolve the object before the field is read; with no context the raw field is
     * returned.
     */
    public Date getCreatedOn() {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "createdOn", false);
		}
        return this.createdOn;
    }

    /**
     * Setter pattern used by all attributes: the property is prepared first so that the captured
     * old value is the real stored one, then the context is told about the change, and only then
     * is the field overwritten.
     */
    public void setCreatedOn(Date createdOn) {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "createdOn", false);
		}

		// Captured after preparation and before assignment; if it were read after the assignment,
		// the context would be told the old and new values are the same.
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
		}

        this.createdOn = createdOn;
    }

    public String getDirections() {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "directions", false);
		}
        return this.directions;
    }

    public void setDirections(String directions) {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "directions", false);
		}

		Object oldValue = this.directions;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "directions", oldValue, directions);
		}

        this.directions = directions;
    }

    public String getFacilities() {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "facilities", false);
		}
        return this.facilities;
    }

    public void setFacilities(String facilities) {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "facilities", false);
		}

		Object oldValue = this.facilities;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "facilities", oldValue, facilities);
		}

        this.facilities = facilities;
    }

    /**
     * Overrides the superclass getter so that reading the id goes through the same context
     * preparation as the other attributes.
     */
    @Override
    public Long getId() {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "id", false);
		}
        return this.id;
    }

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

    public Integer getSeatedCapacity() {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "seatedCapacity", false);
		}
        return this.seatedCapacity;
    }

    public void setSeatedCapacity(Integer seatedCapacity) {
		if (objectContext != null) {
	        objectContext.prepareForAccess(this, "seatedCapacity", false);
		}

		Object oldValue = this.seatedCapacity;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "seatedCapacity", oldValue, seatedCapacity);
		}

        this.seatedCapacity = seatedCapacity;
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
     * Overrides the superclass getter. With a context, prepareForAccess with true marks this as a
     * relationship, and the field the context has set is returned. Without one, a
     * PersistentObjectList bound to this object and the property name is created the first time,
     * so detached callers get a list instead of null.
     */
    @Override
    public List<RoomAttachmentRelation> getAttachmentRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (this.attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        return this.attachmentRelations;
    }

    /**
     * Adds one attachment relation. With a context, a non-null object is first checked and then
     * swapped for its copy registered in this context. Checking and swapping happen before the
     * list is prepared and changed. A null object skips both steps and is added as it is.
     */
    public void addToAttachmentRelations(RoomAttachmentRelation object) {
        if (objectContext != null) {
			if (object != null) {
				// Example: an object that is COMMITTED in another context passes and is swapped by
				// localObject; an object that is NEW in another context makes this throw
				// IllegalArgumentException before the list is touched.
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " 
							+ this + " to a NEW object in different context: " + object);
				}

				object = (RoomAttachmentRelation) objectContext.localObject(object);
			}

            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }

        // No duplicate check is made here; addValueForKey makes one before it calls this method.
        this.attachmentRelations.add(object);
    }

 

    /**
     * Removal makes no context check and no local swap; it prepares or creates the list and then
     * removes the given element.
     */
    public void removeFromAttachmentRelations(RoomAttachmentRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (this.attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        this.attachmentRelations.remove(object);
    }


 

    /**
     * Same lazy to-many getter pattern as getAttachmentRelations, for the classes linked to this
     * room.
     */
    public List<CourseClass> getCourseClasses() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "courseClasses", true);
        } else if (this.courseClasses == null) {
            this.courseClasses = new PersistentObjectList(this, "courseClasses");
        }
        return this.courseClasses;
    }

    /**
     * Same checks as addToAttachmentRelations: a NEW object from another context is rejected, any
     * other non-null object is swapped for its local copy.
     */
    public void addToCourseClasses(CourseClass object) {
        if (objectContext != null) {
			if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " 
							+ this + " to a NEW object in different context: " + object);
				}

				object = (CourseClass) objectContext.localObject(object);
			}

            objectContext.prepareForAccess(this, "courseClasses", true);
        } else if (courseClasses == null) {
            this.courseClasses = new PersistentObjectList(this, "courseClasses");
        }

        this.courseClasses.add(object);
    }

 

    /**
     * Prepares or creates the course class list, then removes the element with no context checks.
     */
    public void removeFromCourseClasses(CourseClass object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "courseClasses", true);
        } else if (this.courseClasses == null) {
            this.courseClasses = new PersistentObjectList(this, "courseClasses");
        }
        this.courseClasses.remove(object);
    }


 

    /**
     * Same lazy to-many getter pattern, for note relation records.
     */
    public List<RoomNoteRelation> getNoteRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "noteRelations", true);
        } else if (this.noteRelations == null) {
            this.noteRelations = new PersistentObjectList(this, "noteRelations");
        }
        return this.noteRelations;
    }

    /**
     * Same cross-context rule and local swap before the note relation is added.
     */
    public void addToNoteRelations(RoomNoteRelation object) {
        if (objectContext != null) {
			if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " 
							+ this + " to a NEW object in different context: " + object);
				}

				object = (RoomNoteRelation) objectContext.localObject(object);
			}

            objectContext.prepareForAccess(this, "noteRelations", true);
        } else if (noteRelations == null) {
            this.noteRelations = new PersistentObjectList(this, "noteRelations");
        }

        this.noteRelations.add(object);
    }

 

    /**
     * Removes a note relation after preparing or creating the list.
     */
    public void removeFromNoteRelations(RoomNoteRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "noteRelations", true);
        } else if (this.noteRelations == null) {
            this.noteRelations = new PersistentObjectList(this, "noteRelations");
        }
        this.noteRelations.remove(object);
    }


 

    /**
     * Same lazy to-many getter pattern, for sessions held in this room.
     */
    public List<Session> getSessions() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "sessions", true);
        } else if (this.sessions == null) {
            this.sessions = new PersistentObjectList(this, "sessions");
        }
        return this.sessions;
    }

    /**
     * Same cross-context rule and local swap before the session is added.
     */
    public void addToSessions(Session object) {
        if (objectContext != null) {
			if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " 
							+ this + " to a NEW object in different context: " + object);
				}

				object = (Session) objectContext.localObject(object);
			}

            objectContext.prepareForAccess(this, "sessions", true);
        } else if (sessions == null) {
            this.sessions = new PersistentObjectList(this, "sessions");
        }

        this.sessions.add(object);
    }

 

    /**
     * Removes a session after preparing or creating the list.
     */
    public void removeFromSessions(Session object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "sessions", true);
        } else if (this.sessions == null) {
            this.sessions = new PersistentObjectList(this, "sessions");
        }
        this.sessions.remove(object);
    }


 

    /**
     * To-one getter: with no context a PersistentObjectHolder is created on first use. getValue on
     * the holder returns the linked site, or null when none is set.
     */
    public Site getSite() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "site", true);
        } else if (this.site == null) {
            this.site = new PersistentObjectHolder(this, "site");
        }

        return (Site)this.site.getValue();
    }

    /**
     * Sets the to-one site link with stricter checks than the list adders. A DELETED site is
     * refused, and so is a site that is NEW in another context. Any other non-null site is swapped
     * for its local copy. The context is then told about the old and new site, and the holder is
     * updated.
     */
    public void setSite(Site site) {
        if (objectContext != null) {
			if (site != null) {
				if (site.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " 
							+ this + " to a deleted record: " + site);
				}
				
				if (!getObjectContext().equals(site.getObjectContext()) && site.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different contexts: " 
							+ this + " and " + site);
				}

				site = (Site) getObjectContext().localObject(site);
			}

            objectContext.prepareForAccess(this, "site", true);
        } else if (this.site == null) {
            this.site = new PersistentObjectHolder(this, "site");
        }

		// getValueDirectly reads the holder's current content without resolving it, so recording
		// the change does not itself fetch the previous site.
		Object oldValue = this.site.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, "site", oldValue, site);
		}

        this.site.setValue(site);
    }


 

    /**
     * Overrides the superclass getter with the same lazy to-many pattern, for tag relation
     * records.
     */
    @Override
    public List<RoomTagRelation> getTaggingRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (this.taggingRelations == null) {
            this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }
        return this.taggingRelations;
    }

    /**
     * Same cross-context rule and local swap before the tag relation is added.
     */
    public void addToTaggingRelations(RoomTagRelation object) {
        if (objectContext != null) {
			if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " 
							+ this + " to a NEW object in different context: " + object);
				}

				object = (RoomTagRelation) objectContext.localObject(object);
			}

            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (taggingRelations == null) {
            this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }

        this.taggingRelations.add(object);
    }

 

    /**
     * Removes a tag relation after preparing or creating the list.
     */
    public void removeFromTaggingRelations(RoomTagRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "taggingRelations", true);
        } else if (this.taggingRelations == null) {
            this.taggingRelations = new PersistentObjectList(this, "taggingRelations");
        }
        this.taggingRelations.remove(object);
    }


 

    /**
     * Same lazy to-many getter pattern, for unavailability rule relation records.
     */
    public List<RoomUnavailableRuleRelation> getUnavailableRuleRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
        } else if (this.unavailableRuleRelations == null) {
            this.unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
        }
        return this.unavailableRuleRelations;
    }

    /**
     * Same cross-context rule and local swap before the rule relation is added.
     */
    public void addToUnavailableRuleRelations(RoomUnavailableRuleRelation object) {
        if (objectContext != null) {
			if (object != null) {
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " 
							+ this + " to a NEW object in different context: " + object);
				}

				object = (RoomUnavailableRuleRelation) objectContext.localObject(object);
			}

            objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
        } else if (unavailableRuleRelations == null) {
            this.unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
        }

        this.unavailableRuleRelations.add(object);
    }

 

    /**
     * Removes a rule relation after preparing or creating the list.
     */
    public void removeFromUnavailableRuleRelations(RoomUnavailableRuleRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "unavailableRuleRelations", true);
        } else if (this.unavailableRuleRelations == null) {
            this.unavailableRuleRelations = new PersistentObjectList(this, "unavailableRuleRelations");
        }
        this.unavailableRuleRelations.remove(object);
    }


    
     /**
      * Returns the same shared read-only set on every call.
      */
     @SuppressWarnings({ "unchecked" })
     public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
     }

     /**
      * Maps a property name to its value class. For to-many relationships the element type is
      * returned, not List: "sessions" gives Session.class. Names not matched here, null included
      * since equals(null) is false, fall through to PersistentObject.getDataTypeForKey.
      */
     public static Class<?> getDataTypeForKey(String propertyName) {
        if (CREATED_ON_PROPERTY.equals(propertyName)) {
            return Date.class;
        } else if (DIRECTIONS_PROPERTY.equals(propertyName)) {
            return String.class;
        } else if (FACILITIES_PROPERTY.equals(propertyName)) {
            return String.class;
        } else if (ID_PROPERTY.equals(propertyName)) {
            return Long.class;
        } else if (MODIFIED_ON_PROPERTY.equals(propertyName)) {
            return Date.class;
        } else if (NAME_PROPERTY.equals(propertyName)) {
            return String.class;
        } else if (SEATED_CAPACITY_PROPERTY.equals(propertyName)) {
            return Integer.class;
        } else if (WILLOW_ID_PROPERTY.equals(propertyName)) {
            return Long.class;
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(propertyName)) {
            return RoomAttachmentRelation.class;
        } else if (COURSE_CLASSES_PROPERTY.equals(propertyName)) {
            return CourseClass.class;
        } else if (NOTE_RELATIONS_PROPERTY.equals(propertyName)) {
            return RoomNoteRelation.class;
        } else if (SESSIONS_PROPERTY.equals(propertyName)) {
            return Session.class;
        } else if (SITE_PROPERTY.equals(propertyName)) {
            return Site.class;
        } else if (TAGGING_RELATIONS_PROPERTY.equals(propertyName)) {
            return RoomTagRelation.class;
        } else if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(propertyName)) {
            return RoomUnavailableRuleRelation.class;
        }
        return PersistentObject.getDataTypeForKey(propertyName);
    }

     /**
      * Key-based setter. A null name is ignored. When the new value equals the current one, it
      * returns before calling any setter, so the context sees no change. Only the scalar
      * attributes and site are set here; relationship list keys go to the superclass.
      */
     @Override
     public void setValueForKey(String propertyName, Object newValue) {
        if (propertyName == null) {
            return;
        }
        
        // Equality is tested per type. BigDecimal uses compareTo, which ignores scale, so setting
        // 1.00 over 1.0 does nothing. Integer and Date also use compareTo, and String uses equals.
        // Long values and Site objects match none of these branches, so they always reach their
        // setter even when unchanged.
        if (newValue != null && getValueForKey(propertyName) != null) {
			if (newValue instanceof BigDecimal) {
				BigDecimal newBigDecimal = (BigDecimal) newValue;
				BigDecimal oldBigDecimal = (BigDecimal) getValueForKey(propertyName);
				if (newBigDecimal.compareTo(oldBigDecimal) == 0) {
					return;
				}
			} else if (newValue instanceof Integer) {
				Integer newInteger = (Integer) newValue;
				Integer oldInteger = (Integer) getValueForKey(propertyName);
				if (newInteger.compareTo(oldInteger) == 0) {
					return;
				}
			} else if (newValue instanceof String) {
				if (((String) newValue).equals(getValueForKey(propertyName))) {
					return;
				}
			} else if (newValue instanceof java.util.Date) {
				java.util.Date newDate = (java.util.Date) newValue;
				java.util.Date oldDate = (java.util.Date) getValueForKey(propertyName);
				if (newDate.compareTo(oldDate) == 0) {
					return;
				}
			}
		} else if (newValue == null && getValueForKey(propertyName) == null){
			return;
		}
        
        // Dispatches to the typed setter, casting newValue to that property's type.
        if (CREATED_ON_PROPERTY.equals(propertyName)) {
            setCreatedOn((Date) newValue);
        } else if (DIRECTIONS_PROPERTY.equals(propertyName)) {
            setDirections((String) newValue);
        } else if (FACILITIES_PROPERTY.equals(propertyName)) {
            setFacilities((String) newValue);
        } else if (ID_PROPERTY.equals(propertyName)) {
            setId((Long) newValue);
        } else if (MODIFIED_ON_PROPERTY.equals(propertyName)) {
            setModifiedOn((Date) newValue);
        } else if (NAME_PROPERTY.equals(propertyName)) {
            setName((String) newValue);
        } else if (SEATED_CAPACITY_PROPERTY.equals(propertyName)) {
            setSeatedCapacity((Integer) newValue);
        } else if (WILLOW_ID_PROPERTY.equals(propertyName)) {
            setWillowId((Long) newValue);
        } else if (SITE_PROPERTY.equals(propertyName)) {
            setSite((Site) newValue);
        } else {
            super.setValueForKey(propertyName, newValue);
        }
     }

     /**
      * Key-based getter that routes each known name to its typed accessor, so every read goes
      * through context preparation. Unknown names, and null, go to the superclass.
      */
     @Override
     public Object getValueForKey(String propertyName) {
        if (CREATED_ON_PROPERTY.equals(propertyName)) {
            return getCreatedOn();
        } else if (DIRECTIONS_PROPERTY.equals(propertyName)) {
            return getDirections();
        } else if (FACILITIES_PROPERTY.equals(propertyName)) {
            return getFacilities();
        } else if (ID_PROPERTY.equals(propertyName)) {
            return getId();
        } else if (MODIFIED_ON_PROPERTY.equals(propertyName)) {
            return getModifiedOn();
        } else if (NAME_PROPERTY.equals(propertyName)) {
            return getName();
        } else if (SEATED_CAPACITY_PROPERTY.equals(propertyName)) {
            return getSeatedCapacity();
        } else if (WILLOW_ID_PROPERTY.equals(propertyName)) {
            return getWillowId();
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(propertyName)) {
            return getAttachmentRelations();
        } else if (COURSE_CLASSES_PROPERTY.equals(propertyName)) {
            return getCourseClasses();
        } else if (NOTE_RELATIONS_PROPERTY.equals(propertyName)) {
            return getNoteRelations();
        } else if (SESSIONS_PROPERTY.equals(propertyName)) {
            return getSessions();
        } else if (SITE_PROPERTY.equals(propertyName)) {
            return getSite();
        } else if (TAGGING_RELATIONS_PROPERTY.equals(propertyName)) {
            return getTaggingRelations();
        } else if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(propertyName)) {
            return getUnavailableRuleRelations();
        }
        return super.getValueForKey(propertyName);
    }

	/**
	 * Adds val to the to-many relationship named by key, unless it is already there. A null key is
	 * ignored. The current value of key must be a List or null for the cast to hold.
	 */
	@Override
	public void addValueForKey(String key, Object val) {
		if (key == null) {
			return;
		}

		List list = (List) getValueForKey(key);
		if (list != null) {
			// Linear scan using equals. Example: if val is already the second element of the
			// sessions list, the method returns and addToSessions is never called.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(val)) {
					return;
				}
			}
		}

		// Dispatch to the typed adder, which applies the cross-context check and the local swap.
		// Names not listed here go to the superclass.
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
			addToAttachmentRelations((RoomAttachmentRelation) val);
		} else if (COURSE_CLASSES_PROPERTY.equals(key)) {
			addToCourseClasses((CourseClass) val);
		} else if (NOTE_RELATIONS_PROPERTY.equals(key)) {
			addToNoteRelations((RoomNoteRelation) val);
		} else if (SESSIONS_PROPERTY.equals(key)) {
			addToSessions((Session) val);
		} else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
			addToTaggingRelations((RoomTagRelation) val);
		} else if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(key)) {
			addToUnavailableRuleRelations((RoomUnavailableRuleRelation) val);
		} else {
			super.addValueForKey(key, val);
		}
	}

	/**
	 * Removes val from the to-many relationship named by key, with no membership check first. A
	 * null key is ignored, and unknown keys go to the superclass.
	 */
	@Override
	public void removeValueForKey(String key, Object val) {
		if (key == null) {
			return;
		}
        
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
			removeFromAttachmentRelations((RoomAttachmentRelation) val);
		} else if (COURSE_CLASSES_PROPERTY.equals(key)) {
			removeFromCourseClasses((CourseClass) val);
		} else if (NOTE_RELATIONS_PROPERTY.equals(key)) {
			removeFromNoteRelations((RoomNoteRelation) val);
		} else if (SESSIONS_PROPERTY.equals(key)) {
			removeFromSessions((Session) val);
		} else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
			removeFromTaggingRelations((RoomTagRelation) val);
		} else if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(key)) {
			removeFromUnavailableRuleRelations((RoomUnavailableRuleRelation) val);
		} else {
			super.removeValueForKey(key, val);
		}
	}
	
	/**
	 * Adds one failure for each text field longer than its limit: 32000 characters for directions
	 * and facilities, 150 for name. Null values pass. All three checks run, so one save can
	 * collect several failures; for example, a 151-character name adds a failure on "name"
	 * alongside any others.
	 */
	@Override
    public void validateForSave(ValidationResult result) {
    	
		if (getDirections() != null && getDirections().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "directions", "The maximum width for this field is 32000."));
		}

		if (getFacilities() != null && getFacilities().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, "facilities", "The maximum width for this field is 32000."));
		}

		if (getName() != null && getName().length() > 150) {
			result.addFailure(ValidationFailure.validationFailure(this, "name", "The maximum width for this field is 150."));
		}


    	// The superclass check runs after these field checks and adds its failures to the same
    	// result.
    	super.validateForSave(result);
    }

}
