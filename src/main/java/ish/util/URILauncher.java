package ish.util;

/**
 * Opens the help and community pages, and other addresses, in the browser.
 */
public final class URILauncher {

	private static final String DOCUMENTATION_URL = "https://www.vendor.example/documentation";
	private static final String FORUM_URL = "https://www.vendor.example/forum";
	private static final String SERVICES_URL = "https://www.vendor.example/services";

	private URILauncher() {
	}

	public static void openURL(String url) {
		BrowserLaunch.openURL(url);
	}

	public static void openOnlineDocumentation() {
		openURL(DOCUMENTATION_URL);
	}

	/**
	 * @param path the page, relative to the documentation, e.g. "classes.html#classes-Attendance"
	 */
	public static void openOnlineDocumentation(String path) {
		openURL(DOCUMENTATION_URL + "/" + path);
	}

	public static void openOnCourseForum() {
		openURL(FORUM_URL);
	}

	/**
	 * The page explaining the college's online services.
	 */
	public static void openWhatsThisURL() {
		openURL(SERVICES_URL);
	}
}
