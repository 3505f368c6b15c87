/*
 * Describes one row of a payment list: a left-aligned name label and a right-aligned money label,
 * neither focusable, along with the PaymentIn the row stands for. getLineComponents hands the two
 * parts to a container in name-then-amount order. The stored payment is never read here, so
 * callers must fill the labels themselves.
 */
package ish.oncourse.qe.payments.details;

import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.common.components.FormattableLabel;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.util.DefaultFormatter;
import ish.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class PaymentLine implements QELine {
	private LabelledText labelName;
	private FormattableLabel labelAmount;
	private PaymentIn value;

	public PaymentLine() {
		init();
	}

	private void init() {
		labelName = new LabelledText();
		labelName.setAlignment(LabelContainer.Alignment.right);
		getLabelName().setFocusable(false);
		getLabelName().setTextFormatter(new DefaultFormatter());
		getLabelName().setHorizontalAlignment(SwingConstants.LEFT);
		// The amount field is typed as FormattableLabel but holds a LabelledText. Its money
		// formatter, set below, controls how the value is rendered.
		labelAmount = new LabelledText();
		getLabelAmount().setFocusable(false);
		getLabelAmount().setTextFormatter(MoneyFormatter.getInstance(true));
		getLabelAmount().setHorizontalAlignment(SwingConstants.RIGHT);
		
	}

	public LabelledText getLabelName() {
		return labelName;
	}

	public FormattableLabel getLabelAmount() {
		return labelAmount;
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<>(2);
		components.add(new QEComponentContainer(getLabelName().getComponent()));
		components.add(new QEComponentContainer(getLabelAmount()));
		return components;
	}

	public PaymentIn getValue() {
		return value;
	}

	public void setValue(PaymentIn value) {
		this.value = value;
	}
}
