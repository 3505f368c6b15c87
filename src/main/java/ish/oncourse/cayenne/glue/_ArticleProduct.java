/*
 * Maps the Cayenne entity ArticleProduct, adding one nullable Double attribute, weight, to those
 * inherited from Product. The typed getter and setter let the object context prepare the object
 * before access and record each write through propertyChanged. The string-keyed layer sends weight
 * to them and forwards other keys to Product. It drops writes that would leave a BigDecimal,
 * Integer, String, Date or null value unchanged.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Product;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Property;
import org.apache.cayenne.validation.ValidationResult;

/**
 * A class that corresponds to an entity named ArticleProduct in a Cayenne
 * data map.
 */
public abstract class _ArticleProduct extends Product implements
		KeyCoding {

	private static final long serialVersionUID = 1L;

	/*
	 * Low-level property setter and getter.
	 * 
	 * The following method provides access to low-level
	 * property access used by Cayenne framework. These
	 * fields and methods should not be used directly.
	 */

	@Deprecated
	public static final String WEIGHT_PROPERTY = "weight";

	/** All properties */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		Set<String> propertyKeys = new LinkedHashSet<String>(
				Product._PropertyKeys);
		propertyKeys.add("weight");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	public static final Property<Double> WEIGHT = new Property<Double>(
			WEIGHT_PROPERTY);

	/**
	 * Plain attribute rather than a ValueHolder, which is why prepareForAccess is called with
	 * false, the flag used for non-relationship properties.
	 */
	protected Double weight;

	public Double getWeight() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "weight", false);
		}
		return weight;
	}

	public void setWeight(Double weight) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "weight", false);
		}
		// The old value is captured before the field is overwritten so the context receives both;
		// the setter itself makes no equality check, so setting the same weight still reports a
		// change.
		Object oldValue = this.weight;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "weight", oldValue, weight);
		}
		this.weight = weight;
	}

	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if ("weight".equals(key)) {
			return Double.class;
		}
		return Product.getDataTypeForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Double is not among the compared types, so a key-based write of the same weight is not
		// skipped and goes on to setWeight. Only BigDecimal, Integer, String, Date and both-null
		// cases return early.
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
		// The cast means a value of another type for weight fails with ClassCastException.
		if ("weight".equals(key)) {
			setWeight((Double) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if ("weight".equals(key)) {
			return getWeight();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return ;
		}
		// The key's value is treated as a list; an element equal to aValue already in it ends the
		// call without adding.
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
		// A null key returns here instead of reaching Product.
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
