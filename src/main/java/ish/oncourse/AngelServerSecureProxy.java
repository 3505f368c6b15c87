/*
 * Client-side stub for the server's SecureRemoteServiceInterface over Hessian. Each public method
 * looks up the interface method with the same name and parameter types, passes its arguments to
 * the inherited invoke, and casts the reply to the declared return type. Any Throwable, whether
 * from the lookup, the call or the cast, is rethrown wrapped in a RuntimeException.
 * addRequestHeaders adds context and gzip headers to the connection of every call.
 */
package ish.oncourse;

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
import ish.servlet.SecureRemoteServiceInterface;
import ish.statistics.EnrolmentStats;
import ish.totp.TOTPKey;
import ish.voucher.VoucherValidationRequest;
import ish.voucher.VoucherValidationResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.server.UID;
import java.util.Map;

/**
 * This proxy is used on client side to access server remote services using
 * Hessian protocol.
 */
public class AngelServerSecureProxy extends ClientHessianProxy {

	/**
	 * The constructor is protected since instances should be obtained using
	 * factories.
	 * 
	 * @param url
	 *            Should point to the remote service. It is usually in the
	 *            form http://localhost:8080/srv/POAManager.
	 * @param factory
	 *            The factory that creates this proxy.
	 * @throws java.net.MalformedURLException
	 */
	protected AngelServerSecureProxy(String url, ClientHessianProxyFactory factory) throws MalformedURLException {
		// new URL throws MalformedURLException for a bad string before the superclass is reached.
		super(new URL(url), factory);
	}

	/**
	 * Superclass headers go first, then the headers from ContextManager, then the request to
	 * accept gzip-compressed responses.
	 */
	protected void addRequestHeaders(URLConnection conn) {
		super.addRequestHeaders(conn);
		ContextManager.addRequestHeaders(conn);
		conn.addRequestProperty("Accept-Encoding", "gzip");
	}

	public void logout(String sessionId) {
		try {
			// getMethod fails with NoSuchMethodException when the interface has no matching name
			// and parameter list. Renaming a remote method therefore breaks only at run time,
			// where the error surfaces wrapped in RuntimeException.
			this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("logout", new Class[] { String.class }), new Object[] { sessionId });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public ExportResult export(ExportParameter expParam) {
		try {
			// The reply is cast to ExportResult; if the server returns another type, a
			// ClassCastException is raised and wrapped like any other failure.
			return (ExportResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("export", new Class[] { ExportParameter.class }), new Object[] { expParam });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public EnrolmentStats getStatistics() {
		try {
			// The method is looked up with no parameter types, and an empty argument array is
			// passed.
			return (EnrolmentStats) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("getStatistics"), new Object[] {});
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public boolean ping(String sessionId) {
		try {
			// The cast and the unboxing to boolean happen inside the try, so a null reply surfaces
			// as a wrapped RuntimeException rather than returning false.
			return (Boolean) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("ping", new Class[] { String.class }), new Object[] { sessionId });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public MessageSendingResult sendMessage(MessageParameter messageParam) {
		try {
			return (MessageSendingResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("sendMessage", new Class[] { MessageParameter.class }), new Object[] { messageParam });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public boolean print(PrintRequest printRequest) {
		try {
			// Returns the server's boolean reply directly; a null reply fails as described for
			// ping.
			return (Boolean) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("print", new Class[] { PrintRequest.class }), new Object[] { printRequest });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public PrintResult getPrintResult(UID uid) {
		try {
			// The UID parameter type must match the remote signature exactly for the lookup to
			// succeed.
			return (PrintResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("getPrintResult", new Class[] { UID.class }), new Object[] { uid });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public AvetmissExportResult exportAvetmiss(AvetmissExportRequest request) {
		try {
			return (AvetmissExportResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("exportAvetmiss", new Class[] { AvetmissExportRequest.class }), new Object[] { request });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public PaymentProcessResult processPaymentIn(PaymentInRequest paymentInRequest) {
		try {
			return (PaymentProcessResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("processPaymentIn", new Class[] { PaymentInRequest.class }), new Object[] { paymentInRequest });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isPaymentProcessingFinished(String paymentInSessionId)
	{
		try {
			// The session id is sent unchanged, and the reply is unboxed as in ping.
			return (Boolean) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("isPaymentProcessingFinished", new Class[] { String.class }), new Object[] { paymentInSessionId});
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public VoucherValidationResult validateVouchers(VoucherValidationRequest request) {
		try {
			return (VoucherValidationResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("validateVouchers", new Class[] { VoucherValidationRequest.class }), new Object[] { request });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public void generatePayroll(PayrollGenerationRequest request) {
		try {
			// Any return value from the server is discarded; only failures reach the caller.
			this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("generatePayroll", new Class[] { PayrollGenerationRequest.class }), new Object[] { request });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public USIVerificationResult verifyUsi(USIVerificationRequest request) {
		try {
			return (USIVerificationResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("verifyUsi", new Class[] { USIVerificationRequest.class }), new Object[] { request });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public ScriptResult triggerScript(Long entityId) {
		try {
			// The lookup uses Long.class, so the remote method must declare the boxed type; a
			// primitive long parameter would not be found.
			return (ScriptResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("triggerScript", new Class[] { Long.class }), new Object[] { entityId });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public TOTPKey generateTotpKey(String login) {
		try {
			return (TOTPKey) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("generateTotpKey", new Class[] { String.class }), new Object[] { login });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public boolean checkToken(String secretKey, String token) {
		try {
			// Arguments are sent in the order of the parameter types, secret key first and token
			// second.
			return (Boolean) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("checkToken", new Class[] { String.class, String.class }), new Object[] { secretKey, token });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public ScriptResult executeScript(ScriptExecuteRequest scriptExecuteRequest) {
		try {
			return (ScriptResult) this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("executeScript", new Class[] { ScriptExecuteRequest.class }), new Object[] { scriptExecuteRequest });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public void batchExecuteEntityScript(EntityScriptExecuteRequest scriptExecuteRequest) {
		try {
			// Void call; the server's reply is ignored, and failures are thrown wrapped.
			this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("batchExecuteEntityScript", new Class[] { EntityScriptExecuteRequest.class }), new Object[] { scriptExecuteRequest });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public void postEvent(SystemEvent event) {
		try {
			// The event is passed through as it is, and the call only reports failure.
			this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("postEvent", new Class[] { SystemEvent.class }), new Object[] { event });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public Map<String, String> getPropertiesForResource(ResourceType resourceType, String resourceName) {
		try {
			// The generic cast is unchecked, so key and value types are not verified here; a
			// mismatch would show up only where the map entries are used.
			return (Map<String, String>) this.invoke(SecureRemoteServiceInterface.class,
					SecureRemoteServiceInterface.class.getMethod("getPropertiesForResource", new Class[] { ResourceType.class,
						String.class }), new Object[] { resourceType, resourceName });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public ImportResult performImport(ImportParameter importParameter) {
		try {
			// Follows the same lookup, invoke and cast pattern as export.
			return (ImportResult) this.invoke(SecureRemoteServiceInterface.class,
					SecureRemoteServiceInterface.class.getMethod("performImport", new Class[] { ImportParameter.class }), new Object[] { importParameter });
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public ClassDuplicationResult duplicateClasses(ClassDuplicationRequest classDuplicationRequest) {
		try {
			// The request is passed unchanged, and the reply is cast to ClassDuplicationResult.
			return (ClassDuplicationResult) this.invoke(SecureRemoteServiceInterface.class,
					SecureRemoteServiceInterface.class.getMethod("duplicateClasses", new Class[] { ClassDuplicationRequest.class }), new Object[] { classDuplicationRequest
					});
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public void blockAsyncReplication()
	{
		try {
			// The lookup uses no parameter types, and null is given as the argument array.
			this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("blockAsyncReplication"), null);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public void releaseAsyncReplication()
	{
		try {
			// Same call shape as blockAsyncReplication, aimed at the remote method of this name.
			this.invoke(SecureRemoteServiceInterface.class, SecureRemoteServiceInterface.class.getMethod("releaseAsyncReplication"), null);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}
}
