package ish.view.components;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Lets a popup menu longer than the screen be scrolled with the mouse wheel: only the items that
 * fit are shown, and the wheel moves the window of shown items.
 */
public final class ScrollablePopupWrapper implements MouseWheelListener, PopupMenuListener {

	private final JPopupMenu menu;
	private int first = 0;

	private ScrollablePopupWrapper(JPopupMenu menu) {
		this.menu = menu;
	}

	public static void wrap(JPopupMenu menu) {
		ScrollablePopupWrapper wrapper = new ScrollablePopupWrapper(menu);
		menu.addMouseWheelListener(wrapper);
		menu.addPopupMenuListener(wrapper);
	}

	private int visibleCount() {
		Component[] items = menu.getComponents();
		if (items.length == 0) {
			return 0;
		}
		GraphicsConfiguration gc = menu.getGraphicsConfiguration();
		Rectangle screen = gc != null ? gc.getBounds()
				: GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int itemHeight = Math.max(1, items[0].getPreferredSize().height);
		return Math.max(1, (screen.height - 40) / itemHeight);
	}

	private void update() {
		Component[] items = menu.getComponents();
		int count = visibleCount();
		first = Math.max(0, Math.min(first, items.length - count));
		for (int i = 0; i < items.length; i++) {
			items[i].setVisible(i >= first && i < first + count);
		}
		menu.pack();
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (menu.getComponentCount() > visibleCount()) {
			first += e.getWheelRotation();
			update();
			e.consume();
		}
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		first = 0;
		update();
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
