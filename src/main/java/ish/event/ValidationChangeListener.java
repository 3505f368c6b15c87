/*
 * Callback through which listeners receive each ValidationChangeEvent and its ValidationResult.
 */
package ish.event;

import java.util.EventListener;

public interface ValidationChangeListener extends EventListener {
	void dispatchEvent(ValidationChangeEvent e);
}
