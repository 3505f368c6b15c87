/*
 * Header row of the item list, made of an "ITEMS" caption, a centred contact name and a
 * right-aligned money total. Its background reflects selection and highlight state. Both states
 * are set from outside and feed one background rule in which selection wins over highlight.
 */
package ish.oncourse.qe.item.list;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.highlight.Highlightable;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.SelectionListener;
import ish.util.MoneyFormatter;

import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Default panel for title line
 * 
 */
public class QEItemListTitle extends JPanel implements Highlightable, Selectable {

	private LabelledText labelTitle;
	private LabelledText contactNameTitle;
	private LabelledText labelAmount;

	/**
	 * Both flags start false, so a new title shows the default left-pane colour once a background
	 * is applied.
	 */
	private boolean selected;
	private boolean highlighted;

	public LabelledText getLabelAmount() {
		return labelAmount;
	}

	public LabelledText getContactNameTitle() {
		return contactNameTitle;
	}

	public QEItemListTitle() {
		init();
	}

	private void init() {

		setOpaque(true);
		labelTitle = new LabelledText();
		labelTitle.setValue("ITEMS");
		StylingUtils.stylingTitleLabel(labelTitle);

		this.contactNameTitle = new LabelledText();
		getContactNameTitle().setHorizontalAlignment(SwingConstants.CENTER);
		getContactNameTitle().setForeground(Constants.AMOUNT_COLOR);
		getContactNameTitle().setFocusable(false);

		labelAmount = new LabelledText();

		getLabelAmount().getComponent().setOpaque(false);
		// Values set on the amount label are shown through MoneyFormatter as formatted money.
		getLabelAmount().setTextFormatter(MoneyFormatter.getInstance());
		StylingUtils.stylingTitleAmountLabel(getLabelAmount());

		// Three columns in one row with no vertical insets. The caption grows from a minimum of
		// 50, the contact name also grows, and the amount sits right-aligned before a 26 pixel
		// right inset.
		setLayout(
				new MigLayout(
						"",
						"0[50,grow,fill][grow,fill]0[grow,right]26",
						"0[]0"));

		add(labelTitle.getComponent());
		add(getContactNameTitle().getComponent());
		add(getLabelAmount().getComponent(), "al right");
	}

	/**
	 * Adds listener for highlight component
	 * 
	 * @param highlighterListener
	 */
	public void setHighlighterListener(MouseListener highlighterListener) {
		// Adds rather than replaces, so each call registers one more listener on the panel.
		addMouseListener(highlighterListener);
	}

	/**
	 * Updates background by highlighting status
	 * 
	 * @param value
	 *            high or do not highlight the component
	 */
	public void setHighlighted(boolean value) {
		this.highlighted = value;
		updateBackground();
	}

	/**
	 * Priority order is selected colour, then highlighted colour, then the default left-pane
	 * colour. Removing highlight from a selected title therefore keeps it looking selected.
	 */
	private void updateBackground() {
		if (isSelected()) {
			setBackground(Constants.SELECTED_BACKGROUND_COLOR);
		} else if (isHighlighted()) {
			setBackground(Constants.HIGHLIGHTED_BACKGROUND_COLOR);
		} else {
			setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		}
	}

	/**
	 * Adds selection listener
	 */
	public void setSelectableListener(SelectionListener selectableListener) {
		addMouseListener(selectableListener);
	}

	/**
	 * Stylings item representation by selected status
	 */
	public void setSelected(boolean isSelected) {
		// Swing fires the "selected" event only when the value changes. A deselected but still
		// highlighted title keeps the highlight colour.
		boolean old = selected;
		selected = isSelected;
		if (isSelected) {
			// A selected title takes its colour straight from StylingUtils rather than going
			// through updateBackground.
			setBackground(StylingUtils.SELECTED_BACKGROUND_COLOR);
		} else {
			updateBackground();
		}

		// Reports the change under "selected" with the previous and new flag values.
		firePropertyChange("selected", old, selected);
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public JComponent getSelectableComponent() {
		return this;
	}
}
