package ish.util;

/**
 * Compares version numbers made of dot separated numbers, e.g. "5.10" is after "5.9".
 */
public final class VersionUtil {

	private VersionUtil() {
	}

	/**
	 * @return -1, 0 or 1 as the first version is before, the same as or after the second; a
	 *         missing version comes before any other, and missing parts count as 0
	 */
	public static int compare(String version1, String version2) {
		if (version1 == null || version2 == null) {
			return version1 == null ? (version2 == null ? 0 : -1) : 1;
		}
		String[] a = version1.trim().split("\\.");
		String[] b = version2.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int c = Long.compare(part(a, i), part(b, i));
			if (c != 0) {
				return c < 0 ? -1 : 1;
			}
		}
		return 0;
	}

	private static long part(String[] parts, int i) {
		if (i >= parts.length) {
			return 0;
		}
		String digits = parts[i].replaceAll("\\D.*$", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}
}
