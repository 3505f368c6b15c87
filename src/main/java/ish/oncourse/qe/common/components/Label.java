/*
 * A padded label in the entry-field font that can be highlighted: setHighlighted swaps its
 * background between the shared highlight colour and a remembered default colour. Hover handling
 * is not built in but supplied from outside as a mouse listener.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.Constants;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.highlight.Highlightable;
import ish.view.StyleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class Label extends JLabel implements CustomComponent, Highlightable {
	private Color defaultBackgroundColor = Constants.DEFAULT_BACKGROUND_COLOR;
	private boolean highlighted = false;


	public Label() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
		setFont(StyleManager.EntryFieldFont);
	}

	public void setDefaultBackgroundColor(Color color) {
		// The colour is stored so that unhighlighting restores it; it is applied at once even if
		// the label is highlighted, and stays until the next setHighlighted call.
		defaultBackgroundColor = color;
		setBackground(color);
	}

	@Override
	public JComponent getComponent() {
		return this;
	}


	@Override
	public void setHighlighterListener(MouseListener highlighterListener) {
		// Each call adds one more listener; listeners added earlier stay attached.
		addMouseListener(highlighterListener);
	}


	@Override
	public void setHighlighted(final boolean value) {
		highlighted = value;
		updateBackground();
	}

	protected void updateBackground() {
		if (highlighted) {
			setBackground(StylingUtils.HIGHLIGHTED_BACKGROUND_COLOR);
		} else {
			setBackground(defaultBackgroundColor);
		}
	}
}
