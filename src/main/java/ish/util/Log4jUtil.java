package ish.util;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Reads and changes the level of the root logger while the client runs.
 */
public final class Log4jUtil {

	private Log4jUtil() {
	}

	public static Level getLogLevel() {
		return LogManager.getRootLogger().getLevel();
	}

	public static void changeLogLevel(Level level) {
		Configurator.setRootLevel(level);
		LogManager.getRootLogger().log(Level.WARN, "Log level changed to {}", level);
	}
}
