/*
 * Posts a support request to a fixed HTTPS endpoint with Commons HttpClient. The form fields are
 * name, email, description, the release version and the application log text. Callers set the
 * three fields through setters and then call send, which returns true only for a 200 response. An
 * IOException or any other status gives false. When no log file is found, the log field carries a
 * placeholder message; when the file cannot be read, it carries the read error text.
 */
package ish.oncourse.util.support;

import ish.oncourse.common.ResourcesUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class sends support request (with application log, user's name, email
 * and problem description) to the support handler.
 * 
 */
public class SupportRequestSender {
	private static final Logger logger = LogManager.getLogger();
	
	public static final String NAME = "name";
	public static final String EMAIL = "email";
	public static final String DESCRIPTION = "description";
	public static final String LOG_CONTENTS = "log";
	public static final String VERSION = "version";

	private static final String SUPPORT_REQUEST_URL = "https://support.acme.example/angelLogger.php";

	private static final int HTTP_RESPONSE_OK = 200;

	private String name;
	private String email;
	private String description;

	public boolean send() {
		boolean success = false;
		
		String logContents = getLogFileContents();
		if (logContents == null) {
			logContents = "Log file cannot be located.";
		}

		PostMethod post = new PostMethod(SUPPORT_REQUEST_URL);

		NameValuePair[] requestData = { new NameValuePair(NAME, name), new NameValuePair(EMAIL, email),
				new NameValuePair(DESCRIPTION, description),
				new NameValuePair(VERSION, ResourcesUtil.getReleaseVersionString()),
				new NameValuePair(LOG_CONTENTS, logContents) };
		post.setRequestBody(requestData);

		HttpClient client = new HttpClient();

		try {
			int responseCode = client.executeMethod(post);

			if (responseCode == HTTP_RESPONSE_OK) {
				success = true;
			}
		} catch (IOException e) {
			logger.error("Couldn't send support request.", e);
		} finally {
			// Runs in finally so the connection is released whether the call succeeded, returned
			// another status or threw.
			post.releaseConnection();
		}

		return success;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String getLogFileContents() {
		File logFile = ResourcesUtil.getLogFile();

		String logContents = null;

		if (logFile != null) {
			try {
				// Reads the whole file into memory using the platform default encoding, and all of
				// it is sent as one form field.
				logContents = FileUtils.readFileToString(logFile);
			} catch (IOException e) {
				String errorString = String.format("Can't read log file at %s", logFile.getAbsolutePath());
				logger.error(errorString, e);
				logContents = errorString;
			}

		}

		return logContents;
	}
}
