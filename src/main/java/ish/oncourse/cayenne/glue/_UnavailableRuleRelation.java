/*
 * Cayenne entity superclass that pairs one UnavailableRule with a target given by two plain
 * attributes: a string identifier and a numeric record id. Only the rule is a faulted to-one link
 * held in a ValueHolder. The target pair is stored as ordinary values, and no lookup of it happens
 * here. When attached, the typed accessors notify the object context on every read and write. The
 * key-based methods dispatch the six keys to those accessors and pass any other key to
 * PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.UnavailableRule;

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
 * Relation of an unavailable rule to the record it applies to, identified by the record's entity name and id.
 */
@SuppressWarnings("all")
public abstract class _UnavailableRuleRelation extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String ENTITY_IDENTIFIER_PROPERTY = "entityIdentifier";

	@Deprecated
	public static final String ENTITY_RECORD_ID_PROPERTY = "entityRecordId";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String RULE_PROPERTY = "rule";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<String> ENTITY_IDENTIFIER = new Property<String>("entityIdentifier");
	public static final Property<Long> ENTITY_RECORD_ID = new Property<Long>("entityRecordId");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<UnavailableRule> RULE = new Property<UnavailableRule>("rule");

	static {
		// The set starts empty, so it holds exactly these six keys in insertion order, wrapped as
		// unmodifiable.
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(ENTITY_IDENTIFIER_PROPERTY);
		set.add(ENTITY_RECORD_ID_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(RULE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	protected Date createdOn;
	protected String entityIdentifier;
	protected Long entityRecordId;
	protected Long id;
	protected Date modifiedOn;
	/**
	 * The rule is held through a ValueHolder so it can stay an unresolved fault. It stays null
	 * until the context or an accessor fills it.
	 */
	protected ValueHolder rule;

	/**
	 * When attached, prepareForAccess resolves a hollow object before the field is read. Detached
	 * objects return the field as is.
	 */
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
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public String getEntityIdentifier() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_IDENTIFIER_PROPERTY, false);
		}
		return entityIdentifier;
	}

	/**
	 * The identifier is stored as given. It is not checked against any entity name, and null is
	 * accepted.
	 */
	public void setEntityIdentifier(String entityIdentifier) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_IDENTIFIER_PROPERTY, false);
		}
		Object oldValue = this.entityIdentifier;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ENTITY_IDENTIFIER_PROPERTY, oldValue, entityIdentifier);
		}
		this.entityIdentifier = entityIdentifier;
	}

	public Long getEntityRecordId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_RECORD_ID_PROPERTY, false);
		}
		return entityRecordId;
	}

	/**
	 * The record id is a plain Long, not a relationship, so assigning it never triggers a fetch or
	 * a deleted-object check.
	 */
	public void setEntityRecordId(Long entityRecordId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_RECORD_ID_PROPERTY, false);
		}
		Object oldValue = this.entityRecordId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ENTITY_RECORD_ID_PROPERTY, oldValue, entityRecordId);
		}
		this.entityRecordId = entityRecordId;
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

	/**
	 * The holder comes from the context when attached and is created on the first call when
	 * detached, so getValue always has a holder to read.
	 */
	public UnavailableRule getRule() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, RULE_PROPERTY, true);
		} else if (this.rule == null) {
			this.rule = new PersistentObjectHolder(this, RULE_PROPERTY);
		}
		return (UnavailableRule) this.rule.getValue();
	}

	/**
	 * A null rule clears the link with no checks. A DELETED rule, or a NEW rule from another
	 * context, throws IllegalArgumentException. Any other rule is localized before it is stored.
	 */
	public void setRule(UnavailableRule rule) {
		if (objectContext != null) {
			if (rule != null) {
				if (rule.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + rule);
				} else if (!getObjectContext().equals(rule.getObjectContext()) && rule.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + rule);
				}
				rule = (UnavailableRule) getObjectContext().localObject(rule);
			}
			objectContext.prepareForAccess(this, RULE_PROPERTY, true);
		} else if (this.rule == null) {
			this.rule = new PersistentObjectHolder(this, RULE_PROPERTY);
		}
		// The old rule is read without firing the fault, then old and new are reported to the
		// context before the holder is updated.
		Object oldValue = this.rule.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, RULE_PROPERTY, oldValue, rule);
		}
		this.rule.setValue(rule);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Static lookup. Both id-like keys map to Long.class, and unmatched keys fall through to
	 * PersistentObject.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (ENTITY_IDENTIFIER_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (ENTITY_RECORD_ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (RULE_PROPERTY.equals(propertyKey)) {
			return UnavailableRule.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Setting the same string for "entityIdentifier", or an equal Date for a timestamp,
		// returns early with no change reported. Long values for "id" or "entityRecordId" are not
		// compared, so an unchanged number still reaches its setter and is reported.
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
			// Null over null ends the call for any key.
			return;
		}
		// Each branch casts the value to the field's type, so a wrong class raises
		// ClassCastException.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			setEntityIdentifier((String) value);
			return;
		}
		if (ENTITY_RECORD_ID_PROPERTY.equals(key)) {
			setEntityRecordId((Long) value);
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
		if (RULE_PROPERTY.equals(key)) {
			setRule((UnavailableRule) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	/**
	 * Reads go through the typed getters, so "rule" may fault in the related rule, and unknown
	 * keys go to the superclass.
	 */
	@Override
	public Object getValueForKey(String key) {
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (ENTITY_IDENTIFIER_PROPERTY.equals(key)) {
			return getEntityIdentifier();
		}
		if (ENTITY_RECORD_ID_PROPERTY.equals(key)) {
			return getEntityRecordId();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (RULE_PROPERTY.equals(key)) {
			return getRule();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// Make sure we don't add duplicates to a list
		List<Object> list = (List<Object>) getValueForKey(aKey);
		// A null current value skips the scan. Otherwise an element equal to aValue makes the add
		// a no-op.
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
		// A null key is dropped. Other keys go straight to the superclass.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		// Adds no checks beyond those of the superclass.
		super.validateForSave(validationResult);
	}

}
