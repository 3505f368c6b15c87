/*
 * Builds the Swing panel for a product purchase. It stacks a caption, SKU and name fields, an HTML
 * description, a delivery label, a scrollable list of article lines and a right-aligned money
 * total in one MigLayout column. The constructor creates every component via init, so the getters
 * return usable components right after construction. The mediator fills in values and adds or
 * removes lines through addArticleLine and removeArticleLine.
 */
package ish.oncourse.qe.item.article;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.ShowRelatedItem;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.core.AbstractRightView;
import ish.util.HtmlTextFormatter;
import ish.util.MoneyFormatter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class QEArticleDetailsView extends AbstractRightView {

	private JLabel captionLabel;

	/**
	 * The name and SKU fields are created at field initialisation, before the constructor's init
	 * call, because init only configures them.
	 */
	private ShowRelatedItem articleNameField = new ShowRelatedItem(false,
			LabelContainer.Alignment.bottom);

	private ShowRelatedItem articleSKUField = new ShowRelatedItem(false,
			LabelContainer.Alignment.bottom);

	private LabelledText articleDescription;

	private JLabel deliverToLabel;

	private LabelledText totalPrice;

	private QELinesPanel<QEArticleLine> articleLines;

	private QELinesPanel<QEArticleLine> getArticleLines() {
		return articleLines;
	}

	public void addArticleLine(QEArticleLine articleLine) {
		getArticleLines().addLine(articleLine);
	}

	public void removeArticleLine(QEArticleLine articleLine) {
		getArticleLines().removeLine(articleLine);
	}

	public ShowRelatedItem getArticleNameField() {
		return articleNameField;
	}

	public ShowRelatedItem getArticleSKUField() {
		return articleSKUField;
	}

	public LabelledText getArticleDescription() {
		return articleDescription;
	}

	public LabelledText getTotalPrice() {
		return totalPrice;
	}

	private JLabel getCaptionLabel() {
		return captionLabel;
	}

	private JLabel getDeliverToLabel() {
		return deliverToLabel;
	}

	public QEArticleDetailsView() {
		init();
	}

	private void init() {
		// The caption, description, delivery label, total and lines panel are all created inside
		// init; their getters return null until it has run.
		captionLabel = new JLabel("PRODUCT PURCHASE");

		getCaptionLabel().setFocusable(false);
		StylingUtils.stylingTitleLabel(getCaptionLabel());

		getArticleNameField().getRelatedItemName().setLabelText("Name");
		getArticleNameField().getRelatedItemName().getLabel()
				.setForeground(Constants.AMOUNT_COLOR);

		getArticleSKUField().getRelatedItemName().setLabelText("SKU");
		getArticleSKUField().getRelatedItemName().getLabel()
				.setForeground(Constants.AMOUNT_COLOR);

		articleDescription = new LabelledText();
		// Description format is HTML.
		articleDescription.setTextFormatter(new HtmlTextFormatter());
		getArticleDescription().setLabelText("Description");
		getArticleDescription().setFocusable(false);
		getArticleDescription().getLabel().setForeground(
				Constants.AMOUNT_COLOR);

		JPanel articleInfoPanel = new JPanel();
		// Two columns with 10 px outer insets: a fill column 150 px wide, a 20 px gap, then a
		// growing column. The SKU is added first, so it sits on the left with the name beside it.
		articleInfoPanel.setLayout(new MigLayout("wrap 2",
				// Columns
				"10[fill,150]20[grow,fill]10",
				// Rows
				"0[top]5"));

		// Add fields to panel.
		articleInfoPanel.add(articleSKUField, "al left");
		articleInfoPanel.add(articleNameField, "al left");

		JPanel articleDescriptionPanel = new JPanel();
		articleDescriptionPanel.setLayout(new MigLayout("wrap 1",
				// Columns
				"10[]10",
				// Rows
				"0[][]"));

		// Add fields to panel.
		articleDescriptionPanel.add(articleDescription, "al left,growy");
		// With wrap 1 the description's label goes on the row below the text rather than beside
		// it.
		articleDescriptionPanel.add(articleDescription.getLabel());

		// Info label.
		deliverToLabel = new JLabel("Deliver the product to:");
		getDeliverToLabel().setFocusable(false);

		totalPrice = new LabelledText();
		totalPrice.setLabelText("Total");
		totalPrice.setTextFormatter(MoneyFormatter.getInstance());
		totalPrice.setFocusable(false);
		totalPrice.setHorizontalAlignment(SwingConstants.RIGHT);
		JPanel totalPricePanel = new JPanel();
		// Only the total component is added. It takes the first, growing column and is aligned
		// right within it.
		totalPricePanel.setLayout(new MigLayout("wrap 2",
		// Columns
				"0[grow][fill,right]10",
				// Rows
				"0[][]0"));

		// Add fields to the panel.
		totalPricePanel.add(totalPrice.getComponent(), "al right");

		articleLines = new QELinesPanel<QEArticleLine>();
		// Create layout for component.
		articleLines.setLayout(new MigLayout("wrap 6",
		// Columns
				"0[fill]" +
						"[grow,fill]" +
						"10[100,fill]" +
						"10[100,fill]" +
						"20[50,fill]" +
						"10[100,fill]" +
						"10", // Padding
				// Rows
				"0[grow,fill,top][]" +
						"0")); // Padding.

		// A single fill column with 10 px on each side; every section below is added as its own
		// row.
		setLayout(new MigLayout("wrap 1",
				// Columns
				"10[fill]10",
				// Rows
				"0[]0"));

		add(getCaptionLabel(), "gapbottom 10, gaptop 20");
		add(articleInfoPanel, "gapbottom 10");
		add(articleDescriptionPanel, "gapbottom 10,growy");
		add(getDeliverToLabel(), "gapbottom 10");

		// The lines sit in a scroll pane, so a long contact list scrolls instead of growing the
		// panel.
		JScrollPane scrollPane = new JScrollPane(articleLines);
		// Hide scroll pane border.
		scrollPane.setBorder(BorderFactory.createEmptyBorder());

		add(scrollPane, "gapbottom 30");

		add(totalPricePanel, "gapbottom 10");
	}

	@Override
	public JComponent getComponent() {
		// The view is its own component, so callers place this panel directly.
		return this;
	}

}
