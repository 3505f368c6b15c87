/*
 * Builds the header row of the invoices list, laid out in the same five columns as an invoice row:
 * an empty cell above the checkbox, an invoice-number cell with no text, and bold right-aligned
 * "Total", "Owing" and "This payment" captions. getLineComponents returns the six containers in
 * column order. The last caption ends the first line, and an empty panel follows on a line of its
 * own.
 */
package ish.oncourse.qe.payments.details;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.item.invoice.AbstractQEItemLine;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class QEInvoicesHeaderLine extends AbstractQEItemLine {

	private LabelledText invoiceCheckBoxHeader = new LabelledText();
	private LabelledText invoiceNumberHeader = new LabelledText();
	private LabelledText invoiceTotalPriceHeader = new LabelledText();
	private LabelledText invoiceOwingHeader = new LabelledText();
    private LabelledText invoiceAllocatedAmountHeader = new LabelledText();
	private JPanel bottomLine = new JPanel();

	public QEInvoicesHeaderLine() {
		init();
	}

	private void init() {
		// These two cells only hold column positions. The fields are private with no setter or
		// getter, so they stay blank.
		invoiceCheckBoxHeader.setFocusable(false);
		// prepare invoice number label
		invoiceNumberHeader.setFocusable(false);
		invoiceNumberHeader.setHorizontalAlignment(SwingConstants.LEFT);

		// prepare total price label
		invoiceTotalPriceHeader.setFocusable(false);
		invoiceTotalPriceHeader.setHorizontalAlignment(SwingConstants.RIGHT);
		invoiceTotalPriceHeader.setValue("Total");
		StylingUtils.stylingBold(invoiceTotalPriceHeader);

		// prepare owing label
		invoiceOwingHeader.setFocusable(false);
		invoiceOwingHeader.setHorizontalAlignment(SwingConstants.RIGHT);
		invoiceOwingHeader.setValue("Owing");
		StylingUtils.stylingBold(invoiceOwingHeader);

		// prepare invoice amount to be paid label
		invoiceAllocatedAmountHeader.setFocusable(false);
        invoiceAllocatedAmountHeader.setHorizontalAlignment(SwingConstants.RIGHT);
		invoiceAllocatedAmountHeader.setValue("This payment");
		StylingUtils.stylingBold(invoiceAllocatedAmountHeader);
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<>(6);
		components.add(new QEComponentContainer(invoiceCheckBoxHeader, "al left"));
		components.add(new QEComponentContainer(invoiceNumberHeader, "al left"));
		components.add(new QEComponentContainer(invoiceTotalPriceHeader, "al right"));
		components.add(new QEComponentContainer(invoiceOwingHeader, "al right"));
		components.add(new QEComponentContainer(invoiceAllocatedAmountHeader, "al right, wrap"));
		// span with no count stretches the panel across all columns, and wrap makes the first data
		// row start on a new line.
		components.add(new QEComponentContainer(bottomLine, "span, wrap"));
		return components;
	}
}
