package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.core.AbstractRightView;

import java.awt.event.ItemListener;

import net.miginfocom.swing.MigLayout;

/**
 * Invoice details on the right: the payer at the top, then one block per invoice of the sale (the
 * current invoice first, then the payment plan invoices).
 */
public class QEInvoiceDetailsView extends AbstractRightView {

	private final InvoicePayerPanel payerPanel = new InvoicePayerPanel();

	public QEInvoiceDetailsView() {
		setLayout(new MigLayout("wrap 1, insets 20", "[grow,fill]", "[]20[]"));
		add(payerPanel, "growx");
	}

	public LabelledComboBox getPayerComboBox() {
		return payerPanel.getPayerComboBox();
	}

	public void addPayerChangeListener(ItemListener listener) {
		payerPanel.addPayerChangeListener(listener);
	}

	public void removePayerChangeListener() {
		payerPanel.removePayerChangeListener();
	}

	/**
	 * Adds a block for one more invoice under those already shown.
	 * 
	 * @param isPaymentPlan true for an invoice paid by instalments, which shows no due date field
	 */
	public QEInvoiceDetailLine addInvoiceLine(boolean isPaymentPlan) {
		QEInvoiceDetailLine line = new QEInvoiceDetailLine(isPaymentPlan);
		add(line, "growx, gapbottom 20");
		return line;
	}
}
