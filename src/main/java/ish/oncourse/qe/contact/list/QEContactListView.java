/*
 * Lays out the contact column with a CONTACTS title on top, the panel of contact lines beneath,
 * and the search field beside the related-contacts button on the bottom row, all with no outer
 * gaps. The search field is registered for validation under the contactList key, so failures for
 * the list as a whole appear on it. The accessors hand these parts to the mediator, which wires
 * their behaviour.
 */
package ish.oncourse.qe.contact.list;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.QELinesPanel;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.RelatedItemsButton;
import ish.oncourse.qe.common.components.SelectableLabel;
import ish.oncourse.qe.common.components.SelectableTextField;
import ish.oncourse.qe.core.AbstractView;
import ish.oncourse.qe.main.QEMainController;

import net.miginfocom.swing.MigLayout;

public class QEContactListView extends AbstractView {
	private QELinesPanel<QEContactLine> contactLinesPanel;
	private SelectableTextField search;
	private RelatedItemsButton button;
	private SelectableLabel title;

	public QEContactListView() {
		this.contactLinesPanel = new QELinesPanel<QEContactLine>();
		init();
	}

	private void init() {
		setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		button = new RelatedItemsButton();
		search = new SelectableTextField();
		search.setPromptText("Enter contact...");
		search.setAlignment(LabelContainer.Alignment.right);
		registerValidatableComponent(QEMainController.ValidationKey.contactList
				.name(), search);
		title = new SelectableLabel();
		title.setDefaultBackgroundColor(Constants.LEFT_PANE_BACKGROUND_COLOR);
		title.setText("CONTACTS");
		title.getComponent().setOpaque(true);
		StylingUtils.stylingTitleLabel(title);
		// One column that fills the width, wrapping after each component, so every line gets its
		// own row.
		contactLinesPanel.setLayout(new MigLayout("wrap 1", "0[grow,fill]0",
				"0[grow,fill]0"));
		// The first column grows to hold the search field and the second fits the button; the
		// middle row grows to give the lines panel spare height.
		setLayout(new MigLayout("", "0[grow,fill]0[]0", "0[]5[grow]0[]"));
		add(title, "span 2,wrap,hmin 25");
		add(contactLinesPanel, "span 2, wrap, gapbottom 5");
		add(search.getComponent());
		// Pins the button to 26 wide so the search field takes the rest of the row.
		add(button, "wmin 26,wmax 26,wrap");
	}

	public QELinesPanel<QEContactLine> getContactLinesPanel() {
		return contactLinesPanel;
	}

	public SelectableTextField getSearch() {
		return search;
	}

	public SelectableLabel getTitle() {
		return title;
	}

	public RelatedItemsButton getShowRelatedContactsButton() {
		return button;
	}
}
