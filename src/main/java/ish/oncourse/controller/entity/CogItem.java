package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.LoginController;

import javax.swing.JMenuItem;

/**
 * An item of a list's cog menu. Its action is a PermissibleAction (the list names it after the
 * item's text) that runs the strategy when chosen; with a key code it is enabled only for users
 * with rights (mask 1) for that code.
 */
public class CogItem extends JMenuItem {
	private static final long serialVersionUID = 1L;

	private final KeyCode keyCode;

	public CogItem(final IActionStrategy strategy, KeyCode keyCode) {
		this.keyCode = keyCode;
		PermissibleAction action = new PermissibleAction(null, keyCode) {
			private static final long serialVersionUID = 1L;
		};
		action.setMask(keyCode == null ? 0 : 1);
		action.setActionStrategy(strategy);
		setAction(action);
		setEnabled(true);
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		if (keyCode == null) {
			return true;
		}
		SystemUser user = LoginController.getCurrentUser();
		return user != null && user.can(keyCode, 1);
	}
}
