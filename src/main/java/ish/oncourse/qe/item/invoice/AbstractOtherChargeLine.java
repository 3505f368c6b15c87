/*
 * Holds the editable controls for an extra invoice charge: a text field for its description, a
 * money field for its price, and combo boxes for its account and its tax. init creates the four
 * controls and names each after an OtherChargeField constant, which is the key getValidatableBy
 * matches. setTaxes and setAccounts supply the choices, and update then loads them into the combo
 * boxes. Each control carries at most one listener registered through the add methods here.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.common.components.PromptTextField;
import ish.oncourse.qe.common.components.PropertyListCellRenderer;
import ish.util.DefaultFormatter;
import ish.util.MoneyFormatterWithThousandsDelimeter;

import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingConstants;

public abstract class AbstractOtherChargeLine extends AbstractQEItemLine {
    public static final String BUTTON_KEY = "buttonOtherCharge";
    /**
     * The choices for comboBoxTax; they must be set before update, which calls toArray on this
     * list.
     */
    private List<Tax> taxes;
    /**
     * The choices for comboBoxAccount; like taxes, they must be set before update.
     */
    private List<Account> accounts;
    private PromptTextField name;
    private LabelledTextField priceAmount;
    private LabelledComboBox comboBoxAccount;
    private LabelledComboBox comboBoxTax;
    private PropertyChangeListener nameChangeListener;
    private PropertyChangeListener priceChangeListener;
    private ItemListener accountChangeListener;
    private ItemListener taxChangeListener;

    /**
     * Any listener from an earlier call is removed before the new one is added, so repeated calls
     * leave only the latest one on the combo box; the account, price and name methods below follow
     * the same pattern.
     */
    public void addTaxChangeListener(ItemListener listener)
    {
        this.removeTaxChangeListener();
        this.taxChangeListener = listener;
        this.getComboBoxTax().addItemListener(this.taxChangeListener);
    }

    public void removeTaxChangeListener()
    {
        if (this.taxChangeListener != null) {
            this.getComboBoxTax().removeItemListener(this.taxChangeListener);
        }
    }
    public void addAccountChangeListener(ItemListener listener)
    {
        this.removeAccountChangeListener();
        this.accountChangeListener = listener;
        this.getComboBoxAccount().addItemListener(this.accountChangeListener);
    }

    public void removeAccountChangeListener()
    {
        if (this.accountChangeListener != null) {
            this.getComboBoxAccount().removeItemListener(this.accountChangeListener);
        }
    }


    public void addPriceChangeListener(PropertyChangeListener listener)
    {
        this.removePriceChangeListener();
        this.priceChangeListener = listener;
        // Only changes to the field's "value" property reach the listener, not every property
        // change on the field.
        this.getPriceAmount().addPropertyChangeListener("value", this.priceChangeListener);
    }

    public void removePriceChangeListener()
    {
        if (this.priceChangeListener != null) {
            this.getPriceAmount().removePropertyChangeListener("value", this.priceChangeListener);
        }
    }

    public void addNameChangeListener(PropertyChangeListener listener)
    {
        this.removeNameChangeListener();
        this.nameChangeListener =listener;
        this.getName().addPropertyChangeListener("value", this.nameChangeListener);
    }

    public void removeNameChangeListener()
    {
        if (this.nameChangeListener != null) {
            this.getName().removePropertyChangeListener("value", this.nameChangeListener);
        }
    }
    public PromptTextField getName()
    {
        return name;
    }

    public LabelledTextField getPriceAmount()
    {
        return priceAmount;
    }

    public LabelledComboBox getComboBoxAccount()
    {
        return comboBoxAccount;
    }

    public LabelledComboBox getComboBoxTax()
    {
        return comboBoxTax;
    }

    public List<Tax> getTaxes()
    {
        return taxes;
    }

    public void setTaxes(List<Tax> taxes)
    {
        this.taxes = taxes;
    }

    public List<Account> getAccounts()
    {
        return accounts;
    }
    public void setAccounts(List<Account> accounts)
    {
        this.accounts = accounts;
    }
    /**
     * Resets the validation state of the name, price and account controls.
     */
    public void clearValidation()
    {
        this.getName().clearValidation();
        this.getPriceAmount().clearValidation();
        this.getComboBoxAccount().clearValidation();
    }

    /**
     * The fields stay null until this runs, so the getters and update depend on it having been
     * called.
     */
    protected void init()
    {
        this.name = new PromptTextField();
        this.getName().setPromptText("Additional charge..."); //$NON-NLS-1$
        // Each control is named after its OtherChargeField constant (name, price, account, tax),
        // which is how getValidatableBy finds it.
        this.getName().setName(QEInvoiceDetailsController.OtherChargeField.name.name());
        this.getName().setTextFormatter(new DefaultFormatter());
        this.getName().setHorizontalAlignment(SwingConstants.LEFT);
        this.getName().setAlignment(LabelContainer.Alignment.right);
        this.getName().clearValidation();

        this.priceAmount = new LabelledTextField();
        this.getPriceAmount().setName(QEInvoiceDetailsController.OtherChargeField.price.name());
        this.getPriceAmount().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance(false, false));
        this.getPriceAmount().setHorizontalAlignment(SwingConstants.RIGHT);
        this.getPriceAmount().setAlignment(LabelContainer.Alignment.right);
        this.getPriceAmount().clearValidation();

        this.comboBoxAccount = new LabelledComboBox();
        // Each account is shown by its comboBoxDisplayString property, and a null entry is shown
        // as the "Select account" prompt.
        this.getComboBoxAccount().setRenderer(AccountListCellRenderer.valueOf("comboBoxDisplayString"));
        this.getComboBoxAccount().setName(QEInvoiceDetailsController.OtherChargeField.account.name());
        this.getComboBoxAccount().setAlignment(LabelContainer.Alignment.left);
        this.getComboBoxAccount().clearValidation();

        this.comboBoxTax = new LabelledComboBox();
        this.getComboBoxTax().setRenderer(PropertyListCellRenderer.valueOf(Tax.TAX_CODE.getName()));
        this.getComboBoxTax().setName(QEInvoiceDetailsController.OtherChargeField.tax.name());
        this.getComboBoxTax().setAlignment(LabelContainer.Alignment.left);
    }

    public void update()
    {
        // Each combo box gets a new model built from an array snapshot of its list, so later edits
        // to the lists do not show until update runs again; a null list throws
        // NullPointerException.
        this.getComboBoxTax().setModel(new DefaultComboBoxModel<>(this.getTaxes().toArray()));
        this.getComboBoxAccount().setModel(new DefaultComboBoxModel<>(this.getAccounts().toArray()));
    }

    /**
     * A property renderer that gives a null cell its own title instead of passing it to the
     * property lookup.
     */
    private static class AccountListCellRenderer extends PropertyListCellRenderer {
        private static final String NO_ACCOUNT_NAME = "Select account"; //$NON-NLS-1$

        @Override
        protected Object getCellTitle(Object value)
        {
            if (value == null) {
                return NO_ACCOUNT_NAME;
            }
            return super.getCellTitle(value);
        }

        /**
         * Factory that creates the renderer and sets its property path before returning it.
         */
        public static AccountListCellRenderer valueOf(String propertyPath)
        {
            AccountListCellRenderer result = new AccountListCellRenderer();
            result.setPropertyPath(propertyPath);
            return result;
        }
    }
}
