package ish.oncourse.scratchfinance;

import static ish.oncourse.StandInSession.onEdt;

import ish.oncourse.AngelApp;
import ish.oncourse.StandInSession;
import ish.oncourse.controller.ActionsHub;
import ish.oncourse.controller.ListController;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import org.junit.jupiter.api.Test;

class FinanceSmokeScratch {
	@Test
	void open() throws Exception {
		StandInSession.start();
		AbstractAction[] actions = { ActionsHub.OPEN_INVOICES_ACTION, ActionsHub.OPEN_PAYMENTS_IN_ACTION, ActionsHub.OPEN_PAYMENTS_OUT_ACTION,
				ActionsHub.OPEN_PAYMENT_METHODS_ACTION, ActionsHub.OPEN_BANKING_LIST_ACTION, ActionsHub.OPEN_ACCOUNTS_ACTION, ActionsHub.OPEN_TAXES_ACTION,
				ActionsHub.OPEN_TRANSACTIONS_ACTION, ActionsHub.OPEN_DISCOUNTS_ACTION, ActionsHub.OPEN_MEMBERSHIPS_ACTION,
				ActionsHub.OPEN_MEMBERSHIP_PRODUCTS_ACTION, ActionsHub.OPEN_PRODUCTS_ACTION, ActionsHub.OPEN_VOUCHERS_ACTION, ActionsHub.OPEN_SALES_ACTION,
				ActionsHub.OPEN_VOUCHER_PRODUCTS_ACTION, ActionsHub.OPEN_CORPORATE_PASS_ACTION, ActionsHub.OPEN_CONCESSION_TYPES_ACTION,
				ActionsHub.TRIAL_BALANCE_REPORT_ACTION, ActionsHub.EXPORT_MYOB_ACTION, ActionsHub.EXPORT_AVETMISS6_ACTION, ActionsHub.EXPORT_AVETMISS7_ACTION,
				ActionsHub.OPEN_BANKING_ACTION, ActionsHub.OPEN_RECONCILE_ACTION, ActionsHub.OPEN_GL_JOURNAL_ENTRY };
		for (AbstractAction a : actions) {
			System.err.println("SMOKE open " + a.getValue(AbstractAction.NAME));
			try {
				onEdt(() -> a.actionPerformed(new ActionEvent(this, 0, "x")));
			} catch (Throwable t) {
				System.err.println("SMOKE fail " + t);
				t.printStackTrace();
			}
			Thread.sleep(1500);
		}
		List<ListController> lists = AngelApp.application().controllerManager().getListControllersOfType(ListController.class);
		for (ListController l : lists) {
			System.err.println("SMOKE new " + l.getClass().getSimpleName());
			try {
				onEdt(() -> l.newRecord());
			} catch (Throwable t) {
				System.err.println("SMOKE fail " + t);
				t.printStackTrace();
			}
			Thread.sleep(1500);
		}
		Thread.sleep(2000);
	}
}
