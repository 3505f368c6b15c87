/*
 * Serves as the persistent base class for one record type managed by Apache Cayenne. It holds
 * twelve scalar attributes and one to-one relationship, and it sends every read and write through
 * the attached object context, which can fault the object in and record the change. When no
 * context is attached, the fields and the relationship holder are used directly. Key-based access
 * in getValueForKey and setValueForKey dispatches to the typed getters and setters, so it gets the
 * same context handling. validateForSave adds a length check on the explanation and then runs the
 * inherited checks.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.SessionRepetitionType;
import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.UnavailableRuleRelation;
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
 * Abstract, so it is used only through a subclass. KeyCoding is met by the key-based accessors
 * near the end of the class.
 */
public abstract class _UnavailableRule extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L; 

    /**
     * These string names are what the accessors pass to the object context. The literals in
     * getDataTypeForKey, setValueForKey and getValueForKey repeat them, so renaming one means
     * changing every copy.
     */
    @Deprecated
	public static final String ALL_DAY_PROPERTY = "allDay";
    @Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
	public static final String END_DATE_TIME_PROPERTY = "endDateTime";
    @Deprecated
	public static final String EXPLANATION_PROPERTY = "explanation";
    @Deprecated
	public static final String ID_PROPERTY = "id";
    @Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
	public static final String RECURRENCE_FREQUENCY_PROPERTY = "recurrenceFrequency";
    @Deprecated
	public static final String RECURRENCE_INTERVAL_PROPERTY = "recurrenceInterval";
    @Deprecated
	public static final String REPETITION_COUNT_PROPERTY = "repetitionCount";
    @Deprecated
	public static final String SEQUENCE_PROPERTY = "sequence";
    @Deprecated
	public static final String START_DATE_TIME_PROPERTY = "startDateTime";
    @Deprecated
	public static final String UNTIL_DATE_TIME_PROPERTY = "untilDateTime";
    @Deprecated
	public static final String RULE_RELATION_PROPERTY = "ruleRelation";

    /**
     * Holds the thirteen property names, twelve attributes plus the relationship. Because the set
     * is unmodifiable, callers of getEntityPropertyKeys cannot add or remove keys.
     */
    @Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// A LinkedHashSet keeps insertion order, so iterating the keys gives allDay first and
		// ruleRelation last.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(ALL_DAY_PROPERTY);
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(END_DATE_TIME_PROPERTY);
		propertyKeys.add(EXPLANATION_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(RECURRENCE_FREQUENCY_PROPERTY);
		propertyKeys.add(RECURRENCE_INTERVAL_PROPERTY);
		propertyKeys.add(REPETITION_COUNT_PROPERTY);
		propertyKeys.add(SEQUENCE_PROPERTY);
		propertyKeys.add(START_DATE_TIME_PROPERTY);
		propertyKeys.add(UNTIL_DATE_TIME_PROPERTY);
		propertyKeys.add(RULE_RELATION_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	/**
	 * Typed property constants for building Cayenne expressions. Each name must equal the matching
	 * string constant above.
	 */
	public static final Property<Boolean> ALL_DAY = new Property<Boolean>("allDay");
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Date> END_DATE_TIME = new Property<Date>("endDateTime");
	public static final Property<String> EXPLANATION = new Property<String>("explanation");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<SessionRepetitionType> RECURRENCE_FREQUENCY = new Property<SessionRepetitionType>("recurrenceFrequency");
	public static final Property<Integer> RECURRENCE_INTERVAL = new Property<Integer>("recurrenceInterval");
	public static final Property<Integer> REPETITION_COUNT = new Property<Integer>("repetitionCount");
	public static final Property<Integer> SEQUENCE = new Property<Integer>("sequence");
	public static final Property<Date> START_DATE_TIME = new Property<Date>("startDateTime");
	public static final Property<Date> UNTIL_DATE_TIME = new Property<Date>("untilDateTime");
	public static final Property<UnavailableRuleRelation> RULE_RELATION = new Property<UnavailableRuleRelation>("ruleRelation");

    /**
     * These fields may be stale or unloaded while the object is hollow. Read them only through the
     * getters, which let the context resolve the object first.
     */
    protected Boolean allDay;
    protected Date createdOn;
    protected Date endDateTime;
    protected String explanation;
    protected Long id;
    protected Date modifiedOn;
    protected SessionRepetitionType recurrenceFrequency;
    protected Integer recurrenceInterval;
    protected Integer repetitionCount;
    protected Integer sequence;
    protected Date startDateTime;
    protected Date untilDateTime;

    /**
     * The relationship is kept in a ValueHolder rather than a direct reference, so its target can
     * be resolved when it is first read instead of when this object loads.
     */
    protected ValueHolder ruleRelation;

    /**
     * Every attribute getter follows this pattern: the context is asked to prepare the object
     * before the field is returned. The false flag marks a plain attribute, while the relationship
     * accessors pass true.
     */
    public Boolean getAllDay() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ALL_DAY_PROPERTY, false);
		}
        return allDay;
    }

    /**
     * Every attribute setter works in this order: prepare the object, capture the old value,
     * report old and new to the context, then assign. Preparing first makes the captured old value
     * the stored one and not an unloaded placeholder. Reporting before the assignment lets the
     * context see both values. With no context, only the assignment happens, so no change is
     * recorded.
     */
    public void setAllDay(Boolean allDay) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ALL_DAY_PROPERTY, false);
		}
        Object oldValue = this.allDay;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ALL_DAY_PROPERTY, oldValue, allDay);
		}
        this.allDay = allDay;
    }

    public Date getCreatedOn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
        return createdOn;
    }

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

    public Date getEndDateTime() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, END_DATE_TIME_PROPERTY, false);
		}
        return endDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, END_DATE_TIME_PROPERTY, false);
		}
        Object oldValue = this.endDateTime;
		if (objectContext != null) {
			objectContext.propertyChanged(this, END_DATE_TIME_PROPERTY, oldValue, endDateTime);
		}
        this.endDateTime = endDateTime;
    }

    public String getExplanation() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, EXPLANATION_PROPERTY, false);
		}
        return explanation;
    }

    public void setExplanation(String explanation) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, EXPLANATION_PROPERTY, false);
		}
        Object oldValue = this.explanation;
		if (objectContext != null) {
			objectContext.propertyChanged(this, EXPLANATION_PROPERTY, oldValue, explanation);
		}
        this.explanation = explanation;
    }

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

    public SessionRepetitionType getRecurrenceFrequency() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, RECURRENCE_FREQUENCY_PROPERTY, false);
		}
        return recurrenceFrequency;
    }

    public void setRecurrenceFrequency(SessionRepetitionType recurrenceFrequency) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, RECURRENCE_FREQUENCY_PROPERTY, false);
		}
        Object oldValue = this.recurrenceFrequency;
		if (objectContext != null) {
			objectContext.propertyChanged(this, RECURRENCE_FREQUENCY_PROPERTY, oldValue, recurrenceFrequency);
		}
        this.recurrenceFrequency = recurrenceFrequency;
    }

    public Integer getRecurrenceInterval() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, RECURRENCE_INTERVAL_PROPERTY, false);
		}
        return recurrenceInterval;
    }

    public void setRecurrenceInterval(Integer recurrenceInterval) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, RECURRENCE_INTERVAL_PROPERTY, false);
		}
        Object oldValue = this.recurrenceInterval;
		if (objectContext != null) {
			objectContext.propertyChanged(this, RECURRENCE_INTERVAL_PROPERTY, oldValue, recurrenceInterval);
		}
        this.recurrenceInterval = recurrenceInterval;
    }

    public Integer getRepetitionCount() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, REPETITION_COUNT_PROPERTY, false);
		}
        return repetitionCount;
    }

    public void setRepetitionCount(Integer repetitionCount) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, REPETITION_COUNT_PROPERTY, false);
		}
        Object oldValue = this.repetitionCount;
		if (objectContext != null) {
			objectContext.propertyChanged(this, REPETITION_COUNT_PROPERTY, oldValue, repetitionCount);
		}
        this.repetitionCount = repetitionCount;
    }

    public Integer getSequence() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, SEQUENCE_PROPERTY, false);
		}
        return sequence;
    }

    public void setSequence(Integer sequence) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, SEQUENCE_PROPERTY, false);
		}
        Object oldValue = this.sequence;
		if (objectContext != null) {
			objectContext.propertyChanged(this, SEQUENCE_PROPERTY, oldValue, sequence);
		}
        this.sequence = sequence;
    }

    public Date getStartDateTime() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, START_DATE_TIME_PROPERTY, false);
		}
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, START_DATE_TIME_PROPERTY, false);
		}
        Object oldValue = this.startDateTime;
		if (objectContext != null) {
			objectContext.propertyChanged(this, START_DATE_TIME_PROPERTY, oldValue, startDateTime);
		}
        this.startDateTime = startDateTime;
    }

    public Date getUntilDateTime() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, UNTIL_DATE_TIME_PROPERTY, false);
		}
        return untilDateTime;
    }

    public void setUntilDateTime(Date untilDateTime) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, UNTIL_DATE_TIME_PROPERTY, false);
		}
        Object oldValue = this.untilDateTime;
		if (objectContext != null) {
			objectContext.propertyChanged(this, UNTIL_DATE_TIME_PROPERTY, oldValue, untilDateTime);
		}
        this.untilDateTime = untilDateTime;
    }

    /**
     * The object reaches the holder in two ways. With a context, it is reached after
     * prepareForAccess with lazy faulting enabled. Without a context, a PersistentObjectHolder is
     * created on the first call. getValue then gives the related object, which may be null.
     */
    public UnavailableRuleRelation getRuleRelation() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, RULE_RELATION_PROPERTY, true);
		} else if (ruleRelation == null) {
			ruleRelation = new PersistentObjectHolder(this, RULE_RELATION_PROPERTY);
		}
        return (UnavailableRuleRelation) ruleRelation.getValue();
    }

	/**
	 * Links this record to a related object. The argument is checked and moved into this object's
	 * context before the change is recorded.
	 */
	public void setRuleRelation(UnavailableRuleRelation ruleRelation) {
		if (objectContext != null) {
			if (ruleRelation != null) {
				// Linking to an object already marked DELETED is rejected with
				// IllegalArgumentException.
				if (ruleRelation.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this
							+ " to a deleted record: " + ruleRelation);
				}
				// Only a NEW object from a different context is rejected. An already committed
				// object from another context passes, and localObject below gives its copy in this
				// context.
				if (!((Object) getObjectContext()).equals(ruleRelation.getObjectContext())
						&& ruleRelation.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "
							+ this + " and " + ruleRelation);
				}
				// make sure the related object belongs to this object's context
				ruleRelation = (UnavailableRuleRelation) getObjectContext().localObject(ruleRelation);
			}
			// This runs after the argument checks, so a rejected argument throws before the
			// context is touched.
			objectContext.prepareForAccess(this, RULE_RELATION_PROPERTY, true);
		} else if (this.ruleRelation == null) {
			// In the detached case, the holder is created here as in the getter, so the assignment
			// below always has a holder to write into.
			this.ruleRelation = new PersistentObjectHolder(this, RULE_RELATION_PROPERTY);
		}
        // The old value is taken straight from the holder and passed with the new one to
        // propertyChanged, before the holder is overwritten.
        Object oldValue = this.ruleRelation.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, RULE_RELATION_PROPERTY, oldValue, ruleRelation);
		}
		this.ruleRelation.setValue(ruleRelation);
	}

	/**
	 * Returns the shared unmodifiable key set from the static block.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}
	
	/**
	 * Maps a property name to its Java type, for example "sequence" gives Integer.class and
	 * "ruleRelation" gives UnavailableRuleRelation.class. Any name not listed here, including
	 * null, goes to PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if ("allDay".equals(key)) {
			return Boolean.class;
		}
		else if ("createdOn".equals(key)) {
			return Date.class;
		}
		else if ("endDateTime".equals(key)) {
			return Date.class;
		}
		else if ("explanation".equals(key)) {
			return String.class;
		}
		else if ("id".equals(key)) {
			return Long.class;
		}
		else if ("modifiedOn".equals(key)) {
			return Date.class;
		}
		else if ("recurrenceFrequency".equals(key)) {
			return SessionRepetitionType.class;
		}
		else if ("recurrenceInterval".equals(key)) {
			return Integer.class;
		}
		else if ("repetitionCount".equals(key)) {
			return Integer.class;
		}
		else if ("sequence".equals(key)) {
			return Integer.class;
		}
		else if ("startDateTime".equals(key)) {
			return Date.class;
		}
		else if ("untilDateTime".equals(key)) {
			return Date.class;
		}
		else if ("ruleRelation".equals(key)) {
			return UnavailableRuleRelation.class;
		}
		else {
			return PersistentObject.getDataTypeForKey(key);
		}
	}

	/**
	 * Sets a property by name, but skips the call when the value would not change. This avoids a
	 * change event for a no-op write.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		// A null key is ignored silently and no exception is thrown.
		if (key == null) { return; }
		// The current value is read through getValueForKey, so the object is prepared by the
		// context before the comparison.
		Object resOld = getValueForKey(key);
		// The equality short-cut covers only BigDecimal, Integer, String and Date. For example,
		// writing Integer 5 over a stored 5 returns at once, and writing BigDecimal 1.50 over 1.5
		// also returns because compareTo ignores scale. Boolean, Long, enum and relationship
		// values always reach their setter, even when equal.
		if (value != null && resOld != null) {
			if (value instanceof java.math.BigDecimal) {
				if (((java.math.BigDecimal) value).compareTo((java.math.BigDecimal) resOld) == 0) { return; }
			}
			else if (value instanceof Integer) {
				if (((Integer) value).compareTo((Integer) resOld) == 0) { return; }
			}
			else if (value instanceof String) {
				if (((String) value).equals(resOld)) { return; }
			}
			else if (value instanceof java.util.Date) {
				if (((java.util.Date) value).compareTo((java.util.Date) resOld) == 0) { return; }
			}
		} else if (value == null && resOld == null) { return; }
		// Each known key is cast to its declared type and passed to the typed setter, so change
		// tracking is the same as a direct setter call.
		if ("allDay".equals(key)) {
			setAllDay((Boolean)value);
		}
		else if ("createdOn".equals(key)) {
			setCreatedOn((Date)value);
		}
		else if ("endDateTime".equals(key)) {
			setEndDateTime((Date)value);
		}
		else if ("explanation".equals(key)) {
			setExplanation((String)value);
		}
		else if ("id".equals(key)) {
			setId((Long)value);
		}
		else if ("modifiedOn".equals(key)) {
			setModifiedOn((Date)value);
		}
		else if ("recurrenceFrequency".equals(key)) {
			setRecurrenceFrequency((SessionRepetitionType)value);
		}
		else if ("recurrenceInterval".equals(key)) {
			setRecurrenceInterval((Integer)value);
		}
		else if ("repetitionCount".equals(key)) {
			setRepetitionCount((Integer)value);
		}
		else if ("sequence".equals(key)) {
			setSequence((Integer)value);
		}
		else if ("startDateTime".equals(key)) {
			setStartDateTime((Date)value);
		}
		else if ("untilDateTime".equals(key)) {
			setUntilDateTime((Date)value);
		}
		else if ("ruleRelation".equals(key)) {
			setRuleRelation((UnavailableRuleRelation)value);
		}
		else{ super.setValueForKey(key, value); }
	}

	/**
	 * Reads a property by name through the typed getters, so context preparation happens just as
	 * for direct calls. Unknown keys are passed to the superclass.
	 */
	@Override
	public Object getValueForKey(String key) {
		if ("allDay".equals(key)) {
			return getAllDay();
		}
		else if ("createdOn".equals(key)) {
			return getCreatedOn();
		}
		else if ("endDateTime".equals(key)) {
			return getEndDateTime();
		}
		else if ("explanation".equals(key)) {
			return getExplanation();
		}
		else if ("id".equals(key)) {
			return getId();
		}
		else if ("modifiedOn".equals(key)) {
			return getModifiedOn();
		}
		else if ("recurrenceFrequency".equals(key)) {
			return getRecurrenceFrequency();
		}
		else if ("recurrenceInterval".equals(key)) {
			return getRecurrenceInterval();
		}
		else if ("repetitionCount".equals(key)) {
			return getRepetitionCount();
		}
		else if ("sequence".equals(key)) {
			return getSequence();
		}
		else if ("startDateTime".equals(key)) {
			return getStartDateTime();
		}
		else if ("untilDateTime".equals(key)) {
			return getUntilDateTime();
		}
		else if ("ruleRelation".equals(key)) {
			return getRuleRelation();
		}
		else{ return super.getValueForKey(key); }
	}

	/**
	 * Adds a value to a to-many property by name. If the current value is a list that already
	 * holds an element equal to aValue, the call does nothing. A null current value goes straight
	 * to the superclass.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		// A null key is ignored instead of being passed on.
		if (aKey == null) { return; }
		List<Object> aList = (List) getValueForKey(aKey);
		if (aList != null) {
			for (int i = 0; i < aList.size(); i++) {
				// Duplicates are detected with equals on each element, so adding an equal object a
				// second time does nothing.
				if (aList.get(i).equals(aValue)) { return; }
			}
		}
		super.addValueForKey(aKey, aValue);
	}

	/**
	 * Guards against a null key, then delegates to the superclass.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) { return; }
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 * Adds a failure when the explanation is longer than 1024 characters. A text of exactly 1024
	 * characters passes, 1025 fails, and a null explanation is not checked.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		if (getExplanation() != null && getExplanation().length() > 1024) {
			result.addFailure(ValidationFailure.validationFailure(this, EXPLANATION_PROPERTY, "The maximum width for this field is 1024.") );
		}
		// The inherited checks always run after the length check, so one save can report several
		// failures in the same result.
		super.validateForSave(result);
	}

}
