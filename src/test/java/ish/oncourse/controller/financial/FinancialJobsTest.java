/*
 * Tests of the financial controllers, driven on the Swing event thread after one login made in a
 * @BeforeAll method. Helpers save an invoice, pay it in cash through PaymentInEditController while
 * clicking through any dialogs, add invoice lines through their edit sheet, and post journal
 * entries through CreateJournalEntryController. Results are checked by rereading records by id in
 * fresh contexts, by the rows that list controllers show, and by trial balance totals taken before
 * and after a posting. Because the tests share one database and the open windows, checks are
 * relative or use anyMatch rather than exact counts. One test logs out and then starts a new
 * session for the tests after it.
 */
package ish.oncourse.controller.financial;

import static ish.oncourse.StandInSession.onEdt;
import static ish.oncourse.StandInSession.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.AccountTransactionType;
import ish.common.types.AccountType;
import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.math.Money;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.AngelApp;
import ish.oncourse.controller.ActionsHub;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.entity.BankingListController;
import ish.oncourse.controller.entity.InvoiceEditController;
import ish.oncourse.controller.entity.PaymentInEditController;
import ish.oncourse.controller.entity.RecordWindowsTest;
import ish.oncourse.controller.preference.TransactionListController;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.oncourse.util.ReversePaymentHelper;
import ish.oncourse.util.export.trialbalance.TrialBalanceController;
import ish.view.components.CustomComponentInterface;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.commons.lang3.time.DateUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Payments in, reversals, GL journal entries and the trial balance through their controllers,
 * against the stand-in server.
 */
public class FinancialJobsTest {

	@BeforeAll
	static void login() throws Exception {
		// One session serves the whole class; the reconcile quit test logs out and calls start
		// again, so later tests still have one.
		StandInSession.start();
	}

	/** A contact with one saved invoice of 100 ex tax. */
	public static Invoice invoice(String lastName) {
		// The amount owing is 100 plus 100 times the rate of the first Tax found; the tests expect
		// 110 here, which is a 10% rate. updateAmountOwing runs before the commit, so the stored
		// invoice already carries that amount.
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName("Pat");
		contact.setLastName(lastName);
		Invoice invoice = context.newObject(Invoice.class);
		invoice.setContact(contact);
		InvoiceLine line = context.newObject(InvoiceLine.class);
		line.setInvoice(invoice);
		line.setTitle("Manual charge");
		line.setPriceEachExTax(new Money("100.00"));
		line.setTax(ObjectSelect.query(Tax.class).selectFirst(context));
		line.setTaxEach(line.getPriceEachExTax().multiply(line.getTax().getRate()));
		line.setAccount(ObjectSelect.query(Account.class, Account.TYPE.eq(AccountType.INCOME)).selectFirst(context));
		invoice.updateAmountOwing();
		context.commitChanges();
		return invoice;
	}

	/**
	 * Looks in the controller's frame for the custom component whose property key equals key. The
	 * loop returns on its first match and throws when there is none.
	 */
	private static CustomComponentInterface component(ViewController controller, String key) {
		for (CustomComponentInterface c : StandInSession.find(controller.getFrame(), Component.class,
				c -> c instanceof CustomComponentInterface && key.equals(((CustomComponentInterface) c).getPropertyKey()))
				.stream().map(c -> (CustomComponentInterface) c).toList()) {
			return c;
		}
		throw new IllegalStateException("no component for " + key);
	}

	/** Clicks the first button of each dialog shown, until the condition holds. */
	private static void answerDialogsUntil(Callable<Boolean> condition) throws Exception {
		// On every poll, the first button of each showing dialog is clicked on the event thread,
		// whatever the dialog says. The condition is then checked off that thread.
		waitFor(() -> {
			onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						List<JButton> buttons = StandInSession.find((JDialog) w, JButton.class, b -> true);
						if (!buttons.isEmpty()) {
							buttons.get(0).doClick();
						}
					}
				}
			});
			return condition.call();
		});
	}

	/** Pays the amount to the invoice in cash through the payment in editor, as its Save button does. */
	private static PaymentIn payInCash(Invoice invoice, Money amount) throws Exception {
		AtomicReference<PaymentInEditController> editor = new AtomicReference<>();
		onEdt(() -> {
			CayenneContext context = ContextManager.getNewDedicatedContext();
			PaymentIn payment = context.newObject(PaymentIn.class);
			PaymentInEditController controller = new PaymentInEditController(null, context, payment, false);
			AngelApp.application().controllerManager().addController(controller);
			PaymentMethod cash = ObjectSelect.query(PaymentMethod.class, PaymentMethod.TYPE.eq(PaymentType.CASH)).selectFirst(context);
			// valueChanged with the component acts as a user edit would, so the controller's own
			// listeners run; after payer and amount are set, one payment line is expected.
			controller.valueChanged(component(controller, PaymentIn.PAYMENT_METHOD.getName()), cash);
			controller.valueChanged(component(controller, PaymentIn.PAYER.getName()), context.localObject(invoice.getContact()));
			controller.valueChanged(component(controller, PaymentIn.AMOUNT.getName()), amount);
			editor.set(controller);
		});
		PaymentInEditController controller = editor.get();
		// The amount owing is taken before the save, so the wait can tell when the payment has
		// been applied.
		Money owing = fresh(Invoice.class, invoice.getId()).getAmountOwing();
		assertEquals(1, controller.getPaymentIn().getPaymentInLines().size());
		// The commit is queued rather than run through onEdt, so this thread can answer its
		// dialogs. The wait ends once the payment has an id, a SUCCESS status and a changed amount
		// owing.
		SwingUtilities.invokeLater(() -> controller.commitChanges(true, controller.getCommitProgressComponent(controller.getFrame())));
		answerDialogsUntil(() -> controller.getPaymentIn().getId() != null
				&& PaymentStatus.SUCCESS.equals(fresh(PaymentIn.class, controller.getPaymentIn().getId()).getStatus())
				&& !fresh(Invoice.class, invoice.getId()).getAmountOwing().equals(owing));
		return fresh(PaymentIn.class, controller.getPaymentIn().getId());
	}

	/**
	 * Matches on id in a new context, so the values come from the database and not from an object
	 * already held in memory.
	 */
	private static <T> T fresh(Class<T> type, Long id) {
		return ObjectSelect.query(type, ExpressionFactory.matchExp("id", id))
				.selectOne(ContextManager.getNewDedicatedContext());
	}

	/** Adds a line as the lines' add button does: a sheet on the invoice's context, closed with OK. */
	private static void addLine(InvoiceEditController invoice, String title, String quantity, String price, String discount) {
		// The line editor is a child of the invoice editor and shares its context, so a committed
		// line joins the unsaved invoice rather than being stored alone.
		EditController<?> line = ControllerFactory.createEditController(InvoiceLine.class, invoice, true, invoice.getContext(), false);
		AngelApp.application().controllerManager().addController(line);
		line.valueChanged(component(line, InvoiceLine.TITLE.getName()), title);
		line.valueChanged(component(line, InvoiceLine.QUANTITY.getName()), new BigDecimal(quantity));
		line.valueChanged(component(line, InvoiceLine.PRICE_EACH_EX_TAX.getName()), new Money(price));
		line.valueChanged(component(line, InvoiceLine.DISCOUNT_EACH_EX_TAX.getName()), new Money(discount));
		assertTrue(line.commitChanges(true, null));
	}

	@Test
	void manualInvoiceWithTaxAndDiscountIsSavedOnceWithItsTotals() throws Exception {
		// The contact is committed first, in its own context, so that the invoice editor can bring
		// it in with localObject.
		CayenneContext seed = ContextManager.getNewDedicatedContext();
		Contact contact = seed.newObject(Contact.class);
		contact.setFirstName("Pat");
		contact.setLastName("Manual");
		seed.commitChanges();

		AtomicReference<InvoiceEditController> editor = new AtomicReference<>();
		onEdt(() -> {
			InvoiceEditController invoice = (InvoiceEditController) ControllerFactory.createEditController(Invoice.class, null, false);
			AngelApp.application().controllerManager().addController(invoice);
			invoice.valueChanged(component(invoice, Invoice.CONTACT.getName()), invoice.getContext().localObject(contact));
			addLine(invoice, "Manual charge", "2", "50.00", "5.00");
			addLine(invoice, "Materials", "3", "25.00", "5.00");
			// the lines' OK hands them to the invoice, which its Save stores
			assertTrue(invoice.getRecord().isNewRecord());
			assertFalse(invoice.getValidationResult().hasFailures());
			assertTrue(invoice.commitChanges(true, invoice.getCommitProgressComponent(invoice.getFrame())));
			editor.set(invoice);
		});

		Invoice saved = fresh(Invoice.class, editor.get().getRecord().getId());
		// 2 x (50 - 5) + 3 x (25 - 5) ex tax with 10% tax
		assertEquals(2, saved.getInvoiceLines().size());
		// Lines of 90 and 60 give 150 ex tax; 10% tax adds 15 for 165, and with nothing paid all
		// of it is owing.
		assertEquals(new Money("150.00"), saved.getTotal());
		assertEquals(new Money("165.00"), saved.getTotalIncTax());
		assertEquals(new Money("165.00"), saved.getAmountOwing());
	}

	@Test
	void cashPaymentInReducesWhatTheInvoiceOwes() throws Exception {
		Invoice invoice = invoice("Payer");
		// 100 ex tax plus 10 tax.
		assertEquals(new Money("110.00"), invoice.getAmountOwing());

		PaymentIn payment = payInCash(invoice, new Money("40.00"));

		assertEquals(PaymentStatus.SUCCESS, payment.getStatus());
		// 110 − 40 = 70.
		assertEquals(new Money("70.00"), fresh(Invoice.class, invoice.getId()).getAmountOwing());
	}

	@Test
	void reversingAPaymentRestoresWhatTheInvoiceOwes() throws Exception {
		Invoice invoice = invoice("Reversed");
		PaymentIn payment = payInCash(invoice, new Money("110.00"));
		// Paying the full 110 leaves nothing owing.
		assertEquals(Money.ZERO, fresh(Invoice.class, invoice.getId()).getAmountOwing());

		// as the payment list's Reverse Payment does, in a context of its own
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// The reversal is a new payment of −110, linked to the original through reversedBy, and it
		// puts the 110 back on the invoice.
		PaymentIn reversal = new ReversePaymentHelper().reversePayment(context.localObject(payment));
		context.commitChanges();

		assertEquals(new Money("-110.00"), fresh(PaymentIn.class, reversal.getId()).getAmount());
		assertNotNull(fresh(PaymentIn.class, payment.getId()).getReversedBy());
		assertEquals(new Money("110.00"), fresh(Invoice.class, invoice.getId()).getAmountOwing());
	}

	@Test
	void depositIsBankedWithTodaysDateAndShownInTheDepositsList() throws Exception {
		payInCash(invoice("Banked"), new Money("25.00"));
		BankingListController deposits = RecordWindowsTest.openList(BankingListController.class);
		AtomicReference<BankedViewController> bank = new AtomicReference<>();
		onEdt(() -> bank.set((BankedViewController) deposits.newRecord()));
		// DateUtils.truncate with Calendar.DATE drops the time, so the date banked is expected to
		// default to today at midnight.
		Date today = DateUtils.truncate(new Date(), Calendar.DATE);
		assertEquals(today, bank.get().getValueForKey(BankedViewController.DATE_BANKED));

		onEdt(() -> {
			// The report is turned off so that confirm does not print one.
			bank.get().setValueForKey(BankedViewController.PRINT_REPORT, false);
			bank.get().confirm();
		});
		// Waits until the deposits list shows a banking settled today.
		waitFor(() -> deposits.selectedRecords().stream().anyMatch(b -> today.equals(b.getSettlementDate())));
		RecordWindowsTest.close(deposits);
	}

	@Test
	void untickingSelectAllLeavesNothingToBank() throws Exception {
		payInCash(invoice("Unticked"), new Money("15.00"));
		BankingListController deposits = RecordWindowsTest.openList(BankingListController.class);
		AtomicReference<BankedViewController> bank = new AtomicReference<>();
		onEdt(() -> bank.set((BankedViewController) deposits.newRecord()));
		// Turning Select all off through valueChanged is expected to disable the bank control, as
		// nothing is left chosen.
		onEdt(() -> bank.get().valueChanged(component(bank.get(), BankedViewController.SELECT_ALL), false));
		assertFalse(((Component) component(bank.get(), BankedViewController.BANK_PROPERTY)).isEnabled());
		onEdt(bank.get()::cancel);
		RecordWindowsTest.close(deposits);
	}

	@Test
	void reversedPaymentIsNotWaitingToBeBanked() throws Exception {
		PaymentIn payment = payInCash(invoice("Unbanked"), new Money("20.00"));
		// the payment alone in an account of its own, then reversed
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// A new asset account coded R plus 0 to 99999 holds this payment alone. Once the payment
		// is reversed, the account should not be offered as a choice for banking.
		Account account = context.newObject(Account.class);
		account.setAccountCode("R" + System.nanoTime() % 100000);
		account.setDescription("Reversed payments only");
		account.setType(AccountType.ASSET);
		account.setIsEnabled(true);
		context.localObject(payment).setAccountIn(account);
		new ReversePaymentHelper().reversePayment(context.localObject(payment));
		context.commitChanges();

		BankingListController deposits = RecordWindowsTest.openList(BankingListController.class);
		AtomicReference<BankedViewController> bank = new AtomicReference<>();
		// with nothing else to bank, "There are no items waiting to be banked." shows
		SwingUtilities.invokeLater(() -> bank.set((BankedViewController) deposits.newRecord()));
		answerDialogsUntil(() -> bank.get() != null);
		assertFalse(bank.get().getChoicesForKey(BankedViewController.ACCOUNT).values().stream()
				.anyMatch(a -> account.getId().equals(((Account) a).getId())));
		onEdt(bank.get()::cancel);
		RecordWindowsTest.close(deposits);
	}

	/**
	 * Frames titled Reconciliation report that are still displayable, showing or not; a disposed
	 * frame is not displayable, so it drops out.
	 */
	private static List<Window> reconcileWindows() {
		return Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof Frame && w.isDisplayable() && "Reconciliation report".equals(((Frame) w).getTitle())).toList();
	}

	@Test
	void reconcileWindowOpenedTwiceAndClosedLeavesNoFrameBehindForQuit() throws Exception {
		// The window is opened and then closed twice; afterwards none may remain displayable, so
		// each close must dispose its frame.
		for (int i = 0; i < 2; i++) {
			onEdt(() -> ActionsHub.OPEN_RECONCILE_ACTION.actionPerformed(null));
			waitFor(() -> reconcileWindows().stream().anyMatch(Window::isShowing));
			// Ctrl+W: the window is told it is closing
			Window window = reconcileWindows().stream().filter(Window::isShowing).findFirst().get();
			onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		}
		assertTrue(reconcileWindows().isEmpty());
	}

	@Test
	void reconcileOpenedAgainWhileOpenKeepsOneWindowAndQuitLeavesNone() throws Exception {
		onEdt(() -> ActionsHub.OPEN_RECONCILE_ACTION.actionPerformed(null));
		waitFor(() -> reconcileWindows().stream().anyMatch(Window::isShowing));
		onEdt(() -> ActionsHub.OPEN_RECONCILE_ACTION.actionPerformed(null));
		onEdt(() -> { }); // after the second opening
		// The count is taken before logout; opening again while a window is open must still leave
		// one.
		int open = reconcileWindows().size();
		// Quit's disposal of the open windows (then a new login for the other tests)
		onEdt(() -> StandInSession.loginController().logout(false));
		List<Window> left = reconcileWindows();
		// The session is restarted before the assertions, so a failure here still leaves later
		// tests logged in.
		StandInSession.start();
		assertEquals(1, open);
		assertTrue(left.isEmpty());
	}

	private static Account account(CayenneContext context, AccountType type) {
		// The lowest account code of the type, so each call picks the same account.
		return ObjectSelect.query(Account.class, Account.TYPE.eq(type)).orderBy(Account.ACCOUNT_CODE.asc()).selectFirst(context);
	}

	private static CreateJournalEntryController journal(AccountType debit, AccountType credit, String amount) throws Exception {
		AtomicReference<CreateJournalEntryController> journal = new AtomicReference<>();
		onEdt(() -> {
			CreateJournalEntryController controller = new CreateJournalEntryController();
			controller.setValueForKey(CreateJournalEntryController.DEBIT_ACCOUNT, account(controller.getContext(), debit));
			controller.setValueForKey(CreateJournalEntryController.CREDIT_ACCOUNT, account(controller.getContext(), credit));
			controller.setValueForKey(CreateJournalEntryController.AMOUNT, new Money(amount));
			// The controller is kept, so callers can read back the accounts and amount it posted.
			assertTrue(controller.commitChanges(false, null, true));
			journal.set(controller);
		});
		return journal.get();
	}

	@Test
	void journalEntryMovesTheAmountBetweenTwoAccounts() throws Exception {
		CreateJournalEntryController journal = journal(AccountType.ASSET, AccountType.INCOME, "12.34");

		CayenneContext fresh = ContextManager.getNewDedicatedContext();
		// Both accounts are brought into a fresh context, so the transaction queries match them
		// there.
		Account debit = fresh.localObject((Account) journal.getValueForKey(CreateJournalEntryController.DEBIT_ACCOUNT));
		Account credit = fresh.localObject((Account) journal.getValueForKey(CreateJournalEntryController.CREDIT_ACCOUNT));
		List<AccountTransaction> debits = ObjectSelect.query(AccountTransaction.class, AccountTransaction.ACCOUNT.eq(debit)).select(fresh);
		List<AccountTransaction> credits = ObjectSelect.query(AccountTransaction.class, AccountTransaction.ACCOUNT.eq(credit)).select(fresh);
		// anyMatch, because other tests may have posted to the same accounts; both sides are
		// expected to record +12.34.
		assertTrue(debits.stream().anyMatch(t -> new Money("12.34").equals(t.getAmount())));
		assertTrue(credits.stream().anyMatch(t -> new Money("12.34").equals(t.getAmount())));
	}

	@Test
	void journalEntryIsListedUnderTheOtherNodeAlone() throws Exception {
		CreateJournalEntryController journal = journal(AccountType.ASSET, AccountType.INCOME, "43.21");
		Account debit = (Account) journal.getValueForKey(CreateJournalEntryController.DEBIT_ACCOUNT);

		TransactionListController list = RecordWindowsTest.openList(TransactionListController.class);
		onEdt(() -> {
			// The first child of the root holds the filters. Only the Other node stays ticked, and
			// findRecord reruns the search with that choice.
			DefaultMutableTreeNode filters = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) list.getSearchTreeModel().getRoot()).getChildAt(0);
			for (Object node : Collections.list(filters.children())) {
				((SearchTreeNode) node).setSelected("Other".equals(((SearchTreeNode) node).getDisplayLabel()));
			}
			list.findRecord(false);
		});
		waitFor(() -> list.selectedRecords().stream()
				.anyMatch(t -> debit.getId().equals(t.getAccount().getId()) && new Money("43.21").equals(t.getAmount())));
		RecordWindowsTest.close(list);
	}

	@Test
	void trialBalanceShowsAJournalEntryInBothColumns() throws Exception {
		AtomicReference<TrialBalanceController> trial = new AtomicReference<>();
		onEdt(() -> trial.set(new TrialBalanceController()));
		// The totals are read before the posting, so each check is relative: both columns grow by
		// 50, and the difference stays as it was.
		Money debit = (Money) trial.get().getValueForKey(TrialBalanceController.TOTAL_DEBIT);
		Money credit = (Money) trial.get().getValueForKey(TrialBalanceController.TOTAL_CREDIT);

		journal(AccountType.EXPENSE, AccountType.LIABILITY, "50.00");
		onEdt(trial.get()::refresh);

		assertEquals(debit.add(new Money("50.00")), trial.get().getValueForKey(TrialBalanceController.TOTAL_DEBIT));
		assertEquals(credit.add(new Money("50.00")), trial.get().getValueForKey(TrialBalanceController.TOTAL_CREDIT));
		assertEquals(debit.subtract(credit), trial.get().getValueForKey(TrialBalanceController.DIFFERENCE));
	}

	/** The account type and amount of each row the list shows for the line. */
	private static List<String> rows(TransactionListController list, AccountTransactionType type, Long lineId) {
		// Rows are kept by table type and foreign record id, shown as account type and amount, and
		// sorted so that their order does not matter.
		return list.selectedRecords().stream().filter(t -> type == t.getTableName() && lineId.equals(t.getForeignRecordId()))
				.map(t -> t.getAccount().getType() + " " + t.getAmount()).sorted().collect(Collectors.toList());
	}

	@Test
	void invoiceAndPaymentArePostedAsDoubleEntriesUnderTheInvoicesAndPaymentsNodes() throws Exception {
		AtomicReference<TrialBalanceController> trial = new AtomicReference<>();
		onEdt(() -> trial.set(new TrialBalanceController()));
		Money debit = (Money) trial.get().getValueForKey(TrialBalanceController.TOTAL_DEBIT);
		Money credit = (Money) trial.get().getValueForKey(TrialBalanceController.TOTAL_CREDIT);

		Invoice invoice = invoice("Ledger");
		PaymentIn payment = payInCash(invoice, new Money("110.00"));
		Long invoiceLine = invoice.getInvoiceLines().get(0).getId();
		Long paymentLine = payment.getPaymentInLines().get(0).getId();

		// the list opens with its Invoices and Payments nodes ticked
		TransactionListController list = RecordWindowsTest.openList(TransactionListController.class);
		// Waits until both rows of the payment line are listed before the rows are compared.
		waitFor(() -> rows(list, AccountTransactionType.PAYMENT_IN_LINE, paymentLine).size() == 2);
		// debtors debited with 110 inc tax, income credited with 100 and the tax account with 10
		assertEquals(List.of("asset 110.00", "income 100.00", "liability 10.00"), rows(list, AccountTransactionType.INVOICE_LINE, invoiceLine));
		// the bank debited, debtors credited
		assertEquals(List.of("asset -110.00", "asset 110.00"), rows(list, AccountTransactionType.PAYMENT_IN_LINE, paymentLine));
		RecordWindowsTest.close(list);

		// debtors 110 - 110, bank 110; income 100, tax 10
		onEdt(() -> trial.set(new TrialBalanceController()));
		assertEquals(debit.add(new Money("110.00")), trial.get().getValueForKey(TrialBalanceController.TOTAL_DEBIT));
		assertEquals(credit.add(new Money("110.00")), trial.get().getValueForKey(TrialBalanceController.TOTAL_CREDIT));
	}
}
