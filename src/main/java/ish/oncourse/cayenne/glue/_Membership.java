/*
 * Adds no properties of its own to ProductItem. Its key set is a read-only copy of the inherited
 * keys, and type lookup, reads, removals and validation pass straight to ProductItem. Only writes
 * and list additions do extra work here: a write whose value matches the current one is dropped,
 * and so is an addition already present in the list.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ProductItem;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;

public abstract class _Membership extends ProductItem implements KeyCoding {

	private static final long serialVersionUID = 1L;

	@Deprecated
	public static final Set<String> _PropertyKeys;

	static {
		// A fresh copy of the inherited keys, kept in their original order and wrapped so callers
		// cannot change it.
		Set<String> set = new LinkedHashSet();
		set.addAll(ProductItem._PropertyKeys);
		_PropertyKeys = Collections.unmodifiableSet(set);
	}


	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String propertyKey) {
		return ProductItem.getDataTypeForKey(propertyKey);
	}

	/**
	 * Only BigDecimal (compared with compareTo, so 1.0 equals 1.00), Integer, String and Date
	 * values are compared. Two nulls also count as unchanged, and any other write goes to
	 * ProductItem.
	 */
	public void setValueForKey(String key, Object value) {
		if (key == null) 
			return; 

		//Skip the update when the value is unchanged
		if (value != null && this.getValueForKey(key) != null)
		{
			if (value instanceof java.math.BigDecimal) 
			{ 
				if (((java.math.BigDecimal)value).compareTo((java.math.BigDecimal)this.getValueForKey(key)) == 0) 
					return;
			}
			else if(value instanceof Integer)
			{ 
				if(((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0) 
					return;
			}
			else if(value instanceof String) 
			{ 
				if(((String)value).equals((String)this.getValueForKey(key))) 
					return; 
			}
			else if(value instanceof java.util.Date) 
			{ 
				if(((java.util.Date)value).compareTo((java.util.Date)this.getValueForKey(key)) == 0) 
					return; 
			}
		} 
		else if (value == null && this.getValueForKey(key) == null)
			return;
		super.setValueForKey(key, value);
	}

	@SuppressWarnings("unchecked")
public Object getValueForKey(String key) {
		return super.getValueForKey(key);
	}
    


	
	/**
	 * Skips a value already in the key's list by equals before delegating; a null list skips the
	 * check.
	 */
	@SuppressWarnings("unchecked")
		public void addValueForKey(String aKey, Object aValue) {
	
			if (aKey == null) {
				return;
			}
	
			// Make sure we don't add duplicates to a list
			 List<Object> list = (List<Object>)this.getValueForKey(aKey);
			 if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).equals(aValue)) {
						return;
					}
				}
			}

			
			super.addValueForKey(aKey, aValue);
	}
	
	public void removeValueForKey(String aKey, Object aValue) {
	
		if (aKey == null) {
			return;
		}


	
			
			super.removeValueForKey(aKey, aValue);
		
	}
	
	
	public void validateForSave(ValidationResult validationResult) {
	
	
		super.validateForSave(validationResult);
	}

}
