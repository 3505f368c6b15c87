/*
 * Maps a prior learning record's stored dates, id and notes, and its links to attachment
 * relations, outcomes, a qualification and a student, onto a persistent object managed by a
 * Cayenne object context. Each typed getter and setter first calls prepareForAccess on the context
 * so a hollow object is resolved before its field is read; setters then report the old and new
 * value through propertyChanged before storing. When the object has no context, relationship
 * getters and setters create the list or holder themselves. The string-keyed methods dispatch each
 * key to these typed accessors and pass unknown keys to the superclass. validateForSave enforces
 * the notes length limit before a save.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.PriorLearningAttachmentRelation;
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
 * Persistent properties and relationships of a prior learning record.
 */
public abstract class _PriorLearning extends AttachablePersistentObject
	implements KeyCoding
{
	private static final long serialVersionUID = 1L;

	/**
	 * @deprecated Use {@link #CREATED_ON} instead.
	 */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	/**
	 * @deprecated Use {@link #ID} instead.
	 */
	@Deprecated
	public static final String ID_PROPERTY = "id";

	/**
	 * @deprecated Use {@link #MODIFIED_ON} instead.
	 */
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	/**
	 * @deprecated Use {@link #NOTES} instead.
	 */
	@Deprecated
	public static final String NOTES_PROPERTY = "notes";

	/**
	 * @deprecated Use {@link #ATTACHMENT_RELATIONS} instead.
	 */
	@Deprecated
	public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";

	/**
	 * @deprecated Use {@link #OUTCOMES} instead.
	 */
	@Deprecated
	public static final String OUTCOMES_PROPERTY = "outcomes";

	/**
	 * @deprecated Use {@link #QUALIFICATION} instead.
	 */
	@Deprecated
	public static final String QUALIFICATION_PROPERTY = "qualification";

	/**
	 * @deprecated Use {@link #STUDENT} instead.
	 */
	@Deprecated
	public static final String STUDENT_PROPERTY = "student";

	/**
	 * @deprecated Use {@link #getEntityPropertyKeys()} instead.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	static
	{
		// A LinkedHashSet keeps the keys in this order for callers that iterate them; wrapping it
		// as unmodifiable stops callers from altering the shared static set.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(NOTES_PROPERTY);
		propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
		propertyKeys.add(OUTCOMES_PROPERTY);
		propertyKeys.add(QUALIFICATION_PROPERTY);
		propertyKeys.add(STUDENT_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);

	public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);

	public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);

	public static final Property<String> NOTES = new Property<String>(NOTES_PROPERTY);

	public static final Property<List<PriorLearningAttachmentRelation>> ATTACHMENT_RELATIONS = new Property<List<PriorLearningAttachmentRelation>>(
		ATTACHMENT_RELATIONS_PROPERTY);

	public static final Property<List<Outcome>> OUTCOMES = new Property<List<Outcome>>(OUTCOMES_PROPERTY);

	public static final Property<Qualification> QUALIFICATION = new Property<Qualification>(QUALIFICATION_PROPERTY);

	public static final Property<Student> STUDENT = new Property<Student>(STUDENT_PROPERTY);

	protected Date createdOn;
	protected Long id;
	protected Date modifiedOn;
	protected String notes;

	/**
	 * To-many relationships are held as lists, while to-one relationships use ValueHolder fields
	 * so a fault-aware holder can stand in until the related object is read.
	 */
	protected List<PriorLearningAttachmentRelation> attachmentRelations;
	protected List<Outcome> outcomes;
	protected ValueHolder qualification;
	protected ValueHolder student;

	public Date getCreatedOn()
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		return createdOn;
	}

	public void setCreatedOn(Date createdOn)
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		// The previous value is captured before assignment so the context can record both sides of
		// the change.
		Object oldValue = this.createdOn;
		if (objectContext != null)
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue,
				createdOn);
		this.createdOn = createdOn;
	}

	/**
	 * Returns the primary key value of this persistent object.
	 */
	@Override
	public Long getId()
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		return id;
	}

	/**
	 * Sets the primary key value of this persistent object.
	 */
	public void setId(Long id)
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, ID_PROPERTY, false);
		// Setting the id goes through the same change notification as ordinary attributes, so the
		// context treats a new key value as a modification.
		Object oldValue = this.id;
		if (objectContext != null)
			objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		this.id = id;
	}

	public Date getModifiedOn()
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn)
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		Object oldValue = this.modifiedOn;
		if (objectContext != null)
			objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue,
				modifiedOn);
		this.modifiedOn = modifiedOn;
	}

	public String getNotes()
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, NOTES_PROPERTY, false);
		return notes;
	}

	public void setNotes(String notes)
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, NOTES_PROPERTY, false);
		Object oldValue = this.notes;
		if (objectContext != null)
			objectContext.propertyChanged(this, NOTES_PROPERTY, oldValue, notes);
		this.notes = notes;
	}

	@Override
	public List<PriorLearningAttachmentRelation> getAttachmentRelations()
	{
		// The boolean true lets the context resolve the relationship lazily; without a context, a
		// PersistentObjectList is created once and reused by later calls.
		if (objectContext != null)
			objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		else if (attachmentRelations == null)
			attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		return attachmentRelations;
	}

	public void addToAttachmentRelations(PriorLearningAttachmentRelation object)
	{
		if (objectContext != null)
		{
			if (object != null)
			{
				// A NEW object from another context has no stored counterpart that localObject
				// could find, so the call fails before anything is added.
				if (!getObjectContext().equals(object.getObjectContext())
					&& object.getPersistenceState() == PersistenceState.NEW)
				{
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				// Converting to this context's instance keeps the list from mixing objects owned
				// by different contexts. A null argument skips these checks and is added as it is.
				object = (PriorLearningAttachmentRelation) objectContext
					.localObject(object);
			}
			objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		}
		else if (attachmentRelations == null)
			attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		// Without a context, a null list is replaced by a fresh PersistentObjectList in the branch
		// above, so the add does not depend on prior reads.
		attachmentRelations.add(object);
	}

	public void removeFromAttachmentRelations(PriorLearningAttachmentRelation object)
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		else if (attachmentRelations == null)
			attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		// Removing an object that is not in the list leaves it unchanged, as List.remove does.
		attachmentRelations.remove(object);
	}

	public List<Outcome> getOutcomes()
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, OUTCOMES_PROPERTY, true);
		else if (outcomes == null)
			outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
		return outcomes;
	}

	public void addToOutcomes(Outcome object)
	{
		if (objectContext != null)
		{
			if (object != null)
			{
				if (!getObjectContext().equals(object.getObjectContext())
					&& object.getPersistenceState() == PersistenceState.NEW)
				{
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				// Same rule as for attachment relations: a NEW outcome from another context is
				// rejected, and any other outcome is swapped for this context's instance.
				object = (Outcome) objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, OUTCOMES_PROPERTY, true);
		}
		else if (outcomes == null)
			outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
		outcomes.add(object);
	}

	public void removeFromOutcomes(Outcome object)
	{
		if (objectContext != null)
			objectContext.prepareForAccess(this, OUTCOMES_PROPERTY, true);
		else if (outcomes == null)
			outcomes = new PersistentObjectList(this, OUTCOMES_PROPERTY);
		outcomes.remove(object);
	}

	public Qualification getQualification()
	{
		if (this.objectContext != null)
			this.objectContext
				.prepareForAccess(this, QUALIFICATION_PROPERTY, true);
		else if (qualification == null)
			qualification = new PersistentObjectHolder(this, QUALIFICATION_PROPERTY);
		// getValue may resolve a fault in the holder, so this read can touch the store, unlike
		// getValueDirectly used by the setter.
		return (Qualification) qualification.getValue();
	}

	public void setQualification(Qualification qualification)
	{
		if (this.objectContext != null)
		{
			if (qualification != null)
			{
				// A record already marked DELETED cannot become the target of a new link, so this
				// check runs before the context conversion.
				if (qualification.getPersistenceState() == PersistenceState.DELETED)
				{
					throw new IllegalArgumentException("Cannot setup a relationship from " + this
						+ " to a deleted record: " + qualification);
				}

				if (!getObjectContext().equals(qualification.getObjectContext())
					&& qualification.getPersistenceState() == PersistenceState.NEW)
				{
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
						+ this + " and " + qualification);
				}
				qualification = (Qualification) getObjectContext().localObject(
					qualification);
			}
			this.objectContext.prepareForAccess(this, QUALIFICATION_PROPERTY, true);
		}
		else if (this.qualification == null)
			this.qualification = new PersistentObjectHolder(this, QUALIFICATION_PROPERTY);

		// getValueDirectly reads the holder without resolving a fault, so recording the old value
		// does not load the previous qualification.
		Object oldValue = this.qualification.getValueDirectly();
		if (this.objectContext != null)
			this.objectContext.propertyChanged(this, QUALIFICATION_PROPERTY,
				oldValue, qualification);
		// propertyChanged runs before setValue so the context sees the change while the holder
		// still contains the old value.
		this.qualification.setValue(qualification);
	}

	public Student getStudent()
	{
		if (this.objectContext != null)
			this.objectContext.prepareForAccess(this, STUDENT_PROPERTY, true);
		else if (student == null)
			student = new PersistentObjectHolder(this, STUDENT_PROPERTY);
		return (Student) student.getValue();
	}

	public void setStudent(Student student)
	{
		if (this.objectContext != null)
		{
			if (student != null)
			{
				// Mirrors setQualification: deleted students are refused, NEW students from
				// another context are refused, and all others are converted with localObject.
				if (student.getPersistenceState() == PersistenceState.DELETED)
				{
					throw new IllegalArgumentException("Cannot setup a relationship from " + this
						+ " to a deleted record: " + student);
				}

				if (!getObjectContext().equals(student.getObjectContext())
					&& student.getPersistenceState() == PersistenceState.NEW)
				{
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
						+ this + " and " + student);
				}
				student = (Student) getObjectContext().localObject(student);
			}
			this.objectContext.prepareForAccess(this, STUDENT_PROPERTY, true);
		}
		else if (this.student == null)
			this.student = new PersistentObjectHolder(this, STUDENT_PROPERTY);

		// Reads the current student without faulting it in, for the change notification below.
		Object oldValue = this.student.getValueDirectly();
		if (this.objectContext != null)
			this.objectContext.propertyChanged(this, STUDENT_PROPERTY, oldValue,
				student);
		this.student.setValue(student);
	}

	/**
	 * Returns all the property keys for this entity, covering both
	 * attributes and relationships.
	 *
	 * @return a set of all the property names in this class
	 */
	public static Set<String> getEntityPropertyKeys()
	{
		return _PropertyKeys;
	}

	/**
	 * Returns the data type for the property specified by the key argument.
	 * Either an attribute or relationship should exist for the supplied key path.
	 *
	 * @param key property name
	 * @return Class
	 */
	public static Class<?> getDataTypeForKey(String key)
	{
		// Keys are matched by exact, case-sensitive string equality. To-many keys return the
		// element class, not List, so ATTACHMENT_RELATIONS_PROPERTY yields
		// PriorLearningAttachmentRelation.class.
		if (CREATED_ON_PROPERTY.equals(key))
			return Date.class;
		if (ID_PROPERTY.equals(key))
			return Long.class;
		if (MODIFIED_ON_PROPERTY.equals(key))
			return Date.class;
		if (NOTES_PROPERTY.equals(key))
			return String.class;
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key))
			return PriorLearningAttachmentRelation.class;
		if (OUTCOMES_PROPERTY.equals(key))
			return Outcome.class;
		if (QUALIFICATION_PROPERTY.equals(key))
			return Qualification.class;
		if (STUDENT_PROPERTY.equals(key))
			return Student.class;

		// Keys not declared here are resolved by PersistentObject.
		return PersistentObject.getDataTypeForKey(key);
	}

	/**
	 * Sets the value of a property by key, doing nothing when the new value
	 * equals the current one.
	 *
	 * @param key   The property key
	 * @param value Property value
	 */
	@Override
	public void setValueForKey(String key, Object value)
	{
		// A null key is ignored rather than passed on, so no setter or superclass call happens.
		if (key == null)
		{
			return;
		}
		// Equal values return early so no propertyChanged is sent. BigDecimal compareTo ignores
		// scale, so setting 1.00 over a stored 1.0 gives 0 and returns; two Dates with the same
		// millisecond also return.
		if (value != null && getValueForKey(key) != null)
		{
			if (value instanceof BigDecimal)
			{
				if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0)
					return;
			}
			else if (value instanceof Integer)
			{
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0)
					return;
			}
			else if (value instanceof String)
			{
				// Types with no branch here, such as Long or related objects, fall through and are
				// always passed to their setter even when unchanged.
				if (((String) value).equals(getValueForKey(key)))
					return;
			}
			else if (value instanceof Date)
			{
				if (((Date) value).compareTo((Date) getValueForKey(key)) == 0)
					return;
			}
		}
		else if (value == null && getValueForKey(key) == null)
		{
			// Replacing null with null is likewise skipped.
			return;
		}
		// Only attributes and to-one relationships have setters here; the to-many keys reach
		// super.setValueForKey.
		if (CREATED_ON_PROPERTY.equals(key))
		{
			setCreatedOn((Date) value);
			return;
		}
		if (ID_PROPERTY.equals(key))
		{
			setId((Long) value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key))
		{
			setModifiedOn((Date) value);
			return;
		}
		if (NOTES_PROPERTY.equals(key))
		{
			setNotes((String) value);
			return;
		}
		if (QUALIFICATION_PROPERTY.equals(key))
		{
			setQualification((Qualification) value);
			return;
		}
		if (STUDENT_PROPERTY.equals(key))
		{
			setStudent((Student) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key)
	{
		// Each branch calls the typed getter, so reading by key also resolves faults through
		// prepareForAccess.
		if (CREATED_ON_PROPERTY.equals(key))
			return getCreatedOn();
		if (ID_PROPERTY.equals(key))
			return getId();
		if (MODIFIED_ON_PROPERTY.equals(key))
			return getModifiedOn();
		if (NOTES_PROPERTY.equals(key))
			return getNotes();
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key))
			return getAttachmentRelations();
		if (OUTCOMES_PROPERTY.equals(key))
			return getOutcomes();
		if (QUALIFICATION_PROPERTY.equals(key))
			return getQualification();
		if (STUDENT_PROPERTY.equals(key))
			return getStudent();
		return super.getValueForKey(key);
	}

	/**
	 * Adds a value to the to-many relationship keyed by aKey, unless the
	 * list already contains it.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue)
	{
		if (aKey == null)
		{
			return;
		}
		// The current value is read through getValueForKey and cast to a list; each element is
		// compared with equals so an already present value is not added twice.
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if (list != null)
		{
			for (int i = 0; i < list.size(); i++)
			{
				// For example, adding an outcome that equals the second element of a two-element
				// list returns at i = 1, and the list keeps two elements.
				if (list.get(i).equals(aValue))
				{
					return;
				}
			}
		}
		// After the duplicate check, known to-many keys go to their typed add methods, which apply
		// the context checks and localObject conversion.
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey))
		{
			addToAttachmentRelations((PriorLearningAttachmentRelation) aValue);
			return;
		}
		if (OUTCOMES_PROPERTY.equals(aKey))
		{
			addToOutcomes((Outcome) aValue);
			return;
		}
		super.addValueForKey(aKey, aValue);
	}

	/**
	 * Removes a value from the to-many relationship keyed by aKey.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue)
	{
		if (aKey == null)
		{
			return;
		}
		// No duplicate or presence check is made here; removal is left to the typed remove methods
		// or the superclass.
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey))
		{
			removeFromAttachmentRelations((PriorLearningAttachmentRelation) aValue);
			return;
		}
		if (OUTCOMES_PROPERTY.equals(aKey))
		{
			removeFromOutcomes((Outcome) aValue);
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 * Checks that the notes do not exceed 32000 characters before saving.
	 */
	@Override
	public void validateForSave(ValidationResult result)
	{
		// String.length counts UTF-16 code units, so 32001 units adds one failure to the result
		// without throwing.
		if (this.getNotes() != null
			&& this.getNotes().length() > 32000)
		{
			result.addFailure(ValidationFailure.validationFailure(this, NOTES_PROPERTY,
				"The maximum width for this field is 32000."));
		}

		// The superclass is called even after a failure, so its checks add their failures to the
		// same result.
		super.validateForSave(result);
	}

}
