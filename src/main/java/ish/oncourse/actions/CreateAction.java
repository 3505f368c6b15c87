package ish.oncourse.actions;

import ish.common.types.KeyCode;

/**
 * Creates a record in a list. Its strategy does the work; it is enabled by the user's rights for the key code and mask.
 */
public class CreateAction extends PermissibleAction {
	private static final long serialVersionUID = 1L;

	public CreateAction(String text, KeyCode keyCode) {
		super(text, keyCode);
	}
}
