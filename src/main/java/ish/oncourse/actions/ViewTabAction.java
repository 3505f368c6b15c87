package ish.oncourse.actions;

import ish.common.types.KeyCode;

import java.awt.event.ActionEvent;

/**
 * Decides whether a tab of an edit view is shown: the user needs view rights (mask 1) for the key
 * code.
 */
public class ViewTabAction extends PermissibleAction {
	private static final long serialVersionUID = 1L;

	public ViewTabAction(KeyCode keyCode) {
		super(null, keyCode);
		setMask(1);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
