/*
 * Collects a debit account, a credit account, an amount and a date, validates them, and on save
 * adds one journal AccountTransaction per account, each amount signed by signedAmount. Defaults of
 * today and zero are set before the view is built, and the save button is relabelled Create. After
 * a successful save every open transaction list reloads; a failed save rolls the context back so
 * the new transactions don't linger.
 */
package ish.oncourse.controller.financial;

import ish.common.types.AccountTransactionType;
import ish.common.types.AccountType;
import ish.common.types.KeyCode;
import ish.event.CustomPropertyChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.preference.TransactionListController;
import ish.oncourse.view.financial.CreateJournalEntryView;
import ish.util.DateFormatter;
import ish.util.MoneyFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.query.ObjectSelect;

/**
 * A general ledger journal entry: an amount moved from one account (credited) to another
 * (debited) on a date. Saving creates the two transactions, one on each account, each signed so
 * that it raises or lowers that account's balance the way a debit or a credit does for its type:
 * debits raise asset and expense accounts, credits raise the others.
 */
public class CreateJournalEntryController extends ViewController {

	public static final String DEBIT_ACCOUNT = "journal_debit_account";
	public static final String CREDIT_ACCOUNT = "journal_credit_account";
	public static final String AMOUNT = "journal_amount";
	public static final String TRANSACTION_DATE = "journal_transaction_date";

	public CreateJournalEntryController() {
		super();
		init();
	}

	@Override
	protected void init() {
		// Defaults are stored before the view exists, so its fields open on today and a zero
		// amount.
		setValueForKey(TRANSACTION_DATE, new Date());
		setValueForKey(AMOUNT, Money.ZERO);
		setViewPanel(new CreateJournalEntryView(this), CONTROL_PANEL_EDIT);
		super.init();
		// Access 0 for previous and next takes away record stepping for this single entry.
		fireEvent(new ish.event.AccessRightsChangeEvent(this, CONTROL_PANEL_PREV_PROPERTY, 0));
		fireEvent(new ish.event.AccessRightsChangeEvent(this, CONTROL_PANEL_NEXT_PROPERTY, 0));
		fireEvent(new CustomPropertyChangeEvent(this, CONTROL_PANEL_SAVE_PROPERTY, "label_changed", "Create"));
	}

	@Override
	public KeyCode getKeyCode() {
		return KeyCode.TRANSACTION;
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("GL journal entry");
	}

	@Override
	public String getPreferenceIdentifier() {
		return "gl.journal.entry";
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (DEBIT_ACCOUNT.equals(key) || CREDIT_ACCOUNT.equals(key)) {
			// Only enabled accounts are offered, in account code order, to both choices.
			List<Account> accounts = ObjectSelect.query(Account.class).where(Account.IS_ENABLED.eq(true))
					.orderBy(Account.ACCOUNT_CODE.asc()).select(getContext());
			Map<String, Account> choices = new LinkedHashMap<>();
			for (Account account : accounts) {
				// Each choice is labelled code then description, such as "1100 Cash at bank", and
				// kept in query order.
				choices.put(account.getAccountCode() + " " + account.getDescription(), account);
			}
			return choices;
		}
		return super.getChoicesForKey(key);
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		if (AMOUNT.equals(key)) {
			return MoneyFormatter.getInstance();
		} else if (TRANSACTION_DATE.equals(key)) {
			return new DateFormatter();
		}
		return super.getFormatterForKey(key);
	}

	@Override
	protected ValidationResult performLocalValidation() {
		ValidationResult result = super.performLocalValidation();
		Account debit = (Account) getValueForKey(DEBIT_ACCOUNT);
		Account credit = (Account) getValueForKey(CREDIT_ACCOUNT);
		Money amount = (Money) getValueForKey(AMOUNT);
		if (debit == null) {
			result.addFailure(ValidationFailure.validationFailure(this, DEBIT_ACCOUNT, "Choose the account to debit."));
		}
		if (credit == null) {
			result.addFailure(ValidationFailure.validationFailure(this, CREDIT_ACCOUNT, "Choose the account to credit."));
		}
		// Checked only when a debit is chosen; a null credit compares unequal.
		if (debit != null && debit.equals(credit)) {
			result.addFailure(ValidationFailure.validationFailure(this, CREDIT_ACCOUNT, "The debit and credit accounts must differ."));
		}
		// A zero or negative amount fails, so the direction of the entry comes only from the
		// chosen accounts.
		if (amount == null || amount.compareTo(Money.ZERO) <= 0) {
			result.addFailure(ValidationFailure.validationFailure(this, AMOUNT, "The amount must be more than zero."));
		}
		if (getValueForKey(TRANSACTION_DATE) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, TRANSACTION_DATE, "Enter the date of the transaction."));
		}
		return result;
	}

	/**
	 * @return the amount as a transaction on the account: a debit raises asset and expense
	 *         accounts, a credit raises the others
	 */
	public static Money signedAmount(Account account, Money amount, boolean isDebit) {
		// For an amount of 100, debiting an asset gives +100, crediting an asset gives -100, and
		// crediting an account of any other type gives +100.
		boolean debitRaises = AccountType.ASSET.equals(account.getType()) || AccountType.EXPENSE.equals(account.getType());
		return debitRaises == isDebit ? amount : amount.negate();
	}

	@Override
	public boolean commitChanges(boolean closeFrame, ProgressComponent progress, boolean disposeProgressOnSuccess) {
		// With failures, no transactions are created and the result of the superclass save is
		// returned as it stands.
		processValidation();
		if (getValidationResult().hasFailures()) {
			return super.commitChanges(closeFrame, progress, disposeProgressOnSuccess);
		}
		Money amount = (Money) getValueForKey(AMOUNT);
		Date date = (Date) getValueForKey(TRANSACTION_DATE);
		// The debit account's transaction is signed as a debit and the credit account's as a
		// credit, both on the same date.
		createTransaction((Account) getValueForKey(DEBIT_ACCOUNT), signedAmount((Account) getValueForKey(DEBIT_ACCOUNT), amount, true), date);
		createTransaction((Account) getValueForKey(CREDIT_ACCOUNT), signedAmount((Account) getValueForKey(CREDIT_ACCOUNT), amount, false), date);
		boolean saved = super.commitChanges(closeFrame, progress, disposeProgressOnSuccess);
		if (saved) {
			// Each open transaction list reloads so the new pair appears.
			for (TransactionListController list : controllerManager().getListControllersOfType(TransactionListController.class)) {
				list.updateList();
			}
		} else {
			// Rolling back drops the two unsaved transactions, so trying again doesn't add a
			// second pair.
			getContext().rollbackChanges();
		}
		return saved;
	}

	private void createTransaction(Account account, Money amount, Date date) {
		AccountTransaction transaction = getContext().newObject(AccountTransaction.class);
		transaction.setAccount(account);
		transaction.setAmount(amount);
		transaction.setTransactionDate(date);
		transaction.setTableName(AccountTransactionType.JOURNAL);
	}
}
