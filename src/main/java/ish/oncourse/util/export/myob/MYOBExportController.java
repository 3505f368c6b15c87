/*
 * Builds a tab separated MYOB general journal from the account transactions of a chosen range of
 * days. init fills EXPORT_FROM and EXPORT_TO with the previous month and relabels the save control
 * as Export. actionPerformed sends that control to export. export validates the two dates, widens
 * them to whole days, asks for a file, queries the transactions ordered by date and passes them to
 * journal for formatting. The window closes only after the file has been written.
 */
package ish.oncourse.util.export.myob;

import ish.common.types.AccountType;
import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.controller.ViewController;
import ish.util.DateFormatter;
import ish.util.SwingUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.query.ObjectSelect;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Exports the general ledger transactions of a date range as a tab separated general journal
 * file for MYOB: one journal a day, a line for each account with the day's debit or credit total.
 */
public class MYOBExportController extends ViewController {
	private static final Logger logger = LogManager.getLogger();

	public static final String EXPORT_FROM = "myob_export_from";
	public static final String EXPORT_TO = "myob_export_to";

	/**
	 * These are the column titles of the first line; each line written by journal fills these six
	 * tab separated columns in this order.
	 */
	static final String[] HEADER = { "Journal Number", "Date", "Memo", "Account Number", "Debit Amount", "Credit Amount" };

	public MYOBExportController() {
		super();
		init();
	}

	@Override
	protected void init() {
		// the previous month
		GregorianCalendar start = new GregorianCalendar();
		// Day 1 is set before going back a month, so the subtraction always lands on the first.
		// For example, on the 15th, From becomes midnight on the 1st of the month before.
		start.set(Calendar.DAY_OF_MONTH, 1);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		start.add(Calendar.MONTH, -1);
		GregorianCalendar end = (GregorianCalendar) start.clone();
		// End is one month after start, less one day, which is the last day of that previous month
		// whatever its length.
		end.add(Calendar.MONTH, 1);
		end.add(Calendar.DAY_OF_MONTH, -1);
		setValueForKey(EXPORT_FROM, start.getTime());
		setValueForKey(EXPORT_TO, end.getTime());

		setViewPanel(new MYOBExportView(this), CONTROL_PANEL_EDIT);
		super.init();
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_PREV_PROPERTY, 0));
		fireEvent(new AccessRightsChangeEvent(this, CONTROL_PANEL_NEXT_PROPERTY, 0));
		// The save control is relabelled Export; actionPerformed catches its action and runs
		// export in place of a save.
		fireEvent(new CustomPropertyChangeEvent(this, CONTROL_PANEL_SAVE_PROPERTY, "label_changed", "Export"));
	}

	@Override
	public KeyCode getKeyCode() {
		return KeyCode.SPECIAL_MYOB_EXPORT;
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("MYOB export");
	}

	@Override
	public String getPreferenceIdentifier() {
		return "myob.export";
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// Date formatters on the two range keys make their fields hold Date values, which
		// performLocalValidation and export cast to.
		if (EXPORT_FROM.equals(key) || EXPORT_TO.equals(key)) {
			return new DateFormatter();
		}
		return super.getFormatterForKey(key);
	}

	@Override
	protected ValidationResult performLocalValidation() {
		ValidationResult result = super.performLocalValidation();
		Date from = (Date) getValueForKey(EXPORT_FROM);
		Date to = (Date) getValueForKey(EXPORT_TO);
		if (from == null) {
			result.addFailure(ValidationFailure.validationFailure(this, EXPORT_FROM, "Enter the first day to export."));
		}
		if (to == null) {
			result.addFailure(ValidationFailure.validationFailure(this, EXPORT_TO, "Enter the last day to export."));
		}
		// The before test is strict, so a one-day range, with From equal to To, passes.
		if (from != null && to != null && to.before(from)) {
			result.addFailure(ValidationFailure.validationFailure(this, EXPORT_TO, "The last day is before the first."));
		}
		return result;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The key is the source component's property key when it has one and the action command
		// otherwise, so the save control reaches export by either route.
		String key = e.getSource() instanceof ish.view.components.CustomComponentInterface
				? ((ish.view.components.CustomComponentInterface) e.getSource()).getPropertyKey() : e.getActionCommand();
		if (CONTROL_PANEL_SAVE_PROPERTY.equals(key)) {
			export();
			return;
		}
		super.actionPerformed(e);
	}

	/**
	 * Asks where to save the file and writes the journal of the chosen days into it.
	 */
	public void export() {
		processValidation();
		if (getValidationResult().hasFailures()) {
			// Only the first failure is shown, and the window stays open so the dates can be
			// corrected.
			getFrame().createModalDialog(getValidationResult().getFailures().get(0).getDescription());
			return;
		}
		Date from = startOfDay((Date) getValueForKey(EXPORT_FROM), 0);
		// The last day is moved to the next midnight so that the query's lt bound takes in the
		// whole day: a To at any time of a day becomes 00:00 of the day after.
		Date to = startOfDay((Date) getValueForKey(EXPORT_TO), 1);
		File file = SwingUtil.saveFileDialog(null, "Save the MYOB journal", "GeneralJournal", "txt");
		// When the file is null, nothing is queried or written.
		if (file == null) {
			return;
		}
		// Ascending date order makes journal list the days in date order. The joint prefetch of
		// ACCOUNT loads each transaction's account in the same query, since journal reads every
		// one.
		List<AccountTransaction> transactions = ObjectSelect.query(AccountTransaction.class)
				.where(AccountTransaction.TRANSACTION_DATE.gte(from)).and(AccountTransaction.TRANSACTION_DATE.lt(to))
				.orderBy(AccountTransaction.TRANSACTION_DATE.asc()).prefetch(AccountTransaction.ACCOUNT.joint()).select(getContext());
		try {
			FileUtils.writeStringToFile(file, journal(transactions), StandardCharsets.UTF_8);
			getFrame().createModalDialog(transactions.size() + " transactions were exported to " + file.getAbsolutePath() + ".");
			// dispose runs only after a successful write; on an IOException the error is logged
			// and shown, and the window stays open.
			dispose();
		} catch (IOException ex) {
			logger.error("MYOB export to {} failed", file, ex);
			getFrame().createModalDialog("The file could not be written: " + ex.getMessage());
		}
	}

	/**
	 * Returns midnight of the given date's day, moved by addDays: 0 gives the start of the range
	 * and 1 gives its exclusive end.
	 */
	private static Date startOfDay(Date date, int addDays) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, addDays);
		return calendar.getTime();
	}

	/**
	 * @return the journal file: a header line, then for each day with transactions a journal of
	 *         one line an account (debits and credits of the day netted), journals separated by an
	 *         empty line
	 */
	static String journal(List<AccountTransaction> transactions) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		StringBuilder out = new StringBuilder(String.join("\t", HEADER)).append("\r\n");
		// Maps each day string to its accounts and their net amounts. Both maps keep insertion
		// order, so accounts appear in the order of their first transaction of the day.
		Map<String, Map<Account, Money>> days = new LinkedHashMap<>();
		for (AccountTransaction transaction : transactions) {
			String day = dateFormat.format(transaction.getTransactionDate());
			// merge adds up every amount of one account on one day, so +100 and -30 give a single
			// line of 70.
			days.computeIfAbsent(day, d -> new LinkedHashMap<>()).merge(transaction.getAccount(), transaction.getAmount(), Money::add);
		}
		int number = 1;
		for (Map.Entry<String, Map<Account, Money>> day : days.entrySet()) {
			// An empty line goes before every journal except the first.
			if (number > 1) {
				out.append("\r\n");
			}
			// Numbers run GJ000001, GJ000002 and so on, zero padded to six digits, one for each
			// day in the map.
			String journalNumber = String.format("GJ%06d", number++);
			for (Map.Entry<Account, Money> line : day.getValue().entrySet()) {
				Account account = line.getKey();
				Money amount = line.getValue();
				// A net of zero writes no line. If every account of a day nets to zero, that day
				// still uses a journal number and its separating empty line.
				if (amount.isZero()) {
					continue;
				}
				// a positive amount raises the account: a debit for assets and expenses, a credit otherwise
				boolean debitRaises = AccountType.ASSET.equals(account.getType()) || AccountType.EXPENSE.equals(account.getType());
				// A positive amount is a debit for asset and expense accounts and a credit for all
				// others; a negative amount is the reverse. For example, -50 on a liability gives
				// false == false, so a debit of 50.
				boolean isDebit = debitRaises == amount.compareTo(Money.ZERO) > 0;
				// The column carries the sign, so the value is written unsigned, and toPlainString
				// keeps it out of exponent notation.
				String value = amount.abs().toBigDecimal().toPlainString();
				out.append(journalNumber).append('\t').append(day.getKey()).append('\t').append("Transactions of ").append(day.getKey())
						.append('\t').append(account.getAccountCode()).append('\t').append(isDebit ? value : "").append('\t')
						.append(isDebit ? "" : value).append("\r\n");
			}
		}
		return out.toString();
	}
}
