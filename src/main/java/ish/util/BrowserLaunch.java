package ish.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens a web address in the user's browser.
 */
public final class BrowserLaunch {
	private static final Logger logger = LogManager.getLogger();

	private BrowserLaunch() {
	}

	/**
	 * Uses the desktop's browser, or the platform's open command where the desktop offers none.
	 * Failures are logged.
	 */
	public static void openURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else if (RuntimeUtil.isRunningOnMac()) {
				Runtime.getRuntime().exec(new String[] { "open", url });
			} else if (RuntimeUtil.isRunningOnWindows()) {
				Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
			} else {
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
			}
		} catch (IOException | java.net.URISyntaxException | RuntimeException e) {
			logger.error("Cannot open {} in a browser.", url, e);
		}
	}
}
