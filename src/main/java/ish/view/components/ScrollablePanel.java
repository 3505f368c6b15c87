package ish.view.components;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * Panel for a scroll pane; by default it tracks the viewport's width, so it only scrolls
 * vertically.
 */
public class ScrollablePanel extends JPanel implements Scrollable {
	private static final long serialVersionUID = 1L;

	private int unitIncrement = 16;
	private boolean tracksViewportWidth = true;
	private boolean tracksViewportHeight = false;

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return unitIncrement;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return Math.max(unitIncrement, visibleRect.height - unitIncrement);
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return tracksViewportWidth;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return tracksViewportHeight;
	}

	public void setScrollableTracksViewportWidth(boolean tracksViewportWidth) {
		this.tracksViewportWidth = tracksViewportWidth;
		revalidate();
	}

	public void setScrollableTracksViewportHeight(boolean tracksViewportHeight) {
		this.tracksViewportHeight = tracksViewportHeight;
		revalidate();
	}

	public void setUnitIncrement(int unitIncrement) {
		this.unitIncrement = unitIncrement;
	}
}
