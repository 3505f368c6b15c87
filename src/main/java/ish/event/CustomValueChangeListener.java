/*
 * Callback through which listeners receive a CustomValueChangeEvent, including force-load ones.
 */
package ish.event;

import java.util.EventListener;

public interface CustomValueChangeListener extends EventListener {
	void dispatchEvent(CustomValueChangeEvent e);
}
