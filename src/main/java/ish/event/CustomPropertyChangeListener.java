/*
 * Callback interface through which each listener is handed a CustomPropertyChangeEvent.
 */
package ish.event;

import java.util.EventListener;

public interface CustomPropertyChangeListener extends EventListener {
	void dispatchEvent(CustomPropertyChangeEvent e);
}
