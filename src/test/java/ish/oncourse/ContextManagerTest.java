/*
 * Runs one round trip through ContextManager after StandInSession.start(). It selects countries on
 * the shared context, commits a new Contact from a dedicated context, and calls ping on the secure
 * proxy with a real and an unknown session id.
 */
package ish.oncourse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Country;

import java.util.List;

import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.remote.ClientChannel;
import org.junit.jupiter.api.Test;

/**
 * The client's transport against the stand-in server: queries, commits and a secure call.
 */
class ContextManagerTest {

	@Test
	void queryCommitAndPingReachTheServer() throws Exception {
		StandInSession.start();

		List<Country> countries = ObjectSelect.query(Country.class).select(ContextManager.getSharedContext());
		assertFalse(countries.isEmpty());
		// The id snapshot holds the primary key under "id" as a number.
		assertTrue(countries.get(0).getObjectId().getIdSnapshot().get("id") instanceof Number);

		CayenneContext context = ContextManager.getNewDedicatedContext();
		Contact contact = context.newObject(Contact.class);
		contact.setIsCompany(false);
		contact.setFirstName("Transport");
		contact.setLastName("Check");
		context.commitChanges();
		// The commit swaps the temporary ObjectId for a permanent one whose "id" matches getId().
		assertFalse(contact.getObjectId().isTemporary());
		assertNotNull(contact.getId());
		assertEquals(contact.getId(), contact.getObjectId().getIdSnapshot().get("id"));

		// The session id is reached by casting the channel to ClientChannel and its connection to
		// ClientHessianConnection; any other transport would fail here with a ClassCastException.
		String sessionId = ((ClientHessianConnection) ((ClientChannel) context.getChannel()).getConnection()).getSession()
				.getSessionId();
		assertTrue(ContextManager.getServerSecureProxy().ping(sessionId));
		// An unknown session id gives false rather than an error.
		assertFalse(ContextManager.getServerSecureProxy().ping("no such session"));
	}
}
