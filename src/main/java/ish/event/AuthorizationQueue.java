package ish.event;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.SystemUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the listeners that follow the current user's access rights. authorize sends each of them
 * one AccessRightsChangeEvent per KeyCode, holding the mask bits the user has for that key.
 */
public final class AuthorizationQueue {

	/** The mask bits tested for each key: view, new, edit, remove, print and the special bits. */
	private static final int MASK_BITS = 8;

	/** Held weakly, so the actions of closed windows drop out by themselves. */
	private static final Set<AccessRightsChangeListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

	private AuthorizationQueue() {
	}

	public static synchronized void subscribe(AccessRightsChangeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public static synchronized void unsubscribe(AccessRightsChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * With no user every mask is 0.
	 */
	public static void authorize(SystemUser user) {
		List<AccessRightsChangeListener> targets;
		synchronized (AuthorizationQueue.class) {
			targets = new ArrayList<>(listeners);
		}
		for (KeyCode keyCode : KeyCode.values()) {
			AccessRightsChangeEvent event = new AccessRightsChangeEvent(AuthorizationQueue.class, keyCode.name(), maskFor(user, keyCode));
			for (AccessRightsChangeListener listener : targets) {
				listener.dispatchEvent(event);
			}
		}
	}

	private static int maskFor(SystemUser user, KeyCode keyCode) {
		int mask = 0;
		if (user != null) {
			for (int i = 0; i < MASK_BITS; i++) {
				int bit = 1 << i;
				if (user.can(keyCode, bit)) {
					mask |= bit;
				}
			}
		}
		return mask;
	}
}
