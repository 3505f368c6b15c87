/*
 * Swing panel built once in the constructor. It stacks a title, the voucher name, a money
 * redemption panel, a course redemption panel, a history title and a history grid. Both redemption
 * panels are always added; "hidemode 3" lets the one the mediator hides take no space. Getters
 * expose the parts the mediator fills and wires.
 */
package ish.oncourse.qe.payment.voucher;

import ish.oncourse.IconStore;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.core.AbstractRightView;
import ish.util.MoneyFormatterWithThousandsDelimeter;

import java.awt.Cursor;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class QEVoucherPaymentView extends AbstractRightView {

	private JLabel titleLabel = new JLabel("VOUCHER REDEMPTION");
	private JLabel voucherNameLabel = new JLabel();

	private JPanel moneyRedemptionPanel = new JPanel();
	private JPanel courseRedemptionPanel = new JPanel();

	private JLabel previouslyRedeemedLabel = new JLabel("HISTORY");
	private JPanel historyPanel = new JPanel();

	private LabelledText applyNowLabel = new LabelledText();
	private LabelledTextField redeemNow = new LabelledTextField();
	private JButton editButton = new JButton();

	private LabelledText availableValueLabel = new LabelledText();
	private LabelledText availableValue = new LabelledText();

	private JLabel applyToLabel = new JLabel("APPLY TO");

	private LabelledText enrolmentsLeftLabel = new LabelledText();
	private JPanel enrolmentSelectionPanel = new JPanel();

	public QEVoucherPaymentView() {
		init();
	}

	private void init() {
		titleLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(titleLabel);

		voucherNameLabel.setFocusable(false);
		voucherNameLabel.setHorizontalAlignment(SwingConstants.LEFT);

		createMoneyRedemptionPanel();
		createCourseRedemptionPanel();

		previouslyRedeemedLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(previouslyRedeemedLabel);

		// Three columns hold a growing usage text, the value, and a right-aligned show button,
		// matching the three components each history line adds.
		historyPanel.setLayout(new MigLayout("wrap 3", "0[grow,fill]50[fill]0[right]0", "1[]1"));

		// Two columns with 20-pixel side gaps; the second column grows to fill the width.
		setLayout(new MigLayout("wrap 2, hidemode 3", "20[fill][grow,fill,100]20", "0[top]0"));
		add(titleLabel, "gaptop 20, gapbottom 10, span 2");
		add(voucherNameLabel, "gapbottom 20, wrap");
		add(moneyRedemptionPanel, "span 2");
		add(courseRedemptionPanel, "span 2");
		add(previouslyRedeemedLabel, "gaptop 20, gapbottom 10, span 2");
		add(historyPanel);
	}

	private void createMoneyRedemptionPanel() {
		applyNowLabel.setText("Apply now");
		redeemNow.setHorizontalAlignment(SwingConstants.RIGHT);
		redeemNow.setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		redeemNow.getLabelContainer().getLabel().setHorizontalAlignment(SwingConstants.RIGHT);
		redeemNow.setAlignment(LabelContainer.Alignment.left);

		// Failures keyed as redeemedAmount are shown on the redeem-now field.
		registerValidatableComponent(QEVoucherPaymentController.ValidationKey.redeemedAmount, redeemNow);

		editButton.setBorderPainted(false);
		editButton.setFocusable(false);
		editButton.setContentAreaFilled(false);
		// Starts closed; the mediator sets the open or closed icon on each refresh.
		editButton.setIcon(IconStore.PADLOCK_CLOSED);
		editButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		availableValueLabel.setText("Value available");

		availableValue.setHorizontalAlignment(SwingConstants.RIGHT);
		availableValue.getLabel().setHorizontalAlignment(SwingConstants.RIGHT);

		// Three columns: label, a 100-wide amount field, and the padlock button. The second row
		// holds the available-value label and value, leaving the third cell empty.
		moneyRedemptionPanel.setLayout(new MigLayout("wrap 3", "0[fill]50[100,fill]0[]", "[][]"));
		moneyRedemptionPanel.add(applyNowLabel.getComponent());
		moneyRedemptionPanel.add(redeemNow.getComponent());
		moneyRedemptionPanel.add(editButton);
		moneyRedemptionPanel.add(availableValueLabel.getComponent());
		moneyRedemptionPanel.add(availableValue.getComponent(), "gapright 8, wrap");
	}

	private void createCourseRedemptionPanel() {
		StylingUtils.stylingTitleLabel(applyToLabel);

		// Contact names go in the first column and enrolment lines in the growing second one,
		// which suits the mediator's "skip 1" placement.
		enrolmentSelectionPanel.setLayout(new MigLayout("wrap 2", "0[]10[grow,fill]0", "[]"));

		// A single column stacks the heading, the remaining-enrolments text and the enrolment
		// grid.
		courseRedemptionPanel.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "[]"));
		courseRedemptionPanel.add(applyToLabel);
		courseRedemptionPanel.add(enrolmentsLeftLabel);
		courseRedemptionPanel.add(enrolmentSelectionPanel);
	}

	public JLabel getVoucherNameLabel() {
		return voucherNameLabel;
	}

	public LabelledText getAvailableValue() {
		return availableValue;
	}

	public LabelledTextField getRedeemNow() {
		return redeemNow;
	}

	public LabelledText getEnrolmentsLeftLabel() {
		return enrolmentsLeftLabel;
	}

	public JPanel getMoneyRedemptionPanel() {
		return moneyRedemptionPanel;
	}

	public JPanel getCourseRedemptionPanel() {
		return courseRedemptionPanel;
	}

	public JPanel getEnrolmentSelectionPanel() {
		return enrolmentSelectionPanel;
	}

	public JPanel getHistoryPanel() {
		return historyPanel;
	}

	public JButton getEditButton() {
		return editButton;
	}
}
