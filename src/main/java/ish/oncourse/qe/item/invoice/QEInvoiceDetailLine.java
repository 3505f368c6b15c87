/*
 * Builds the invoice detail area. A title comes first, then the contact name, customer reference,
 * invoice date and shipping address, then either a due date field or a "Payment Plan" label,
 * chosen by isPaymentPlan. Below them sits a lines panel with a header, total, owing and public
 * notes. Each prepare method creates its component, stores it in its field and returns it for
 * adding, so a getter returns null until its prepare method has run in the constructor. Callers
 * fill the components through the getters and attach one customer reference listener and one
 * public notes listener through the add methods.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.DateTextFieldWithIcon;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.util.DefaultFormatter;
import ish.util.HtmlTextFormatter;
import ish.util.RuntimeUtil;
import ish.view.components.TextAreaWithLabel;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.DateFormatter;

import net.miginfocom.swing.MigLayout;

public class QEInvoiceDetailLine extends JPanel {

    private JLabel titleLabel;
    private LabelledText contactName;
    private LabelledTextField customerReferenceTextField;
    private LabelledText invoiceDate;
    private LabelledText shippingAddress;
    /**
     * Assigned in the constructor in both modes, so getDueDate is never null, but the field is
     * added to the panel only when the invoice is not a payment plan.
     */
    private DateTextFieldWithIcon dueDate;
    private QEItemsTotalLine totalLine;
    private QEItemsOwingLine owingLine;
    private QENewOtherChargeLine newOtherChargeLine;
    private TextAreaWithLabel publicNotes;
    private QEItemLinesPanel linesPanel;
    private DocumentListener publicNotesDocumentListener;
    private PropertyChangeListener customerReferenceChangeListener;

    public QEInvoiceDetailLine(boolean isPaymentPlan) {
        dueDate = new DateTextFieldWithIcon();
        // Three columns: a fixed first, a growing middle and a right-aligned last; the "wrap"
        // constraints below end each row.
        this.setLayout(new MigLayout("", "0[fill]5[grow,fill]10[fill, right]0", "0[]0[]0"));
        add(prepareTitleLabel(), "wrap");
        add(prepareContactName().getComponent());
        add(prepareCustomerReference().getComponent(), "width ::100, al left, gaptop 10");
        add(prepareInvoiceDate().getComponent(), "wrap, gapright 25");
        // The address spans the first two columns, so the due date or the payment plan label lands
        // in the third column under the invoice date.
        add(prepareShippingAddress(), "span 2");
        if (isPaymentPlan) {
            add(new JLabel("Payment Plan"), "wrap, top, gapright 25");
        } else {
            add(prepareDueDate().getComponent(), "wrap, top, gapright 25");
        }
        linesPanel = new QEItemLinesPanel();
        // Six columns: a growing description column at least 205 wide, four fixed-width columns,
        // and a final column of exactly 20; wrap 6 starts a new row after every six components.
        linesPanel.setLayout(new MigLayout("wrap 6", "0[205,grow,fill]5[120,fill]5[150,fill]5[80,fill]5[80,fill][20!]0", "0[top,fill]"));
        linesPanel.setHeaderLine(new QEItemsHeaderLine());
        linesPanel.setTotalLine(prepareTotalLine());
        linesPanel.setOwingLine(prepareOwingLine());
        linesPanel.add(preparePublicNotes(), "gapbottom 20");
        add(linesPanel, "span 3");
        createNewOtherChargeLine();
    }

    /**
     * Replaces any listener from an earlier call; only changes to the field's "value" property
     * reach it.
     */
    public void addCustomerReferenceListener(PropertyChangeListener listener) {
        this.removeCustomerReferenceListener();
        this.customerReferenceChangeListener = listener;
        this.getCustomerReference().addPropertyChangeListener("value", this.customerReferenceChangeListener);
    }

    public void removeCustomerReferenceListener() {
        if (this.customerReferenceChangeListener != null) {
            this.getCustomerReference().removePropertyChangeListener("value", this.customerReferenceChangeListener);
        }
    }

    /**
     * The listener is attached to the text area's Document, so it sees every insert, removal and
     * attribute change in the notes text.
     */
    public void addPublicNotesDocumentListener(DocumentListener listener) {
        this.removePublicNotesDocumentListener();
        this.publicNotesDocumentListener = listener;
        this.getPublicNotes().getComponent().getDocument().addDocumentListener(this.publicNotesDocumentListener);
    }

    public void removePublicNotesDocumentListener() {
        if (this.publicNotesDocumentListener != null) {
            this.getPublicNotes().getComponent().getDocument().removeDocumentListener(this.publicNotesDocumentListener);
        }
    }

    public LabelledText getInvoiceDate() {
        return invoiceDate;
    }

    public LabelledText getContactName() {
        return contactName;
    }

    public QEItemLinesPanel getLinesPanel() {
        return linesPanel;
    }

    public DateTextFieldWithIcon getDueDate() {
        return dueDate;
    }

    public TextAreaWithLabel getPublicNotes() {
        return publicNotes;
    }


    public QEItemsTotalLine getTotalLine() {
        return totalLine;
    }

    public QEItemsOwingLine getOwingLine() {
        return owingLine;
    }

    public QENewOtherChargeLine getNewOtherChargeLine() {
        return newOtherChargeLine;
    }

    public LabelledTextField getCustomerReference() {
        return customerReferenceTextField;
    }

    public LabelledText getShippingAddress() {
        return shippingAddress;
    }

    private JLabel prepareTitleLabel() {
        titleLabel = new JLabel("ITEMS (TAX INVOICE)");
        titleLabel.setFocusable(false);
        StylingUtils.stylingTitleLabel(titleLabel);
        return titleLabel;
    }

    private LabelledText prepareInvoiceDate() {
        invoiceDate = new LabelledText();
        getInvoiceDate().setTextFormatter(new DateFormatter(new SimpleDateFormat("dd MMMM yyyy")));
        getInvoiceDate().setFocusable(false);
        getInvoiceDate().setHorizontalAlignment(SwingConstants.RIGHT);
        return invoiceDate;
    }

    private LabelledText prepareContactName() {
        contactName = new LabelledText();
        contactName.setTextFormatter(new HtmlTextFormatter());
        contactName.setFocusable(false);
        return contactName;
    }

    private LabelledText prepareShippingAddress() {
        shippingAddress = new LabelledText();
        shippingAddress.setTextFormatter(new HtmlTextFormatter());
        shippingAddress.setFocusable(false);
        return shippingAddress;
    }

    private DateTextFieldWithIcon prepareDueDate() {
        this.dueDate.setName(QEInvoiceDetailsController.InvoiceFields.dueDate.name());
        this.dueDate.setLabelText("Due date");
        this.dueDate.setHorizontalAlignment(SwingConstants.CENTER);
        return dueDate;
    }

    private TextAreaWithLabel preparePublicNotes() {
        publicNotes = new TextAreaWithLabel();
        getPublicNotes().setLabelText("Public notes");
        getPublicNotes().getComponent().setRows(4);
        // Gives the notes area a one-pixel black border on all four sides.
        getPublicNotes().getComponent().setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
        return getPublicNotes();
    }


    private QEItemsTotalLine prepareTotalLine() {
        totalLine = new QEItemsTotalLine();
        return getTotalLine();
    }

    private QEItemsOwingLine prepareOwingLine() {
        owingLine = new QEItemsOwingLine();
        return getOwingLine();
    }

    private LabelledTextField prepareCustomerReference() {
        customerReferenceTextField = new LabelledTextField();
        customerReferenceTextField.setTextFormatter(new DefaultFormatter());
        customerReferenceTextField.setLabelText("Customer reference");
        customerReferenceTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        // On macOS the field's UI delegate is replaced with BasicTextFieldUI; other platforms keep
        // their default UI.
        if (RuntimeUtil.isRunningOnMac()) {
            customerReferenceTextField.setUI(new BasicTextFieldUI());
        }
        return customerReferenceTextField;
    }

    /**
     * Package-private; each call replaces the stored line with a new instance and returns that
     * instance.
     */
    QENewOtherChargeLine createNewOtherChargeLine() {
        newOtherChargeLine = new QENewOtherChargeLine();
        return getNewOtherChargeLine();
    }
}
