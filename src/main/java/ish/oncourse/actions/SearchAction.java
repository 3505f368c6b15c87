package ish.oncourse.actions;

import ish.common.types.KeyCode;

/**
 * Finds records in a list. Its strategy does the work; it is enabled by the user's rights for the key code and mask.
 */
public class SearchAction extends PermissibleAction {
	private static final long serialVersionUID = 1L;

	public SearchAction(String text, KeyCode keyCode) {
		super(text, keyCode);
	}
}
