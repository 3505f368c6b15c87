/*
 * Builds the finance preferences pane as a two-column grid: a heading row, ten rows each pairing a
 * default-account label with its combo box, a second heading, then default currency, default tax
 * and a full-width Quick Enrol checkbox. All text and layout are set once from the constructor.
 * FinancialController gets the combos and checkbox through the getters, registers them against
 * preference keys and fills their choices.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.splitview.AbstractUIView;
import ish.view.StyleManager;

import net.miginfocom.swing.MigLayout;

public class FinancialView extends AbstractUIView {

    private Label defAccountsLabel = new Label();
    private Label debtorsLabel = new Label();
    private LabelledComboBox debtorsComboBox = new LabelledComboBox();

    private Label bankLabel = new Label();
    private LabelledComboBox bankComboBox = new LabelledComboBox();

    private Label taxLabel = new Label();
    private LabelledComboBox taxComboBox = new LabelledComboBox();

    private Label enrolmentsLabel = new Label();
    private LabelledComboBox enrolmentsComboBox = new LabelledComboBox();

    private Label wagesLabel = new Label();
    private LabelledComboBox wagesComboBox = new LabelledComboBox();

    private Label expensesLabel = new Label();
    private LabelledComboBox expensesComboBox = new LabelledComboBox();

    private Label prepFeesLabel = new Label();
    private LabelledComboBox prepFeesComboBox = new LabelledComboBox();

	private Label postPrepFeesLabel = new Label();
	private LabelledComboBox postPrepFeesComboBox = new LabelledComboBox();

    private Label voucherLiabilityLabel = new Label();
    private LabelledComboBox voucherLiabilityComboBox = new LabelledComboBox();

    private Label voucherExpenseLabel = new Label();
    private LabelledComboBox voucherExpenseComboBox = new LabelledComboBox();

    private Label otherLabel = new Label();

	private Label defCurrencyLabel = new Label();
    private LabelledComboBox defCurrencyComboBox = new LabelledComboBox();

	private Label defTaxLabel = new Label();
	private LabelledComboBox defTaxComboBox = new LabelledComboBox();

	private CheckBox qePaymentDefaults = new  CheckBox();

    public FinancialView() {
        init();
    }

    @Override
    protected void init() {
        defAccountsLabel.setText("Default accounts");
        defAccountsLabel.setFont(StyleManager.SubHeadFont);

        debtorsLabel.setText("Debtors");
        // The combo's own label names the account type FinancialController loads into it, here
        // asset accounts.
        debtorsComboBox.setLabelText("Asset");

        bankLabel.setText("Bank");
        bankComboBox.setLabelText("Asset");

        taxLabel.setText("Tax");
        taxComboBox.setLabelText("Liability");

        enrolmentsLabel.setText("Student enrolments");
        enrolmentsComboBox.setLabelText("Income");

        wagesLabel.setText("Wages account");
        wagesComboBox.setLabelText("Expense");

        expensesLabel.setText("Expenses account");
        expensesComboBox.setLabelText("Expense");

        prepFeesLabel.setText("Prepaid fees account");
        prepFeesComboBox.setLabelText("Liability");

        postPrepFeesLabel.setText("Post prepaid fees");
        // Unlike the rest, this combo holds the fixed two-choice timing model rather than a list
        // of accounts.
        postPrepFeesComboBox.setLabelText("When");

        voucherLiabilityLabel.setText("Voucher liability account");
        voucherLiabilityComboBox.setLabelText("Liability");

        voucherExpenseLabel.setText("Voucher underpayment expense");
        voucherExpenseComboBox.setLabelText("Expense");

        otherLabel.setText("Other");
        otherLabel.setFont(StyleManager.SubHeadFont);

        defCurrencyLabel.setText("Default currency");
        defCurrencyComboBox.setLabelText("Currency");

		defTaxLabel.setText("Default tax");
		defTaxComboBox.setLabelText("Tax");

		qePaymentDefaults.setText("Quick Enrol payment defaults to $0");

        // wrap 2 starts a new row after every two cells. Column one sizes to its labels, and
        // column two is at least 200 wide and takes spare width. The row spec is one heading, a 10
        // gap, ten line rows, a 30 gap, the second heading, a 10 gap and three rows, so adding or
        // removing a line below needs a matching [] in that spec.
        setLayout(new MigLayout("wrap 2", "[]5[200::,fill, grow]", "[]10[][][][][][][][][][]30[]10[][][]"));

        // Spanning both cells fills a whole row, so the next addLine starts at column one.
        add(defAccountsLabel, "span 2");

        addLine(debtorsLabel, debtorsComboBox);
        addLine(bankLabel, bankComboBox);
        addLine(taxLabel, taxComboBox);
        addLine(enrolmentsLabel, enrolmentsComboBox);
        addLine(wagesLabel, wagesComboBox);
        addLine(expensesLabel, expensesComboBox);
        addLine(prepFeesLabel, prepFeesComboBox);
        addLine(postPrepFeesLabel, postPrepFeesComboBox);
        addLine(voucherLiabilityLabel, voucherLiabilityComboBox);
        addLine(voucherExpenseLabel, voucherExpenseComboBox);

        add(otherLabel, "span 2");

        addLine(defCurrencyLabel, defCurrencyComboBox);
		addLine(defTaxLabel, defTaxComboBox);
        // Spans both columns because it has no label beside it, filling the last row of the spec.
        add(qePaymentDefaults, "span 2");
    }

    /**
     * Fills exactly two cells, keeping each label and combo on one row under wrap 2. The combo's
     * Swing component is added rather than the LabelledComboBox itself, and the 15 gap under the
     * label spaces the rows.
     */
    private void addLine(Label label, LabelledComboBox comboBox) {
        add(label, "gapbottom 15");
        add(comboBox.getComponent());
    }

    /**
     * Each getter returns the same field instance laid out in init, so models, values and enabled
     * state the controller sets on it show in this pane.
     */
    public LabelledComboBox getDebtorsComboBox() {
        return debtorsComboBox;
    }

    public LabelledComboBox getBankComboBox() {
        return bankComboBox;
    }

    public LabelledComboBox getTaxComboBox() {
        return taxComboBox;
    }

    public LabelledComboBox getEnrolmentsComboBox() {
        return enrolmentsComboBox;
    }

    public LabelledComboBox getWagesComboBox() {
        return wagesComboBox;
    }

    public LabelledComboBox getExpensesComboBox() {
        return expensesComboBox;
    }

    public LabelledComboBox getPrepFeesComboBox() {
        return prepFeesComboBox;
    }

	public LabelledComboBox getPostPrepFeesComboBox() {
		return postPrepFeesComboBox;
	}

    public LabelledComboBox getVoucherLiabilityComboBox() {
        return voucherLiabilityComboBox;
    }

    public LabelledComboBox getVoucherExpenseComboBox() {
        return voucherExpenseComboBox;
    }

    public LabelledComboBox getDefCurrencyComboBox() {
        return defCurrencyComboBox;
    }

	public LabelledComboBox getDefTaxComboBox() {
		return defTaxComboBox;
	}

	public CheckBox getQePaymentDefaults() { return qePaymentDefaults; }
}
