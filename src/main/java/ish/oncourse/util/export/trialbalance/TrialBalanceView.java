/*
 * Shows the trial balance in a table of accounts bound to TrialBalanceController.ACCOUNTS, with
 * code, name, type, debit and credit columns. Below it are the read-only totals and a Refresh
 * button. The button calls the controller's refresh, which reloads the data and fires change
 * events for the keys these components use.
 */
package ish.oncourse.util.export.trialbalance;

import ish.oncourse.cayenne.Account;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Dimension;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

/**
 * The accounts with their debit or credit balance, and the column totals.
 */
public class TrialBalanceView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public TrialBalanceView(TrialBalanceController controller) {
		super(controller);
		setMinimumSize(new Dimension(600, 500));
		initComponents();
	}

	private void initComponents() {
		PersistentObjectTableColumnModel columns = new PersistentObjectTableColumnModel(Account.class);
		columns.addColumn(new PersistentObjectTableColumn(Account.ACCOUNT_CODE.getName(), "Code"));
		columns.addColumn(new PersistentObjectTableColumn(Account.DESCRIPTION.getName(), "Account"));
		columns.addColumn(new PersistentObjectTableColumn(Account.TYPE.getName(), "Type"));
		// ACCOUNT_DEBIT and ACCOUNT_CREDIT are passed as they are, not through getName(), because
		// they are string keys and not properties.
		columns.addColumn(new PersistentObjectTableColumn(Account.ACCOUNT_DEBIT, "Debit"));
		columns.addColumn(new PersistentObjectTableColumn(Account.ACCOUNT_CREDIT, "Credit"));

		SubrecordList<Account> accounts = new SubrecordList<>();
		accounts.setAddButtonAction("");
		accounts.setRemoveButtonAction("");
		accounts.setLoadRecordAction("");
		accounts.setLabelText("");
		accounts.setObjectClass(Account.class);
		accounts.setPropertyKey(TrialBalanceController.ACCOUNTS);
		accounts.setTableModel(new PersistentObjectTableModel<Account>(columns));

		TextFieldWithLabel debit = new TextFieldWithLabel("Total debit", TrialBalanceController.TOTAL_DEBIT);
		// The three totals are disabled because they come from refresh and are only for display.
		debit.setEnabled(false);
		TextFieldWithLabel credit = new TextFieldWithLabel("Total credit", TrialBalanceController.TOTAL_CREDIT);
		credit.setEnabled(false);
		TextFieldWithLabel difference = new TextFieldWithLabel("Difference", TrialBalanceController.DIFFERENCE);
		difference.setEnabled(false);

		JButton refresh = new JButton("Refresh");
		// The controller is reached through getViewController and cast, which relies on the
		// constructor's TrialBalanceController.
		refresh.addActionListener(e -> ((TrialBalanceController) getViewController()).refresh());

		// Three columns: the first grows, and the other two are at least 150 pixels wide. Only the
		// first row, the table, takes extra height.
		setLayout(new MigLayout("wrap 3, insets 10", "[grow, fill][150:, fill][150:, fill]", "[grow, fill][][]"));
		add(accounts, "span 3");
		add(refresh, "growx 0, left");
		add(debit);
		add(credit);
		// The "skip 2" puts Difference in the third row's last column, under Total credit.
		add(difference, "skip 2");
	}
}
