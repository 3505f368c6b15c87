/*
 * Maps the Cayenne entity Article, which adds no fields of its own to ProductItem, so its key
 * list, data types and key-based reads come straight from the parent. Key-based writes and list
 * adds just put filtering in front of ProductItem. Writes that would leave a BigDecimal, Integer,
 * String, Date or null value unchanged are dropped, and list adds skip elements already present.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ProductItem;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;

/**
 * A class that corresponds to an entity named Article in a Cayenne
 * data map.
 */
public abstract class _Article extends ProductItem implements
		KeyCoding {

	private static final long serialVersionUID = 1L;

	/*
	 * Low-level property setter and getter.
	 * 
	 * The following method provides access to low-level
	 * property access used by Cayenne framework. These
	 * fields and methods should not be used directly.
	 */

	/** All properties */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// A new set with ProductItem's keys in their order, wrapped as unmodifiable; it has the
		// parent's contents but is a separate object.
		Set<String> propertyKeys = new LinkedHashSet<String>(
				ProductItem._PropertyKeys);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {
		return ProductItem.getDataTypeForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// BigDecimal uses compareTo, so 2.50 and 2.5 count as equal and the write is skipped;
		// values of any other type always reach ProductItem.
		if (value != null && getValueForKey(key) != null) {
			if (value instanceof java.math.BigDecimal) {
				if (((BigDecimal) value)
						.compareTo((BigDecimal) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof java.lang.Integer) {
				if (((Integer) value).compareTo((Integer) getValueForKey(key)) == 0) {
					return;
				}
			} else if (value instanceof java.lang.String) {
				if ((((String) value).equals(getValueForKey(key)))) {
					return;
				}
			} else if (value instanceof java.util.Date) {
				if (((Date) value).compareTo((Date) getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if (value == null && getValueForKey(key) == null) {
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return ;
		}
		// If the key's value is a list already holding an equal element, the call ends so the same
		// item is not added twice.
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return ;
				}
			}
		} 
		super.addValueForKey(aKey, aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		// Null keys are dropped here, before ProductItem sees them.
		if (aKey == null) {
			return ;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}

}
