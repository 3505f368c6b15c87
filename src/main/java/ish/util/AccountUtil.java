/*
 * Resolves the default bank, prepaid fees and student enrolment accounts: each public method
 * passes its DefaultAccount to getDefaultAccount, which reads the stored id from the preference
 * controller and fetches that record in the caller's context.
 */
package ish.util;

import ish.oncourse.DefaultAccount;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.AccountInterface;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.ObjectContext;

/**
 * The default accounts chosen in the financial preferences.
 */
public final class AccountUtil {

	private AccountUtil() {
	}

	public static <T extends AccountInterface> T getDefaultBankAccount(ObjectContext context, Class<T> accountClass) {
		return getDefaultAccount(context, accountClass, DefaultAccount.BANK);
	}

	public static <T extends AccountInterface> T getDefaultPrepaidFeesAccount(ObjectContext context, Class<T> accountClass) {
		return getDefaultAccount(context, accountClass, DefaultAccount.PREPAID_FEES);
	}

	public static <T extends AccountInterface> T getDefaultStudentEnrolmentsAccount(ObjectContext context, Class<T> accountClass) {
		return getDefaultAccount(context, accountClass, DefaultAccount.STUDENT_ENROLMENTS);
	}

	/**
	 * @return the account in the given context, or null when the preference is not set
	 */
	private static <T extends AccountInterface> T getDefaultAccount(ObjectContext context, Class<T> accountClass, DefaultAccount account) {
		Long id = PreferenceController.getController().getDefaultAccountId(account.getPreferenceName());
		// A null id returns null without a query; otherwise Cayenne.objectForPK loads the record
		// by primary key, so the account belongs to the given context.
		return id == null ? null : Cayenne.objectForPK(context, accountClass, id);
	}
}
