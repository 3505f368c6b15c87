/*
 * Computes the trial balance on construction and again whenever refresh is called. refresh reloads
 * every account with its transactions and sums each account's ACCOUNT_DEBIT and ACCOUNT_CREDIT
 * values into two totals. It stores the account list, both totals and their difference under four
 * keys, then fires a change event for each key.
 */
package ish.oncourse.util.export.trialbalance;

import ish.common.types.KeyCode;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.controller.ViewController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.query.ObjectSelect;

/**
 * The trial balance: every account with its balance in the debit or the credit column (by the
 * account's type), and the totals of both columns, which agree when the ledger balances.
 */
public class TrialBalanceController extends ViewController {

	public static final String ACCOUNTS = "trial_balance_accounts";
	public static final String TOTAL_DEBIT = "trial_balance_total_debit";
	public static final String TOTAL_CREDIT = "trial_balance_total_credit";
	public static final String DIFFERENCE = "trial_balance_difference";

	public TrialBalanceController() {
		super();
		init();
	}

	@Override
	protected void init() {
		// refresh runs before the view is built, so the four keys already hold values when the
		// view is created.
		refresh();
		setViewPanel(new TrialBalanceView(this));
		super.init();
	}

	@Override
	public KeyCode getKeyCode() {
		return KeyCode.SPECIAL_TRIAL_BALANCE;
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("Trial balance");
	}

	@Override
	public String getPreferenceIdentifier() {
		return "trial.balance";
	}

	/**
	 * Reads the accounts and their transactions again and recomputes the totals.
	 */
	public void refresh() {
		// Every registered object is invalidated first, so the select below reads accounts and
		// transactions again and does not reuse cached values.
		getContext().invalidateObjects(new ArrayList<>(getContext().getGraphManager().registeredNodes()));
		List<Account> accounts = ObjectSelect.query(Account.class).orderBy(Account.ACCOUNT_CODE.asc())
				.prefetch(Account.TRANSACTIONS.disjoint()).select(getContext());
		BigDecimal debit = BigDecimal.ZERO;
		BigDecimal credit = BigDecimal.ZERO;
		for (Account account : accounts) {
			debit = debit.add((BigDecimal) account.getValueForKey(Account.ACCOUNT_DEBIT));
			credit = credit.add((BigDecimal) account.getValueForKey(Account.ACCOUNT_CREDIT));
		}
		setValueForKey(ACCOUNTS, accounts);
		setValueForKey(TOTAL_DEBIT, new Money(debit));
		setValueForKey(TOTAL_CREDIT, new Money(credit));
		// Difference is debit minus credit: totals of 1000 and 950 give 50, and zero means the
		// columns agree.
		setValueForKey(DIFFERENCE, new Money(debit.subtract(credit)));
		// Events are fired only after all four values are set, so any listener that reads several
		// keys sees one consistent result.
		for (String key : new String[] { ACCOUNTS, TOTAL_DEBIT, TOTAL_CREDIT, DIFFERENCE }) {
			fireEvent(new CustomValueChangeEvent(this, key));
		}
	}
}
