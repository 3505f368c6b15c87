/*
 * Holds one client session to the server in static state: the data channel, the server session id,
 * the secure proxy and a lazily built shared context. Callers set the server with setCurrentServer
 * before createDataChannel, because the connection URL is built from it. Both context getters
 * throw until the channel exists, and ping and logout throw without a session id. resetConnection
 * (also run by logout) clears all of this, which is what lets createDataChannel run again. The
 * static block maps each ObjectTypes role to its concrete entity class once, and getObjectTypes
 * returns that same instance on every call.
 */
package ish.oncourse;

import ish.messaging.ObjectTypes;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Message;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.MessageTemplate;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRequirement;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.Tutor;
import ish.servlet.ServletPath;

import java.net.MalformedURLException;
import java.net.URLConnection;

import org.apache.cayenne.DataChannel;
import org.apache.cayenne.event.DefaultEventManager;
import org.apache.cayenne.remote.ClientChannel;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ContextManager {
	private static final Logger logger = LogManager.getLogger();
	private static final ObjectTypes OBJECT_TYPES;
	private static DataChannel channel;
	private static String           sessionId;
	private static AngelServerSecureProxy serverSecureProxy;

	private static CayenneContext sharedContext;

	/**
	 * Base server address; it stays null until setCurrentServer is called, and the secure servlet
	 * path is appended to it for both the connection and the proxy.
	 */
	private static String currentServer = null;

	static {
		ObjectTypes types = new ObjectTypes();
		types.setContactType(Contact.class);
		types.setCourseClassTutorType(CourseClassTutor.class);
		types.setCourseClassType(CourseClass.class);
		types.setCourseType(Course.class);
		types.setEnrolmentType(Enrolment.class);
		types.setInvoiceLineType(InvoiceLine.class);
		types.setInvoiceType(Invoice.class);
		types.setMessagePersonType(MessagePerson.class);
		types.setMessageTemplateType(MessageTemplate.class);
		types.setMessageType(Message.class);
		types.setRoomType(Room.class);
		types.setSiteType(Site.class);
		types.setStudentType(Student.class);
		types.setSystemUserType(SystemUser.class);
		types.setTaxType(Tax.class);
		types.setTutorType(Tutor.class);
		OBJECT_TYPES = types;
	}

	private ContextManager() {
	}

	public static void setCurrentServer(String pCurrentServer) {
		currentServer = pCurrentServer;
	}

	/**
	 * Creates the data channel and secure proxy for this session.
	 */
	public static void createDataChannel(String pAuthUser, String pAuthPass, boolean kickOutConcurrents) {
		// Only one channel may exist at a time; resetConnection or logout has to null it before
		// another can be created.
		if (channel != null) {
			throw new IllegalStateException(
					"Cannot create a new DataChannel until the previous one is disposed.");
		}

		logger.entry("Create new channel to: {} with user: {}", currentServer, pAuthUser);

		try {
			// This one connection backs both the channel and the proxy factory, so the contexts
			// and the secure proxy share one server session, whose id is read at the end of this
			// block.
			ClientHessianConnection connection = new ClientHessianConnection(
					currentServer + ServletPath.SECURE.path(), pAuthUser, pAuthPass,
					null, kickOutConcurrents);

			logger.debug("created connection");
			// DefaultEventManager(2) gives the channel's event manager two dispatch threads.
			channel = new ClientChannel(connection, true, new DefaultEventManager(2), false);

			ClientHessianProxyFactory factory = new ClientHessianProxyFactory(connection);
			factory.setUser(pAuthUser);
			factory.setPassword(pAuthPass);
			try {
				serverSecureProxy = new AngelServerSecureProxy(currentServer + ServletPath.SECURE.path(), factory);
			} catch (MalformedURLException e) {
				// shouldn't happen
				throw new RuntimeException(e);
			}

			// The stored id is what addRequestHeaders, ping and logout later send to the server.
			sessionId = connection.getSession().getSessionId();
			
			logger.debug("created channel {}", channel);
		} catch (final RuntimeException e) {
			// A runtime exception is passed to CayenneContext.runtimeExceptionThrown rather than
			// rethrown by this block, and tag groups are still pre-cached afterwards.
			CayenneContext.runtimeExceptionThrown(e, true, true);
		}
		// Warms the tag groups of the tagged entity types once the channel setup has run, so later
		// lookups for these classes find them loaded.
		preCacheTagGroups();
	}

	/**
	 * Pre-loads the tag groups of the tagged entity types.
	 */
	private static void preCacheTagGroups() {
		TagRequirement.getTagGroupsFor(Application.class);
		TagRequirement.getTagGroupsFor(Contact.class);
		TagRequirement.getTagGroupsFor(Course.class);
		TagRequirement.getTagGroupsFor(CourseClass.class);
		TagRequirement.getTagGroupsFor(Document.class);
		TagRequirement.getTagGroupsFor(Room.class);
		TagRequirement.getTagGroupsFor(Site.class);
		TagRequirement.getTagGroupsFor(Student.class);
		TagRequirement.getTagGroupsFor(Tag.class);
		TagRequirement.getTagGroupsFor(Tutor.class);
	}

	/**
	 * @return a newly created server dedicated context
	 */
	public static CayenneContext getNewDedicatedContext() {
		if (channel == null) {
			throw new IllegalStateException(
					"Cannot create a context before the data channel is initialised.");
		}

		// Each call returns a fresh context with its own injected members; it differs from the
		// shared context only in the last constructor flag (false here, true there).
		CayenneContext context = new CayenneContext(channel, true, true, false);
		
		AngelApp.getInjector().injectMembers(context);

		return context;
	}

	public static ObjectTypes getObjectTypes() {
		return OBJECT_TYPES;
	}

	public static CayenneContext getSharedContext() {
		return getSharedCayenneContext();
	}

	/**
	 * @return the sharedCayenneContext instance attribute
	 */
	private static CayenneContext getSharedCayenneContext() {

		if (channel == null) {
			throw new IllegalStateException(
					"Cannot create a context before the data channel is initialised.");
		}

		// Built on first use and then reused by every caller until resetConnection sets it back to
		// null.
		if (sharedContext == null) {
			sharedContext = new CayenneContext(channel, true, true, true);
			AngelApp.getInjector().injectMembers(sharedContext);
		}

		return sharedContext;
	}

	public static void addRequestHeaders(URLConnection conn) {
		if (sessionId != null) {
			// Lets plain URL connections join the same server session; when there is no session,
			// no cookie header is added.
			conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
		}
	}

	public static void ping() {
		if (sessionId == null) {
			throw new IllegalStateException(
					"Cannot ping without sessionId!");
		}
		serverSecureProxy.ping(sessionId);
	}

	public static void logout() {
		if (sessionId == null) {
			throw new IllegalStateException(
					"Cannot logout without sessionId!");
		}
		// The server is told first, then the session id is cleared and the local state is dropped,
		// so createDataChannel can run again.
		serverSecureProxy.logout(sessionId);
		sessionId = null;
		resetConnection();
	}

	public static AngelServerSecureProxy getServerSecureProxy() {
		return serverSecureProxy;
	}

	/**
	 * Also clears sessionId, so addRequestHeaders stops sending the old cookie and a later ping or
	 * logout fails fast.
	 */
	public static void resetConnection() {
		sharedContext = null;
		channel = null;
		serverSecureProxy = null;
		sessionId = null;
	}
}
