package ish.util;

import java.awt.Desktop;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Facts about the platform the client runs on, and its hooks into the platform's application menu.
 */
public final class RuntimeUtil {
	private static final Logger logger = LogManager.getLogger();

	public static final String OS_NAME = System.getProperty("os.name");
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/** The locale the client formats dates and money for when the platform's is not English. */
	private static final Locale DEFAULT_LOCALE = new Locale("en", "AU");

	private static ISHGuiApplication application;

	private RuntimeUtil() {
	}

	public static boolean isRunningOnMac() {
		return OS_NAME != null && OS_NAME.toLowerCase().startsWith("mac");
	}

	public static boolean isRunningOnWindows() {
		return OS_NAME != null && OS_NAME.toLowerCase().startsWith("windows");
	}

	public static boolean isRunningOnLinux() {
		return OS_NAME != null && OS_NAME.toLowerCase().startsWith("linux");
	}

	public static String getTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	/**
	 * Makes the default locale English, keeping the platform's country when it is English already.
	 */
	public static void assertDefaultLocale() {
		Locale locale = Locale.getDefault();
		if (!"en".equals(locale.getLanguage()) || locale.getCountry().isEmpty()) {
			logger.warn("Default locale {} replaced by {}", locale, DEFAULT_LOCALE);
			Locale.setDefault(DEFAULT_LOCALE);
		}
	}

	/**
	 * Connects the platform's Quit, About and Preferences menu items to the application where the
	 * platform has them. Quit always asks the application first.
	 *
	 * @param preferencesEnabled whether Preferences is offered now (see enableMacPreferencesMenu)
	 * @param aboutEnabled whether About is offered
	 */
	public static void initApplication(ISHGuiApplication app, boolean preferencesEnabled, boolean aboutEnabled) {
		application = app;
		if (isRunningOnMac()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
		}
		if (!Desktop.isDesktopSupported()) {
			return;
		}
		Desktop desktop = Desktop.getDesktop();
		if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
			desktop.setQuitHandler((event, response) -> {
				if (application.handleQuit()) {
					response.performQuit();
				} else {
					response.cancelQuit();
				}
			});
		}
		if (aboutEnabled && desktop.isSupported(Desktop.Action.APP_ABOUT)) {
			desktop.setAboutHandler(event -> application.handleShowAbout());
		}
		if (preferencesEnabled) {
			enableMacPreferencesMenu();
		}
	}

	/**
	 * Offers the platform's Preferences menu item, once a user is logged in.
	 */
	public static void enableMacPreferencesMenu() {
		if (application != null && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_PREFERENCES)) {
			Desktop.getDesktop().setPreferencesHandler(event -> application.handleShowPreferences());
		}
	}
}
