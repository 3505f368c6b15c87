/*
 * Lays out a two-column panel of captioned value labels under a promotion title, then a second
 * titled section whose single label spans both columns. The constructor builds every row once.
 * Callers fill or change the shown text through the getters, so the panel keeps no promotion data
 * of its own.
 */
package ish.oncourse.qe.payment.promotion;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.core.AbstractRightView;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Promotion details on the right: name, code, discount, validity, description and the enrolments
 * of the sale it discounts.
 */
public class QEPromotionDetailsView extends AbstractRightView {

	/**
	 * The value labels start empty and are never replaced, so text set on a label returned by a
	 * getter appears in place.
	 */
	private final JLabel nameValue = new JLabel();
	private final JLabel codeValue = new JLabel();
	private final JLabel amountValue = new JLabel();
	private final JLabel validFromValue = new JLabel();
	private final JLabel validToValue = new JLabel();
	private final JLabel descriptionValue = new JLabel();
	private final JLabel enrolmentsValue = new JLabel();

	public QEPromotionDetailsView() {
		JLabel title = new JLabel("PROMOTION");
		StylingUtils.stylingTitleLabel(title);
		JLabel enrolmentsTitle = new JLabel("APPLIED TO");
		StylingUtils.stylingTitleLabel(enrolmentsTitle);

		// Captions are right-aligned and values take the remaining width. With wrap 2, every
		// second component added starts a new row, so each row must add exactly two cells.
		setLayout(new MigLayout("wrap 2", "10[right]10[grow,fill]10", "0[]10"));
		add(title, "span 2, al left, gaptop 15");
		addRow("Name", nameValue);
		addRow("Code", codeValue);
		addRow("Discount", amountValue);
		addRow("Valid from", validFromValue);
		addRow("Valid to", validToValue);
		addRow("Description", descriptionValue);
		// Spanning both columns keeps the wrap count in step, so each heading and the label after
		// it get a whole row.
		add(enrolmentsTitle, "span 2, al left, gaptop 15");
		StylingUtils.stylingDefaultLabel(enrolmentsValue);
		add(enrolmentsValue, "span 2, al left");
	}

	/**
	 * Adds the caption first and the value second, which fills exactly one grid row.
	 */
	private void addRow(String caption, JLabel value) {
		JLabel label = new JLabel(caption);
		label.setForeground(Constants.AMOUNT_COLOR);
		StylingUtils.stylingDefaultLabel(value);
		add(label);
		add(value);
	}

	public JLabel getNameValue() {
		return nameValue;
	}

	public JLabel getCodeValue() {
		return codeValue;
	}

	public JLabel getAmountValue() {
		return amountValue;
	}

	public JLabel getValidFromValue() {
		return validFromValue;
	}

	public JLabel getValidToValue() {
		return validToValue;
	}

	public JLabel getDescriptionValue() {
		return descriptionValue;
	}

	public JLabel getEnrolmentsValue() {
		return enrolmentsValue;
	}
}
