/*
 * Maps a banking record onto Cayenne persistence, with five plain attributes, two to-one links
 * (admin site, creating user) and two to-many payment lists. When an object context is attached,
 * every accessor first calls prepareForAccess so an unfetched object or relationship is resolved
 * before it is read. Every setter reports the old and new value through propertyChanged before
 * storing, so the context can track the change. Detached objects lazily build their own
 * relationship holders and lists. The string-key methods route KeyCoding calls to these typed
 * accessors, skip writes that would not change a value, and pass unknown keys to PersistentObject.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.common.BankingType;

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
 * Callers use the typed getters and setters directly or go through the KeyCoding methods further
 * down, which resolve a string key to the same getters and setters.
 */
public abstract class _Banking extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L;


    /** @deprecated Use {@link #CREATED_ON} instead. */
    @Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
    /** @deprecated Use {@link #ID} instead. */
    @Deprecated
	public static final String ID_PROPERTY = "id";
    /** @deprecated Use {@link #MODIFIED_ON} instead. */
    @Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** @deprecated Use {@link #SETTLEMENT_DATE} instead. */
    @Deprecated
	public static final String SETTLEMENT_DATE_PROPERTY = "settlementDate";
    /** @deprecated Use {@link #TYPE} instead. */
    @Deprecated
	public static final String TYPE_PROPERTY = "type";
    /** @deprecated Use {@link #ADMIN_SITE} instead. */
    @Deprecated
	public static final String ADMIN_SITE_PROPERTY = "adminSite";
    /** @deprecated Use {@link #CREATED_BY} instead. */
    @Deprecated
	public static final String CREATED_BY_PROPERTY = "createdBy";
    /** @deprecated Use {@link #PAYMENTS_IN} instead. */
    @Deprecated
	public static final String PAYMENTS_IN_PROPERTY = "paymentsIn";
    /** @deprecated Use {@link #PAYMENTS_OUT} instead. */
    @Deprecated
	public static final String PAYMENTS_OUT_PROPERTY = "paymentsOut";

    /**
     * Lists every key this entity answers to, including the two list-valued relationships, so
     * callers can enumerate properties without reflection.
     */
    @Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// A LinkedHashSet keeps the keys in the order added, so iteration matches the declaration
		// order above.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(SETTLEMENT_DATE_PROPERTY);
		propertyKeys.add(TYPE_PROPERTY);
		propertyKeys.add(ADMIN_SITE_PROPERTY);
		propertyKeys.add(CREATED_BY_PROPERTY);
		propertyKeys.add(PAYMENTS_IN_PROPERTY);
		propertyKeys.add(PAYMENTS_OUT_PROPERTY);
		// The unmodifiable wrapper is the only reference published, so the shared static set
		// cannot be altered by callers.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}


    /**
     * Each typed Property reuses the string constant of the same name, so an expression built from
     * a Property and a string-key lookup address the same attribute.
     */
    public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
    public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
    public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
    public static final Property<Date> SETTLEMENT_DATE = new Property<Date>(SETTLEMENT_DATE_PROPERTY);
    public static final Property<BankingType> TYPE = new Property<BankingType>(TYPE_PROPERTY);
    public static final Property<Site> ADMIN_SITE = new Property<Site>(ADMIN_SITE_PROPERTY);
    public static final Property<SystemUser> CREATED_BY = new Property<SystemUser>(CREATED_BY_PROPERTY);
    public static final Property<List<PaymentIn>> PAYMENTS_IN = new Property<List<PaymentIn>>(PAYMENTS_IN_PROPERTY);
    public static final Property<List<PaymentOut>> PAYMENTS_OUT = new Property<List<PaymentOut>>(PAYMENTS_OUT_PROPERTY);

    /**
     * Raw attribute storage, read only through the getters because an attached object may still
     * need to be fetched before these fields hold real values.
     */
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Date settlementDate;
    protected BankingType type;

    /**
     * To-one relationships are kept in holders rather than as direct references, so the related
     * object can stay unresolved until getValue is called.
     */
    protected ValueHolder adminSite;
    protected ValueHolder createdBy;

    /**
     * Declared as plain lists but filled with PersistentObjectList instances, whether by the
     * context or by the detached branches of the accessors below.
     */
    protected List<PaymentIn> paymentsIn;
    protected List<PaymentOut> paymentsOut;

    /**
     * With a context attached, this getter prepares the attribute first, passing false because it
     * is not a relationship. A detached object just returns the field, which is null until set.
     */
    public Date getCreatedOn() {
    	if(this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
    	}
        return this.createdOn;
    }

    /**
     * prepareForAccess runs before oldValue is read so the recorded old value is the stored one
     * rather than an unfetched placeholder. propertyChanged runs before the assignment because it
     * needs both values. A detached object skips tracking and only assigns.
     */
    public void setCreatedOn(Date createdOn) {
    	if(this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
    	}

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

    /**
     * The id goes through the same tracked-change path as any other attribute, so changing it on
     * an attached object marks the object modified.
     */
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

    public Date getSettlementDate() {
    	if(this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, SETTLEMENT_DATE_PROPERTY, false);
    	}
        return this.settlementDate;
    }

    public void setSettlementDate(Date settlementDate) {
    	if(this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, SETTLEMENT_DATE_PROPERTY, false);
    	}

    	Object oldValue = this.settlementDate;

    	if(this.objectContext != null) {
    		this.objectContext.propertyChanged(this, SETTLEMENT_DATE_PROPERTY, oldValue, settlementDate);
    	}
    	this.settlementDate = settlementDate;
    }

    public BankingType getType() {
    	if(this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
    	}
        return this.type;
    }

    public void setType(BankingType type) {
    	if(this.objectContext != null) {
    		this.objectContext.prepareForAccess(this, TYPE_PROPERTY, false);
    	}

    	Object oldValue = this.type;

    	if(this.objectContext != null) {
    		this.objectContext.propertyChanged(this, TYPE_PROPERTY, oldValue, type);
    	}
    	this.type = type;
    }

    /**
     * Attached: the context prepares the holder with lazy faulting on. Detached: a holder is
     * created on first use, so this never dereferences null, and getValue returns null until
     * something is set.
     */
    public Site getAdminSite() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ADMIN_SITE_PROPERTY, true);
        } else if(this.adminSite == null) {
            this.adminSite = new PersistentObjectHolder(this, ADMIN_SITE_PROPERTY);
        }
        return (Site)this.adminSite.getValue();
    }

    /**
     * Only when attached: a DELETED target is rejected, and so is a NEW target whose context
     * differs from this one. Any other target is swapped for its copy in this object's context via
     * localObject, so both ends of the link share one context. A null target skips the checks and
     * clears the link. Detached objects get no checks and no localisation.
     */
    public void setAdminSite(Site adminSite) {
        if(this.objectContext != null) {

            if(adminSite != null) {
                if(adminSite.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + adminSite);
                } else if(!this.getObjectContext().equals(adminSite.getObjectContext())
                    && adminSite.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + adminSite);
                }

                adminSite = (Site)this.getObjectContext().localObject(adminSite);
            }

            this.objectContext.prepareForAccess(this, ADMIN_SITE_PROPERTY, true);
        } else if(this.adminSite == null) {
            this.adminSite = new PersistentObjectHolder(this, ADMIN_SITE_PROPERTY);
        }

        // getValueDirectly reads the holder without resolving it, so recording the old value never
        // triggers a fetch.
        Object oldValue = this.adminSite.getValueDirectly();

        if(this.objectContext != null) {
           this.objectContext.propertyChanged(this, ADMIN_SITE_PROPERTY, oldValue, adminSite);
        }
        this.adminSite.setValue(adminSite);
    }

    public SystemUser getCreatedBy() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, CREATED_BY_PROPERTY, true);
        } else if(this.createdBy == null) {
            this.createdBy = new PersistentObjectHolder(this, CREATED_BY_PROPERTY);
        }
        return (SystemUser)this.createdBy.getValue();
    }

    /**
     * Same rules and order as setAdminSite: reject deleted or foreign-new targets, localise,
     * prepare, report the change, then store.
     */
    public void setCreatedBy(SystemUser createdBy) {
        if(this.objectContext != null) {

            if(createdBy != null) {
                if(createdBy.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + createdBy);
                } else if(!this.getObjectContext().equals(createdBy.getObjectContext())
                    && createdBy.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + createdBy);
                }

                createdBy = (SystemUser)this.getObjectContext().localObject(createdBy);
            }

            this.objectContext.prepareForAccess(this, CREATED_BY_PROPERTY, true);
        } else if(this.createdBy == null) {
            this.createdBy = new PersistentObjectHolder(this, CREATED_BY_PROPERTY);
        }

        Object oldValue = this.createdBy.getValueDirectly();

        if(this.objectContext != null) {
           this.objectContext.propertyChanged(this, CREATED_BY_PROPERTY, oldValue, createdBy);
        }
        this.createdBy.setValue(createdBy);
    }

    /**
     * The list returned is the field itself, so callers see the same instance the add and remove
     * methods change.
     */
    public List<PaymentIn> getPaymentsIn() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PAYMENTS_IN_PROPERTY, true);
        } else if(this.paymentsIn == null) {
            this.paymentsIn = new PersistentObjectList(this, PAYMENTS_IN_PROPERTY);
        }
        return this.paymentsIn;
    }

    /**
     * Unlike the to-one setters, only a NEW object from another context is rejected; a DELETED
     * object is not checked here. A null argument skips localisation and still reaches list.add.
     * No propertyChanged call is made in this method.
     */
    public void addToPaymentsIn(PaymentIn object) {
        if(this.objectContext != null) {

            if(object != null) {

                if(!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }

                object = (PaymentIn)this.objectContext.localObject(object);
            }

            this.objectContext.prepareForAccess(this, PAYMENTS_IN_PROPERTY, true);
        } else if(this.paymentsIn == null) {
            this.paymentsIn = new PersistentObjectList(this, PAYMENTS_IN_PROPERTY);
        }

        this.paymentsIn.add(object);
    }

    /**
     * The argument is not localised before removal, so it is matched against list entries exactly
     * as passed.
     */
    public void removeFromPaymentsIn(PaymentIn object) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PAYMENTS_IN_PROPERTY, true);
        } else if(this.paymentsIn == null) {
            this.paymentsIn = new PersistentObjectList(this, PAYMENTS_IN_PROPERTY);
        }

        this.paymentsIn.remove(object);
    }

    /**
     * Same behaviour as getPaymentsIn, for the outgoing payments list.
     */
    public List<PaymentOut> getPaymentsOut() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PAYMENTS_OUT_PROPERTY, true);
        } else if(this.paymentsOut == null) {
            this.paymentsOut = new PersistentObjectList(this, PAYMENTS_OUT_PROPERTY);
        }
        return this.paymentsOut;
    }

    /**
     * Same checks and localisation as addToPaymentsIn, applied to PaymentOut.
     */
    public void addToPaymentsOut(PaymentOut object) {
        if(this.objectContext != null) {

            if(object != null) {

                if(!this.getObjectContext().equals(object.getObjectContext())
                    && object.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a NEW object in different context: " + object);
                }

                object = (PaymentOut)this.objectContext.localObject(object);
            }

            this.objectContext.prepareForAccess(this, PAYMENTS_OUT_PROPERTY, true);
        } else if(this.paymentsOut == null) {
            this.paymentsOut = new PersistentObjectList(this, PAYMENTS_OUT_PROPERTY);
        }

        this.paymentsOut.add(object);
    }

    public void removeFromPaymentsOut(PaymentOut object) {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, PAYMENTS_OUT_PROPERTY, true);
        } else if(this.paymentsOut == null) {
            this.paymentsOut = new PersistentObjectList(this, PAYMENTS_OUT_PROPERTY);
        }

        this.paymentsOut.remove(object);
    }

    /**
     * Returns the shared unmodifiable set; it does not build a new one per call.
     */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * For a to-many key the element type is returned, not List: for example "paymentsOut" gives
     * PaymentOut.class. Any key not listed here, including null, is answered by PersistentObject.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if(ID_PROPERTY.equals(key)) {
            return Long.class;
        } else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        } else if(SETTLEMENT_DATE_PROPERTY.equals(key)) {
            return Date.class;
        } else if(TYPE_PROPERTY.equals(key)) {
            return BankingType.class;
        } else if(ADMIN_SITE_PROPERTY.equals(key)) {
            return Site.class;
        } else if(CREATED_BY_PROPERTY.equals(key)) {
            return SystemUser.class;
        } else if(PAYMENTS_IN_PROPERTY.equals(key)) {
            return PaymentIn.class;
        } else if(PAYMENTS_OUT_PROPERTY.equals(key)) {
            return PaymentOut.class;
        }
        return PersistentObject.getDataTypeForKey(key);
    }

    /**
     * A null key is ignored. The unchanged test compares only BigDecimal, Integer, String and Date
     * values. BigDecimal uses compareTo, so 1.0 and 1.00 count as equal and no change is reported.
     * A non-null Long, BankingType, Site or SystemUser is always written, even when equal. Two
     * nulls are skipped for any key.
     */
    public void setValueForKey(String key, Object value) {

        if(key == null) {
			return;
		}

		// getValueForKey is called again for each comparison, so an attached object may be
		// prepared several times. If the current value is of a different type than the new one,
		// the cast inside the comparison throws ClassCastException.
		if(value != null && getValueForKey(key) != null) {
			if(value instanceof BigDecimal) {
				if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof Integer) {
				if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof String) {
				if(((String)value).equals(getValueForKey(key))) {
					return;
				}
			} else if(value instanceof Date) {
				if(((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if(value == null && getValueForKey(key) == null) {
			return;
		}

        // Each setter casts without checking, so passing an Integer for "id" fails with
        // ClassCastException in setId. The list keys and unknown keys are not handled here and
        // fall through to the superclass.
        if(CREATED_ON_PROPERTY.equals(key)) {
            setCreatedOn((Date)value);
            return;
        } else if(ID_PROPERTY.equals(key)) {
            setId((Long)value);
            return;
        } else if(MODIFIED_ON_PROPERTY.equals(key)) {
            setModifiedOn((Date)value);
            return;
        } else if(SETTLEMENT_DATE_PROPERTY.equals(key)) {
            setSettlementDate((Date)value);
            return;
        } else if(TYPE_PROPERTY.equals(key)) {
            setType((BankingType)value);
            return;
        } else if(ADMIN_SITE_PROPERTY.equals(key)) {
            setAdminSite((Site)value);
            return;
        } else if(CREATED_BY_PROPERTY.equals(key)) {
            setCreatedBy((SystemUser)value);
            return;
        }
        super.setValueForKey(key, value);
    }

    /**
     * Values are read through the getters rather than the fields, so faulting and lazy holder
     * creation apply to key-based reads too.
     */
    public Object getValueForKey(String key) {
        if(CREATED_ON_PROPERTY.equals(key)) {
            return getCreatedOn();
        } else if(ID_PROPERTY.equals(key)) {
            return getId();
        } else if(MODIFIED_ON_PROPERTY.equals(key)) {
            return getModifiedOn();
        } else if(SETTLEMENT_DATE_PROPERTY.equals(key)) {
            return getSettlementDate();
        } else if(TYPE_PROPERTY.equals(key)) {
            return getType();
        } else if(ADMIN_SITE_PROPERTY.equals(key)) {
            return getAdminSite();
        } else if(CREATED_BY_PROPERTY.equals(key)) {
            return getCreatedBy();
        } else if(PAYMENTS_IN_PROPERTY.equals(key)) {
            return getPaymentsIn();
        } else if(PAYMENTS_OUT_PROPERTY.equals(key)) {
            return getPaymentsOut();
        }
        return super.getValueForKey(key);
    }

    /**
     * The key must name a list-valued property; otherwise the List cast fails. An element that
     * equals one already in the list is ignored, found by a linear scan, so adding the same
     * payment twice has no further effect.
     */
    public void addValueForKey(String aKey, Object aValue) {
    	if (aKey == null) {
			return;
		}

		List<Object> list = (List<Object>)getValueForKey(aKey);

		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

         if(PAYMENTS_IN_PROPERTY.equals(aKey)) {
            addToPaymentsIn((PaymentIn)aValue);
            return;
        } else if(PAYMENTS_OUT_PROPERTY.equals(aKey)) {
            addToPaymentsOut((PaymentOut)aValue);
            return;
        }
        super.addValueForKey(aKey, aValue);
    }
    /**
     * No presence check is made before delegating; removal of an absent element is left to the
     * list's remove.
     */
    public void removeValueForKey(String aKey, Object aValue) {
    	  if (aKey == null) {
			return;
		}

         if(PAYMENTS_IN_PROPERTY.equals(aKey)) {
            removeFromPaymentsIn((PaymentIn)aValue);
            return;
        } else if(PAYMENTS_OUT_PROPERTY.equals(aKey)) {
            removeFromPaymentsOut((PaymentOut)aValue);
            return;
        }
        super.removeValueForKey(aKey, aValue);
    }

	/**
	 * Adds no rules of its own; validation is whatever the superclass performs.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}

}
