/*
 * Defines a note entity for a Cayenne object context: plain text and date fields plus three
 * single-valued relationships, two to SystemUser and one to NoteRelation. Plain fields are read
 * and written as in the other entities, with prepareForAccess before each access and
 * propertyChanged before each assignment. Relationship targets sit in ValueHolder fields. Their
 * getters let the context resolve the target lazily, and their setters reject deleted or foreign
 * new targets, convert the target into this object's context, report the change, then store it.
 * String-key accessors dispatch to all these methods, and validateForSave limits the note text
 * length.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.SystemUser;
import ish.validation.ValidationFailure;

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
 * Abstract base that subclasses extend; it stores no rules beyond relationship checks and field
 * lengths.
 */
public abstract class _Note extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String NOTE_PROPERTY = "note";
    @Deprecated
    public static final String TIMESTAMP_PROPERTY = "timestamp";
    @Deprecated
    public static final String CHANGED_BY_PROPERTY = "changedBy";
    @Deprecated
    public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";
    @Deprecated
    public static final String SYSTEM_USER_PROPERTY = "systemUser";
    /**
     * Unlike a purely attribute-based key set, this one also lists the three relationship keys, in
     * declaration order, so callers iterating it see attributes first, then relationships.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> NOTE = new Property<String>("note");
    public static final Property<Date> TIMESTAMP = new Property<Date>("timestamp");
    /**
     * Relationship handles are typed with the target entity; NOTE_RELATIONS is typed with a single
     * NoteRelation, matching its getter, not a collection.
     */
    public static final Property<SystemUser> CHANGED_BY = new Property<SystemUser>("changedBy");
    public static final Property<NoteRelation> NOTE_RELATIONS = new Property<NoteRelation>("noteRelations");
    public static final Property<SystemUser> SYSTEM_USER = new Property<SystemUser>("systemUser");

    /**
     * Plain attribute fields hold their values directly, unlike the relationship fields below.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String note;
    protected Date timestamp;

    /**
     * Relationship fields hold a ValueHolder rather than the target, so the target can stay
     * unresolved until a getter asks for it.
     */
    protected ValueHolder changedBy;
    protected ValueHolder noteRelations;
    protected ValueHolder systemUser;

    static {
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NOTE_PROPERTY);
        propertyKeys.add(TIMESTAMP_PROPERTY);
        propertyKeys.add(CHANGED_BY_PROPERTY);
        propertyKeys.add(NOTE_RELATIONS_PROPERTY);
        propertyKeys.add(SYSTEM_USER_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Attribute getters and setters follow one pattern: prepare the object through the context
     * when attached, notify propertyChanged with old and new values before assignment, and do
     * nothing extra when detached.
     */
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

    public String getNote() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "note", false);
        }
        return this.note;
    }

    public void setNote(String note) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "note", false);
        }
        Object oldValue = this.note;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "note", oldValue, note);
        }

        this.note = note;
    }

    public Date getTimestamp() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "timestamp", false);
        }
        return this.timestamp;
    }

    public void setTimestamp(Date timestamp) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "timestamp", false);
        }
        Object oldValue = this.timestamp;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "timestamp", oldValue, timestamp);
        }

        this.timestamp = timestamp;
    }

    /**
     * When attached, prepareForAccess is called with lazy faulting enabled, leaving the holder to
     * resolve the target on getValue. When detached and no holder exists yet, one is created so
     * getValue below has a holder to read.
     */
    public SystemUser getChangedBy() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "changedBy", true);
        } else if (changedBy == null) {
            changedBy = new PersistentObjectHolder(this, "changedBy");
        }

        return (SystemUser) changedBy.getValue();
    }

    /**
     * The incoming target is checked, and possibly replaced, before the holder is touched, so a
     * rejected target throws without any change being recorded.
     */
    public void setChangedBy(SystemUser changedBy) {
        if (objectContext != null) {
            if (changedBy != null) {
                // A target already marked DELETED is rejected. A NEW target registered in a
                // different context is rejected too, since it has no shared identity this context
                // could convert. A committed target from another context passes on to the
                // conversion below.
                if (changedBy.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + changedBy);
                } else if (!getObjectContext().equals(changedBy.getObjectContext()) && changedBy.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException(
                        "Cannot setup a relationship between two new objects in different contexts: " + this + " and " + changedBy);
                }

                // The parameter is replaced by the same record as seen in this object's context,
                // so the holder never stores an object owned by a different context.
                changedBy = (SystemUser) getObjectContext().localObject(changedBy);
            }
            objectContext.prepareForAccess(this, "changedBy", true);
        } else if (this.changedBy == null) {
            this.changedBy = new PersistentObjectHolder(this, "changedBy");
        }

        // getValueDirectly reads the holder's current value without resolving a fault, so
        // capturing the old value does not load the previous target.
        Object oldValue = this.changedBy.getValueDirectly();

        if (objectContext != null) {
            // The context is told about the change while the holder still has the old value,
            // matching the order used for plain attributes.
            objectContext.propertyChanged(this, "changedBy", oldValue, changedBy);
        }

        // Storing happens last, after validation, conversion and notification; a null argument
        // clears the relationship.
        this.changedBy.setValue(changedBy);
    }

    /**
     * Same lazy-resolution pattern as getChangedBy, and the result is cast to a single
     * NoteRelation.
     */
    public NoteRelation getNoteRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "noteRelations", true);
        } else if (noteRelations == null) {
            noteRelations = new PersistentObjectHolder(this, "noteRelations");
        }

        return (NoteRelation) noteRelations.getValue();
    }

    /**
     * Applies the same deleted-target check, cross-context NEW check and localObject conversion as
     * setChangedBy before recording and storing the new NoteRelation.
     */
    public void setNoteRelations(NoteRelation noteRelations) {
        if (objectContext != null) {
            if (noteRelations != null) {
                if (noteRelations.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + noteRelations);
                } else if (!getObjectContext().equals(noteRelations.getObjectContext()) && noteRelations.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException(
                        "Cannot setup a relationship between two new objects in different contexts: " + this + " and " + noteRelations);
                }

                noteRelations = (NoteRelation) getObjectContext().localObject(noteRelations);
            }
            objectContext.prepareForAccess(this, "noteRelations", true);
        } else if (this.noteRelations == null) {
            this.noteRelations = new PersistentObjectHolder(this, "noteRelations");
        }

        Object oldValue = this.noteRelations.getValueDirectly();

        if (objectContext != null) {
            objectContext.propertyChanged(this, "noteRelations", oldValue, noteRelations);
        }

        this.noteRelations.setValue(noteRelations);
    }

    /**
     * Same lazy-resolution pattern as the other relationship getters, kept in its own holder
     * separate from changedBy though both point to SystemUser.
     */
    public SystemUser getSystemUser() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "systemUser", true);
        } else if (systemUser == null) {
            systemUser = new PersistentObjectHolder(this, "systemUser");
        }

        return (SystemUser) systemUser.getValue();
    }

    /**
     * Mirrors setChangedBy: reject deleted or foreign new users, convert to this context, notify,
     * then store in the systemUser holder.
     */
    public void setSystemUser(SystemUser systemUser) {
        if (objectContext != null) {
            if (systemUser != null) {
                if (systemUser.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + systemUser);
                } else if (!getObjectContext().equals(systemUser.getObjectContext()) && systemUser.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException(
                        "Cannot setup a relationship between two new objects in different contexts: " + this + " and " + systemUser);
                }

                systemUser = (SystemUser) getObjectContext().localObject(systemUser);
            }
            objectContext.prepareForAccess(this, "systemUser", true);
        } else if (this.systemUser == null) {
            this.systemUser = new PersistentObjectHolder(this, "systemUser");
        }

        Object oldValue = this.systemUser.getValueDirectly();

        if (objectContext != null) {
            objectContext.propertyChanged(this, "systemUser", oldValue, systemUser);
        }

        this.systemUser.setValue(systemUser);
    }

    /**
     * Returns the shared unmodifiable key set, relationship keys included.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Relationship keys report their target entity type, so changedBy and systemUser both map to
     * SystemUser; unknown keys fall back to PersistentObject.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if ("createdOn".equals(key)) {
            return Date.class;
        }
        if ("id".equals(key)) {
            return Long.class;
        }
        if ("modifiedOn".equals(key)) {
            return Date.class;
        }
        if ("note".equals(key)) {
            return String.class;
        }
        if ("timestamp".equals(key)) {
            return Date.class;
        }
        if ("changedBy".equals(key)) {
            return SystemUser.class;
        }
        if ("noteRelations".equals(key)) {
            return NoteRelation.class;
        }
        if ("systemUser".equals(key)) {
            return SystemUser.class;
        }

        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored, and writes equal to the current value are dropped before any setter
     * runs.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }

        // Reading the current value goes through the typed getter, so for a relationship key it
        // can resolve the target. No equality branch handles SystemUser or NoteRelation, so
        // passing the same non-null user again still calls the setter and notifies the context.
        if (value != null && getValueForKey(key) != null) {
            if (value instanceof java.math.BigDecimal) {
                if (((java.math.BigDecimal) value).compareTo((java.math.BigDecimal) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof Integer) {
                if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof java.lang.String) {
                if (((java.lang.String) value).equals((java.lang.String) getValueForKey(key))) {
                    return;
                }
            } else if (value instanceof java.util.Date) {
                if (((java.util.Date) value).compareTo((java.util.Date) getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if (value == null && getValueForKey(key) == null) {
            // Null over null is dropped here, so clearing a relationship that is already empty
            // calls no setter.
            return;
        }

        // delegate setting the property to super in case the property is unmapped.
        if ("createdOn".equals(key)) {
            setCreatedOn((Date) value);
            return;
        }
        if ("id".equals(key)) {
            setId((Long) value);
            return;
        }
        if ("modifiedOn".equals(key)) {
            setModifiedOn((Date) value);
            return;
        }
        if ("note".equals(key)) {
            setNote((String) value);
            return;
        }
        if ("timestamp".equals(key)) {
            setTimestamp((Date) value);
            return;
        }
        if ("changedBy".equals(key)) {
            setChangedBy((SystemUser) value);
            return;
        }
        if ("noteRelations".equals(key)) {
            setNoteRelations((NoteRelation) value);
            return;
        }
        if ("systemUser".equals(key)) {
            setSystemUser((SystemUser) value);
            return;
        }

        super.setValueForKey(key, value);
    }

    /**
     * Relationship keys return the resolved target object from its getter, not the holder.
     */
    @Override
    public Object getValueForKey(String key) {
        if ("createdOn".equals(key)) {
            return getCreatedOn();
        }
        if ("id".equals(key)) {
            return getId();
        }
        if ("modifiedOn".equals(key)) {
            return getModifiedOn();
        }
        if ("note".equals(key)) {
            return getNote();
        }
        if ("timestamp".equals(key)) {
            return getTimestamp();
        }
        if ("changedBy".equals(key)) {
            return getChangedBy();
        }
        if ("noteRelations".equals(key)) {
            return getNoteRelations();
        }
        if ("systemUser".equals(key)) {
            return getSystemUser();
        }

        return super.getValueForKey(key);
    }

    /**
     * Skips the add when the key's current value is a list holding an equal element, so duplicates
     * are not added; otherwise the superclass adds it.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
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

    /**
     * Rejects a null key; removal itself is left to the superclass.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Only the note text has a length limit, 32000 characters; null passes, and the superclass
     * validation always runs after this check.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        // validate size
        if (getNote() != null && getNote().length() > 32000) {
            result.addFailure(ValidationFailure.validationFailure(this, "note", "The maximum width for this field is 32000."));
        }

        super.validateForSave(result);
    }
}
