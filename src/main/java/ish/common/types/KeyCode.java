/*
 * Lists access keys, each with an int code, a label and two right masks built from the bits in
 * Mask. getDatabaseValue returns the code, toString returns the label, and the two mask getters
 * return the masks as raw ints. Every constant passes 0 as the always-allowed mask, so only the
 * never-allowed mask varies between keys. The private ONLY_ALLOW constant is read while the enum
 * constants are built.
 */
package ish.common.types;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * The access keys a role grants rights for. Each key may fix some rights: those in the always-allowed mask are granted
 * whatever the role says, those in the never-allowed mask are never granted. Keys that are a single permission only use
 * the view bit ("Allow").
 */
public enum KeyCode implements DisplayableExtendedEnumeration<Integer> {
	/**
	 * Codes run 1 to 67 in declaration order, so each code is the ordinal plus one. A new key
	 * needs an unused code so that no two keys share one.
	 */
	CONTACT(1, "Contact", 0, 0),
	SYSTEMUSER(2, "System user", 0, 0),
	COURSE(3, "Course", 0, 0),
	VET_COURSE(4, "VET course", 0, 0),
	CLASS(5, "Class", 0, 0),
	OUTCOMES(6, "Outcomes", 0, 0),
	BUDGET(7, "Budget", 0, 0),
	SESSION(8, "Session", 0, 0),
	WAITING_LIST(9, "Waiting list", 0, 0),
	NTIS_DATA(10, "NTIS data", 0, 0),
	CERTIFICATE(11, "Certificate", 0, 0),
	/**
	 * ONLY_ALLOW is 2|4|8|16 = 30. As the never-allowed mask it bars create, edit, delete and
	 * print, so only VIEW (1) can be granted for this key.
	 */
	PRINT_CERTIFICATE_WITHOUT_VERIFIED_USI(12, "Print certificate without verified USI", 0, KeyCode.ONLY_ALLOW),
	PRINT_CERTIFICATE_WITHOUT_USI(13, "Print certificate without USI", 0, KeyCode.ONLY_ALLOW),
	SITE(14, "Site", 0, 0),
	ROOM(15, "Room", 0, 0),
	ENROLMENT(16, "Enrolment", 0, 0),
	ENROLMENT_DISCOUNT(17, "Enrolment discount", 0, KeyCode.ONLY_ALLOW),
	APPLICATION(18, "Application", 0, 0),
	DISCOUNT(19, "Discount", 0, 0),
	TUTOR_ROLE(20, "Tutor role", 0, 0),
	PAYSLIP(21, "Payslip", 0, 0),
	INVOICE(22, "Invoice", 0, 0),
	INVOICE_CREDIT(23, "Credit note", 0, KeyCode.ONLY_ALLOW),
	/**
	 * This key bars only EDIT (4). Of ALL (31), that leaves 31 & ~4 = 27: view, create, delete and
	 * print.
	 */
	PAYMENT_IN(24, "Payment in", 0, Mask.EDIT),
	PAYMENT_OUT(25, "Payment out", 0, Mask.EDIT),
	PAYMENT_METHOD(26, "Payment method", 0, 0),
	ACCOUNT(27, "Account", 0, 0),
	TRANSACTION(28, "Transaction", 0, 0),
	FINANCIAL_PREFERENCES(29, "Financial preferences", 0, 0),
	BANKING(30, "Banking", 0, KeyCode.ONLY_ALLOW),
	RECONCILIATION(31, "Reconciliation", 0, KeyCode.ONLY_ALLOW),
	CORPORATE_PASS(32, "Corporate pass", 0, 0),
	/**
	 * This key bars only PRINT (16), leaving 31 & ~16 = 15: view, create, edit and delete.
	 */
	PAYMENT_PLAN(33, "Payment plan", 0, Mask.PRINT),
	SPECIAL_DUPLICATE(34, "Duplicate classes", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_CLASS_CANCEL(35, "Cancel classes", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_EXPORT_XML(36, "Export XML", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_CERTIFICATE(37, "Create certificates", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_DE_DUPE(38, "Merge contacts", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_CANCEL_TRANSFER_ENROLMENTS(39, "Cancel and transfer enrolments", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_AVETMISS_EXPORT(40, "AVETMISS export", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_IMPORT(41, "Import", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_OVERRIDE_TUTOR_PAYRATE(42, "Override tutor pay rate", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_EDIT_NOTES(43, "Edit notes", 0, KeyCode.ONLY_ALLOW),
	/**
	 * This key bars 4|8|16 = 28, so of ALL (31) only view and create (1|2 = 3) remain.
	 */
	MESSAGE(44, "Message", 0, Mask.EDIT | Mask.DELETE | Mask.PRINT),
	SPECIAL_EMAIL_50(45, "Email up to 50 contacts", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_EMAIL_MASS(46, "Email more than 50 contacts", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_SMS_50(47, "SMS up to 50 contacts", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_SMS_MASS(48, "SMS more than 50 contacts", 0, KeyCode.ONLY_ALLOW),
	ATTACHMENT_INFO(49, "Document", 0, 0),
	TAG(50, "Tag", 0, 0),
	PRODUCT(51, "Product", 0, 0),
	MEMBERSHIP(52, "Membership", 0, 0),
	VOUCHER(53, "Voucher", 0, 0),
	SALE(54, "Sale", 0, 0),
	REPORT(55, "Report", 0, 0),
	EMAIL_TEMPLATE(56, "Email template", 0, 0),
	EXPORT_TEMPLATE(57, "Export template", 0, 0),
	SCRIPT_TEMPLATE(58, "Script", 0, 0),
	CONTACT_RELATION_TYPE(59, "Contact relation type", 0, 0),
	GENERAL_PREFERENCES(60, "General preferences", 0, 0),
	CONCESSION_TYPE(61, "Concession type", 0, 0),
	SPECIAL_CHANGE_ADMINISTRATION_CENTRE(62, "Change administration centre", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_TWO_FACTOR_AUTHENTICATION(63, "Two factor authentication", 0, KeyCode.ONLY_ALLOW),
	MAILING_LIST(64, "Mailing list", 0, 0),
	WEBPAGE(65, "Web page", 0, 0),
	SPECIAL_TRIAL_BALANCE(66, "Trial balance", 0, KeyCode.ONLY_ALLOW),
	SPECIAL_MYOB_EXPORT(67, "MYOB export", 0, KeyCode.ONLY_ALLOW);

	/**
	 * The constants above use this field as KeyCode.ONLY_ALLOW before its declaration. The
	 * qualified name passes Java's forward-reference check. Because the field is a compile-time
	 * constant built from Mask's constant ints, its value 30 is folded in at each use rather than
	 * read as an uninitialized 0.
	 */
	private static final int ONLY_ALLOW = Mask.CREATE | Mask.EDIT | Mask.DELETE | Mask.PRINT;

	private final int value;
	private final String displayName;
	/**
	 * Bits in Mask's layout that this key forces on; 0 for every constant declared here.
	 */
	private final int alwaysAllowedMask;
	/**
	 * Bits in Mask's layout that this key bars, for example 30 via ONLY_ALLOW or 28 for MESSAGE.
	 */
	private final int neverAllowedMask;

	KeyCode(int value, String displayName, int alwaysAllowedMask, int neverAllowedMask) {
		this.value = value;
		this.displayName = displayName;
		this.alwaysAllowedMask = alwaysAllowedMask;
		this.neverAllowedMask = neverAllowedMask;
	}

	@Override
	public Integer getDatabaseValue() {
		return value;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns a raw int, not a Mask; Mask.maskForIntCode wraps it when bits need testing with
	 * allows.
	 */
	public int getAlwaysAllowedMask() {
		return alwaysAllowedMask;
	}

	/**
	 * Returns a raw int in Mask's bit layout, such as 4 for PAYMENT_IN.
	 */
	public int getNeverAllowedMask() {
		return neverAllowedMask;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
