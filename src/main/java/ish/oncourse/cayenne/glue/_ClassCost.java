/*
 * Maps a class cost record onto Apache Cayenne, with fifteen attribute fields and seven
 * relationships: six to-one and one to-many list of pay lines. Each typed accessor first asks the
 * attached ObjectContext to prepare the property. On writes it reports the old and new value to
 * the context before storing the new one. Relationship setters check the target's persistence
 * state and context, then replace it with its copy local to this object's context. A key-based
 * layer of get, set, add, remove and type lookup routes generic access to those typed accessors
 * and falls back to the superclass for unknown keys. Without a context, accessors work on plain
 * fields and holders created on demand, and validateForSave adds a description length check before
 * the superclass runs.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.PayLine;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.Tax;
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
 * Abstract, so it is only instantiated through a subclass; the KeyCoding contract is met by the
 * key-based getValueForKey, setValueForKey, addValueForKey and removeValueForKey overrides below.
 */
public abstract class _ClassCost extends PersistentObject implements KeyCoding{

    private static final long serialVersionUID = 1L; 

	/**
	 * String keys, one per property, matching the names given to the Property constants and to the
	 * context calls inside each accessor; every key-based method below compares incoming keys
	 * against these.
	 */
	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
    public static final String DESCRIPTION_PROPERTY = "description";
	@Deprecated
    public static final String FLOW_TYPE_PROPERTY = "flowType";
	@Deprecated
    public static final String ID_PROPERTY = "id";
	@Deprecated
    public static final String INVOICE_TO_STUDENT_PROPERTY = "invoiceToStudent";
	@Deprecated
    public static final String IS_SUNK_PROPERTY = "isSunk";
	@Deprecated
    public static final String MAXIMUM_COST_PROPERTY = "maximumCost";
	@Deprecated
    public static final String MINIMUM_COST_PROPERTY = "minimumCost";
	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
    public static final String ON_COST_RATE_PROPERTY = "onCostRate";
	@Deprecated
    public static final String PAYABLE_ON_ENROLMENT_PROPERTY = "payableOnEnrolment";
	@Deprecated
    public static final String PER_UNIT_AMOUNT_EX_TAX_PROPERTY = "perUnitAmountExTax";
	@Deprecated
    public static final String REPETITION_TYPE_PROPERTY = "repetitionType";
	@Deprecated
    public static final String TAX_ADJUSTMENT_PROPERTY = "taxAdjustment";
	@Deprecated
    public static final String UNIT_COUNT_PROPERTY = "unitCount";
	@Deprecated
    public static final String CONTACT_PROPERTY = "contact";
	@Deprecated
    public static final String COURSE_CLASS_PROPERTY = "courseClass";
	@Deprecated
    public static final String CREATED_BY_PROPERTY = "createdBy";
	@Deprecated
    public static final String DEFINED_TUTOR_ROLE_PROPERTY = "definedTutorRole";
	@Deprecated
    public static final String DISCOUNT_COURSE_CLASS_PROPERTY = "discountCourseClass";
	@Deprecated
    public static final String PAYLINES_PROPERTY = "paylines";
	@Deprecated
    public static final String TAX_PROPERTY = "tax";

	/**
	 * Filled once in the static block with all twenty-two keys and published read-only, so one
	 * instance is shared by every caller.
	 */
	@Deprecated
    public static final Set<String> _PropertyKeys;

	/**
	 * Typed Property constants carry the same names as the string keys and can be used to build
	 * Cayenne query expressions; PAYLINES is typed as a List because it is the only to-many
	 * relationship.
	 */
	public static final Property<Date> CREATED_ON = 
        new Property<Date>("createdOn");
	public static final Property<String> DESCRIPTION = 
        new Property<String>("description");
	public static final Property<ClassCostFlowType> FLOW_TYPE = 
        new Property<ClassCostFlowType>("flowType");
	public static final Property<Long> ID = 
        new Property<Long>("id");
	public static final Property<Boolean> INVOICE_TO_STUDENT = 
        new Property<Boolean>("invoiceToStudent");
	public static final Property<Boolean> IS_SUNK = 
        new Property<Boolean>("isSunk");
	public static final Property<Money> MAXIMUM_COST = 
        new Property<Money>("maximumCost");
	public static final Property<Money> MINIMUM_COST = 
        new Property<Money>("minimumCost");
	public static final Property<Date> MODIFIED_ON = 
        new Property<Date>("modifiedOn");
	public static final Property<BigDecimal> ON_COST_RATE = 
        new Property<BigDecimal>("onCostRate");
	public static final Property<Boolean> PAYABLE_ON_ENROLMENT = 
        new Property<Boolean>("payableOnEnrolment");
	public static final Property<Money> PER_UNIT_AMOUNT_EX_TAX = 
        new Property<Money>("perUnitAmountExTax");
	public static final Property<ClassCostRepetitionType> REPETITION_TYPE = 
        new Property<ClassCostRepetitionType>("repetitionType");
	public static final Property<Money> TAX_ADJUSTMENT = 
        new Property<Money>("taxAdjustment");
	public static final Property<BigDecimal> UNIT_COUNT = 
        new Property<BigDecimal>("unitCount");
	public static final Property<Contact> CONTACT = 
        new Property<Contact>("contact");
	public static final Property<CourseClass> COURSE_CLASS = 
        new Property<CourseClass>("courseClass");
	public static final Property<SystemUser> CREATED_BY = 
        new Property<SystemUser>("createdBy");
	public static final Property<DefinedTutorRole> DEFINED_TUTOR_ROLE = 
        new Property<DefinedTutorRole>("definedTutorRole");
	public static final Property<DiscountCourseClass> DISCOUNT_COURSE_CLASS = 
        new Property<DiscountCourseClass>("discountCourseClass");
	public static final Property<List<PayLine>> PAYLINES = 
        new Property<List<PayLine>>("paylines");
	public static final Property<Tax> TAX = 
        new Property<Tax>("tax");

    static {
        // A LinkedHashSet keeps insertion order, so iterating the published keys follows the order
        // of the adds below: attributes first, then relationships.
        Set<String> propertyKeys = new LinkedHashSet<String>(); 
			          propertyKeys.add(CREATED_ON_PROPERTY);
			          propertyKeys.add(DESCRIPTION_PROPERTY);
			          propertyKeys.add(FLOW_TYPE_PROPERTY);
			          propertyKeys.add(ID_PROPERTY);
			          propertyKeys.add(INVOICE_TO_STUDENT_PROPERTY);
			          propertyKeys.add(IS_SUNK_PROPERTY);
			          propertyKeys.add(MAXIMUM_COST_PROPERTY);
			          propertyKeys.add(MINIMUM_COST_PROPERTY);
			          propertyKeys.add(MODIFIED_ON_PROPERTY);
			          propertyKeys.add(ON_COST_RATE_PROPERTY);
			          propertyKeys.add(PAYABLE_ON_ENROLMENT_PROPERTY);
			          propertyKeys.add(PER_UNIT_AMOUNT_EX_TAX_PROPERTY);
			          propertyKeys.add(REPETITION_TYPE_PROPERTY);
			          propertyKeys.add(TAX_ADJUSTMENT_PROPERTY);
			          propertyKeys.add(UNIT_COUNT_PROPERTY);
			          propertyKeys.add(CONTACT_PROPERTY);
			          propertyKeys.add(COURSE_CLASS_PROPERTY);
			          propertyKeys.add(CREATED_BY_PROPERTY);
			          propertyKeys.add(DEFINED_TUTOR_ROLE_PROPERTY);
			          propertyKeys.add(DISCOUNT_COURSE_CLASS_PROPERTY);
			          propertyKeys.add(PAYLINES_PROPERTY);
			          propertyKeys.add(TAX_PROPERTY);
        // Wrapping makes any add or remove on the published set throw
        // UnsupportedOperationException.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

	/**
	 * Attribute values are held directly and start as null; the wrapper types let every one of
	 * them be null, including the Boolean flags.
	 */
	protected Date createdOn;
	protected String description;
	protected ClassCostFlowType flowType;
	protected Long id;
	protected Boolean invoiceToStudent;
	protected Boolean isSunk;
	protected Money maximumCost;
	protected Money minimumCost;
	protected Date modifiedOn;
	protected BigDecimal onCostRate;
	protected Boolean payableOnEnrolment;
	protected Money perUnitAmountExTax;
	protected ClassCostRepetitionType repetitionType;
	protected Money taxAdjustment;
	protected BigDecimal unitCount;

	/**
	 * To-one relationships sit in ValueHolder wrappers rather than as the target object, so the
	 * target can be resolved on first getValue instead of when this object is loaded.
	 */
	protected ValueHolder contact;
	protected ValueHolder courseClass;
	protected ValueHolder createdBy;
	protected ValueHolder definedTutorRole;
	protected ValueHolder discountCourseClass;
	/**
	 * The only to-many relationship is a plain List field, created as a PersistentObjectList when
	 * it is first touched without a context.
	 */
	protected List<PayLine> paylines;
	protected ValueHolder tax;

	/**
	 * Every simple getter follows this pattern: with a context, prepareForAccess is called with
	 * lazy loading set to false so an object not yet filled from storage is loaded before the
	 * field is read; without one, the field is returned as it stands.
	 */
	public Date getCreatedOn() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "createdOn", false);
		}
		return createdOn;
	}

	/**
	 * Every simple setter runs three steps in this order: prepare the object so the stored value
	 * is current, capture that value and report old and new to the context so the change is
	 * tracked for commit, then assign. Assigning before reporting would hand the context the new
	 * value as the old one.
	 */
	public void setCreatedOn(Date createdOn) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "createdOn", false);
		}
		Object oldValue = this.createdOn;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
		}
		// The field is written even with no context attached, so detached objects keep their
		// values; only the reporting step depends on a context.
		this.createdOn = createdOn;
	}
	public String getDescription() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "description", false);
		}
		return description;
	}

	/**
	 * No length check happens here; a description over 5000 characters is accepted in memory and
	 * only rejected later by validateForSave.
	 */
	public void setDescription(String description) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "description", false);
		}
		Object oldValue = this.description;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "description", oldValue, description);
		}
		this.description = description;
	}
	public ClassCostFlowType getFlowType() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "flowType", false);
		}
		return flowType;
	}

	public void setFlowType(ClassCostFlowType flowType) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "flowType", false);
		}
		Object oldValue = this.flowType;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "flowType", oldValue, flowType);
		}
		this.flowType = flowType;
	}
	public Long getId() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "id", false);
		}
		return id;
	}

	/**
	 * The id is written and reported to the context like any ordinary attribute change.
	 */
	public void setId(Long id) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "id", false);
		}
		Object oldValue = this.id;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "id", oldValue, id);
		}
		this.id = id;
	}
	public Boolean getInvoiceToStudent() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "invoiceToStudent", false);
		}
		return invoiceToStudent;
	}

	public void setInvoiceToStudent(Boolean invoiceToStudent) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "invoiceToStudent", false);
		}
		Object oldValue = this.invoiceToStudent;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "invoiceToStudent", oldValue, invoiceToStudent);
		}
		this.invoiceToStudent = invoiceToStudent;
	}
	public Boolean getIsSunk() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "isSunk", false);
		}
		return isSunk;
	}

	public void setIsSunk(Boolean isSunk) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "isSunk", false);
		}
		Object oldValue = this.isSunk;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "isSunk", oldValue, isSunk);
		}
		this.isSunk = isSunk;
	}
	public Money getMaximumCost() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "maximumCost", false);
		}
		return maximumCost;
	}

	public void setMaximumCost(Money maximumCost) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "maximumCost", false);
		}
		Object oldValue = this.maximumCost;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "maximumCost", oldValue, maximumCost);
		}
		this.maximumCost = maximumCost;
	}
	public Money getMinimumCost() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "minimumCost", false);
		}
		return minimumCost;
	}

	public void setMinimumCost(Money minimumCost) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "minimumCost", false);
		}
		Object oldValue = this.minimumCost;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "minimumCost", oldValue, minimumCost);
		}
		this.minimumCost = minimumCost;
	}
	public Date getModifiedOn() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "modifiedOn", false);
		}
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "modifiedOn", false);
		}
		Object oldValue = this.modifiedOn;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}
	public BigDecimal getOnCostRate() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "onCostRate", false);
		}
		return onCostRate;
	}

	public void setOnCostRate(BigDecimal onCostRate) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "onCostRate", false);
		}
		Object oldValue = this.onCostRate;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "onCostRate", oldValue, onCostRate);
		}
		this.onCostRate = onCostRate;
	}
	public Boolean getPayableOnEnrolment() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "payableOnEnrolment", false);
		}
		return payableOnEnrolment;
	}

	public void setPayableOnEnrolment(Boolean payableOnEnrolment) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "payableOnEnrolment", false);
		}
		Object oldValue = this.payableOnEnrolment;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "payableOnEnrolment", oldValue, payableOnEnrolment);
		}
		this.payableOnEnrolment = payableOnEnrolment;
	}
	public Money getPerUnitAmountExTax() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "perUnitAmountExTax", false);
		}
		return perUnitAmountExTax;
	}

	/**
	 * Money values are stored as given; setValueForKey has no equality shortcut for Money, so
	 * setting an equal amount by key still reaches this method and is reported as a change.
	 */
	public void setPerUnitAmountExTax(Money perUnitAmountExTax) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "perUnitAmountExTax", false);
		}
		Object oldValue = this.perUnitAmountExTax;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "perUnitAmountExTax", oldValue, perUnitAmountExTax);
		}
		this.perUnitAmountExTax = perUnitAmountExTax;
	}
	public ClassCostRepetitionType getRepetitionType() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "repetitionType", false);
		}
		return repetitionType;
	}

	public void setRepetitionType(ClassCostRepetitionType repetitionType) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "repetitionType", false);
		}
		Object oldValue = this.repetitionType;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "repetitionType", oldValue, repetitionType);
		}
		this.repetitionType = repetitionType;
	}
	public Money getTaxAdjustment() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "taxAdjustment", false);
		}
		return taxAdjustment;
	}

	public void setTaxAdjustment(Money taxAdjustment) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "taxAdjustment", false);
		}
		Object oldValue = this.taxAdjustment;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "taxAdjustment", oldValue, taxAdjustment);
		}
		this.taxAdjustment = taxAdjustment;
	}
	public BigDecimal getUnitCount() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "unitCount", false);
		}
		return unitCount;
	}

	/**
	 * BigDecimal values are stored as given, so replacing 2.5 with 2.50 through this method is
	 * reported as a change; only setValueForKey compares numerically and skips it.
	 */
	public void setUnitCount(BigDecimal unitCount) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "unitCount", false);
		}
		Object oldValue = this.unitCount;
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "unitCount", oldValue, unitCount);
		}
		this.unitCount = unitCount;
	}

	/**
	 * Every to-one getter passes true to prepareForAccess, allowing the relationship to be loaded
	 * lazily; without a context the holder is created on first use so getValue has a holder to
	 * read from.
	 */
	public Contact getContact() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "contact", true);
		} else if(this.contact == null) {
		    this.contact = new PersistentObjectHolder(this, "contact");
		}
		return (Contact)this.contact.getValue(); 
	}

	/**
	 * Every to-one setter follows this pattern. With a context, a non-null target is checked and
	 * replaced by its copy in this object's context before the change is recorded; a null target
	 * skips the checks and clears the relationship.
	 */
	public void setContact(Contact contact) {
		if(this.objectContext != null) {
		    if (contact != null) {
                // A target already marked deleted is rejected with IllegalArgumentException before
                // anything on this object changes.
                if (contact.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException(
                            "Cannot setup a relationship from " 
                            + this
                            + " to a deleted record: " + contact);
                } else if (!getObjectContext().equals(contact.getObjectContext())) {
                    // A target from another context gets past this check only if it is not NEW; a
                    // NEW object there is rejected with IllegalArgumentException.
                    if (contact.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException(
                                "Cannot setup a relationship between two new objects in different contexts: " 
                                + this
                                + " and " + contact);
                    }
                }
                // localObject returns the instance of the target registered in this object's
                // context, so the holder stores an object from the same context as this one.
                contact = (Contact)getObjectContext().localObject(contact);
            }
            // Preparation comes after the checks, so a rejected target leaves the relationship and
            // the context untouched.
            this.objectContext.prepareForAccess(this, "contact", true);
		} else if(this.contact == null) {
		    this.contact = new PersistentObjectHolder(this, "contact");
		}
		// getValueDirectly reads the current target without triggering a load, so reporting the
		// change does not fetch the old related object.
		Object oldValue = this.contact.getValueDirectly(); 
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "contact", oldValue, contact);
		}
		// The holder is updated last, after the context has been told the old and new targets.
		this.contact.setValue(contact);
	}

	/**
	 * Same lazy holder pattern as getContact, for the course class relationship.
	 */
	public CourseClass getCourseClass() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "courseClass", true);
		} else if(this.courseClass == null) {
		    this.courseClass = new PersistentObjectHolder(this, "courseClass");
		}
		return (CourseClass)this.courseClass.getValue(); 
	}

	/**
	 * Same checks and local-copy replacement as setContact: a CourseClass that is DELETED, or NEW
	 * in another context, throws IllegalArgumentException.
	 */
	public void setCourseClass(CourseClass courseClass) {
		if(this.objectContext != null) {
		    if (courseClass != null) {
                if (courseClass.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException(
                            "Cannot setup a relationship from " 
                            + this
                            + " to a deleted record: " + courseClass);
                } else if (!getObjectContext().equals(courseClass.getObjectContext())) {
                    if (courseClass.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException(
                                "Cannot setup a relationship between two new objects in different contexts: " 
                                + this
                                + " and " + courseClass);
                    }
                }
                courseClass = (CourseClass)getObjectContext().localObject(courseClass);
            }
            this.objectContext.prepareForAccess(this, "courseClass", true);
		} else if(this.courseClass == null) {
		    this.courseClass = new PersistentObjectHolder(this, "courseClass");
		}
		Object oldValue = this.courseClass.getValueDirectly(); 
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "courseClass", oldValue, courseClass);
		}
		this.courseClass.setValue(courseClass);
	}

	/**
	 * Same holder pattern; this relationship points at a SystemUser rather than a Contact.
	 */
	public SystemUser getCreatedBy() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "createdBy", true);
		} else if(this.createdBy == null) {
		    this.createdBy = new PersistentObjectHolder(this, "createdBy");
		}
		return (SystemUser)this.createdBy.getValue(); 
	}

	/**
	 * Same checks as the other to-one setters, applied to the SystemUser target.
	 */
	public void setCreatedBy(SystemUser createdBy) {
		if(this.objectContext != null) {
		    if (createdBy != null) {
                if (createdBy.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException(
                            "Cannot setup a relationship from " 
                            + this
                            + " to a deleted record: " + createdBy);
                } else if (!getObjectContext().equals(createdBy.getObjectContext())) {
                    if (createdBy.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException(
                                "Cannot setup a relationship between two new objects in different contexts: " 
                                + this
                                + " and " + createdBy);
                    }
                }
                createdBy = (SystemUser)getObjectContext().localObject(createdBy);
            }
            this.objectContext.prepareForAccess(this, "createdBy", true);
		} else if(this.createdBy == null) {
		    this.createdBy = new PersistentObjectHolder(this, "createdBy");
		}
		Object oldValue = this.createdBy.getValueDirectly(); 
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "createdBy", oldValue, createdBy);
		}
		this.createdBy.setValue(createdBy);
	}

	public DefinedTutorRole getDefinedTutorRole() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "definedTutorRole", true);
		} else if(this.definedTutorRole == null) {
		    this.definedTutorRole = new PersistentObjectHolder(this, "definedTutorRole");
		}
		return (DefinedTutorRole)this.definedTutorRole.getValue(); 
	}

	/**
	 * Same checks and replacement for the tutor role target; a null argument clears the
	 * relationship without checks.
	 */
	public void setDefinedTutorRole(DefinedTutorRole definedTutorRole) {
		if(this.objectContext != null) {
		    if (definedTutorRole != null) {
                if (definedTutorRole.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException(
                            "Cannot setup a relationship from " 
                            + this
                            + " to a deleted record: " + definedTutorRole);
                } else if (!getObjectContext().equals(definedTutorRole.getObjectContext())) {
                    if (definedTutorRole.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException(
                                "Cannot setup a relationship between two new objects in different contexts: " 
                                + this
                                + " and " + definedTutorRole);
                    }
                }
                definedTutorRole = (DefinedTutorRole)getObjectContext().localObject(definedTutorRole);
            }
            this.objectContext.prepareForAccess(this, "definedTutorRole", true);
		} else if(this.definedTutorRole == null) {
		    this.definedTutorRole = new PersistentObjectHolder(this, "definedTutorRole");
		}
		Object oldValue = this.definedTutorRole.getValueDirectly(); 
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "definedTutorRole", oldValue, definedTutorRole);
		}
		this.definedTutorRole.setValue(definedTutorRole);
	}

	public DiscountCourseClass getDiscountCourseClass() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "discountCourseClass", true);
		} else if(this.discountCourseClass == null) {
		    this.discountCourseClass = new PersistentObjectHolder(this, "discountCourseClass");
		}
		return (DiscountCourseClass)this.discountCourseClass.getValue(); 
	}

	/**
	 * Same checks and replacement for the discount target; without a context the value is stored
	 * as passed.
	 */
	public void setDiscountCourseClass(DiscountCourseClass discountCourseClass) {
		if(this.objectContext != null) {
		    if (discountCourseClass != null) {
                if (discountCourseClass.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException(
                            "Cannot setup a relationship from " 
                            + this
                            + " to a deleted record: " + discountCourseClass);
                } else if (!getObjectContext().equals(discountCourseClass.getObjectContext())) {
                    if (discountCourseClass.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException(
                                "Cannot setup a relationship between two new objects in different contexts: " 
                                + this
                                + " and " + discountCourseClass);
                    }
                }
                discountCourseClass = (DiscountCourseClass)getObjectContext().localObject(discountCourseClass);
            }
            this.objectContext.prepareForAccess(this, "discountCourseClass", true);
		} else if(this.discountCourseClass == null) {
		    this.discountCourseClass = new PersistentObjectHolder(this, "discountCourseClass");
		}
		Object oldValue = this.discountCourseClass.getValueDirectly(); 
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "discountCourseClass", oldValue, discountCourseClass);
		}
		this.discountCourseClass.setValue(discountCourseClass);
	}

	/**
	 * Returns the field itself rather than a copy, so callers see later adds and removes on the
	 * same list.
	 */
	public List<PayLine> getPaylines() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "paylines", true);
		} else if(this.paylines == null) {
		    this.paylines = new PersistentObjectList(this, "paylines");
		}
		return this.paylines;
	}

	/**
	 * Unlike the to-one setters, only the cross-context NEW case is rejected here; a non-null
	 * object is replaced by its local copy and appended. A null object skips the checks and is
	 * passed to add as it is.
	 */
	public void addToPaylines(PayLine object) {
		if(this.objectContext != null) {
		    if (object != null) {
                if (!getObjectContext().equals(object.getObjectContext())) {
                    if (object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException(
                                "Cannot setup a relationship from "
                                + this
                                + " to a NEW object in different context: " + object);
                    }
                }
                object = (PayLine)this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, "paylines", true);
		} else if(this.paylines == null) {
		    this.paylines = new PersistentObjectList(this, "paylines");
		}
		// Duplicates are not filtered here; addValueForKey is the path that skips an object
		// already in the list.
		this.paylines.add(object);
	}

	/**
	 * Removal does no context checks or local-copy replacement; the object passed must equal an
	 * element for remove to take effect, and a missing one leaves the list unchanged.
	 */
	public void removeFromPaylines(PayLine object) {
		if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "paylines", true);
		} else if(this.paylines == null) {
		    this.paylines = new PersistentObjectList(this, "paylines");
		}
		this.paylines.remove(object);
	}

	/**
	 * Same lazy holder pattern for the tax relationship.
	 */
	public Tax getTax() {
        if(this.objectContext != null) {
		    this.objectContext.prepareForAccess(this, "tax", true);
		} else if(this.tax == null) {
		    this.tax = new PersistentObjectHolder(this, "tax");
		}
		return (Tax)this.tax.getValue(); 
	}

	/**
	 * Same checks and local-copy replacement as the other to-one setters, applied to the Tax
	 * target.
	 */
	public void setTax(Tax tax) {
		if(this.objectContext != null) {
		    if (tax != null) {
                if (tax.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException(
                            "Cannot setup a relationship from " 
                            + this
                            + " to a deleted record: " + tax);
                } else if (!getObjectContext().equals(tax.getObjectContext())) {
                    if (tax.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException(
                                "Cannot setup a relationship between two new objects in different contexts: " 
                                + this
                                + " and " + tax);
                    }
                }
                tax = (Tax)getObjectContext().localObject(tax);
            }
            this.objectContext.prepareForAccess(this, "tax", true);
		} else if(this.tax == null) {
		    this.tax = new PersistentObjectHolder(this, "tax");
		}
		Object oldValue = this.tax.getValueDirectly(); 
		if(this.objectContext != null) {
		    this.objectContext.propertyChanged(this, "tax", oldValue, tax);
		}
		this.tax.setValue(tax);
	}

	/**
	 * Returns a set of property keys available to this caller.
	 */
	public static Set<String> getEntityPropertyKeys() {
		// Returns the shared unmodifiable set, not a copy.
		return _PropertyKeys;
	}

	/**
	 * Maps each key to the Java type of its value through a chain of string comparisons. Because
	 * equals is called on the constants, a null key matches none of them and falls through to the
	 * superclass lookup.
	 */
	public static Class<?> getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
		    return Date.class;
		}
        if(DESCRIPTION_PROPERTY.equals(key)) {
		    return String.class;
		}
        if(FLOW_TYPE_PROPERTY.equals(key)) {
		    return ClassCostFlowType.class;
		}
        if(ID_PROPERTY.equals(key)) {
		    return Long.class;
		}
        if(INVOICE_TO_STUDENT_PROPERTY.equals(key)) {
		    return Boolean.class;
		}
        if(IS_SUNK_PROPERTY.equals(key)) {
		    return Boolean.class;
		}
        if(MAXIMUM_COST_PROPERTY.equals(key)) {
		    return Money.class;
		}
        if(MINIMUM_COST_PROPERTY.equals(key)) {
		    return Money.class;
		}
        if(MODIFIED_ON_PROPERTY.equals(key)) {
		    return Date.class;
		}
        if(ON_COST_RATE_PROPERTY.equals(key)) {
		    return BigDecimal.class;
		}
        if(PAYABLE_ON_ENROLMENT_PROPERTY.equals(key)) {
		    return Boolean.class;
		}
        if(PER_UNIT_AMOUNT_EX_TAX_PROPERTY.equals(key)) {
		    return Money.class;
		}
        if(REPETITION_TYPE_PROPERTY.equals(key)) {
		    return ClassCostRepetitionType.class;
		}
        if(TAX_ADJUSTMENT_PROPERTY.equals(key)) {
		    return Money.class;
		}
        if(UNIT_COUNT_PROPERTY.equals(key)) {
		    return BigDecimal.class;
		}
        if(CONTACT_PROPERTY.equals(key)) { 
		    return Contact.class;
		}
        if(COURSE_CLASS_PROPERTY.equals(key)) { 
		    return CourseClass.class;
		}
        if(CREATED_BY_PROPERTY.equals(key)) { 
		    return SystemUser.class;
		}
        if(DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) { 
		    return DefinedTutorRole.class;
		}
        if(DISCOUNT_COURSE_CLASS_PROPERTY.equals(key)) { 
		    return DiscountCourseClass.class;
		}
        // For the to-many key this returns the element type PayLine, not List, unlike the PAYLINES
        // Property constant.
        if(PAYLINES_PROPERTY.equals(key)) { 
		    return PayLine.class;
		}
        if(TAX_PROPERTY.equals(key)) { 
		    return Tax.class;
		}
		
		// Keys not declared by this entity are resolved by the superclass.
		return PersistentObject.getDataTypeForKey(key);
	}

    /**
     * Writes by key through the typed setters and skips the write when nothing would change. A
     * null key is ignored. The equality shortcut covers only BigDecimal, Integer, String and Date
     * values plus the both-null case; Money, Boolean, Long and enum values reach their setter even
     * when equal to the stored value.
     */
    @Override
	public void setValueForKey(String key, Object value) {
        if(key == null) {
		    return;
		}
        // getValueForKey is called again for each comparison, so with a context the property is
        // prepared up to twice before the setter runs and prepares it once more.
        if(value != null && getValueForKey(key) != null) {
		    if(value instanceof BigDecimal) {
		        // compareTo ignores scale: with 2.5 stored, setting 2.50 returns here without a
		        // change, whereas BigDecimal.equals would treat the two as different.
		        if(((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0) {
		            return;
		        }
		    }  
		    else if(value instanceof Integer) {
		        if(((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
		            return;
		        }
		    }  
		    else if(value instanceof String) {
		        // Strings are compared with equals, so a value that differs only in case is still
		        // written.
		        if(((String) value).equals(getValueForKey(key))) {
		            return;
		        }
		    }  
		    else if(value instanceof Date) {
		        if(((Date) value).compareTo((Date) getValueForKey(key)) == 0) {
		            return;
		        }
		    }  
		}
		else if(value == null && getValueForKey(key) == null) {
		    return;
		}
        // Each matched key calls its typed setter; the cast throws ClassCastException if the value
        // has the wrong type.
        if(CREATED_ON_PROPERTY.equals(key)) {
		    setCreatedOn((Date)value);
		    return;
		}
        if(DESCRIPTION_PROPERTY.equals(key)) {
		    setDescription((String)value);
		    return;
		}
        if(FLOW_TYPE_PROPERTY.equals(key)) {
		    setFlowType((ClassCostFlowType)value);
		    return;
		}
        if(ID_PROPERTY.equals(key)) {
		    setId((Long)value);
		    return;
		}
        if(INVOICE_TO_STUDENT_PROPERTY.equals(key)) {
		    setInvoiceToStudent((Boolean)value);
		    return;
		}
        if(IS_SUNK_PROPERTY.equals(key)) {
		    setIsSunk((Boolean)value);
		    return;
		}
        if(MAXIMUM_COST_PROPERTY.equals(key)) {
		    setMaximumCost((Money)value);
		    return;
		}
        if(MINIMUM_COST_PROPERTY.equals(key)) {
		    setMinimumCost((Money)value);
		    return;
		}
        if(MODIFIED_ON_PROPERTY.equals(key)) {
		    setModifiedOn((Date)value);
		    return;
		}
        if(ON_COST_RATE_PROPERTY.equals(key)) {
		    setOnCostRate((BigDecimal)value);
		    return;
		}
        if(PAYABLE_ON_ENROLMENT_PROPERTY.equals(key)) {
		    setPayableOnEnrolment((Boolean)value);
		    return;
		}
        if(PER_UNIT_AMOUNT_EX_TAX_PROPERTY.equals(key)) {
		    setPerUnitAmountExTax((Money)value);
		    return;
		}
        if(REPETITION_TYPE_PROPERTY.equals(key)) {
		    setRepetitionType((ClassCostRepetitionType)value);
		    return;
		}
        if(TAX_ADJUSTMENT_PROPERTY.equals(key)) {
		    setTaxAdjustment((Money)value);
		    return;
		}
        if(UNIT_COUNT_PROPERTY.equals(key)) {
		    setUnitCount((BigDecimal)value);
		    return;
		}
        // Relationship keys go through the same setters, so the deleted-target and cross-context
        // checks also apply to key-based writes.
        if(CONTACT_PROPERTY.equals(key)) {
		    setContact((Contact)value);
		    return;
		}
        if(COURSE_CLASS_PROPERTY.equals(key)) {
		    setCourseClass((CourseClass)value);
		    return;
		}
        if(CREATED_BY_PROPERTY.equals(key)) {
		    setCreatedBy((SystemUser)value);
		    return;
		}
        if(DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) {
		    setDefinedTutorRole((DefinedTutorRole)value);
		    return;
		}
        if(DISCOUNT_COURSE_CLASS_PROPERTY.equals(key)) {
		    setDiscountCourseClass((DiscountCourseClass)value);
		    return;
		}
        if(TAX_PROPERTY.equals(key)) {
		    setTax((Tax)value);
		    return;
		}
		// Any other key, including paylines, is passed to the superclass.
		super.setValueForKey(key, value);
	}

    /**
     * Reads by key through the typed getters, so these reads get the same context preparation and
     * lazy relationship loading as direct calls; paylines yields the list field itself, and
     * unknown keys go to the superclass.
     */
    @Override
	public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
		    return getCreatedOn();
		}
        if(DESCRIPTION_PROPERTY.equals(key)) {
		    return getDescription();
		}
        if(FLOW_TYPE_PROPERTY.equals(key)) {
		    return getFlowType();
		}
        if(ID_PROPERTY.equals(key)) {
		    return getId();
		}
        if(INVOICE_TO_STUDENT_PROPERTY.equals(key)) {
		    return getInvoiceToStudent();
		}
        if(IS_SUNK_PROPERTY.equals(key)) {
		    return getIsSunk();
		}
        if(MAXIMUM_COST_PROPERTY.equals(key)) {
		    return getMaximumCost();
		}
        if(MINIMUM_COST_PROPERTY.equals(key)) {
		    return getMinimumCost();
		}
        if(MODIFIED_ON_PROPERTY.equals(key)) {
		    return getModifiedOn();
		}
        if(ON_COST_RATE_PROPERTY.equals(key)) {
		    return getOnCostRate();
		}
        if(PAYABLE_ON_ENROLMENT_PROPERTY.equals(key)) {
		    return getPayableOnEnrolment();
		}
        if(PER_UNIT_AMOUNT_EX_TAX_PROPERTY.equals(key)) {
		    return getPerUnitAmountExTax();
		}
        if(REPETITION_TYPE_PROPERTY.equals(key)) {
		    return getRepetitionType();
		}
        if(TAX_ADJUSTMENT_PROPERTY.equals(key)) {
		    return getTaxAdjustment();
		}
        if(UNIT_COUNT_PROPERTY.equals(key)) {
		    return getUnitCount();
		}

        if(CONTACT_PROPERTY.equals(key)) { 
		    return getContact();
		}
        if(COURSE_CLASS_PROPERTY.equals(key)) { 
		    return getCourseClass();
		}
        if(CREATED_BY_PROPERTY.equals(key)) { 
		    return getCreatedBy();
		}
        if(DEFINED_TUTOR_ROLE_PROPERTY.equals(key)) { 
		    return getDefinedTutorRole();
		}
        if(DISCOUNT_COURSE_CLASS_PROPERTY.equals(key)) { 
		    return getDiscountCourseClass();
		}
        if(PAYLINES_PROPERTY.equals(key)) { 
		    return getPaylines();
		}
        if(TAX_PROPERTY.equals(key)) { 
		    return getTax();
		}
		
		return super.getValueForKey(key);
	}

    /**
     * Adds to a to-many relationship by key, ignoring a value already present. The current list is
     * fetched through getValueForKey and scanned with equals: with payline P already listed,
     * adding P again returns at once, while a payline not yet listed reaches addToPaylines.
     */
    @Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}

        List<Object> list = (List<Object>)getValueForKey(aKey);
		// When getValueForKey returns null the duplicate scan is skipped and the value is added
		// unchecked.
		if (list != null) {
			// Do not allow duplicate relationships
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}
        if(PAYLINES_PROPERTY.equals(aKey)) {
			addToPaylines((PayLine)aValue);
			return;
		}
		// Keys other than paylines are handed to the superclass after the duplicate scan.
		super.addValueForKey(aKey, aValue);  
	}
	 
    /**
     * Removes from a to-many relationship by key. There is no presence check here; removing a
     * payline that is not in the list leaves it unchanged. A null key is ignored.
     */
    @Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}

        if(PAYLINES_PROPERTY.equals(aKey)) {
			removeFromPaylines((PayLine)aValue);
			return;
		}
		
		// Keys other than paylines are handed to the superclass.
		super.removeValueForKey(aKey, aValue);  
	}

    /**
     * Adds a failure for a description longer than 5000 characters, then runs the superclass
     * validation regardless, so its checks still run after this one fails. A 5000-character
     * description passes, a 5001-character one fails, and a null description is skipped.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        if (getDescription() != null && getDescription().length() > 5000) {
            result.addFailure(ValidationFailure.validationFailure(this, "description", "The maximum width for this field is 5000."));
        }
        super.validateForSave(result);
    }


}
