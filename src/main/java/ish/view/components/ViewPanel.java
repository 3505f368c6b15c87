package ish.view.components;

import ish.oncourse.controller.ViewController;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * The panel of a controller's view. The custom components added to it are bound to the
 * controller when the controller takes the panel as its view.
 */
public class ViewPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ViewController viewController;

	public ViewPanel(ViewController viewController) {
		this.viewController = viewController;
		setOpaque(false);
		setLayout(new MigLayout());
	}

	public ViewController getViewController() {
		return viewController;
	}

	/**
	 * Disables every component of the view, e.g. for a record the user may not change.
	 */
	public void disableAll() {
		disable(this);
	}

	private static void disable(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof CustomComponent || c instanceof AbstractButton || c instanceof JTextComponent) {
				c.setEnabled(false);
			}
			if (c instanceof Container) {
				disable((Container) c);
			}
		}
	}
}
