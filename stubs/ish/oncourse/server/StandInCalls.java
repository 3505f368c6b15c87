package ish.oncourse.server;

import ish.common.types.EnrolmentStatus;
import ish.common.types.MessageStatus;
import ish.common.types.MessageType;
import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.common.types.USIFieldStatus;
import ish.common.types.USIVerificationRequest;
import ish.common.types.USIVerificationResult;
import ish.common.types.USIVerificationStatus;
import ish.duplicate.ClassDuplicationRequest;
import ish.duplicate.ClassDuplicationResult;
import ish.export.AvetmissExportRequest;
import ish.export.AvetmissExportResult;
import ish.export.ExportParameter;
import ish.export.ExportResult;
import ish.imports.ImportParameter;
import ish.imports.ImportResult;
import ish.math.Money;
import ish.messaging.MessageParameter;
import ish.messaging.MessageSendingResult;
import ish.oncourse.common.ResourceType;
import ish.payment.PaymentInRequest;
import ish.payment.PaymentProcessResult;
import ish.payroll.PayrollGenerationRequest;
import ish.print.PrintRequest;
import ish.print.PrintResult;
import ish.scripting.ScriptResult;
import ish.statistics.EnrolmentStats;
import ish.voucher.VoucherData;
import ish.voucher.VoucherValidationRequest;
import ish.voucher.VoucherValidationResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.DataObject;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.map.ObjAttribute;
import org.apache.cayenne.map.ObjEntity;
import org.apache.cayenne.map.ObjRelationship;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the server: the secure calls worked out against the stand-in database. Outside
 * services (report renderer, export engine, government file formats and services, card payment
 * gateway, script engine) are plain stand-ins that compute an honest answer from the request and
 * the records: a card payment stays unpaid, scripts are not available.
 */
final class StandInCalls {

	private static final Logger logger = LogManager.getLogger();
	private static final String USI_ALPHABET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

	private final StandInDatabase database;
	private final Map<UID, PrintResult> printResults = new ConcurrentHashMap<>();
	private volatile boolean replicationBlocked;

	StandInCalls(StandInDatabase database) {
		this.database = database;
	}

	// --- helpers over generic server objects

	private ObjEntity entity(String name) {
		return database.getResolver().getObjEntity(name);
	}

	private static boolean has(DataObject o, String property) {
		ObjEntity e = Cayenne.getObjEntity(o);
		return e.getAttribute(property) != null || e.getRelationship(property) != null;
	}

	private static Object get(DataObject o, String property) {
		return o != null && has(o, property) ? o.readProperty(property) : null;
	}

	private static void set(DataObject o, String property, Object value) {
		ObjEntity e = Cayenne.getObjEntity(o);
		if (e.getAttribute(property) != null) {
			o.writeProperty(property, value);
		} else if (e.getRelationship(property) != null && !e.getRelationship(property).isToMany()) {
			o.setToOneTarget(property, (DataObject) value, true);
		}
	}

	private static DataObject byId(ObjectContext context, String entityName, Object id) {
		if (id == null) {
			return null;
		}
		return (DataObject) Cayenne.objectForPK(context, entityName, id);
	}

	private static DataObject byClientId(ObjectContext context, ObjectId id) {
		return id == null ? null : byId(context, id.getEntityName(), id.getIdSnapshot().get(StandInDataMap.ID));
	}

	@SuppressWarnings("unchecked")
	private static List<DataObject> select(ObjectContext context, String entityName, String property, Object value) {
		return context.performQuery(new SelectQuery<>(entityName, ExpressionFactory.matchExp(property, value)));
	}

	/**
	 * A short description of a record: its entity and id and the first of its name-like values.
	 */
	private static String describe(DataObject o) {
		StringBuilder sb = new StringBuilder(o.getObjectId().getEntityName()).append(' ')
				.append(o.getObjectId().getIdSnapshot().get(StandInDataMap.ID));
		for (String key : new String[] { "name", "code", "title", "firstName", "lastName", "description", "invoiceNumber" }) {
			Object v = get(o, key);
			if (v != null) {
				sb.append(' ').append(v);
			}
		}
		return sb.toString();
	}

	// --- calls

	void loggedIn(String login, String address) {
		DataContext context = database.newContext();
		for (DataObject user : select(context, "SystemUser", "login", login)) {
			set(user, "lastLoginOn", new Date());
			set(user, "lastLoginIP", address);
		}
		context.commitChanges();
	}

	/**
	 * Enrolments and invoiced revenue of the last four weeks; the graphs are blank images.
	 */
	EnrolmentStats getStatistics() {
		EnrolmentStats stats = new EnrolmentStats();
		Timestamp since = new Timestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(28));
		BigDecimal enrolments = sum("SELECT COUNT(*) FROM Enrolment WHERE createdOn >= ?", since);
		BigDecimal revenue = sum("SELECT SUM((priceEachExTax - COALESCE(discountEachExTax, 0)) * quantity) FROM InvoiceLine WHERE createdOn >= ?", since);
		stats.setValue(EnrolmentStats.EnrolmentStatsField.ENROLMENTS, enrolments.toBigInteger().toString());
		stats.setValue(EnrolmentStats.EnrolmentStatsField.REVENUE, String.format("$%,.2f", revenue));
		stats.setEnrolmentsGraph(blankImage());
		stats.setRevenueGraph(blankImage());
		return stats;
	}

	private BigDecimal sum(String sql, Timestamp since) {
		try (Connection c = database.getDataSource().getConnection(); PreparedStatement st = c.prepareStatement(sql)) {
			st.setTimestamp(1, since);
			try (ResultSet rs = st.executeQuery()) {
				BigDecimal v = rs.next() ? rs.getBigDecimal(1) : null;
				return v == null ? BigDecimal.ZERO : v;
			}
		} catch (SQLException e) {
			logger.warn("stand-in server: statistics: {}", e.getMessage());
			return BigDecimal.ZERO;
		}
	}

	private static byte[] blankImage() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_ARGB);
			ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Queues one message from the named template, with a MessagePerson row for each recipient that
	 * has an address of the message's type; the others come back as unsent.
	 */
	MessageSendingResult sendMessage(MessageParameter parameter) {
		MessageSendingResult result = new MessageSendingResult();
		DataContext context = database.newContext();
		MessageType type = parameter.getMessageType() == null ? MessageType.EMAIL : parameter.getMessageType();
		DataObject template = first(select(context, "EmailTemplate", "name", parameter.getMessageTemplateName()));
		DataObject messageTemplate = template == null ? first(select(context, "MessageTemplate", "name", parameter.getMessageTemplateName())) : null;

		DataObject message = (DataObject) context.newObject(entity("Message").getName());
		if (template != null) {
			set(message, "emailSubject", get(template, "subject"));
			set(message, "emailBody", get(template, "bodyPlain"));
			set(message, "emailHtmlBody", get(template, "bodyHtml"));
		} else if (messageTemplate != null) {
			set(message, "emailSubject", get(messageTemplate, "subject"));
			set(message, "emailBody", get(messageTemplate, "message"));
			set(message, "smsText", get(messageTemplate, "message"));
			set(message, "postDescription", get(messageTemplate, "message"));
		} else {
			set(message, "emailSubject", parameter.getMessageTemplateName());
		}
		set(message, "createdBy", byId(context, "SystemUser", parameter.getUserId()));

		Map<Long, DataObject> queued = new HashMap<>();
		for (Map.Entry<Long, Long> e : parameter.getRecordRecipientMap().entrySet()) {
			Long recipientId = e.getValue();
			DataObject contact = byId(context, "Contact", recipientId);
			String address = contact == null ? null : address(contact, type);
			if (address == null) {
				result.addUnsent(e.getKey(), recipientId);
				continue;
			}
			if (!queued.containsKey(recipientId)) {
				DataObject person = (DataObject) context.newObject(entity("MessagePerson").getName());
				set(person, "message", message);
				set(person, "contact", contact);
				set(person, "type", type);
				set(person, "status", MessageStatus.QUEUED);
				set(person, "destinationAddress", address);
				set(person, "attemptCount", 0);
				queued.put(recipientId, person);
			}
		}
		if (queued.isEmpty()) {
			context.deleteObjects(message);
		}
		context.commitChanges();
		logger.info("stand-in server: queued {} {} messages from {}", queued.size(), type, parameter.getMessageTemplateName());
		return result;
	}

	private static DataObject first(List<DataObject> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	private static String address(DataObject contact, MessageType type) {
		if (type == MessageType.SMS) {
			return blankToNull(get(contact, "mobilePhone"));
		}
		if (type == MessageType.POST) {
			String street = blankToNull(get(contact, "street"));
			String suburb = blankToNull(get(contact, "suburb"));
			if (street == null || suburb == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder(street).append(", ").append(suburb);
			for (String key : new String[] { "state", "postcode" }) {
				String v = blankToNull(get(contact, key));
				if (v != null) {
					sb.append(' ').append(v);
				}
			}
			return sb.toString();
		}
		return blankToNull(get(contact, "email"));
	}

	private static String blankToNull(Object value) {
		return value == null || value.toString().trim().isEmpty() ? null : value.toString().trim();
	}

	/**
	 * Stand-in for the report renderer: a one-page PDF naming the report and its records.
	 */
	boolean print(PrintRequest request) {
		DataContext context = database.newContext();
		List<String> lines = new ArrayList<>();
		DataObject report = first(select(context, "Report", "keyCode", request.getReportCode()));
		lines.add("Report: " + (report != null && get(report, "name") != null ? get(report, "name") : request.getReportCode()));
		lines.add("Records: " + request.getEntity() + " (" + request.getRecords().size() + ")");
		for (ObjectId id : request.getRecords()) {
			DataObject o = byClientId(context, id);
			lines.add(o == null ? id.getEntityName() + " " + id.getIdSnapshot().get(StandInDataMap.ID) + " (not found)" : describe(o));
		}
		lines.add("Printed by the stand-in server; the report renderer is not part of it.");
		printResults.put(request.getUID(), PrintResult.success(StandInPdf.page(lines)));
		return true;
	}

	PrintResult getPrintResult(UID uid) {
		PrintResult result = uid == null ? null : printResults.get(uid);
		return result != null ? result : PrintResult.failed("No print job " + uid + " is known.");
	}

	/**
	 * Stand-in for the export engine: a line a record, its attributes as name=value.
	 */
	ExportResult export(ExportParameter parameter) {
		DataContext context = database.newContext();
		StringBuilder sb = new StringBuilder();
		sb.append("# export ").append(parameter.getXslKeyCode()).append(" of ").append(parameter.getEntity()).append('\n');
		ObjEntity e = entity(parameter.getEntity());
		List<DataObject> records = new ArrayList<>();
		if (e != null && parameter.getIds() == null) {
			// no ids: every record of the entity (the all-records scope)
			SelectQuery<DataObject> all = new SelectQuery<>(e.getName());
			all.addOrdering(StandInDataMap.ID, SortOrder.ASCENDING);
			records.addAll(context.select(all));
		}
		for (Long id : parameter.getIds() == null ? Collections.<Long>emptyList() : parameter.getIds()) {
			DataObject o = e == null ? null : byId(context, e.getName(), id);
			if (o != null) {
				records.add(o);
			}
		}
		for (DataObject o : records) {
			StringBuilder line = new StringBuilder();
			for (ObjAttribute a : e.getAttributes()) {
				if (a.getJavaClass() == byte[].class) {
					continue;
				}
				Object v = o.readProperty(a.getName());
				if (v != null) {
					line.append(line.length() == 0 ? "" : "; ").append(a.getName()).append('=').append(v);
				}
			}
			sb.append(line).append('\n');
		}
		return new ExportResult(sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Stand-in for the government file format: one plain text file that lists the request and the
	 * enrolments it covers (of the given classes or enrolments, else of the classes running in the
	 * date range; VET courses only when asked) and says that the real files are not produced here.
	 */
	AvetmissExportResult exportAvetmiss(AvetmissExportRequest request) {
		DataContext context = database.newContext();
		StringBuilder sb = new StringBuilder();
		sb.append("AVETMISS export stand-in: the government file format is not produced by the stand-in server.\n");
		sb.append("version=").append(request.getVersion()).append(" type=").append(request.getType()).append(" vet=")
				.append(request.isVet()).append(" from=").append(request.getStartDate()).append(" to=").append(request.getEndDate())
				.append(" jurisdiction=").append(request.getJurisdiction()).append('\n');
		Expression qualifier = null;
		if (request.getType() == AvetmissExportRequest.AvetmissExportType.CLASS) {
			qualifier = ExpressionFactory.inExp("courseClass.id", request.getRecordIds());
		} else if (request.getType() == AvetmissExportRequest.AvetmissExportType.ENROLMENT) {
			qualifier = ExpressionFactory.inExp(StandInDataMap.ID, request.getRecordIds());
		}
		if (request.getStartDate() != null && request.getEndDate() != null) {
			Expression range = ExpressionFactory.lessOrEqualExp("courseClass.startDateTime", request.getEndDate())
					.andExp(ExpressionFactory.greaterOrEqualExp("courseClass.endDateTime", request.getStartDate()));
			qualifier = qualifier == null ? range : qualifier.andExp(range);
		}
		if (request.isVet()) {
			Expression vet = ExpressionFactory.matchExp("courseClass.course.isVET", Boolean.TRUE);
			qualifier = qualifier == null ? vet : qualifier.andExp(vet);
		}
		SelectQuery<DataObject> query = new SelectQuery<>("Enrolment", qualifier);
		query.addOrdering(StandInDataMap.ID, SortOrder.ASCENDING);
		List<DataObject> enrolments = context.select(query);
		Set<Object> students = new HashSet<>();
		Set<Object> classes = new HashSet<>();
		for (DataObject enrolment : enrolments) {
			students.add(get(enrolment, "student"));
			classes.add(get(enrolment, "courseClass"));
		}
		sb.append(enrolments.size()).append(" enrolments of ").append(students.size()).append(" students in ").append(classes.size())
				.append(" classes\n");
		for (DataObject enrolment : enrolments) {
			DataObject student = (DataObject) get(enrolment, "student");
			DataObject contact = (DataObject) get(student, "contact");
			DataObject courseClass = (DataObject) get(enrolment, "courseClass");
			DataObject course = (DataObject) get(courseClass, "course");
			sb.append("enrolment ").append(get(enrolment, StandInDataMap.ID)).append(" status=").append(get(enrolment, "status"))
					.append(" student=").append(get(student, "studentNumber")).append(' ').append(get(contact, "firstName")).append(' ')
					.append(get(contact, "lastName"))
					.append(" class=").append(get(course, "code")).append('-').append(get(courseClass, "code")).append(' ')
					.append(get(course, "name")).append(" from=").append(get(courseClass, "startDateTime")).append(" to=")
					.append(get(courseClass, "endDateTime")).append('\n');
		}
		AvetmissExportResult result = new AvetmissExportResult();
		result.addFile("avetmiss-stand-in.txt", sb.toString().getBytes(StandardCharsets.UTF_8));
		return result;
	}

	ImportResult performImport(ImportParameter parameter) {
		return new ImportResult("Imports (" + parameter.getKeyCode() + ") are not available in the stand-in server.");
	}

	/**
	 * Non-card payments (and a card payment of nothing) succeed with their enrolments and the
	 * unprocessed voucher payments of the sale's invoices; a real-time card payment goes to the
	 * payment-gateway stand-in, which leaves it unpaid. Places are not checked.
	 */
	PaymentProcessResult processPaymentIn(PaymentInRequest request) {
		DataContext context = database.newContext();
		DataObject payment = byClientId(context, request.getPaymentIn());
		if (payment == null) {
			return new PaymentProcessResult(false, false);
		}
		DataObject method = (DataObject) get(payment, "paymentMethod");
		Object amount = get(payment, "amount");
		boolean card = method != null && PaymentType.CREDIT_CARD.equals(get(method, "type"))
				&& amount instanceof Money && ((Money) amount).isGreaterThan(Money.ZERO);
		if (card) {
			set(payment, "status", PaymentStatus.FAILED);
			set(payment, "gatewayResponse", "Card payments are not taken by the stand-in server: unpaid.");
			context.commitChanges();
			logger.info("stand-in server: card payment {} left unpaid", request.getPaymentIn());
			return new PaymentProcessResult(false, false);
		}
		succeed(payment);
		for (ObjectId id : request.getInvoices()) {
			for (DataObject line : lines(byClientId(context, id))) {
				DataObject other = (DataObject) get(line, "paymentIn");
				Object status = get(other, "status");
				if (other != null && (status == null || PaymentStatus.NEW.equals(status))) {
					succeed(other);
				}
			}
		}
		for (ObjectId id : request.getEnrolments()) {
			DataObject enrolment = byClientId(context, id);
			if (enrolment != null) {
				set(enrolment, "status", EnrolmentStatus.SUCCESS);
			}
		}
		context.commitChanges();
		return new PaymentProcessResult(true, true);
	}

	@SuppressWarnings("unchecked")
	private static List<DataObject> lines(DataObject o) {
		Object lines = get(o, "paymentInLines");
		return lines == null ? Collections.<DataObject>emptyList() : new ArrayList<>((List<DataObject>) lines);
	}

	/**
	 * Marks the payment successful and takes what it pays off the amount owing (and overdue) of its
	 * invoices, as the client does for a payment it marks successful itself.
	 */
	private static void succeed(DataObject payment) {
		set(payment, "status", PaymentStatus.SUCCESS);
		for (DataObject line : lines(payment)) {
			DataObject invoice = (DataObject) get(line, "invoice");
			Object owing = get(invoice, "amountOwing");
			Object paid = get(line, "amount");
			if (owing instanceof Money && paid instanceof Money) {
				Money left = ((Money) owing).subtract((Money) paid);
				set(invoice, "amountOwing", left);
				Object overdue = get(invoice, "overdue");
				if (overdue instanceof Money && ((Money) overdue).isGreaterThan(left)) {
					set(invoice, "overdue", left.isLessThan(Money.ZERO) ? Money.ZERO : left);
				}
			}
		}
	}

	boolean isPaymentProcessingFinished(String paymentSessionId) {
		// payments are processed while the call that asks for it runs
		return true;
	}

	VoucherValidationResult validateVouchers(VoucherValidationRequest request) {
		VoucherValidationResult result = new VoucherValidationResult();
		DataContext context = database.newContext();
		if (request.getVoucherIds() != null) {
			for (Long id : request.getVoucherIds()) {
				DataObject voucher = byId(context, "Voucher", id);
				if (voucher != null) {
					Object value = get(voucher, "redemptionValue");
					Object used = get(voucher, "redeemedCourseCount");
					result.addVoucherData(new VoucherData(id, value instanceof Money ? (Money) value : null,
							used instanceof Number ? ((Number) used).intValue() : 0));
				}
			}
		}
		return result;
	}

	void generatePayroll(PayrollGenerationRequest request) {
		logger.info("stand-in server: payroll generation is not part of the stand-in server: {}", request);
	}

	/**
	 * Stand-in for the government USI service: the USI is valid when its check character (Luhn
	 * mod N over the USI alphabet) is right; the supplied personal details then match.
	 */
	USIVerificationResult verifyUsi(USIVerificationRequest request) {
		boolean valid = isValidUsi(request.getUsiCode());
		return new USIVerificationResult(valid ? USIVerificationStatus.VALID : USIVerificationStatus.INVALID,
				fieldStatus(request.getStudentFirstName(), valid), fieldStatus(request.getStudentLastName(), valid),
				fieldStatus(request.getStudentBirthDate(), valid));
	}

	private static USIFieldStatus fieldStatus(Object value, boolean valid) {
		if (value == null || value.toString().trim().isEmpty()) {
			return USIFieldStatus.NOT_SUPPLIED;
		}
		return valid ? USIFieldStatus.MATCH : USIFieldStatus.NO_MATCH;
	}

	static boolean isValidUsi(String usi) {
		if (usi == null || usi.length() != 10) {
			return false;
		}
		String code = usi.toUpperCase(java.util.Locale.ROOT);
		int n = USI_ALPHABET.length();
		int factor = 2;
		int sum = 0;
		for (int i = code.length() - 2; i >= 0; i--) {
			int codePoint = USI_ALPHABET.indexOf(code.charAt(i));
			if (codePoint < 0) {
				return false;
			}
			int addend = factor * codePoint;
			factor = factor == 2 ? 1 : 2;
			sum += addend / n + addend % n;
		}
		int check = (n - sum % n) % n;
		return code.charAt(code.length() - 1) == USI_ALPHABET.charAt(check);
	}

	ScriptResult scriptsUnavailable(String what) {
		logger.info("stand-in server: {}: scripts are not available", what);
		return ScriptResult.failure("Scripts are not available in the stand-in server.");
	}

	Map<String, String> getPropertiesForResource(ResourceType type, String name) {
		// no bundled resources are known to the stand-in server
		return new HashMap<>();
	}

	void setReplicationBlocked(boolean blocked) {
		replicationBlocked = blocked;
		logger.debug("stand-in server: replication {}", replicationBlocked ? "blocked" : "released");
	}

	/**
	 * Copies each class with the request's options, moved by its number of days, and commits
	 * before answering.
	 */
	ClassDuplicationResult duplicateClasses(ClassDuplicationRequest request) {
		ClassDuplicationResult result = new ClassDuplicationResult();
		try {
			DataContext context = database.newContext();
			for (Long id : request.getClassIds()) {
				DataObject original = byId(context, "CourseClass", id);
				if (original != null) {
					new Duplicator(context, request).duplicateClass(original);
				}
			}
			context.commitChanges();
		} catch (RuntimeException e) {
			logger.warn("stand-in server: class duplication failed", e);
			result.setFailed(true);
		}
		return result;
	}

	/**
	 * Copies a class and the records that belong to it.
	 */
	private final class Duplicator {
		private final DataContext context;
		private final ClassDuplicationRequest request;
		private final long shift;

		Duplicator(DataContext context, ClassDuplicationRequest request) {
			this.context = context;
			this.request = request;
			this.shift = TimeUnit.DAYS.toMillis(request.getDaysTo());
		}

		void duplicateClass(DataObject original) {
			DataObject copy = copy(original, null, null);
			set(copy, "code", nextCode(original));
			// a copy of a cancelled class is a class to run
			set(copy, "isCancelled", Boolean.FALSE);
			if (!request.isCopySitesAndRooms()) {
				set(copy, "room", null);
			}
			Map<DataObject, DataObject> sessions = copyChildren(original, copy, "sessions", true);
			if (request.isCopyTutors()) {
				Map<DataObject, DataObject> roles = copyChildren(original, copy, "tutorRoles", false);
				// each session's tutors, on the copied roles
				for (Map.Entry<DataObject, DataObject> session : sessions.entrySet()) {
					for (DataObject tutor : copyChildren(session.getKey(), session.getValue(), "sessionTutors", false).values()) {
						set(tutor, "courseClassTutor", roles.get(get(tutor, "courseClassTutor")));
					}
				}
			}
			if (request.isCopyCosts()) {
				copyChildren(original, copy, "costs", false);
			}
			if (request.isApplyDiscounts()) {
				copyChildren(original, copy, "discountCourseClasses", false);
			}
			if (!request.isRemoveNotes()) {
				copyChildren(original, copy, "noteRelations", false);
			}
			if (request.isCopyTrainingPlans()) {
				for (Map.Entry<DataObject, DataObject> session : sessions.entrySet()) {
					copyChildren(session.getKey(), session.getValue(), "sessionModules", false);
				}
			}
		}

		/**
		 * A copy with the same values (dates moved) and the same to-one targets, one of which may
		 * be replaced by the new parent.
		 */
		private DataObject copy(DataObject original, String parentRelationship, DataObject parent) {
			ObjEntity e = Cayenne.getObjEntity(original);
			DataObject copy = (DataObject) context.newObject(e.getName());
			for (ObjAttribute a : e.getAttributes()) {
				String name = a.getName();
				if (StandInDataMap.ID.equals(name) || "createdOn".equals(name)
						|| "modifiedOn".equals(name) || "willowId".equals(name) || name.startsWith("entityRecord")) {
					continue;
				}
				Object v = original.readProperty(name);
				if (v instanceof Date) {
					v = new Date(((Date) v).getTime() + shift);
				}
				copy.writeProperty(name, v);
			}
			for (ObjRelationship r : e.getRelationships()) {
				if (r.isToMany()) {
					continue;
				}
				if (r.getName().equals(parentRelationship)) {
					copy.setToOneTarget(r.getName(), parent, true);
				} else if (r.getReverseRelationship() == null || r.getReverseRelationship().isToMany()) {
					// only a key this record holds is copied
					if (isKeyHolder(r)) {
						copy.setToOneTarget(r.getName(), (DataObject) original.readProperty(r.getName()), true);
					}
				} else if (isKeyHolder(r) && original.readProperty(r.getName()) != null) {
					// a record of its own on the other side (the note of a note relation) is copied too
					copy((DataObject) original.readProperty(r.getName()), r.getReverseRelationship().getName(), copy);
				}
			}
			return copy;
		}

		private boolean isKeyHolder(ObjRelationship r) {
			return !r.getDbRelationships().isEmpty() && r.getDbRelationships().get(0).isToPK();
		}

		/**
		 * @return the copies by their originals
		 */
		@SuppressWarnings("unchecked")
		private Map<DataObject, DataObject> copyChildren(DataObject original, DataObject copy, String relationship, boolean keepPayable) {
			Map<DataObject, DataObject> copies = new HashMap<>();
			ObjEntity e = Cayenne.getObjEntity(original);
			ObjRelationship r = e.getRelationship(relationship);
			if (r == null || !r.isToMany() || r.getReverseRelationship() == null) {
				return copies;
			}
			String back = r.getReverseRelationship().getName();
			for (DataObject child : new ArrayList<>((Collection<DataObject>) original.readProperty(relationship))) {
				DataObject childCopy = copy(child, back, copy);
				copies.put(child, childCopy);
				if (!request.isCopySitesAndRooms() && has(childCopy, "room")) {
					set(childCopy, "room", null);
				}
				if (!keepPayable && !request.isCopyPayableTimeForSessions() && has(childCopy, "payAdjustment")) {
					set(childCopy, "payAdjustment", null);
				}
			}
			return copies;
		}

		/**
		 * The code after the highest numeric code of the course's classes, or the original code
		 * with a number that no class of the course has yet.
		 */
		private String nextCode(DataObject original) {
			Object course = get(original, "course");
			List<String> codes = new ArrayList<>();
			if (course instanceof DataObject) {
				for (DataObject c : select(context, "CourseClass", "course", course)) {
					Object code = get(c, "code");
					if (code != null) {
						codes.add(code.toString());
					}
				}
			}
			Object code = get(original, "code");
			String base = code == null ? "" : code.toString();
			if (base.matches("\\d+")) {
				long max = Long.parseLong(base);
				for (String c : codes) {
					if (c.matches("\\d{1,18}")) {
						max = Math.max(max, Long.parseLong(c));
					}
				}
				return String.valueOf(max + 1);
			}
			for (int i = 2;; i++) {
				String candidate = base + "-" + i;
				if (!codes.contains(candidate)) {
					return candidate;
				}
			}
		}
	}
}
