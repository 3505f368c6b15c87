package ish.util;

/**
 * Checks a Unique Student Identifier: ten characters from the USI alphabet (digits 2 to 9 and the
 * capitals without I and O), the last being the Luhn mod N check character of the first nine.
 */
public final class UsiUtil {

	private static final String VALID_CHARACTERS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int USI_LENGTH = 10;

	private UsiUtil() {
	}

	public static boolean validateKey(String usi) {
		if (usi == null || usi.length() != USI_LENGTH) {
			return false;
		}
		for (char c : usi.toCharArray()) {
			if (VALID_CHARACTERS.indexOf(c) < 0) {
				return false;
			}
		}
		return checkCharacter(usi.substring(0, USI_LENGTH - 1)) == usi.charAt(USI_LENGTH - 1);
	}

	private static char checkCharacter(String input) {
		int n = VALID_CHARACTERS.length();
		int factor = 2;
		int sum = 0;
		for (int i = input.length() - 1; i >= 0; i--) {
			int addend = factor * VALID_CHARACTERS.indexOf(input.charAt(i));
			factor = (factor == 2) ? 1 : 2;
			sum += addend / n + addend % n;
		}
		int remainder = sum % n;
		return VALID_CHARACTERS.charAt((n - remainder) % n);
	}
}
