package ish.oncourse.controller.financial;

import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.PrintController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.financial.ReconcileView;
import ish.print.PrintTransformationsFactory;
import ish.print.transformations.PrintTransformation;
import ish.view.components.ProgressComponent;

import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller class for the reconcile report view. Lists all unreconciled payments settled up to the current date.
 *
 */
public class ReconcileViewController extends ViewController {

	private static final Logger logger = LogManager.getLogger();
	private final static String USERNAME_REPORT_PROPERTY = "userName";

	/** Name for the account property. */
	public static final String ACCOUNT = "account";
	/** Name for the payments property. */
	public static final String PAYMENTS = "payments";
	/** Name for the reconciledAmount property. */
	public static final String PAYMENTS_RECONCILED_AMOUT = "reconciledAmount";
	/** Name for the unreconciledAmount property. */
	public static final String PAYMENTS_UNRECONCILED_AMOUT = "unreconciledAmount";

	/**
	 * Accounts are only ever added here and never removed. The combo therefore keeps every account
	 * found since the controller was built.
	 */
	private Set<Account> accounts = new HashSet<>();
	private List<PaymentInterface> payments;

	public ReconcileViewController() {
		logger.debug("init");
		// Runs at construction, so the account list, default account and payments are loaded
		// before the controller is returned.
		init();
	}

	/**
	 * @see ish.oncourse.controller.ViewController#init()
	 */
	@Override
	public void init() {
		refreshAccounts();
		setViewPanel(new ReconcileView(this), "CONTROL_PANEL_NONE");
		super.init();
	}

	/**
	 * Refresh accounts list. They represent the dataset used in the accounts combobox
	 */
	public void refreshAccounts() {

		// Only payments already settled by now and not yet reconciled decide which accounts are
		// offered.
		Expression expr = PaymentIn.BANKING.dot(Banking.SETTLEMENT_DATE).lte(new Date());
		expr = expr.andExp(PaymentIn.RECONCILED.eq(false));
		SelectQuery<PaymentIn> unbankedPaymentsInQuery = SelectQuery.query(PaymentIn.class, expr);
		addPaymentInPrefetches(unbankedPaymentsInQuery);
		List<PaymentIn> unbankedPaymentsIn = getContext().select(unbankedPaymentsInQuery);

		// select all accounts from unbanked paymentsIn
		if (unbankedPaymentsIn != null) {
			for (PaymentIn pIn : unbankedPaymentsIn) {
				accounts.add(pIn.getAccountIn());
			}
		}

		expr = PaymentOut.BANKING.dot(Banking.SETTLEMENT_DATE).lte(new Date());
		expr = expr.andExp(PaymentOut.RECONCILED.eq(false));
		SelectQuery<PaymentOut> unbankedPaymentsOutQuery = SelectQuery.query(PaymentOut.class, expr);
		addPaymentOutPrefetches(unbankedPaymentsOutQuery);
		List<PaymentOut> unbankedPaymentsOut = getContext().select(unbankedPaymentsOutQuery);

		// select all accounts from unbanked paymentsOut
		if (unbankedPaymentsOut != null) {
			for (PaymentOut pOut : unbankedPaymentsOut) {
				accounts.add(pOut.getAccountOut());
			}
		}


		// Update the account in the combo box, and initialise a query and table
		if (!accounts.isEmpty()) {
			// A default is picked only when no account is chosen, so a refresh keeps the user's
			// choice. The first account from a HashSet has no defined order.
			if (getValueForKey(ACCOUNT) == null) {
				setValueForKey(ACCOUNT, accounts.iterator().next());
			}
		}

		// fire off an event to update the combo box with the new list of accounts.
		fireEvent(new CustomValueChangeEvent(this, ACCOUNT));
		fireEvent(new CustomValueChangeEvent(this, PAYMENTS));
	}
	

	
	/**
	 * @see ish.oncourse.controller.ViewController#isSingleton()
	 */
	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (ACCOUNT.equals(key)) {
			Map<String, Account> choices = new LinkedHashMap<>();
			for (Account account : accounts) {
				// Entries are keyed by description, so two accounts with the same description show
				// as one, and the later one wins.
				choices.put(account.getDescription(), account);
			}
			return choices;
		}
		// Default lookup or non existent key
		return super.getChoicesForKey(key);
	}

	/**
	 * @see ish.oncourse.controller.ViewController#setValueForKey(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		super.setValueForKey(key, value);
		// Choosing an account zeroes both totals and reloads the list. The nested calls use other
		// keys, so they do not recurse back into this branch.
		if (ACCOUNT.equals(key)) {
			setValueForKey(PAYMENTS_RECONCILED_AMOUT, Money.ZERO);
			setValueForKey(PAYMENTS_UNRECONCILED_AMOUT, Money.ZERO);
			updateList();
		}
	}

	/** This is the guts of the report. We get all the unreconciled, settled payments in and out for the selected Account. */
	@SuppressWarnings("unchecked")
	private void updateList() {

		Account account = (Account) getValueForKey(ACCOUNT);
		// A fresh list each time. With no account selected it stays empty and both totals become
		// zero.
		payments = new Vector<>();
		if (account != null) {
			// paymentsIn
			Expression expr = PaymentIn.ACCOUNT_IN.dot(Account.ID).eq(account.getId());
			expr = expr.andExp(PaymentIn.BANKING.dot(Banking.SETTLEMENT_DATE).lte(new Date()));
			// omit paymentsIn already reconciled
			expr = expr.andExp(PaymentIn.RECONCILED.eq(false));

			SelectQuery<PaymentIn> paymentInQuery = SelectQuery.query(PaymentIn.class, expr);
			addPaymentInPrefetches(paymentInQuery);
			List<PaymentIn> paymentsIn = getContext().select(paymentInQuery);
			payments.addAll(paymentsIn);


			// paymentsOut
			expr = PaymentOut.ACCOUNT_OUT.dot(Account.ID).eq(account.getId());
			expr = expr.andExp(PaymentOut.BANKING.dot(Banking.SETTLEMENT_DATE).lte(new Date()));
			// omit paymentsOut already reconciled
			expr = expr.andExp(PaymentOut.RECONCILED.eq(false));

			SelectQuery<PaymentOut> paymentOutQuery = SelectQuery.query(PaymentOut.class, expr);
			addPaymentOutPrefetches(paymentOutQuery);
			List<PaymentOut> paymentsOut = getContext().select(paymentOutQuery);
			payments.addAll(paymentsOut);
		}
		// fire off events for table model
		setValueForKey(PAYMENTS, payments);
		fireEvent(new CustomValueChangeEvent(this, PAYMENTS));

		updateTotals();
	}

	/**
	 * Update the totals whenever a payment is selected or conversely de-selected. Payments in are added and payments out subtracted,
	 * split by their reconciled flag.
	 */
	private void updateTotals() {
		Money unreconciled = Money.ZERO;
		Money reconciled = Money.ZERO;

		// Payments in add and payments out subtract. For an unticked payment in of 100 and an
		// unticked payment out of 30, the unreconciled total is 70.
		for (PaymentInterface payment : payments) {
			if (payment.getReconciled()) {
				if (payment instanceof PaymentIn) {
					reconciled = reconciled.add(payment.getAmount());
				} else {
					reconciled = reconciled.subtract(payment.getAmount());
				}
			} else {
				if (payment instanceof PaymentIn) {
					unreconciled = unreconciled.add(payment.getAmount());
				} else {
					unreconciled = unreconciled.subtract(payment.getAmount());
				}
			}
		}

		// set total reconciliation amount
		setValueForKey(PAYMENTS_RECONCILED_AMOUT, reconciled);

		fireEvent(new CustomValueChangeEvent(this, PAYMENTS_RECONCILED_AMOUT));

		setValueForKey(PAYMENTS_UNRECONCILED_AMOUT, unreconciled);

		fireEvent(new CustomValueChangeEvent(this, PAYMENTS_UNRECONCILED_AMOUT));

	}

	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("Reconciliation report");
	}

	@Override
	public String getPreferenceIdentifier() {
		return "reconciliation.view";
	}

	public void cancel() {

		// Discards any reconciled flags toggled in this view.
		getContext().rollbackChanges();
		dispose();
	}

	public void confirm() {

		// Persists the toggled reconciled flags.
		getContext().commitChanges();
		dispose();
	}

	/** Prints the reconcile report for the ticked payments, irrespective of the enabled reports. */
	public void print() {
		// Only payments ticked as reconciled are printed.
		List<PaymentInterface> tickedPayments = PaymentIn.RECONCILED.eq(true).filterObjects(
				(List<PaymentInterface>)getValueForKey(PAYMENTS));
		if (tickedPayments.size() == 0) {
			getFrame().createModalDialog("The reconcile report cannot be printed, no records reconciled to print.");
		} else {
			Expression expression = Report.KEY_CODE.eq("ish.onCourse.reconcile");
			List<Report> reports = getContext().select(SelectQuery.query(Report.class, expression));
			// Printing needs exactly one report with this key code. None, or more than one, shows
			// the dialog instead.
			if (reports.size() == 1) {
				Report report = reports.get(0);
				Map<String, Object> params = new HashMap<>();
				SystemUser user = LoginController.getCurrentUser();
				params.put(USERNAME_REPORT_PROPERTY, String.format("%s %s", user.getFirstName(), user.getLastName()));
				ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getFrame(), false);
				Map<String,PrintTransformation> transformations = new HashMap<>();
				// Both payment types share one report, so each gets its own transformation to the
				// common payment interface.
				transformations.put("PaymentIn",PrintTransformationsFactory.getPrintTransformationFor("PaymentIn", "PaymentInterface", report.getKeyCode()));
				transformations.put("PaymentOut",PrintTransformationsFactory.getPrintTransformationFor("PaymentOut", "PaymentInterface", report.getKeyCode()));
				PrintController.printRecords(report, tickedPayments, params,transformations, progressBar, getFrame());
			} else {
				getFrame().createModalDialog("The reconcile report cannot be printed, make sure that the report is installed.");
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		if ("SELECT_RECORD_ACTION".equals(propertyChangeEvent.getPropertyName())) {
			PaymentInterface payment = (PaymentInterface) propertyChangeEvent.getNewValue();
			// Payments whose method is not reconcilable cannot be ticked, but the totals are still
			// recomputed.
			if (payment.getPaymentMethod().getReconcilable()) {
				payment.setReconciled(!payment.getReconciled());
			}
			updateTotals();
			getEditView().repaint();
		} else {
			super.propertyChange(propertyChangeEvent);
			// Any other change reloads the accounts and refreshes the combo and table.
			refreshAccounts();

			if (getEditView() != null) {
				getEditView().revalidate();
			}
		}
	}

	// prefetch related account and payer
	private void addPaymentInPrefetches(SelectQuery query) {
		// Joint prefetches load the account and payer in the same query, so table rows need no
		// further fetches.
		query.addPrefetch(PaymentIn.ACCOUNT_IN.joint());
		query.addPrefetch(PaymentIn.PAYER.joint());
	}

	// prefetch related account and payee
	private void addPaymentOutPrefetches(SelectQuery query) {
		query.addPrefetch(PaymentOut.ACCOUNT_OUT.joint());
		query.addPrefetch(PaymentOut.PAYEE.joint());
	}

}
