/*
 * A LabelledText that shows a hand cursor and darkens its text while the mouse is over it, then
 * restores the colour it started with when the mouse leaves.
 */
package ish.oncourse.qe.common.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ClickableLabel extends LabelledText {

	private Color foregroundColor;
	private Color HIGHLIGHTED_FOREGROUND_COLOR = new Color(67, 67, 67);

	public ClickableLabel() {
		this(null);
		// The constructor it delegates to stores null, so the current foreground is read here
		// afterwards and becomes the colour to restore.
		foregroundColor = getForeground();
	}

	public ClickableLabel(Color defaulForegroundColor) {
		foregroundColor = defaulForegroundColor;
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseHoverListener());
	}

	/**
	 * The restore colour is fixed at construction, so a later setForeground call is undone by the
	 * next mouse exit.
	 */
	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			setForeground(HIGHLIGHTED_FOREGROUND_COLOR);
		} else {
			setForeground(foregroundColor);
		}
	}

	private class MouseHoverListener extends MouseAdapter {
		@Override
		public void mouseEntered(MouseEvent e) {
			setHighlighted(true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			setHighlighted(false);
		}
	}


}
