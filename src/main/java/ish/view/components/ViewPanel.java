package ish.view.components;

import ish.event.CustomComponentListener;
import ish.oncourse.controller.ViewController;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * The panel of a controller's view. The custom components added to it are bound to the
 * controller when the controller takes the panel as its view; the panel itself is bound too, so
 * a view can listen to its controller's events.
 */
public class ViewPanel extends CustomComponent<JComponent> {
	private static final long serialVersionUID = 1L;

	private final ViewController viewController;

	public ViewPanel(ViewController viewController) {
		this.viewController = viewController;
		setContainsOtherCustomComponents(true);
		setOpaque(false);
		setLayout(new MigLayout());
	}

	public ViewController getViewController() {
		return viewController;
	}

	/**
	 * A view that already listens to its controller's property changes is not added twice.
	 */
	@Override
	public synchronized void setCustomComponentListener(CustomComponentListener controller) {
		boolean listening = false;
		for (PropertyChangeListener l : getPropertyChangeListeners()) {
			listening = listening || l == controller;
		}
		super.setCustomComponentListener(controller);
		if (listening) {
			removePropertyChangeListener(controller);
		}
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
