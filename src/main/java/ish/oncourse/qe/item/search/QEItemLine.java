/*
 * Represents one selectable row in an item search list, made of a bold Select button, an
 * HTML-formatted code label and a description label that starts as "Loading...". Callers lay out
 * the row with getLineComponents. They attach a selection listener and a general mouse listener,
 * and each goes onto all three components. Calling setSelected toggles the row highlight. Index,
 * loaded flag and item type are plain state kept for whoever owns the row, and validation is
 * handled by the code label alone.
 */
package ish.oncourse.qe.item.search;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.InlineButton;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.Validatable;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.util.HtmlTextFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * V is the class of item the row stands for, and it is kept only through the type field.
 */
public class QEItemLine<V> implements QELine, Validatable {
	
	public static final String SELECT_ITEM_BUTTON_KEY = "buttonSelectItem";
	
	public static final Color DEFAULT_BACKGROUND_COLOR = StylingUtils.DEFAULT_BACKGROUND_COLOR;
	public static final Color SELECTED_BACKGROUND_COLOR = StylingUtils.SELECTED_BACKGROUND_COLOR;
	
	private InlineButton selectItemLabel;
	private LabelledText itemCode;
	private LabelledText itemDescription;
	
	/**
	 * The selection listener and the general listener are held in separate fields, so either can
	 * be replaced without detaching the other.
	 */
	private MouseListener selectActionListener;
	private MouseListener mouseListener;
	
	private int index;
	private boolean loaded;
	private boolean selected;
	
	private Class<V> type;
	
	private String validationKey;
	
	/**
	 * Both labels are made opaque so that the background colour set in setSelected is painted. The
	 * final clearValidation starts the row with no failure shown.
	 */
	private void init() {
		selectItemLabel = new InlineButton();
		selectItemLabel.setText("Select");
		selectItemLabel.setName(SELECT_ITEM_BUTTON_KEY);
		selectItemLabel.setFocusable(false);
		selectItemLabel.setFont(selectItemLabel.getFont().deriveFont(Font.BOLD, 11f));

		itemCode = new LabelledText();
		itemCode.setFocusable(false);
		itemCode.setTextFormatter(new HtmlTextFormatter());
		itemCode.setAlignment(LabelContainer.Alignment.left);
        itemCode.getComponent().setOpaque(true);
        
		itemDescription = new LabelledText();
		itemDescription.setText("Loading...");
		itemDescription.setFocusable(false);
		itemDescription.getComponent().setOpaque(true);
		
		clearValidation(); 
	}
	
	public QEItemLine() {
		init();
	}
	
	public JLabel getSelectItemLabel() {
		return selectItemLabel;
	}
	public LabelledText getItemDescription() {
		return itemDescription;
	}
	
	/**
	 * Any earlier selection listener is detached first, so repeated calls leave one registration
	 * per component instead of stacking listeners.
	 */
	public void addSelectionMouseListener(MouseListener actionListener) {
		removeSelectionMouseListener();
		selectActionListener = actionListener;
		selectItemLabel.addMouseListener(actionListener);
		itemCode.addMouseListener(actionListener);
		itemDescription.addMouseListener(actionListener);
	}
	
	public void removeSelectionMouseListener() {
		// Does nothing until a selection listener has been added through
		// addSelectionMouseListener.
		if (selectActionListener != null) {
			selectItemLabel.removeMouseListener(selectActionListener);
			itemCode.removeMouseListener(selectActionListener);
			itemDescription.removeMouseListener(selectActionListener);
		}
	}
	
	public void removeMouseListener() {
		if (mouseListener != null) {
			selectItemLabel.removeMouseListener(mouseListener);
			itemCode.removeMouseListener(mouseListener);
			itemDescription.removeMouseListener(mouseListener);
		}
	}
	
	public void addMouseListener(MouseListener newMouseListener) {
		removeMouseListener();
		
		mouseListener = newMouseListener;
		selectItemLabel.addMouseListener(mouseListener);
		itemCode.addMouseListener(mouseListener);
		itemDescription.addMouseListener(mouseListener);
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * The button highlight and both label backgrounds follow the flag: true gives
	 * SELECTED_BACKGROUND_COLOR, and false gives DEFAULT_BACKGROUND_COLOR.
	 */
	public void setSelected(boolean selected) {		
		this.selected = selected;
		selectItemLabel.setHighlighted(selected);
        itemCode.getComponent().setBackground(getCurrentBackgroundColor());
        itemDescription.getComponent().setBackground(getCurrentBackgroundColor());
	}
	
	private Color getCurrentBackgroundColor() {
		return selected ? SELECTED_BACKGROUND_COLOR : DEFAULT_BACKGROUND_COLOR;
	}
	
	/**
	 * Builds a new list on each call, pairing each of the row's components with its layout
	 * constraint string. The button gets a minimum width of 45, and the two labels grow to fill
	 * the remaining space.
	 */
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<QEComponentContainer>(4);
		components.add(new QEComponentContainer(selectItemLabel, "wmin 45, hmin 16"));
		components.add(new QEComponentContainer(itemCode.getComponent(), "hmin 16,grow"));
		components.add(new QEComponentContainer(itemDescription.getComponent(), "hmin 16,grow"));
		return components;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int value) {
		index = value;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void setLoaded(boolean value) {
		loaded = value; 
	}
	
	public Class<V> getType() {
		return type;
	}
	
	public void setType(Class<V> value) {
		type = value;
	}

	public LabelledText getItemCode() {
		return itemCode;
	}

	/**
	 * Only itemCode carries validation state, so clearing and setting failures are both routed to
	 * it.
	 */
	public void clearValidation() {
		itemCode.clearValidation();
	}

	public void setFailure(QEValidationFailure failure) {
		// A null failure leaves the current validation state unchanged rather than clearing it.
		if (failure != null) {
			itemCode.setFailure(failure);
		}
	}

	public void setValidationKey(Object key) {
		// The key must be a String, or this cast throws ClassCastException.
		validationKey = (String) key;
	}

	public Object getValidationKey() {
		return validationKey;
	}
}
