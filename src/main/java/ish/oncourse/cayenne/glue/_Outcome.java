/*
 * Holds one outcome record as a Cayenne persistent object: fifteen scalar columns, three to-one
 * links (enrolment, module, prior learning) and a to-many list of certificate outcomes. Each
 * accessor first asks the attached ObjectContext, when there is one, to prepare the object for
 * access. Each setter then reports the old and new value to the context before storing the new
 * one, so the context can track changes. A string-keyed layer (getValueForKey, setValueForKey,
 * addValueForKey, removeValueForKey, getDataTypeForKey) maps property names onto those typed
 * accessors. validateForSave adds maximum-length checks for four string columns before deferring
 * to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ClassFundingSource;
import ish.common.types.DeliveryMode;
import ish.common.types.OutcomeStatus;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CertificateOutcome;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.PriorLearning;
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
 * Abstract base entity; concrete outcome logic lives in subclasses, while this class supplies
 * storage, change tracking and key-based access for every mapped property. The objectContext field
 * it relies on is inherited and may be null for an object not yet registered with a context, which
 * is why every accessor branches on it.
 */
public abstract class _Outcome extends PersistentObject implements KeyCoding {
    private final static long serialVersionUID = 1L;


    /**
     * Plain string names for each property, kept alongside the typed Property constants below;
     * both sets use identical strings, so either can address the same column or relationship.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";

    @Deprecated
    public static final String DELIVERY_MODE_PROPERTY = "deliveryMode";

    @Deprecated
    public static final String END_DATE_PROPERTY = "endDate";

    @Deprecated
    public static final String FUNDING_SOURCE_PROPERTY = "fundingSource";

    @Deprecated
    public static final String HOURS_ATTENDED_PROPERTY = "hoursAttended";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

    @Deprecated
    public static final String REPORTABLE_HOURS_PROPERTY = "reportableHours";

    @Deprecated
    public static final String SPECIFIC_PROGRAM_IDENTIFIER_PROPERTY = "specificProgramIdentifier";

    @Deprecated
    public static final String START_DATE_PROPERTY = "startDate";

    @Deprecated
    public static final String STATUS_PROPERTY = "status";

    @Deprecated
    public static final String VET_FUNDING_SOURCE_STATE_ID_PROPERTY = "vetFundingSourceStateID";

    @Deprecated
    public static final String VET_PURCHASING_CONTRACT_ID_PROPERTY = "vetPurchasingContractID";

    @Deprecated
    public static final String VET_PURCHASING_CONTRACT_SCHEDULE_ID_PROPERTY = "vetPurchasingContractScheduleID";

    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";

    @Deprecated
    public static final String CERTIFICATE_OUTCOMES_PROPERTY = "certificateOutcomes";

    @Deprecated
    public static final String ENROLMENT_PROPERTY = "enrolment";

    @Deprecated
    public static final String MODULE_PROPERTY = "module";

    @Deprecated
    public static final String PRIOR_LEARNING_PROPERTY = "priorLearning";


    /**
     * Ordered, read-only set of all 19 property names (15 columns followed by the 4
     * relationships), exposed through getEntityPropertyKeys.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    
    static {
        // LinkedHashSet keeps insertion order, so callers that iterate the keys see columns first
        // and relationships last, in the order listed here.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        
        propertyKeys.add("createdOn");
        propertyKeys.add("deliveryMode");
        propertyKeys.add("endDate");
        propertyKeys.add("fundingSource");
        propertyKeys.add("hoursAttended");
        propertyKeys.add("id");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("reportableHours");
        propertyKeys.add("specificProgramIdentifier");
        propertyKeys.add("startDate");
        propertyKeys.add("status");
        propertyKeys.add("vetFundingSourceStateID");
        propertyKeys.add("vetPurchasingContractID");
        propertyKeys.add("vetPurchasingContractScheduleID");
        propertyKeys.add("willowId");
        propertyKeys.add("certificateOutcomes");
        propertyKeys.add("enrolment");
        propertyKeys.add("module");
        propertyKeys.add("priorLearning");
        
        // Wrapped as unmodifiable so no caller can add or drop keys from the shared static set.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Cayenne Property constants, usable for building query expressions and orderings
     * against this entity; the generic type records the Java type each path yields.
     */
    public static final Property<Date> CREATED_ON = new Property("createdOn");

    public static final Property<DeliveryMode> DELIVERY_MODE = new Property("deliveryMode");

    public static final Property<Date> END_DATE = new Property("endDate");

    public static final Property<ClassFundingSource> FUNDING_SOURCE = new Property("fundingSource");

    public static final Property<Integer> HOURS_ATTENDED = new Property("hoursAttended");

    public static final Property<Long> ID = new Property("id");

    public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");

    public static final Property<BigDecimal> REPORTABLE_HOURS = new Property("reportableHours");

    public static final Property<String> SPECIFIC_PROGRAM_IDENTIFIER = new Property("specificProgramIdentifier");

    public static final Property<Date> START_DATE = new Property("startDate");

    public static final Property<OutcomeStatus> STATUS = new Property("status");

    public static final Property<String> VET_FUNDING_SOURCE_STATE_ID = new Property("vetFundingSourceStateID");

    public static final Property<String> VET_PURCHASING_CONTRACT_ID = new Property("vetPurchasingContractID");

    public static final Property<String> VET_PURCHASING_CONTRACT_SCHEDULE_ID = new Property("vetPurchasingContractScheduleID");

    public static final Property<Long> WILLOW_ID = new Property("willowId");

    /**
     * The to-many relationship is typed as a List of CertificateOutcome, whereas getDataTypeForKey
     * reports the element class for the same key.
     */
    public static final Property<List<CertificateOutcome>> CERTIFICATE_OUTCOMES = new Property("certificateOutcomes");

    public static final Property<Enrolment> ENROLMENT = new Property("enrolment");

    public static final Property<Module> MODULE = new Property("module");

    public static final Property<PriorLearning> PRIOR_LEARNING = new Property("priorLearning");

    /**
     * Raw column values; read them only through the getters so that a context can fill them in
     * first when the object is still hollow.
     */
    protected Date createdOn;
    protected DeliveryMode deliveryMode;
    protected Date endDate;
    protected ClassFundingSource fundingSource;
    protected Integer hoursAttended;
    protected Long id;
    protected Date modifiedOn;
    protected BigDecimal reportableHours;
    protected String specificProgramIdentifier;
    protected Date startDate;
    protected OutcomeStatus status;
    protected String vetFundingSourceStateID;
    protected String vetPurchasingContractID;
    protected String vetPurchasingContractScheduleID;
    protected Long willowId;

    /**
     * Lazily created list for the to-many relationship; it stays null until a context fills it or
     * one of the accessors below creates a PersistentObjectList for an object that has no context.
     */
    protected List<CertificateOutcome> certificateOutcomes;
    /**
     * To-one relationships are held in ValueHolder wrappers rather than direct references, so the
     * related object can be a fault that is only resolved when getValue is called.
     */
    protected ValueHolder enrolment;
    protected ValueHolder module;
    protected ValueHolder priorLearning;

    /**
     * Scalar getter pattern: with a context, prepareForAccess is called with lazyFaulting false so
     * a hollow object is loaded before the field is read; with no context the field is returned as
     * it stands, possibly null.
     */
    public Date getCreatedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        return createdOn;
    }

    /**
     * Scalar setter pattern shared by all fifteen columns: prepare for access, capture the old
     * value, notify the context, then assign.
     */
    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "createdOn", false);
        }
        // Captured only after prepareForAccess so that, for a hollow object, the recorded old
        // value is the loaded one rather than an unfilled null.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
            // The context is told about the change before the field is written, while oldValue
            // still holds the previous state.
            objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public DeliveryMode getDeliveryMode() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "deliveryMode", false);
        }
        return deliveryMode;
    }

    public void setDeliveryMode(DeliveryMode deliveryMode) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "deliveryMode", false);
        }
        Object oldValue = this.deliveryMode;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "deliveryMode", oldValue, deliveryMode);
        }
        this.deliveryMode = deliveryMode;
    }

    public Date getEndDate() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "endDate", false);
        }
        return endDate;
    }

    public void setEndDate(Date endDate) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "endDate", false);
        }
        Object oldValue = this.endDate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "endDate", oldValue, endDate);
        }
        this.endDate = endDate;
    }

    public ClassFundingSource getFundingSource() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "fundingSource", false);
        }
        return fundingSource;
    }

    public void setFundingSource(ClassFundingSource fundingSource) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "fundingSource", false);
        }
        Object oldValue = this.fundingSource;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "fundingSource", oldValue, fundingSource);
        }
        this.fundingSource = fundingSource;
    }

    public Integer getHoursAttended() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "hoursAttended", false);
        }
        return hoursAttended;
    }

    public void setHoursAttended(Integer hoursAttended) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "hoursAttended", false);
        }
        Object oldValue = this.hoursAttended;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "hoursAttended", oldValue, hoursAttended);
        }
        this.hoursAttended = hoursAttended;
    }

    public Long getId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "id", false);
        }
        return id;
    }

    /**
     * The id goes through the same change-tracking path as any other column, so setting it on a
     * registered object is recorded as a modification.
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

    public Date getModifiedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return modifiedOn;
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

    public BigDecimal getReportableHours() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "reportableHours", false);
        }
        return reportableHours;
    }

    public void setReportableHours(BigDecimal reportableHours) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "reportableHours", false);
        }
        Object oldValue = this.reportableHours;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "reportableHours", oldValue, reportableHours);
        }
        this.reportableHours = reportableHours;
    }

    public String getSpecificProgramIdentifier() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "specificProgramIdentifier", false);
        }
        return specificProgramIdentifier;
    }

    public void setSpecificProgramIdentifier(String specificProgramIdentifier) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "specificProgramIdentifier", false);
        }
        Object oldValue = this.specificProgramIdentifier;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "specificProgramIdentifier", oldValue, specificProgramIdentifier);
        }
        this.specificProgramIdentifier = specificProgramIdentifier;
    }

    public Date getStartDate() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "startDate", false);
        }
        return startDate;
    }

    public void setStartDate(Date startDate) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "startDate", false);
        }
        Object oldValue = this.startDate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "startDate", oldValue, startDate);
        }
        this.startDate = startDate;
    }

    public OutcomeStatus getStatus() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "status", false);
        }
        return status;
    }

    public void setStatus(OutcomeStatus status) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "status", false);
        }
        Object oldValue = this.status;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "status", oldValue, status);
        }
        this.status = status;
    }

    public String getVetFundingSourceStateID() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "vetFundingSourceStateID", false);
        }
        return vetFundingSourceStateID;
    }

    public void setVetFundingSourceStateID(String vetFundingSourceStateID) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "vetFundingSourceStateID", false);
        }
        Object oldValue = this.vetFundingSourceStateID;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "vetFundingSourceStateID", oldValue, vetFundingSourceStateID);
        }
        this.vetFundingSourceStateID = vetFundingSourceStateID;
    }

    public String getVetPurchasingContractID() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "vetPurchasingContractID", false);
        }
        return vetPurchasingContractID;
    }

    public void setVetPurchasingContractID(String vetPurchasingContractID) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "vetPurchasingContractID", false);
        }
        Object oldValue = this.vetPurchasingContractID;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "vetPurchasingContractID", oldValue, vetPurchasingContractID);
        }
        this.vetPurchasingContractID = vetPurchasingContractID;
    }

    public String getVetPurchasingContractScheduleID() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "vetPurchasingContractScheduleID", false);
        }
        return vetPurchasingContractScheduleID;
    }

    public void setVetPurchasingContractScheduleID(String vetPurchasingContractScheduleID) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, "vetPurchasingContractScheduleID", false);
        }
        Object oldValue = this.vetPurchasingContractScheduleID;
        if (objectContext != null) {
            objectContext.propertyChanged(this, "vetPurchasingContractScheduleID", oldValue, vetPurchasingContractScheduleID);
        }
        this.vetPurchasingContractScheduleID = vetPurchasingContractScheduleID;
    }

    public Long getWillowId() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "willowId", false);
        }
        return willowId;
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
     * With a context, prepareForAccess is passed true so the context also reads the relationship
     * property itself, letting it resolve the list; without a context an empty
     * PersistentObjectList owned by this object is created on first call and reused afterwards.
     */
    public List<CertificateOutcome> getCertificateOutcomes() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, "certificateOutcomes", true);
        }
        else if (this.certificateOutcomes == null){
            // Created only when no context is attached; the list records this object and the
            // relationship name so it can be tied to a context later.
            this.certificateOutcomes  = new PersistentObjectList(this, "certificateOutcomes");
        }
        return this.certificateOutcomes;
    }

    /**
     * Adds one related certificate outcome. With a context, a NEW object belonging to another
     * context is rejected, and any other object is swapped for its local copy in this object's
     * context before being added, so the list never mixes contexts. A null argument skips both
     * checks and is still added to the list.
     */
    public void addToCertificateOutcomes(CertificateOutcome object) {
    	if (objectContext != null) {
            if (object != null) {
                // validates objects passed in
                if (! getObjectContext().equals(object.getObjectContext()) && 
                        object.getPersistenceState() == PersistenceState.NEW) {
                    // An uncommitted object from another context has no counterpart that
                    // localObject could find here, so the link is refused with
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("Cannot setup a relationship from " 
                        + this + " to a NEW object in different context: " + object);
                }
                
                // find local instance of object
                object = (CertificateOutcome)objectContext.localObject(object);
            }

            // Resolves the to-many list before it is modified, so the add goes into the loaded
            // list rather than into a null field.
            this.objectContext.prepareForAccess(this, "certificateOutcomes", true);
        }
		else if (this.certificateOutcomes == null) {
            this.certificateOutcomes  = new PersistentObjectList(this, "certificateOutcomes");
        }
        // No duplicate check happens at this level; addValueForKey performs one before calling
        // here.
        this.certificateOutcomes.add(object);
    }
    /**
     * Removes one related certificate outcome through the same resolve-or-create step as the
     * getter; removing an object that is not in the list leaves the list unchanged, as List.remove
     * does.
     */
    public void removeFromCertificateOutcomes(CertificateOutcome object) {
            if (objectContext != null) {
            objectContext.prepareForAccess(this, "certificateOutcomes", true);
        }
		else if (this.certificateOutcomes == null){
            this.certificateOutcomes  = new PersistentObjectList(this, "certificateOutcomes");
        }
        this.certificateOutcomes.remove(object);
    }

    /**
     * To-one getter pattern shared with getModule and getPriorLearning: prepare the relationship
     * for access, or create an empty holder when there is no context, then read through the
     * holder, whose getValue may resolve a fault.
     */
    public Enrolment getEnrolment() {
    	if(objectContext != null) {
            objectContext.prepareForAccess(this, "enrolment", true);
        }
		else if (this.enrolment == null) {
			this.enrolment = new PersistentObjectHolder(this, "enrolment");
		}
        // The holder stores an untyped value, so it is cast back to Enrolment here.
        return (Enrolment)this.enrolment.getValue();
    }

    /**
     * To-one setter pattern, also used for module and priorLearning. With a context and a non-null
     * argument, a deleted record or a NEW record from another context is rejected, and any other
     * record is replaced by its local copy. Then the old value is read, the change is reported and
     * the holder is updated. A null argument skips validation and clears the link.
     */
    public void setEnrolment(Enrolment enrolment) {
        if (objectContext != null) {
            // Both checks throw IllegalArgumentException before anything is changed, so a rejected
            // call leaves the current link and the context untouched.
            if (enrolment != null) {
                // validates objects passed in
                if (enrolment.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " 
                        + this + " to a deleted record: " + enrolment);
                }

                if (! this.getObjectContext().equals(enrolment.getObjectContext()) &&
                	enrolment.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between "
                            + "two new objects in different contexts: " + this + " and " + enrolment);
                }
                
                // find local instance of object
                enrolment = (Enrolment) this.getObjectContext().localObject(enrolment);
            }

            // Resolves the holder before reading the old value, matching the order used by the
            // scalar setters.
            this.objectContext.prepareForAccess(this, "enrolment", true);
        }
		else if (this.enrolment == null) {
			this.enrolment = new PersistentObjectHolder(this, "enrolment");
		}
		// getValueDirectly reads the stored reference without triggering a fault, so recording the
		// old value costs no extra fetch.
		Object oldValue = this.enrolment.getValueDirectly();
         if (this.objectContext != null){
			this.objectContext.propertyChanged(this, "enrolment", oldValue, enrolment);
		}
        // The holder is updated only after the context has seen both values.
        this.enrolment.setValue(enrolment);
    }

    /**
     * Same resolve-or-create and cast steps as getEnrolment, applied to the module holder.
     */
    public Module getModule() {
    	if(objectContext != null) {
            objectContext.prepareForAccess(this, "module", true);
        }
		else if (this.module == null) {
			this.module = new PersistentObjectHolder(this, "module");
		}
        return (Module)this.module.getValue();
    }

    /**
     * Same validation, localisation and change-reporting order as setEnrolment, applied to the
     * module link.
     */
    public void setModule(Module module) {
        if (objectContext != null) {
            if (module != null) {
                // validates objects passed in
                if (module.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " 
                        + this + " to a deleted record: " + module);
                }

                if (! this.getObjectContext().equals(module.getObjectContext()) &&
                	module.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between "
                            + "two new objects in different contexts: " + this + " and " + module);
                }
                
                // find local instance of object
                module = (Module) this.getObjectContext().localObject(module);
            }

            this.objectContext.prepareForAccess(this, "module", true);
        }
		else if (this.module == null) {
			this.module = new PersistentObjectHolder(this, "module");
		}
		Object oldValue = this.module.getValueDirectly();
         if (this.objectContext != null){
			this.objectContext.propertyChanged(this, "module", oldValue, module);
		}
        this.module.setValue(module);
    }

    /**
     * Same pattern as getEnrolment, applied to the priorLearning holder.
     */
    public PriorLearning getPriorLearning() {
    	if(objectContext != null) {
            objectContext.prepareForAccess(this, "priorLearning", true);
        }
		else if (this.priorLearning == null) {
			this.priorLearning = new PersistentObjectHolder(this, "priorLearning");
		}
        return (PriorLearning)this.priorLearning.getValue();
    }

    /**
     * Same pattern as setEnrolment; a deleted or foreign NEW PriorLearning is refused with
     * IllegalArgumentException.
     */
    public void setPriorLearning(PriorLearning priorLearning) {
        if (objectContext != null) {
            if (priorLearning != null) {
                // validates objects passed in
                if (priorLearning.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " 
                        + this + " to a deleted record: " + priorLearning);
                }

                if (! this.getObjectContext().equals(priorLearning.getObjectContext()) &&
                	priorLearning.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between "
                            + "two new objects in different contexts: " + this + " and " + priorLearning);
                }
                
                // find local instance of object
                priorLearning = (PriorLearning) this.getObjectContext().localObject(priorLearning);
            }

            this.objectContext.prepareForAccess(this, "priorLearning", true);
        }
		else if (this.priorLearning == null) {
			this.priorLearning = new PersistentObjectHolder(this, "priorLearning");
		}
		Object oldValue = this.priorLearning.getValueDirectly();
         if (this.objectContext != null){
			this.objectContext.propertyChanged(this, "priorLearning", oldValue, priorLearning);
		}
        this.priorLearning.setValue(priorLearning);
    }

    /**
     * Returns the shared static key set; it cannot be modified, so callers needing a changed copy
     * must build their own.
     */
    public static Set<String> getEntityPropertyKeys()
    {
        return _PropertyKeys;
    }

    /**
     * Maps a property name to the Java class of its value by checking names in declaration order.
     * Three keys map to Date, three to String, two to Long. Example: "reportableHours" returns
     * BigDecimal.class. A name not listed, including null, reaches the superclass's static lookup.
     */
    public static Class<?> getDataTypeForKey(String key)
    {
        if ("createdOn".equals(key))
            return Date.class;

        if ("deliveryMode".equals(key))
            return DeliveryMode.class;

        if ("endDate".equals(key))
            return Date.class;

        if ("fundingSource".equals(key))
            return ClassFundingSource.class;

        if ("hoursAttended".equals(key))
            return Integer.class;

        if ("id".equals(key))
            return Long.class;

        if ("modifiedOn".equals(key))
            return Date.class;

        if ("reportableHours".equals(key))
            return BigDecimal.class;

        if ("specificProgramIdentifier".equals(key))
            return String.class;

        if ("startDate".equals(key))
            return Date.class;

        if ("status".equals(key))
            return OutcomeStatus.class;

        if ("vetFundingSourceStateID".equals(key))
            return String.class;

        if ("vetPurchasingContractID".equals(key))
            return String.class;

        if ("vetPurchasingContractScheduleID".equals(key))
            return String.class;

        if ("willowId".equals(key))
            return Long.class;

        // For the to-many key the element type is returned, not List.class.
        if ("certificateOutcomes".equals(key))
            return CertificateOutcome.class;

        if ("enrolment".equals(key))
            return Enrolment.class;

        if ("module".equals(key))
            return Module.class;

        if ("priorLearning".equals(key))
            return PriorLearning.class;


        // Names not mapped on this entity are resolved by the superclass's static method.
        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * Sets a property by name through its typed setter, after skipping writes that would not
     * change the value. A null key is ignored. Values are cast to the setter's parameter type, so
     * a value of the wrong class raises ClassCastException.
     */
    public void setValueForKey(String key, Object value)
    {
        if (key == null) {
            return;
        }
        // Equality short-circuit: BigDecimal, Integer and Date use compareTo, so for example a new
        // value of 2.50 against a stored 2.5 compares as 0 and the call returns without touching
        // the context. String uses equals. Values of other classes, such as Long, enum or related
        // objects, have no branch and fall through to their setter even when equal.
        if (value != null && getValueForKey(key) != null) {
            if (value instanceof BigDecimal) {
                if (((BigDecimal) value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if (value instanceof Integer) {
                if (((Integer) value).compareTo((Integer)getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if (value instanceof String) {
                if (((String) value).equals(getValueForKey(key))) {
                    return;
                }
            }
            else if (value instanceof Date) {
                if (((Date) value).compareTo((Date)getValueForKey(key)) == 0) {
                    return;
                }
            }
        }
        else if (value == null && getValueForKey(key) == null) {
            return;
        }

        // Dispatch to the typed setter; each branch returns so at most one setter runs. Going
        // through the setter keeps the prepareForAccess and propertyChanged steps intact.
        if ("createdOn".equals(key)) {
            setCreatedOn((Date)value);
            return;
        }
        if ("deliveryMode".equals(key)) {
            setDeliveryMode((DeliveryMode)value);
            return;
        }
        if ("endDate".equals(key)) {
            setEndDate((Date)value);
            return;
        }
        if ("fundingSource".equals(key)) {
            setFundingSource((ClassFundingSource)value);
            return;
        }
        if ("hoursAttended".equals(key)) {
            setHoursAttended((Integer)value);
            return;
        }
        if ("id".equals(key)) {
            setId((Long)value);
            return;
        }
        if ("modifiedOn".equals(key)) {
            setModifiedOn((Date)value);
            return;
        }
        if ("reportableHours".equals(key)) {
            setReportableHours((BigDecimal)value);
            return;
        }
        if ("specificProgramIdentifier".equals(key)) {
            setSpecificProgramIdentifier((String)value);
            return;
        }
        if ("startDate".equals(key)) {
            setStartDate((Date)value);
            return;
        }
        if ("status".equals(key)) {
            setStatus((OutcomeStatus)value);
            return;
        }
        if ("vetFundingSourceStateID".equals(key)) {
            setVetFundingSourceStateID((String)value);
            return;
        }
        if ("vetPurchasingContractID".equals(key)) {
            setVetPurchasingContractID((String)value);
            return;
        }
        if ("vetPurchasingContractScheduleID".equals(key)) {
            setVetPurchasingContractScheduleID((String)value);
            return;
        }
        if ("willowId".equals(key)) {
            setWillowId((Long)value);
            return;
        }
        // To-one links are set through their validating setters, so the deleted-record and
        // cross-context checks apply here too.
        if ("enrolment".equals(key)) {
            setEnrolment((Enrolment)value);
            return;
        }
        if ("module".equals(key)) {
            setModule((Module)value);
            return;
        }
        if ("priorLearning".equals(key)) {
            setPriorLearning((PriorLearning)value);
            return;
        }


        // certificateOutcomes has no branch here, so setting it by key, like any unknown key, is
        // handed to the superclass.
        super.setValueForKey(key, value);
    }

    /**
     * Reads a property by name through its typed getter, so faulting happens exactly as it would
     * for a direct call; keys not listed go to the superclass.
     */
    public Object getValueForKey(String key)
    {
        if ("createdOn".equals(key))
            return getCreatedOn();

        if ("deliveryMode".equals(key))
            return getDeliveryMode();

        if ("endDate".equals(key))
            return getEndDate();

        if ("fundingSource".equals(key))
            return getFundingSource();

        if ("hoursAttended".equals(key))
            return getHoursAttended();

        if ("id".equals(key))
            return getId();

        if ("modifiedOn".equals(key))
            return getModifiedOn();

        if ("reportableHours".equals(key))
            return getReportableHours();

        if ("specificProgramIdentifier".equals(key))
            return getSpecificProgramIdentifier();

        if ("startDate".equals(key))
            return getStartDate();

        if ("status".equals(key))
            return getStatus();

        if ("vetFundingSourceStateID".equals(key))
            return getVetFundingSourceStateID();

        if ("vetPurchasingContractID".equals(key))
            return getVetPurchasingContractID();

        if ("vetPurchasingContractScheduleID".equals(key))
            return getVetPurchasingContractScheduleID();

        if ("willowId".equals(key))
            return getWillowId();

        // Returns the live relationship list, not a copy, so changes made to it by a caller act on
        // this object's relationship.
        if ("certificateOutcomes".equals(key))
            return getCertificateOutcomes();

        if ("enrolment".equals(key))
            return getEnrolment();

        if ("module".equals(key))
            return getModule();

        if ("priorLearning".equals(key))
            return getPriorLearning();


        // Names not mapped on this entity are resolved by the superclass.
        return super.getValueForKey(key);
    }
    
    /**
     * Adds a value to a to-many property by name, doing nothing when an equal element is already
     * present. The current value is read by key and treated as a list. For example, adding an
     * outcome already in certificateOutcomes returns before addToCertificateOutcomes runs. A null
     * key is ignored.
     */
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        List<Object> list = (List) getValueForKey(aKey);
        // A null list means there is nothing to compare against, so the add proceeds.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Duplicates are detected with equals on each existing element, a linear scan over
                // the whole list.
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }

        // certificateOutcomes is the one to-many relationship routed to a typed adder, so the
        // context checks and localObject swap in addToCertificateOutcomes apply.
        if ("certificateOutcomes".equals(aKey)) {
            addToCertificateOutcomes((CertificateOutcome) aValue);
            return;
        }

        // Any other key, after the duplicate check, is passed to the superclass.
        super.addValueForKey(aKey, aValue);
    }

    /**
     * Removes a value from a to-many property by name: certificateOutcomes goes through
     * removeFromCertificateOutcomes, any other key goes to the superclass, and a null key is
     * ignored.
     */
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

        if ("certificateOutcomes".equals(aKey)) {
            removeFromCertificateOutcomes((CertificateOutcome) aValue);
            return;
        }

        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds a failure for each over-long string column and then runs the superclass checks, so one
     * call can report several failures at once. Limits are inclusive: a specificProgramIdentifier
     * of exactly 10 characters passes, 11 fails. Null values are never flagged here.
     */
    @Override
    public void validateForSave(ValidationResult result) {
    	        // Each getter is called twice, so each check goes through prepareForAccess and the
    	        // field is loaded before its length is measured.
    	        if ((getSpecificProgramIdentifier() != null) && (getSpecificProgramIdentifier().length() > 10)) {
            result.addFailure(ValidationFailure.validationFailure(this, "specificProgramIdentifier", "The maximum width for this field is 10."));
        }
        
                        if ((getVetFundingSourceStateID() != null) && (getVetFundingSourceStateID().length() > 12)) {
            result.addFailure(ValidationFailure.validationFailure(this, "vetFundingSourceStateID", "The maximum width for this field is 12."));
        }
        
                        if ((getVetPurchasingContractID() != null) && (getVetPurchasingContractID().length() > 12)) {
            result.addFailure(ValidationFailure.validationFailure(this, "vetPurchasingContractID", "The maximum width for this field is 12."));
        }
        
                        // The schedule ID allows at most 3 characters; for example "1234" adds a
                        // failure naming vetPurchasingContractScheduleID, while "123" passes.
                        if ((getVetPurchasingContractScheduleID() != null) && (getVetPurchasingContractScheduleID().length() > 3)) {
            result.addFailure(ValidationFailure.validationFailure(this, "vetPurchasingContractScheduleID", "The maximum width for this field is 3."));
        }
        
                // Runs after this entity's own checks so its failures come first in the result,
                // followed by any added by the superclass.
                super.validateForSave(result);
    }


}
