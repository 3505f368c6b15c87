package ish.oncourse.qe.common.components;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel that paints one straight line, used as a separator.
 */
public class LineComponent extends JPanel {

	private static final Color LINE_COLOR = Color.LIGHT_GRAY;

	private int x1, y1, x2, y2;
	private boolean hasLine;

	public LineComponent() {
		setOpaque(false);
	}

	/**
	 * Sets the line's end points, in this component's coordinates, and repaints.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.hasLine = true;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (hasLine) {
			g.setColor(LINE_COLOR);
			g.drawLine(x1, y1, x2, y2);
		}
	}
}
