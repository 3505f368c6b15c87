/*
 * A label painted as a rounded grey pill with light text that turns darker while the mouse is over
 * it. The hover listener sets the highlighted flag through setHighlighted, which repaints, and
 * paintComponent picks the fill colour from that flag.
 */
package ish.oncourse.qe.common.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class InlineButton extends JLabel {

	private static final Color FOREGROUND_COLOR = new Color(255, 255, 245);
	private static final Color BACKGROUND_COLOR = new Color(164, 166, 167);
	private static final Color HIGHLIGHTED_BACKGROUND_COLOR = new Color(110, 111, 112);

	private boolean higlighted;

	public InlineButton() {
		setForeground(FOREGROUND_COLOR);
		setHorizontalAlignment(SwingConstants.CENTER);
		addMouseListener(new MouseHoverListener());
	}


	@Override
	protected void paintComponent(Graphics g) {
		Color backgroundColor = higlighted ? HIGHLIGHTED_BACKGROUND_COLOR : BACKGROUND_COLOR;

		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(backgroundColor);
		// Using the height as both arc width and arc height makes the ends fully round: a button
		// 20 pixels high gets semicircular ends of radius 10.
		g2d.fillRoundRect(0, 0, getWidth(), getHeight(), getHeight(), getHeight());
		// The pill is filled first and the superclass then paints the text and icon over it.
		super.paintComponent(g);
	}

	public void setHighlighted(boolean higlighted) {
		this.higlighted = higlighted;
		repaint();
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
