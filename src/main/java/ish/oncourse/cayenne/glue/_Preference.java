/*
 * Defines the persistent fields of a named record with a Date pair, a string key, a raw byte
 * value, a string value, a Long id pair and a link to a SystemUser. Each accessor first lets the
 * attached object context prepare the object, and each setter reports the old and new values
 * through propertyChanged before storing, so the context sees every write. The user link is kept
 * in a ValueHolder instead of a direct reference. String-keyed access routes known keys to these
 * typed accessors and sends unknown keys to PersistentObject, while validateForSave adds length
 * checks before the superclass's checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.SystemUser;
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
import org.apache.cayenne.validation.ValidationResult;

/**
 * Abstract base whose fields and accessors are meant to be inherited; key-value calls from
 * KeyCoding are answered by the overrides at the bottom.
 */
public abstract class _Preference extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L; 

    /**
     * Attribute names shared by the accessors, the key dispatch methods, _PropertyKeys and the
     * Property constants, so renaming one changes the key that the context and key-value callers
     * see.
     */
    @Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
	public static final String ID_PROPERTY = "id";
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
	public static final String NAME_PROPERTY = "name";
	@Deprecated
	public static final String UNIQUE_KEY_PROPERTY = "uniqueKey";
	@Deprecated
	public static final String VALUE_PROPERTY = "value";
	@Deprecated
	public static final String VALUE_STRING_PROPERTY = "valueString";
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
	@Deprecated
	public static final String USER_PROPERTY = "user";

    /**
     * The insertion order of the LinkedHashSet fixes the iteration order of the nine keys, and the
     * unmodifiable wrapper stops callers from changing this shared static set.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
    	Set<String> propertyKeys = new LinkedHashSet<String>();
    	propertyKeys.add(CREATED_ON_PROPERTY);
    	propertyKeys.add(ID_PROPERTY);
    	propertyKeys.add(MODIFIED_ON_PROPERTY);
    	propertyKeys.add(NAME_PROPERTY);
    	propertyKeys.add(UNIQUE_KEY_PROPERTY);
    	propertyKeys.add(VALUE_PROPERTY);
    	propertyKeys.add(VALUE_STRING_PROPERTY);
    	propertyKeys.add(WILLOW_ID_PROPERTY);
    	propertyKeys.add(USER_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    /**
     * Typed Property objects built from the same name strings, for use in query expressions.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<String> NAME = new Property<String>(NAME_PROPERTY);
    public static final Property<String> UNIQUE_KEY = new Property<String>(UNIQUE_KEY_PROPERTY);
    public static final Property<byte[]> VALUE = new Property<byte[]>(VALUE_PROPERTY);
    public static final Property<String> VALUE_STRING = new Property<String>(VALUE_STRING_PROPERTY);
    public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
    public static final Property<SystemUser> USER = new Property<SystemUser>(USER_PROPERTY);

    /**
     * Backing fields for the plain attributes; read them through the getters so the context can
     * prepare the object first.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected String name;
    protected String uniqueKey;
    protected byte[] value;
    protected String valueString;
    protected Long willowId;

    /**
     * Holds the related SystemUser indirectly, so the link can be resolved on access instead of
     * being stored as a plain field.
     */
    protected ValueHolder user;

    public Date getCreatedOn() {
        // When the object is detached (no context) the field is returned as is; plain attributes
        // pass false as the third argument, while the user accessors pass true.
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        // The old value is read before the assignment so propertyChanged receives both values;
        // assigning first would report the new value as the old one.
        Object oldValue = this.createdOn;
        if (objectContext != null) {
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

    public String getName() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        return this.name;
    }

    public void setName(String name) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        Object oldValue = this.name;
        if (objectContext != null) {
            objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
        }
        this.name = name;
    }

    public String getUniqueKey() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, UNIQUE_KEY_PROPERTY, false);
        }
        return this.uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, UNIQUE_KEY_PROPERTY, false);
        }
        Object oldValue = this.uniqueKey;
        if (objectContext != null) {
            objectContext.propertyChanged(this, UNIQUE_KEY_PROPERTY, oldValue, uniqueKey);
        }
        this.uniqueKey = uniqueKey;
    }

    /**
     * Returns the stored array itself, so a change is recorded only when a new array is passed to
     * setValue.
     */
    public byte[] getValue() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        return this.value;
    }

    public void setValue(byte[] value) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        Object oldValue = this.value;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VALUE_PROPERTY, oldValue, value);
        }
        this.value = value;
    }

    public String getValueString() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_STRING_PROPERTY, false);
        }
        return this.valueString;
    }

    public void setValueString(String valueString) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_STRING_PROPERTY, false);
        }
        Object oldValue = this.valueString;
        if (objectContext != null) {
            objectContext.propertyChanged(this, VALUE_STRING_PROPERTY, oldValue, valueString);
        }
        this.valueString = valueString;
    }

    public Long getWillowId() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }

    /**
     * When attached, the holder is left to the context; when detached and unset, a
     * PersistentObjectHolder is created here so the cast below has a holder to read.
     */
    public SystemUser getUser() {
        if (objectContext != null) {
            objectContext.prepareForAccess(this, USER_PROPERTY, true);
        }
        else if (user == null) {
            // lazily initialize holder if needed
            user = new PersistentObjectHolder(this, USER_PROPERTY);
        }

        // Returns null when no user has been set in the holder.
        return (SystemUser)user.getValue();
    }

    /**
     * The parameter user shadows the field; inside this method this.user is the ValueHolder and
     * user is the incoming SystemUser.
     */
    public void setUser(SystemUser user) {
        if (objectContext != null) {
            if (user != null) {
                // A deleted SystemUser is rejected before any state changes, so the holder keeps
                // its previous value.
                if (user.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException(
                        "Cannot setup a relationship from " + this
                        + " to a deleted record: " + user);
                }
                else if (!getObjectContext().equals(user.getObjectContext())
                    && user.getPersistenceState() == PersistenceState.NEW) {
                    // A NEW user from another context cannot be moved into this context, so it is
                    // rejected instead of being linked.
                    throw new IllegalArgumentException(
                      "Cannot setup a relationship between two new objects in different contexts: "
                      + this + " and " + user);
                }
            
                // Replaces the argument with its copy in this object's context, so the holder
                // never points into a different context.
                user = (SystemUser)getObjectContext().localObject(user);
            }
            
            objectContext.prepareForAccess(this, USER_PROPERTY, true);
        }
        else if (this.user == null) {
            // lazily initialize holder if needed
            this.user = new PersistentObjectHolder(this, USER_PROPERTY);
        }

        // getValueDirectly reads the current target without resolving it, so recording the change
        // does not trigger a fetch.
        Object oldValue = this.user.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, USER_PROPERTY, oldValue, user);
        }
        this.user.setValue(user);
    }



    /**
     * Returns the same shared unmodifiable set on every call.
     */
    public static Set<String> getEntityPropertyKeys() {
    	return _PropertyKeys;
    }

	/**
	 * For example, "value" gives byte[].class and "user" gives SystemUser.class. A null or unknown
	 * key matches no branch and goes to PersistentObject.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if(CREATED_ON_PROPERTY.equals(key)) {
	        return Date.class;
		}
		else if(ID_PROPERTY.equals(key)) {
	        return Long.class;
		}
		else if(MODIFIED_ON_PROPERTY.equals(key)) {
	        return Date.class;
		}
		else if(NAME_PROPERTY.equals(key)) {
	        return String.class;
		}
		else if(UNIQUE_KEY_PROPERTY.equals(key)) {
	        return String.class;
		}
		else if(VALUE_PROPERTY.equals(key)) {
	        return byte[].class;
		}
		else if(VALUE_STRING_PROPERTY.equals(key)) {
	        return String.class;
		}
		else if(WILLOW_ID_PROPERTY.equals(key)) {
	        return Long.class;
		}
		else if(USER_PROPERTY.equals(key)) {
	        return SystemUser.class;
		}
		return PersistentObject.getDataTypeForKey(key);
	}
	

    @Override
    public void setValueForKey(String key, Object newValue) {
        
	// A null key is silently ignored: nothing is compared and no setter runs.
	if (key == null)
    	return;

	// skip the update when the new value equals the current one
	if(newValue != null && getValueForKey(key) != null){
		// compareTo ignores scale, so setting 1.0 when the current value is 1.00 returns here and
		// no change is recorded.
		if(newValue instanceof java.math.BigDecimal  ){
     		if((((BigDecimal) newValue).compareTo((BigDecimal)getValueForKey(key)) == 0))
            	return;
     	} else if(newValue instanceof java.lang.Integer  ){
        	// Integer values are compared numerically; an equal Integer means no setter call.
        	if ((((Integer)newValue).compareTo((Integer)getValueForKey(key)) == 0))
            	return;    		
     	} else if(newValue instanceof java.lang.String  ){
     		// Strings are compared with equals, so a difference in case alone still counts as a
     		// change.
     		if(((String) newValue).equals(getValueForKey(key)))
             	return;

     	} else if(newValue instanceof java.util.Date  ) {  		
    		// Dates that are equal to the millisecond are treated as unchanged. Long, byte[] and
    		// SystemUser values match none of these branches, so setting willowId from 5L to 5L
    		// still calls setWillowId.
    		if((((Date) newValue).compareTo((Date)getValueForKey(key)) == 0) ) 
           	return;

     	}
	}
	else if(newValue == null && getValueForKey(key) == null)
			return;
		
        // Known keys go through the typed setters so that change tracking runs. A value of the
        // wrong type fails the cast with ClassCastException.
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)newValue);
            return;
        }
        else if(ID_PROPERTY.equals(key)) {
            setId((Long)newValue);
            return;
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)newValue);
            return;
        }
        else if(NAME_PROPERTY.equals(key)) {
            setName((String)newValue);
            return;
        }
        else if(UNIQUE_KEY_PROPERTY.equals(key)) {
            setUniqueKey((String)newValue);
            return;
        }
        else if(VALUE_PROPERTY.equals(key)) {
            setValue((byte[])newValue);
            return;
        }
        else if(VALUE_STRING_PROPERTY.equals(key)) {
            setValueString((String)newValue);
            return;
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            setWillowId((Long)newValue);
            return;
        }
        else if(USER_PROPERTY.equals(key)) {
            setUser((SystemUser)newValue);
            return;
        }
        
        // Keys not declared by this class are passed to PersistentObject unchanged.
        super.setValueForKey(key,newValue);
    }


    /**
     * Keys are routed to the getters, so a key read still prepares the object, and "user" goes
     * through the holder.
     */
    @Override
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        }
        else if(ID_PROPERTY.equals(key)) {
            return getId();
        }
        else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        }
        else if(NAME_PROPERTY.equals(key)) {
            return getName();
        }
        else if(UNIQUE_KEY_PROPERTY.equals(key)) {
            return getUniqueKey();
        }
        else if(VALUE_PROPERTY.equals(key)) {
            return getValue();
        }
        else if(VALUE_STRING_PROPERTY.equals(key)) {
            return getValueString();
        }
        else if(WILLOW_ID_PROPERTY.equals(key)) {
            return getWillowId();
        }
        else if(USER_PROPERTY.equals(key)) {
            // Reading "user" this way behaves the same as getUser, including creating the holder
            // lazily when detached.
            return getUser();
        }
        // A null or unknown key is passed to PersistentObject.
        return super.getValueForKey(key);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void addValueForKey(String aKey, Object aValue) {
        // A null key is ignored before the current value is looked up.
        if (aKey == null)
	    	return;

        // The current value is read through getValueForKey and treated as a list so existing
        // elements can be checked.
        List<Object> list = (List<Object>)getValueForKey(aKey);
        if(list != null) {
            for(int i=0; i < list.size(); i++) {
                // Elements are matched with equals: adding b to [a, b] returns early without
                // calling the superclass, while adding c reaches super.addValueForKey.
                if(list.get(i).equals(aValue)) {
                    // do not add value which is already contained
                    return;
                }
            }
        }
        
        super.addValueForKey(aKey, aValue);
    }

    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        // A null key is dropped here; every other key goes straight to the superclass without a
        // membership check.
        if (aKey == null)
	    	return;
        
        super.removeValueForKey(aKey, aValue);
    }
    
    @Override
    public void validateForSave(ValidationResult result) {
		
		// Limits count String.length() characters: a 128-character name passes and a 129-character
		// name adds a failure. Null fields are skipped.
		if(getName() != null && getName().length() > 128){
			result.addFailure(ValidationFailure.validationFailure(this,NAME_PROPERTY,"The maximum width for this field is 128."));
		}
		if(getUniqueKey() != null && getUniqueKey().length() > 128){
			result.addFailure(ValidationFailure.validationFailure(this,UNIQUE_KEY_PROPERTY,"The maximum width for this field is 128."));
		}
		// The string value allows up to 32000 characters, far more than the 128 allowed for name
		// and uniqueKey.
		if(getValueString() != null && getValueString().length() > 32000){
			result.addFailure(ValidationFailure.validationFailure(this,VALUE_STRING_PROPERTY,"The maximum width for this field is 32000."));
		}
		// Failures are added to result rather than thrown, and the superclass's checks run
		// afterwards, so one save reports every failure together.
		super.validateForSave(result);
    }

}
