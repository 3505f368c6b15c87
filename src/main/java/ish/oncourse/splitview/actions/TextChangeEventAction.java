package ish.oncourse.splitview.actions;

import ish.oncourse.splitview.EventAction;

/**
 * An action for a changed text; the new text is set before execute.
 */
public abstract class TextChangeEventAction<T> extends EventAction<T> {

	private String newTextValue;

	public String getNewTextValue() {
		return newTextValue;
	}

	public void setNewTextValue(String newTextValue) {
		this.newTextValue = newTextValue;
	}
}
