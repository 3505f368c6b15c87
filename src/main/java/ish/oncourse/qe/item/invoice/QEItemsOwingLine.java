/*
 * Shows two rows under the invoice totals, what the payer owed before and the total owing, each as
 * a title followed by a money figure. The caller sets the figures through the two getters; only
 * the total-owing title and figure are bold.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelledText;
import ish.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * What the payer owed before this invoice, and what is owed with it.
 */
public class QEItemsOwingLine implements QELine {

	private final JLabel previousOwingTitle = new JLabel("Previous owing");
	private final JLabel totalOwingTitle = new JLabel("Total owing");
	private final LabelledText previousOwing = new LabelledText();
	private final LabelledText totalOwing = new LabelledText();

	public QEItemsOwingLine() {
		StylingUtils.stylingDefaultLabel(previousOwingTitle);
		StylingUtils.stylingBold(totalOwingTitle);
		for (LabelledText label : new LabelledText[] { previousOwing, totalOwing }) {
			label.setFocusable(false);
			label.setTextFormatter(MoneyFormatter.getInstance());
			label.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		// Bold is applied after the shared loop, so only the total-owing figure differs from the
		// previous-owing one.
		StylingUtils.stylingBold(totalOwing);
	}

	public LabelledText getPreviousOwing() {
		return previousOwing;
	}

	public LabelledText getTotalOwing() {
		return totalOwing;
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// A new list on each call, but always around the same four components, so a panel can
		// remove exactly what it added by asking again. Each title spans the first four columns,
		// which puts its figure in the Total column.
		List<QEComponentContainer> components = new ArrayList<>();
		components.add(new QEComponentContainer(previousOwingTitle, "span 4, al right"));
		components.add(new QEComponentContainer(previousOwing.getComponent(), "al right, wrap"));
		components.add(new QEComponentContainer(totalOwingTitle, "span 4, al right"));
		components.add(new QEComponentContainer(totalOwing.getComponent(), "al right, wrap"));
		return components;
	}
}
