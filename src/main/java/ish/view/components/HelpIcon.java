package ish.view.components;

import ish.oncourse.IconStore;
import ish.util.URILauncher;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A small help icon; clicking it opens its page of the online documentation. It keeps the path of
 * that page (relative to the documentation, e.g. "classes.html#classes-Attendance").
 */
public class HelpIcon extends JLabel {
	private static final long serialVersionUID = 1L;

	private final String path;

	public HelpIcon(String path) {
		super(IconStore.HELP_LINK);
		this.path = path;
		setToolTipText("Help");
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				setIcon(IconStore.HELP_LINK_PRESSED);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				setIcon(IconStore.HELP_LINK);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				URILauncher.openOnlineDocumentation(path);
			}
		});
	}

	public String getPath() {
		return path;
	}

}
