package ish.oncourse.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.StandInSession;

import org.junit.jupiter.api.Test;

class LoginControllerTest {

	@Test
	void wrongPasswordIsRefusedInTheWindowAndTheRightOneOpensTheToolbar() throws Exception {
		StandInSession.start();
		StandInSession.onEdt(() -> StandInSession.loginController().logout(false));
		assertFalse(StandInSession.loggedIn());

		assertEquals("The user name or password is not correct.", StandInSession.login("wrong"));
		assertFalse(StandInSession.loggedIn());

		StandInSession.start();
		assertTrue(StandInSession.toolbarShowing());
		assertEquals(StandInSession.ADMIN, LoginController.getCurrentUser().getLogin());
	}
}
