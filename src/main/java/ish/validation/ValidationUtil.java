package ish.validation;

import java.util.regex.Pattern;

/**
 * Checks of values typed by the user.
 */
public final class ValidationUtil {

	/** A local part and a domain with at least one dot, no spaces. */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private ValidationUtil() {
	}

	public static boolean isValidEmailAddress(String address) {
		return address != null && EMAIL.matcher(address.trim()).matches();
	}
}
