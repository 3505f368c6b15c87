/*
 * Static helpers that set the colour, font and horizontal alignment of a JLabel for each label
 * role. Most fonts are derived from the label's current font, which keeps its family while
 * changing style and size.
 */
package ish.oncourse.qe;

import ish.view.StyleManager;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class StylingUtils implements Constants {
	
	public static void stylingTitleLabel(JLabel label) {
		label.setForeground(Constants.TITLE_COLOR);
		// Uses the shared subhead font instead of deriving one from the label's font.
		label.setFont(StyleManager.SubHeadFont);
		label.setHorizontalAlignment(SwingConstants.LEFT);
	}
	
	public static void stylingDefaultLabel(JLabel label) {
		label.setForeground(Color.BLACK);
		// Plain at 13 points, whatever the label's size was before.
		label.setFont(label.getFont().deriveFont(Font.PLAIN, 13f));
		label.setHorizontalAlignment(SwingConstants.LEFT);
	}

	public static void stylingBold(JLabel label) {
		// Keeps the current size, which is passed as a float so the style-and-size overload is
		// used.
		label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize()));
	}

	public static void stylingTitleAmountLabel(JLabel label) {
		label.setForeground(Constants.AMOUNT_COLOR);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 13f));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	public static void stylingDescriptionLabel(JLabel label) {
		label.setForeground(Constants.AMOUNT_COLOR);
		label.setFont(label.getFont().deriveFont(Font.ITALIC, 11f));
		label.setHorizontalAlignment(SwingConstants.LEFT);
	}
	
	public static void stylingLineLabel(JLabel label) {
		label.setHorizontalAlignment(SwingConstants.LEFT);
	}
	
	public static void stylingLineAmountLabel(JLabel label) {
		label.setForeground(Color.BLACK);
		label.setFont(label.getFont().deriveFont(Font.PLAIN, 13f));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	
	public static void stylingCustomLabel(JLabel label) {
		label.setForeground(Color.BLACK);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 13f));
		// LEADING follows the component's orientation, unlike the LEFT used by the other helpers.
		label.setHorizontalAlignment(SwingConstants.LEADING);
	}
}
