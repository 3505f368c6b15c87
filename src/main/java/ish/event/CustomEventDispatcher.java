/*
 * Routes custom events to listeners held in a Swing EventListenerList, where each entry is keyed
 * by a listener interface. An object that implements several interfaces gets one entry per
 * interface. fireEvent chooses a fire method by the event's type, and that method notifies only
 * the entries registered under the matching interface. getListenerKeys reads the same list to
 * report which property keys the registered components cover.
 */
package ish.event;

import ish.view.components.CustomComponent;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomEventDispatcher extends EventListenerList {
	private static final long serialVersionUID = 1L;
private static Logger logger = LogManager.getLogger();
	Set<String> registered = new HashSet<String>();

	/**
	 * Removing first means calling this twice with the same listener leaves one entry per
	 * interface instead of duplicate notifications.
	 */
	public void addListener(EventListener listener) {
		removeListener(listener);
		if (listener instanceof ValidationChangeListener) {
			add(ValidationChangeListener.class, (ValidationChangeListener) listener);
		}
		if (listener instanceof CustomValueChangeListener) {
			add(CustomValueChangeListener.class, (CustomValueChangeListener) listener);
		}
		if (listener instanceof CustomPropertyChangeListener) {
			add(CustomPropertyChangeListener.class, (CustomPropertyChangeListener) listener);
		}
		if (listener instanceof AccessRightsChangeListener) {
			add(AccessRightsChangeListener.class, (AccessRightsChangeListener) listener);
		}
	}

	public void removeListener(EventListener listener) {
		if (listener instanceof ValidationChangeListener) {
			remove(ValidationChangeListener.class, (ValidationChangeListener) listener);
		}
		if (listener instanceof CustomValueChangeListener) {
			remove(CustomValueChangeListener.class, (CustomValueChangeListener) listener);
		}
		if (listener instanceof CustomPropertyChangeListener) {
			remove(CustomPropertyChangeListener.class, (CustomPropertyChangeListener) listener);
		}
		if (listener instanceof AccessRightsChangeListener) {
			remove(AccessRightsChangeListener.class, (AccessRightsChangeListener) listener);
		}
	}

	/**
	 * Only the first matching branch runs, so each event reaches one listener type; an event of
	 * any other CustomEvent type is dropped without notice.
	 */
	public void fireEvent(CustomEvent e) {
		if (e instanceof AccessRightsChangeEvent) {
			fireAccessRightsChangeEvent((AccessRightsChangeEvent) e);
		} else if (e instanceof CustomValueChangeEvent) {
			fireCustomValueChangeEvent((CustomValueChangeEvent) e);
		} else if (e instanceof CustomPropertyChangeEvent) {
			firePropertyChangeEvent((CustomPropertyChangeEvent) e);
		} else if (e instanceof ValidationChangeEvent) {
			fireValidationChangeEvent((ValidationChangeEvent) e);
		}
	}

	protected void fireValidationChangeEvent(ValidationChangeEvent e) {
		Object[] listeners = getListenerList();
		// getListenerList is a flat array of (class, listener) pairs, so i starts at the last pair
		// and steps by 2, notifying the most recently added listener first; with 3 pairs i goes 4,
		// 2, 0.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ValidationChangeListener.class) {
				((ValidationChangeListener) listeners[i + 1]).dispatchEvent(e);
			}
		}
	}

	/**
	 * Works like the other fire methods, and also logs the array length, which is twice the number
	 * of registered entries.
	 */
	protected void firePropertyChangeEvent(CustomPropertyChangeEvent e) {
		Object[] listeners = getListenerList();
		logger.debug("listeners size: {}", listeners.length);
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CustomPropertyChangeListener.class) {
				((CustomPropertyChangeListener) listeners[i + 1]).dispatchEvent(e);
			}
		}
	}

	protected void fireCustomValueChangeEvent(CustomValueChangeEvent e) {
		Object[] listeners = getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CustomValueChangeListener.class) {
				((CustomValueChangeListener) listeners[i + 1]).dispatchEvent(e);
			}
		}
	}

	protected void fireAccessRightsChangeEvent(AccessRightsChangeEvent e) {
		Object[] listeners = getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == AccessRightsChangeListener.class) {
				((AccessRightsChangeListener) listeners[i + 1]).dispatchEvent(e);
			}
		}
	}

	/**
	 * Keys come back in reverse registration order, because the walk is backwards.
	 */
	public List<String> getListenerKeys() {
		List<String> list = new ArrayList<String>();
		Object[] listeners = getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// A component registered under two interfaces appears in two pairs, so the contains
			// check keeps its property key from being listed twice.
			if (listeners[i + 1] instanceof CustomComponent) {
				String s = ((CustomComponent) listeners[i + 1]).getPropertyKey();
				if (!list.contains(s))
					list.add(s);
			}
		}
		return list;
	}
}
