package ish.oncourse.splitview.actions;

import ish.foundation.KeyCoding;
import ish.oncourse.splitview.EventAction;

/**
 * Writes one property of its owner. Subclasses call super.execute() and then react to the change.
 */
public class PropertyChangeEventAction<T extends KeyCoding> extends EventAction<T> {

	private String propertyName;
	private Object value;

	public void set(T owner, String propertyName, Object value) {
		setOwner(owner);
		this.propertyName = propertyName;
		this.value = value;
	}

	@Override
	public void execute() {
		getOwner().setValueForKey(propertyName, value);
	}
}
