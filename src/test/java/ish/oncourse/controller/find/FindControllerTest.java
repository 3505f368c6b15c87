/*
 * Drives the account list's advanced find through its controllers and checks the Find button and
 * the table rows at each step. It opens the list, opens a find with one search line, and checks
 * that Find is enabled only while that line holds a value. It then runs the find to narrow the
 * table to one row, empties the line and cancels, so the table returns to its full row count.
 * Every UI change runs through StandInSession.onEdt, and each result that arrives later is awaited
 * with waitFor.
 */
package ish.oncourse.controller.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.AngelApp;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.Account;
import ish.oncourse.controller.entity.AccountListController;
import ish.view.components.Button;
import ish.view.components.TextFieldWithLabel;

import org.junit.jupiter.api.Test;

class FindControllerTest {

	@Test
	void anAdvancedFindLineNarrowsTheListAndCancelShowsAllAgain() throws Exception {
		StandInSession.start();
		StandInSession.onEdt(() -> AngelApp.application().controllerManager().addControllerIfNotExist(AccountListController.class));
		// The list controller appears after the call returns, so the test waits until the manager
		// reports one before taking the first.
		StandInSession.waitFor(() -> !AngelApp.application().controllerManager().getListControllersOfType(AccountListController.class).isEmpty());
		AccountListController list = AngelApp.application().controllerManager().getListControllersOfType(AccountListController.class).get(0);
		// More than one row is needed so that the one-row result after the find shows that the
		// list was narrowed.
		StandInSession.waitFor(() -> list.getTableModel().getRowCount() > 1);
		int all = list.getTableModel().getRowCount();

		StandInSession.onEdt(() -> list.findRecord(true));
		// The advanced find opens with a single search line, and that line is the one filled in
		// below.
		StandInSession.waitFor(() -> list.getFindController().getSearchlines().size() == 1);
		FindController<Account> find = list.getFindController();
		FindLineController<Account> line = find.getSearchlines().get(0);
		// The Find button is picked out by its property key among the buttons of the find's view.
		Button findButton = StandInSession.find(find.getEditView(), Button.class, b -> FindController.ACTION_FIND.equals(b.getPropertyKey())).get(0);
		// a line still waiting for its value keeps Find disabled
		assertFalse(findButton.isEnabled());
		enterValue(line, "211");
		assertTrue(findButton.isEnabled());
		StandInSession.onEdt(find::findRecord);
		// The find completes later, and only the row whose first column reads "21100" should
		// remain.
		StandInSession.waitFor(() -> list.getTableModel().getRowCount() == 1);
		StandInSession.onEdt(() -> assertEquals("21100", list.getTableModel().getValueAt(0, 0)));

		// the find opened again keeps its line, whose emptied value disables Find again
		StandInSession.onEdt(() -> list.findRecord(true));
		enterValue(line, "");
		assertFalse(findButton.isEnabled());
		StandInSession.onEdt(find::cancelFind);
		// Cancelling must bring back the full row count saved before the find.
		StandInSession.waitFor(() -> list.getTableModel().getRowCount() == all);
	}

	private static void enterValue(FindLineController<Account> line, String text) throws Exception {
		StandInSession.onEdt(() -> {
			// The value field is the first TextFieldWithLabel in the line's view, and commit
			// pushes the typed text into the line so the Find button updates.
			TextFieldWithLabel value = StandInSession.find(line.getEditView(), TextFieldWithLabel.class, f -> true).get(0);
			value.setText(text);
			value.commit();
		});
	}
}
