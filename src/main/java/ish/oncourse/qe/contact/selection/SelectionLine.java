/*
 * Base class for rows in the selection list. It owns the select button and its container, the
 * row's index and its loaded flag. It applies highlighting, background colour and mouse listeners
 * to every component the subclass returns from getLineComponents. Subclasses must call init, which
 * the constructor does not, and must build their own components before listeners or highlighting
 * are applied, because those methods go through getLineComponents.
 */
package ish.oncourse.qe.contact.selection;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.InlineButton;
import ish.oncourse.qe.common.components.highlight.Highlightable;
import ish.oncourse.qe.core.QELine;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public abstract class SelectionLine<T> extends QELine implements ish.oncourse.qe.QELine, Highlightable{

	/**
	 * The row's position. For contact rows, it indexes the controller's contact list.
	 */
	protected int index;
	
	//indicates if information is loaded or not
	protected boolean loaded;
	
	protected InlineButton select;
	protected JPanel selectContainer;
	private boolean highlighted;

	public SelectionLine() {
		this.select = new InlineButton();
		this.selectContainer = new JPanel();
	}
	
	/**
	 * The button sits in a container with a 4 px top and bottom inset, and has a bold 11 pt
	 * centred label.
	 */
	protected void init() {
		
		selectContainer.setOpaque(false);
		selectContainer.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "4[]4"));
		
		select.setText("Select");
		select.setFocusable(false);
		select.setOpaque(false);
		select.setFont(select.getFont().deriveFont(Font.BOLD, 11.0F));
		select.setHorizontalAlignment(SwingConstants.CENTER);		
		
		selectContainer.add(select, "hmin 16");
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * @return the select
	 */
	public JLabel getSelectedButton() {
		// The button is returned as a JLabel; the mediator uses it for visibility checks and click
		// listeners.
		return select;
	}
	
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * @return the loaded
	 */
	public boolean isLoaded() {
		return loaded;
	}
	
	public abstract void loadRecord(T record);
	
	@Override
	public void setHighlighterListener(MouseListener highlighterListener) {
		// The button is inside selectContainer, so it gets the highlighter listener separately
		// from the containers listed.
		for (QEComponentContainer container: getLineComponents()) {
			container.getUIComponent().addMouseListener(highlighterListener);
		}
		select.addMouseListener(highlighterListener);
	}

	/**
	 * could be overridden to add other listeners
	 */
	public void setSelectionListener(MouseListener selectionListener) {
		for (QEComponentContainer container : getLineComponents()) {
			container.getUIComponent().addMouseListener(selectionListener);
		}
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		// The button gets the flag too, so its look follows the row's highlight.
		this.highlighted = highlighted;
		select.setHighlighted(highlighted);
		if(highlighted) {
			setBackgroundColor(StylingUtils.SELECTED_BACKGROUND_COLOR);
		} else {
			setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
		}
	}

	private void setBackgroundColor(Color color) {
		// Every component the subclass lists gets the colour, and that includes the select
		// container.
		for (QEComponentContainer container : getLineComponents()) {
			container.getUIComponent().setBackground(color);
		}
	}

}
