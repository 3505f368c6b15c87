package ish.oncourse.actions;

import java.util.EventObject;

/**
 * What an action or menu item does when it runs.
 */
public interface IActionStrategy {

	void execute(EventObject e);
}
