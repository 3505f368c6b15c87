/*
 * Abstract persistent base for a tutor role definition, holding a description, a name and an id, a
 * to-one expense account, and to-many lists of class costs, pay rates and course class tutors.
 * When an object context is attached, each typed accessor first asks it to prepare the property so
 * lazily loaded data is resolved, and each setter reports the old and new value through
 * propertyChanged before storing. The string-keyed methods setValueForKey, getValueForKey,
 * addValueForKey and removeValueForKey dispatch by key to these accessors and hand unknown keys to
 * PersistentObject. validateForSave adds length failures for description and name before running
 * the superclass checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.PayRate;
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
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _DefinedTutorRole extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /**
     * String key names kept beside the typed Property constants below; each value equals the key
     * matched by the string-keyed dispatch methods.
     */
    @Deprecated
    public static final String DESCRIPTION_PROPERTY = "description";

    @Deprecated
    public static final String ID_PROPERTY = "id";

    @Deprecated
    public static final String NAME_PROPERTY = "name";

    @Deprecated
    public static final String CLASS_COSTS_PROPERTY = "classCosts";

    @Deprecated
    public static final String EXPENSE_ACCOUNT_PROPERTY = "expenseAccount";

    @Deprecated
    public static final String PAY_RATES_PROPERTY = "payRates";

    @Deprecated
    public static final String TUTOR_ROLES_PROPERTY = "tutorRoles";

    /**
     * Shared key set filled once in the static block and exposed through getEntityPropertyKeys.
     */
    @Deprecated
    public static final Set<String> _PropertyKeys;

    /**
     * Typed Cayenne Property objects for the same keys, usable to build query expressions; to-many
     * relationships are typed as lists of the related entity.
     */
    public static final Property<String> DESCRIPTION = new Property("description");
    public static final Property<Long> ID = new Property("id");
    public static final Property<String> NAME = new Property("name");
    public static final Property<List<ClassCost>> CLASS_COSTS = new Property("classCosts");
    public static final Property<Account> EXPENSE_ACCOUNT = new Property("expenseAccount");
    public static final Property<List<PayRate>> PAY_RATES = new Property("payRates");
    public static final Property<List<CourseClassTutor>> TUTOR_ROLES = new Property("tutorRoles");

    static{
        // LinkedHashSet keeps declaration order, so iteration yields description first and
        // tutorRoles last; wrapping it unmodifiable stops callers from changing this shared static
        // set.
        Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add("description");
        propertyKeys.add("id");
        propertyKeys.add("name");
        propertyKeys.add("classCosts");
        propertyKeys.add("expenseAccount");
        propertyKeys.add("payRates");
        propertyKeys.add("tutorRoles");
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }
 
    /**
     * Plain attribute fields; read and write them through the accessors so the context can resolve
     * the object and record changes.
     */
    protected String description; 
    protected Long id; 
    protected String name; 

    /**
     * To-many list; while the object is detached it stays null until an accessor creates a
     * PersistentObjectList bound to this object and key.
     */
    protected List<ClassCost> classCosts;
 
    /**
     * The to-one expense account is kept in a ValueHolder rather than as an Account, so the
     * related record can be resolved lazily.
     */
    protected ValueHolder expenseAccount;
 
    protected List<PayRate> payRates;

    protected List<CourseClassTutor> tutorRoles;

    //--description: property
 
    public String getDescription(){
        // false tells the context this is a plain attribute, not a relationship; for a hollow
        // object the context fetches its data here, before the field is read.
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "description", false);
        }
        return this.description;
    }
    public void setDescription(String description){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "description", false);
        }
        // The old value is captured before assignment so the context can record the change from
        // old to new, which it needs for commit and rollback.
        Object oldValue = this.description;
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "description", oldValue, description);
        }
        this.description = description;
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
    //--name: property
 
    public String getName(){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "name", false);
        }
        return this.name;
    }
    public void setName(String name){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "name", false);
        }
        Object oldValue = this.name;
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "name", oldValue, name);
        }
        this.name = name;
    }    
    //--classCosts: property (to-many list)
 
    public List<ClassCost> getClassCosts(){
        // With a context, true marks a relationship access and the context supplies the list, so
        // the field is not created here; when detached, a PersistentObjectList is created on first
        // use.
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "classCosts", true);
        } else if(this.classCosts == null){
            this.classCosts = new PersistentObjectList(this, "classCosts");
        }
        return this.classCosts;
    }
    public void addToClassCosts(ClassCost object){
        if(this.objectContext != null){
            if(object != null){
                // An object from another context is rejected only when it is NEW; any other object
                // is swapped for its copy in this context via localObject, so the list receives an
                // object registered here.
                if(getObjectContext().equals(object.getObjectContext()) == false){
                   if(object.getPersistenceState() == PersistenceState.NEW){
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object );
                   }
                }
                object = (ClassCost)this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, "classCosts", true);
        } else if(this.classCosts == null){
            this.classCosts = new PersistentObjectList(this, "classCosts");
        }
        // When object is null the context checks are skipped and null itself is passed to the
        // list.
        this.classCosts.add(object);
    }
    public void removeFromClassCosts(ClassCost object){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "classCosts", true);
        } else if(this.classCosts == null){
            this.classCosts = new PersistentObjectList(this, "classCosts");
        }
        // Removal performs no context checks; the list's remove matches against its current
        // entries.
        this.classCosts.remove(object);
    }    
    
    
    
    
    //--expenseAccount: property (to-one)
 
    public Account getExpenseAccount(){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "expenseAccount", true);
        } else if(this.expenseAccount == null){
            this.expenseAccount = new PersistentObjectHolder(this, "expenseAccount");
        }
        // getValue on the holder resolves the linked Account if it has not been fetched yet, and
        // returns null when no account is linked.
        return (Account) this.expenseAccount.getValue();
    }
    public void setExpenseAccount(Account expenseAccount){
     
        if(this.objectContext != null){
            if(expenseAccount != null){
                // Unlike the to-many adders, this to-one setter also rejects a DELETED target, and
                // it does so before the cross-context check.
                if(expenseAccount.getPersistenceState() == PersistenceState.DELETED){
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + expenseAccount );        
                }
                if(getObjectContext().equals(expenseAccount.getObjectContext()) == false){
                    if(expenseAccount.getPersistenceState() == PersistenceState.NEW){
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and "  + expenseAccount);
                    }
                }
                expenseAccount = (Account)getObjectContext().localObject(expenseAccount);
            }
            this.objectContext.prepareForAccess(this, "expenseAccount", true);
        } else if(this.expenseAccount == null){
            this.expenseAccount = new PersistentObjectHolder(this, "expenseAccount");
        }
        // getValueDirectly reads the current target without resolving it, so recording the old
        // value does not trigger a fetch.
        Object oldValue = this.expenseAccount.getValueDirectly();
        if(this.objectContext != null){
            this.objectContext.propertyChanged(this, "expenseAccount", oldValue, expenseAccount);
        } 
        this.expenseAccount.setValue(expenseAccount);
    }
    
    
    
    
    //--payRates: property (to-many list)
 
    public List<PayRate> getPayRates(){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "payRates", true);
        } else if(this.payRates == null){
            this.payRates = new PersistentObjectList(this, "payRates");
        }
        return this.payRates;
    }
    /**
     * Same steps as addToClassCosts: reject a NEW object from another context, localize the
     * object, then prepare the list and add.
     */
    public void addToPayRates(PayRate object){
        if(this.objectContext != null){
            if(object != null){
                if(getObjectContext().equals(object.getObjectContext()) == false){
                   if(object.getPersistenceState() == PersistenceState.NEW){
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object );
                   }
                }
                object = (PayRate)this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, "payRates", true);
        } else if(this.payRates == null){
            this.payRates = new PersistentObjectList(this, "payRates");
        }
        this.payRates.add(object);
    }
    public void removeFromPayRates(PayRate object){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "payRates", true);
        } else if(this.payRates == null){
            this.payRates = new PersistentObjectList(this, "payRates");
        }
        this.payRates.remove(object);
    }    
    
    
    
    
    //--tutorRoles: property (to-many list)
 
    public List<CourseClassTutor> getTutorRoles(){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "tutorRoles", true);
        } else if(this.tutorRoles == null){
            this.tutorRoles = new PersistentObjectList(this, "tutorRoles");
        }
        return this.tutorRoles;
    }
    /**
     * Same steps as the other adders, applied to the tutorRoles list.
     */
    public void addToTutorRoles(CourseClassTutor object){
        if(this.objectContext != null){
            if(object != null){
                if(getObjectContext().equals(object.getObjectContext()) == false){
                   if(object.getPersistenceState() == PersistenceState.NEW){
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object );
                   }
                }
                object = (CourseClassTutor)this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, "tutorRoles", true);
        } else if(this.tutorRoles == null){
            this.tutorRoles = new PersistentObjectList(this, "tutorRoles");
        }
        this.tutorRoles.add(object);
    }
    public void removeFromTutorRoles(CourseClassTutor object){
        if(this.objectContext != null){
            this.objectContext.prepareForAccess(this, "tutorRoles", true);
        } else if(this.tutorRoles == null){
            this.tutorRoles = new PersistentObjectList(this, "tutorRoles");
        }
        this.tutorRoles.remove(object);
    }    
    
    
    
    

    /**
     * Every key in this set is handled by getValueForKey in this class.
     */
    public static Set <String>getEntityPropertyKeys(){
        return _PropertyKeys;
    }


    /**
     * To-many keys map to their element type, not to List: "payRates" gives PayRate.class. Unknown
     * keys, null included, fall through to PersistentObject.
     */
    public static Class <?>getDataTypeForKey(String key){
        Class <?>ret = null;
        if("description".equals(key)){
            ret =  String.class ;
        } else if("id".equals(key)){
            ret =  Long.class ;
        } else if("name".equals(key)){
            ret =  String.class ;
        } else if("classCosts".equals(key)){
            ret =  ClassCost.class ;
        } else if("expenseAccount".equals(key)){
            ret =  Account.class ;
        } else if("payRates".equals(key)){
            ret =  PayRate.class ;
        } else if("tutorRoles".equals(key)){
            ret =  CourseClassTutor.class ;
        } else {
            ret = PersistentObject.getDataTypeForKey(key);
        }
        return ret;
    }


    
    /**
     * Skips the write when the new value equals the current one, so no propertyChanged fires. With
     * name "Lead" stored, setValueForKey("name", "Lead") returns in the String branch. BigDecimal
     * and Date are compared with compareTo, so 1.0 and 1.00 count as equal.
     */
    public void setValueForKey(String key, Object aValue){
        if(key == null){
             return ;
        }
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
        
        if("description".equals(key)){
            this.setDescription( (String)aValue );
        } else if("id".equals(key)){
            this.setId( (Long)aValue );
        } else if("name".equals(key)){
            this.setName( (String)aValue );
        } else if("expenseAccount".equals(key)){
            this.setExpenseAccount( (Account)aValue );
        } else {
            super.setValueForKey(key, aValue);
        }
        return;
    }
    
    
    /**
     * Each known key calls its public getter, so context preparation and lazy loading happen
     * exactly as for direct calls.
     */
    public Object getValueForKey(String key){
        Object ret = null;
        if("description".equals(key)){
            ret =  this.getDescription() ;
        } else if("id".equals(key)){
            ret =  this.getId() ;
        } else if("name".equals(key)){
            ret =  this.getName() ;
        } else if("classCosts".equals(key)){
            ret =  this.getClassCosts() ;
        } else if("expenseAccount".equals(key)){
            ret =  this.getExpenseAccount() ;
        } else if("payRates".equals(key)){
            ret =  this.getPayRates() ;
        } else if("tutorRoles".equals(key)){
            ret =  this.getTutorRoles() ;
        } else {
            ret = super.getValueForKey(key);
        }
        return ret;
    }
    
    
    /**
     * Adds to a to-many relationship unless an equal element is already present, found by scanning
     * the current list with equals; adding the same PayRate twice leaves one entry.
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
         
        if("classCosts".equals(aKey)){
            this.addToClassCosts( (ClassCost)aValue );
        } else if("payRates".equals(aKey)){
            this.addToPayRates( (PayRate)aValue );
        } else if("tutorRoles".equals(aKey)){
            this.addToTutorRoles( (CourseClassTutor)aValue );
        } else {
            super.addValueForKey(aKey, aValue);
        }
        return ;
    }
    
    
    public void removeValueForKey(String aKey, Object aValue){
        if(aKey == null){
            return ;
        }
        
        // No membership check is made first; each remove method passes the object straight to the
        // list.
        if("classCosts".equals(aKey)){
            this.removeFromClassCosts( (ClassCost)aValue );
        } else if("payRates".equals(aKey)){
            this.removeFromPayRates( (PayRate)aValue );
        } else if("tutorRoles".equals(aKey)){
            this.removeFromTutorRoles( (CourseClassTutor)aValue );
        } else {
            super.removeValueForKey(aKey,aValue);
        }
        return ;
    }    

    
    /**
     * Lengths are counted in chars: a 65-character name adds a failure, while a 64-character name
     * passes, and null values are not checked. Both checks always run, so one save can collect two
     * width failures before the superclass adds its own.
     */
    public void validateForSave(ValidationResult result) {
        if((this.getDescription() != null) && (this.getDescription().length() > 128)) {
            result.addFailure(ValidationFailure.validationFailure(this, "description", "The maximum width for this field is 128."));
        }

        if((this.getName() != null) && (this.getName().length() > 64)) {
            result.addFailure(ValidationFailure.validationFailure(this, "name", "The maximum width for this field is 64."));
        }

        super.validateForSave(result);
    }
}
