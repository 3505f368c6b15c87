/*
 * Defines a Cayenne-style persistent entity for a queued transaction: creation and modification
 * dates, a numeric id, a transaction key string and a to-many list of QueuedRecord objects. Each
 * accessor first calls objectContext.prepareForAccess when the object is attached, so the field is
 * loaded before it is read or written. Each setter also reports the old and new value through
 * propertyChanged before it assigns the field. The string key-coding methods route keys to these
 * typed accessors and hand unknown keys to PersistentObject. validateForSave checks the key's
 * width and then runs the superclass checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.QueuedRecord;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Serves as the abstract base for the concrete queued transaction entity, keeping its persistent
 * fields and their change tracking in one place.
 */
public abstract class _QueuedTransaction extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String TRANSACTION_KEY_PROPERTY = "transactionKey";

	@Deprecated
	public static final String QUEUED_RECORDS_PROPERTY = "queuedRecords";

	@Deprecated
	public static final Set<String> _PropertyKeys;

	static {
		// A LinkedHashSet keeps the keys in declaration order, and the set is wrapped as
		// unmodifiable so callers of getEntityPropertyKeys cannot change it.
		Set<String> propertyKeys = new LinkedHashSet<String>();

		propertyKeys.add("createdOn");
		propertyKeys.add("id");
		propertyKeys.add("modifiedOn");
		propertyKeys.add("transactionKey");
		propertyKeys.add("queuedRecords");

		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	/**
	 * These typed properties use the same names as the string constants above, so expressions
	 * built from either refer to the same attributes.
	 */
	public static final Property<Date> CREATED_ON = new Property<>("createdOn");
	public static final Property<Long> ID = new Property<>("id");
	public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
	public static final Property<String> TRANSACTION_KEY = new Property<>("transactionKey");
	public static final Property<List<QueuedRecord>> QUEUED_RECORDS = new Property<>("queuedRecords");

    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String transactionKey;

    /**
     * Holds the to-many relationship; it stays null on a detached object until an accessor or
     * mutator creates the list.
     */
    protected List<QueuedRecord> queuedRecords;


    public Date getCreatedOn() {
        if (objectContext != null) {
            // Attributes pass false here, while the queuedRecords accessors below pass true.
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }

        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }

		// The previous value is captured before assignment so the context receives both the old
		// and new value when the change is recorded.
		Object oldValue = this.createdOn;

        if (objectContext != null) {
            // The change is reported before the field is overwritten; if it were reported
            // afterwards, the captured old value would still be correct, but the context would see
            // the field already changed.
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }

        this.createdOn = createdOn;
    }

    public Long getId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }

        return this.id;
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

        return this.modifiedOn;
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

    public String getTransactionKey() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TRANSACTION_KEY_PROPERTY, false);
        }

        return this.transactionKey;
    }

    public void setTransactionKey(String transactionKey) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, TRANSACTION_KEY_PROPERTY, false);
        }

		Object oldValue = this.transactionKey;

        if (objectContext != null) {
            objectContext.propertyChanged(this, TRANSACTION_KEY_PROPERTY, oldValue, transactionKey);
        }

        this.transactionKey = transactionKey;
    }

    public List<QueuedRecord> getQueuedRecords() {
        if (objectContext != null) {
            // With no context, the list is created on demand as a PersistentObjectList tied to
            // this owner and property name, so a detached object still returns a usable list.
            objectContext.prepareForAccess(this, QUEUED_RECORDS_PROPERTY, true);
        } else if (this.queuedRecords == null) {
            this.queuedRecords = new org.apache.cayenne.util.PersistentObjectList(this, QUEUED_RECORDS_PROPERTY);
        }

        return this.queuedRecords;
    }

    public void addToQueuedRecords(QueuedRecord object) {
        if (objectContext != null) {
            if (object != null) {

                // A NEW object from another context cannot be linked; any other object from
                // another context is accepted and replaced by its copy in this context at the next
                // step.
                if (!getObjectContext().equals(object.getObjectContext())
                        && (object.getPersistenceState() == PersistenceState.NEW)) {
                    throw new IllegalArgumentException(
                            "Cannot setup a relationship from " + this + " to a NEW object in different context: "
                                    + object);
                }

                // localObject gives the instance that belongs to this object's context, so the
                // list only holds objects from one context.
                object = (QueuedRecord) objectContext.localObject(object);
            }

            objectContext.prepareForAccess(this, QUEUED_RECORDS_PROPERTY, true);
        } else if (this.queuedRecords == null) {
            this.queuedRecords = new org.apache.cayenne.util.PersistentObjectList(this, QUEUED_RECORDS_PROPERTY);
		}

        this.queuedRecords.add(object);
    }

    public void removeFromQueuedRecords(QueuedRecord object) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, QUEUED_RECORDS_PROPERTY, true);
        } else if (this.queuedRecords == null) {
            this.queuedRecords = new org.apache.cayenne.util.PersistentObjectList(this, QUEUED_RECORDS_PROPERTY);
        }

        this.queuedRecords.remove(object);
    }

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * For the relationship key, this returns the element type QueuedRecord rather than List; keys
	 * not matched here are looked up by PersistentObject.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (ID_PROPERTY.equals(key)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return Date.class;
		}
		if (TRANSACTION_KEY_PROPERTY.equals(key)) {
			return String.class;
		}
		if (QUEUED_RECORDS_PROPERTY.equals(key)) {
			return QueuedRecord.class;
		}
		return PersistentObject.getDataTypeForKey(key);
	}

    @Override
    public void setValueForKey(String key, Object value) {
        // A null key is ignored rather than rejected.
        if (key == null) {
            return;
        }
        // Setting a value equal to the current one returns early so no change is recorded. For
        // example, BigDecimal 1.0 against 1.00 compares as 0 and is skipped. Types outside these
        // four branches, such as the Long id, always reach their setter.
        if ((value != null) && (getValueForKey(key) != null)) {
            if (value instanceof java.math.BigDecimal) {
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
        } else if ((value == null) && (getValueForKey(key) == null)) {
            return;
        }

        // Only the four attributes are dispatched here; the queuedRecords key goes to the
        // superclass, since the relationship is changed through addValueForKey and
        // removeValueForKey.
        if (CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date) value);
            return;
        }
        if (ID_PROPERTY.equals(key)) {
            this.setId((Long) value);
            return;
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date) value);
            return;
        }
        if (TRANSACTION_KEY_PROPERTY.equals(key)) {
            this.setTransactionKey((String) value);
            return;
        }

        super.setValueForKey(key, value);
    }

    @Override
    public Object getValueForKey(String key) {

        if (CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        }
        if (ID_PROPERTY.equals(key)) {
            return this.getId();
        }
        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        }
        if (TRANSACTION_KEY_PROPERTY.equals(key)) {
            return this.getTransactionKey();
        }
        if (QUEUED_RECORDS_PROPERTY.equals(key)) {
            return this.getQueuedRecords();
        }
        return super.getValueForKey(key);
    }

    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        // The current list is scanned with equals first, so adding an element that is already
        // present returns without a second add or a recorded change.
        List<Object> list = (List) getValueForKey(aKey);

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }

        // Only the queuedRecords key is handled locally, through addToQueuedRecords, which applies
        // the context checks; other keys go to the superclass.
        if (QUEUED_RECORDS_PROPERTY.equals(aKey)) {
            this.addToQueuedRecords((QueuedRecord) aValue);
            return;
        }

        super.addValueForKey(aKey, aValue);
    }

    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }

        // Removal does not check that the element is present first; it goes straight to
        // removeFromQueuedRecords.
        if (QUEUED_RECORDS_PROPERTY.equals(aKey)) {
            this.removeFromQueuedRecords((QueuedRecord) aValue);

            return;
        }

        super.removeValueForKey(aKey, aValue);
    }

    @Override
    public void validateForSave(ValidationResult result) {
        // A null key passes. A 100-character key passes, while a 101-character key adds one
        // failure naming the transactionKey field.
        if ((getTransactionKey() != null) && (getTransactionKey().length() > 100)) {
            result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "transactionKey",
                    "The maximum width for this field is 100."));
        }

        // The superclass validation runs after the width check and adds to the same result, so
        // failures from both are reported together.
        super.validateForSave(result);
    }
}
