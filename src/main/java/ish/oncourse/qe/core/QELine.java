package ish.oncourse.qe.core;

import ish.oncourse.qe.StylingUtils;
import ish.view.components.Button;
import ish.view.components.Label;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Abstract table line.
 * Provides a <b>remove</b> button and a validation icon for subclasses.
 *
 */
public abstract class QELine extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Used as the delete button's property key.
	 */
	public static final String DELETE_BUTTON = "add_button";
	private static final Color selectColour = new Color(190, 190, 220);
	/**
	 * Taken from the look and feel so lines can restore the standard panel background.
	 */
	protected static final Color DEFAULT_BACKGROUND_COLOR = UIManager.getColor("Panel.background");
	
	protected Label validationIcon;
	protected Button deleteButton;
	
	// content panel of the line
	JPanel container = new JPanel();
	
	/**
	 * Builds the icon, button and container but adds none of them to this panel; subclasses place
	 * them. The icon stays hidden until a failure is set.
	 */
	public QELine() {
    	setFocusable(false);
		setOpaque(false);
		validationIcon = new Label();
		validationIcon.setIcon(StylingUtils.VALIDATION_ERROR_ICON);
		validationIcon.setText(null);
		validationIcon.setFocusable(false);
		validationIcon.setVisible(false);
		validationIcon.setOpaque(false);

		deleteButton = new Button();
		deleteButton.setIcon(StylingUtils.DELETE_ICON);
		deleteButton.setLabelText(null);
		deleteButton.setPropertyKey(DELETE_BUTTON);
		deleteButton.setBorderPainted(false);
		deleteButton.setContentAreaFilled(false);
		deleteButton.setName("REMOVE");
        deleteButton.setFocusable(false);        

		//default to a single column
		setLayout(new MigLayout("wrap 1", "0[fill, grow]0", "0[]0"));
		
		container.setOpaque(false);
		container.setFocusable(false);
	}
	
	/**
	 * overridden to take care of setting visibility of buttons to false
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling again does not re-show the button or icon; callers must restore them.
		if(!enabled) {
			deleteButton.setVisible(false);
			validationIcon.setVisible(false);
			repaint();
		} 
	}

	/**
	 * Renders an error validation icon with tooltip of the failure's description
	 * 
	 * @param validationFailure
	 */
    public void setValidationMessage(QEValidationFailure validationFailure) {
    	// A null failure hides the icon and leaves the old tooltip in place.
    	if(validationFailure == null) {
    		validationIcon.setVisible(false);
    		return;
    	}
    	validationIcon.setVisible(true);
		validationIcon.setToolTipText(validationFailure.getDescription());
    }

    public JPanel getContainerPanel() {
    	return container;
    }
    
}
