/*
 * A persistent ledger account with lookup, display and validation logic. Static helpers build
 * combo-box maps of enabled accounts and pick choice lists and renderers per column key. Instance
 * code defaults isEnabled on creation and derives debit and credit values from the sum of the
 * account's transactions, chosen by the type's database value. Saves are rejected when fields are
 * missing, duplicated or too long. Deletes are rejected while any related record still refers to
 * the account, or while a default-account preference holds its id.
 */
package ish.oncourse.cayenne;

import ish.common.types.AccountType;
import ish.common.types.TypesUtil;
import ish.oncourse.ContextManager;
import ish.oncourse.DefaultAccount;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._Account;
import ish.oncourse.view.cell.TableCellRendererChoices;
import ish.validation.ValidationFailure;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is subclass of the _Account generated class {@link _Account}.
 */
@SuppressWarnings("unused")
public class Account extends _Account implements AccountInterface {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	/**
	 * A read-only view of the generated property key set.
	 */
	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	/**
	 * The debit and credit keys are pseudo-keys answered by getValueForKey, not stored properties.
	 */
	public static final String ACCOUNT_DEBIT = "debit";

	public static final String ACCOUNT_CREDIT = "credit";
	
	/**
	 * @return a Map of all enabled accounts of list in specific type
	 */
	public static Map<String, Account> getAccountsForType(AccountType type) {
			// Delegates with a null current account, leaving only the enabled and type filters.
			return getAccountsForType(type, null);
	}
	
	/**
	 * @param type
	 * @param currentAccount  - account which status is not relevant
	 * @return a Map of all enabled accounts of list in specific type
	 */
	public static Map<String, Account> getAccountsForType(AccountType type, Account currentAccount) {
		// The filter always requires isEnabled to be true. A null type skips the type condition,
		// so enabled accounts of every type are returned. The query runs in the shared context.
		Expression expr = IS_ENABLED.eq(true);
		if (type != null) {
			expr = expr.andExp(TYPE.eq(type));
		}
		return PersistentObject.getMapOfObjectsForComboBoxModel(ContextManager.getSharedContext(), Account.class, 
				expr, currentAccount);
	}
		
	public static Map<String,?> getChoicesForKey(String key) {
		// Only isEnabled has a fixed choice list; every other key yields null.
		if ("isEnabled".equals(key)) {
			return YesNoOptions;
		} else {
			return null;
		}
	}

	@Override
	public boolean canBeDeletedFromDatabase() {
		return true;
	}
	
	public Integer getTransactionsCount() {
		// A null relation counts as zero transactions.
		return getTransactions() == null ? 0 : getTransactions().size();
	}

		
	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		// Fills isEnabled only when it is unset, so a value given before creation is kept.
		if (getIsEnabled() == null) {
			setIsEnabled(Boolean.TRUE);
		}
	}

	@Override
	public void onEntityModification() {
		super.onEntityModification();
	}

	@Override
	public void setValueForKey(String key, Object value) {
		super.setValueForKey(key, value);
	}

	@Override
	public Object getValueForKey(String key) {
		if (ACCOUNT_DEBIT.equals(key)) {
			// Debit shows the balance only for type database values 1 and 5, and credit only for
			// 2, 3, 4 and 6; every other case shows 0.0. For example, a type value of 2 with
			// transactions of 10 and -3 gives a credit of 7 and a debit of 0.0.
			int valueType = getType().getDatabaseValue();
			if (valueType == 1 || valueType == 5) {
				return getBalance();
			} else {
				return new BigDecimal("0.0");
			}
		} else if (ACCOUNT_CREDIT.equals(key)) {
			int valueType = getType().getDatabaseValue();
			if (valueType == 2 || valueType == 3  || valueType == 4 || valueType == 6) {
				return getBalance();
			} else {
				return new BigDecimal("0.0");
			}
		} else {
			return super.getValueForKey(key);
		}
	}

	@Override
	public void validateForSave(ValidationResult result) {
		logger.entry();
		// check if this object has already been validated (possibly from a child object)
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, Account.class)) {
			return;
		}
		
		super.validateForSave(result);
		
		if (getAccountCode() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, "accountCode",
					"The account code must be set."));
		} else {
			// Selects every account with the same code. A new record fails if any match exists. An
			// existing record fails only when the first match is not this object. Editing account
			// "100" finds itself and passes, while a new record with code "100" fails.
			Expression expr = ACCOUNT_CODE.eq(getAccountCode());
			List<Account> list = getContext().select(SelectQuery.query(Account.class, expr));
			if(list.size() > 0 && (isNewRecord() || list.get(0) != getContext().localObject(this))) {
				result.addFailure(ValidationFailure.validationFailure(this, "accountCode",
						"The account code must be unique."));
			}
		}
		// Runs independently of the checks above, so a code longer than 40 characters that is also
		// a duplicate gets two failures.
		if (getAccountCode() != null && getAccountCode().length() > 40) {
			result.addFailure(ValidationFailure.validationFailure(this, "accountCode",
					"The account code must be shorter."));
		}

		// A description that is only whitespace counts as missing; one longer than 500 characters
		// is rejected.
		if (getDescription() == null || getDescription().trim().isEmpty()) {
			result.addFailure(ValidationFailure.validationFailure(this, "description",
					"The description must be set."));
		} else if (getDescription().length() > 500) {
			result.addFailure(ValidationFailure.validationFailure(this, "description",
					"The description must be shorter."));
		}
		
		if (getIsEnabled() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, "isEnabled",
					"The 'isEnabled' field must be set."));
		}

		if (getType() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, "type",
					"The account type must be set."));
		}
	}

	@Override
	public void validateForDelete(ValidationResult result) {
		super.validateForDelete(result);
	
        // Each non-empty related collection adds its own failure, so one delete attempt can report
        // several reasons at once.
        if(getChildAccounts() != null && getChildAccounts().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "childAccounts",
                    "This account is related to other accounts."));
        }
        if(getCourseClasses() != null && getCourseClasses().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "courseClasses",
                    "This account is used by a course."));
        }
        if(getInvoiceLines() != null && getInvoiceLines().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "invoiceLines",
                    "This account is used by an invoice."));
        }
        if(getPrepaidInvoiceLines() != null && getPrepaidInvoiceLines().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "prepaidInvoiceLines",
                    "This account is used by an invoice."));
        }
        if(getInvoices() != null && getInvoices().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "invoices",
                    "This account is used by an invoice."));
        }
        if(getPayableTaxes() != null && getPayableTaxes().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "payableTaxes",
                    "This account is used by a tax."));
        }
        if(getPaymentInLines() != null && getPaymentInLines().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "paymentInLines",
                    "This account is used by a payment."));
        }
        if(getPayments() != null && getPayments().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "payments",
                    "This account is used by a payment."));
        }
        if(getReceivableTaxes() != null && getReceivableTaxes().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "receivableTaxes",
                    "This account is used by a tax."));
        }
        if(getTransactions() != null && getTransactions().size() > 0) {
            result.addFailure(ValidationFailure.validationFailure(this, "transactions",
                    "This account is used by a transaction."));
        }
        
        // Gathers the account id stored under each default-account preference. If this account's
        // id is among them, the delete fails, and the failure is reported on the description
        // field.
        List<Long> usedDefaultAccounts = new ArrayList<>();
        for (DefaultAccount acc : DefaultAccount.values()) {
            usedDefaultAccounts.add(PreferenceController.getController().getDefaultAccountId(acc.getPreferenceName()));
        }
        if (usedDefaultAccounts.contains(getId())) {
            result.addFailure(ValidationFailure.validationFailure(this, "description",
                    "This account is used as a default account."));
        }
	}

	public static TableCellRenderer getDefaultRendererForKey(String key) {
		if ("type".equals(key)) {
			return new TableCellRendererChoices(
				(Map<Object,String>) (Map<?,?>) TypesUtil.getValuesAsMap(AccountType.class));
		} else {
			return null;
		}
	}
	/**
	 * @return true if <code>Account</code> is of type ASSET
	 */
	public boolean isAsset() {
		// Compares with the constant on the left, so a null type gives false rather than an
		// exception; the other type checks below work the same way.
		if (AccountType.ASSET.equals(getType()))
			return true;
		else
			return false;
	}
	/**
	 * @return true if <code>Account</code> is of type INCOME
	 */
	public boolean isIncome() {
		if (AccountType.INCOME.equals(getType()))
			return true;
		else
			return false;
	}
	/**
	 * @return true if <code>Account</code> is of type EXPENSE
	 */
	public boolean isExpense() {
		if (AccountType.EXPENSE.equals(getType()))
			return true;
		else
			return false;
	}
	/**
	 * @return true if <code>Account</code> is of type LIABILITY
	 */
	public boolean isLiability() {
		if (AccountType.LIABILITY.equals(getType()))
			return true;
		else
			return false;
	}
	/**
	 * @return true if <code>Account</code> is of type COS
	 */
	public boolean isCOS() {
		if (AccountType.COS.equals(getType()))
			return true;
		else
			return false;
	}
	/**
	 * @return true if <code>Account</code> is of type EQUITY
	 */
	public boolean isEquity() {
		if (AccountType.EQUITY.equals(getType()))
			return true;
		else
			return false;
	}
	
	/**
	 * @return a BigDecimal which stored current amount of transactions of the account
	 */
	private BigDecimal getBalance() {
		// Starts from 0.0 and adds every transaction amount converted to BigDecimal, so an account
		// with no transactions has a balance of 0.0. Amounts of 5.00 and -2.50 give 2.50.
		BigDecimal balance = new BigDecimal("0.0");
		for(AccountTransaction transaction : getTransactions()) {
			balance = balance.add(transaction.getAmount().toBigDecimal());
		}
		return balance;
	}
	
	/**
	 * @return	displaystring that should be used when displaying this item in a combobox
	 */
	@Override
	public String getComboBoxDisplayString() {
		// Joins the description and the code with a space; a null part prints as "null".
		return this.getDescription() + " " + this.getAccountCode();
	}
}
