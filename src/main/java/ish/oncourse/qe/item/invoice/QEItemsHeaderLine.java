/*
 * Builds the five-title header of the invoice table, with Item on the left and the four money
 * columns on the right, once in the constructor, and returns that same list on every call. Its
 * column gaps (15 after Price, 5 after Tax) match those of the other-charge and total lines, so
 * each title sits over its figures.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.StylingUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Column titles of the invoice table: item, price, discount, tax and total.
 */
public class QEItemsHeaderLine implements QELine {

	private final List<QEComponentContainer> components = new ArrayList<>();

	public QEItemsHeaderLine() {
		components.add(new QEComponentContainer(title("Item", SwingConstants.LEFT), "al left"));
		components.add(new QEComponentContainer(title("Price (ex tax)", SwingConstants.RIGHT), "al right, gapright 15"));
		components.add(new QEComponentContainer(title("Discount (ex tax)", SwingConstants.RIGHT), "al right"));
		components.add(new QEComponentContainer(title("Tax", SwingConstants.RIGHT), "al right, gapright 5"));
		components.add(new QEComponentContainer(title("Total", SwingConstants.RIGHT), "al right, wrap"));
	}

	/**
	 * Titles are not focusable, so keyboard focus passes over the header.
	 */
	private static JLabel title(String text, int alignment) {
		JLabel label = new JLabel(text);
		label.setHorizontalAlignment(alignment);
		label.setFocusable(false);
		StylingUtils.stylingTitleLabel(label);
		return label;
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		return components;
	}
}
