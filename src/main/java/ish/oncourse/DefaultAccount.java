package ish.oncourse;

/**
 * The accounts the college uses by default, each stored as a preference holding the account id.
 */
public enum DefaultAccount {
	DEBTORS("account.default.studentDebtors"),
	BANK("account.default.bank"),
	TAX("account.default.tax"),
	STUDENT_ENROLMENTS("account.default.studentEnrolments"),
	WAGES("account.default.wages"),
	EXPENSES("account.default.expenses"),
	PREPAID_FEES("account.default.prepaidFees"),
	VOUCHER_LIABILITY("account.default.voucherLiability"),
	VOUCHER_UNDERPAYMENT("account.default.voucherUnderpayment");

	private final String preferenceName;

	private DefaultAccount(String preferenceName) {
		this.preferenceName = preferenceName;
	}

	public String getPreferenceName() {
		return preferenceName;
	}
}
