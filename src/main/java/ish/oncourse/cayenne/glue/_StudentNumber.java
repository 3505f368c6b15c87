/*
 * Declares no attributes or relationships of its own. Its key set is empty, and type lookup, reads
 * and validation all defer to PersistentObject. It adds only guards on key coding: setValueForKey
 * drops null keys and skips writes equal to the current value, and addValueForKey refuses a value
 * the target list already holds.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;

public abstract class _StudentNumber extends PersistentObject 
    implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /** @deprecated - use {@link #getEntityPropertyKeys()} instead*/
    @Deprecated
    public static final Set<String> _PropertyKeys;
    
    static {
        // Left empty, so getEntityPropertyKeys returns an empty unmodifiable set.
        Set<String> propertyKeys = new LinkedHashSet<>();
        
        
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    


	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {
        	return PersistentObject.getDataTypeForKey(key);
	}
    
    @Override
    public void setValueForKey(String key, Object value) {
    
        if (key == null)
	    {
	        return;
	    }
    
		// Same no-change check as in _StudentConcession: equal BigDecimal, Integer, String or Date
		// values, or two nulls, return early, and everything else reaches PersistentObject.
		if (value != null && getValueForKey(key) != null){

			if (value instanceof BigDecimal){
				if (((BigDecimal)value).compareTo(((BigDecimal)getValueForKey(key))) == 0){
					return;
				}
			} else if (value instanceof Integer) {
				if (((Integer)value).compareTo(((Integer)getValueForKey(key))) == 0){
					return;
				}
			} else if (value instanceof String) {
				if (((String)value).equals(((String)getValueForKey(key)))){
					return;
				}
			} else if (value instanceof Date) {
				if (((Date)value).compareTo(((Date)getValueForKey(key))) == 0){
					return;
				}
			} 
		} else if (value == null && getValueForKey(key) == null){
			return;
		}
        super.setValueForKey(key, value);

	}

	@Override
	public Object getValueForKey(String key) {
    
        return super.getValueForKey(key);
	}
	
	

	/**
	 * Adds the value for the key unless the list under that key already contains it.
	 */
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue){
	    if (aKey == null)
	        return;

		// A null list skips the duplicate scan and the value goes straight to the parent.
		List<Object> list = (List<Object>)getValueForKey(aKey);

	    if (list != null){
	        for (int i = 0; i < list.size(); ++i){
	           if (list.get(i).equals(aValue))
                   return;
	        }
	    }
	    super.addValueForKey(aKey, aValue);
	}

	public void removeValueForKey(String aKey, Object aValue){

		if (aKey == null)
        return;
		super.removeValueForKey(aKey, aValue);
	}

    @Override
    public void validateForSave(ValidationResult result) {
    	super.validateForSave(result);
    }
   
}
