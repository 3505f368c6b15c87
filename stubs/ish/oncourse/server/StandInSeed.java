package ish.oncourse.server;

import ish.oncourse.DefaultAccount;
import ish.oncourse.cayenne.SystemUser;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EnumMap;
import java.util.Map;

import org.apache.cayenne.DataObject;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.map.ObjAttribute;
import org.apache.cayenne.map.ObjEntity;
import org.apache.cayenne.map.ObjRelationship;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the server: the records the client can't create itself, written on an empty
 * database: countries, languages, the default accounts (with the preferences that name them), a
 * tax, the internal payment methods, the mailing lists tag group, a small training register (the client lists
 * it read-only) and the first user from the {@code --admin} setting. No
 * {@code license.*} preference is ever written.
 */
final class StandInSeed {

	private static final Logger logger = LogManager.getLogger();

	private static final Object[][] COUNTRIES = { { "Australia", "AU", 1101 }, { "New Zealand", "NZ", 1201 },
			{ "United Kingdom", "GB", 2100 }, { "Ireland", "IE", 2201 }, { "United States of America", "US", 8104 },
			{ "Canada", "CA", 8102 }, { "India", "IN", 7103 }, { "China", "CN", 6101 }, { "Vietnam", "VN", 5105 },
			{ "Philippines", "PH", 5204 }, { "Malaysia", "MY", 5203 }, { "Singapore", "SG", 5205 }, { "Italy", "IT", 3104 },
			{ "Greece", "GR", 3207 }, { "Germany", "DE", 2304 }, { "South Africa", "ZA", 9225 } };

	private static final Object[][] LANGUAGES = { { "English", "1201" }, { "Mandarin", "7104" }, { "Cantonese", "7101" },
			{ "Arabic", "4202" }, { "Vietnamese", "6302" }, { "Italian", "2401" }, { "Greek", "2201" }, { "Hindi", "5203" },
			{ "Spanish", "2303" }, { "Punjabi", "5207" }, { "Filipino", "6512" }, { "German", "1301" } };

	/** Default account: code, description, AccountType constant. */
	private static final Map<DefaultAccount, String[]> ACCOUNTS = new EnumMap<>(DefaultAccount.class);
	static {
		ACCOUNTS.put(DefaultAccount.BANK, new String[] { "11100", "Bank", "ASSET" });
		ACCOUNTS.put(DefaultAccount.DEBTORS, new String[] { "11200", "Student debtors", "ASSET" });
		ACCOUNTS.put(DefaultAccount.TAX, new String[] { "21100", "GST", "LIABILITY" });
		ACCOUNTS.put(DefaultAccount.PREPAID_FEES, new String[] { "21200", "Prepaid fees", "LIABILITY" });
		ACCOUNTS.put(DefaultAccount.VOUCHER_LIABILITY, new String[] { "21300", "Voucher liability", "LIABILITY" });
		ACCOUNTS.put(DefaultAccount.STUDENT_ENROLMENTS, new String[] { "41100", "Student enrolments", "INCOME" });
		ACCOUNTS.put(DefaultAccount.WAGES, new String[] { "51100", "Tutor wages", "EXPENSE" });
		ACCOUNTS.put(DefaultAccount.EXPENSES, new String[] { "51200", "Class expenses", "EXPENSE" });
		ACCOUNTS.put(DefaultAccount.VOUCHER_UNDERPAYMENT, new String[] { "51300", "Voucher underpayment", "EXPENSE" });
	}

	/** Payment methods: name, PaymentType constant. */
	private static final String[][] PAYMENT_METHODS = { { "Zero", "INTERNAL" }, { "Contra", "CONTRA" },
			{ "Reverse", "REVERSE" }, { "Voucher", "VOUCHER" }, { "Cash", "CASH" }, { "Credit card", "CREDIT_CARD" } };

	/** Training register (made-up codes): qualification code, title, level; module code, title, its qualification's index. */
	private static final String[][] QUALIFICATIONS = { { "XYZ30120", "Certificate III in Office Practice", "Certificate III" },
			{ "XYZ40120", "Certificate IV in Office Management", "Certificate IV" } };
	private static final Object[][] MODULES = { { "XYZCOM301", "Communicate in the workplace", 0 },
			{ "XYZWHS302", "Work safely in the office", 0 }, { "XYZTEC303", "Use business technology", 0 },
			{ "XYZMGT401", "Plan and organise work priorities", 1 } };

	private final StandInDatabase database;
	private final DataContext context;

	private StandInSeed(StandInDatabase database) {
		this.database = database;
		this.context = database.newContext();
	}

	/**
	 * Seeds what is missing: the reference records when there are no countries yet, the training
	 * register when there is no training package yet, the admin user when there are no users yet.
	 */
	static void seed(StandInDatabase database, String adminLogin, String adminPassword) throws SQLException {
		StandInSeed seed = new StandInSeed(database);
		if (seed.count("Country") == 0) {
			seed.seedReference();
		}
		if (seed.count("TrainingPackage") == 0) {
			seed.seedRegister();
		}
		if (seed.count("SystemUser") == 0) {
			if (adminLogin == null) {
				logger.warn("stand-in server: there is no user yet; start once with --admin login:password");
			} else {
				seed.seedAdmin(adminLogin, adminPassword);
			}
		} else if (adminLogin != null) {
			logger.info("stand-in server: the database has users already; --admin is not used");
		}
	}

	private int count(String entityName) throws SQLException {
		ObjEntity e = database.getResolver().getObjEntity(entityName);
		if (e == null) {
			return 0;
		}
		try (Connection c = database.getDataSource().getConnection();
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + e.getDbEntityName())) {
			return rs.next() ? rs.getInt(1) : 0;
		}
	}

	/**
	 * A new record of the entity with the given values; values of attributes or relationships the
	 * entity doesn't have are left out, an enum attribute takes the constant of that name.
	 */
	private DataObject create(String entityName, Object... keysAndValues) {
		ObjEntity e = database.getResolver().getObjEntity(entityName);
		if (e == null) {
			logger.warn("stand-in server: no entity {} to seed", entityName);
			return null;
		}
		DataObject o = (DataObject) context.newObject(entityName);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			Object value = keysAndValues[i + 1];
			ObjAttribute a = e.getAttribute(key);
			ObjRelationship r = e.getRelationship(key);
			if (a != null) {
				Class<?> type = a.getJavaClass();
				if (type.isEnum() && value instanceof String) {
					value = enumConstant(type, (String) value);
				} else if (value instanceof Number && type == BigDecimal.class) {
					value = new BigDecimal(value.toString());
				} else if (value instanceof Number && type == String.class) {
					value = value.toString();
				} else if (value instanceof String && type == Integer.class) {
					value = Integer.valueOf((String) value);
				} else if (value instanceof Number && StandInTypes.isMoney(type)) {
					value = StandInTypes.fromDatabase(type, new BigDecimal(value.toString()));
				}
				o.writeProperty(key, value);
			} else if (r != null && !r.isToMany() && value instanceof DataObject) {
				o.setToOneTarget(key, (DataObject) value, true);
			}
		}
		return o;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumConstant(Class<?> type, String name) {
		return Enum.valueOf((Class) type, name);
	}

	private void seedReference() {
		for (Object[] c : COUNTRIES) {
			create("Country", "name", c[0], "isoCodeAlpha2", c[1], "saccCode", c[2]);
		}
		for (Object[] l : LANGUAGES) {
			create("Language", "name", l[0], "absCode", l[1], "isActive", Boolean.TRUE);
		}
		Map<DefaultAccount, DataObject> accounts = new EnumMap<>(DefaultAccount.class);
		for (Map.Entry<DefaultAccount, String[]> a : ACCOUNTS.entrySet()) {
			accounts.put(a.getKey(), create("Account", "accountCode", a.getValue()[0], "description", a.getValue()[1],
					"type", a.getValue()[2], "isEnabled", Boolean.TRUE));
		}
		DataObject gstAccount = accounts.get(DefaultAccount.TAX);
		DataObject tax = create("Tax", "taxCode", "GST", "description", "Goods and services tax", "rate", new BigDecimal("0.10"),
				"isGSTTaxType", Boolean.TRUE, "payableToAccount", gstAccount, "receivableFromAccount", gstAccount);
		for (String[] m : PAYMENT_METHODS) {
			create("PaymentMethod", "name", m[0], "type", m[1], "active", Boolean.TRUE, "bankedAutomatically",
					!"CREDIT_CARD".equals(m[1]) && !"CASH".equals(m[1]), "reconcilable", Boolean.FALSE, "account",
					accounts.get(DefaultAccount.BANK));
		}
		// the tag group holding the mailing lists (the client lists its children and can't make it)
		create("Tag", "name", "Mailing lists", "nodeType", "TAG", "specialType", "MAILING_LISTS", "isVocabulary", Boolean.TRUE,
				"isWebVisible", Boolean.FALSE, "weight", 1);
		context.commitChanges();
		for (Map.Entry<DefaultAccount, DataObject> a : accounts.entrySet()) {
			if (a.getValue() != null) {
				create("Preference", "name", a.getKey().getPreferenceName(), "valueString",
						String.valueOf(a.getValue().readProperty(StandInDataMap.ID) != null ? a.getValue().readProperty(StandInDataMap.ID)
								: a.getValue().getObjectId().getIdSnapshot().get(StandInDataMap.ID)));
			}
		}
		if (tax != null) {
			create("Preference", "name", "tax.default.pk", "valueString", String.valueOf(tax.getObjectId().getIdSnapshot().get(StandInDataMap.ID)));
		}
		context.commitChanges();
		logger.info("stand-in server: seeded countries, languages, accounts, a tax, payment methods and the mailing lists tag");
	}

	private void seedRegister() {
		DataObject trainingPackage = create("TrainingPackage", "title", "Office Practice Training Package", "nationalISC", "XYZ",
				"type", "Training package", "developer", "Stand-in skills council");
		DataObject[] qualifications = new DataObject[QUALIFICATIONS.length];
		for (int i = 0; i < QUALIFICATIONS.length; i++) {
			qualifications[i] = create("Qualification", "nationalCode", QUALIFICATIONS[i][0], "title", QUALIFICATIONS[i][1], "level",
					QUALIFICATIONS[i][2], "type", "QUALIFICATION_TYPE", "isOffered", Boolean.TRUE, "fieldOfEducation", "080900",
					"nominalHours", 400, "trainingPackage", trainingPackage);
		}
		for (Object[] m : MODULES) {
			create("Module", "nationalCode", m[0], "title", m[1], "isModule", Boolean.FALSE, "isOffered", Boolean.TRUE,
					"fieldOfEducation", "080900", "nominalHours", 40, "trainingPackage", trainingPackage, "defaultQualification",
					qualifications[(Integer) m[2]]);
		}
		context.commitChanges();
		logger.info("stand-in server: seeded a training package, {} qualifications and {} modules", QUALIFICATIONS.length, MODULES.length);
	}

	private void seedAdmin(String login, String password) {
		// the client takes the user's default administration centre as given (banking, payments)
		DataObject office = create("Site", "name", "Office", "isAdministrationCentre", Boolean.TRUE, "isShownOnWeb", Boolean.FALSE,
				"isVirtual", Boolean.FALSE);
		create("SystemUser", "login", login, "password", SystemUser.hashPassword(password), "isActive", Boolean.TRUE, "isAdmin", Boolean.TRUE,
				"firstName", "Admin", "lastName", login, "canEditCMS", Boolean.TRUE, "canEditTara", Boolean.TRUE,
				"defaultAdministrationCentre", office);
		context.commitChanges();
		logger.info("stand-in server: created the admin user {}", login);
	}
}
