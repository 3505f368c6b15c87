package ish.event;

import java.util.EventListener;

/**
 * Told when the current user logs out, so shared per-user state can be dropped.
 */
public interface LogoutListener extends EventListener {
	void handleLogout();
}
