package ish.oncourse.util;

/**
 * Reads the settings the client is started with: a Java system property, or else the environment
 * variable of the same name.
 */
public final class SystemUtils {

	private SystemUtils() {
	}

	/**
	 * @return the value of the setting, or null when it is not given
	 */
	public static String getProperty(String name) {
		String value = System.getProperty(name);
		return value != null ? value : System.getenv(name);
	}
}
