/*
 * Abstract persistent base for a record that links one Discount to one ConcessionType, carrying
 * created and modified dates, an id and a willowId. When an object context is attached, typed
 * getters and setters call its prepareForAccess and propertyChanged; the two to-one targets sit in
 * PersistentObjectHolder values, created on first use while the object is detached. String-keyed
 * access dispatches to those accessors, and keys not declared here go to PersistentObject.
 * Relationship setters refuse DELETED targets and NEW targets from another context before
 * localizing the target.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.Discount;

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

public abstract class _DiscountConcessionType extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * String key names kept beside the typed Property constants; each equals a key matched in the
     * dispatch methods below.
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
    public static final String CONCESSION_TYPE_PROPERTY = "concessionType";

    @Deprecated
    public static final String DISCOUNT_PROPERTY = "discount";

    /**
     * Shared key set built once in the static block and returned by getEntityPropertyKeys.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed Property objects for building Cayenne query expressions over these same keys.
     */
    public static final Property<Date> CREATED_ON = new Property("createdOn");
    public static final Property<Long> ID = new Property("id");
    public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");
    public static final Property<Long> WILLOW_ID = new Property("willowId");
    public static final Property<ConcessionType> CONCESSION_TYPE = new Property("concessionType");
    public static final Property<Discount> DISCOUNT = new Property("discount");

    static{
        // Insertion order is kept, so the keys iterate createdOn, id, modifiedOn, willowId,
        // concessionType, discount; the wrapper blocks changes to this shared set.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add("createdOn");
        propertyKeys.add("id");
        propertyKeys.add("modifiedOn");
        propertyKeys.add("willowId");
        propertyKeys.add("concessionType");
        propertyKeys.add("discount");
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
 
    /**
     * Attribute fields; go through the accessors so context resolution and change tracking are
     * applied.
     */
    protected Date createdOn; 
    protected Long id; 
    protected Date modifiedOn; 
    protected Long willowId; 

    /**
     * Each to-one target is held in a ValueHolder so it can be resolved lazily; the field stays
     * null while detached until an accessor creates the holder.
     */
    protected ValueHolder concessionType;
 
    protected ValueHolder discount;

    //--createdOn: property
 
    public Date getCreatedOn(){
        // false marks an attribute access; the context fetches a hollow object's data before the
        // field is read.
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "createdOn", false);
        }
        return this.createdOn;
    }
    public void setCreatedOn(Date createdOn){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "createdOn", false);
        }
        // The previous value is read before assignment so the context records the change from old
        // to new for commit and rollback.
        Object oldValue = this.createdOn;
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }    
    //--id: property
 
    public Long getId(){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "id", false);
        }
        return this.id;
    }
    public void setId(Long id){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "id", false);
        }
        Object oldValue = this.id;
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "id", oldValue, id);
        }
        this.id = id;
    }    
    //--modifiedOn: property
 
    public Date getModifiedOn(){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        return this.modifiedOn;
    }
    public void setModifiedOn(Date modifiedOn){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "modifiedOn", false);
        }
        Object oldValue = this.modifiedOn;
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }    
    //--willowId: property
 
    public Long getWillowId(){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "willowId", false);
        }
        return this.willowId;
    }
    public void setWillowId(Long willowId){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "willowId", false);
        }
        Object oldValue = this.willowId;
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "willowId", oldValue, willowId);
        }
        this.willowId = willowId;
    }    
    //--concessionType: property (to-one)
 
    public ConcessionType getConcessionType(){
        // true marks a relationship access, letting the context install and resolve the holder; a
        // detached object gets its own holder here.
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "concessionType", true);
        } else if(this.concessionType == null){
            this.concessionType = new PersistentObjectHolder(this, "concessionType");
        }
        // getValue resolves the ConcessionType if it has not been fetched yet; null when none is
        // linked.
        return (ConcessionType) this.concessionType.getValue();
    }
    public void setConcessionType(ConcessionType concessionType){
     
        if(this.objectContext != null){
            if(concessionType != null){
                // A DELETED target is refused first; a NEW target from another context is refused
                // next, since localObject is applied only after both checks pass.
                if(concessionType.getPersistenceState() == PersistenceState.DELETED){
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + concessionType );        
                }
                if(getObjectContext().equals(concessionType.getObjectContext()) == false){
                    if(concessionType.getPersistenceState() == PersistenceState.NEW){
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and "  + concessionType);
                    }
                }
                // Any other target is swapped for its copy in this context, so the holder never
                // receives an object registered in a different context.
                concessionType = (ConcessionType)getObjectContext().localObject(concessionType);
            }
            this.objectContext.prepareForAccess(this, "concessionType", true);
        } else if(this.concessionType == null){
            this.concessionType = new PersistentObjectHolder(this, "concessionType");
        }
        // getValueDirectly reads the current target without resolving it, so recording the old
        // value does not cause a fetch.
        Object oldValue = this.concessionType.getValueDirectly();
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "concessionType", oldValue, concessionType);
        } 
        this.concessionType.setValue(concessionType);
    }
    
    
    
    
    //--discount: property (to-one)
 
    public Discount getDiscount(){
        // Same lazy holder handling as getConcessionType, applied to the discount link.
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "discount", true);
        } else if(this.discount == null){
            this.discount = new PersistentObjectHolder(this, "discount");
        }
        return (Discount) this.discount.getValue();
    }
    public void setDiscount(Discount discount){
     
        if(this.objectContext != null){
            if(discount != null){
                // Same checks as setConcessionType: DELETED target refused, then NEW target from
                // another context refused, then the target is localized.
                if(discount.getPersistenceState() == PersistenceState.DELETED){
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + discount );        
                }
                if(getObjectContext().equals(discount.getObjectContext()) == false){
                    if(discount.getPersistenceState() == PersistenceState.NEW){
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and "  + discount);
                    }
                }
                discount = (Discount)getObjectContext().localObject(discount);
            }
            this.objectContext.prepareForAccess(this, "discount", true);
        } else if(this.discount == null){
            this.discount = new PersistentObjectHolder(this, "discount");
        }
        Object oldValue = this.discount.getValueDirectly();
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "discount", oldValue, discount);
        } 
        this.discount.setValue(discount);
    }
    
    
    
    

    /**
     * Every key in this set is handled by getValueForKey in this class.
     */
    public static Set <String>getEntityPropertyKeys(){
        return _PropertyKeys;
    }


    /**
     * Both dates map to Date.class and both ids to Long.class; "discount" gives Discount.class.
     * Unknown keys, null included, go to PersistentObject.
     */
    public static Class <?>getDataTypeForKey(String key){
        Class <?>ret = null;
        if("createdOn".equals(key)){
            ret =  Date.class ;
        } else if("id".equals(key)){
            ret =  Long.class ;
        } else if("modifiedOn".equals(key)){
            ret =  Date.class ;
        } else if("willowId".equals(key)){
            ret =  Long.class ;
        } else if("concessionType".equals(key)){
            ret =  ConcessionType.class ;
        } else if("discount".equals(key)){
            ret =  Discount.class ;
        } else {
            ret = PersistentObject.getDataTypeForKey(key);
        }
        return ret;
    }


    
    /**
     * A write is skipped when the value matches the current one, so no propertyChanged fires:
     * setting "createdOn" to a Date whose compareTo against the stored date returns 0 returns
     * early.
     */
    public void setValueForKey(String key, Object aValue){
        if(key == null){
             return ;
        }
        // Only BigDecimal, Integer, String and Date are compared, so Long ids and relationship
        // targets always reach their setter even when unchanged.
        if(aValue != null && getValueForKey(key) != null){
            if(aValue instanceof BigDecimal){
                BigDecimal original = (BigDecimal)getValueForKey(key);
                if(((BigDecimal)aValue).compareTo(original) == 0){
                    return ;
                }
            } else if(aValue instanceof Integer) {
                Integer original = (Integer)getValueForKey(key);
                if(((Integer)aValue).compareTo(original) == 0){
                    return ;
                }
            } else if(aValue instanceof String) {
                String original = (String)getValueForKey(key);
                if(((String)aValue).equals(original)){
                    return;
                }
            } else if(aValue instanceof java.util.Date){
                java.util.Date original = (java.util.Date)getValueForKey(key);
                if(((java.util.Date)aValue).compareTo(original) == 0){
                    return;
                }
            }
        } else if(aValue == null && getValueForKey(key) == null){
            return;
        }
        
        // Every key declared here has a setter branch, both relationships included, so only keys
        // declared elsewhere reach the superclass.
        if("createdOn".equals(key)){
            this.setCreatedOn( (Date)aValue );
        } else if("id".equals(key)){
            this.setId( (Long)aValue );
        } else if("modifiedOn".equals(key)){
            this.setModifiedOn( (Date)aValue );
        } else if("willowId".equals(key)){
            this.setWillowId( (Long)aValue );
        } else if("concessionType".equals(key)){
            this.setConcessionType( (ConcessionType)aValue );
        } else if("discount".equals(key)){
            this.setDiscount( (Discount)aValue );
        } else {
            super.setValueForKey(key, aValue);
        }
        return;
    }
    
    
    /**
     * Each key goes through its public getter, so context preparation and lazy loading run as for
     * direct calls.
     */
    public Object getValueForKey(String key){
        Object ret = null;
        if("createdOn".equals(key)){
            ret =  this.getCreatedOn() ;
        } else if("id".equals(key)){
            ret =  this.getId() ;
        } else if("modifiedOn".equals(key)){
            ret =  this.getModifiedOn() ;
        } else if("willowId".equals(key)){
            ret =  this.getWillowId() ;
        } else if("concessionType".equals(key)){
            ret =  this.getConcessionType() ;
        } else if("discount".equals(key)){
            ret =  this.getDiscount() ;
        } else {
            ret = super.getValueForKey(key);
        }
        return ret;
    }
    
    
    /**
     * The current value for the key is scanned for an element equal to aValue, and the call
     * returns if one is found; otherwise every key goes to the superclass, since this entity has
     * no to-many relationship of its own.
     */
    public void addValueForKey(String aKey, Object aValue){
        if(aKey == null){
            return ;
        }
        List <?>list = (List)getValueForKey(aKey);
        if(list != null){
            for(int i=0; i<list.size(); i++){
                if(list.get(i).equals(aValue)){
                    return ;
                }
            }
        }
         
        super.addValueForKey(aKey, aValue);
        
        return ;
    }
    
    
    /**
     * No relationship here is a list, so every non-null key goes straight to the superclass.
     */
    public void removeValueForKey(String aKey, Object aValue){
        if(aKey == null){
            return ;
        }
        
        super.removeValueForKey(aKey,aValue);
        return ;
    }    

    
    /**
     * This entity defines no field-width checks, so all validation comes from the superclass.
     */
    public void validateForSave(ValidationResult result) {

        super.validateForSave(result);
    }
}
