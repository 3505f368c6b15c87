package ish.oncourse.server;

import ish.common.types.USIVerificationRequest;
import ish.common.types.USIVerificationResult;
import ish.duplicate.ClassDuplicationRequest;
import ish.duplicate.ClassDuplicationResult;
import ish.export.AvetmissExportRequest;
import ish.export.AvetmissExportResult;
import ish.export.ExportParameter;
import ish.export.ExportResult;
import ish.imports.ImportParameter;
import ish.imports.ImportResult;
import ish.messaging.MessageParameter;
import ish.messaging.MessageSendingResult;
import ish.oncourse.common.ResourceType;
import ish.oncourse.common.SystemEvent;
import ish.payment.PaymentInRequest;
import ish.payment.PaymentProcessResult;
import ish.payroll.PayrollGenerationRequest;
import ish.print.PrintRequest;
import ish.print.PrintResult;
import ish.scripting.EntityScriptExecuteRequest;
import ish.scripting.ScriptExecuteRequest;
import ish.scripting.ScriptResult;
import ish.statistics.EnrolmentStats;
import ish.totp.TOTPKey;
import ish.voucher.VoucherValidationRequest;
import ish.voucher.VoucherValidationResult;

import java.rmi.server.UID;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.cayenne.DataChannel;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.configuration.ObjectContextFactory;
import org.apache.cayenne.remote.RemoteSession;
import org.apache.cayenne.remote.hessian.service.HessianService;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.caucho.services.server.ServiceContext;

/**
 * Stand-in for the server: the service behind {@code ServletPath.SECURE}. Cayenne's remote service
 * (sessions, queries, commits) over the stand-in database, with one session a login (a second
 * login is refused unless the client asks to end the first), and the secure calls, which
 * {@link StandInCalls} works out.
 */
public class StandInService extends HessianService implements StandInApi {

	private static final Logger logger = LogManager.getLogger();

	/** Request attribute with the login the servlet authenticated. */
	static final String LOGIN_ATTRIBUTE = "standin.login";
	/** Session attribute with the login of the session. */
	static final String SESSION_LOGIN = "standin.login";
	static final String KICK_OUT_HEADER = "X-Kick-Out";

	private final StandInDatabase database;
	private final StandInCalls calls;
	private final Map<String, HttpSession> sessionsByLogin = new HashMap<>();

	StandInService(StandInDatabase database) {
		super(database.getRuntime().getInjector().getInstance(ObjectContextFactory.class), new HashMap<String, String>());
		this.database = database;
		this.calls = new StandInCalls(database);
	}

	@Override
	protected DataChannel createChannel() {
		return new StandInChannel((DataContext) contextFactory.createContext(), database.getMapping());
	}

	private static HttpServletRequest request() {
		return (HttpServletRequest) ServiceContext.getContextRequest();
	}

	private static boolean isAlive(HttpSession session) {
		try {
			session.getLastAccessedTime();
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Opens the session of the authenticated login. Another live session of the same login is
	 * ended when the request asks for it, else this login is refused.
	 */
	@Override
	public RemoteSession establishSession() {
		// Unlike Cayenne's own HessianService, which opens a session for any caller, this override
		// needs a login that the servlet has already put on the request. It also allows one live
		// session per login: a second one is refused unless the X-Kick-Out header is "true", in
		// which case the older session is ended first.
		HttpServletRequest request = request();
		String login = (String) request.getAttribute(LOGIN_ATTRIBUTE);
		if (login == null) {
			throw new SecurityException("The user name or password is not correct.");
		}
		synchronized (sessionsByLogin) {
			HttpSession current = request.getSession(false);
			HttpSession other = sessionsByLogin.get(login);
			if (other != null && other != current && isAlive(other)) {
				if (!"true".equalsIgnoreCase(request.getHeader(KICK_OUT_HEADER))) {
					throw new IllegalStateException("The user " + login
							+ " is already logged in on another computer. Choose to log out that session to log in here.");
				}
				logger.info("stand-in server: ending the other session of {}", login);
				try {
					other.invalidate();
				} catch (IllegalStateException alreadyEnded) {
					// gone meanwhile
				}
			}
			RemoteSession session = super.establishSession();
			HttpSession http = request.getSession(false);
			http.setAttribute(SESSION_LOGIN, login);
			sessionsByLogin.put(login, http);
			calls.loggedIn(login, request.getRemoteAddr());
			logger.info("stand-in server: {} logged in, session {}", login, session.getSessionId());
			return session;
		}
	}

	/**
	 * Shared sessions always fail here with UnsupportedOperationException, unlike Cayenne's
	 * HessianService, which opens or joins a session shared under the given name.
	 */
	@Override
	public RemoteSession establishSharedSession(String name) {
		throw new UnsupportedOperationException("Shared sessions are not offered.");
	}

	void sessionEnded(HttpSession session) {
		synchronized (sessionsByLogin) {
			sessionsByLogin.values().remove(session);
		}
	}

	/**
	 * The login of the request's session; a secure call needs one.
	 */
	private String sessionLogin() {
		HttpSession session = request().getSession(false);
		String login = session == null ? null : (String) session.getAttribute(SESSION_LOGIN);
		if (login == null) {
			throw new IllegalStateException("No session: log in first.");
		}
		return login;
	}

	private HttpSession findSession(String sessionId) {
		synchronized (sessionsByLogin) {
			for (HttpSession s : sessionsByLogin.values()) {
				if (isAlive(s) && s.getId().equals(sessionId)) {
					return s;
				}
			}
		}
		return null;
	}

	@Override
	public boolean ping(String sessionId) {
		HttpSession session = findSession(sessionId);
		return session != null && request().getAttribute(LOGIN_ATTRIBUTE) != null
				&& request().getAttribute(LOGIN_ATTRIBUTE).equals(session.getAttribute(SESSION_LOGIN));
	}

	@Override
	public void logout(String sessionId) {
		HttpSession session = findSession(sessionId);
		if (session != null) {
			logger.info("stand-in server: {} logged out", session.getAttribute(SESSION_LOGIN));
			sessionEnded(session);
			try {
				session.invalidate();
			} catch (IllegalStateException alreadyEnded) {
				// gone meanwhile
			}
		}
	}

	@Override
	public EnrolmentStats getStatistics() {
		sessionLogin();
		return calls.getStatistics();
	}

	@Override
	public MessageSendingResult sendMessage(MessageParameter messageParam) {
		sessionLogin();
		return calls.sendMessage(messageParam);
	}

	@Override
	public ExportResult export(ExportParameter expParam) {
		sessionLogin();
		return calls.export(expParam);
	}

	@Override
	public AvetmissExportResult exportAvetmiss(AvetmissExportRequest request) {
		sessionLogin();
		return calls.exportAvetmiss(request);
	}

	@Override
	public ImportResult performImport(ImportParameter importParameter) {
		sessionLogin();
		return calls.performImport(importParameter);
	}

	@Override
	public boolean print(PrintRequest printRequest) {
		sessionLogin();
		return calls.print(printRequest);
	}

	@Override
	public PrintResult getPrintResult(UID uid) {
		sessionLogin();
		return calls.getPrintResult(uid);
	}

	@Override
	public PaymentProcessResult processPaymentIn(PaymentInRequest paymentInRequest) {
		sessionLogin();
		return calls.processPaymentIn(paymentInRequest);
	}

	@Override
	public boolean isPaymentProcessingFinished(String paymentInSessionId) {
		sessionLogin();
		return calls.isPaymentProcessingFinished(paymentInSessionId);
	}

	@Override
	public VoucherValidationResult validateVouchers(VoucherValidationRequest request) {
		sessionLogin();
		return calls.validateVouchers(request);
	}

	@Override
	public void generatePayroll(PayrollGenerationRequest request) {
		sessionLogin();
		calls.generatePayroll(request);
	}

	@Override
	public USIVerificationResult verifyUsi(USIVerificationRequest request) {
		sessionLogin();
		return calls.verifyUsi(request);
	}

	@Override
	public ScriptResult triggerScript(Long entityId) {
		sessionLogin();
		return calls.scriptsUnavailable("trigger script " + entityId);
	}

	@Override
	public ScriptResult executeScript(ScriptExecuteRequest scriptExecuteRequest) {
		sessionLogin();
		return calls.scriptsUnavailable("execute " + scriptExecuteRequest);
	}

	@Override
	public void batchExecuteEntityScript(EntityScriptExecuteRequest scriptExecuteRequest) {
		sessionLogin();
		calls.scriptsUnavailable("batch execute " + scriptExecuteRequest);
	}

	@Override
	public void postEvent(SystemEvent event) {
		logger.info("stand-in server: event from {}: {}", sessionLogin(), event);
	}

	@Override
	public TOTPKey generateTotpKey(String login) {
		sessionLogin();
		return StandInTotp.generate(login);
	}

	@Override
	public boolean checkToken(String secretKey, String token) {
		sessionLogin();
		return StandInTotp.check(secretKey, token, System.currentTimeMillis());
	}

	@Override
	public Map<String, String> getPropertiesForResource(ResourceType resourceType, String resourceName) {
		sessionLogin();
		return calls.getPropertiesForResource(resourceType, resourceName);
	}

	@Override
	public ClassDuplicationResult duplicateClasses(ClassDuplicationRequest classDuplicationRequest) {
		sessionLogin();
		return calls.duplicateClasses(classDuplicationRequest);
	}

	@Override
	public void blockAsyncReplication() {
		sessionLogin();
		calls.setReplicationBlocked(true);
	}

	@Override
	public void releaseAsyncReplication() {
		sessionLogin();
		calls.setReplicationBlocked(false);
	}
}
