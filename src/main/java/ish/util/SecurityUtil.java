/*
 * Builds codes by drawing each character independently from a fixed alphabet with one shared
 * SecureRandom: passwords of a length the caller chooses, and vouchers of eight characters.
 */
package ish.util;

import java.security.SecureRandom;

/**
 * Random codes for passwords and vouchers.
 */
public final class SecurityUtil {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String PASSWORD_CHARACTERS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	/** Capitals and digits without the look-alikes 0/O and 1/I. */
	private static final String VOUCHER_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final int VOUCHER_CODE_LENGTH = 8;

	private SecurityUtil() {
	}

	public static String generateRandomPassword(int length) {
		return random(PASSWORD_CHARACTERS, length);
	}

	public static String generateVoucherCode() {
		return random(VOUCHER_CHARACTERS, VOUCHER_CODE_LENGTH);
	}

	private static String random(String characters, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// nextInt(n) returns 0 to n-1, always a valid index into the alphabet; a length of 0
			// gives an empty string.
			sb.append(characters.charAt(RANDOM.nextInt(characters.length())));
		}
		return sb.toString();
	}
}
