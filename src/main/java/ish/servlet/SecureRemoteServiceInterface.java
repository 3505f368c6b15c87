package ish.servlet;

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
import java.util.Map;

/**
 * The calls the server offers, next to the Cayenne remote service, at {@link ServletPath#SECURE}.
 * Every call runs in the HTTP session that the client established when it logged in (Cayenne's
 * {@code RemoteService.establishSession} at the same path, with Basic authentication and, when the user
 * may end other sessions of the same login, the {@code ish.oncourse.ClientHessianConnection.KICK_OUT_HEADER}
 * request header); later requests send the {@code JSESSIONID} cookie.
 */
public interface SecureRemoteServiceInterface {

	/**
	 * @return true when the session is still alive
	 */
	boolean ping(String sessionId);

	/**
	 * Ends the session.
	 */
	void logout(String sessionId);

	/**
	 * @return record counts shown on the toolbar window
	 */
	EnrolmentStats getStatistics();

	/**
	 * Queues the message for each recipient.
	 */
	MessageSendingResult sendMessage(MessageParameter messageParam);

	ExportResult export(ExportParameter expParam);

	AvetmissExportResult exportAvetmiss(AvetmissExportRequest request);

	ImportResult performImport(ImportParameter importParameter);

	/**
	 * Starts printing; the result is fetched with {@link #getPrintResult(UID)} under the request's id.
	 *
	 * @return true when the request was accepted
	 */
	boolean print(PrintRequest printRequest);

	PrintResult getPrintResult(UID uid);

	PaymentProcessResult processPaymentIn(PaymentInRequest paymentInRequest);

	boolean isPaymentProcessingFinished(String paymentInSessionId);

	VoucherValidationResult validateVouchers(VoucherValidationRequest request);

	void generatePayroll(PayrollGenerationRequest request);

	USIVerificationResult verifyUsi(USIVerificationRequest request);

	ScriptResult triggerScript(Long entityId);

	ScriptResult executeScript(ScriptExecuteRequest scriptExecuteRequest);

	void batchExecuteEntityScript(EntityScriptExecuteRequest scriptExecuteRequest);

	void postEvent(SystemEvent event);

	/**
	 * @return a new secret key for the user with this login
	 */
	TOTPKey generateTotpKey(String login);

	/**
	 * @return true when the token is a current TOTP code of the key
	 */
	boolean checkToken(String secretKey, String token);

	Map<String, String> getPropertiesForResource(ResourceType resourceType, String resourceName);

	ClassDuplicationResult duplicateClasses(ClassDuplicationRequest classDuplicationRequest);

	void blockAsyncReplication();

	void releaseAsyncReplication();
}
