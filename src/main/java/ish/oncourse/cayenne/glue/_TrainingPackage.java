/*
 * Defines the persistent base for a training package record on top of Cayenne's object context:
 * thirteen scalar attributes and two to-many lists, modules and qualifications. Each typed getter
 * and setter first asks the attached context to prepare the property. Each setter also reports the
 * old and new value to the context before storing the field; on a detached object, reads and
 * writes only touch the fields. The key-coding methods map string keys onto those accessors, skip
 * writes of an unchanged null, String, Date, Integer or BigDecimal value, and hand unknown keys to
 * PersistentObject. validateForSave adds one failure for each string field longer than its limit
 * and then defers to the parent.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Qualification;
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
 * Abstract base: concrete training package classes extend it. The key-coding overrides below route
 * string keys to the typed accessors of this class.
 */
public abstract class _TrainingPackage extends PersistentObject implements KeyCoding {
	private static final long serialVersionUID = 1L; 

    /**
     * String keys used by every accessor and key-coding branch in this class. Each must equal the
     * name given to its matching typed Property further down, or context notifications and key
     * lookups would name different properties.
     */
    @Deprecated public static final String COPYRIGHT_CATEGORY_PROPERTY = "copyrightCategory";
    @Deprecated public static final String COPYRIGHT_CONTACT_PROPERTY = "copyrightContact";
    @Deprecated public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated public static final String DEVELOPER_PROPERTY = "developer";
    @Deprecated public static final String ENDORSEMENT_FROM_PROPERTY = "endorsementFrom";
    @Deprecated public static final String ENDORSEMENT_TO_PROPERTY = "endorsementTo";
    @Deprecated public static final String ID_PROPERTY = "id";
    @Deprecated public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated public static final String NATIONAL_ISC_PROPERTY = "nationalISC";
    @Deprecated public static final String PURCHASE_FROM_PROPERTY = "purchaseFrom";
    @Deprecated public static final String TITLE_PROPERTY = "title";
    @Deprecated public static final String TYPE_PROPERTY = "type";
    @Deprecated public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated public static final String MODULES_PROPERTY = "modules";
    @Deprecated public static final String QUALIFICATIONS_PROPERTY = "qualifications";

    /**
     * Holds all fifteen keys, scalar attributes first and the two relationships last.
     */
    @Deprecated public static final Set<String> _PropertyKeys;

    static {
        // A LinkedHashSet keeps the insertion order, so callers iterating the keys see them in
        // declaration order. The set is then wrapped read-only, so no caller can add or drop a
        // key.
        Set<String> propertyKeys = new LinkedHashSet<>();
        propertyKeys.add(COPYRIGHT_CATEGORY_PROPERTY);
        propertyKeys.add(COPYRIGHT_CONTACT_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DEVELOPER_PROPERTY);
        propertyKeys.add(ENDORSEMENT_FROM_PROPERTY);
        propertyKeys.add(ENDORSEMENT_TO_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NATIONAL_ISC_PROPERTY);
        propertyKeys.add(PURCHASE_FROM_PROPERTY);
        propertyKeys.add(TITLE_PROPERTY);
        propertyKeys.add(TYPE_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(MODULES_PROPERTY);
        propertyKeys.add(QUALIFICATIONS_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Cayenne properties for building expressions and queries; the generic type gives the
     * Java type of the value, and the names repeat the string keys above.
     */
    public static final Property<String> COPYRIGHT_CATEGORY = new Property<>("copyrightCategory");
    public static final Property<String> COPYRIGHT_CONTACT = new Property<>("copyrightContact");
    public static final Property<Date> CREATED_ON = new Property<>("createdOn");
    public static final Property<String> DEVELOPER = new Property<>("developer");
    public static final Property<Date> ENDORSEMENT_FROM = new Property<>("endorsementFrom");
    public static final Property<Date> ENDORSEMENT_TO = new Property<>("endorsementTo");
    public static final Property<Long> ID = new Property<>("id");
    public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
    public static final Property<String> NATIONAL_ISC = new Property<>("nationalISC");
    public static final Property<String> PURCHASE_FROM = new Property<>("purchaseFrom");
    public static final Property<String> TITLE = new Property<>("title");
    public static final Property<String> TYPE = new Property<>("type");
    public static final Property<Long> WILLOW_ID = new Property<>("willowId");
    /**
     * The two relationship properties are typed as lists, while getDataTypeForKey reports the
     * element class for the same keys.
     */
    public static final Property<List<Module>> MODULES = new Property<>("modules");
    public static final Property<List<Qualification>> QUALIFICATIONS = new Property<>("qualifications");

    /**
     * Raw storage for the attributes. Subclasses reading these fields directly skip
     * prepareForAccess, so a not-yet-loaded object would show null; going through the getters
     * avoids that.
     */
    protected String copyrightCategory;

    protected String copyrightContact;

    protected Date createdOn;

    protected String developer;

    protected Date endorsementFrom;

    protected Date endorsementTo;

    protected Long id;

    protected Date modifiedOn;

    protected String nationalISC;

    protected String purchaseFrom;

    protected String title;

    protected String type;

    protected Long willowId;

    /**
     * Relationship lists stay null on a detached object until a getter, add or remove call first
     * creates a PersistentObjectList.
     */
    protected List<Module> modules;
    protected List<Qualification> qualifications;


    /**
     * Every attribute getter follows this pattern: with a context attached, prepareForAccess is
     * called with false (not a to-many list) before the field is read, so the context can fill a
     * not-yet-loaded object first. Without a context, the field is returned as is.
     */
    public String getCopyrightCategory() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, COPYRIGHT_CATEGORY_PROPERTY, false);
        }
        return copyrightCategory;
    }

    /**
     * Every attribute setter follows this order: prepare the property so the old value read next
     * is the loaded one, tell the context the old and new values, then assign. propertyChanged
     * runs even when the two values are equal; only setValueForKey filters out some unchanged
     * writes.
     */
    public void setCopyrightCategory(String copyrightCategory) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, COPYRIGHT_CATEGORY_PROPERTY, false);
        }
        Object oldValue = this.copyrightCategory;
        if(objectContext != null) {
            objectContext.propertyChanged(this, COPYRIGHT_CATEGORY_PROPERTY, oldValue, copyrightCategory);
        }
        this.copyrightCategory = copyrightCategory;
    }

    public String getCopyrightContact() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, COPYRIGHT_CONTACT_PROPERTY, false);
        }
        return copyrightContact;
    }

    public void setCopyrightContact(String copyrightContact) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, COPYRIGHT_CONTACT_PROPERTY, false);
        }
        Object oldValue = this.copyrightContact;
        if(objectContext != null) {
            objectContext.propertyChanged(this, COPYRIGHT_CONTACT_PROPERTY, oldValue, copyrightContact);
        }
        this.copyrightContact = copyrightContact;
    }

    public Date getCreatedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public String getDeveloper() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DEVELOPER_PROPERTY, false);
        }
        return developer;
    }

    public void setDeveloper(String developer) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DEVELOPER_PROPERTY, false);
        }
        Object oldValue = this.developer;
        if(objectContext != null) {
            objectContext.propertyChanged(this, DEVELOPER_PROPERTY, oldValue, developer);
        }
        this.developer = developer;
    }

    public Date getEndorsementFrom() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ENDORSEMENT_FROM_PROPERTY, false);
        }
        return endorsementFrom;
    }

    public void setEndorsementFrom(Date endorsementFrom) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ENDORSEMENT_FROM_PROPERTY, false);
        }
        Object oldValue = this.endorsementFrom;
        if(objectContext != null) {
            objectContext.propertyChanged(this, ENDORSEMENT_FROM_PROPERTY, oldValue, endorsementFrom);
        }
        this.endorsementFrom = endorsementFrom;
    }

    public Date getEndorsementTo() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ENDORSEMENT_TO_PROPERTY, false);
        }
        return endorsementTo;
    }

    public void setEndorsementTo(Date endorsementTo) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, ENDORSEMENT_TO_PROPERTY, false);
        }
        Object oldValue = this.endorsementTo;
        if(objectContext != null) {
            objectContext.propertyChanged(this, ENDORSEMENT_TO_PROPERTY, oldValue, endorsementTo);
        }
        this.endorsementTo = endorsementTo;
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
        if(objectContext != null) {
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
        if(objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public String getNationalISC() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, NATIONAL_ISC_PROPERTY, false);
        }
        return nationalISC;
    }

    public void setNationalISC(String nationalISC) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, NATIONAL_ISC_PROPERTY, false);
        }
        Object oldValue = this.nationalISC;
        if(objectContext != null) {
            objectContext.propertyChanged(this, NATIONAL_ISC_PROPERTY, oldValue, nationalISC);
        }
        this.nationalISC = nationalISC;
    }

    public String getPurchaseFrom() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PURCHASE_FROM_PROPERTY, false);
        }
        return purchaseFrom;
    }

    public void setPurchaseFrom(String purchaseFrom) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, PURCHASE_FROM_PROPERTY, false);
        }
        Object oldValue = this.purchaseFrom;
        if(objectContext != null) {
            objectContext.propertyChanged(this, PURCHASE_FROM_PROPERTY, oldValue, purchaseFrom);
        }
        this.purchaseFrom = purchaseFrom;
    }

    public String getTitle() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TITLE_PROPERTY, false);
        }
        return title;
    }

    public void setTitle(String title) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TITLE_PROPERTY, false);
        }
        Object oldValue = this.title;
        if(objectContext != null) {
            objectContext.propertyChanged(this, TITLE_PROPERTY, oldValue, title);
        }
        this.title = title;
    }

    public String getType() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        return type;
    }

    public void setType(String type) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        Object oldValue = this.type;
        if(objectContext != null) {
            objectContext.propertyChanged(this, TYPE_PROPERTY, oldValue, type);
        }
        this.type = type;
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
     * Passes true to prepareForAccess, as all relationship accessors do. With a context attached,
     * the list is left to that preparation step and not created here; only a detached object
     * builds its own empty PersistentObjectList bound to this owner and key.
     */
    public List<Module> getModules() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MODULES_PROPERTY, true);
        } else if (modules == null) {
            modules = new PersistentObjectList(this, MODULES_PROPERTY);
        }
        return modules;
    }

    /**
     * Adds a module to the list. Under a context, the argument is first checked and then swapped
     * for this context's own copy; a null argument skips both steps.
     */
    public void addToModules(Module object) {
        if(objectContext != null) {
            if(object != null) {
                // A NEW object from another context cannot be localised. The call throws
                // IllegalArgumentException instead of linking objects that live in two contexts; a
                // committed object from another context passes the check.
                if(!getObjectContext().equals(object.getObjectContext()) && 
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + 
                        " to a NEW object in different context: " + object);
                }
                // localObject returns the instance registered in this object's context, and that
                // instance, not the caller's, is what the list receives.
                object = objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, MODULES_PROPERTY, true);
        } else if (modules == null) {
            modules = new PersistentObjectList(this, MODULES_PROPERTY);
        }
        // No duplicate check here; addValueForKey does that scan before delegating.
        modules.add(object);
    }

    /**
     * Removing a module that is not in the list leaves the list unchanged and raises no error.
     */
    public void removeFromModules(Module object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MODULES_PROPERTY, true);
        } else if (modules == null) {
            modules = new PersistentObjectList(this, MODULES_PROPERTY);
        }
        modules.remove(object);

    }

    /**
     * Same lazy preparation and detached list creation as getModules, for the qualifications
     * relationship.
     */
    public List<Qualification> getQualifications() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, QUALIFICATIONS_PROPERTY, true);
        } else if (qualifications == null) {
            qualifications = new PersistentObjectList(this, QUALIFICATIONS_PROPERTY);
        }
        return qualifications;
    }

    /**
     * Same context check, localisation and list creation as addToModules, applied to
     * qualifications.
     */
    public void addToQualifications(Qualification object) {
        if(objectContext != null) {
            if(object != null) {
                if(!getObjectContext().equals(object.getObjectContext()) && 
                        object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + 
                        " to a NEW object in different context: " + object);
                }
                object = objectContext.localObject(object);
            }
            objectContext.prepareForAccess(this, QUALIFICATIONS_PROPERTY, true);
        } else if (qualifications == null) {
            qualifications = new PersistentObjectList(this, QUALIFICATIONS_PROPERTY);
        }
        qualifications.add(object);
    }

    /**
     * Same preparation as the other relationship accessors; an absent qualification is ignored by
     * the list's remove.
     */
    public void removeFromQualifications(Qualification object) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, QUALIFICATIONS_PROPERTY, true);
        } else if (qualifications == null) {
            qualifications = new PersistentObjectList(this, QUALIFICATIONS_PROPERTY);
        }
        qualifications.remove(object);

    }

    /**
     * Returns the shared read-only key set itself, so each call gives the same instance.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Matches keys in the same order as the key set. For example, "createdOn" yields Date.class
     * and "willowId" yields Long.class.
     */
    public static Class<?> getDataTypeForKey( String keyName) {
        if(COPYRIGHT_CATEGORY_PROPERTY.equals(keyName)) {
            return String.class;
        }
        if(COPYRIGHT_CONTACT_PROPERTY.equals(keyName)) {
            return String.class;
        }
        if(CREATED_ON_PROPERTY.equals(keyName)) {
            return Date.class;
        }
        if(DEVELOPER_PROPERTY.equals(keyName)) {
            return String.class;
        }
        if(ENDORSEMENT_FROM_PROPERTY.equals(keyName)) {
            return Date.class;
        }
        if(ENDORSEMENT_TO_PROPERTY.equals(keyName)) {
            return Date.class;
        }
        if(ID_PROPERTY.equals(keyName)) {
            return Long.class;
        }
        if(MODIFIED_ON_PROPERTY.equals(keyName)) {
            return Date.class;
        }
        if(NATIONAL_ISC_PROPERTY.equals(keyName)) {
            return String.class;
        }
        if(PURCHASE_FROM_PROPERTY.equals(keyName)) {
            return String.class;
        }
        if(TITLE_PROPERTY.equals(keyName)) {
            return String.class;
        }
        if(TYPE_PROPERTY.equals(keyName)) {
            return String.class;
        }
        if(WILLOW_ID_PROPERTY.equals(keyName)) {
            return Long.class;
        }
        // For the two relationships the element class is returned, so "modules" gives Module.class
        // rather than List.
        if(MODULES_PROPERTY.equals(keyName)) {
            return Module.class;
        }
        if(QUALIFICATIONS_PROPERTY.equals(keyName)) {
            return Qualification.class;
        }
        // Keys not declared here, including null, are resolved by the static lookup on
        // PersistentObject.
        return PersistentObject.getDataTypeForKey(keyName);
    }

    

    /**
     * Writes a value by string key, but returns early when nothing would change for the compared
     * types. Only the scalar keys of this class are dispatched here; relationship and unknown keys
     * go to the parent.
     */
    @Override
    public void setValueForKey(String key, Object val) {
        // A null key is ignored silently instead of reaching the parent.
        if(key == null) {
            return;
        }
        // Equality shortcut. When both new and current values are set, BigDecimal, Integer and
        // Date are compared with compareTo, and String with equals. Example: writing new
        // BigDecimal("1.00") over a stored 1.0 compares as 0 and returns without a change. Other
        // types such as Long go on to the setter even when equal. Each getValueForKey call goes
        // through the getter, so the context is prepared again every time.
        if (val != null && getValueForKey(key) != null) {
            // Each cast assumes the current value has the same type as the new one; a Date written
            // over a String key would throw ClassCastException.
            if(val instanceof BigDecimal && ((BigDecimal) val).compareTo((BigDecimal) getValueForKey(key)) == 0) {
                return;
            }
            if(val instanceof Integer && ((Integer) val).compareTo((Integer) getValueForKey(key)) == 0) {
                return;
            }
            if(val instanceof String && ((String) val).equals(getValueForKey(key))) {
                return;
            }
            // Example: writing a Date with the same millisecond value as the stored createdOn
            // returns here, so setCreatedOn is not called and the context records no change.
            if(val instanceof Date && ((Date) val).compareTo((Date) getValueForKey(key)) == 0) {
                return;
            }
        } else if (val == null && getValueForKey(key) == null) {
            return;
        }
        // Each branch casts the value to the attribute's type before calling the typed setter; a
        // value of the wrong class throws ClassCastException.
        if(COPYRIGHT_CATEGORY_PROPERTY.equals(key)) {
            setCopyrightCategory((String) val);
            return;
        }
        if(COPYRIGHT_CONTACT_PROPERTY.equals(key)) {
            setCopyrightContact((String) val);
            return;
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date) val);
            return;
        }
        if(DEVELOPER_PROPERTY.equals(key)) {
            setDeveloper((String) val);
            return;
        }
        if(ENDORSEMENT_FROM_PROPERTY.equals(key)) {
            setEndorsementFrom((Date) val);
            return;
        }
        if(ENDORSEMENT_TO_PROPERTY.equals(key)) {
            setEndorsementTo((Date) val);
            return;
        }
        if(ID_PROPERTY.equals(key)) {
            setId((Long) val);
            return;
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date) val);
            return;
        }
        if(NATIONAL_ISC_PROPERTY.equals(key)) {
            setNationalISC((String) val);
            return;
        }
        if(PURCHASE_FROM_PROPERTY.equals(key)) {
            setPurchaseFrom((String) val);
            return;
        }
        if(TITLE_PROPERTY.equals(key)) {
            setTitle((String) val);
            return;
        }
        if(TYPE_PROPERTY.equals(key)) {
            setType((String) val);
            return;
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long) val);
            return;
        }
        // Keys not matched above, including "modules" and "qualifications", are left to
        // PersistentObject.
        super.setValueForKey(key, val);
        return;
    }

    /**
     * Reads through the typed getters, so each read triggers the same context preparation as a
     * direct getter call. A null key matches no branch and goes to the parent.
     */
    @Override
    public Object getValueForKey( String key) {
        if(COPYRIGHT_CATEGORY_PROPERTY.equals(key)) {
            return getCopyrightCategory();
        }
        if(COPYRIGHT_CONTACT_PROPERTY.equals(key)) {
            return getCopyrightContact();
        }
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        if(DEVELOPER_PROPERTY.equals(key)) {
            return getDeveloper();
        }
        if(ENDORSEMENT_FROM_PROPERTY.equals(key)) {
            return getEndorsementFrom();
        }
        if(ENDORSEMENT_TO_PROPERTY.equals(key)) {
            return getEndorsementTo();
        }
        if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        if(NATIONAL_ISC_PROPERTY.equals(key)) {
            return getNationalISC();
        }
        if(PURCHASE_FROM_PROPERTY.equals(key)) {
            return getPurchaseFrom();
        }
        if(TITLE_PROPERTY.equals(key)) {
            return getTitle();
        }
        if(TYPE_PROPERTY.equals(key)) {
            return getType();
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        // Relationship keys return the live list from the getter, not a copy, so changes to it
        // affect this object's relationship.
        if(MODULES_PROPERTY.equals(key)) {
            return getModules();
        }
        if(QUALIFICATIONS_PROPERTY.equals(key)) {
            return getQualifications();
        }
        // Any other key, including null, is answered by PersistentObject.
        return super.getValueForKey(key);
    }

    /**
     * Adds a value to the to-many relationship specified by key,
     * unless the value is already present in it.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        // A null key is ignored.
        if(aKey == null) {
            return;
        }
        // The cast expects the key to name a list-valued property; an attribute key such as
        // "title" returns a String and fails here with ClassCastException.
        List<Object> list = (List<Object>) getValueForKey(aKey);
        if(list != null) {
            // Linear scan using equals against the stored elements: if an equal value is already
            // present, nothing is added, so this path never creates a duplicate.
            for(int i = 0; i < list.size(); i++) {
                if(list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        // Delegates to the typed add method, which also performs the context check and
        // localisation.
        if(MODULES_PROPERTY.equals(aKey)) {
             addToModules((Module) aValue);
             return;
        }
        if(QUALIFICATIONS_PROPERTY.equals(aKey)) {
             addToQualifications((Qualification) aValue);
             return;
        }
        // A key that is neither relationship, after passing the duplicate scan, is handed to the
        // parent's own add.
        super.addValueForKey(aKey, aValue);
    }

    /**
     * Removes a value from the to-many relationship specified by key.
     */
    @Override
    public void removeValueForKey( String aKey, Object aValue) {
        // A null key is ignored.
        if(aKey == null) {
            return;
        }
        // Unlike addValueForKey, there is no presence scan; the typed remove already tolerates an
        // absent value.
        if(MODULES_PROPERTY.equals(aKey)) {
            removeFromModules((Module) aValue);
            return;
        }
        if(QUALIFICATIONS_PROPERTY.equals(aKey)) {
            removeFromQualifications((Qualification) aValue);
            return;
        }
        // Keys other than the two relationships are handled by PersistentObject.
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Checks the lengths of the string attributes and appends one failure per field that is too
     * long, so several failures can be reported in one pass. Dates, ids and the relationships are
     * not checked here.
     */
    @Override
    public void validateForSave( ValidationResult result) {
        // Null strings pass every check; only non-null values longer than the limit fail. The
        // first four fields allow 50 characters, so a 50-character developer passes and a
        // 51-character one fails.
        if(getCopyrightCategory() != null && getCopyrightCategory().length() > 50) {
              result.addFailure(ValidationFailure.validationFailure(this, COPYRIGHT_CATEGORY_PROPERTY, "The maximum width for this field is 50."));
        }
        if(getCopyrightContact() != null && getCopyrightContact().length() > 50) {
              result.addFailure(ValidationFailure.validationFailure(this, COPYRIGHT_CONTACT_PROPERTY, "The maximum width for this field is 50."));
        }
        if(getDeveloper() != null && getDeveloper().length() > 50) {
              result.addFailure(ValidationFailure.validationFailure(this, DEVELOPER_PROPERTY, "The maximum width for this field is 50."));
        }
        if(getNationalISC() != null && getNationalISC().length() > 50) {
              result.addFailure(ValidationFailure.validationFailure(this, NATIONAL_ISC_PROPERTY, "The maximum width for this field is 50."));
        }
        // purchaseFrom has a wider limit of 100 characters.
        if(getPurchaseFrom() != null && getPurchaseFrom().length() > 100) {
              result.addFailure(ValidationFailure.validationFailure(this, PURCHASE_FROM_PROPERTY, "The maximum width for this field is 100."));
        }
        // Example: a 256-character title adds one failure naming the title key, while 255
        // characters pass.
        if(getTitle() != null && getTitle().length() > 255) {
              result.addFailure(ValidationFailure.validationFailure(this, TITLE_PROPERTY, "The maximum width for this field is 255."));
        }
        // type has the tightest limit, 20 characters.
        if(getType() != null && getType().length() > 20) {
              result.addFailure(ValidationFailure.validationFailure(this, TYPE_PROPERTY, "The maximum width for this field is 20."));
        }
        // The parent's validation runs after these checks and adds its own failures to the same
        // result.
        super.validateForSave(result);
    }

}
