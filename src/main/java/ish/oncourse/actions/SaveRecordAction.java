package ish.oncourse.actions;

import ish.common.types.KeyCode;
import ish.oncourse.controller.EditController;

import java.awt.event.ActionEvent;

/**
 * Saves the record of an edit window, when the user may create (mask 2) or edit (mask 4) it.
 */
public class SaveRecordAction extends PermissibleAction {
	private static final long serialVersionUID = 1L;

	private final EditController<?> controller;

	public SaveRecordAction(String text, KeyCode keyCode, EditController<?> controller) {
		super(text, keyCode);
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isEnabled()) {
			controller.commitChanges(true);
		}
	}
}
