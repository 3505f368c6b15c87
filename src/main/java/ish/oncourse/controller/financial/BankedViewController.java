/*
 * Runs the deposit-banking sheet for the user's default site. update finds the accounts that hold
 * unbanked successful payments. updateLists loads the chosen account's payments into
 * paymentsToBank and wraps each one in a selectable wrapper held in payments. Selection changes,
 * whether single or select-all, go through recalculayeSummory, which refreshes the total, the
 * count description and the select-all flag, and then through performLocalValidation. confirm
 * attaches the selected payments to a new manual Banking, commits, refreshes banking lists and can
 * print the banking report for the banked payments.
 */
package ish.oncourse.controller.financial;

import ish.common.types.PaymentStatus;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.Report;
import ish.oncourse.common.BankingType;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.PrintController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.financial.BankedView;
import ish.print.PrintTransformationsFactory;
import ish.print.transformations.PrintTransformation;
import ish.util.DateFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.beans.PropertyChangeEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BankedViewController extends ViewController {

	public static final String DATE_BANKED = "dateBanked";
	public static final String SELECT_ALL = "selectAll";
	public static final String BANK_PROPERTY = "bank";
	public static final String ACCOUNT = "account";
	public static final String DESCRIPTION = "Description";
	public static final String TOTAL = "Total";
	public static final String LIST = "List";
	public static final String PRINT_REPORT = "printReport";

	/**
	 * Accounts that hold at least one unbanked payment, in discovery order; they feed the account
	 * choices and the default account.
	 */
	private Vector<Account> accounts = new Vector<Account>();

	/**
	 * Raw payments for the chosen account; confirm removes the unselected ones so the printed
	 * report covers only what was banked.
	 */
	private List<PaymentInterface> paymentsToBank;

	/**
	 * Wrappers shown in the view, one per entry of paymentsToBank, carrying the selection flags.
	 */
	private Vector<BankedPaymentWrapper> payments;

	private static Logger logger = LogManager.getLogger();

	public BankedViewController() {
		logger.debug("BankedViewController init");
		init();
	}

	/**
	 * Fills accounts from two sources, both limited to the user's default site or to no site. The
	 * first is payments in that are unbanked, successful, positive and have no reversing payment.
	 * The second is payments out that are unbanked, successful and positive. An account reached by
	 * several payments is added once.
	 */
	private void update() {
		Expression expr = PaymentIn.BANKING.isNull();
		expr = expr.andExp(PaymentIn.STATUS.eq(PaymentStatus.SUCCESS));
		expr = expr.andExp(PaymentIn.AMOUNT.gt(Money.ZERO));
		// The outer join keeps payments that have no reversal at all, so the null test can select
		// them.
		expr = expr.andExp(PaymentIn.REVERSED_BY.outer().dot(PaymentIn.ID).isNull());

		Expression siteExpr = ExpressionFactory.matchExp("administrationCentre",
				LoginController.getCurrentUser().getDefaultAdministrationCentre());
		siteExpr = siteExpr.orExp(ExpressionFactory.matchExp("administrationCentre", null));
		expr = expr.andExp(siteExpr);
		
		List<PaymentIn> payments = getContext().select(SelectQuery.query(PaymentIn.class, expr));
		for (PaymentIn payment : payments) {
			if (!accounts.contains(payment.getAccountIn())) {
				accounts.add(payment.getAccountIn());
			}
		}

		expr = PaymentOut.BANKING.isNull();
		expr = expr.andExp(PaymentOut.STATUS.eq(PaymentStatus.SUCCESS));
		expr = expr.andExp(PaymentOut.AMOUNT.gt(Money.ZERO));
		expr = expr.andExp(siteExpr);
		
		List<PaymentOut> paymentsOut = getContext().select(SelectQuery.query(PaymentOut.class, expr));
		for (PaymentOut payment : paymentsOut) {
			if (!accounts.contains(payment.getAccountOut())) {
				accounts.add(payment.getAccountOut());
			}
		}

		// With no accounts the sheet is closed and cancel is queued with invokeLater, so disposing
		// runs after the current event handling.
		if (accounts.size() > 0) {
			this.setValueForKey(ACCOUNT, accounts.get(0));
		} else {
			getFrame().createModalDialog("There are no items waiting to be banked.", "Close");
			getFrame().removeSheet();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					cancel();
				}
			});
		}
		fireEvent(new CustomValueChangeEvent(this, ACCOUNT));
	}

	@Override
	public void init() {
		// Defaults are set before the view is built: printing the report is on and the banked date
		// is parsed from "today"; if parsing fails the date stays unset and only a debug message
		// is logged.
		this.setValueForKey(PRINT_REPORT, Boolean.TRUE);

		DefaultFormatter datePaidFormatter = getFormatterForKey(DATE_BANKED);
		try {
			this.setValueForKey(DATE_BANKED, datePaidFormatter.stringToValue("today"));
		} catch (ParseException e) {
			logger.debug("Failed to allocate default banked date", e);
		}

		setViewPanel(new BankedView(this), "CONTROL_PANEL_NONE");
		this.setSupportLinkPath("accounting.html#accounting-Deposit");

		super.init();
		// Accounts are gathered before the lists so the first one can be chosen; setting ACCOUNT
		// below rebuilds the lists through setValueForKey.
		update();
		updateLists();
		if (accounts.size() > 0) {
			setValueForKey(ACCOUNT, accounts.get(0));
			fireEvent(new CustomValueChangeEvent(this, ACCOUNT));
		} else {
			setValueForKey(ACCOUNT, null);
		}
	}

	/**
	 * Account choices are keyed by description in accounts order; two accounts with the same
	 * description leave only the later one.
	 */
	public Map<String, ?> getChoicesForKey(String key) {
		if (ACCOUNT.equals(key)) {
			Map<String, Object> choices = new LinkedHashMap<String, Object>();
			for (Account account : accounts) {
				choices.put(account.getDescription(), account);
			}
			return choices;
		} else {
			return super.getChoicesForKey(key);
		}
	}

	/**
	 * Any change of ACCOUNT rebuilds the payment lists; updateLists sets only other keys, so this
	 * does not recurse.
	 */
	public void setValueForKey(String key, Object value) {
		super.setValueForKey(key, value);
		if (ACCOUNT.equals(key)) {
			updateLists();
		}
	}

	/**
	 * Rebuilds both lists for the current account with the same filters update uses, wrapping
	 * every payment as selected. With no account both lists are empty. Select-all is switched on
	 * only when there are rows.
	 */
	private void updateLists() {
		payments = new Vector<BankedPaymentWrapper>();
		Money total = Money.ZERO;

		Account account = (Account) getValueForKey(ACCOUNT);
		paymentsToBank = new Vector<PaymentInterface>();

		if (account != null) {
			Expression expr = PaymentIn.ACCOUNT_IN.dot(Account.ID).eq(account.getId());
			expr = expr.andExp(PaymentIn.BANKING.isNull());
			expr = expr.andExp(PaymentIn.STATUS.eq(PaymentStatus.SUCCESS));
			expr = expr.andExp(PaymentIn.AMOUNT.gt(Money.ZERO));
			expr = expr.andExp(PaymentIn.REVERSED_BY.outer().dot(PaymentIn.ID).isNull());

			Expression siteExpr = ExpressionFactory.matchExp("administrationCentre",
					LoginController.getCurrentUser().getDefaultAdministrationCentre());
			siteExpr = siteExpr.orExp(ExpressionFactory.matchExp("administrationCentre", null));
			expr = expr.andExp(siteExpr);
			
			List<PaymentIn> paymentsIn = getContext().select(SelectQuery.query(PaymentIn.class, expr));
			paymentsToBank.addAll(paymentsIn);

			List<PaymentOut> paymentsOut = ObjectSelect.query(PaymentOut.class).where(PaymentOut.ACCOUNT_OUT.dot(Account.ID).eq(account.getId()))
					.and(PaymentOut.BANKING.isNull()).and(PaymentOut.STATUS.eq(PaymentStatus.SUCCESS)).and(PaymentOut.AMOUNT.gt(Money.ZERO))
					.and(siteExpr).select(getContext());
			paymentsToBank.addAll(paymentsOut);
		}

		for (PaymentInterface payment : paymentsToBank) {
			payments.add(new BankedPaymentWrapper(payment));
			total = total.add(payment.getAmount());
		}

		if (payments.size() > 0) {
			setValueForKey(SELECT_ALL, true);
			fireEvent(new CustomValueChangeEvent(this, SELECT_ALL));
		}
		setValueForKey(LIST, payments);
		recalculayeSummory();
		fireEvent(new CustomValueChangeEvent(this, LIST, payments));
		fireEvent(new AccessRightsChangeEvent(this, BANK_PROPERTY, 4));
		fireEvent(new AccessRightsChangeEvent(this, LIST, 4));
	}

	/**
	 * Zero selected gives a null description, one gives " (1 payment selected)" and 4 gives " (4
	 * payments selected)".
	 */
	private void updateDescription(int size) {
		String aDescription = null;
		if (size == 1) {
			aDescription = " (1 payment selected)";
		} else if (size > 1) {
			aDescription = " (" + size + " payments selected)";
		}
		this.setValueForKey(DESCRIPTION, aDescription);
		this.fireEvent(new CustomValueChangeEvent(this, DESCRIPTION, aDescription));
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("Deposit banking for " + LoginController.getCurrentUser().getDefaultAdministrationCentre().getName());
	}

	@Override
	public String getPreferenceIdentifier() {
		return "banked.view";
	}

	public void cancel() {
		this.dispose();
	}

	/**
	 * Creates a manual Banking with the chosen date, user and site. Each selected payment is
	 * attached to it, and each unselected one is dropped from paymentsToBank before committing, so
	 * those stay unbanked and out of the report.
	 */
	public void confirm() {

		Date dateBanked = (Date) this.getValueForKey(DATE_BANKED);

		List<BankedPaymentWrapper> wrappers = new ArrayList<BankedPaymentWrapper>();
		wrappers.addAll(payments);

		Banking banking = (Banking) getContext().newObject(Banking.class);
		banking.setType(BankingType.MANUAL);
		banking.setSettlementDate(dateBanked);
		banking.setCreatedBy(LoginController.getCurrentUser());
		banking.setAdminSite(LoginController.getCurrentUser().getDefaultAdministrationCentre());

		for (BankedPaymentWrapper wrapper : wrappers) {
			if (wrapper.getIsSelected()) {
				wrapper.getPayment().setBanking(banking);
			} else {
				paymentsToBank.remove(wrapper.getPayment());
			}
		}

		getContext().commitChanges();
		controllerManager().refreshListsForObjectType(Banking.class);
		if ((Boolean) this.getValueForKey(PRINT_REPORT)) {
			// The report is printed only when exactly one report has this key code; zero or
			// several show a dialog instead, after the banking is already committed.
			Expression expression = Report.KEY_CODE.eq("ish.onCourse.banking2");
			List<Report> reports = (List<Report>) getContext().select(SelectQuery.query(Report.class, expression));
			if (reports.size() == 1) {
				Report report = reports.get(0);
				PreferenceController.getController().setReportOverlay(report.getKeyCode(), null);
				ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getFrame(), false);

				Map<String, PrintTransformation> transformations = new HashMap<String, PrintTransformation>();

				// Both payment types are printed through the PaymentInterface transformation for
				// this report.
				transformations.put("PaymentIn",
						PrintTransformationsFactory.getPrintTransformationFor("PaymentIn", "PaymentInterface",
								report.getKeyCode()));
				transformations.put("PaymentOut",
						PrintTransformationsFactory.getPrintTransformationFor("PaymentOut", "PaymentInterface",
								report.getKeyCode()));

				PrintController.printRecords(report, paymentsToBank, Collections.<String, Object> emptyMap(), transformations, progressBar, getFrame());
			} else {
				getFrame().createModalDialog("The banking report cannot be printed, make sure that the report is installed.");
			}
		}
		getFrame().setVisible(false);
		this.dispose();
	}

	public DefaultFormatter getFormatterForKey(String key) {
		if (DATE_BANKED.equals(key)) {
			return new DateFormatter(false);
		} else {
			return super.getFormatterForKey(key);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if (evt.getPropertyName().equals("SELECT_RECORD_ACTION")) {
			BankedPaymentWrapper payment = (BankedPaymentWrapper) evt.getNewValue();
			payment.setIsSelected(!payment.getIsSelected());
			recalculayeSummory();
			fireEvent(new CustomValueChangeEvent(this, LIST));
			performLocalValidation();
		}
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		// Select-all sets every wrapper to the chosen value before the summary is recalculated.
		if (source.getPropertyKey().equals(SELECT_ALL)) {
			for (BankedPaymentWrapper wrapper : payments) {
				wrapper.setIsSelected((Boolean) value);
			}
			recalculayeSummory();
			fireEvent(new CustomValueChangeEvent(this, LIST));
			performLocalValidation();
		} else {
			super.valueChanged(source, value);
		}
	}

	/**
	 * Sums the selected rows, adding payments in and subtracting payments out: an in of 100 and an
	 * out of 30 give a total of 70 and a count of 2. Select-all is cleared whenever some row is
	 * unselected, but it is never set back to true here.
	 */
	private void recalculayeSummory() {
		Money total = Money.ZERO;
		int count = 0;
		for (BankedPaymentWrapper wrapper : payments) {
			if (wrapper.getIsSelected()) {
				if (wrapper.getPayment() instanceof PaymentOut) {
					total = total.subtract(wrapper.getPayment().getAmount());
				} else {
					total = total.add(wrapper.getPayment().getAmount());
				}
				count++;
			}
		}
		if (payments.size() != count) {
			this.setValueForKey(SELECT_ALL, false);
			fireEvent(new CustomValueChangeEvent(this, SELECT_ALL));
		}
		setValueForKey(TOTAL, total);
		fireEvent(new CustomValueChangeEvent(this, TOTAL));
		updateDescription(count);
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult validationResult = super.performLocalValidation();
		Expression e = BankedPaymentWrapper.IS_SELECTED.eq(true);
		List<BankedPaymentWrapper> result = new ArrayList<BankedPaymentWrapper>(e.filterObjects(payments));
		if (result.isEmpty()) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, BANK_PROPERTY, "No payments selected"));
			fireEvent(new AccessRightsChangeEvent(this, BANK_PROPERTY, 1));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, BANK_PROPERTY, 4));
		}
		logger.debug("validation:{}", validationResult);
		return validationResult;
	}

}
