/*
 * Persistent subclass that adds a to-one link to Product, held in a ValueHolder, to what it
 * inherits. The getter and setter go through the object context when one is attached and otherwise
 * build a PersistentObjectHolder on first use. The setter checks and localizes the product,
 * reports the change, then stores it. The string-keyed methods handle the product key here and
 * pass every other key to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CourseRelation;
import ish.oncourse.cayenne.Product;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectHolder;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Persistent superclass for a relation from a course to a product sold with it. The course side and
 * shared keys come from CourseRelation.
 */
public abstract class _CourseProductRelation extends CourseRelation implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    @Deprecated
    public static final String PRODUCT_PROPERTY = "product";

    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Built from the string constant, so the typed handle and the deprecated key always name the
     * same property.
     */
    public static final Property<Product> PRODUCT = new Property<Product>(PRODUCT_PROPERTY);

    /**
     * Without a context this holder is created on the first get or set.
     */
    protected ValueHolder product;

    static {
        // Insertion order is kept so callers see keys in declaration order.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.addAll(CourseRelation._PropertyKeys);
        propertyKeys.add(PRODUCT_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public Product getProduct() {
        if (objectContext != null) {
            // Attached objects prepare the product relationship through the context before the
            // holder is read, passing true.
            objectContext.prepareForAccess(this, PRODUCT_PROPERTY, true);
        }
        else {
            if (this.product == null) {
                product = new PersistentObjectHolder(this, PRODUCT_PROPERTY);
            }
        }
        return (Product)product.getValue();
    }

    public void setProduct(Product product) {
        if (objectContext != null) {
            if (product != null) {
                // A deleted product throws, and so does a NEW product from another context; a
                // committed product from another context passes, and localObject returns its
                // instance in this context.
                if (product.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + product);
                }
                if (!this.getObjectContext().equals(product.getObjectContext())
                        && product.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + product);
                }
                product = (Product)this.getObjectContext().localObject(product);
            }
            objectContext.prepareForAccess(this, PRODUCT_PROPERTY, true);
        }
        else {
            if (this.product == null) {
                this.product = new PersistentObjectHolder(this, PRODUCT_PROPERTY);
            }
        }

        // The current value is read directly and reported before setValue stores the new one, so
        // the context records the product being replaced; detached objects update the holder
        // without notice.
        Object oldValue = this.product.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, PRODUCT_PROPERTY, oldValue, product);
        }
        this.product.setValue(product);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Keys not listed here fall back to the superclass lookup.
     */
    public static Class< ? > getDataTypeForKey(String key) {
        // For example, "product" gives Product.class, while any other key, null included, goes to
        // CourseRelation's static lookup.
        if(PRODUCT_PROPERTY.equals(key)) {
            return Product.class;
        }
        return CourseRelation.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored. When the old and new values are equal, the setter is skipped so no
     * change is reported.
     */
    public void setValueForKey(String key, Object value) {

        if (key == null) {
            return;
        }

        // Only BigDecimal, Integer and String are compared here, BigDecimal by compareTo so 1.0
        // and 1.00 match; there is no Date branch, so Date and Product values go on to the setter
        // even when equal.
        if ((value != null) && (getValueForKey(key) != null)) {
            if (value instanceof BigDecimal) {
                if (((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if (value instanceof Integer) {
                if (((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
                    return;
                }
            }
            else if (value instanceof String) {
                if (((String)value).equals(getValueForKey(key))) {
                    return;
                }
            }
        }
        else if ((value == null) && (getValueForKey(key) == null)) {
            return;
        }

        // The product key goes to setProduct; every other key, including those the superclass
        // lists, is delegated.
        if(PRODUCT_PROPERTY.equals(key)) {
            setProduct((Product)value);
        }
        else {
            super.setValueForKey(key, value);
        }
    }

    public Object getValueForKey(String key) {
        // Reading product this way runs getProduct, so context preparation happens just as with a
        // direct call.
        if(PRODUCT_PROPERTY.equals(key)) {
            return getProduct();
        }
        return super.getValueForKey(key);
    }

	/**
	 * An element equal to one already in the list is not added again.
	 */
	@SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}

		// The current value is taken as a list; a null one skips the scan and lets the superclass
		// decide.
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

    /**
     * A null key is ignored rather than passed on.
     */
    public void removeValueForKey(String aKey, Object aValue) {

        if (aKey == null) {
            return;
        }

        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds no checks beyond the superclass's.
     */
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }

}
