/*
 * Maps one product record onto Cayenne-managed fields: fifteen plain attributes and four
 * relationships, two to-many lists and two to-one holders. Every accessor first asks the attached
 * ObjectContext, if any, to prepare the property, so a hollow object is faulted in before reading.
 * Each setter reports the old and new value to the context before storing, which is how changes
 * are tracked. The string-keyed methods (getValueForKey, setValueForKey, addValueForKey,
 * removeValueForKey) route by property name to those typed accessors. Keys not handled here go to
 * PersistentObject. validateForSave adds length checks on four text fields before the superclass
 * checks.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.ExpiryType;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CourseProductRelation;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.Tax;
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

/**
 * Abstract entity base for products; the KeyCoding methods below give generic, name-based access
 * to the same fields the typed getters and setters expose.
 */
public abstract class _Product extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;

    /**
     * Plain string names of each property; they are the keys passed to prepareForAccess and
     * propertyChanged and matched in the key-coding dispatch, so renaming one requires changing
     * every use together.
     */
    @Deprecated public static final String CREATED_ON_PROPERTY = "createdOn";
    @Deprecated public static final String DESCRIPTION_PROPERTY = "description";
    @Deprecated public static final String EXPIRY_DAYS_PROPERTY = "expiryDays";
    @Deprecated public static final String EXPIRY_TYPE_PROPERTY = "expiryType";
    @Deprecated public static final String ID_PROPERTY = "id";
    @Deprecated public static final String IS_ON_SALE_PROPERTY = "isOnSale";
    @Deprecated public static final String IS_WEB_VISIBLE_PROPERTY = "isWebVisible";
    @Deprecated public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    @Deprecated public static final String NAME_PROPERTY = "name";
    @Deprecated public static final String NOTES_PROPERTY = "notes";
    @Deprecated public static final String PRICE_EX_TAX_PROPERTY = "priceExTax";
    @Deprecated public static final String SKU_PROPERTY = "sku";
    @Deprecated public static final String TAX_ADJUSTMENT_PROPERTY = "taxAdjustment";
    @Deprecated public static final String TYPE_PROPERTY = "type";
    @Deprecated public static final String WILLOW_ID_PROPERTY = "willowId";
    @Deprecated public static final String COURSE_RELATIONS_PROPERTY = "courseRelations";
    @Deprecated public static final String INCOME_ACCOUNT_PROPERTY = "incomeAccount";
    @Deprecated public static final String PRODUCT_ITEMS_PROPERTY = "productItems";
    @Deprecated public static final String TAX_PROPERTY = "tax";

    /**
     * Ordered, read-only set of all nineteen property names, built once when the class loads and
     * returned by getEntityPropertyKeys.
     */
    @Deprecated public static final Set<String> _PropertyKeys;

    static {
        // LinkedHashSet keeps the order of the add calls below, so callers iterating the keys see
        // attributes first, then relationships.
        final Set<String> propertyKeys = new LinkedHashSet<String>();
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DESCRIPTION_PROPERTY);
        propertyKeys.add(EXPIRY_DAYS_PROPERTY);
        propertyKeys.add(EXPIRY_TYPE_PROPERTY);
        propertyKeys.add(ID_PROPERTY);
        propertyKeys.add(IS_ON_SALE_PROPERTY);
        propertyKeys.add(IS_WEB_VISIBLE_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(NAME_PROPERTY);
        propertyKeys.add(NOTES_PROPERTY);
        propertyKeys.add(PRICE_EX_TAX_PROPERTY);
        propertyKeys.add(SKU_PROPERTY);
        propertyKeys.add(TAX_ADJUSTMENT_PROPERTY);
        propertyKeys.add(TYPE_PROPERTY);
        propertyKeys.add(WILLOW_ID_PROPERTY);
        propertyKeys.add(COURSE_RELATIONS_PROPERTY);
        propertyKeys.add(INCOME_ACCOUNT_PROPERTY);
        propertyKeys.add(PRODUCT_ITEMS_PROPERTY);
        propertyKeys.add(TAX_PROPERTY);

        // Wrapped so callers cannot add or remove keys from the shared static set.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Cayenne Property handles for building query expressions; each string must equal the
     * matching _PROPERTY constant or queries and change tracking would refer to different names.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>("createdOn");
    public static final Property<String> DESCRIPTION = new Property<String>("description");
    public static final Property<Integer> EXPIRY_DAYS = new Property<Integer>("expiryDays");
    public static final Property<ExpiryType> EXPIRY_TYPE = new Property<ExpiryType>("expiryType");
    public static final Property<Long> ID = new Property<Long>("id");
    public static final Property<Boolean> IS_ON_SALE = new Property<Boolean>("isOnSale");
    public static final Property<Boolean> IS_WEB_VISIBLE = new Property<Boolean>("isWebVisible");
    public static final Property<Date> MODIFIED_ON = new Property<Date>("modifiedOn");
    public static final Property<String> NAME = new Property<String>("name");
    public static final Property<String> NOTES = new Property<String>("notes");
    public static final Property<Money> PRICE_EX_TAX = new Property<Money>("priceExTax");
    public static final Property<String> SKU = new Property<String>("sku");
    public static final Property<Money> TAX_ADJUSTMENT = new Property<Money>("taxAdjustment");
    public static final Property<Integer> TYPE = new Property<Integer>("type");
    public static final Property<Long> WILLOW_ID = new Property<Long>("willowId");

    /**
     * Relationship handles: to-many ones are typed as List of the related entity, to-one ones as
     * the entity itself.
     */
    public static final Property<List<CourseProductRelation>> COURSE_RELATIONS = new Property<List<CourseProductRelation>>("courseRelations");
    public static final Property<Account> INCOME_ACCOUNT = new Property<Account>("incomeAccount");
    public static final Property<List<ProductItem>> PRODUCT_ITEMS = new Property<List<ProductItem>>("productItems");
    public static final Property<Tax> TAX = new Property<Tax>("tax");

    /**
     * Raw attribute storage; read and write these only through the accessors, since bypassing them
     * skips faulting and change tracking.
     */
    protected Date createdOn;
    protected String description;
    protected Integer expiryDays;
    protected ExpiryType expiryType;
    protected Long id;
    protected Boolean isOnSale;
    protected Boolean isWebVisible;
    protected Date modifiedOn;
    protected String name;
    protected String notes;
    protected Money priceExTax;
    protected String sku;
    protected Money taxAdjustment;
    protected Integer type;
    protected Long willowId;

    /**
     * To-many relationships are Lists and to-one relationships are ValueHolders; with no context
     * they start null and are created lazily on first access.
     */
    protected List<CourseProductRelation> courseRelations;
    protected ValueHolder incomeAccount;
    protected List<ProductItem> productItems;
    protected ValueHolder tax;

    /**
     * Attribute getter pattern: with a context, prepareForAccess is called with false (plain
     * attribute) so a hollow object is fetched before the field is read; without a context the
     * field is returned as is, possibly null.
     */
    public Date getCreatedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return this.createdOn;
    }

    /**
     * Attribute setter pattern, repeated for every plain attribute: prepare, capture the old
     * value, notify the context, then assign.
     */
    public void setCreatedOn(Date createdOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        // The old value is read only after prepareForAccess, so for a hollow object it is the
        // fetched value rather than an unloaded null.
        Object oldValue = this.createdOn;
        if (this.objectContext != null) {
            // Notification comes before the assignment so the context records the change from the
            // true old value to the new one; without a context nothing is recorded.
            this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public String getDescription() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        return this.description;
    }

    public void setDescription(String description) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        Object oldValue = this.description;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        }
        this.description = description;
    }

    public Integer getExpiryDays() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, EXPIRY_DAYS_PROPERTY, false);
        }
        return this.expiryDays;
    }

    public void setExpiryDays(Integer expiryDays) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, EXPIRY_DAYS_PROPERTY, false);
        }
        Object oldValue = this.expiryDays;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, EXPIRY_DAYS_PROPERTY, oldValue, expiryDays);
        }
        this.expiryDays = expiryDays;
    }

    public ExpiryType getExpiryType() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, EXPIRY_TYPE_PROPERTY, false);
        }
        return this.expiryType;
    }

    public void setExpiryType(ExpiryType expiryType) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, EXPIRY_TYPE_PROPERTY, false);
        }
        Object oldValue = this.expiryType;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, EXPIRY_TYPE_PROPERTY, oldValue, expiryType);
        }
        this.expiryType = expiryType;
    }

    public Long getId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        return this.id;
    }

    public void setId(Long id) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
        Object oldValue = this.id;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
        this.id = id;
    }

    public Boolean getIsOnSale() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IS_ON_SALE_PROPERTY, false);
        }
        return this.isOnSale;
    }

    public void setIsOnSale(Boolean isOnSale) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IS_ON_SALE_PROPERTY, false);
        }
        Object oldValue = this.isOnSale;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, IS_ON_SALE_PROPERTY, oldValue, isOnSale);
        }
        this.isOnSale = isOnSale;
    }

    public Boolean getIsWebVisible() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IS_WEB_VISIBLE_PROPERTY, false);
        }
        return this.isWebVisible;
    }

    public void setIsWebVisible(Boolean isWebVisible) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, IS_WEB_VISIBLE_PROPERTY, false);
        }
        Object oldValue = this.isWebVisible;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, IS_WEB_VISIBLE_PROPERTY, oldValue, isWebVisible);
        }
        this.isWebVisible = isWebVisible;
    }

    public Date getModifiedOn() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return this.modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public String getName() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        return this.name;
    }

    public void setName(String name) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
        }
        Object oldValue = this.name;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
        }
        this.name = name;
    }

    public String getNotes() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NOTES_PROPERTY, false);
        }
        return this.notes;
    }

    public void setNotes(String notes) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, NOTES_PROPERTY, false);
        }
        Object oldValue = this.notes;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, NOTES_PROPERTY, oldValue, notes);
        }
        this.notes = notes;
    }

    public Money getPriceExTax() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PRICE_EX_TAX_PROPERTY, false);
        }
        return this.priceExTax;
    }

    public void setPriceExTax(Money priceExTax) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PRICE_EX_TAX_PROPERTY, false);
        }
        Object oldValue = this.priceExTax;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, PRICE_EX_TAX_PROPERTY, oldValue, priceExTax);
        }
        this.priceExTax = priceExTax;
    }

    public String getSku() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SKU_PROPERTY, false);
        }
        return this.sku;
    }

    public void setSku(String sku) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, SKU_PROPERTY, false);
        }
        Object oldValue = this.sku;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, SKU_PROPERTY, oldValue, sku);
        }
        this.sku = sku;
    }

    public Money getTaxAdjustment() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TAX_ADJUSTMENT_PROPERTY, false);
        }
        return this.taxAdjustment;
    }

    public void setTaxAdjustment(Money taxAdjustment) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TAX_ADJUSTMENT_PROPERTY, false);
        }
        Object oldValue = this.taxAdjustment;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, TAX_ADJUSTMENT_PROPERTY, oldValue, taxAdjustment);
        }
        this.taxAdjustment = taxAdjustment;
    }

    public Integer getType() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        return this.type;
    }

    public void setType(Integer type) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
        }
        Object oldValue = this.type;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, TYPE_PROPERTY, oldValue, type);
        }
        this.type = type;
    }

    public Long getWillowId() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        return this.willowId;
    }

    public void setWillowId(Long willowId) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
        }
        Object oldValue = this.willowId;
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
        }
        this.willowId = willowId;
    }

    /**
     * With a context, prepareForAccess with true lets Cayenne resolve the relationship fault into
     * this field before it is returned.
     */
    public List<CourseProductRelation> getCourseRelations() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, COURSE_RELATIONS_PROPERTY, true);
        } else if (this.courseRelations == null) {
            this.courseRelations = new PersistentObjectList(this, COURSE_RELATIONS_PROPERTY);
        }
        return this.courseRelations;
    }

    /**
     * Adds one related row, normalising it into this object's context first so both ends of the
     * relationship live in the same context.
     */
    public void addToCourseRelations(CourseProductRelation object) {
        if (this.objectContext != null) {
            if (object != null) {
                // A NEW object from another context has no persistent identity to copy across, so
                // it is rejected with IllegalArgumentException; objects already saved may come
                // from any context.
                if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                // localObject returns the instance of the same record registered in this context,
                // and that instance is what gets added.
                object = (CourseProductRelation)this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, COURSE_RELATIONS_PROPERTY, true);
        } else if (this.courseRelations == null) {
            this.courseRelations = new PersistentObjectList(this, COURSE_RELATIONS_PROPERTY);
        }
        // The field is set either by the fault resolution or by the detached branch above, so the
        // list exists here.
        this.courseRelations.add(object);
    }

    /**
     * Removal skips the context checks made on add; equals on the list decides which element, if
     * any, is removed.
     */
    public void removeFromCourseRelations(CourseProductRelation object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, COURSE_RELATIONS_PROPERTY, true);
        } else if (this.courseRelations == null) {
            this.courseRelations = new PersistentObjectList(this, COURSE_RELATIONS_PROPERTY);
        }
        this.courseRelations.remove(object);
    }

    /**
     * To-one getter: the holder is faulted through the context, or created empty when detached,
     * and getValue may return null when no account is linked.
     */
    public Account getIncomeAccount() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, INCOME_ACCOUNT_PROPERTY, true);
        } else if (this.incomeAccount == null) {
            this.incomeAccount = new PersistentObjectHolder(this, INCOME_ACCOUNT_PROPERTY);
        }
        return (Account)this.incomeAccount.getValue();
    }

    /**
     * To-one setter: validates and localises the new account, then records the change the same way
     * the attribute setters do; null clears the link and skips the checks.
     */
    public void setIncomeAccount(Account incomeAccount) {
        if (this.objectContext != null) {
            if (incomeAccount != null) {
                // Linking to a record already marked DELETED is refused before anything is
                // changed.
                if (incomeAccount.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + incomeAccount);
                }
                // Accepted when the account is in this context, or in another context but not NEW
                // (it is then replaced by this context's copy); a NEW account in another context
                // throws.
                if (this.getObjectContext().equals(incomeAccount.getObjectContext()) || incomeAccount.getPersistenceState() != PersistenceState.NEW) {
                    incomeAccount = this.getObjectContext().localObject(incomeAccount);
                } else {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and "
                            + incomeAccount);
                }
            }
            this.objectContext.prepareForAccess(this, INCOME_ACCOUNT_PROPERTY, true);
        } else if (this.incomeAccount == null) {
            this.incomeAccount = new PersistentObjectHolder(this, INCOME_ACCOUNT_PROPERTY);
        }
        // getValueDirectly reads the holder without triggering fault resolution, so capturing the
        // old value does not fetch the related row.
        Object oldValue = this.incomeAccount.getValueDirectly();
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, INCOME_ACCOUNT_PROPERTY, oldValue, incomeAccount);
        }
        // The holder stores the localised account, or null when unlinking.
        this.incomeAccount.setValue(incomeAccount);
    }

    /**
     * Same faulting and lazy-list rules as getCourseRelations, for the product items relationship.
     */
    public List<ProductItem> getProductItems() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PRODUCT_ITEMS_PROPERTY, true);
        } else if (this.productItems == null) {
            this.productItems = new PersistentObjectList(this, PRODUCT_ITEMS_PROPERTY);
        }
        return this.productItems;
    }

    /**
     * Same rejection of NEW objects from another context and same localisation as
     * addToCourseRelations.
     */
    public void addToProductItems(ProductItem object) {
        if (this.objectContext != null) {
            if (object != null) {
                if (!this.getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }
                object = (ProductItem)this.objectContext.localObject(object);
            }
            this.objectContext.prepareForAccess(this, PRODUCT_ITEMS_PROPERTY, true);
        } else if (this.productItems == null) {
            this.productItems = new PersistentObjectList(this, PRODUCT_ITEMS_PROPERTY);
        }
        this.productItems.add(object);
    }

    /**
     * Mirrors removeFromCourseRelations for product items.
     */
    public void removeFromProductItems(ProductItem object) {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PRODUCT_ITEMS_PROPERTY, true);
        } else if (this.productItems == null) {
            this.productItems = new PersistentObjectList(this, PRODUCT_ITEMS_PROPERTY);
        }
        this.productItems.remove(object);
    }

    /**
     * Getter for the tax relationship; getValueForKey uses it for the tax key, and it follows the
     * same to-one faulting rules as getIncomeAccount.
     */
    public Tax getTax_2() {
        if (this.objectContext != null) {
            this.objectContext.prepareForAccess(this, TAX_PROPERTY, true);
        } else if (this.tax == null) {
            this.tax = new PersistentObjectHolder(this, TAX_PROPERTY);
        }
        return (Tax)this.tax.getValue();
    }

    /**
     * Same deleted check, context localisation and change notification as setIncomeAccount.
     */
    public void setTax(Tax tax) {
        if (this.objectContext != null) {
            if (tax != null) {
                if (tax.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + tax);
                }
                if (this.getObjectContext().equals(tax.getObjectContext()) || tax.getPersistenceState() != PersistenceState.NEW) {
                    tax = this.getObjectContext().localObject(tax);
                } else {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + tax);
                }
            }
            this.objectContext.prepareForAccess(this, TAX_PROPERTY, true);
        } else if (this.tax == null) {
            this.tax = new PersistentObjectHolder(this, TAX_PROPERTY);
        }
        // Old value is read without resolving the fault, as in setIncomeAccount.
        Object oldValue = this.tax.getValueDirectly();
        if (this.objectContext != null) {
            this.objectContext.propertyChanged(this, TAX_PROPERTY, oldValue, tax);
        }
        this.tax.setValue(tax);
    }

    /**
     * Exposes the shared unmodifiable key set; the same instance is returned on every call.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _Product._PropertyKeys;
    }

    /**
     * Maps a property name to its Java type; for to-many relationships it returns the element
     * type, not List.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (DESCRIPTION_PROPERTY.equals(key)) {
            return String.class;
        } else if (EXPIRY_DAYS_PROPERTY.equals(key)) {
            return Integer.class;
        } else if (EXPIRY_TYPE_PROPERTY.equals(key)) {
            return ExpiryType.class;
        } else if (ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if (IS_ON_SALE_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (IS_WEB_VISIBLE_PROPERTY.equals(key)) {
            return Boolean.class;
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if (NAME_PROPERTY.equals(key)) {
            return String.class;
        } else if (NOTES_PROPERTY.equals(key)) {
            return String.class;
        } else if (PRICE_EX_TAX_PROPERTY.equals(key)) {
            return Money.class;
        } else if (SKU_PROPERTY.equals(key)) {
            return String.class;
        } else if (TAX_ADJUSTMENT_PROPERTY.equals(key)) {
            return Money.class;
        } else if (TYPE_PROPERTY.equals(key)) {
            return Integer.class;
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if (COURSE_RELATIONS_PROPERTY.equals(key)) {
            // Element type of the to-many list, matching what addValueForKey expects.
            return CourseProductRelation.class;
        } else if (INCOME_ACCOUNT_PROPERTY.equals(key)) {
            return Account.class;
        } else if (PRODUCT_ITEMS_PROPERTY.equals(key)) {
            return ProductItem.class;
        } else if (TAX_PROPERTY.equals(key)) {
            return Tax.class;
        }
        // Unknown keys, including null, are answered by the PersistentObject version.
        return PersistentObject.getDataTypeForKey(key);
    }

    @Override
    public void setValueForKey(String key, Object value) {
        if (key == null) {
            return;
        }
        // Equality short-cuts cover only BigDecimal, Integer, String and Date; for example setting
        // name "A" when it is already "A" returns early, while other types such as Boolean, Long
        // or Money always reach their setter.
        if (value != null && this.getValueForKey(key) != null) {
            if (value instanceof BigDecimal) {
                if (((BigDecimal)value).compareTo((BigDecimal)this.getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof Integer) {
                if (((Integer)value).compareTo((Integer)this.getValueForKey(key)) == 0) {
                    return;
                }
            } else if (value instanceof String) {
                if (((String)value).equals(this.getValueForKey(key))) {
                    return;
                }
            } else if (value instanceof Date){
            	if(((Date)value).compareTo((Date)this.getValueForKey(key)) == 0)
            	{
            		return;
            	}
            }
        } else if (value == null && this.getValueForKey(key) == null) {
            // Null over null is also treated as no change.
            return;
        }
        // Dispatch to the typed setter, so key-based writes get the same faulting and change
        // tracking as direct calls.
        if (CREATED_ON_PROPERTY.equals(key)) {
            this.setCreatedOn((Date)value);
            return;
        } else if (DESCRIPTION_PROPERTY.equals(key)) {
            this.setDescription((String)value);
            return;
        } else if (EXPIRY_DAYS_PROPERTY.equals(key)) {
            this.setExpiryDays((Integer)value);
            return;
        } else if (EXPIRY_TYPE_PROPERTY.equals(key)) {
            this.setExpiryType((ExpiryType)value);
            return;
        } else if (ID_PROPERTY.equals(key)) {
            this.setId((Long)value);
            return;
        } else if (IS_ON_SALE_PROPERTY.equals(key)) {
            this.setIsOnSale((Boolean)value);
            return;
        } else if (IS_WEB_VISIBLE_PROPERTY.equals(key)) {
            this.setIsWebVisible((Boolean)value);
            return;
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            this.setModifiedOn((Date)value);
            return;
        } else if (NAME_PROPERTY.equals(key)) {
            this.setName((String)value);
            return;
        } else if (NOTES_PROPERTY.equals(key)) {
            this.setNotes((String)value);
            return;
        } else if (PRICE_EX_TAX_PROPERTY.equals(key)) {
            this.setPriceExTax((Money)value);
            return;
        } else if (SKU_PROPERTY.equals(key)) {
            this.setSku((String)value);
            return;
        } else if (TAX_ADJUSTMENT_PROPERTY.equals(key)) {
            this.setTaxAdjustment((Money)value);
            return;
        } else if (TYPE_PROPERTY.equals(key)) {
            this.setType((Integer)value);
            return;
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
            this.setWillowId((Long)value);
            return;
        } else if (INCOME_ACCOUNT_PROPERTY.equals(key)) {
            this.setIncomeAccount((Account)value);
            return;
        } else if (TAX_PROPERTY.equals(key)) {
            this.setTax((Tax)value);
            return;
        }
        // The to-many keys and unknown keys are passed to the superclass.
        super.setValueForKey(key, value);
    }

    @Override
    public Object getValueForKey(String key) {
        if (CREATED_ON_PROPERTY.equals(key)) {
            return this.getCreatedOn();
        } else if (DESCRIPTION_PROPERTY.equals(key)) {
            return this.getDescription();
        } else if (EXPIRY_DAYS_PROPERTY.equals(key)) {
            return this.getExpiryDays();
        } else if (EXPIRY_TYPE_PROPERTY.equals(key)) {
            return this.getExpiryType();
        } else if (ID_PROPERTY.equals(key)) {
            return this.getId();
        } else if (IS_ON_SALE_PROPERTY.equals(key)) {
            return this.getIsOnSale();
        } else if (IS_WEB_VISIBLE_PROPERTY.equals(key)) {
            return this.getIsWebVisible();
        } else if (MODIFIED_ON_PROPERTY.equals(key)) {
            return this.getModifiedOn();
        } else if (NAME_PROPERTY.equals(key)) {
            return this.getName();
        } else if (NOTES_PROPERTY.equals(key)) {
            return this.getNotes();
        } else if (PRICE_EX_TAX_PROPERTY.equals(key)) {
            return this.getPriceExTax();
        } else if (SKU_PROPERTY.equals(key)) {
            return this.getSku();
        } else if (TAX_ADJUSTMENT_PROPERTY.equals(key)) {
            return this.getTaxAdjustment();
        } else if (TYPE_PROPERTY.equals(key)) {
            return this.getType();
        } else if (WILLOW_ID_PROPERTY.equals(key)) {
            return this.getWillowId();
        } else if (COURSE_RELATIONS_PROPERTY.equals(key)) {
            return this.getCourseRelations();
        } else if (INCOME_ACCOUNT_PROPERTY.equals(key)) {
            return this.getIncomeAccount();
        } else if (PRODUCT_ITEMS_PROPERTY.equals(key)) {
            return this.getProductItems();
        } else if (TAX_PROPERTY.equals(key)) {
            // The tax key is served by getTax_2.
            return this.getTax_2();
        }
        return super.getValueForKey(key);
    }

    @Override
    public void addValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>)this.getValueForKey(aKey);
        // Linear scan using equals; for example adding an item already at index 2 returns before
        // addToProductItems runs.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(aValue)) {
                    return;
                }
            }
        }
        // Only the two to-many keys are handled here; other keys fall through.
        if (COURSE_RELATIONS_PROPERTY.equals(aKey)) {
            this.addToCourseRelations((CourseProductRelation)aValue);
            return;
        } else if (PRODUCT_ITEMS_PROPERTY.equals(aKey)) {
            this.addToProductItems((ProductItem)aValue);
            return;
        }
        // Keys not matched above are left to the superclass.
        super.addValueForKey(aKey, aValue);
    }

    @Override
    public void removeValueForKey(String aKey, Object aValue) {
        if (aKey == null) {
            return;
        }
        if (COURSE_RELATIONS_PROPERTY.equals(aKey)) {
            this.removeFromCourseRelations((CourseProductRelation)aValue);
            return;
        } else if (PRODUCT_ITEMS_PROPERTY.equals(aKey)) {
            this.removeFromProductItems((ProductItem)aValue);
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

    @Override
    public void validateForSave(ValidationResult result) {
        if (this.getDescription() != null && this.getDescription().length() > 8000) {
            result.addFailure(ValidationFailure.validationFailure(this, DESCRIPTION_PROPERTY, "The maximum width for this field is 8000."));
        }
        // A name of 501 characters adds a failure, while 500 passes; the other fields use 8000,
        // 8000 and 100.
        if (this.getName() != null && this.getName().length() > 500) {
            result.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY, "The maximum width for this field is 500."));
        }
        if (this.getNotes() != null && this.getNotes().length() > 8000) {
            result.addFailure(ValidationFailure.validationFailure(this, NOTES_PROPERTY, "The maximum width for this field is 8000."));
        }
        if (this.getSku() != null && this.getSku().length() > 100) {
            result.addFailure(ValidationFailure.validationFailure(this, SKU_PROPERTY, "The maximum width for this field is 100."));
        }
        // Superclass validation runs after these checks and adds to the same result.
        super.validateForSave(result);
    }

}
