package ish.view.components;

import ish.oncourse.controller.ViewController;

import javax.swing.JPanel;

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
}
