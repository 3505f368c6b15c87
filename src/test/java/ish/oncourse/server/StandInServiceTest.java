package ish.oncourse.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.PaymentStatus;
import ish.common.types.USIFieldStatus;
import ish.common.types.USIVerificationRequest;
import ish.common.types.USIVerificationStatus;
import ish.duplicate.ClassDuplicationRequest;
import ish.export.AvetmissExportRequest;
import ish.export.ExportParameter;
import ish.math.Money;
import ish.messaging.MessageParameter;
import ish.messaging.MessageSendingResult;
import ish.oncourse.AngelServerSecureProxy;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.common.ResourceType;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.payment.PaymentInRequest;
import ish.print.PrintRequest;
import ish.print.PrintResult;
import ish.scripting.ScriptExecuteRequest;
import ish.scripting.ScriptResult;
import ish.statistics.EnrolmentStats;
import ish.totp.TOTPKey;
import ish.voucher.VoucherValidationRequest;

import java.nio.charset.StandardCharsets;
import java.rmi.server.UID;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.apache.cayenne.query.ObjectSelect;
import org.apache.commons.codec.binary.Base32;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The secure calls of the stand-in server, made through the client's AngelServerSecureProxy.
 */
class StandInServiceTest {

	private AngelServerSecureProxy proxy;
	private CayenneContext context;

	@BeforeEach
	void logIn() throws Exception {
		StandInSession.start();
		proxy = ContextManager.getServerSecureProxy();
		context = ContextManager.getNewDedicatedContext();
	}

	private Contact contact(String lastName, String email) {
		Contact contact = context.newObject(Contact.class);
		contact.setIsCompany(false);
		contact.setFirstName("Sam");
		contact.setLastName(lastName);
		contact.setEmail(email);
		return contact;
	}

	@Test
	void statisticsAndMessagesToRecipientsWithAndWithoutAddress() {
		EnrolmentStats stats = proxy.getStatistics();
		assertNotNull(stats.getValue(EnrolmentStats.EnrolmentStatsField.ENROLMENTS));

		Contact withEmail = contact("Mailed", "sam@example.com");
		Contact withoutEmail = contact("Unmailed", null);
		context.commitChanges();
		MessageParameter message = new MessageParameter();
		message.setMessageTemplateName("Welcome");
		message.setEntity("Contact");
		message.add(withEmail.getId(), withEmail.getId());
		message.add(withoutEmail.getId(), withoutEmail.getId());

		MessageSendingResult result = proxy.sendMessage(message);
		assertFalse(result.isEverythingSent());
		assertEquals(Collections.singletonMap(withoutEmail.getId(), withoutEmail.getId()), result.getUnsentMessagesMap());
		assertEquals(1, ObjectSelect.query(MessagePerson.class).where(MessagePerson.CONTACT.eq(withEmail))
				.select(ContextManager.getNewDedicatedContext()).size());
	}

	@Test
	void printExportAndAvetmissExportNameTheRecords() {
		Contact contact = contact("Printed", "p@example.com");
		context.commitChanges();

		PrintRequest print = new PrintRequest();
		print.setEntity("Contact");
		print.setReportCode("ish.onCourse.contactList");
		print.setRecords(Arrays.asList(contact));
		assertTrue(proxy.print(print));
		PrintResult printed = proxy.getPrintResult(print.getUID());
		assertEquals(PrintResult.ResultType.SUCCESS, printed.getResultType());
		assertTrue(new String(printed.getResult(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		assertEquals(PrintResult.ResultType.FAILED, proxy.getPrintResult(new UID()).getResultType());

		ExportParameter export = new ExportParameter();
		export.setEntity("Contact");
		export.setXslKeyCode("ish.onCourse.contact.csv");
		export.setIds(Arrays.asList(contact.getId()));
		assertTrue(new String(proxy.export(export).getResult(), StandardCharsets.UTF_8).contains("lastName=Printed"));

		AvetmissExportRequest avetmiss = new AvetmissExportRequest();
		avetmiss.setRecords(Arrays.asList(contact));
		byte[] file = proxy.exportAvetmiss(avetmiss).getFiles().values().iterator().next();
		assertTrue(new String(file, StandardCharsets.UTF_8).contains("Printed"));
	}

	private PaymentIn payment(Contact payer, String methodName) {
		PaymentIn payment = context.newObject(PaymentIn.class);
		payment.setPayer(payer);
		payment.setAmount(new Money("10"));
		payment.setStatus(PaymentStatus.IN_TRANSACTION);
		// as the payment editors do: the method with its account
		SetPaymentMethod.valueOf(ObjectSelect.query(PaymentMethod.class).where(PaymentMethod.NAME.eq(methodName))
				.selectOne(context), payment).set();
		return payment;
	}

	@Test
	void cashPaymentSucceedsAndCardPaymentStaysUnpaid() {
		Contact payer = contact("Payer", null);
		PaymentIn cash = payment(payer, "Cash");
		PaymentIn card = payment(payer, "Credit card");
		context.commitChanges();

		PaymentInRequest request = new PaymentInRequest();
		request.setPaymentIn(cash.getObjectId());
		assertTrue(proxy.processPaymentIn(request).isSuccessful());
		request.setPaymentIn(card.getObjectId());
		assertFalse(proxy.processPaymentIn(request).isSuccessful());

		CayenneContext fresh = ContextManager.getNewDedicatedContext();
		assertEquals(PaymentStatus.SUCCESS, ObjectSelect.query(PaymentIn.class).where(PaymentIn.ID.eq(cash.getId())).selectOne(fresh).getStatus());
		assertEquals(PaymentStatus.FAILED, ObjectSelect.query(PaymentIn.class).where(PaymentIn.ID.eq(card.getId())).selectOne(fresh).getStatus());
	}

	@Test
	void vouchersAreValidatedAndClassesDuplicated() {
		Voucher voucher = context.newObject(Voucher.class);
		voucher.setRedemptionValue(new Money("25"));
		voucher.setRedeemedCourseCount(1);
		Course course = context.newObject(Course.class);
		course.setCode("DUP");
		course.setName("Duplicated");
		CourseClass original = context.newObject(CourseClass.class);
		original.setCourse(course);
		original.setCode("1");
		original.setStartDateTime(new Date());
		context.commitChanges();

		VoucherValidationRequest vouchers = new VoucherValidationRequest();
		vouchers.setVoucherIds(Arrays.asList(voucher.getId()));
		ish.voucher.VoucherData data = proxy.validateVouchers(vouchers).getVoucherData(voucher.getId());
		assertEquals(new Money("25"), data.getRedemptionValue());
		assertEquals(1, data.getEnrolmentsUsed());

		ClassDuplicationRequest duplication = new ClassDuplicationRequest();
		duplication.setClasses(Arrays.asList(original));
		duplication.setDaysTo(7);
		assertFalse(proxy.duplicateClasses(duplication).isFailed());
		CourseClass copy = ObjectSelect.query(CourseClass.class).where(CourseClass.COURSE.eq(course))
				.and(CourseClass.CODE.eq("2")).selectOne(ContextManager.getNewDedicatedContext());
		assertEquals(original.getStartDateTime().getTime() + 7 * 86400000L, copy.getStartDateTime().getTime());
	}

	@Test
	void usiTwoFactorScriptsAndResources() {
		USIVerificationRequest usi = new USIVerificationRequest();
		usi.setStudentFirstName("Sam");
		usi.setUsiCode("ABCDEFGH11");
		assertEquals(USIVerificationStatus.INVALID, proxy.verifyUsi(usi).getUsiStatus());
		assertEquals(USIFieldStatus.NOT_SUPPLIED, proxy.verifyUsi(usi).getLastNameStatus());

		TOTPKey key = proxy.generateTotpKey(StandInSession.ADMIN);
		assertTrue(key.getQrCode().length > 0);
		assertFalse(key.getScratchCodes().isEmpty());
		String token = StandInTotp.code(new Base32().decode(key.getSecretKey()), System.currentTimeMillis() / 30000L);
		assertTrue(proxy.checkToken(key.getSecretKey(), token));
		assertFalse(proxy.checkToken(key.getSecretKey(), "abcdef"));

		assertEquals(ScriptResult.ResultType.FAILURE, proxy.triggerScript(1L).getType());
		ScriptExecuteRequest script = new ScriptExecuteRequest();
		script.setScriptId(1L);
		assertEquals(ScriptResult.ResultType.FAILURE, proxy.executeScript(script).getType());

		assertTrue(proxy.getPropertiesForResource(ResourceType.SCRIPT, "unknown").isEmpty());
	}
}
