/*
 * Holds shared constants for the QE screens: colours, font sizes, fixed prompt texts and icons
 * loaded from resources. As interface fields they are implicitly public, static and final, and all
 * of them are created when the interface is first initialized.
 */
package ish.oncourse.qe;

import ish.oncourse.common.ResourcesUtil;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Store all constant values.
 * 
 */
public interface Constants {

	// COLORS

    Color TITLE_COLOR = new Color(80, 97, 140);
    Color AMOUNT_COLOR = new Color(128, 128, 128);
    Color ALERT_COLOR = new Color(253, 48, 44);
    Color SELECTED_BACKGROUND_COLOR = new Color(190, 190, 220);

	Color ROW_BACKGROUND_COLOUR_ODD = new Color(255, 255, 255);
	Color ROW_BACKGROUND_COLOUR_EVEN = new Color(243, 246, 250);

	/**
	 * Read from UIManager once, during interface initialization, so it reflects the look and feel
	 * installed at that moment and does not follow later look-and-feel changes.
	 */
	Color DEFAULT_BACKGROUND_COLOR = UIManager.getColor("Panel.background");

    Color HIGHLIGHTED_BACKGROUND_COLOR = new Color(220, 220, 240);
    Color LEFT_PANE_BACKGROUND_COLOR = new Color(220, 220, 220);

	// FONT SIZES

    int TITLE_FONT_SIZE = 12;
    int AMOUNT_FONT_SIZE = 13;

	String MESSAGE_SELECT_PAYMENT_TYPE = "Select payment type...";
	String WAIT_TEXT = "Please wait...";
	/**
	 * The <br> acts as a line break only where this text is rendered as HTML.
	 */
	String PRIVATE_BOOKING_TEXT = "Please create or cancel the private <br> class window in order to continue...";

	/**
	 * Each icon is loaded once through ResourcesUtil when the interface initializes, and that
	 * single ImageIcon instance is shared by every user of the constant. Some paths start with '/'
	 * and some do not.
	 */
	ImageIcon DELETE_ICON = ResourcesUtil.imageIcon("/resources/images/qe/cross.png");
	ImageIcon DELETE_ICON_HOVER = ResourcesUtil.imageIcon("/resources/images/qe/cross_hover.png");
	ImageIcon VALIDATION_ERROR_ICON = ResourcesUtil.imageIcon("resources/images/qe/validation_error.png");
	ImageIcon VALIDATION_EMPTY_ICON = ResourcesUtil.imageIcon("resources/images/qe/validation_empty.png");
	ImageIcon VALIDATION_WARNING_ICON = ResourcesUtil.imageIcon("resources/images/qe/validation_warning.png");
	ImageIcon WRONG_INPUT_ICON = ResourcesUtil.imageIcon("resources/images/qe/wrong_input_arrow_red.png");
	ImageIcon TRIANGLE_DOWN = ResourcesUtil.imageIcon("/resources/images/qe/triangle_down.png");
	ImageIcon TRIANGLE_DOWN_HOVER = ResourcesUtil.imageIcon("/resources/images/qe/triangle_down_hover.png");
	ImageIcon PLUS = ResourcesUtil.imageIcon("resources/images/qe/qe_plus.png");
	ImageIcon PLUS_HOVER = ResourcesUtil.imageIcon("resources/images/qe/qe_plus_hover.png");
	ImageIcon TRASH = ResourcesUtil.imageIcon("resources/images/qe/qe_trash.png");
	ImageIcon TRASH_HOVER = ResourcesUtil.imageIcon("resources/images/qe/qe_trash_hover.png");
	ImageIcon TRASH_PRESSED = ResourcesUtil.imageIcon("resources/images/qe/qe_trash_pressed.png");
	ImageIcon ICON_LINK_ROLLOVER = ResourcesUtil.imageIcon("resources/images/qe/link-rollover.png");
	ImageIcon ICON_LINK = ResourcesUtil.imageIcon("resources/images/qe/link.png");
	/**
	 * Same resource path as WRONG_INPUT_ICON, kept as a string for code that needs the path rather
	 * than the loaded icon.
	 */
	String WRONG_INPUT_ICON_PATH = "resources/images/qe/wrong_input_arrow_red.png";
}
