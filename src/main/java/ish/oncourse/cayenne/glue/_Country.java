/*
 * Maps a country record with seven plain attributes (createdOn, id, isoCodeAlpha2, modifiedOn,
 * name, saccCode, willowId) and no relations, so each value lives directly in a field. Each typed
 * getter lets the object's context prepare the property before returning the field. Each setter
 * prepares the property, reports the old and new value, then assigns. getValueForKey and
 * setValueForKey map the seven string keys onto those accessors and pass other keys to
 * PersistentObject, while the static key set and getDataTypeForKey describe the same keys without
 * an instance.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;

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
 * A country, supplied by the system.
 */
@SuppressWarnings("all")
public abstract class _Country extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/**
	 * Each deprecated string names the same property as the typed Property of the same name below;
	 * the key-coding methods compare keys against these strings.
	 */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";

	@Deprecated
	public static final String ID_PROPERTY = "id";

	@Deprecated
	public static final String ISO_CODE_ALPHA2_PROPERTY = "isoCodeAlpha2";

	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";

	@Deprecated
	public static final String NAME_PROPERTY = "name";

	@Deprecated
	public static final String SACC_CODE_PROPERTY = "saccCode";

	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";

	@Deprecated
	public static final Set<String> _PropertyKeys;
	/**
	 * The typed constants fix each value's Java type: Date for the timestamps, Long for id and
	 * willowId, String for isoCodeAlpha2 and name, Integer for saccCode.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<String> ISO_CODE_ALPHA2 = new Property<String>("isoCodeAlpha2");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> NAME = new Property<String>("name");
	public static final Property<Integer> SACC_CODE = new Property<Integer>("saccCode");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");

	static {
		// Built fresh rather than copied from a parent, so the set lists exactly these seven keys
		// in this order and cannot be changed afterwards.
		Set<String> set = new LinkedHashSet<String>();
		set.add(CREATED_ON_PROPERTY);
		set.add(ID_PROPERTY);
		set.add(ISO_CODE_ALPHA2_PROPERTY);
		set.add(MODIFIED_ON_PROPERTY);
		set.add(NAME_PROPERTY);
		set.add(SACC_CODE_PROPERTY);
		set.add(WILLOW_ID_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}

	/**
	 * Plain values with no holders; a null field means no value has been assigned.
	 */
	protected Date createdOn;
	protected Long id;
	protected String isoCodeAlpha2;
	protected Date modifiedOn;
	protected String name;
	protected Integer saccCode;
	protected Long willowId;

	/**
	 * Attribute getters pass false to prepareForAccess and return the field without conversion.
	 */
	public Date getCreatedOn() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return createdOn;
	}

	/**
	 * The context is asked to prepare the property and is told of the change before the field is
	 * overwritten; a detached object skips both calls and only assigns.
	 */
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

	public String getIsoCodeAlpha2() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ISO_CODE_ALPHA2_PROPERTY, false);
		}
		return isoCodeAlpha2;
	}

	/**
	 * The code stored is not checked for length, case or format.
	 */
	public void setIsoCodeAlpha2(String isoCodeAlpha2) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ISO_CODE_ALPHA2_PROPERTY, false);
		}
		Object oldValue = this.isoCodeAlpha2;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ISO_CODE_ALPHA2_PROPERTY, oldValue, isoCodeAlpha2);
		}
		this.isoCodeAlpha2 = isoCodeAlpha2;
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

	public String getName() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NAME_PROPERTY, false);
		}
		return name;
	}

	public void setName(String name) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, NAME_PROPERTY, false);
		}
		Object oldValue = this.name;
		if (objectContext != null) {
			objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
		}
		this.name = name;
	}

	public Integer getSaccCode() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SACC_CODE_PROPERTY, false);
		}
		return saccCode;
	}

	/**
	 * Being an Integer, this property is the one Country key whose unchanged writes setValueForKey
	 * filters through Integer.compareTo.
	 */
	public void setSaccCode(Integer saccCode) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SACC_CODE_PROPERTY, false);
		}
		Object oldValue = this.saccCode;
		if (objectContext != null) {
			objectContext.propertyChanged(this, SACC_CODE_PROPERTY, oldValue, saccCode);
		}
		this.saccCode = saccCode;
	}

	public Long getWillowId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}

	/**
	 * willowId is a Long, so unlike saccCode an unchanged write is not filtered out by
	 * setValueForKey and still reaches this setter.
	 */
	public void setWillowId(Long willowId) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Each of the seven keys maps to the Java type of its field; any other key is answered by
	 * PersistentObject's static lookup.
	 */
	public static Class<?> getDataTypeForKey(String propertyKey) {
		if (CREATED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		if (ISO_CODE_ALPHA2_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(propertyKey)) {
			return Date.class;
		}
		if (NAME_PROPERTY.equals(propertyKey)) {
			return String.class;
		}
		if (SACC_CODE_PROPERTY.equals(propertyKey)) {
			return Integer.class;
		}
		if (WILLOW_ID_PROPERTY.equals(propertyKey)) {
			return Long.class;
		}
		return PersistentObject.getDataTypeForKey(propertyKey);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Writes that change nothing return early. For example, setValueForKey("saccCode", 12)
		// with 12 stored stops here through Integer.compareTo, and a name equal to the stored one
		// stops through String.equals. setValueForKey("willowId", 7L) with 7L stored is not
		// compared, because Long is not checked, so setWillowId reports a change from 7 to 7.
		// Dates compare with compareTo, so two Dates for the same instant count as equal.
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
			// Null over null is ignored, while null over a stored value falls through and clears
			// the field.
			return;
		}
		// Each key is cast to its field type and sent to its setter, so a value of the wrong type,
		// such as an Integer for id, ends in ClassCastException; unknown keys go to
		// PersistentObject.
		if (CREATED_ON_PROPERTY.equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if (ID_PROPERTY.equals(key)) {
			setId((Long) value);
			return;
		}
		if (ISO_CODE_ALPHA2_PROPERTY.equals(key)) {
			setIsoCodeAlpha2((String) value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if (NAME_PROPERTY.equals(key)) {
			setName((String) value);
			return;
		}
		if (SACC_CODE_PROPERTY.equals(key)) {
			setSaccCode((Integer) value);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			setWillowId((Long) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		// Key-based reads go through the typed getters and so also trigger prepareForAccess; any
		// other key goes to PersistentObject.
		if (CREATED_ON_PROPERTY.equals(key)) {
			return getCreatedOn();
		}
		if (ID_PROPERTY.equals(key)) {
			return getId();
		}
		if (ISO_CODE_ALPHA2_PROPERTY.equals(key)) {
			return getIsoCodeAlpha2();
		}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
			return getModifiedOn();
		}
		if (NAME_PROPERTY.equals(key)) {
			return getName();
		}
		if (SACC_CODE_PROPERTY.equals(key)) {
			return getSaccCode();
		}
		if (WILLOW_ID_PROPERTY.equals(key)) {
			return getWillowId();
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
		// The value for the key is scanned with equals, and a match returns without adding, so a
		// duplicate never reaches the parent; a null list skips the scan.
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
		// A null key is ignored; anything else is removed by the parent.
		if (aKey == null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult validationResult) {
		super.validateForSave(validationResult);
	}

}
