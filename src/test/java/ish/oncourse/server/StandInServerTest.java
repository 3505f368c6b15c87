package ish.oncourse.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.AngelApp;
import ish.oncourse.ClientHessianConnection;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.servlet.ServletPath;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.cayenne.event.DefaultEventManager;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.remote.ClientChannel;
import org.junit.jupiter.api.Test;

/**
 * Records kept by the stand-in server, through the client's contexts.
 */
class StandInServerTest {

	private static List<Contact> contacts(CayenneContext context, String lastName) {
		return ObjectSelect.query(Contact.class).where(Contact.LAST_NAME.eq(lastName)).select(context);
	}

	private static Contact newContact(CayenneContext context, String lastName) {
		Contact contact = context.newObject(Contact.class);
		contact.setIsCompany(false);
		contact.setFirstName("Ann");
		contact.setLastName(lastName);
		return contact;
	}

	@Test
	void createQueryChangeAndDeleteARecord() throws Exception {
		StandInSession.start();
		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = newContact(context, "Lifecycle");
		context.commitChanges();
		assertEquals("Ann", contacts(ContextManager.getNewDedicatedContext(), "Lifecycle").get(0).getFirstName());

		contact.setFirstName("Beth");
		context.commitChanges();
		assertEquals("Beth", contacts(ContextManager.getNewDedicatedContext(), "Lifecycle").get(0).getFirstName());

		context.deleteObjects(contact);
		context.commitChanges();
		assertTrue(contacts(ContextManager.getNewDedicatedContext(), "Lifecycle").isEmpty());
	}

	/**
	 * A server of its own on its own folder, so the shared session stays as it is.
	 */
	@Test
	void recordsSurviveARestartAndASecondLoginNeedsKickOut() throws Exception {
		StandInSession.start();
		File data = Files.createTempDirectory("stand-in-restart").toFile();
		StandInServer server = new StandInServer(0, data, "admin:password");
		server.start();
		CayenneContext context = context(connect(server, false));
		newContact(context, "Persistent");
		context.commitChanges();
		server.stop();

		StandInServer restarted = new StandInServer(0, data, null);
		restarted.start();
		try {
			ClientHessianConnection first = connect(restarted, false);
			assertEquals(1, contacts(context(first), "Persistent").size());

			ClientHessianConnection.LoginFailedException refused = assertThrows(
					ClientHessianConnection.LoginFailedException.class, () -> connect(restarted, false));
			assertTrue(refused.getMessage().contains("already logged in"));
			ClientHessianConnection second = connect(restarted, true);
			assertFalse(second.getSession().getSessionId().equals(first.getSession().getSessionId()));
			assertEquals(1, contacts(context(second), "Persistent").size());
			assertThrows(RuntimeException.class, () -> contacts(context(first), "Persistent"));
		} finally {
			restarted.stop();
		}
	}


	private static ClientHessianConnection connect(StandInServer server, boolean kickOut) {
		return new ClientHessianConnection("http://localhost:" + server.getPort() + ServletPath.SECURE.path(), "admin",
				"password", null, kickOut);
	}

	/**
	 * A context as ContextManager.createDataChannel and getNewDedicatedContext build it.
	 */
	private static CayenneContext context(ClientHessianConnection connection) {
		CayenneContext context = new CayenneContext(new ClientChannel(connection, true, new DefaultEventManager(2), false),
				true, true, false);
		AngelApp.getInjector().injectMembers(context);
		return context;
	}
}
