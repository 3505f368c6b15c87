/*
 * Holds the fonts, colours and insets the views share as public static constants, with a private
 * constructor so no instance is ever made. Every font is the logical Dialog family, varying only
 * in style and point size.
 */
package ish.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

/**
 * Fonts, colours and insets shared by the views.
 */
public final class StyleManager {

	public static final Font LabelFont = new Font("Dialog", Font.PLAIN, 11);
	public static final Font SmallLabelFont = new Font("Dialog", Font.PLAIN, 10);
	public static final Font EntryFieldFont = new Font("Dialog", Font.PLAIN, 12);
	public static final Font SubHeadFont = new Font("Dialog", Font.BOLD, 12);
	public static final Font PopupMenuFont = new Font("Dialog", Font.PLAIN, 12);
	public static final Font TabPanelFont = new Font("Dialog", Font.PLAIN, 12);
	public static final Font ButtonFont = new Font("Dialog", Font.PLAIN, 12);
	public static final Font ListCellFont = new Font("Dialog", Font.PLAIN, 12);
	public static final Font SublistCellFont = new Font("Dialog", Font.PLAIN, 11);

	public static final Color DEFAULT_FG_COLOR = Color.BLACK;
	/**
	 * Colours built from three RGB components with no alpha are fully opaque.
	 */
	public static final Color DISABLED_FG_COLOR = new Color(60, 60, 60);
	public static final Color DISABLED_BG_COLOR = new Color(236, 236, 236);
	public static final Color DEFAULT_BG_COLOR_OSX_TAB = new Color(228, 228, 228);
	public static final Color VALIDATION_ERROR_COLOR = new Color(255, 210, 210);
	public static final Color VALIDATION_WARNING_COLOR = new Color(210, 225, 255);

	/** gaps around the content of an edit screen, used in MigLayout constraints */
	public static final Insets editScreenInsets = new Insets(10, 10, 10, 10);
	/** gaps around a field and its label */
	public static final Insets componentInsets = new Insets(0, 0, 0, 0);
	/**
	 * Insets has public mutable fields, so changing any of these shared objects reaches every view
	 * that uses it. The zero insets are separate objects, so changing one leaves the others alone.
	 */
	public static final Insets comboboxInsets = new Insets(0, 0, 0, 0);
	public static final Insets sublistInsets = new Insets(0, 0, 0, 0);

	private StyleManager() {
	}
}
