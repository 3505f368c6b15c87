/*
 * Defines the persistent module entity for Cayenne, with ten scalar attributes and six
 * relationships: four to-many lists and two to-one value holders. Every typed getter and setter
 * first asks the object context, when there is one, to prepare the property. Setters report the
 * old and new value through propertyChanged before storing, so the context can track the edit.
 * With no context, relationship containers are created lazily so a detached object still works.
 * The string-keyed methods map keys onto these typed accessors and pass unknown keys to the
 * superclass, and validateForSave checks string widths before the superclass rules run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.SessionModule;
import ish.oncourse.cayenne.TrainingPackage;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.Collections;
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
 * Abstract, so instances are created through a subclass; it supplies the typed accessors and the
 * KeyCoding dispatch that the subclass and generic key-based callers build on.
 */
public abstract class _Module extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * Property name strings, passed to the context in every prepareForAccess and propertyChanged
     * call and matched against keys in the KeyCoding methods; each must equal the name used by the
     * matching Property object below.
     */
    @Deprecated public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated public static final String FIELD_OF_EDUCATION_PROPERTY = "fieldOfEducation";
    @Deprecated public static final String ID_PROPERTY = "id";
    @Deprecated public static final String IS_MODULE_PROPERTY = "isModule";
    @Deprecated public static final String IS_OFFERED_PROPERTY = "isOffered";
    @Deprecated public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated public static final String NATIONAL_CODE_PROPERTY = "nationalCode";
    @Deprecated public static final String NOMINAL_HOURS_PROPERTY = "nominalHours";
    @Deprecated public static final String TITLE_PROPERTY = "title";
    @Deprecated public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated public static final String COURSES_PROPERTY = "courses";
    @Deprecated public static final String DEFAULT_QUALIFICATION_PROPERTY = "defaultQualification";
    @Deprecated public static final String OUTCOMES_PROPERTY = "outcomes";
    @Deprecated public static final String SESSION_MODULES_PROPERTY = "sessionModules";
    @Deprecated public static final String SESSIONS_PROPERTY = "sessions";
    @Deprecated public static final String TRAINING_PACKAGE_PROPERTY = "trainingPackage";

    /**
     * Holds all sixteen property names, ten attributes then six relationships, and is returned as
     * is by getEntityPropertyKeys.
     */
    @Deprecated public static final Set<String> _PropertyKeys;
    static {
        // A LinkedHashSet keeps insertion order, so iteration lists the keys in the order they are
        // added here.
        Set<String> tempSet = new LinkedHashSet<String>();
        tempSet.add(CREATED_ON_PROPERTY);
        tempSet.add(FIELD_OF_EDUCATION_PROPERTY);
        tempSet.add(ID_PROPERTY);
        tempSet.add(IS_MODULE_PROPERTY);
        tempSet.add(IS_OFFERED_PROPERTY);
        tempSet.add(MODIFIED_ON_PROPERTY);
        tempSet.add(NATIONAL_CODE_PROPERTY);
        tempSet.add(NOMINAL_HOURS_PROPERTY);
        tempSet.add(TITLE_PROPERTY);
        tempSet.add(WILLOW_ID_PROPERTY);
        tempSet.add(COURSES_PROPERTY);
        tempSet.add(DEFAULT_QUALIFICATION_PROPERTY);
        tempSet.add(OUTCOMES_PROPERTY);
        tempSet.add(SESSION_MODULES_PROPERTY);
        tempSet.add(SESSIONS_PROPERTY);
        tempSet.add(TRAINING_PACKAGE_PROPERTY);
        // Wrapping as unmodifiable means callers of getEntityPropertyKeys cannot add or remove
        // keys in the shared static set.
        _PropertyKeys = Collections.unmodifiableSet(tempSet);
    }

    /**
     * Typed Property objects carry the same names as the string constants and let callers build
     * Cayenne expressions and orderings with compile-time value types.
     */
    public static final Property<java.util.Date> CREATED_ON = new Property<java.util.Date>("createdOn");
    public static final Property<String> FIELD_OF_EDUCATION = new Property<String>("fieldOfEducation");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Boolean> IS_MODULE = new Property<Boolean>("isModule");
    public static final Property<Boolean> IS_OFFERED = new Property<Boolean>("isOffered");
    public static final Property<java.util.Date> MODIFIED_ON = new Property<java.util.Date>("modifiedOn");
    public static final Property<String> NATIONAL_CODE = new Property<String>("nationalCode");
    public static final Property<BigDecimal> NOMINAL_HOURS = new Property<BigDecimal>("nominalHours");
    public static final Property<String> TITLE = new Property<String>("title");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
    public static final Property<List<Course>> COURSES = new Property<List<Course>>("courses");
    public static final Property<Qualification> DEFAULT_QUALIFICATION = new Property<Qualification>("defaultQualification");
    public static final Property<List<Outcome>> OUTCOMES = new Property<List<Outcome>>("outcomes");
    public static final Property<List<SessionModule>> SESSION_MODULES = new Property<List<SessionModule>>("sessionModules");
    public static final Property<List<Session>> SESSIONS = new Property<List<Session>>("sessions");
    public static final Property<TrainingPackage> TRAINING_PACKAGE = new Property<TrainingPackage>("trainingPackage");

    /**
     * Attribute values are stored directly in these fields; outside code reads and writes them
     * through the accessors so the context sees each access.
     */
    protected java.util.Date createdOn;
    protected String fieldOfEducation;
    protected Long id;
    protected Boolean isModule;
    protected Boolean isOffered;
    protected java.util.Date modifiedOn;
    protected String nationalCode;
    protected BigDecimal nominalHours;
    protected String title;
    protected Long willowId;

    /**
     * Relationship containers: lists for to-many and ValueHolders for to-one. When detached they
     * stay null until first use; when attached, the accessors dereference them right after
     * prepareForAccess, so they rely on the context having installed them.
     */
    protected List<Course> courses;
    protected ValueHolder defaultQualification;
    protected List<Outcome> outcomes;
    protected List<SessionModule> sessionModules;
    protected List<Session> sessions;
    protected ValueHolder trainingPackage;

    /**
     * Passing false to prepareForAccess resolves a hollow object without lazy faulting, so
     * oldValue below is the stored value and not a placeholder null. propertyChanged must run
     * before the assignment so the context records the old and new values; without a context only
     * the field is set.
     */
    public void setCreatedOn(java.util.Date createdOn) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        // Read after prepareForAccess so the change event carries the real previous value.
        Object oldValue = this.createdOn;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    /**
     * Each attribute getter follows this shape: prepare the property through the context if
     * attached, then return the field.
     */
    public java.util.Date getCreatedOn() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    public void setFieldOfEducation(String fieldOfEducation) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, FIELD_OF_EDUCATION_PROPERTY, false);
        }
        Object oldValue = this.fieldOfEducation;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, FIELD_OF_EDUCATION_PROPERTY, oldValue, fieldOfEducation);
        }
        this.fieldOfEducation = fieldOfEducation;
    }

    public String getFieldOfEducation() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, FIELD_OF_EDUCATION_PROPERTY, false);
        }
        return this.fieldOfEducation;
    }

    /**
     * The id is set like any other attribute, and a change is reported to the context in the same
     * way.
     */
    public void setId(Long id) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }

    public Long getId() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    public void setIsModule(Boolean isModule) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, IS_MODULE_PROPERTY, false);
        }
        Object oldValue = this.isModule;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, IS_MODULE_PROPERTY, oldValue, isModule);
        }
        this.isModule = isModule;
    }

    public Boolean getIsModule() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, IS_MODULE_PROPERTY, false);
        }
        return this.isModule;
    }

    public void setIsOffered(Boolean isOffered) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, IS_OFFERED_PROPERTY, false);
        }
        Object oldValue = this.isOffered;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, IS_OFFERED_PROPERTY, oldValue, isOffered);
        }
        this.isOffered = isOffered;
    }

    public Boolean getIsOffered() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, IS_OFFERED_PROPERTY, false);
        }
        return this.isOffered;
    }

    public void setModifiedOn(java.util.Date modifiedOn) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public java.util.Date getModifiedOn() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    public void setNationalCode(String nationalCode) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, NATIONAL_CODE_PROPERTY, false);
        }
        Object oldValue = this.nationalCode;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, NATIONAL_CODE_PROPERTY, oldValue, nationalCode);
        }
        this.nationalCode = nationalCode;
    }

    public String getNationalCode() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, NATIONAL_CODE_PROPERTY, false);
        }
        return this.nationalCode;
    }

    /**
     * The new value is stored as given; numeric equality such as 2.5 against 2.50 is only treated
     * as no change by setValueForKey, not by this setter.
     */
    public void setNominalHours(BigDecimal nominalHours) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, NOMINAL_HOURS_PROPERTY, false);
        }
        Object oldValue = this.nominalHours;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, NOMINAL_HOURS_PROPERTY, oldValue, nominalHours);
        }
        this.nominalHours = nominalHours;
    }

    public BigDecimal getNominalHours() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, NOMINAL_HOURS_PROPERTY, false);
        }
        return this.nominalHours;
    }

    public void setTitle(String title) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, TITLE_PROPERTY, false);
        }
        Object oldValue = this.title;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, TITLE_PROPERTY, oldValue, title);
        }
        this.title = title;
    }

    public String getTitle() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, TITLE_PROPERTY, false);
        }
        return this.title;
    }

    public void setWillowId(Long willowId) {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }

    public Long getWillowId() {
        if(getObjectContext() != null) {
            getObjectContext().prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    /**
     * When attached, prepareForAccess with true lets the context resolve the to-many relationship.
     * When detached, an empty PersistentObjectList is created on the first call, so repeated calls
     * return the same list. The unchecked warning comes from assigning that raw list to
     * List<Course>.
     */
    @SuppressWarnings("unchecked")
    public List<Course> getCourses() {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, COURSES_PROPERTY, true);
        } else if (this.courses == null) {
            this.courses = new PersistentObjectList(this, COURSES_PROPERTY);
        }
        return this.courses;
    }

    /**
     * With a context, a NEW object from another context is rejected because it cannot be moved
     * across. Any other object is replaced by its instance in this context through localObject, so
     * the list holds same-context objects. A null obj skips these checks and is added as is.
     * Without a context the object is added unchanged.
     */
    public void addToCourses(Course obj) {
        if(getObjectContext() != null) {
            if(obj != null) {
                // Both conditions must hold to throw: a committed object from another context is
                // accepted and translated, and a NEW object in this same context is added
                // directly.
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                obj = (Course)getObjectContext().localObject(obj);
            }
            this.getObjectContext().prepareForAccess(this, COURSES_PROPERTY, true);
        } else if (this.courses == null) {
            this.courses = new PersistentObjectList(this, COURSES_PROPERTY);
        }
        this.courses.add(obj);
    }

    /**
     * Unlike addToCourses, the argument is not translated through localObject, so removal depends
     * on the list's own remove matching the given instance. Removing an absent course leaves the
     * list unchanged.
     */
    public void removeFromCourses(Course obj) {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, COURSES_PROPERTY, true);
        } else if (this.courses == null) {
            this.courses = new PersistentObjectList(this, COURSES_PROPERTY);
        }
        this.courses.remove(obj);
    }

    /**
     * The context prepares the to-one property if attached. Otherwise an empty holder is created,
     * so a detached object with no qualification set returns null.
     */
    public Qualification getDefaultQualification() {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, DEFAULT_QUALIFICATION_PROPERTY, true);
        } else if (this.defaultQualification == null) {
            this.defaultQualification = new PersistentObjectHolder(this, DEFAULT_QUALIFICATION_PROPERTY);
        }
        return (Qualification)this.defaultQualification.getValue();
    }

    /**
     * With a context, a DELETED target is rejected, and a NEW target from a different context is
     * rejected too. Otherwise the target is converted to this context's instance. Passing null
     * skips all checks and clears the relationship.
     */
    public void setDefaultQualification(Qualification obj) {
        if(getObjectContext() != null) {
            if(obj != null) {
                if(obj.getPersistenceState() == PersistenceState.DELETED){
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + obj);
                }
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + obj);
                }
                obj = (Qualification)getObjectContext().localObject(obj);
            }
            this.getObjectContext().prepareForAccess(this, DEFAULT_QUALIFICATION_PROPERTY, true);
        } else if (this.defaultQualification == null) {
            this.defaultQualification = new PersistentObjectHolder(this, DEFAULT_QUALIFICATION_PROPERTY);
        }
        // getValueDirectly reads the current target without resolving a fault, so the change event
        // can carry the old value without fetching it.
        Object oldObj = this.defaultQualification.getValueDirectly();
        if(getObjectContext() != null) {
            // The context is told about the change before the holder is updated, matching the
            // order used by the attribute setters.
            getObjectContext().propertyChanged(this, DEFAULT_QUALIFICATION_PROPERTY, oldObj, obj);
        }
        this.defaultQualification.setValue(obj);
    }

    /**
     * Same lazy-list behaviour as getCourses, for outcomes.
     */
    @SuppressWarnings("unchecked")
    public List<Outcome> getOutcomes() {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, OUTCOMES_PROPERTY, true);
        } else if (this.outcomes == null) {
            this.outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
        }
        return this.outcomes;
    }

    /**
     * Same context checks and localObject translation as addToCourses, applied to outcomes.
     */
    public void addToOutcomes(Outcome obj) {
        if(getObjectContext() != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                obj = (Outcome)getObjectContext().localObject(obj);
            }
            this.getObjectContext().prepareForAccess(this, OUTCOMES_PROPERTY, true);
        } else if (this.outcomes == null) {
            this.outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
        }
        this.outcomes.add(obj);
    }

    public void removeFromOutcomes(Outcome obj) {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, OUTCOMES_PROPERTY, true);
        } else if (this.outcomes == null) {
            this.outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
        }
        this.outcomes.remove(obj);
    }

    /**
     * Same lazy-list behaviour as getCourses, for session modules.
     */
    @SuppressWarnings("unchecked")
    public List<SessionModule> getSessionModules() {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, SESSION_MODULES_PROPERTY, true);
        } else if (this.sessionModules == null) {
            this.sessionModules = new PersistentObjectList(this, SESSION_MODULES_PROPERTY);
        }
        return this.sessionModules;
    }

    /**
     * Same context checks and localObject translation as addToCourses, applied to session modules.
     */
    public void addToSessionModules(SessionModule obj) {
        if(getObjectContext() != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                obj = (SessionModule)getObjectContext().localObject(obj);
            }
            this.getObjectContext().prepareForAccess(this, SESSION_MODULES_PROPERTY, true);
        } else if (this.sessionModules == null) {
            this.sessionModules = new PersistentObjectList(this, SESSION_MODULES_PROPERTY);
        }
        this.sessionModules.add(obj);
    }

    public void removeFromSessionModules(SessionModule obj) {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, SESSION_MODULES_PROPERTY, true);
        } else if (this.sessionModules == null) {
            this.sessionModules = new PersistentObjectList(this, SESSION_MODULES_PROPERTY);
        }
        this.sessionModules.remove(obj);
    }

    /**
     * Same lazy-list behaviour as getCourses, for sessions.
     */
    @SuppressWarnings("unchecked")
    public List<Session> getSessions() {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, SESSIONS_PROPERTY, true);
        } else if (this.sessions == null) {
            this.sessions = new PersistentObjectList(this, SESSIONS_PROPERTY);
        }
        return this.sessions;
    }

    /**
     * Same context checks and localObject translation as addToCourses, applied to sessions.
     */
    public void addToSessions(Session obj) {
        if(getObjectContext() != null) {
            if(obj != null) {
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + obj);
                }
                obj = (Session)getObjectContext().localObject(obj);
            }
            this.getObjectContext().prepareForAccess(this, SESSIONS_PROPERTY, true);
        } else if (this.sessions == null) {
            this.sessions = new PersistentObjectList(this, SESSIONS_PROPERTY);
        }
        this.sessions.add(obj);
    }

    public void removeFromSessions(Session obj) {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, SESSIONS_PROPERTY, true);
        } else if (this.sessions == null) {
            this.sessions = new PersistentObjectList(this, SESSIONS_PROPERTY);
        }
        this.sessions.remove(obj);
    }

    /**
     * Same holder logic as getDefaultQualification, for the training package.
     */
    public TrainingPackage getTrainingPackage() {
        if(getObjectContext() != null) {
            this.getObjectContext().prepareForAccess(this, TRAINING_PACKAGE_PROPERTY, true);
        } else if (this.trainingPackage == null) {
            this.trainingPackage = new PersistentObjectHolder(this, TRAINING_PACKAGE_PROPERTY);
        }
        return (TrainingPackage)this.trainingPackage.getValue();
    }

    /**
     * Same DELETED and cross-context NEW checks, localObject translation and change notification
     * as setDefaultQualification.
     */
    public void setTrainingPackage(TrainingPackage obj) {
        if(getObjectContext() != null) {
            if(obj != null) {
                if(obj.getPersistenceState() == PersistenceState.DELETED){
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + obj);
                }
                if(!getObjectContext().equals(obj.getObjectContext()) && obj.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + obj);
                }
                obj = (TrainingPackage)getObjectContext().localObject(obj);
            }
            this.getObjectContext().prepareForAccess(this, TRAINING_PACKAGE_PROPERTY, true);
        } else if (this.trainingPackage == null) {
            this.trainingPackage = new PersistentObjectHolder(this, TRAINING_PACKAGE_PROPERTY);
        }
        Object oldObj = this.trainingPackage.getValueDirectly();
        if(getObjectContext() != null) {
            getObjectContext().propertyChanged(this, TRAINING_PACKAGE_PROPERTY, oldObj, obj);
        }
        this.trainingPackage.setValue(obj);
    }

    /**
     * Returns the shared unmodifiable key set, not a copy.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * For to-many keys this returns the element class, not List; for example "courses" gives
     * Course.class. A null or unknown key matches no branch, because equals(null) is false, and is
     * answered by PersistentObject's static version.
     */
    public static Class<?> getDataTypeForKey(String propertyKey) {
        if(CREATED_ON_PROPERTY.equals(propertyKey)) {
            return java.util.Date.class;
        } else if(FIELD_OF_EDUCATION_PROPERTY.equals(propertyKey)) {
            return String.class;
        } else if(ID_PROPERTY.equals(propertyKey)) {
            return Long.class;
        } else if(IS_MODULE_PROPERTY.equals(propertyKey)) {
            return Boolean.class;
        } else if(IS_OFFERED_PROPERTY.equals(propertyKey)) {
            return Boolean.class;
        } else if(MODIFIED_ON_PROPERTY.equals(propertyKey)) {
            return java.util.Date.class;
        } else if(NATIONAL_CODE_PROPERTY.equals(propertyKey)) {
            return String.class;
        } else if(NOMINAL_HOURS_PROPERTY.equals(propertyKey)) {
            return BigDecimal.class;
        } else if(TITLE_PROPERTY.equals(propertyKey)) {
            return String.class;
        } else if(WILLOW_ID_PROPERTY.equals(propertyKey)) {
            return Long.class;
        } else if(COURSES_PROPERTY.equals(propertyKey)) {
            return Course.class;
        } else if(DEFAULT_QUALIFICATION_PROPERTY.equals(propertyKey)) {
            return Qualification.class;
        } else if(OUTCOMES_PROPERTY.equals(propertyKey)) {
            return Outcome.class;
        } else if(SESSION_MODULES_PROPERTY.equals(propertyKey)) {
            return SessionModule.class;
        } else if(SESSIONS_PROPERTY.equals(propertyKey)) {
            return Session.class;
        } else if(TRAINING_PACKAGE_PROPERTY.equals(propertyKey)) {
            return TrainingPackage.class;
        } else {
            return PersistentObject.getDataTypeForKey(propertyKey);
        }
    }

    /**
     * A null key is ignored. The method returns early when the value is unchanged: both null, or
     * an equal BigDecimal, Integer, String or Date. The value must have the key's type, or a cast
     * in the comparison or the setter throws ClassCastException.
     */
    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }
        // getValueForKey is called up to three times here, and each call goes through the getter,
        // so it may ask the context to resolve the value.
        if (value != null && getValueForKey(key) != null) {
            // compareTo ignores scale, so setting nominalHours to 2.50 when it holds 2.5 gives 0
            // and returns without calling the setter or raising a change event.
            if (value instanceof BigDecimal) {
                if (((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof Integer) {
                if (((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof String) {
                if (((String)value).equals(getValueForKey(key))) {
                    return;
                }
            } else if (value instanceof java.util.Date) {
                if (((java.util.Date)value).compareTo((java.util.Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        } else if (value == null && getValueForKey(key) == null) {
            return;
        }
        // Only scalar attributes and the two to-one relationships are settable by key here.
        // To-many keys such as "courses" go to the superclass.
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((java.util.Date)value);
        } else if(FIELD_OF_EDUCATION_PROPERTY.equals(key)) {
            setFieldOfEducation((String)value);
        } else if(ID_PROPERTY.equals(key)) {
            setId((Long)value);
        } else if(IS_MODULE_PROPERTY.equals(key)) {
            setIsModule((Boolean)value);
        } else if(IS_OFFERED_PROPERTY.equals(key)) {
            setIsOffered((Boolean)value);
        } else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((java.util.Date)value);
        } else if(NATIONAL_CODE_PROPERTY.equals(key)) {
            setNationalCode((String)value);
        } else if(NOMINAL_HOURS_PROPERTY.equals(key)) {
            setNominalHours((BigDecimal)value);
        } else if(TITLE_PROPERTY.equals(key)) {
            setTitle((String)value);
        } else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)value);
        } else if(DEFAULT_QUALIFICATION_PROPERTY.equals(key)) {
            setDefaultQualification((Qualification)value);
        } else if(TRAINING_PACKAGE_PROPERTY.equals(key)) {
            setTrainingPackage((TrainingPackage)value);
        } else {
            super.setValueForKey(key, value);
        }
    }

    /**
     * Dispatches to the typed getters, so context preparation still happens. A null or unknown key
     * reaches the superclass.
     */
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        } else if(FIELD_OF_EDUCATION_PROPERTY.equals(key)) {
            return getFieldOfEducation();
        } else if(ID_PROPERTY.equals(key)) {
            return getId();
        } else if(IS_MODULE_PROPERTY.equals(key)) {
            return getIsModule();
        } else if(IS_OFFERED_PROPERTY.equals(key)) {
            return getIsOffered();
        } else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        } else if(NATIONAL_CODE_PROPERTY.equals(key)) {
            return getNationalCode();
        } else if(NOMINAL_HOURS_PROPERTY.equals(key)) {
            return getNominalHours();
        } else if(TITLE_PROPERTY.equals(key)) {
            return getTitle();
        } else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        } else if(COURSES_PROPERTY.equals(key)) {
            return getCourses();
        } else if(DEFAULT_QUALIFICATION_PROPERTY.equals(key)) {
            return getDefaultQualification();
        } else if(OUTCOMES_PROPERTY.equals(key)) {
            return getOutcomes();
        } else if(SESSION_MODULES_PROPERTY.equals(key)) {
            return getSessionModules();
        } else if(SESSIONS_PROPERTY.equals(key)) {
            return getSessions();
        } else if(TRAINING_PACKAGE_PROPERTY.equals(key)) {
            return getTrainingPackage();
        }
        return super.getValueForKey(key);
    }

    /**
     * Adding is skipped when the list already holds an element equal to aValue, so repeating the
     * same add is a no-op. The key's value is cast to List, so a key whose current value is
     * non-null and not a list throws ClassCastException. A null value skips the duplicate check.
     */
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        List<Object> list = (List<Object>)getValueForKey(aKey);
        if (list != null) {
            // The check uses equals on each element, a linear scan over the loaded list.
            for(int i=0;i<list.size();i++) {
                if(list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        // Only the four to-many relationships are handled here. Any other key, including one whose
        // current value is null, goes to the superclass.
        if(COURSES_PROPERTY.equals(aKey)) {
            addToCourses((Course)aValue);
        } else if(OUTCOMES_PROPERTY.equals(aKey)) {
            addToOutcomes((Outcome)aValue);
        } else if(SESSION_MODULES_PROPERTY.equals(aKey)) {
            addToSessionModules((SessionModule)aValue);
        } else if(SESSIONS_PROPERTY.equals(aKey)) {
            addToSessions((Session)aValue);
        } else {
            super.addValueForKey(aKey, aValue);
        }
    }

    /**
     * No presence check is made. Removal relies on the list's remove, which leaves the list
     * unchanged when the element is absent.
     */
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        if(COURSES_PROPERTY.equals(aKey)) {
            removeFromCourses((Course)aValue);
        } else if(OUTCOMES_PROPERTY.equals(aKey)) {
            removeFromOutcomes((Outcome)aValue);
        } else if(SESSION_MODULES_PROPERTY.equals(aKey)) {
            removeFromSessionModules((SessionModule)aValue);
        } else if(SESSIONS_PROPERTY.equals(aKey)) {
            removeFromSessions((Session)aValue);
        } else {
            super.removeValueForKey(aKey, aValue);
        }
    }

    /**
     * Each width check allows null and adds a separate failure, so one save can collect up to
     * three failures before the superclass adds its own. For example, a 7-character field of
     * education and a 201-character title give two failures. The getters used here may ask the
     * context to resolve these values.
     */
    public void validateForSave(ValidationResult validationResult) {
        if (getFieldOfEducation() != null && getFieldOfEducation().length() > 6) {
            validationResult.addFailure(ValidationFailure.validationFailure(this, "fieldOfEducation", "The maximum width for this field is 6."));
        }
        if (getNationalCode() != null && getNationalCode().length() > 12) {
            validationResult.addFailure(ValidationFailure.validationFailure(this, "nationalCode", "The maximum width for this field is 12."));
        }
        if (getTitle() != null && getTitle().length() > 200) {
            validationResult.addFailure(ValidationFailure.validationFailure(this, "title", "The maximum width for this field is 200."));
        }
        super.validateForSave(validationResult);
    }

}
