/*
 * Holds the persistent state of a record that links one Course to one VoucherProduct: two
 * timestamps, two Long identifiers and two to-one relationships, with typed Property constants for
 * queries. Each getter and setter first calls prepareForAccess on the attached ObjectContext, and
 * each setter reports the old and new values through propertyChanged before storing the new one.
 * With no context attached, fields are read and written directly, and relationship holders are
 * created on demand. The string-key methods route each known key to these typed accessors and pass
 * any other key to the superclass.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.VoucherProduct;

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
 * Abstract base whose fields are reached through the typed accessors or the key methods below, so
 * that an attached context is always told about reads and writes.
 */
public abstract class _VoucherProductCourse extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * String keys used by the key methods and collected into _PropertyKeys; each has the same name
     * as the matching Property constant below.
     */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated
    public static final String ID_PROPERTY = "id";
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated
    public static final String COURSE_PROPERTY = "course";
    @Deprecated
    public static final String VOUCHER_PRODUCT_PROPERTY = "voucherProduct";
    
	/**
	 * The keys of the properties (attributes and relationships) of this entity.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	
    /**
     * Typed Cayenne Property constants for building expressions and orderings; their names match
     * the string keys above.
     */
    public static final Property<Date> CREATED_ON = new Property<>("createdOn");
    public static final Property<Long> ID = new Property<>("id");
    public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
    public static final Property<Long> WILLOW_ID = new Property<>("willowId");
    public static final Property<Course> COURSE = new Property<>("course");
    public static final Property<VoucherProduct> VOUCHER_PRODUCT = new Property<>("voucherProduct");
    
    static {
        // LinkedHashSet keeps insertion order, so callers iterate the four attributes before the
        // two relationships; the set is then wrapped unmodifiable because one static instance is
        // shared by every caller.
        Set<String> propertyKeys = new LinkedHashSet<>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(COURSE_PROPERTY);
        propertyKeys.add(VOUCHER_PRODUCT_PROPERTY);
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
    
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;
    /**
     * Relationships are kept in a ValueHolder so the target can be resolved on first getValue; the
     * field stays null until a getter or setter creates a holder while no context is attached.
     */
    protected ValueHolder course;
    protected ValueHolder voucherProduct;

    
    public Date getCreatedOn() {
        // Gives the context the chance to resolve a hollow object before the field is read; the
        // third argument is false for attribute keys and true for relationship keys throughout
        // this class.
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
        return this.createdOn;
    }
    
    public void setCreatedOn(Date createdOn) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		// The old value is captured and the context notified before the field is overwritten, so
		// change tracking sees both values.
		Object oldValue = this.createdOn;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
        this.createdOn = createdOn;
    }

    public Long getId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
        return this.id;
    }
    
    public void setId(Long id) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		}
        this.id = id;
    }

    public Date getModifiedOn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
        return this.modifiedOn;
    }
    
    public void setModifiedOn(Date modifiedOn) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
        this.modifiedOn = modifiedOn;
    }

    public Long getWillowId() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
        return this.willowId;
    }
    
    public void setWillowId(Long willowId) {
		if(this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
        this.willowId = willowId;
    }

    public Course getCourse() {
        if(this.objectContext != null) {
            // With a context attached the holder must already exist, since getValue below is
            // called without a null check; without one, a fresh PersistentObjectHolder is made so
            // the call has a target.
            this.objectContext.prepareForAccess(this, COURSE_PROPERTY, true);
		} else if (this.course == null)  {
		    this.course = new PersistentObjectHolder(this, COURSE_PROPERTY);
		}
        return (Course) this.course.getValue();
    }
    
    /**
     * Rejects a deleted target, and a NEW target that belongs to a different context; any other
     * non-null target is replaced by this context's own copy via localObject. For example, a
     * committed Course fetched in another context is accepted and swapped for its local
     * counterpart. A null argument skips these checks and clears the relationship.
     */
    public void setCourse(Course course) {
		if(this.objectContext != null) {
			if(course != null) {
				if(course.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
						"Cannot setup a relationship from " + this + " to a deleted record: " + course);
				}
				if(!this.getObjectContext().equals(course.getObjectContext())) {
					if(course.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different contexts: " +
							this + " and " + course);
					}
				}
				course = (Course) this.getObjectContext().localObject(course);
			}
			this.objectContext.prepareForAccess(this, COURSE_PROPERTY, true);
		} else if (this.course == null) {
		    this.course = new PersistentObjectHolder(this, COURSE_PROPERTY);
		}
		// getValueDirectly reads the current target without resolving it, so the old value is
		// reported without triggering a fetch.
		Object oldValue = this.course.getValueDirectly();
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, COURSE_PROPERTY, oldValue, course);
		}
        this.course.setValue(course);
    }

    public VoucherProduct getVoucherProduct() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, VOUCHER_PRODUCT_PROPERTY, true);
		} else if (this.voucherProduct == null)  {
		    this.voucherProduct = new PersistentObjectHolder(this, VOUCHER_PRODUCT_PROPERTY);
		}
        return (VoucherProduct) this.voucherProduct.getValue();
    }
    
    /**
     * Same rules as setCourse: deleted targets and NEW targets from another context are rejected,
     * other targets are localized, and null clears the link.
     */
    public void setVoucherProduct(VoucherProduct voucherProduct) {
		if(this.objectContext != null) {
			if(voucherProduct != null) {
				if(voucherProduct.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException(
						"Cannot setup a relationship from " + this + " to a deleted record: " + voucherProduct);
				}
				if(!this.getObjectContext().equals(voucherProduct.getObjectContext())) {
					if(voucherProduct.getPersistenceState() == PersistenceState.NEW) {
						throw new IllegalArgumentException(
							"Cannot setup a relationship between two new objects in different contexts: " +
							this + " and " + voucherProduct);
					}
				}
				voucherProduct = (VoucherProduct) this.getObjectContext().localObject(voucherProduct);
			}
			this.objectContext.prepareForAccess(this, VOUCHER_PRODUCT_PROPERTY, true);
		} else if (this.voucherProduct == null) {
		    this.voucherProduct = new PersistentObjectHolder(this, VOUCHER_PRODUCT_PROPERTY);
		}
		Object oldValue = this.voucherProduct.getValueDirectly();
		if(this.objectContext != null) {
			this.objectContext.propertyChanged(this, VOUCHER_PRODUCT_PROPERTY, oldValue, voucherProduct);
		}
        this.voucherProduct.setValue(voucherProduct);
    }

  	/**
  	 * Returns the shared unmodifiable key set built in the static block.
  	 */
  	public static Set<String> getEntityPropertyKeys()
	{
		return _PropertyKeys;
	}
	
    /**
     * Maps a key to its Java type, e.g. "willowId" gives Long.class and "course" gives
     * Course.class; any other key is answered by PersistentObject.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
		}
        if(ID_PROPERTY.equals(key)) {
            return Long.class;
		}
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
		}
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
		}
        if(COURSE_PROPERTY.equals(key)) {
            return Course.class;
		}
        if(VOUCHER_PRODUCT_PROPERTY.equals(key)) {
            return VoucherProduct.class;
		}
        return PersistentObject.getDataTypeForKey(key);
    }
    
    public void setValueForKey(String key, Object value) {
        // A null key is ignored without error.
        if(key == null) {
          return;
        }
        // skip the update when the new value equals the current one
        if((value != null) && (this.getValueForKey(key) != null)) {
			// BigDecimal values are compared with compareTo, so scale is ignored: 1.0 against a
			// current 1.00 counts as unchanged and no write happens.
			if(value instanceof BigDecimal) {
				BigDecimal currentValue = (BigDecimal) this.getValueForKey(key);
				BigDecimal newValue = (BigDecimal) value;
				if(newValue.compareTo(currentValue) == 0) {
					return;
				}
			} else if(value instanceof Integer) {
				Integer currentValue = (Integer) this.getValueForKey(key);
				Integer newValue = (Integer) value;
				if(newValue.compareTo(currentValue) == 0) {
					return;
				}
			} else if(value instanceof String) {
				// Strings use equals, so a difference in case or whitespace counts as a change.
				Object currentValue = this.getValueForKey(key);
				String newValue = (String) value;
				if(newValue.equals(currentValue)) {
					return;
				}
			} else if(value instanceof Date) {
				// Dates compare by their millisecond instant; values of any type other than these
				// four (such as Long or the related objects) always fall through to the setter.
				Date currentValue = (Date) this.getValueForKey(key);
				Date newValue = (Date) value;
				if(newValue.compareTo(currentValue) == 0) {
					return;
				}
			}
        } else {
            // Both null is a no-op; if exactly one side is null the write proceeds.
            if((value == null) && (this.getValueForKey(key) == null)) {
                return;
			}
        }
        // The first matching key calls its typed setter and returns, so the context is notified as
        // usual; a value of the wrong type fails the cast here, and unknown keys go to the
        // superclass.
        if(CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date) value);
            return;
        }
        if(ID_PROPERTY.equals(key)) {
            this.setId((Long) value);
            return;
        }
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date) value);
            return;
        }
        if(WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long) value);
            return;
        }
        if(COURSE_PROPERTY.equals(key)) {
            this.setCourse((Course) value);
            return;
        }
        if(VOUCHER_PRODUCT_PROPERTY.equals(key)) {
            this.setVoucherProduct((VoucherProduct) value);
            return;
        }
        super.setValueForKey(key, value);
    }
    
    /**
     * Reads go through the getters, so key-based access also triggers prepareForAccess; unknown
     * keys are answered by the superclass.
     */
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
		}
        if(ID_PROPERTY.equals(key)) {
            return this.getId();
		}
        if(MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
		}
        if(WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
		}
        if(COURSE_PROPERTY.equals(key)) {
            return this.getCourse();
		}
        if(VOUCHER_PRODUCT_PROPERTY.equals(key)) {
            return this.getVoucherProduct();
		}
        return super.getValueForKey(key);
    }
    
    /**
     * Treats the current value for the key as a list and adds nothing when an element already
     * equals aValue; when the list is null the call goes straight to the superclass.
     */
    public void addValueForKey(String aKey, Object aValue) {
        if(aKey == null) {
            return;
        }
        List<Object> list = (List<Object>) this.getValueForKey(aKey);
        if(list != null)  {
            for(int i=0; i<list.size(); i++)  {
                if(list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        super.addValueForKey(aKey, aValue);
    }
    
    public void removeValueForKey(String aKey, Object aValue) {
        // A null key is ignored; any other key is handled entirely by the superclass.
        if(aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    /**
     * Adds no checks beyond those of the superclass.
     */
    @Override
    public void validateForSave(ValidationResult result) {
        super.validateForSave(result);
    }

}
