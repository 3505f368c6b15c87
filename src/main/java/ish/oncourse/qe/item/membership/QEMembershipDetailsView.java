/*
 * Lays out the membership details panel once, in the constructor: a title, a SKU and name row, the
 * description, a restrictions panel with the valid-to field and padlock button, a caption, a
 * scrollable lines panel and the total. The mediator fills these components and attaches listeners
 * through the public getters. Lines enter and leave only through addMembershipLine and
 * removeMembershipLine. The view itself handles no events.
 */
package ish.oncourse.qe.item.membership;

import ish.oncourse.IconStore;
import ish.oncourse.qe.Constants;
import ish.oncourse.qe.DateTextFieldWithIcon;
import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.ShowRelatedItem;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.core.AbstractRightView;
import ish.util.HtmlTextFormatter;

import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class QEMembershipDetailsView extends AbstractRightView {
	private JLabel captionLabel;

	private ShowRelatedItem membershipNameField = new ShowRelatedItem(false, LabelContainer.Alignment.bottom);
	private ShowRelatedItem membershipSKUField = new ShowRelatedItem(false, LabelContainer.Alignment.bottom);
	
	private LabelledText membershipDescription;
	private JLabel restrictionsCaptionLabel;
	private DateTextFieldWithIcon validTo;
	private JLabel linkTheMembershipLabel;
	/**
	 * The button and restrictions panel exist from field initialisation; the other components are
	 * created in init().
	 */
	private JButton editButton = new JButton();
	private JPanel restrictionsPanel = new JPanel();

	private QELinesPanel<QEMembershipLine> membershipLines;
	private LabelledText totalPrice;

	/**
	 * Building everything here means every getter returns a finished component as soon as the view
	 * exists.
	 */
	public QEMembershipDetailsView() {
		init();
	}

	public JButton getEditButton() {
		return editButton;
	}

	public JPanel getRestrictionsPanel() {
		return restrictionsPanel;
	}

	public LabelledText getMembershipDescription() {
		return membershipDescription;
	}

	public LabelledText getTotalPrice() {
		return totalPrice;
	}

	private QELinesPanel<QEMembershipLine> getMembershipLines() {
		return membershipLines;
	}

	public void addMembershipLine(QEMembershipLine membershipLine) {
		getMembershipLines().addLine(membershipLine);
	}

	public void removeMembershipLine(QEMembershipLine membershipLine) {
		getMembershipLines().removeLine(membershipLine);
	}

	public DateTextFieldWithIcon getValidTo() {
		return validTo;
	}

	public ShowRelatedItem getMembershipNameField() {
		return membershipNameField;
	}
	
	public ShowRelatedItem getMembershipSKUField() {
		return membershipSKUField;
	}

	private JLabel getCaptionLabel() {
		return captionLabel;
	}

	private JLabel getRestrictionsCaptionLabel() {
		return restrictionsCaptionLabel;
	}

	private JLabel getLinkTheMembershipLabel() {
		return linkTheMembershipLabel;
	}

	private void init() {
		captionLabel = new JLabel("MEMBERSHIP PURCHASE");
		captionLabel.setFocusable(false);
		StylingUtils.stylingTitleLabel(captionLabel);

		getMembershipNameField().getRelatedItemName().setLabelText("Name");
		getMembershipNameField().getRelatedItemName().getLabel().setForeground(Constants.AMOUNT_COLOR);
		
		getMembershipSKUField().getRelatedItemName().setLabelText("SKU");
		getMembershipSKUField().getRelatedItemName().getLabel().setForeground(Constants.AMOUNT_COLOR);

		membershipDescription = new LabelledText();
		// The description text passes through an HTML formatter before display.
		membershipDescription.setTextFormatter(new HtmlTextFormatter());
		getMembershipDescription().setLabelText("Description");
		getMembershipDescription().getLabel().setForeground(Constants.AMOUNT_COLOR);

		restrictionsCaptionLabel = new JLabel("RESTRICTIONS");
		restrictionsCaptionLabel.setFocusable(false);

		StylingUtils.stylingTitleLabel(restrictionsCaptionLabel);

		validTo = new DateTextFieldWithIcon();
		validTo.setLabelText("Valid to");
		validTo.setHorizontalAlignment(SwingConstants.LEFT);

		// The button draws only its icon; it starts with the closed padlock, and the mediator
		// switches the icon as edit mode changes.
		editButton.setBorderPainted(false);
		editButton.setFocusable(false);
		editButton.setContentAreaFilled(false);
		editButton.setIcon(IconStore.PADLOCK_CLOSED);
		editButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		linkTheMembershipLabel = new JLabel("Link the membership to:");
		linkTheMembershipLabel.setFocusable(false);

		membershipLines = new QELinesPanel<QEMembershipLine>();
		// "wrap 5" starts a new row after every fifth component, giving five columns: a fill
		// column, a growing column, then fixed widths of 100, 50 and 100.
		membershipLines.setLayout(new MigLayout("wrap 5", "0[fill][grow,fill]10[100,fill]20[50,fill]10[100,fill]10", "0[grow,fill,top]0"));

		totalPrice = new LabelledText();
		totalPrice.setLabelText("Total");
		totalPrice.setFocusable(false);

		JPanel membershipInfoPanel = new JPanel();
		// Two columns: the SKU in a fixed 150-pixel cell, then the name taking the remaining
		// width.
		membershipInfoPanel.setLayout(new MigLayout("wrap 2", "10[fill,150]20[grow,fill]10", "0[top]5"));
		membershipInfoPanel.add(getMembershipSKUField(), "al left");
		membershipInfoPanel.add(getMembershipNameField(), "al left");
		

		JPanel membershipDescriptionPanel = new JPanel();
		membershipDescriptionPanel.setLayout(new MigLayout("wrap 1", "10[]10", "0[][]0"));
		membershipDescriptionPanel.add(getMembershipDescription(), "al left,growy");
		// The description component and then its label each take their own row in this one-column
		// panel.
		membershipDescriptionPanel.add(getMembershipDescription().getLabel());

		// The caption spans both columns on its own row; the next row holds the valid-to field in
		// a 150-pixel column with the padlock button beside it.
		restrictionsPanel.setLayout(new MigLayout("wrap 2", "10[150,fill][]10", "0[]10[][]0"));
		restrictionsPanel.add(getRestrictionsCaptionLabel(), "span 2, wrap");
		restrictionsPanel.add(validTo.getComponent(), "gaptop 3");
		restrictionsPanel.add(editButton, "top");

		JPanel totalPricePanel = new JPanel();
		// The first column grows and stays empty, pushing the total to the right edge.
		totalPricePanel.setLayout(new MigLayout("wrap 2", "0[grow][fill,right]10", "0[][]0"));
		totalPricePanel.add(totalPrice.getComponent(), "al right");

		// With hidemode 2 a hidden component gets zero size and zero gaps, so hiding the
		// restrictions panel for lifetime memberships also removes its 30-pixel bottom gap.
		setLayout(new MigLayout("wrap 1, hidemode 2", "10[fill]10", "0[]0"));
		add(getCaptionLabel(), "gapbottom 10, gaptop 20, gapleft 10"); //$NON-NLS-1$
		add(membershipInfoPanel, "gapbottom 10"); //$NON-NLS-1$
		add(membershipDescriptionPanel, "gapbottom 10,growy"); //$NON-NLS-1$
		add(restrictionsPanel, "gapbottom 30");
		add(getLinkTheMembershipLabel(), "gapbottom 10, gapleft 10");

		// The lines panel scrolls without a border when there are more lines than fit.
		JScrollPane scrollPane = new JScrollPane(membershipLines);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		add(scrollPane, "gapbottom 30");
		add(totalPricePanel, "gapbottom 10");
	}

	@Override
	public JComponent getComponent() {
		// The panel is itself the component, so it is returned directly.
		return this;
	}
}
