/*
 * Panel showing the invoice payer as a combo box of contacts on the left and the invoice date on
 * the right. The constructor builds and lays out both controls. A caller passes in a
 * QEInvoiceValue with setValue and then calls update, which loads that value's contacts and date
 * into the controls. addPayerChangeListener keeps at most one of its listeners on the combo box at
 * a time.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.PropertyListCellRenderer;

import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.DateFormatter;

import net.miginfocom.swing.MigLayout;

public class InvoicePayerPanel extends JPanel {
    private QEInvoiceValue value;
    private LabelledComboBox payerComboBox;
    private LabelledText invoiceDate;
    private ItemListener payerChangeListener;

    public void addPayerChangeListener(ItemListener listener)
    {
        this.removePayerChangeListener();
        this.payerChangeListener = listener;
        this.getPayerComboBox().addItemListener(this.payerChangeListener);
    }

    public void removePayerChangeListener()
    {
        if (this.payerChangeListener != null) {
            this.getPayerComboBox().removeItemListener(this.payerChangeListener);
        }
    }

    public LabelledComboBox getPayerComboBox()
    {
        return this.payerComboBox;
    }

    public LabelledText getInvoiceDate()
    {
        return this.invoiceDate;
    }

    public QEInvoiceValue getValue()
    {
        return this.value;
    }

    public void setValue(QEInvoiceValue value)
    {
        this.value = value;
    }
    public InvoicePayerPanel()
    {
        payerComboBox = new LabelledComboBox();
        // Each contact in the list is displayed by its name property.
        getPayerComboBox().setRenderer(PropertyListCellRenderer.valueOf("name"));

        invoiceDate = new LabelledText();
        // The pattern "dd MMMM yyyy" shows a two-digit day, the full month name and a four-digit
        // year.
        getInvoiceDate().setTextFormatter(new DateFormatter(new SimpleDateFormat("dd MMMM yyyy")));
        getInvoiceDate().setFocusable(false);
        getInvoiceDate().setHorizontalAlignment(SwingConstants.RIGHT);

        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new MigLayout("wrap 2", "0[fill]20[fill]10", "0[top]10[top]0"));
        leftPanel.add(getPayerComboBox().getComponent(), "al left");

        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new MigLayout("wrap 1", "10[grow,fill]20", "0[top]10[top]0"));
        rightPanel.add(getInvoiceDate().getComponent(), "al right, gapbottom 10");
        // The first column grows with the panel and the second is right-aligned, which pushes the
        // date panel to the right edge.
        this.setLayout(new MigLayout("", "0[grow,fill][fill,right]0", "0[top]0"));
        this.add(leftPanel);
        this.add(rightPanel, "al right");
    }

    public void update()
    {
        // Throws NullPointerException if setValue has not been called; each call replaces the
        // model with one built from an array copy of the contacts.
        getPayerComboBox().setModel(new DefaultComboBoxModel<>(getValue().getContacts().toArray()));
        getInvoiceDate().setValue(getValue().getInvoiceDate());
    }
}
