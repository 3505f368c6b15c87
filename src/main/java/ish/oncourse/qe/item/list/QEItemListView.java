/*
 * Left-pane view that stacks three parts in one column: the title row, a panel of ItemLine rows
 * and a search field beside a related-items button. The search field is registered for validation
 * under the itemList key. addLine styles a line's name, amount and count labels before handing it
 * to the lines panel, and removeLine passes straight through.
 */
package ish.oncourse.qe.item.list;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.RelatedItemsButton;
import ish.oncourse.qe.common.components.SelectableTextField;
import ish.oncourse.qe.core.AbstractView;
import ish.oncourse.qe.main.QEMainController;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class QEItemListView extends AbstractView {

	/**
	 * These parts are created with the view, and init only configures and lays them out.
	 */
	private QELinesPanel<ItemLine> panelLines = new QELinesPanel<>();
	private SelectableTextField searchField = new SelectableTextField();
	private QEItemListTitle titleComponent = new QEItemListTitle();
	private JButton showRelatedItemsButton;

	public JButton getShowRelatedItemsButton() {
		return showRelatedItemsButton;
	}

	public QELinesPanel<ItemLine> getPanelLines() {
		return panelLines;
	}

	public QEItemListView() {
		init();
	}

	private void init() {
		setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		getTitleComponent().setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);

		getSearchField().setAlignment(LabelContainer.Alignment.right);
		getSearchField().setValue("");
		getSearchField().setPromptText("Enter course or item...");
		// Registered under the itemList key's name, so validation aimed at that key applies to
		// this field.
		registerValidatableComponent(QEMainController.ValidationKey.itemList.name(), searchField);

		showRelatedItemsButton = new RelatedItemsButton();
		JPanel searchPanel = new JPanel();
		searchPanel.setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		// The search field column grows while the button column fits its content, with 20 pixels
		// below the row.
		searchPanel.setLayout(new MigLayout("", "0[grow,fill]0[]0", "0[]20"));
		searchPanel.add(getSearchField().getComponent());
		// Pins the related-items button to exactly 26 pixels wide.
		searchPanel.add(getShowRelatedItemsButton(), "wmin 26,wmax 26");

		setLayout(new MigLayout("wrap 1", "0[200,grow,fill]0", "0[]0"));

		// Components fill four columns before wrapping. The columns are a 15 pixel preferred
		// column, a growing column with shrink priority 120, a growing column with a minimum of
		// 35, and a last column with grow priority 50.
		getPanelLines().setLayout(
				new MigLayout(
						"wrap 4",
						"0[:15:,fill]0[grow,fill,shp 120]0[35::,grow,fill]0[growprio 50]0",
						"0[grow,fill,top]0"));

		add(getTitleComponent(), "gapbottom 5,hmin 25");
		add(getPanelLines(), "gapbottom 5");
		add(searchPanel);
	}

	public void addLine(ItemLine itemLine) {
		// Styling is applied before the line is added, so the labels appear already styled.
		StylingUtils.stylingDefaultLabel(itemLine.getLabelName());
		StylingUtils.stylingLineAmountLabel(itemLine.getLabelAmount());
		StylingUtils.stylingDefaultLabel(itemLine.getLabelCount());

		getPanelLines().addLine(itemLine);
	}

	public void removeLine(ItemLine itemLine) {
		getPanelLines().removeLine(itemLine);
	}

	public SelectableTextField getSearchField() {
		return searchField;
	}

	public QEItemListTitle getTitleComponent() {
		return titleComponent;
	}
}
