/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

/**
 * Listeners of one listener interface, each held strongly or weakly. An event goes to the
 * interface's methods that take it.
 */
public class ListenerSet {

	private final Class<?> listenerClass;
	private final List<Object> listeners = new ArrayList<>();
	private boolean ignoreEvents;

	public ListenerSet(Class<?> listenerClass) {
		this.listenerClass = listenerClass;
	}

	public synchronized void add(Object listener, boolean asWeakRef) {
		if (!listenerClass.isInstance(listener)) {
			throw new IllegalArgumentException(listener + " is no " + listenerClass.getName());
		}
		listeners.add(asWeakRef ? new WeakReference<>(listener) : listener);
	}

	public synchronized void remove(Object listener) {
		for (Iterator<Object> it = listeners.iterator(); it.hasNext();) {
			Object held = it.next();
			Object l = held instanceof WeakReference ? ((WeakReference<?>) held).get() : held;
			if (l == null || l == listener) {
				it.remove();
			}
		}
	}

	public boolean isIgnoreEvents() {
		return ignoreEvents;
	}

	/**
	 * @return the previous setting
	 */
	public boolean setIgnoreEvents(boolean ignore) {
		boolean old = ignoreEvents;
		ignoreEvents = ignore;
		return old;
	}

	public void fireEvent(EventObject event) {
		if (ignoreEvents) {
			return;
		}
		List<Object> current = new ArrayList<>();
		synchronized (this) {
			for (Iterator<Object> it = listeners.iterator(); it.hasNext();) {
				Object held = it.next();
				Object l = held instanceof WeakReference ? ((WeakReference<?>) held).get() : held;
				if (l == null) {
					it.remove();
				} else {
					current.add(l);
				}
			}
		}
		for (Method method : listenerClass.getMethods()) {
			if (method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
				for (Object l : current) {
					try {
						method.invoke(l, event);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						if (cause instanceof Error) {
							throw (Error) cause;
						}
						throw new IllegalStateException(cause);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
