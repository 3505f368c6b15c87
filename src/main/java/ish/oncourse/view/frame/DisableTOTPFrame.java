/*
 * Shows a single message asking the user to confirm turning off two factor authentication. It is
 * built on EnableTOTPController and keeps no fields of its own.
 */
package ish.oncourse.view.frame;

import ish.oncourse.controller.EnableTOTPController;
import ish.view.StyleManager;
import ish.view.components.ViewPanel;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Turning two factor authentication off: a confirmation, saved with the Disable button.
 */
public class DisableTOTPFrame extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public DisableTOTPFrame(EnableTOTPController controller) {
		super(controller);
		setLayout(new MigLayout("insets 20", "[grow, fill]"));
		JLabel message = new JLabel("<html>Two factor authentication is on for your account. "
				+ "Press Disable to log in with your password only.</html>");
		message.setFont(StyleManager.LabelFont);
		// wmin 0 lets the HTML label shrink below its preferred width, so its text wraps to the
		// panel instead of widening it.
		add(message, "wmin 0");
	}
}
