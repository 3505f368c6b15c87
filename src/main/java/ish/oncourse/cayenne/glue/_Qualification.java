/*
 * Defines the abstract persistent base for a qualification record, built on Apache Cayenne: scalar
 * columns, four to-many relationships (certificates, courses, default modules, prior learnings)
 * and one to-one relationship (training package). Every typed getter and setter first calls the
 * object context's prepareForAccess, so a hollow object is filled before its field is read.
 * Setters report old and new values through propertyChanged so the context can track changes for
 * commit. The string-key methods (getValueForKey, setValueForKey, addValueForKey,
 * removeValueForKey) look up each key among the property-name constants and call the matching
 * typed accessor. Unknown keys fall through to PersistentObject. validateForSave adds column-width
 * failures before delegating to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.QualificationType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.PriorLearning;
import ish.oncourse.cayenne.TrainingPackage;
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
 * Abstract, so it holds only the mapped state and its accessors. It gets objectContext,
 * getObjectContext and getPersistenceState from PersistentObject and keeps key-based access
 * through KeyCoding.
 */
public abstract class _Qualification extends PersistentObject implements KeyCoding  {

	private static final long serialVersionUID = 1L;

	/** @deprecated Use {@link #ANZSCO} */
	@Deprecated
	public static final String ANZSCO_PROPERTY = "anzsco";
	/** @deprecated Use {@link #CREATED_ON} */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	/** @deprecated Use {@link #FIELD_OF_EDUCATION} */
	@Deprecated
	public static final String FIELD_OF_EDUCATION_PROPERTY = "fieldOfEducation";
	/** @deprecated Use {@link #ID} */
	@Deprecated
	public static final String ID_PROPERTY = "id";
	/** @deprecated Use {@link #IS_OFFERED} */
	@Deprecated
	public static final String IS_OFFERED_PROPERTY = "isOffered";
	/** @deprecated Use {@link #LEVEL} */
	@Deprecated
	public static final String LEVEL_PROPERTY = "level";
	/** @deprecated Use {@link #MODIFIED_ON} */
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	/** @deprecated Use {@link #NATIONAL_CODE} */
	@Deprecated
	public static final String NATIONAL_CODE_PROPERTY = "nationalCode";
	/** @deprecated Use {@link #NEW_APPRENTICESHIP} */
	@Deprecated
	public static final String NEW_APPRENTICESHIP_PROPERTY = "newApprenticeship";
	/** @deprecated Use {@link #NOMINAL_HOURS} */
	@Deprecated
	public static final String NOMINAL_HOURS_PROPERTY = "nominalHours";
	/** @deprecated Use {@link #REVIEW_DATE} */
	@Deprecated
	public static final String REVIEW_DATE_PROPERTY = "reviewDate";
	/** @deprecated Use {@link #TITLE} */
	@Deprecated
	public static final String TITLE_PROPERTY = "title";
	/** @deprecated Use {@link #TYPE} */
	@Deprecated
	public static final String TYPE_PROPERTY = "type";
	/** @deprecated Use {@link #WILLOW_ID} */
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
	/** @deprecated Use {@link #CERTIFICATES} */
	@Deprecated
	public static final String CERTIFICATES_PROPERTY = "certificates";
	/** @deprecated Use {@link #COURSES} */
	@Deprecated
	public static final String COURSES_PROPERTY = "courses";
	/** @deprecated Use {@link #DEFAULT_MODULES} */
	@Deprecated
	public static final String DEFAULT_MODULES_PROPERTY = "defaultModules";
	/** @deprecated Use {@link #PRIOR_LEARNINGS} */
	@Deprecated
	public static final String PRIOR_LEARNINGS_PROPERTY = "priorLearnings";
	/** @deprecated Use {@link #TRAINING_PACKAGE} */
	@Deprecated
	public static final String TRAINING_PACKAGE_PROPERTY = "trainingPackage";

	/**
	 * The LinkedHashSet keeps insertion order, so the set iterates the 14 attribute keys first and
	 * then the 5 relationship keys, 19 in all. A key added to the constants above must also be
	 * added in the static block, or getEntityPropertyKeys will not report it.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	static {
		Set<String> propertyKeys = new LinkedHashSet<>();
		propertyKeys.add(ANZSCO_PROPERTY);
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(FIELD_OF_EDUCATION_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(IS_OFFERED_PROPERTY);
		propertyKeys.add(LEVEL_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(NATIONAL_CODE_PROPERTY);
		propertyKeys.add(NEW_APPRENTICESHIP_PROPERTY);
		propertyKeys.add(NOMINAL_HOURS_PROPERTY);
		propertyKeys.add(REVIEW_DATE_PROPERTY);
		propertyKeys.add(TITLE_PROPERTY);
		propertyKeys.add(TYPE_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);
		propertyKeys.add(CERTIFICATES_PROPERTY);
		propertyKeys.add(COURSES_PROPERTY);
		propertyKeys.add(DEFAULT_MODULES_PROPERTY);
		propertyKeys.add(PRIOR_LEARNINGS_PROPERTY);
		propertyKeys.add(TRAINING_PACKAGE_PROPERTY);
		// Wrapped as unmodifiable because the one static instance is returned to every caller of
		// getEntityPropertyKeys. Calling add or remove on it throws UnsupportedOperationException
		// instead of changing the shared set.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	/**
	 * Typed Cayenne Property objects for building expressions and orderings. Each is built from
	 * the matching string constant, so both name forms always refer to the same mapped property.
	 */
	public static final Property<String> ANZSCO = new Property<>(ANZSCO_PROPERTY);
	public static final Property<Date> CREATED_ON = new Property<>(CREATED_ON_PROPERTY);
	public static final Property<String> FIELD_OF_EDUCATION = new Property<>(FIELD_OF_EDUCATION_PROPERTY);
	public static final Property<Long> ID = new Property<>(ID_PROPERTY);
	public static final Property<Boolean> IS_OFFERED = new Property<>(IS_OFFERED_PROPERTY);
	public static final Property<String> LEVEL = new Property<>(LEVEL_PROPERTY);
	public static final Property<Date> MODIFIED_ON = new Property<>(MODIFIED_ON_PROPERTY);
	public static final Property<String> NATIONAL_CODE = new Property<>(NATIONAL_CODE_PROPERTY);
	public static final Property<String> NEW_APPRENTICESHIP = new Property<>(NEW_APPRENTICESHIP_PROPERTY);
	public static final Property<BigDecimal> NOMINAL_HOURS = new Property<>(NOMINAL_HOURS_PROPERTY);
	public static final Property<Date> REVIEW_DATE = new Property<>(REVIEW_DATE_PROPERTY);
	public static final Property<String> TITLE = new Property<>(TITLE_PROPERTY);
	public static final Property<QualificationType> TYPE = new Property<>(TYPE_PROPERTY);
	public static final Property<Long> WILLOW_ID = new Property<>(WILLOW_ID_PROPERTY);
	/**
	 * To-many properties are typed as List of the target entity, while getDataTypeForKey reports
	 * only the element class for the same keys.
	 */
	public static final Property<List<Certificate>> CERTIFICATES = new Property<>(CERTIFICATES_PROPERTY);
	public static final Property<List<Course>> COURSES = new Property<>(COURSES_PROPERTY);
	public static final Property<List<Module>> DEFAULT_MODULES = new Property<>(DEFAULT_MODULES_PROPERTY);
	public static final Property<List<PriorLearning>> PRIOR_LEARNINGS = new Property<>(PRIOR_LEARNINGS_PROPERTY);
	public static final Property<TrainingPackage> TRAINING_PACKAGE = new Property<>(TRAINING_PACKAGE_PROPERTY);

	/**
	 * Raw storage for the mapped columns. Read them through the getters: a direct field read skips
	 * prepareForAccess and can see an unfilled value on a hollow object.
	 */
	protected String anzsco;
	protected Date createdOn;
	protected String fieldOfEducation;
	protected Long id;
	protected Boolean isOffered;
	protected String level;
	protected Date modifiedOn;
	protected String nationalCode;
	protected String newApprenticeship;
	protected BigDecimal nominalHours;
	protected Date reviewDate;
	protected String title;
	protected QualificationType type;
	protected Long willowId;

	/**
	 * Relationship storage. When no context is attached, the to-many accessors create a
	 * PersistentObjectList here on first use, so these stay null until then.
	 */
	protected List<Certificate> certificates;
	protected List<Course> courses;
	protected List<Module> defaultModules;
	protected List<PriorLearning> priorLearnings;
	/**
	 * The to-one relationship is kept in a ValueHolder rather than a plain field, so it can hold
	 * an unresolved fault until getValue is called.
	 */
	protected ValueHolder trainingPackage;

	
	/**
	 * Getter pattern used for every attribute. With a context, prepareForAccess is called with
	 * lazy faulting false, which loads the object's state if it is hollow. With no context, the
	 * field is returned exactly as stored.
	 */
	public  String getAnzsco() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ANZSCO_PROPERTY, false);
		}
		return this.anzsco;
	}

	
	/**
	 * Setter pattern used for every attribute. prepareForAccess runs first, so oldValue is the
	 * loaded value rather than an unfilled field. propertyChanged is called before the assignment,
	 * so the context sees the old value alongside the new one. Equal values are not filtered here;
	 * only setValueForKey skips some unchanged values.
	 */
	public  void setAnzsco(String anzsco) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ANZSCO_PROPERTY, false);
		}
		Object oldValue = this.anzsco;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, ANZSCO_PROPERTY, oldValue, anzsco);
		}
		this.anzsco = anzsco;
	}
	public  Date getCreatedOn() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return this.createdOn;
	}

	
	public  void setCreatedOn(Date createdOn) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		Object oldValue = this.createdOn;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}
	public  String getFieldOfEducation() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, FIELD_OF_EDUCATION_PROPERTY, false);
		}
		return this.fieldOfEducation;
	}

	
	public  void setFieldOfEducation(String fieldOfEducation) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, FIELD_OF_EDUCATION_PROPERTY, false);
		}
		Object oldValue = this.fieldOfEducation;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, FIELD_OF_EDUCATION_PROPERTY, oldValue, fieldOfEducation);
		}
		this.fieldOfEducation = fieldOfEducation;
	}
	/**
	 * id is handled like any other mapped column, so setId passes through the same change
	 * tracking.
	 */
	public  Long getId() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return this.id;
	}

	
	public  void setId(Long id) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		}
		this.id = id;
	}
	/**
	 * Returns a Boolean that may be null; unboxing it straight into a boolean throws
	 * NullPointerException.
	 */
	public  Boolean getIsOffered() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, IS_OFFERED_PROPERTY, false);
		}
		return this.isOffered;
	}

	
	public  void setIsOffered(Boolean isOffered) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, IS_OFFERED_PROPERTY, false);
		}
		Object oldValue = this.isOffered;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, IS_OFFERED_PROPERTY, oldValue, isOffered);
		}
		this.isOffered = isOffered;
	}
	public  String getLevel() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, LEVEL_PROPERTY, false);
		}
		return this.level;
	}

	
	public  void setLevel(String level) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, LEVEL_PROPERTY, false);
		}
		Object oldValue = this.level;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, LEVEL_PROPERTY, oldValue, level);
		}
		this.level = level;
	}
	public  Date getModifiedOn() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		return this.modifiedOn;
	}

	
	public  void setModifiedOn(Date modifiedOn) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}
	public  String getNationalCode() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NATIONAL_CODE_PROPERTY, false);
		}
		return this.nationalCode;
	}

	
	public  void setNationalCode(String nationalCode) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NATIONAL_CODE_PROPERTY, false);
		}
		Object oldValue = this.nationalCode;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, NATIONAL_CODE_PROPERTY, oldValue, nationalCode);
		}
		this.nationalCode = nationalCode;
	}
	public  String getNewApprenticeship() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NEW_APPRENTICESHIP_PROPERTY, false);
		}
		return this.newApprenticeship;
	}

	
	public  void setNewApprenticeship(String newApprenticeship) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NEW_APPRENTICESHIP_PROPERTY, false);
		}
		Object oldValue = this.newApprenticeship;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, NEW_APPRENTICESHIP_PROPERTY, oldValue, newApprenticeship);
		}
		this.newApprenticeship = newApprenticeship;
	}
	public  BigDecimal getNominalHours() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NOMINAL_HOURS_PROPERTY, false);
		}
		return this.nominalHours;
	}

	
	/**
	 * setValueForKey compares BigDecimal values with compareTo, so 2.5 and 2.50 count as unchanged
	 * there. A direct call to this setter records the change even then.
	 */
	public  void setNominalHours(BigDecimal nominalHours) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NOMINAL_HOURS_PROPERTY, false);
		}
		Object oldValue = this.nominalHours;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, NOMINAL_HOURS_PROPERTY, oldValue, nominalHours);
		}
		this.nominalHours = nominalHours;
	}
	public  Date getReviewDate() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, REVIEW_DATE_PROPERTY, false);
		}
		return this.reviewDate;
	}

	
	public  void setReviewDate(Date reviewDate) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, REVIEW_DATE_PROPERTY, false);
		}
		Object oldValue = this.reviewDate;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, REVIEW_DATE_PROPERTY, oldValue, reviewDate);
		}
		this.reviewDate = reviewDate;
	}
	public  String getTitle() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, TITLE_PROPERTY, false);
		}
		return this.title;
	}

	
	public  void setTitle(String title) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, TITLE_PROPERTY, false);
		}
		Object oldValue = this.title;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, TITLE_PROPERTY, oldValue, title);
		}
		this.title = title;
	}
	/**
	 * The type is held as a QualificationType value, and getDataTypeForKey reports
	 * QualificationType.class for this key.
	 */
	public  QualificationType getType() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
		}
		return this.type;
	}

	
	public  void setType(QualificationType type) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
		}
		Object oldValue = this.type;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, TYPE_PROPERTY, oldValue, type);
		}
		this.type = type;
	}
	public  Long getWillowId() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return this.willowId;
	}

	
	public  void setWillowId(Long willowId) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}

	
	/**
	 * With a context, prepareForAccess is called with lazy faulting true so the relationship can
	 * be resolved before the list is returned. Without one, an empty PersistentObjectList bound to
	 * this object and the property name is created once and reused.
	 */
	public  List<Certificate> getCertificates() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CERTIFICATES_PROPERTY, true);
		} else if (this.certificates == null) {
			this.certificates = new PersistentObjectList(this, CERTIFICATES_PROPERTY);
		}
		return this.certificates;
	}

	/**
	 * A NEW object from another context is rejected, since localObject has no committed state to
	 * copy from. Objects from the same context, or committed objects from another one, are
	 * converted with localObject. The element added to the list is therefore this context's
	 * instance, which may be a different reference from the caller's argument.
	 */
	@SuppressWarnings("unchecked")
	 
	public  void addToCertificates(Certificate object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!(this.getObjectContext()).equals(object.getObjectContext()) && (object.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship from "
						+ this
						+ " to a NEW object in different context: "
						+ object);
				}
				object = this.objectContext.<Certificate>localObject(object);
			}
			this.objectContext.prepareForAccess(this, CERTIFICATES_PROPERTY, true);
		} else if (this.certificates == null) {
			this.certificates = new PersistentObjectList(this, CERTIFICATES_PROPERTY);
		}
		this.certificates.add(object);
	}

	 
	/**
	 * The argument goes to remove unchanged, without the context check or the localObject step
	 * that addToCertificates applies.
	 */
	public  void removeFromCertificates(Certificate object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CERTIFICATES_PROPERTY, true);
		} else if (this.certificates == null) {
			this.certificates = new PersistentObjectList(this, CERTIFICATES_PROPERTY);
		}
		this.certificates.remove(object);
	}
	
	/**
	 * Same access pattern as getCertificates, for the courses relationship.
	 */
	public  List<Course> getCourses() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, COURSES_PROPERTY, true);
		} else if (this.courses == null) {
			this.courses = new PersistentObjectList(this, COURSES_PROPERTY);
		}
		return this.courses;
	}

	/**
	 * Same context check and localObject conversion as addToCertificates, applied to courses.
	 */
	@SuppressWarnings("unchecked")
	 
	public  void addToCourses(Course object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!(this.getObjectContext()).equals(object.getObjectContext()) && (object.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship from "
						+ this
						+ " to a NEW object in different context: "
						+ object);
				}
				object = this.objectContext.<Course>localObject(object);
			}
			this.objectContext.prepareForAccess(this, COURSES_PROPERTY, true);
		} else if (this.courses == null) {
			this.courses = new PersistentObjectList(this, COURSES_PROPERTY);
		}
		this.courses.add(object);
	}

	 
	/**
	 * Removes without converting the argument to this context's instance.
	 */
	public  void removeFromCourses(Course object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, COURSES_PROPERTY, true);
		} else if (this.courses == null) {
			this.courses = new PersistentObjectList(this, COURSES_PROPERTY);
		}
		this.courses.remove(object);
	}
	
	/**
	 * Same lazy-list pattern as the other to-many getters, for default modules.
	 */
	public  List<Module> getDefaultModules() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DEFAULT_MODULES_PROPERTY, true);
		} else if (this.defaultModules == null) {
			this.defaultModules = new PersistentObjectList(this, DEFAULT_MODULES_PROPERTY);
		}
		return this.defaultModules;
	}

	/**
	 * Rejects a NEW module from a different context, then adds this context's instance of the
	 * module.
	 */
	@SuppressWarnings("unchecked")
	 
	public  void addToDefaultModules(Module object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!(this.getObjectContext()).equals(object.getObjectContext()) && (object.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship from "
						+ this
						+ " to a NEW object in different context: "
						+ object);
				}
				object = this.objectContext.<Module>localObject(object);
			}
			this.objectContext.prepareForAccess(this, DEFAULT_MODULES_PROPERTY, true);
		} else if (this.defaultModules == null) {
			this.defaultModules = new PersistentObjectList(this, DEFAULT_MODULES_PROPERTY);
		}
		this.defaultModules.add(object);
	}

	 
	/**
	 * Removes the argument as given; no context conversion takes place.
	 */
	public  void removeFromDefaultModules(Module object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DEFAULT_MODULES_PROPERTY, true);
		} else if (this.defaultModules == null) {
			this.defaultModules = new PersistentObjectList(this, DEFAULT_MODULES_PROPERTY);
		}
		this.defaultModules.remove(object);
	}
	
	/**
	 * Same access pattern as the other to-many getters, for prior learnings.
	 */
	public  List<PriorLearning> getPriorLearnings() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PRIOR_LEARNINGS_PROPERTY, true);
		} else if (this.priorLearnings == null) {
			this.priorLearnings = new PersistentObjectList(this, PRIOR_LEARNINGS_PROPERTY);
		}
		return this.priorLearnings;
	}

	/**
	 * Same guard and localObject conversion as the other add methods, for prior learnings.
	 */
	@SuppressWarnings("unchecked")
	 
	public  void addToPriorLearnings(PriorLearning object) {
		if (this.objectContext != null) {
			if (object != null) {
				if (!(this.getObjectContext()).equals(object.getObjectContext()) && (object.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship from "
						+ this
						+ " to a NEW object in different context: "
						+ object);
				}
				object = this.objectContext.<PriorLearning>localObject(object);
			}
			this.objectContext.prepareForAccess(this, PRIOR_LEARNINGS_PROPERTY, true);
		} else if (this.priorLearnings == null) {
			this.priorLearnings = new PersistentObjectList(this, PRIOR_LEARNINGS_PROPERTY);
		}
		this.priorLearnings.add(object);
	}

	 
	/**
	 * Removes the given prior learning as passed, without localObject.
	 */
	public  void removeFromPriorLearnings(PriorLearning object) {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PRIOR_LEARNINGS_PROPERTY, true);
		} else if (this.priorLearnings == null) {
			this.priorLearnings = new PersistentObjectList(this, PRIOR_LEARNINGS_PROPERTY);
		}
		this.priorLearnings.remove(object);
	}

	
	/**
	 * getValue on the holder returns the related object, resolving a fault first if the
	 * relationship has not been fetched. The result is cast to TrainingPackage.
	 */
	public  TrainingPackage getTrainingPackage() {
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, TRAINING_PACKAGE_PROPERTY, true);
		} else if (this.trainingPackage == null) {
			this.trainingPackage = new PersistentObjectHolder(this, TRAINING_PACKAGE_PROPERTY);
		}

		return (TrainingPackage) this.trainingPackage.getValue();
	}

	
	/**
	 * Two guards apply only when a context is attached and the argument is non-null. A DELETED
	 * target is always rejected. A NEW target is rejected only when it belongs to a different
	 * context. Passing null skips both guards and clears the relationship.
	 */
	public  void setTrainingPackage(TrainingPackage trainingPackage) {
		if (this.objectContext != null) {
			if (trainingPackage != null) {
				if (trainingPackage.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from "
						+ this
						+ " to a deleted record: "
						+ trainingPackage);
				}
				
				if (!(this.getObjectContext()).equals(trainingPackage.getObjectContext()) && (trainingPackage.getPersistenceState() == PersistenceState.NEW)) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
						+ this
						+ " and "
						+ trainingPackage);
				}
				
				// Replaces the argument with this context's instance, so the holder never stores
				// an object registered in another context.
				trainingPackage = this.getObjectContext().localObject(trainingPackage);
			}
			this.objectContext.prepareForAccess(this, TRAINING_PACKAGE_PROPERTY, true);
		} else if (this.trainingPackage == null) {
			this.trainingPackage = new PersistentObjectHolder(this, TRAINING_PACKAGE_PROPERTY);
		}
		// getValueDirectly reads the current target without resolving a fault. The old value is
		// recorded without loading the previous training package.
		Object oldValue = this.trainingPackage.getValueDirectly();
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, TRAINING_PACKAGE_PROPERTY, oldValue, trainingPackage);
		}
		// The holder is updated only after propertyChanged, matching the order used by the
		// attribute setters.
		this.trainingPackage.setValue(trainingPackage);
	}

	/**
	 * Returns the shared unmodifiable set of 19 property names, in declaration order.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return ish.oncourse.cayenne.glue._Qualification._PropertyKeys;
	}

	/**
	 * For to-many keys this returns the element type: for "courses" the answer is Course.class,
	 * not List. Keys not listed here, including null, are answered by
	 * PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if (ANZSCO_PROPERTY.equals(key)) {
			return String.class;
		} else if (CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		} else if (FIELD_OF_EDUCATION_PROPERTY.equals(key)) {
			return String.class;
		} else if (ID_PROPERTY.equals(key)) {
			return Long.class;
		} else if (IS_OFFERED_PROPERTY.equals(key)) {
			return Boolean.class;
		} else if (LEVEL_PROPERTY.equals(key)) {
			return String.class;
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		} else if (NATIONAL_CODE_PROPERTY.equals(key)) {
			return String.class;
		} else if (NEW_APPRENTICESHIP_PROPERTY.equals(key)) {
			return String.class;
		} else if (NOMINAL_HOURS_PROPERTY.equals(key)) {
			return BigDecimal.class;
		} else if (REVIEW_DATE_PROPERTY.equals(key)) {
			return Date.class;
		} else if (TITLE_PROPERTY.equals(key)) {
			return String.class;
		} else if (TYPE_PROPERTY.equals(key)) {
			return QualificationType.class;
		} else if (WILLOW_ID_PROPERTY.equals(key)) {
			return Long.class;
		} else if (CERTIFICATES_PROPERTY.equals(key)) {
			return Certificate.class;
		} else if (COURSES_PROPERTY.equals(key)) {
			return Course.class;
		} else if (DEFAULT_MODULES_PROPERTY.equals(key)) {
			return Module.class;
		} else if (PRIOR_LEARNINGS_PROPERTY.equals(key)) {
			return PriorLearning.class;
		} else if (TRAINING_PACKAGE_PROPERTY.equals(key)) {
			return TrainingPackage.class;
		}

		return PersistentObject.getDataTypeForKey(key);
	}
	
	/**
	 * A null key returns at once and changes nothing.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}

		// The skip-if-unchanged check runs only when both the new and the current value are
		// non-null. The incoming value's runtime type picks the comparison: BigDecimal and Date
		// use compareTo, Integer uses compareTo and String uses equals. A Long, Boolean,
		// QualificationType or TrainingPackage value always reaches the setter, even when equal.
		// Calling getValueForKey here also triggers prepareForAccess.
		if (value != null && getValueForKey(key) != null) {
			if (value instanceof BigDecimal) {
				if (((BigDecimal) value).compareTo((java.math.BigDecimal)getValueForKey(key)) == 0) {
					//no value changed , do not update
					return ;
				}
			}
     		else if (value instanceof Integer) {
				// The current value is cast to Integer. If the key holds another type, for example
				// an Integer passed for nominalHours whose current value is a BigDecimal, this
				// cast throws ClassCastException before any setter runs.
				if (((Integer) value).compareTo((java.lang.Integer)getValueForKey(key)) == 0) {
					//no value changed , do not update
					return ;
				}
			}
			else if (value instanceof String) {
				if (((String) value).equals(getValueForKey(key))) {
					//no value changed , do not update
					return ;
				}
			}
			else if (value instanceof Date) {
				// Date compareTo compares millisecond instants, so two distinct Date objects for
				// the same instant count as unchanged.
				if (((Date) value).compareTo((java.util.Date)getValueForKey(key)) == 0) {
					//no value changed , do not update
					return ;
				}
			}
		} else if (value == null && getValueForKey(key) == null) {
			return ;
		}



		// Every scalar key and the training package key are routed to their typed setters, so
		// change tracking and the relationship guards still apply. A value of the wrong type fails
		// here with ClassCastException. To-many keys have no branch here and go to
		// super.setValueForKey.
		if (ANZSCO_PROPERTY.equals(key)) {
			this.setAnzsco((String)value);
		} else if (CREATED_ON_PROPERTY.equals(key)) {
			this.setCreatedOn((Date)value);
		} else if (FIELD_OF_EDUCATION_PROPERTY.equals(key)) {
			this.setFieldOfEducation((String)value);
		} else if (ID_PROPERTY.equals(key)) {
			this.setId((Long)value);
		} else if (IS_OFFERED_PROPERTY.equals(key)) {
			this.setIsOffered((Boolean)value);
		} else if (LEVEL_PROPERTY.equals(key)) {
			this.setLevel((String)value);
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			this.setModifiedOn((Date)value);
		} else if (NATIONAL_CODE_PROPERTY.equals(key)) {
			this.setNationalCode((String)value);
		} else if (NEW_APPRENTICESHIP_PROPERTY.equals(key)) {
			this.setNewApprenticeship((String)value);
		} else if (NOMINAL_HOURS_PROPERTY.equals(key)) {
			this.setNominalHours((BigDecimal)value);
		} else if (REVIEW_DATE_PROPERTY.equals(key)) {
			this.setReviewDate((Date)value);
		} else if (TITLE_PROPERTY.equals(key)) {
			this.setTitle((String)value);
		} else if (TYPE_PROPERTY.equals(key)) {
			this.setType((QualificationType)value);
		} else if (WILLOW_ID_PROPERTY.equals(key)) {
			this.setWillowId((Long)value);
		} else if (TRAINING_PACKAGE_PROPERTY.equals(key)) {
			this.setTrainingPackage((TrainingPackage)value);
		} else {
			super.setValueForKey(key, value);
		}
	}

	/**
	 * Each known key goes through its typed getter, so key-based reads get the same
	 * prepareForAccess handling as direct calls. A null key matches none of the constants and is
	 * passed to super.getValueForKey.
	 */
	@Override
	public Object getValueForKey(String key) {
		if (ANZSCO_PROPERTY.equals(key)) {
			return this.getAnzsco();
		} else if (CREATED_ON_PROPERTY.equals(key)) {
			return this.getCreatedOn();
		} else if (FIELD_OF_EDUCATION_PROPERTY.equals(key)) {
			return this.getFieldOfEducation();
		} else if (ID_PROPERTY.equals(key)) {
			return this.getId();
		} else if (IS_OFFERED_PROPERTY.equals(key)) {
			return this.getIsOffered();
		} else if (LEVEL_PROPERTY.equals(key)) {
			return this.getLevel();
		} else if (MODIFIED_ON_PROPERTY.equals(key)) {
			return this.getModifiedOn();
		} else if (NATIONAL_CODE_PROPERTY.equals(key)) {
			return this.getNationalCode();
		} else if (NEW_APPRENTICESHIP_PROPERTY.equals(key)) {
			return this.getNewApprenticeship();
		} else if (NOMINAL_HOURS_PROPERTY.equals(key)) {
			return this.getNominalHours();
		} else if (REVIEW_DATE_PROPERTY.equals(key)) {
			return this.getReviewDate();
		} else if (TITLE_PROPERTY.equals(key)) {
			return this.getTitle();
		} else if (TYPE_PROPERTY.equals(key)) {
			return this.getType();
		} else if (WILLOW_ID_PROPERTY.equals(key)) {
			return this.getWillowId();
		} else if (CERTIFICATES_PROPERTY.equals(key)) {
			return this.getCertificates();
		} else if (COURSES_PROPERTY.equals(key)) {
			return this.getCourses();
		} else if (DEFAULT_MODULES_PROPERTY.equals(key)) {
			return this.getDefaultModules();
		} else if (PRIOR_LEARNINGS_PROPERTY.equals(key)) {
			return this.getPriorLearnings();
		} else if (TRAINING_PACKAGE_PROPERTY.equals(key)) {
			return this.getTrainingPackage();
		}

		return super.getValueForKey(key);
	}
	/**
	 * A null key returns at once and changes nothing.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if(aKey == null) {
			return;
		}

		// The current value for the key is cast to List. For a scalar key such as "title", or a
		// set training package, the cast throws ClassCastException; a null current value skips the
		// duplicate check.
		List<Object> list = (List<Object>)getValueForKey(aKey);
		if (list != null)
		{
			// Linear scan using equals. Adding a Course already in the courses list, for example,
			// returns without calling addToCourses, so no second link or change event is produced.
			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i).equals(aValue))
				{
					//do not add the relation when an object is already in the list
					return;
				}
			}
		}

		// Only the four to-many keys are dispatched here; every other key, including
		// trainingPackage, goes to super.addValueForKey.
		if (CERTIFICATES_PROPERTY.equals(aKey)) {
			this.addToCertificates((Certificate) aValue);
		} else if (COURSES_PROPERTY.equals(aKey)) {
			this.addToCourses((Course) aValue);
		} else if (DEFAULT_MODULES_PROPERTY.equals(aKey)) {
			this.addToDefaultModules((Module) aValue);
		} else if (PRIOR_LEARNINGS_PROPERTY.equals(aKey)) {
			this.addToPriorLearnings((PriorLearning) aValue);
		} else {
			super.addValueForKey(aKey, aValue);
		}
	}

	/**
	 * A null key returns at once and changes nothing.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if(aKey == null) {
			return;
		}

		// No presence check is made before dispatching, so removing an absent object is passed
		// straight to the remove method. Keys outside the four to-many relationships go to
		// super.removeValueForKey.
		if (CERTIFICATES_PROPERTY.equals(aKey)) {
			this.removeFromCertificates((Certificate) aValue);
		} else if (COURSES_PROPERTY.equals(aKey)) {
			this.removeFromCourses((Course) aValue);
		} else if (DEFAULT_MODULES_PROPERTY.equals(aKey)) {
			this.removeFromDefaultModules((Module) aValue);
		} else if (PRIOR_LEARNINGS_PROPERTY.equals(aKey)) {
			this.removeFromPriorLearnings((PriorLearning) aValue);
		} else {
			super.removeValueForKey(aKey, aValue);
		}
	}

	/**
	 * Each width check is independent and adds its own failure, so one call can report several
	 * fields at once. Null values pass. Length counts Java chars, so a 13-character national code
	 * gives exactly one failure on nationalCode.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		if (this.getAnzsco() != null
				&& this.getAnzsco().length() > 6) {
			result.addFailure(ValidationFailure.validationFailure(this,ANZSCO_PROPERTY, 
				"The maximum width for this field is 6."));
		}
		if (this.getFieldOfEducation() != null
				&& this.getFieldOfEducation().length() > 6) {
			result.addFailure(ValidationFailure.validationFailure(this,FIELD_OF_EDUCATION_PROPERTY, 
				"The maximum width for this field is 6."));
		}
		if (this.getLevel() != null
				&& this.getLevel().length() > 255) {
			result.addFailure(ValidationFailure.validationFailure(this,LEVEL_PROPERTY, 
				"The maximum width for this field is 255."));
		}
		if (this.getNationalCode() != null
				&& this.getNationalCode().length() > 12) {
			result.addFailure(ValidationFailure.validationFailure(this,NATIONAL_CODE_PROPERTY, 
				"The maximum width for this field is 12."));
		}
		if (this.getNewApprenticeship() != null
				&& this.getNewApprenticeship().length() > 50) {
			result.addFailure(ValidationFailure.validationFailure(this,NEW_APPRENTICESHIP_PROPERTY, 
				"The maximum width for this field is 50."));
		}
		if (this.getTitle() != null
				&& this.getTitle().length() > 255) {
			result.addFailure(ValidationFailure.validationFailure(this,TITLE_PROPERTY, 
				"The maximum width for this field is 255."));
		}

		// The superclass runs last, so its failures are added after the width failures in the same
		// result.
		super.validateForSave(result);
	}
}
