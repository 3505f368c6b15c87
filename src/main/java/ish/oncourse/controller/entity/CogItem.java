package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.LoginController;

import javax.swing.JMenuItem;

/**
 * An item of a list's cog menu. It runs its strategy when chosen, and with a key code it is
 * enabled only for users with rights (mask 1) for that code.
 */
public class CogItem extends JMenuItem {
	private static final long serialVersionUID = 1L;

	private final KeyCode keyCode;

	public CogItem(final IActionStrategy strategy, KeyCode keyCode) {
		this.keyCode = keyCode;
		addActionListener(e -> strategy.execute(e));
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
