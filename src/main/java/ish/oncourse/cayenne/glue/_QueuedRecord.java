/*
 * Stores one queued record change as an Apache Cayenne persistent object: a table name, the id of
 * a row in that table (foreignRecordId), its own id, created and modified dates, and a to-one link
 * to the QueuedTransaction it belongs to. When the object has an ObjectContext, every typed getter
 * and setter first calls prepareForAccess so that a hollow object is loaded before a field is read
 * or written. Setters also report the old and new values through propertyChanged so the context
 * can track the edit. The string-keyed getValueForKey and setValueForKey route property names onto
 * those same accessors. setValueForKey drops a write whose value equals the current one.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.QueuedTransaction;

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
 * A record change waiting in a replication queue transaction.
 */
@SuppressWarnings("all")
public abstract class _QueuedRecord extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String FOREIGN_RECORD_ID_PROPERTY = "foreignRecordId";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String TABLE_NAME_PROPERTY = "tableName";

	@Deprecated
	public static final String QUEUED_TRANSACTION_PROPERTY = "queuedTransaction";

	/**
	 * Holds the names of all six persistent properties in declaration order. The static block
	 * below fills it once, after which it is read-only, and getEntityPropertyKeys returns this
	 * same shared set.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * Typed handles for building Cayenne query expressions, such as TABLE_NAME.eq(name). They
	 * carry the same names as the deprecated string constants above.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Long> FOREIGN_RECORD_ID = new Property<Long>("foreignRecordId");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> TABLE_NAME = new Property<String>("tableName");
	public static final Property<QueuedTransaction> QUEUED_TRANSACTION = new Property<QueuedTransaction>("queuedTransaction");

	static {
		// LinkedHashSet keeps insertion order, so iteration yields createdOn first and
		// queuedTransaction last. The unmodifiable wrapper makes any later add or remove on the
		// shared set throw.
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(FOREIGN_RECORD_ID_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(TABLE_NAME_PROPERTY);
		set.add(QUEUED_TRANSACTION_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	protected Date createdOn;
	protected Long foreignRecordId;
	protected Long id;
	protected Date modifiedOn;
	protected String tableName;
	/**
	 * The to-one relationship sits in a ValueHolder rather than a plain QueuedTransaction field,
	 * so the target can stay an unresolved fault until it is first read.
	 */
	protected ValueHolder queuedTransaction;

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
		// The old value is captured before the field is overwritten so that propertyChanged
		// receives the real before-and-after pair. The other simple setters in this class keep the
		// same prepare, capture, notify, assign order.
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public Long getForeignRecordId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FOREIGN_RECORD_ID_PROPERTY, false);
		}
		return foreignRecordId;
	}

	public void setForeignRecordId(Long foreignRecordId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, FOREIGN_RECORD_ID_PROPERTY, false);
		}
		Object oldValue = this.foreignRecordId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, FOREIGN_RECORD_ID_PROPERTY, oldValue, foreignRecordId);
		}
		this.foreignRecordId = foreignRecordId;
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
		if (objectContext != null) {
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
		if (objectContext != null) {
			objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	public String getTableName() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, TABLE_NAME_PROPERTY, false);
		}
		return tableName;
	}

	public void setTableName(String tableName) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, TABLE_NAME_PROPERTY, false);
		}
		Object oldValue = this.tableName;
		if (objectContext != null) {
			objectContext.propertyChanged(this, TABLE_NAME_PROPERTY, oldValue, tableName);
		}
		this.tableName = tableName;
	}

	/**
	 * With a context, prepareForAccess is called with lazy faulting enabled so the context can
	 * resolve the relationship before the holder is read. Without a context, a
	 * PersistentObjectHolder is created on first use so that getValue has a holder to read from.
	 */
	public QueuedTransaction getQueuedTransaction() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, QUEUED_TRANSACTION_PROPERTY, true);
		} else if (this.queuedTransaction == null) {
			this.queuedTransaction = new PersistentObjectHolder(this, QUEUED_TRANSACTION_PROPERTY);
		}
		return (QueuedTransaction) this.queuedTransaction.getValue();
	}

	public void setQueuedTransaction(QueuedTransaction queuedTransaction) {
		if (objectContext != null) {
			if (queuedTransaction != null) {
				// A deleted target always throws. A NEW target throws only when it belongs to a
				// different context. A NEW target in this context, or a committed target from any
				// context, passes on to localObject.
				if (queuedTransaction.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + queuedTransaction);
				} else if (!getObjectContext().equals(queuedTransaction.getObjectContext()) && queuedTransaction.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + queuedTransaction);
				}
				// localObject swaps the argument for this context's instance of the same record,
				// so the stored value belongs to this object's own context.
				queuedTransaction = (QueuedTransaction) getObjectContext().localObject(queuedTransaction);
			}
			objectContext.prepareForAccess(this, QUEUED_TRANSACTION_PROPERTY, true);
		} else if (this.queuedTransaction == null) {
			this.queuedTransaction = new PersistentObjectHolder(this, QUEUED_TRANSACTION_PROPERTY);
		}
		// getValueDirectly reads the current target without resolving a fault, so recording the
		// old value does not trigger a fetch.
		Object oldValue = this.queuedTransaction.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, QUEUED_TRANSACTION_PROPERTY, oldValue, queuedTransaction);
		}
		this.queuedTransaction.setValue(queuedTransaction);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * For example, "foreignRecordId" gives Long.class and "queuedTransaction" gives
	 * QueuedTransaction.class. Any name not listed here, including null, falls through to
	 * PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (FOREIGN_RECORD_ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (TABLE_NAME_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (QUEUED_TRANSACTION_PROPERTY.equals(propertyKey)) {
			return QueuedTransaction.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	/**
	 * A null key is ignored. When both the new and the current values are non-null, BigDecimal,
	 * Integer and Date are compared with compareTo and String with equals; an equal value returns
	 * without calling a setter, so no change is recorded. For example, a BigDecimal 1.50 against a
	 * current 1.5 compares equal and is dropped. Both values being null also returns early. Long
	 * and relationship values are not compared, so they reach their setter even when unchanged.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		if (value != null && getValueForKey(key) != null) {
			if (value instanceof java.math.BigDecimal) {
				if (((java.math.BigDecimal) value).compareTo((java.math.BigDecimal) getValueForKey(key)) == 0) {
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
		} else if (value == null && getValueForKey(key) == null) {
			return;
		}
		// Each cast assumes the value has the property's declared type; a value of another type
		// throws ClassCastException here. A key that matches none of the names is handed to the
		// superclass.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (FOREIGN_RECORD_ID_PROPERTY.equals(key)) {
			setForeignRecordId((Long) value);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if (TABLE_NAME_PROPERTY.equals(key)) {
			setTableName((String) value);
			return;
		}
		if (QUEUED_TRANSACTION_PROPERTY.equals(key)) {
			setQueuedTransaction((QueuedTransaction) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	/**
	 * Reads go through the typed getters, so a context-managed object is faulted in before the
	 * value is returned. Unmatched keys, including null, go to the superclass.
	 */
	@Override
	public Object getValueForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (FOREIGN_RECORD_ID_PROPERTY.equals(key)) {
			return getForeignRecordId();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (TABLE_NAME_PROPERTY.equals(key)) {
			return getTableName();
		}
		if (QUEUED_TRANSACTION_PROPERTY.equals(key)) {
			return getQueuedTransaction();
		}
		return super.getValueForKey(key);
	}

	/**
	 * Scans the key's current list with equals and returns early when aValue is already present.
	 * When the key's value is null, the add passes straight to the superclass.
	 */
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// Make sure we don't add duplicates to a list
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

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	/**
	 * Adds no checks of its own, so any errors in validationResult come from the superclass.
	 */
	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
