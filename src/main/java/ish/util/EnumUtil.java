package ish.util;

import ish.common.util.DisplayableExtendedEnumeration;

/**
 * Finds enumeration values by the codes used in AVETMISS files.
 */
public final class EnumUtil {

	private EnumUtil() {
	}

	/**
	 * The value whose database value is the AVETMISS code given ("011" matches 11).
	 *
	 * @throws IllegalArgumentException if no value has that code
	 */
	public static <T extends Enum<T> & DisplayableExtendedEnumeration<?>> T enumForAvetmissValue(Class<T> enumClass, String code) {
		if (code != null) {
			String trimmed = code.trim();
			for (T value : enumClass.getEnumConstants()) {
				Object dbValue = value.getDatabaseValue();
				if (dbValue != null && (dbValue.toString().equals(trimmed) || sameNumber(dbValue.toString(), trimmed))) {
					return value;
				}
			}
		}
		throw new IllegalArgumentException("No " + enumClass.getSimpleName() + " for AVETMISS value " + code);
	}

	private static boolean sameNumber(String a, String b) {
		try {
			return Long.parseLong(a) == Long.parseLong(b);
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
