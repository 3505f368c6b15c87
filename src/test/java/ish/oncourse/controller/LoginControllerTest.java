/*
 * Drives the client's real login window through StandInSession, first with a wrong password, then
 * with two-factor authentication, using a code computed here from the admin's key. Each test logs
 * out on the event thread, fills the window with login to read the message it shows, and ends
 * logged in again through start(), which the shared session of later tests relies on. The
 * two-factor test turns the key on and off by writing the admin's token directly to the database,
 * and clears it in a finally block.
 */
package ish.oncourse.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.SystemUser;

import java.awt.Container;
import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.cayenne.query.ObjectSelect;
import org.apache.commons.codec.binary.Base32;
import org.junit.jupiter.api.Test;

class LoginControllerTest {

	@Test
	void wrongPasswordIsRefusedInTheWindowAndTheRightOneOpensTheToolbar() throws Exception {
		StandInSession.start();
		// logout runs on the event thread because it changes the window.
		StandInSession.onEdt(() -> StandInSession.loginController().logout(false));
		assertFalse(StandInSession.loggedIn());

		// A refused login returns the message the window shows instead of a blank.
		assertEquals("The user name or password is not correct.", StandInSession.login("wrong"));
		assertFalse(StandInSession.loggedIn());

		// start() finds the session logged out and logs in with the right password, waiting until
		// the toolbar shows.
		StandInSession.start();
		assertTrue(StandInSession.toolbarShowing());
		assertEquals(StandInSession.ADMIN, LoginController.getCurrentUser().getLogin());
	}

	@Test
	void aUserWithTwoFactorOnGivesTheCodeAndAnEmptyOneEndsTheSession() throws Exception {
		StandInSession.start();
		// Asks the server for a new two-factor key for the admin; its secret is both stored as the
		// token and used below to compute codes.
		String secret = ContextManager.getServerSecureProxy().generateTotpKey(StandInSession.ADMIN).getSecretKey();
		setToken(secret);
		try {
			StandInSession.onEdt(() -> StandInSession.loginController().logout(false));
			String ask = "Enter the code of your two factor authentication app.";
			// With a token set, the right password alone only brings up the code prompt.
			assertEquals(ask, StandInSession.login(StandInSession.PASSWORD));
			assertFalse(StandInSession.loggedIn());
			// enterCode returns every label text joined, so the message is only checked to be
			// contained.
			assertTrue(enterCode("").contains("The code is not correct."));
			assertFalse(StandInSession.loggedIn());

			// the session of the refused code is closed, so the same login asks again
			assertEquals(ask, StandInSession.login(StandInSession.PASSWORD));
			enterCode(code(secret));
			assertTrue(StandInSession.loggedIn());
			StandInSession.waitFor(StandInSession::toolbarShowing);
		} finally {
			// The token is cleared only if the login went through, also when an assertion above
			// failed.
			if (StandInSession.loggedIn()) {
				setToken(null);
			}
		}

		// two-factor off again: the password alone logs in
		StandInSession.onEdt(() -> StandInSession.loginController().logout(false));
		// With the token cleared, start() logs in with the password alone.
		StandInSession.start();
		assertTrue(StandInSession.toolbarShowing());
	}

	private static void setToken(String token) {
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// The admin is loaded in a context of its own, so committing it writes only the token.
		SystemUser admin = ObjectSelect.query(SystemUser.class).where(SystemUser.LOGIN.eq(StandInSession.ADMIN)).selectOne(context);
		admin.setToken(token);
		context.commitChanges();
	}

	/**
	 * Types the code in the login window and presses its login button.
	 *
	 * @return the message the window shows afterwards
	 */
	private static String enterCode(String code) throws Exception {
		Container window = StandInSession.loginController().getFrame();
		StringBuilder message = new StringBuilder();
		StandInSession.onEdt(() -> {
			// The third plain text field, after server and user, takes the code.
			StandInSession.find(window, JTextField.class, f -> !(f instanceof JPasswordField)).get(2).setText(code);
			StandInSession.button(window, "Log in").doClick();
			// The labels are read in the same event-thread task, right after the click, so the
			// message is whatever the click left showing.
			StandInSession.find(window, JLabel.class, l -> true).forEach(l -> message.append(l.getText()));
		});
		return message.toString();
	}

	/**
	 * The current code of the key, as an authenticator app shows it (RFC 6238: HMAC-SHA1, 30 second
	 * steps, 6 digits).
	 */
	private static String code(String secret) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(new Base32().decode(secret), "HmacSHA1"));
		// The counter is the number of 30-second steps since the epoch, written as 8 bytes, high
		// byte first, which is ByteBuffer's default order.
		byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000L).array());
		// The low four bits of the last byte choose where the 4-byte value starts, from 0 to 15,
		// so it always fits within the 20-byte hash.
		int offset = hash[hash.length - 1] & 0x0f;
		// Clearing the sign bit keeps the value non-negative; its remainder modulo one million,
		// padded with zeros, is the six-digit code, so 1234 becomes "001234".
		return String.format("%06d", (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000);
	}
}
