/*
 * Maps one record joining a CorporatePass to a Product onto Apache Cayenne, with two Date and two
 * Long attributes plus two to-one relationships. Getters call prepareForAccess on the attached
 * ObjectContext before reading. Setters call propertyChanged with the previous and new value
 * before storing, so the context can load data and record edits. Relationship values are held in
 * ValueHolder instances that fetch lazily. The string-keyed methods dispatch to these accessors,
 * ignore writes that leave a value unchanged, and defer unknown keys to PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.Product;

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

public abstract class _CorporatePassProduct extends PersistentObject implements KeyCoding {
	private static final long serialVersionUID = 1L; 

	@Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
    public static final String ID_PROPERTY = "id";
	@Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
	@Deprecated
    public static final String CORPORATE_PASS_PROPERTY = "corporatePass";
	@Deprecated
    public static final String PRODUCT_PROPERTY = "product";
	
	/**
	 * All six property names in a fixed declaration order, wrapped as unmodifiable in the static
	 * block so callers can only read it.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;


	/**
	 * Typed Property constants for query expressions. Their names have to stay identical to the
	 * key strings handled by getValueForKey and setValueForKey.
	 */
	public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
	public static final Property<Long> ID = new Property<Long>("id");
	public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
	public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");
	public static final Property<CorporatePass> CORPORATE_PASS = new Property<CorporatePass>("corporatePass");
	public static final Property<Product> PRODUCT = new Property<Product>("product");

    /**
     * Attribute fields are read and written directly only when objectContext is null; otherwise
     * the accessors route through the context first.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Long willowId;
    
	/**
	 * Relationship holders. Without a context they are created on demand by the accessors; with
	 * one, access goes through prepareForAccess with the relationship flag set.
	 */
	protected ValueHolder corporatePass;
	protected ValueHolder product;

	static {
		Set<String> _pk = new LinkedHashSet<String>();
		_pk.add("createdOn");
		_pk.add("id");
		_pk.add("modifiedOn");
		_pk.add("willowId");
		_pk.add("corporatePass");
		_pk.add("product");

		_PropertyKeys = Collections.unmodifiableSet(_pk);
	}

    /**
     * prepareForAccess with false treats the key as an attribute; without a context the stored
     * field is returned unchanged.
     */
    public Date getCreatedOn() {
    	if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "createdOn", false);
    	}
        return this.createdOn;
    }
    
    public void setCreatedOn(Date createdOn) {
        if (this.objectContext != null) {
        	this.objectContext.prepareForAccess(this, "createdOn", false);
    	}
         // The previous value is kept in a local so the context is told both old and new values;
         // only then is the field replaced.
         Object oldValue = this.createdOn;
          if (this.objectContext != null) {
             this.objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
          }
          this.createdOn = createdOn;
    }
    
    public Long getId() {
    	if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "id", false);
    	}
        return this.id;
    }
    
    public void setId(Long id) {
        if (this.objectContext != null) {
        	this.objectContext.prepareForAccess(this, "id", false);
    	}
         Object oldValue = this.id;
          if (this.objectContext != null) {
             this.objectContext.propertyChanged(this, "id", oldValue, id);
          }
          this.id = id;
    }
    
    public Date getModifiedOn() {
    	if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "modifiedOn", false);
    	}
        return this.modifiedOn;
    }
    
    public void setModifiedOn(Date modifiedOn) {
        if (this.objectContext != null) {
        	this.objectContext.prepareForAccess(this, "modifiedOn", false);
    	}
         Object oldValue = this.modifiedOn;
          if (this.objectContext != null) {
             this.objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
          }
          this.modifiedOn = modifiedOn;
    }
    
    public Long getWillowId() {
    	if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "willowId", false);
    	}
        return this.willowId;
    }
    
    public void setWillowId(Long willowId) {
        if (this.objectContext != null) {
        	this.objectContext.prepareForAccess(this, "willowId", false);
    	}
         Object oldValue = this.willowId;
          if (this.objectContext != null) {
             this.objectContext.propertyChanged(this, "willowId", oldValue, willowId);
          }
          this.willowId = willowId;
    }
    
    /**
     * Attached objects let the context resolve the relationship. Detached objects get a
     * PersistentObjectHolder on first use, so the cast of getValue never reads from a null holder.
     */
    public CorporatePass getCorporatePass() {
    if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "corporatePass", true);
        } else if (this.corporatePass == null) {
    		this.corporatePass = new PersistentObjectHolder(this, "corporatePass");
    	}
    	return (CorporatePass)this.corporatePass.getValue();
    }
    
    public void setCorporatePass(CorporatePass corporatePass) {
        if (this.objectContext != null) {
            // A non-null Product is checked before anything changes. A DELETED target throws, and
            // so does a NEW one from another context. Otherwise localObject returns the copy in
            // this object's context, and that copy replaces the argument. A null argument bypasses
            // the checks and clears the link.
            if(corporatePass != null){
                if (corporatePass.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + corporatePass);
		    	} else if (!this.getObjectContext().equals(corporatePass.getObjectContext()) && corporatePass.getPersistenceState() == PersistenceState.NEW) {
		    		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+ this + " and " + corporatePass);
	    		}
	    		corporatePass = (CorporatePass)this.getObjectContext().localObject(corporatePass);
            }
    		this.objectContext.prepareForAccess(this, "corporatePass", true);
		} else if (this.corporatePass == null) {
    		this.corporatePass = new PersistentObjectHolder(this, "corporatePass");
    	}
    	// The old related object is read with getValueDirectly so that notifying the context does
    	// not itself load the related record.
    	Object oldValue = this.corporatePass.getValueDirectly();
    	if (this.objectContext != null) {
        	this.objectContext.propertyChanged(this, "corporatePass", oldValue, corporatePass);
    	}
    
    	this.corporatePass.setValue(corporatePass);
    }
    public Product getProduct() {
    if (this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, "product", true);
        } else if (this.product == null) {
    		this.product = new PersistentObjectHolder(this, "product");
    	}
    	return (Product)this.product.getValue();
    }
    
    public void setProduct(Product product) {
        if (this.objectContext != null) {
            if(product != null){
                if (product.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + product);
		    	} else if (!this.getObjectContext().equals(product.getObjectContext()) && product.getPersistenceState() == PersistenceState.NEW) {
		    		throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: "+ this + " and " + product);
	    		}
	    		product = (Product)this.getObjectContext().localObject(product);
            }
    		this.objectContext.prepareForAccess(this, "product", true);
		} else if (this.product == null) {
    		this.product = new PersistentObjectHolder(this, "product");
    	}
    	Object oldValue = this.product.getValueDirectly();
    	if (this.objectContext != null) {
        	this.objectContext.propertyChanged(this, "product", oldValue, product);
    	}
    
    	this.product.setValue(product);
    }
    



	public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

	/**
	 * Returns the class behind each of the six keys, for example Date.class for "modifiedOn" and
	 * Product.class for "product". Other keys are answered by PersistentObject.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		if("createdOn".equals(key)) {
			return java.util.Date.class;
		} else if("id".equals(key)) {
			return java.lang.Long.class;
		} else if("modifiedOn".equals(key)) {
			return java.util.Date.class;
		} else if("willowId".equals(key)) {
			return java.lang.Long.class;
		} else if("corporatePass".equals(key)) {
			return CorporatePass.class;
		} else if("product".equals(key)) {
			return Product.class;
		}

        return PersistentObject.getDataTypeForKey(key);
    }
    
	@Override
	public void setValueForKey(String key, Object value) {
        // A null key makes the call a no-op.
        if (key == null) {
            return;
        }
        // Equal values return early so that no change is reported: BigDecimal and Date by
        // compareTo (1.0 matches 1.00), Integer by compareTo, and String by equals. Long ids and
        // related objects are not compared, so they reach the setter even when unchanged. Each
        // getValueForKey call here goes through the context hooks.
        if(value!=null && getValueForKey(key)!=null){
			if(value instanceof BigDecimal) {
				if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) return;
			} else if (value instanceof Integer) {
				if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) return;
			} else if (value instanceof String) {
				if(((String)value).equals(getValueForKey(key))) return;
			} else if (value instanceof Date) {
				if(((Date)value).compareTo((Date)getValueForKey(key)) == 0) return;
			} 
		}else if(value==null && getValueForKey(key)==null){
			return;
		}
        // Each known key is cast to its declared type before the setter runs, so a mismatched
        // value throws ClassCastException. Unlisted keys reach super.setValueForKey.
        if("createdOn".equals(key)) {
			this.setCreatedOn((Date)value);
			return;
		} else if("id".equals(key)) {
			this.setId((Long)value);
			return;
		} else if("modifiedOn".equals(key)) {
			this.setModifiedOn((Date)value);
			return;
		} else if("willowId".equals(key)) {
			this.setWillowId((Long)value);
			return;
		} else if("corporatePass".equals(key)) {
			this.setCorporatePass((CorporatePass)value);
			return;
		} else if("product".equals(key)) {
			this.setProduct((Product)value);
			return;
		}

		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if("createdOn".equals(key)) {
			return getCreatedOn();
		} else if("id".equals(key)) {
			return getId();
		} else if("modifiedOn".equals(key)) {
			return getModifiedOn();
		} else if("willowId".equals(key)) {
			return getWillowId();
		} else if("corporatePass".equals(key)) {
			return getCorporatePass();
		} else if("product".equals(key)) {
			return getProduct();
		}

		return super.getValueForKey(key);
	}

	@Override
	public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        // The current value for the key is cast to a List and scanned with equals. An equal
        // element already present stops the add before it reaches the superclass.
        Object containList = getValueForKey(aKey);
        if(containList!=null){
        	List<Object> list = (List<Object>)containList;
			for(int i=0; i<list.size(); i++){
                if(list.get(i).equals(aValue)){
					return;
				}
			}
		}
		super.addValueForKey(aKey, aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
        // Ignores a null key; otherwise it only delegates.
        if (aKey == null) {
            return;
        }
        super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult result) {
		// Validation is wholly the superclass's; this level adds no rules.
		super.validateForSave(result);
	}
}
