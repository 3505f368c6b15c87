/*
 * Maps a pay line row onto a Cayenne persistent object, with ten scalar attributes kept in plain
 * fields and three to-one links (class cost, payslip, session) kept in value holders. Each getter
 * asks the object context to prepare the property before reading. Each setter prepares it, reports
 * the old and new value to the context, then stores, so faults resolve and changes are tracked
 * whenever the object is registered. String-key methods route names to these typed accessors, skip
 * writes whose value already compares equal, and pass unknown keys to the superclass.
 * validateForSave adds a description length rule before the inherited checks.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.Session;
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
import org.apache.cayenne.validation.ValidationResult;

/**
 * Abstract, so it is only ever instantiated through a subclass that inherits this mapped state and
 * these accessors.
 */
public abstract class _PayLine extends PayableLine implements KeyCoding {

    private static final long serialVersionUID = 1L;

    /** @deprecated */
    @Deprecated
    public static final String BUDGETED_QUANTITY_PROPERTY = "budgetedQuantity";
    /** @deprecated */
    @Deprecated
    public static final String BUDGETED_TAX_VALUE_PROPERTY = "budgetedTaxValue";
    /** @deprecated */
    @Deprecated
    public static final String BUDGETED_VALUE_PROPERTY = "budgetedValue";
    /** @deprecated */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    /** @deprecated */
    @Deprecated
    public static final String DATE_FOR_PROPERTY = "dateFor";
    /** @deprecated */
    @Deprecated
    public static final String DESCRIPTION_PROPERTY = "description";
    /** @deprecated */
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** @deprecated */
    @Deprecated
    public static final String QUANTITY_PROPERTY = "quantity";
    /** @deprecated */
    @Deprecated
    public static final String TAX_VALUE_PROPERTY = "taxValue";
    /** @deprecated */
    @Deprecated
    public static final String VALUE_PROPERTY = "value";
    /** @deprecated */
    @Deprecated
    public static final String CLASS_COST_PROPERTY = "classCost";
    /** @deprecated */
    @Deprecated
    public static final String PAYSLIP_PROPERTY = "payslip";
    /** @deprecated */
    @Deprecated
    public static final String SESSION_PROPERTY = "session";


    /** @deprecated */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // LinkedHashSet keeps the keys in the order they are added below, so anyone iterating
        // getEntityPropertyKeys sees the ten attributes first and the three relationships last.
        final Set<String> propertyKeys = new LinkedHashSet<String>();

        propertyKeys.add(BUDGETED_QUANTITY_PROPERTY);
        propertyKeys.add(BUDGETED_TAX_VALUE_PROPERTY);
        propertyKeys.add(BUDGETED_VALUE_PROPERTY);
        propertyKeys.add(CREATED_ON_PROPERTY);
        propertyKeys.add(DATE_FOR_PROPERTY);
        propertyKeys.add(DESCRIPTION_PROPERTY);
        propertyKeys.add(MODIFIED_ON_PROPERTY);
        propertyKeys.add(QUANTITY_PROPERTY);
        propertyKeys.add(TAX_VALUE_PROPERTY);
        propertyKeys.add(VALUE_PROPERTY);
        propertyKeys.add(CLASS_COST_PROPERTY);
        propertyKeys.add(PAYSLIP_PROPERTY);
        propertyKeys.add(SESSION_PROPERTY);

        // Wrapped read-only once the static block finishes, so any add or remove on _PropertyKeys
        // throws UnsupportedOperationException. A new mapped property needs a constant, an add
        // here, and matching branches in getDataTypeForKey, getValueForKey and setValueForKey.
        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    /**
     * Typed Property constants for building Cayenne query expressions and orderings. Each name
     * must match its *_PROPERTY string, because the accessors report access and changes under
     * those strings. The raw new Property(...) is an unchecked assignment to the generic type.
     */
    public static final Property<BigDecimal> BUDGETED_QUANTITY = new Property("budgetedQuantity");
    public static final Property<Money> BUDGETED_TAX_VALUE = new Property("budgetedTaxValue");
    public static final Property<Money> BUDGETED_VALUE = new Property("budgetedValue");
    public static final Property<Date> CREATED_ON = new Property("createdOn");
    public static final Property<Date> DATE_FOR = new Property("dateFor");
    public static final Property<String> DESCRIPTION = new Property("description");
    public static final Property<Date> MODIFIED_ON = new Property("modifiedOn");
    public static final Property<BigDecimal> QUANTITY = new Property("quantity");
    public static final Property<Money> TAX_VALUE = new Property("taxValue");
    public static final Property<Money> VALUE = new Property("value");
    public static final Property<ClassCost> CLASS_COST = new Property("classCost");
    public static final Property<Payslip> PAYSLIP = new Property("payslip");
    public static final Property<Session> SESSION = new Property("session");

    /**
     * Scalar attribute storage, read and written only through the accessors below so that the
     * object context sees every access.
     */
    protected BigDecimal budgetedQuantity;
    protected Money budgetedTaxValue;
    protected Money budgetedValue;
    protected Date createdOn;
    protected Date dateFor;
    protected String description;
    protected Date modifiedOn;
    protected BigDecimal quantity;
    protected Money taxValue;
    protected Money value;

    /**
     * To-one relationships are wrapped in ValueHolders rather than stored directly, so a target
     * can stay an unresolved fault until it is actually read.
     */
    protected ValueHolder classCost;
    protected ValueHolder payslip;
    protected ValueHolder session;

    public BigDecimal getBudgetedQuantity() {
        // Lets the context resolve a hollow object before the field is read; false is passed for
        // plain attributes, while the relationship getters pass true. With no context the raw
        // field is returned as it stands.
        if(objectContext != null) {
            objectContext.prepareForAccess(this, BUDGETED_QUANTITY_PROPERTY, false);
        }
        return budgetedQuantity;
    }

    public void setBudgetedQuantity(BigDecimal budgetedQuantity) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, BUDGETED_QUANTITY_PROPERTY, false);
        }
        // The old value is captured before the assignment and reported to the context together
        // with the new one, so the context can record the change. A detached object, with no
        // context, just stores the value. Every scalar setter below follows this same order.
        Object oldValue = this.budgetedQuantity;
        if(objectContext != null) {
            objectContext.propertyChanged(this, BUDGETED_QUANTITY_PROPERTY, oldValue, budgetedQuantity);
        }
        this.budgetedQuantity = budgetedQuantity;
    }

    public Money getBudgetedTaxValue() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, BUDGETED_TAX_VALUE_PROPERTY, false);
        }
        return budgetedTaxValue;
    }

    public void setBudgetedTaxValue(Money budgetedTaxValue) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, BUDGETED_TAX_VALUE_PROPERTY, false);
        }
        Object oldValue = this.budgetedTaxValue;
        if(objectContext != null) {
            objectContext.propertyChanged(this, BUDGETED_TAX_VALUE_PROPERTY, oldValue, budgetedTaxValue);
        }
        this.budgetedTaxValue = budgetedTaxValue;
    }

    public Money getBudgetedValue() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, BUDGETED_VALUE_PROPERTY, false);
        }
        return budgetedValue;
    }

    public void setBudgetedValue(Money budgetedValue) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, BUDGETED_VALUE_PROPERTY, false);
        }
        Object oldValue = this.budgetedValue;
        if(objectContext != null) {
            objectContext.propertyChanged(this, BUDGETED_VALUE_PROPERTY, oldValue, budgetedValue);
        }
        this.budgetedValue = budgetedValue;
    }

    /**
     * createdOn and modifiedOn are ordinary attributes here; nothing in this class fills them in
     * automatically.
     */
    public Date getCreatedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
        Object oldValue = this.createdOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
        this.createdOn = createdOn;
    }

    public Date getDateFor() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DATE_FOR_PROPERTY, false);
        }
        return dateFor;
    }

    public void setDateFor(Date dateFor) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DATE_FOR_PROPERTY, false);
        }
        Object oldValue = this.dateFor;
        if(objectContext != null) {
            objectContext.propertyChanged(this, DATE_FOR_PROPERTY, oldValue, dateFor);
        }
        this.dateFor = dateFor;
    }

    public String getDescription() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        return description;
    }

    public void setDescription(String description) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, DESCRIPTION_PROPERTY, false);
        }
        Object oldValue = this.description;
        if(objectContext != null) {
            objectContext.propertyChanged(this, DESCRIPTION_PROPERTY, oldValue, description);
        }
        this.description = description;
    }

    public Date getModifiedOn() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
        Object oldValue = this.modifiedOn;
        if(objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
        this.modifiedOn = modifiedOn;
    }

    public BigDecimal getQuantity() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, QUANTITY_PROPERTY, false);
        }
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, QUANTITY_PROPERTY, false);
        }
        Object oldValue = this.quantity;
        if(objectContext != null) {
            objectContext.propertyChanged(this, QUANTITY_PROPERTY, oldValue, quantity);
        }
        this.quantity = quantity;
    }

    public Money getTaxValue() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAX_VALUE_PROPERTY, false);
        }
        return taxValue;
    }

    public void setTaxValue(Money taxValue) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, TAX_VALUE_PROPERTY, false);
        }
        Object oldValue = this.taxValue;
        if(objectContext != null) {
            objectContext.propertyChanged(this, TAX_VALUE_PROPERTY, oldValue, taxValue);
        }
        this.taxValue = taxValue;
    }

    public Money getValue() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        return value;
    }

    public void setValue(Money value) {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, VALUE_PROPERTY, false);
        }
        Object oldValue = this.value;
        if(objectContext != null) {
            objectContext.propertyChanged(this, VALUE_PROPERTY, oldValue, value);
        }
        this.value = value;
    }

    public ClassCost getClassCost() {
        // Relationship access passes true to prepareForAccess. When detached, a
        // PersistentObjectHolder is created on first read so that getValue has an object to call
        // on.
        if(objectContext != null) {
            objectContext.prepareForAccess(this, CLASS_COST_PROPERTY, true);
        } else if (classCost == null) {
            classCost = new PersistentObjectHolder(this, CLASS_COST_PROPERTY);
        }
        return (ClassCost)classCost.getValue();
    }

    public void setClassCost(ClassCost classCost) {
        if (objectContext != null) {
            if (classCost != null) {
                // These guards run only when this object has a context. A target marked DELETED is
                // rejected, as is a NEW target registered in a different context. Otherwise
                // localObject swaps in the instance registered in this object's own context before
                // the link is stored.
                if (classCost.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + classCost);
                }
                if (!getObjectContext().equals(classCost.getObjectContext()) && classCost.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + classCost);
                }

                // use the instance registered in this object's context

                classCost = (ClassCost)getObjectContext().localObject(classCost);
            }

            objectContext.prepareForAccess(this, CLASS_COST_PROPERTY, true);
        } else if (this.classCost == null) {
            this.classCost = new PersistentObjectHolder(this, CLASS_COST_PROPERTY);
        }

        // getValueDirectly reads the current target without resolving a fault, so recording the
        // old value for change tracking does not trigger a fetch.
        Object oldValue = this.classCost.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, CLASS_COST_PROPERTY, oldValue, classCost);
        }

        // The holder is updated only after the context has been told of the change, matching the
        // order used by the scalar setters.
        this.classCost.setValue(classCost);
    }

    public Payslip getPayslip() {
        if(objectContext != null) {
            // Same pattern as getClassCost: the relationship flag is true, and a holder is created
            // lazily when the object is detached.
            objectContext.prepareForAccess(this, PAYSLIP_PROPERTY, true);
        } else if (payslip == null) {
            payslip = new PersistentObjectHolder(this, PAYSLIP_PROPERTY);
        }
        return (Payslip)payslip.getValue();
    }

    public void setPayslip(Payslip payslip) {
        if (objectContext != null) {
            if (payslip != null) {
                if (payslip.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + payslip);
                }
                if (!getObjectContext().equals(payslip.getObjectContext()) && payslip.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + payslip);
                }

                // use the instance registered in this object's context

                payslip = (Payslip)getObjectContext().localObject(payslip);
            }

            objectContext.prepareForAccess(this, PAYSLIP_PROPERTY, true);
        } else if (this.payslip == null) {
            this.payslip = new PersistentObjectHolder(this, PAYSLIP_PROPERTY);
        }

        Object oldValue = this.payslip.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, PAYSLIP_PROPERTY, oldValue, payslip);
        }

        this.payslip.setValue(payslip);
    }

    public Session getSession() {
        if(objectContext != null) {
            objectContext.prepareForAccess(this, SESSION_PROPERTY, true);
        } else if (session == null) {
            session = new PersistentObjectHolder(this, SESSION_PROPERTY);
        }
        return (Session)session.getValue();
    }

    public void setSession(Session session) {
        if (objectContext != null) {
            // Same guards, localisation and notify-then-store order as setClassCost. Passing null
            // skips the guards and clears the link after the usual change notification.
            if (session != null) {
                if (session.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + session);
                }
                if (!getObjectContext().equals(session.getObjectContext()) && session.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + session);
                }

                // use the instance registered in this object's context

                session = (Session)getObjectContext().localObject(session);
            }

            objectContext.prepareForAccess(this, SESSION_PROPERTY, true);
        } else if (this.session == null) {
            this.session = new PersistentObjectHolder(this, SESSION_PROPERTY);
        }

        Object oldValue = this.session.getValueDirectly();
        if(objectContext != null) {
            objectContext.propertyChanged(this, SESSION_PROPERTY, oldValue, session);
        }

        this.session.setValue(session);
    }

    public static Set<String> getEntityPropertyKeys() {
        // Returns the shared unmodifiable set itself rather than a fresh copy.
        return _PropertyKeys;
    }
    
    public static Class<?> getDataTypeForKey(String key) {
        // Resolves a key to its Java type by testing each mapped name in turn. Keys not mapped
        // here, including null, go to PersistentObject.getDataTypeForKey.
        if (BUDGETED_QUANTITY_PROPERTY.equals(key)) {
            return BigDecimal.class;
        }

        if (BUDGETED_TAX_VALUE_PROPERTY.equals(key)) {
            return Money.class;
        }

        if (BUDGETED_VALUE_PROPERTY.equals(key)) {
            return Money.class;
        }

        if (CREATED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }

        if (DATE_FOR_PROPERTY.equals(key)) {
            return Date.class;
        }

        if (DESCRIPTION_PROPERTY.equals(key)) {
            return String.class;
        }

        if (MODIFIED_ON_PROPERTY.equals(key)) {
            return Date.class;
        }

        if (QUANTITY_PROPERTY.equals(key)) {
            return BigDecimal.class;
        }

        if (TAX_VALUE_PROPERTY.equals(key)) {
            return Money.class;
        }

        if (VALUE_PROPERTY.equals(key)) {
            return Money.class;
        }

        if (CLASS_COST_PROPERTY.equals(key)) {
            return ClassCost.class;
        }
        
        if (PAYSLIP_PROPERTY.equals(key)) {
            return Payslip.class;
        }
        
        if (SESSION_PROPERTY.equals(key)) {
            return Session.class;
        }
        
        return PersistentObject.getDataTypeForKey(key);
    }

 
    public void setValueForKey(final String key, final Object val) {
    	// Null keys are ignored. Before dispatching, the new value is compared with
    	// getValueForKey(key) and the write is dropped when they match. BigDecimal and Date use
    	// compareTo, so setting quantity to 2.50 while it holds 2.5 returns early, since compareTo
    	// ignores scale. Strings use equals. Money and relationship values have no branch here, so
    	// they always reach their setter and notify the context. A null value over a current null
    	// also returns early.
    	if (key == null)
    		return;

    	if ((val != null && getValueForKey(key) != null)) {
        	if (val instanceof BigDecimal) {
       			if(((BigDecimal)val).compareTo((BigDecimal)getValueForKey(key)) == 0) return;
        	} else if (val instanceof Integer) {
        		if(((Integer)val).compareTo((Integer)getValueForKey(key)) == 0) return;
        	} else if (val instanceof String) {
        		if(((String)val).equals(getValueForKey(key))) return;
        	} else if (val instanceof Date) {
        		if(((Date)val).compareTo((Date)getValueForKey(key)) == 0) return;
        	}
    	} else if (val == null && getValueForKey(key) == null) {
    		return;
    	}
    	
    	// Each branch casts the value to the property's declared type before calling the typed
    	// setter, so the setter's context notification still happens.
    	if (BUDGETED_QUANTITY_PROPERTY.equals(key)) {
    		setBudgetedQuantity((BigDecimal)val);
    		return;
    	}

		if (BUDGETED_TAX_VALUE_PROPERTY.equals(key)) {
    		setBudgetedTaxValue((Money)val);
    		return;
    	}

		if (BUDGETED_VALUE_PROPERTY.equals(key)) {
    		setBudgetedValue((Money)val);
    		return;
    	}

		if (CREATED_ON_PROPERTY.equals(key)) {
    		setCreatedOn((Date)val);
    		return;
    	}

		if (DATE_FOR_PROPERTY.equals(key)) {
    		setDateFor((Date)val);
    		return;
    	}

		if (DESCRIPTION_PROPERTY.equals(key)) {
    		setDescription((String)val);
    		return;
    	}

		if (MODIFIED_ON_PROPERTY.equals(key)) {
    		setModifiedOn((Date)val);
    		return;
    	}

		if (QUANTITY_PROPERTY.equals(key)) {
    		setQuantity((BigDecimal)val);
    		return;
    	}

		if (TAX_VALUE_PROPERTY.equals(key)) {
    		setTaxValue((Money)val);
    		return;
    	}

		if (VALUE_PROPERTY.equals(key)) {
    		setValue((Money)val);
    		return;
    	}

		if (CLASS_COST_PROPERTY.equals(key)) {
    		setClassCost((ClassCost)val);
    		return;
    	}

		if (PAYSLIP_PROPERTY.equals(key)) {
    		setPayslip((Payslip)val);
    		return;
    	}

		if (SESSION_PROPERTY.equals(key)) {
    		setSession((Session)val);
    		return;
    	}

    	// Keys not mapped here reach the superclass only after the same equality short-circuit has
    	// been applied.
    	super.setValueForKey(key, val);
    }
    
    /**
     * Mirrors the setValueForKey dispatch. Each mapped key is returned through its getter so
     * context preparation still happens, which means a relationship key may resolve its target.
     * Anything else, including null, goes to the superclass.
     */
    public Object getValueForKey(final String key) {

    	if (BUDGETED_QUANTITY_PROPERTY.equals(key)) {
    		return getBudgetedQuantity();
    	}
		if (BUDGETED_TAX_VALUE_PROPERTY.equals(key)) {
    		return getBudgetedTaxValue();
    	}
		if (BUDGETED_VALUE_PROPERTY.equals(key)) {
    		return getBudgetedValue();
    	}
		if (CREATED_ON_PROPERTY.equals(key)) {
    		return getCreatedOn();
    	}
		if (DATE_FOR_PROPERTY.equals(key)) {
    		return getDateFor();
    	}
		if (DESCRIPTION_PROPERTY.equals(key)) {
    		return getDescription();
    	}
		if (MODIFIED_ON_PROPERTY.equals(key)) {
    		return getModifiedOn();
    	}
		if (QUANTITY_PROPERTY.equals(key)) {
    		return getQuantity();
    	}
		if (TAX_VALUE_PROPERTY.equals(key)) {
    		return getTaxValue();
    	}
		if (VALUE_PROPERTY.equals(key)) {
    		return getValue();
    	}
		if (CLASS_COST_PROPERTY.equals(key)) {
    		return getClassCost();
    	}
		if (PAYSLIP_PROPERTY.equals(key)) {
    		return getPayslip();
    	}
		if (SESSION_PROPERTY.equals(key)) {
    		return getSession();
    	}

    	return super.getValueForKey(key);
    }
    
    @SuppressWarnings("unchecked")
	public void addValueForKey(String aKey, Object aValue) {
    	if (aKey == null)
    		return;
    	List<Object> list = (List<Object>) getValueForKey(aKey);
    	if (list != null) {
	    	// Linear scan using equals, so the duplicate check grows with the list size.
	    	for (int i = 0; i < list.size(); i++) {
	    		if (list.get(i).equals(aValue))
	    			return;
	    	}
    	}
    	super.addValueForKey(aKey, aValue);
    }
    public void removeValueForKey(String aKey, Object aValue)
    {
	// Only screens out a null key. Removing an element that is not present is left to the
	// superclass.
	if (aKey == null)
	    return;
	super.removeValueForKey(aKey, aValue);
    }

    @Override
    public void validateForSave(final ValidationResult validationResult) {    
        // A null description passes, a length of exactly 5000 passes, and 5001 adds a failure. The
        // failure is recorded rather than thrown, and the inherited checks still run, so every
        // failure collects in the one result.
        if ((getDescription() != null) && (getDescription().length() > 5000)) { 
            validationResult.addFailure(ValidationFailure.validationFailure(this, DESCRIPTION_PROPERTY, "The maximum width for this field is 5000.")); 
        }
        super.validateForSave(validationResult);    
    }

}
