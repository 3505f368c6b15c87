/*
 * Action with no handler of its own: when enabled, it runs the IActionStrategy set on it, and the
 * keyed constructor requires mask 1.
 */
package ish.oncourse.actions;

import ish.common.types.KeyCode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenEditViewAction extends PermissibleAction {
    private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	public OpenEditViewAction(){
		
	}	

	public OpenEditViewAction(String text, KeyCode key) {
		super(text, key);
		setMask(1);
	}

}
