/*
 * Defines the persistent base for a certificate record in an Apache Cayenne model. It holds
 * fourteen scalar attributes, two to-many lists and two to-one holders. Every accessor first
 * consults the owning ObjectContext: prepareForAccess resolves a hollow object before a field is
 * read, and propertyChanged records each write so the context can commit it. When no context is
 * attached, relationship containers are created lazily on first use. String-keyed access
 * (getValueForKey, setValueForKey, addValueForKey, removeValueForKey) dispatches on property names
 * to the typed accessors and falls back to the superclass for any other key, and validateForSave
 * checks text lengths before delegating upward.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CertificateAttachmentRelation;
import ish.oncourse.cayenne.CertificateOutcome;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Student;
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
 * Abstract, so only subclasses are instantiated. It inherits attachment support from
 * AttachablePersistentObject and exposes its properties by name through KeyCoding, whose methods
 * are overridden near the end of the class.
 */
public abstract class _Certificate extends AttachablePersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

    /** @deprecated Use {@link #AWARDED_ON} instead. */
    @Deprecated
    public static final String AWARDED_ON_PROPERTY = "awardedOn";
    /** @deprecated Use {@link #CERTIFICATE_NUMBER} instead. */
    @Deprecated
    public static final String CERTIFICATE_NUMBER_PROPERTY = "certificateNumber";
    /** @deprecated Use {@link #CREATED_ON} instead. */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    /** @deprecated Use {@link #ID} instead. */
    @Deprecated
    public static final String ID_PROPERTY = "id";
    /** @deprecated Use {@link #IS_QUALIFICATION} instead. */
    @Deprecated
    public static final String IS_QUALIFICATION_PROPERTY = "isQualification";
    /** @deprecated Use {@link #ISSUED_ON} instead. */
    @Deprecated
    public static final String ISSUED_ON_PROPERTY = "issuedOn";
    /** @deprecated Use {@link #MODIFIED_ON} instead. */
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** @deprecated Use {@link #PRINTED_ON} instead. */
    @Deprecated
    public static final String PRINTED_ON_PROPERTY = "printedOn";
    /** @deprecated Use {@link #PRIVATE_NOTES} instead. */
    @Deprecated
    public static final String PRIVATE_NOTES_PROPERTY = "privateNotes";
    /** @deprecated Use {@link #PUBLIC_NOTES} instead. */
    @Deprecated
    public static final String PUBLIC_NOTES_PROPERTY = "publicNotes";
    /** @deprecated Use {@link #REVOKED_ON} instead. */
    @Deprecated
    public static final String REVOKED_ON_PROPERTY = "revokedOn";
    /** @deprecated Use {@link #STUDENT_FIRST_NAME} instead. */
    @Deprecated
    public static final String STUDENT_FIRST_NAME_PROPERTY = "studentFirstName";
    /** @deprecated Use {@link #STUDENT_LAST_NAME} instead. */
    @Deprecated
    public static final String STUDENT_LAST_NAME_PROPERTY = "studentLastName";
    /** @deprecated Use {@link #WILLOW_ID} instead. */
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    /** @deprecated Use {@link #ATTACHMENT_RELATIONS} instead. */
    @Deprecated
    public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
    /** @deprecated Use {@link #CERTIFICATE_OUTCOMES} instead. */
    @Deprecated
    public static final String CERTIFICATE_OUTCOMES_PROPERTY = "certificateOutcomes";
    /** @deprecated Use {@link #QUALIFICATION} instead. */
    @Deprecated
    public static final String QUALIFICATION_PROPERTY = "qualification";
    /** @deprecated Use {@link #STUDENT} instead. */
    @Deprecated
    public static final String STUDENT_PROPERTY = "student";

    /**
     * @deprecated Use {@link #getEntityPropertyKeys()} instead.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    
    /**
     * Typed Property constants carry the same name strings as the deprecated String constants
     * above. They can build query expressions whose value type the compiler checks; for example,
     * AWARDED_ON is bound to Date, so comparing it against a String does not type-check.
     */
    public static final Property<Date> AWARDED_ON = new Property<>("awardedOn");
    public static final Property<Long> CERTIFICATE_NUMBER = new Property<>("certificateNumber");
    public static final Property<Date> CREATED_ON = new Property<>("createdOn");
    public static final Property<Long> ID = new Property<>("id");
    public static final Property<Boolean> IS_QUALIFICATION = new Property<>("isQualification");
    public static final Property<Date> ISSUED_ON = new Property<>("issuedOn");
    public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
    public static final Property<Date> PRINTED_ON = new Property<>("printedOn");
    public static final Property<String> PRIVATE_NOTES = new Property<>("privateNotes");
    public static final Property<String> PUBLIC_NOTES = new Property<>("publicNotes");
    public static final Property<Date> REVOKED_ON = new Property<>("revokedOn");
    public static final Property<String> STUDENT_FIRST_NAME = new Property<>("studentFirstName");
    public static final Property<String> STUDENT_LAST_NAME = new Property<>("studentLastName");
    public static final Property<Long> WILLOW_ID = new Property<>("willowId");
    /**
     * The two to-many properties are typed as lists of the related entity, while the two to-one
     * properties that follow are typed as the single related entity.
     */
    public static final Property<List<CertificateAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<>("attachmentRelations");
    public static final Property<List<CertificateOutcome>> CERTIFICATE_OUTCOMES = new Property<>("certificateOutcomes");
    public static final Property<Qualification> QUALIFICATION = new Property<>("qualification");
    public static final Property<Student> STUDENT = new Property<>("student");

    static {
        // A LinkedHashSet keeps insertion order, so the key set iterates in exactly the order
        // added here: the fourteen attributes first, then the four relationships, eighteen keys in
        // all. Inherited keys are not included.
        Set<String> properties = new LinkedHashSet<>();
        properties.add(AWARDED_ON_PROPERTY);
        properties.add(CERTIFICATE_NUMBER_PROPERTY);
        properties.add(CREATED_ON_PROPERTY);
        properties.add(ID_PROPERTY);
        properties.add(IS_QUALIFICATION_PROPERTY);
        properties.add(ISSUED_ON_PROPERTY);
        properties.add(MODIFIED_ON_PROPERTY);
        properties.add(PRINTED_ON_PROPERTY);
        properties.add(PRIVATE_NOTES_PROPERTY);
        properties.add(PUBLIC_NOTES_PROPERTY);
        properties.add(REVOKED_ON_PROPERTY);
        properties.add(STUDENT_FIRST_NAME_PROPERTY);
        properties.add(STUDENT_LAST_NAME_PROPERTY);
        properties.add(WILLOW_ID_PROPERTY);
        properties.add(ATTACHMENT_RELATIONS_PROPERTY);
        properties.add(CERTIFICATE_OUTCOMES_PROPERTY);
        properties.add(QUALIFICATION_PROPERTY);
        properties.add(STUDENT_PROPERTY);

        // Wrapping the set as unmodifiable means callers of getEntityPropertyKeys or _PropertyKeys
        // cannot add or remove keys. The set is built once, when the class is initialised.
        _PropertyKeys = Collections.unmodifiableSet(properties);
    }

    /**
     * Backing fields for the attributes. They are protected, but code outside the getters should
     * still read them through those getters, because a hollow object has not yet loaded these
     * fields until prepareForAccess runs.
     */
    protected Date awardedOn;
    protected Long certificateNumber;
    protected Date createdOn;
    protected Long id;
    protected Boolean isQualification;
    protected Date issuedOn;
    protected Date modifiedOn;
    protected Date printedOn;
    protected String privateNotes;
    protected String publicNotes;
    protected Date revokedOn;
    protected String studentFirstName;
    protected String studentLastName;
    protected Long willowId;

    /**
     * To-many relationships are held as lists and to-one relationships as ValueHolder instances.
     * All four stay null until a context fills them or a detached accessor creates them on demand.
     */
    protected List<CertificateAttachmentRelation> attachmentRelations;
    protected List<CertificateOutcome> certificateOutcomes;
    protected ValueHolder qualification;
    protected ValueHolder student;

    /**
     * Date that this certificate is dated to be issued.
     * 
     */
    public Date getAwardedOn() {
        // The false flag marks this as an attribute rather than a relationship. Without this call,
        // reading a hollow object would return the unloaded field value instead of the stored one.
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "awardedOn", false);
        }
        return this.awardedOn;
    }

    /**
     * Date that this certificate is dated to be issued.
     * 
     */
    public void setAwardedOn(Date awardedOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "awardedOn", false);
        }
        // The old value is captured before the field is overwritten, so the context is told both
        // values. Swapping the order would report the new value as the old one.
        Object oldValue = this.awardedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "awardedOn", oldValue, awardedOn);
        }

        // The assignment happens whether or not a context is attached. Without a context, the
        // change is stored but not tracked.
        this.awardedOn = awardedOn;

    }

    /**
     * System and student facing certificate number.
     * 
     */
    public Long getCertificateNumber() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "certificateNumber", false);
        }
        return this.certificateNumber;
    }

    /**
     * System and student facing certificate number.
     * 
     */
    public void setCertificateNumber(Long certificateNumber) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "certificateNumber", false);
        }
        // A write on an attached object always reaches propertyChanged, even when the new value
        // equals the old one. Only setValueForKey filters out repeated values for some types.
        Object oldValue = this.certificateNumber;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "certificateNumber", oldValue, certificateNumber);
        }

        this.certificateNumber = certificateNumber;

    }

    /**
     * Date the certificate was created.
     * 
     */
    public Date getCreatedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "createdOn", false);
        }
        return this.createdOn;
    }

    /**
     * Date the certificate was created.
     * 
     */
    public void setCreatedOn(Date createdOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "createdOn", false);
        }
        Object oldValue = this.createdOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }

        this.createdOn = createdOn;

    }

    @Override
    public Long getId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "id", false);
        }
        return this.id;
    }

    /**
     * The id is written with change tracking like any other attribute. Nothing here checks for
     * null or for an identifier already in use.
     */
    public void setId(Long id) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "id", oldValue, id);
        }

        this.id = id;

    }

    /**
     * Denotes whether the certificate is currently marked as a qualification.
     * 
     */
    public Boolean getIsQualification() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "isQualification", false);
        }
        return this.isQualification;
    }

    /**
     * Denotes whether the certificate is currently marked as a qualification.
     * 
     */
    public void setIsQualification(Boolean isQualification) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "isQualification", false);
        }
        Object oldValue = this.isQualification;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "isQualification", oldValue, isQualification);
        }

        // Boolean is the boxed type, so null is stored as is and remains distinct from false.
        this.isQualification = isQualification;

    }

    /**
     * Date this certificate entity was marked issued.
     * 
     */
    public Date getIssuedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "issuedOn", false);
        }
        return this.issuedOn;
    }

    /**
     * Date this certificate entity was marked issued.
     * 
     */
    public void setIssuedOn(Date issuedOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "issuedOn", false);
        }
        Object oldValue = this.issuedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "issuedOn", oldValue, issuedOn);
        }

        this.issuedOn = issuedOn;

    }

    /**
     * Date the certificate was last modified.
     * 
     */
    public Date getModifiedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return this.modifiedOn;
    }

    /**
     * Date the certificate was last modified.
     * 
     */
    public void setModifiedOn(Date modifiedOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }

        this.modifiedOn = modifiedOn;

    }

    /**
     * Date this certificate was printed.
     * 
     */
    public Date getPrintedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "printedOn", false);
        }
        return this.printedOn;
    }

    /**
     * Date this certificate was printed.
     * 
     */
    public void setPrintedOn(Date printedOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "printedOn", false);
        }
        Object oldValue = this.printedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "printedOn", oldValue, printedOn);
        }

        this.printedOn = printedOn;

    }

    /**
     * The getter accepts any stored length. The 1000-character limit on these notes is enforced
     * only by validateForSave.
     */
    public String getPrivateNotes() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "privateNotes", false);
        }
        return this.privateNotes;
    }

    /**
     * Any length is accepted here. A string longer than 1000 characters is reported only when
     * validateForSave runs.
     */
    public void setPrivateNotes(String privateNotes) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "privateNotes", false);
        }
        Object oldValue = this.privateNotes;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "privateNotes", oldValue, privateNotes);
        }

        this.privateNotes = privateNotes;

    }

    public String getPublicNotes() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "publicNotes", false);
        }
        return this.publicNotes;
    }

    /**
     * Like the private notes, public notes have no limit at assignment; validateForSave applies
     * the same 1000-character maximum.
     */
    public void setPublicNotes(String publicNotes) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "publicNotes", false);
        }
        Object oldValue = this.publicNotes;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "publicNotes", oldValue, publicNotes);
        }

        this.publicNotes = publicNotes;

    }

    /**
     * Date that this certificate is marked for revocation.
     * 
     */
    public Date getRevokedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "revokedOn", false);
        }
        return this.revokedOn;
    }

    /**
     * Date that this certificate is marked for revocation.
     * 
     */
    public void setRevokedOn(Date revokedOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "revokedOn", false);
        }
        Object oldValue = this.revokedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "revokedOn", oldValue, revokedOn);
        }

        this.revokedOn = revokedOn;

    }

    /**
     * The first name of the student that this certificate was awarded to.
     * 
     */
    public String getStudentFirstName() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "studentFirstName", false);
        }
        return this.studentFirstName;
    }

    /**
     * The first name of the student that this certificate was awarded to.
     * 
     */
    public void setStudentFirstName(String studentFirstName) {
        // The 100-character limit on the first and last name fields is checked only during
        // validation before save, not in this setter.
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "studentFirstName", false);
        }
        Object oldValue = this.studentFirstName;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "studentFirstName", oldValue, studentFirstName);
        }

        this.studentFirstName = studentFirstName;

    }

    /**
     * The last name of the student that this certificate was awarded to.
     * 
     */
    public String getStudentLastName() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "studentLastName", false);
        }
        return this.studentLastName;
    }

    /**
     * The last name of the student that this certificate was awarded to.
     * 
     */
    public void setStudentLastName(String studentLastName) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "studentLastName", false);
        }
        Object oldValue = this.studentLastName;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "studentLastName", oldValue, studentLastName);
        }

        this.studentLastName = studentLastName;

    }

    /**
     * System wide numeric ID.
     * 
     */
    public Long getWillowId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "willowId", false);
        }
        return this.willowId;
    }

    /**
     * System wide numeric ID.
     * 
     */
    public void setWillowId(Long willowId) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "willowId", oldValue, willowId);
        }

        this.willowId = willowId;

    }

    /**
     * The attachment relations of this certificate.
     * 
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<CertificateAttachmentRelation> getAttachmentRelations() {
        // The true flag marks a relationship, letting the context supply or resolve the list
        // before it is returned. On the detached path a PersistentObjectList bound to this object
        // and property name is created once and reused, so that path never returns null.
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (this.attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        return this.attachmentRelations;
    }

    /**
     * The attachment relations of this certificate.
     * 
     */
    public void addToAttachmentRelations(CertificateAttachmentRelation object) {
        if (this.objectContext != null) {
            if (object != null) {
                // A NEW object from another context is rejected with IllegalArgumentException
                // before localObject is tried, because it has no committed identity that this
                // context could look up. A committed object from another context passes this
                // check.
                if (!this.getObjectContext().equals(object.getObjectContext()) && PersistenceState.NEW == object.getPersistenceState()) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: "
                        + object);
                }
                // The argument is replaced by this context's instance of the same record, so the
                // list holds objects from the owner's own context.
                object = this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (this.attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        // Reached on both paths. When detached, the object is added as given, with no context
        // check. A null argument skips the checks above and goes straight to add.
        this.attachmentRelations.add(object);
    }

    /**
     * The attachment relations of this certificate.
     * 
     */
    public void removeFromAttachmentRelations(CertificateAttachmentRelation object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "attachmentRelations", true);
        } else if (this.attachmentRelations == null) {
            this.attachmentRelations = new PersistentObjectList(this, "attachmentRelations");
        }
        // Removal does not pass the argument through localObject, so it must be an instance that
        // matches an element already in the list.
        this.attachmentRelations.remove(object);
    }

    @SuppressWarnings("unchecked")
    public List<CertificateOutcome> getCertificateOutcomes() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "certificateOutcomes", true);
        } else if (this.certificateOutcomes == null) {
            this.certificateOutcomes = new PersistentObjectList(this, "certificateOutcomes");
        }
        return this.certificateOutcomes;
    }

    public void addToCertificateOutcomes(CertificateOutcome object) {
        if (this.objectContext != null) {
            if (object != null) {
                // The same cross-context rule as for attachment relations applies: a NEW outcome
                // belonging to another context raises IllegalArgumentException, and a committed
                // one is localised on the next line.
                if (!this.getObjectContext().equals(object.getObjectContext()) && PersistenceState.NEW == object.getPersistenceState()) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: "
                        + object);
                }
                object = this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, "certificateOutcomes", true);
        } else if (this.certificateOutcomes == null) {
            this.certificateOutcomes = new PersistentObjectList(this, "certificateOutcomes");
        }
        // The outcome is appended without a duplicate check. addValueForKey is the entry point
        // that skips elements already present.
        this.certificateOutcomes.add(object);
    }

    public void removeFromCertificateOutcomes(CertificateOutcome object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "certificateOutcomes", true);
        } else if (this.certificateOutcomes == null) {
            this.certificateOutcomes = new PersistentObjectList(this, "certificateOutcomes");
        }
        // If the object is not in the list, the list is unchanged; no exception is thrown here.
        this.certificateOutcomes.remove(object);
    }

    /**
     * The qualification which this certificate represents.
     * 
     */
    public Qualification getQualification() {
        // Fault resolution runs before the holder is read. On the detached path a
        // PersistentObjectHolder is created once, so the cast below always has a holder to read
        // from.
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "qualification", true);
        } else if (this.qualification == null) {
            this.qualification = new PersistentObjectHolder(this, "qualification");
        }

        return (Qualification) this.qualification.getValue();
    }

    /**
     * The qualification which this certificate represents.
     * 
     */
    public void setQualification(Qualification qualification) {
        if (this.objectContext != null) {
            if (qualification != null) {
                // A record already marked DELETED is refused, since linking to it would point at a
                // row that is about to disappear on commit.
                if (qualification.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + qualification);
                }

                // Both conditions must hold for this exception: the qualification lives in a
                // different context and is still NEW. A committed qualification from another
                // context is instead copied in by localObject.
                if (!this.getObjectContext().equals(qualification.getObjectContext())
                    && qualification.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException(
                        "Cannot setup a relationship between two new objects in different contexts: " + this + " and " + qualification);
                }

                qualification = (Qualification) getObjectContext().localObject(qualification);
            }
            this.objectContext.prepareForAccess(this, "qualification", true);
        } else if (this.qualification == null) {
            this.qualification = new PersistentObjectHolder(this, "qualification");
        }
        // getValueDirectly reads the current target without resolving a fault, so recording the
        // old value does not trigger a fetch of the related object.
        Object oldValue = this.qualification.getValueDirectly();
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "qualification", oldValue, qualification);
        }

        // The holder is updated after the context has been notified, matching the order used by
        // the attribute setters.
        this.qualification.setValue(qualification);

    }

    /**
     * The student to whom this certificate was awarded.
     * 
     */
    public Student getStudent() {
        // Same pattern as getQualification: the context prepares the relationship when attached,
        // otherwise a holder is created lazily and the value is read through it.
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, "student", true);
        } else if (this.student == null) {
            this.student = new PersistentObjectHolder(this, "student");
        }

        return (Student) this.student.getValue();
    }

    /**
     * The student to whom this certificate was awarded.
     * 
     */
    public void setStudent(Student student) {
        if (this.objectContext != null) {
            if (student != null) {
                // Deleted students are rejected first, so a deleted object from another context
                // fails with the deleted-record message rather than the cross-context one.
                if (student.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + student);
                }

                if (!this.getObjectContext().equals(student.getObjectContext()) && student.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException(
                        "Cannot setup a relationship between two new objects in different contexts: " + this + " and " + student);
                }

                // localObject gives this context's instance of the student, so the holder never
                // points at an object owned by a different context on this path.
                student = (Student) getObjectContext().localObject(student);
            }
            this.objectContext.prepareForAccess(this, "student", true);
        } else if (this.student == null) {
            this.student = new PersistentObjectHolder(this, "student");
        }
        // As in setQualification, the previous student is read without faulting it in, then passed
        // with the new value to propertyChanged before the holder changes.
        Object oldValue = this.student.getValueDirectly();
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, "student", oldValue, student);
        }

        this.student.setValue(student);

    }

    /**
     * Returns the same unmodifiable set built in the static block, eighteen keys in declaration
     * order.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * The to-many keys map to their element class, CertificateAttachmentRelation or
     * CertificateOutcome, not to List. Any other key, including null, matches none of the tests
     * and is passed to PersistentObject.getDataTypeForKey.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (AWARDED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (CERTIFICATE_NUMBER_PROPERTY.equals(key)) {
            return Long.class;
        } else if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if (IS_QUALIFICATION_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (ISSUED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (PRINTED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (PRIVATE_NOTES_PROPERTY.equals(key)) {
            return String.class;
        } else if (PUBLIC_NOTES_PROPERTY.equals(key)) {
            return String.class;
        } else if (REVOKED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (STUDENT_FIRST_NAME_PROPERTY.equals(key)) {
            return String.class;
        } else if (STUDENT_LAST_NAME_PROPERTY.equals(key)) {
            return String.class;
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            return CertificateAttachmentRelation.class;
        } else if (CERTIFICATE_OUTCOMES_PROPERTY.equals(key)) {
            return CertificateOutcome.class;
        } else if (QUALIFICATION_PROPERTY.equals(key)) {
            return Qualification.class;
        } else if (STUDENT_PROPERTY.equals(key)) {
            return Student.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }


    /**
     * Sets value for any attribute of this object, skipping values equal to the current one.
     */
    @Override
    public void setValueForKey(String key, Object value) {
        // A null key is ignored without error or change.
        if (key == null) {
            return;
        }

        // When either side is null, the method returns only if both are null. Exactly one null
        // falls through to the setter, so clearing a value or setting a previously empty one is
        // always applied.
        if (value == null || getValueForKey(key) == null) {
            // nothing to do when both old and new values are null
            if (value == null && getValueForKey(key) == null) {
                return;
            }
        } else {
            // compareTo ignores scale, so BigDecimal 1.0 against a stored 1.00 gives 0 and nothing
            // is written, whereas equals would have treated them as different.
            if (value instanceof BigDecimal) {
                if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if (value instanceof Integer) {
                if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if (value instanceof String) {
                if (((String) value).equals(getValueForKey(key))) {
                    return;
                }
            }
            else if (value instanceof Date) {
                // Dates compare by their millisecond instant. A new Date built from the same
                // millisecond value as the stored awardedOn returns here without calling
                // propertyChanged.
                if (((Date) value).compareTo((Date) getValueForKey(key)) == 0) {
                    return;
                }
            }
        }

        // Value types not handled above, such as Long, Boolean and related entities, are never
        // filtered, so an equal value still goes through the setter and is reported to the
        // context. The two list keys are not matched here and fall to the superclass.
        if (AWARDED_ON_PROPERTY.equals(key)) {
            this.setAwardedOn((Date) value);
        }
        else if (CERTIFICATE_NUMBER_PROPERTY.equals(key)) {
            this.setCertificateNumber((Long) value);
        }
        else if (CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date) value);
        }
        else if (ID_PROPERTY.equals(key)) {
            this.setId((Long) value);
        }
        else if (IS_QUALIFICATION_PROPERTY.equals(key)) {
            this.setIsQualification((Boolean) value);
        }
        else if (ISSUED_ON_PROPERTY.equals(key)) {
            this.setIssuedOn((Date) value);
        }
        else if (MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date) value);
        }
        else if (PRINTED_ON_PROPERTY.equals(key)) {
            this.setPrintedOn((Date) value);
        }
        else if (PRIVATE_NOTES_PROPERTY.equals(key)) {
            this.setPrivateNotes((String) value);
        }
        else if (PUBLIC_NOTES_PROPERTY.equals(key)) {
            this.setPublicNotes((String) value);
        }
        else if (REVOKED_ON_PROPERTY.equals(key)) {
            this.setRevokedOn((Date) value);
        }
        else if (STUDENT_FIRST_NAME_PROPERTY.equals(key)) {
            this.setStudentFirstName((String) value);
        }
        else if (STUDENT_LAST_NAME_PROPERTY.equals(key)) {
            this.setStudentLastName((String) value);
        }
        else if (WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long) value);
        }
        else if (QUALIFICATION_PROPERTY.equals(key)) {
            this.setQualification((Qualification) value);
        }
        else if (STUDENT_PROPERTY.equals(key)) {
            this.setStudent((Student) value);
        } else {
            // this could be inherited property
            super.setValueForKey(key, value);
        }
    }

    /**
     * Returns a value of persistent or transient property identified by 'key' parameter.
     */
    @Override
    public Object getValueForKey(String key) {
        // Each branch goes through the public getter, so faults are resolved and, for list keys
        // while detached, an empty list is created rather than null being returned. Unknown keys,
        // including null, go to the superclass.
        if (AWARDED_ON_PROPERTY.equals(key)) {
            return this.getAwardedOn();
        } else if (CERTIFICATE_NUMBER_PROPERTY.equals(key)) {
            return this.getCertificateNumber();
        } else if (CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        } else if (ID_PROPERTY.equals(key)) {
            return this.getId();
        } else if (IS_QUALIFICATION_PROPERTY.equals(key)) {
            return this.getIsQualification();
        } else if (ISSUED_ON_PROPERTY.equals(key)) {
            return this.getIssuedOn();
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        } else if (PRINTED_ON_PROPERTY.equals(key)) {
            return this.getPrintedOn();
        } else if (PRIVATE_NOTES_PROPERTY.equals(key)) {
            return this.getPrivateNotes();
        } else if (PUBLIC_NOTES_PROPERTY.equals(key)) {
            return this.getPublicNotes();
        } else if (REVOKED_ON_PROPERTY.equals(key)) {
            return this.getRevokedOn();
        } else if (STUDENT_FIRST_NAME_PROPERTY.equals(key)) {
            return this.getStudentFirstName();
        } else if (STUDENT_LAST_NAME_PROPERTY.equals(key)) {
            return this.getStudentLastName();
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        } else if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)) {
            return this.getAttachmentRelations();
        } else if (CERTIFICATE_OUTCOMES_PROPERTY.equals(key)) {
            return this.getCertificateOutcomes();
        } else if (QUALIFICATION_PROPERTY.equals(key)) {
            return this.getQualification();
        } else if (STUDENT_PROPERTY.equals(key)) {
            return this.getStudent();
        }
        // this could be inherited property
        return super.getValueForKey(key);
    }


    /**
     * Adds an object to a List collection valued attribute of this object, unless it is already there.
     */
    @Override
    public void addValueForKey(String aKey, Object aValue) {
        // A null key is ignored before any lookup is made.
        if (aKey == null) {
            return;
        }
        // Reading the list through getValueForKey also prepares it, so for the two list keys the
        // duplicate scan below sees the resolved contents.
        List<Object> list = (List) this.getValueForKey(aKey);
        if (list != null) {
            // Duplicates are found with equals on each element. For example, if the outcome list
            // already holds outcome A, adding A again returns at index 0 without calling
            // addToCertificateOutcomes.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        // Only the two to-many keys are handled locally. Any other key, after the same duplicate
        // scan, is passed to the superclass.
        if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
            this.addToAttachmentRelations((CertificateAttachmentRelation) aValue);
        }
        else if (CERTIFICATE_OUTCOMES_PROPERTY.equals(aKey)) {
            this.addToCertificateOutcomes((CertificateOutcome) aValue);
        } else {
            //this could be inherited property
            super.addValueForKey(aKey, aValue);
        }
    }

    /**
     * Removes an object from a List collection valued attribute of this object.
     */
    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        // Unlike addValueForKey, there is no membership check; the value goes straight to the
        // matching remove method, and unknown keys go to the superclass.
        if (aKey == null) {
            return;
        }
        if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)) {
            this.removeFromAttachmentRelations((CertificateAttachmentRelation) aValue);
        }
        else if (CERTIFICATE_OUTCOMES_PROPERTY.equals(aKey)) {
            this.removeFromCertificateOutcomes((CertificateOutcome) aValue);
        } else {
            //this could be inherited property
            super.removeValueForKey(aKey, aValue);
        }
    }

    @Override
    public void validateForSave(ValidationResult result) {

        // Each check adds its own failure and none returns early, so a record whose notes and
        // names are all too long collects four failures in one pass. The limit counts
        // String.length, so exactly 1000 characters passes and 1001 fails.
        if ((this.getPrivateNotes() != null) && (this.getPrivateNotes().length() > 1000)) {
            result.addFailure(ValidationFailure.validationFailure(this, "privateNotes", "The maximum width for this field is 1000."));
        }

        if ((this.getPublicNotes() != null) && (this.getPublicNotes().length() > 1000)) {
            result.addFailure(ValidationFailure.validationFailure(this, "publicNotes", "The maximum width for this field is 1000."));
        }

        // Both name fields are capped at 100 characters. A null name is skipped, so leaving a name
        // empty is not reported here.
        if ((this.getStudentFirstName() != null) && (this.getStudentFirstName().length() > 100)) {
            result.addFailure(ValidationFailure.validationFailure(this, "studentFirstName", "The maximum width for this field is 100."));
        }

        if ((this.getStudentLastName() != null) && (this.getStudentLastName().length() > 100)) {
            result.addFailure(ValidationFailure.validationFailure(this, "studentLastName", "The maximum width for this field is 100."));
        }

        // Inherited validation runs after these length checks, so its failures are appended to the
        // same result after the ones added above.
        super.validateForSave(result);
    }

}
