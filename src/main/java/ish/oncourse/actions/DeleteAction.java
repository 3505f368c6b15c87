package ish.oncourse.actions;

import ish.common.types.KeyCode;

/**
 * Deletes the highlighted record of a list. Its strategy does the work; it is enabled by the user's rights for the key code and mask.
 */
public class DeleteAction extends PermissibleAction {
	private static final long serialVersionUID = 1L;

	public DeleteAction(String text, KeyCode keyCode) {
		super(text, keyCode);
	}
}
