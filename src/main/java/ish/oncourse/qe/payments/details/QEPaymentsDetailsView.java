/*
 * Lays out the apply-payment panel: a title above an invoices panel holding a header line, the
 * single payment line and any voucher lines. The view holds and exposes these components; the
 * mediator fills in their values and adds or removes invoice and voucher lines.
 */
package ish.oncourse.qe.payments.details;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.core.AbstractRightView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * View class for display details of all invoices and payment lines.
 *
 */
public class QEPaymentsDetailsView extends AbstractRightView {

    private static final String TITLE_LABEL_TEXT = "APPLY PAYMENT";
    private QEInvoicesPanel invoicesPanel;
    private QEPaymentLine paymentLine;
    /**
     * Voucher lines added through createAndAddVoucherLine; the list is returned directly so the
     * mediator can remove and clear them on refresh.
     */
    private List<QEPaymentLine> voucherLines = new ArrayList<QEPaymentLine>();
    private JLabel titleLabel;

    public QEPaymentsDetailsView() {
        init();
    }

    public QEPaymentLine getPaymentLine() {
        return paymentLine;
    }

    private QEPaymentLine preparePaymentLine() {
        paymentLine = new QEPaymentLine();
        return getPaymentLine();
    }

    protected List<QEPaymentLine> getVoucherLines() {
        return voucherLines;
    }

    public QEPaymentLine createAndAddVoucherLine() {
        QEPaymentLine voucherLine = new QEPaymentLine();
        getVoucherLines().add(voucherLine);
        getInvoicesPanel().addPaymentLine(voucherLine);
        return voucherLine;
    }

    public QEInvoicesPanel getInvoicesPanel() {
        return invoicesPanel;
    }

    private void init() {
        setLayout(new MigLayout("wrap 2", "20[200,grow,fill]40[right]20", "0[]0"));

        titleLabel = new JLabel(TITLE_LABEL_TEXT);
        titleLabel.setFocusable(false);
        StylingUtils.stylingTitleLabel(titleLabel);
        add(titleLabel, "gapbottom 10, gaptop 20, span 5, wrap");

        invoicesPanel = new QEInvoicesPanel();
        // Five columns per invoices-panel row, the first fixed at 35; hidemode 3 lets hidden
        // components take no space.
        getInvoicesPanel().setLayout(new MigLayout("hidemode 3,wrap 5",
                "0[35!,grow,fill]5[100,grow,fill]5[125,grow,fill]5[125,grow,fill]5[125,grow,fill]50", "0[top,fill]0"));
        getInvoicesPanel().setHeaderLine(new QEInvoicesHeaderLine());
        // The payment line is added once here and afterwards only has its values updated.
        getInvoicesPanel().addPaymentLine(preparePaymentLine());
        add(getInvoicesPanel(), "gapbottom 50, span 2, wrap");
    }

}
