/*
 * A permission-checked toolbar action that, when fired, asks the toolbar controller to select the
 * tab whose name matches this action's name.
 */
package ish.oncourse.actions;

import ish.common.types.KeyCode;

import java.awt.event.ActionEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ToolbarAction extends PermissibleAction {
	private static final Logger logger = LogManager.getLogger();

	private static final long serialVersionUID = 1L;

	/**
	 * @param name
	 * @param keyCode
	 */
	public ToolbarAction(String name, KeyCode keyCode) {
		super(name, keyCode);
		// The mask of 1 is set only when a key code is given; otherwise the base class default
		// stands.
		if(keyCode != null){
			setMask(1);
		}
	}
	
	/**
	 * Selects the toolbar tab named after this action.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			this.controllerManager().getToolbarController().selectTab(getName());
		} catch (Exception e) {
			logger.error("The opening of the list view failed", e);
		}	
	}
}
