package ish.view.components;

import ish.view.StyleManager;
import ish.view.frame.IshFrame;

import javax.swing.JPopupMenu;

/**
 * Popup menu that knows the window it was opened for, so its items can reach that window.
 */
public class PopupMenu extends JPopupMenu {
	private static final long serialVersionUID = 1L;

	private final IshFrame frame;

	public PopupMenu(IshFrame frame) {
		this.frame = frame;
		setFont(StyleManager.PopupMenuFont);
		ScrollablePopupWrapper.wrap(this);
	}

	public IshFrame getFrame() {
		return frame;
	}
}
