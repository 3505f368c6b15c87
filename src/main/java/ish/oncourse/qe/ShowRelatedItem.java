/*
 * A Swing panel that puts a labelled text beside a borderless link-icon button in one MigLayout
 * row, and passes every validation call on to the labelled text. The alignment given to the
 * constructor chooses both the row constraints handed to the label and the vertical placement of
 * the button. The button holds at most one listener added through addShowItemListener.
 */
package ish.oncourse.qe;

import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.Validatable;
import ish.oncourse.qe.core.QEValidationFailure;

import java.awt.Cursor;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ShowRelatedItem extends JPanel implements Validatable{
	
	private static final String CENTER_VERTICAL_ALIGNMENT = "center";
	
	private static final String TOP_VERTICAL_ALIGNMENT = "top";
	
	private static final String RIGHT_LEFT_ROW_ALIGNMENT = "0[top]0";
	
	private static final String TOP_BOTTOM_ROW_ALIGNMENT = "0[top]0[]0";
	
	private LabelledText relatedItemName;

	private JButton showItemButton;
	
	private MouseListener showItemListener = null;
	
	private LabelContainer.Alignment alignment;

	public ShowRelatedItem(boolean growItemName, LabelContainer.Alignment alignment) {
		super();
		// With growItemName set, the columns become "0[grow,fill,left]0[left]0", so the name takes
		// any extra width.
		setLayout(new MigLayout("", "0[" 
				+ (growItemName ? "grow," : "") + "fill,left]0[left]0", "0[]0"));
		// Must be set before init, which reads it in getRowConstraints and getItemButtonAlignment.
		this.alignment = alignment;
		init();
	}
	
	/**
	 * Removes only the remembered listener and leaves the field set.
	 */
	public void removeShowItemListener() {
		if (showItemListener != null) {
			getShowItemButton().removeMouseListener(showItemListener);
		}
	}
	
	public void addShowItemListener(MouseListener mouseListener) {
		// Removing the previous listener first keeps at most one listener from this method on the
		// button.
		removeShowItemListener();
		showItemListener = mouseListener;
		getShowItemButton().addMouseListener(showItemListener);
	}
	
	private String getRowConstraints() {
		// A null alignment makes the switch throw NullPointerException, and an unlisted value
		// throws IllegalArgumentException.
		switch (alignment) {
			case left:
			case right:
				return RIGHT_LEFT_ROW_ALIGNMENT;
				
			case bottom:
			case top:
				return TOP_BOTTOM_ROW_ALIGNMENT;
				
			default:
				throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Left and right labels get a vertically centred button; top and bottom labels get a button
	 * aligned to the top.
	 */
	private String getItemButtonAlignment() {
		switch (alignment) {
			case left:
			case right:
				return CENTER_VERTICAL_ALIGNMENT;
			
			case bottom:
			case top:
				return TOP_VERTICAL_ALIGNMENT;
				
			default:
				throw new IllegalArgumentException();
		}
	}

	private void init() {
		relatedItemName = new LabelledText(alignment, getRowConstraints());
		// The name starts empty until a caller sets it.
		getRelatedItemName().setValue("");
		
		showItemButton = new JButton();
		getShowItemButton().setIcon(Constants.ICON_LINK);
		getShowItemButton().setRolloverIcon(Constants.ICON_LINK_ROLLOVER);
		getShowItemButton().setPressedIcon(Constants.ICON_LINK_ROLLOVER);
		getShowItemButton().setCursor(new Cursor(Cursor.HAND_CURSOR));
		
		// With no fill, opacity or border, only the icon is visible.
		getShowItemButton().setContentAreaFilled(false);
		getShowItemButton().setOpaque(false);
		getShowItemButton().setBorderPainted(false);
		
		add(getRelatedItemName().getComponent(), TOP_VERTICAL_ALIGNMENT);
		add(getShowItemButton(), getItemButtonAlignment());
	}

	public LabelledText getRelatedItemName() {
		return relatedItemName;
	}

	public JButton getShowItemButton() {
		return showItemButton;
	}

	@Override
	public void clearValidation() {
		getRelatedItemName().clearValidation();
	}

	@Override
	public void setFailure(QEValidationFailure failure) {
		getRelatedItemName().setFailure(failure);
	}

	@Override
	public void setValidationKey(Object key) {
		getRelatedItemName().setValidationKey(key);
	}

	@Override
	public Object getValidationKey() {
		return getRelatedItemName().getValidationKey();
	}
}
