package ish.oncourse.actions;

import ish.common.types.KeyCode;
import ish.oncourse.controller.ViewController;

import java.awt.event.ActionEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Tries to bring up a singleton ControllerView if it is not already on screen,
 * otherwise brings the existing one to the front, using the existing
 * ControllerManager mechanism.
 */
public class OpenSingletonAction extends PermissibleAction {

	private static final Logger logger = LogManager.getLogger();
	private static final long serialVersionUID = 1L;
	private Class<? extends ViewController> controllerClass;

	public OpenSingletonAction(String text,Class<? extends ViewController> lc, KeyCode key) {
	
		super(text, key);

		// The mask is set only when a key code is given; without one it stays 0.
		if (key != null) {
			setMask(1);
		}
		
		controllerClass = lc;
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {	
    	try {
    		// Brings up the singleton view of controllerClass, or the existing one if it is
    		// already open.
    		controllerManager().viewSingleton(controllerClass,null);
    		
    	} catch(Exception ex) {
    		// Failures are logged, not rethrown, so a failed open leaves the screen unchanged.
    		logger.error("The opening of the list view failed", ex);
    	}
    }
    
}
