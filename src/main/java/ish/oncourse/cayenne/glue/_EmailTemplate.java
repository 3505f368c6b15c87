/*
 * Maps an email-template record for Apache Cayenne, holding nine columns (two bodies, subject,
 * name, entity, id, willowId and two timestamps) in plain fields. Each getter and setter goes
 * through the owning ObjectContext when one is attached. A second path works by string key through
 * getValueForKey, setValueForKey, addValueForKey and getDataTypeForKey, and hands unknown keys to
 * PersistentObject, so generic code can read and write columns by name. setValueForKey first
 * compares the new value with the current one, which drops unchanged values of the compared types.
 * validateForSave checks column widths before the parent's checks run.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Property;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Implements KeyCoding by matching the nine property names below and falling back to
 * PersistentObject for any other key.
 */
public abstract class _EmailTemplate extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String BODY_HTML_PROPERTY = "bodyHtml";
	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String BODY_PLAIN_PROPERTY = "bodyPlain";
	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String ENTITY_PROPERTY = "entity";
	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String ID_PROPERTY = "id";
	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String NAME_PROPERTY = "name";
	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String SUBJECT_PROPERTY = "subject";
	/** @deprecated use strongly typed property */
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";

	/** @deprecated use strongly typed properties**/
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// A LinkedHashSet keeps insertion order, so callers that iterate the key set see
		// properties in the order added here; the set is made read-only at the end.
		Set<String> propertyKeySet = new LinkedHashSet<String>();
		propertyKeySet.add(BODY_HTML_PROPERTY);
		propertyKeySet.add(BODY_PLAIN_PROPERTY);
		propertyKeySet.add(CREATED_ON_PROPERTY);
		propertyKeySet.add(ENTITY_PROPERTY);
		propertyKeySet.add(ID_PROPERTY);
		propertyKeySet.add(MODIFIED_ON_PROPERTY);
		propertyKeySet.add(NAME_PROPERTY);
		propertyKeySet.add(SUBJECT_PROPERTY);
		propertyKeySet.add(WILLOW_ID_PROPERTY);
		 _PropertyKeys = Collections.unmodifiableSet(propertyKeySet);
	}

	/**
	 * Typed counterparts of the string constants above; each Property carries the same name, so
	 * expressions built from either refer to the same mapped attribute.
	 */
	public static final Property<String> BODY_HTML = new Property<String>("bodyHtml");
	public static final Property<String> BODY_PLAIN = new Property<String>("bodyPlain");
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<String> ENTITY = new Property<String>("entity");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<String> NAME = new Property<String>("name");
	public static final Property<String> SUBJECT = new Property<String>("subject");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");

	/**
	 * Backing fields for the mapped columns; use the accessors while a context is attached,
	 * because reading or writing a field directly skips fault resolution and change tracking.
	 */
	protected String bodyHtml;
	protected String bodyPlain;
	protected Date createdOn;
	protected String entity;
	protected Long id;
	protected Date modifiedOn;
	protected String name;
	protected String subject;
	protected Long willowId;


	public String getBodyHtml() {
		if(objectContext != null) {
			// Asks the context to prepare this object for reading the property, which resolves a
			// hollow (faulted) object before the field is returned; with no context the field is
			// returned as it stands.
			objectContext.prepareForAccess(this, BODY_HTML_PROPERTY, false);
		}
		return bodyHtml;
	}

	public void setBodyHtml(String bodyHtml) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, BODY_HTML_PROPERTY, false);
		}
		// The old value is captured before assignment so the context's change record holds both
		// sides; with no context the field is overwritten and nothing is recorded.
		Object oldValue = this.bodyHtml;
		if (objectContext != null) {
			// Notification comes before the assignment, and every setter below keeps the same
			// order.
			objectContext.propertyChanged(this, BODY_HTML_PROPERTY, oldValue, bodyHtml);
		}
		this.bodyHtml = bodyHtml;
	}

	public String getBodyPlain() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, BODY_PLAIN_PROPERTY, false);
		}
		return bodyPlain;
	}

	public void setBodyPlain(String bodyPlain) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, BODY_PLAIN_PROPERTY, false);
		}
		Object oldValue = this.bodyPlain;
		if (objectContext != null) {
			objectContext.propertyChanged(this, BODY_PLAIN_PROPERTY, oldValue, bodyPlain);
		}
		this.bodyPlain = bodyPlain;
	}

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

	public String getEntity() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_PROPERTY, false);
		}
		return entity;
	}

	public void setEntity(String entity) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, ENTITY_PROPERTY, false);
		}
		Object oldValue = this.entity;
		if (objectContext != null) {
			objectContext.propertyChanged(this, ENTITY_PROPERTY, oldValue, entity);
		}
		this.entity = entity;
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

	public String getSubject() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SUBJECT_PROPERTY, false);
		}
		return subject;
	}

	public void setSubject(String subject) {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, SUBJECT_PROPERTY, false);
		}
		Object oldValue = this.subject;
		if (objectContext != null) {
			objectContext.propertyChanged(this, SUBJECT_PROPERTY, oldValue, subject);
		}
		this.subject = subject;
	}

	public Long getWillowId() {
		if(objectContext != null) {
			objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return willowId;
	}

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

	/**
	 * Returns the shared read-only set, so callers cannot add or remove keys through it.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Static lookup of the Java type stored under a key: for example, "createdOn" yields
	 * Date.class and "willowId" yields Long.class.
	 */
	public static Class<?> getDataTypeForKey(String key) {

		if ("bodyHtml".equals(key)) {
			return String.class;
		}
		else if ("bodyPlain".equals(key)) {
			return String.class;
		}
		else if ("createdOn".equals(key)) {
			return Date.class;
		}
		else if ("entity".equals(key)) {
			return String.class;
		}
		else if ("id".equals(key)) {
			return Long.class;
		}
		else if ("modifiedOn".equals(key)) {
			return Date.class;
		}
		else if ("name".equals(key)) {
			return String.class;
		}
		else if ("subject".equals(key)) {
			return String.class;
		}
		else if ("willowId".equals(key)) {
			return Long.class;
		}
		else {
			// Any other key is resolved by PersistentObject's own static lookup.
			return PersistentObject.getDataTypeForKey(key);
		}

	}
	@Override
	public void setValueForKey(String key, Object value) {
		// A null key is ignored and passed to no setter.
		if (key==null) {
			return;
		}
        // Returns early when the new value equals the current one: BigDecimal and Date use
        // compareTo, so 1.0 and 1.00 count as equal and two Dates at the same millisecond match;
        // Integer uses compareTo and String uses equals.
        if ( value != null && this.getValueForKey(key) != null ) {
			if ( value instanceof BigDecimal ) {
				if ((((BigDecimal)value).compareTo((BigDecimal)this.getValueForKey(key))) == 0) {
					return;
				}
			} else if ( value instanceof Integer ) {
				if ( ((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0) {
					return;
				}
			} else if ( value instanceof String ){
				if ( ((String)value).equals(this.getValueForKey(key)) ) {
					return;
				}
		    } else if ( value instanceof Date ) {
				if ( ((Date)value).compareTo((Date)this.getValueForKey(key)) == 0 ) {
					return;
				}
			}
		} else if ( value == null && this.getValueForKey(key) == null) {
			return;
		}

		// Dispatches to the typed setter, which casts the value; a Long for id or willowId reaches
		// here even when it equals the current value, because the checks above do not compare
		// Longs.
		if ("bodyHtml".equals(key)) {
			this.setBodyHtml((String)value);
		}
		else if ("bodyPlain".equals(key)) {
			this.setBodyPlain((String)value);
		}
		else if ("createdOn".equals(key)) {
			this.setCreatedOn((Date)value);
		}
		else if ("entity".equals(key)) {
			this.setEntity((String)value);
		}
		else if ("id".equals(key)) {
			this.setId((Long)value);
		}
		else if ("modifiedOn".equals(key)) {
			this.setModifiedOn((Date)value);
		}
		else if ("name".equals(key)) {
			this.setName((String)value);
		}
		else if ("subject".equals(key)) {
			this.setSubject((String)value);
		}
		else if ("willowId".equals(key)) {
			this.setWillowId((Long)value);
		}
		else {
			// Keys not mapped here go to the parent's handling.
			super.setValueForKey(key, value);
		}
	}

	/**
	 * Mirrors the dispatch in setValueForKey and reads through the getters, so each read is
	 * prepared by the context just like a direct call.
	 */
	@Override
	public Object getValueForKey(String key) {
		if ("bodyHtml".equals(key)) {
			return this.getBodyHtml();
		}
		else if ("bodyPlain".equals(key)) {
			return this.getBodyPlain();
		}
		else if ("createdOn".equals(key)) {
			return this.getCreatedOn();
		}
		else if ("entity".equals(key)) {
			return this.getEntity();
		}
		else if ("id".equals(key)) {
			return this.getId();
		}
		else if ("modifiedOn".equals(key)) {
			return this.getModifiedOn();
		}
		else if ("name".equals(key)) {
			return this.getName();
		}
		else if ("subject".equals(key)) {
			return this.getSubject();
		}
		else if ("willowId".equals(key)) {
			return this.getWillowId();
		}
		else {
			return super.getValueForKey(key);
		}
	}
	
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey==null) {
			return;
		}
		// Treats the current value under the key as a list and returns early if any element equals
		// aValue, so a value already present is not added twice; a null list skips the scan.
		List<?> list = (List<?>) this.getValueForKey(aKey);
		if (list != null )
		for (int i=0; i < list.size(); i++)
		{
		 if ( ((Object)list.get(i)).equals(aValue))
			 return;
		}
		super.addValueForKey(aKey, aValue);
	}
	
	/**
	 * Only guards against a null key; the removal itself is left to the parent.
	 */
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey==null) {
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

    /**
     * Validating object on new or update
     *
     */
    @Override
    public void validateForSave(ValidationResult result) {

		// Null passes; a 129-character string adds a failure for "entity" while 128 characters
		// pass, and name below has the same limit.
		if ( this.getEntity() != null && this.getEntity().length() > 128 ) {
			result.addFailure(ValidationFailure.validationFailure(this, "entity", "The maximum width for this field is 128."));
		}
      
		if ( this.getName() != null && this.getName().length() > 128 ) {
			result.addFailure(ValidationFailure.validationFailure(this, "name", "The maximum width for this field is 128."));
		}
      
        // The parent's checks run after these, so this class's failures are added to the result
        // first.
        super.validateForSave(result);
    }


}
