/*
 * Binds the finance preferences pane to stored settings: registerComponents ties each widget in
 * FinancialView to a preference key, and fillComboBoxes loads the choices each combo box offers.
 * Account combos list accounts of a single type, keyed by account id. Currency, default tax and
 * the post-prepaid-fees combo use their own value sets. Reads and writes pass through
 * getValueForKey and setValueForKey. These send the nine default-account keys to the preference
 * controller's default-account-id calls and every other key to the inherited handling.
 */
package ish.oncourse.integrations.preferences;

import ish.common.types.AccountType;
import ish.math.Country;
import ish.oncourse.DefaultAccount;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.glue._Account;
import ish.oncourse.splitview.SplitUIController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.DefaultComboBoxModel;

public class FinancialController extends AbstractPreferenceController<FinancialView> {

    // preferences stored through the default account ids of the preference controller
    private static final List<String> defaultAccountPreferences = Arrays.asList(
        DefaultAccount.DEBTORS.getPreferenceName(), DefaultAccount.BANK.getPreferenceName(),
        DefaultAccount.TAX.getPreferenceName(), DefaultAccount.STUDENT_ENROLMENTS.getPreferenceName(),
        DefaultAccount.WAGES.getPreferenceName(), DefaultAccount.EXPENSES.getPreferenceName(),
        DefaultAccount.PREPAID_FEES.getPreferenceName(), DefaultAccount.VOUCHER_LIABILITY.getPreferenceName(),
        DefaultAccount.VOUCHER_UNDERPAYMENT.getPreferenceName());

    public FinancialController(SplitUIController parentController, PreferenceController preferenceController) {
        super(parentController, preferenceController);
    }

    @Override
    protected void init() {
        // The view is assigned before delegating, so anything the inherited init does through
        // getView() works on this pane.
        view = new FinancialView();
        super.init();
    }

    @Override
    protected void registerComponents() {
        registeredComponents.put(getView().getDebtorsComboBox(), DefaultAccount.DEBTORS.getPreferenceName());
        registeredComponents.put(getView().getBankComboBox(), DefaultAccount.BANK.getPreferenceName());
        registeredComponents.put(getView().getTaxComboBox(), DefaultAccount.TAX.getPreferenceName());
        registeredComponents.put(getView().getEnrolmentsComboBox(), DefaultAccount.STUDENT_ENROLMENTS.getPreferenceName());
        registeredComponents.put(getView().getWagesComboBox(), DefaultAccount.WAGES.getPreferenceName());
        registeredComponents.put(getView().getExpensesComboBox(), DefaultAccount.EXPENSES.getPreferenceName());
        registeredComponents.put(getView().getPrepFeesComboBox(), DefaultAccount.PREPAID_FEES.getPreferenceName());
        // This key and the three below are not in defaultAccountPreferences, so their values go
        // through the inherited get and set rather than through default-account ids.
        registeredComponents.put(getView().getPostPrepFeesComboBox(), "account.prepaidFeesPostAt");
        registeredComponents.put(getView().getVoucherLiabilityComboBox(), DefaultAccount.VOUCHER_LIABILITY.getPreferenceName());
        registeredComponents.put(getView().getVoucherExpenseComboBox(), DefaultAccount.VOUCHER_UNDERPAYMENT.getPreferenceName());
        registeredComponents.put(getView().getDefCurrencyComboBox(), "default.currency");
        registeredComponents.put(getView().getDefTaxComboBox(), "tax.default.pk");
        registeredComponents.put(getView().getQePaymentDefaults(), "qe.payment.default.zero");
    }

    @Override
    protected void fillComboBoxes() {
        // Each map runs from account id to display text; Collectors.toMap throws if two accounts
        // share an id or an entry's display text is null.
        Map<Long, String> assets = Account.getAccountsForType(AccountType.ASSET).values().stream()
                .collect(Collectors.toMap(_Account::getId, Account::getComboBoxDisplayString));

        Map<Long, String> liabilities = Account.getAccountsForType(AccountType.LIABILITY).values().stream()
                .collect(Collectors.toMap(_Account::getId, Account::getComboBoxDisplayString));

        Map<Long, String> expenses = Account.getAccountsForType(AccountType.EXPENSE).values().stream()
                .collect(Collectors.toMap(_Account::getId, Account::getComboBoxDisplayString));

        Map<Long, String> incomes = Account.getAccountsForType(AccountType.INCOME).values().stream()
                .collect(Collectors.toMap(_Account::getId, Account::getComboBoxDisplayString));

        // The post-prepaid-fees choice is not an account, so it gets a fixed two-entry model of
        // plain strings, installed with no entry selected.
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(Arrays.asList("everySession", "firstSession").toArray());
        model.setSelectedItem(null);

        // One entry per Country constant, keyed by the enum itself, so this combo's keys are
        // Country values rather than ids.
        Map<Country, String> currencyMap = Arrays.stream(Country.values())
                .collect(Collectors.toMap(country -> country, Country::currencyCombinedSymbol));

        // Tax.getTaxIds() maps display text to id; swapping key and value gives the id-to-text
        // shape the other combos use. Two taxes with the same id would make toMap throw.
        Map<Long, String> taxMap = Tax.getTaxIds().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));

        // Each combo lists the account type its label names: Debtors and Bank take assets; Tax,
        // Prepaid fees and Voucher liability take liabilities; Enrolments takes income; Wages,
        // Expenses and Voucher underpayment take expenses.
        initCustomComboBox(getView().getDebtorsComboBox(), assets);
        initCustomComboBox(getView().getBankComboBox(), assets);
        initCustomComboBox(getView().getTaxComboBox(), liabilities);
        initCustomComboBox(getView().getEnrolmentsComboBox(), incomes);
        initCustomComboBox(getView().getWagesComboBox(), expenses);
        initCustomComboBox(getView().getExpensesComboBox(), expenses);
        initCustomComboBox(getView().getPrepFeesComboBox(), liabilities);
        getView().getPostPrepFeesComboBox().setModel(model);
        initCustomComboBox(getView().getVoucherLiabilityComboBox(), liabilities);
        initCustomComboBox(getView().getVoucherExpenseComboBox(), expenses);
        initCustomComboBox(getView().getDefCurrencyComboBox(), currencyMap);
        initCustomComboBox(getView().getDefTaxComboBox(), taxMap);
    }

    @Override
    protected Object getValueForKey(String key) {
        // Default accounts are read as ids from the preference controller; any other key,
        // including the post-prepaid-fees choice, falls to the inherited lookup.
        if (defaultAccountPreferences.contains(key)) {
            return preferenceController.getDefaultAccountId(key);
        }
        return super.getValueForKey(key);
    }

    @Override
    protected void setValueForKey(String key, Object value) {
        if (defaultAccountPreferences.contains(key)) {
            // The cast requires a Long or null; any other value type throws ClassCastException
            // here.
            preferenceController.setDefaultAccountId(key, (Long) value);
        } else {
            super.setValueForKey(key, value);
        }
    }
}
