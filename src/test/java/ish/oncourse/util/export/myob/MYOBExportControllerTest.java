/*
 * Checks that a two-sided journal entry comes out of MYOBExportController.journal as tab-separated
 * text. CreateJournalEntryController.signedAmount gives each side its signed amount. The two
 * helpers build unsaved Account and AccountTransaction objects, so the test depends on no stored
 * data. The output is split on CRLF and the transaction lines are compared text for text.
 */
package ish.oncourse.util.export.myob;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ish.common.types.AccountType;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.controller.financial.CreateJournalEntryController;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class MYOBExportControllerTest {

	private static Account account(String code, AccountType type) {
		Account account = new Account();
		account.setAccountCode(code);
		account.setType(type);
		return account;
	}

	private static AccountTransaction transaction(Account account, Money amount) {
		AccountTransaction transaction = new AccountTransaction();
		transaction.setAccount(account);
		transaction.setAmount(amount);
		// Calendar months start at zero, so month 2 is March; the expected lines show this date
		// day first as 05/03/2024.
		transaction.setTransactionDate(new GregorianCalendar(2024, 2, 5, 10, 0).getTime());
		return transaction;
	}

	@Test
	void aJournalEntryExportsAsOneDebitAndOneCreditLine() {
		Account bank = account("1-1100", AccountType.ASSET);
		Account income = account("4-1000", AccountType.INCOME);
		Money amount = new Money("100.00");

		// a journal entry: debit the bank, credit the income account
		Money debit = CreateJournalEntryController.signedAmount(bank, amount, true);
		Money credit = CreateJournalEntryController.signedAmount(income, amount, false);
		assertEquals(amount, debit);
		assertEquals(amount, credit);

		String[] lines = MYOBExportController.journal(Arrays.asList(transaction(bank, debit), transaction(income, credit))).split("\r\n");
		// Splitting on CRLF gives three pieces: index 0 comes before the two transaction lines and
		// is left unchecked.
		assertEquals(3, lines.length);
		// A debit fills the column after the account code and leaves the last one empty, hence the
		// trailing tab. Both lines share the journal number GJ000001 and a memo built from the
		// date.
		assertEquals("GJ000001\t05/03/2024\tTransactions of 05/03/2024\t1-1100\t100.00\t", lines[1]);
		assertEquals("GJ000001\t05/03/2024\tTransactions of 05/03/2024\t4-1000\t\t100.00", lines[2]);

		// a credit to the bank lowers it
		assertEquals(amount.negate(), CreateJournalEntryController.signedAmount(bank, amount, false));
	}
}
