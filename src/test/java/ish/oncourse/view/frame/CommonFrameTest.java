/*
 * Finds the item titled Close Window in the first menu of the toolbar controller's frame and
 * asserts it is disabled, after StandInSession.start().
 */
package ish.oncourse.view.frame;

import static org.junit.jupiter.api.Assertions.assertFalse;

import ish.oncourse.AngelApp;
import ish.oncourse.StandInSession;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class CommonFrameTest {

	@Test
	void theToolbarsCloseWindowItemIsDisabled() throws Exception {
		StandInSession.start();
		JMenu file = AngelApp.application().controllerManager().getToolbarController().getFrame().getJMenuBar().getMenu(0);
		JMenuItem close = null;
		for (int i = 0; i < file.getItemCount(); i++) {
			// JMenu.getItem returns null for entries that are not menu items, such as separators,
			// so those are skipped.
			if (file.getItem(i) != null && "Close Window".equals(file.getItem(i).getText())) {
				close = file.getItem(i);
			}
		}
		assertFalse(close.isEnabled());
	}
}
