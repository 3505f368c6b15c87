package ish.oncourse;

import ish.oncourse.cayenne.CayenneContext;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.MalformedURLException;
import java.net.URLConnection;

import org.apache.cayenne.CayenneRuntimeException;
import org.apache.cayenne.remote.ClientConnection;
import org.apache.cayenne.remote.ClientMessage;
import org.apache.cayenne.remote.RemoteService;
import org.apache.cayenne.remote.RemoteSession;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.caucho.hessian.client.HessianConnectionException;

/**
 * Connection to the server's Cayenne remote service over Hessian. The session is established when the
 * connection is made: that request carries the user and password (Basic authentication) and, when
 * asked for, the {@link #KICK_OUT_HEADER} header, which lets the server end another session of the
 * same user instead of refusing this one. Later requests carry the session cookie.
 */
public class ClientHessianConnection implements ClientConnection {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Request header sent with "true" when the session is established and concurrent sessions of the
	 * user may be ended.
	 */
	public static final String KICK_OUT_HEADER = "X-Kick-Out";

	private final String url;
	private final boolean kickOutConcurrents;
	private final RemoteService service;
	private RemoteSession session;

	/**
	 * @param url address of the remote service
	 * @param userName user to log in as
	 * @param password the user's password
	 * @param sharedSessionName name of a shared session to join, or null for a session of its own
	 * @param kickOutConcurrents whether the server may end other sessions of this user
	 * @throws LoginFailedException when the server can't be reached or refuses the login
	 */
	public ClientHessianConnection(String url, String userName, String password, String sharedSessionName,
			boolean kickOutConcurrents) {
		this.url = url;
		this.kickOutConcurrents = kickOutConcurrents;

		ClientHessianProxyFactory factory = new ClientHessianProxyFactory(this);
		factory.setUser(userName);
		factory.setPassword(password);
		try {
			this.service = (RemoteService) factory.create(RemoteService.class, url);
		} catch (MalformedURLException e) {
			throw new LoginFailedException("The server address " + url + " is not valid.", e);
		}

		try {
			this.session = sharedSessionName != null ? service.establishSharedSession(sharedSessionName)
					: service.establishSession();
		} catch (Throwable e) {
			throw loginFailure(unwrap(e));
		}
		if (session == null || session.getSessionId() == null) {
			throw new LoginFailedException("The server at " + url + " opened no session.", null);
		}
		logger.debug("established session {} at {}", session.getSessionId(), url);
	}

	public RemoteSession getSession() {
		return session;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public Object sendMessage(ClientMessage message) throws CayenneRuntimeException {
		try {
			return service.processMessage(message);
		} catch (Throwable e) {
			Throwable cause = unwrap(e);
			RuntimeException failure = cause instanceof RuntimeException ? (RuntimeException) cause
					: new CayenneRuntimeException("Error sending %s to the server.", cause, message);
			// the application's own session lost (the server gone, or the session ended by a login
			// elsewhere) is handled by the application as a whole
			if (CayenneContext.ignoreableException(failure) && isApplicationConnection()) {
				CayenneContext.runtimeExceptionThrown(failure, true, true);
			}
			throw failure;
		}
	}

	private boolean isApplicationConnection() {
		ClientHessianProxy proxy = ContextManager.getServerSecureProxy();
		return proxy != null && proxy.getFactory().getConnection() == this;
	}

	/**
	 * The session cookie once the session exists; before it, the kick-out request if asked for.
	 */
	void addRequestHeaders(URLConnection conn) {
		if (session != null) {
			conn.setRequestProperty("Cookie", "JSESSIONID=" + session.getSessionId());
		} else if (kickOutConcurrents) {
			conn.setRequestProperty(KICK_OUT_HEADER, "true");
		}
	}

	private static Throwable unwrap(Throwable e) {
		while (e instanceof UndeclaredThrowableException && e.getCause() != null) {
			e = e.getCause();
		}
		return e;
	}

	/**
	 * A refused login keeps the server's reason as its message, so the login window can show it.
	 */
	private LoginFailedException loginFailure(Throwable e) {
		if (e instanceof HessianConnectionException && String.valueOf(e.getMessage()).startsWith("401")) {
			return new LoginFailedException("The user name or password is not correct.", e);
		}
		if (e instanceof HessianConnectionException || e instanceof IOException) {
			return new LoginFailedException("Could not connect to the server at " + url + ".", e);
		}
		String reason = e instanceof CayenneRuntimeException ? ((CayenneRuntimeException) e).getUnlabeledMessage() : e.getMessage();
		return new LoginFailedException(reason != null ? reason : e.toString(), e);
	}

	/**
	 * The session could not be established: the server is not reachable or refused the login (wrong
	 * password, or another session of the user). The message is meant for the user.
	 */
	public static class LoginFailedException extends RuntimeException {

		public LoginFailedException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
