package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.PriorLearning;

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
import org.apache.cayenne.validation.ValidationResult;

/**
 * Attachment relation pointing to a prior learning record.
 */
public abstract class _PriorLearningAttachmentRelation extends
		AttachmentRelation implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/**
	 * @deprecated Use {@link #ATTACHED_PRIOR_LEARNING} instead.
	 */
	@Deprecated
	public static final String ATTACHED_PRIOR_LEARNING_PROPERTY = "attachedPriorLearning";

	/**
	 * @deprecated Use {@link #getEntityPropertyKeys()} instead.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;

	static {
		Set<String> propertyKeys = new LinkedHashSet<String>();
		// The inherited keys are copied first so they come before this entity's own key. This
		// relies on AttachmentRelation._PropertyKeys being set up before this block runs.
		propertyKeys.addAll(AttachmentRelation._PropertyKeys);
		propertyKeys.add(ATTACHED_PRIOR_LEARNING_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	public static final Property<PriorLearning> ATTACHED_PRIOR_LEARNING = new Property<PriorLearning>(
			ATTACHED_PRIOR_LEARNING_PROPERTY);

	protected ValueHolder attachedPriorLearning;

	public PriorLearning getAttachedPriorLearning() {
		if (this.objectContext != null)
			this.objectContext.prepareForAccess(this,
					ATTACHED_PRIOR_LEARNING_PROPERTY, true);
		else if (attachedPriorLearning == null)
			attachedPriorLearning = new PersistentObjectHolder(this,
					ATTACHED_PRIOR_LEARNING_PROPERTY);
		return (PriorLearning) attachedPriorLearning.getValue();
	}

	public void setAttachedPriorLearning(PriorLearning attachedPriorLearning) {
		if (this.objectContext != null) {
			if (attachedPriorLearning != null) {
				if (attachedPriorLearning.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship from " + this
									+ " to a deleted record: "
									+ attachedPriorLearning);
				}

				// A NEW prior learning record from another context cannot be localized, so it is
				// refused. Any other state is swapped for this context's copy.
				if (!getObjectContext().equals(
						attachedPriorLearning.getObjectContext())
						&& attachedPriorLearning.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different contexts: "
									+ this + " and " + attachedPriorLearning);
				}
				attachedPriorLearning = (PriorLearning) getObjectContext()
						.localObject(attachedPriorLearning);
			}
			this.objectContext.prepareForAccess(this,
					ATTACHED_PRIOR_LEARNING_PROPERTY, true);
		} else if (this.attachedPriorLearning == null)
			this.attachedPriorLearning = new PersistentObjectHolder(this,
					ATTACHED_PRIOR_LEARNING_PROPERTY);

		// The old value is taken without resolving a fault and passed to the context before the
		// holder changes.
		Object oldValue = this.attachedPriorLearning.getValueDirectly();
		if (this.objectContext != null)
			this.objectContext.propertyChanged(this,
					ATTACHED_PRIOR_LEARNING_PROPERTY, oldValue,
					attachedPriorLearning);
		this.attachedPriorLearning.setValue(attachedPriorLearning);
	}

	/**
	 * Returns all the property keys for this entity, including those
	 * inherited from AttachmentRelation.
	 *
	 * @return a set of all the property names in this class
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Returns the data type for the property specified by the key argument.
	 * Either an attribute or relationship should exist for the supplied key path.
	 *
	 * @param key property name
	 *
	 * @return Class
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if (ATTACHED_PRIOR_LEARNING_PROPERTY.equals(key))
			return PriorLearning.class;

		// Every key except attachedPriorLearning is resolved by AttachmentRelation.
		return AttachmentRelation.getDataTypeForKey(key);
	}

	/**
	 * Sets the value of a property by key, doing nothing when the new value
	 * equals the current one.
	 *
	 * @param key The property key
	 * @param value Property value
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Values of these four types return early when equal. A PriorLearning value is not among
		// them, so it always reaches the setter.
		if (value != null && getValueForKey(key) != null) {
			if (value instanceof BigDecimal) {
				if (((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key)) == 0)
					return;
			} else if (value instanceof Integer) {
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0)
					return;
			} else if (value instanceof String) {
				if (((String) value).equals(getValueForKey(key)))
					return;
			} else if (value instanceof Date) {
				if (((Date) value).compareTo((Date) getValueForKey(key)) == 0)
					return;
			}
		} else if (value == null && getValueForKey(key) == null) {
			return;
		}
		if (ATTACHED_PRIOR_LEARNING_PROPERTY.equals(key)) {
			setAttachedPriorLearning((PriorLearning) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (ATTACHED_PRIOR_LEARNING_PROPERTY.equals(key))
			return getAttachedPriorLearning();
		return super.getValueForKey(key);
	}

	/**
	 * Adds a value to the to-many relationship keyed by aKey, unless the
	 * list already contains it.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// This entity adds no to-many key of its own. The duplicate check runs, then the
		// superclass does the add.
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
	 * Removes a value from the to-many relationship keyed by aKey.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult result) {

		// No checks are added at this level.
		super.validateForSave(result);
	}

}
