/*
 * Draws the header row of the payments list: a "PAYMENTS" label on the left and a money amount on
 * the right, and lets the row be hovered and selected. Hover and selection are kept in two flags,
 * and updateBackground turns them into one background colour. Mouse listeners from a highlighter
 * or selector reach both labels as well as the panel. setSelected reports each change as a
 * "selected" property change.
 */
package ish.oncourse.qe.payments.list;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.highlight.Highlightable;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.SelectionListener;
import ish.util.MoneyFormatter;

import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class QEPaymentListTitle extends JPanel implements Highlightable, Selectable {

	private JLabel labelTitle = new JLabel();
	
	private LabelledText labelAmount;
	
	private boolean selected;
	private boolean highlighted;
    
    public QEPaymentListTitle() {
    	init();
    }
    
    /**
     * Initialize title panel
     */
    private void init() {
    	setOpaque(true);
    	setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
    	
    	labelTitle.setText("PAYMENTS");
    	labelTitle.setOpaque(false);
    	
    	StylingUtils.stylingTitleLabel(labelTitle);
    	
    	labelAmount = new LabelledText();
    	labelAmount.setFocusable(false);
    	labelAmount.setOpaque(false);
    	labelAmount.setTextFormatter(MoneyFormatter.getInstance(true));
    	
    	StylingUtils.stylingTitleAmountLabel(labelAmount);
    	
    	// Two columns with no outer gaps except 26 pixels on the right: the title takes at least
    	// 200 pixels and stretches, the amount sits right-aligned, and the single row is fixed at
    	// 25 pixels high.
    	setLayout(new MigLayout("","0[200,grow,fill]0[grow,right]26","0[25::25]0"));
    	add(labelTitle);
    	add(labelAmount, "al right");
    } 
    
    /**
     * Child labels receive their own mouse events, so the listener is also added to them;
     * otherwise hovering or clicking on the text would not reach the highlighter or selector.
     */
    @Override
    public void addMouseListener(MouseListener listener) {
    	labelAmount.addMouseListener(listener);
    	labelTitle.addMouseListener(listener);
    	super.addMouseListener(listener);
    }
    
    public JLabel getLabelTitle() {
    	return labelTitle;
    }
    
    public LabelledText getLabelAmount() {
    	return labelAmount;
    }
    
	@Override
	public void setHighlighterListener(MouseListener highlighterListener) {
		addMouseListener(highlighterListener);
	}

	@Override
	public void setHighlighted(boolean value) {
		this.highlighted = value;
		updateBackground();
	}

	/**
	 * Selected beats highlighted, which beats the plain pane colour, so removing the highlight
	 * from a selected title keeps the selected colour.
	 */
	private void updateBackground() {
		if (isSelected()) {
			setBackground(Constants.SELECTED_BACKGROUND_COLOR);
		} else {
			if (isHighlighted()) {
				setBackground(Constants.HIGHLIGHTED_BACKGROUND_COLOR);
			} else {
				setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
			}
		}
	}
	
	@Override
	public void setSelectableListener(SelectionListener selectableListener) {
		addMouseListener(selectableListener);		
	}

	@Override
	public void setSelected(boolean selected) {
		boolean old = this.selected;
		this.selected = selected;
		if (selected) {
			setBackground(StylingUtils.SELECTED_BACKGROUND_COLOR);
		} else {
			updateBackground();
		}
		// Component fires a boolean change only when the value differs, so setting selected to
		// true twice notifies listeners once.
		firePropertyChange("selected", old, this.selected);
	}

	@Override
	public boolean isSelected() {
		return this.selected;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public JComponent getSelectableComponent() {
		return this;
	}
}
