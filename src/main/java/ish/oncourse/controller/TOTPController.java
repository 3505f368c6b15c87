/*
 * Variant of EnableTOTPController that the user cannot leave: closing does nothing and the menu
 * bar is hidden. Cancel quits the application; Save commits the context, closes the frame, removes
 * this controller and completes login.
 */
package ish.oncourse.controller;

import ish.oncourse.AngelApp;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TOTPController extends EnableTOTPController {
	
	@Override
	protected void configureFrame(final JFrame frame) {
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// Hidden later on the event dispatch thread, and only when the frame has a menu bar.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (frame.getJMenuBar() != null) {
					frame.getJMenuBar().setVisible(false);
				}
			}
		});
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		if ("CONTROL_PANEL_CANCEL_PROPERTY".equals(evt.getActionCommand())) {
			dispose();
			AngelApp.application().handleQuit();
			
		} else if ("CONTROL_PANEL_SAVE_PROPERTY".equals(evt.getActionCommand())) {			
			this.getContext().commitChanges();
			this.getFrame().dispose();
			application().controllerManager().removeController(this);
			AngelApp.application().controllerManager().loginComplete();
	
		}
	
	}
	
}
