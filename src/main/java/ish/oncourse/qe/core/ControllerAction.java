package ish.oncourse.qe.core;

/**
 * Exposes the action a controller provides.
 */
public interface ControllerAction {
	
	/**
	 * Returns the action of the controller.
	 * 
	 * @return The action
	 */
	Action getAction();
}
