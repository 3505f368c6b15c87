/*
 * Describes a row with a payment description on the left, formatted by HtmlTextFormatter, and a
 * right-aligned money amount; neither label is focusable. setVisible shows or hides both labels
 * together. getLineComponents makes the label span three columns, capped at 40% width, and the
 * amount the other two, matching the five-column invoice rows.
 */
package ish.oncourse.qe.payments.details;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.item.invoice.AbstractQEItemLine;
import ish.util.HtmlTextFormatter;
import ish.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class QEPaymentLine extends AbstractQEItemLine {
    private LabelledText paymentLabel = new LabelledText();
    private LabelledText thisPayment = new LabelledText();
    
    public QEPaymentLine() {
		init();
	}

	private void init() {
        getPaymentLabel().setFocusable(false);
        getPaymentLabel().setHorizontalAlignment(SwingConstants.LEFT);
        getPaymentLabel().setTextFormatter(new HtmlTextFormatter());


        getThisPayment().setFocusable(false);
        getThisPayment().setTextFormatter(MoneyFormatter.getInstance(true));
        getThisPayment().setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public LabelledText getThisPayment() {
		return thisPayment;
	}

	public LabelledText getPaymentLabel() {
		return paymentLabel;
	}

	public void  setVisible(boolean visible) {
		getThisPayment().setVisible(visible);
		getPaymentLabel().setVisible(visible);
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// The capacity of 3 is only a sizing hint; exactly two containers are returned.
		List<QEComponentContainer> components = new ArrayList<>(3);

		components.add(new QEComponentContainer(getPaymentLabel().getComponent(), "al left,span 3, wmax 40%"));
		components.add(new QEComponentContainer(getThisPayment().getComponent(), "span 2,al right"));
		return components;
	}
}
