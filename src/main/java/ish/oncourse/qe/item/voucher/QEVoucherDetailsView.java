/*
 * Lays out the voucher purchase details panel. A caption sits above a row of three related-item
 * fields (SKU, name, value). Below that is a restrictions block with the payer-only checkbox, a
 * description and an expiry date, and then a scrollable panel of voucher lines. Everything is
 * built once in the constructor. Callers fill the fields through the getters and add or remove
 * QEVoucherLine rows, and the panel itself holds no voucher data.
 */
package ish.oncourse.qe.item.voucher;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.DateTextFieldWithIcon;
import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.ShowRelatedItem;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.core.AbstractRightView;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Voucher details on the right: the product (name, SKU, value), who may redeem it, when it
 * expires and the vouchers bought with their prices.
 */
public class QEVoucherDetailsView extends AbstractRightView {

	private JLabel captionLabel;
	/**
	 * These three fields are created by field initializers, which run before the constructor body,
	 * so init can already set their labels and colours.
	 */
	private ShowRelatedItem voucherNameField = new ShowRelatedItem(false, LabelContainer.Alignment.bottom);
	private ShowRelatedItem voucherSKUField = new ShowRelatedItem(false, LabelContainer.Alignment.bottom);
	private ShowRelatedItem voucherPriceField = new ShowRelatedItem(false, LabelContainer.Alignment.bottom);
	private JLabel restrictionsCaptionLabel;
	private CheckBox redeemedByPayer;
	private LabelledText redeemedDescription;
	private DateTextFieldWithIcon expiresOn;
	private QELinesPanel<QEVoucherLine> voucherLines;

	public QEVoucherDetailsView() {
		init();
	}

	private void init() {
		captionLabel = new JLabel("VOUCHER PURCHASE");
		captionLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(captionLabel);

		voucherNameField.getRelatedItemName().setLabelText("Name");
		voucherNameField.getRelatedItemName().getLabel().setForeground(Constants.AMOUNT_COLOR);
		voucherSKUField.getRelatedItemName().setLabelText("SKU");
		voucherSKUField.getRelatedItemName().getLabel().setForeground(Constants.AMOUNT_COLOR);
		voucherPriceField.getRelatedItemName().setLabelText("Value");
		voucherPriceField.getRelatedItemName().getLabel().setForeground(Constants.AMOUNT_COLOR);

		restrictionsCaptionLabel = new JLabel("RESTRICTIONS");
		restrictionsCaptionLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(restrictionsCaptionLabel);

		redeemedByPayer = new CheckBox(LabelContainer.Alignment.right);
		redeemedByPayer.setText("Can only be redeemed by the payer");
		redeemedByPayer.setFocusable(false);

		redeemedDescription = new LabelledText();
		redeemedDescription.setFocusable(false);
		StylingUtils.stylingDescriptionLabel(redeemedDescription);

		expiresOn = new DateTextFieldWithIcon();
		// The expiry field is named after the same VoucherFields constant the details controller
		// uses for it, in the same way the price input in QEVoucherLine carries the priceExTax
		// name that the price action's validation failure refers to.
		expiresOn.setName(QEVoucherDetailsController.VoucherFields.expiryDate.name());
		expiresOn.setLabelText("Expires on");
		expiresOn.setHorizontalAlignment(SwingConstants.LEFT);

		voucherLines = new QELinesPanel<>();
		// Four columns, one for each component a QEVoucherLine returns from getLineComponents, in
		// that order: the contact name grows to fill the width, the price is 100 wide, the tax 50
		// and the total 100. With wrap 4, each line's four components fill exactly one row.
		voucherLines.setLayout(new MigLayout("wrap 4", "0[grow,fill]10[100,fill]20[50,fill]10[100,fill]10", "0[grow,fill,top]0"));

		JPanel voucherInfoPanel = new JPanel();
		// Three columns, matching the order the fields are added below: SKU fixed at 150, name
		// growing, and value at its preferred width.
		voucherInfoPanel.setLayout(new MigLayout("wrap 3", "10[fill,150]20[grow,fill]20[fill]10", "0[top]5"));
		voucherInfoPanel.add(voucherSKUField, "al left");
		voucherInfoPanel.add(voucherNameField, "al left");
		voucherInfoPanel.add(voucherPriceField, "al left");

		JPanel restrictionsPanel = new JPanel();
		// One column: a row for the caption after no gap, a 10 pixel gap, then three rows for the
		// checkbox, the description and the expiry date. The expiry date is held at exactly 150
		// wide and gets an extra 10 pixel gap above it.
		restrictionsPanel.setLayout(new MigLayout("wrap 1", "10[grow,fill]10", "0[]10[][][]0"));
		restrictionsPanel.add(restrictionsCaptionLabel);
		restrictionsPanel.add(redeemedByPayer.getComponent());
		restrictionsPanel.add(redeemedDescription.getComponent());
		restrictionsPanel.add(expiresOn.getComponent(), "width 150!, gaptop 10");

		// The lines sit in a scroll pane, so a long list of vouchers scrolls instead of stretching
		// the panel. The empty border keeps the scroll pane from drawing a frame.
		JScrollPane scrollPane = new JScrollPane(voucherLines);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		// The whole panel is a single column with 10 pixel side margins, and the sections are
		// spaced by the gaps given as each one is added.
		setLayout(new MigLayout("wrap 1", "10[fill]10", "0[]0"));
		add(captionLabel, "gapbottom 10, gaptop 20, gapleft 10");
		add(voucherInfoPanel, "gapbottom 10");
		add(restrictionsPanel, "gapbottom 30");
		add(scrollPane, "gapbottom 30");
	}

	public ShowRelatedItem getVoucherNameField() {
		return voucherNameField;
	}

	public ShowRelatedItem getVoucherSKUField() {
		return voucherSKUField;
	}

	public ShowRelatedItem getVoucherPriceField() {
		return voucherPriceField;
	}

	public CheckBox getRedeemedByPayer() {
		return redeemedByPayer;
	}

	public LabelledText getRedeemedDescription() {
		return redeemedDescription;
	}

	public DateTextFieldWithIcon getExpiresOn() {
		return expiresOn;
	}

	public void addVoucherLine(QEVoucherLine line) {
		voucherLines.addLine(line);
	}

	public void removeVoucherLine(QEVoucherLine line) {
		voucherLines.removeLine(line);
	}
}
