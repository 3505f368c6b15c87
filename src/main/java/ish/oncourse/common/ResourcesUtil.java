package ish.oncourse.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Access to the resources shipped with the client (images, the EULA, the version) and a few file
 * helpers.
 */
public final class ResourcesUtil {
	private static final Logger logger = LogManager.getLogger();

	private static final String VERSION_RESOURCE = "resources/version.properties";
	private static final String VERSION_PROPERTY = "release.version";

	private ResourcesUtil() {
	}

	/**
	 * The value of a command line argument written as NAME=value (or -NAME=value); null when absent.
	 */
	public static String argValue(String[] args, String name) {
		if (args == null || name == null) {
			return null;
		}
		for (String arg : args) {
			String a = arg.startsWith("-") ? arg.substring(1) : arg;
			if (a.startsWith(name + "=")) {
				return a.substring(name.length() + 1);
			}
		}
		return null;
	}

	/**
	 * The release version from the version resource, or null when it cannot be read.
	 */
	public static String getReleaseVersionString() {
		try (InputStream in = getResourceAsInputStream(VERSION_RESOURCE)) {
			if (in == null) {
				logger.error("Version resource {} not found.", VERSION_RESOURCE);
				return null;
			}
			Properties properties = new Properties();
			properties.load(in);
			String version = properties.getProperty(VERSION_PROPERTY);
			return version == null ? null : version.trim();
		} catch (IOException e) {
			logger.error("Cannot read the version resource.", e);
			return null;
		}
	}

	/**
	 * The licence bypass is never on: no setting, argument or file turns it on.
	 */
	public static boolean getLicenseBypass() {
		return false;
	}

	/**
	 * Sets the level of the root logger: DEBUG when debugging, otherwise the level of the
	 * configuration shipped in the resources.
	 */
	public static void initialiseLogging(boolean debug) {
		if (debug) {
			Configurator.setRootLevel(Level.DEBUG);
		}
		File logFile = getLogFile();
		logger.info("Logging to {}", logFile == null ? "console only" : logFile.getAbsolutePath());
	}

	/**
	 * The file written by the first file appender of the logging configuration, or null if logs
	 * go to no file.
	 */
	public static File getLogFile() {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		for (Appender appender : context.getConfiguration().getAppenders().values()) {
			String fileName = null;
			if (appender instanceof FileAppender) {
				fileName = ((FileAppender) appender).getFileName();
			} else if (appender instanceof RollingFileAppender) {
				fileName = ((RollingFileAppender) appender).getFileName();
			}
			if (fileName != null) {
				return new File(fileName);
			}
		}
		return null;
	}

	/**
	 * A resource on the class path; a leading slash is optional. Null when there is none.
	 */
	public static InputStream getResourceAsInputStream(String path) {
		return ResourcesUtil.class.getClassLoader().getResourceAsStream(stripSlash(path));
	}

	/**
	 * The text of a resource as UTF-8, or null when there is none.
	 */
	public static String readFile(String path) {
		try (InputStream in = getResourceAsInputStream(path)) {
			if (in == null) {
				logger.error("Resource {} not found.", path);
				return null;
			}
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			logger.error("Cannot read resource {}.", path, e);
			return null;
		}
	}

	/**
	 * The image at the resource path; a missing image gives an empty icon and is logged.
	 */
	public static ImageIcon imageIcon(String path) {
		URL url = ResourcesUtil.class.getClassLoader().getResource(stripSlash(path));
		if (url == null) {
			logger.warn("Image {} not found.", path);
			return new ImageIcon();
		}
		return new ImageIcon(url);
	}

	public static byte[] fileToByteArray(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * SHA-1 of the file content in hex; equal files give equal hashes.
	 */
	public static String hashFile(File file) throws IOException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			return DigestUtils.sha1Hex(in);
		}
	}

	/**
	 * The MIME type guessed from the file name's extension, application/octet-stream if unknown.
	 */
	public static String getMimeType(String fileName) {
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName.toLowerCase());
		if (type == null && fileName != null) {
			String lower = fileName.toLowerCase();
			if (lower.endsWith(".pdf")) {
				type = "application/pdf";
			} else if (lower.endsWith(".doc")) {
				type = "application/msword";
			} else if (lower.endsWith(".docx")) {
				type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
			} else if (lower.endsWith(".xls")) {
				type = "application/vnd.ms-excel";
			} else if (lower.endsWith(".xlsx")) {
				type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
			} else if (lower.endsWith(".csv")) {
				type = "text/csv";
			}
		}
		return type == null ? "application/octet-stream" : type;
	}

	private static String stripSlash(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}
}
