package ish.oncourse.view.frame;

import ish.view.StyleManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button of the home window. Its listener is told "mouse_entered" and "mouse_exited" so it can
 * show the button's description as a status message.
 */
public class ToolbarButton extends JButton {
	private static final long serialVersionUID = 1L;

	private final String description;

	public ToolbarButton(Action action, String description, PropertyChangeListener listener) {
		super(action);
		this.description = description;
		setFont(StyleManager.ButtonFont);
		setFocusable(false);
		addPropertyChangeListener("mouse_entered", listener);
		addPropertyChangeListener("mouse_exited", listener);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				firePropertyChange("mouse_entered", false, true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				firePropertyChange("mouse_exited", false, true);
			}
		});
	}

	public String getDescription() {
		return description;
	}
}
