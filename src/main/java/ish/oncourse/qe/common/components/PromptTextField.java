/*
 * Draws a gray hint string over the text field while it lacks focus and its text is empty. The
 * promptVisible flag is shared by setText, the focus listener and paintComponent. Gaining focus
 * always hides the hint. Losing focus shows the hint again only if the trimmed text is empty.
 * setText recomputes the flag only while the field is unfocused.
 */
package ish.oncourse.qe.common.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.apache.commons.lang3.StringUtils;

/**
 * Text field which also renders a prompt when there is no focus and no text.
 */
public class PromptTextField extends LabelledTextField {
	private static final Color promptColor = Color.GRAY;

	private boolean promptVisible;
	private String promptText = "";

	public PromptTextField() {
		addFocusListener(new PromptTextFieldFocusListener());
		promptVisible = true;
	}

	public void setPromptText(String text) {
		this.promptText = text;
	}

	@Override
	public void setText(String t) {
		super.setText(t);
		if (!this.isFocusOwner()) {
			// Text made only of whitespace counts as empty, so "  " still shows the prompt.
			this.promptVisible = (StringUtils.trimToNull(t) == null);
			this.repaint();
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (promptVisible) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(promptColor);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			try {
				TextUI mapper = getUI();
				// Maps model offset 0 to view coordinates so the prompt starts where typed text
				// would begin; on a BadLocationException the prompt is simply not drawn.
				Rectangle r = mapper.modelToView(this, 0, Position.Bias.Forward);
				// The baseline is measured up from the bottom edge: for a field 20 pixels high
				// with r.y of 3, the prompt is drawn at y 15.
				g2d.drawString(promptText, r.x, getHeight() - r.y - 2);
			} catch (BadLocationException e) {
			}
		}
	}

	private class PromptTextFieldFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
			promptVisible = false;
			repaint();
		}

		@Override
		public void focusLost(FocusEvent e) {
			if (StringUtils.trimToNull(getText()) == null) {
				promptVisible = true;
				repaint();
			}
		}
	}
}
