/*
 * A lines panel for invoice rows that keeps a running count of components added through addLine.
 * It passes the count to the superclass addLine, stores the returned value, and subtracts on
 * removal. Payment lines go through the superclass methods and are left out of this count.
 */
package ish.oncourse.qe.payments.details;

import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.item.invoice.AbstractQEItemLine;

public class QEInvoicesPanel extends QELinesPanel<AbstractQEItemLine> {

	private QEInvoicesHeaderLine header;
	/**
	 * Number of components added through {@link #addLine(AbstractQEItemLine)}.
	 */
	private int elementsAdded = 0;

	/**
	 * Only the first header is added; later calls are ignored.
	 */
	public void setHeaderLine(QEInvoicesHeaderLine headerLine) {
		if (this.header == null) {
			addLine(headerLine);
			header = headerLine;
		}
	}

	@Override
	public void removeLine(AbstractQEItemLine line) {
		super.removeLine(line);
		elementsAdded -= line.getLineComponents().size();
	}

	@Override
	public void addLine(AbstractQEItemLine line) {
		elementsAdded = addLine(line, elementsAdded);
	}

	public void addPaymentLine(QEPaymentLine line) {
		super.addLine(line);
	}

	public void removeVoucherLine(QEPaymentLine line) {
		super.removeLine(line);
	}
}
