/*
 * Holds the persistent state of a report entity for Apache Cayenne: twelve attribute fields and
 * one to-many list of ReportTagRelation objects, each exposed through typed getters and setters.
 * When an ObjectContext is attached, every accessor first calls its prepareForAccess so a hollow
 * object is faulted in before the field is used. Setters then report the old and new values to the
 * context before storing. String-keyed access (getValueForKey, setValueForKey, addValueForKey,
 * removeValueForKey) maps each known key onto those accessors and passes any other key to the
 * parent class. validateForSave checks maximum string lengths before the parent's own checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ReportTagRelation;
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
 * Abstract, so instances come from a concrete subclass; the tagging list and its accessors live
 * here, while the parent class supplies the key-coding fallbacks reached through super.
 */
public abstract class _Report extends TaggablePersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
	public static final String DATA_PROPERTY = "data";
	@Deprecated
	public static final String DESCRIPTION_PROPERTY = "description";
	@Deprecated
	public static final String ENTITY_PROPERTY = "entity";
	@Deprecated
	public static final String ID_PROPERTY = "id";
	@Deprecated
	public static final String IS_HIDDEN_PROPERTY = "isHidden";
	@Deprecated
	public static final String IS_VISIBLE_PROPERTY = "isVisible";
	@Deprecated
	public static final String KEY_CODE_PROPERTY = "keyCode";
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
	public static final String NAME_PROPERTY = "name";
	@Deprecated
	public static final String SORT_ON_PROPERTY = "sortOn";
	@Deprecated
	public static final String VERSION_NUMBER_PROPERTY = "versionNumber";
	@Deprecated
	public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";

    /**
     * The fixed set of property key strings this entity declares, shared by every instance.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    static {
        // A LinkedHashSet keeps the keys in the order they are added, and the unmodifiable wrapper
        // means callers of getEntityPropertyKeys cannot add or remove keys.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DATA_PROPERTY);
        propertyKeys.add(DESCRIPTION_PROPERTY);
        propertyKeys.add(ENTITY_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(IS_HIDDEN_PROPERTY);
        propertyKeys.add(IS_VISIBLE_PROPERTY);
        propertyKeys.add(KEY_CODE_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(SORT_ON_PROPERTY);
        propertyKeys.add(VERSION_NUMBER_PROPERTY);
        propertyKeys.add(TAGGING_RELATIONS_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    /**
     * Typed Cayenne Property objects over the same key strings, for building query expressions
     * with the value type known at compile time; TAGGING_RELATIONS is typed as the whole list.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<byte[]> DATA = new Property<byte[]>(DATA_PROPERTY);
    public static final Property<String> DESCRIPTION = new Property<String>(DESCRIPTION_PROPERTY);
    public static final Property<String> ENTITY = new Property<String>(ENTITY_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Boolean> IS_HIDDEN = new Property<Boolean>(IS_HIDDEN_PROPERTY);
    public static final Property<Boolean> IS_VISIBLE = new Property<Boolean>(IS_VISIBLE_PROPERTY);
    public static final Property<String> KEY_CODE = new Property<String>(KEY_CODE_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> NAME = new Property<String>(NAME_PROPERTY);
    public static final Property<String> SORT_ON = new Property<String>(SORT_ON_PROPERTY);
    public static final Property<Integer> VERSION_NUMBER = new Property<Integer>(VERSION_NUMBER_PROPERTY);
    public static final Property<List<ReportTagRelation>> TAGGING_RELATIONS = new Property<List<ReportTagRelation>>(TAGGING_RELATIONS_PROPERTY);

    /**
     * Backing fields for the attributes; reading them directly skips the context's
     * prepareForAccess call, so go through the getters.
     */
    protected Date createdOn;
    protected byte[] data;
    protected String description;
    protected String entity;
    protected Long id;
    protected Boolean isHidden;
    protected Boolean isVisible;
    protected String keyCode;
    protected Date modifiedOn;
    protected String name;
    protected String sortOn;
    protected Integer versionNumber;

    /**
     * Stays null until the context fills it or a relationship method creates it for a detached
     * object.
     */
    protected List<ReportTagRelation> taggingRelations;



    /**
     * With no context, as for a transient object, the field is returned unchanged; with one,
     * prepareForAccess runs with lazy faulting off, the same call every attribute getter and
     * setter here makes.
     */
    public Date getCreatedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    /**
     * Order matters: the context is prepared first so the old value read next is current, and
     * propertyChanged is told before the field is overwritten so the context can record the old
     * and new pair. No equality check happens here; setting the same value still notifies the
     * context. Without a context only the field is assigned.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }



    /**
     * Returns the stored array itself, not a copy, so editing it in place bypasses
     * propertyChanged.
     */
    public byte[] getData() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DATA_PROPERTY, false);
        }
        return data;
    }

    /**
     * Keeps the caller's array reference; later edits to that array are not reported to the
     * context.
     */
    public void setData(byte[] data) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DATA_PROPERTY, false);
        }
        Object oldValue = this.data;
        if (objectContext != null) {
            objectContext.propertyChanged(this, DATA_PROPERTY, oldValue, data);
        }
        this.data = data;
    }



    public String getDescription() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        return description;
    }

    public void setDescription(String description) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        Object oldValue = this.description;
        if (objectContext != null) {
            objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        }
        this.description = description;
    }



    public String getEntity() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ENTITY_PROPERTY, false);
        }
        return entity;
    }

    public void setEntity(String entity) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ENTITY_PROPERTY, false);
        }
        Object oldValue = this.entity;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ENTITY_PROPERTY, oldValue, entity);
        }
        this.entity = entity;
    }



    @Override
	public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return id;
    }

    public void setId(Long id) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }



    public Boolean getIsHidden() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_HIDDEN_PROPERTY, false);
        }
        return isHidden;
    }

    public void setIsHidden(Boolean isHidden) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_HIDDEN_PROPERTY, false);
        }
        Object oldValue = this.isHidden;
        if (objectContext != null) {
            objectContext.propertyChanged(this, IS_HIDDEN_PROPERTY, oldValue, isHidden);
        }
        this.isHidden = isHidden;
    }



    public Boolean getIsVisible() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_VISIBLE_PROPERTY, false);
        }
        return isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, IS_VISIBLE_PROPERTY, false);
        }
        Object oldValue = this.isVisible;
        if (objectContext != null) {
            objectContext.propertyChanged(this, IS_VISIBLE_PROPERTY, oldValue, isVisible);
        }
        this.isVisible = isVisible;
    }



    public String getKeyCode() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, KEY_CODE_PROPERTY, false);
        }
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, KEY_CODE_PROPERTY, false);
        }
        Object oldValue = this.keyCode;
        if (objectContext != null) {
            objectContext.propertyChanged(this, KEY_CODE_PROPERTY, oldValue, keyCode);
        }
        this.keyCode = keyCode;
    }



    public Date getModifiedOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }



    public String getName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        return name;
    }

    public void setName(String name) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        Object oldValue = this.name;
        if (objectContext != null) {
            objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
        }
        this.name = name;
    }



    public String getSortOn() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, SORT_ON_PROPERTY, false);
        }
        return sortOn;
    }

    public void setSortOn(String sortOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, SORT_ON_PROPERTY, false);
        }
        Object oldValue = this.sortOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, SORT_ON_PROPERTY, oldValue, sortOn);
        }
        this.sortOn = sortOn;
    }



    public Integer getVersionNumber() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VERSION_NUMBER_PROPERTY, false);
        }
        return versionNumber;
    }

    public void setVersionNumber(Integer versionNumber) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VERSION_NUMBER_PROPERTY, false);
        }
        Object oldValue = this.versionNumber;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VERSION_NUMBER_PROPERTY, oldValue, versionNumber);
        }
        this.versionNumber = versionNumber;
    }



    /**
     * Passes lazy faulting true, unlike the attribute getters, so the context can resolve the
     * relationship. Without a context, the first call creates an empty PersistentObjectList owned
     * by this object under the relationship name, so a detached object gets a list rather than
     * null.
     */
    @Override
	@SuppressWarnings("unchecked")
	public List<ReportTagRelation> getTaggingRelations() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
        }
        else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
        }

        return taggingRelations;
    }

    /**
     * With a context, a non-null argument from another context is localized into this one unless
     * it is NEW, and the relationship is prepared before adding. A null argument skips those
     * checks and is appended as is. Without a context the list is created if needed and the object
     * appended directly.
     */
    public void addToTaggingRelations(ReportTagRelation object) {
	if (objectContext != null) {
		// a NEW object from another context cannot be localized
		if (object != null) {
			if (!this.getObjectContext().equals(object.getObjectContext())) {
				if (object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this
									+ " to a NEW object in different context: "
									+ object);
				}
			}
			// localObject returns this context's instance of the object, and that instance, not
			// the caller's, is what the last line adds.
			object = (ReportTagRelation) objectContext.localObject(object);
		}
            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
        }
        else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
        }

        taggingRelations.add(object);
    }

    /**
     * Unlike add, the argument is not localized; List.remove matches by equals, and an object not
     * in the list leaves it unchanged.
     */
    public void removeFromTaggingRelations(ReportTagRelation object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
        }
        else if (taggingRelations == null) {
            taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
        }

        taggingRelations.remove(object);
    }



    /**
     * Returns the shared unmodifiable set built in the static block, in its declared order.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Maps a key to its Java value type; the to-many key gives the element type ReportTagRelation,
     * not List. Any key not listed, including null, goes to PersistentObject's static lookup.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (DATA_PROPERTY.equals(key)) {
            return byte[].class;
        }
        if (DESCRIPTION_PROPERTY.equals(key)) {
            return String.class;
        }
        if (ENTITY_PROPERTY.equals(key)) {
            return String.class;
        }
        if (ID_PROPERTY.equals(key)) {
            return Long.class;
        }
        if (IS_HIDDEN_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        if (IS_VISIBLE_PROPERTY.equals(key)) {
            return Boolean.class;
        }
        if (KEY_CODE_PROPERTY.equals(key)) {
            return String.class;
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }
        if (NAME_PROPERTY.equals(key)) {
            return String.class;
        }
        if (SORT_ON_PROPERTY.equals(key)) {
            return String.class;
        }
        if (VERSION_NUMBER_PROPERTY.equals(key)) {
            return Integer.class;
        }
        if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
            return ReportTagRelation.class;
        }

        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored. The new value is compared with the current one first, and an equal
     * value returns without calling a setter, so the context records no change; for example, an
     * Integer 5 against a stored 5. Only BigDecimal, Integer, String and Date values get this
     * check; Long, Boolean and byte[] values, and a null replacing a non-null or the reverse, go
     * on to the setter.
     */
    @Override
	public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }
        // no action if the value is unchanged
        if ( (value != null) && (null!=getValueForKey(key))) {
            // compareTo ignores scale, so 2.50 against a stored 2.5 counts as unchanged even
            // though BigDecimal.equals would differ.
            if (value instanceof BigDecimal) {
                if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0) {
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
        } else if ( (value == null) && (null==getValueForKey(key)) ){
            return;
        }

        // Each cast must match the setter's type, or ClassCastException is thrown. The tagging
        // relations key has no branch here and falls to the parent like any unknown key.
        if (CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date) value);
            return;
        }
        else if (DATA_PROPERTY.equals(key)) {
            setData((byte[]) value);
            return;
        }
        else if (DESCRIPTION_PROPERTY.equals(key)) {
            setDescription((String) value);
            return;
        }
        else if (ENTITY_PROPERTY.equals(key)) {
            setEntity((String) value);
            return;
        }
        else if (ID_PROPERTY.equals(key)) {
            setId((Long) value);
            return;
        }
        else if (IS_HIDDEN_PROPERTY.equals(key)) {
            setIsHidden((Boolean) value);
            return;
        }
        else if (IS_VISIBLE_PROPERTY.equals(key)) {
            setIsVisible((Boolean) value);
            return;
        }
        else if (KEY_CODE_PROPERTY.equals(key)) {
            setKeyCode((String) value);
            return;
        }
        else if (MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date) value);
            return;
        }
        else if (NAME_PROPERTY.equals(key)) {
            setName((String) value);
            return;
        }
        else if (SORT_ON_PROPERTY.equals(key)) {
            setSortOn((String) value);
            return;
        }
        else if (VERSION_NUMBER_PROPERTY.equals(key)) {
            setVersionNumber((Integer) value);
            return;
        }
        super.setValueForKey(key, value);
    }

    /**
     * Reads go through the getters, so each one is prepared by the context just like a direct
     * call; a null or unknown key reaches the parent's implementation.
     */
    @Override
	public Object getValueForKey(String key) {

        if (CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if (DATA_PROPERTY.equals(key)) {
            return getData();
        }
        else if (DESCRIPTION_PROPERTY.equals(key)) {
            return getDescription();
        }
        else if (ENTITY_PROPERTY.equals(key)) {
            return getEntity();
        }
        else if (ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if (IS_HIDDEN_PROPERTY.equals(key)) {
            return getIsHidden();
        }
        else if (IS_VISIBLE_PROPERTY.equals(key)) {
            return getIsVisible();
        }
        else if (KEY_CODE_PROPERTY.equals(key)) {
            return getKeyCode();
        }
        else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if (NAME_PROPERTY.equals(key)) {
            return getName();
        }
        else if (SORT_ON_PROPERTY.equals(key)) {
            return getSortOn();
        }
        else if (VERSION_NUMBER_PROPERTY.equals(key)) {
            return getVersionNumber();
        }
        else if (TAGGING_RELATIONS_PROPERTY.equals(key)) {
            return getTaggingRelations();
        }

        return super.getValueForKey(key);
    }

    /**
     * The key's current value is treated as a List and scanned with equals, so adding an object
     * already present does nothing; that value must be a List or null, or the cast throws. Only
     * the tagging relations key is handled here, through addToTaggingRelations so the context
     * check and localizing apply; other keys go to the parent.
     */
    @Override
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
        // no action if the value is already in the list
        if (aKey == null) {
            return;
        }
        List list = (List) getValueForKey(aKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        if (TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
            addToTaggingRelations((ReportTagRelation) aValue);
            return;
        }
        super.addValueForKey(aKey, aValue);
    }

    /**
     * For the tagging relations key no membership check is needed, since removing an absent object
     * leaves the list as it is; other non-null keys go to the parent.
     */
    @Override
	public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        if (TAGGING_RELATIONS_PROPERTY.equals(aKey)) {
            removeFromTaggingRelations((ReportTagRelation) aValue);
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Each limit is checked on its own, so one call can add several failures, for example a
     * 101-character name together with a 151-character entity; null values pass. Lengths count
     * Java chars. The data array and the non-string attributes get no check here. The parent's
     * validation runs afterwards and adds to the same result.
     */
    @Override
	public void validateForSave(ValidationResult result) {
        if ((getDescription() != null) && (getDescription().length() > 32000)) {
            result.addFailure(ValidationFailure.validationFailure(this, DESCRIPTION_PROPERTY,
                "The maximum width for this field is 32000."));
        }
        if ((getEntity() != null) && (getEntity().length() > 150)) {
            result.addFailure(ValidationFailure.validationFailure(this, ENTITY_PROPERTY,
                "The maximum width for this field is 150."));
        }
        if ((getKeyCode() != null) && (getKeyCode().length() > 80)) {
            result.addFailure(ValidationFailure.validationFailure(this, KEY_CODE_PROPERTY,
                "The maximum width for this field is 80."));
        }
        if ((getName() != null) && (getName().length() > 100)) {
            result.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY,
                "The maximum width for this field is 100."));
        }
        if ((getSortOn() != null) && (getSortOn().length() > 200)) {
            result.addFailure(ValidationFailure.validationFailure(this, SORT_ON_PROPERTY,
                "The maximum width for this field is 200."));
        }
        super.validateForSave(result);
    }
}
