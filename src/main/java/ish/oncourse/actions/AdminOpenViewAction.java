/*
 * Menu action that opens a view the way OpenViewAction does, but is enabled only for an
 * administrator.
 */
package ish.oncourse.actions;

import ish.oncourse.controller.ViewController;

/**
 * Opens a view that only administrators may use.
 */
public class AdminOpenViewAction extends OpenViewAction {
	private static final long serialVersionUID = 1L;

	public AdminOpenViewAction(String text, Class<? extends ViewController> controllerClass) {
		super(text, controllerClass, null);
	}

	@Override
	public boolean isEnabled() {
		// A null current user and a null isAdmin flag both count as not admin.
		return getCurrentUser() != null && Boolean.TRUE.equals(getCurrentUser().getIsAdmin());
	}
}
