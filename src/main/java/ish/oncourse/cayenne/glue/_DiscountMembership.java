/*
 * Maps one DiscountMembership record onto Cayenne persistence: an applyToMemberOnly flag,
 * timestamps, ids, a Discount, a MembershipProduct and a list of DiscountMembershipRelationType
 * rows. Each typed getter and setter first asks the attached ObjectContext to prepare the
 * property. Each setter also reports the old and new values to that context before storing, so
 * changes are tracked for commit. With no context attached, relationship holders and lists are
 * created on demand, so the object still works detached. The key-based methods route string keys
 * to those typed accessors and fall back to PersistentObject for unknown keys.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountMembershipRelationType;
import ish.oncourse.cayenne.MembershipProduct;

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
 *	Generated class representing persisted DataObject: DiscountMembership.<br><br>
 */
public abstract class _DiscountMembership extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;


	/**
	 * String key names that mirror the typed Property constants below; both must keep the same
	 * spelling as the keys tested in the key-based methods.
	 */
	@Deprecated
	public static final String APPLY_TO_MEMBER_ONLY_PROPERTY = "applyToMemberOnly";
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
	public static final String ID_PROPERTY = "id";
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
	@Deprecated
	public static final String DISCOUNT_PROPERTY = "discount";
	@Deprecated
	public static final String DISCOUNT_MEMBERSHIP_RELATION_TYPES_PROPERTY = "discountMembershipRelationTypes";
	@Deprecated
	public static final String MEMBERSHIP_PRODUCT_PROPERTY = "membershipProduct";

	@Deprecated
	public static final Set<String> _PropertyKeys;

	/**
	 * Typed property handles for building Cayenne expressions and orderings; each name must match
	 * the key strings used by the accessors and by _PropertyKeys.
	 */
	public static final Property<Boolean> APPLY_TO_MEMBER_ONLY = new Property("applyToMemberOnly");
	public static final Property<Date> CREATED_ON = new Property("createdOn");
	public static final Property<Long> ID = new Property("id");
	public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");
	public static final Property<Long> WILLOW_ID = new Property("willowId");
	public static final Property<Discount> DISCOUNT = new Property("discount");
	public static final Property<List<DiscountMembershipRelationType>> DISCOUNT_MEMBERSHIP_RELATION_TYPES = new Property("discountMembershipRelationTypes");
	public static final Property<MembershipProduct> MEMBERSHIP_PRODUCT = new Property("membershipProduct");

	static {
		// A LinkedHashSet keeps insertion order, so getEntityPropertyKeys yields the attributes
		// first and then the relationships; wrapping the set makes it read-only for every caller
		// sharing it.
		Set<String> propertyKeysMap = new LinkedHashSet<String>();
		propertyKeysMap.add("applyToMemberOnly");
		propertyKeysMap.add("createdOn");
		propertyKeysMap.add("id");
		propertyKeysMap.add("modifiedOn");
		propertyKeysMap.add("willowId");
		propertyKeysMap.add("discount");
		propertyKeysMap.add("discountMembershipRelationTypes");
		propertyKeysMap.add("membershipProduct");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeysMap);
	}

	/**
	 * Attribute values live directly in these fields, and every getter and setter calls
	 * prepareForAccess before touching them so that a hollow object is resolved first.
	 */
	protected Boolean applyToMemberOnly;
	protected Date createdOn;
	protected Long id;
	protected Date modifiedOn;
	protected Long willowId;
	/**
	 * The to-one relationships sit in ValueHolders and the to-many one in a List, so related
	 * objects can be fetched lazily as faults; while detached they start as null and are created
	 * on first access.
	 */
	protected ValueHolder discount;
	protected List<DiscountMembershipRelationType> discountMembershipRelationTypes;
	protected ValueHolder membershipProduct;

	public Boolean getApplyToMemberOnly() {
		// False asks the context to resolve only this object's own data; the relationship
		// accessors pass true so that the relationship fault is resolved as well.
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "applyToMemberOnly", false);
		}
		return applyToMemberOnly;
	}

	public void setApplyToMemberOnly(Boolean applyToMemberOnly) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "applyToMemberOnly", false);
		}
		// The old value must be captured before the field is overwritten, because propertyChanged
		// needs both values to record the change; swapping these steps would report the new value
		// as the old one.
		Object oldValue = this.applyToMemberOnly;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "applyToMemberOnly", oldValue, applyToMemberOnly);
		}
		this.applyToMemberOnly = applyToMemberOnly;
	}

	/**
	 * Date when the record was created.
	 */
	public Date getCreatedOn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "createdOn", false);
		}
		return createdOn;
	}

	/**
	 * Date when the record was created.
	 */
	public void setCreatedOn(Date createdOn) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "createdOn", false);
		}
		Object oldValue = this.createdOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "createdOn", oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}

	public Long getId() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "id", false);
		}
		return id;
	}

	public void setId(Long id) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "id", false);
		}
		Object oldValue = this.id;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "id", oldValue, id);
		}
		this.id = id;
	}

	/**
	 * Date when the record was last modified.
	 */
	public Date getModifiedOn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "modifiedOn", false);
		}
		return modifiedOn;
	}

	/**
	 * Date when the record was last modified.
	 */
	public void setModifiedOn(Date modifiedOn) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "modifiedOn", false);
		}
		Object oldValue = this.modifiedOn;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}

	/**
	 * ID of the corresponding object in the Willow system.
	 */
	public Long getWillowId() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "willowId", false);
		}
		return willowId;
	}

	/**
	 * ID of the corresponding object in the Willow system.
	 */
	public void setWillowId(Long willowId) {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "willowId", false);
		}
		Object oldValue = this.willowId;
		if (objectContext != null) {
			objectContext.propertyChanged(this, "willowId", oldValue, willowId);
		}
		this.willowId = willowId;
	}

	/**
	 * Gets related Discount.
	 */
	public Discount getDiscount() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "discount", true);
		} else if (discount == null) {
			// With no context to resolve faults, an empty holder is created here so that getValue
			// has something to read from.
			this.discount = new PersistentObjectHolder(this, "discount");
		}
		return (Discount)discount.getValue();
	}

	/**
	 * Sets related Discount.
	 */
	public void setDiscount(Discount discount) {
		if (objectContext != null) {
			if (discount != null) {
				// A deleted target is refused outright. A NEW object from another context is
				// refused because this context could not fetch it, while a committed object from
				// another context is accepted; null skips these checks and clears the
				// relationship.
				if (discount.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + discount);
				} else if (!getObjectContext().equals(discount.getObjectContext()) && discount.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + discount);
				}
				// localObject swaps in this context's own copy, so the relationship never points
				// into a different context; an object fetched through another context is replaced
				// by its counterpart here.
				discount = (Discount)getObjectContext().localObject(discount);
			}
			objectContext.prepareForAccess(this, "discount", true);
		} else if (this.discount == null) {
			this.discount = new PersistentObjectHolder(this, "discount");
		}
		// getValueDirectly reads the holder without resolving it, so recording the old value does
		// not load the previous Discount from the database.
		Object oldValue = this.discount.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, "discount", oldValue, discount);
		}
		this.discount.setValue(discount);
	}

	/**
	 * Gets related DiscountMembershipRelationTypes.
	 */
	public List<DiscountMembershipRelationType> getDiscountMembershipRelationTypes() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "discountMembershipRelationTypes", true);
		} else if (discountMembershipRelationTypes == null) {
			discountMembershipRelationTypes = new PersistentObjectList(this, "discountMembershipRelationTypes");
		}
		return discountMembershipRelationTypes;
	}
	/**
	 * Adds a related DiscountMembershipRelationType.
	 */
	public void addToDiscountMembershipRelationTypes(DiscountMembershipRelationType object) {
		if (objectContext != null) {
			if (object != null) {
				// Only a NEW object from another context is rejected here; any other object is
				// converted with localObject and appended, and null passes straight through to the
				// list.
				if (!getObjectContext().equals(object.getObjectContext()) && object.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
				}
				object = (DiscountMembershipRelationType)objectContext.localObject(object);
			}
			objectContext.prepareForAccess(this, "discountMembershipRelationTypes", true);
		} else if (discountMembershipRelationTypes == null) {
			discountMembershipRelationTypes = new PersistentObjectList(this, "discountMembershipRelationTypes");
		}
		// addValueForKey skips values already present before it calls this method.
		discountMembershipRelationTypes.add(object); 	}

	public void removeFromDiscountMembershipRelationTypes(DiscountMembershipRelationType object){
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "discountMembershipRelationTypes", true);
		} else if (discountMembershipRelationTypes == null) {
			discountMembershipRelationTypes = new PersistentObjectList(this, "discountMembershipRelationTypes");
		}
		// The object is handed to the list as given, with none of the context checks or
		// localObject conversion done when adding.
		discountMembershipRelationTypes.remove(object);}

	/**
	 * Gets related MembershipProduct.
	 */
	public MembershipProduct getMembershipProduct() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, "membershipProduct", true);
		} else if (membershipProduct == null) {
			this.membershipProduct = new PersistentObjectHolder(this, "membershipProduct");
		}
		return (MembershipProduct)membershipProduct.getValue();
	}

	/**
	 * Sets related MembershipProduct.
	 */
	public void setMembershipProduct(MembershipProduct membershipProduct) {
		if (objectContext != null) {
			if (membershipProduct != null) {
				if (membershipProduct.getPersistenceState() == PersistenceState.DELETED) {
					throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + membershipProduct);
				} else if (!getObjectContext().equals(membershipProduct.getObjectContext()) && membershipProduct.getPersistenceState() == PersistenceState.NEW) {
					throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + membershipProduct);
				}
				membershipProduct = (MembershipProduct)getObjectContext().localObject(membershipProduct);
			}
			objectContext.prepareForAccess(this, "membershipProduct", true);
		} else if (this.membershipProduct == null) {
			this.membershipProduct = new PersistentObjectHolder(this, "membershipProduct");
		}
		Object oldValue = this.membershipProduct.getValueDirectly();
		if (objectContext != null) {
			objectContext.propertyChanged(this, "membershipProduct", oldValue, membershipProduct);
		}
		this.membershipProduct.setValue(membershipProduct);
	}


	/**
	 * Returns a set of mapped property names.
	 */
	public static Set<String> getEntityPropertyKeys() {
		// Returns the shared unmodifiable set built in the static block, so callers cannot add or
		// remove keys.
		return _PropertyKeys;
	}

	/**
	 * Returns a type class of property.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		// For the to-many key the element type DiscountMembershipRelationType is returned, not
		// List; keys not matched here are resolved by PersistentObject.
		if ("applyToMemberOnly".equals(key)) {
			return Boolean.class;
		}
		if ("createdOn".equals(key)) {
			return Date.class;
		}
		if ("id".equals(key)) {
			return Long.class;
		}
		if ("modifiedOn".equals(key)) {
			return Date.class;
		}
		if ("willowId".equals(key)) {
			return Long.class;
		}
		if ("discount".equals(key)) {
			return Discount.class;
		}
		if ("discountMembershipRelationTypes".equals(key)) {
			return DiscountMembershipRelationType.class;
		}
		if ("membershipProduct".equals(key)) {
			return MembershipProduct.class;
		}
		return PersistentObject.getDataTypeForKey(key);
	}


	/**
	 * Sets the property for the key, skipping values equal to the current one.
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		// A null key is silently ignored rather than rejected.
		if (key == null) {
			return;
		}
		// Equal values are skipped so that no change is reported to the context. BigDecimal uses
		// compareTo, so 1.0 against a stored 1.00 counts as equal and returns early, and Date
		// compares milliseconds. Boolean, Long and relationship values are not compared, so
		// setting applyToMemberOnly to TRUE when it is already TRUE still calls the setter.
		if (value != null && getValueForKey(key) != null) {
			if (value instanceof BigDecimal) {
				if ((((BigDecimal) value).compareTo((BigDecimal) getValueForKey(key))) == 0) {
					return;
				}
			} else if (value instanceof java.lang.Integer) {
				if ((((java.lang.Integer) value).compareTo((java.lang.Integer) getValueForKey(key))) == 0) {
					return;
				}
			} else if (value instanceof String) {
				if (((String) value).equals(getValueForKey(key))) {
					return;
				}
			} else if (value instanceof Date) {
				if ((((Date) value).compareTo((Date) getValueForKey(key))) == 0) {
					return;
				}
			}
		} else if (value == null && getValueForKey(key) == null) {
			// Both values null means nothing changes, so no setter runs.
			return;
		}
		if ("applyToMemberOnly".equals(key)) {
			setApplyToMemberOnly((Boolean)value);
			return;
		}
		if ("createdOn".equals(key)) {
			setCreatedOn((Date)value);
			return;
		}
		if ("id".equals(key)) {
			setId((Long)value);
			return;
		}
		if ("modifiedOn".equals(key)) {
			setModifiedOn((Date)value);
			return;
		}
		if ("willowId".equals(key)) {
			setWillowId((Long)value);
			return;
		}
		if ("discount".equals(key)) {
			setDiscount((Discount)value);
			return;
		}
		if ("membershipProduct".equals(key)) {
			setMembershipProduct((MembershipProduct)value);
			return;
		}
		// The to-many key is not matched above and, like unknown keys, goes to PersistentObject;
		// its members are changed through addValueForKey and removeValueForKey.
		super.setValueForKey(key, value);
	}

	/**
	 * @return java.lang.Object
	 */
	@Override
	public Object getValueForKey(String key) {
		// Reads go through the typed getters, so relationship keys may resolve faults and fetch
		// related rows.
		if ("applyToMemberOnly".equals(key)) {
			return getApplyToMemberOnly();
		}
		if ("createdOn".equals(key)) {
			return getCreatedOn();
		}
		if ("id".equals(key)) {
			return getId();
		}
		if ("modifiedOn".equals(key)) {
			return getModifiedOn();
		}
		if ("willowId".equals(key)) {
			return getWillowId();
		}
		if ("discount".equals(key)) {
			return getDiscount();
		}
		if ("discountMembershipRelationTypes".equals(key)) {
			return getDiscountMembershipRelationTypes();
		}
		if ("membershipProduct".equals(key)) {
			return getMembershipProduct();
		}
		return super.getValueForKey(key);
	}


	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		// The current value is read as a list and scanned with equals; if aValue is already
		// present the call returns without adding, so adding the same relation type twice leaves
		// one entry.
		List<Object> list = (List<Object>) getValueForKey(aKey);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).equals(aValue)) {
					return;
				}

			}
		}

		// Only the to-many relationship is handled here; any other key goes to PersistentObject.
		if ("discountMembershipRelationTypes".equals(aKey)) {
			addToDiscountMembershipRelationTypes((DiscountMembershipRelationType)aValue);
			return;
		}
		super.addValueForKey(aKey, aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		if ("discountMembershipRelationTypes".equals(aKey)) {
			removeFromDiscountMembershipRelationTypes((DiscountMembershipRelationType)aValue);
			return;
		}
		super.removeValueForKey(aKey, aValue);
	}

	@Override
	public void validateForSave(ValidationResult result) {
		// No entity-specific checks are added, so validation is whatever PersistentObject
		// performs.
		super.validateForSave(result);

	}
}
