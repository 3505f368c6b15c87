/*
 * Shows the bold Total row of the invoice table: the tax total under the Tax column and the total
 * inc tax under the Total column, both formatted as money. The caller fills the figures through
 * the getters.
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
 * Totals of the invoice: the tax in the tax column and the total inc tax in the total column.
 */
public class QEItemsTotalLine implements QELine {

	private final JLabel title = new JLabel("Total");
	private final LabelledText totalGST = new LabelledText();
	private final LabelledText totalAmount = new LabelledText();

	public QEItemsTotalLine() {
		StylingUtils.stylingBold(title);
		title.setFocusable(false);
		for (LabelledText label : new LabelledText[] { totalGST, totalAmount }) {
			label.setFocusable(false);
			label.setTextFormatter(MoneyFormatter.getInstance());
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			StylingUtils.stylingBold(label);
		}
	}

	public LabelledText getTotalGST() {
		return totalGST;
	}

	public LabelledText getTotalAmount() {
		return totalAmount;
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<>();
		// The title spans Item, Price and Discount, so the next two cells fall under Tax and
		// Total; gaptop 10 on all three cells sets the row apart from the items, and gapright 5
		// matches the Tax column of the header.
		components.add(new QEComponentContainer(title, "span 3, al right, gaptop 10"));
		components.add(new QEComponentContainer(totalGST.getComponent(), "al right, gapright 5, gaptop 10"));
		components.add(new QEComponentContainer(totalAmount.getComponent(), "al right, gaptop 10, wrap"));
		return components;
	}
}
