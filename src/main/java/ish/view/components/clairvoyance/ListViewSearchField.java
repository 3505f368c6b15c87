package ish.view.components.clairvoyance;

import ish.oncourse.cayenne.PersistentObjectI;
import ish.view.StyleManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextField;

/**
 * The quick search field of a list view. Enter runs the field's action (the list's search) with
 * this field as the event source. While empty and without focus it shows a "Search" prompt.
 */
public class ListViewSearchField<T extends PersistentObjectI> extends JTextField {
	private static final long serialVersionUID = 1L;

	private static final String PROMPT = "Search";

	public ListViewSearchField() {
		setFont(StyleManager.EntryFieldFont);
		setToolTipText("Type and press enter to search");
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getText().isEmpty() && !hasFocus()) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setColor(Color.GRAY);
			g2.setFont(getFont());
			int y = (getHeight() + g2.getFontMetrics().getAscent() - g2.getFontMetrics().getDescent()) / 2;
			g2.drawString(PROMPT, getInsets().left + 2, y);
			g2.dispose();
		}
	}
}
