/*
 * Receives one AccessRightsChangeEvent per KeyCode whenever AuthorizationQueue.authorize runs.
 */
package ish.event;

import java.util.EventListener;

public interface AccessRightsChangeListener extends EventListener {
	void dispatchEvent(AccessRightsChangeEvent e);
}
