/*
 * Persistent record of an account transaction: an amount, three dates, a foreign record id, an id,
 * an AccountTransactionType held in tableName, and a to-one link to an Account. Each getter asks
 * the object context to prepare the property before reading the field. Each setter does the same,
 * then reports the old and new value to the context before storing. When there is no context, the
 * fields are read and written directly. String-keyed access, through getValueForKey and
 * setValueForKey, routes each known key to these accessors and passes any other key to
 * PersistentObject. The static Property constants and the key set name the same eight properties
 * for queries and introspection.
 */
package ish.oncourse.cayenne.glue;

import ish.common.types.AccountTransactionType;
import ish.foundation.KeyCoding;
import ish.math.Money;
import ish.oncourse.cayenne.Account;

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

public abstract class _AccountTransaction extends PersistentObject implements KeyCoding {

	private static final long serialVersionUID = 1L;

	// Property key definitions
	@Deprecated
	public static final String AMOUNT_PROPERTY = "amount";
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	@Deprecated
	public static final String FOREIGN_RECORD_ID_PROPERTY = "foreignRecordId";
	@Deprecated
	public static final String ID_PROPERTY = "id";
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	@Deprecated
	public static final String TABLE_NAME_PROPERTY = "tableName";
	@Deprecated
	public static final String TRANSACTION_DATE_PROPERTY = "transactionDate";
	@Deprecated
	public static final String ACCOUNT_PROPERTY = "account";
	/**
	 * Filled once in the static block below and never replaced; getEntityPropertyKeys hands out
	 * this same shared instance.
	 */
	@Deprecated
	public static final Set<String> _PropertyKeys;
	// Property definitions
	public static final Property<Money> AMOUNT;
	public static final Property<Date> CREATED_ON;
	public static final Property<Long> FOREIGN_RECORD_ID;
	public static final Property<Long> ID;
	public static final Property<Date> MODIFIED_ON;
	public static final Property<AccountTransactionType> TABLE_NAME;
	public static final Property<Date> TRANSACTION_DATE;
	public static final Property<Account> ACCOUNT;

	protected Money amount;
	protected Date createdOn;
	protected Long foreignRecordId;
	protected Long id;
	protected Date modifiedOn;
	/**
	 * Despite its name, this field holds an AccountTransactionType value, not a string.
	 */
	protected AccountTransactionType tableName;
	protected Date transactionDate;

	/**
	 * A holder rather than the Account itself. Without a context, getAccount and setAccount create
	 * a PersistentObjectHolder here on first use. With a context, they call prepareForAccess with
	 * true before touching it.
	 */
	protected ValueHolder account;

	static {
		// LinkedHashSet keeps insertion order, so iteration runs from amount to account. The
		// unmodifiable wrapper stops callers from changing the shared set.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add("amount");
		propertyKeys.add("createdOn");
		propertyKeys.add("foreignRecordId");
		propertyKeys.add("id");
		propertyKeys.add("modifiedOn");
		propertyKeys.add("tableName");
		propertyKeys.add("transactionDate");
		propertyKeys.add("account");
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);

		AMOUNT = new Property<Money>("amount");
		CREATED_ON = new Property<Date>("createdOn");
		FOREIGN_RECORD_ID = new Property<Long>("foreignRecordId");
		ID = new Property<Long>("id");
		MODIFIED_ON = new Property<Date>("modifiedOn");
		TABLE_NAME = new Property<AccountTransactionType>("tableName");
		TRANSACTION_DATE = new Property<Date>("transactionDate");
		ACCOUNT = new Property<Account>("account");
	}

	public Money getAmount() {
		// The false flag marks amount as a plain attribute, not a relationship. The same pattern
		// repeats in every attribute getter.
		if (objectContext != null) {
			objectContext.prepareForAccess(this, AMOUNT_PROPERTY,false);
        }
		return amount;
	}

	public void setAmount(Money amount) {
		if (objectContext != null) {
        	objectContext.prepareForAccess(this, AMOUNT_PROPERTY, false);
        }
		// The old value is captured and sent to propertyChanged before the field is overwritten,
		// so the context sees both values. Reversing these steps would report the new value as the
		// old one. Every attribute setter follows this order.
		Object oldValue = this.amount;
        if (objectContext != null) {
            objectContext.propertyChanged(this, AMOUNT_PROPERTY, oldValue, amount);
        }
		this.amount = amount;
	}
	public Date getCreatedOn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, CREATED_ON_PROPERTY,false);
        }
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		if (objectContext != null) {
        	objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
        }
		Object oldValue = this.createdOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
        }
		this.createdOn = createdOn;
	}
	public Long getForeignRecordId() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, FOREIGN_RECORD_ID_PROPERTY,false);
        }
		return foreignRecordId;
	}

	public void setForeignRecordId(Long foreignRecordId) {
		if (objectContext != null) {
        	objectContext.prepareForAccess(this, FOREIGN_RECORD_ID_PROPERTY, false);
        }
		Object oldValue = this.foreignRecordId;
        if (objectContext != null) {
            objectContext.propertyChanged(this, FOREIGN_RECORD_ID_PROPERTY, oldValue, foreignRecordId);
        }
		this.foreignRecordId = foreignRecordId;
	}
	public Long getId() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, ID_PROPERTY,false);
        }
		return id;
	}

	public void setId(Long id) {
		if (objectContext != null) {
        	objectContext.prepareForAccess(this, ID_PROPERTY, false);
        }
		Object oldValue = this.id;
        if (objectContext != null) {
            objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
        }
		this.id = id;
	}
	public Date getModifiedOn() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY,false);
        }
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		if (objectContext != null) {
        	objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
        }
		Object oldValue = this.modifiedOn;
        if (objectContext != null) {
            objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
        }
		this.modifiedOn = modifiedOn;
	}
	public AccountTransactionType getTableName() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, TABLE_NAME_PROPERTY,false);
        }
		return tableName;
	}

	public void setTableName(AccountTransactionType tableName) {
		if (objectContext != null) {
        	objectContext.prepareForAccess(this, TABLE_NAME_PROPERTY, false);
        }
		Object oldValue = this.tableName;
        if (objectContext != null) {
            objectContext.propertyChanged(this, TABLE_NAME_PROPERTY, oldValue, tableName);
        }
		this.tableName = tableName;
	}
	public Date getTransactionDate() {
		if (objectContext != null) {
			objectContext.prepareForAccess(this, TRANSACTION_DATE_PROPERTY,false);
        }
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		if (objectContext != null) {
        	objectContext.prepareForAccess(this, TRANSACTION_DATE_PROPERTY, false);
        }
		Object oldValue = this.transactionDate;
        if (objectContext != null) {
            objectContext.propertyChanged(this, TRANSACTION_DATE_PROPERTY, oldValue, transactionDate);
        }
		this.transactionDate = transactionDate;
	}
	public Account getAccount() {
		if (objectContext != null) {
			// True marks account as a relationship, unlike the attribute getters, which pass
			// false.
			objectContext.prepareForAccess(this, ACCOUNT_PROPERTY, true);
		} else if (account == null) {
			account = new PersistentObjectHolder(this, ACCOUNT_PROPERTY);
		}
		return (Account) account.getValue();
	}

	public void setAccount(Account account) {
		if (objectContext != null) {            
            if (account != null) {
                // A deleted Account is rejected with IllegalArgumentException before any state or
                // notification changes.
                if (account.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + account);
                }
                // A NEW Account from another context cannot be linked and is rejected. An already
                // saved one from another context passes this check.
                if (!this.getObjectContext().equals(account.getObjectContext()) 
                        && account.getPersistenceState() == PersistenceState.NEW) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " 
                            + this + " and " + account);
                }
                // localObject swaps the argument for its instance registered in this object's
                // context, so the stored link stays within one context.
                account = (Account) this.getObjectContext().localObject(account);
            }
			objectContext.prepareForAccess(this, ACCOUNT_PROPERTY, true);
		} else if (this.account == null) {
			this.account = new PersistentObjectHolder(this, ACCOUNT_PROPERTY);
		}
		// The value is read through getValueDirectly for the change notification, then replaced
		// through setValue.
		Object oldValue = this.account.getValueDirectly();
        if (objectContext != null) {
            objectContext.propertyChanged(this, ACCOUNT_PROPERTY, oldValue, account);
        }
		this.account.setValue(account);
    }

	/**
	 * Returns a set of entity property names.
	 * 
	 * @return a set of entity property names.
	 */
	public static Set<String> getEntityPropertyKeys() {
		return _PropertyKeys;
	}

	/**
	 * Returns an entity property Java type.
	 * 
	 * @return an entity property Java type.
	 */
	public static Class<?> getDataTypeForKey(String key) {
		// Maps each of the eight keys to its Java type, such as "tableName" to
		// AccountTransactionType.class. Any other key goes to PersistentObject.getDataTypeForKey.
		if ("amount".equals(key)) {
			return Money.class;
		}
		if ("createdOn".equals(key)) {
			return Date.class;
		}
		if ("foreignRecordId".equals(key)) {
			return Long.class;
		}
		if ("id".equals(key)) {
			return Long.class;
		}
		if ("modifiedOn".equals(key)) {
			return Date.class;
		}
		if ("tableName".equals(key)) {
			return AccountTransactionType.class;
		}
		if ("transactionDate".equals(key)) {
			return Date.class;
		}
		if ("account".equals(key)) {
			return Account.class;
		}
		return PersistentObject.getDataTypeForKey(key);
	}

    /**
     * A null key does nothing.
     */
    public void setValueForKey(String key, Object value) {
		if (key == null) {
			return;
		}
		// Skips the setter when nothing would change, so no propertyChanged fires. Only
		// BigDecimal, Integer, String and Date values are compared; for example, setting
		// "createdOn" to a Date equal to the stored one returns early. A Money, Long,
		// AccountTransactionType or Account value always reaches its setter, even when equal.
		// Reading the current value here goes through the getters, so prepareForAccess runs.
		if ((value != null) && (this.getValueForKey(key) != null)) {
			if (value instanceof BigDecimal) {
				if (((BigDecimal) value).compareTo((BigDecimal) this.getValueForKey(key)) == 0) {
					return;
				}
			}
			else if (value instanceof Integer) {
				if (((Integer) value).compareTo((Integer) this.getValueForKey(key)) == 0) {
					return;
				}
			}
			else if (value instanceof String) {
				if (((String) value).equals(this.getValueForKey(key))) {
					return;
				}
			}
			else if (value instanceof Date) {
				if (((Date) value).compareTo((Date) this.getValueForKey(key)) == 0) {
					return;
				}
			}
		}
		else if ((value == null) && (this.getValueForKey(key) == null)) {
			return;
		}
		// The value must match the type getDataTypeForKey reports for the key, because each branch
		// casts it to its setter's parameter type. Unknown keys fall through to the superclass.
		if ("amount".equals(key)) {
			setAmount((Money) value);
			return;
		}
		if ("createdOn".equals(key)) {
			setCreatedOn((Date) value);
			return;
		}
		if ("foreignRecordId".equals(key)) {
			setForeignRecordId((Long) value);
			return;
		}
		if ("id".equals(key)) {
			setId((Long) value);
			return;
		}
		if ("modifiedOn".equals(key)) {
			setModifiedOn((Date) value);
			return;
		}
		if ("tableName".equals(key)) {
			setTableName((AccountTransactionType) value);
			return;
		}
		if ("transactionDate".equals(key)) {
			setTransactionDate((Date) value);
			return;
		}
		if ("account".equals(key)) {
			setAccount((Account) value);
			return;
		}
		super.setValueForKey(key, value);
    }

    /**
     * Each known key returns through its getter, so context preparation runs just as with a direct
     * call. Unknown keys go to the superclass.
     */
    public Object getValueForKey(String key) {
		if ("amount".equals(key)) {
			return getAmount();
		}
		if ("createdOn".equals(key)) {
			return getCreatedOn();
		}
		if ("foreignRecordId".equals(key)) {
			return getForeignRecordId();
		}
		if ("id".equals(key)) {
			return getId();
		}
		if ("modifiedOn".equals(key)) {
			return getModifiedOn();
		}
		if ("tableName".equals(key)) {
			return getTableName();
		}
		if ("transactionDate".equals(key)) {
			return getTransactionDate();
		}
		if ("account".equals(key)) {
			return getAccount();
		}
		return super.getValueForKey(key);
    }

    public void addValueForKey(String aKey, Object aValue) {
    	if (aKey == null) {
    		return;
    	}
    	// The current value for the key is treated as a list. If any element equals aValue, the
    	// call returns without adding, which keeps duplicates out. A null list passes straight to
    	// the superclass.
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

    public void removeValueForKey(String aKey, Object aValue) {
    	// A null key does nothing. Otherwise removal is left entirely to the superclass.
    	if (aKey == null) {
    		return;
    	}
    	super.removeValueForKey(aKey, aValue);
    }

	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}
}
