package ish.oncourse.actions;

import ish.common.types.KeyCode;

/**
 * Prints the records of a list. Its strategy does the work; it is enabled by the user's rights for the key code and mask.
 */
public class PrintAction extends PermissibleAction {
	private static final long serialVersionUID = 1L;

	public PrintAction(String text, KeyCode keyCode) {
		super(text, keyCode);
	}
}
