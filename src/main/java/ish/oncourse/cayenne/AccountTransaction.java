/*
 * A persistent account transaction. It skips repeat validation within one save and refuses every
 * deletion, adding a failure and logging a stack trace. It also supplies date-time and
 * account-type renderers for list columns, and accepts an interface-typed account by casting it.
 */
package ish.oncourse.cayenne;

import ish.common.types.AccountType;
import ish.common.types.TypesUtil;
import ish.oncourse.cayenne.glue._AccountTransaction;
import ish.oncourse.view.cell.TableCellRendererChoices;
import ish.oncourse.view.cell.TableCellRendererDateTime;
import ish.validation.ValidationFailure;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is subclass of the _AccountTransaction generated class {@link _AccountTransaction}.
 */
@SuppressWarnings("unused")
public class AccountTransaction extends _AccountTransaction implements AccountTransactionInterface {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LogManager.getLogger();

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	@Override
	public void validateForSave(ValidationResult result) {
		// check if this object has already been validated (possibly from a child object)
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, AccountTransaction.class)) {
			return;
		}
		
		super.validateForSave(result);
	}

	@Override
	public void validateForDelete(ValidationResult result) {
		super.validateForDelete(result);
		
		// Every delete fails here, whatever the base check found. The new Exception passed to the
		// logger records the call stack that attempted the delete.
		result.addFailure(ValidationFailure.validationFailure(this, "foreignRecordId",
				"The transaction is not to be deleted on client."));
		logger.error("The transaction is not to be deleted on client.", new Exception());
	}

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
	}
	
	@Override
	public void onEntityModification() {
		super.onEntityModification();
	}
	
	public static TableCellRenderer getDefaultRendererForKey(String key) {
		// The two date keys get date-time rendering, and account.type maps stored type values to
		// display names; any other key returns null.
		if ("createdOn".equals(key) || "transactionDate".equals(key)) {
			return new TableCellRendererDateTime();
		} else if ("account.type".equals(key)) {
			return new TableCellRendererChoices(
				(Map<Object,String>) (Map<?,?>) TypesUtil.getValuesAsMap(AccountType.class));
		} else {
			return null;
		}
	}

	public void setAccount(AccountInterface account) {
		// The cast throws ClassCastException if another AccountInterface implementation is passed.
		this.setAccount((Account)account);
	}
}
