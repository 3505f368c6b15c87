/*
 * A split pane with a 20-pixel divider that draws no border and, once a selected component is set,
 * paints a triangle in the default background colour pointing at that component's vertical centre.
 * The selected component's position is converted into the left component's coordinates, so it has
 * to lie inside the left component for the pointer to line up.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.Constants;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class PointySplitPane extends JSplitPane {
	private static final int SPLITTER_WIDTH = 20;
	private JComponent selectedComponent;

	public PointySplitPane(int newOrientation) {
		super(newOrientation);
		setBackground(Constants.LEFT_PANE_BACKGROUND_COLOR);
		setDividerSize(SPLITTER_WIDTH);
		// A custom UI is installed only so that the divider it creates is the pointing divider
		// below.
		setUI(new BasicSplitPaneUI() {
			@Override
			public BasicSplitPaneDivider createDefaultDivider() {
				return new PointySplitPaneDivider(this);
			}
		});
	}

	public void setSelectedComponent(JComponent component) {
		selectedComponent = component;
		// Repainting the pane redraws the divider, which moves the pointer to the new component.
		repaint();
	}

	public JComponent getSelectedComponent() {
		return selectedComponent;
	}

	@Override
	public void doLayout() {
		super.doLayout();
	}

	class PointySplitPaneDivider extends BasicSplitPaneDivider {

		public PointySplitPaneDivider(BasicSplitPaneUI ui) {
			super(ui);
			setBorder(null);
		}

		// the divider never draws a border
		@Override
		public void setBorder(Border border) {

		}

		@Override
		public void paint(Graphics g) {
			// With no selected component the divider paints nothing at all.
			if (selectedComponent != null) {
				g.setColor(Constants.DEFAULT_BACKGROUND_COLOR);
				Point location = SwingUtilities.convertPoint(selectedComponent, new Point(0, 0), getLeftComponent());

				// Example: a component 30 pixels high at y 100 in the left component gives a
				// pointer at 115, so the triangle has its tip at (0, 115) on the divider's left
				// edge and its 40-pixel base from (20, 95) to (20, 135) on the right edge.
				int pointerPosition = location.y + (selectedComponent.getHeight() / 2);
				Polygon triangle = new Polygon();
				triangle.addPoint(0, pointerPosition);
				triangle.addPoint(SPLITTER_WIDTH, pointerPosition - 20);
				triangle.addPoint(SPLITTER_WIDTH, pointerPosition + 20);

				g.fillPolygon(triangle);
			}
		}
	}

}
