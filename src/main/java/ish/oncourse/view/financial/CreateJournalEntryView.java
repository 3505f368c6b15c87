/*
 * Lays out the form for one journal entry: debit and credit account combos, then amount and
 * transaction date fields, each tied to a key of CreateJournalEntryController.
 */
package ish.oncourse.view.financial;

import ish.oncourse.controller.financial.CreateJournalEntryController;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The fields of a GL journal entry: the accounts to debit and credit, the amount and the date.
 */
public class CreateJournalEntryView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public CreateJournalEntryView(CreateJournalEntryController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		// One column at least 350 px wide that grows and fills, so the four fields stack in the
		// order added and share one width; the empty row constraint leaves rows at their defaults.
		setLayout(new MigLayout("wrap 1, insets 10", "[350:, grow, fill]", ""));

		ComboBox debit = new ComboBox();
		debit.setLabelText("Debit account");
		debit.setPropertyKey(CreateJournalEntryController.DEBIT_ACCOUNT);
		add(debit);

		ComboBox credit = new ComboBox();
		credit.setLabelText("Credit account");
		credit.setPropertyKey(CreateJournalEntryController.CREDIT_ACCOUNT);
		add(credit);

		add(new TextFieldWithLabel("Amount", CreateJournalEntryController.AMOUNT));
		add(new TextFieldWithLabel("Transaction date", CreateJournalEntryController.TRANSACTION_DATE));
	}
}
