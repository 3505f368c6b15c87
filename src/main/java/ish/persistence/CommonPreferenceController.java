/*
 * Maps named preference keys to typed values on top of a text store supplied by a subclass through
 * getValue and setValue. Each key is read either from the global set or from the current user's
 * set, chosen by the isUserPref flag. getValueForKey and setValueForKey look up the TYPES table to
 * pick a parser or formatter. The named getters go through the getBoolean, getLong and getFile
 * helpers. A few values pack several parts into one text value: saved list columns as name=number
 * lines, and window bounds as comma-separated numbers. A single shared instance is held in
 * sharedController.
 */
package ish.persistence;

import ish.common.types.ClassFundingSource;
import ish.common.types.CreditCardType;
import ish.common.types.DeliveryMode;
import ish.math.Country;
import ish.oncourse.common.ExportJurisdiction;

import java.awt.Rectangle;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Typed access to the preferences. Every preference is kept as text under its key, either for the
 * whole college (global) or for the logged-in user; the subclass reads and writes that text.
 * Licence flags are read from the license.* preferences and are false when those are absent.
 */
public abstract class CommonPreferenceController {
	/**
	 * Used when stored text cannot be read as the expected type; the reader then returns null
	 * instead of throwing.
	 */
	private static final Logger logger = LogManager.getLogger();

	/** Set only by the start-up check of ResourcesUtil.getLicenseBypass, which is never on. */
	public static boolean LICENSE_BYPASS_MODE = false;

	/** Text with no whitespace at all, e.g. an SMS sender id. */
	public static final Pattern NO_WHITESPACE_PATTERN = Pattern.compile("\\S+");

	/** Australian states and territories: abbreviation to AVETMISS state identifier. */
	public static final Map<String, String> AddressStates;

	/**
	 * Not assigned in this class; getController returns whatever has been stored here, which is
	 * null until then.
	 */
	protected static CommonPreferenceController sharedController;

	// licences
	private static final String LICENSE_SMS = "license.sms";
	private static final String LICENSE_CC_PROCESSING = "license.ccprocessing";
	private static final String LICENSE_BUDGET = "license.budget";
	private static final String LICENSE_ACCESS_CONTROL = "license.accesscontrol";
	private static final String LICENSE_EXTERNAL_DB = "license.externaldb";
	private static final String LICENSE_PAYROLL = "license.payroll";
	private static final String LICENSE_VOUCHER = "license.voucher";
	private static final String LICENSE_ATTENDANCE = "license.attendance";
	private static final String LICENSE_MEMBERSHIP = "license.membership";
	private static final String LICENSE_SCRIPTING = "license.scripting";
	private static final String LICENSE_FEE_HELP_EXPORT = "license.feehelpexport";
	private static final String LICENSE_LDAP = "license.ldap";

	// college
	private static final String COLLEGE_NAME = "college.name";
	private static final String SERVICES_SECURITYKEY = "services.securitykey";
	private static final String SERVER_TIMEZONE = "oncourse.server.timezone.default";
	private static final String REPLICATION_ENABLED = "replication.enabled";
	private static final String DATA_VERSION = "data.version";
	private static final String DATABASE_USED = "database.used";
	private static final String GRAVATAR_ENABLED = "services.gravatar";
	private static final String LOGOUT_TIMEOUT = "logout.timeout";
	/**
	 * getLogoutTimeout falls back to this when the stored text is absent, blank or not a number;
	 * getValueForKey also routes the key there.
	 */
	private static final long DEFAULT_LOGOUT_TIMEOUT = 60L;
	private static final String LDAP_SERVERPORT = "ldap.serverport";
	/**
	 * getValueForKey returns this only when no ldap.serverport text is stored at all; blank or
	 * non-numeric text still goes through parse and gives null.
	 */
	private static final int DEFAULT_LDAP_SERVERPORT = 389;

	// messaging
	private static final String EMAIL_FROM = "email.from";
	private static final String EMAIL_SMTPHOST = "email.smtphost";
	private static final String SMS_FROM = "sms.from";

	// avetmiss
	private static final String AVETMISS_ID = "avetmiss.identifier";
	private static final String AVETMISS_COLLEGENAME = "avetmiss.collegename";
	private static final String AVETMISS_TYPE = "avetmiss.type";
	private static final String AVETMISS_ADDRESS1 = "avetmiss.address.line1";
	private static final String AVETMISS_ADDRESS2 = "avetmiss.address.line2";
	private static final String AVETMISS_SUBURB = "avetmiss.address.suburb";
	private static final String AVETMISS_POSTCODE = "avetmiss.address.postcode";
	private static final String AVETMISS_STATE = "avetmiss.address.state";
	private static final String AVETMISS_PHONE = "avetmiss.phone";
	private static final String AVETMISS_JURISDICTION = "avetmiss.jurisdiction";
	private static final String AVETMISS_SHOW_GUI = "enableRTOGUI";
	private static final String USE_OFFERED_QUALIFICATIONS_ONLY = "use.offered.qualifications.only";

	// finance and quick enrol
	private static final String TAX_DEFAULT_PK = "tax.default.pk";
	private static final String QE_PAYMENT_DEFAULT_ZERO = "qe.payment.default.zero";
	private static final String QE_DEFAULT_ENROLMENT_REPORT = "qe.default.enrolment.report";
	private static final String QE_DEFAULT_INVOICE_REPORT = "qe.default.invoice.report";
	/**
	 * A report key code is appended to this, e.g. code abc reads and writes report.overlay.abc.
	 */
	private static final String REPORT_OVERLAY_PREFIX = "report.overlay.";

	// external document storage
	private static final String STORAGE_ACCESS_ID = "storage.access.id";
	private static final String STORAGE_ACCESS_KEY = "storage.access.key";
	private static final String STORAGE_BUCKET_NAME = "storage.bucket";

	// per user
	private static final String EULA_AGREEMENT_PREFIX = "eula.agreement.";
	private static final String TOOLBAR_ACTIVE_TAB = "toolbar.activetab";
	/**
	 * This and the next two prefixes take a list or filter identifier and are kept in the current
	 * user's set.
	 */
	private static final String LIST_COLUMNS_PREFIX = "list.columns.";
	private static final String LIST_DIVIDER_PREFIX = "list.divider.";
	private static final String FILTER_COLLAPSED_PREFIX = "filter.collapsed.";
	private static final String AVETMISS_EXPORT_PATH = "avetmiss.export.path";
	private static final String REPORT_IMPORT_SOURCE = "report.import.source";
	private static final String MAILING_LIST_DESTINATION = "export.mailinglist.destination";
	private static final String DOCUMENT_IMPORT_PATH = "document.import.path";
	/**
	 * Followed by a frame identifier; the value is read as x,y,width,height by getFramePosition.
	 */
	private static final String FRAME_POSITION_PREFIX = "frame.position.";

	/** The type of each preference read through getValueForKey that is not text. */
	private static final Map<String, Class<?>> TYPES = new HashMap<>();

	static {
		// Insertion order keeps the states in this order for anyone iterating AddressStates; the
		// unmodifiable view made below rejects any put.
		Map<String, String> states = new LinkedHashMap<>();
		states.put("NSW", "01");
		states.put("VIC", "02");
		states.put("QLD", "03");
		states.put("SA", "04");
		states.put("WA", "05");
		states.put("TAS", "06");
		states.put("NT", "07");
		states.put("ACT", "08");
		states.put("OTH", "09");
		states.put("OVS", "99");
		AddressStates = Collections.unmodifiableMap(states);

		// Keys parsed as Boolean, so an absent value reads as false rather than null.
		for (String key : new String[] { "backup.enabled", "mail.smtp.starttls.enable", "email.bounce", AVETMISS_SHOW_GUI,
				USE_OFFERED_QUALIFICATIONS_ONLY, "services.cc", "services.ldap.authentication", "services.ldap.authorisation", "ldap.ssl",
				"ldap.group.posixstyle", QE_PAYMENT_DEFAULT_ZERO, REPLICATION_ENABLED, GRAVATAR_ENABLED }) {
			TYPES.put(key, Boolean.class);
		}
		// Keys parsed as Integer: the text is trimmed, blank gives null, and non-numeric text is
		// logged and also gives null.
		for (String key : new String[] { "ldap.serverport", "mail.smtp.port", "backup.minuteofday", "backup.maxhistory",
				"backup.nextnumber", "courseclass_default_minimumPlaces", "courseclass_default_maximumPlaces" }) {
			TYPES.put(key, Integer.class);
		}
		// Mapped here too, though getValueForKey answers this key through getLogoutTimeout before
		// TYPES is consulted.
		TYPES.put(LOGOUT_TIMEOUT, Long.class);
		TYPES.put(TAX_DEFAULT_PK, Long.class);
		// Enumeration keys are written by constant name (format uses name()) and read back with
		// Enum.valueOf, so stored text must match a constant exactly after trimming.
		TYPES.put("courseclass_default_deliveryMode", DeliveryMode.class);
		TYPES.put("courseclass_default_fundingSource", ClassFundingSource.class);
		TYPES.put(AVETMISS_JURISDICTION, ExportJurisdiction.class);
		TYPES.put("default.currency", Country.class);
	}

	/**
	 * The shared controller, once the subclass has made it; null before that.
	 */
	public static CommonPreferenceController getController() {
		return sharedController;
	}

	/**
	 * @return the text kept under the key, or null when there is none
	 */
	protected abstract String getValue(String key, boolean isUserPref);

	/**
	 * Stores text under the key in the global or the current user's set; callers here pass null
	 * when there is nothing to keep, e.g. a null object through format or an empty column map.
	 */
	protected abstract void setValue(String key, boolean isUserPref, String value);

	/**
	 * A global preference by key, typed as the preference panes show it (Boolean, Integer, Long,
	 * an enumeration or text).
	 */
	public Object getValueForKey(String key) {
		// Answered first so that an unset or unreadable timeout gives 60 here as well.
		if (LOGOUT_TIMEOUT.equals(key)) {
			return getLogoutTimeout();
		}
		// Only an absent value falls back to 389; getValue is read again below for the normal
		// path.
		if (LDAP_SERVERPORT.equals(key) && getValue(key, false) == null) {
			return DEFAULT_LDAP_SERVERPORT;
		}
		// A key missing from TYPES gets a null type, so the stored text comes back unchanged.
		return parse(getValue(key, false), TYPES.get(key));
	}

	/**
	 * Stores a global preference by key; null clears it.
	 */
	public void setValueForKey(String key, Object value) {
		// format writes enums as constant names and files as absolute paths, which parse and
		// getFile read back; other objects use toString.
		setValue(key, false, format(value));
	}

	/**
	 * Converts stored text by its declared type. No type or String gives the text as is. Boolean
	 * gives true only for "true" in any letter case, and false otherwise, including for null.
	 * Integer, Long and enums are trimmed and parsed, and blank text gives null. For example, " 42
	 * " read as Integer gives 42, while "abc" is logged and gives null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object parse(String text, Class<?> type) {
		if (type == null || type == String.class) {
			return text;
		}
		if (type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		// Checked after the Boolean branch so that blank Boolean keys still read as false, not
		// null.
		if (StringUtils.isBlank(text)) {
			return null;
		}
		// NumberFormatException extends IllegalArgumentException, so this one catch covers bad
		// numbers, out-of-range numbers and unknown enum names.
		try {
			if (type == Integer.class) {
				return Integer.valueOf(text.trim());
			} else if (type == Long.class) {
				return Long.valueOf(text.trim());
			} else if (type.isEnum()) {
				return Enum.valueOf((Class<? extends Enum>) type, text.trim());
			}
		} catch (IllegalArgumentException e) {
			logger.warn("Preference value '{}' is not a {}.", text, type.getSimpleName());
			return null;
		}
		// Any other declared type is not converted here, so the trimmed-or-not original text is
		// returned.
		return text;
	}

	/**
	 * Inverse of the readers: null stays null, so setValue receives null for an absent value.
	 */
	private static String format(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		} else if (value instanceof File) {
			// The absolute path keeps the stored text independent of the working directory when
			// getFile rebuilds the File.
			return ((File) value).getAbsolutePath();
		}
		return value.toString();
	}

	/**
	 * Always the global set; absent, blank or any text other than true (ignoring case) gives
	 * false.
	 */
	private boolean getBoolean(String key) {
		return Boolean.parseBoolean(getValue(key, false));
	}

	/**
	 * Trims before parsing; blank gives null, and non-numeric or out-of-range text is logged and
	 * gives null. For example, " 7 " gives 7.
	 */
	private Long getLong(String key, boolean isUserPref) {
		String value = getValue(key, isUserPref);
		try {
			return StringUtils.isBlank(value) ? null : Long.valueOf(value.trim());
		} catch (NumberFormatException e) {
			logger.warn("Preference {} is not a number: {}", key, value);
			return null;
		}
	}

	/**
	 * Always the current user's set; blank gives null, and the File is built without checking that
	 * the path exists.
	 */
	private File getFile(String key) {
		String value = getValue(key, true);
		return StringUtils.isBlank(value) ? null : new File(value);
	}

	// --- licences: false unless the licence preference says true

	public boolean getLicenseSms() {
		// Each licence getter below reads through getBoolean, so a missing licence preference
		// means false.
		return getBoolean(LICENSE_SMS);
	}

	public boolean getLicenseCCProcessing() {
		return getBoolean(LICENSE_CC_PROCESSING);
	}

	public boolean getLicenseBudget() {
		return getBoolean(LICENSE_BUDGET);
	}

	public boolean getLicenseAccessControl() {
		return getBoolean(LICENSE_ACCESS_CONTROL);
	}

	public boolean getLicenseExternalDB() {
		return getBoolean(LICENSE_EXTERNAL_DB);
	}

	public boolean getLicensePayroll() {
		return getBoolean(LICENSE_PAYROLL);
	}

	public boolean getLicenseVoucher() {
		return getBoolean(LICENSE_VOUCHER);
	}

	public boolean getLicenseAttendance() {
		return getBoolean(LICENSE_ATTENDANCE);
	}

	public boolean getLicenseMembership() {
		return getBoolean(LICENSE_MEMBERSHIP);
	}

	public boolean getLicenseScripting() {
		return getBoolean(LICENSE_SCRIPTING);
	}

	public boolean getLicenseFeeHelpExport() {
		return getBoolean(LICENSE_FEE_HELP_EXPORT);
	}

	public boolean getLicenseLdap() {
		return getBoolean(LICENSE_LDAP);
	}

	// --- college

	public String getCollegeName() {
		return getValue(COLLEGE_NAME, false);
	}

	public String getServicesSecurityKey() {
		return getValue(SERVICES_SECURITYKEY, false);
	}

	public Boolean getReplicationEnabled() {
		// Boxed from getBoolean, so this is never null; an unset value reads as false.
		return getBoolean(REPLICATION_ENABLED);
	}

	public Boolean getGravatarEnabled() {
		// Boxed from getBoolean, so never null.
		return getBoolean(GRAVATAR_ENABLED);
	}

	public String getDataVersion() {
		return getValue(DATA_VERSION, false);
	}

	public String getDatabaseUsed() {
		return getValue(DATABASE_USED, false);
	}

	public String getOncourseServerDefaultTimezone() {
		return getValue(SERVER_TIMEZONE, false);
	}

	public void setOncourseServerDefaultTimezone(String timezone) {
		setValue(SERVER_TIMEZONE, false, timezone);
	}

	/**
	 * Minutes of inactivity before the user is logged out; 60 when not set.
	 */
	public Long getLogoutTimeout() {
		Long timeout = getLong(LOGOUT_TIMEOUT, false);
		// For example, stored text "15" gives 15, "0" stays 0, and absent or "x" gives 60.
		return timeout == null ? DEFAULT_LOGOUT_TIMEOUT : timeout;
	}

	// --- messaging

	public String getEmailFromAddress() {
		return getValue(EMAIL_FROM, false);
	}

	/**
	 * Email can be sent once the sender address and the outgoing mail server are set.
	 */
	public boolean hasEmailBeenConfigured() {
		// Both values are blank-checked, so whitespace-only text counts as not set.
		return StringUtils.isNotBlank(getValue(EMAIL_FROM, false)) && StringUtils.isNotBlank(getValue(EMAIL_SMTPHOST, false));
	}

	/**
	 * SMS can be sent when the SMS licence is held and the sender id is set.
	 */
	public boolean hasSMSBeenConfigured() {
		// The licence is checked first; without it the && skips reading the sender id.
		return getLicenseSms() && StringUtils.isNotBlank(getValue(SMS_FROM, false));
	}

	// --- avetmiss

	public String getAvetmissID() {
		return getValue(AVETMISS_ID, false);
	}

	public String getAvetmissCollegeName() {
		return getValue(AVETMISS_COLLEGENAME, false);
	}

	public String getAvetmissType() {
		return getValue(AVETMISS_TYPE, false);
	}

	public String getAvetmissAddress1() {
		return getValue(AVETMISS_ADDRESS1, false);
	}

	public String getAvetmissAddress2() {
		return getValue(AVETMISS_ADDRESS2, false);
	}

	public String getAvetmissSuburb() {
		return getValue(AVETMISS_SUBURB, false);
	}

	public String getAvetmissPostcode() {
		return getValue(AVETMISS_POSTCODE, false);
	}

	public String getAvetmissState() {
		return getValue(AVETMISS_STATE, false);
	}

	public String getAvetmissPhone() {
		return getValue(AVETMISS_PHONE, false);
	}

	public ExportJurisdiction getAvetmissJurisdiction() {
		// Through parse's enum branch, unknown or blank text gives null instead of throwing.
		return (ExportJurisdiction) parse(getValue(AVETMISS_JURISDICTION, false), ExportJurisdiction.class);
	}

	public boolean getShowRTOGUI() {
		return getBoolean(AVETMISS_SHOW_GUI);
	}

	public boolean getUseOnlyOfferedModulesAndQualifications() {
		return getBoolean(USE_OFFERED_QUALIFICATIONS_ONLY);
	}

	public File getAvetmissExportPath() {
		// Read from the current user's set, unlike the other avetmiss values.
		return getFile(AVETMISS_EXPORT_PATH);
	}

	public void setAvetmissExportPath(File path) {
		// Stored as the absolute path in the user's set; a null path stores null.
		setValue(AVETMISS_EXPORT_PATH, true, format(path));
	}

	// --- finance

	public Long getDefaultAccountId(String preferenceName) {
		// The key comes from the caller; the value is a global Long, null when unset or not a
		// number.
		return getLong(preferenceName, false);
	}

	public void setDefaultAccountId(String preferenceName, Long accountId) {
		setValue(preferenceName, false, format(accountId));
	}

	public Long getTaxPK() {
		return getLong(TAX_DEFAULT_PK, false);
	}

	public void setTaxPK(Long taxId) {
		setValue(TAX_DEFAULT_PK, false, format(taxId));
	}

	public boolean getQEDefaultsToZeroPayment() {
		return getBoolean(QE_PAYMENT_DEFAULT_ZERO);
	}

	/**
	 * The credit card types offered for payments: display name to type.
	 */
	public static Map<String, CreditCardType> getCCAvailableTypes(CommonPreferenceController controller) {
		// LinkedHashMap keeps the order of CreditCardType.values(); two types sharing a display
		// name would leave only the later one.
		Map<String, CreditCardType> types = new LinkedHashMap<>();
		for (CreditCardType type : CreditCardType.values()) {
			types.put(type.getDisplayName(), type);
		}
		return types;
	}

	// --- reports

	public Long getReportOverlay(String reportKeyCode) {
		// Global, not per user, so the overlay choice is shared by all users for that report code.
		return getLong(REPORT_OVERLAY_PREFIX + reportKeyCode, false);
	}

	public void setReportOverlay(String reportKeyCode, Long overlayId) {
		setValue(REPORT_OVERLAY_PREFIX + reportKeyCode, false, format(overlayId));
	}

	public String getDefaultQEEnrolmentReportKeycode() {
		return getValue(QE_DEFAULT_ENROLMENT_REPORT, false);
	}

	public void setDefaultQEEnrolmentReportKeycode(String keyCode) {
		setValue(QE_DEFAULT_ENROLMENT_REPORT, false, keyCode);
	}

	public String getDefaultQEInvoiceReportKeycode() {
		return getValue(QE_DEFAULT_INVOICE_REPORT, false);
	}

	public void setDefaultQEInvoiceReportKeycode(String keyCode) {
		setValue(QE_DEFAULT_INVOICE_REPORT, false, keyCode);
	}

	// --- external document storage

	public String getStorageAccessId() {
		return getValue(STORAGE_ACCESS_ID, false);
	}

	public String getStorageAccessKey() {
		return getValue(STORAGE_ACCESS_KEY, false);
	}

	public String getStorageBucketName() {
		return getValue(STORAGE_BUCKET_NAME, false);
	}

	/**
	 * Documents go to external storage when its bucket and credentials are all set.
	 */
	public boolean isUsingExternalStorage() {
		return StringUtils.isNotBlank(getStorageAccessId()) && StringUtils.isNotBlank(getStorageAccessKey())
				&& StringUtils.isNotBlank(getStorageBucketName());
	}

	// --- the EULA revision each login has agreed to

	public String getEulaAgreement(String login) {
		// Kept in the global set under the login, so it is found whichever user's set is current.
		return getValue(EULA_AGREEMENT_PREFIX + login, false);
	}

	public void setEulaAgreement(String login, String revision) {
		setValue(EULA_AGREEMENT_PREFIX + login, false, revision);
	}

	// --- per user window state and folders

	public String getToolbarActiveTab() {
		// Per-user value stored as plain text.
		return getValue(TOOLBAR_ACTIVE_TAB, true);
	}

	public void setToolbarActiveTab(String tab) {
		setValue(TOOLBAR_ACTIVE_TAB, true, tab);
	}

	public Integer getListViewDividerPosition(String listIdentifier) {
		// Read through getLong, so blank or unreadable text gives null, then narrowed to int.
		Long position = getLong(LIST_DIVIDER_PREFIX + listIdentifier, true);
		return position == null ? null : position.intValue();
	}

	public void setListViewDividerPosition(String listIdentifier, Integer position) {
		setValue(LIST_DIVIDER_PREFIX + listIdentifier, true, format(position));
	}

	public boolean getFilterCollapsingState(String filterIdentifier) {
		// Per user; absent or unreadable text reads as not collapsed.
		return Boolean.parseBoolean(getValue(FILTER_COLLAPSED_PREFIX + filterIdentifier, true));
	}

	public void setFilterCollapsingState(String filterIdentifier, boolean collapsed) {
		// Written as "true" or "false" so the read side's parseBoolean gets it back.
		setValue(FILTER_COLLAPSED_PREFIX + filterIdentifier, true, String.valueOf(collapsed));
	}

	/**
	 * The saved columns of a list, column to number in saved order; null when none are saved.
	 */
	public Map<String, Integer> getListViewColumns(String listIdentifier) {
		// The stored text holds one column per line as name=number. For example,
		// "name=120\nemail=80" gives {name=120, email=80} in that order.
		String value = getValue(LIST_COLUMNS_PREFIX + listIdentifier, true);
		if (StringUtils.isBlank(value)) {
			return null;
		}
		Map<String, Integer> columns = new LinkedHashMap<>();
		try {
			for (String entry : value.split("\n")) {
				// Splitting at the last '=' lets a column name contain '='. A line with no '='
				// makes substring throw, and the catch below handles it.
				int separator = entry.lastIndexOf('=');
				// A repeated name keeps its first position in the order but takes the later
				// number.
				columns.put(entry.substring(0, separator), Integer.valueOf(entry.substring(separator + 1)));
			}
		} catch (RuntimeException e) {
			logger.warn("Saved columns of {} cannot be read: {}", listIdentifier, value);
			// Any unreadable line discards the whole map rather than returning part of it.
			return null;
		}
		return columns;
	}

	public void setListViewColumns(String listIdentifier, Map<String, Integer> columns) {
		// Entries are joined with newlines in the map's iteration order, which getListViewColumns
		// keeps when reading back.
		StringBuilder sb = new StringBuilder();
		if (columns != null) {
			for (Map.Entry<String, Integer> e : columns.entrySet()) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
		}
		// An empty or null map stores null rather than empty text; the reader returns null either
		// way.
		setValue(LIST_COLUMNS_PREFIX + listIdentifier, true, sb.length() == 0 ? null : sb.toString());
	}

	/**
	 * The saved bounds of a window, kept as "x,y,width,height"; null when none are saved.
	 */
	public Rectangle getFramePosition(String frameIdentifier) {
		// Per user; blank or absent text gives null before any parsing.
		String value = getValue(FRAME_POSITION_PREFIX + frameIdentifier, true);
		if (StringUtils.isBlank(value)) {
			return null;
		}
		// Needs at least four parts; extras are ignored. For example, "10, 20, 800, 600" gives a
		// Rectangle at (10,20) of size 800x600.
		String[] parts = value.split(",");
		try {
			return new Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()),
					Integer.parseInt(parts[3].trim()));
		} catch (RuntimeException e) {
			// Fewer than four parts, or a non-integer part, ends here with null.
			logger.warn("Saved bounds of {} cannot be read: {}", frameIdentifier, value);
			return null;
		}
	}

	public File getReportImportSource() {
		// Per user; blank gives null.
		return getFile(REPORT_IMPORT_SOURCE);
	}

	public void setReportImportSource(File file) {
		// Stored as the absolute path; null stores null.
		setValue(REPORT_IMPORT_SOURCE, true, format(file));
	}

	public File getExportMailingListDestination() {
		return getFile(MAILING_LIST_DESTINATION);
	}

	public void setExportMailingListDestination(File dir) {
		// Same rule as the report import source, under its own key.
		setValue(MAILING_LIST_DESTINATION, true, format(dir));
	}

	public File getDocumentImportPath() {
		return getFile(DOCUMENT_IMPORT_PATH);
	}

	public void setDocumentImportPath(File dir) {
		// Same rule as the report import source, under its own key.
		setValue(DOCUMENT_IMPORT_PATH, true, format(dir));
	}
}
