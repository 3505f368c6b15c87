/*
 * Menu action that asks the application's ControllerManager to add a controller of the given
 * ViewController class.
 */
package ish.oncourse.actions;

import ish.common.types.KeyCode;
import ish.oncourse.controller.ViewController;

import java.awt.event.ActionEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenViewAction extends PermissibleAction {

	private static final Logger logger = LogManager.getLogger();

	private static final long serialVersionUID = 1L;
	private Class<? extends ViewController> controllerClass;
	
	public OpenViewAction(String text, Class<? extends ViewController> lc, KeyCode key) {
		super(text, key);
		
		// A mask is required only when a key code is given.
		if (key != null) { 
			setMask(1);
		}
		
		controllerClass = lc;
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {
		// Failures are logged here instead of being thrown to the event dispatch thread.
		try {
    		controllerManager().addControllerInThread(controllerClass);
    	} catch(Exception ex) {
    		logger.error("The opening of the list view failed", ex);
    	}
    }
}
